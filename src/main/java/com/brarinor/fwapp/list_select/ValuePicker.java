/*
 * Abstract two-pane picker: the left list shows keys, and the right list shows the options of the
 * key last tapped on the left. The current choice for each key lives in mdata. Callers may call
 * setValue before initialize, which seeds mdata and inflates the layout; setHint needs that
 * layout, so it comes after. Taps update mdata and both adapters, then call LeftOnClick or
 * rightOnClick, while the ensure and reset buttons call sure and rest. Every key is single-choice
 * except 特色标签, which allows several non-default options at once, and option index 0 of each key is
 * its default.
 */
package com.brarinor.fwapp.list_select;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.view.ShapeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ValuePicker extends LinearLayout {

    private ListView lvLeft;
    private ListView lvRight;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Keys in left-list order; value maps each key to its options, with index 0 as the default.
     */
    private List<String> key = new ArrayList<String>();
    private Map<String, List<String>> value = new HashMap<String, List<String>>();
    /**
     * Earlier selection set by setValue; read only by initialize.
     */
    private Map<String, List<String>> history;


    /**
     * Current selection per key, returned live by getValue().
     */
    private Map<String, List<String>> mdata;
    /**
     * Index of the key whose options the right list shows; set by left taps and by reset.
     */
    private int mPosLeft = 0;

    private ShapeView valePicker_ensure;
    private ShapeView valePicker_rest;

    private LinearLayout left;

    public ValuePicker(Context paramContext) {
        super(paramContext);
        init(paramContext);
    }

    public ValuePicker(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init(paramContext);
    }

    private void init(Context context) {
        mContext = context;

    }


    public void initialize(List<String> key, Map<String, List<String>> value) {
        this.key = key;
        this.value = value;

        this.mdata = new HashMap<String, List<String>>();

        // With history, mdata is a shallow HashMap clone, so its lists are history's own lists and
        // the in-place removals below change them too. history must be a HashMap for the cast.
        if (history != null && history.size() > 0) {
            this.mdata = (HashMap<String, List<String>>) ((HashMap<String, List<String>>) history)
                    .clone();

            // Only 特色标签 gets a default filled in when the history lacks it; other missing keys
            // stay absent.
            if (history.get("特色标签") == null && value.get("特色标签") != null) {
                String mstr = value.get("特色标签").get(0);
                List<String> temp = new ArrayList<String>();
                temp.add(mstr);
                mdata.put("特色标签", temp);
            }
        } else {
            // Without history, each key starts at [first option], so every key must have a
            // non-empty option list.
            for (String key1 : key) {
                String mstr = value.get(key1).get(0);
                List<String> temp = new ArrayList<String>();
                temp.add(mstr);
                mdata.put(key1, temp);
            }
        }

        initView();
    }

    /**
     * 是否隐藏区域选择
     *
     * @param value
     */
    public void setHint(boolean value) {
        // left exists only after initialize has run initView; before that, this throws
        // NullPointerException.
        left.setVisibility(value ? View.GONE : View.VISIBLE);
    }


    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        // Inflates into this view, so the layout becomes this picker's child.
        View view = mInflater.inflate(R.layout.custom_twofold_listview, this);

        left = (LinearLayout) view.findViewById(R.id.left);
        lvLeft = (ListView) view.findViewById(R.id.lvLeft);
        lvRight = (ListView) view.findViewById(R.id.lvRight);

        valePicker_ensure = view.findViewById(R.id.valePicker_ensure);
        valePicker_rest = view.findViewById(R.id.valePicker_rest);


        final SingleCheckedListAdapter1 lAdapter = new SingleCheckedListAdapter1(
                mContext, key, value);

        // Set before setAdapter, so the first bind already sees the selection without a refresh.
        lAdapter.setCheckedPosition(mdata);
        lvLeft.setAdapter(lAdapter);

        final SingleCheckedListAdapter2 rAdapter = new SingleCheckedListAdapter2(
                mContext, key, value);


        // The right list starts on key 0 to match mPosLeft = 0.
        if (key.size() > 0) {
            rAdapter.setCheckedPosition(mdata.get(key.get(0)));
        }

        lvRight.setAdapter(rAdapter);

        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mPosLeft = position;
                int count = lvLeft.getCount();
                // getChildAt returns null past the attached children, so off-screen rows are
                // skipped here and redrawn later by the adapter. Each left row view is cast to
                // TextView directly.
                for (int i = 0; i < count; i++) {
                    TextView tv = (TextView) lvLeft.getChildAt(i);
                    if (tv != null) {

                        List<String> sdata = mdata
                                .get(tv.getText().toString());
                        String mstr = value.get(tv.getText()).get(0);
                        // Text goes back to black only when the key has no non-default choice, so
                        // keys with a real choice keep their tint, matching
                        // SingleCheckedListAdapter1.
                        if (sdata == null || sdata.size() <= 0
                                || sdata.contains(mstr)) {
                            tv.setTextColor(Color.BLACK);
                        }
                        tv.setBackgroundResource(R.color.select_button);
                    }
                }

                TextView textView = (TextView) view;
                textView.setTextColor(getContext().getResources().getColor(
                        R.color.select_bar));
                textView.setBackgroundResource(R.color.white);
                // setData copies this list, so the right adapter never edits mdata through it.
                List<String> temp = getValue(key.get(position), mdata);

                rAdapter.setData(position, temp);

                LeftOnClick();
            }
        });

        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                RelativeLayout m = (RelativeLayout) view;
                TextView textView = null;
                ImageView imageView = null;

                // Each right row is a RelativeLayout, and its TextView and ImageView are picked
                // out by type.
                for (int i = 0; i < m.getChildCount(); i++) {
                    View childAt = m.getChildAt(i);
                    if (childAt instanceof TextView) {
                        textView = (TextView) childAt;
                    } else if (childAt instanceof ImageView) {
                        imageView = (ImageView) childAt;
                    }
                }

                // Plain keys are single-choice: clear every visible check, then check only the
                // tapped row and store it as a one-item list.
                if (!key.get(mPosLeft).equals("特色标签")) {
                    clear_All(lvRight);

                    textView.setTextColor(getContext().getResources().getColor(
                            R.color.select_bar));
                    imageView.setVisibility(View.VISIBLE);

                    List<String> temp = new ArrayList<String>();
                    temp.add(textView.getText().toString());

                    mdata.put(key.get(mPosLeft), temp);
                    rAdapter.setCheckedPosition(temp);
                } else {
                    String specialTag = value.get("特色标签").get(0);
                    // Tapping the default of 特色标签 drops every other choice and leaves [default].
                    if (textView.getText().toString().equals(specialTag)) {
                        List<String> temp = new ArrayList<String>();
                        temp.add(specialTag);
                        mdata.put(key.get(mPosLeft), temp);
                        rAdapter.setCheckedPosition(temp);
                        clear_All(lvRight);

                        imageView.setVisibility(View.VISIBLE);
                        textView.setTextColor(getContext().getResources().getColor(
                                R.color.select_bar));
                    } else {

                        // Otherwise, the visible row showing the default is found and unchecked,
                        // and the default is removed from the stored list, since it cannot coexist
                        // with real choices.
                        RelativeLayout specialLayout = null;
                        int count = lvRight.getCount();
                        for (int i = 0; i < count; i++) {
                            RelativeLayout tv = (RelativeLayout) lvRight.getChildAt(i);
                            if (tv != null) {
                                for (int j = 0; j < tv.getChildCount(); j++) {

                                    View childAt = tv.getChildAt(j);
                                    if (childAt != null && childAt instanceof TextView && TextUtils.equals(((TextView) childAt).getText().toString(), specialTag)) {
                                        specialLayout = tv;
                                    }
                                }
                            }

                        }

                        if (specialLayout != null) {

                            for (int i = 0; i < specialLayout.getChildCount(); i++) {

                                View childAt = specialLayout.getChildAt(i);
                                if (childAt instanceof TextView) {
                                    ((TextView) childAt).setTextColor(Color.BLACK);

                                } else if (childAt instanceof ImageView) {
                                    ((ImageView) childAt).setVisibility(View.GONE);

                                }

                            }

                        }

                        // Needs mdata to hold a list for 特色标签.
                        for (int i = 0; i < mdata.get("特色标签").size(); i++) {
                            if (mdata.get("特色标签").get(i).equals(specialTag)) {
                                mdata.get("特色标签").remove(i);
                            }
                        }


                        // A row's checked state is read from its text colour, with black meaning
                        // unchecked; this relies on getView and clear_All using Color.BLACK.
                        if (textView.getCurrentTextColor() == Color.BLACK) {
                            textView.setTextColor(getContext().getResources().getColor(
                                    R.color.select_bar));
                            imageView.setVisibility(View.VISIBLE);

                            // Checking puts the tapped option in front of the stored ones.
                            // Example: with options [d, a, b] and stored [d], tapping a gives [a],
                            // and then tapping b gives [b, a].
                            List<String> temp = new ArrayList<String>();
                            temp.add(textView.getText().toString());

                            List<String> temp_1 = mdata.get(key.get(mPosLeft));

                            if (temp_1 != null && temp_1.size() > 0) {
                                for (int i = 0; i < temp_1.size(); i++) {
                                    temp.add(temp_1.get(i));
                                }
                            }

                            mdata.put(key.get(mPosLeft), temp);
                            rAdapter.setCheckedPosition(temp);

                        } else {

                            // Unchecking removes the first equal entry; continuing the example,
                            // tapping a in [b, a] leaves [b].
                            if (mdata.get("特色标签").size() != 0) {

                                textView.setTextColor(Color.BLACK);
                                imageView.setVisibility(View.GONE);
                                String str = textView.getText().toString();
                                List<String> mlist = mdata.get("特色标签");
                                if (mlist.size() > 0) {
                                    for (int i = 0; i < mlist.size(); i++) {
                                        if (mlist.get(i).equals(str)) {
                                            mdata.get("特色标签").remove(i);
                                            break;
                                        }
                                    }
                                }

                                // When the last choice goes, the default row is tinted again. The
                                // stored list stays empty, and the right adapter checks row 0 for
                                // an empty list on its next bind.
                                if (mdata.get("特色标签").size() == 0 && specialLayout != null) {
                                    for (int i = 0; i < specialLayout.getChildCount(); i++) {

                                        View childAt = specialLayout.getChildAt(i);
                                        if (childAt instanceof TextView) {
                                            ((TextView) childAt).setTextColor(getContext().getResources().getColor(
                                                    R.color.select_bar));

                                        } else if (childAt instanceof ImageView) {
                                            ((ImageView) childAt).setVisibility(View.VISIBLE);

                                        }

                                    }
                                }

                                rAdapter.setCheckedPosition(mdata.get("特色标签"));

                            }
                        }


                    }


                }


                // The hook runs after every right tap, whichever branch ran.
                rightOnClick();
            }
        });


        valePicker_ensure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sure();
            }
        });

        valePicker_rest.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset puts every key back to [first option], replacing the lists in mdata rather
                // than editing them.
                for (String key1 : key) {
                    String mstr = value.get(key1).get(0);
                    List<String> temp = new ArrayList<String>();
                    temp.add(mstr);
                    mdata.put(key1, temp);
                }

                // setData copies mdata and refreshes, so the left rows re-evaluate their tint.
                lAdapter.setData(mdata);

                // mPosLeft is reset here, so taps on the right go to the first key shown.
                mPosLeft = 0;
                List<String> temp = getValue(key.get(0), mdata);
                rAdapter.setData(0, temp);

                rest();
            }
        });
    }


    /**
     * Unchecks only the rows currently attached to the list; rows scrolled out are redrawn by
     * getView from the adapter's checked list.
     */
    private void clear_All(ListView listView) {
        int count = listView.getCount();
        for (int i = 0; i < count; i++) {
            RelativeLayout tv = (RelativeLayout) listView.getChildAt(i);
            if (tv != null) {

                for (int j = 0; j < tv.getChildCount(); j++) {
                    View childAt = tv.getChildAt(j);
                    if (childAt != null) {

                        if (childAt instanceof TextView) {
                            ((TextView) childAt).setTextColor(Color.BLACK);
                        } else if (childAt instanceof ImageView) {
                            ((ImageView) childAt).setVisibility(View.GONE);
                        }

                    }


                }
            }
        }
    }


    /**
     * Returns the live map, not a copy, so later taps change what the caller holds.
     */
    public Map<String, List<String>> getValue() {
        return mdata;
    }

    /**
     * Takes effect only on the next initialize call.
     */
    public void setValue(Map<String, List<String>> history) {
        this.history = history;
    }

    /**
     * Same lookup as SingleCheckedListAdapter2.getValue: it returns the stored list itself, or a
     * new empty list.
     */
    private List<String> getValue(String key, Map<String, List<String>> data) {
        List<String> value = new ArrayList<String>();
        for (Map.Entry<String, List<String>> entry : data.entrySet()) {
            if (entry.getKey().equals(key)) {
                value = entry.getValue();
            }
        }
        return value;
    }


    /**
     * Hooks for subclasses: LeftOnClick and rightOnClick run after each tap is handled, sure runs
     * on the ensure button, and rest runs after a reset.
     */
    public abstract void LeftOnClick();

    public abstract void rightOnClick();

    public abstract void sure();

    public abstract void rest();
}

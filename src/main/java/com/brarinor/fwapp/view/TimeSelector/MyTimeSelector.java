/*
 * Builds its dialog on the first show and reuses it after that. Each wheel index maps to a value
 * by a fixed offset: the year index counts from the start year, the month index is Calendar's
 * zero-based month, the day index is the day minus 1, and hour and minute indices equal their
 * values. Changing year or month rebuilds the day wheel for that month's length. The confirm
 * button rebuilds a Calendar from the indices and clamps it to the range before formatting.
 */
package com.brarinor.fwapp.view.TimeSelector;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarinor.fwapp.view.wheel.WheelView;
import com.brarinor.fwapp.view.wheel.WheelViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date-time picker at the bottom of the screen: wheels for year, month, day, hour and minute
 * between a start and an end time ("yyyy-MM-dd HH:mm"). On confirm the chosen time, held within
 * that range, goes to the ResultHandler in the same format.
 */
public class MyTimeSelector {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    /**
     * Both bounds start at the current time, and the constructor overwrites them with the parsed
     * strings.
     */
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private Dialog dialog;
    private WheelView year, month, day, hour, minute;

    public MyTimeSelector(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        parse(startDate, start);
        parse(endDate, end);
        // An end before the start collapses the range onto the start, leaving a single row on the
        // year wheel.
        if (end.before(start)) {
            end.setTime(start.getTime());
        }
    }

    /**
     * Writes into the Calendar only on success; a null or badly formatted string changes nothing.
     */
    private static void parse(String text, Calendar into) {
        try {
            Date date = new SimpleDateFormat(FORMAT, Locale.getDefault()).parse(text);
            into.setTime(date);
        } catch (ParseException | NullPointerException e) {
            // An unreadable bound leaves that end at the current time.
        }
    }

    /** Opens the picker on the given time (held within the range). */
    public void show(Calendar selected) {
        // Builds on first use, because the wheels are null until build runs.
        if (dialog == null) {
            build();
        }
        // Clones the caller's Calendar so clamping never changes it; null means now.
        Calendar c = clamp(selected == null ? Calendar.getInstance() : (Calendar) selected.clone());
        year.setCurrentItem(c.get(Calendar.YEAR) - start.get(Calendar.YEAR));
        // Month is set before updateDays so the day wheel has that month's length before its
        // position is set; e.g. the 31st of March needs index 30 to exist.
        month.setCurrentItem(c.get(Calendar.MONTH));
        updateDays();
        day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        hour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
        minute.setCurrentItem(c.get(Calendar.MINUTE));
        dialog.show();
    }

    /**
     * Moves c into the range from start to end in place and returns the same object.
     */
    private Calendar clamp(Calendar c) {
        if (c.before(start)) {
            c.setTime(start.getTime());
        } else if (c.after(end)) {
            c.setTime(end.getTime());
        }
        return c;
    }

    /**
     * Only the year wheel comes from the bounds. Month, day, hour and minute cover their full
     * ranges, so a choice outside the range is caught only by clamp on confirm.
     */
    private void build() {
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button("取消", (int) (16 * dp));
        TextView title = new TextView(context);
        title.setText("选择时间");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#333333"));
        TextView ok = button("确定", (int) (16 * dp));
        ok.setTextColor(Color.parseColor("#ff6600"));
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setPadding((int) (8 * dp), 0, (int) (8 * dp), (int) (8 * dp));
        year = wheel(wheels, new NumberAdapter(start.get(Calendar.YEAR), end.get(Calendar.YEAR), "年"), 1.4f);
        month = wheel(wheels, new NumberAdapter(1, 12, "月"), 1f);
        day = wheel(wheels, new NumberAdapter(1, 31, "日"), 1f);
        hour = wheel(wheels, new NumberAdapter(0, 23, "时"), 1f);
        minute = wheel(wheels, new NumberAdapter(0, 59, "分"), 1f);
        root.addView(wheels);

        // Year matters as well as month, because February's length depends on it.
        WheelView.OnWheelChangedListener monthChange = new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        year.addChangingListener(monthChange);
        month.addChangingListener(monthChange);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear() zeroes seconds and milliseconds, so only the picked fields count.
                // Example: with the range starting in 2024, year index 1, month index 2, day index
                // 4, hour 9 and minute 30 give "2025-03-05 09:30".
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(start.get(Calendar.YEAR) + year.getCurrentItem(), month.getCurrentItem(),
                        day.getCurrentItem() + 1, hour.getCurrentItem(), minute.getCurrentItem());
                // Wheels can reach times outside the range, e.g. a month before the start in the
                // start year; clamp pulls them back to the nearest bound.
                clamp(c);
                dialog.dismiss();
                if (handler != null) {
                    handler.handle(new SimpleDateFormat(FORMAT, Locale.getDefault()).format(c.getTime()));
                }
            }
        });
    }

    /** Gives the day wheel as many days as the chosen month has. */
    private void updateDays() {
        // Example: moving to February 2024 gives 29 days, so a day index of 30 (the 31st) drops to
        // 28 (the 29th).
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(start.get(Calendar.YEAR) + year.getCurrentItem(), month.getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int selected = day.getCurrentItem();
        day.setViewAdapter(new NumberAdapter(1, days, "日"));
        day.setCurrentItem(Math.min(selected, days - 1));
    }

    private TextView button(String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.parseColor("#666666"));
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private WheelView wheel(LinearLayout parent, WheelViewAdapter adapter, float weight) {
        WheelView wheel = new WheelView(context);
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(adapter);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    /** Rows min..max, each written with its unit, e.g. "05分". */
    private class NumberAdapter implements WheelViewAdapter {
        private final int min;
        private final int max;
        private final String unit;

        NumberAdapter(int min, int max, String unit) {
            this.min = min;
            this.max = max;
            this.unit = unit;
        }

        @Override
        public int getItemsCount() {
            // Inclusive range: 1..12 gives 12 rows.
            return max - min + 1;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView when one is passed in.
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            text.setPadding(0, pad, 0, pad);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setTextColor(Color.parseColor("#333333"));
            // min + index is the value shown: the minute wheel's index 5 shows "05分", and a year
            // keeps all its digits.
            text.setText(String.format(Locale.getDefault(), "%02d", min + index) + unit);
            return text;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }
}

/*
 * Lays out three fixed sections (sales, address and building info) from lists passed in the
 * arguments. getData must run first to read the three serialized lists. initItem then inflates one
 * section per title, and setList fills it with one text line per entry. Entries whose name or
 * value is empty are left out but still logged. The title array, the icon array and the switch
 * cases in setList are all matched by index 0 to 2.
 */
package com.brarinor.fwapp.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.CommonAdapter;
import com.brarinor.fwapp.bean.HouseDataBean;
import com.brarinor.fwapp.pager.ViewHolder;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HouseInfoFragment extends Fragment {
    private ListView listView;
    private List list;
    private CommonAdapter<String> adapter;
    private LinearLayout linearLayout_container;
    private List<View> views=new ArrayList<View>();
    /**
     * Section titles. Index i picks drawbles[i] and case i in setList, so all three must stay in
     * the same order.
     */
    private String[] sorts=new String[]{"销售信息","地址","楼盘信息"};
    private int[] drawbles=new int[]{R.drawable.icon_sales,R.drawable.icon_address,R.drawable.icon_building};
    /**
     * Set by getData from the arguments. setList needs them non-null, and every entry needs a
     * non-null name and value, since isEmpty is called on both.
     */
    private List<HouseDataBean.Data.HouseDataList> houseDataLists;
    private List<HouseDataBean.Data.SalesDataList> salesDataLists;
    private List<HouseDataBean.Data.AddressDataList> addressDataLists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_houseinfo, container, false);
        listView = (ListView) view.findViewById(R.id.listView_houseinfo);
        linearLayout_container= (LinearLayout) view.findViewById(R.id.linearLayout_container);
        // Order matters: initItem reads the lists that getData sets.
        getData();
        initItem();
        return view;
    }

    private void initItem() {
        for (int i = 0; i < sorts.length; i++) {
            // Inflated with no parent; setList fills it before it is added to the container.
            View view= LayoutInflater.from(getActivity()).inflate(R.layout.item_houseinfo,null);
            setList(view,i);
            linearLayout_container.addView(view);
        }
    }

    private void setList(View view,int i) {
        TextView textView=(TextView) view.findViewById(R.id.textView1);
        LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.item_container);
        //设置标题
        textView.setText(sorts[i]);
        //设置左边的小图片
        Drawable drawble= getResources().getDrawable(drawbles[i]);
        // Compound drawables are drawn only with bounds set, so the icon is sized to its own
        // minimum width and height.
        drawble.setBounds(0,0,drawble.getMinimumWidth(),drawble.getMinimumHeight());
        textView.setCompoundDrawables(drawble,null,null,null);
        // The header and icon are set for every section, so a section with no usable entries still
        // shows its title over an empty body.
        switch (i){
            case 0:
                //销售
                for (int j = 0; j < salesDataLists.size(); j++) {
                    //如果有数据
                    if(!salesDataLists.get(j).name.isEmpty()&&!salesDataLists.get(j).value.isEmpty()){
                        TextView textView1 = new TextView(getActivity());
                        //设置布局参数
                        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(-1,-2);
                        int margin= DensityUtil.dip2px(getActivity(),10);
                        //设置边间距
                        layoutParams.setMargins(margin,0,margin,margin);
                        linearLayout.addView(textView1,layoutParams);
                        // Name and value are joined by one space, so name "A" with value "B" shows
                        // as "A B".
                        textView1.setText(salesDataLists.get(j).name+" "+salesDataLists.get(j).value);
                    }
                    // Logged for every entry, including the skipped ones.
                    LogUtils.d("销售信息======"+salesDataLists.get(j).name+salesDataLists.get(j).value);
                }
                break;
            case 1:
                //地址
                for (int j = 0; j < addressDataLists.size(); j++) {
                    if(!addressDataLists.get(j).name.isEmpty()&&!addressDataLists.get(j).value.isEmpty()) {
                        TextView textView1 = new TextView(getActivity());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                        int margin = DensityUtil.dip2px(getActivity(), 10);
                        layoutParams.setMargins(margin, 0, margin, margin);
                        linearLayout.addView(textView1, layoutParams);
                        textView1.setText(addressDataLists.get(j).name+" "+addressDataLists.get(j).value);
                    }
                    LogUtils.d("地址======" + addressDataLists.get(j).name + addressDataLists.get(j).value);
                }
                break;
            case 2:
                //楼盘信息
                for (int j = 0; j < houseDataLists.size(); j++) {
                    //如果有数据
                    if(!houseDataLists.get(j).name.isEmpty()&&!houseDataLists.get(j).value.isEmpty()) {
                        TextView textView1 = new TextView(getActivity());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                        int margin = DensityUtil.dip2px(getActivity(), 10);
                        layoutParams.setMargins(margin, 0, margin, margin);
                        linearLayout.addView(textView1, layoutParams);
                        textView1.setText(houseDataLists.get(j).name+" "+houseDataLists.get(j).value);
                    }
                    LogUtils.d("楼盘信息======"+houseDataLists.get(j).name+houseDataLists.get(j).value);
                }
                break;
        }
    }


    private void getData() {
        Bundle bundle=getArguments();
        // A missing key gives null here. The element casts are unchecked, so lists stored under
        // these keys with other element types fail only when an entry is read.
        houseDataLists= (List<HouseDataBean.Data.HouseDataList>) bundle.getSerializable("houseDataLists");
        salesDataLists= (List<HouseDataBean.Data.SalesDataList>) bundle.getSerializable("salesDataLists");
        addressDataLists= (List<HouseDataBean.Data.AddressDataList>) bundle.getSerializable("addressDataLists");
    }

    private void initAdapter() {
        adapter = new CommonAdapter<String>(getActivity(), list, R.layout.item_houseinfo) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setText(R.id.textView1, item);
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so page timing covers only the resumed period.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}

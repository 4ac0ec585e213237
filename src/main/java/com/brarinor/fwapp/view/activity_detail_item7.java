/*
 * Shows a section that lists house layouts in a MyListView, filled by one of two setDate
 * overloads. The building overload sets type to 1, shows a fixed title, hides the more link, and
 * shows the section only when the building has pictures. The sale overload leaves type at its
 * initial -1, stores the details object and layout list, and shows the more link. Both attach an
 * item listener that opens HuXingDetailActivity with the tapped item's picture id. Tapping the
 * title row opens HouseTypeActivity with the stored house id and details, but only in sale mode
 * with a non-empty house id.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.HouseTypeActivity;
import com.brarinor.fwapp.activity.HuXingDetailActivity;
import com.brarinor.fwapp.adapter.HouseTypeAdapter;
import com.brarinor.fwapp.bean.BuildingInfo;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class activity_detail_item7 extends RelativeLayout {

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.more)
    private TextView more;
    @ViewInject(R.id.activity_item7_context)
    private MyListView activity_item7_context;

    @ViewInject(R.id.item_titlte)
    private LinearLayout item_titlte;

    private HouseTypeAdapter adapter;
    /**
     * Empty until a setDate call accepts its input; the title-row click requires it to be
     * non-empty.
     */
    private String houseId = "";
    /**
     * -1 marks sale mode; once the building overload sets it to 1, nothing sets it back, so the
     * title-row click stays inactive from then on.
     */
    private int type = -1;
    private List<new_HouseDetailsInfo.LayoutLsit> LayoutLsit;
    private new_HouseDetailsInfo.houseInfoDetailed houseInfoDetailed;
    public activity_detail_item7(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitUI();
    }

    private void InitUI()
    {
        ViewUtils.inject(View.inflate(getContext(), R.layout.activity_detail_item7,this),this);
    }

    public void setDate(BuildingInfo.DataBean.BuildinglistBean buildinglist)
    {
        type = 1;
        // With no building or no pictures the section is hidden and houseId keeps whatever value
        // it had before.
        if (buildinglist != null && !buildinglist.getHousePicList().isEmpty())
        {
            houseId = buildinglist.getHouseId();
            title.setText("楼栋户型");
            more.setVisibility(GONE);
            if (adapter != null){
                adapter = null;
            }
            // This overload passes type 1 to the three-argument adapter constructor; the sale
            // overload uses the two-argument one.
            adapter = new HouseTypeAdapter(getContext(),buildinglist.getHousePicList(),type);
            activity_item7_context.setAdapter(adapter);
            setVisibility(VISIBLE);
        }else {
            setVisibility(GONE);
        }
        // The listener is set even when the section was hidden; its cast relies on the adapter
        // holding HousePicListBean items, as built above.
        activity_item7_context.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BuildingInfo.DataBean.BuildinglistBean.HousePicListBean item = (BuildingInfo.DataBean.BuildinglistBean.HousePicListBean) parent.getAdapter().getItem(position);
                // Items with a null or empty picture id are ignored, so tapping them does nothing.
                if (item.getPicId() != null && !item.getPicId().isEmpty()) {
                    Intent intent = new Intent(getContext(),HuXingDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("picId",item.getPicId());
                    // The picture id travels inside a nested bundle under the key bundledata, so
                    // the receiving activity reads it from that bundle.
                    intent.putExtra("bundledata",bundle);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    public void setDate(new_HouseDetailsInfo.houseInfoDetailed houseInfoDetailed,List<new_HouseDetailsInfo.LayoutLsit> LayoutLsit) {
        // The details and list must both be non-null and the list non-empty; otherwise the section
        // is hidden and the stored fields keep their older values.
        if (houseInfoDetailed != null && LayoutLsit != null && !LayoutLsit.isEmpty())
        {
            this.LayoutLsit = LayoutLsit;
            this.houseInfoDetailed = houseInfoDetailed;
            houseId = houseInfoDetailed.houseId;
            title.setText("在售户型");
            // Visibility is not changed on this path, so the section keeps whatever visibility it
            // already had.
            more.setVisibility(VISIBLE);
            if (adapter != null){
                adapter = null;
            }
            adapter = new HouseTypeAdapter(getContext(),LayoutLsit);
            activity_item7_context.setAdapter(adapter);

        }else {
            setVisibility(GONE);
        }

        activity_item7_context.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter holding LayoutLsit items, which matches the
                // adapter built in this overload.
                new_HouseDetailsInfo.LayoutLsit item = (new_HouseDetailsInfo.LayoutLsit) parent.getAdapter().getItem(position);
                if (item.getPicId() != null && !item.getPicId().isEmpty()) {
                    Intent intent = new Intent(getContext(),HuXingDetailActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("bundledata",bundle);
                    bundle.putString("picId",item.getPicId());
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @OnClick(R.id.item_titlte)
    public void click(View view){
        switch (view.getId())
        {
            case R.id.item_titlte:
                // Only sale mode (type -1) with a house id launches; after the building overload
                // this tap does nothing.
                if (type == -1 && !houseId.isEmpty())
                {
                    Intent intent = new Intent(getContext(),HouseTypeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("houseId",houseId);
                    // A non-empty houseId with type -1 can only come from the sale overload, so
                    // houseInfoDetailed is non-null when this line runs.
                    bundle.putSerializable("houseInfoDetailed",houseInfoDetailed);
                    intent.putExtra("bundle",bundle);
                    getContext().startActivity(intent);
                }
                break;
        }
    }
}

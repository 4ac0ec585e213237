/*
 * Shows a grid view inflated from fragment_gridview and keeps the list of strings it is given,
 * logging it. In initData, each click on a grid cell shows a short toast with the clicked
 * position.
 */
package com.brarinor.fwapp.pager;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.GridViewChatAdapter;
import com.brarinor.fwapp.fragment.BasePager;
import com.brarinor.fwapp.utils.InternetUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ChatPager extends BasePager {
    private String url="";
    private InternetUtils internetUtils;
    private List<String> list;
    @ViewInject(R.id.gridView)
    private GridView gridView;
    private GridViewChatAdapter gridViewAdapter;

    public ChatPager(Context context,List<String> list) {
        super(context);
    	this.list=list;
        gridView.setAdapter(gridViewAdapter);
        LogUtils.i("11111"+this.list);
    }

    @Override
    public View initView() {
        /* 加载显示View*/
        View view = View.inflate(context, R.layout.fragment_gridview, null);
        // Injection fills the @ViewInject gridView field from this inflated view, so gridView can
        // be used only after this call.
        ViewUtils.inject(this, view);
        internetUtils=new InternetUtils(context);
        LogUtils.i("22222222"+list);
        return view;
    }

    @Override
    public void initData() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the zero-based index of the clicked cell; for example, the third
                // cell shows 2.
                Toast.makeText(context, "我点击了"+position, Toast.LENGTH_SHORT).show();
            }
        });

    }
}

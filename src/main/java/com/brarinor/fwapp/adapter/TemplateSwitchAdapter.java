/*
 * Shows knowledge tabs as rows with an icon, a name and a divider line. The row whose position
 * equals the host activity's check_index is styled as selected, with a white background, orange
 * icon and text and no divider, and every other row is grey. getView hands off to getListView,
 * which binds through a ComponentsListView holder kept in the row's tag. Animation restyles one
 * holder directly through a RunnableTask handed to UIUtils.runInMainThread, without a full rebind.
 * The context must be a BuybuildingKnowledgeActivity, since getListView casts it.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.BuybuildingKnowledgeActivity;
import com.brarinor.fwapp.bean.KnowledgeTab;
import com.brarinor.fwapp.utils.UIUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class TemplateSwitchAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<KnowledgeTab.KnowledgeTabItem> listknowledgeTabItems;
    private BitmapUtils bitmapUtils;

    public TemplateSwitchAdapter(Context context, List<KnowledgeTab.KnowledgeTabItem> listknowledgeTabItems) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listknowledgeTabItems = listknowledgeTabItems;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return listknowledgeTabItems == null ? 0 : listknowledgeTabItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listknowledgeTabItems == null ? null : listknowledgeTabItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the list changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getListView(position, convertView, parent);
    }

    public View getListView(int position, View convertView, ViewGroup parent) {
        ComponentsListView holper = null;
        View view = null;
        if (convertView == null) {
            holper = new ComponentsListView();
            view = inflater.inflate(R.layout.item_knowledge_tab, null);
            holper.lly = (LinearLayout) view.findViewById(R.id.lly);
            holper.iv_tabitem_icon = (ImageView) view.findViewById(R.id.iv_tabitem_icon);
            holper.tv_tabitem_name = (TextView) view.findViewById(R.id.tv_tabitem_name);
            holper.view_line = view.findViewById(R.id.view_line);
            view.setTag(holper);
        } else {
            view = convertView;
            holper = (ComponentsListView) view.getTag();
        }

        // A null item leaves the row's views as they were last bound.
        KnowledgeTab.KnowledgeTabItem knowledgeTabItem = listknowledgeTabItems.get(position);
        if (knowledgeTabItem != null) {
            holper.tv_tabitem_name.setText(knowledgeTabItem.getName());
            // The selected row's text gets a fixed orange here, while RunnableTask uses the item's
            // own orange color.
            if (position == ((BuybuildingKnowledgeActivity) context).check_index) {
                holper.lly.setBackgroundResource(R.color.white);
                bitmapUtils.display(holper.iv_tabitem_icon, knowledgeTabItem.getOrangeImageUrl());
                holper.tv_tabitem_name.setTextColor(Color.parseColor("#fd5900"));
                holper.view_line.setBackgroundResource(R.color.transparent);
            } else {
                holper.lly.setBackgroundResource(R.color.gray_200);
                bitmapUtils.display(holper.iv_tabitem_icon, knowledgeTabItem.getGreyImageUrl());
                // getGreyColor must be a string Color.parseColor accepts, such as #RRGGBB, or this
                // throws IllegalArgumentException.
                holper.tv_tabitem_name.setTextColor(Color.parseColor(knowledgeTabItem.getGreyColor()));
                holper.view_line.setBackgroundResource(R.color.gray_400);
            }
        }
        return view;
    }

    /**
     * Each call posts a RunnableTask of its own, so a second call before the first run does not
     * overwrite the first call's arguments.
     */
    public void Animation(ComponentsListView comp, Boolean ischeck, KnowledgeTab.KnowledgeTabItem knowledgeTabItem) {
        // The field keeps only the newest task.
        runnableTask = new RunnableTask();
        runnableTask.setdate(comp, ischeck, knowledgeTabItem);
    }

    private RunnableTask runnableTask;

    public class RunnableTask implements Runnable {

        private ComponentsListView comp;
        private Boolean ischeck;
        private KnowledgeTab.KnowledgeTabItem knowledgeTabItem;

        /**
         * Stores the arguments and then hands this task to UIUtils.runInMainThread, so run reads
         * them only when it executes.
         */
        public void setdate(ComponentsListView comp, Boolean ischeck, KnowledgeTab.KnowledgeTabItem knowledgeTabItem) {
            this.comp = comp;
            this.ischeck = ischeck;
            this.knowledgeTabItem = knowledgeTabItem;
            UIUtils.runInMainThread(this);
        }

        @Override
        public void run() {
            // ischeck is a Boolean, so a null value throws when it is unboxed here.
            if (ischeck) {
                comp.lly.setBackgroundResource(R.color.white);
                bitmapUtils.display(comp.iv_tabitem_icon, knowledgeTabItem.getOrangeImageUrl());
                comp.tv_tabitem_name.setTextColor(Color.parseColor(knowledgeTabItem.getOrangeColor()));
                comp.view_line.setBackgroundResource(R.color.transparent);
            } else {
                comp.lly.setBackgroundResource(R.color.gray_200);
                bitmapUtils.display(comp.iv_tabitem_icon, knowledgeTabItem.getGreyImageUrl());
                comp.tv_tabitem_name.setTextColor(Color.parseColor(knowledgeTabItem.getGreyColor()));
                comp.view_line.setBackgroundResource(R.color.gray_400);
            }
        }
    }

    /**
     * Static, so callers can hold one apart from any adapter instance; lly is private but still
     * reachable from the enclosing adapter.
     */
    public static class ComponentsListView {
        private LinearLayout lly;
        public ImageView iv_tabitem_icon;
        public TextView tv_tabitem_name;
        public View view_line;
    }

    public boolean isFirstadapt = true;
}

/*
 * Shows a housing project's reviews on its detail page as a custom RelativeLayout. The constructor
 * inflates the layout and injects the annotated views, and setDate must then be called with the
 * project info and comment list so that clicks carry the project's id and name. setDate writes the
 * total into the title, marks every reply as sent, and binds the comments through
 * CommentExpAdapter, expanding every group so that each comment appears as its group's single
 * child row. An empty list switches instead to a "no comment" hint. Taps on the title bar, the
 * publish button, a comment's text, its reply icon or one of its pictures each start a separate
 * activity, with publishing and replying gated on a stored login value.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.AllCommentActivity;
import com.brarinor.fwapp.activity.CommentDetailsActivity;
import com.brarinor.fwapp.activity.DialogLoginActivity;
import com.brarinor.fwapp.activity.ImagePagerActivity;
import com.brarinor.fwapp.activity.PublishCommentActivity;
import com.brarinor.fwapp.adapter.ImageMyGridAdapter;
import com.brarinor.fwapp.adapter.ReplyAdapter;
import com.brarinor.fwapp.bean.AllComment_Info;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.List;

/**
 * 楼盘点评条目
 */
public class activity_detail_item8_comment extends RelativeLayout {

    // 标题
    @ViewInject(R.id.title)
    private TextView title;

    // 更多按钮
    @ViewInject(R.id.more)
    private TextView more;

    // 发布点评按钮
    @ViewInject(R.id.submit)
    private ShapeView submit;

    // 标题栏，点击查看全部点评
    @ViewInject(R.id.item_titlte)
    private LinearLayout item_titlte;

    /**
     * 暂无评论
     */
    @ViewInject(R.id.textView_not_comment)
    private TextView textView_not_comment;
    /**
     * 发布点评
     */
    @ViewInject(R.id.textView_comment_button)
    private TextView textView_comment_button;
    /**
     * 可伸缩扩展的listview
     */
    @ViewInject(R.id.MyListView)
    private MyExpandableListView MyListView;

    //楼盘id
    private String houseId = "";
    //楼盘名称
    private String houseName = "";
    //活动的上下文
    private Context context;

    // 行列表数据
    private List<new_HouseDetailsInfo.Data.AppComments> LayoutList;
    //楼盘信息
    private new_HouseDetailsInfo.houseInfoDetailed houseInfoDetailed;
    //模块数据适配器
    private CommentExpAdapter adapter;

    /**
     * Set only by the first setDate call and left unchanged by later calls, while each new
     * CommentExpAdapter receives whatever Handler that particular call passed in.
     */
    private android.os.Handler handler;

    /**
     * Only the XML-inflation constructor exists, so this view is created from a layout file;
     * InitUI runs here, so the injected child views exist before setDate touches them.
     */
    public activity_detail_item8_comment(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        InitUI();
    }

    // 初始化布局
    private void InitUI() {
        // Inflates the layout into this view, then lets xUtils fill every @ViewInject field and
        // bind the @OnClick method from that hierarchy; until this runs, every injected field is
        // null.
        ViewUtils.inject(View.inflate(getContext(), R.layout.activity_detail_item8_comment, this), this);
        MyListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Returning true consumes the group click, so a group is never collapsed; because
                // each comment is drawn only as its group's child row, a collapse would hide that
                // comment.
                return true;//拦截点击，分组不收起
            }
        });
    }

    /**
     * Entry point for data. A null houseInfoDetailed hides the whole module; otherwise LayoutList
     * must be non-null, and each element's appDiscussVos must be non-null too, because both are
     * dereferenced below.
     */
    public void setDate(new_HouseDetailsInfo.houseInfoDetailed houseInfoDetailed, List<new_HouseDetailsInfo.Data.AppComments> LayoutList, String total, android.os.Handler handler) {
        if (this.handler == null) {
            this.handler = handler;
        }
        if (houseInfoDetailed != null) {
            // The same list object is handed to the adapter, so the adapter reads it directly
            // rather than from a copy.
            this.LayoutList = LayoutList;
            this.houseInfoDetailed = houseInfoDetailed;
            houseId = houseInfoDetailed.houseId;
            houseName = houseInfoDetailed.houseName;
            // total is a string from the caller; any value parseInt rejects, including null,
            // counts as zero and only drops the count from the title.
            Integer totalInt;
            try {
                totalInt = Integer.parseInt(total);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                totalInt = 0;
            }
            // For example, total "12" gives "楼盘点评（共12条）", while "0" or an unparsable value gives
            // the bare "楼盘点评".
            title.setText("楼盘点评" + (totalInt > 0 ? ("（共" + total + "条）") : ""));
            if (LayoutList.size() > 0) {
                //有评论
                for (new_HouseDetailsInfo.Data.AppComments appComments : this.LayoutList) {
                    // Every reply that arrives from the server is marked with the success state,
                    // so ReplyAdapter draws it as a finished reply.
                    for (AllComment_Info.AppDiscussVos appDiscussVos : appComments.appDiscussVos) {
                        appDiscussVos.state = ReplyAdapter.ReplyState.REPLY_STATE_SUCCESS;
                    }
                }
                if (adapter != null) {
                    adapter = null;
                }
                // A fresh adapter is built on each call; the override re-expands all groups after
                // every refresh, because a refreshed group would otherwise show no comment row
                // unless it is expanded.
                adapter = new CommentExpAdapter(getContext(), LayoutList, handler) {
                    @Override
                    public void notifyDataSetChanged() {
                        super.notifyDataSetChanged();
                        int groupCount = getGroupCount();
                        LogUtils.e("groupCount+" + groupCount);
                        for (int i = 0; i < groupCount; i++) {
                            MyListView.expandGroup(i);
                        }
                    }
                };
                // Groups start collapsed after setAdapter, so each one is expanded explicitly; for
                // example, three comments lead to expandGroup(0), (1) and (2).
                MyListView.setAdapter(adapter);
                for (int i = 0; i < LayoutList.size(); i++) {
                    MyListView.expandGroup(i);
                }

                // The non-empty state shows "全部", the list and the plain publish label, and hides
                // the empty hint.
                more.setText("全部");
                more.setVisibility(VISIBLE);
                MyListView.setVisibility(VISIBLE);
                textView_not_comment.setVisibility(GONE);
                textView_comment_button.setText("发布点评");
            } else {

                //没有评论
                more.setVisibility(GONE);
                MyListView.setVisibility(GONE);
                textView_not_comment.setVisibility(VISIBLE);
                textView_comment_button.setText("发布第一个点评");
                textView_comment_button.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.add), null, null, null);
            }
        } else {
            // Without project info there is nothing to show, so the whole comment module is
            // removed from the layout.
            setVisibility(View.GONE);
        }
    }

    /**
     * 发布点评点击事件
     *
     * @param view
     */
    @OnClick({R.id.submit, R.id.item_titlte})
    public void click(View view) {
        // Shared handler for the two @OnClick ids; the title bar opens the full comment list, and
        // the publish button opens the editor.
        switch (view.getId()) {
            /**
             * 更多评论
             */
            case R.id.item_titlte:
                // Only houseId is passed, so AllCommentActivity loads the comments on its own;
                // before setDate it is the empty string.
                Intent intent = new Intent(getContext(), AllCommentActivity.class);
                intent.putExtra("houseId", houseId);
                getContext().startActivity(intent);
                break;

            /**
             * 编辑点评
             */
            case R.id.submit:
                //判断登录状态
                String userEncryptedPhone = SharedPreferencesUtil.getString(getContext(), "userEncrype");
                // A non-empty stored "userEncrype" value counts as logged in; anything else opens
                // the login dialog instead of the editor.
                if (userEncryptedPhone != null && !userEncryptedPhone.equals("")) {
                    Intent intent_comment = new Intent(getContext(), PublishCommentActivity.class);
                    intent_comment.putExtra("houseId", houseId);
                    intent_comment.putExtra("houseName", houseName);
                    getContext().startActivity(intent_comment);
                } else {
                    intent = new Intent(context, DialogLoginActivity.class);
                    context.startActivity(intent);
                }
                break;
        }
    }

    /**
     * 浏览gridview中的图片
     *
     * @param position
     */
    private void imageBrower(int position, String[] urls) {
        // Starts the picture pager with the URL array and the index that was tapped; index 2 opens
        // on the third picture.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);

    }

    /**
     * 评论，回复数据适配器
     */
    public class CommentAdapter extends BaseAdapter {

        /**
         * CommentAdapter binds the same comment rows as CommentExpAdapter, but in a flat list,
         * with one row per comment.
         */
        private LayoutInflater mInflater;
        // 上下文
        private Context mContext;
        //数据源
        private List<new_HouseDetailsInfo.Data.AppComments> mList;
        //抓取网络图片工具
        private BitmapUtils bitmapUtils;

        private android.os.Handler handler;

        /**
         * The two constructors differ only in whether a Handler is stored.
         */
        public CommentAdapter(Context context, List<new_HouseDetailsInfo.Data.AppComments> list, android.os.Handler handler) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            bitmapUtils = new BitmapUtils(mContext);
            mList = list;
            this.handler = handler;
        }

        public CommentAdapter(Context context, List<new_HouseDetailsInfo.Data.AppComments> list) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            mList = list;
            bitmapUtils = new BitmapUtils(mContext);
        }

        public int getCount() {
            // A null list yields zero rows rather than an exception; getItem still expects a
            // non-null list.
            return mList == null ? 0 : mList.size();
        }

        public new_HouseDetailsInfo.Data.AppComments getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * 保持视图及其子控件的所有数据
         */
        private class ViewHolder {

            public ImageView avator;

            public TextView name;

            public TextView createtime;

            public TextView content;

            public String[] listPic;
            public String[] listArPic;

            public MyGridView gridView;
            public MyListView myListView;
            public TextView textView_count;
            /**
             * 回复
             */
            public ImageView imageView_comment;

        }

        /**
         * Follows the view-holder pattern: child views are found once per inflated row, and
         * recycled rows reuse them through the tag, so every field below is rewritten on each bind
         * to clear the previous comment's data.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // 当前行的布局
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.comment_list_item, parent, false);
                //头像
                viewHolder.avator = (ImageView) convertView.findViewById(R.id.avator);
                //昵称
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                //时长
                viewHolder.createtime = (TextView) convertView.findViewById(R.id.createtime);
                //点评内容
                viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                //gridview
                viewHolder.gridView = (MyGridView) convertView.findViewById(R.id.mygridView);
                viewHolder.myListView = (MyListView) convertView.findViewById(R.id.myListView);
                //多少条留言
                viewHolder.textView_count = (TextView) convertView.findViewById(R.id.textView_count);
                viewHolder.imageView_comment = (ImageView) convertView.findViewById(R.id.imageView_comment);
                // The empty arrays give the picture click handler something non-null before a
                // comment with pictures is bound.
                viewHolder.listPic = new String[0];
                viewHolder.listArPic = new String[0];
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final new_HouseDetailsInfo.Data.AppComments bean = getItem(position);
            bitmapUtils.display(viewHolder.avator, bean.photo);
            viewHolder.name.setText(bean.realName);
            viewHolder.content.setText(bean.discuss);
            viewHolder.content.setMaxLines(2);
            viewHolder.createtime.setText(bean.timeLag);
            viewHolder.textView_count.setVisibility(View.VISIBLE);
            // The full-size picture URLs are stored even when they are null; the click handler
            // falls back to the thumbnail URLs in that case.
            viewHolder.listArPic = bean.appCommentPicArtworks;
            viewHolder.textView_count.setText(bean.discussTotal);
            //判断gridview中是否有图片，有，加载网络图片,没有，隐藏gridview
            if (bean.appCommentPics != null && bean.appCommentPics.length > 0) {
                viewHolder.gridView.setVisibility(View.VISIBLE);
                int length_Pic = bean.appCommentPics.length;
                for (int i = 0; i < 3; i++) {
                    viewHolder.listPic = bean.appCommentPics;
                }
                viewHolder.gridView.setAdapter(new ImageMyGridAdapter(viewHolder.listPic, mContext, "activity_detail_item8_comment"));
                final ViewHolder finalViewHolder = viewHolder;
                viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap opens the full-size pictures when they are present and otherwise
                        // the thumbnails, at the tapped position in the grid; for example, tapping
                        // the second thumbnail opens index 1.
                        if (finalViewHolder.listArPic != null && finalViewHolder.listArPic.length != 0) {
                            imageBrower(position, finalViewHolder.listArPic);
                        } else {
                            imageBrower(position, finalViewHolder.listPic);
                        }
                    }
                });
            } else {
                viewHolder.gridView.setVisibility(View.GONE);
            }
            // A new listener captures this row's position, so a recycled view never opens the
            // comment it showed earlier.
            TextviewClickListener listener = new TextviewClickListener(position);
            viewHolder.imageView_comment.setOnClickListener(listener);
            viewHolder.content.setOnClickListener(listener);
            return convertView;
        }

        private final class TextviewClickListener implements View.OnClickListener {
            private int position;

            public TextviewClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                Intent intent;
                Bundle bundle;
                // Both cases open CommentDetailsActivity with the comment under "raws"; inputMode
                // 0 opens it for reading from a tap on the text, and inputMode 1 opens it for
                // replying from the reply icon.
                switch (v.getId()) {
                    case R.id.content:
                        intent = new Intent(context, CommentDetailsActivity.class);
                        bundle = new Bundle();
                        // The cast requires the comment bean to be Serializable; putSerializable
                        // takes no other kind of value.
                        bundle.putSerializable("raws", (Serializable) mList.get(position));
                        bundle.putString("where", "activity_detail_item8_comment");
                        bundle.putString("houseId", houseId);
                        bundle.putInt("inputMode", 0);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        break;
                    case R.id.imageView_comment:
                        //判断登录状态
                        String userEncryptedPhone = SharedPreferencesUtil.getString(getContext(), "userEncrype");
                        // Replying needs the same stored login value as publishing; without it,
                        // the login dialog opens instead.
                        if (userEncryptedPhone != null && !userEncryptedPhone.equals("")) {
                            intent = new Intent(context, CommentDetailsActivity.class);
                            bundle = new Bundle();
                            bundle.putSerializable("raws", (Serializable) mList.get(position));
                            bundle.putString("where", "activity_detail_item8_comment");
                            bundle.putString("houseId", houseId);
                            bundle.putInt("inputMode", 1);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            context.startActivity(new Intent(context, DialogLoginActivity.class));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 评论，回复数据适配器
     */
    public class CommentExpAdapter extends BaseExpandableListAdapter {

        private LayoutInflater mInflater;
        // 上下文
        private Context mContext;
        private BitmapUtils bitmapUtils;

        //数据源
        private List<new_HouseDetailsInfo.Data.AppComments> mList;
        private Handler handler;

        /**
         * Holds its own BitmapUtils for loading avatars; the list it receives is the one owned by
         * the outer view.
         */
        public CommentExpAdapter(Context context, List<new_HouseDetailsInfo.Data.AppComments> list, android.os.Handler handler) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            bitmapUtils = null;
            bitmapUtils = new BitmapUtils(mContext);
            mList = list;
            this.handler = handler;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return mList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group has exactly one child, and that child is the comment row itself; the
            // replies in appDiscussVos are not shown as separate children.
            return 1;
        }

        @Override
        public new_HouseDetailsInfo.Data.AppComments getGroup(int groupPosition) {
            return mList.get(groupPosition);
        }

        @Override
        public AllComment_Info.AppDiscussVos getChild(int groupPosition, int childPosition) {
            // Returns a reply from the comment's appDiscussVos; getChildView reads the group's
            // comment instead.
            return mList.get(groupPosition).appDiscussVos.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they change when the list changes and are reported as
            // unstable.
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            // The group row is a fixed layout that binds no data; it is inflated once and then
            // reused for every group.
            View v = view;
            if (v == null)
                v = View.inflate(mContext, R.layout.layout_empty_allcomment, null);

            return v;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return false;
        }

        /**
         * 保持视图及其子控件的所有数据
         */
        private class ViewHolder {

            public ImageView avator;

            public TextView name;

            public TextView createtime;

            public TextView content;

            public String[] listPic;
            public String[] listArPic;

            public MyGridView gridView;
            public MyListView myListView;
            public TextView textView_count;
            /**
             * 回复
             */
            public ImageView imageView_comment;

            public TextView tv_check_state;
        }

        /**
         * Binds a row in the same way as CommentAdapter.getView, but takes its data from the
         * group, because each group holds only one child.
         */
        public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // 当前行的布局
            if (view == null) {
                viewHolder = new ViewHolder();
                view = mInflater.inflate(R.layout.comment_list_item, viewGroup, false);
                //头像
                viewHolder.avator = (ImageView) view.findViewById(R.id.avator);
                //昵称
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                //时长
                viewHolder.createtime = (TextView) view.findViewById(R.id.createtime);
                //点评内容
                viewHolder.content = (TextView) view.findViewById(R.id.content);
                //gridview
                viewHolder.gridView = (MyGridView) view.findViewById(R.id.mygridView);
                viewHolder.myListView = (MyListView) view.findViewById(R.id.myListView);
                //多少条留言
                viewHolder.textView_count = (TextView) view.findViewById(R.id.textView_count);
                viewHolder.imageView_comment = (ImageView) view.findViewById(R.id.imageView_comment);
                // tv_check_state exists only in this holder; it shows the comment's review status.
                viewHolder.tv_check_state = (TextView) view.findViewById(R.id.tv_check_state);
                viewHolder.listPic = new String[0];
                viewHolder.listArPic = new String[0];
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The comment comes from getGroup rather than getChild, so childPosition, which is
            // always 0, is ignored.
            final new_HouseDetailsInfo.Data.AppComments bean = getGroup(groupPosition);
            bitmapUtils.display(viewHolder.avator, bean.photo);
            viewHolder.name.setText(bean.realName);
            viewHolder.content.setText(bean.discuss);
            viewHolder.content.setMaxLines(2);
            viewHolder.createtime.setText(bean.timeLag);
            viewHolder.textView_count.setVisibility(View.VISIBLE);
            viewHolder.listArPic = bean.appCommentPicArtworks;
            viewHolder.textView_count.setText(bean.discussTotal);
            //判断gridview中是否有图片，有，加载网络图片,没有，隐藏gridview
            if (bean.appCommentPics != null && bean.appCommentPics.length > 0) {
                viewHolder.gridView.setVisibility(View.VISIBLE);
                int length_Pic = bean.appCommentPics.length;
                for (int i = 0; i < 3; i++) {
                    viewHolder.listPic = bean.appCommentPics;
                }
                viewHolder.gridView.setAdapter(new ImageMyGridAdapter(viewHolder.listPic, mContext, "activity_detail_item8_comment"));
                final ViewHolder finalViewHolder = viewHolder;
                viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The full-size pictures are preferred, and the thumbnails are the
                        // fallback, at the same tapped index.
                        if (finalViewHolder.listArPic != null && finalViewHolder.listArPic.length != 0) {
                            imageBrower(position, finalViewHolder.listArPic);
                        } else {
                            imageBrower(position, finalViewHolder.listPic);
                        }
                    }
                });
            } else {
                viewHolder.gridView.setVisibility(View.GONE);
            }
            // The group position identifies the comment for the click listener, because each group
            // holds exactly one comment.
            TextviewClickListener listener = new TextviewClickListener(groupPosition);
            viewHolder.imageView_comment.setOnClickListener(listener);
            viewHolder.content.setOnClickListener(listener);
            // checkStatus must be non-null. "UNTREATED" shows a grey "(审核中)", and "NO" shows a
            // grey "(审核未通过)"; any other value hides the label.
            if (bean.checkStatus.equals("UNTREATED")) {
                viewHolder.tv_check_state.setVisibility(View.VISIBLE);
                viewHolder.tv_check_state.setText(Html.fromHtml("<font color=#adadad>(审核中)</font>"));
            } else if (bean.checkStatus.equals("NO")) {
                viewHolder.tv_check_state.setVisibility(View.VISIBLE);
                viewHolder.tv_check_state.setText(Html.fromHtml("<font color=#adadad>(审核未通过)</font>"));
            } else {
                // Hiding the label explicitly matters because a recycled row may still show the
                // label of a pending or rejected comment.
                viewHolder.tv_check_state.setVisibility(View.GONE);
            }
            return view;
        }

        private final class TextviewClickListener implements View.OnClickListener {
            private int position;

            /**
             * The stored position is the group index and is used to look up the comment in mList
             * when the tap happens.
             */
            public TextviewClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                Intent intent;
                Bundle bundle;
                switch (v.getId()) {
                    case R.id.content:
                        intent = new Intent(context, CommentDetailsActivity.class);
                        bundle = new Bundle();
                        // The same bundle is built as in CommentAdapter, so CommentDetailsActivity
                        // receives identical keys from either adapter.
                        bundle.putSerializable("raws", (Serializable) mList.get(position));
                        bundle.putString("where", "activity_detail_item8_comment");
                        bundle.putString("houseId", houseId);
                        bundle.putInt("inputMode", 0);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        break;
                    case R.id.imageView_comment:
                        //判断登录状态
                        String userEncryptedPhone = SharedPreferencesUtil.getString(getContext(), "userEncrype");
                        if (userEncryptedPhone != null && !userEncryptedPhone.equals("")) {
                            intent = new Intent(context, CommentDetailsActivity.class);
                            bundle = new Bundle();
                            bundle.putSerializable("raws", (Serializable) mList.get(position));
                            bundle.putString("where", "activity_detail_item8_comment");
                            bundle.putString("houseId", houseId);
                            bundle.putInt("inputMode", 1);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            context.startActivity(new Intent(context, DialogLoginActivity.class));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}

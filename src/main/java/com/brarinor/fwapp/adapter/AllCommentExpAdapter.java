/*
 * Shows the comments of a list as an ExpandableListView: each Rows bean is a group with an empty
 * header view and exactly one child view that draws the whole comment card (avatar, name, time,
 * text, image grid, nested reply list and action buttons). The `where` string picks the mode:
 * "CommentDetailsActivity" shows the send state with delete and resend controls, while
 * "AllCommentActivity" shows the review status, a six-line fold for long text and a "view all
 * replies" toggle once there are more than three replies. Fold state lives in the beans
 * (isShowMoreComment, isShowMoreReply), so a recycled row is rebuilt from data on each bind.
 * Buttons do no work themselves; they post Messages with codes 10 to 14 and the group position to
 * the supplied Handler. The public update methods only change beans in mList, so the caller must
 * call notifyDataSetChanged afterwards.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.AllComment_Info.AppDiscussVos;
import com.brarinor.fwapp.bean.AllComment_Info.Rows;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.CircleImageView;
import com.brarinor.fwapp.view.MyGridView;
import com.brarinor.fwapp.view.MyListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Title: 小区的评论adapter
 */
public class AllCommentExpAdapter extends BaseExpandableListAdapter
{
    public  int currentPos; // 当前点击的留言的位置

    // 测量第一个频道项的文本View的宽度
    private int width;

    // 设置频道项折叠时的高度
    private int shortHeight;

    public  int replyCount;

    public  TextView    expandTv;

    private ReplyAdapter replyadapter;

    public  TextView    content;

    /**
     * Compared with equals in getChildView, so it must be non-null; any value other than
     * "CommentDetailsActivity" takes the branch that hides the resend button, and only
     * "AllCommentActivity" gets review labels and folding.
     */
    public  String      where; //哪个activity调用的AllCommentExpAdapter(AllCommentActivity或CommentDetailsActivity)

    private BitmapUtils bitmapUtils = null;

    /**
     * Overwritten by every TextviewClickListener constructor, so it holds the resend button of the
     * row that was bound most recently, not of any particular comment.
     */
    public  ImageView   imageView_sent_again;  //重新发送评论按钮

    private Context mContext;

    /**
     * The caller's list is kept by reference, so appends and state changes made here, or by the
     * caller, show on the next notifyDataSetChanged.
     */
    private List<Rows> mList;

    /**
     * Receives every action of the rows: 10 comment button, 11 text tapped, 12 grid image tapped,
     * 13 resend, 14 delete.
     */
    private Handler handler;

    private LayoutInflater mInflater;

    /*
        构造方法
     */
    public AllCommentExpAdapter(Context context, List<Rows> rows, Handler handler, String where)
    {
        
        // The context must be able to inflate layouts, because getWidth inflates comment_list_item
        // during construction to measure the text column.
        mContext = context;
        mList = rows;
        this.handler = handler;
        this.where = where;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bitmapUtils = new BitmapUtils(mContext);


        // 只算一次
        shortHeight = getShortHeight();

        // 只算一次
        width = getWidth();
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount()
    {
        return mList.size();
    }

    /**
     * Each comment has a single child row that holds the whole card; its replies are drawn by a
     * nested MyListView, not as extra expandable children.
     */
    @Override
    public int getChildrenCount(int groupPosition)
    {
        return 1;
    }

    @Override
    public Rows getGroup(int groupPosition)
    {
        return mList.get(groupPosition);
    }

    @Override
    public com.brarinor.fwapp.bean.AllComment_Info.AppDiscussVos getChild(int groupPosition, int childPosition)
    {
        // With one child per group, childPosition is 0 here, so this returns the first reply of
        // the comment; getChildView reads the group bean instead.
        return mList.get(groupPosition).appDiscussVos.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // The group header is an empty layout; all visible content of a comment is in its child
        // view.
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.layout_empty_allcomment, null);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // ExpandableListView的优化
        final ViewHolder holder;

        // Views are looked up only when a row is inflated; recycled rows reuse the ViewHolder
        // stored as the tag, so every visibility set below must be set in both branches.
        if (convertView == null)
        {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.comment_list_item, null);

            holder.rootView = (View) convertView.findViewById(R.id.rootView);
            holder.textView_count = (TextView) convertView.findViewById(R.id.textView_count); //留言总数
            holder.avator = (ImageView) convertView.findViewById(R.id.avator); //头像
            holder.name = (TextView) convertView.findViewById(R.id.name); //用户名
            holder.tv_check_state = (TextView) convertView.findViewById(R.id.tv_check_state); //留言审核状态
            holder.createtime = (TextView) convertView.findViewById(R.id.createtime); //日期
            holder.content = (TextView) convertView.findViewById(R.id.content); //留言内容
            holder.ll_expand = (LinearLayout) convertView.findViewById(R.id.ll_expand); //查看全文
            holder.tv_expand = (TextView) convertView.findViewById(R.id.tv_expand); //全文
            holder.gridView = (MyGridView) convertView.findViewById(R.id.mygridView); //多图展示
            holder.myListView = (MyListView) convertView.findViewById(R.id.myListView); //留言下面的回复评论列表
            holder.ll_reply = (LinearLayout) convertView.findViewById(R.id.ll_reply); //查看全部回复评论
            holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply); //查看全部回复评论
            holder.myline = (View) convertView.findViewById(R.id.myline); //分割线
            holder.imageView_comment = (ImageView) convertView.findViewById(R.id.imageView_comment); //回复评论按钮
            holder.textView_del = (TextView) convertView.findViewById(R.id.textView_del); //从我的云评房产删除留言按钮
            holder.imageView_sent_again = (ImageView) convertView.findViewById(R.id.imageView_sent_again); //重新发送评论按钮
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        //为当前位置上每个item设置bean
        final Rows bean = getGroup(groupPosition);


        //如果是从CommentDetailActivity调用AllCommentExpAdapter布局，第一次强刷时隐藏 textView_check_state按钮
        if (where.equals("CommentDetailsActivity"))
        {
            // The divider under the comment is shown only when there are replies beneath it.
            if (bean.appDiscussVos.size() == 0)
            {
                holder.myline.setVisibility(View.GONE);
            }
            else
            {
                holder.myline.setVisibility(View.VISIBLE);
            }


            // States are compared by identity against ReplyAdapter.ReplyState constants; only a
            // successful send shows a review label, and checkStatus must be non-null then because
            // equals is called on it.
            if (bean.state == ReplyAdapter.ReplyState.REPLY_STATE_SUCCESS)  //发布评论成功
            {
                //审核中、审核未通过、审核通过
                if (bean.checkStatus.equals("UNTREATED"))  //审核中
                {
                    holder.tv_check_state.setVisibility(View.VISIBLE);

                    //设置"tv_check_state"的文本字体的颜色
                    holder.tv_check_state.setText(Html.fromHtml("<font color=#adadad>(审核中)</font>"));
                }
                else if (bean.checkStatus.equals("NO"))  //未通过
                {
                    holder.tv_check_state.setVisibility(View.VISIBLE);

                    //设置"tv_check_state"的文本字体的颜色
                    holder.tv_check_state.setText(Html.fromHtml("<font color=#adadad>(审核未通过)</font>"));
                }
                else //通过
                {
                    holder.tv_check_state.setVisibility(View.GONE);
                }
            }
            if (bean.state == ReplyAdapter.ReplyState.REPLY_STATE_REQUEST)  //正在发布留言
            {
                holder.tv_check_state.setVisibility(View.GONE);
            }

            // A failed send hides the review label and the delete button, shows the resend button
            // and greys out and disables the comment button until the send succeeds.
            if (bean.state == ReplyAdapter.ReplyState.REPLY_STATE_FAIL)  //发布留言失败
            {
                holder.tv_check_state.setVisibility(View.GONE);
                holder.textView_del.setVisibility(View.GONE);
                holder.imageView_sent_again.setVisibility(View.VISIBLE);

                //发布评论按钮置灰色，不可点
                holder.imageView_comment.setEnabled(false);
                holder.imageView_comment.setBackgroundResource(R.drawable.icon_comment); //更改图片
            }
            else
            {
                //从sp文件中获取所登录用户的用户名
                String realName_sp = SharedPreferencesUtil.getString(mContext, "realName");
                // When the stored real name is the empty string, the login name is used instead;
                // for example, realName "" and loginName "lee" means the delete button appears
                // only on comments whose realName is "lee".
                String realName_loginName_sp = realName_sp.equals("") ? SharedPreferencesUtil.getString(mContext, "loginName") : realName_sp;

                //只有某条回复评论是当前登录的用户发布的，那么才在评论下面显示"从我的云评房删除"按钮
                if (bean.realName != null && bean.realName.equals(realName_loginName_sp))
                {
                    // Both cases are set here, so a recycled row never keeps the delete button
                    // from a previous comment by another user.
                    holder.textView_del.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.textView_del.setVisibility(View.GONE);
                }

                // Every state other than FAIL hides the resend button and re-enables the comment
                // button, so a recycled row never keeps controls from a failed comment.
                holder.imageView_sent_again.setVisibility(View.GONE);
                //发布评论按钮设置为可点
                holder.imageView_comment.setEnabled(true);
                holder.imageView_comment.setBackgroundResource(R.drawable.icon_comment_y); //更改图片
            }
        }
        else   //从AllCommentActivity调用AllCommentExpAdapter的布局，第一次强刷时，隐藏重新发送按钮
        {
            holder.imageView_sent_again.setVisibility(View.GONE);
        }


        // The avatar is loaded from the bean's photo value into the image view by xUtils
        // BitmapUtils.
        bitmapUtils.display(holder.avator, bean.photo);
        holder.name.setText(bean.realName);
        holder.textView_count.setVisibility(View.VISIBLE);
        // The counter shows the number of replies in appDiscussVos, written as a string.
        holder.textView_count.setText("" + bean.appDiscussVos.size());

        //算出tv_content文本内容手动换行后的实际高和普通文本高对比，来判断是否显示
        holder.content.setMaxLines(Integer.MAX_VALUE);
        holder.content.setText(bean.discuss);

        if (where.equals("AllCommentActivity"))
        {
            //审核中、审核未通过、审核通过
            if (bean.checkStatus.equals("UNTREATED"))  //审核中
            {
                // Same review labels as the details mode, but shown regardless of send state;
                // checkStatus must be non-null here too.
                holder.tv_check_state.setVisibility(View.VISIBLE);
                //设置"tv_check_state"的文本字体的颜色
                holder.tv_check_state.setText(Html.fromHtml("<font color=#adadad>(审核中)</font>"));
            }
            else if (bean.checkStatus.equals("NO"))  //未通过
            {
                holder.tv_check_state.setVisibility(View.VISIBLE);
                //设置"tv_check_state"的文本字体的颜色
                holder.tv_check_state.setText(Html.fromHtml("<font color=#adadad>(审核未通过)</font>"));
            }
            else //通过
            {
                holder.tv_check_state.setVisibility(View.GONE);
            }

            if (bean.appDiscussVos.size() == 0)
            {
                holder.myline.setVisibility(View.GONE);
            }
            else
            {
                holder.myline.setVisibility(View.VISIBLE);
            }

            // 获得实际长度
            final int longHeight = getLongHeight(holder.content, bean.discuss);
            // Folding is decided by comparing two measured heights: shortHeight is six default
            // lines, longHeight is the whole text wrapped at the computed width. Text that wraps
            // to eight lines measures taller than six, so the expand link shows; three lines does
            // not.
            if (shortHeight >= longHeight)
            {
                // 设置点击样式为不可见
                holder.ll_expand.setVisibility(View.GONE);
            }
            else
            {
                // 设置点击样式为可见
                holder.ll_expand.setVisibility(View.VISIBLE);
            }

            // The bean's fold flag is applied again on every bind, because the recycled TextView
            // may still carry another comment's max lines.
            if (bean.isShowMoreComment)
            {
                // 显示全部行数
                holder.content.setMaxLines(Integer.MAX_VALUE);
                holder.tv_expand.setText("收起");
                holder.tv_expand.setEnabled(false);
            }
            else
            {
                // 让content显示一定高度
                holder.content.setMaxLines(6);
                holder.tv_expand.setText("全文");
                holder.tv_expand.setEnabled(true);
            }
        }

        // 给LinearLayout设置点击事件
        final ExpandLinearlayoutClickListener expandListener = new ExpandLinearlayoutClickListener(groupPosition, holder.content,
                                                                                                   holder.tv_expand);
        // A new listener is bound on every bind, so it always carries the current group position
        // and this row's views.
        holder.ll_expand.setOnClickListener(expandListener);

        // 评论时间
        holder.createtime.setText(bean.timeLag);

        //判断当前留言是否有图片，没有就gridView隐藏
        if (bean.appCommentPics != null && bean.appCommentPics.length > 0)
        {
            // The grid shows appCommentPics, while a tap sends appCommentPicArtworks, a separate
            // array, together with the tapped index.
            holder.gridView.setVisibility(View.VISIBLE);
            holder.gridView.setAdapter(new ImageMyGridAdapter(bean.appCommentPics, mContext, "AllCommentAdapter"));

            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Code 12 carries its data in the Message's Bundle via setData, unlike code
                    // 10, which puts a Bundle in obj.
                    Message msg = handler.obtainMessage(12);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putStringArray("appCommentPicArtworks", bean.appCommentPicArtworks);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            });
        }
        else
        {
            holder.gridView.setVisibility(View.GONE);
        }


        // 监听ExpandableListView里面每一个留言里面嵌套的评论哦
        replyadapter = new ReplyAdapter(mContext, bean.appDiscussVos, R.layout.reply_item, handler, where, groupPosition, holder.rootView);
        // The reply adapter was already built from this same list; this check only guards the
        // "view all" toggle.
        if (bean.appDiscussVos != null)
        {
            int holderReplyCount_size = bean.appDiscussVos.size();
            if (where.equals("AllCommentActivity"))
            {
                // Up to three replies need no toggle. With five replies the link reads "查看全部5条评论"
                // and the reply adapter starts folded, unless isShowMoreReply is set, in which
                // case it starts expanded.
                if (holderReplyCount_size <= 3)
                {
                    holder.ll_reply.setVisibility(View.GONE);
                }
                else
                {
                    holder.ll_reply.setVisibility(View.VISIBLE);

                    // 给ll_reply设置点击事件
                    ExpandLinearlayoutClickListener replyExpandListener = new ExpandLinearlayoutClickListener(groupPosition, holder.tv_reply, holderReplyCount_size,
                                                                                                              holder.myListView);
                    // The listener gets the reply count and this row's MyListView so it can
                    // rebuild the link text and refold the reply adapter on its own.
                    holder.ll_reply.setOnClickListener(replyExpandListener);

                    if (bean.isShowMoreReply)
                    {
                        holder.tv_reply.setText("收起");
                        holder.tv_reply.setEnabled(false);
                        replyadapter.setShowMoreState(true);
                    }
                    else
                    {
                        holder.tv_reply.setText("查看全部" + holderReplyCount_size + "条评论");
                        holder.tv_reply.setEnabled(true);
                        replyadapter.setShowMoreState(false);
                    }
                }
            }
        }
        // 设置嵌套的MyListView的adapter回复评论UI
        holder.myListView.setAdapter(replyadapter);


        //调用发布评论接口部分
        TextviewClickListener textviewClickListener = new TextviewClickListener(groupPosition, holder.rootView, holder.imageView_sent_again);
        // One listener serves all four views and chooses the action by the clicked view's id.
        holder.imageView_comment.setOnClickListener(textviewClickListener); //发布评论按钮
        holder.content.setOnClickListener(textviewClickListener); //点击展开图片九宫格
        holder.textView_del.setOnClickListener(textviewClickListener);  //从我的雅房中删除按钮
        holder.imageView_sent_again.setOnClickListener(textviewClickListener);  //重新发送评论按钮

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Child rows are not selectable; taps are handled by the listeners on the views inside the
        // card.
        return false;
    }

    /**
     * 获得填充评论内容一行的textView的显示宽度，（在adapter中只需算一次，所以将方法体抽出）
     *
     * @return
     */
    private int getWidth()
    {
        // Inflates an off-screen copy of the row only to read its layout params; both content and
        // avator must sit in RelativeLayouts for these casts to work.
        View view = View.inflate(mContext, R.layout.comment_list_item, null);
        TextView tv = (TextView) view.findViewById(R.id.content);
        CircleImageView avatarImg = (CircleImageView) view.findViewById(R.id.avator);
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) avatarImg.getLayoutParams();
        RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
        // Text width is the screen width minus the content view's margins and padding and the
        // avatar width; for example 1080 - (30 + 30 + 0 + 0) - 120 = 900 px. The avatar width must
        // be a fixed size, or the negative layout constants would be subtracted.
        int padding = llParams.leftMargin + llParams.rightMargin + tv.getPaddingLeft() + tv.getPaddingRight();
        return ScreenUtil.getScreenWidth(mContext) - padding - imgParams.width;
    }

    /**
     * 获取'评论details'的正常行数（单行/双行/三行/四行/五行/六行）的高度
     *
     * @return
     */
    private int getShortHeight()
    {
        // Measures a default-styled TextView forced to six lines with no size limit, which gives
        // the height limit used for folding.
        TextView tv = new TextView(mContext);
        tv.setLines(6);
        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return tv.getMeasuredHeight();
    }

    /**
     * 获取填充评论内容一行的textView的实际高度
     *
     * @param tv
     * @param context
     * @return
     */
    private int getLongHeight(TextView tv, String context)
    {
        // The passed view is replaced by a fresh default-styled TextView, so the measured height
        // uses default text settings, not the row's own.
        tv = new TextView(mContext);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setText(context);
        // The width is forced to exactly the column width so the text wraps as it would on screen;
        // the height is left unspecified so the full wrapped height is returned.
        tv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return tv.getMeasuredHeight();
    }


    /**
     * 说明:展开View的点击事件监听器
     */
    public class ExpandLinearlayoutClickListener implements android.view.View.OnClickListener
    {
        public  MyListView listView;

        public  int        currentPos;

        public  TextView   expandTv;

        public  TextView   content;

        public  int        replyCount;

        /**
         * Used for the text fold; only content and expandTv are set, so this instance serves only
         * the ll_expand case.
         */
        public ExpandLinearlayoutClickListener(int currentPos, TextView content, TextView expandTv)
        {
            this.currentPos = currentPos;
            this.content = content;
            this.expandTv = expandTv;
        }

        /**
         * Used for the replies toggle; listView and replyCount are set, content is not, so this
         * instance serves only the ll_reply case.
         */
        public ExpandLinearlayoutClickListener(int currentPos, TextView expandTv, int replyCount, MyListView listView)
        {
            this.currentPos = currentPos;
            this.expandTv = expandTv;
            this.replyCount = replyCount;
            this.listView = listView;
        }

        @Override
        public void onClick(View view)
        {
            // The bean is looked up again by position at click time, so the list must not be
            // reordered between binding and clicking.
            Rows bean = mList.get(currentPos);
            switch (view.getId())
            {
            // 全文
                case R.id.ll_expand:
                    if (bean.isShowMoreComment)
                    {
                        // 收起
                        content.setMaxLines(6);
                        // Each click flips the bean flag as well as the views, so the next bind of
                        // this row shows the same fold.
                        expandTv.setText("全文");
                        expandTv.setEnabled(true);
                        bean.isShowMoreComment = false;
                    }
                    else
                    {
                        // 展开
                        content.setMaxLines(Integer.MAX_VALUE);
                        expandTv.setText("收起");
                        expandTv.setEnabled(false);
                        bean.isShowMoreComment = true;
                    }
                    break;

                    // 查看更多条回复评论
                case R.id.ll_reply:
			    	// The nested list's adapter is the ReplyAdapter set in getChildView; the cast
			    	// fails if another adapter is set.
			    	ReplyAdapter replyAdapter = (ReplyAdapter) listView.getAdapter();
                    if (bean.isShowMoreReply)
                    {
                        // 收起
                        expandTv.setText("查看全部" + replyCount + "条评论");
                        expandTv.setEnabled(true);
                        replyAdapter.setShowMoreState(false);
                        bean.isShowMoreReply = false;
                    }
                    else
                    {
                        // 展开
                        expandTv.setText("收起");
                        expandTv.setEnabled(false);
                        replyAdapter.setShowMoreState(true);
                        bean.isShowMoreReply = true;
                    }
                    // Only the nested reply list is redrawn; the outer adapter is not notified.
                    replyAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    // 在第groupPosition个留言下追加一条回复评论
    public int getReplyComment(AppDiscussVos reply, int groupPosition)
    {
        // Appends the reply at the end and forces the replies open so it is visible. With four
        // replies the new one lands at index 4, and 4 is returned. The caller must notify the
        // adapter.
        Rows groupItem = mList.get(groupPosition);

        // 在第groupPosition个留言的回复展开listview中，要让展开的回复增加一条
        groupItem.isShowMoreReply = true;
        List<AppDiscussVos> mAppDiscussVos = groupItem.appDiscussVos;
        mAppDiscussVos.add(mAppDiscussVos.size(), reply);

        return mAppDiscussVos.size() - 1; // 最后一条回复评论的位置通知给适配器
    }

    // 更新回复评论的发送状态
    public void updateReplyComment(int childPos, ReplyAdapter.ReplyState state, int groupPos)
    {
        // Both positions must be valid indices, or List.get throws; nothing is redrawn until the
        // caller notifies.
        mList.get(groupPos).appDiscussVos.get(childPos).state = state;
    }

    /**
     * 更新留言审核的状态（是否通过）
     * @param childPos
     * @param checkState
     * @param groupPos
     */
    public void updateReplyCheckState(int childPos, String checkState, int groupPos)
    {
        mList.get(groupPos).appDiscussVos.get(childPos).checkStatus = checkState;
    }

    // 更新留言的发送状态
    public void updateCommentState(ReplyAdapter.ReplyState state, int groupPos)
    {
        // Sets the send state that getChildView reads in details mode to choose between the review
        // label, the delete button and the resend button.
        mList.get(groupPos).state = state;
    }

    /*
       每个留言Item里面对应的TextView点击事件的时候Listener监听器
     */
    private final class TextviewClickListener implements android.view.View.OnClickListener
    {
        private View commentView;
        private int  commentPos;

        public TextviewClickListener(int position, View commentView, ImageView imageView_sent_again)
        {
            this.commentPos = position;
            this.commentView = commentView;
            // Side effect on the outer adapter: each new listener replaces the shared
            // imageView_sent_again reference.
            AllCommentExpAdapter.this.imageView_sent_again = imageView_sent_again;
        }

        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
            // 发布留言按钮
                case R.id.imageView_comment:
                    Message msg = new Message();
                    // Code 10 puts the Bundle in msg.obj rather than in setData, so the receiver
                    // must read obj to get the row height and the comment position.
                    msg.what = 10;
                    Bundle bundle = new Bundle();
                    // The height of the row's root view at click time, 0 if it has not been laid
                    // out.
                    bundle.putInt("commentViewHeight", commentView.getHeight());
                    bundle.putInt("commentPos", commentPos);
                    msg.obj = bundle;
                    handler.sendMessage(msg);
                    break;
                // 查看图片九宫格
                case R.id.content:
                    // Codes 11, 13 and 14 carry only the group position, boxed as an Integer in
                    // obj.
                    Message msg2 = handler.obtainMessage(11, commentPos);
                    handler.sendMessage(msg2);
                    break;

                    // "重新发送评论"按钮
                case R.id.imageView_sent_again:
                    Message msg4 = handler.obtainMessage(13, commentPos);
                    handler.sendMessage(msg4);
                    break;

                    // "从我的云评房删除"评论按钮
                case R.id.textView_del:
                    Message msg5 = handler.obtainMessage(14, commentPos);
                    handler.sendMessage(msg5);
                    break;
            }
        }
    }

    /**
     * Stored as the row's tag so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder
    {
        public View         rootView;  //留言item的rootView
        public TextView     textView_count;  //留言总数
        public ImageView    avator;  // 头像
        public TextView     name;    //  姓名
        public TextView     tv_check_state;  //留言审核状态
        public TextView     createtime;  //  创建时间
        public TextView     content;  //  评论的内容
        public LinearLayout ll_expand;  //  全文
        public TextView     tv_expand;  //  全文的文字
        public MyGridView   gridView;   //  评论里面添加的评论图片
        public MyListView   myListView;  //  回复的listview
        public LinearLayout ll_reply;   //  查看全部XX条评论
        public TextView     tv_reply;   //  查看全部XX条评论文字
        /**
         * Divider under the comment, hidden when it has no replies.
         */
        public View         myline;
        public ImageView    imageView_comment;  //调用发布留言接口按钮
        public TextView     textView_del;  //从我的云评房中删除该留言
        public ImageView    imageView_sent_again;          //重新发送评论
    }
}

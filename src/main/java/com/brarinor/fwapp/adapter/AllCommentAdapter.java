/*
 * Binds a list of comment rows, each with its own nested list of replies, to a row layout that
 * shows the avatar, name, time, text, a picture grid, a reply list and action buttons. The
 * constructor measures two heights and a text width once. getView then uses them to decide whether
 * a comment needs a 全文 toggle. The `where` string picks one of two binding modes. Clicks are not
 * handled here: they become Handler messages that carry the comment position. The update methods
 * change the shared row objects, and the next bind shows the change.
 */
package com.brarinor.fwapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.AllComment_Info;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.CircleImageView;
import com.brarinor.fwapp.view.MyGridView;
import com.brarinor.fwapp.view.MyListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 全部评论
 *
 */
@SuppressLint("NewApi")
public class AllCommentAdapter extends BaseAdapter {
    private Context mContext;
    private Handler handler;
    private LayoutInflater mInflater;
    /**
     * Rows shared with the click listeners, which look up mList.get(position) at click time, so a
     * position must still be valid when a row is clicked.
     */
    private List<AllComment_Info.Rows> mList;
    private BitmapUtils bitmapUtils;
    private int width;//评论内容需要显示的宽度
    private int shortHeight;//评论内容6行的高度

    public ImageView imageView_sent_again;//我的评论重新发送按钮

    public int replyCount;//回复的数量
    public int currentPos;//当前列表的位置

    public TextView expandTv;//回复全文
    public TextView content;//内容

    /**
     * Only "CommentDetailsActivity" and "AllCommentActivity" are compared in getView; any other
     * value skips both mode-specific blocks.
     */
    public String where = "";

    /**
     * The context, inflater, list and BitmapUtils must be assigned before getShortHeight and
     * getWidth run, because both build views from mContext.
     */
    public AllCommentAdapter(Context context, List<AllComment_Info.Rows> list, Handler handler, String where) {
        LogUtils.e("AllCommentAdapter 创建");
        bitmapUtils = null;
        if (mContext == null) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = context;
            mList = list;
            bitmapUtils = new BitmapUtils(this.mContext);
        }

        this.handler = handler;
        this.where = where;
        shortHeight = getShortHeight();
        width = getWidth();
    }

    /**
     * Inflates a throwaway copy of the row layout to read the content view's padding and margins
     * and the avatar's width, then subtracts them from the screen width. Example: screen 1080,
     * padding and margins adding to 40, avatar width 120, giving a text width of 920.
     */
    private int getWidth() {
        View rootView = View.inflate(mContext, R.layout.comment_list_item, null);
        TextView dateTv = (TextView) rootView.findViewById(R.id.content);
        CircleImageView circleImageView = (CircleImageView) rootView.findViewById(R.id.avator);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) circleImageView.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) dateTv.getLayoutParams();

        int padding = dateTv.getPaddingLeft() + dateTv.getPaddingRight() + layoutParams1.leftMargin + layoutParams1.rightMargin;
        return ScreenUtil.getScreenWidth(mContext) - padding - layoutParams.width;
    }

    /**
     * 获取默认的6行的高度
     */
    private int getShortHeight() {
        // Measures an empty TextView forced to six lines with no size limits, so the result is the
        // pixel height of six lines in the default text style.
        TextView textView = new TextView(mContext);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.setLines(6);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

    /**
     * 获取内容全部显示时的高度
     */
    private int getLongHeight(TextView contentView, String content) {
        // Lays the full text out at exactly the width found by getWidth with unlimited height, so
        // the result is the height the comment needs when fully expanded.
        TextView textView = new TextView(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setText(content);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }


    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public AllComment_Info.Rows getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row views are recycled, so every visibility, text and listener is set again on each bind; a
     * branch that skipped a view would leave the previous row's state on it.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.comment_list_item, null);
            holder.rootView = view.findViewById(R.id.rootView);
            holder.textView_count = (TextView) view.findViewById(R.id.textView_count);
            holder.avator = (ImageView) view.findViewById(R.id.avator);
            holder.name = (TextView) view.findViewById(R.id.name);
            // 审核状态
            holder.tv_check_state = (TextView) view.findViewById(R.id.tv_check_state);
            holder.createtime = (TextView) view.findViewById(R.id.createtime);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.ll_expand = (LinearLayout) view.findViewById(R.id.ll_expand);
            holder.tv_expand = (TextView) view.findViewById(R.id.tv_expand);
            holder.gridView = (MyGridView) view.findViewById(R.id.mygridView);
            holder.myListView = (MyListView) view.findViewById(R.id.myListView);
            //回复的部分
            //查看全部操作
            holder.ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);
            //查看全部内容
            holder.tv_reply = (TextView) view.findViewById(R.id.tv_reply);

            holder.myline = view.findViewById(R.id.myline);
            holder.imageView_comment = (ImageView) view.findViewById(R.id.imageView_comment);
            holder.textView_del = (TextView) view.findViewById(R.id.textView_del);
            holder.imageView_sent_again = (ImageView) view.findViewById(R.id.imageView_sent_again);

            // Each recycled row view keeps its own reply and image adapters, which are created
            // once here and refilled with new data on every bind.
            holder.replyAdapter = new ReplyAdapter(mContext, R.layout.reply_item, handler);
            holder.imageMyGridAdapter = new ImageMyGridAdapter(mContext, "AllCommentAdapter");

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //获取当前的内容
        final AllComment_Info.Rows bean = getItem(position);

        //评论详情页面才做如下处理
        if (where.equals("CommentDetailsActivity")) {

            // In this mode the divider above the replies shows only when the comment has at least
            // one reply; appDiscussVos must not be null here.
            if (bean.appDiscussVos.size() == 0) {
                holder.myline.setVisibility(View.GONE);
            } else {
                holder.myline.setVisibility(View.VISIBLE);
            }


            //评论成功
            if (bean.state == ReplyAdapter.ReplyState.REPLY_STATE_SUCCESS) {
                //未审核
                if (bean.checkStatus.equals("UNTREATED")) {
                    // The review label is set from checkStatus only once the comment has been
                    // sent; checkStatus must not be null for the equals calls.
                    holder.tv_check_state.setVisibility(View.VISIBLE);
                    holder.tv_check_state.setText(Html.fromHtml("<font color=#adadad>(审核中)</font>"));
                } else if (bean.checkStatus.equals("NO")) {//不合格
                    holder.tv_check_state.setVisibility(View.VISIBLE);
                    holder.tv_check_state.setText(Html.fromHtml("<font color=#adadad>(审核未通过)</font>"));
                } else {//其他状态不显示
                    holder.tv_check_state.setVisibility(View.GONE);
                }
            }

            //评论正在请求
            if (bean.state == ReplyAdapter.ReplyState.REPLY_STATE_REQUEST) {
                holder.tv_check_state.setVisibility(View.GONE);
            }

            //评论失败
            if (bean.state == ReplyAdapter.ReplyState.REPLY_STATE_FAIL) {
                // A failed comment hides the review label and delete button, shows the resend
                // button, and disables the reply icon, swapping it to the icon_comment drawable.
                holder.tv_check_state.setVisibility(View.GONE);
                holder.textView_del.setVisibility(View.GONE);
                holder.imageView_sent_again.setVisibility(View.VISIBLE);
                holder.imageView_comment.setEnabled(false);
                holder.imageView_comment.setBackground(mContext.getResources().getDrawable(R.drawable.icon_comment));
            } else {

                //取出真实名字
                String realName = SharedPreferencesUtil.getString(mContext, "realName");
                // ========判段真实姓名是否为空==========
                if (realName.equals("")) {
                    // When no real name is stored, the login name is used instead for the
                    // ownership check below.
                    realName = SharedPreferencesUtil.getString(mContext, "loginName");
                }


                //是自己的名字才显示删除按钮
                if (bean.realName != null && bean.realName.equals(realName)) {
                    // The delete button shows only for comments whose realName matches the current
                    // user's name, so a null name never shows it.
                    holder.textView_del.setVisibility(View.VISIBLE);
                } else {
                    holder.textView_del.setVisibility(View.GONE);
                }
                holder.imageView_sent_again.setVisibility(View.GONE);
                holder.imageView_comment.setEnabled(true);
                holder.imageView_comment.setBackground(mContext.getResources().getDrawable(R.drawable.icon_comment_y));
            }
        } else {
            holder.imageView_sent_again.setVisibility(View.GONE);
        }
        // Below this point, rows in either mode are filled the same way; the text starts unlimited
        // and the AllCommentActivity block may cut it to six lines.
        bitmapUtils.display(holder.avator, bean.photo);
        holder.name.setText(bean.realName);
        holder.textView_count.setVisibility(View.VISIBLE);
        holder.textView_count.setText("" + bean.appDiscussVos.size());
        holder.content.setMaxLines(Integer.MAX_VALUE);
        holder.content.setText(bean.discuss);

        // Overview mode: the review label comes from checkStatus alone, with no regard to the send
        // state.
        if (where.equals("AllCommentActivity")) {
            if (bean.checkStatus.equals("UNTREATED")) {
                holder.tv_check_state.setVisibility(View.VISIBLE);
                holder.tv_check_state.setText(Html.fromHtml("<font color=#adadad>(审核中)</font>"));
            } else if (bean.checkStatus.equals("NO")) {//不合格
                holder.tv_check_state.setVisibility(View.VISIBLE);
                holder.tv_check_state.setText(Html.fromHtml("<font color=#adadad>(审核未通过)</font>"));
            } else {//其他状态不显示
                holder.tv_check_state.setVisibility(View.GONE);
            }

            //如果回复内容为空，就隐藏分割线
            if (bean.appDiscussVos.size() == 0) {
                holder.myline.setVisibility(View.GONE);
            } else {
                holder.myline.setVisibility(View.VISIBLE);
            }


            // The fold toggle is shown only when the full text is taller than six lines. Example:
            // short 120, long 150 shows 全文; long 100 hides it.
            int longHeight = getLongHeight(holder.content, bean.discuss);

            if (shortHeight >= longHeight) {
                holder.ll_expand.setVisibility(View.GONE);
            } else {
                holder.ll_expand.setVisibility(View.VISIBLE);
            }

            // The per-row flag survives recycling, so a comment the user expanded stays expanded
            // when scrolled back into view.
            if (bean.isShowMoreComment) {
                holder.content.setMaxLines(Integer.MAX_VALUE);
                holder.tv_expand.setText("收起");
                holder.tv_expand.setEnabled(false);
            } else {
                holder.content.setMaxLines(6);
                holder.tv_expand.setText("全文");
                holder.tv_expand.setEnabled(true);
            }
        }
        //扩展ll

        ExpandLinearlayoutClickListener clickListener = new ExpandLinearlayoutClickListener(position, holder.content, holder.tv_expand);
        // A new listener is attached on every bind so it carries the current position and this
        // row's text views.
        holder.ll_expand.setOnClickListener(clickListener);


        holder.createtime.setText(bean.timeLag);

        // Picture grid is shown only for a non-empty thumbnail array; a null or empty array hides
        // it.
        if (bean.appCommentPics != null && bean.appCommentPics.length > 0) {
            holder.gridView.setVisibility(View.VISIBLE);
            holder.imageMyGridAdapter.setData(bean.appCommentPics);
            // The grid gets its adapter on the first bind of this row view; later binds reuse it
            // and only notify it of the new data.
            if (holder.gridView.getAdapter() != null) {
                LogUtils.e("go111111111111111111");
                holder.imageMyGridAdapter.notifyDataSetChanged();
            } else {
                LogUtils.e("go2222222222222222222");
                holder.gridView.setAdapter(holder.imageMyGridAdapter);
            }

            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                    // Sends message 12 with the tapped picture's index and this comment's
                    // full-size picture array. The bean is captured when the row is bound, so the
                    // listener sends that comment's pictures.
                    Message message = handler.obtainMessage(12);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position2);
                    bundle.putStringArray("appCommentPicArtworks", bean.appCommentPicArtworks);
                    message.setData(bundle);

                    handler.sendMessage(message);
                }
            });
        } else {
            holder.gridView.setVisibility(View.GONE);
        }


        //获取回复的相关的内容
        holder.replyAdapter.setData(bean.appDiscussVos, where, position, holder.rootView);
        //对ll_reply的可见以及其中的内容设置监听器
        if (bean.appDiscussVos != null) {
            // Overview mode folds long reply lists. Up to three replies show no toggle; with more,
            // the toggle reads 查看全部 plus the count plus 条评论. For 5 replies that is 查看全部5条评论.
            int count = bean.appDiscussVos.size();
            if (where.equals("AllCommentActivity")) {

                //如果回复内容不超过3条，ll_reply不可见
                if (count <= 3) {
                    holder.ll_reply.setVisibility(View.GONE);
                } else {
                    holder.ll_reply.setVisibility(View.VISIBLE);
                    // This listener's onClick also flips isShowMoreReply, so the label and the
                    // reply adapter's state stay in step across rebinds.
                    ExpandLinearlayoutClickListener expandLinearlayoutClickListener = new ExpandLinearlayoutClickListener(position, holder.tv_reply, count, holder.myListView);
                    holder.ll_reply.setOnClickListener(expandLinearlayoutClickListener);
                    if (bean.isShowMoreReply) {
                        holder.tv_reply.setText("收起");
                        holder.tv_reply.setEnabled(false);
                        holder.replyAdapter.setShowMoreState(true);
                    } else {
                        String replyDesc = "查看全部";
                        holder.tv_reply.setText(replyDesc + count + "条评论");
                        holder.tv_reply.setEnabled(true);
                        holder.replyAdapter.setShowMoreState(false);
                    }
                }
            }
        }

        // The reply adapter is reattached on each bind, after setData and setShowMoreState, so the
        // list draws the current row's replies.
        holder.myListView.setAdapter(holder.replyAdapter);

        //评论点击事件
        TextviewClickListener textviewClickListener = new TextviewClickListener(position, holder.rootView,holder.imageView_sent_again);
        // A single listener serves all four clickable views in the row and tells them apart by
        // view id.
        holder.imageView_comment.setOnClickListener(textviewClickListener);
        holder.content.setOnClickListener(textviewClickListener);
        holder.textView_del.setOnClickListener(textviewClickListener);
        holder.imageView_sent_again.setOnClickListener(textviewClickListener);

        return view;
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById; also holds the row's
     * own picture-grid and reply adapters.
     */
    private static class ViewHolder {
        public View rootView;
        public ImageView avator;
        public TextView textView_count;
        public TextView name;
        public TextView tv_check_state; //提交的评论的审核状态
        public TextView createtime;
        public TextView content;
        public MyGridView gridView;
        public LinearLayout ll_expand;
        public TextView tv_expand;//回复全文

        public ImageMyGridAdapter imageMyGridAdapter;
        public MyListView myListView;
        public ReplyAdapter replyAdapter;

        public LinearLayout ll_reply;
        public TextView tv_reply;
        public View myline;

        public ImageView imageView_comment;//评论图片
        public TextView textView_del;
        public ImageView imageView_sent_again;

    }


    /**
     * 回复评论
     */
    public int getReplyComment(AllComment_Info.AppDiscussVos replyBean, int currentPos) {
        // Appends the reply to the end of the comment's reply list and marks the replies as
        // expanded. It returns the new reply's index: 4 existing replies give index 4. Nothing is
        // redrawn here, so the reply appears on the next bind.
        AllComment_Info.Rows currentBean = mList.get(currentPos);
        currentBean.isShowMoreReply = true;
        List<AllComment_Info.AppDiscussVos> appDiscussVos = currentBean.appDiscussVos;
        int size = appDiscussVos.size();
        appDiscussVos.add(size, replyBean);
        return appDiscussVos.size() - 1;
    }

    /**
     * 更新回复评论状态
     */
    public void updateReplyComment(int replyPosition, ReplyAdapter.ReplyState replyState, int commentPosition) {
        // Only the model changes; the reply's new send state shows when the rows are bound again.
        AllComment_Info.Rows currentBean = mList.get(commentPosition);
        List<AllComment_Info.AppDiscussVos> appDiscussVos = currentBean.appDiscussVos;
        AllComment_Info.AppDiscussVos replyBean = appDiscussVos.get(replyPosition);
        replyBean.state = replyState;
    }

    /**
     * 更新回复评论审核状态
     */
    public void updateReplyCheckState(int replyPosition, String checkState, int commentPosition) {
        // Sets the review status string on one reply; both positions must be in range or get
        // throws IndexOutOfBoundsException.
        AllComment_Info.Rows currentBean = mList.get(commentPosition);
        List<AllComment_Info.AppDiscussVos> appDiscussVos = currentBean.appDiscussVos;
        AllComment_Info.AppDiscussVos replyBean = appDiscussVos.get(replyPosition);
        replyBean.checkStatus = checkState;
    }

    /**
     * 更新评论状态
     */
    public void updateCommentState(ReplyAdapter.ReplyState replyState, int commentPosition) {
        // Stores the send state that CommentDetailsActivity mode reads to show the resend button
        // or the delete and review views.
        AllComment_Info.Rows currentBean = mList.get(commentPosition);
        currentBean.state = replyState;
    }


    /**
     * 扩展的Linearlayout
     */
    public class ExpandLinearlayoutClickListener implements View.OnClickListener {
        /**
         * One class backs two toggles. The first constructor fills content and expandTv for the
         * text fold; the second fills expandTv, replyCount and listView for the reply fold.
         * onClick picks the branch by the clicked view's id.
         */
        public int currentPos;
        public TextView expandTv;
        public TextView content;
        public int replyCount;
        public MyListView listView;

        public ExpandLinearlayoutClickListener(int currentPos, TextView content, TextView expandTv) {
            this.currentPos = currentPos;
            this.content = content;
            this.expandTv = expandTv;
        }

        public ExpandLinearlayoutClickListener(int currentPos, TextView expandTv, int replyCount, MyListView listView) {
            this.currentPos = currentPos;
            this.expandTv = expandTv;
            this.replyCount = replyCount;
            this.listView = listView;
        }

        @Override
        public void onClick(View v) {
            // The row is read from the list at click time, and the flag on it is what getView
            // checks later, so the toggle survives recycling.
            AllComment_Info.Rows bean = mList.get(currentPos);
            switch (v.getId()) {
                case R.id.ll_expand://展开评论内容
                    if (bean.isShowMoreComment) {
                        content.setMaxLines(6);
                        expandTv.setText("全文");
                        expandTv.setEnabled(true);
                        bean.isShowMoreComment = false;
                    } else {
                        content.setMaxLines(Integer.MAX_VALUE);
                        expandTv.setText("收起");
                        expandTv.setEnabled(false);
                        bean.isShowMoreComment = true;
                    }
                    break;
                case R.id.ll_reply://扩展回复布局中
                    // The reply list's current adapter is used, which getView set to this row's
                    // ReplyAdapter, and it is notified so the changed row count is redrawn.
                    ReplyAdapter adapter = (ReplyAdapter) listView.getAdapter();
                    if (bean.isShowMoreReply) {
                        String replyDesc = "查看全部";
                        expandTv.setText(replyDesc + replyCount + "条评论");
                        expandTv.setEnabled(true);
                        adapter.setShowMoreState(false);
                        bean.isShowMoreReply = false;
                    } else {
                        expandTv.setText("收起");
                        expandTv.setEnabled(false);
                        adapter.setShowMoreState(true);
                        bean.isShowMoreReply = true;
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Turns row clicks into Handler messages carrying the comment position, so the screen that
     * owns the handler does the work.
     */
    private final class TextviewClickListener implements View.OnClickListener {
        private int commentPos;
        private View commentView;

        public TextviewClickListener(int commentPos, View commentView,ImageView imageView_sent_again) {
            this.commentPos = commentPos;
            this.commentView = commentView;
            // Each new listener writes this row's resend button into the adapter-wide field, so
            // the field holds the button of the row bound most recently.
            AllCommentAdapter.this.imageView_sent_again = imageView_sent_again;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.content://回复
                    // Message 11 carries the comment position as obj, boxed to an Integer.
                    handler.sendMessage(handler.obtainMessage(11, commentPos));
                    break;
                case R.id.imageView_comment://回复
                    Message message = new Message();
                    message.what = 10;
                    Bundle bundle = new Bundle();
                    // The row's height is read at click time, and the position and height travel
                    // in a Bundle set as obj rather than through setData.
                    int commentViewHeight = commentView.getHeight();
                    bundle.putInt("commentViewHeight", commentViewHeight);
                    bundle.putInt("commentPos", commentPos);
                    message.obj = bundle;
                    handler.sendMessage(message);
                    break;
                case R.id.textView_del://删除
                    // Messages 14 and 13 send only the comment position as obj; the handler must
                    // look the row up by that index.
                    handler.sendMessage(handler.obtainMessage(14, commentPos));
                    break;
                case R.id.imageView_sent_again://重新提交评论
                    handler.sendMessage(handler.obtainMessage(13, commentPos));
                    break;

                default:
                    break;
            }
        }
    }
}

/*
 * Binds a list of reply records (AppDiscussVos) to rows that each show one HTML-styled line of
 * text and a status icon, and reports taps back to the host. getView picks the icon from the
 * record's ReplyState, appends a review suffix taken from checkStatus, then builds an HTML string
 * with escaped nicknames and parses it into the row's TextView. Tapping the status icon posts a
 * Bundle holding discussPos and commentPos to the Handler given at construction. Tapping the text
 * broadcasts an Intent carrying the reply's ids and its vertical position inside commentRootView.
 * setData and setShowMoreState change only fields, never calling notifyDataSetChanged, so the list
 * redraws only when the caller asks.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.AllComment_Info.AppDiscussVos;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复适配器
 */
public class ReplyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AppDiscussVos> list;
	/**
	 * Rebuilt for every row in getView, so between calls it only holds the text of the row bound
	 * last.
	 */
	private Spanned spannedText;
	private Context context;
	private int resourceId;
	private String where;
	private int commentPos;
	private View commentRootView;
	private Animation loadingAnimation;
	/**
	 * Reset to empty at the start of each getView and filled only for SUCCESS rows, so a label
	 * never carries over from a previous row.
	 */
	private String checkStateStr;
	private Handler handler;

	/**
	 * Consulted by getCount only when where is "AllCommentActivity"; elsewhere every reply is
	 * shown.
	 */
	private boolean isShowMore = false;

	/**
	 * Each constant carries the matching STATE_ value (0, 1 or 2) returned by getReplyState;
	 * getView compares the enum constants themselves, not these numbers.
	 */
	public static enum ReplyState {
		REPLY_STATE_REQUEST(STATE_REQUEST),
		REPLY_STATE_FAIL(STATE_FAIL),
		REPLY_STATE_SUCCESS(STATE_SUCCESS);
		private int state;

		private ReplyState(int state) {
			this.state = state;
		}

		public int getReplyState() {
			return state;
		}
	}

	/**
	 * Starts with an empty list and leaves where, commentPos and commentRootView unset, so setData
	 * must run before the list asks for a count, since getCount reads where.
	 */
	public ReplyAdapter(Context context, int resourceId, Handler handler) {
		LogUtils.e("ReplyAdapter 创建");
		list = new ArrayList<AppDiscussVos>();
		this.context = context;
		this.resourceId = resourceId;
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
	}

	/**
	 * Keeps the caller's list reference as is, so later changes to that list show up on the next
	 * redraw.
	 */
	public ReplyAdapter(Context context, List<AppDiscussVos> list, int resourceId, Handler handler, String where,
			int commentPos, View commentRootView) {
		this.list = list;
		this.context = context;
		this.resourceId = resourceId;
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.where = where;
		this.commentPos = commentPos;
		this.commentRootView = commentRootView;
		loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
	}

	public void setData(List<AppDiscussVos> data, String where, int commentPos, View commentRootView) {
		list = data;
		this.where = where;
		this.commentPos = commentPos;
		this.commentRootView = commentRootView;
	}

	public void setShowMoreState(boolean showMore) {
		isShowMore = showMore;
	}

	/**
	 * A null list gives 0. In "AllCommentActivity" with 5 replies, this returns 3 when collapsed
	 * and 5 when isShowMore is true; with 2 replies it returns 2 either way.
	 */
	public int getCount() {
		if(list == null) {
			return 0;
		}
		int count = 3;
		if(where.equals("AllCommentActivity")) {//收起时最多显示 3 条回复
			if(list.size() > 3) {
				count = isShowMore ? list.size() : 3;
			} else {
				count = list.size();
			}
		} else {
			count = list.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		checkStateStr = "";
		if(convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(resourceId, parent, false);
			vh.replycontent = (TextView) convertView.findViewById(R.id.replyContent);
			vh.iv_replystate = (ImageView) convertView.findViewById(R.id.imageView_reply_state);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		AppDiscussVos bean = list.get(position);
		//处理状态
		ReplyState replyState = bean.state;
		if (replyState != null) {
			// A pending send spins the loading image and disables the icon so it cannot be tapped
			// while the request runs.
			if (replyState == ReplyState.REPLY_STATE_REQUEST) {
				vh.iv_replystate.setImageResource(R.drawable.loading1);
				vh.iv_replystate.startAnimation(loadingAnimation);
				vh.iv_replystate.setEnabled(false);
				vh.iv_replystate.setVisibility(View.VISIBLE);
			} else if (replyState == ReplyState.REPLY_STATE_FAIL) {
				vh.iv_replystate.clearAnimation();
				vh.iv_replystate.setImageResource(R.drawable.img_plaint);
				vh.iv_replystate.setVisibility(View.VISIBLE);
				vh.iv_replystate.setEnabled(true);
			} else {
				vh.iv_replystate.clearAnimation();
				vh.iv_replystate.setEnabled(true);
				 String checkStatus1 = bean.checkStatus;
					if (checkStatus1!=null){
						if(checkStatus1.equals("YES")){
							checkStateStr="";
						}else if(checkStatus1.equals("NO")){
							checkStateStr="(未通过)";
						}else if(checkStatus1.equals("UNTREATED")){
							checkStateStr="(审核中)";
						}
					}else{
						checkStateStr="";
					}
				vh.iv_replystate.setVisibility(View.GONE);
			}
		}
		// A new listener is made on each bind so it holds this row's current position rather than
		// the one from a recycled view.
		vh.iv_replystate.setOnClickListener(new ImageViewClickListener(commentRootView, position, commentPos));
		String discussRealName = bean.discussRealName;//回复者昵称
		String byDiscussRealName = bean.byDiscussRealName;//被回复者昵称
		String discuss = bean.discuss;//回复内容
		// Nicknames are escaped but discuss is inserted raw, so markup inside it is rendered. An
		// empty byDiscussRealName gives "name:text", a non-empty one gives "name回复other:text", and
		// null skips names and the label entirely.
		if(byDiscussRealName != null) {
			if(byDiscussRealName.equals("")) {
				spannedText = Html.fromHtml("<font color=#ff9900>" + encodeName(discussRealName) + "</font>:" +
						discuss+"<font color=#adadad>"+checkStateStr+"</font>");
			} else {
				spannedText = Html.fromHtml(
						"<font color=#ff9900>" + encodeName(discussRealName) + "</font>" +
						"回复" +
						"<font color=#ff9900>" + encodeName(byDiscussRealName) + "</font>:" +
						discuss+"<font color=#adadad>"+checkStateStr+"</font>");
			}
		} else {
			spannedText = Html.fromHtml(discuss);
		}

		vh.replycontent.setText(spannedText);
		// Lets link spans produced by Html.fromHtml respond to taps inside the text.
		vh.replycontent.setMovementMethod(LinkMovementMethod.getInstance());
		vh.replycontent.setOnClickListener(new TextviewClickListener(commentRootView, commentPos, discussRealName,
				bean, position));

		return convertView;
	}

	/**
	 * A null name prints the literal word "null"; other names are HTML-escaped so characters like
	 * < or & show as text.
	 */
	private static String encodeName(String name) {
		return name == null ? "null" : TextUtils.htmlEncode(name);
	}

	/**
	 * ImageView 的点击事件
	 */
	private class ImageViewClickListener implements OnClickListener {

		private View commentRootView;
		private int discussPos;
		private int commentPos;

		public ImageViewClickListener(View commentRootView, int discussPos, int commentPos) {
			this.commentRootView = commentRootView;
			this.discussPos = discussPos;
			this.commentPos = commentPos;
		}

		@Override
		public void onClick(View v) {
			// Disabled until the next bind re-enables it, so repeated taps cannot post the same
			// message twice.
			v.setEnabled(false);
			Message msg = new Message();
			msg.what = 99;
			Bundle bundle = new Bundle();
			bundle.putInt("discussPos", discussPos);
			bundle.putInt("commentPos", commentPos);
			msg.obj = bundle;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 回复的 TextView 的点击事件,以广播发送回复所需信息
	 */
	private class TextviewClickListener implements OnClickListener {

		private View commentRootView;
		private int commentPos;
		private AppDiscussVos bean;
		private String replyNickName;
		private int position;

		public TextviewClickListener(View commentRootView, int commentPos, String replyNickName, AppDiscussVos bean, int position) {
			this.commentRootView = commentRootView;
			this.commentPos = commentPos;
			this.replyNickName = replyNickName;
			this.bean = bean;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Example: text top at y=600, root top at y=400 and root height 300 give offset 200,
			// so 300-200=100 is sent, the distance from the text's top to the root's bottom.
			int discussTextViewHeight = v.getHeight();
			int commentRootViewHeight = commentRootView.getHeight();
			int[] location1 = new int[2];
			v.getLocationInWindow(location1);
			int valueOne = location1[1];
			int[] location2 = new int[2];
			commentRootView.getLocationInWindow(location2);
			int valueTwo = location2[1];
			int offset = valueOne - valueTwo;
			Log.i("测试偏移", "one =" + valueOne + "two =" + valueTwo + "offset =" + offset);
			Intent intent = new Intent("Details_Comment_Action");
			intent.putExtra("offset", commentRootViewHeight - offset);
			intent.putExtra("commentPos", commentPos);
			intent.putExtra("discussViewHeight", discussTextViewHeight);
			intent.putExtra("commentViewHeight", commentRootViewHeight);
			// putExtra accepts only Serializable or Parcelable objects here, so AppDiscussVos must
			// be one of them.
			intent.putExtra("AppDiscussVos", bean);
			intent.putExtra("discussPos", position);
			intent.putExtra("commentId", ""+bean.commentId);
			intent.putExtra("action", "Comment_Action");//回复
			// The tapped reply's author becomes the person being replied to in the new reply.
			intent.putExtra("byDiscussUserId",""+bean.discussUserId);
			intent.putExtra("appDiscussId",bean.id+"");
			intent.putExtra("byDiscussRealName",bean.discussRealName);
			intent.putExtra("replyposition",position);

			context.sendBroadcast(intent);
			if (replyNickName != null && replyNickName.equals(SharedPreferencesUtil.getString(context, "realName"))){
				//点击自己的回复
			}
		}
	}

	private final class TextSpanClick extends ClickableSpan {
		private boolean status;

		public TextSpanClick(boolean status) {
			this.status=status;
		}

		/**
		 * 可点出的文本点击
		 * @param widget
		 */
		@Override
		public void onClick(View widget) {
		}

		/**
		 * 重写ClickableSpan的updateDrawState方法,去掉下划线
		 * @param ds
		 */
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}

	private class ViewHolder {
		public TextView replycontent;
		public ImageView iv_replystate;
	}

	/**
	 * Read by the ReplyState constructors, which copy them when the enum is first initialised.
	 */
	public static int STATE_REQUEST = 0;
	public static int STATE_FAIL = 1;
	public static int STATE_SUCCESS = 2;
}

/*
 * Serializable response bean for a paged comment list: Data holds a total and the rows. Each row
 * is one comment with its replies, two picture arrays and display-state fields (more-reply flag,
 * visible line count, a ReplyAdapter.ReplyState). Each reply carries a ReplyAdapter state of its
 * own, so the bean depends on that adapter class.
 */
package com.brarinor.fwapp.bean;

import com.brarinor.fwapp.adapter.ReplyAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllComment_Info implements Serializable {
	private static final long serialVersionUID = 1L;

	public int result;
	public String msg;
	public Data data;

	public class Data implements Serializable{
		private static final long serialVersionUID = 1L;
		public int total;
		/**
		 * Starts as an empty list, so a Data built by its constructor never has null rows.
		 */
		public List<Rows> rows =  new ArrayList<>();

	}

	public class  Rows implements  Serializable{
		private static final long serialVersionUID = 1L;
		public String id;
		public String objId;
		public String commentType;
		public String discuss;
		public String createDate;
		public String photo;
		public String checkStatus;
		public String loginName;
		public String realName;

		public boolean isShowMoreReply; //是否显示 查看更多回复
		public boolean isShowMoreComment;

			/**
			 * The reply list and both picture arrays start empty rather than null, so a comment
			 * with no replies or pictures has size or length 0.
			 */
			public List<AppDiscussVos> appDiscussVos = new ArrayList<>();
			public String[] appCommentPics = new String[0];
		public String[] appCommentPicArtworks  = new String[0];
		/**
		 * Has no default, so it stays null until set, unlike AppDiscussVos.state.
		 */
		public ReplyAdapter.ReplyState state;

		public String discussTotal;
		public String timeLag;
		public String userId;

		public int  visibleLines;


	}



	public class  AppDiscussVos  implements  Serializable{
		private static final long serialVersionUID = 1L;
		public int id;
		public int commentId;
		public String discuss;

		public String byDiscussUserId;
		public String byDiscussLoginName;
		public String byDiscussRealName;
		public String byDiscussPhoto;
		public String  checkStatus;
		public String discussRealName;
		public int discussUserId;
		public String discussPhoto;
		public String discussLoginName;
		/**
		 * A boxed Long that can be null, while Rows.createDate is a String; createDateStr holds a
		 * text form alongside it.
		 */
		public Long createDate;
		public String createDateStr;


		/**
		 * Each reply starts in REPLY_STATE_SUCCESS.
		 */
		public ReplyAdapter.ReplyState state = ReplyAdapter.ReplyState.REPLY_STATE_SUCCESS;
	}

}

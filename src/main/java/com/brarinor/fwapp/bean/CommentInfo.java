package com.brarinor.fwapp.bean;

import java.io.Serializable;

/**
 * Serializable record of one comment or reply, with the ids, content, status, user names, picture
 * fields and a storage type.
 */
public class CommentInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	public String commentId;//长度20 业务编号
	public String userEncrypt;//长度200 用户openID
	public String objId;//长度(20) 关联房源/资讯编号
	public String commentType;//长度(10):房源、资讯编号：get
	public String discuss;//长度(100):评论内容
	public String createDate;//创建时间
	public String photo;//长度(200) 图片
	public String checkStatus;//评论状态
	public String loginName;//登录名
	public String realName;//真实姓名
	public String listappCommentPic;//图片地址
	public String classfly;//1 -评论 2--添加回复；
	public int isSuccess;// 0 初状态
	public String storageType;
	/**
	 * A normal method, not an override of toString; it formats the info argument, not this. Pairs
	 * are joined with no separator and null fields print as "null", for example
	 * "commentId=5userEncrypt=null...".
	 */
	public String ToString(CommentInfo info){
		String obj="commentId="+info.commentId+"userEncrypt="+info.userEncrypt+"objId="+info.objId+"commentType="+info.commentType
				+"discuss="+info.discuss+"createDate="+info.createDate+"photo="+info.photo+"checkStatus="+info.checkStatus
				+"loginName="+info.loginName+"realName="+info.realName+"listappCommentPic="+info.listappCommentPic+"classfly="+info.classfly
				+"isSuccess=" + info.isSuccess+"storageType="+info.storageType;
		return obj;
	}
}

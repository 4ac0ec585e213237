package com.brarinor.fwapp.bean;

/**
 * Holds one chat message and its state: sender name, date, text, picture URL, title, a contentType
 * code, account and app ids, and flags for direction, sending and send success. getMsgType and
 * getSoundType return the booleans isComMeg and isComSound under different names. With the field
 * defaults, a new instance reads as a received text message that was already sent successfully.
 */
public class ChatMsgEntity {
    private static final String TAG = ChatMsgEntity.class.getSimpleName();

    private String name;

    private String date;

    private String text;
    private String picurl;
    private String title;
    private String mywxno;
    private String custwxno;
    private String userid;
    public String getApptype() {
        return apptype;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    //应用类型
    private String apptype;


    /**
     * Read and written through getMsgType/setMsgType, not an is-style accessor.
     */
    private boolean isComMeg = true;// 消息来自对方还是自己 true = 来自对方

    /**
     * Both unique ids start as empty strings, so their getters return a non-null value even before
     * they are set.
     */
    private String UniqueId = "";// 唯一id
    private String custUniqueId = "";// 接受者的唯一id
    public String getCustUniqueId() {
        return custUniqueId;
    }

    public void setCustUniqueId(String custUniqueId) {
        this.custUniqueId = custUniqueId;
    }
    private String inputdate = "";// 消息保存时间
    public String getInputdate() {
        return inputdate;
    }

    public void setInputdate(String inputdate) {
        this.inputdate = inputdate;
    }



    /**
     * Read and written through getSoundType/setSoundType.
     */
    private boolean isComSound = true;// 声音发来自对方还是自己 true = 来自对方

    /**
     * Kept as a String, so code testing it has to compare text, for example
     * "2".equals(getContentType()) for a picture.
     */
    private String contentType = "1";//内容类型1=文字 2=图片 3=标题。4=报表URL链接
    /**
     * Defaults to isSend false and isSuccSend true, so a message counts as delivered until
     * setSuccSend(false) is called.
     */
    private boolean isSend = false;// = true 发送中
    private boolean isSuccSend = true;// true = 发送成功
    private boolean isWebUrl = true;// true = 可以打开
    public ChatMsgEntity() {

    }

    /**
     * The fifth argument sets isComSound; every other field keeps its default, so new
     * ChatMsgEntity("A", "d", "hi", false, false) marks both the message and the sound as your
     * own.
     */
    public ChatMsgEntity(String name, String date,String text, boolean isComMsg,boolean item2) {
        super();
        this.name = name;
        this.date = date;
        this.text = text;
        this.isComMeg = isComMsg;
        this.isComSound =item2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getMsgType() {
        return isComMeg;
    }


    public void setMsgType(boolean isComMsg) {
        this.isComMeg = isComMsg;
    }

    public boolean getSoundType() {
        return isComSound;
    }


    public void setSoundType(boolean isComSound) {
        this.isComSound = isComSound;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getSend() {
        return isSend;
    }


    public void setSend(boolean isSend) {
        this.isSend = isSend;
    }

    public boolean getSuccSend() {
        return isSuccSend;
    }

    /**
     * Despite the parameter name, this sets isSuccSend, not isSend.
     */
    public void setSuccSend(boolean isSend) {
        this.isSuccSend = isSend;
    }

    public String getMywxno() {
        return mywxno;
    }


    public void setMywxno(String mywxno) {
        this.mywxno = mywxno;
    }
    public String getCustwxno() {
        return custwxno;
    }


    public void setCustwxno(String custwxno) {
        this.custwxno = custwxno;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUniqueId() {
        return UniqueId;
    }

    public void setUniqueId(String UniqueId) {
        this.UniqueId = UniqueId;
    }
}

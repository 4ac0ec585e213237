/*
 * Serializable holder for a radio detail reply with a total, a result code, a message and a list
 * of DataBean episodes. Each DataBean carries playback, share, time and thumbs fields through
 * ordinary accessors. Because both classes are Serializable, writing the outer object also writes
 * the list and every element in it.
 */
package com.brarinor.fwapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, Java derives one from the class structure. Adding or removing
 * a field here or in DataBean therefore makes previously serialized copies fail to read back.
 */
public class RadionDetailBean implements Serializable {

    /**
     * total is stored on its own, and nothing here keeps it equal to the size of data.
     */
    private int total;
    private int result;
    private String msg;
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * For serialization to succeed, the list passed in must be of a Serializable implementation
     * such as ArrayList, and its elements must be Serializable too. Otherwise writing throws
     * NotSerializableException.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static, so elements can be created without an enclosing RadionDetailBean, and serializing
     * one does not drag an outer instance along.
     */
    public static class DataBean implements Serializable {

        private String audioUrl;

        private String periodsZh;
        /**
         * pgmtime and pgmtimeStr are independent fields, and setting one never updates the other.
         */
        private long pgmtime;
        private int commentCount;
        private String shareTitle;
        private String sharedesc;
        private String playPicUrl;
        private String shareLongLink;
        private String shareLink;
        private String shareImgUrl;
        private String prn;
        private int id;
        private int periods;
        private String title;
        private String audioName;
        private String audioDuration;
        private int aid;
        /**
         * The int thumbs and the boolean isThumbs are unrelated fields that happen to share the
         * setThumbs name through overloading.
         */
        private int thumbs;
        private String pgmtimeStr;
        private boolean isThumbs;
        /**
         * Starts false. It is not transient, so a serialized copy keeps whatever playing state it
         * had when written.
         */
        private boolean isPlaying = false;
        private String radioName;
        private int count;

        public boolean isPlaying() {
            return this.isPlaying;
        }

        public void setPlaying(boolean playing) {
            this.isPlaying = playing;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPeriods() {
            return periods;
        }

        public void setPeriods(int periods) {
            this.periods = periods;
        }

        public String getPeriodsZh() {
            return periodsZh;
        }

        public void setPeriodsZh(String periodsZh) {
            this.periodsZh = periodsZh;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getPgmtime() {
            return pgmtime;
        }

        public void setPgmtime(long pgmtime) {
            this.pgmtime = pgmtime;
        }

        public String getPgmtimeStr() {
            return pgmtimeStr;
        }

        public void setPgmtimeStr(String pgmtimeStr) {
            this.pgmtimeStr = pgmtimeStr;
        }

        public String getPlayPicUrl() {
            return playPicUrl;
        }

        public void setPlayPicUrl(String playPicUrl) {
            this.playPicUrl = playPicUrl;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getSharedesc() {
            return sharedesc;
        }

        public void setSharedesc(String sharedesc) {
            this.sharedesc = sharedesc;
        }

        public String getShareLink() {
            return shareLink;
        }

        public void setShareLink(String shareLink) {
            this.shareLink = shareLink;
        }

        public String getShareLongLink() {
            return shareLongLink;
        }

        public void setShareLongLink(String shareLongLink) {
            this.shareLongLink = shareLongLink;
        }

        public String getShareImgUrl() {
            return shareImgUrl;
        }

        public void setShareImgUrl(String shareImgUrl) {
            this.shareImgUrl = shareImgUrl;
        }

        public String getPrn() {
            return prn;
        }

        public void setPrn(String prn) {
            this.prn = prn;
        }

        public String getAudioName() {
            return audioName;
        }

        public void setAudioName(String audioName) {
            this.audioName = audioName;
        }

        public String getAudioDuration() {
            return audioDuration;
        }

        public void setAudioDuration(String audioDuration) {
            this.audioDuration = audioDuration;
        }

        public int getAid() {
            return aid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        public int getThumbs() {
            return thumbs;
        }

        public void setThumbs(int thumbs) {
            this.thumbs = thumbs;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        /**
         * isIsThumbs/setIsThumbs and isThumbs/setThumbs(boolean) read and write the same field, so
         * either pair may be used.
         */
        public boolean isIsThumbs() {
            return isThumbs;
        }

        public void setIsThumbs(boolean isThumbs) {
            this.isThumbs = isThumbs;
        }

        public String getRadioName() {
            return radioName;
        }

        public void setRadioName(String radioName) {
            this.radioName = radioName;
        }

        public boolean isThumbs() {
            return isThumbs;
        }

        /**
         * Overload choice depends on the argument type. setThumbs(true) sets the boolean isThumbs,
         * while setThumbs(5) calls the int version and sets thumbs to 5.
         */
        public void setThumbs(boolean thumbs) {
            isThumbs = thumbs;
        }

        private boolean isNeedToLogClick;//时候需要上报点击

        public boolean isNeedToLogClick() {
            return isNeedToLogClick;
        }

        public void setNeedToLogClick(boolean needToLogClick) {
            isNeedToLogClick = needToLogClick;
        }

        /**
         * Kept as a String, so no size arithmetic happens here.
         */
        private String fileSize;

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }
    }

}

/*
 * Parcelable holder for one radio item's playback, display and sharing data. writeToParcel
 * flattens 18 fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. readFromParcel repeats that read sequence for an instance that
 * already exists. A parcel stores no field names, so these three sequences must match exactly, or
 * each later value lands in the wrong field.
 */
package com.brarinor.fwapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RadioStationBean implements Parcelable {
	private String periodsZH;
	private String title;
	private int radioId;
	private int radioListIndex;//列表显示的id
	private String playPicUrl;
	private String radioPath;
	private String radioFileName;
	/**
	 * Travels through the parcel as a single byte, 1 for true and 0 for false.
	 */
	private boolean isThumbs;
	private String shareTitle;
	private String shareDesc;
	private String shareLink;
	private String shareLongLink;
	private String shareImgUrl;
	private String radioName;
	private boolean isNeedToLogClick;//时候需要上报点击
	private String fileSize;
	/**
	 * Written last with writeLong and read last with readLong.
	 */
	private long radioTime;
	private int columnIndex;

	public String getPeriodsZH() {
		return periodsZH;
	}

	public void setPeriodsZH(String periodsZH) {
		this.periodsZH = periodsZH;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRadioListIndex() {
		return radioListIndex;
	}

	public void setRadioListIndex(int radioListIndex) {
		this.radioListIndex = radioListIndex;
	}

	public String getPlayPicUrl() {
		return playPicUrl;
	}

	public void setPlayPicUrl(String playPicUrl) {
		this.playPicUrl = playPicUrl;
	}

	public String getRadioPath() {
		return radioPath;
	}

	public void setRadioPath(String radioPath) {
		this.radioPath = radioPath;
	}

	public int getRadioId() {
		return radioId;
	}

	public void setRadioId(int radioId) {
		this.radioId = radioId;
	}

	public String getRadioFileName() {
		return radioFileName;
	}

	public void setRadioFileName(String radioFileName) {
		this.radioFileName = radioFileName;
	}

	public boolean isThumbs() {
		return isThumbs;
	}

	public void setThumbs(boolean thumbs) {
		isThumbs = thumbs;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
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

	public String getRadioName() {
		return radioName;
	}

	public void setRadioName(String radioName) {
		this.radioName = radioName;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public boolean isNeedToLogClick() {
		return isNeedToLogClick;
	}

	public void setNeedToLogClick(boolean needToLogClick) {
		isNeedToLogClick = needToLogClick;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public long getRadioTime() {
		return radioTime;
	}

	public void setRadioTime(long radioTime) {
		this.radioTime = radioTime;
	}

	/**
	 * Refills this instance from a parcel using the same 18 reads in the same order as the Parcel
	 * constructor. The parcel must be positioned at the start of a block written by writeToParcel.
	 * Otherwise ints, strings and bytes are read at the wrong offsets.
	 */
	public void readFromParcel(Parcel in) {
        this.radioId = in.readInt();
        this.radioFileName = in.readString();
        this.radioListIndex = in.readInt();
        this.playPicUrl = in.readString();
        this.radioPath = in.readString();
        this.periodsZH = in.readString();
        this.title = in.readString();
        // Any nonzero byte becomes true. For example, the 1 written for a true isThumbs reads back
        // as 1 != 0, which is true.
        this.isThumbs = in.readByte() != 0;
        this.shareTitle = in.readString();
        this.shareDesc = in.readString();
        this.shareLink = in.readString();
        this.shareLongLink = in.readString();
        this.shareImgUrl = in.readString();
		this.radioName = in.readString();
		this.columnIndex = in.readInt();
		this.isNeedToLogClick = in.readByte() != 0;
		this.fileSize = in.readString();
		this.radioTime = in.readLong();
    }

	/**
	 * Lists every field for logging. Its order differs from the parcel order and has no effect on
	 * it.
	 */
	@Override
	public String toString() {
		return "RadioStationBean{" +
				"radioId=" + radioId +
				", periodsZH='" + periodsZH + '\'' +
				", title='" + title + '\'' +
				", radioFileName='" + radioFileName + '\'' +
				", radioListIndex=" + radioListIndex +
				", playPicUrl='" + playPicUrl + '\'' +
				", radioPath='" + radioPath + '\'' +
				", isThumbs=" + isThumbs +
				", shareTitle='" + shareTitle + '\'' +
				", shareDesc='" + shareDesc + '\'' +
				", shareLink='" + shareLink + '\'' +
				", shareLongLink='" + shareLongLink + '\'' +
				", shareImgUrl='" + shareImgUrl + '\'' +
				", radioName='" + radioName + '\'' +
				", isNeedToLogClick=" + isNeedToLogClick +
				", fileSize='" + fileSize + '\'' +
				", radioTime=" + radioTime +
				", columnIndex=" + columnIndex +
				'}';
	}

	/**
	 * Returns 0 to report that none of the written values needs special handling, such as a file
	 * descriptor.
	 */
	@Override
    public int describeContents() {
        return 0;
    }

	/**
	 * Writes radioId, radioFileName, radioListIndex, the picture and path strings, periodsZH and
	 * title, then isThumbs as a byte, then the five share strings, radioName, columnIndex,
	 * isNeedToLogClick as a byte, fileSize and finally radioTime as a long. Adding or moving a
	 * field means changing this method, the Parcel constructor and readFromParcel together.
	 */
	@Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.radioId);
		dest.writeString(this.radioFileName);
		dest.writeInt(this.radioListIndex);
		dest.writeString(this.playPicUrl);
		dest.writeString(this.radioPath);
		dest.writeString(this.periodsZH);
		dest.writeString(this.title);
		// For example, isThumbs true becomes (byte) 1 and false becomes (byte) 0.
		dest.writeByte((byte) (this.isThumbs ? 1 : 0));
		dest.writeString(this.shareTitle);
		dest.writeString(this.shareDesc);
		dest.writeString(this.shareLink);
		dest.writeString(this.shareLongLink);
		dest.writeString(this.shareImgUrl);
		dest.writeString(this.radioName);
		dest.writeInt(this.columnIndex);
		dest.writeByte((byte) (this.isNeedToLogClick ? 1 : 0));
		dest.writeString(this.fileSize);
		dest.writeLong(this.radioTime);
	}

    /**
     * Used by CREATOR. It repeats readFromParcel's sequence inline instead of calling it, so both
     * copies must stay in step with writeToParcel.
     */
    protected RadioStationBean(Parcel in) {
        this.radioId = in.readInt();
        this.radioFileName = in.readString();
        this.radioListIndex = in.readInt();
        this.playPicUrl = in.readString();
        this.radioPath = in.readString();
        this.periodsZH = in.readString();
        this.title = in.readString();
        this.isThumbs = in.readByte() != 0;
        this.shareTitle = in.readString();
        this.shareDesc = in.readString();
        this.shareLink = in.readString();
        this.shareLongLink = in.readString();
        this.shareImgUrl = in.readString();
		this.radioName = in.readString();
		this.columnIndex = in.readInt();
		this.isNeedToLogClick = in.readByte() != 0;
		this.fileSize = in.readString();
		this.radioTime = in.readLong();
    }

    /**
     * Entry point the platform uses to rebuild instances. createFromParcel delegates to the
     * protected constructor, and newArray allocates an array of the given size whose slots are all
     * null.
     */
    public static final Parcelable.Creator<RadioStationBean> CREATOR = new Parcelable.Creator<RadioStationBean>() {
        @Override
        public RadioStationBean createFromParcel(Parcel source) {
            return new RadioStationBean(source);
        }

        @Override
        public RadioStationBean[] newArray(int size) {
            return new RadioStationBean[size];
        }
    };

	/**
	 * Leaves every String null, every number 0 and both flags false, so an instance made here is
	 * filled through the setters.
	 */
	public RadioStationBean() {
	}
}

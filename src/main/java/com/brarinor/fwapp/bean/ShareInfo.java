/*
 * Bundles a page's share text, links and image together with the page url; being Serializable lets
 * it travel as an Intent extra.
 */
package com.brarinor.fwapp.bean;

import java.io.Serializable;

/**
 * 分享信息 {shareTile, shareDesc, shareLink, shareLongLink, shareImgUrl, url, houseId}.
 * Also passed to WebViewActivity as the Intent extra "share".
 */
public class ShareInfo implements Serializable {

	/**
	 * shareTile keeps the key's spelling as listed above, so renaming the field would stop it
	 * being filled.
	 */
	private String shareTile;
	private String shareDesc;
	private String shareLink;
	private String shareLongLink;
	private String shareImgUrl;
	private String url;
	/** 楼盘id, 有则显示预约按钮 */
	private String houseId;

	public String getShareTile() {
		return shareTile;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public String getShareLink() {
		return shareLink;
	}

	public String getShareLongLink() {
		return shareLongLink;
	}

	public String getShareImgUrl() {
		return shareImgUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getHouseId() {
		return houseId;
	}
}

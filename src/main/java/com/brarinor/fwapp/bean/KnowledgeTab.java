/*
 * Read-only reply for a knowledge template: a team id and an icon for the page, then a list of
 * tabs. Each tab carries two looks, each an image URL with a colour string, and the caller picks
 * one pair by selection state.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * 购房知识模板 {data:{agentTeamId, iconUrl, list:[KnowledgeTabItem]}}
 */
public class KnowledgeTab {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		private long agentTeamId;
		private String iconUrl;
		private List<KnowledgeTabItem> list;

		public long getAgentTeamId() {
			return agentTeamId;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public List<KnowledgeTabItem> getList() {
			return list;
		}
	}

	/**
	 * 一个模板标签: orange is the selected look, grey the normal one.
	 */
	public static class KnowledgeTabItem {

		/**
		 * Ids here are longs, like agentTeamId above, so they must not be narrowed to int.
		 */
		private long id;
		private String name;
		private String orangeImageUrl;
		private String greyImageUrl;
		private String orangeColor;
		private String greyColor;

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getOrangeImageUrl() {
			return orangeImageUrl;
		}

		public String getGreyImageUrl() {
			return greyImageUrl;
		}

		public String getOrangeColor() {
			return orangeColor;
		}

		public String getGreyColor() {
			return greyColor;
		}
	}
}

/*
 * Read-only reply for a development's buildings. The outer object carries a page link and share
 * texts. Each building carries its sale, timing and floor facts plus its floor-plan pictures.
 * Among all these fields only sortIndex has a setter, so only it can change after parsing.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * 楼栋信息 {data:{url, share..., buildinglist:[{..., housePicList:[...]}]}}
 */
public class BuildingInfo {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		/** 楼栋页面地址 */
		private String url;
		private String shareTile;
		private String shareDesc;
		private String shareLink;
		private String shareLongLink;
		private String shareImgUrl;
		private List<BuildinglistBean> buildinglist;

		public String getUrl() {
			return url;
		}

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

		public List<BuildinglistBean> getBuildinglist() {
			return buildinglist;
		}

		/**
		 * 一栋楼. sortIndex is set by the app to the position in the server's list.
		 */
		public static class BuildinglistBean {

			/**
			 * buildId is the only numeric id here; houseId and the floor and unit figures below
			 * are all strings.
			 */
			private int buildId;
			private String houseId;
			private String buildingName;
			private String saleStatus;
			private String openTimeStr;
			private String deliverTimeStr;
			private String unit;
			private String floorTotall;
			private String houseNumber;
			private String floorType;
			private List<HousePicListBean> housePicList;
			/**
			 * Integer rather than int, so it is null by default; unboxing getSortIndex into an int
			 * before it is set throws NullPointerException.
			 */
			private Integer sortIndex;

			public int getBuildId() {
				return buildId;
			}

			public String getHouseId() {
				return houseId;
			}

			public String getBuildingName() {
				return buildingName;
			}

			public String getSaleStatus() {
				return saleStatus;
			}

			public String getOpenTimeStr() {
				return openTimeStr;
			}

			public String getDeliverTimeStr() {
				return deliverTimeStr;
			}

			public String getUnit() {
				return unit;
			}

			public String getFloorTotall() {
				return floorTotall;
			}

			public String getHouseNumber() {
				return houseNumber;
			}

			public String getFloorType() {
				return floorType;
			}

			public List<HousePicListBean> getHousePicList() {
				return housePicList;
			}

			public Integer getSortIndex() {
				return sortIndex;
			}

			/**
			 * Takes a primitive int, so once set the index cannot be cleared back to null through
			 * this method.
			 */
			public void setSortIndex(int sortIndex) {
				this.sortIndex = sortIndex;
			}

			/**
			 * 户型图. room, hall and toilet are counts as strings.
			 */
			public static class HousePicListBean {

				/**
				 * Every floor-plan value, area included, is a string; the counts must be parsed
				 * before any arithmetic.
				 */
				private String picId;
				private String picUrl;
				private String room;
				private String hall;
				private String toilet;
				private String builArea;
				private String picComment;

				public String getPicId() {
					return picId;
				}

				public String getPicUrl() {
					return picUrl;
				}

				public String getRoom() {
					return room;
				}

				public String getHall() {
					return hall;
				}

				public String getToilet() {
					return toilet;
				}

				public String getBuilArea() {
					return builArea;
				}

				public String getPicComment() {
					return picComment;
				}
			}
		}
	}
}

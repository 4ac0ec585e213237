package com.brarinor.fwapp.bean;

/**
 * T is the type used for appSalesUsersVos and houseUnitVos.
 */
public class HuXingDetailsBean<T> {
  public String houseId;
  public String houseName;
  public String practicalAreaMax;
  public String practicalAreaMin;
  public String builAreaMax;
  public String builAreaMin;
  public String room;
  public String picUrl;
  public String hall;
  public String toilet;
  public String address;
  public String describe;
  public String picComment;
  /**
   * 户型图Id
   */
  public String picId;
  public String ip;
  /**
   * 报名专属团队人数
   */
  public int registerCount;
  /**
   * Starts non-null, so its fields can be read without a check, though they may be null.
   */
  public  AppVRIcon appVRIcon = new AppVRIcon();
    /**
     * 0 means not saved and 1 means saved. An absent value reads as 0, that is, not saved.
     */
    public int isEnshrine;//是否已收藏 0否 1是

    public String shareDesc;//分享描述
    public  String shareImgUrl;//分享图片
    public  String shareLink ;//分享短链
    public  String shareLongLink;//分享长链
    public  String shareTile;//分享标题

    public String houseTypeDistribution;//房间分布

    /**
     * Only set for floor-plan pictures, so it is null otherwise. Check for null before taking its
     * length.
     */
    public String[] picUrls; //只有户型图  这个字段才会有值
             

  public class AppVRIcon{
    public String toType;
    public String high;/*高度*/
    public String iconUrl;
    public String toUrl; /*icon url 实际地址*/
    public String width;/*宽度*/
  }
  /**
   * Data(约房 button 显示界面) : appSalesUsersVos 是数组 未知 houseUnitVos 约看号源
   */

   public T appSalesUsersVos;
   public T houseUnitVos;

    public int preferentialId;
}

package com.brarinor.fwapp.bean;

import com.brarinor.fwapp.view.TXVideoLiveView.LiveRoom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播channel的实体类
 *
 */

public class LiveChannelInfo {
    /**
     * data and rows start non-null, so a list screen can read rows.size() before any response
     * arrives.
     */
    public Data data = new Data();
    public String result;
    public String msg;


    public class Data {
        public long timestamp;
        public int page;
        public int total;
        public boolean isAnchor;
        public List<Row> rows = new ArrayList<>();
    }

    /**
     * Row is Serializable and is a static nested class, so it holds no reference to the
     * enclosing LiveChannelInfo.
     */
    public static class Row implements Serializable{
        public String appuserId;//主播id
        public String camera;//房源视角 0 为横向 1 为竖向
        /**
         * A string code: 1 booked, 2 live, 3 popular replay, 4 featured.
         */
        public String playState;//1 已预约  2 直播中  3 热门回看  4 重磅精华
        public String describe;//简短描述
        public int id;//channelId。
        public int cityId;//城市Id
        public String likeNum;//点赞数量 (如果为热门观看还会有一个属性：previewNum 观看数量，如果为重磅精华则会有一个属性为时长，属性名为：duration 时长)
        public String pushUrl;//推送地址
        public String shareUrl;//分享地址
        public String title;//直播标题
        public String toUrl;
        public String toType;
        public String pullUrl;//拉流地址
        public String picUrl;//图片地址
        public String previewNum;
        public String playBeginTime;//直播开始时间
        /**
         * Time packed as digits in a long, for example 20190101120000. This is not epoch
         * milliseconds, so do not pass it to Date.
         */
        public long playBeginDate;//直播开始时间  yyyyMMddhhmmss
        public String screen;//直播间视角 0 为横向 1 为竖向
        public String replayUrl;//回看地址
        public String adPic;//广告图片
        public boolean hadLiked;//用户是否赞过当前直播视频
        public double adTempSed;//广告停留时间
        public double adCloseSed;//广告关闭时间
        /**
         * Each entry is one episode of a replay series. The list may be null.
         */
        public List<LiveRoom.ReplayItem> replayList;//精彩回看视频；回看视频以系列存储    总视频：总数    当前视频：每一集
        public boolean isAnchor;
    }

}

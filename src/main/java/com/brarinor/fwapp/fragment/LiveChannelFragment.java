/*
 * Shows a pull-to-refresh, paged list of live channel entries of one kind (video, image-text or
 * photo), chosen by an enum name passed in the fragment arguments. onCreate reads that name,
 * onCreateView injects the views, and initializeView builds the row adapter and click handling,
 * then starts the first load through goRefresh. fetch requests one page for the current kind,
 * patches the response text so it parses, fills the shared mList, advances page and timestamp, and
 * switches the empty-state and anchor-only controls. The host activity must implement
 * OnFragmentInteractionListener or onAttach throws. The host can push an updated row back through
 * updateItem.
 */
package com.brarinor.fwapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.CreateLiveStreamingActivity;
import com.brarinor.fwapp.activity.LiveChannelActivity;
import com.brarinor.fwapp.activity.LivePlayActivity;
import com.brarinor.fwapp.activity.LiveRoomActivity;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.adapter.CommonAdapter;
import com.brarinor.fwapp.bean.LiveChannelInfo;
import com.brarinor.fwapp.pager.ViewHolder;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.DialogUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.view.RefreshLayout;
import com.brarinor.fwapp.view.TXVideoLiveView.LiveRoom;
import com.brarinor.fwapp.view.TXVideoLiveView.TXVideoLivePlayer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 直播频道
 */
public class LiveChannelFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout refreshLayout;
    @ViewInject(R.id.refreshListView)
    private ListView refreshListView;
    @ViewInject(R.id.ll_video_live)
    private LinearLayout ll_video_live;//视频直播板块
    @ViewInject(R.id.bt_all_live)
    private Button bt_all_live;//全部直播
    @ViewInject(R.id.bt_my_live)
    private Button bt_my_live;//我的直播
    @ViewInject(R.id.rel_empty)
    private RelativeLayout rel_empty;//重新加载页面
    @ViewInject(R.id.bt_releaseLive)
    private Button bt_releaseLive;//我要直播
    @ViewInject(R.id.ib_add)
    private ImageButton ib_add;//发布直播的按钮
    /**
     * Bundle key under which newInstance stores the LiveType name that onCreate reads back.
     */
    private static final String ARG_PARAM = "liveType";

    /**
     * Holds a LiveType constant name. Every LiveType.valueOf(liveType) call in this class throws
     * if it is null or not a constant name, so the fragment must be created through newInstance or
     * given a value through setLiveType before views are built.
     */
    private String liveType;
    private CommonAdapter mAdapter;


    private Context context;
    private HttpUtils httpUtils;
    /**
     * Raw list shared with mAdapter. fetch clears and appends to it, and updateItem replaces
     * single entries in place, so the adapter always reads this same instance.
     */
    private List mList;
    /**
     * One-based page index sent with each list request. onRefresh resets it to 1, and each
     * successful response increments it, so the next onLoad asks for the following page.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Paging cursor sent to the server. It is empty on a refresh and afterwards holds
     * data.timestamp from the last successful response, which becomes "0" when that field is
     * absent because optLong defaults to 0.
     */
    private String timestamp = "";
    /**
     * Time in milliseconds of the last handled row click, used to drop repeated taps that come
     * within 300 ms. Zero means no click has been handled yet.
     */
    private long preTime = 0L;
    private Gson gson;
    private OnFragmentInteractionListener mListener;
    /**
     * Sent as the me query parameter of the video list request. switchVideoLiveType restyles the
     * two tab buttons from it.
     */
    private String videoLiveType = "";//值为空字符串表示全部直播，值为1表示我的直播

    public static LiveChannelFragment newInstance(LiveChannelActivity.LiveType liveType) {
        // Stores the enum's name() so the value survives as a plain string in the arguments
        // Bundle.
        LiveChannelFragment fragment = new LiveChannelFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, liveType.name());
        fragment.setArguments(args);
        return fragment;
    }

    public LiveChannelFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments liveType stays null, and the first LiveType.valueOf call in
        // initializeView then fails.
        if (getArguments() != null) {
            liveType = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_live_channel, container, false);
        // Injection has to run before initializeView, because that method uses the @ViewInject
        // fields at once. It also binds the @Event click handler OnClick.
        x.view().inject(this, view);
        initializeView(view);
        return view;
    }

    private void initializeView(View view) {
        context = getContext();
        httpUtils = new HttpUtils();
        gson = new Gson();
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        mList = new ArrayList();
        final int screenWidth = ScreenUtil.getScreenWidth(context);
        final int margin_left = DensityUtil.dip2px(context, 10);
        // Row binder. convert runs for each visible row and sets the audience count, state badge,
        // time, title and image, and for the VIDEO kind also the anchor-only buttons.
        mAdapter = new CommonAdapter<LiveChannelInfo.Row>(context, mList, R.layout.layout_live_channel) {
            @Override
            public void convert(ViewHolder holder, final LiveChannelInfo.Row item) {
                // Default audience text. The PLAY_UNHAPPEN branch below overwrites it and then
                // hides the view.
                holder.setText(R.id.tv_audience, "观众：" + item.previewNum + "人");
                if (item.playState != null) {
                    // Each known play state picks its own badge text, badge background and
                    // audience/icon visibility. For IMAGETEXT some labels differ, for example a
                    // finished entry reads as a replay rather than as ended.
                    if (item.playState.equals("PLAY_UNHAPPEN")) {
                        holder.setText(R.id.tv_audience, LiveChannelActivity.LiveType.valueOf(liveType) == LiveChannelActivity.LiveType.IMAGETEXT ? "预告" : "未开始");
                        holder.setText(R.id.tv_state, "未开始");
                        holder.getView(R.id.tv_audience).setVisibility(View.GONE);
                        holder.getView(R.id.img_state).setVisibility(View.GONE);
                        holder.getView(R.id.tv_state).setBackgroundResource(R.drawable.round_live_channel_orange);
                    } else if (item.playState.equals("PLAY_PROCEED")) {
                        holder.setText(R.id.tv_state, "正在直播");
                        holder.getView(R.id.tv_audience).setVisibility(View.VISIBLE);
                        holder.getView(R.id.img_state).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_state).setBackgroundResource(R.drawable.round_live_channel_red);
                    } else if (item.playState.equals("PLAY_OVER")) {
                        holder.setText(R.id.tv_state, LiveChannelActivity.LiveType.valueOf(liveType) == LiveChannelActivity.LiveType.IMAGETEXT ? "观看回放" : "直播结束");
                        holder.getView(R.id.tv_audience).setVisibility(View.VISIBLE);
                        holder.getView(R.id.img_state).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_state).setBackgroundResource(R.drawable.round_live_channel_gray);
                    }
                } else {
                    //兼容代码
                    holder.getView(R.id.tv_audience).setVisibility(View.GONE);
                }

                holder.setText(R.id.tv_time, item.playBeginTime);
                holder.setText(R.id.tv_content, item.title);
                // The image height is recomputed on each bind, so it follows the current
                // orientation.
                setImageViewSize((ImageView) holder.getView(R.id.img_content));
                x.image().bind((ImageView) holder.getView(R.id.img_content), item.picUrl);

                // Only the VIDEO kind shows the per-row play, anchor and stop buttons. Other kinds
                // leave those views as the layout defines them.
                if (LiveChannelActivity.LiveType.valueOf(liveType) == LiveChannelActivity.LiveType.VIDEO) {
                    if (item.isAnchor) {
                        // Anchor rows get the anchor button, and the stop button only while the
                        // broadcast is in progress.
                        holder.getView(R.id.bt_my_video).setVisibility(View.VISIBLE);
                        // A row without a playState is treated as neither live nor finished.
                        if ("PLAY_PROCEED".equals(item.playState)) {
                            holder.getView(R.id.bt_video_stop).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.bt_video_stop).setVisibility(View.GONE);
                        }
                    } else {
                        holder.getView(R.id.bt_my_video).setVisibility(View.GONE);
                        holder.getView(R.id.bt_video_stop).setVisibility(View.GONE);
                    }
                    // A finished broadcast shows the replay icon on the play button. Any other
                    // state, null included, shows the live-play icon.
                    if ("PLAY_OVER".equals(item.playState)) {
                        holder.getView(R.id.bt_video_play).setBackgroundResource(R.drawable.video_replay);//视频直播按钮
                    } else {
                        holder.getView(R.id.bt_video_play).setBackgroundResource(R.drawable.video_live_play);//视频直播按钮
                    }
                    holder.getView(R.id.bt_video_play).setVisibility(View.VISIBLE);//视频直播按钮
                }
                // Only the row at position 0 draws the top divider, so the list has a single line
                // above its first entry.
                if (holder.getPosition() == 0) {
                    holder.getView(R.id.view_top_line).setVisibility(View.VISIBLE);//顶部分割线
                } else {
                    holder.getView(R.id.view_top_line).setVisibility(View.GONE);//顶部分割线
                }
                // The stop listener is attached on every bind because views are reused across
                // rows, and each bind captures the current item. The button itself is visible only
                // for an anchor's in-progress row.
                holder.getView(R.id.bt_video_stop).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Builds a confirmation dialog. The supplied listener dismisses it and
                        // hands the row id to the host through fragmentCallback, which is how a
                        // live broadcast gets stopped from this list.
                        DialogUtils.getCommonDialog(context, context.getString(R.string.live_video_finish_warn),
                                "否", "是",
                                false, null, null,
                                new DialogUtils.OnDialogClickListener() {
                                    @Override
                                    public void onDialogClick(Dialog dialog, View v) {
                                        dialog.dismiss();
                                        fragmentCallback(item.id);
                                    }
                                }, new Integer[][]{
                                        {
                                                null,
                                                Color.parseColor("#ff9900"),
                                                Color.parseColor("#888888")
                                        }
                                }).show();
                    }
                });
            }
        };
        refreshLayout.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final LiveChannelInfo.Row item = (LiveChannelInfo.Row) mAdapter.getItem(position);
                // Click debounce. For example, a click at t=1000 with preTime 0 is handled and
                // sets preTime to 1000, while a second click at t=1200 is dropped because 200 is
                // not greater than 300.
                if (item != null &&
                        (System.currentTimeMillis() - preTime > 300 || preTime == 0)) {
                    if (LiveChannelActivity.LiveType.valueOf(liveType) == LiveChannelActivity.LiveType.VIDEO) {

                        // Viewers, and anyone opening a finished broadcast, go to the player. Only
                        // an anchor opening a broadcast that has not ended goes to the streaming
                        // room.
                        if (item.playState.equals("PLAY_OVER") || !item.isAnchor) {
                            //观众  直播结束和直播中 跳到播放页面
                            Intent intent = new Intent(context, LivePlayActivity.class);
                            LiveRoom liveRoom = new LiveRoom();
                            liveRoom.roomId = item.id;
                            liveRoom.liveTitle = item.title;
                            liveRoom.liveBeginTime = item.playBeginDate;
                            // An empty previewNum counts as 0 viewers. Any other text is parsed as
                            // an int, and non-numeric text throws NumberFormatException.
                            liveRoom.totalViewship = TextUtils.isEmpty(item.previewNum) ? 0 : Integer.parseInt(item.previewNum);
                            liveRoom.hasThumbUp = item.hadLiked;
                            liveRoom.focusPicUrl = item.picUrl;
                            liveRoom.sharePicUrl = item.shareUrl;
                            liveRoom.shareDesc = item.describe;
                            liveRoom.mAutoRotation = true;
                            // Orientation comes from the screen string, with 0 when it is empty.
                            liveRoom.orientation = !TextUtils.isEmpty(item.screen) ? Integer.parseInt(item.screen) : 0;
                            // A finished broadcast plays as video-on-demand from the replay
                            // fields. Otherwise the live pull URL is used.
                            liveRoom.mVideoType = item.playState.equals("PLAY_OVER") ? TXVideoLivePlayer.VideoView.VODPLAY : TXVideoLivePlayer.VideoView.LIVEPLAY;
                            liveRoom.pullUrl = item.pullUrl;
                            liveRoom.vodPlayList = item.replayList;
                            liveRoom.vodUrl = item.replayUrl;
                            // The web page URL is toUrl with the toType query parameter appended.
                            liveRoom.h5_url = item.toUrl + "&toType=" + item.toType;
                            intent.putExtra("liveRoom", liveRoom);
                            startActivity(intent);
                        } else {
                            //主播
                            Intent intent = new Intent(context, LiveRoomActivity.class);
                            LiveRoom liveRoom = new LiveRoom();
                            liveRoom.roomId = item.id;
                            liveRoom.liveTitle = item.title;
                            liveRoom.liveBeginTime = item.playBeginDate;
                            liveRoom.totalViewship = TextUtils.isEmpty(item.previewNum) ? 0 : Integer.parseInt(item.previewNum);
                            liveRoom.thumbsUp = TextUtils.isEmpty(item.likeNum) ? 0 : Integer.parseInt(item.likeNum);
                            liveRoom.focusPicUrl = item.picUrl;
                            liveRoom.sharePicUrl = item.shareUrl;
                            liveRoom.shareDesc = item.describe;
                            // Camera choice: empty camera means front, "0" means back, and any
                            // other value means front.
                            liveRoom.mFrontCamera = TextUtils.isEmpty(item.camera) ? true : item.camera.equals("0") ? false : true;
                            liveRoom.mAutoRotation = true;
                            liveRoom.orientation = !TextUtils.isEmpty(item.screen) ? Integer.parseInt(item.screen) : 0;
                            // The anchor room receives the push URL for streaming, while the
                            // player above receives pull and replay URLs.
                            liveRoom.pushUrl = item.pushUrl;
                            liveRoom.h5_url = item.toUrl + "&toType=" + item.toType;
                            intent.putExtra("liveRoom", liveRoom);
                            startActivity(intent);
                        }
                    } else {
                        // Non-video kinds open the entry's web page. The extra analytics event ids
                        // depend on the kind, and the WebView screen receives the same toUrl plus
                        // toType URL.
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("isLiveChannel", true);
                        intent.putExtra("pageName", item.title);
                        if (LiveChannelActivity.LiveType.valueOf(liveType) == LiveChannelActivity.LiveType.PHOTO) {
                            intent.putExtra("click_eventId", "PHOTO_CHANNEL_TIME");
                            intent.putExtra("share_eventId", "PHOTO_CHANNEL_SHARE");
                        } else if (LiveChannelActivity.LiveType.valueOf(liveType) == LiveChannelActivity.LiveType.IMAGETEXT) {
                            intent.putExtra("click_eventId", "LIVE_CHANNEL_TIME");
                            intent.putExtra("share_eventId", "LIVE_CHANNEL_SHARE");
                        }
                        intent.putExtra("url", item.toUrl + "&toType=" + item.toType);
                        intent.putExtra("objId", String.valueOf(item.id));
                        startActivity(intent);
                        // Records the visit with Umeng analytics, using the title and target URL.
                        MobclickAgent(item.title, item.toUrl);
                    }
                    // preTime is updated only after a click was handled, so ignored taps do not
                    // extend the 300 ms window.
                    preTime = System.currentTimeMillis();
                }
            }
        });

        if (LiveChannelActivity.LiveType.valueOf(liveType) != LiveChannelActivity.LiveType.VIDEO &&
                LiveChannelActivity.LiveType.valueOf(liveType) != LiveChannelActivity.LiveType.IMAGETEXT &&
                LiveChannelActivity.LiveType.valueOf(liveType) == LiveChannelActivity.LiveType.PHOTO) {

        } else {

        }
        // The adapter is attached before the first load, so the rows fetch adds are displayed as
        // soon as it calls notifyDataSetChanged.
        refreshLayout.setAdapter(mAdapter);
        // Initial load: resets paging, requests page 1 and scrolls to the top.
        goRefresh(true);
    }

    /**
     * xUtils routes clicks from these four injected views to OnClick. The binding is set up by the
     * inject call in onCreateView.
     */
    @Event({
            R.id.bt_all_live, R.id.bt_my_live, R.id.ib_add, R.id.bt_releaseLive
    })
    private void OnClick(View v) {


        switch (v.getId()) {
            case R.id.bt_my_live://我的直播
                // "1" filters the video list to the user's own broadcasts, and the empty string
                // shows all of them. switchVideoLiveType then restyles the buttons and reloads
                // from page 1.
                videoLiveType = "1";
                switchVideoLiveType();
                break;
            case R.id.bt_all_live://全部直播
                videoLiveType = "";
                switchVideoLiveType();
                break;
            // The add button and the release button both fall through to the same
            // broadcast-creation screen.
            case R.id.ib_add:
            case R.id.bt_releaseLive://直播发布中心
                startActivity(new Intent(context, CreateLiveStreamingActivity.class));
                break;
        }
    }

    /**
     * 视频直播，切换 我的直播和全部直播的按钮的状态
     */
    private void switchVideoLiveType() {
        // The selected tab gets the yellow2 background with white text, and the other tab the
        // inverse.
        if (videoLiveType.isEmpty()) {
            bt_all_live.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow2));
            bt_all_live.setTextColor(ContextCompat.getColor(context, R.color.white));
            bt_my_live.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            bt_my_live.setTextColor(ContextCompat.getColor(context, R.color.yellow2));
        } else {
            bt_all_live.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            bt_all_live.setTextColor(ContextCompat.getColor(context, R.color.yellow2));
            bt_my_live.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow2));
            bt_my_live.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        // Switching the filter discards the loaded pages and starts again from page 1, scrolled to
        // the top.
        goRefresh(true);
    }

    private void setImageViewSize(ImageView imageView) {

        // Images keep a 640:340 aspect ratio over the available width minus a 10dp margin on each
        // side.
        final float itemPic_h = 340f;
        final float itemPic_w = 640f;
        final int screenWidth = ScreenUtil.getScreenWidth(context);
        final int screenHeight = ScreenUtil.getScreenHeight(context);
        final int margin_left = DensityUtil.dip2px(context, 10);
        float height = 0;
        // Portrait uses screen width and landscape uses screen height. For example, with a 1080 px
        // width and 10dp = 30 px, the height is (1080 - 60) * 340 / 640 = 541.875, truncated to
        // 541 px.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            height = ((screenWidth - margin_left * 2) * itemPic_h) / itemPic_w;
        } else {//横屏
            height = ((screenHeight - margin_left * 2) * itemPic_h) / itemPic_w;
        }
        // Full width, computed height. The params are RelativeLayout ones, matching the parent the
        // image view sits in within the row layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height);

        LogUtils.i("height", DensityUtil.px2dip(context, height) + "");
        imageView.setLayoutParams(params);
    }

    /**
     * Sends a zbpd_channel_visits event to Umeng analytics, with the entry title and target URL as
     * attributes.
     */
    private void MobclickAgent(String title, String toUrl) {
        HashMap<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("toUrl", toUrl);
        MobclickAgent.onEvent(getActivity(), "zbpd_channel_visits", map);
    }

    @Override
    public void onRefresh() {
        page = 1;
        timestamp = "";
        fetch(RequestType.refresh);
    }


    /**
     * 更新直播或文章
     *
     * @param roomId 主播返回的房间号
     * @param row 项目信息
     */
    public void updateItem(Integer roomId, LiveChannelInfo.Row row) {
        if (row != null) {

            // Linear search over the loaded rows. The method returns after the first match, so
            // duplicate ids beyond the first stay unchanged.
            for (int i = 0; i < mList.size(); i++) {
                LiveChannelInfo.Row oldRow = (LiveChannelInfo.Row) mAdapter.getItem(i);
                if (oldRow.id == row.id) {
                    mList.set(i, row);
                    mAdapter.notifyDataSetChanged(refreshLayout.getmListView(), i);
                    return;
                }
            }
        } else if(roomId != null) {
            requestRoomdata(roomId);
        }
    }

    /**
     * 刷新
     *
     * @param needScroll 是否滚动到顶部
     */
    public void goRefresh(boolean needScroll) {
        // onRefresh only starts the asynchronous request. The scroll to the top happens right
        // away, before any data arrives.
        onRefresh();
        if (needScroll)
            refreshLayout.setSelection(0, false);
    }

    @Override
    public void onLoad() {
        // Loads the next page with the current page and timestamp values. Those values advance
        // only after a successful response.
        fetch(RequestType.more);
    }

    private enum RequestType {
        refresh, more
    }

    /**
     * Builds the list request for the current kind, with only VIDEO adding the me filter. Both
     * refresh and more go through here, and requestType only decides whether the old rows are
     * cleared and whether an empty page shows the no-more-data toast.
     */
    private void fetch(final RequestType requestType) {
        String parameter = "";
        if (LiveChannelActivity.LiveType.valueOf(liveType) == LiveChannelActivity.LiveType.VIDEO) {
            parameter = "/ihkmsyf/fwapp/streamplay/getStreamplay.htm?&page=" + page + "&pagesize=" + pageSize + "&timestamp=" + timestamp + "&me=" + videoLiveType;
        } else if (LiveChannelActivity.LiveType.valueOf(liveType) == LiveChannelActivity.LiveType.IMAGETEXT) {
            parameter = "/ihkmsyf/fwapp/mediaplay/getmediaplay.htm?&page=" + page + "&pagesize=" + pageSize + "&timestamp=" + timestamp;
        } else if (LiveChannelActivity.LiveType.valueOf(liveType) == LiveChannelActivity.LiveType.PHOTO) {
            parameter = "/ihkmsyf/fwapp/photoplay/getphotoplay.htm?&page=" + page + "&pagesize=" + pageSize + "&timestamp=" + timestamp;
        }

        // Turns the relative path into the full request URL.
        String url = MyApplication.urlparam(context, parameter);

        LogUtils.i(LiveChannelActivity.LiveType.valueOf(liveType).getTitle() + "链接：" + url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String s = responseInfo.result;
                try {
                    // Only a body containing a result key is processed. Before parsing,
                    // empty-string values are rewritten into the types the parsers expect: data
                    // becomes an object, rows and replayList become arrays, and playBeginDate
                    // becomes 0. String.replace changes every occurrence, including those inside
                    // each row.
                    if (s.indexOf("\"result\"") > 0) {
                        if (s.indexOf("\"data\":\"\"") > 0) {
                            s = s.replace("\"data\":\"\"", "\"data\":{}");
                        }
                        if (s.indexOf("\"rows\":\"\"") > 0) {
                            s = s.replace("\"rows\":\"\"", "\"rows\":[]");
                        }
                        if (s.indexOf("\"replayList\":\"\"") > 0) {
                            s = s.replace("\"replayList\":\"\"", "\"replayList\":[]");
                        }
                        String value = "\"playBeginDate\":\"\"";
                        if (s.indexOf(value) > 0) {
                            s = s.replace(value, "\"playBeginDate\":0");
                        }
                        JSONObject jsonObject = new JSONObject(s);
                        // Only result 10000 is treated as success. Any other code shows the
                        // server's msg text and leaves the list, page and timestamp untouched.
                        if (jsonObject.getInt("result") == 10000) {
                            // Rows are parsed with Gson, using a TypeToken, into the row type the
                            // adapter casts to.
                            List list = gson.fromJson(jsonObject.getJSONObject("data").getString("rows"), new TypeToken<List<LiveChannelInfo.Row>>() {
                            }.getType());
                            // total is the server's overall count. Together with the loaded size
                            // it lets the refresh layout decide whether more pages exist.
                            int count = jsonObject.getJSONObject("data").optInt("total");
                            // isAnchor at the list level controls the VIDEO-only publish and
                            // filter controls below. The per-row isAnchor controls the buttons
                            // inside each row.
                            boolean isAnchor = jsonObject.getJSONObject("data").optBoolean("isAnchor");//是否是主播标识
                            // A refresh clears only after a successful parse, so a failed refresh
                            // keeps the previous rows on screen.
                            if (requestType == RequestType.refresh) {
                                mList.clear();
                            }
                            if (list.size() > 0) {
                                mList.addAll(list);
                            } else {
                                if (requestType == RequestType.more) {
                                    Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Empty state. For VIDEO, a logged-in anchor keeps the publish button,
                            // and the filter toggle only while viewing their own broadcasts, so
                            // they can switch back. Everyone else sees just the reload panel.
                            if (mList.size() == 0) {
                                if (LiveChannelActivity.LiveType.valueOf(liveType) == LiveChannelActivity.LiveType.VIDEO) {
                                    ib_add.setVisibility(View.GONE);
                                    //如果没有数据，显示的时候判断用户是否登录，登录了显示我要直播按钮否则隐藏
                                    //再判断是否是主播，否则隐藏 直播按钮切换
                                    if (AppUtils.isLogin(context) && isAnchor) {
                                        ll_video_live.setVisibility(videoLiveType.isEmpty() ? View.GONE : View.VISIBLE);
                                        bt_releaseLive.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_video_live.setVisibility(View.GONE);
                                        bt_releaseLive.setVisibility(View.GONE);
                                    }
                                }
                                rel_empty.setVisibility(View.VISIBLE);
                            } else {
                                // With data, a logged-in anchor gets the add button and the filter
                                // toggle, and the large publish button is hidden. Other users see
                                // none of them.
                                if (LiveChannelActivity.LiveType.valueOf(liveType) == LiveChannelActivity.LiveType.VIDEO) {
                                    //如果有数据，显示的时候判断用户是否登录，登录了显示我要直播按钮否则隐藏
                                    //再判断是否是主播，否则隐藏 直播按钮切换
                                    if (AppUtils.isLogin(context) && isAnchor) {
                                        ib_add.setVisibility(View.VISIBLE);
                                        ll_video_live.setVisibility(View.VISIBLE);
                                        bt_releaseLive.setVisibility(View.GONE);
                                    } else {
                                        ib_add.setVisibility(View.GONE);
                                        ll_video_live.setVisibility(View.GONE);
                                        bt_releaseLive.setVisibility(View.GONE);
                                    }
                                }
                                rel_empty.setVisibility(View.GONE);
                            }
                            // The page advances after every successful response, including an
                            // empty one, so repeated load-more calls past the end keep requesting
                            // higher pages.
                            page++;
                            timestamp = String.valueOf(jsonObject.getJSONObject("data").optLong("timestamp"));
                            refreshLayout.setResultSize(mList.size(), count);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "解析数据出错", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                // Both indicators are cleared after every success path, whether it parsed or not,
                // so the layout can trigger the next refresh or load.
                refreshLayout.setLoading(false);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request leaves mList, page and timestamp unchanged and only stops the
                // indicators.
                Toast.makeText(context, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
                refreshLayout.setLoading(false);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 请求指定房间的数据
     *
     * @param roomId 主播返回的房间数据
     */
    private void requestRoomdata(int roomId) {
        // Fetches one room's current row so that updateItem can replace it in the list.
        String parameter = "/ihkmsyf/fwapp/streamplay/getRoomData.htm?&room=" + roomId;
        String url = MyApplication.urlparam(context, parameter);

        LogUtils.i("直播间数据===", "" + url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String s = responseInfo.result;
                try {
                    if (s.indexOf("\"result\"") > 0) {
                        if (s.indexOf("\"data\":\"\"") > 0) {
                            s = s.replace("\"data\":\"\"", "\"data\":{}");
                        }
                        if (s.indexOf("\"replayList\":\"\"") > 0) {
                            // This uses replaceAll, which treats its first argument as a regular
                            // expression. The pattern holds no special characters, so it matches
                            // the literal text just like replace.
                            s = s.replaceAll("\"replayList\":\"\"", "\"replayList\":[]");
                        }
                        String value = "\"playBeginDate\":\"\"";
                        if (s.indexOf(value) > 0) {
                            s = s.replace(value, "\"playBeginDate\":0");
                        }

                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getInt("result") == 10000) {
                            // The data object is parsed as a single row. updateItem(null, row)
                            // swaps it in by id, and an id that is not loaded is ignored.
                            LiveChannelInfo.Row row = gson.fromJson(jsonObject.getString("data"), LiveChannelInfo.Row.class);
                            updateItem(null, row);
                        } else {
                            Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解析 json 数组
     */
    public <T> List<T> fromJsonList(String json, Class<T> clazz) {
        ArrayList<T> mList = new ArrayList<>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement elem : array) {
            mList.add(new Gson().fromJson(elem, clazz));
        }
        return mList;
    }

    public String getLiveType() {
        return liveType;
    }

    /**
     * Changes the kind used by all later binds, clicks and fetches. Rows that are already loaded
     * are not refetched.
     */
    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public CommonAdapter getmAdapter() {
        return mAdapter;
    }

    public void setmAdapter(CommonAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    //activity，fragment 交互
    public interface OnFragmentInteractionListener {

        void onFragmentListFetchFinish(String type, boolean isEmpty);

        void onFragmentInteraction(int roomId);

    }

    /**
     * Forwards the stop request to the host only while the fragment is attached. After onDetach
     * the call does nothing.
     */
    public void fragmentCallback(final int roomId) {
        if (mListener != null) {
            mListener.onFragmentInteraction(roomId);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so a host that cannot take stop requests is caught before any
        // list is shown.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener keeps callbacks made after detach from reaching the old host.
        mListener = null;
    }
}

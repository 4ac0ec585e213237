/*
 * Plays one live or replay room and keeps its on-screen state in step with the server. Startup
 * fetches the room details, then its counters and play state, and only then starts a background
 * loop that refetches the counters every few seconds until the screen is destroyed. When the
 * server reports the broadcast as finished, the room details are fetched again and the player is
 * rebuilt in replay mode, with the channel list screen told to refresh that item. Like, share and
 * viewing-time events are sent to the server, and viewing time also goes to Umeng analytics when
 * the screen closes.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.LiveChannelInfo;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.TXVideoLiveView.LiveRoom;
import com.brarinor.fwapp.view.TXVideoLiveView.TXVideoLivePlayer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频直播-播放
 */
public class LivePlayActivity extends Activity implements TXVideoLivePlayer.OnLiveVideoPlayListen {

    /**
     * Player view that shows the room; the HTTP callbacks push server data into it, and it calls
     * back into this screen through the listener interface.
     */
    private TXVideoLivePlayer txVideoLivePlayer;
    private HttpUtils httpUtils;
    /**
     * Set in onCreate and read in onDestroy to work out how many seconds the screen was open.
     */
    private long startTime;
    private long endTime;
    private LiveRoom liveRoom;
    private Gson gson;
    /**
     * Set in onDestroy; the polling thread reads it to know when to stop.
     */
    private boolean isDestory;
    /**
     * 是否直播结束
     */
    private boolean livePlayOver;
    /**
     * Static handle to the open screen, set in onCreate and cleared in onDestroy, so other screens
     * can reach it through getInstance.
     */
    private static LivePlayActivity instance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play);
        // The view setup can already start a room request, so it runs before the start time is
        // taken.
        initializeView();
        startTime = System.currentTimeMillis();
        instance = this;
    }

    private void initializeView() {
        httpUtils = new HttpUtils();
        gson = new Gson();
        txVideoLivePlayer = (TXVideoLivePlayer) findViewById(R.id.txVideoLivePlayer);
        txVideoLivePlayer.setOnLiveVideoPlayListen(this);
        // With no room passed in the intent, no request is sent and the player gets no room data.
        if (getIntent().getSerializableExtra("liveRoom") != null) {
            liveRoom = (LiveRoom) getIntent().getSerializableExtra("liveRoom");
            requestRoomdata(liveRoom.roomId, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The player view handles its own permission requests, so the results are passed on to it.
        txVideoLivePlayer.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 获取直播间浏览次数和点赞数和直播状态
     *
     * @param id id 房间号
     */
    private void getRoomNumData(final int id, final boolean isFirstTime) {
        // The push token is sent with the room id so the server can tie the request to this
        // device.
        String url = MyApplication.urlparam(this, "/ihkmsyf/fwapp/streamplay/getRoomNumData.htm?&id=" + id + "&pushToken=" + AppUtils.getJpushID(this));
        LogUtils.i("获取直播间浏览次数和点赞数和直播状态===", url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result;
                try {
                    // Only a body with a "result" key after its first character is parsed;
                    // anything else is ignored without a message.
                    if (data.indexOf("\"result\"") > 0) {
                        // An empty string as data is rewritten to an empty object so getJSONObject
                        // does not throw; the missing fields then fail in the catch below.
                        if (data.indexOf("\"data\":\"\"") > 0) {
                            data = data.replace("\"data\":\"\"", "\"data\":{}");
                        }
                        JSONObject all = new JSONObject(data);
                        // Only a result of 10000 takes the update path; any other value shows the
                        // server message, and only on the first call, so polling stays silent.
                        if (all.getInt("result") == 10000) {
                            txVideoLivePlayer.setTotalViewership(Integer.parseInt(all.getJSONObject("data").getString("previewNum")));
                            // Once the room is known to be over, state changes are no longer
                            // checked; only the viewer count keeps updating.
                            if (!livePlayOver) {
                                if (all.getJSONObject("data").getString("playState").equals("PLAY_OVER")) {
                                    // The finished state is acted on only when the player is not
                                    // playing, so it is checked again on the next poll.
                                    if (!txVideoLivePlayer.ismIsPlaying()) {
                                        livePlayOver = true;
                                        requestRoomdata(id, false);
                                    }
                                } else {
                                    // When the server state differs from the player's, the open
                                    // channel list is asked to refresh that room; passing null
                                    // gives it no new room data.
                                    if (!txVideoLivePlayer.getPlayState().equals(all.getJSONObject("data").getString("playState")) && LiveChannelActivity.getInstance() != null) {
                                        LiveChannelActivity.getInstance().updateItem(id, null);
                                    }
                                    // Uses the video type of the room passed in the intent, not
                                    // the one rebuilt from server data.
                                    txVideoLivePlayer.setLiveBeginTime(all.getJSONObject("data").getLong("playBeginTime"), liveRoom.mVideoType);
                                }
                            }
                            // Only the first call starts polling, so one background loop runs per
                            // screen, with the delay taken from the server's interval field.
                            if (isFirstTime) {
                                setViewershipListener(id, all.getJSONObject("data").getInt("interval"));

                            }
                        } else {
                            if (isFirstTime) {
                                Toast.makeText(LivePlayActivity.this, all.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    if (isFirstTime) {
                        Toast.makeText(LivePlayActivity.this, "解析数据失败", Toast.LENGTH_SHORT).show();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (isFirstTime) {
                    Toast.makeText(LivePlayActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 设置浏览次数定时
     */
    private void setViewershipListener(final int id, final int interval) {
        // The sleep-and-request loop runs on its own thread so the UI thread is never blocked; the
        // requests go through the same HttpUtils instance.
        new Thread() {
            @Override
            public void run() {
                // The flag is checked only at the top of each pass, before the sleep, not between
                // the sleep and the request.
                while (!isDestory) {
                    try {
                        // The interval is in seconds, so an interval of 5 waits 5000 ms between
                        // requests.
                        Thread.sleep(interval * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    getRoomNumData(id, false);
                }
            }
        }.start();
    }


    /**
     * 点赞
     *
     * @param id 直播间id
     * @param hasThumbUp 是否已经点赞
     */
    @Override
    public void requestThumbsUp(final int id, final boolean hasThumbUp) {
        // A room already liked sends type=decrease, otherwise type=add, so the same call toggles
        // the like.
        String url = MyApplication.urlparam(this, "/ihkmsyf/fwapp/streamplay/up_down_like_number.htm?&pushToken=" + AppUtils.getJpushID(this) + "&entityId=" + id + "&type=" + (hasThumbUp ? "decrease" : "add") + "&likeNumberType=STREAM_INFO");
        LogUtils.i("点赞===", url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result;
                try {
                    if (data.indexOf("\"result\"") > 0) {
                        if (data.indexOf("\"data\":\"\"") > 0) {
                            data = data.replace("\"data\":\"\"", "\"data\":{}");
                        }
                        JSONObject all = new JSONObject(data);
                        if (all.getInt("result") == 10000) {
                            // On success the player's like state flips to the opposite of what was
                            // passed in.
                            txVideoLivePlayer.setHasThumbUp(false, !hasThumbUp);
                        } else {
                            Toast.makeText(LivePlayActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(LivePlayActivity.this, "解析数据失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(LivePlayActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 播放完毕
     */
    @Override
    public void endLiveVideoPlay(int roomId) {
        // Called by the player when playback ends; the room is refetched so a finished broadcast
        // can switch to replay.
        requestRoomdata(roomId, false);
    }

    /**
     * 分享成功回调
     */
    @Override
    public void shareSuccess(int roomId) {
        // Reports a share with no time value, so useTime is sent empty.
        liveVideoChannelTime(String.valueOf(roomId), "STREAM_CHANNEL_SHARE", liveRoom.liveTitle, null);
    }

    /**
     * On the first call this builds the player's room and starts the counter request; on later
     * calls it only updates the live or finished state.
     */
    private void requestRoomdata(final int room, final boolean isFirstTime) {
        String url = MyApplication.urlparam(this, "/ihkmsyf/fwapp/streamplay/getRoomData.htm?&room=" + room);
        LogUtils.i("直播间数据===", url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result;
                try {
                    // The same empty-field rewrites as the counter request, plus two more, so Gson
                    // can map replayList to a list and playBeginDate to a number.
                    if (data.indexOf("\"result\"") > 0) {
                        if (data.indexOf("\"data\":\"\"") > 0) {
                            data = data.replace("\"data\":\"\"", "\"data\":{}");
                        }
                        if (data.indexOf("\"replayList\":\"\"") > 0) {
                            // replaceAll takes a regular expression, but this pattern has no
                            // special characters, so it behaves like replace.
                            data = data.replaceAll("\"replayList\":\"\"", "\"replayList\":[]");
                        }
                        if (data.indexOf("\"playBeginDate\":\"\"") > 0) {
                            data = data.replace("\"playBeginDate\":\"\"", "\"playBeginDate\":0");
                        }
                        JSONObject all = new JSONObject(data);
                        if (all.getInt("result") == 10000) {
                            LiveChannelInfo.Row liveRoom = gson.fromJson(all.getString("data"), LiveChannelInfo.Row.class);
                            // Recorded before branching so the polling checks see the latest
                            // finished state.
                            livePlayOver = liveRoom.playState.equals("PLAY_OVER");
                            // Auto-play is turned on before the room is handed to the player, and
                            // the counter request starts only after the room is set.
                            if (isFirstTime) {
                                txVideoLivePlayer.setCheckAutoPlay(true);
                                setLiveRoom(liveRoom);
                                getRoomNumData(room, true);
                            } else {
                                // On a refetch the room is rebuilt and the list item refreshed
                                // only when it is finished; a still-live room changes only the
                                // state flag.
                                txVideoLivePlayer.setLiveState(liveRoom.playState.equals("PLAY_OVER"));
                                if (liveRoom.playState.equals("PLAY_OVER")) {
                                    setLiveRoom(liveRoom);
                                    if (LiveChannelActivity.getInstance() != null) {
                                        LiveChannelActivity.getInstance().updateItem(room, liveRoom);
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(LivePlayActivity.this, all.optString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    Toast.makeText(LivePlayActivity.this, "解析数据失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(LivePlayActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies a server row into the player's room model and hands it to the player, replacing what
     * it showed.
     */
    private void setLiveRoom(LiveChannelInfo.Row row) {
        LiveRoom liveRoom = new LiveRoom();
        liveRoom.roomId = row.id;
        liveRoom.liveTitle = row.title;
        liveRoom.liveBeginTime = row.playBeginDate;
        // Empty counts and screen values fall back to 0; any other text that is not a number
        // throws, which the caller's catch reports as a parse failure.
        liveRoom.totalViewship = TextUtils.isEmpty(row.previewNum) ? 0 : Integer.parseInt(row.previewNum);
        liveRoom.hasThumbUp = row.hadLiked;
        liveRoom.focusPicUrl = row.picUrl;
        liveRoom.sharePicUrl = row.shareUrl;
        liveRoom.shareDesc = row.describe;
        liveRoom.mAutoRotation = true;
        liveRoom.orientation = TextUtils.isEmpty(row.screen) ? 0 : Integer.parseInt(row.screen);
        // A finished room plays as video on demand, anything else as a live stream.
        liveRoom.mVideoType = row.playState.equals("PLAY_OVER") ? TXVideoLivePlayer.VideoView.VODPLAY : TXVideoLivePlayer.VideoView.LIVEPLAY;
        liveRoom.pullUrl = row.pullUrl;
        liveRoom.vodPlayList = row.replayList;
        liveRoom.vodUrl = row.replayUrl;
        // Produces toUrl followed by "&toType=" and the type, so the link is expected to already
        // hold a query string.
        liveRoom.h5_url = row.toUrl + "&toType" + "=" + row.toType;
        // The ad times come in seconds and are turned into milliseconds, so 2.5 becomes 2500.
        liveRoom.advertisementItem = liveRoom.new AdvertisementItem(row.adPic,(int)(row.adTempSed*1000),(int)(row.adCloseSed*1000));
        txVideoLivePlayer.setLiveRoom(liveRoom);
    }

    /**
     * 视频直播频道交互数据统计友盟
     */
    private void MobLiveVideoChannelInteractStatisticsAgent(String userName, int interaction) {
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        // The viewing seconds are sent as the event value, grouped by the user's real name.
        MobclickAgent.onEventValue(this, "liveVideoChannel_interact", map, interaction);
    }

    /**
     * 直播频道时长统计
     */
    private void liveVideoChannelTime(String userId, String action, String objTitle, Integer times) {
        String useTime;
        // Null means an event with no time, such as a share; times under 3 seconds are not sent,
        // so a 2999 ms visit, truncated to 2, reports nothing.
        if (times == null) {
            useTime = "";
        } else if (times < 3) {
            return;
        } else {
            useTime = String.valueOf(times);
        }
        HttpUtils httpUtils = new HttpUtils();
        // The title and other values are joined into the URL as they are, with no encoding.
        String url = MyApplication.urlparam(this, IP.saveUseTime + MD5Utils.md5("fwapp") + "&objId=" + userId + "&useTime=" + useTime + "&type=" + action + "&title=" + objTitle + "&cityId=" + MyApplication.CurrentCityId);
        LogUtils.i("直播频道时长统计统计时长url：" + url);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d("直播频道时长统计统计时长result：" + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.d(s);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        txVideoLivePlayer.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        txVideoLivePlayer.onResume();
    }

    @Override
    protected void onDestroy() {
        endTime = System.currentTimeMillis();
        // Whole seconds, cut down by integer division, so 4800 ms counts as 4.
        Integer times = (int) ((endTime - startTime) / 1000);
        liveVideoChannelTime(SharedPreferencesUtil.getString(this, "USERID"), "STREAM_CHANNEL_TIME", liveRoom != null ? liveRoom.liveTitle : "", times);
        MobLiveVideoChannelInteractStatisticsAgent(SharedPreferencesUtil.getString(this, "realName"), times);
        txVideoLivePlayer.onDestroy();
        // Stops the polling loop; the static handle is cleared before super so other screens stop
        // seeing it.
        isDestory = true;
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is passed to the player without calling super, so the player decides whether and
        // when the screen closes.
        txVideoLivePlayer.onBackPressed();
    }

    public static LivePlayActivity getInstance() {
        return instance;
    }


}

/*
 * Hosts a live-stream push screen. It wires a TXVideoLivePusher view to this activity as its
 * listener and forwards lifecycle, permission and back-press events to it. When the launching
 * intent carries a LiveRoom, the room goes to the pusher and a first GET fetches view and like
 * counts; on success, that fetch starts a background loop that re-fetches them at a server-given
 * interval until onDestroy sets isDestory. The pusher calls back into endLiveVideoPush,
 * switchCameraDirection and changeLiveRoomStatus, each of which sends one GET and reports the
 * outcome with a toast. Every response handler follows the same steps: require a "result" key,
 * turn an empty-string data into an empty object, parse, then branch on result equal to 10000.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.view.TXVideoLiveView.LiveRoom;
import com.brarinor.fwapp.view.TXVideoLiveView.TXVideoLivePusher;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class LiveRoomActivity extends Activity implements TXVideoLivePusher.OnLiveVideoPushListen {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no live
     * screen is alive.
     */
    private static LiveRoomActivity instance;
    private TXVideoLivePusher txVideoLivePusher;
    private HttpUtils httpUtils;
    /**
     * Read by the polling thread on each pass; onDestroy sets it to end that loop.
     */
    private boolean isDestory;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);
        initializeView();
        instance = this;
    }

    private void initializeView() {
        httpUtils = new HttpUtils();
        txVideoLivePusher = (TXVideoLivePusher) findViewById(R.id.txVideoLivePusher);
        txVideoLivePusher.setOnLiveVideoPushListen(this);
        // Without a "liveRoom" extra the pusher gets no room, and no counts are fetched or polled.
        if (getIntent().getSerializableExtra("liveRoom") != null){
            LiveRoom liveRoom = (LiveRoom) getIntent().getSerializableExtra("liveRoom");
            txVideoLivePusher.setmVideoQuality(3);
            txVideoLivePusher.setLiveRoom(liveRoom);
            // needTimer true marks the first fetch. Only that call shows error toasts and starts
            // polling, so a single polling thread is started per screen.
            getRoomNumData(liveRoom.roomId,true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the pusher receives the outcome of permission requests made through this
        // activity.
        txVideoLivePusher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void getRoomNumData(int roomId,boolean needTimer) {
        String url = MyApplication.urlparam(this, "/ihkmsyf/fwapp/streamplay/getRoomNumData.htm?&id=" + roomId);
        LogUtils.i("获取直播间浏览次数和点赞数和直播状态===", url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    // A body without a "result" key is dropped silently: no counts, no toast and,
                    // on the first call, no polling.
                    if (result.indexOf("\"result\"") > 0) {
                        if (result.indexOf("\"data\":\"\"") > 0) {
                            // Rewriting "data":"" to "data":{} lets getJSONObject("data") succeed
                            // on an empty-string payload. A field missing inside it still throws,
                            // and the catch block handles that.
                            result = result.replace("\"data\":\"\"", "\"data\":{}");
                        }
                        JSONObject object = new JSONObject(result);
                        if (object.getInt("result") == 10000) {
                            // previewNum is read as a string and parsed, so a non-numeric value
                            // throws NumberFormatException into the catch below. likeNum is read
                            // directly as an int.
                            txVideoLivePusher.setTotalViewership(Integer.parseInt(object.getJSONObject("data").getString("previewNum")));
                            txVideoLivePusher.setThumbsUp(object.getJSONObject("data").getInt("likeNum"));
                            if (needTimer){
                                // interval is in seconds. For example, an interval of 5 makes the
                                // loop sleep 5 * 1000 = 5000 ms between fetches.
                                setViewershipListener(roomId,object.getJSONObject("data").getInt("interval"));
                            }
                        } else {
                            // Polling calls pass needTimer false and skip this toast, so failures
                            // during polling show nothing to the user.
                            if (needTimer){
                                Toast.makeText(LiveRoomActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    if (needTimer) {
                        Toast.makeText(LiveRoomActivity.this, "解析数据失败", Toast.LENGTH_SHORT).show();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (needTimer) {
                    Toast.makeText(LiveRoomActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Polls the room counters every interval seconds until the activity is destroyed
    private void setViewershipListener(final int roomId, final int interval) {
        new Thread(){
            @Override
            public void run() {
                while (true){
                    // The flag is checked before sleeping, so after onDestroy the loop can still
                    // run one more fetch once the current sleep ends.
                    if (isDestory) break;
                    try {
                        Thread.sleep(interval * 1000);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the current sleep short; the loop still fetches
                        // and carries on.
                        e.printStackTrace();
                    }
                    // Passing needTimer false updates the counts without starting another polling
                    // thread.
                    getRoomNumData(roomId,false);
                }
            }
        }.start();
    }

    /**
     * Called by the pusher to end the broadcast. finish() runs only after the server answers with
     * 10000, so a failed or rejected request leaves the screen open.
     */
    @Override
    public void endLiveVideoPush(final int roomId) {
        String url = MyApplication.urlparam(this, "/ihkmsyf/fwapp/streamplay/finishPlay.htm?&id=" + roomId);
        LogUtils.i("结束直播===", url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    if (result.indexOf("\"result\"") > 0) {
                        if (result.indexOf("\"data\":\"\"") > 0) {
                            result = result.replace("\"data\":\"\"", "\"data\":{}");
                        }
                        JSONObject object = new JSONObject(result);
                        if (object.getInt("result") == 10000) {
                            Toast.makeText(LiveRoomActivity.this, "结束直播成功", Toast.LENGTH_SHORT).show();
                            // Asks the channel list, when it exists, to update the entry for this
                            // room before this screen closes.
                            if (LiveChannelActivity.getInstance() != null) LiveChannelActivity.getInstance().updateItem(roomId,null);
                            finish();
                        } else {
                            Toast.makeText(LiveRoomActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(LiveRoomActivity.this, "解析数据失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(LiveRoomActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void switchCameraDirection(final int roomId, final boolean cameraFront) {
        // The camera parameter is 1 for the front camera and 0 otherwise.
        String url = MyApplication.urlparam(this, "/ihkmsyf/fwapp/streamplay/updateCamera.htm?&id=" + roomId + "&camera=" + (cameraFront ? 1 : 0));
        LogUtils.i("保存摄像头方向===", url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    if (result.indexOf("\"result\"") > 0) {
                        if (result.indexOf("\"data\":\"\"") > 0) {
                            result = result.replace("\"data\":\"\"", "\"data\":{}");
                        }
                        JSONObject object = new JSONObject(result);
                        if (object.getInt("result") == 10000) {
                            // Success shows no toast; it only asks the channel list, if present,
                            // to update this room's entry.
                            if (LiveChannelActivity.getInstance() != null) LiveChannelActivity.getInstance().updateItem(roomId,null);
                        } else {
                            Toast.makeText(LiveRoomActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(LiveRoomActivity.this, "解析数据失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(LiveRoomActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void changeLiveRoomStatus(int roomId, final int status) {
        // status is passed through unchanged from the pusher.
        String url = MyApplication.urlparam(this, "/ihkmsyf/fwapp/streamplay/changeStatus.htm?&id=" + roomId +
                "&status=" + status);
        LogUtils.i("改变直播间直播状态===", url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    if (result.indexOf("\"result\"") > 0) {
                        if (result.indexOf("\"data\":\"\"") > 0) {
                            result = result.replace("\"data\":\"\"", "\"data\":{}");
                        }
                        JSONObject object = new JSONObject(result);
                        if (object.getInt("result") == 10000) {
                            // playBeginTime from the response goes to the pusher. If it is
                            // missing, the exception fires before the success toast, so the
                            // parse-failure toast shows instead.
                            txVideoLivePusher.setLiveBeginTime(false,object.getJSONObject("data").getLong("playBeginTime"));
                            Toast.makeText(LiveRoomActivity.this, "直播状态更新成功", Toast.LENGTH_SHORT).show();
                            if (LiveChannelActivity.getInstance() != null) LiveChannelActivity.getInstance().updateItem(roomId,null);
                        } else {
                            Toast.makeText(LiveRoomActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(LiveRoomActivity.this, "解析数据失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(LiveRoomActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pusher's onStop and onResume are driven directly by the activity's own lifecycle.
        txVideoLivePusher.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        txVideoLivePusher.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        txVideoLivePusher.onDestroy();
        // Setting the flag lets the polling loop exit, and clearing instance makes getInstance
        // return null from now on.
        isDestory = true;
        instance = null;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the pusher decides all back handling, including
        // whether the activity closes.
        txVideoLivePusher.onBackPressed();
    }

    /**
     * Returns the live screen currently between onCreate and onDestroy, or null.
     */
    public static LiveRoomActivity getInstance() {
        return instance;
    }
}

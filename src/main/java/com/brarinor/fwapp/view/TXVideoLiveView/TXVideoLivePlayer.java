/*
 * Builds its whole overlay in code and drives one TXLivePlayer through a small state machine held
 * in playState and mIsPlaying. setLiveRoom is the entry point: it stops the old stream and
 * rebuilds the share data, advert and episode row. It then waits for the start time through a
 * delayed beginCheck, marks the live as begun, or offers the replay. Playback starts only through
 * play, from autoplay, a tap on the state label or a tap on an episode, and the player's events
 * coming back into onPlayEvent decide what covers the picture. Phone calls and onStop/onResume
 * share pausedBySystem so that only a pause made here is resumed, and onDestroy cancels every
 * timer on handler and the call listener.
 */
package com.brarinor.fwapp.view.TXVideoLiveView;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.helper.ActivityDetailHelperImpl;
import com.bumptech.glide.Glide;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The viewer's side of a live room: plays the room's live stream (LIVEPLAY) or its replay
 * (VODPLAY, with a row of episodes when the replay has several) on Tencent's player, under a bar
 * with back, title and viewer count, and with like and share buttons. Before the start time it
 * shows the room's picture and when the live begins; an advert may cover the picture for a
 * while. getPlayState answers in the server's terms: PLAY_UNHAPPEN, PLAY_PROCEED or PLAY_OVER.
 * Calls pause playback while the phone rings. The host activity hands on its lifecycle, its back
 * key and permission results.
 */
public class TXVideoLivePlayer extends FrameLayout implements ITXLivePlayListener {

    /** Live stream or replay. */
    public enum VideoView {
        VODPLAY, LIVEPLAY
    }

    /**
     * Callbacks to the host; each one carries the room's roomId.
     */
    public interface OnLiveVideoPlayListen {
        /** The viewer tapped like (hasThumbUp: whether the room was liked before). */
        void requestThumbsUp(int id, boolean hasThumbUp);

        /** The stream ended or broke off. */
        void endLiveVideoPlay(int roomId);

        /** The room was shared. */
        void shareSuccess(int roomId);
    }

    /**
     * Play states returned by getPlayState. A replay room is PLAY_OVER from the start. A live room
     * moves from PLAY_UNHAPPEN to PLAY_PROCEED when its start time passes, and to PLAY_OVER
     * through setLiveState(true).
     */
    private static final String PLAY_UNHAPPEN = "PLAY_UNHAPPEN";
    private static final String PLAY_PROCEED = "PLAY_PROCEED";
    private static final String PLAY_OVER = "PLAY_OVER";
    /**
     * Event codes compared in onPlayEvent; any negative code is handled separately as an error.
     */
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;
    private static final int PLAY_EVT_PLAY_END = 2006;
    /**
     * Request code for the phone-state permission; onRequestPermissionsResult acts only on results
     * that carry it.
     */
    private static final int PERMISSION_REQUEST = 101;
    /**
     * Message what values handled by shareHandler, the Handler passed to ActivityDetailHelperImpl.
     */
    private static final int SHARE_SUCCESS = 4;
    private static final int SHARE_FAIL = 5;
    private static final int SHARE_CANCEL = 6;

    private final Context context;
    /**
     * Pixels per dp, computed once; every size below is a dp count times this, e.g. 44 * dp for
     * the top bar height.
     */
    private final float dp;
    private final TXCloudVideoView videoView;
    private final TXLivePlayer livePlayer;
    private final ImageView cover;
    private final ImageView advert;
    private final TextView advertClose;
    private final TextView stateText;
    private final TextView titleText;
    private final TextView viewersText;
    private final TextView likeButton;
    private final LinearLayout episodes;
    /**
     * Main-thread handler for the start-time check and the advert timers; onDestroy clears all of
     * them at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLiveVideoPlayListen listener;
    private LiveRoom liveRoom;
    private String playState = PLAY_UNHAPPEN;
    /**
     * True only between the player's begin event and an end event, an error, or a stop made here.
     */
    private boolean mIsPlaying;
    /**
     * Read when a room is set or its live begins, so it must be set before setLiveRoom to take
     * effect for that room.
     */
    private boolean checkAutoPlay;
    /**
     * Sent back unchanged in requestThumbsUp; only setHasThumbUp changes it.
     */
    private boolean hasThumbUp;
    /**
     * Set only when this view pauses a playing stream, for a call or in onStop, so a resume never
     * restarts playback that the viewer never began.
     */
    private boolean pausedBySystem;
    /**
     * Keeps the call listener from being registered twice, and tells onDestroy whether to
     * unregister it.
     */
    private boolean listeningCalls;
    private ActivityDetailHelperImpl helper;
    private ActivityDetailHelperImpl.ShareParam shareParam;

    /**
     * Posted for the start time by setLiveBeginTime. When it fires it promotes the room only if it
     * is still a live room waiting to begin, so a live that was ended or replaced in the meantime
     * is left alone.
     */
    private final Runnable beginCheck = new Runnable() {
        @Override
        public void run() {
            if (liveRoom != null && liveRoom.mVideoType == VideoView.LIVEPLAY && PLAY_UNHAPPEN.equals(playState)) {
                showBegun();
            }
        }
    };

    /**
     * Any state other than idle, ringing or off-hook alike, pauses a playing stream. Back at idle
     * it resumes only if this listener or onStop made the pause.
     */
    private final PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (pausedBySystem) {
                    pausedBySystem = false;
                    livePlayer.resume();
                }
            } else if (livePlayer.isPlaying()) {
                pausedBySystem = true;
                livePlayer.pause();
            }
        }
    };

    /**
     * Turns share outcomes into toasts; only a success also reports to the listener, with the room
     * id.
     */
    private final Handler shareHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHARE_SUCCESS:
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    if (listener != null && liveRoom != null) {
                        listener.shareSuccess(liveRoom.roomId);
                    }
                    break;
                case SHARE_FAIL:
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case SHARE_CANCEL:
                    Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    public TXVideoLivePlayer(Context context) {
        this(context, null);
    }

    /**
     * Children are added bottom to top, which sets their drawing order: video, cover picture,
     * state label, top bar, like and share column, episode row, and last the advert and its close
     * button, so the advert covers everything. The player renders into videoView and reports its
     * events to this view.
     */
    public TXVideoLivePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setBackgroundColor(Color.BLACK);

        videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        stateText = text(16);
        stateText.setBackgroundColor(Color.parseColor("#88000000"));
        stateText.setPadding((int) (16 * dp), (int) (8 * dp), (int) (16 * dp), (int) (8 * dp));
        addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(Color.parseColor("#66000000"));
        TextView back = text(22);
        back.setText("‹");
        back.setPadding((int) (14 * dp), 0, (int) (14 * dp), 0);
        titleText = text(16);
        titleText.setSingleLine(true);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        viewersText = text(13);
        viewersText.setPadding((int) (10 * dp), 0, (int) (10 * dp), 0);
        topBar.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (44 * dp)));
        topBar.addView(titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        topBar.addView(viewersText);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * dp), Gravity.TOP));

        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.VERTICAL);
        likeButton = roundButton("赞");
        TextView shareButton = roundButton("分享");
        actions.addView(likeButton);
        actions.addView(shareButton);
        LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.BOTTOM);
        // Keeps the like and share column 60dp above the bottom edge, where the episode row sits.
        actionParams.setMargins(0, 0, (int) (12 * dp), (int) (60 * dp));
        addView(actions, actionParams);

        episodes = new LinearLayout(context);
        HorizontalScrollView episodeScroll = new HorizontalScrollView(context);
        episodeScroll.setHorizontalScrollBarEnabled(false);
        episodeScroll.addView(episodes);
        addView(episodeScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        advert = new ImageView(context);
        advert.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The advert starts hidden; showAdvert decides for each room whether it shows.
        advert.setVisibility(GONE);
        addView(advert, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        advertClose = roundButton("关闭");
        advertClose.setVisibility(GONE);
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        closeParams.setMargins(0, (int) (54 * dp), (int) (12 * dp), 0);
        addView(advertClose, closeParams);

        livePlayer = new TXLivePlayer(context);
        livePlayer.setPlayerView(videoView);
        livePlayer.setPlayListener(this);

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Sends the current liked flag so the host can decide what to do. The button changes only
        // when the host calls setHasThumbUp.
        likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && liveRoom != null) {
                    listener.requestThumbsUp(liveRoom.roomId, hasThumbUp);
                }
            }
        });
        // shareParam is set only in setLiveRoom, after helper exists, so a share tap before any
        // room does nothing.
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareParam != null) {
                    helper.share(shareParam);
                }
            }
        });
        advertClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAdvert();
            }
        });
        stateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a play is waiting for a tap (no autoplay) the label starts it.
                if (!mIsPlaying && liveRoom != null && !PLAY_UNHAPPEN.equals(playState)) {
                    play();
                }
            }
        });
    }

    /**
     * White centred text at the given size in sp.
     */
    private TextView text(int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * A 44dp square with a 22dp corner radius, which draws a circle. The LinearLayout params with
     * a 10dp top margin space out the like and share column. For advertClose, its FrameLayout
     * params replace them when it is added.
     */
    private TextView roundButton(String label) {
        TextView view = text(13);
        view.setText(label);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#88000000"));
        shape.setCornerRadius(22 * dp);
        view.setBackground(shape);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (44 * dp), (int) (44 * dp));
        params.topMargin = (int) (10 * dp);
        view.setLayoutParams(params);
        return view;
    }

    public void setOnLiveVideoPlayListen(OnLiveVideoPlayListen listener) {
        this.listener = listener;
    }

    /** Whether the room's video starts by itself once the room is set (else a tap starts it). */
    public void setCheckAutoPlay(boolean checkAutoPlay) {
        this.checkAutoPlay = checkAutoPlay;
    }

    /**
     * The room must not be null. The old stream is stopped and mIsPlaying cleared before the new
     * state is chosen, so nothing from the previous room keeps playing. helper is made once and
     * kept, while shareParam is rebuilt for each room.
     */
    public void setLiveRoom(LiveRoom room) {
        this.liveRoom = room;
        titleText.setText(room.liveTitle);
        setTotalViewership(room.totalViewship);
        setHasThumbUp(false, room.hasThumbUp);
        if (!TextUtils.isEmpty(room.focusPicUrl)) {
            Glide.with(context).load(room.focusPicUrl).into(cover);
        }
        // Created for the first room only.
        if (helper == null) {
            helper = new ActivityDetailHelperImpl(context, shareHandler);
            helper.InitShareSDK();
        }
        shareParam = helper.new ShareParam();
        shareParam.shareTitle = room.liveTitle;
        shareParam.share_url = room.sharePicUrl;
        shareParam.shareImgUrl = room.sharePicUrl;
        shareParam.shareDesc = room.shareDesc;
        shareParam.shareLongLink = room.h5_url;
        // A landscape stream keeps its shape; a portrait one fills the screen.
        livePlayer.setRenderMode(room.orientation == 0 ? 1 : 0);
        showAdvert(room.advertisementItem);
        buildEpisodes(room);
        // May ask for the phone-state permission; in that case the call listener starts only once
        // the host forwards the result to onRequestPermissionsResult.
        listenCalls();
        livePlayer.stopPlay(true);
        mIsPlaying = false;
        cover.setVisibility(VISIBLE);
        if (room.mVideoType == VideoView.VODPLAY) {
            playState = PLAY_OVER;
            stateText.setText("点击观看回放");
            stateText.setVisibility(VISIBLE);
            // A replay is PLAY_OVER at once, so its label can start it with a tap even without
            // autoplay.
            if (checkAutoPlay) {
                play();
            }
        } else {
            playState = PLAY_UNHAPPEN;
            // Example: a start time ten minutes ahead waits through setLiveBeginTime, while a null
            // or past start time calls showBegun right away.
            long begin = room.liveBeginTime == null ? 0 : room.liveBeginTime;
            if (begin > System.currentTimeMillis()) {
                setLiveBeginTime(begin, VideoView.LIVEPLAY);
            } else {
                showBegun();
            }
        }
    }

    /**
     * @param liveBeginTime start of the live in milliseconds
     * @param videoType     the room's kind; a replay has no start to wait for
     */
    public void setLiveBeginTime(long liveBeginTime, VideoView videoType) {
        // Ignored for replays and once the live is over, so a late update cannot reopen an ended
        // live.
        if (videoType != VideoView.LIVEPLAY || PLAY_OVER.equals(playState)) {
            return;
        }
        // Drops a check left by an earlier call, so only the latest start time is pending.
        handler.removeCallbacks(beginCheck);
        long wait = liveBeginTime - System.currentTimeMillis();
        if (wait > 0) {
            playState = PLAY_UNHAPPEN;
            stateText.setText("直播未开始\n" + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                    .format(new Date(liveBeginTime)) + " 开始");
            stateText.setVisibility(VISIBLE);
            // Example: a start 600000 ms away posts beginCheck with that delay; meanwhile the
            // label shows the start's date and time in the device locale.
            handler.postDelayed(beginCheck, wait);
        } else if (PLAY_UNHAPPEN.equals(playState)) {
            showBegun();
        }
    }

    /**
     * Moves the room to PLAY_PROCEED even without autoplay, because the state label's tap handler
     * refuses rooms still in PLAY_UNHAPPEN.
     */
    private void showBegun() {
        playState = PLAY_PROCEED;
        if (checkAutoPlay) {
            play();
        } else {
            stateText.setText("点击观看直播");
            stateText.setVisibility(VISIBLE);
        }
    }

    /** Marks the live as over (the room then comes again as a replay) or as going on. */
    public void setLiveState(boolean isOver) {
        // Passing false changes nothing. An end cancels any pending start check and stops the
        // stream, with the cover and label shown.
        if (isOver) {
            handler.removeCallbacks(beginCheck);
            playState = PLAY_OVER;
            livePlayer.stopPlay(true);
            mIsPlaying = false;
            cover.setVisibility(VISIBLE);
            stateText.setText("直播已结束");
            stateText.setVisibility(VISIBLE);
        }
    }

    /**
     * Needs liveRoom to be set, and every caller checks it. A replay plays firstReplayUrl; a live
     * plays pullUrl.
     */
    private void play() {
        play(liveRoom.mVideoType == VideoView.VODPLAY ? firstReplayUrl(liveRoom) : liveRoom.pullUrl);
    }

    private void play(String url) {
        // A missing URL, e.g. a replay with neither vodUrl nor items, leaves the label saying
        // there is no video and the player untouched.
        if (TextUtils.isEmpty(url)) {
            stateText.setText("暂无视频");
            stateText.setVisibility(VISIBLE);
            return;
        }
        stateText.setText("加载中…");
        stateText.setVisibility(VISIBLE);
        // Stops any previous stream before starting, so picking an episode replaces the picture;
        // the loading label stays until onPlayEvent sees the begin event.
        livePlayer.stopPlay(false);
        livePlayer.startPlay(url, playType(url, liveRoom.mVideoType == VideoView.VODPLAY));
    }

    /**
     * vodUrl comes first, then the first listed episode, and otherwise null.
     */
    private static String firstReplayUrl(LiveRoom room) {
        if (!TextUtils.isEmpty(room.vodUrl)) {
            return room.vodUrl;
        }
        List<LiveRoom.ReplayItem> list = room.vodPlayList;
        return list != null && !list.isEmpty() ? list.get(0).replayUrl : null;
    }

    private static int playType(String url, boolean vod) {
        String lower = url.toLowerCase(Locale.US);
        if (!vod) {
            return lower.startsWith("rtmp://") ? TXLivePlayer.PLAY_TYPE_LIVE_RTMP : TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        }
        if (lower.contains(".m3u8")) {
            return TXLivePlayer.PLAY_TYPE_VOD_HLS;
        }
        return lower.contains(".flv") ? TXLivePlayer.PLAY_TYPE_VOD_FLV : TXLivePlayer.PLAY_TYPE_VOD_MP4;
    }

    /**
     * Always clears the previous row; a row appears only for a replay with two or more items. Each
     * item is labelled by its title, or by "第N集" with N its 1-based position, and a tap plays that
     * item's URL directly.
     */
    private void buildEpisodes(LiveRoom room) {
        episodes.removeAllViews();
        List<LiveRoom.ReplayItem> list = room.vodPlayList;
        if (room.mVideoType != VideoView.VODPLAY || list == null || list.size() < 2) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            final LiveRoom.ReplayItem item = list.get(i);
            TextView episode = text(13);
            episode.setText(TextUtils.isEmpty(item.title) ? "第" + (i + 1) + "集" : item.title);
            episode.setBackgroundColor(Color.parseColor("#88000000"));
            episode.setPadding((int) (12 * dp), (int) (8 * dp), (int) (12 * dp), (int) (8 * dp));
            episode.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(item.replayUrl);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) (6 * dp), 0, 0, (int) (6 * dp));
            episodes.addView(episode, params);
        }
    }

    /**
     * Clears any advert first, then shows one only if it has a picture URL and a positive
     * showMillis. Example: showMillis 5000 and closeMillis 3000 show the close button at 3 s and
     * hide both at 5 s. With closeMillis 6000 the close button never shows, because the advert is
     * already gone; a negative closeMillis counts as 0.
     */
    private void showAdvert(LiveRoom.AdvertisementItem item) {
        hideAdvert();
        if (item == null || TextUtils.isEmpty(item.adPicUrl) || item.showMillis <= 0) {
            return;
        }
        Glide.with(context).load(item.adPicUrl).into(advert);
        advert.setVisibility(VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (advert.getVisibility() == VISIBLE) {
                    advertClose.setVisibility(VISIBLE);
                }
            }
        }, Math.max(item.closeMillis, 0));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideAdvert();
            }
        }, item.showMillis);
    }

    private void hideAdvert() {
        advert.setVisibility(GONE);
        advertClose.setVisibility(GONE);
    }

    /**
     * Above 10000 the count is shown in 万 with one decimal: 12345 gives "1.2万". Exactly 10000
     * stays "10000".
     */
    public void setTotalViewership(int totalViewership) {
        viewersText.setText((totalViewership > 10000
                ? new DecimalFormat("#.0").format(totalViewership / 10000d) + "万"
                : String.valueOf(totalViewership)) + "人观看");
    }

    /**
     * @param animate whether to pulse the like button
     * @param liked   whether the viewer has liked the room
     */
    public void setHasThumbUp(boolean animate, boolean liked) {
        hasThumbUp = liked;
        likeButton.setText(liked ? "已赞" : "赞");
        likeButton.setTextColor(liked ? Color.parseColor("#ff6600") : Color.WHITE);
        // The pulse jumps to 1.3 times the size and shrinks back to normal over 300 ms.
        if (animate) {
            likeButton.setScaleX(1.3f);
            likeButton.setScaleY(1.3f);
            likeButton.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
    }

    public boolean ismIsPlaying() {
        return mIsPlaying;
    }

    public String getPlayState() {
        return playState;
    }

    /**
     * Only the begin event uncovers the picture and hides the label. The end event or any negative
     * code puts the cover and label back and, for a live room only, reports endLiveVideoPlay. A
     * replay's end is shown but not reported, and other events are ignored.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == PLAY_EVT_PLAY_BEGIN) {
            mIsPlaying = true;
            cover.setVisibility(GONE);
            stateText.setVisibility(GONE);
        } else if (event == PLAY_EVT_PLAY_END || event < 0) {
            mIsPlaying = false;
            cover.setVisibility(VISIBLE);
            stateText.setText(event < 0 ? "播放中断" : "播放结束");
            stateText.setVisibility(VISIBLE);
            if (listener != null && liveRoom != null && liveRoom.mVideoType == VideoView.LIVEPLAY) {
                listener.endLiveVideoPlay(liveRoom.roomId);
            }
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    /**
     * Registers phoneListener once. Without READ_PHONE_STATE it asks for the permission, if the
     * context is an Activity, and returns; onRequestPermissionsResult calls it again once the
     * permission is granted. The service is taken from the application context.
     */
    private void listenCalls() {
        if (listeningCalls) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST);
            }
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            listeningCalls = true;
        }
    }

    /**
     * The host activity must forward its results here; only a grant for PERMISSION_REQUEST retries
     * the call listener.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listenCalls();
        }
    }

    /**
     * Resumes only a stream this view paused itself, in onStop or for a call.
     */
    public void onResume() {
        videoView.onResume();
        if (pausedBySystem) {
            pausedBySystem = false;
            livePlayer.resume();
        }
    }

    /**
     * Pauses a playing stream and marks it so onResume can bring it back; a stream that was not
     * playing is left as it was.
     */
    public void onStop() {
        videoView.onPause();
        if (livePlayer.isPlaying()) {
            pausedBySystem = true;
            livePlayer.pause();
        }
    }

    /**
     * Removes every pending task on handler, including beginCheck and both advert timers, so none
     * runs after teardown. Then it stops the stream and unregisters the call listener if it was
     * registered.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        livePlayer.stopPlay(true);
        videoView.onDestroy();
        if (listeningCalls) {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            }
            listeningCalls = false;
        }
    }

    /** Leaves landscape first; otherwise closes the screen. */
    public void onBackPressed() {
        // Without an Activity context there is nothing to rotate or close.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // Only the exact SCREEN_ORIENTATION_LANDSCAPE request counts; any other requested
        // orientation finishes the activity.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.finish();
        }
    }
}

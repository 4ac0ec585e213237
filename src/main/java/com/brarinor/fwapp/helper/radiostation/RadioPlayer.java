/*
 * Wraps one MediaPlayer for RadioStationService, tracking its own playing, source-set and finished
 * flags and reporting events to the service as broadcasts. The expected order is setRadioSource,
 * then prepareRadio, then start after onPrepared broadcasts prepare_finish, and onPrepared also
 * records the duration. Buffering progress is broadcast with a cacheProgress extra. On completion
 * or error the player is replaced with a new instance, so each new track must go through
 * setRadioSource again. The service is held weakly.
 */
package com.brarinor.fwapp.helper.radiostation;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.PowerManager;

import com.brarinor.fwapp.service.RadioStationService;
import com.brarinor.fwapp.utils.LogUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 音频播放控制类
 */

public final class RadioPlayer implements OnErrorListener, OnCompletionListener, OnBufferingUpdateListener, OnPreparedListener {

    private static final String TAG = "RadioPlayer";

    /**
     * 多媒体播放对象
     */
    private MediaPlayer mPlayer = new MediaPlayer();
    /**
     * Used only in onCompletion as the new instance that becomes mPlayer.
     */
    private MediaPlayer nextPlayer = null;
    /**
     * 多媒体播放服务对象
     */
    private WeakReference<RadioStationService> mServiceWeakReference;
    private Handler mHandler;
    /**
     * Set once a data source is accepted, and cleared by stop or by a failed setDataSource.
     */
    private boolean isDeviceUseful = false;
    private boolean isPlaying = false;
    private boolean isRadioOver = false;
    /**
     * Milliseconds from getDuration, read in onPrepared; it keeps the last value until the next
     * prepare.
     */
    private int duration = 0;

    public RadioPlayer(RadioStationService service) {
        mServiceWeakReference = new WeakReference<>(service);
        // A partial wake lock keeps the CPU running during playback while the screen is off.
        mPlayer.setWakeMode(mServiceWeakReference.get(), PowerManager.PARTIAL_WAKE_LOCK);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 设置音频播放源
     */
    public void setRadioSource(String path) {

        try {
            // reset returns the player to the idle state, so setDataSource is allowed even if the
            // player was used before.
            mPlayer.reset();
            mPlayer.setOnBufferingUpdateListener(this);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setDataSource(path);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // These flags are set only after setDataSource succeeds; an IOException skips them and
            // marks the player unusable.
            isDeviceUseful = true;
            isRadioOver = false;
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
        } catch (IOException e) {
            e.printStackTrace();
            isPlaying = false;
            isDeviceUseful = false;
        }
    }

    /**
     * 准备播放
     */
    public void prepareRadio() {
        LogUtils.i(TAG, "prepareRadio");
        try {
            if (mPlayer != null) {
                // prepareAsync returns at once, and the result arrives later in onPrepared or
                // onError.
                mPlayer.prepareAsync();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getStackTrace().toString());
            e.printStackTrace();

        }

    }

    /**
     * 设置句柄
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * 返回播放器是否已设置好播放源
     */
    public boolean isDeviceUseful() {
        return isDeviceUseful;
    }


    /**
     * start throws IllegalStateException if the player is not prepared; the flags then report the
     * radio as over rather than playing.
     */
    public void start() {
        try {
            mPlayer.start();
            isPlaying = true;
            isRadioOver = false;
        } catch (IllegalStateException e) {
            isPlaying = false;
            isRadioOver = true;
        }
    }

    /**
     * Clears isDeviceUseful, so a new setRadioSource is needed before the next prepare.
     */
    public void stop() {
        mPlayer.stop();
        isPlaying = false;
        isDeviceUseful = false;
    }


    public void release() {
        isPlaying = false;
        mPlayer.release();
    }


    public void pause() {
        isPlaying = false;
        mPlayer.pause();
    }


    public long duration() {
        return duration;
    }


    public long position() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }


    public long seek(long whereto) {
        // MediaPlayer takes an int offset in milliseconds, so the long is narrowed; the requested
        // value is returned, not the position actually reached.
        mPlayer.seekTo((int) whereto);
        return whereto;
    }

    public long getCurrentPos() {
        if (mPlayer == null) {
            return 0;
        }
        long position = 0;

        try {
            // getCurrentPosition can throw in some player states, and 0 is returned in that case.
            position = mPlayer.getCurrentPosition();

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return position;
    }

    public boolean isRadioOver() {
        if (mPlayer == null) {
            return true;
        }
        return isRadioOver;
    }

    public void setVolume(final float vol) {
        mPlayer.setVolume(vol, vol);
    }

    public int getAudioSessionId() {
        return mPlayer.getAudioSessionId();
    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The finished player is released and replaced by a fresh one with the wake mode but no
        // listeners, so the next track must go through setRadioSource.
        isPlaying = false;
        isRadioOver = true;
        // A callback from an older instance, one that is no longer mPlayer, is released
        // separately.
        if (mediaPlayer != null && mediaPlayer != mPlayer) {
            mediaPlayer.release();
        }
        if (mPlayer != null) {
            mPlayer.release();
            nextPlayer = new MediaPlayer();
            nextPlayer.setWakeMode(mServiceWeakReference.get(), PowerManager.PARTIAL_WAKE_LOCK);
            mPlayer = nextPlayer;

        }
        broadcast("com.brarinor.fwapp.radio_finish");
    }

    private void broadcast(String action) {
        Intent intent = new Intent(action);
        mServiceWeakReference.get().sendBroadcast(intent);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        LogUtils.i(TAG, "onError");
        isPlaying = false;
        isRadioOver = true;
        // The failed player is released in onCompletion, which MediaPlayer calls too since false
        // is returned; that call also releases and replaces this new instance.
        mPlayer = new MediaPlayer();
        mPlayer.setWakeMode(mServiceWeakReference.get(), PowerManager.PARTIAL_WAKE_LOCK);
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        // The extra carries the buffered percentage that MediaPlayer reports, from 0 to 100.
        Intent intent = new Intent("com.brarinor.fwapp.cache_progress");
        intent.putExtra("cacheProgress", i);
        mServiceWeakReference.get().sendBroadcast(intent);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Reads the duration from the current player; the broadcast lets the service start
        // playback.
        duration = mPlayer.getDuration();
        if (mPlayer != null) {
            broadcast("com.brarinor.fwapp.prepare_finish");
        }
    }
}

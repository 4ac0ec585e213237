/*
 * Wraps one BdTTSPlayer behind a process-wide singleton and runs playback requests and state
 * queries on a dedicated HandlerThread. playTTSText requests audio focus and posts the text to
 * that thread after 200 ms. getTTSState posts a query there and waits up to one second for the
 * answer. Player callbacks forward end events to an optional status listener and release audio
 * focus; when a plugin Handler is set, they also post delayed runnables that report idle,
 * item-finish or cancel messages unless playback has resumed. initPlayer must succeed first, or
 * most player calls just return a default.
 */
package com.baidu.navisdk.comapi.tts;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNLogicController;
import com.baidu.navisdk.comapi.tts.ttsplayer.BdTTSPlayer;
import com.baidu.navisdk.util.common.AudioUtils;
import com.baidu.navisdk.util.common.FileWriterService;
import com.baidu.navisdk.util.common.LogUtil;

public class BNTTSPlayer extends BNLogicController {
    /** 主策略播放结束 */
    public static final int K_MSG_PLAY_IDLE = 305;
    /** 播放项增加 */
    public static final int K_MSG_PLAY_ADD_STRING = 300;
    /** 播放项播放结束 */
    public static final int K_MSG_PLAY_ITEM_FINISH = 301;
    /** 播放项被取消 */
    public static final int K_MSG_PLAY_ITEM_CANCEL = 302;

    private Handler mHandler;
    private HandlerThread mTTSPlayerThread;
    private BdTTSPlayer mTTSPlayer = null;
    private OnBNTTSPlayerStatusChanged mBNTTSPlayerStatusChanged;
    private Handler mPluginTTSHandler;

    /**
     * The condition variable and this field carry the state from the handler thread back to the
     * blocked caller; -99 means no answer has arrived yet.
     */
    private ConditionVariable mCV = new ConditionVariable();
    private int mTmpTTSState = -99;
    
    private FileWriterService mfileService = FileWriterService.getInstance("log/ttslog.txt");

    /**
     * The instance is created on the first getInstance call, and JVM class initialization makes
     * that creation happen once even with concurrent callers.
     */
    static class LazyHolder {
        private static BNTTSPlayer sInstance = new BNTTSPlayer();

        private LazyHolder() {}
    }

    public static BNTTSPlayer getInstance() {
        return LazyHolder.sInstance;
    }
    
    private BdTTSPlayer.OnTTSStateChangedListener mTTSListener = new BdTTSPlayer.OnTTSStateChangedListener() {
        
        @Override
        public void onPlayEnd() {
            if (mBNTTSPlayerStatusChanged != null) {
                mBNTTSPlayerStatusChanged.onPlayEnd();
            }
            if (mPluginTTSHandler != null) {
                // The 200 ms delay lets a queued item start first, so the runnable can see the
                // playing state and skip a premature end notification.
                notifyPluginTTSPlayEnd(200);
            }
            AudioUtils.releaseAudioFocus(BNaviModuleManager.getContext());
        }
        
        @Override
        public void onPlayCancelled() {
            if (mPluginTTSHandler != null) {
                notifyPluginTTSPlayCanceled(200);
            }
        }};
        
    private Runnable mNotifyPluginTTSPlayEndRunnable = new Runnable() {
        
        @Override
        public void run() {
            if (mPluginTTSHandler != null) {
                // 2: 正在播放
                if (mTTSPlayer.getTTSState() == 2) {
                    LogUtil.e("TtsNews", "notifyPluginTTSPlayEnd: IsPlaying now...");
                    return;
                }
                // Low-priority playback reports a per-item finish (301); otherwise the plugin is
                // told the main strategy went idle (305).
                if(!mTTSPlayer.getIsLowPriority()) {
                    mPluginTTSHandler.obtainMessage(K_MSG_PLAY_IDLE).sendToTarget();
                } else {
                    mPluginTTSHandler.obtainMessage(K_MSG_PLAY_ITEM_FINISH).sendToTarget();
                }
            }
        }
    };

    private Runnable mNotifyPluginTTSCanceledRunnable = new Runnable() {
        
        @Override
        public void run() {
            if (mPluginTTSHandler != null) {
                // 2: 正在播放
                if (mTTSPlayer.getTTSState() == 2) {
                    LogUtil.e("TtsNews", "notifyPluginTTSCanceled: IsPlaying now...");
                    return;
                }
                // Cancellation is reported only when nothing is playing by the time the delay
                // expires.
                mPluginTTSHandler.obtainMessage(K_MSG_PLAY_ITEM_CANCEL).sendToTarget();
            }
        }
    };
    
    private void notifyPluginTTSPlayEnd(int delay) {
        // Removing before posting debounces: several end events within 200 ms collapse into one
        // run, which checks the latest state.
        mHandler.removeCallbacks(mNotifyPluginTTSPlayEndRunnable);
        mHandler.postDelayed(mNotifyPluginTTSPlayEndRunnable, delay);
    }
    
    private void notifyPluginTTSPlayCanceled(int delay) {
        mHandler.removeCallbacks(mNotifyPluginTTSCanceledRunnable);
        mHandler.postDelayed(mNotifyPluginTTSCanceledRunnable, delay);
    }
    
    /* 以下为播放器接口 */
    // 初始化播放器
    public void initPlayer() {
        // Repeated calls do nothing once a player exists; if construction throws, the player stays
        // null, so later calls behave as if uninitialized.
        if (mTTSPlayer == null) {
            try {
                mTTSPlayer = new BdTTSPlayer();
                mTTSPlayerThread = new HandlerThread("BNTTSPlayer");
                mTTSPlayerThread.start();
                mHandler = new Handler(mTTSPlayerThread.getLooper());
                mTTSPlayer.initPlayer(BNaviModuleManager.getContext(), -1);
                // The listener is attached last, so callbacks can rely on mHandler already
                // existing when they post runnables.
                mTTSPlayer.setOnTTSStateChangedListener(mTTSListener);
            } catch (Throwable e) {
                mTTSPlayer = null;
                e.printStackTrace();
            }
        }
    }

    public boolean setTTSVoiceDataPath(String path) {
        if (mTTSPlayer != null) {
            return mTTSPlayer.setTTSVoiceDataPath(path);
        }
        return false;
    }

    public boolean switchTTSVoiceData(String path, OnTTSVoiceDataSwitchListener listener) {
        if (mTTSPlayer != null) {
            return mTTSPlayer.switchTTSVoiceData(path, listener);
        }
        return false;
    }

    public String getCurrentTTSVoiceDataPath(){
        if (mTTSPlayer != null) {
            return mTTSPlayer.getCurrentTTSVoiceDataPath();
        }
        return null;
    }

    // 获取播放器状态
    public synchronized int getTTSState() {
        if (mTTSPlayer == null)
            return 0;

        // Resetting the sentinel before posting keeps a previous call's answer from being returned
        // if this query times out.
        mTmpTTSState = -99;
        mHandler.post(new Runnable() {
            public void run() {
                mTmpTTSState = mTTSPlayer.getTTSState();
                mCV.open();
            }
        });
        // This waits at most 1000 ms; if it times out, the sentinel is still -99 and the method
        // returns 0, the same value as an uninitialized player.
        mCV.block(1000);
        // Closing again makes the next call block until its own runnable opens the condition
        // variable.
        mCV.close();
        return mTmpTTSState != -99 ? mTmpTTSState : 0;
    }

    // 播放语音
    public synchronized int playTTSText(final String speech, final int bPreempt) {
        // The text is logged before the null check, so requests made before initialization still
        // appear in the log file.
        mfileService.writeline("--playTTSText-" + speech);
        if (mTTSPlayer == null) {
            return 0;
        }
        AudioUtils.requestAudioFocus(BNaviModuleManager.getContext());
        // Playback starts 200 ms later on the player thread; the method returns 0 at once,
        // whatever the outcome.
        mHandler.postDelayed(new Runnable() {
             public void run() {
                 mTTSPlayer.playTTSText(speech, bPreempt);
             }
         }, 200);
        return 0;
    }

    // 终止当前播报
    public void stopTTS() {
        if (mTTSPlayer == null)
            return;

        mTTSPlayer.stopTTS();
    }

    // 暂停播放语音
    public void pauseTTS() {
        if (mTTSPlayer == null)
            return;

        mTTSPlayer.pauseTTS();
    }

    // 恢复播放语音
    public void resumeTTS() {
        if (mTTSPlayer == null)
            return;

        mTTSPlayer.resumeTTS();
    }

    // 清除播放队列
    public void cancelTTS() {
        if (mTTSPlayer == null)
            return;

        mTTSPlayer.cancelTTS();
    }

    // 释放播放器
    public void releaseTTSPlayer() {
        if (mTTSPlayer == null)
            return;

        mTTSPlayer.releaseTTSPlayer();
    }

    public void setOnTTSStateChangedListener(OnBNTTSPlayerStatusChanged listener) {
        // A listener set before a successful initPlayer is dropped and must be set again
        // afterwards.
        if (mTTSPlayer == null)
            return;
        mBNTTSPlayerStatusChanged = listener;
    }

    public void setPluginTTSHandler(Handler handler) {
        // Passing null turns off the plugin notifications, because both callbacks and both
        // runnables check this field.
        mPluginTTSHandler = handler;
    }

    public void setPhoneIn(boolean isPhoneIn) {
        if (mTTSPlayer == null) {
            return;
        }

        mTTSPlayer.setPhoneIn(isPhoneIn);
    }
    
    public static interface OnBNTTSPlayerStatusChanged {
        public void onPlayEnd();
    }
    
    public void writeLogToFile(String log) {
        if (mfileService != null) {
            mfileService.writeline(log);
        }
    }

    /**
     * 设置自定义播报参数
     */
    public boolean setCustomParams(boolean param) {
        if (mTTSPlayer == null)
            return false;

        return mTTSPlayer.setCustomParams(param);
    }

    public boolean loadCustomResource(String folder) {
        if (mTTSPlayer == null)
            return false;

        return mTTSPlayer.loadCustomResource(folder);
    }
}

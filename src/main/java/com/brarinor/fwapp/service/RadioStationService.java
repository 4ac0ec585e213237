/*
 * Runs audio playback in a long-lived service around a RadioPlayer, controlled by clients that
 * bind and by start commands. Bound clients get a RadioStub, which forwards each remote call to
 * the public methods below. setUpResource stores the current RadioStationBean, records whether its
 * path is a network one and hands the path to the player. play, pause and stop act only when the
 * player reports its device useful, and each then broadcasts ACTION_PALY_PAUSE with the new
 * playing state. Start commands toggle playback or shut the whole process down.
 */
package com.brarinor.fwapp.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.brarinor.fwapp.RadioStationCommication;
import com.brarinor.fwapp.activity.RadioStationActivity;
import com.brarinor.fwapp.bean.RadioStationBean;
import com.brarinor.fwapp.helper.radiostation.RadioPlayer;
import com.brarinor.fwapp.utils.LogUtils;

import java.lang.ref.WeakReference;

public class RadioStationService extends Service {

    private static final String TAG = "RadioStationService";
    /**
     * Built during field initialisation, so every bind returns this same binder, which refers back
     * to this instance.
     */
    IBinder mIBinder = new RadioStub(this);
    private RadioPlayer mPlayer;
    private RadioStationBean mRadioStationBean;
    private RadioStationCommication mCommication;
    public static final String ACTION_PALY_PAUSE = "com.brarinor.fwapp.radiostatuschange";
    public static final String ACTION_CACHE_PROGRESS = "com.brarinor.fwapp.cache_progress";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.brarinor.fwapp.notice_click";
    public static final String ACTION_NOTICE_PALY_PAUSE = "com.brarinor.fwapp.playpause";
    public static final String ACTION_NOTICE_PRE = "com.brarinor.fwapp.radio.pre";
    public static final String ACTION_NOTICE_NEXT = "com.brarinor.fwapp.radio.next";
    public static final String ACTION_SHUTDOWN = "com.brarinor.fwapp.shutdown";
    public static final String ACTION_PREPARE_FINISH = "com.brarinor.fwapp.prepare_finish";
    public static final String ACTION_RADIO_FINISH = "com.brarinor.fwapp.radio_finish";
    public static final String SERVICE_PACKNAME = "com.brarinor_fwapp";
    public static final String SERVICE_TEST_ACTION = "com.brarinor_fwapp";
    /**
     * Holds the latest startId from onStartCommand; -1 means no start command has arrived, so
     * realeseService skips stopSelf.
     */
    private int mServiceId = -1;
    /**
     * Set by setUpResource; when false, play reports a full cache progress of 100 because a local
     * file needs no buffering.
     */
    private boolean isNetwordRadio = false;
    private String radioPath;
    private NotificationManagerCompat mNotificationManager;
    /**
     * Defaults to true, so setUpResource prepares at once; once a client sets it false,
     * preparation waits for an explicit prepare() call.
     */
    private boolean isNeedToPrepareNow = true;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mIBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new RadioPlayer(this);
        mNotificationManager = NotificationManagerCompat.from(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NOTICE_NEXT);
        intentFilter.addAction(ACTION_NOTICE_PRE);
        // Listens for the next and previous actions; onDestroy unregisters this same receiver.
        registerReceiver(mIntentReceiver,intentFilter);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mServiceId = startId;
        // handleIntent calls equals on the action, so intents without one are dropped here.
        if (intent != null && intent.getAction() != null) {
            handleIntent(intent);
        }
        // If the process is killed, the system does not recreate the service until a new start
        // command arrives.
        return Service.START_NOT_STICKY;
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        // Toggles playback: a playing player is paused, anything else is started, and both paths
        // broadcast the new state.
        if (action.equals(ACTION_NOTICE_PALY_PAUSE)) {
            if (mPlayer.isPlaying()) {
                pause();
            } else {
                play();
            }
        } else if (action.equals(ACTION_SHUTDOWN)) {
            // realeseService ends the process, so the updateNotice call below is reached only for
            // the other actions.
            realeseService();
        }
        updateNotice();
    }

    private void realeseService() {
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        // stopSelf with an id stops the service only if that id is still the most recent start
        // request.
        if (mServiceId != -1) {
            stopSelf(mServiceId);
        }
        // Kills this app's own process, so bound clients lose their binder connection.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Implements the remote interface by forwarding each call to the service through a weak
     * reference, so the binder does not hold the service strongly.
     */
    private static final class RadioStub extends RadioStationCommication.Stub {
        private final WeakReference<RadioStationService> mService;

        public RadioStub(RadioStationService service) {
            mService = new WeakReference<>(service);
        }

        @Override
        public String getRadioName() throws RemoteException {
            return mService.get().getRadioName();
        }

        @Override
        public void play() throws RemoteException {
            mService.get().play();
        }

        @Override
        public void stop() throws RemoteException {
            mService.get().stop();
        }

        @Override
        public void pause() throws RemoteException {
            mService.get().pause();
        }

        @Override
        public void setUpResource(RadioStationBean radioStationBean) throws RemoteException {
            mService.get().setUpResource(radioStationBean);
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            return mService.get().isPlaying();
        }

        @Override
        public void seekTo(long position) throws RemoteException {
            mService.get().seekTo(position);
        }

        @Override
        public long duration() throws RemoteException {
            // The remote name duration maps onto the service's getDuration.
            return mService.get().getDuration();
        }

        @Override
        public long getCurrentPos() throws RemoteException {
            return mService.get().getCurrentPos();
        }

        @Override
        public int getCurrentRadio() throws RemoteException {
            // getCurrentRadio is private in the service but reachable because this class is nested
            // in it.
            return mService.get().getCurrentRadio();
        }

        @Override
        public RadioStationBean getCurrentRadioInfo() throws RemoteException {
            return mService.get().getCurrentRadioInfo();
        }

        @Override
        public String getPlayPic() throws RemoteException {
            return mService.get().getPlayPic();
        }

        @Override
        public String getRadioTitle() throws RemoteException {
            return mService.get().getRadioTitle();
        }

        @Override
        public boolean isPlayOver() throws RemoteException {
            return mService.get().isPlayOver();
        }

        @Override
        public String getAudioName() throws RemoteException {
            return mService.get().getAudioName();
        }

        @Override
        public void setIsThumb(boolean isThumb) throws RemoteException {
            mService.get().setIsThumb(isThumb);
        }

        @Override
        public void setIsNeedToPrepareNow(boolean isNeedToPrepareNow) throws RemoteException {
            mService.get().setNeedToPrepareNow(isNeedToPrepareNow);
        }

        @Override
        public boolean getIsNeedToPrepareNow() throws RemoteException {
            return mService.get().isNeedToPrepareNow();
        }

        @Override
        public void prepare() throws RemoteException {
            mService.get().prepare();
        }
    }

    /**
     * Lets clients prepare the loaded source later when isNeedToPrepareNow is false.
     */
    public void prepare() {
        if (mPlayer != null) {
            mPlayer.prepareRadio();
        }
    }

    public void setIsThumb(boolean isThumb) {
        // With no bean loaded the thumb flag has nowhere to be stored, so the call does nothing.
        if (mRadioStationBean == null)
            return;
        mRadioStationBean.setThumbs(isThumb);
    }

    public String getAudioName() {
        if (mRadioStationBean == null)
            return "";

        return mRadioStationBean.getRadioFileName();
    }

    public boolean isPlayOver() {
        return mPlayer.isRadioOver();
    }

    public RadioStationBean getCurrentRadioInfo() {
        // Returns the stored bean itself, or null when none has been set.
        if (mRadioStationBean != null)
            return mRadioStationBean;
        return null;
    }

    public String getPlayPic() {
        if (mRadioStationBean != null)
            return mRadioStationBean.getPlayPicUrl();
        return "";
    }

    public String getRadioTitle() {
        if (mRadioStationBean != null)
            return mRadioStationBean.getTitle();
        return "";
    }

    public boolean isPlaying() {
        if (mPlayer == null) {
            return false;
        } else {
            return mPlayer.isPlaying();
        }
    }

    public boolean isNeedToPrepareNow() {
        return isNeedToPrepareNow;
    }

    public void setNeedToPrepareNow(boolean isNeedToPrepareNow) {
        this.isNeedToPrepareNow = isNeedToPrepareNow;
    }

    public void setUpResource(RadioStationBean rs) {
        mRadioStationBean = rs;
        LogUtils.i(TAG, mRadioStationBean.toString());
        if(!TextUtils.isEmpty(rs.getRadioPath())) {
            radioPath = rs.getRadioPath();
            if (radioPath.contains("http")) {
                isNetwordRadio = true;
            } else {
                isNetwordRadio = false;
            }
            mPlayer.setRadioSource(rs.getRadioPath());
            if (isNeedToPrepareNow()) {
                mPlayer.prepareRadio();
            }
        }
    }

    public String getRadioName() {
        return mRadioStationBean == null ? "" : mRadioStationBean.getRadioFileName();
    }

    public void play() {
        if (mPlayer.isDeviceUseful()) {
            hashCode();
            mPlayer.start();
            if (!isNetwordRadio) {
                // Local files are complete, so listeners are told at once that caching is at 100.
                Intent i = new Intent(ACTION_CACHE_PROGRESS);
                i.putExtra("cacheProgress", 100);
                sendBroadcast(i);
            }
            statusChange(ACTION_PALY_PAUSE);
        }
    }

    public void pause() {
        if (mPlayer.isDeviceUseful()) {
            mPlayer.pause();
            statusChange(ACTION_PALY_PAUSE);
        }
    }

    public void stop() {
        if (mPlayer.isDeviceUseful()) {
            mPlayer.stop();
            // Clears the stored path; the next setUpResource with a non-empty path sets it again.
            radioPath = null;
            statusChange(ACTION_PALY_PAUSE);
        }
    }

    public void seekTo(long p) {
        if (mPlayer.isDeviceUseful()) {
            // Clamps the target into 0..duration: with a duration of 60000, -5 becomes 0, 90000
            // becomes 60000 and 30000 is passed through.
            long pos = p < 0 ? 0 : p;
            long dest = pos > mPlayer.duration() ? mPlayer.duration() : pos;
            mPlayer.seek(dest);
        }
    }

    /**
     * Reports 0 when there is no player.
     */
    public long getDuration() {
        if (mPlayer == null) {
            return 0;
        }
        return mPlayer.duration();
    }

    public long getCurrentPos() {
        if (mPlayer == null) {
            return 0;
        }
        return mPlayer.getCurrentPos();
    }

    /**
     * Only ACTION_PALY_PAUSE carries the isPlaying extra, read after play, pause or stop has
     * called the player.
     */
    private void statusChange(String action) {

        Intent intent = new Intent(action);
        if (action.equals(ACTION_PALY_PAUSE)) {
            intent.putExtra("isPlaying", mPlayer.isPlaying());
        }
        sendBroadcast(intent);
    }

    private int getCurrentRadio() {
        // Returns -1 when no bean is loaded.
        if (mRadioStationBean != null)
            return mRadioStationBean.getRadioListIndex();
        return -1;
    }

    private void updateNotice() {
        hashCode();
    }

    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcaseIntent(intent);
        }
    };

    private void handleBroadcaseIntent(Intent intent) {
        // A null action is dropped before any comparison.
        if (intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals(ACTION_NOTICE_NEXT)) {
        } else if (intent.getAction().equals(ACTION_NOTICE_PRE)) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mIntentReceiver);
    }

    private void cancelNotification() {
        stopForeground(true);
        // The notification id is this service's hashCode.
        mNotificationManager.cancel((int) hashCode());
    }

    /**
     * Builds an explicit intent to RadioStationActivity tagged with ACTION_NOTIFICATION_CLICKED.
     */
    public static Intent createClickIntent(Context context) {
        Intent intent = new Intent(context, RadioStationActivity.class);
        intent.setAction(ACTION_NOTIFICATION_CLICKED);
        return intent;
    }

    /**
     * Wraps an intent aimed explicitly at this service, so when it fires it reaches onStartCommand
     * and then handleIntent. The action is part of intent equality, so PendingIntents sharing
     * request code 0 but with different actions stay distinct, and FLAG_UPDATE_CURRENT refreshes
     * an existing match.
     */
    private PendingIntent retrieveNotificationAction(String action) {
        ComponentName serviceName = new ComponentName(RadioStationService.this, RadioStationService.class);
        Intent intent = new Intent(action);
        intent.setComponent(serviceName);
        return PendingIntent
                .getService(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent retrieveNotification(String action) {
        // Broadcast counterpart with no target component; mIntentReceiver picks up the next and
        // previous actions.
        Intent intent = new Intent(action);
        return PendingIntent.getBroadcast(RadioStationService.this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

/*
 * Static front end to RadioStationService for screens that play radio. RadioService starts and
 * binds the service and returns a token. When the connection arrives, ServiceBinder stores the
 * remote interface in the shared mCommication, which every playback method then forwards to. Each
 * forwarding method does nothing, or returns a fixed fallback, while mCommication is null or when
 * the remote call throws RemoteException. unBindService clears the interface once no binding is
 * left, and shutDown stops playback, unbinds and then sends the service a shutdown action.
 * setRadioResoure turns a detail item into a RadioStationBean, picking a cached local file or the
 * remote URL, and posts it to the service through a Handler.
 */
package com.brarinor.fwapp.helper.radiostation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.RadioStationCommication;
import com.brarinor.fwapp.bean.RadioStationBean;
import com.brarinor.fwapp.bean.RadionDetailBean;
import com.brarinor.fwapp.service.RadioStationService;
import com.brarinor.fwapp.utils.FileCache;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.NetworkInfoUtils;

import java.util.WeakHashMap;

public class RadioPlayManager {

    private static final String TAG = "RadioPlayManager";
    /**
     * Maps each binding's wrapper context to its connection so unBindService can find it from the
     * token; weak keys let entries drop once a wrapper is no longer referenced.
     */
    private static final WeakHashMap<Context, ServiceBinder> connectionMap;
    /**
     * Shared by all bindings and all static methods; null means no usable connection, and callers
     * get fallback values.
     */
    public static RadioStationCommication mCommication;
    /**
     * Kept locally and never sent to the service, unlike the prepare flag, which is read from and
     * written to the service.
     */
    private static boolean isNeedToPlayNow = true;


    static {
        connectionMap = new WeakHashMap<Context, ServiceBinder>();
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException; for a child activity
     * the parent is used to build the wrapper.
     */
    public static ServiceToken RadioService(final Context context, final ServiceConnection callback) {
        // 强制转换,从而得到当前Activity对象(有父Activity时取父Activity)
        Activity realActivity = ((Activity) context).getParent();
        if (realActivity == null) {
            realActivity = (Activity) context;
        }
		/*
		 * ContextWrapper的作用主要是:可以从一个被封装的上下文环境中获取当前类的信息，
		 * 从而完成当前的上下文环境工作。简而言之，就是让两个类之间，共享彼此的资源。
		 */
        final ContextWrapper cw = new ContextWrapper(realActivity);
        // The service is started before binding, so it stays alive after every binding is
        // released, until shutDown sends the shutdown action.
        cw.startService(new Intent(cw, RadioStationService.class));
        final ServiceBinder sb = new ServiceBinder(callback, context);
        // A binding is recorded and a token returned only when bindService succeeds; on failure
        // null is returned, but the service has already been started.
        if (cw.bindService((new Intent()).setClass(cw, RadioStationService.class), sb, 0x1)) {
            connectionMap.put(cw, sb);
            return new ServiceToken(cw);
        }
        return null;
    }

    public static void unBindService(final ServiceToken token) {
        if (token == null) {
            return;
        }
        final ContextWrapper cw = token.mWrappedContext;
        // The token's wrapper is the same key that RadioService put in the map, so the entry is
        // removed and its connection handed to unbindService.
        cw.unbindService(connectionMap.remove(cw));
        // Several contexts can share the one interface, so it is dropped only when the last
        // binding goes.
        if (connectionMap.isEmpty()) {
            mCommication = null;
        }
    }

    public static void shutDown(final ServiceToken token) {
        // Order matters: stop needs mCommication, which unBindService may clear, so playback is
        // stopped first.
        stop();
        unBindService(token);
        Intent intent = new Intent(token.mWrappedContext, RadioStationService.class);
        intent.setAction("com.brarinor.fwapp.shutdown");
        token.mWrappedContext.startService(intent);
    }


    /**
     * Sets the shared interface and hands each event on to the caller's connection.
     */
    public static final class ServiceBinder implements ServiceConnection {
        private final ServiceConnection callback;
        private final Context context;

        public ServiceBinder(final ServiceConnection callback, final Context context) {
            this.callback = callback;
            this.context = context;
        }

        public void onServiceConnected(final ComponentName className, final IBinder service) {
            // Each connection overwrites the shared interface before the caller's own callback
            // runs, so the callback can already use the static methods.
            mCommication = RadioStationCommication.Stub.asInterface(service);
            callback.onServiceConnected(className, service);
        }

        public void onServiceDisconnected(final ComponentName classname) {
            // mCommication is left as it is here; only unBindService clears it.
            callback.onServiceDisconnected(classname);
        }
    }

    public static void setRadioRes(final RadioStationBean radioRes) {

        if (mCommication == null) {
            return;
        }
        LogUtils.e(TAG, "setRadioRes--:" + radioRes.toString());
        try {
            mCommication.setUpResource(radioRes);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void play() {
        if (mCommication == null) {
            return;
        }
        try {
            mCommication.play();
        } catch (RemoteException e) {
            e.printStackTrace();

        }
    }

    public static void pause() {

        if (mCommication == null) {
            return;
        }
        try {
            mCommication.pause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no interface, or on a failed call, playback is reported as over (true).
     */
    public static boolean isRadioPlayOver() {
        if (mCommication == null) {
            return true;
        }
        try {
            return mCommication.isPlayOver();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void stop() {
        if (mCommication == null) {
            return;
        }
        try {
            mCommication.stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public static boolean isPlaying() {
        if (mCommication == null) {
            return false;
        }
        try {
            return mCommication.isPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void seekTo(long l) {
        if (mCommication == null) {
            return;
        }

        try {
            mCommication.seekTo(l);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static String getAudioFileName() {
        if (mCommication == null) {
            return "";
        }
        try {
            return mCommication.getAudioName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * -1 is the fallback when there is no interface or the call fails.
     */
    public static int getCurrentRadio() {

        if (mCommication == null) {
            return -1;
        }
        try {
            return mCommication.getCurrentRadio();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static long getDuration() {

        if (mCommication == null) {
            return 0;
        }
        try {
            return mCommication.duration();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getCurrentPos() {
        if (mCommication == null) {
            return 0;
        }
        try {
            return mCommication.getCurrentPos();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * If the radio is playing it is paused; otherwise on Wi-Fi the service is simply told to play,
     * and off Wi-Fi the service's current radio info is sent back to it as the resource through a
     * posted call.
     */
    public static void playOrPause() {
        if (isPlaying()) {
            pause();
        } else {
            if (NetworkInfoUtils.isWifiAvailable(MyApplication.getContext())) {
                play();
            } else {
                RadioStationBean radioStationBean = RadioPlayManager.getCurrentRadioInfo();
                // getCurrentRadioInfo may return null, in which case nothing is sent to the service.
                if (radioStationBean != null) {
                    setRadioResoure(radioStationBean);
                }
            }

        }
    }

    public static RadioStationBean getCurrentRadioInfo() {
        if (mCommication == null) {
            return null;
        }
        try {
            return mCommication.getCurrentRadioInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The cached file path is the radio directory plus the audio name, so a downloaded episode is
     * found by its name alone.
     */
    private static boolean isFileDownloaded(String fileName) {
        return FileCache.isFileExist(FileCache.getRadioDir() + fileName);

    }

    public static String getPlayPic() {
        if (mCommication == null) {
            return "";
        }
        try {
            return mCommication.getPlayPic();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setIsPrepareNow(boolean isPrepareNow) {
        if (mCommication != null)
            try {
                mCommication.setIsNeedToPrepareNow(isPrepareNow);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

    }

    /**
     * Defaults to true when there is no interface or the call fails.
     */
    public static boolean isNeedToPrepareNow() {
        if (mCommication != null)
            try {
                return mCommication.getIsNeedToPrepareNow();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        return true;
    }

    public static void prepare() {
        if (mCommication != null)
            try {
                mCommication.prepare();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    public static String getRadioTitle() {
        if (mCommication == null) {
            return "";
        }
        try {
            return mCommication.getRadioTitle();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setThumb(boolean isThumb) {
        if (mCommication == null) {
            return;
        }

        try {
            mCommication.setIsThumb(isThumb);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the wrapper context used for binding; unBindService and shutDown need it to find the
     * right connection.
     */
    public static final class ServiceToken {
        public ContextWrapper mWrappedContext;

        public ServiceToken(final ContextWrapper context) {
            this.mWrappedContext = context;
        }
    }

    /**
     * Copies the detail item into a new bean; columnId is stored as the radio list index and
     * position as the column index.
     */
    public static void setRadioResoure(RadionDetailBean.DataBean radioResoure, int columnId, int position) {
        final RadioStationBean bean = new RadioStationBean();
        bean.setRadioFileName(radioResoure.getAudioName());
        bean.setRadioName(radioResoure.getRadioName());
        bean.setRadioListIndex(columnId);
        bean.setRadioId(radioResoure.getId());
        bean.setPeriodsZH(radioResoure.getPeriodsZh());
        bean.setTitle(radioResoure.getTitle());
        bean.setThumbs(radioResoure.isThumbs());
        bean.setPlayPicUrl(radioResoure.getPlayPicUrl());
        bean.setShareTitle(radioResoure.getShareTitle());
        bean.setShareDesc(radioResoure.getSharedesc());
        bean.setShareLink(radioResoure.getShareLink());
        bean.setShareLongLink(radioResoure.getShareLongLink());
        bean.setShareImgUrl(radioResoure.getShareImgUrl());
        bean.setColumnIndex(position);
        bean.setFileSize(radioResoure.getFileSize());
        bean.setNeedToLogClick(radioResoure.isNeedToLogClick());
        // Long.parseLong throws NumberFormatException if the duration string is null or not a
        // whole number.
        bean.setRadioTime(Long.parseLong(radioResoure.getAudioDuration()));
        // For audio name "a.mp3", the path is the radio directory plus "a.mp3" when that file
        // exists; otherwise the remote audio URL is used.
        if (isFileDownloaded(radioResoure.getAudioName())) {
            bean.setRadioPath(FileCache.getRadioDir() + radioResoure.getAudioName());
        } else {
            bean.setRadioPath(radioResoure.getAudioUrl());
        }

        // new Handler() attaches to the calling thread's Looper, so it must be called on a looper
        // thread; the zero delay runs setRadioRes after the current message finishes, not inline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRadioRes(bean);
            }
        }, 0);
    }

    public static boolean isNeedToPlayNow() {
        return isNeedToPlayNow;
    }

    public static void setIsNeedToPlayNow(boolean isNeedToPlayNow2) {

        isNeedToPlayNow = isNeedToPlayNow2;
    }

    /**
     * Same deferred hand-off as above, for a bean that is already built.
     */
    public static void setRadioResoure(final RadioStationBean bean) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRadioRes(bean);
            }
        }, 0);
    }


}

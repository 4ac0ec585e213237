/*
 * Plays the device's default notification, ringtone or alarm sound once; each static method looks
 * up the system default URI for its sound type and starts a Ringtone for it.
 */
package com.brarinor.fwapp.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class AudioMediaUtil {
    public static void defaultMediaPlay(Context mContext) throws Exception {
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone rt = RingtoneManager.getRingtone(mContext, defaultUri);
        // The Ringtone is not kept, so the sound plays to its end and this class has no way to
        // stop it.
        rt.play();
    }

    public static void defaultCallMediaPlay(Context mContext) throws Exception {
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        Ringtone rt = RingtoneManager.getRingtone(mContext, defaultUri);
        rt.play();
    }

    public static void defaultAlarmMediaPlay(Context mContext) throws Exception {
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        Ringtone rt = RingtoneManager.getRingtone(mContext, defaultUri);
        rt.play();
    }
}

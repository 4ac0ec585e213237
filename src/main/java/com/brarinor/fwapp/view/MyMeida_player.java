/*
 * Plays one video through MediaPlayer and reports to a MyMeida_Control. set_path loads and
 * prepares in the background, and onPrepared starts playback and tells the control. Errors go to
 * the control, and the end of playback goes to an optional listener. The prepared flag tells the
 * control whether start, pause, seekTo and the position calls are allowed yet.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * The home feed's video player: a MediaPlayer that, given a path, prepares it in the background
 * and starts playing on the control's surface as soon as it is ready. The end of the video goes
 * to the completion listener.
 */
public class MyMeida_player extends MediaPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public interface MysetonCompletionListener {
        void onCompletionListener(MediaPlayer mp);
    }

    private final Context context;
    private MyMeida_Control control;
    private MysetonCompletionListener completionListener;
    private boolean prepared;

    public MyMeida_player(Context context) {
        super();
        this.context = context;
        // The player is its own listener, so the callbacks below run without any setup by the
        // caller.
        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnErrorListener(this);
    }

    public void setonMyCompletionListener(MysetonCompletionListener listener) {
        this.completionListener = listener;
    }

    public void set_Contorl(MyMeida_Control control) {
        this.control = control;
    }

    /** Starts loading the video at path (a URL or a file). */
    public void set_path(String path) {
        prepared = false;
        try {
            // A player that already has a source must be reset first; otherwise setDataSource
            // throws and the control shows the error.
            setDataSource(context, Uri.parse(path));
            prepareAsync();
        } catch (Exception e) {
            if (control != null) {
                control.onPlayerError();
            }
        }
    }

    boolean isPrepared() {
        return prepared;
    }

    @Override
    public void reset() {
        // Cleared first so the control stops calling into the player during and after the reset.
        prepared = false;
        super.reset();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        start();
        if (control != null) {
            control.onPlayerPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (completionListener != null) {
            completionListener.onCompletionListener(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (control != null) {
            control.onPlayerError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}

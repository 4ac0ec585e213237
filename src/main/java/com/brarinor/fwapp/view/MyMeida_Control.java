/*
 * Builds a video overlay in code and ties it to a MyMeida_player. The player calls
 * onPlayerPrepared and onPlayerError, and the control calls the player's start, pause and seekTo.
 * The TextureView hands its surface to the player each time the surface becomes available. While
 * the view is attached, a one-second tick on the main handler advances countdown, hides the bars
 * at five or in mini mode, and refreshes the seek bar and time. Full-screen, mini and close taps
 * only go to the owner's listeners, which move or remove the view.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The face of the home feed's video player: the picture (a TextureView the player draws on), a
 * spinner while loading, a title bar of icons (addIcon) and a bottom bar with play/pause, the
 * position and a full-screen switch. The bars hide after five seconds without a tap (countdown
 * counts the seconds). In mini mode the bars stay hidden, a tap asks for full screen and a close
 * button shows.
 */
public class MyMeida_Control extends RelativeLayout implements TextureView.SurfaceTextureListener {

    /**
     * Told the new full-screen state after each ChangeFullscreen; the control never resizes or
     * moves itself.
     */
    public interface setOnFullScreen {
        void OnChange(boolean isFullScreen);
    }

    /**
     * Called on a tap anywhere on the control while it is in mini mode, in place of toggling the
     * bars.
     */
    public interface setOnMiniClickListener {
        void OnClick();
    }

    public interface setOnCloseClickListener {
        void OnClick();
    }

    /**
     * Counted in ticks of one second that do not line up with the tap, so the bars hide four to
     * five seconds after the last tap.
     */
    private static final int HIDE_AFTER_SECONDS = 5;

    /** Runs the once-a-second tick; cleared by the owner before the control is dropped. */
    public Handler handler = new Handler(Looper.getMainLooper());
    /** Seconds since the last tap; the bars hide when it reaches five. */
    public int countdown;
    /**
     * Also set by set_Meida; every use outside onPlayerPrepared checks it for null and for
     * isPrepared before calling into it.
     */
    public MyMeida_player player;

    private final LinearLayout titleBar;
    private final LinearLayout bottomBar;
    private final TextView playButton;
    private final TextView timeText;
    private final SeekBar seekBar;
    private final TextView fullButton;
    private final TextView closeButton;
    private final ProgressBar loading;
    /**
     * Pixels per dp on this screen, used to turn the dp sizes below into pixels.
     */
    private final float dp;
    /**
     * In mini mode setBarsVisible always hides the bars and taps go to onMiniClick.
     */
    private boolean mini;
    /**
     * Flipped only by ChangeFullscreen; it picks the button's text and the value passed to
     * onFullScreen.
     */
    private boolean fullScreen;
    /** Whether the user wants the video running (not paused by the play button). */
    private boolean playing = true;
    private setOnFullScreen onFullScreen;
    private setOnMiniClickListener onMiniClick;
    private setOnCloseClickListener onCloseClick;

    /**
     * Reposts itself every second, so only one copy may be queued; onAttachedToWindow and
     * onDetachedFromWindow keep it that way.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            countdown++;
            // The mini check makes each tick hide the bars again in mini mode, even if something
            // else showed them.
            if (countdown >= HIDE_AFTER_SECONDS || mini) {
                setBarsVisible(false);
            }
            updateProgress();
            // Posted after the work, so the next tick comes a full second after this one ends.
            handler.postDelayed(this, 1000);
        }
    };

    public MyMeida_Control(Context context) {
        super(context);
        dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setBackgroundColor(Color.BLACK);

        // Added first so that the spinner, the bars and the close button, all added later, draw on
        // top of the picture.
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Shown from the start and hidden only by onPlayerPrepared or onPlayerError.
        loading = new ProgressBar(context);
        LayoutParams loadingParams = new LayoutParams((int) (36 * dp), (int) (36 * dp));
        loadingParams.addRule(CENTER_IN_PARENT);
        addView(loading, loadingParams);

        titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.parseColor("#66000000"));
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * dp));
        titleParams.addRule(ALIGN_PARENT_TOP);
        addView(titleBar, titleParams);

        bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(Color.parseColor("#66000000"));
        // Starts with the pause label because playing starts true and the player starts itself
        // once prepared.
        playButton = label(context, "暂停");
        timeText = label(context, "00:00/00:00");
        seekBar = new SeekBar(context);
        fullButton = label(context, "全屏");
        bottomBar.addView(playButton);
        // A width of 0 with weight 1 lets the seek bar take all the width the three labels leave.
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bottomBar.addView(timeText);
        bottomBar.addView(fullButton);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * dp));
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, bottomParams);

        // Hidden unless setMini(true); it sits over the right end of the title bar.
        closeButton = label(context, "×");
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        closeButton.setVisibility(GONE);
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(ALIGN_PARENT_TOP);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        addView(closeButton, closeParams);

        // Outside mini mode a tap shows or hides both bars, going by the bottom bar's state, and
        // restarts the hide count.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mini) {
                    if (onMiniClick != null) {
                        onMiniClick.OnClick();
                    }
                } else {
                    countdown = 0;
                    setBarsVisible(bottomBar.getVisibility() != VISIBLE);
                }
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                countdown = 0;
                Start_and_Pause();
            }
        });
        fullButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                countdown = 0;
                ChangeFullscreen();
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseClick != null) {
                    onCloseClick.OnClick();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made by updateProgress, so only a
                // drag seeks, and only once the player is prepared.
                if (fromUser && player != null && player.isPrepared()) {
                    countdown = 0;
                    // Progress is in milliseconds because onPlayerPrepared sets the bar's max to
                    // the duration; for example, a drag to 30000 seeks to 0:30.
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    private TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding((int) (10 * dp), 0, (int) (10 * dp), 0);
        return view;
    }

    /**
     * Only stores the player; the player needs set_Contorl(this) separately before its prepared
     * and error calls reach this control.
     */
    public void set_Meida(MyMeida_player player) {
        this.player = player;
    }

    public void setOnFullScreen(setOnFullScreen listener) {
        this.onFullScreen = listener;
    }

    public void setOnMiniClick(setOnMiniClickListener listener) {
        this.onMiniClick = listener;
    }

    public void setOnCloseClick(setOnCloseClickListener listener) {
        this.onCloseClick = listener;
    }

    /** Adds an icon to the title bar; a tap on it runs the icon's action. */
    public void addIcon(final TitleMenu menu) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(menu.iconId);
        icon.setPadding((int) (8 * dp), (int) (8 * dp), (int) (8 * dp), (int) (8 * dp));
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu.action != null) {
                    menu.action.onClick(v);
                }
            }
        });
        // Each call appends another 40 dp square, and the bar's END gravity groups the icons at
        // its right end; calling again with the same menu adds a second icon.
        titleBar.addView(icon, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
    }

    /**
     * Entering mini mode shows the close button and hides the bars; leaving it shows the bars and
     * restarts the hide count.
     */
    public void setMini(boolean mini) {
        this.mini = mini;
        closeButton.setVisibility(mini ? VISIBLE : GONE);
        setBarsVisible(!mini);
        countdown = 0;
    }

    /** Switches between full screen and the row; the owner moves the control. */
    public void ChangeFullscreen() {
        // The flag flips before the listener runs, so OnChange gets the state the control is now
        // in.
        fullScreen = !fullScreen;
        fullButton.setText(fullScreen ? "退出" : "全屏");
        if (onFullScreen != null) {
            onFullScreen.OnChange(fullScreen);
        }
    }

    public void Start() {
        if (player != null && player.isPrepared() && !player.isPlaying()) {
            player.start();
        }
        // Set even when the player is not prepared yet, so a later onSurfaceTextureAvailable with
        // a prepared player starts it; the label always follows.
        playing = true;
        playButton.setText("暂停");
    }

    public void Pause() {
        if (player != null && player.isPrepared() && player.isPlaying()) {
            player.pause();
        }
        // Cleared even before preparation, which keeps onSurfaceTextureAvailable from starting the
        // video again after a move.
        playing = false;
        playButton.setText("播放");
    }

    /**
     * Decides by the player's real state, not by playing, so an unprepared player always goes to
     * Start.
     */
    public void Start_and_Pause() {
        if (player != null && player.isPrepared() && player.isPlaying()) {
            Pause();
        } else {
            Start();
        }
    }

    /**
     * Called by MyMeida_player right after it starts a prepared video.
     */
    void onPlayerPrepared() {
        loading.setVisibility(GONE);
        // A negative duration, which MediaPlayer reports when the length is unknown, becomes a max
        // of 0.
        seekBar.setMax(Math.max(player.getDuration(), 0));
        playButton.setText("暂停");
        updateProgress();
    }

    void onPlayerError() {
        loading.setVisibility(GONE);
        timeText.setText("播放失败");
    }

    private void setBarsVisible(boolean visible) {
        // Mini wins over visible, so no call can show the bars in mini mode.
        int v = visible && !mini ? VISIBLE : GONE;
        titleBar.setVisibility(v);
        bottomBar.setVisibility(v);
    }

    private void updateProgress() {
        // Before preparation, the bar and the time keep whatever they last showed.
        if (player == null || !player.isPrepared()) {
            return;
        }
        int position = player.getCurrentPosition();
        seekBar.setProgress(position);
        timeText.setText(time(position) + "/" + time(player.getDuration()));
    }

    /**
     * Drops the part under a second and never rolls minutes into hours; for example, 75500 ms
     * gives 75 s and "01:15", and 3725000 ms gives "62:05".
     */
    private static String time(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removed first so that attaching again, after a move between parents, never queues a
        // second tick.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the tick would keep running after the control leaves the window, and the
        // handler would keep holding the control.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (player != null) {
            // Wraps whichever SurfaceTexture is current, since each time the control is attached
            // again its TextureView supplies a new one.
            player.setSurface(new Surface(surfaceTexture));
            // Moving the control (row, mini box, full screen) pauses the player; it goes on here.
            if (player.isPrepared() && !player.isPlaying() && playing) {
                player.start();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}

/*
 * Stand-in for ShareSDK's one-key share panel (cn.sharesdk.onekeyshare.OnekeyShare), which no
 * registry serves. A share goes through Android's own share chooser: the app's customize callback
 * sees the content first (platform "SystemShare", id 0, which the app's per-platform rules leave
 * alone), then the chooser gets the title as subject, the text plus the link as text and the image
 * (the local file, when the app names one and it is there, else the picture's link) as stream, and the app's PlatformActionListener hears
 * onComplete (onError when no app can take it). The target the person picks in the chooser is
 * given by a run or test with pickTarget (a platform name and id, or null to back out: onCancel);
 * left alone the share completes as "SystemShare". Entries the app adds with setCustomerLogo are
 * offered beside it in a plain list dialog.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnekeyShare {

    private static final String SYSTEM_SHARE = "SystemShare";
    private static final int ACTION_SHARE = 9;

    private static volatile Platform picked;
    private static volatile boolean backOut;

    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;
    private final List<String> customerLabels = new ArrayList<String>();
    private final List<View.OnClickListener> customerListeners = new ArrayList<View.OnClickListener>();
    private String title;
    private String text;
    private String url;
    private String titleUrl;
    private String imagePath;
    private String imageUrl;

    /** The target the person picks in the next chooser (e.g. "Wechat", 4); a null name backs out of it. */
    public static void pickTarget(String platformName, int platformId) {
        backOut = platformName == null;
        picked = platformName == null ? null : new Platform(platformName, platformId);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /** Adds an entry of the app's own (label and click action) beside the share. */
    public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener ocl) {
        // Both logo bitmaps are ignored here; only the label and the click action are kept.
        customerLabels.add(label);
        customerListeners.add(ocl);
    }

    /** The chooser signs in nowhere, so there is no single sign-on to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** There is no edit page before the chooser, silent or not. */
    public void setSilent(boolean silent) {
    }

    public void show(final Context context) {
        // Without entries from setCustomerLogo, or with a non-Activity context, the share goes
        // straight to Android's chooser, whereas ShareSDK shows its own panel of platforms.
        if (customerLabels.isEmpty() || !(context instanceof Activity)) {
            shareBySystem(context);
            return;
        }
        String[] items = new String[customerLabels.size() + 1];
        items[0] = "分享";
        for (int i = 0; i < customerLabels.size(); i++) {
            items[i + 1] = customerLabels.get(i);
        }
        final View anchor = new View(context);
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            shareBySystem(context);
                        } else {
                            customerListeners.get(which - 1).onClick(anchor);
                        }
                    }
                })
                .show();
    }

    private void shareBySystem(Context context) {
        final Platform platform = picked != null ? picked : new Platform(SYSTEM_SHARE, 0);
        final boolean cancelled = backOut;
        picked = null;
        backOut = false;
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        String link = url != null ? url : titleUrl;
        String body = params.getText() == null ? "" : params.getText();
        if (link != null && !body.contains(link)) {
            body = body.length() == 0 ? link : body + "\n" + link;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getTitle())
                .putExtra(Intent.EXTRA_TEXT, body);
        if (imagePath != null) {
            if (new java.io.File(imagePath).isFile()) {
                send.setType("image/*").putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(imagePath)));
            }
        } else if (imageUrl != null && imageUrl.length() > 0) {
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse(imageUrl));
        }
        Intent chooser = Intent.createChooser(send, params.getTitle());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Throwable failure = null;
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            failure = e;
        }
        // The answer comes as soon as the chooser has been started, not after the person finishes
        // sharing, so onComplete here says nothing about whether anything was sent.
        answer(platform, failure, cancelled);
    }

    private void answer(final Platform platform, final Throwable failure, final boolean cancelled) {
        final PlatformActionListener l = callback;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    l.onCancel(platform, ACTION_SHARE);
                } else if (failure == null) {
                    l.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    l.onError(platform, ACTION_SHARE, failure);
                }
            }
        });
    }
}

/*
 * Configures a JavaScript-enabled WebView once in init, whichever constructor is used, and exposes
 * the view to page script as "APP". Same-host links load in place, other links go to an outside
 * app, and load progress drives the optional ProgressBar. onTouchEvent uses the StickyScrollView
 * from setScrollView, together with lastY, to decide during each gesture whether the parent may
 * take the drag. The page's showToast calls are moved to the UI thread before they reach the
 * listener.
 */
package com.brarinor.fwapp.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView for a page embedded below other content in a StickyScrollView. The outer scroll view
 * scrolls first; once it has reached its end, the page scrolls itself, and a pull down at the
 * top of the page goes back to the outer scroll view. Load progress shows on the given
 * ProgressBar. The page reports taps through the "APP" bridge: showToast(json) goes to the
 * OnWebViewClickedListener.
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
public class CustomWebView extends WebView {

    public interface OnWebViewClickedListener {
        void showToast(String json);
    }

    // Null when the view is inflated from XML or built with the one-argument constructor; progress
    // is then not shown.
    private ProgressBar progressBar;
    private StickyScrollView scrollView;
    private OnWebViewClickedListener onWebViewClickedListener;
    // Y of the previous touch event in the current gesture. It is set on ACTION_DOWN and again
    // after each move.
    private float lastY;

    public CustomWebView(Context context) {
        this(context, (ProgressBar) null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWebView(Context context, ProgressBar progressBar) {
        super(context);
        this.progressBar = progressBar;
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Registers the view itself, so only its @JavascriptInterface methods, here showToast, can
        // be called from page script.
        addJavascriptInterface(this, "APP");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The target's host is compared, ignoring case, with the host of the page now
                // shown. When nothing is loaded yet, the current URL is null, so the link takes
                // the outside branch.
                String current = view.getUrl();
                String host = current == null ? null : Uri.parse(current).getHost();
                if (host != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                    return true;
                }
                // Pages on other hosts open outside this view, without the "APP" bridge.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app can open this link; stay on the current page.
                }
                // Returns true in both branches, so the WebView never follows a link on its own.
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // The bar hides once progress reaches 100 and shows again for any lower value,
                    // for example when the next page starts loading.
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    public void setScrollView(StickyScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void SetOnWebViewClickedListener(OnWebViewClickedListener listener) {
        this.onWebViewClickedListener = listener;
    }

    public void SetUrl(String url) {
        loadUrl(url);
    }

    /** Resumes the page's timers and rendering, e.g. after the screen comes back. */
    public void resume() {
        onResume();
        resumeTimers();
    }

    @JavascriptInterface
    public void showToast(final String json) {
        // Nothing is posted when there is no listener or no payload.
        if (onWebViewClickedListener == null || json == null) {
            return;
        }
        // Bridge calls arrive on a background thread; the listener starts activities.
        post(new Runnable() {
            @Override
            public void run() {
                // The listener is checked again here because it can be replaced or cleared before
                // the posted runnable runs.
                if (onWebViewClickedListener != null) {
                    // HTML-escaped quotes in the payload become plain double quotes, so
                    // {&quot;id&quot;:1} arrives as {"id":1}.
                    onWebViewClickedListener.showToast(json.replace("&quot;", "\""));
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a StickyScrollView, touches are handled as in a plain WebView.
        if (scrollView != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    // While the outer view can still scroll down, it takes the drag.
                    getParent().requestDisallowInterceptTouchEvent(!scrollView.canScrollVertically(1));
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = event.getY() - lastY;
                    lastY = event.getY();
                    // When the finger moves down (dy > 0, for example from y 400 to 420) while the
                    // page is at its top, the parent may intercept again, so the pull scrolls the
                    // outer view back up.
                    if (dy > 0 && getScrollY() == 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                default:
                    break;
            }
        }
        // The WebView still receives every event; only the parent's permission to intercept
        // changes.
        return super.onTouchEvent(event);
    }
}

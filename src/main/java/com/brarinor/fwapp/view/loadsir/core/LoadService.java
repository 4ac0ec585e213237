/*
 * The constructor swaps the frame into the target's place and may show a default page. After that,
 * showCallback and showSuccess only toggle visibility among the target and the page views held in
 * the frame. Page views are built on first request and kept, so one view per page class lives for
 * the life of this service.
 */
package com.brarinor.fwapp.view.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brarinor.fwapp.view.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Switches one content view between itself and the status pages. The content is wrapped, in its
 * place in the parent, by a frame that also holds the status page views.
 */
public class LoadService {

    private final View target;
    private final FrameLayout frame;
    private final Callback.OnReloadListener listener;
    /**
     * Keyed by each callback's runtime class, so of two callbacks of the same class only the later
     * one is kept.
     */
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Map<Class<? extends Callback>, View> views = new HashMap<>();

    LoadService(View target, List<Callback> callbackList, Class<? extends Callback> defaultCallback,
                Callback.OnReloadListener listener) {
        this.target = target;
        this.listener = listener;
        for (Callback callback : callbackList) {
            callbacks.put(callback.getClass(), callback);
        }
        frame = new FrameLayout(target.getContext());
        // The frame takes the target's index and layout params, so it occupies the same place and
        // size; a target without a parent is only moved into the frame.
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(frame, index, params);
        }
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (defaultCallback != null) {
            showCallback(defaultCallback);
        }
    }

    /** Shows the content and hides every status page. */
    public void showSuccess() {
        for (View view : views.values()) {
            view.setVisibility(View.GONE);
        }
        target.setVisibility(View.VISIBLE);
    }

    /** Shows the status page of that class over the hidden content. */
    public void showCallback(Class<? extends Callback> callback) {
        Callback page = callbacks.get(callback);
        if (page == null) {
            // Asking for a class that was not registered fails here rather than showing nothing.
            throw new IllegalArgumentException(callback.getName() + " was not added to the LoadSir");
        }
        View shown = views.get(callback);
        if (shown == null) {
            shown = page.createView(target.getContext(), listener);
            views.put(callback, shown);
            frame.addView(shown, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        for (View view : views.values()) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
        // INVISIBLE rather than GONE keeps the content laid out at its size beneath the page.
        target.setVisibility(View.INVISIBLE);
    }
}

/*
 * A Builder gathers Callback instances and a default class, and build copies them into a fixed
 * configuration. Each register call then turns that configuration into a new LoadService for one
 * view.
 */
package com.brarinor.fwapp.view.loadsir.core;

import android.view.View;

import com.brarinor.fwapp.view.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of status pages and the one shown first; register() puts them around a content view.
 */
public class LoadSir {

    private final List<Callback> callbacks;
    private final Class<? extends Callback> defaultCallback;

    private LoadSir(Builder builder) {
        // A copy, so callbacks added to the builder afterwards do not reach this LoadSir.
        callbacks = new ArrayList<>(builder.callbacks);
        defaultCallback = builder.defaultCallback;
    }

    /** Wraps target and shows the default page (or target itself when there is none). */
    public LoadService register(View target, Callback.OnReloadListener listener) {
        return new LoadService(target, callbacks, defaultCallback, listener);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        /**
         * Not checked against the added callbacks; a class never added makes register throw
         * IllegalArgumentException.
         */
        public Builder setDefaultCallback(Class<? extends Callback> callback) {
            defaultCallback = callback;
            return this;
        }

        public LoadSir build() {
            return new LoadSir(this);
        }
    }
}

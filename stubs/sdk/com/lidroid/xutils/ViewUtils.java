/*
 * Stand-in for xUtils 2's ViewUtils (com.lidroid.xutils), which no registry serves: written from the
 * app's callers. inject sets each @ViewInject field of the handler to the view with that id under the
 * root, and makes each @OnClick method (void m(View), private ones too) the click listener of the views
 * with its ids. It looks at the handler's class and its superclasses up to the framework's. An id that
 * is not under the root is skipped and leaves its field as it was, since the app injects one handler
 * several times with different roots (title bar, then content).
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private ViewUtils() {
    }

    /** Injects an activity from its window (setContentView must have run). */
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object handler, View root) {
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = root.findViewById(viewInject.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    Log.e("ViewUtils", c.getName() + "." + field.getName() + ": " + e);
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                for (int id : onClick.value()) {
                    View view = root.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(new ClickListener(handler, method));
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static class ClickListener implements View.OnClickListener {
        private final Object handler;
        private final Method method;

        ClickListener(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
            method.setAccessible(true);
        }

        @Override
        public void onClick(View v) {
            try {
                method.invoke(handler, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }
}

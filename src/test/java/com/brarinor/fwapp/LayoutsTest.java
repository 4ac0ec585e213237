/*
 * Inflates every layout resource inside a themed Robolectric activity and collects one line per
 * layout that throws, so the failure message names each broken layout with its root cause.
 */
package com.brarinor.fwapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutsTest {

    /** Every layout the code names inflates in a screen themed like the app's: its view classes and resources exist. */
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(screen);
        StringBuilder failed = new StringBuilder();
        int count = 0;
        // R.layout's public static int fields are the layout ids, so getInt(null) reads each one
        // without an instance.
        for (Field field : R.layout.class.getFields()) {
            count++;
            try {
                // A fresh FrameLayout parent each time gives the layout a root to attach to and
                // keeps one layout's views out of the next.
                inflater.inflate(field.getInt(null), new FrameLayout(screen), true);
            } catch (RuntimeException | LinkageError e) {
                Throwable cause = e;
                // The innermost cause names the missing class or resource; the self-check keeps a
                // cause that points to itself from looping forever.
                while (cause.getCause() != null && cause.getCause() != cause) {
                    cause = cause.getCause();
                }
                failed.append(field.getName()).append(": ").append(cause).append('\n');
            }
        }
        // With no fields found, an empty failure list would pass, so zero layouts fails with its
        // own message.
        assertTrue(count > 0 ? failed.toString() : "no layouts", count > 0 && failed.length() == 0);
    }
}

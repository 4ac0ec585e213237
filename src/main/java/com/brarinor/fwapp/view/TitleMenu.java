/*
 * Plain holder pairing an icon resource id with the listener run when that icon is tapped.
 */
package com.brarinor.fwapp.view;

import android.view.View;

/**
 * An icon for the title bar of the video player: the drawable to show and what a tap on it does.
 */
public class TitleMenu {

    public interface actionListener {
        void onClick(View v);
    }

    public int iconId;
    public actionListener action;
}

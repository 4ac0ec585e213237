/*
 * Opens and hides the soft keyboard through InputMethodManager; opening needs the field focused,
 * while hiding works through any view in the same window.
 */
package com.brarinor.fwapp.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyBoardUtils {

    /** Focuses editText and opens the keyboard for it. */
    public static void openKeybord(EditText editText, Context context) {
        // showSoftInput acts only on the view that has focus, so focus is requested first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeybord(EditText editText, Context context) {
        closeKeybord_view(editText, context);
    }

    /** Hides the keyboard from the window view belongs to. */
    public static void closeKeybord_view(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A view that is not attached has a null window token, in which case nothing is hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

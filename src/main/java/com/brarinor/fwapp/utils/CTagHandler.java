/*
 * Html.fromHtml passes unknown tags to handleTag along with the text built so far. An opening
 * script or style tag records the current length, and the matching close deletes everything added
 * since. That recorded start is instance state.
 */
package com.brarinor.fwapp.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Handles the tags Html.fromHtml does not know: the text inside &lt;script&gt; and &lt;style&gt;
 * is dropped instead of being shown as page text; other unknown tags keep their text.
 */
public class CTagHandler implements Html.TagHandler {

    private int hiddenStart = -1;

    /** context is not needed for this. */
    public CTagHandler(Context context) {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!tag.equalsIgnoreCase("script") && !tag.equalsIgnoreCase("style")) {
            return;
        }
        if (opening) {
            hiddenStart = output.length();
        } else if (hiddenStart >= 0 && hiddenStart <= output.length()) {
            output.delete(hiddenStart, output.length());
            hiddenStart = -1;
        }
    }
}

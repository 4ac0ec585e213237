/*
 * Splits a comma-separated string into an array of its trimmed, non-empty parts; null or all-blank
 * input gives a zero-length array.
 */
package com.brarinor.fwapp.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * String helpers.
 */
public class Common {

    /** Splits a comma-separated list (e.g. a house's impression tags); empty parts are dropped. */
    public static String[] convertStrToArray2(String str) {
        List<String> parts = new ArrayList<>();
        if (str != null) {
            // StringTokenizer already skips runs of commas, e.g. "a,,b" gives "a" and "b"; the
            // trim and length check then drop parts made only of spaces.
            StringTokenizer st = new StringTokenizer(str, ",");
            while (st.hasMoreTokens()) {
                String part = st.nextToken().trim();
                if (part.length() > 0) {
                    parts.add(part);
                }
            }
        }
        return parts.toArray(new String[parts.size()]);
    }
}

/*
 * Stand-in for the TextUtil helper of the liuli time-selector library, which no registry serves:
 * the one member the app calls.
 */
package org.feezu.liuli.timeselector.Utils;

public class TextUtil {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

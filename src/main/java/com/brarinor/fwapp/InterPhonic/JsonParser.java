/*
 * Walks the recognizer JSON once, appending for each entry of "ws" the "w" of the first entry of
 * its "cw" array and skipping words whose "cw" is empty.
 */
package com.brarinor.fwapp.InterPhonic;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of a speech recognizer result: the JSON holds the words in "ws", each with
 * its candidates in "cw"; the first candidate's "w" of every word, joined, is the text.
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                if (candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (Exception e) {
            // Malformed input, such as text that is not an object or a word without "cw", ends the
            // walk here. The text gathered before the failure is still returned, so fully bad JSON
            // gives "" and never null.
            e.printStackTrace();
        }
        return text.toString();
    }
}

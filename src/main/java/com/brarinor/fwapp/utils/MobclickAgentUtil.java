/*
 * Thin static wrappers over Umeng's MobclickAgent event counting; the varargs overloads build an
 * attribute map in which each key maps to itself and then call the map overloads.
 */
package com.brarinor.fwapp.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgentUtil {
    /**
     * 统计一般的item 点击按钮
     * @param context
     * @param thisEvent
     */
    public static void onEvent(Context context, String thisEvent){
        MobclickAgent.onEvent(context,thisEvent);
    }

    /**
     * 可以携带一个HashMap
     * @param context
     * @param thisEvent
     * @param map
     */
    public static void onEvent(Context context, String thisEvent, HashMap<String, String> map){
        MobclickAgent.onEvent(context, thisEvent,map);
    }
    /**
     * m没有HashMap时临时处理的一种方案
     */
    public static void onEvent(Context context, String thisEvent,String... key){
        HashMap<String, String> map = new HashMap<String, String>();
        // For example, keys "a","b" give {a=a, b=b}; passing no keys gives an empty map; a
        // duplicate key is stored once.
        for (String s : key) {
            map.put(s, s);
        }
        onEvent(context, thisEvent, map);
    }

    /**
     * 统计含有反应时间的数据,当时long型当用onEventValue(this, "WaitFocus-2", new HashMap<String, String>(), (int)duration);
     * @param context
     * @param duration
     */
    public static void onEventValue(Context context, String id,int duration, Map<String, String> map) {
        // Note that the SDK call takes the map before the duration, unlike this method's parameter
        // order.
        MobclickAgent.onEventValue(context, id, map, duration);
    }
    /**
     * 统计含有反应时间的数据
     * @param context
     * @param duration
     */
    public static void onEventValue(Context context,String id,int duration,String... key) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String s : key) {
            map.put(s, s);
        }
        onEventValue(context, id, duration, map);
    }
}

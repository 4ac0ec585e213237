/*
 * Stand-in for ShareSDK's Sina Weibo platform class, which no registry serves: its name, the key
 * for ShareSDK.getPlatform.
 */
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}

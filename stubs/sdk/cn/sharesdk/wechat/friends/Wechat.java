/*
 * Stand-in for ShareSDK's WeChat platform class, which no registry serves: its name, the key for
 * ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.friends;

public final class Wechat {

    public static final String NAME = "Wechat";

    private Wechat() {
    }
}

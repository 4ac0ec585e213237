/*
 * Stand-in for ShareSDK's QQ platform class, which no registry serves: its name, the key for
 * ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qq;

public final class QQ {

    public static final String NAME = "QQ";

    private QQ() {
    }
}

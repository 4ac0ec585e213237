/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which no registry serves. It hands out
 * the sign-in platforms the app names (QQ, SinaWeibo, Wechat) with the ids the app's share code
 * relies on; none of them has a client app or an authorised account here (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    static {
        platforms.put(SinaWeibo.NAME, new Platform(SinaWeibo.NAME, 1));
        platforms.put(Wechat.NAME, new Platform(Wechat.NAME, 4));
        platforms.put(QQ.NAME, new Platform(QQ.NAME, 7));
    }

    /** Nothing to set up: there is no server or platform configuration behind this stand-in. */
    public static void initSDK(Context context) {
    }

    /** The platform of that name, or null for a name that is not configured. */
    public static Platform getPlatform(String name) {
        synchronized (platforms) {
            return platforms.get(name);
        }
    }

    /** No web sign-in page is ever opened, so there are no cookies to drop. */
    public static void removeCookieOnAuthorize(boolean remove) {
    }
}

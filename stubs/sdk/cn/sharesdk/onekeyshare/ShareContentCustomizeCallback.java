/*
 * Stand-in for the onekeyshare ShareContentCustomizeCallback, which no registry serves: lets the
 * app change the share content for the platform chosen, just before it is sent.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}

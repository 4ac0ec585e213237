/*
 * Stand-in for the OnLoginListener of ShareSDK's third-party sign-in template, which no registry
 * serves: told the platform name and user data after a sign-in; true when the app's sign-up took it.
 */
package cn.sharesdk.tpl;

import java.util.HashMap;

public interface OnLoginListener {

    boolean onSignin(String platform, HashMap<String, Object> res);
}

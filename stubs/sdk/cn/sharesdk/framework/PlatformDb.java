/*
 * Stand-in for ShareSDK's PlatformDb (the signed-in account of a platform), which no registry
 * serves. No account is ever authorised here, so every field is null.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;
    private String userGender;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /** "m", "f" or null. */
    public String getUserGender() {
        return userGender;
    }
}

/*
 * Stand-in for ShareSDK's PlatformDb (the signed-in account of a platform), which no registry
 * serves. Every field is null until a user is signed in (Platform.signInAs).
 */
package cn.sharesdk.framework;

public class PlatformDb {

    String userId;
    String userName;
    String userIcon;
    String userGender;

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

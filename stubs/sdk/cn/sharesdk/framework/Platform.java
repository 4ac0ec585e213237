/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform), which no registry serves.
 * There is no client app or server to sign in with: showUser answers through the app's
 * PlatformActionListener with onCancel (not authorised), on the main thread, and the account
 * data (getDb) stays empty, unless a test or driver has signed a user in on the platform's app
 * (signInAs): then showUser answers onComplete with that user.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final int id;
    private PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private PlatformDb signedIn;
    private HashMap<String, Object> signedInInfo;

    public Platform(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Single sign-on through a client app: there is none here, so nothing changes. */
    public void SSOSetting(boolean disabled) {
    }

    /** The user signs in on the platform's app, as its owner would; the next showUser hands it over once. */
    public void signInAs(String userId, String userName, String userIcon, String gender, HashMap<String, Object> info) {
        signedIn = new PlatformDb();
        signedIn.userId = userId;
        signedIn.userName = userName;
        signedIn.userIcon = userIcon;
        signedIn.userGender = gender;
        signedInInfo = info;
    }

    /** Asks for the signed-in user's data: without a user signed in (signInAs) this is cancelled. */
    public void showUser(String account) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        final PlatformDb user = signedIn;
        final HashMap<String, Object> info = signedInInfo;
        signedIn = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    l.onCancel(Platform.this, ACTION_USER_INFOR);
                } else {
                    db = user;
                    l.onComplete(Platform.this, ACTION_USER_INFOR, info);
                }
            }
        });
    }

    public void removeAccount(boolean removeCookie) {
        // removeCookie is ignored here, and the account data is simply replaced by an empty
        // PlatformDb.
        db = new PlatformDb();
    }

    /** The content of one share, as the app's customize callback may change it per platform. */
    public static class ShareParams {
        /**
         * Only title and text are kept in this stub, whereas ShareSDK's ShareParams carries many
         * more fields, such as image and link.
         */
        private String title;
        private String text;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}

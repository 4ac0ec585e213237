/*
 * Static helpers used across screens, sharing two pieces of state: the single loading dialog, and
 * the time of the last accepted click for isFastDoubleClick. Login state is read from the
 * "userEncrype" preference, which isLogin, md5AndUserEnctry and verifyIsLoginKicked all use.
 * Kicked and verifyIsLoginKicked hand server answers to JsonUtils. Most of the rest are
 * conversions or checks that give back their input unchanged, or false, on null or unexpected
 * input.
 */
package com.brarinor.fwapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.brarinor.fwapp.activity.BuildingsDetailActivity;
import com.brarinor.fwapp.activity.ChatActivity;
import com.brarinor.fwapp.activity.KickedDialogActivity;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.view.ProgressDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: toasts, login state, request parameters, formatting and
 * input checks.
 */
public class AppUtils {

    /**
     * 13812341234 matches; 12812341234 fails on the second digit, and 10 or 12 digits fail on
     * length.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * The + rejects an empty password, as do spaces and any punctuation.
     */
    private static final Pattern TRADE_PASSWORD = Pattern.compile("^[A-Za-z0-9]+$");
    /**
     * Only one loading dialog exists at a time; showLoadingDialog and hideDailog share it.
     */
    private static Dialog loadingDialog;
    /**
     * Shared by every caller, so a tap on one button also blocks a tap on any other button within
     * 500 ms.
     */
    private static long lastClickTime;

    /** The JPush registration id, the app's userPushToken; "" while there is none. */
    public static String getJpushID(Context context) {
        String id = JPushInterface.getRegistrationID(context);
        // Null becomes "" so it can be appended to request URLs without writing "null".
        return id == null ? "" : id;
    }

    /** A device id sent as userMachineNo: ANDROID_ID, or an id made once and kept in config. */
    public static String getMachineID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = SharedPreferencesUtil.getString(context, "machineId");
            // Assumes getString gives a non-null value. An empty one means no id was saved yet, so
            // a new 32-character UUID with its dashes removed is made and kept, and later calls
            // return that same id.
            if (id.equals("")) {
                id = UUID.randomUUID().toString().replace("-", "");
                SharedPreferencesUtil.saveString(context, "machineId", id);
            }
        }
        return id;
    }

    /** The ukey followed by the stored user token, for the radio requests. */
    public static String md5AndUserEnctry() {
        // The same pair that verifyIsLoginKicked builds inline; the caller puts the parameter name
        // in front of it.
        return MD5Utils.md5("fwapp") + "&userEncrypt="
                + SharedPreferencesUtil.getString(UIUtils.getContext(), "userEncrype");
    }

    /** True while a user is logged in, i.e. a user token is stored. */
    public static boolean isLogin(Context context) {
        // Relies on the same non-null getString result as getMachineID.
        return !SharedPreferencesUtil.getString(context, "userEncrype").equals("");
    }

    /**
     * The session ended (server code 10020, logged in elsewhere): clears the stored login and shows
     * msg in KickedDialogActivity, which leads to the login screen.
     */
    public static void Kicked(Context context, String msg) {
        // A made-up answer with result 10020 is handed to getLogoutJSON as if the server had sent
        // it, so no request is made.
        JsonUtils.getLogoutJSON(context, new RestResult(), "{\"result\":10020}", "");
        Intent intent = new Intent(context, KickedDialogActivity.class);
        intent.putExtra("msg", msg);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Asks the server whether the stored login is still valid; getKickedJSON acts on the answer. */
    public static void verifyIsLoginKicked(final Context context, final String where) {
        InternetUtils internetUtils = new InternetUtils(context);
        // Without a connection nothing is checked and the stored login stays as it is.
        if (!internetUtils.getNetConnect()) {
            return;
        }
        // The same key and user token as md5AndUserEnctry, plus the push registration id.
        String url = IP.VERIFYUSER + MD5Utils.md5("fwapp") + "&userEncrypt="
                + SharedPreferencesUtil.getString(context, "userEncrype") + "&userPushToken=" + getJpushID(context);
        internetUtils.Send_http_get(url, null, new InternetUtils.Callback() {
            @Override
            public void onSuccess(String result, boolean ok) {
                JsonUtils.getKickedJSON(context, new RestResult(), result, where);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the login is left untouched.
                LogUtils.e("verifyIsLoginKicked", String.valueOf(ex));
            }
        }, false);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(String msg) {
        Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The toast telling the outcome of a comment (type 1) or a reply (type 2); the caller shows it.
     */
    public static Toast makeToast(Context context, int type, boolean success) {
        String what = type == 1 ? "评论" : "回复";
        // Type 1 gives "评论" plus "成功" or "失败"; any other type, not only 2, is treated as a reply.
        return Toast.makeText(context, what + (success ? "成功" : "失败"), Toast.LENGTH_SHORT);
    }

    /** Shows the one shared loading dialog, replacing one still open. */
    public static void showLoadingDialog(Context context) {
        // The old dialog is closed first so that it is not left open with no reference left to
        // dismiss it.
        hideDailog();
        loadingDialog = new ProgressDialog().reateLoadingDialog(context);
        loadingDialog.show();
    }

    public static void hideDailog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared so that a second hide call does nothing.
            loadingDialog = null;
        }
    }

    /** The same timestamps as ChatActivity.getDate: "1" gives yyyy-MM-dd HH:mm:ss:SSS, else yyyyMMddHHmmssSSS. */
    public static String getDate(String type) {
        return ChatActivity.getDate(type);
    }

    /** Seconds as mm:ss, or h:mm:ss from one hour on. */
    public static String stringForTime(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        // 3725 seconds gives h 1, m 2, s 5, shown as "1:02:05"; 125 seconds gives "02:05".
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    /** 13812341234 shows as 138****1234; other input is returned as it is. */
    public static String convertPhoneNumberStyle(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Keeps the first three and last four characters. Length is the only check, so any
        // 11-character string is masked.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** A mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean isMobileNum(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isMobileNO(String mobile) {
        return isMobileNum(mobile);
    }

    /** A trade password holds only letters and digits. */
    public static boolean inputType(String password) {
        return password != null && TRADE_PASSWORD.matcher(password).matches();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // "" when the package cannot be found.
            return "";
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * Sets (or, with null, clears) the window manager that old WebViews keep in a static config
     * callback, so a closed WebView activity is not leaked through it. Newer WebViews have no such
     * field; there this does nothing.
     */
    public static void setConfigCallback(WindowManager windowManager) {
        try {
            // Each getDeclaredField step looks up the next field in the type of the one before it;
            // any missing field throws and ends in the empty catch.
            Field field = android.webkit.WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            // get(null) reads a static field, so no WebView instance is needed.
            Object configCallback = field.get(null);
            if (configCallback == null) {
                return;
            }
            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            // Sets mWindowManager, found on the type of sConfigCallback, on the live callback
            // object.
            field.set(configCallback, windowManager);
        } catch (Exception e) {
            // No such field on this platform.
        }
    }

    /** Detaches and recycles the bitmap an ImageView shows. */
    public static void recycleImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // The view lets go of the drawable before its bitmap is recycled, so the view is never
        // left holding a recycled bitmap to draw.
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            // The params are changed in place, so a new layout pass is needed for the margins to
            // take effect.
            view.requestLayout();
        }
    }

    /** Limits an amount field to two decimals ("过滤两位小数"). */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int dot = text.indexOf('.');
                if (dot == 0) {
                    // ".5" becomes "0.5". Changing s here makes this watcher run again on the new
                    // text.
                    s.insert(0, "0");
                } else if (dot > 0 && text.length() - dot - 1 > 2) {
                    // Cuts everything past two digits after the dot: for "12.345" the dot is at 2,
                    // so the text is cut from index 5, giving "12.34".
                    s.delete(dot + 3, s.length());
                }
            }
        });
    }

    /** Joins the list with ";", the separator the comment screens split on. */
    public static String ListToString(List<String> list) {
        // ["a", "b"] gives "a;b"; an empty list gives "".
        return list == null ? "" : TextUtils.join(";", list);
    }

    /** Trailing zeros of a decimal, as BuildingsDetailActivity.DecimalProcessing trims them. */
    public static String DecimalProcessing(String text) {
        return BuildingsDetailActivity.DecimalProcessing(text);
    }

    /** Full-width characters (and the ideographic space) to their half-width forms. */
    public static String ToDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
                // The full-width forms U+FF01 to U+FF5E sit 0xFEE0 above ASCII 0x21 to 0x7E, so
                // full-width Ａ (U+FF21) becomes A (U+0041).
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }

    /** The city name the market-data service takes: the shown name without the trailing "市". */
    public static String CityTranslation(String cityName) {
        // "上海市" gives "上海"; a name without the suffix comes back unchanged.
        return cityName != null && cityName.endsWith("市") ? cityName.substring(0, cityName.length() - 1) : cityName;
    }

    /** The shown city name for a market-data city name. */
    public static String CityNameTranslation(String city) {
        // The inverse of CityTranslation: "上海" gives "上海市", and a name already ending in 市 is kept
        // as it is.
        return city == null || city.endsWith("市") ? city : city + "市";
    }

    /** Opens the dialler with phone. */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only opens the dialler with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Asks before dialling name's phone. */
    public static void dialPhone(final Context context, final String phone, String name) {
        // A null name is left out of the message. The number is dialled only from the positive
        // button.
        new AlertDialog.Builder(context)
                .setMessage("拨打" + (name == null ? "" : name) + "的电话：" + phone + "？")
                .setNegativeButton("取消", null)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callPhone(context, phone);
                    }
                })
                .show();
    }

    /** True when called again within 500 ms of the last call. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // With calls at 1000 ms and 1400 ms, the second returns true and leaves lastClickTime at
        // 1000, so a third call at 1600 ms is accepted.
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}

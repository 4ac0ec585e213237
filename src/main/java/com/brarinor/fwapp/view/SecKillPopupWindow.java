/*
 * Collects a name, phone number and SMS code for one seckill item and submits them, in a
 * full-screen popup over the host Activity. The caller supplies the item through setParameter and
 * a status callback through setOnCallBack. Both the code request and the submission first write a
 * GET address into the shared url field, then call RequestNetwork, which shows a loading dialog,
 * sends the request with HttpUtils and parses the JSON reply. A successful code request starts a
 * 60-second TimeCount that locks the code button. A successful submission opens
 * SecKillResultPopupWindow with the returned data and reports "IS_KILL" for the stored position.
 * Dismissing the window clears all three inputs.
 */
package com.brarinor.fwapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.SecKillAdapter;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 秒杀个人信息填写
 */
public class SecKillPopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private Activity mContext;
    /**
     * Set from the phone field only when the code button is pressed; the submission reads the
     * field again instead.
     */
    private String mobile;//电话号码
    private ClearEditText et_name, et_phone, et_code;
    private TextView tv_code;
    private SecKillRulePopupWindow rulePopupWindow;//秒杀规则
    private InternetUtils internetUtils;
    private Dialog loadingDialog;//dialog
    /**
     * Request address shared by both request types; each click path overwrites it right before
     * calling RequestNetwork, which reads it.
     */
    private String url;
    private HttpUtils httpUtils;
    private Gson gson;
    private SecKillResultPopupWindow resultPopupWindow;//秒杀结果
    /**
     * Replaced by a new timer on every successful code request.
     */
    private TimeCount time;//计时器
    private SecKillAdapter.OnCallBack onCallBack;//回调
    /**
     * Values that setParameter stores for the next submission; unitId and seckillId go into the
     * URL, and position is handed back through onCallBack.
     */
    private int unitId, seckillId, position;
    private static final int SEND_CODE = 1;//发送验证码
    private static final int POST_SECKILL = 2;//提交秒杀

    public SecKillPopupWindow(Activity Context) {
        init(Context);
    }

    private void init(Activity Context) {
        mContext = Context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.popuwindow_seckill, null);

        setContentView(view);

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        // Alpha 0 background, so only the inflated layout's own drawing is visible over the
        // activity.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // Lets the soft keyboard open for the three input fields and resizes the content so it
        // stays above the keyboard.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView(view);

        internetUtils = new InternetUtils(mContext);
        httpUtils = new HttpUtils();
        gson = new Gson();
    }

    private void initView(View view) {
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_post = (Button) view.findViewById(R.id.btn_post);
        TextView tv_rule = (TextView) view.findViewById(R.id.tv_rule);
        et_name = (ClearEditText) view.findViewById(R.id.et_name);
        et_phone = (ClearEditText) view.findViewById(R.id.et_phone);
        et_code = (ClearEditText) view.findViewById(R.id.et_code);
        tv_code = (TextView) view.findViewById(R.id.tv_code);

        //下划线
        tv_rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_rule.getPaint().setAntiAlias(true);

        btn_cancel.setOnClickListener(this);
        btn_post.setOnClickListener(this);
        tv_rule.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        // Registers this class as its own dismiss listener, so every way of closing the window
        // goes through onDismiss and clears the inputs.
        setOnDismissListener(this);
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: it shows the window centred over parent if it is hidden, and dismisses
        // it if it is already showing.
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }
    }

    public void setParameter(int unitId, int seckillId, int position) {
        this.unitId = unitId;
        this.seckillId = seckillId;
        this.position = position;
    }

    public void setOnCallBack(SecKillAdapter.OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    /**
     * 设置窗口的透明度
     */
    public void setAlpha(float alpha) {
        // Changes the alpha of the host activity's whole window, not of this popup; for example,
        // 0.5f makes the activity half transparent and 1f restores it.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel://取消
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.btn_post://提交
                // Each empty field stops the submission with its own toast, and the fields are
                // checked in the order name, phone, code.
                if (et_name.getText().toString().isEmpty()) {
                    AppUtils.showToast(mContext, "姓名不能为空");
                    return;
                }
                if (et_phone.getText().toString().isEmpty()) {
                    AppUtils.showToast(mContext, "电话号码不能为空");
                    return;
                }
                if (et_code.getText().toString().isEmpty()) {
                    AppUtils.showToast(mContext, "验证码不能为空");
                    return;
                }
                // The query is built from the stored ids, two saved preference values and the
                // three inputs. It has to be read before the dismiss below, because onDismiss
                // empties those fields.
                url = IP.saveSecKillUserInfo + MD5Utils.md5("fwapp")
                        + "&userEncrypt=" + SharedPreferencesUtil.getString(mContext, "userEncrype")
                        + "&pushToken=" + SharedPreferencesUtil.getString(mContext, "pushToken")
                        + "&unitId=" + unitId
                        + "&telephone=" + et_phone.getText().toString()
                        + "&seckillId=" + seckillId
                        + "&registerName=" + et_name.getText().toString()
                        + "&validCode=" + et_code.getText().toString();
                RequestNetwork(POST_SECKILL);
                // The window closes as soon as the request is sent; the callback still runs
                // afterwards and shows its toasts or the result popup through mContext.
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.tv_rule://秒杀规则
                // The rule window is created once and reused on later clicks.
                if (rulePopupWindow == null) {
                    rulePopupWindow = new SecKillRulePopupWindow(mContext);
                }
                rulePopupWindow.showPopupWindow(mContext.getWindow().getDecorView());
                break;
            case R.id.tv_code://获取验证码
                // The number must be non-empty and pass AppUtils.isMobileNum before any code
                // request is built.
                mobile = et_phone.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    AppUtils.showToast(mContext, "电话号码不能为空");
                    return;
                }
                if (!AppUtils.isMobileNum(mobile)) {
                    AppUtils.showToast(mContext, "请输入正确的电话号码");
                    return;
                }
                if (AppUtils.isMobileNum(mobile)) {
                    url = IP.SELECT_SMS + MD5Utils.md5("fwapp") + "&mobile=" + mobile
                            + "&type=" + "YUAN_SHENG_SECKILL";
                    RequestNetwork(SEND_CODE);
                }
                break;
        }
    }

    /**
     * 网络请求
     */
    private void RequestNetwork(final int requestType) {
        // With no connection, only a toast is shown and no request is sent.
        if (internetUtils.getNetConnect()) {
            LogUtils.d(url);
            // A non-null loadingDialog works as a busy flag: while it exists, a new call skips the
            // whole request without any message. Close_dialog and the dismiss listener below both
            // set it back to null.
            if (loadingDialog == null) {
                // The two request types differ only in the dialog's text; SEND_CODE gets an
                // explicit sending message.
                if (requestType == SEND_CODE) {
                    loadingDialog = new ProgressDialog().reateLoadingDialogs(mContext, "正在发送中…");
                } else {
                    loadingDialog = new ProgressDialog().reateLoadingDialog(mContext);
                }
                if (loadingDialog != null) {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
                if (loadingDialog != null) {
                    // Clears the busy flag when the dialog is closed in any other way, for example
                    // by the back key, so later requests are not blocked.
                    loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            loadingDialog = null;// 设置为空
                        }
                    });
                }
                httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Failure closes the dialog first so the busy flag is cleared before the
                        // toast.
                        Close_dialog();
                        AppUtils.showToast(mContext, "服务器连接失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LogUtils.d(result);
                        Close_dialog();
                        // The body is parsed only when "result" occurs after its first character;
                        // otherwise the dialog just closes and nothing else happens. getInt and
                        // getString throw if "result", "text" or "data" is missing, and the catch
                        // below only prints the error, so such a reply shows nothing even when the
                        // code would mean success.
                        if (result.indexOf("result") > 0) {
                            try {
                                JSONObject json = new JSONObject(result);
                                int resultCode = json.getInt("result");
                                String text = json.getString("text");
                                String data = json.getString("data");
                                if (resultCode == 10000) {//成功
                                    if (requestType == SEND_CODE) {
                                        // Counts down 60000 ms in 1000 ms steps, so the code
                                        // button stays locked for about a minute.
                                        time = new TimeCount(60000, 1000);
                                        time.start();
                                        AppUtils.showToast(mContext, "验证码已发送");
                                    } else {
                                        //秒杀码
                                        resultPopupWindow = new SecKillResultPopupWindow(mContext, data);
                                        resultPopupWindow.showPopupWindow(mContext.getWindow().getDecorView());
                                        if (onCallBack != null) {
                                            onCallBack.onSetStatus("IS_KILL", position);
                                        }
                                    }
                                } else {//失败
                                    AppUtils.showToast(mContext, text);
                                    // For a submission, code 10001 still shows the server's text
                                    // but also reports "IS_KILL" for the item, as a success does;
                                    // a failed code request only shows the text.
                                    if (requestType == POST_SECKILL && resultCode == 10001) {
                                        if (onCallBack != null) {
                                            onCallBack.onSetStatus("IS_KILL", position);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } else {
            AppUtils.showToast(mContext, "网络不给力");
        }
    }

    /**
     * 关闭进度条对话框
     */
    private void Close_dialog() {
        // Setting the field to null clears the busy flag, so the next request can run.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every dismiss, whether from cancel, after a submit, or from a touch outside the
        // window. The countdown timer is left running.
        et_name.setText("");
        et_phone.setText("");
        et_code.setText("");
    }

    /**
     * 计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the black text, the original label and clickability once the countdown
            // ends.
            tv_code.setTextColor(mContext.getResources().getColor(R.color.black));
            tv_code.setText("获取短信验证码");
            tv_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_code.setTextColor(mContext.getResources().getColor(R.color.red));
            // Whole seconds left, truncated; for example, 45999 ms shows "45s".
            tv_code.setText(millisUntilFinished / 1000 + "s");
            tv_code.setClickable(false);
        }
    }
}

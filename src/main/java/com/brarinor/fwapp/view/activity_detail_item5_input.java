/*
 * Builds a form row with an icon, a text field and an optional button that asks a server to send
 * an SMS code to the number typed in. The constructor reads four styled attributes, inflates the
 * row layout and injects the views. A button click checks the number and the network, disables the
 * button and sends an HTTP GET. A reply starts a 60-second countdown whose ticks and finish
 * rewrite the button label, while a network error re-enables the button at once. Hosts can read or
 * preset the number, and can call time_CountDown_cancel to stop the countdown and restore the
 * button.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class activity_detail_item5_input extends RelativeLayout {

    @ViewInject(R.id.iv)
    private ImageView iv;
    @ViewInject(R.id.et)
    private EditText et;
    @ViewInject(R.id.bt)
    private Button bt;
    private InternetUtils internetUtils;
    /**
     * Null until the first successful reply; each later reply assigns a new timer here.
     */
    private TimeCount time_CountDown;

    public activity_detail_item5_input(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context, attrs);
    }

    private void initUI(final Context context, AttributeSet attrs) {
        internetUtils = new InternetUtils(getContext());
        // Indices follow the detail_input styleable order: 0 toggles the button, 1 is the icon, 2
        // the hint and 3 the maximum length; all values are copied out before the array is
        // recycled.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.detail_input);
        int iv_id = array.getResourceId(1, R.drawable.phone);
        String hint = array.getString(2);
        // With no length attribute the filter gets Integer.MAX_VALUE, so input length is
        // effectively unlimited.
        int length = array.getInt(3, Integer.MAX_VALUE);
        boolean state = array.getBoolean(0, false);
        array.recycle();
        // Inflating with this view as root attaches the layout to the row; injection must run
        // before the lines below, because iv, et and bt are null until then.
        ViewUtils.inject(View.inflate(getContext(), R.layout.activity_detail_item_input, this), this);
        iv.setBackgroundResource(iv_id);
        et.setHint(hint);
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        // When the state attribute is absent the button is GONE, so the row works as a plain input
        // field.
        bt.setVisibility(state ? VISIBLE : GONE);
    }

    public String getEditTextString() {
        return et.getText().toString();
    }

    public void setEditText(String phone) {
        et.setText(phone);
    }

    @OnClick(R.id.bt)
    public void click(View v) {
        switch (v.getId()) {
            case R.id.bt:
                String phone = getEditTextString();
                // Checks run in order: empty text, then format via AppUtils.isMobileNum, then
                // connectivity; each failure shows a toast and leaves the button enabled.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getContext(), "电话号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isMobileNum(phone)) {
                    Toast.makeText(getContext(), "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                } else if (AppUtils.isMobileNum(phone)) {
                    if (internetUtils.getNetConnect()) {
                        // Disabling the button before the request means further taps are ignored
                        // while it is pending.
                        bt_state(false, "发送中...");
                        Send_http();
                    } else {
                        Toast.makeText(getContext(), "请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void Send_http() {
        // The query carries the MD5Utils digest of a fixed key, the typed number and a fixed type
        // parameter.
        String url = IP.SELECT_SMS + MD5Utils.md5("fwapp") + "&mobile=" + getEditTextString() + "&type=HOUSE_DISCOUNT_APP";
        internetUtils.Send_http_get(url, null, new InternetUtils.Callback() {
            @Override
            public void onSuccess(String result, boolean is_duanxin) {
                if (is_duanxin) {
                    Toast.makeText(getContext(), "验证码已发送，请稍后", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
                }
                // The countdown starts on every success, even when the flag reports the SMS was
                // not sent, so the button stays locked for 60 seconds either way.
                time_CountDown = new TimeCount(60000, 1000);
                time_CountDown.start();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                // Errors restore the original label immediately without any countdown.
                bt_state(true, "获取短信验证码");
            }
        }, false);
    }

    private void bt_state(Boolean state, String text) {
        if (bt != null) {
            bt.setEnabled(state);
            bt.setText(text);
        }
    }

    /**
     * A missing timer is skipped, but the button is reset in every case, so this also re-enables a
     * button left disabled mid-request.
     */
    public void time_CountDown_cancel() {
        if (time_CountDown != null) {
            time_CountDown.cancel();
        }
        bt_state(true, "获取短信验证码");
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//第一个参数表示 总共的时间，第二个参数表示间隔执行的时间
        }

        @Override
        public void onFinish() {//计时完毕时触发
            bt_state(true, "重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division truncates: with 45300 ms left the label shows 45s.
            bt_state(false, "重新获取" + "(" + millisUntilFinished / 1000 + "s" + ")");
        }
    }
}

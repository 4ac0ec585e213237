/*
 * Shows the result page after an Alipay withdrawal request or an account binding, chosen by the
 * "from" extra ("提现" or "绑定"). The title text, the visible texts and the visible button row depend
 * on that value. The withdraw button's visibility depends on MyApplication.jump_tag instead. The
 * account and name lines are filled from SharedPreferences.
 */
package com.brarinor.fwapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class BindActivity extends BaseActivity1 {
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    private String from = "";
    @ViewInject(R.id.bt_withdraw)
    private Button bt_withdraw;
    @ViewInject(R.id.tv_alipay_account)
    private TextView tv_alipay_account;
    @ViewInject(R.id.tv_alipay_name)
    private TextView tv_alipay_name;
    @ViewInject(R.id.tv_result_msg)
    private TextView tv_result_msg;
    @ViewInject(R.id.rl_bind_bt)
    private RelativeLayout rl_bind_bt;
    @ViewInject(R.id.rl_cash_bt)
    private RelativeLayout rl_cash_bt;
    private Intent intent;

    /**
     * Maps message codes 0 to 3 to the state strings passed to show; other codes are ignored, and
     * onCreate sends only 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    show("sucess");
                    break;
                case 1:
                    show("empty");
                    break;
                case 2:
                    show("error");
                    break;
                case 3:
                    show("loading");
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so SetTitleBar and onCreateSuccessed see the passed value if
        // the base class calls them from its onCreate. getExtras() is null when the Intent has no
        // extras, and this line then throws.
        from = this.getIntent().getExtras().getString("from");
        super.onCreate(savedInstanceState);
        handler.sendEmptyMessage(0);
    }


    @Override
    public View SetTitleBar() {
        View view = View.inflate(this, R.layout.title_bar, null);
        ViewUtils.inject(this, view);
        // Any other from value leaves the title text unchanged.
        if (from.equals("提现")) {
            title_bar_centre.setText("申请提现成功");
        } else if (from.equals("绑定")) {
            title_bar_centre.setText("绑定支付宝");
        }
        return view;
    }

    /**
     * 创建成功的布局
     */

    @Override
    public View onCreateSuccessed() {

        View success = View.inflate(this, R.layout.activity_bind, null);
        ViewUtils.inject(this, success);
        // When jump_tag matches neither value, the button keeps its layout visibility.
        if (MyApplication.jump_tag.equals("提现")) {
            bt_withdraw.setVisibility(View.VISIBLE);
        } else if (MyApplication.jump_tag.equals("支付宝")) {
            bt_withdraw.setVisibility(View.GONE);
        }
        //判断是从哪个界面跳转
        if (from.equals("提现")) {
            tv_alipay_account.setVisibility(View.GONE);
            tv_alipay_name.setVisibility(View.GONE);
            tv_result_msg.setText(SharedPreferencesUtil.getString(this, "msg"));
            rl_cash_bt.setVisibility(View.VISIBLE);
            rl_bind_bt.setVisibility(View.GONE);
        } else if (from.equals("绑定")) {
            tv_alipay_account.setVisibility(View.VISIBLE);
            tv_alipay_name.setVisibility(View.VISIBLE);
            tv_result_msg.setText("绑定成功");
            //判断点击设置中提现和绑定进来的按钮显示
            rl_cash_bt.setVisibility(View.GONE);
            rl_bind_bt.setVisibility(View.VISIBLE);
        }
        // Set on every path, even when the lines are hidden.
        tv_alipay_account.setText("支付宝帐号：" + SharedPreferencesUtil.getString(this, "alipayAccount"));
        tv_alipay_name.setText("支付宝姓名：" + SharedPreferencesUtil.getString(this, "alipayUserName"));
        return success;
    }

    @OnClick({R.id.bt_withdraw, R.id.bt_return, R.id.bt_gowithdraw, R.id.bt_reback})
    public void onclick(View v) {
        switch (v.getId()) {
            // 从绑定回来，点击完成
            case R.id.bt_return:
                finish();
                break;
            // 从绑定回来，点击返回修改
            case R.id.bt_reback:
                finish();
                break;
            // 从提现回来，点击完成
            case R.id.bt_gowithdraw:
                intent = new Intent(BindActivity.this, CashActivity.class);
                startActivity(intent);
                finish();
                break;
            // 从提现回来，点击返回修改
            case R.id.bt_withdraw:
                intent = new Intent(BindActivity.this, CashActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();

    }


}

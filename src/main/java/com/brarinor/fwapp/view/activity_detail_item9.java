/*
 * A view that lists a building's discount coupons, one inflated row per coupon, and lets a
 * logged-in user claim them. setData stores the coupon group and an optional Handler, then builds
 * the rows through updateData. Tapping a row that has not been claimed sends a GET request through
 * getData and RequestNetwork. A successful reply is fed back into updateData, which changes the
 * matching coupon's status and rebuilds every row, and then a broadcast and a handler message are
 * sent. The status strings below decide both how each row looks and what a tap does.
 */
package com.brarinor.fwapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.CardBagActivity;
import com.brarinor.fwapp.activity.LoginActivity;
import com.brarinor.fwapp.bean.GetDiscountResultInfo;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo;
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

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class activity_detail_item9 extends RelativeLayout {
    /**
     * Status values compared against each coupon's status; any value other than the two unclaimed
     * and claimed ones is drawn as used, and tapping such a row does nothing.
     */
    private static final String TAKE_STATUS_USED = "USED";//已领用 已销券

    private static final String TAKE_STATUS_HAVE_RECEIVE = "HAVE_RECEIVE";//已领用 待使用
    private static final String TAKE_STATUS_NOT_RECEIVE = "NOT_RECEIVE";//未领用 待使用

    /**
     * Written only in updateData when a reply matches a coupon: the coupon's status before the
     * change and its index in appCouponsVos.
     */
    private String tmpStatus;
    private int changePos;
    private Context context;
    private new_HouseDetailsInfo.Data.Discount discounts;
    private View root;
    private Handler handler;
    private LinearLayout ll_root;
    private LayoutInflater inflater;
    /**
     * These row views are reassigned for every row built in updateData, so after a rebuild they
     * point at the last row's views.
     */
    private TextView tv_content, tv_limit, tv_time, tv_state, tv_title, tv_hint;
    private ImageView img_state;
    private InternetUtils internetUtils;
    private Dialog loadingDialog;


    public activity_detail_item9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initUI();
    }

    public activity_detail_item9(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initUI();
    }

    public activity_detail_item9(Context context) {
        super(context);
        this.context = context;

        initUI();
    }

    /**
     * Must be called before any row exists; handler may be null, in which case no message is sent
     * after a successful claim.
     */
    public void setData(new_HouseDetailsInfo.Data.Discount discount, Handler handler) {
        this.handler = handler;
        this.discounts = discount;
        tv_title.setText("优惠折扣");
        // The hint shows the group's total quota, not a per-coupon count.
        tv_hint.setText("(限量" + discount.preferentialQuota + "份，先到先得)");
        tv_hint.setVisibility(View.VISIBLE);

        // Passing null builds the rows from the statuses as received, with no status change
        // applied.
        updateData(null);
    }

    private void initUI() {
        internetUtils = new InternetUtils(context);
        // Inflating with this view as parent attaches the layout's views as children, so the
        // title, hint and row container can be looked up from it.
        root = View.inflate(context, R.layout.activity_detail_item9, this);
        tv_title = (TextView) root.findViewById(R.id.title);
        tv_hint = (TextView) root.findViewById(R.id.more);
        ll_root = (LinearLayout) root.findViewById(R.id.ll_root_item);
        inflater = LayoutInflater.from(context);
    }

    /**
     * During a move the parent is told not to intercept, so a scrolling parent cannot take the
     * gesture from this view; up or cancel gives interception back.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * After the normal measure pass, each child is measured again with this view's own width and
     * height specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * With dataInfo set, each coupon whose appCouponsId equals the reply's id gets the reply's
     * status, and the whole list is then rebuilt. For example, with three coupons where the second
     * has id 7, a reply for id 7 with HAVE_RECEIVE redraws the second row with the use label and
     * the taken image. Status is compared by calling equals on it, so each coupon needs a non-null
     * status.
     */
    private void updateData(GetDiscountResultInfo dataInfo) {

        if (discounts != null) {

            if (dataInfo != null) {
                for (int i = 0; i < discounts.appCouponsVos.size(); i++) {
                    new_HouseDetailsInfo.Data.DiscountDetail discount = discounts.appCouponsVos.get(i);

                    if (discount.appCouponsId == dataInfo.data.appCouponsId) {
                        tmpStatus = discount.status;
                        changePos = i;

                        // The status is changed on the shared coupon object, so the listener built
                        // for that row below sees the new status.
                        discount.status = dataInfo.data.status;
                    }
                }
            }

            // Old rows are cleared first; without this a rebuild would add a second copy of every
            // row.
            ll_root.removeAllViews();

            //动态添加Item
            for (int i = 0; i < discounts.appCouponsVos.size(); i++) {

                final new_HouseDetailsInfo.Data.DiscountDetail discountData = discounts.appCouponsVos.get(i);


                // Each row gets its own listener holding its coupon object, so a tap acts on that
                // coupon.
                View child = inflater.inflate(R.layout.item_discount_vp, ll_root, false);

                RelativeLayout rel_root = (RelativeLayout) child.findViewById(R.id.rel_item_root);

                //设置点击监听
                child.setOnClickListener(new MyItemClickListener(i, discountData));

                //标识状态
                tv_content = (TextView) child.findViewById(R.id.tv_content);
                tv_limit = (TextView) child.findViewById(R.id.tv_limit);
                tv_time = (TextView) child.findViewById(R.id.tv_time);
                tv_state = (TextView) child.findViewById(R.id.tv_state);
                img_state = (ImageView) child.findViewById(R.id.img_state);

                tv_content.setText(discountData.preferentialContent);
                tv_limit.setText("(" + discountData.useLimit + ")");
                tv_time.setText(discountData.beginTimeStr + " 至 " + discountData.endTimeStr + " 签约可用");

                // Unclaimed rows show the vertical claim label and no stamp; claimed rows show the
                // use label and the taken image; any other status shows the used image and an
                // empty label.
                if (discountData.status.equals(TAKE_STATUS_NOT_RECEIVE)) {
                    tv_state.setText("领\n取");
                    img_state.setVisibility(View.GONE);
                } else if (discountData.status.equals(TAKE_STATUS_HAVE_RECEIVE)) {
                    tv_state.setText("使\n用");
                    img_state.setVisibility(View.VISIBLE);
                    img_state.setImageResource(R.drawable.discount_taked);
                } else {
                    //已使用
                    img_state.setVisibility(View.VISIBLE);
                    img_state.setImageResource(R.drawable.discount_used);
                    tv_state.setText("");
                }

                ll_root.addView(child);
            }
        }
    }

    /**
     * Builds the claim request's query from the MD5 of the app key directly followed by today's
     * date as year-month-day in the default locale, then the push id, the stored user value and
     * the coupon id, and appends it to the discount endpoint.
     */
    private void getData(int appCouponsId) {
        final String appkey = "fwapp";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long currentTime = System.currentTimeMillis();

        String mDateTime = sdf.format(new java.sql.Date(currentTime));

        String md5 = MD5Utils.md5(appkey) + mDateTime + "&userPushToken=" + AppUtils.getJpushID(context) + "&userEncrypt=" + SharedPreferencesUtil.getString(context, "userEncrype") + "&appCouponsId=" + appCouponsId;

        RequestNetwork(IP.getDiscount + md5);
    }

    /**
     * The URL that is sent is whatever MyApplication.urlparam returns for the built string.
     */
    private void RequestNetwork(final String getUrl) {
        String url = MyApplication.urlparam(context, getUrl);
        // the full url carries the user's token, so only the endpoint is logged
        LogUtils.i("领取优惠券 :::" + IP.getDiscount);

        // With no connection only a toast is shown; no dialog is opened and no request is sent.
        if (internetUtils.getNetConnect()) {


            // The loading dialog is created once and reused, and is shown only if it is not
            // already visible, so repeated taps do not stack dialogs.
            if (null == loadingDialog) {
                loadingDialog = new ProgressDialog().reateLoadingDialog(context);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;

                    LogUtils.i("领取优惠券result = " + result);
                    // Replies that lack "result" past the first character are not parsed, but the
                    // dialog is still dismissed below.
                    if (result.indexOf("result") > 0) {
                        // An empty-string data field is replaced with an empty object so Gson can
                        // map data into an object field instead of failing on a string.
                        if (result.indexOf("\"data\":\"\"") > 0) {
                            result = result.replace("\"data\":\"\"", "\"data\":{}");
                        }
                        GetDiscountResultInfo info = new Gson().fromJson(result, GetDiscountResultInfo.class);

                        // Result 10000 is the only code treated as success; any other code shows
                        // the server's msg text.
                        if (info.result == 10000) {
                            updateData(info);


                            Intent intent = new Intent("WebViewActivity");

                            context.sendBroadcast(intent);
                            if (handler != null)
                                handler.sendEmptyMessage(13);
                        } else {
                            Toast.makeText(context, info.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs for every successful HTTP reply, whatever its content, so the dialog
                    // never stays open after a response.
                    loadingDialog.dismiss();
                }
            });

        } else {
            Toast.makeText(context, "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Holds the row's coupon object; taps read its current status, not the status at the time the
     * row was built.
     */
    private class MyItemClickListener implements OnClickListener {
        private int pos;
        private new_HouseDetailsInfo.Data.DiscountDetail data;

        //传参
        public MyItemClickListener(int pos, new_HouseDetailsInfo.Data.DiscountDetail data) {
            this.pos = pos;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // A missing or empty stored user value counts as logged out and opens the login screen
            // instead of acting on the coupon.
            String userEncrype = SharedPreferencesUtil.getString(context, "userEncrype");
            //无登录
            if (userEncrype == null || userEncrype.equals("")) {
                context.startActivity(new Intent(context, LoginActivity.class));
            } else {
                //登录
                if (data.status.equals(TAKE_STATUS_NOT_RECEIVE)) {
                    // Only unclaimed coupons send a claim request; claimed ones open the card bag
                    // screen.
                    getData(data.appCouponsId);
                } else if (data.status.equals(TAKE_STATUS_HAVE_RECEIVE)) {
                    context.startActivity(new Intent(context, CardBagActivity.class));
                }
            }
        }
    }
}

/*
 * Shows the detail of one CARD exchange record. The layout has a header with picture, gift name,
 * points and time, then rows for the customer hotline, exchange time and status, then a coupon box
 * with the code, its validity date and a copy button. The constructor inflates the layout into the
 * base root view; initView then finds the header, the rows and the coupon box, and fillMsg fills
 * them from the record and sets the click handlers. Tapping the header opens the gift detail
 * screen for the gift's id, and tapping copy puts the shown code on the clipboard.
 */
package com.brarinor.fwapp.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.ExchangeMessageBaseBean;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.lidroid.xutils.BitmapUtils;

public class ExchangeRecordCoupon extends ExchangeRecordBaseItem {
    private static  String TAG="ExchangeRecordCoupon";
    private View root;
    private View head;
    private View view1, view2, view3,qouponView;
    private View view4, view5;
    private BitmapUtils bitmapUtils;
    /**
     * 兑换礼品的小图
     */
    private ImageView iv;
    /**
     * 兑换礼品的标题
     */
    private TextView tv_exchange_title;
    /**
     * 兌換所需的積分數
     */
    private TextView tv_exchange_price;
    /**
     * 兌換禮品的時間
     */
    private TextView tv_exchange_time;
    private TextView tvStatus;
    private TextView tvCoupon;

    public ExchangeRecordCoupon(ExchangeMessageBaseBean exchangeMessageBaseBean, Context mContext) {
        super(exchangeMessageBaseBean,mContext);
        /** 布局 */
         root = mInflater.inflate(R.layout.activity_exchange_detail_coupon, null);
        this.rootView.addView(root);
    }

    @Override
    public  void initView() {
        /** 头部布局 */
        head = root
                .findViewById(R.id.include_exchange_detail_card_title);

        // The three rows reuse one row layout, so each row is found by its include id, and its two
        // text views carry the same ids inside every row.
        view1 = root
                .findViewById(R.id.include_exchange_detail_coupon1);
        view2 = root
                .findViewById(R.id.include_exchange_detail_coupon2);
        view3 = root
                .findViewById(R.id.include_exchange_detail_coupon3);
        qouponView = root
                .findViewById(R.id.include_exchange_detail_coupon_view);



    }

    @Override
    public  void fillMsg() {
        bitmapUtils = new BitmapUtils(mContext);
        final ExchangeMessageBaseBean bean =exchangeMessageBaseBean;

        iv = (ImageView) head.findViewById(R.id.iv_exchange_img);
        // The picture is resized before its image is requested, so it shows at the computed size.
        getHeight(iv);
        tv_exchange_title = (TextView) head.findViewById(R.id.tv_exchange_title);
        tv_exchange_price = (TextView) head.findViewById(R.id.tv_exchange_price);
        tv_exchange_time = (TextView) head.findViewById(R.id.tv_exchange_time);
        bitmapUtils.display(iv, bean.getPicUrl());

        bitmapUtils.configDefaultLoadFailedImage(mContext.getResources().getDrawable(R.drawable.expert_default));
        bitmapUtils.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.expert_default));

        tv_exchange_title.setText(bean.getGiftName());
        tv_exchange_price.setText(bean.getIntegral());
        tv_exchange_time.setText(bean.getExchangeTime());

        TextView tv1=(TextView) view1.findViewById(R.id.tv_echange_detail_first);
        tv1.setText("客服热线:");
        TextView tv2=(TextView) view1.findViewById(R.id.tv_echange_detail_second);
        tv2.setText(bean.getCustomerPhone());


        TextView tv3=(TextView) view2
                .findViewById(R.id.tv_echange_detail_first);
        tv3.setText("兑换时间:");
        TextView tv4=(TextView) view2
                .findViewById(R.id.tv_echange_detail_second);
        tv4.setText(bean.getExchangeTime());

        TextView tv5=(TextView) view3
                .findViewById(R.id.tv_echange_detail_first);
        tv5.setText("礼品状态:");
        tvStatus= (TextView) view3
                .findViewById(R.id.tv_echange_detail_second);
        // Only the statuses 兑换成功 and 已使用 turn green; any other status keeps the color from the
        // layout.
        if(bean.getStatus().equals("兑换成功")||bean.getStatus().equals("已使用")) {
            tvStatus.setTextColor(Color.parseColor("#35D216"));
        }
        tvStatus.setText(bean.getStatus());

        TextView tvCoin=(TextView) qouponView.findViewById(R.id.tv_exchange_record_coupon_number);
        tvCoin.setText(bean.getGiftCode());

        TextView tvDate=(TextView) qouponView.findViewById(R.id.tv_exchange_record_effective_time);
        tvDate.setText("有效期至："+bean.getValidDate());
        // Kept in a field so that the copy click reads whatever text the code view holds at the
        // moment of the click.
        tvCoupon =tvCoin;
        TextView tvCoinCopy=(TextView) qouponView.findViewById(R.id.tv_exchange_record_coupon_number_copy);
        tvCoinCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copy(tvCoupon.getText().toString(), mContext);
            }
        });

        /**
         * 头布局的点击事件
         */
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        ExchangeGiftDetailActivity.class);
                /** 标明从哪个页面跳转过来的 */
                intent.putExtra("where","ExchangeRecordBaseItem" );
                LogUtils.d("ExchangeRecordBaseItem",""+bean.toString());
                LogUtils.d("ExchangeRecordBaseItem",""+bean.getAppGiftId());
                intent.putExtra("id", bean.getAppGiftId());
                mContext.startActivity(intent);
            }
        });


    }

    public void getHeight(ImageView iv) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        iv.measure(w, h);
        ViewGroup.LayoutParams lp = iv.getLayoutParams();

        lp.width = ScreenUtil.getScreenWidth(mContext)/3;
        // The width is a third of the screen and the height keeps a 327:173 ratio using integer
        // division: on a screen 1080 pixels wide the width is 360 and the height is 360*173/327 =
        // 190.
        lp.height = lp.width * 173 / 327;
        iv.setLayoutParams(lp);
    }
    public static void copy(String content, Context context) {

        // 得到剪贴板管理器

        ClipboardManager cmb = (ClipboardManager) context

                .getSystemService(context.CLIPBOARD_SERVICE);

        // A code that is empty or only spaces shows a failure toast and leaves the clipboard
        // alone. Any other code is copied trimmed, so "  AB12 " becomes "AB12".
        if (content.trim().equals("") || content.length() <= 0) {

            Toast.makeText(context, "复制失败！", Toast.LENGTH_LONG).show();

        } else {

            cmb.setText(content.trim());
            LogUtils.e(TAG, "购物券复制的内容：" + content);

            Toast.makeText(context, "已复制", Toast.LENGTH_LONG).show();

        }

    }
}

/*
 * Renders one exchange record as a detail item. The constructor inflates its layout into rootView.
 * initView looks up the header and four labelled rows, and fillMsg writes the bean's fields into
 * them and attaches a click handler. fillMsg reads head and view1 to view4, so initView must run
 * before it. The rows show customer hotline, exchange time, gift status and recharge phone number,
 * and the status text is coloured by its value. Tapping the header opens
 * ExchangeGiftDetailActivity for the bean's gift id.
 */
package com.brarinor.fwapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.ExchangeMessageBaseBean;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.lidroid.xutils.BitmapUtils;

public class ExchangeRecordLiuLiang extends ExchangeRecordBaseItem {
    private ImageView iv;
    private BitmapUtils bitmapUtils;
    private TextView tv_exchange_title;
    private TextView tv_exchange_price;
    private TextView tv_exchange_time;
    private View head;

    /**
     * Each row holds a label and a value TextView that use the same ids in every row, so each
     * lookup is scoped to its own row view.
     */
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private View root;
    private TextView tvStatus;

    public ExchangeRecordLiuLiang(final ExchangeMessageBaseBean bean, Context context) {
        super(bean, context);

        // Inflated without a parent and then added to rootView, which the base class provides.
        root = mInflater.inflate(R.layout.activity_exchange_detail_liuliang, null);
        rootView.addView(root);
    }

    @Override
    public void initView() {
        head = root.findViewById(R.id.include_exchange_detail_liuliang_title);
        view1 = root.findViewById(R.id.include_exchange_detail_liuliang1);
        view2 = root.findViewById(R.id.include_exchange_detail_liuliang2);
        view3 = root.findViewById(R.id.include_exchange_detail_liuliang3);
        view4 = root.findViewById(R.id.include_exchange_detail_liuliang4);
    }

    @Override
    public void fillMsg() {
        bitmapUtils = new BitmapUtils(mContext);
        final ExchangeMessageBaseBean bean = exchangeMessageBaseBean;
        iv = (ImageView) head.findViewById(R.id.iv_exchange_img);
        // Sizes the image before any bitmap is displayed in it.
        getHeight(iv);
        tv_exchange_title = (TextView) head.findViewById(R.id.tv_exchange_title);
        tv_exchange_price = (TextView) head.findViewById(R.id.tv_exchange_price);
        tv_exchange_time = (TextView) head.findViewById(R.id.tv_exchange_time);

        // 显示图片
        bitmapUtils.display(iv, bean.getPicUrl());
        bitmapUtils.configDefaultLoadFailedImage(mContext.getResources().getDrawable(R.drawable.expert_default));
        bitmapUtils.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.expert_default));
        // 设置标题
        tv_exchange_title.setText(bean.getGiftName());
        // 设置价格
        tv_exchange_price.setText(bean.getIntegral());
        // 兑换时间
        tv_exchange_time.setText(bean.getExchangeTime());
        // 客服热线
        ((TextView) view1.findViewById(R.id.tv_echange_detail_first)).setText("客服热线:");
        ((TextView) view1.findViewById(R.id.tv_echange_detail_second)).setText(bean.getCustomerPhone());
        // 兑换时间
        ((TextView) view2.findViewById(R.id.tv_echange_detail_first)).setText("兑换时间:");
        ((TextView) view2.findViewById(R.id.tv_echange_detail_second)).setText(bean.getExchangeTime());
        // 礼品状态
        ((TextView) view3.findViewById(R.id.tv_echange_detail_first)).setText("礼品状态:");

        tvStatus = (TextView) view3.findViewById(R.id.tv_echange_detail_second);

        LogUtils.d("bean.getStatus()"+bean.getStatus());
        // 状态设置颜色
        if (bean.getStatus().equals("未充值")) {
            tvStatus.setTextColor(Color.parseColor("#FF0014"));
        } else if (bean.getStatus().equals("已充值") || bean.getStatus().equals("已使用")) {
            tvStatus.setTextColor(Color.parseColor("#35D216"));
        }

        tvStatus.setText(bean.getStatus());
        // 充值手机号
        ((TextView) view4.findViewById(R.id.tv_echange_detail_first)).setText("充值手机号:");
        ((TextView) view4.findViewById(R.id.tv_echange_detail_second)).setText(bean.getPhone());

        // The bean is captured as a final local so the listener always opens the record this item
        // was filled from.
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExchangeGiftDetailActivity.class);
                intent.putExtra("where", "ExchangeRecordBaseItem");
                LogUtils.d("ExchangeRecordBaseItem", "" + bean.toString());
                LogUtils.d("ExchangeRecordBaseItem", "" + bean.getAppGiftId());
                intent.putExtra("id", bean.getAppGiftId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Sets the image width to a third of the screen width and derives the height with integer
     * arithmetic. For example, on a 1080-pixel screen the width is 360 and the height is
     * 360*173/327 = 190. It relies on the view already having layout params from its parent
     * layout.
     */
    public void getHeight(ImageView mImageView) {
        mImageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        layoutParams.width = ScreenUtil.getScreenWidth(mContext) / 3;
        layoutParams.height = layoutParams.width * 173 / 327;
        mImageView.setLayoutParams(layoutParams);
    }

}

/*
 * Builds the detail view for one exchange record and picks a subclass from the record's gift type.
 * The constructor prepares a full-size vertical LinearLayout, and each subclass adds its inflated
 * layout to it. Callers then call init, which runs initView before fillMsg, and take the finished
 * view from getRootView.
 */
package com.brarinor.fwapp.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarinor.fwapp.bean.ExchangeMessageBaseBean;
import com.brarinor.fwapp.utils.LogUtils;

public abstract class ExchangeRecordBaseItem {
    private static final String TAG = "ExchangeRecordBaseItem";
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected LinearLayout rootView;
    protected ExchangeMessageBaseBean exchangeMessageBaseBean;


    public ExchangeRecordBaseItem(ExchangeMessageBaseBean exchangeMessageBaseBean, Context context) {

        this.exchangeMessageBaseBean = exchangeMessageBaseBean;
        this.mContext = context;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView=new LinearLayout(mContext);
        rootView.setLayoutParams(layoutParams);
        rootView.setOrientation(LinearLayout.VERTICAL);
        mInflater = LayoutInflater.from(context);

    }

    public  static ExchangeRecordBaseItem getInstance(ExchangeMessageBaseBean bean,Context context) {
        LogUtils.d(TAG,bean.toString());
        // Compares giftType exactly with PHYSICAL, CARD, RECHARGE and OTHERTYPE; any other value
        // returns null, so a caller gets no item for it.
        return  bean.getGiftType().equals("PHYSICAL") ? new ExchangeRecordProduct(bean,context):
                        bean.getGiftType().equals("CARD") ? new ExchangeRecordCoupon(bean,context) :
                                bean.getGiftType().equals("RECHARGE") ? new ExchangeRecordLiuLiang(bean,context) : bean.getGiftType().equals("OTHERTYPE")? new ExchangeRecordOtherType(bean,context):null;
    }

    public void init(){
        // initView must run first because fillMsg fills the views that initView looks up.
        this.initView();
        this.fillMsg();
    }

    public  abstract void initView();
    public  abstract void fillMsg();

    public View getRootView() {
        return rootView;
    }
}

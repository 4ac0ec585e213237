/*
 * Binds flash-sale rows to item_seckill views and keeps their countdowns live. StartTime's
 * background loop recomputes each item's startCountDown, endCountDown and day, hour, minute and
 * second fields in place once a second. It then posts Time_update so that handler calls
 * notifyDataSetChanged and getView redraws from those fields. Tapping the sale button checks login
 * and start time, then RequestNetwork asks the server about the unit: code 10000 opens the shared
 * SecKillPopupWindow, and any other code stores the returned status on the item. The popup reports
 * later status changes through onCallBack, and DestroyTime ends the loop.
 */
package com.brarinor.fwapp.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.HuXingDetailActivity;
import com.brarinor.fwapp.activity.LoginActivity;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.RotateTextView;
import com.brarinor.fwapp.view.SecKillPopupWindow;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SecKillAdapter extends MyBaseAdapter {
    /**
     * Message code the timer loop posts to handler; handleMessage ignores every other code.
     */
    private final int Time_update = 4;//更新时间
    private List<new_HouseDetailsInfo.Data.AppSeckillVos.HouseSeckills> mList;
    private Activity mContext;
    private BitmapUtils bitmapUtils;
    private InternetUtils internetUtils;
    private HttpUtils httpUtils;
    public Dialog loadingDialog;
    private Gson gson;
    private SecKillPopupWindow mPopupWindow;
    private String userEncrypt;
    private String userPushToken;
    /**
     * Loop flag read by every thread StartTime starts and cleared by DestroyTime; StartTime sets
     * it back to true, so a later call revives the one shared flag.
     */
    private boolean time_flag;
    /**
     * Holds only the most recent timer thread; DestroyTime uses it solely to check that StartTime
     * has run.
     */
    private Thread timethread;

    /**
     * Registered with the popup in the constructor; it stores the reported status on the item at
     * that index and redraws, so getView switches the row to the timeout button when the status is
     * DATE_OVER or IS_KILL.
     */
    private OnCallBack onCallBack = new OnCallBack() {
        @Override
        public void onSetStatus(String status, int position) {
            mList.get(position).status = status;
            notifyDataSetChanged();
        }
    };

    /**
     * When false, tapping a row's content area does nothing; changed through setTiaoZhuang.
     */
    private boolean tiaozhuang = true;

    public void setTiaoZhuang(boolean tiaozhuang) {
        this.tiaozhuang = tiaozhuang;
    }

    public SecKillAdapter(Context context, List<new_HouseDetailsInfo.Data.AppSeckillVos.HouseSeckills> mList) {
        super(context, mList);
        this.mList = mList;
        // The context must be an Activity or this cast throws; it is used to start activities and
        // to build the popup.
        mContext = (Activity) context;
        bitmapUtils = new BitmapUtils(context);
        // The same placeholder shows while a picture loads and when loading fails.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.building_bg);
        bitmapUtils.configDefaultLoadingImage(R.drawable.building_bg);
        internetUtils = new InternetUtils(context);
        httpUtils = new HttpUtils();
        gson = new Gson();
        // One popup serves every row; RequestNetwork tells it which unit and position to act on
        // before each showing.
        mPopupWindow = new SecKillPopupWindow(mContext);
        mPopupWindow.setOnCallBack(onCallBack);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolper holper = null;
        View view = null;
        if (convertView == null) {
            holper = new ViewHolper();
            view = LayoutInflater.from(c).inflate(R.layout.item_seckill, null);
            holper.tv_day = (TextView) view.findViewById(R.id.tv_day);
            holper.tv_hour = (TextView) view.findViewById(R.id.tv_hour);
            holper.tv_minute = (TextView) view.findViewById(R.id.tv_minute);
            holper.tv_second = (TextView) view.findViewById(R.id.tv_second);
            holper.tv_miaoshaTotal_miaoshaPrice = (TextView) view.findViewById(R.id.tv_miaoshaTotal_miaoshaPrice);
            holper.tv_menshiTotal_menshiPrice = (TextView) view.findViewById(R.id.tv_menshiTotal_menshiPrice);
            holper.tv_startDate = (TextView) view.findViewById(R.id.tv_startDate);
            holper.tv_huxing_area = (TextView) view.findViewById(R.id.tv_huxing_area);
            holper.tv_danyuan = (TextView) view.findViewById(R.id.tv_danyuan);
            holper.tv_miaoshu = (TextView) view.findViewById(R.id.tv_miaoshu);
            holper.rotateTV = (RotateTextView) view.findViewById(R.id.rotateTV);
            holper.btn_seckill = (Button) view.findViewById(R.id.btn_seckill);
            holper.btn_timeout = (Button) view.findViewById(R.id.btn_timeout);
            holper.iv_defaultPic = (ImageView) view.findViewById(R.id.iv_defaultPic);
            holper.rl_countDown = (RelativeLayout) view.findViewById(R.id.rl_countDown);
            holper.rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
            view.setTag(holper);
        } else {
            view = convertView;
            holper = (ViewHolper) view.getTag();
        }
        // Applied on every bind so recycled rows also show the door price struck through; setFlags
        // replaces the paint's other flags rather than adding to them.
        holper.tv_menshiTotal_menshiPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Rows already over or taken show the timeout button and hide the countdown whatever the
        // clock says; otherwise the sign of endCountDown decides. The visibility checks only skip
        // redundant setVisibility calls.
        if (mList.get(position).status.equals("DATE_OVER") || mList.get(position).status.equals("IS_KILL")) {
            if (holper.btn_timeout.getVisibility() == View.GONE) {
                holper.btn_timeout.setVisibility(View.VISIBLE);
            }
            if (holper.rl_countDown.getVisibility() == View.VISIBLE) {
                holper.rl_countDown.setVisibility(View.GONE);
            }
        } else {
            // A negative endCountDown means the end time has already passed.
            if (mList.get(position).endCountDown < 0) {
                if (holper.btn_timeout.getVisibility() == View.GONE) {
                    holper.btn_timeout.setVisibility(View.VISIBLE);
                }
                if (holper.rl_countDown.getVisibility() == View.VISIBLE) {
                    holper.rl_countDown.setVisibility(View.GONE);
                }
            } else {
                if (holper.btn_timeout.getVisibility() == View.VISIBLE) {
                    holper.btn_timeout.setVisibility(View.GONE);
                }
                if (holper.rl_countDown.getVisibility() == View.GONE) {
                    holper.rl_countDown.setVisibility(View.VISIBLE);
                }
            }
            // A non-negative startCountDown selects the before-start label and a running sale the
            // before-end label; after the end neither branch sets it, so the label keeps its last
            // text.
            if (mList.get(position).startCountDown >= 0) {
                holper.tv_miaoshu.setText("距离开始还剩");
            } else {
                if (mList.get(position).endCountDown >= 0) {
                    holper.tv_miaoshu.setText("距离结束还剩");
                }
            }
        }
        // These four values come from whichever difference the timer loop last used: time to the
        // start before the sale opens, time to the end while it runs.
        holper.tv_day.setText(String.valueOf(mList.get(position).day));
        holper.tv_hour.setText(String.valueOf(mList.get(position).hour));
        holper.tv_minute.setText(String.valueOf(mList.get(position).minute));
        holper.tv_second.setText(String.valueOf(mList.get(position).second));
        holper.rotateTV.setText(mList.get(position).saveCount + "万");
        holper.tv_huxing_area.setText(mList.get(position).huxing + "  " + mList.get(position).area + "㎡");
        holper.tv_danyuan.setText(mList.get(position).danyuan);
        holper.tv_menshiTotal_menshiPrice.setText(mList.get(position).menshiTotal + "万元/套  " + mList.get(position).menshiPrice + "万元/㎡");
        holper.tv_miaoshaTotal_miaoshaPrice.setText(mList.get(position).miaoshaTotal + "万元/套  " + mList.get(position).miaoshaPrice + "万元/㎡");
        bitmapUtils.display(holper.iv_defaultPic, mList.get(position).defaultPic);
        // Keeps the first ten characters, the yyyy-MM-dd part of the yyyy-MM-dd HH:mm:ss string
        // the timer loop parses; a shorter non-empty value throws.
        if (mList.get(position).startTime != null && !mList.get(position).startTime.isEmpty()) {
            holper.tv_startDate.setText(mList.get(position).startTime.substring(0, 10) + " 开始");
        }
        // New listeners on each bind tie a recycled view to its current position; one listener
        // class serves both views and branches on the clicked view's id.
        holper.btn_seckill.setOnClickListener(new MyOnClickListener(position));
        holper.rl_content.setOnClickListener(new MyOnClickListener(position));
        return view;
    }

    /**
     * Built without a Looper, so it delivers on the thread that constructs the adapter; the redraw
     * it triggers reads fields the timer thread wrote.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Time_update) {
                notifyDataSetChanged();
            }
        }
    };

    class MyOnClickListener implements View.OnClickListener {
        private int mPosition;

        public MyOnClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_seckill:
                    // Credentials are re-read on each tap and kept in fields because
                    // RequestNetwork builds its URL from them.
                    userEncrypt = SharedPreferencesUtil.getString(mContext, "userEncrype");
                    userPushToken = SharedPreferencesUtil.getString(mContext, "pushToken");
                    // Not logged in: open the login screen and send no request.
                    if (userEncrypt == null || userEncrypt.equals("")) {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    } else {
                        // Only a strictly positive startCountDown blocks the request, so a tap at
                        // exactly zero milliseconds before the start goes through.
                        if (mList.get(mPosition).startCountDown > 0) {
                            AppUtils.showToast(mContext, "秒杀还未开始，请耐心等待！");
                            return;
                        }
                        RequestNetwork(mPosition, view);

                    }
                    break;
                case R.id.rl_content:
                    // The detail screen opens only for items with a non-empty picId, which travels
                    // inside a Bundle under the extra key bundledata.
                    if (mList.get(mPosition).picId != null && !mList.get(mPosition).picId.isEmpty()) {
                        if (tiaozhuang) {
                            Intent intent = new Intent(mContext, HuXingDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("picId", mList.get(mPosition).picId);
                            intent.putExtra("bundledata", bundle);
                            mContext.startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 判断是否在秒杀中
     *
     * @param position
     * @param view
     */
    private void RequestNetwork(final int position, final View view) {
        // With no connection it only dismisses any open dialog and shows a toast.
        if (internetUtils.getNetConnect()) {
            String md5 = MD5Utils.md5("fwapp");
            // The key segment is the MD5 of a fixed string, so it is the same on every call; the
            // unit is identified by the item's id.
            String url = IP.checkSecKillStatus + md5 + "&userEncrypt=" + userEncrypt + "&userPushToken=" + userPushToken + "&unitId=" + mList.get(position).id;
            LogUtils.d(url);
            // Acts only when no loading dialog exists, so taps while a check is in flight send
            // nothing; the dismiss listener nulls the field so the next tap can proceed however
            // the dialog was closed.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog().reateLoadingDialog(mContext);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        loadingDialog = null;
                    }
                });
                // Both outcomes close the dialog before anything else.
                httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Close_dialog();
                        AppUtils.showToast(mContext, "服务器连接失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LogUtils.d(result);
                        Close_dialog();
                        // Parses only when result appears past index 0; a JSON object starts with
                        // a brace, so the key cannot sit at index 0, and other responses are
                        // dropped without a message.
                        if (result.indexOf("result") > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int res = jsonObject.getInt("result");
                                String msg = jsonObject.getString("msg");
                                String data = jsonObject.getString("data");
                                // 10000 means the unit can be taken: the popup anchors to the
                                // tapped button and receives the unit id, sale id and list
                                // position it later reports back with.
                                if (res == 10000) {//需要弹出弹框
                                    mPopupWindow.showPopupWindow(view);
                                    mPopupWindow.setParameter(mList.get(position).id, mList.get(position).seckillId, position);
                                } else {
                                    // Any other code shows the server's message and stores its
                                    // data string as the item's status; a value such as DATE_OVER
                                    // makes the row show the timeout button on redraw.
                                    AppUtils.showToast(mContext, msg);
                                    mList.get(position).status = data;
                                    notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                // Missing keys or malformed JSON are only printed; the dialog is
                                // already closed by then.
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } else {
            Close_dialog();
            AppUtils.showToast(mContext, "网络不给力");
        }
    }

    /**
     * 关闭dia
     */
    private void Close_dialog() {
        // Does nothing when no dialog exists; nulling here and in the dismiss listener leaves the
        // field null either way.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Caches a row's views once per inflation; getView stores it as the view's tag and reads it
     * back for recycled views.
     */
    class ViewHolper {
        private TextView tv_day;
        private TextView tv_hour;
        private TextView tv_minute;
        private TextView tv_second;
        private TextView tv_miaoshaTotal_miaoshaPrice;
        private TextView tv_menshiTotal_menshiPrice;
        private TextView tv_startDate;
        private TextView tv_huxing_area;
        private TextView tv_danyuan;
        private TextView tv_miaoshu;
        private Button btn_seckill;
        private Button btn_timeout;
        private ImageView iv_defaultPic;
        private RotateTextView rotateTV;
        private RelativeLayout rl_countDown;
        private RelativeLayout rl_content;
    }

    /**
     * Each call starts a new thread; an earlier thread is not stopped. The loop ends on
     * DestroyTime or on an unexpected exception. An item whose time is null or fails to parse is
     * logged and skipped, and the other countdowns keep running.
     */
    public void StartTime() {
        timethread = new Thread(new Runnable() {
            @Override
            public void run() {
                time_flag = true;
                while (time_flag) {
                    try {
                        for (int i = 0; i < mList.size(); i++) {
                            try {
                            // The current time goes through the same pattern, so
                            // MD5Utils.getCurrentTime must return yyyy-MM-dd HH:mm:ss or every
                            // item is skipped.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date curDate = formatter.parse(MD5Utils.getCurrentTime());//获取当前时间
                            Date startTime = formatter.parse(mList.get(i).startTime);
                            Date endTime = formatter.parse(mList.get(i).endTime);
                            // Positive values mean the moment is still ahead; both are stored so
                            // getView and onClick can read them.
                            long start_diff = startTime.getTime() - curDate.getTime();//这样得到的差值是毫秒级别
                            long end_diff = endTime.getTime() - curDate.getTime();//这样得到的差值是毫秒级别
                            mList.get(i).startCountDown = start_diff;
                            mList.get(i).endCountDown = end_diff;
                            // Before the start the display counts to the start, during the sale it
                            // counts to the end, and once both have passed the four fields keep
                            // their last values. Example: start_diff 90061000 ms gives days
                            // 90061000/86400000 = 1, hours 25 - 24 = 1, minutes 1501 - 1440 - 60 =
                            // 1, seconds 90061 - 86400 - 3600 - 60 = 1.
                            if (start_diff >= 0) {
                                long days = start_diff / (1000 * 60 * 60 * 24);
                                long hours = (start_diff / (1000 * 60 * 60) - days * 24);
                                long minutes = ((start_diff / (1000 * 60)) - days * 24 * 60 - hours * 60);
                                long second = ((start_diff / 1000) - days * 60 * 24 * 60 - hours * 60 * 60 - minutes * 60);
                                mList.get(i).day = days;
                                mList.get(i).hour = hours;
                                mList.get(i).minute = minutes;
                                mList.get(i).second = second;
                            } else {
                                if (end_diff >= 0) {
                                    long days = end_diff / (1000 * 60 * 60 * 24);
                                    long hours = (end_diff / (1000 * 60 * 60) - days * 24);
                                    long minutes = ((end_diff / (1000 * 60)) - days * 24 * 60 - hours * 60);
                                    long second = ((end_diff / 1000) - days * 60 * 24 * 60 - hours * 60 * 60 - minutes * 60);
                                    mList.get(i).day = days;
                                    mList.get(i).hour = hours;
                                    mList.get(i).minute = minutes;
                                    mList.get(i).second = second;
                                }
                            }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // One redraw per pass over the list, then a one-second pause; an interrupt
                        // during the sleep ends the loop through the outer catch.
                        handler.sendEmptyMessage(Time_update);
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        time_flag = false;
                        System.out.println("出错");
                    }
                }
            }
        });
        timethread.start();
    }

    /**
     * The loop sees the cleared flag only after its current pass and sleep, so one more redraw can
     * still follow.
     */
    public void DestroyTime() {
        if (timethread != null) {
            time_flag = false;
        }
    }

    /**
     * The adapter's implementation treats position as an index into mList and status as the value
     * getView compares with DATE_OVER and IS_KILL.
     */
    public interface OnCallBack {
        /**
         * 返回当前修改了的秒杀屋状态
         *
         * @param status
         * @param position
         */
        void onSetStatus(String status, int position);
    }
}

/*
 * Fetches radio station lists, station details, likes, orders and click logs over HTTP GET, and
 * keeps a local SQLite record of when each station was last clicked. Results reach callers in two
 * ways. List and detail loads call back through the registered OnLaodData or OnLaodDetailData
 * listener. Like, order and click-log calls post numbered messages to a caller's Handler, with 404
 * when there is no network. The click table is written by setRadioClickDate and read by
 * checkClickDate, which flags a station for a click log when it has no row or its last click is
 * more than seven days old.
 */
package com.brarinor.fwapp.helper.radiostation;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.RadioClickLogBean;
import com.brarinor.fwapp.bean.RadionDetailBean;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DataFactory {
    /**
     * Listener for loadRadioData results; only one is held, setOnLaodData replaces it, and while
     * it is null the results are dropped.
     */
    private OnLaodData mOnLaodData;
    private InternetUtils internetUtils;
    public static final String LIKE_ADD = "add";
    public static final String LIKE_DEL = "del";
    private static final String TAG = "DataFactory";

    /**
     * Listener for loadDetailData results, held the same way as mOnLaodData: one at a time, and
     * replaced by setLaodDetailData.
     */
    private OnLaodDetailData mLaodDetailData;
    private Context mContext;
    /**
     * One client serves every request from this instance, so its timeout applies to all of them.
     */
    private HttpUtils http;

    public DataFactory(Context mContext) {
        this.mContext = mContext;
        http = new HttpUtils();
        http.configTimeout(3000);
        this.internetUtils = new InternetUtils(mContext);

    }

    public interface OnLaodData {
        /**
         * 请求数据成功，回调数据
         */
        public void OnDataSuccess(String mData);

        /**
         * 数据加载失败时
         */
        public void onDataFail();

        public void netWordError();
    }

    public void setOnLaodData(OnLaodData mOnLaodData) {
        this.mOnLaodData = mOnLaodData;
    }

    public interface OnLaodDetailData {
        /**
         * 请求数据成功，回调数据
         */
        public void OnDataSuccess(String mData);

        /**
         * 数据加载失败时
         */
        public void onDataFail();

        public void netWordError();
    }

    public void setLaodDetailData(OnLaodDetailData mLaodDetailData) {
        this.mLaodDetailData = mLaodDetailData;
    }

    /**
     * Chooses the endpoint by id: an empty id asks for the station list, and any other id asks for
     * that station's radio list, with &id appended after urlparam has built the base URL.
     */
    public void loadRadioData(String id) {
        if (internetUtils.getNetConnect()) {
            StringBuilder requestURL = new StringBuilder();
            if (!id.equals("")) {
                requestURL.append(MyApplication.urlparam(mContext, IP.RADIO_RADIO_LIST + AppUtils.md5AndUserEnctry()));
                requestURL.append("&id=" + id);
            } else {
                requestURL.append(MyApplication.urlparam(mContext, IP.RADIO_STATION + AppUtils.md5AndUserEnctry()));
            }

            http.send(HttpRequest.HttpMethod.GET,
                    requestURL.toString(),
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> t) {
                            if (mOnLaodData != null) mOnLaodData.OnDataSuccess(t.result);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (mOnLaodData != null) mOnLaodData.onDataFail();
                            LogUtils.e(TAG, "服务器出错了：" + error.getMessage());
                        }
                    });
        } else {
            // With no connection no request is sent, and the listener gets netWordError rather
            // than onDataFail.
            if (mOnLaodData != null) mOnLaodData.netWordError();
        }
    }

    /**
     * 获取电台详情
     */
    public void loadDetailData(String type, int stationId) {
        if (internetUtils.getNetConnect()) {
            StringBuilder requestURL = new StringBuilder();
            // The whole query, including stationId, is assembled before urlparam wraps it; the
            // type argument does not go into the URL.
            String api = IP.RADIO_STATION_DETAIL + MD5Utils.md5("fwapp") + "&userEncrype=" + SharedPreferencesUtil.getString(UIUtils.getContext(), "userEncrype") + "&stationId=" + stationId;
            requestURL.append(api);
            String url = MyApplication.urlparam(mContext, requestURL.toString());
            http.send(HttpRequest.HttpMethod.GET,
                    url,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> t) {
                            if (mLaodDetailData != null) mLaodDetailData.OnDataSuccess(t.result);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (mLaodDetailData != null) mLaodDetailData.onDataFail();
                            LogUtils.e(TAG, "服务器出错了：" + error.getMessage());
                        }
                    });
        } else {
            if (mLaodDetailData != null) mLaodDetailData.netWordError();
        }
    }

    /**
     * Sends a like or unlike request; the handler gets message 10000 with the raw body on a reply,
     * or 10003 with the error text on a transport failure, whatever the body says.
     */
    public void likeOrNot(final String type, final String likeNumberType, final int entityId, final Handler handler) {
        if (internetUtils.getNetConnect()) {
            StringBuilder requestURL = new StringBuilder();
            requestURL.append(MyApplication.urlparam(mContext, IP.RADIO_STATION_LIKE + AppUtils.md5AndUserEnctry()));
            requestURL.append("&type=" + type);
            requestURL.append("&likeNumberType=" + likeNumberType);
            requestURL.append("&entityId=" + entityId);
            send(handler, requestURL, 10000, 10003);
        } else {
            handler.obtainMessage(404).sendToTarget();
        }
    }

    public void logClick(final int radioId, final Handler handler) {
        if (internetUtils.getNetConnect()) {
            StringBuilder requestURL = new StringBuilder();
            requestURL.append(MyApplication.urlparam(mContext, IP.RADIO_STATION_LOGCLICK + AppUtils.md5AndUserEnctry()));
            requestURL.append("&id=" + radioId);

            String Url = requestURL.toString();

            http.send(HttpRequest.HttpMethod.GET,
                    Url,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> t) {
                            // Success is judged by the substring "result":10000 in the raw body,
                            // without parsing the JSON, so spacing matters: a body with "result":
                            // 10000 counts as failure and is only logged, with no message posted.
                            if (t.result.contains("\"result\":10000")) {
                                // Message 10005 carries the station id as a string so the receiver
                                // knows which station to record.
                                handler.obtainMessage(10005, String.valueOf(radioId)).sendToTarget();
                            } else {
                                LogUtils.e(TAG, "log radio click fail!" + t.result);

                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Message 10006 carries the failure text from the HTTP client.
                            handler.obtainMessage(10006, msg).sendToTarget();
                        }
                    });
        } else {
            handler.obtainMessage(404).sendToTarget();
        }
    }

    /**
     * Posts message 13 with the body on a reply and 189 with the error text on failure, through
     * the shared send helper.
     */
    public void orderRadio(String objId, final String type, final Handler handler) {
        if (internetUtils.getNetConnect()) {
            StringBuilder requestURL = new StringBuilder();
            requestURL.append(IP.RADIO_STATION_ORDER + AppUtils.md5AndUserEnctry());
            requestURL.append("&objId=" + objId);
            requestURL.append("&type=" + type);
            send(handler, requestURL, 13, 189);
        } else {
            handler.obtainMessage(404).sendToTarget();
        }
    }

    /**
     * Records each entry's radio id with the current time, opening and closing the database once
     * per entry.
     */
    public void setRadioClickDate(List<RadioClickLogBean> ids) {
        for (RadioClickLogBean id : ids) {
            setRadioClickDate(id.getRadioId());
        }
    }

    /**
     * Stores the current time as the last click for radioId under the current jpush id.
     */
    public void setRadioClickDate(String radioId) {
        SQLiteDatabase sqLiteDatabase = mContext.openOrCreateDatabase(mContext.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);
        //数据库开启事务
        sqLiteDatabase.beginTransaction();
        // If either statement throws SQLException, setTransactionSuccessful is skipped, so
        // endTransaction rolls back the delete and the previous row survives.
        try {
            String sql = "INSERT INTO radioclicklog(radioid,jpushid ,clickdate )values(?,?,?)";
            Object[] values = new Object[]{String.valueOf(radioId), String.valueOf(AppUtils.getJpushID(mContext)), currentDay2String()};
            LogUtils.i(TAG, "clickdate:" + sql + " " + Arrays.toString(values));

            // Deleting by radioid alone before inserting keeps at most one row per station,
            // whatever jpush id an older row carried.
            String del = "delete from  radioclicklog where radioid = ?";
            sqLiteDatabase.execSQL(del, new Object[]{String.valueOf(radioId)});

            sqLiteDatabase.execSQL(sql, values);
            sqLiteDatabase.setTransactionSuccessful();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    /**
     * Reads each click row for the current jpush id into a bean that holds the radio id and click
     * date as stored strings; with no rows, or after a SQLException, the list comes back empty or
     * partly filled.
     */
    private List<RadioClickLogBean> getAllClickDate(List<RadionDetailBean.DataBean> informationBeens) {
        List<RadioClickLogBean> logs = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = mContext.openOrCreateDatabase(mContext.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);
        Cursor cursor = null;

        String selectAll = "select * from radioclicklog where jpushid = ?";
        String[] selectionArgs = new String[]{String.valueOf(AppUtils.getJpushID(mContext))};
        sqLiteDatabase.beginTransaction();
        try {
            cursor = sqLiteDatabase.rawQuery(selectAll, selectionArgs);
            while (cursor.moveToNext()) {
                String radioId = String.valueOf(cursor.getString(cursor.getColumnIndex("radioid")));
                String clickDate = String.valueOf(cursor.getString(cursor.getColumnIndex("clickdate")));

                RadioClickLogBean radioClickLogBean = new RadioClickLogBean();
                radioClickLogBean.setRadioId(radioId);
                radioClickLogBean.setClickDate(clickDate);

                logs.add(radioClickLogBean);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            // If rawQuery throws, cursor is still null here and is not closed.
            if (cursor != null) cursor.close();
            sqLiteDatabase.close();
        }
        return logs;
    }

    /**
     * Sets needToLogClick on each station in place and returns the same list object.
     */
    public List<RadionDetailBean.DataBean> checkClickDate(List<RadionDetailBean.DataBean> radionDetailBeanList) {
        List<RadioClickLogBean> allClickDate = getAllClickDate(radionDetailBeanList);
        // With no rows for this jpush id, every station is flagged for logging.
        if (allClickDate.size() == 0) {
            //本地数据库里面为空,不存在这个jpushid记录
            List<String> uncollectList = new ArrayList<>();
            for (RadionDetailBean.DataBean stationBean : radionDetailBeanList) {
                stationBean.setNeedToLogClick(true);
            }
        } else {
            //本地数据库存在这个记录
            for (RadionDetailBean.DataBean stationBean : radionDetailBeanList) {
                // The station's own log entry decides; with none it needs logging.
                for (RadioClickLogBean logBean : allClickDate) {
                    // Station ids are compared as strings, since the table stores radioid as text.
                    if (logBean.getRadioId().equals(String.valueOf(stationBean.getId()))) {
                        //设置是否需要记录点击
                        Date clickTime = String2Date(logBean.getClickDate());
                        //判断 当前时间与数据库记录的点击时间相差的天数
                        if (differentDaysByMillisecond(clickTime, new Date()) > 7) {
                            stationBean.setNeedToLogClick(true);
                        } else {
                            stationBean.setNeedToLogClick(false);
                        }
                        break;
                    } else {
                        stationBean.setNeedToLogClick(true);
                    }
                }
            }
        }
        return radionDetailBeanList;
    }

    /**
     * 得到两个日期之间的日差
     */
    public static int differentDaysByMillisecond(Date d1, Date d2) {
        // Integer division by 86,400,000 ms truncates toward zero: 36 hours gives 1, and d2
        // earlier than d1 gives a negative count.
        int days = (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
        return days;
    }

    public String currentDay2String() {
        // This pattern, with two spaces between date and time, must stay identical to the one in
        // String2Date so stored click dates parse back.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");//设置日期格式
        return sdf.format(new Date(System.currentTimeMillis()));// new Date()为获取当前系统时间
    }

    /**
     * Returns null, after printing the stack trace, when the text does not match the pattern.
     */
    public Date String2Date(String time) {
        Date strtodate = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        try {
            strtodate = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strtodate;
    }

    /**
     * Shared GET helper: posts MESSAGE_OK with the raw body on any reply the client reports as
     * success, and MESSAGE_FAIL with the error text otherwise.
     */
    private void send(final Handler handler, StringBuilder requestURL, final int MESSAGE_OK, final int MESSAGE_FAIL) {
        http.send(HttpRequest.HttpMethod.GET,
                requestURL.toString(),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> t) {
                        handler.obtainMessage(MESSAGE_OK, t.result).sendToTarget();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        handler.obtainMessage(MESSAGE_FAIL, msg).sendToTarget();
                    }
                });
    }

    public void downRadioFile(String fileUrl, String path, String fileName, Handler mHander) {
        // A new task is made for each call because an AsyncTask instance can run only once.
        RadioDownloadTask myTask = new RadioDownloadTask(mContext, mHander);
        myTask.execute(fileUrl, path, fileName);
    }
}

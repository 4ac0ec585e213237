/*
 * Loads city settings and nationwide area data for the first screen and stores both through
 * CityDao, and also provides helpers for a progress dialog, the no-network views and offline
 * placeholder buttons. The two requests are chained: initparamdata saves the city parameters,
 * sends a broadcast and only then calls initChinaData, which saves the area data. setNoNet must be
 * given both views before setIsOnNet is used.
 */
package com.brarinor.fwapp.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.ChinaDataInfo;
import com.brarinor.fwapp.bean.Frist_Info_New;
import com.brarinor.fwapp.dao.CityDao;
import com.brarinor.fwapp.fragment.MapFragment_liqin;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.view.ProgressDialog;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FristFragmentHelper {
    private Context context;
    private CityDao dao;
    private LinearLayout ll_NoNet;
    private RelativeLayout layout_error;
    public Dialog loadingDialog;

    public FristFragmentHelper(Context context) {
        this.context = context;
        // Created once and shared by the callbacks of both requests.
        dao = new CityDao(context);
    }

    /**
     * If the result is 10000, the city parameters are saved, a "com.brarinor.fwapp.Login"
     * broadcast is sent, and only then is the area data requested. Network errors are ignored
     * without any message.
     */
    public void initparamdata(final int cityId) {
        // The hash of "fwapp" is appended directly to IP.GETCODEITEM, followed by the city id, and
        // then MyApplication.urlparam adds its own parameters.
        String fwapp = MD5Utils.md5("fwapp");
        String path = IP.GETCODEITEM + fwapp + "&cityId=" + cityId;
        String urlparam = MyApplication.urlparam(context, path);
        LogUtils.i(urlparam);
        RequestParams params = new RequestParams(urlparam);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONTokener tokener = new JSONTokener(s);
                    JSONObject json = (JSONObject) tokener.nextValue();
                    // A missing or non-integer "result" throws JSONException, which shows the same
                    // failure toast as a non-10000 result.
                    int result = json.getInt("result");
                    if (result == 10000) {
                        dao.Save_CityParam(json);
                        // Waits half a second between saving and broadcasting; if interrupted, the
                        // broadcast and the area request are both skipped and no toast is shown.
                        Thread.sleep(500l);
                        Intent intent = new Intent("com.brarinor.fwapp.Login");
                        // The action extra tells receivers of "com.brarinor.fwapp.Login" which
                        // step caused this broadcast.
                        intent.putExtra("action", MapFragment_liqin.MapFragment_liqin_2);
                        context.sendBroadcast(intent);
                        initChinaData();
                    } else {
                        Toast.makeText(context, "加载失败。。。", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "加载失败。。。", Toast.LENGTH_SHORT).show();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void initChinaData() {
        // The request path ends with the fwapp hash and then the current day as yyyy-MM-dd in the
        // default locale, so the URL changes from one day to the next.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long l = System.currentTimeMillis();
        // The value is a java.sql.Date kept in a java.util.Date variable; the formatter uses only
        // its millisecond time.
        java.util.Date date = new Date(l);
        String format = dateFormat.format(date);
        String md5 = MD5Utils.md5("fwapp");
        String path = IP.CHINADATA + md5 + format;
        LogUtils.i(path);
        RequestParams params = new RequestParams(path);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONTokener tokener = new JSONTokener(s);
                    JSONObject json = (JSONObject) tokener.nextValue();
                    // The result is checked twice: once on the raw JSON, and again on the bean
                    // that Gson parses from the patched text.
                    int result = json.getInt("result");
                    if (result == 10000) {
                        // 空字符串的列表字段替换为空数组，便于 Gson 解析
                        if (s.indexOf("\"provinceAreaList\":\"\"") > 0) {
                            s = s.replace("\"provinceAreaList\":\"\"", "\"provinceAreaList\":[]");
                        }
                        if (s.indexOf("\"distinctAreaList\":\"\"") > 0) {
                            s = s.replace("\"distinctAreaList\":\"\"", "\"distinctAreaList\":[]");
                        }
                        if (s.indexOf("\"cityAreaList\":\"\"") > 0) {
                            s = s.replace("\"cityAreaList\":\"\"", "\"cityAreaList\":[]");
                        }
                        Gson gson = new Gson();
                        ChinaDataInfo chinaDataInfo = gson.fromJson(s, ChinaDataInfo.class);
                        if (chinaDataInfo.result == 10000) {
                            dao.SaveChinaData(chinaDataInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "加载失败。。。", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void loadingDialog_show() {
        // A new dialog is created on every call and replaces the reference held in the public
        // field.
        loadingDialog = new ProgressDialog().reateLoadingDialogs(context, "正在发送请求…");
        loadingDialog.show();
    }

    public void loadingDialog_close() {
        // Setting the field to null afterwards makes a second close call do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void setNoNet(LinearLayout ll_NoNet, RelativeLayout layout_error) {
        this.ll_NoNet = ll_NoNet;
        this.layout_error = layout_error;
    }

    public void setIsOnNet(boolean b) {
        // True shows ll_NoNet and hides layout_error, and false does the opposite; both views must
        // have been set through setNoNet.
        ll_NoNet.setVisibility(b ? View.VISIBLE : View.GONE);
        layout_error.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    public List<Frist_Info_New.Data.Buttons> getButtons_Date() {
        // The loop below takes exactly the first eight names, which is the whole array.
        String[] StringArr = new String[]{"一键找房", "热销笋盘", "示例.星辰汇", "品牌馆", "买楼通识", "楼市资讯", "示例金融", "活动报名"};
        List<Frist_Info_New.Data.Buttons> buttonsList = new ArrayList<Frist_Info_New.Data.Buttons>();
        for (int i = 0; i < 8; i++) {
            Frist_Info_New.Data.Buttons buttons = new Frist_Info_New.Data.Buttons();
            buttons.name = StringArr[i];
            buttons.local_Image = R.drawable.gridview_nonet;
            // Every placeholder uses the same local drawable and is marked as not coming from the
            // network.
            buttons.OnNet = false;
            buttonsList.add(buttons);
        }
        return buttonsList;
    }

    private void FootViewShow(View layout_FootProgressBar) {
        layout_FootProgressBar.setVisibility(View.VISIBLE);
        layout_FootProgressBar.setPadding(0, 0, 0, 0);
    }

    private void FootViewHint(View layout_FootProgressBar) {
        layout_FootProgressBar.setVisibility(View.GONE);
        // Hiding the footer also sets a negative top padding of 30 dp, and showing it resets the
        // padding to zero.
        layout_FootProgressBar.setPadding(0, -DensityUtil.dip2px(context, 30), 0, 0);
    }
}

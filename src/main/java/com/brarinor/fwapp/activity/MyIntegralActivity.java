/*
 * Shows the user's points balance and a paged history of point changes in a pull-to-refresh list.
 * onCreate creates the network helpers and posts a status code that the handler turns into a
 * show() state. onCreateSuccessed builds the header and list, then requests page 1. sendHttp
 * builds a GET query from the page counter and the last server timestamp. Its callback fills the
 * header, replaces or appends list rows and advances the page. The header's explanation link opens
 * in a web view once a reply has supplied its address.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.CommonAdapter;
import com.brarinor.fwapp.base.BaseActivity;
import com.brarinor.fwapp.bean.MyIntegralBean;
import com.brarinor.fwapp.bean.MyIntegralBean.Data.DetailChangeList;
import com.brarinor.fwapp.pager.ViewHolder;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.CustomTextView;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.RefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的积分界面。
 */
public class MyIntegralActivity extends BaseActivity implements RefreshListView.IXListViewListener, View.OnClickListener {

    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
    @ViewInject(R.id.title_bar_centre)
    private CustomTextView title_bar_centre;
    @ViewInject(R.id.title_bar_centre2)
    private TextView title_bar_centre2;
    @ViewInject(R.id.refreshListView)
    private RefreshListView refreshListView;

    /**
     * Inflated once and added as the list header, so the balance, empty hint and buttons scroll
     * with the rows.
     */
    private View headerView;
    private TextView tv_userIntegral;//积分详情
    private TextView tv_empty;
    private Button btn_integral_exchange;//积分兑换
    private TextView tv_jifenshuoming;//积分说明

    private HttpUtils httpUtils;
    private InternetUtils internetUtils;
    private Gson gson;
    private String url;
    private String integralExplainUrl;

    private Dialog loadingDialog;
    private List<DetailChangeList> list;
    private CommonAdapter<DetailChangeList> adapter;
    /**
     * Next page to request: starts at 1, reset by onRefresh, and advanced only inside a successful
     * reply that carries rows.
     */
    private int page=1;
    private int pagesize=10;
    /**
     * Server-side total count, passed with the loaded count to the list so it can tell whether
     * more pages exist.
     */
    private int total=0;
    /**
     * Empty until the first successful reply. After that it holds the server's timestamp, which
     * every later request sends back, refreshes included.
     */
    private String timestamp="";
    private String userIntegral;
    /**
     * Action codes for sendHttp: REFRESH clears the list before adding the reply's rows, MORE
     * keeps existing rows.
     */
    private final int REFRESH=6;
    private final int MORE=7;

    /**
     * Maps codes 0 to 3 to base-class display states and ignores any other code. This file only
     * sends 0 (network up) and 2 (no network).
     */
    private Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg) {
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
    public View SetTitleBar() {
        View titleBarView= View.inflate(this, R.layout.title_bar, null);
        x.view().inject(this, titleBarView);
        // The second centre title is shown and the first hidden, so only "我的积分" appears.
        title_bar_leftback.setVisibility(View.VISIBLE);
        title_bar_centre2.setVisibility(View.VISIBLE);
        title_bar_centre.setVisibility(View.GONE);
        title_bar_centre2.setText("我的积分");
        return titleBarView;
    }

    @Override
    public View onCreateSuccessed() {
        View view=View.inflate(this, R.layout.activity_my_integral, null);
        x.view().inject(this,view);
        // Order matters: initListView adds headerView as a header, so the header must exist first.
        // The request comes last so the list and adapter exist when the reply arrives.
        initHeaderView();
        initListView();
        sendHttp(REFRESH);
        return view;
    }

    /**
     * 初始化顶部视图
     */
    private void initHeaderView(){
        headerView=View.inflate(this, R.layout.header_my_integral, null);
        tv_empty=(TextView) headerView.findViewById(R.id.tv_empty);
        tv_userIntegral=(TextView) headerView.findViewById(R.id.tv_userIntegral);
        tv_jifenshuoming=(TextView) headerView.findViewById(R.id.tv_jifenshuoming);
        btn_integral_exchange=(Button) headerView.findViewById(R.id.btn_integral_exchange);
        Drawable drawable=getResources().getDrawable(R.drawable.jifen_empty);
        // Bounds are set to 5/8 of the natural size, because setCompoundDrawables draws using the
        // drawable's own bounds. For example, an 80×80 image is drawn at 50×50.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth()*5/8, drawable.getIntrinsicHeight()*5/8);
        tv_empty.setCompoundDrawables(null, drawable, null, null);
        tv_jifenshuoming.setOnClickListener(this);
        btn_integral_exchange.setOnClickListener(this);
    }

    /**
     * 1.初始化列表视图
     * 2.设置适配器
     * 3.绑定刷新事件监听器
     */
    private void initListView() {
        list = new ArrayList<DetailChangeList>();
        // The header is added before setAdapter. Older Android releases reject headers added after
        // an adapter is set.
        refreshListView.addHeaderView(headerView);
        adapter=new CommonAdapter<DetailChangeList>(this, list, R.layout.item_my_integral) {
            @Override
            public void convert(ViewHolder viewHolder, DetailChangeList item) {
                // Each row is rendered as HTML: the rule type enlarged over a gray time on the
                // left, and the red points value with a label on the right.
                String left="<big>"+item.ruleType+"</big><br/><font color=gray>"+item.exchangeTime+"</font>";
                String right="<font color=red>"+item.integral+"</font> 积分";
                viewHolder.setHtmlText(R.id.tv_left, left);
                viewHolder.setHtmlText(R.id.tv_right, right);
            }
        };
        refreshListView.setAdapter(adapter);
        refreshListView.setXListViewListener(this);
    }

    @Event(type=View.OnClickListener.class,value={R.id.title_bar_leftback})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.title_bar_leftback:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        LogUtils.d("onRefresh...");
        // Only the page resets. timestamp keeps the value from the last reply and is still sent.
        page=1;
        sendHttp(REFRESH);
    }

    @Override
    public void onLoadMore() {
        LogUtils.d("onLoad...");
        // page is not changed here; it was already advanced by the previous reply that carried
        // rows.
        sendHttp(MORE);
    }

    /**
     * 发送http请求，获取数据
     * @param action
     */
    private void sendHttp(final int action){
        if (internetUtils.getNetConnect()) {
            // The MD5 of a fixed string is appended directly after the base address, followed by
            // push id, user token, paging and timestamp parameters.
            url= IP.myIntegral+MD5Utils.md5("fwapp")+"&userPushToken="+AppUtils.getJpushID(this)
                    +"&userEncrypt=" +SharedPreferencesUtil.getString(this, "userEncrype")
                    +"&page="+page+"&pagesize="+pagesize+"&timestamp="+timestamp;
            url= MyApplication.urlparam(this,url);
            LogUtils.d(url);
            // Any dialog still showing is dismissed before a new one replaces the field, so
            // overlapping requests do not leave an earlier dialog unreferenced on screen.
            loadingDialog_close();
            loadingDialog_show();
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    LogUtils.d(arg1);
                    // Both list states are stopped whichever action started the request.
                    refreshListView.stopLoadMore();
                    refreshListView.stopRefresh();
                    loadingDialog_close();
                    AppUtils.showToast(MyIntegralActivity.this, "链接服务器失败，请重试");
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    refreshListView.stopLoadMore();
                    refreshListView.stopRefresh();
                    loadingDialog_close();
                    String result=arg0.result;
                    // An empty-string data or detailChangeList would not map to the bean's object
                    // and list fields, so it is rewritten as {} or []. For example,
                    // {"result":10000,"data":""} becomes {"result":10000,"data":{}}. Testing > 0
                    // works because the JSON opens with "{".
                    if(result.indexOf("\"data\":\"\"")>0){
                        result=result.replace("\"data\":\"\"", "\"data\":{}");
                    }
                    if(result.indexOf("\"detailChangeList\":\"\"")>0){
                        result=result.replace("\"detailChangeList\":\"\"","\"detailChangeList\":[]");
                    }
                    LogUtils.d(result);
                    // Parsing is attempted only when the text contains "result" after its first
                    // character.
                    if(result.indexOf("result")>0){
                        try {
                            MyIntegralBean bean=gson.fromJson(result,MyIntegralBean.class);
                            if(bean!=null){
                                LogUtils.d("返回码:"+bean.result);
                                // 10000 is the success code. Any other code shows the server's msg
                                // when it is non-empty, and the list stays as it was.
                                if(bean.result==10000&&bean.data!=null){
                                    total=bean.data.total;
                                    timestamp=String.valueOf(bean.data.timestamp);
                                    userIntegral=bean.data.userIntegral;
                                    integralExplainUrl=bean.data.integralExplainUrl;
                                    // Two nested big tags enlarge the balance above the "分" label.
                                    tv_userIntegral.setText(Html.fromHtml("<big><big>"+userIntegral+"</big></big> 分"));
                                    if(action==REFRESH){
                                        list.clear();
                                    }
                                    //detailChangeList为空时不追加
                                    if(bean.data.detailChangeList!=null){
                                        list.addAll(bean.data.detailChangeList);
                                        // page advances only when a list arrived. A reply without
                                        // rows leaves page unchanged, so the next load-more asks
                                        // for the same page.
                                        page++;
                                    }
                                    // The empty hint inside the header shows exactly when no rows
                                    // are loaded.
                                    tv_empty.setVisibility(list.size()>0?View.GONE:View.VISIBLE);
                                    refreshListView.setResultSize(list.size(), total);
                                    adapter.notifyDataSetChanged();
                                }else if(bean.msg!=null&&!TextUtils.isEmpty(bean.msg)){
                                    AppUtils.showToast(MyIntegralActivity.this, bean.msg);
                                }
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            });
        } else {
            // Offline, no request is made and no dialog is shown.
            AppUtils.showToast(MyIntegralActivity.this, "网络不给力，请检查网络");
        }
    }

    public void loadingDialog_show(){
        // A new dialog is built on every call. loadingDialog_close only dismisses the one
        // currently held in the field.
        loadingDialog=new ProgressDialog().reateLoadingDialogs(this, "正在发送请求…");
        loadingDialog.show();
    }

    public void loadingDialog_close(){
        // The field is cleared only after dismissing a showing dialog. A dialog that is no longer
        // showing stays referenced until the next show replaces it.
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
            loadingDialog=null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_integral_exchange:
                // The exchange button only closes this screen.
                finish();
                break;
            case R.id.tv_jifenshuoming:
                // Before the first successful reply the address is still null, so a tap does
                // nothing.
                if(integralExplainUrl==null){
                    break;
                }
                Intent intent=new Intent(MyIntegralActivity.this,WebViewActivity.class);
                // integralExplainUrl is null until the first good reply. urlparam runs on a copy,
                // so the stored field keeps the URL the server sent.
                String explainUrl=MyApplication.urlparam(this,integralExplainUrl);
                intent.putExtra("url", explainUrl);
                startActivity(intent);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        internetUtils=new InternetUtils(this);
        httpUtils = new HttpUtils();
        gson = new Gson();
        // sendEmptyMessage queues the status code, so show() runs from the handler on a later pass
        // of the message loop, not inside this call.
        if(internetUtils.getNetConnect()){
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(2);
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

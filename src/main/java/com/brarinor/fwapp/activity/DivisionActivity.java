/*
 * Shows a special-column page. onCreate reads specialColumnId, RequestNetwork fetches the column
 * with GET behind a loading dialog the user cannot dismiss, and JsonUtils.getDivisionJSON fills
 * division_Info. A result of 10000 is posted to handler, which sets the header picture, label,
 * title and label color, rewrites the HTML content for the WebView, and appends the recommended
 * items to the list behind DivisionAdapter. The arrow buttons post messages that scroll to the top
 * or down to the list. Tapping an item hands its link fields to MyCallBack.
 */
package com.brarinor.fwapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.DivisionAdapter;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.Division_Info;
import com.brarinor.fwapp.utils.CImageGetter;
import com.brarinor.fwapp.utils.CTagHandler;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.MyCallBack;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.view.MyListView;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("JavascriptInterface")
public class DivisionActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {

    /**
     * Message codes for handler. requestsuccessfully carries a Division_Info in obj; the other two
     * come from the arrow clicks.
     */
    public static final int requestsuccessfully = 1;
    public static final int Back_to_head = 2;
    public static final int Back_to_Linkbuilding = 3;

    @ViewInject(R.id.TextView_theme) //专区标题
    private TextView TextView_theme;
    @ViewInject(R.id.ImageView_bg)   //背景
    private ImageView ImageView_bg;

    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
    @ViewInject(R.id.title_bar_centre2)
    private TextView title_bar_centre2;

    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.webView_text2) //文本
    private WebView webview;
    @ViewInject(R.id.listView)
    private MyListView listView;
    @ViewInject(R.id.imageView_upward) //上翻到头部
    private ImageView imageView_upward;
    @ViewInject(R.id.imageView_downward) //下翻到推荐的列表部分
    private ImageView imageView_downward;
    @ViewInject(R.id.relative_web)//网页的相对布局
    private RelativeLayout relative_web;
    @ViewInject(R.id.relative)//文字的相对布局
    private RelativeLayout relative;
    @ViewInject(R.id.no_network)
    private RelativeLayout no_network;

    @ViewInject(R.id.textView_titles) //专区的标签
    private TextView textView_titles;
    private Division_Info division_Info;
    /**
     * Shared with divisionAdappter and only ever appended to. It must stay the same instance for
     * notifyDataSetChanged to show new items.
     */
    private List<Division_Info.Items> list;
    private Dialog loadingDialog;
    private InternetUtils internetUtils;
    private BitmapUtils bitmapUtils;
    private String url;
    private String title;
    private String specialColumnId;
    private String uri;
    private DivisionAdapter divisionAdappter;
    private CImageGetter cImageGetter2, cImageGetter1;
    private CTagHandler cTagHandler1;
    /**
     * Written as a number into the page's getsize script as the maximum image width.
     */
    private int screenWidth;

    /**
     * Static, so they keep the colors of the most recently loaded column across instances of this
     * activity.
     */
    public static String color,color1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the caller sets no extra, this is null, and string concatenation then puts
        // "specialColumnId=null" into the URL.
        specialColumnId = getIntent().getStringExtra("specialColumnId");
        // The screen width converted to dip, minus 10 dip converted to pixels; used only as the
        // image width limit in the page script.
        screenWidth = DensityUtil.px2dip(this, ScreenUtil.getScreenWidth(this))-DensityUtil.dip2px(this, 10);
        setContentView(R.layout.activity_division);
        // Must come after setContentView, because the @ViewInject fields and the @OnClick method
        // are bound to views in this layout.
        ViewUtils.inject(this);
        initView();
        initData();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        internetUtils = new InternetUtils(this);
        division_Info = new Division_Info();
        //获取bitmap对象
        bitmapUtils = new BitmapUtils(this);
        listView.setOnItemClickListener(this);

        list = new ArrayList<Division_Info.Items>();
        divisionAdappter = new DivisionAdapter(list,this);
        listView.setAdapter(divisionAdappter);
        title_bar_centre2.setVisibility(View.VISIBLE);
        title_bar_leftback.setVisibility(View.VISIBLE);
        title_bar_centre2.setText("合记买楼");

        // JavaScript is needed for the getsize onLoad handlers that are injected into the content.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
    }

    private void initData() {
        url = IP.getSpecial+MD5Utils.md5("fwapp")+"&specialColumnId="+specialColumnId;

        RequestNetwork(url);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // This case has no break: after filling the page it falls through into
                // Back_to_head, so every successful load ends with the ScrollView at the top.
                case requestsuccessfully:
                    //获取databean
                    division_Info = (Division_Info) msg.obj;

                    // The defaults are configured before display, so the header shows building_bg
                    // while loading and when loading fails.
                    bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.building_bg));
                    bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(R.drawable.building_bg));
                    bitmapUtils.display(ImageView_bg,division_Info.data.special.picUrl);
                    //专区的标签
                    textView_titles.setText(division_Info.data.special.labelText);
                    //专区的标题
                    TextView_theme.setText(Html.fromHtml(division_Info.data.special.rawTitle));
                    //判断推荐列表里是否有数据
                    if (division_Info.data.items == null ||division_Info.data.items.equals("[]")||division_Info.data.items.equals("")) {
                        imageView_downward.setVisibility(View.GONE);
                    }else{
                        imageView_downward.setVisibility(View.VISIBLE);
                    }

                    String urlcontext = division_Info.data.special.content;
                    //webview的属性

                    if(urlcontext != null && !urlcontext.equals("")){
                        //转化接口传的文本为html格式
                        String context;
                            // Content without a <body> tag is treated as a fragment and wrapped in
                            // a full page. Content that already has one is loaded unchanged.
                            if (division_Info.data.special.content.indexOf("<body>") < 0) { 
                                //将内容里的双引号改为单引号
                                urlcontext=urlcontext.replace("\"", "'");
                                // indexOf must be greater than 0, so an <img at the very start of
                                // the text is not rewritten. The loop stops in the same way when
                                // the remaining text starts with <img.
                                if(urlcontext.indexOf("<img")>0) {
                                    String str = "";
                                    String imgsrc="";
                                    String initStr = urlcontext;
                                    // Each pass copies the text before the next <img, cuts the tag
                                    // up to its first >, makes it end in />, empties its style
                                    // value, and wraps it in a centred div with an onLoad call to
                                    // getsize. Example: "a<img src='x'>b" becomes "a<div
                                    // align='center'><img src='x'
                                    // onLoad='getsize(this);'/></div>b".
                                    while (initStr.indexOf("<img") > 0) {
                                        str += initStr.substring(0, initStr.indexOf("<img"));
                                        initStr = initStr.substring(initStr.indexOf("<img"));
                                        int tagEnd = initStr.indexOf(">") + 1;
                                        // A tag with no closing > ends the loop, and the rest of
                                        // the text is appended unchanged after it.
                                        if (tagEnd == 0) break;
                                        imgsrc = initStr.substring(0, tagEnd);
                                        if (!imgsrc.endsWith("/>")) {
                                            imgsrc = imgsrc.substring(0, tagEnd - 1) + "/>";
                                        }
                                        // Example: "<img style='width:10px' src='x'/>" is split
                                        // after style=' and rejoined from the next quote, giving
                                        // style='', which is then removed, leaving "<img
                                        // src='x'/>".
                                        if (imgsrc.indexOf("style='") > 0) {
                                            String str1 = imgsrc.substring(0, imgsrc.indexOf("style='") + "style='".length());
                                            String str2 = imgsrc.substring(imgsrc.indexOf("style='") + "style='".length());
                                            str2 = str2.substring(str2.indexOf("'"));
                                            imgsrc = str1 + str2;
                                            imgsrc= imgsrc.replace("style=''", "");
                                        }
                                        str += "<div align='center'>" + imgsrc.replace("/>", " onLoad='getsize(this);'/>") + "</div>";
                                        initStr = initStr.substring(tagEnd);
                                    }
                                    str += initStr;
                                    urlcontext = str;
                                }

                            LogUtils.i("urlcontext::" + urlcontext);
                            // getsize loads a copy of the image to read its natural width. If that
                            // width is larger than screenWidth, it sets the displayed width to
                            // screenWidth.
                            context = "<html>" +
                                    "<script language=\"javascript\">function getsize(image)" +
                                    "{var new_image = new Image();" +
                                    "new_image.src = image.src;if(new_image.width>" + screenWidth + ") image.width=" + screenWidth + ";}" +
                                    "</script><body>" + urlcontext + "</body><html>";
                            LogUtils.d(context);
                        }else {
                            context=urlcontext;
                        }
                        // The page is loaded as text/html with utf-8 encoding, so non-ASCII
                        // content is decoded correctly.
                        webview.loadDataWithBaseURL(null, context, "text/html", "utf-8", null);
                    }
                    //设置背景颜色
                    textView_titles.setBackgroundColor(Color.parseColor(division_Info.data.special.webpageType));
                    color = division_Info.data.special.webpageType;
                    color1 = division_Info.data.special.describeColor;

                    //专区的列表中是否有数据：如果有数据则填充
                    if (division_Info.data.items != null && !division_Info.data.items.isEmpty()) {
                        for (int i = 0; i < division_Info.data.items.size(); i++) {
                            list.add(division_Info.data.items.get(i));
                        }
                        divisionAdappter.notifyDataSetChanged();
                    }
                    //加载完成后继续执行回到顶部

                case Back_to_head:
                    //scrollView归位置
                    scrollView.scrollTo(0, 0);
                    break;
                case Back_to_Linkbuilding:
                    LogUtils.i("w高:："+DensityUtil.px2dip(DivisionActivity.this,relative.getHeight()));
                    LogUtils.i("w高高:："+relative_web.getHeight());
                    // The offset is 205 dip in pixels plus the measured heights of the web and
                    // text sections. Example: if 205 dip is 410 pixels and the sections measure
                    // 600 and 300, it scrolls to 1310.
                    int n = DensityUtil.dip2px(DivisionActivity.this,205)+relative_web.getHeight()+relative.getHeight();
                    scrollView.scrollTo(0,n);
                    break;
            }
        }
    };

    /**
     * ViewUtils.inject binds this method to the three ids. The arrows go through handler instead
     * of scrolling directly.
     */
    @OnClick({R.id.title_bar_leftback, R.id.imageView_downward, R.id.imageView_upward})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_leftback:
                finish();
                break;
            case R.id.imageView_downward: //下翻
                handler.sendEmptyMessage(Back_to_Linkbuilding);
                break;
            case R.id.imageView_upward://上翻
                handler.sendEmptyMessage(Back_to_head);
                break;
        }
    }

    /**
     * 专区网络请求
     */
    private void RequestNetwork(String url) {
        if (internetUtils.getNetConnect()) {
            // Both network callbacks dismiss this dialog, because the user cannot cancel it.
            loadingDialog = new ProgressDialog().reateLoadingDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            // HttpUtils(int connTimeout)设置超时
            HttpUtils httpUtils = new HttpUtils(10000);

            LogUtils.i("专区的url:" + url);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String message) { // 请求失败
                    Toast.makeText(DivisionActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) { // 请求成功
                    String string = responseInfo.result;
                    LogUtils.i("tag专区详情的结果集:" + string);
                    loadingDialog.dismiss();
                    // The parsed object replaces division_Info; getDivisionJSON receives the
                    // current instance.
                    division_Info = JsonUtils.getDivisionJSON(DivisionActivity.this,division_Info,string);
                    // Only result 10000 reaches the handler. Any other result just dismisses the
                    // dialog and shows nothing.
                    if (division_Info.result == 10000 && !division_Info.data.equals("")) {
                        Message msg = new Message();
                        msg.what = requestsuccessfully;
                        msg.obj = division_Info;
                        handler.sendMessage(msg);
                    }
                }
            });
        } else {

            // When offline, the no_network view is shown and no loading dialog is created.
            no_network.setVisibility(View.VISIBLE);
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes list, the same list the adapter shows. The remaining arguments to
        // MyCallBack.set are fixed as empty strings and 0.
        String toType = list.get(position).toType;
        String toUrl = list.get(position).toUrl;
        String homeType = list.get(position).homeType;
        String houseId = list.get(position).houseId;
        MyCallBack myCallBack = new MyCallBack(this);
        myCallBack.set(toType, toUrl, homeType, "", houseId, "",0);
    }

    @Override
    protected void onDestroy() {
        cImageGetter1 = null;
        cImageGetter2 = null;
        cTagHandler1 = null;
        // Releases the bitmaps cached in memory by this page's BitmapUtils.
        if (bitmapUtils!= null) {
            bitmapUtils.clearMemoryCache();
        }
        super.onDestroy();
    }

    /**
     * These overrides only call super.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

/*
 * Shows a developer brand page built from one GET request keyed by the developersId intent extra.
 * Views are bound through xUtils annotations in onCreate, and initView then builds the url, lays
 * out the header area and starts the request. On a 10000 result, initDate fills the texts, colours
 * and images and sets up the project grid once. It then starts DownImgAsyncTask, which downloads
 * the background bitmap on a worker thread and posts message 1 to the handler. On the UI thread
 * the handler calls appBlur, which on the next pre-draw captures normal_image and blurs the part
 * under relative_scroll into that panel's background. The data field is shared by the request
 * callback, the download task and the grid click handler.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.BrandDetailsAdapter;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.BrandDetailsInfo;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ScreenUtils;
import com.brarinor.fwapp.view.FastBlur;
import com.brarinor.fwapp.view.MyGridView;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.TopCenterImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 品牌详情的界面
 */
@ContentView(R.layout.activity_brand_details)
public class BrandDetailsActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {
    /**
     * Injected by x.view().inject in onCreate; all ViewInject fields are null before that call.
     */
    @ViewInject(R.id.blurred_image)
    private TopCenterImageView blurred_image;
    @ViewInject(R.id.normal_image)
    private ImageView normal_image;
    @ViewInject(R.id.relative_scroll)
    private RelativeLayout relative_scroll;

    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.textView_houseName)
    private TextView textView_houseName;
    @ViewInject(R.id.textView_houseDescribe)
    private TextView textView_houseDescribe;
    @ViewInject(R.id.textView_brandDescribe)
    private TextView textView_brandDescribe;
    @ViewInject(R.id.textView_brandIntroduce)
    private TextView textView_brandIntroduce;//品牌介绍
    @ViewInject(R.id.textView_brandProject)
    private TextView textView_brandProject;//品牌项目

    @ViewInject(R.id.GridView)
    private MyGridView gridView;
    /**
     * Written by the download thread with the fetched bitmap, then overwritten in appBlur with
     * normal_image's drawing cache.
     */
    private Bitmap normalImageBitmap;
    private BrandDetailsInfo brandDetailsInfo;
    /**
     * Starts as an empty Data and is replaced after a successful request; onItemClick and
     * DownImgAsyncTask read it.
     */
    private BrandDetailsInfo.Data data;
    //相关的数据链接
    private String uri;
    private String developersId;
    private BitmapUtils bitmapUtils;
    private InternetUtils internetUtils;
    private Dialog loadingDialog;
    private BrandDetailsAdapter brandDetailsAdapter;//数据的适配器
    @ViewInject(R.id.title_bar_centre2)
    private TextView title_bar_centre2;

    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * and appBlur run there; message 1 is posted by DownImgAsyncTask.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                appBlur();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, which appends it to the request url; a missing extra appends the
        // text null.
        developersId = getIntent().getStringExtra("developersId");
        // Must precede initView, which touches the injected views.
        x.view().inject(this);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        uri = IP.getDevelopersByDevelopersId + MD5Utils.md5("fwapp") + "&developersId=" + developersId;
        brandDetailsInfo = new BrandDetailsInfo();
        bitmapUtils = new BitmapUtils(BrandDetailsActivity.this);
        internetUtils = new InternetUtils(this);
        data = new BrandDetailsInfo().new Data();
        // The request is asynchronous, so the margin and title setup below runs before any data
        // arrives.
        RequestNetwork(uri);
        gridView.setOnItemClickListener(this);
        // Arguments passed are 0, one third of the screen height minus 30 dp, 20 dp and 0, e.g.
        // with a 1920 px screen the second value is 640 px minus 30 dp in pixels.
        AppUtils.setMargins(blurred_image, 0, ScreenUtils.getScreenHeight(BrandDetailsActivity.this) / 3 - DensityUtil.dip2px(BrandDetailsActivity.this, 30), DensityUtil.dip2px(BrandDetailsActivity.this, 20), 0);
        // Places the scroll panel one third of the screen height plus 45 dp down, below the logo
        // area.
        AppUtils.setMargins(relative_scroll, 0, ScreenUtils.getScreenHeight(BrandDetailsActivity.this) / 3 + DensityUtil.dip2px(BrandDetailsActivity.this, 45), 0, 0);
        title_bar_centre2.setVisibility(View.VISIBLE);
        title_bar_leftback.setVisibility(View.VISIBLE);
        title_bar_centre2.setText("品牌介绍");
    }


    private void initDate(final BrandDetailsInfo.Data data) {
        // The adapter and grid layout are only set up on the first call; later calls refresh just
        // the texts and images.
        if (brandDetailsAdapter == null) {
            brandDetailsAdapter = new BrandDetailsAdapter(BrandDetailsActivity.this, R.layout.activity_brand_details_item, data.brandProject);
            // More than one project gives two columns, exactly one gives a single full-width
            // column, and none hides the section title while the grid still gets the adapter.
            if (data.brandProject.size() > 1) {
                gridView.setNumColumns(2);
                gridView.setColumnWidth(DensityUtil.dip2px(BrandDetailsActivity.this, ScreenUtils.getScreenWidth(BrandDetailsActivity.this) / 2 - DensityUtil.px2dip(BrandDetailsActivity.this, 20)));
            } else if (data.brandProject.size() == 1) {
                gridView.setNumColumns(1);
                gridView.setColumnWidth(ScreenUtils.getScreenWidth(BrandDetailsActivity.this));
            } else {
                textView_brandProject.setVisibility(View.GONE);
            }
            gridView.setAdapter(brandDetailsAdapter);
        }
        textView_houseName.setText(data.developerName);
        textView_houseDescribe.setText(data.slogan);
        // The intro is rendered as HTML markup.
        textView_brandDescribe.setText(Html.fromHtml(data.intro));
        // An exception from parseColor on a bad colour value is swallowed, and it also skips the
        // two image loads that follow inside the try.
        try {
            textView_houseName.setTextColor(Color.parseColor(data.txtColour));
            textView_houseDescribe.setTextColor(Color.parseColor(data.txtColour));
            textView_brandDescribe.setTextColor(Color.parseColor(data.txtColour));
            textView_brandIntroduce.setTextColor(Color.parseColor(data.txtColour));
            textView_brandProject.setTextColor(Color.parseColor(data.txtColour));
            bitmapUtils.display(blurred_image, data.logoImage);//显示头像图片在顶部
            bitmapUtils.display(normal_image, data.appBackground);//显示背景图片

        } catch (Exception e) {

        }

        // The background is fetched again here to get a Bitmap for blurring; this runs whether or
        // not the try block completed.
        new DownImgAsyncTask().execute(data.appBackground);
    }

    class DownImgAsyncTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            //执行线程任务前的操作
            super.onPreExecute();
            // Clears the current image on the UI thread before the download starts.
            normal_image.setImageBitmap(null);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            //接受任务输入参数，执行后台任务
            normalImageBitmap = getImageBitmap(data.appBackground);
            // Posted from the worker before onPostExecute runs, so appBlur's listener captures
            // whatever normal_image draws on its next pre-draw pass.
            handler.sendEmptyMessage(1);
            return normalImageBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            //返回后台任务结果
            super.onPostExecute(bitmap);
            // The bitmap is null when the download or decode failed, and the image is then left
            // unchanged.
            if (bitmap != null) {
                normal_image.setImageBitmap(bitmap);
            }

        }
    }

    /**
     * 根据url网络地址下载图片
     */
    private Bitmap getImageBitmap(String url) {
        // Errors are only printed; a malformed URL or I/O failure returns null, and decodeStream
        // also returns null for data it cannot decode.
        URL imgUrl = null;
        Bitmap bitmap = null;
        try {
            imgUrl = new URL(url);
            URLConnection urlcon = imgUrl.openConnection();
            urlcon.connect();
            InputStream is = urlcon.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 是否要高斯模糊处理
     */
    private void appBlur() {
        //模糊图片的具体方法
        normal_image.setDrawingCacheEnabled(true);
        //获取VIewtreeObserver对象，addONPreDrawListener方法
        ViewTreeObserver observer = normal_image.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself, so each appBlur call blurs only once.
                normal_image.getViewTreeObserver().removeOnPreDrawListener(this);
                normal_image.buildDrawingCache();
                normalImageBitmap = normal_image.getDrawingCache();
                blur(normalImageBitmap, relative_scroll);
                // Returning true lets the current frame proceed.
                return true;
            }
        });
    }

    /**
     * 高斯模糊具体方法
     */
    private void blur(Bitmap bkg, View view) {
        long startMs = System.currentTimeMillis();
        LogUtils.i("宽" + view.getMeasuredWidth() + "高：" + view.getMeasuredHeight());
        // The overlay matches the panel's measured size; createBitmap rejects a zero width or
        // height.
        Bitmap overlay = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        //作用是移动画布
        canvas.translate(-view.getLeft(), -view.getTop());
        canvas.scale(1, 1);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        //这是修改高斯模糊程度的
        overlay = FastBlur.doBlur(this, overlay, (int) 20f, true);
        // The blurred slice becomes the panel's background, so the panel shows a blurred copy of
        // the image behind it.
        view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
        Log.e("", System.currentTimeMillis() - startMs + "ms");
    }


    @Override
    protected void onDestroy() {
        brandDetailsAdapter = null;

        // Releases the drawing-cache bitmap built in appBlur.
        normal_image.destroyDrawingCache();
        super.onDestroy();
    }


    /**
     * xUtils binds clicks on title_bar_leftback to this private method during inject.
     */
    @Event(value = {R.id.title_bar_leftback})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.title_bar_leftback:
                finish();

                break;
        }
    }


    /**
     * 请求网络页面
     */
    private void RequestNetwork(String url) {
        LogUtils.i("品牌馆详情url：" + url);
        if (!internetUtils.getNetConnect()) {
            Toast.makeText(BrandDetailsActivity.this, "请检查网络！", Toast.LENGTH_LONG).show();
            return;
        } else {
            //1.显示dialog
            loadingDialog = new ProgressDialog().reateLoadingDialog(BrandDetailsActivity.this);
            loadingDialog.show();
            //2.再请求网络
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    //请求失败的提示
                    //加载失败
                    Toast.makeText(BrandDetailsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    loadingDialog.cancel();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    loadingDialog.cancel();
                    String result = arg0.result;
                    // Only result code 10000 fills the page; any other code leaves just the header
                    // set in initView.
                    brandDetailsInfo = JsonUtils.getBrandDetails(BrandDetailsActivity.this, brandDetailsInfo, result);
                    if (brandDetailsInfo.result == 10000) {
                        // Replacing the field lets onItemClick index the newly loaded project
                        // list.
                        data = brandDetailsInfo.data;
                        initDate(data);
                    }


                }

            });
        }

    }

    /**
     * 当gridView的item点击的时候的处理
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Type "CUSTOM" shows a toast, "ONSALEHOUSE" opens activity_detail with the project's
        // houseId, and any other type does nothing.
        if (data.brandProject.get(position).type.equals("CUSTOM")) {
            Toast.makeText(BrandDetailsActivity.this, "更多精彩内容敬请期待", Toast.LENGTH_SHORT).show();
        } else if (data.brandProject.get(position).type.equals("ONSALEHOUSE")) {//点击跳转到楼盘的详情页面
            Intent intent = new Intent(BrandDetailsActivity.this, activity_detail.class);
            intent.putExtra("houseId", data.brandProject.get(position).houseId);
            startActivity(intent);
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

/*
 * Base Activity that builds its screen from two hooks that subclasses override: onCreateTitleBar
 * supplies an optional title bar, and onCreateSuccess supplies the content view. onCreate stacks
 * them in a vertical LinearLayout and registers the content view with LoadSir, which adds
 * placeholder, empty and error pages. A retry tap on those pages goes to onRetry, and showSuccess
 * and showCallback switch pages once that registration has happened. httpGet sends a GET request
 * through xUtils and hands the string body or the error to a caller's HttpInterface. showDialog
 * and dismissDialog share one loading-dialog field.
 */
package com.brarinor.fwapp.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.callback.EmptyCallback;
import com.brarinor.fwapp.utils.callback.ErrorCallback;
import com.brarinor.fwapp.utils.callback.PageInterface;
import com.brarinor.fwapp.utils.callback.PlaceholderCallback;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.loadsir.callback.Callback;
import com.brarinor.fwapp.view.loadsir.core.LoadService;
import com.brarinor.fwapp.view.loadsir.core.LoadSir;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class PlaceholderActivity extends Activity implements PageInterface {

    /**
     * Stays null when onCreateSuccess returns null, which makes showSuccess and showCallback do
     * nothing.
     */
    private LoadService loadService;
    /**
     * Shared Gson instance that subclasses can use.
     */
    protected Gson gson = new Gson();
    private LinearLayout root;
    /**
     * Holds the dialog from the latest showDialog call; dismissDialog sets it back to null only if
     * that dialog was showing.
     */
    private  Dialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //（1）生成View
        View success = onCreateSuccess(LayoutInflater.from(this), null, savedInstanceState);
        //（2）返回了非null，替换成LoadSir预置的分页状态页面
        if (null != success) {
            // The root is set as the content view before any children are added, and the title
            // bar, when present, is added first so it sits above the content.
            root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            setContentView(root);
            View titleBar = onCreateTitleBar(LayoutInflater.from(this), null,savedInstanceState);
            if (null != titleBar) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                root.addView(titleBar, lp);
            }
            // The content asks for full width and height, so in the vertical root it fills the
            // space left under a wrap-content title bar.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT  );
            // The content view is attached to root before it is registered with LoadSir below,
            // with three pages added and PlaceholderCallback set as the default.
            root.addView(success, lp);
            //点击重试的事件
            loadService = new LoadSir.Builder()
                    .addCallback(new PlaceholderCallback())
                    .addCallback(new EmptyCallback())
                    .addCallback(new ErrorCallback())
                    .setDefaultCallback(PlaceholderCallback.class)
                    .build()
                    .register(success, new Callback.OnReloadListener() {
                // LoadSir calls this when one of its pages is tapped, and it passes the tap on to
                // onRetry so subclasses decide how to reload.
                @Override
                public void onReload(View v) {
                    onRetry();
                }
            });
        }
    }

    /**
     * 显示成功页面
     */
    public void showSuccess() {
        if (null != loadService) {
            loadService.showSuccess();
        }
    }

    /**
     * Accepts any Callback class, but the view was registered only with the placeholder, empty and
     * error pages from onCreate.
     */
    public void showCallback(Class<? extends Callback> callback) {
        if (null != loadService) {
            loadService.showCallback(callback);
        }


    }

    /**
     * 重试的方法
     */
    @Override
    public void onRetry() {
        // The default only logs and puts the placeholder page back; it starts no reload of its
        // own.
        LogUtils.i("onRetry...");
        showCallback(PlaceholderCallback.class);

    }

    /**
     * Returning null means onCreate adds no title bar.
     */
    @Override
    public View onCreateTitleBar(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Returning null means onCreate sets no content view and registers nothing with LoadSir.
     */
    @Override
    public View onCreateSuccess(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void httpPost() {

    }

    /**
     * Takes the full address under the key "url", and every other entry becomes a query-string
     * parameter; for example, {url=U, page=2} requests U with page=2. A null map returns at once,
     * with no request and no callback.
     */
    public void httpGet( Map<String,String> _params, final HttpInterface httpInterface) {
           if (_params == null){
               return;
           }

           final RequestParams params = new RequestParams(_params.get("url"));
        for (Map.Entry<String, String> entry : _params.entrySet()) {
            // Every entry is logged, including the url entry.
            LogUtils.i("key= " + entry.getKey() + " and value= " + entry.getValue());
            if (!entry.getKey().equals("url")){
                params.addQueryStringParameter(entry.getKey(),entry.getValue());
            }
        }

        // Only success and error are passed on, each after a null check on httpInterface, so the
        // caller gets no signal on cancel or finish.
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (httpInterface!=null){
                    httpInterface.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (httpInterface!=null){
                    httpInterface.onError(ex,isOnCallback);
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }




    /** 加载框 */
    public  void showDialog() {
        // Each call builds a new dialog and replaces the field, so dismissDialog can reach only
        // the most recent one.
        loadingDialog=  new ProgressDialog().reateLoadingDialogs(this, "loading…");
        loadingDialog.show();
    }


    /**
     * 退出加载框
     */
    public  void dismissDialog() {
        // Dismisses and clears only a dialog that is showing; one that isn't showing stays in the
        // field.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog=null;
        }
    }


    /**
     * Callback for httpGet: onSuccess gets the raw response string, and onError gets the xUtils
     * throwable and isOnCallback flag unchanged.
     */
    public interface  HttpInterface{
        void onSuccess(String result);

        void onError(Throwable ex,boolean isOnCallback);
    }
}

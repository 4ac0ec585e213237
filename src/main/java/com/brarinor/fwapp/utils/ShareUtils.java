/*
 * Wraps ShareSDK's OnekeyShare share panel. Construction copies a bundled share image into an SD
 * cache, initializes the SDK and installs the callbacks. share() then fills in the content and
 * opens the panel. Subclasses adjust per-platform parameters in lastChance just before each share.
 * Results go to the optional Handler as what codes 4, 5 and 6, or to a toast when there is no
 * handler. Two backend GET requests report activity: one from the customize callback to
 * IP.returnIntegral, and one on completion to IP.addAppShareLog. Both read the share_url field, so
 * share() must set it before either callback fires.
 */
package com.brarinor.fwapp.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.brarinor.fwapp.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.xutils.x;

public abstract class ShareUtils {
    /**
     * Message.what codes sent to mhandler; the completion message also carries the platform name
     * in obj.
     */
    public static final int share_Complete=4;//分享成功
    public static final int share_Error=5;//分享失败
    public static final int share_Cancel=6;//分享取消
    private ClipboardManager clip;
    public OnekeyShare oks;
    /**
     * Null when the single-argument constructor is used, in which case results are shown as
     * toasts.
     */
    private Handler mhandler;
    /**
     * Set by share() and read by both callbacks when building backend requests.
     */
    private String share_url;
    private Context context;

    public ShareUtils(Context context,Handler mhandler){
        this.mhandler=mhandler;
        Init(context);
    }

    public ShareUtils(Context context){
       Init(context);
    }

    private void Init(Context context){
            this.context=context;
            // Returns at once if the cached image exists; otherwise the copy runs on a pool
            // thread, so the file may not be ready when the SDK starts.
            SaveLocalCacheSharePic();
            ShareSDK.initSDK(context);
            oks = new OnekeyShare();
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                    if (mhandler!=null){
                        mhandler.sendEmptyMessage(share_Error);
                    }else {
                        Toast.makeText(x.app(), "分享失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // The platform name is mapped to a backend share type; any name not listed is
                    // sent unchanged, for example "Wechat" becomes WEI_XIN.
                    String share_name=platform.getName();


                    if (mhandler!=null){
                        Message message=new Message();
                        message.what=share_Complete;
                        message.obj=platform.getName();
                        mhandler.sendMessage(message);
                    }else {
                        Toast.makeText(x.app(), "分享成功",
                                Toast.LENGTH_SHORT).show();
                    }

                    {

                        if (platform.getName().equals("Wechat")){
                            share_name="WEI_XIN";
                        }else if (share_name.equals("WechatMoments")){
                            share_name="FRIENDS";
                        }else if (platform.getName().equals("SinaWeibo")){
                            share_name="MICROBLOG";
                        }else if (platform.getName().equals("QQ")){
                            share_name="QQ_INFO";
                        }else if (platform.getName().equals("ShortMessage")){
                            share_name="SHORT_SM";
                        }


                        try {
                            // UTF-8 is a charset Java must always support, so the catch cannot
                            // trigger in practice.
                            Http_callback(share_name, URLEncoder.encode(share_url,"UTF-8"), IP.addAppShareLog);//添加app分享日志到后台
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                }
                @Override
                public void onCancel(Platform platform, int i) {
                    if (mhandler!=null){
                        mhandler.sendEmptyMessage(share_Cancel);
                    }else {
                        Toast.makeText(x.app(), "分享取消",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback(){

            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {

                // The subclass hook runs first so it can change the parameters for this platform
                // before the request is sent.
                lastChance(platform,shareParams);
                String share_channel="";
                LogUtils.d("id:"+platform.getId()+";name:"+platform.getName());
                // Only ids 1, 4, 5 and 7 are mapped; any other id sends an empty shareType.
                switch (platform.getId()){
                    case 1:
                        share_channel="MICROBLOG";
                        break;
                    case 4:
                        share_channel="WEI_XIN";
                        break;
                    case 5:
                        share_channel="FRIENDS";
                        break;
                    case 7:
                        share_channel="QQ_INFO";
                        break;
                }

                try {
                    Http_callback(share_channel, URLEncoder.encode(share_url,"UTF-8"),IP.returnIntegral);//返回积分
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Adds a custom button to the share panel that runs the given listener.
     */
    public void addCustomerLogo(Bitmap Logo_Selector,Bitmap Logo,String label,View.OnClickListener onClickListener){
        oks.setCustomerLogo(Logo_Selector,Logo,label,onClickListener);
    }
    //分享前对平台和分享参数做最后处理
        public abstract void lastChance( Platform platform,Platform.ShareParams shareParams);
        public void share(String text,String share_url,String title,String Image_url){
            // TextUtils.isEmpty also treats null as empty, so a missing link stops here with a
            // toast.
            if (TextUtils.isEmpty(share_url)){
                Toast.makeText(context,"分享链接不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            this.share_url=share_url;
            // 关闭sso授权
            oks.disableSSOWhenAuthorize();

            oks.setText(text);

            // url仅在微信（包括好友和朋友圈）中使用
            oks.setUrl(share_url);
            // Url在QQ和QQ空间中使用，可以隐藏相同的url外链
            oks.setTitleUrl(share_url);
            oks.setTitle(title);
            // An empty image url falls back to the locally cached share_pic.jpg copied at
            // construction.
            if (Image_url.equals("")){
                oks.setImagePath(MyApplication.SDPATH + "share_pic.jpg");
            }else {
                oks.setImageUrl(Image_url);
            }

            oks.setSilent(true);
            // 启动分享GUI
            oks.show(context);
    }

    public void SaveLocalCacheSharePic() {
        // The existence check makes the copy happen at most once per stored file.
        File file=new File(MyApplication.SDPATH,"share_pic.jpg");
        if (file.exists()){
            return;
        }

        ThreadManager.getPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                OutputStream os = null;
                try {
                    File fileDir = new File(MyApplication.SDPATH);
                    if (!fileDir.exists())
                        fileDir.mkdirs();
                    File out_path = new File(MyApplication.SDPATH,"share_pic.jpg");
                    // The file is created before the asset is opened, so a failed copy can leave
                    // an empty or partial file.
                    out_path.createNewFile();
                    is = context.getAssets().open("share_pic.jpg");
                    os = new FileOutputStream(out_path);

                    // Copies the asset in 1 KB chunks until read returns a value of 0 or less.
                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buf)) > 0) {
                        os.write(buf, 0, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Flush and close run in finally so both streams are released whether or not
                    // the copy succeeds.
                    if (os != null) {
                        try {
                            os.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
    /**
     * share_url arrives already URL-encoded. app_sign is appended directly to the base url with no
     * separator, then the push id, user token, type and link follow as & parameters.
     */
    private void Http_callback(String type, String share_url, String url) {
        String app_sign= MD5Utils.md5("fwapp");
        String user_encrypt=SharedPreferencesUtil.getString(context,"userEncrype");
        url=url+app_sign
                +"&userPushToken="+AppUtils.getJpushID(context)
                +"&userEncrypt="+ user_encrypt
                +"&shareType="+type
                +"&shareUrl="+share_url;//请求路径

        // The user token is masked as *** in the log line.
        LogUtils.d("分享回调地址="+url.replace("&userEncrypt="+user_encrypt,"&userEncrypt=***"));
        HttpUtils httpUtils=new HttpUtils();
        // Fire-and-forget GET: a success only logs the response body, and a failure is ignored.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d("分享后台回调"+responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
}

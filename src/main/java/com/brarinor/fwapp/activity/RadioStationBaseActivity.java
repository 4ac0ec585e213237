/*
 * Base for radio screens. It sets the subclass layout, shows a placeholder status bar on API 21+,
 * binds the radio playback service, and turns radio broadcasts into calls on abstract hooks the
 * subclass implements. isConnectionService is set by onServiceConnected and cleared by
 * onServiceDisconnected. onDestroy unbinds only while it is true, but always unregisters the
 * receiver that onCreate registered. The subclass layout must contain R.id.view_statusbar, because
 * updataSateBar uses that view without a null check.
 */
package com.brarinor.fwapp.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.RadioStationCommication;
import com.brarinor.fwapp.bean.RadionDetailBean;
import com.brarinor.fwapp.helper.radiostation.RadioPlayManager;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.LogUtils;

public abstract class RadioStationBaseActivity extends FragmentActivity implements ServiceConnection
{
    private static final String TAG = "RadioStationBase";
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so the two calls must stay
     * paired.
     */
    MBroadcastReceiver mReceiver;
    /**
     * Returned by the bind call and needed later to unbind.
     */
    private RadioPlayManager.ServiceToken mToken;//电台服务token
    private RadioStationCommication mCommication;
    View view_statusbar;
    /**
     * True only between onServiceConnected and either onServiceDisconnected or onDestroy.
     */
    protected boolean isConnectionService = false;//是否绑定电台服务

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideView());

        //5.0以上的版本显示假的statusBar
         view_statusbar = findViewById(R.id.view_statusbar);
         updataSateBar(view_statusbar);
        //绑定电台播放服务
        if (!isConnectionService)
        {
            // On a new instance the flag is still false, so onCreate always binds, with this
            // activity as the ServiceConnection.
            mToken = RadioPlayManager.RadioService(this, this);
        }

        mReceiver = new MBroadcastReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.brarinor.fwapp.radio.startplayradio");//开始播放电台  通知图标
        mIntentFilter.addAction("com.brarinor.fwapp.radio.progrechange");//播放电台进度变化
        mIntentFilter.addAction("com.brarinor.fwapp.radio.downloadprogress");//下载进度
        mIntentFilter.addAction("com.brarinor.fwapp.radio.sameone");//同一个栏目 电台
        mIntentFilter.addAction("com.brarinor.fwapp.radio.different_column");//栏目点击
        mIntentFilter.addAction("com.brarinor.fwapp.radio.adapter_different_radio");
        mIntentFilter.addAction("com.brarinor.fwapp.radiostatuschange");//播放暂停
        mIntentFilter.addAction("com.brarinor.fwapp.cache_progress");//缓存进度
        mIntentFilter.addAction("com.brarinor.fwapp.radio.reset");//自动播放下一条
        mIntentFilter.addAction("com.brarinor.fwapp.radio.next");//手动播放下一条
        mIntentFilter.addAction("com.brarinor.fwapp.radio.pre");//手动播放上一条
        mIntentFilter.addAction("com.brarinor.fwapp.radio_finish");//播放完成
        mIntentFilter.addAction("com.brarinor.fwapp.prepare_finish");//网络准备完成
        // The startplayradio, next and pre actions are registered but onReceive does nothing for
        // them.
        registerReceiver(mReceiver, mIntentFilter);

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // If the service already disconnected, the flag is false and no unbind happens.
        if(isConnectionService)
        {
            RadioPlayManager.unBindService(mToken);
            isConnectionService = false;
        }
        unregisterReceiver(mReceiver);
    }

    //透明状态栏处理
    protected void updataSateBar(View statusBarView) {
        // From API 21 the content is laid out under the status bar, and the placeholder view fills
        // that space; below 21 it is hidden.
        if (Build.VERSION.SDK_INT >= 21)// 必须要>=5.0
        {
            // 状态栏可见
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            statusBarView.setVisibility(View.VISIBLE);
            setTranslucentStatus(true);
        } else
        {
            statusBarView.setVisibility(View.GONE);
        }
    }


    @Override public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface turns the raw binder into the RadioStationCommication interface.
        mCommication = RadioStationCommication.Stub.asInterface(service);
        isConnectionService = true;
    }

    @Override public void onServiceDisconnected(ComponentName name) {
        isConnectionService = false;
        mCommication = null;
    }

    /**
     * Returns the layout resource id passed to setContentView.
     */
    abstract int provideView();

    abstract void playOrPause();

    abstract void updateSeekBar(Intent intent);

    abstract void reset(RadionDetailBean.DataBean dataBean);

    abstract void radioPlayFinish();

    abstract void updataControllerView();

    abstract void updateProcess(int mProgress);

    abstract void updateDownloadProgress(int mDownloadProgress, String mFileName);

    abstract void radioPrepareOk();

    abstract void selectDiffColumnRadio(int columnIndex, int radioIndex);

    abstract void clickDiffItem(RadionDetailBean.DataBean radioInfo, int position, int mColumnIndex);

    abstract void listnerNewRadio();

    abstract void playSameOne();

    public class MBroadcastReceiver extends BroadcastReceiver
    {

        @Override public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored, which also keeps the equals calls below
            // from running on null.
            if (intent.getAction() == null)
            {
                return;
            }
            String action = intent.getAction();
            if (action.equals("com.brarinor.fwapp.radio.startplayradio"))//开始播放电台，不做处理
            {

            } else if (action.equals("com.brarinor.fwapp.radio.progrechange"))//播放进度
            {//同时变化 seekbar 文本信息
                updateSeekBar(intent);

            } else if (action.equals("com.brarinor.fwapp.radiostatuschange"))
            {//播放暂停
                playOrPause();
            } else if (action.equals("com.brarinor.fwapp.cache_progress"))//缓存进度
            {
                // The progress defaults to 0 when the extra is missing.
                int mProgress = intent.getIntExtra("cacheProgress", 0);
                updateProcess(mProgress);
            } else if (action.equals("com.brarinor.fwapp.radio.reset"))//自动播放下一条
            {
                // The cast value is null when the "data" extra is missing, and it is passed to
                // reset unchanged.
                RadionDetailBean.DataBean dataBean = (RadionDetailBean.DataBean) intent.getSerializableExtra("data");
                reset(dataBean);
            } else if (action.equals("com.brarinor.fwapp.radio.pre") || action.equals("com.brarinor.fwapp.radio.next"))//手动播放上一条、下一条，不做处理
            {

            } else if (action.equals("com.brarinor.fwapp.radio.downloadprogress"))//下载进度
            {
                int mDownloadProgress = intent.getIntExtra("downLoadProgress", 0);
                String mFileName = intent.getStringExtra("fileName");
                updateDownloadProgress(mDownloadProgress, mFileName);
            } else if (action.equals("com.brarinor.fwapp.radio_finish"))//电台播放完成
            {
                radioPlayFinish();

            } else if (action.equals("com.brarinor.fwapp.radio.sameone"))//同一个栏目电台
            {
                playSameOne();

            } else if (action.equals("com.brarinor.fwapp.prepare_finish"))
            {
                // Hides the loading dialog, starts playback and listnerNewRadio only when
                // RadioPlayManager asks to play at once, and always ends with radioPrepareOk.
                AppUtils.hideDailog();
                LogUtils.i(TAG, "是否需要马上播放：" + RadioPlayManager.isNeedToPlayNow());
                if (RadioPlayManager.isNeedToPlayNow())
                {
                    RadioPlayManager.play();
                    listnerNewRadio();//监听新的电台
                }
                radioPrepareOk();
            } else if (action.equals("com.brarinor.fwapp.radio.different_column")) //栏目点击
            {
                // Both indexes default to -1 when an extra is missing, so the hook must handle -1.
                int columnIndex = intent.getIntExtra("columnIndex", -1);
                int radioIndex = intent.getIntExtra("radioIndex", -1);
                selectDiffColumnRadio(columnIndex, radioIndex);
            } else if (action.equals("com.brarinor.fwapp.radio.adapter_different_radio"))//adaper-----不同栏目电台
            {
                // radioInfo is null and position is -1 when the sender leaves out those extras.
                RadionDetailBean.DataBean radioInfo = (RadionDetailBean.DataBean) intent.getSerializableExtra("radioInfo");
                int position = intent.getIntExtra("radioPos", -1);
                int mColumnIndex = intent.getIntExtra("columnIndex", -1);
                clickDiffItem(radioInfo, position, mColumnIndex);
            }
        }
    }

    /**
     * 为下面两个动画，设置动画时间
     */
    public Animation showAnimation() {
        // Fade-in from transparent to opaque over 80 ms.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(80);
        return animation;
    }
    public Animation hideAnimation() {
        // Fade-out from opaque to transparent over 100 ms.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        return animation;
    }

    /**设置透明状态栏*/
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public  void setTranslucentStatus(boolean on) {
        Window win = this.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets only the FLAG_TRANSLUCENT_STATUS bit and leaves the other window flags
            // untouched.
            winParams.flags |= bits;
        } else {
            // Clears only that bit and keeps every other flag.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


}

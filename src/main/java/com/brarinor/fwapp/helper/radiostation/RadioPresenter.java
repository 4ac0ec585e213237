/*
 * Drives the radio-column screen. On start it asks the view for its intent data and a radio id,
 * then has the DataFactory load either the whole column list (empty id) or one radio's data. The
 * factory calls back into this presenter through OnLaodData, and the parsed JSON goes to the view.
 * Subscribe, like, click-log and download requests go through the DataFactory with mHandler, whose
 * handleMessage turns each reply code into view updates and toasts. Playback state is read from
 * RadioPlayManager's static methods rather than kept in fields here.
 */
package com.brarinor.fwapp.helper.radiostation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.DialogLoginActivity;
import com.brarinor.fwapp.bean.RadioColumnBean;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.SingleRadioDataBean;
import com.brarinor.fwapp.helper.ActivityDetailHelperImpl;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.FileCache;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.NetworkInfoUtils;

import java.util.List;

/**
 * Description:电台栏目Presenter实现类
 */

public class RadioPresenter implements RadioStationController.Presenter , DataFactory.OnLaodData {

    private static final String TAG = "RadioPresenter";
    private RadioStationController.View mView;
    private Context mContext;
    private ActivityDetailHelperImpl mDetailHelper;

    private DataFactory mDataFactory;

    private InternetUtils mInternetUtils;

    public static final int DIRECTION_BIG_2_SMALL = 9;
    public static final int DIRECTION_SMALL_2_BIG = 10;
    /**
     * Registers itself as the factory's load listener and as the view's presenter, so both
     * arguments must be non-null. The share SDK is initialised here so later share calls can use
     * mDetailHelper.
     */
    public RadioPresenter(Context context,RadioStationController.View view,DataFactory dataFactory){
        mContext = context;
        mDataFactory = dataFactory;
        mDataFactory.setOnLaodData(this);
        mView = view;
        mDetailHelper = new ActivityDetailHelperImpl(mContext);
        mDetailHelper.InitShareSDK();
        mInternetUtils = new InternetUtils(mContext);
        mView.setPresenter(this);
    }


    @Override
    public void onPresenterStart() {
        mView.getIntentData();
        mView.initSetting();
        mView.showLoading();
        if (TextUtils.isEmpty(mView.getSingleRadioId())) {
            mDataFactory.loadRadioData("");
        }else {
            mDataFactory.loadRadioData(mView.getSingleRadioId());
        }
    }

    @Override
    public void netWordError() {
        mView.hideLoading();
        mView.showToast(mContext.getString(R.string.network_error));
    }

    @Override
    public void OnDataSuccess(String data) {
        mView.hideLoading();
        try {
            Gson gson = new Gson();
            if (TextUtils.isEmpty(mView.getSingleRadioId())) {
                RadioColumnBean bean = gson.fromJson(data,RadioColumnBean.class);
                if (bean.getResult() == 10000) {
                    mView.showData(bean.getData());
                }else {
                    mView.showToast("数据异常：" + bean.getMsg());
                }
            } else {
                SingleRadioDataBean bean =  gson.fromJson(data,SingleRadioDataBean.class);
                if (bean.getResult() == 10000) {
                    //判断当前是否在播放该电台
                    if (RadioPlayManager.getCurrentRadioInfo() != null) {
                        int id = RadioPlayManager.getCurrentRadioInfo().getRadioId();
                        for (int i = 0;i < bean.getData().get(0).getRadioList().size(); i++) {
                            if (bean.getData().get(0).getRadioList().get(i).getId() == id){
                                bean.getData().get(0).getRadioList().get(i).setPlaying(true);
                            }
                        }
                    }
                    mView.showSingleItemData(bean.getData());
                } else {
                    mView.showToast("数据异常：" + bean.getMsg());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mView.showToast(mContext.getString(R.string.data_analy_error));
        }
    }

    @Override
    public void onDataFail() {
        mView.showToast("数据加载异常，请稍后重试");
        mView.hideLoading();
    }

    @Override
    public void progressControl(int bufferPercent) {
        mView.setMax(RadioPlayManager.getDuration());
        mView.setUpProgressListner();
        if (bufferPercent > 0 && bufferPercent <= 100) {
            mView.updataProgress();
            mView.updateSecondProgress(bufferPercent);
            mView.changePlayStatus(RadioPlayManager.isPlaying());
        }
    }

    @Override
    public void playOrPause() {
        if (RadioPlayManager.isPlaying()) {
            //开启更新进度
            mView.updataProgress();
            mView.updataBottomControllView(false);
        } else {
            mView.stopProgress();
        }
        mView.changePlayStatus(RadioPlayManager.isPlaying());
    }

    @Override
    public void clickPlayOrPause() {
        // This call and the ones below it up to like() hand the action straight to the view, which
        // does the work.
        mView.clickPlayOrPause();
    }

    @Override
    public void updataBottomControllView(boolean visiable) {
        mView.updataBottomControllView(visiable);
    }

    @Override
    public void next() {
        mView.next();
    }

    @Override
    public void pre() {
        mView.pre();
    }

    @Override
    public void like() {
        mView.like();
    }

    @Override
    public void changeListOrder(int direction, List<RadioColumnBean.DataBean> list) {

    }

    @Override
    public void downLoadRadioFile(final String url, final String fileName) {
        mView.setDownLoadClickable(false);
        final String localPath = FileCache.getRadioDir() + fileName;
        final boolean isFileExeit = isFileEixt(fileName);
        if (!isFileExeit) {
            if (NetworkInfoUtils.isNetworkAvailable(mContext)) {
                if (NetworkInfoUtils.isWifiAvailable(mContext)) {
                    if (!isFileExeit) {
                        mView.startDownload(fileName);
                        mDataFactory.downRadioFile(url, localPath, fileName, mHandler);
                    } else {
                        mView.setDownLoadClickable(true);
                        mView.downLoadSuccess(fileName);
                        mView.showToast("音频地址：" + localPath);
                    }
                } else {
                    noticeDialog(url, localPath, fileName, mHandler);
                }
            } else {
                mView.setDownLoadClickable(true);
                mView.showToast(mContext.getString(R.string.network_error));
            }
        } else {
            mView.setDownLoadClickable(true);
            mView.downLoadSuccess(fileName);
            mView.showToast("音频地址：" + localPath);
        }
    }

    @Override
    public boolean isFileEixt(String name) {
        // Checks the same path that downloads write to and that a failed download deletes.
        return FileCache.isFileExist(FileCache.getRadioDir() + name);
    }

    @Override
    public void requestLikeOrNot(String token) {
        mView.showLoading();
        mDataFactory.likeOrNot(token,"1", RadioPlayManager.getCurrentRadioInfo().getRadioId(),mHandler);

    }

    @Override
    public void updatePlayStatus() {

    }

    /**
     * Holds the radio id of the last subscribe attempt. It is assigned before the network check,
     * so it changes even when no request is sent.
     */
    private String orderType = "";
    @Override
    public void orderRadio(String token, String radioId) {
        if (AppUtils.isLogin(mContext)) {
            orderType = radioId;
            if (mInternetUtils.getNetConnect()) {
                mView.showLoading();
                mDataFactory.orderRadio(token, radioId, mHandler);
            } else {
                mView.showToast(mContext.getString(R.string.network_error));
            }
        } else {
            mContext.startActivity(new Intent(mContext, DialogLoginActivity.class));
        }
    }

    @Override
    public void listnerNewRadio() {
        if (RadioPlayManager.getCurrentRadioInfo().isNeedToLogClick()) {
            mDataFactory.logClick(RadioPlayManager.getCurrentRadioInfo().getRadioId(),mHandler);
        }
    }

    @Override
    public void playViewShare() {
        mDetailHelper.share(RadioPlayManager.getCurrentRadioInfo());
    }

    @Override
    public void radioListViewShare(RadioColumnBean.DataBean bean) {
        // A null list item is ignored instead of being shared.
        if (bean == null) return;
        mDetailHelper.share(bean);
    }

    /**
     * The size in the message comes from RadioPlayManager's current radio. Confirming starts the
     * download into the radio dir. Cancelling re-enables the button that downLoadRadioFile
     * disabled.
     */
    public void noticeDialog(final String fileURL, final String localPath, final String fileName,final Handler mHandler) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("温馨提示");
        builder.setMessage("当前为非wifi环境，继续下载将会消耗 "
                + RadioPlayManager.getCurrentRadioInfo().getFileSize() + " 流量");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mView.startDownload(fileName);
                mDataFactory.downRadioFile(fileURL, FileCache.getRadioDir() + fileName, fileName, mHandler);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mView.setDownLoadClickable(true);
            }
        });
        builder.show();
    }

    /**
     * Built with the no-arg Handler constructor, so messages run on the looper of the thread that
     * creates the presenter. Every message first hides the loading indicator; msg.what picks the
     * branch, and msg.obj carries the reply text or the file name.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mView.hideLoading();
            String text = (String) msg.obj;
            switch (msg.what) {
                case 13://订阅接口请求返回
                    // Success is a plain substring match on the JSON. A body written as "result":
                    // 10000 (with a space) falls through to the parse branch.
                    if (text.contains("\"result\":10000")) {
                        mView.orderBack(true);
                        mView.showToast(mContext.getString(R.string.opt_success));
                    } else {
                        // If the text cannot be parsed, the exception is only printed, and the
                        // view gets neither a toast nor orderBack.
                        try {
                            RestResult result = new Gson().fromJson(text, RestResult.class);
                            mView.showToast(mContext.getString(R.string.some_problem) + result.getMsg());
                            mView.orderBack(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 98://文件下载成功
                    String fileName = (String) msg.obj;
                    mView.downLoadSuccess(fileName);
                    AppUtils.showLongToast("音频地址：" + FileCache.getRadioDir() + fileName);
                    break;
                case 99://文件下载失败
                    String fileNameFailed = (String) msg.obj;
                    mView.downloadFail(fileNameFailed);
                    mView.showToast(mContext.getString(R.string.download_error));
                    // The partial file is deleted so that isFileEixt will not later report it as
                    // downloaded.
                    FileCache.deleteFile(FileCache.getRadioDir() + fileNameFailed);
                    break;
                case 189://订阅接口请求失败
                    mView.showToast(mContext.getString(R.string.opt_fail));
                    mView.orderBack(false);
                    break;
                case 10000://点赞接口请求返回
                    if (text.contains("\"result\":10000")) {
                        mView.likeBack();
                        mView.showToast(mContext.getString(R.string.opt_success));
                    } else {
                        try {
                            RestResult result = new Gson().fromJson(text, RestResult.class);
                            mView.showToast(mContext.getString(R.string.some_problem) + result.getMsg());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 10001://点赞接口请求失败
                    mView.showToast(mContext.getString(R.string.opt_fail));
                    break;
                case 10003:
                    mView.showToast(mContext.getString(R.string.network_error));
                    break;
                case 10005://日志已经成功
                    // The reply text is handed to the factory as the radio click date.
                    mDataFactory.setRadioClickDate(text);
                    mView.logClickBack();
                    break;
            }
        }
    };
}

/*
 * Links the station detail view to DataFactory. loadData shows the loading indicator and starts a
 * detail request, and the factory answers through the OnLaodDetailData methods this class
 * implements. A reply with result 10000 is parsed with Gson, the station now playing is flagged,
 * and checkClickDate marks which stations need a click log before the list goes to the view.
 */
package com.brarinor.fwapp.helper.radiostation;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brarinor.fwapp.bean.RadionDetailBean;

public class RadioDetailPresenter implements RadioStationDetailController.Presenter, DataFactory.OnLaodDetailData {
    DataFactory mDataFactory;
    private RadioStationDetailController.View mView;
    /**
     * Passed to showData as is; nothing shown here reassigns it, so it stays the empty string.
     */
    private String actionType = "";
    private static final String TAG = "RadioDetailPresenter";

    /**
     * Registers itself as the factory's single detail listener, replacing any earlier one, and as
     * the view's presenter.
     */
    public RadioDetailPresenter(RadioStationDetailController.View mView, DataFactory mDataFactory) {
        this.mView = mView;
        this.mDataFactory = mDataFactory;
        this.mDataFactory.setLaodDetailData(this);
        this.mView.setPresenter(this);
    }


    @Override
    public void onPresenterStart() {
        this.mView.initSetting();
    }

    @Override
    public void netWordError() {
        // Only hides the indicator; unlike onDataFail, it does not switch the view to its no-data
        // state.
        mView.hideLoading();
    }

    //数据请求成功回调
    @Override
    public void OnDataSuccess(String mData) {

        mView.hideLoading();
        try {
            RadionDetailBean detailBean = new Gson().fromJson(mData, RadionDetailBean.class);
            if (detailBean.getResult() == 10000) {

                mView.showNoData(false);

                // Checks for a current radio first, so that getRadioId in the loop has an object
                // to call.
                if (RadioPlayManager.getCurrentRadioInfo() != null) {
                    //设置当前正在播放的电台
                    for (RadionDetailBean.DataBean radionDetailBean : detailBean.getData()) {
                        if (radionDetailBean.getId() == RadioPlayManager.getCurrentRadioInfo().getRadioId()) {
                            radionDetailBean.setPlaying(true);
                        }
                    }
                }
                //根据本地数据库判断是否需要记录点击
                mView.showData(mDataFactory.checkClickDate(detailBean.getData()), detailBean.getTotal(), actionType);
            } else {
                mView.showToast("数据异常");
            }
        } catch (Exception e) {
            // Malformed JSON or a missing data list ends up here and shows a toast; the loading
            // indicator was already hidden above.
            e.printStackTrace();
            mView.showToast("数据解析出错了啦!");
        }
    }



    //数据请求失败回调
    @Override
    public void onDataFail() {
        mView.hideLoading();
        mView.showNoData(true);
    }

    @Override
    public void loadData(String type, int stationNo) {
        mView.showLoading();
        mDataFactory.loadDetailData(type, stationNo);
    }

    @Override
    public void loadRadioFile(String url, String path,String fileName, Handler mHander) {
        // Returns only when both url and fileName are empty; if just one of them is empty, the
        // download still starts.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(fileName))
            return;
        mDataFactory.downRadioFile(url, path, fileName, mHander);
    }
}

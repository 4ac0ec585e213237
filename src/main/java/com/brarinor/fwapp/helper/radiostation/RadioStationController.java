/*
 * Declares the contract between the radio-column screen and its presenter. View lists what
 * RadioPresenter asks of the screen: lists, progress bars, playback buttons, download state,
 * toasts and loading. Presenter lists what the screen may ask back. On start, RadioPresenter calls
 * getIntentData before getSingleRadioId and initSetting.
 */
package com.brarinor.fwapp.helper.radiostation;

import com.brarinor.fwapp.bean.RadioColumnBean;
import com.brarinor.fwapp.helper.base.BasePresenter;
import com.brarinor.fwapp.helper.base.BaseView;

import java.util.List;

/**
 * Description:电台栏目Controller
 */

public class RadioStationController {


    public interface View extends BaseView<Presenter> {

        void showData(List<RadioColumnBean.DataBean> data);

        /**
         * Receives the single-radio reply's data, in which the entry matching the playing radio is
         * already marked as playing.
         */
        void showSingleItemData(List<RadioColumnBean.DataBean> data);

        void changePlayStatus(boolean isPlaying);

        /**
         * RadioPresenter passes RadioPlayManager.getDuration() here.
         */
        void setMax(long maxInt);

        void setUpProgressListner();

        void updataProgress();

        void stopProgress();

        /**
         * Called only with a buffer percent from 1 to 100.
         */
        void updateSecondProgress(int bufferPercent);

        void clickPlayOrPause();

        void updataBottomControllView(boolean visiable);

        void next();

        void pre();

        void like();

        void logClickBack();

        /**
         * RadioPresenter passes the file name here and to downLoadSuccess.
         */
        void startDownload(String position);

        void downLoadSuccess(String position);

        void downloadFail(String fileName);

        /**
         * Set to false when a download is requested, and to true when it is not started or the
         * file already exists.
         */
        void setDownLoadClickable(boolean clickable);

        void likeBack();

        void orderBack(boolean success);

        void showToast(String text);

        void showLoading();

        void hideLoading();

        /**
         * 获取传过来的值
         */
        void getIntentData();

        /**
         * 获取单个电台Id
         */
        String getSingleRadioId();

        /**
         * 初始化相关
         */
        void initSetting();

    }

    public interface Presenter extends BasePresenter {

        void clickPlayOrPause();

        void progressControl(int bufferPercent);

        void playOrPause();

        void updataBottomControllView(boolean visiable);

        void next();

        void pre();

        void like();

        void changeListOrder(int direction, List<RadioColumnBean.DataBean> list);

        void downLoadRadioFile(String fileURL, String name);

        /**
         * True when the name exists under FileCache's radio dir.
         */
        boolean isFileEixt(String name);

        /**
         * 喜欢或者取消喜欢
         */
        void requestLikeOrNot(String token);

        void updatePlayStatus();

        void orderRadio(String token,String radioId);

        void listnerNewRadio();

        void playViewShare();

        void radioListViewShare(RadioColumnBean.DataBean data);
        
    }
}

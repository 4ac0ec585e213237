/*
 * Declares the contract for the radio detail screen. The view shows a page of RadionDetailBean
 * items with a count and title, reports the current and visible radio, and plays by position. The
 * presenter loads pages by radio id and page number and downloads radio files, taking a Handler
 * for replies.
 */
package com.brarinor.fwapp.helper.radiostation;

import android.os.Handler;

import com.brarinor.fwapp.bean.RadionDetailBean;
import com.brarinor.fwapp.helper.base.BasePresenter;
import com.brarinor.fwapp.helper.base.BaseView;

import java.util.List;

/**
 * Description:电台详情Controller
 */

public class RadioStationDetailController {

    public interface View extends BaseView<Presenter> {
        void showData(List<RadionDetailBean.DataBean> mList, int count, String title);

        void showNoData(boolean haveData);

        void showLoading();

        void hideLoading();

        void showToast(String msg);

        void initSetting();

        int getCurrentRadioIndex();

        RadionDetailBean.DataBean getCurrentVisiableRadioInfo();

        /**
         * 获取当前栏目的Id
         */
        int getRadioId();

        void play(int position);
    }

    public interface Presenter extends BasePresenter {
        /**
         * 下载电台文件
         */
        void loadRadioFile(String fileURL, final String localPath, final String fileName,final Handler mHandler);

        void loadData(String radioId, int pageNum);
    }
}

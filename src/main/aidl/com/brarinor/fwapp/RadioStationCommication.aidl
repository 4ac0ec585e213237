package com.brarinor.fwapp;

import com.brarinor.fwapp.bean.RadioStationBean;

// The binder between RadioStationActivity's side and RadioStationService, which runs in its own process.
interface RadioStationCommication {
    void setUpResource(in RadioStationBean radioStationBean);
    void play();
    void pause();
    void stop();
    void prepare();
    boolean isPlaying();
    boolean isPlayOver();
    void seekTo(long position);
    long duration();
    long getCurrentPos();
    int getCurrentRadio();
    RadioStationBean getCurrentRadioInfo();
    String getPlayPic();
    String getRadioTitle();
    String getRadioName();
    String getAudioName();
    void setIsThumb(boolean isThumb);
    void setIsNeedToPrepareNow(boolean isNeedToPrepareNow);
    boolean getIsNeedToPrepareNow();
}

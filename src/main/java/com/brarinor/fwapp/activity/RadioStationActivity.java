/*
 * Shows radio columns as tabbed pages of episode lists, with a header for the selected column, a
 * bottom mini player bar and a full player panel (rela_radio_play) that slides over the lists. It
 * implements the controller's View interface. The presenter built in onCreate calls back into it
 * (showData, changePlayStatus, setMax, the download callbacks), and user clicks are forwarded to
 * that presenter. Playback state is read from the static RadioPlayManager, and playback position
 * is polled by progressBarRunnable, posted on mProgressBar every 50 ms while playing. Columns with
 * empty lists get no page, so pageOfColumn and columnOfPage translate between headListData indices
 * and ViewPager positions. Per-file download state is stored in shared preferences under the file
 * name: 2 waiting, 1 downloading, -1 not downloading.
 */
package com.brarinor.fwapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.RadioStationFragmentAdapter;
import com.brarinor.fwapp.bean.RadioColumnBean;
import com.brarinor.fwapp.bean.RadioStationBean;
import com.brarinor.fwapp.bean.RadionDetailBean;
import com.brarinor.fwapp.fragment.RadioStationDetailFragment;
import com.brarinor.fwapp.helper.ActivityDetailHelperImpl;
import com.brarinor.fwapp.helper.radiostation.DataFactory;
import com.brarinor.fwapp.helper.radiostation.RadioPlayManager;
import com.brarinor.fwapp.helper.radiostation.RadioPresenter;
import com.brarinor.fwapp.helper.radiostation.RadioStationController;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.NetworkInfoUtils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.CircleImageView;
import com.brarinor.fwapp.view.CircleProgress;
import com.brarinor.fwapp.view.ShadowImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RadioStationActivity extends RadioStationBaseActivity implements RadioStationController.View {

    private static final String TAG = "RadioStationActivity";
    public static final int RADIO_PALY = 99;

    @ViewInject(R.id.seekbar_radio)
    SeekBar seekbar_radio;

    @ViewInject(R.id.ci_radio_icon)
    CircleImageView ci_radio_icon;

    @ViewInject(R.id.iv_pre)
    ImageView iv_pre;

    @ViewInject(R.id.iv_next)
    ImageView iv_next;

    /**
     * Tab titles kept parallel to mFragmentList: entry i titles page i, and both lists are handed
     * together to the adapter.
     */
    List<String> mTabs = new ArrayList<>();
    @ViewInject(R.id.view_statusbar_sub)
    View view_statusbar_sub;
    @ViewInject(R.id.tv_download)
    TextView tv_download;
    @ViewInject(R.id.iv_downradio)
    ImageView iv_downradio;
    @ViewInject(R.id.cp_progress)
    CircleProgress cp_progress;
    /**
     * One RadioStationDetailFragment per shown column, in column order, so an index here is a
     * ViewPager page position; every reader casts entries back to RadioStationDetailFragment.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Mirrors seekbar_radio: the code writes the same progress and secondary progress into both.
     * It is also the view progressBarRunnable is posted on and removed from, so removeProgress
     * must go through this view.
     */
    @ViewInject(R.id.seakbar_radio)
    ProgressBar mProgressBar;

    @ViewInject(R.id.rela_radio_play)
    RelativeLayout rela_radio_play;

    @ViewInject(R.id.iv_left_back)
    ImageView iv_left_back;

    @ViewInject(R.id.iv_left_back_sub)
    ImageView iv_left_back_sub;

    @ViewInject(R.id.iv_radio_share)
    ImageView iv_radio_share;
    @ViewInject(R.id.iv_radio_share_sub)
    ImageView iv_radio_share_sub;

    @ViewInject(R.id.iv_radio_like)
    ImageView iv_radio_like;

    @ViewInject(R.id.iv_radio_order)
    ImageView iv_radio_order;

    @ViewInject(R.id.iv_radio_change_order)
    ImageView iv_radio_change_order;


    @ViewInject(R.id.tv_like)
    TextView tv_like;

    @ViewInject(R.id.tv_radio_sub_title)
    TextView tv_radio_sub_title;

    @ViewInject(R.id.tv_radio_title)
    TextView tv_radio_title;

    @ViewInject(R.id.tv_radio_title_sub)
    TextView tv_radio_title_sub;

    @ViewInject(R.id.tv_radio_order)
    TextView tv_radio_order;

    @ViewInject(R.id.rela_order)
    RelativeLayout rela_order;

    @ViewInject(R.id.tab_layout)
    TabLayout tab_layout;

    @ViewInject(R.id.viewpager)
    ViewPager viewpager;

    /**
     * Built in onCreate; setPresenter can replace it later.
     */
    RadioStationController.Presenter mRadioPresenter;
    private RadioStationFragmentAdapter radioFragmentAdapter;
    /**
     * Column currently shown in the header; assigned only by upDateHeadData, and orderBack writes
     * the subscribe flag back into it.
     */
    private RadioColumnBean.DataBean headInfo;
    BitmapUtils mBitmapUtils;
    private ActivityDetailHelperImpl mDetailHelper;

    /**
     * From the "radioid" extra; newInstance does not put it, so it is null for activities started
     * there, and viewpagerParams then treats it as empty.
     */
    private String singleRadioId;
    /**
     * Selected ViewPager position, kept in step by onPageSelected; likeBack, logClickBack and
     * playOrPauseClick use it to pick the fragment to act on.
     */
    private int currentIndex = 0;
    /**
     * String form of the header column's id, sent with subscribe requests from the rela_order
     * click.
     */
    public String radioProgramId = "";

    /**
     * Delay in milliseconds between progress polls by progressBarRunnable.
     */
    private int updateProgressLoop = 50;
    /**
     * With more columns than this, showData may switch the tabs to scrollable mode.
     */
    private int maxTab = 3;
    /**
     * Shared by the pre and next buttons, so the click throttle spans both; 0 means neither has
     * been clicked yet.
     */
    private long lastClickTime = 0L;
    private long currentClickTime = 0L;
    // minimum interval between pre/next clicks in milliseconds
    private int fingerTime = 1000;
    /**
     * Set only when play is started from the bottom bar while nothing is playing.
     * updataBottomControllView passes its negation to showControllerView, so that play does not
     * open the full panel, and then clears it.
     */
    private boolean isClickBottomPlay = false;


    @ViewInject(R.id.bottom_musicpannel)
    LinearLayout bottom_musicpannel;

    @ViewInject(R.id.tv_start_time)
    TextView tv_start_time;
    @ViewInject(R.id.tv_end_time)
    TextView tv_end_time;
    @ViewInject(R.id.text_switch)
    TextView text_switch;
    @ViewInject(R.id.iv_play_pause)
    ImageView iv_play_pause;
    @ViewInject(R.id.iv_play_head)
    ShadowImageView iv_play_head;
    @ViewInject(R.id.iv_controller_radio_title)
    TextView iv_controller_radio_title;
    @ViewInject(R.id.iv_play_controll_list)
    LinearLayout iv_play_controll_list;
    @ViewInject(R.id.iv_play_controll_download)
    LinearLayout iv_play_controll_download;
    @ViewInject(R.id.iv_play_controll_like)
    LinearLayout iv_play_controll_like;
    @ViewInject(R.id.iv_controll_pause_play)
    ImageView iv_controll_pause_play;
    @ViewInject(R.id.iv_play_controll_comment)
    LinearLayout iv_play_controll_comment;


    @ViewInject(R.id.iv_radio_bg)
    ImageView iv_radio_bg;

    /**
     * Every column from the presenter, including those with empty lists, indexed by column rather
     * than by page.
     */
    private List<RadioColumnBean.DataBean> headListData;


    /**
     * The flag is read back in getIntentData; when false, back() may finish the activity instead
     * of only closing the player panel.
     */
    public static void newInstance(Context context, Boolean firstViewIsList) {
        Intent intent = new Intent(context, RadioStationActivity.class);
        intent.putExtra("firstViewIsList", firstViewIsList);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are injected before the presenter is built and started, so the injected fields are
        // set before any presenter call can reach this view.
        ViewUtils.inject(this);
        mRadioPresenter = new RadioPresenter(this, this, new DataFactory(this));
        mRadioPresenter.onPresenterStart();
    }


    /**
     * A single handler for all listed ids, bound by xUtils through the OnClick annotation. An id
     * with no case below, such as rela_radio_play, does nothing here.
     */
    @OnClick({R.id.iv_left_back, R.id.iv_radio_share, R.id.iv_pre, R.id.iv_play_pause, R.id.iv_next, R.id.rela_radio_play, R.id.iv_play_controll_list,
            R.id.bottom_musicpannel, R.id.iv_controll_pause_play, R.id.iv_play_controll_like, R.id.iv_play_controll_comment, R.id.iv_play_controll_download,
            R.id.rela_order, R.id.iv_left_back_sub, R.id.iv_radio_share_sub, R.id.iv_radio_change_order})
    public void oOnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_radio_change_order:
                // Toggles the list order of the visible page between the codes 99 and 100, swaps
                // the icon to match, then has the fragment reverse its data in place.
                RadioStationDetailFragment fragment = (RadioStationDetailFragment) mFragmentList.get(viewpager.getCurrentItem());
                if (fragment.getCurrentListOrder() == 99) {
                    fragment.setCurrentListOrder(100);
                    iv_radio_change_order.setImageResource(R.drawable.icon_radio_order_big_2_samll);
                } else {
                    fragment.setCurrentListOrder(99);
                    iv_radio_change_order.setImageResource(R.drawable.icon_radio_order_small_2_big);

                }
                fragment.reversData();

                break;
            case R.id.iv_left_back_sub:
                back();
                break;
            case R.id.iv_radio_share_sub:
                mRadioPresenter.playViewShare();
                break;
            case R.id.rela_order:
                // Disabled until orderBack runs, so a second tap cannot send a second request. "0"
                // is sent while the label reads the unsubscribed text, "1" otherwise.
                rela_order.setClickable(false);
                if (tv_radio_order.getText().equals("订阅")) {
                    mRadioPresenter.orderRadio(radioProgramId, "0");
                } else {
                    mRadioPresenter.orderRadio(radioProgramId, "1");
                }
                break;
            case R.id.bottom_musicpannel:
                showControllerView(true);
                break;
            case R.id.iv_left_back:
                // Polling is stopped before finishing so progressBarRunnable stops re-posting
                // itself against this activity's views.
                removeProgress();
                finish();
                break;
            case R.id.iv_play_pause:
                // The flag is raised only when this tap starts playback; a tap that pauses leaves
                // it unchanged.
                if (!RadioPlayManager.isPlaying()) {
                    isClickBottomPlay = true;
                }
                mRadioPresenter.clickPlayOrPause();
                break;
            case R.id.iv_next:
                // Throttle: the very first click always goes through, and later clicks less than
                // fingerTime after the previous one are refused with a toast. lastClickTime moves
                // even on a refused click. Example: clicks at 5000, 5600 and 6400 ms; the second
                // is refused (600 < 1000) and so is the third (800 < 1000).
                if (lastClickTime == 0) {
                    lastClickTime = new Date().getTime();
                    // Clears the play-now flag in RadioPlayManager before asking the presenter to
                    // move on.
                    RadioPlayManager.setIsNeedToPlayNow(false);
                    mRadioPresenter.next();
                } else {
                    currentClickTime = new Date().getTime();
                    if ((currentClickTime - lastClickTime) < fingerTime) {
                        showToast("操作太频繁!请休息一下手指哦");
                    } else {
                        RadioPlayManager.setIsNeedToPlayNow(false);
                        mRadioPresenter.next();
                    }
                    lastClickTime = currentClickTime;
                }
                break;
            case R.id.iv_pre:
                if (lastClickTime == 0) {
                    lastClickTime = new Date().getTime();
                    RadioPlayManager.setIsNeedToPlayNow(false);
                    mRadioPresenter.pre();
                } else {
                    currentClickTime = new Date().getTime();
                    if ((currentClickTime - lastClickTime) < fingerTime) {
                        showToast("操作太频繁!请休息一下手指哦");
                    } else {
                        RadioPlayManager.setIsNeedToPlayNow(false);
                        mRadioPresenter.pre();
                    }
                    lastClickTime = currentClickTime;
                }
                break;
            case R.id.iv_play_controll_list:
                showControllerView(false);
                break;
            case R.id.iv_controll_pause_play:
                // A start label of "00:00" is taken to mean nothing has played yet, so new radio
                // data is requested before the play or pause toggle.
                if (tv_start_time.getText().toString().equals("00:00")) {
                    //重新获取数据
                    mRadioPresenter.listnerNewRadio();
                }
                // Play from the full panel must not count as a bottom-bar play.
                isClickBottomPlay = false;
                mRadioPresenter.clickPlayOrPause();
                break;
            case R.id.iv_play_controll_like://点赞
                mRadioPresenter.like();
                break;
            case R.id.iv_play_controll_comment://评论
                Intent intent = new Intent(this, CommentActivity.class);
                // The current radio info is passed to CommentActivity under the "radioBean" key.
                intent.putExtra("radioBean", RadioPlayManager.getCurrentRadioInfo());
                startActivity(intent);
                break;
            case R.id.iv_play_controll_download:
                // Both the path and the file name come from RadioPlayManager's current radio; the
                // download callbacks below match on that file name.
                mRadioPresenter.downLoadRadioFile(RadioPlayManager.getCurrentRadioInfo().getRadioPath(),
                        RadioPlayManager.getCurrentRadioInfo().getRadioFileName());
                break;
            case R.id.iv_radio_share:
                mRadioPresenter.radioListViewShare(headInfo);
                break;
        }
    }

    @Override
    public void setDownLoadClickable(boolean clickable) {
        iv_play_controll_download.setClickable(clickable);
    }

    @Override
    public void pre() {
        if (RadioPlayManager.getCurrentRadio() >= 0) {
            if (NetworkInfoUtils.isNetworkAvailable(this)) {
                if (NetworkInfoUtils.isWifiAvailable(this)) {
                    RadioPlayManager.setIsPrepareNow(true);
                } else {
                    RadioPlayManager.setIsPrepareNow(false);
                }
                // The column index is mapped to a page because empty columns have no fragment.
                RadionDetailBean.DataBean dataBean = ((RadioStationDetailFragment) mFragmentList.get(pageOfColumn(RadioPlayManager.getCurrentRadioInfo().getColumnIndex()))).pre(RadioPlayManager.getCurrentRadio());
                if (dataBean != null) {
                    AppUtils.showLoadingDialog(this);
                    resetProgress();
                    updataControllerViewWithPhoneData(dataBean);
                    updateBottomControlViewMsg(dataBean);
                }
            } else {
                AppUtils.showShortToast(getString(R.string.network_error));
            }
        }

    }

    @Override
    public void next() {
        if (RadioPlayManager.getCurrentRadio() >= 0) {
            if (NetworkInfoUtils.isNetworkAvailable(this)) {
                if (NetworkInfoUtils.isWifiAvailable(this)) {
                    RadioPlayManager.setIsPrepareNow(true);
                } else {
                    RadioPlayManager.setIsPrepareNow(false);
                }
                RadionDetailBean.DataBean dataBean = ((RadioStationDetailFragment) mFragmentList.get(pageOfColumn(RadioPlayManager.getCurrentRadioInfo().getColumnIndex()))).next(RadioPlayManager.getCurrentRadio());
                if (dataBean != null) {
                    AppUtils.showLoadingDialog(this);
                    resetProgress();
                    updataControllerViewWithPhoneData(dataBean);
                    updateBottomControlViewMsg(dataBean);
                }
            } else {
                AppUtils.showShortToast(getString(R.string.network_error));
            }
        }
    }

    /**
     * Page position of a column index; columns with no items have no page.
     */
    private int pageOfColumn(int column) {
        int page = 0;
        for (int i = 0; i < column && i < headListData.size(); i++) {
            if (headListData.get(i).getRadioListSize() > 0) {
                page++;
            }
        }
        return page;
    }

    /**
     * Column index of a page position; columns with no items have no page.
     */
    private int columnOfPage(int page) {
        int left = page;
        for (int i = 0; i < headListData.size(); i++) {
            if (headListData.get(i).getRadioListSize() > 0) {
                if (left == 0) {
                    return i;
                }
                left--;
            }
        }
        return page;
    }

    /**
     * Zeroes both bars and writes "00:00". clickPlayOrPause and the panel's play button test that
     * label to decide whether a fresh load is needed.
     */
    private void resetProgress() {
        // set progress to 0
        seekbar_radio.setProgress(0);
        seekbar_radio.setSecondaryProgress(0);
        mProgressBar.setProgress(0);
        mProgressBar.setSecondaryProgress(0);
        tv_start_time.setText("00:00");
    }

    @Override
    public void clickPlayOrPause() {
        if (RadioPlayManager.isPlaying()) {
            RadioPlayManager.pause();
        } else {
            if (tv_start_time.getText().toString().equals("00:00")) {
                if (NetworkInfoUtils.isNetworkAvailable(this)) {
                    if (NetworkInfoUtils.isWifiAvailable(this)) {
                        playOrPauseClick();
                    } else {
                        //弹框提示
                        noticeDialog();
                    }
                } else {
                    AppUtils.showShortToast(getString(R.string.network_error));
                }
            } else {
                RadioPlayManager.play();
            }
        }
    }

    /**
     * If RadioPlayManager reports the radio finished and nothing is playing, the fragment at
     * currentIndex replays the current radio index and the panel is refreshed. Otherwise it is a
     * plain playOrPause toggle.
     */
    private void playOrPauseClick() {
        if (RadioPlayManager.isRadioPlayOver() && !RadioPlayManager.isPlaying()) {
            ((RadioStationDetailFragment) mFragmentList.get(currentIndex)).play(RadioPlayManager.getCurrentRadio());
            updataControllerView();
        } else {
            RadioPlayManager.playOrPause();
        }
    }

    @Override
    public void getIntentData() {
        singleRadioId = getIntent().getStringExtra("radioid");
        firstViewIsList = getIntent().getBooleanExtra("firstViewIsList", false);
    }

    @Override
    public String getSingleRadioId() {
        return singleRadioId;
    }

    @Override
    public void like() {
        if (RadioPlayManager.getCurrentRadioInfo().isThumbs()) {
            mRadioPresenter.requestLikeOrNot("del");
        } else {
            mRadioPresenter.requestLikeOrNot("add");

        }
    }

    @Override
    public void likeBack() {
        //让当前页面刷新
        ((RadioStationDetailFragment) mFragmentList.get(currentIndex)).onRefresh();
        if (tv_like.getText().equals(getString(R.string.radio_like))) {
            RadioPlayManager.setThumb(true);
            tv_like.setText(getString(R.string.radio_liked));
            iv_radio_like.setImageResource(R.drawable.radio_like_grey);
        } else {
            tv_like.setText(getString(R.string.radio_like));
            RadioPlayManager.setThumb(false);
            iv_radio_like.setImageResource(R.drawable.radio_like_);
        }
    }

    @Override
    public void logClickBack() {
        //让当前页面刷新
        ((RadioStationDetailFragment) mFragmentList.get(currentIndex)).onRefresh();
    }

    @Override
    public void startDownload(String getRadioFileName) {
        if (getRadioFileName.equals(RadioPlayManager.getCurrentRadioInfo().getRadioFileName())) {
            tv_download.setText(getString(R.string.radio_download_connect));
            // 设置等待中标志
            SharedPreferencesUtil.saveInt(this, getRadioFileName, 2);
            iv_downradio.setVisibility(View.GONE);
            cp_progress.setVisibility(View.VISIBLE);
            cp_progress.setValue(0);
        }
    }

    @Override
    public void downloadFail(String fileName) {
        // 设置未下载标志
        SharedPreferencesUtil.saveInt(this, fileName, -1);
        if (fileName.equals(RadioPlayManager.getCurrentRadioInfo().getRadioFileName())) {
            cp_progress.setVisibility(View.GONE);
            iv_downradio.setVisibility(View.VISIBLE);
        }
        iv_play_controll_download.setClickable(true);
    }

    @Override
    public void downLoadSuccess(String getRadioFileName) {
        // 设置未下载标志
        SharedPreferencesUtil.saveInt(this, getRadioFileName, -1);
        cp_progress.setVisibility(View.GONE);
        iv_downradio.setVisibility(View.VISIBLE);
        if (getRadioFileName.equals(RadioPlayManager.getCurrentRadioInfo().getRadioFileName())) {
            tv_download.setText(getString(R.string.radio_downloaded));
        }
        iv_play_controll_download.setClickable(true);
    }

    @Override
    public void updateDownloadProgress(int progressCount, String getRadioFileName) {
        // 设置下载中标志
        SharedPreferencesUtil.saveInt(this, getRadioFileName, 1);
        if (getRadioFileName.equals(
                RadioPlayManager.getCurrentRadioInfo().getRadioFileName())) {
            iv_play_controll_download.setClickable(false);
            tv_download.setText(getString(R.string.radio_downloading));
            if (cp_progress.getVisibility() == View.GONE) {
                cp_progress.setVisibility(View.VISIBLE);
                iv_downradio.setVisibility(View.GONE);
            }
            cp_progress.setValue(progressCount);
        } else {
            cp_progress.setValue(0);
            checkDownLoadStatus();
        }
    }

    /**
     * 检查下载状态
     */
    private void checkDownLoadStatus() {
        int downloadStatus = SharedPreferencesUtil.getInt(this, RadioPlayManager.getAudioFileName());
        if (downloadStatus == 2) {// 表示等待中
            iv_play_controll_download.setClickable(false);
            iv_downradio.setVisibility(View.GONE);
            cp_progress.setVisibility(View.VISIBLE);
            tv_download.setText(getString(R.string.radio_download_wating));
        } else if (downloadStatus == 1) {// 表示下载中
            iv_play_controll_download.setClickable(false);
            iv_downradio.setVisibility(View.GONE);
            cp_progress.setVisibility(View.VISIBLE);
            tv_download.setText(getString(R.string.radio_downloading));
        } else {
            boolean isFileEixt = mRadioPresenter.isFileEixt(RadioPlayManager.getAudioFileName());
            iv_downradio.setVisibility(View.VISIBLE);
            cp_progress.setVisibility(View.GONE);
            iv_play_controll_download.setClickable(true);
            tv_download.setText(isFileEixt ?
                    getString(R.string.radio_downloaded) : getString(R.string.radio_download));
        }
    }

    /**
     * Toggles from the current label whatever result is; the subscribe flag is also written into
     * headInfo, the column the header shows.
     */
    @Override
    public void orderBack(boolean result) {
        // Re-enables the button disabled in oOnClick before the rela_order request.
        rela_order.setClickable(true);
        if (tv_radio_order.getText().equals(getString(R.string.radio_ordered))) {
            tv_radio_order.setText(getString(R.string.radio_order));
            iv_radio_order.setImageResource(R.drawable.radio_order_no);
            headInfo.setIsBook(false);
        } else {
            headInfo.setIsBook(true);
            tv_radio_order.setText(getString(R.string.radio_ordered));
            iv_radio_order.setImageResource(R.drawable.radio_order);
        }
    }

    /**
     * Fills the full panel from a list item, not from the playing radio, and closes the loading
     * dialog first. The duration string is parsed with Integer.parseInt, so a non-numeric value
     * throws NumberFormatException. The value goes to AppUtils.stringForTime as the duration.
     */
    public void updataControllerViewWithPhoneData(RadionDetailBean.DataBean dataBean) {
        AppUtils.hideDailog();
        checkDownLoadStatus();
        int like_couter_iconRes = dataBean.isThumbs() ? R.drawable.radio_like_grey : R.drawable.radio_like_;
        String likeStatus = dataBean.isThumbs() ? getString(R.string.radio_liked) : getString(R.string.radio_like);
        updateControllerViewMsg(dataBean.getPeriodsZh() + " " + dataBean.getTitle(), dataBean.getPlayPicUrl(), like_couter_iconRes,
                likeStatus, AppUtils.stringForTime(Integer.parseInt(dataBean.getAudioDuration())));
    }

    @Override
    public void updataControllerView() {
        iv_radio_change_order.setVisibility(View.GONE);
        checkDownLoadStatus();
        int like_couter_iconRes = RadioPlayManager.getCurrentRadioInfo().isThumbs() ? R.drawable.radio_like_grey : R.drawable.radio_like_;
        String likeStatus = RadioPlayManager.getCurrentRadioInfo().isThumbs() ? getString(R.string.radio_liked) : getString(R.string.radio_like);
        updateControllerViewMsg(RadioPlayManager.getCurrentRadioInfo().getPeriodsZH() + " " + RadioPlayManager.getCurrentRadioInfo().getTitle(), RadioPlayManager.getPlayPic(), like_couter_iconRes,
                likeStatus, AppUtils.stringForTime((int) RadioPlayManager.getCurrentRadioInfo().getRadioTime()));
    }


    /**
     * The head picture loads into a SimpleTarget so the bitmap goes through
     * ShadowImageView.setImageBitmap; the placeholder and error image are both icon_myclient.
     */
    private void updateControllerViewMsg(String title, String playUrl, int like_couter_iconRes, String likeStatus, String durationTime) {
        iv_controller_radio_title.setText(title);
        tv_end_time.setText(durationTime);
        Glide.with(this).load(playUrl).asBitmap().placeholder(R.drawable.icon_myclient).error(R.drawable.icon_myclient).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                iv_play_head.setImageBitmap(bitmap);
            }
        });
        tv_like.setText(likeStatus);
        Glide.with(this).load(like_couter_iconRes).asBitmap().into(iv_radio_like);
    }

    /**
     * Showing refreshes the panel data. It animates the panel in only if it was invisible and sets
     * up the status bar spacer. Hiding restores the change-order icon and animates the panel out
     * only if it was visible.
     */
    private void showControllerView(boolean show) {
        if (show) {
            updataControllerView();
            if (rela_radio_play.getVisibility() == View.INVISIBLE) {
                rela_radio_play.setVisibility(View.VISIBLE);
                updataSateBar(view_statusbar_sub);
                rela_radio_play.startAnimation(showAnimation());
            }
            // Delayed 10 ms so the head image has a measured width; the height is then set equal
            // to it, e.g. 600 wide gives 600 tall, and passed to setWH.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) iv_play_head.getLayoutParams();
                    mlp.height = (int) (iv_play_head.getWidth());
                    iv_play_head.setLayoutParams(mlp);
                    iv_play_head.setWH(iv_play_head.getWidth(), iv_play_head.getWidth());
                }
            }, 10);
        } else {
            iv_radio_change_order.setVisibility(View.VISIBLE);
            if (rela_radio_play.getVisibility() == View.VISIBLE) {
                rela_radio_play.setVisibility(View.INVISIBLE);
                view_statusbar_sub.setVisibility(View.GONE);
                rela_radio_play.startAnimation(hideAnimation());
            }
        }
    }

    /**
     * Same show and hide as showControllerView, without updataControllerView. clickDiffItem uses
     * it after filling the panel from the tapped item, which the playing radio's data would
     * overwrite.
     */
    private void showControllerViewWithoutUpdateData(boolean show) {
        if (show) {
            iv_radio_change_order.setVisibility(View.GONE);
            if (rela_radio_play.getVisibility() == View.INVISIBLE) {
                rela_radio_play.setVisibility(View.VISIBLE);
                updataSateBar(view_statusbar_sub);
                rela_radio_play.startAnimation(showAnimation());
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) iv_play_head.getLayoutParams();
                    mlp.height = (int) (iv_play_head.getWidth());
                    iv_play_head.setLayoutParams(mlp);
                    iv_play_head.setWH(iv_play_head.getWidth(), iv_play_head.getWidth());
                }
            }, 10);
        } else {
            iv_radio_change_order.setVisibility(View.VISIBLE);
            if (rela_radio_play.getVisibility() == View.VISIBLE) {
                rela_radio_play.setVisibility(View.INVISIBLE);
                view_statusbar_sub.setVisibility(View.GONE);
                rela_radio_play.startAnimation(hideAnimation());
            }
        }
    }


    @Override
    public void setPresenter(RadioStationController.Presenter presenter) {
        mRadioPresenter = presenter;
    }

    @Override
    public void showLoading() {
        AppUtils.showLoadingDialog(RadioStationActivity.this);
    }

    @Override
    public void hideLoading() {
        AppUtils.hideDailog();
    }

    @Override
    public void showToast(String name) {
        AppUtils.showShortToast(name);
    }

    @Override
    public void initSetting() {
        mBitmapUtils = new BitmapUtils(this);
        mDetailHelper = new ActivityDetailHelperImpl(this);
        radioFragmentAdapter = new RadioStationFragmentAdapter(getSupportFragmentManager());
        viewpager.setAdapter(radioFragmentAdapter);
        tab_layout.setupWithViewPager(viewpager);
        text_switch.setSelected(true);
        viewpager.setCurrentItem(0);

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads the pager's current item rather than the tab, then picks the icon for
                // order code 99 or the other one.
                if (((RadioStationDetailFragment) mFragmentList.get(viewpager.getCurrentItem())).getCurrentListOrder() == 99) {
                    iv_radio_change_order.setImageResource(R.drawable.icon_radio_order_small_2_big);
                } else {
                    iv_radio_change_order.setImageResource(R.drawable.icon_radio_order_big_2_samll);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updated first, because the like, refresh and play paths index mFragmentList with
                // it.
                currentIndex = position;
                // headListData is indexed by column, so the page position is mapped past any
                // column skipped when the pages were built in showData.
                if (headListData != null && headListData.size() > 0) {
                    upDateHeadData(headListData.get(columnOfPage(position)));
                }
                if (((RadioStationDetailFragment) mFragmentList.get(position)).getCurrentListOrder() == 99) {
                    iv_radio_change_order.setImageResource(R.drawable.icon_radio_order_small_2_big);
                } else {
                    iv_radio_change_order.setImageResource(R.drawable.icon_radio_order_big_2_samll);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Returning true while the panel is visible consumes every touch that reaches it, so the
        // touch goes no further; when invisible the touch is left for other handling.
        rela_radio_play.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return rela_radio_play.getVisibility() == View.VISIBLE;
            }
        });
        seekbar_radio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Only user drags count. Progress is in milliseconds, so a drag to 95000 shows 95
                // seconds via stringForTime. Polling stops so the runnable cannot overwrite the
                // thumb mid-drag.
                if (b) {
                    String totalDuration = AppUtils.stringForTime(progress / 1000);
                    tv_start_time.setText(totalDuration);
                    //去除已经循环的handler
                    removeProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only while playing, and then polling restarts. When paused, the
                // dragged position is not sent and polling stays stopped.
                if (RadioPlayManager.isPlaying()) {
                    RadioPlayManager.seekTo(seekBar.getProgress());
                    mProgressBar.postDelayed(progressBarRunnable, updateProgressLoop);
                }
            }
        });
    }

    @Override
    public void changePlayStatus(boolean isPlaying) {
        int bottomIconRes = isPlaying ? R.drawable.pause : R.drawable.radio_play;
        int controllerIconRes = isPlaying ? R.drawable.radio_pause_black : R.drawable.radio_play_black;
        iv_play_pause.setImageResource(bottomIconRes);
        iv_controll_pause_play.setImageResource(controllerIconRes);
    }

    @Override
    public void setMax(long max) {
        if (max > 0 && mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        if (mProgressBar.getMax() != max) {
            if (seekbar_radio.getMax() != max) {
                seekbar_radio.setMax((int) max);
            }
            if (mProgressBar.getMax() != max) {
                mProgressBar.setMax((int) max);
            }
        }
        String totalDuration = AppUtils.stringForTime((int) (max / 1000));
        tv_end_time.setText(totalDuration);
    }

    @Override
    public void updateSecondProgress(int percent) {
        int secondPercent = mProgressBar.getMax() * percent / 100;
        mProgressBar.setSecondaryProgress(secondPercent);
        seekbar_radio.setSecondaryProgress(secondPercent);
    }

    @Override
    public void updataProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.postDelayed(progressBarRunnable, updateProgressLoop);
    }

    @Override
    public void stopProgress() {
        removeProgress();
    }

    private void removeProgress() {
        mProgressBar.removeCallbacks(progressBarRunnable);
    }

    /**
     * Each run computes the position from RadioPlayManager, writes it to both bars and the start
     * label. It re-posts itself after updateProgressLoop while playing and removes itself once
     * playback stops, so the chain ends by itself.
     */
    private Runnable progressBarRunnable = new Runnable() {
        @Override
        public void run() {
            int value = calcProgress(mProgressBar);
            mProgressBar.setProgress(value);
            seekbar_radio.setProgress(value);
            String totalDuration = AppUtils.stringForTime((int) (RadioPlayManager.getCurrentPos() / 1000));
            tv_start_time.setText(totalDuration);

            if (RadioPlayManager.isPlaying()) {
                mProgressBar.postDelayed(progressBarRunnable, updateProgressLoop);
            } else {
                mProgressBar.removeCallbacks(this);
            }
        }
    };

    /**
     * Single-column mode: only column 0 is used. The tabs stay hidden, and the fragment receives
     * the radio list and its size directly, where showData gives its fragments only an id and a
     * column index.
     */
    @Override
    public void showSingleItemData(List<RadioColumnBean.DataBean> columnBean) {
        this.headListData = columnBean;
        upDateHeadData(columnBean.get(0));
        tab_layout.setVisibility(View.GONE);
        mTabs.add(columnBean.get(0).getName());
        RadioStationDetailFragment fragment = RadioStationDetailFragment.newInstance(columnBean.get(0).getId(), 0);
        fragment.setShowSingleColumn(true);
        fragment.setRadioList(columnBean.get(0).getRadioList(), columnBean.get(0).getRadioList().size());
        mFragmentList.add(fragment);
        tab_layout.setTabMode(TabLayout.MODE_FIXED);
        radioFragmentAdapter.setFragmentList(mFragmentList, mTabs);
    }

    @Override
    public void showData(List<RadioColumnBean.DataBean> columnBean) {
        this.headListData = columnBean;
        if (columnBean.size() > 0) {
            int count = 0;
            for (int i = 0; i < columnBean.size(); i++) {
                RadioColumnBean.DataBean dataBean = columnBean.get(i);
                if (dataBean.getRadioListSize() > 0) {
                    mTabs.add(dataBean.getName());
                    RadioStationDetailFragment fragment = RadioStationDetailFragment.newInstance(dataBean.getId(), i);
                    mFragmentList.add(fragment);
                } else {
                    count++;
                }
                // The mode is reassigned on every pass, so the last column decides. With five
                // columns it ends scrollable if the last has items and fixed if it is empty.
                if (columnBean.size() > maxTab && dataBean.getRadioListSize() > 0) {
                    tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);
                } else {
                    tab_layout.setTabMode(TabLayout.MODE_FIXED);
                }
            }

            // The tabs are hidden when at most one column has items.
            if (columnBean.size() - count <= 1) {
                tab_layout.setVisibility(View.GONE);
            } else {
                tab_layout.setVisibility(View.VISIBLE);
            }
            // The header shows the first non-empty column, e.g. sizes [0, 4] map page 0 to column
            // 1.
            upDateHeadData(columnBean.get(columnOfPage(0)));
        } else {
            // An empty column list gives only a toast; the adapter is still given the two lists
            // below.
            showToast(getString(R.string.radio_no_data));
        }
        radioFragmentAdapter.setFragmentList(mFragmentList, mTabs);
    }

    /**
     * Sets headInfo, the title, subtitle and subscription label and icon, and radioProgramId from
     * the column. It also resizes the header picture and loads it, with radio_list_head as
     * placeholder and error image.
     */
    private void upDateHeadData(RadioColumnBean.DataBean dataBean) {
        headInfo = dataBean;
        tv_radio_title.setText(dataBean.getName());
        tv_radio_sub_title.setText(dataBean.getMc());
        tv_radio_order.setText(dataBean.isIsBook() ? "已订阅" : "订阅");
        iv_radio_order.setImageResource(dataBean.isIsBook() ? R.drawable.radio_order : R.drawable.radio_order_no);
        radioProgramId = String.valueOf(dataBean.getId());
        updateHeadPicParams();
        Glide.with(this).load(dataBean.getPicurl()).asBitmap().placeholder(R.drawable.radio_list_head).error(R.drawable.radio_list_head).into(iv_radio_bg);
    }

    private void updateHeadPicParams() {
        // Posted rather than run inline so the layout params are read after the current pass. The
        // height is 600/750 of the screen width, e.g. 1080 gives 864.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = iv_radio_bg.getLayoutParams();
                layoutParams.height = ScreenUtil.getScreenWidth(RadioStationActivity.this) * 600 / 750;
                iv_radio_bg.setLayoutParams(layoutParams);
            }
        }, 0);

    }

    @Override
    void playOrPause() {
        mRadioPresenter.playOrPause();
    }

    @Override
    void updateProcess(int progress) {
        mRadioPresenter.progressControl(progress);
    }


    @Override
    public void setUpProgressListner() {
        mProgressBar.postDelayed(progressBarRunnable, updateProgressLoop);
    }

    @Override
    public void updateSeekBar(Intent intent) {

    }

    @Override
    void selectDiffColumnRadio(int column, int currentRadio) {
        if (tab_layout.getVisibility() == View.GONE) {
            if (currentIndex != -1 && column != -1) {
                ((RadioStationDetailFragment) mFragmentList.get(0)).unSelectedRadio(currentRadio);
            }
        } else {
            if (currentIndex != -1 && column != -1) {
                ((RadioStationDetailFragment) mFragmentList.get(pageOfColumn(column))).unSelectedRadio(currentRadio);
            }
        }
    }

    @Override
    void radioPlayFinish() {
        removeProgress();
        mProgressBar.setProgress(0);
        seekbar_radio.setProgress(0);
        tv_start_time.setText("00:00");
        changePlayStatus(RadioPlayManager.isPlaying());
    }

    @Override
    void reset(RadionDetailBean.DataBean dataBean) {
    }

    @Override
    void playSameOne() {
        showControllerView(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bottom_musicpannel.getVisibility() == View.GONE) {
                    bottom_musicpannel.setVisibility(View.VISIBLE);
                }
            }
        }, 90);
        updateBottomControlViewMsg();
        long duration = RadioPlayManager.getDuration();
        if (duration != 0) {
            String totalDuration = AppUtils.stringForTime((int) (duration / 1000));
            tv_end_time.setText(totalDuration);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (RadioPlayManager.isPlaying()) {
            backToMain = true;
        } else {
            backToMain = false;
        }
        mRadioPresenter.updataBottomControllView(true);
    }

    @Override
    public void onBackPressed() {
        if (rela_radio_play.getVisibility() == View.VISIBLE) {
            back();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * List-first launches only close the panel. Otherwise the activity finishes if playback was
     * running at the last resume, and just closes the panel if not.
     */
    private void back() {
        if (firstViewIsList) {
            showControllerView(false);
        } else {
            if (backToMain) {
                removeProgress();
                finish();
            } else {
                showControllerView(false);
            }
        }
    }

    @Override
    public void updataBottomControllView(boolean needUpdate) {
        if (RadioPlayManager.isPlaying()) {
            if (needUpdate) {
                mProgressBar.setSecondaryProgress(mProgressBar.getMax());
                seekbar_radio.setSecondaryProgress(mProgressBar.getMax());
                updataProgress();
                // With needUpdate, list-first launches never get the panel opened here; without it
                // the panel is shown or hidden whatever the launch mode.
                if (!firstViewIsList) {
                    showControllerView(!isClickBottomPlay);
                }
            } else {
                showControllerView(!isClickBottomPlay);
            }
            if (isClickBottomPlay) {
                isClickBottomPlay = false;
            }
            changePlayStatus(RadioPlayManager.isPlaying());
            // Visibility is decided when the delay ends, so playback that stopped in those 90 ms
            // hides the bar.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottom_musicpannel.setVisibility(RadioPlayManager.isPlaying() ? View.VISIBLE : View.GONE);
                }
            }, 90);
            viewpagerParams(true);
            updateBottomControlViewMsg();
        } else {
            if (RadioPlayManager.getCurrentRadioInfo() != null) {
                // Both maxima are set to the duration in milliseconds before calcProgress scales
                // against them.
                mProgressBar.setMax((int) RadioPlayManager.getDuration());
                seekbar_radio.setMax((int) RadioPlayManager.getDuration());
                int value = calcProgress(mProgressBar);
                mProgressBar.setProgress(value);
                seekbar_radio.setProgress(value);
                String totalDuration = AppUtils.stringForTime((int) (RadioPlayManager.getCurrentPos() / 1000));
                tv_start_time.setText(totalDuration);
                updateBottomControlViewMsg();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottom_musicpannel.setVisibility(View.VISIBLE);
                        viewpagerParams(true);
                    }
                }, 90);
            }
        }
    }

    @Override
    void radioPrepareOk() {
        updataControllerView();
        updateBottomControlViewMsg();
    }

    @Override
    void clickDiffItem(RadionDetailBean.DataBean dataBean, int raidoPos, int column) {
        if (RadioPlayManager.isPlaying()) {
            RadioPlayManager.pause();
        }
        resetProgress();
        updataControllerViewWithPhoneData(dataBean);
        updateBottomControlViewMsg(dataBean);
        showControllerViewWithoutUpdateData(true);
        if (NetworkInfoUtils.isNetworkAvailable(this)) {
            if (NetworkInfoUtils.isWifiAvailable(this)) {
                RadioPlayManager.setIsNeedToPlayNow(true);
                AppUtils.showLoadingDialog(this);
                RadioPlayManager.setRadioResoure(dataBean, raidoPos, column);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示");
                builder.setMessage("当前为非wifi环境，继续播放将会消耗 " + dataBean.getFileSize() + " 流量");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RadioPlayManager.setIsNeedToPlayNow(true);
                        RadioPlayManager.setIsPrepareNow(true);
                        AppUtils.showLoadingDialog(RadioStationActivity.this);
                        RadioPlayManager.setRadioResoure(dataBean, raidoPos, column);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RadioPlayManager.setIsPrepareNow(false);
                        RadioPlayManager.setRadioResoure(dataBean, raidoPos, column);
                    }
                });
                builder.show();
            }
        } else {
            AppUtils.showShortToast(getString(R.string.network_error));
        }
    }

    /**
     * No current radio means no update, so the bottom bar keeps its previous text and icon.
     */
    private void updateBottomControlViewMsg() {
        RadioStationBean radioInfo = RadioPlayManager.getCurrentRadioInfo();
        if (radioInfo == null) {
            return;
        }
        changePlayStatus(RadioPlayManager.isPlaying());
        text_switch.setText(radioInfo.getPeriodsZH() + " " + radioInfo.getTitle());
        Glide.with(this).load(radioInfo.getPlayPicUrl()).asBitmap().placeholder(R.drawable.defult_radio_circle).error(R.drawable.defult_radio_circle).into(ci_radio_icon);
    }

    /**
     * Variant fed by a list item; the play icon still follows RadioPlayManager, not the item.
     */
    private void updateBottomControlViewMsg(RadionDetailBean.DataBean radioInfo) {
        if (radioInfo == null) {
            return;
        }
        changePlayStatus(RadioPlayManager.isPlaying());
        text_switch.setText(radioInfo.getPeriodsZh() + " " + radioInfo.getTitle());
        Glide.with(this).load(radioInfo.getPlayPicUrl()).asBitmap().placeholder(R.drawable.defult_radio_circle).error(R.drawable.defult_radio_circle).into(ci_radio_icon);
    }

    private void viewpagerParams(boolean needturn) {
        // The top margin is the radio_viewpageH dimension when no singleRadioId is set, otherwise
        // 0; the bottom margin is always that dimension.
        int likes = TextUtils.isEmpty(singleRadioId) ? (int) (getResources().getDimension(R.dimen.radio_viewpageH)) : 0;
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.setMargins(0, likes, 0, (int) (getResources().getDimension(R.dimen.radio_viewpageH)));
        viewpager.setLayoutParams(relativeParams);
        viewpager.invalidate();
    }

    @Override
    void listnerNewRadio() {
        // Base-class hook forwarded to the presenter.
        mRadioPresenter.listnerNewRadio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    int provideView() {
        return R.layout.activity_radiostation;
    }

    /**
     * Scales the position to the bar's max in long arithmetic, so max * pos does not overflow int.
     * Example: max 120000, pos 30000, duration 120000 gives 30000. A zero duration stops polling
     * and returns 0 instead of dividing by zero.
     */
    private int calcProgress(ProgressBar seekBar) {
        long duration = RadioPlayManager.getDuration();
        if (duration == 0) {
            removeProgress();
            return 0;
        }
        long pos = RadioPlayManager.getCurrentPos();
        int value = (int) (seekBar.getMax() * pos / duration);
        return value;
    }

    /**
     * Set from the intent in getIntentData; read by back() and updataBottomControllView.
     */
    private boolean firstViewIsList = false;
    /**
     * Written in onResume from RadioPlayManager.isPlaying().
     */
    private boolean backToMain = false;

    /**
     * Mobile-data confirmation before a fresh play, showing the current radio's file size. Confirm
     * raises prepare-now and play-now and then runs playOrPauseClick; cancel changes nothing.
     */
    public void noticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("当前为非wifi环境，继续播放将会消耗 " + RadioPlayManager.getCurrentRadioInfo().getFileSize() + " 流量");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                RadioPlayManager.setIsPrepareNow(true);
                RadioPlayManager.setIsNeedToPlayNow(true);
                playOrPauseClick();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

}

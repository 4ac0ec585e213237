/*
 * Shows a station's program list in a RecyclerView with pull-to-refresh and steps playback through
 * it. The list either comes from the presenter through showData or is handed in beforehand through
 * setRadioList for the single-column mode. The list, currentRadioIndex and each item's playing
 * flag are kept in step, and the adapter is handed the list again after every change. next, pre,
 * play and changeRadio pass the chosen item to RadioPlayManager. reversData flips the order while
 * keeping the selection on the same item.
 */
package com.brarinor.fwapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.RadioDetailAdapter;
import com.brarinor.fwapp.bean.RadionDetailBean;
import com.brarinor.fwapp.helper.radiostation.DataFactory;
import com.brarinor.fwapp.helper.radiostation.RadioDetailPresenter;
import com.brarinor.fwapp.helper.radiostation.RadioPlayManager;
import com.brarinor.fwapp.helper.radiostation.RadioStationDetailController;
import com.brarinor.fwapp.utils.AppUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Collections;
import java.util.List;

/**
 * Acts as the View for its presenter and as the refresh and item-click listener for its own
 * widgets.
 */
public class RadioStationDetailFragment extends Fragment implements RadioStationDetailController.View, SwipeRefreshLayout.OnRefreshListener, RadioDetailAdapter.OnItemClick {

    private static final String TAG = "RadioStationDetailFragm";
    @ViewInject(R.id.recycler_view)
    RecyclerView recycler_view;
    @ViewInject(R.id.rv_radio_empty)
    ImageView rv_radio_empty;
    @ViewInject(R.id.swipe_container)
    SwipeRefreshLayout swipe_container;
    RadioDetailAdapter mAdapter;
    List<RadionDetailBean.DataBean> radioList;
    private LinearLayoutManager mLayoutManager;
    private int lastVisibleItem;
    private RadioStationDetailController.Presenter mPresenter;
    /**
     * Starts at -1 and is replaced from the arguments in initSetting.
     */
    private int radioId = -1;
    private boolean isLoadingData = false;
    /**
     * Starts at -1, so before any data arrives every item count counts as "all data shown".
     */
    private int totalData = -1;
    private RadionDetailBean.DataBean currentRadioInfo;
    /**
     * -1 means no item is selected; every read of it checks that it lies within radioList.
     */
    private int currentRadioIndex = -1;
    /*是否为显示单列数据*/
    private boolean isShowSingleColumn = false;
    private int columnIndex;
    /**
     * Stored and returned only; this class never reads it for its own logic.
     */
    private int currentListOrder = 100;
    /*数据是否倒序*/
    private boolean isReverData = false;

    /**
     * Passes both ids through the argument Bundle so that initSetting can read them back.
     */
    public static RadioStationDetailFragment newInstance(int radioId,int columnIndex) {
        Bundle b = new Bundle();
        b.putInt("radioId",radioId);
        b.putInt("columnIndex",columnIndex);
        RadioStationDetailFragment mFragment = new RadioStationDetailFragment();
        mFragment.setArguments(b);
        return mFragment;
    }

    public int getCurrentListOrder() {
        return currentListOrder;
    }

    public void setCurrentListOrder(int currentListOrder) {
        this.currentListOrder = currentListOrder;
    }

    public void setShowSingleColumn(boolean showSingleColumn) {
        isShowSingleColumn = showSingleColumn;
    }

    public boolean isShowSingleColumn() {
        return isShowSingleColumn;
    }

    public boolean isReverData() {
        return isReverData;
    }

    public void setReverData(boolean reverData) {
        isReverData = reverData;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_radiostation, container, false);
        ViewUtils.inject(this, ret);
        // The presenter is created here, after injection, so the injected views already exist when
        // onPresenterStart runs.
        mPresenter = new RadioDetailPresenter(this, new DataFactory(getActivity()));
        mPresenter.onPresenterStart();
        return ret;
    }

    @Override
    public int getCurrentRadioIndex() {
        return currentRadioIndex;
    }

    /**
     * The list is reversed in place when reversed mode is on, so a freshly loaded page keeps the
     * order the user chose.
     */
    @Override
    public void showData(List<RadionDetailBean.DataBean> radioList, int total, String s) {
        this.radioList = radioList;
        totalData = total;
        if (isReverData()){
            Collections.reverse(this.radioList);
        }
        mAdapter.setDataBeanList(this.radioList, columnIndex);
    }

    /**
     * Mirrors the selected index into the reversed list, so the same item stays selected: with 5
     * items, index 1 becomes 5 - 1 - 1 = 3. radioList must already be set.
     */
    public void reversData(){
        setReverData(!isReverData());
        Collections.reverse(radioList);
        if (currentRadioIndex >= 0 && currentRadioIndex < radioList.size()) {
            currentRadioIndex = radioList.size() - 1 - currentRadioIndex;
        }
        mAdapter.setDataBeanList(radioList,columnIndex);
    }

    /**
     * Must be called before initSetting in single-column mode, because that branch hands this list
     * to the adapter instead of loading one.
     */
    public void setRadioList(List<RadionDetailBean.DataBean> radioList, int total) {
        this.radioList = radioList;
        totalData = total;
    }

    @Override
    public RadionDetailBean.DataBean getCurrentVisiableRadioInfo() {
        // Returns null while nothing is selected, for example while the index is still its initial
        // -1.
        return currentRadioIndex >= 0 && currentRadioIndex < radioList.size() ? radioList.get(currentRadioIndex) : null;
    }

    @Override
    public void showLoading() {
        isLoadingData = true;
        swipe_container.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipe_container.setRefreshing(false);
        isLoadingData = false;
    }

    @Override
    public void showToast(String meessage) {
        AppUtils.showShortToast(meessage);
    }

    /**
     * Reads the arguments stored by newInstance and sets up the adapter before data is requested,
     * because showData writes into mAdapter.
     */
    @Override
    public void initSetting() {
        Bundle bundle = getArguments();
        radioId = bundle.getInt("radioId");
        columnIndex = bundle.getInt("columnIndex");
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(mLayoutManager);
        mAdapter = new RadioDetailAdapter(getContext());
        mAdapter.setOnItemClick(this);
        recycler_view.setAdapter(mAdapter);
        if (!isShowSingleColumn()) {
            mPresenter.loadData("", radioId);
        } else {
            /*是电台列表中的详情列表*/
            mAdapter.setDataBeanList(radioList, columnIndex);
        }
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(getContext().getColor(R.color.red));

        recycler_view.setHasFixedSize(true);
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滑动停止且最后一个item可见时
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount() && !isLoadingData) {
                    // With totalData still -1, any count passes, so the "no more" toast appears
                    // before a total is known.
                    if (mAdapter.getItemCount() >= totalData) {
                        //已显示全部数据
                        Toast.makeText(getContext(), "已经没有更多了 ", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    //获取最后一个可见view的位置
                    lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
            }
        });

    }

    @Override
    public int getRadioId() {
        return radioId;
    }


    /**
     * @return 返回下一条数据
     */
    public RadionDetailBean.DataBean next(int position) {
        // Re-anchors on the item actually playing, so that after a reversal "next" moves on from
        // it and not from a stale index.
        position = playingIndex(position);
        // Stops at the end: with 3 items and position 2, 3 < 3 fails, a toast is shown and null is
        // returned.
        if ((position + 1 < radioList.size())) {
            changeRadio(position, position + 1);
            return radioList.get(position + 1);
        } else {
            showToast(getString(R.string.radio_last));
            return null;
        }
    }

    /**
     * Clears the playing flag on the old item and sets it on the new one before refreshing the
     * adapter, so only one row shows as playing. Playback is stopped before the new source is set.
     */
    public void changeRadio(int front, int next) {
        this.currentRadioIndex = next;
        radioList.get(front).setPlaying(false);
        radioList.get(currentRadioIndex).setPlaying(true);
        mAdapter.setDataBeanList(radioList, columnIndex);
        RadioPlayManager.stop();
        RadioPlayManager.setRadioResoure(radioList.get(currentRadioIndex), currentRadioIndex, columnIndex);
    }

    @Override
    public void play(int index) {
        // Only the upper bound is checked here; a valid index becomes the current selection and is
        // handed to the play manager.
        if (index < radioList.size()) {
            AppUtils.showLoadingDialog(getActivity());
            this.currentRadioIndex = index;
            RadioPlayManager.setRadioResoure(radioList.get(currentRadioIndex), currentRadioIndex, columnIndex);
        } else {
            showToast(getString(R.string.radio_next_error));
        }
    }

    /**
     * @return 返回上一条数据
     */
    public RadionDetailBean.DataBean pre(int position) {
        // Mirrors next: with position 0 the first-item toast is shown and null is returned. Unlike
        // next, this path shows the loading dialog before switching.
        position = playingIndex(position);
        if (position - 1 >= 0) {
            AppUtils.showLoadingDialog(getActivity());
            changeRadio(position, position - 1);
            return radioList.get(position - 1);
        } else {
            showToast(getString(R.string.radio_first));
            return null;
        }
    }

    /**
     * The service keeps the index the program had when it was set; after a reversal the
     * program playing is found in the list by its id.
     */
    private int playingIndex(int position) {
        com.brarinor.fwapp.bean.RadioStationBean playing = RadioPlayManager.getCurrentRadioInfo();
        // Compares each item's id with the playing station's radio id. If nothing is playing or no
        // item matches, the caller's position is returned unchanged.
        for (int i = 0; playing != null && i < radioList.size(); i++) {
            if (radioList.get(i).getId() == playing.getRadioId()) return i;
        }
        return position;
    }

    /**
     * Ignores a null or empty list and out-of-range positions; otherwise it clears only that
     * item's playing flag.
     */
    public void unSelectedRadio(int position) {
        if (radioList == null || radioList.size() <= 0) {
            return;
        }
        if (position < 0 || position >= radioList.size()){
            return;
        }
        radioList.get(position).setPlaying(false);
        mAdapter.setDataBeanList(radioList, columnIndex);
    }

    public void dataChange() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads from the adapter rather than radioList, so the bound is the adapter's item count.
     */
    public RadionDetailBean.DataBean getCurrentRadioInfo(int position) {
        if (position < mAdapter.getItemCount() && position >= 0) {
            return mAdapter.getItem(position);
        } else {
            return null;
        }
    }

    @Override
    public void setPresenter(RadioStationDetailController.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showNoData(boolean b) {
        rv_radio_empty.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Pull-to-refresh reloads the whole list with the same empty first argument used by
     * initSetting.
     */
    @Override
    public void onRefresh() {
        /*刷新数据*/
        mPresenter.loadData("", radioId);
    }

    @Override
    public void OnListItemClick(RadionDetailBean.DataBean info, int position) {
        /*当前点击的那个位置，用于设置position*/
        currentRadioIndex = position;
    }
}

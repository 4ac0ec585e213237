/*
 * Shows a paged list of articles for the current city, with an auto-rolling ad banner as a list
 * header, fetched from a JSON endpoint. A refresh, a load-more gesture or the first time the page
 * becomes visible calls requestHttp. requestHttp builds the query from the shared Page, Pagesize,
 * cityId and timestamp fields, parses the reply into informationBean and sends GET_REFRESH or
 * GET_LOAD_MORE to the handler. The handler then replaces or appends rows in list, which backs
 * ImageAdapter, and a refresh also rebuilds the banner. Clicks on rows and banner slides go to
 * MyCallBack and are logged as MobclickAgent events.
 */
package com.brarinor.fwapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.HouseDetailsInfo;
import com.brarinor.fwapp.bean.InformationBean1;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.MyCallBack;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.RefreshListView;
import com.brarinor.fwapp.view.Roll_pic;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 资讯_文章
 */

public class ChildFragment1 extends Fragment implements
        RefreshListView.IXListViewListener {

    /**
     * url holds the last request URL; title and codeValue are read from the arguments bundle in
     * onCreateView.
     */
    private String url = "", title, codeValue = "";
    @ViewInject(R.id.information_refreshListView)
    private RefreshListView listView;
    private ImageAdapter adapter;
    private Dialog loadingDialog;
    private InternetUtils internetUtils;
    private MyCallBack myBack;
    private HttpUtils httpUtils;
    /**
     * Message codes passed through requestHttp to the handler to choose between replacing and
     * appending rows.
     */
    private static final int GET_REFRESH = 5;
    private static final int GET_LOAD_MORE = 6;
    private Gson gson;
    /**
     * The last parsed response; the handler reads rows and banner data from here, not from the
     * message, so it always uses the most recent reply.
     */
    private InformationBean1 informationBean;
    private List<InformationBean1.Data.Rows> list;
    /**
     * A server-supplied timestamp that is sent back on the next request; it is cleared on refresh
     * so page 1 is fetched without one.
     */
    private String timestamp = "";
    /**
     * Page is the next page to request. It starts at 1, is reset by onRefresh and goes up by one
     * after every reply with at least one row, so after a refresh that returns 5 rows the next
     * load-more asks for Page=2. cityId is copied once, when the fragment is constructed.
     */
    private int Page = 1, Pagesize = 5, totalCount = 0, cityId = MyApplication.CurrentCityId;
    @ViewInject(R.id.textView_banner)
    private TextView textView_banner;
    @ViewInject(R.id.linearLayout_banner)
    private LinearLayout linearLayout_banner;
    /**
     * The current banner view, replaced on every refresh that carries ad data.
     */
    private Roll_pic roll_view;
    /**
     * Banner items converted into the HouseVideo shape that Roll_pic.setData takes.
     */
    private List<HouseDetailsInfo.Data.HouseVideo> picList = new ArrayList<>();


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The first load runs only when the fragment is both visible and shown to the user;
        // mHasLoadedOnce keeps later visibility changes from reloading it.
        if (isVisible() && isVisibleToUser) {
            if (!mHasLoadedOnce) {
                onRefresh();
                mHasLoadedOnce = true;
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs the same first-load check for a fragment that never receives a visibility hint; it
        // still loads only if isVisible() is true at this point.
        setUserVisibleHint(true);
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information_child1,
                container, false);

        ViewUtils.inject(this, view);

        // The banner layout is inflated separately and injected a second time, so textView_banner
        // and linearLayout_banner are bound from the header rather than the main layout.
        View headView = View.inflate(getActivity(), R.layout.item_banner,
                null);

        ViewUtils.inject(this, headView);

        // The fragment must be created with arguments; a null bundle makes these reads throw.
        Bundle bundle = getArguments();
        title = bundle.getString("name");
        codeValue = bundle.getString("value");

        list = new ArrayList<InformationBean1.Data.Rows>();
        internetUtils = new InternetUtils(getActivity());
        myBack = new MyCallBack(getActivity());
        httpUtils = new HttpUtils();
        gson = new Gson();

        // The adapter shares the list instance, so the handler only needs to change list and call
        // notifyDataSetChanged.
        adapter = new ImageAdapter(getActivity(),
                R.layout.layout_item_information, list);
        listView.setAdapter(adapter);
        setListener();

        listView.addHeaderView(headView);

        return view;
    }

    /**
     * Set after the first visible load so setUserVisibleHint fires onRefresh only once.
     */
    private boolean mHasLoadedOnce = false;

    /**
     * Rebuilds the banner from the ad list: picList is refilled with each ad's picUrl and title,
     * and a fresh Roll_pic is created and added to the emptied container.
     */
    private void setAdvert(final List<InformationBean1.Data.AdvertInformationList> advert){

        picList.clear();

        linearLayout_banner.removeAllViews();


        for (int i = 0; i < advert.size(); i++) {

            HouseDetailsInfo.Data.HouseVideo item = new HouseDetailsInfo.Data.HouseVideo();
            item.picUrl = advert.get(i).picUrl;
            item.title = advert.get(i).title;

            picList.add(item);
        }

        // The old banner is stopped before its reference is replaced, but only when the new ad
        // list is not empty.
        if (roll_view != null &&advert.size() >0)
        {
            roll_view.stopRollRun();
        }

        roll_view = new Roll_pic(getActivity(),-1);

        roll_view.setTextView(textView_banner);
        roll_view.setMargins(45);

        roll_view.setData(picList,"ChildFragment1");
        linearLayout_banner.addView(roll_view
                .getRootView());

        roll_view
                .SetonRollViewListener(new Roll_pic.RollViewListener() {

                    @Override
                    public void OnClickVideo(int position) {
                    }

                    // The banner can report positions past the end of the list, so the position is
                    // folded into range first: with 3 ads, position 7 becomes index 1.
                    @Override
                    public void OnClickBackground(int position) {
                        //头条
                        position = position % advert.size();
                        // Passes the ad's navigation fields (type, target URL, house and app info)
                        // to MyCallBack with the share event key, then logs the click.
                        myBack.set("hjtt_article_shares",
                                advert.get(position).title,
                                advert.get(position).toType,
                                advert.get(position).toUrl,
                                advert.get(position).homeType,
                                advert.get(position).condition,
                                advert.get(position).houseId, advert.get(position).labelText,advert.get(position).appInfoId);

                        // 友盟统计
                        MobclickAgentEvent(advert.get(position).title,
                                advert.get(position).toUrl);
                    }

                    @Override
                    public void OnClickAerial(int position) {
                    }
                });
    }


    private void setListener() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // the list has two header views in front of the rows
                int p = position - 2;

                // With the two-header offset, position 1 gives -1 and is ignored. Rows carry no
                // labelText or appInfoId, so an empty string and 0 are passed in their place.
                if (p != -1) {
                    myBack.set("hjtt_article_shares", list.get(p).title,
                            list.get(p).toType, list.get(p).toUrl,
                            list.get(p).homeType, list.get(p).condition,
                            list.get(p).houseId,"",0);

                    // 友盟统计
                    MobclickAgentEvent(list.get(p).title,
                            list.get(p).toUrl);
                }
            }
        });
    }


    private void requestHttp(final int what) {


        // Without a connection no request is sent; the refresh and load-more indicators are
        // stopped so the list does not stay in a loading state.
        if (internetUtils.getNetConnect()) {
            // The query is built from the shared paging fields, so onRefresh and onLoadMore must
            // set Page and timestamp before calling here.
            url = IP.newGetInformationListByCondition + MD5Utils.md5("fwapp")
                    + "&cityId=" + cityId
                    + "&Page=" + Page
                    + "&Pagesize=" + Pagesize
                    + "&timestamp=" + timestamp;

            LogUtils.d(url);

            // Dismissing first keeps at most one loading dialog alive when requests overlap.
            Close_dialog();
            loadingDialog_show();

            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // On failure Page and timestamp are left unchanged, so the next load-more asks
                    // for the same page again.
                    Close_dialog();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    AppUtils.showToast(getActivity(), "服务器连接失败");
                }

                @Override
                public void onSuccess(final ResponseInfo<String> arg0) {


                    String msg;
                    String str = arg0.result;
                    LogUtils.d(str);
                    Close_dialog();
                    listView.stopRefresh();
                    listView.stopLoadMore();

                    // The server can send an empty string where a list is expected; rewriting it
                    // to an empty JSON array lets Gson parse the field as an empty list.
                    if (str.indexOf("\"advertInformationList\":\"\"") > 0) {
                        str = str.replace(
                                "\"advertInformationList\":\"\"",
                                "\"advertInformationList\":[]");
                    }
                    if (str.indexOf("\"rows\":\"\"") > 0) {
                        str = str.replace("\"rows\":\"\"", "\"rows\":[]");
                    }
                    // Only replies that contain result after the first character are parsed;
                    // anything else is dropped without a message.
                    if (str.indexOf("result") > 0) {
                        int result;
                        try {
                            informationBean = gson.fromJson(str,
                                    InformationBean1.class);
                            if (informationBean != null) {
                                result = informationBean.result;
                                msg = informationBean.msg;

                                // Only result 10000 leads to list updates; any other value shows
                                // the server's msg as a toast.
                                if (result == 10000) {
                                    if (informationBean.data != null) {
                                        totalCount = informationBean.data.total;
                                        timestamp = informationBean.data.timestamp + "";
                                        // A non-empty page advances Page and enables pull-to-load.
                                        // An empty page turns loading more off until a later reply
                                        // has rows.
                                        if (informationBean.data.rows.size() > 0) {
                                            Page++;
                                            listView.setPullLoadEnable(true);
                                        } else {
                                            listView.setPullLoadEnable(false);
                                        }
                                        // The what value chosen by the caller selects the handler
                                        // branch; a null data object skips the update.
                                        handler.sendEmptyMessage(what);
                                    }
                                } else {
                                    AppUtils.showToast(getActivity(),
                                            msg);
                                }
                            }
                        } catch (Exception e) {
                            // Parsing errors and null fields are printed, and the list is left as
                            // it was.
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            Close_dialog();
            listView.stopRefresh();
            listView.stopLoadMore();
            AppUtils.showToast(getActivity(), "网络不给力");
        }

    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {


                // A refresh replaces the rows and rebuilds the banner when ad data is present.
                case GET_REFRESH:

                    if (informationBean.data.advertInformationList != null) {
                        setAdvert(informationBean.data.advertInformationList);
                    }

                    list.clear();


                    list.addAll(informationBean.data.rows);
                    adapter.notifyDataSetChanged();
                    break;

                // Load-more appends the new page after the existing rows.
                case GET_LOAD_MORE:
                    list.addAll(informationBean.data.rows);
                    adapter.notifyDataSetChanged();
                    break;
            }
        };
    };

    /**
     * Creates a new dialog on each call; callers close any previous one through Close_dialog
     * first.
     */
    public void loadingDialog_show() {
        loadingDialog = new ProgressDialog().reateLoadingDialogs(
                getActivity(), "正在发送请求…");
        loadingDialog.show();
    }

    /**
     * Nulling the field after dismiss makes repeated calls harmless.
     */
    private void Close_dialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onRefresh() {
        // Restarts paging from page 1 without a timestamp; the handler then replaces the list.
        Page = 1;
        timestamp = "";
        requestHttp(GET_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // Uses the Page left by the last reply that had rows.
        requestHttp(GET_LOAD_MORE);
    }

    /**
     * Row adapter over the fragment's list; each row shows the item's picture, title, date and
     * like count.
     */
    private class ImageAdapter extends
            ArrayAdapter<InformationBean1.Data.Rows> {

        private int mResourceId;
        private BitmapUtils bitmapUtils;
        private Context context;

        public ImageAdapter(Context context, int resource,
                List<InformationBean1.Data.Rows> objects) {
            super(context, resource, objects);
            mResourceId = resource;
            this.context = context;

            // The same icon is shown while a picture loads and when loading fails.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils
                    .configDefaultLoadFailedImage(R.drawable.icon_favorable);
            bitmapUtils
                    .configDefaultLoadingImage(R.drawable.icon_favorable);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InformationBean1.Data.Rows fs = this.getItem(position);

            // A fresh row view is inflated for every call, without using convertView.
            View view = getActivity().getLayoutInflater().inflate(
                    mResourceId, null);
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.imageView_information);

            TextView textView_labelText = (TextView) view
                    .findViewById(R.id.textView_labelText);
            TextView textView_time = (TextView) view
                    .findViewById(R.id.textView_time);

            TextView textView_thumbup = (TextView) view
                    .findViewById(R.id.textView_thumbup);

            bitmapUtils.display(imageView, fs.picUrl);
            textView_labelText.setText(fs.title);
            textView_time.setText(fs.recordDate);
            // Prefixing an empty string passes text; a bare int argument would be taken as a
            // string resource id.
            textView_thumbup.setText("" + fs.likeNumber);

            return view;
        }

        /**
         * Height for a 640:340 image box at full screen width: a 1080-pixel-wide screen gives 1080
         * * 340 / 640 = 573 after integer division.
         */
        public int getViewHeight() {

            return ScreenUtil.getScreenWidth(context) * 340 / 640;
        }
    }

    // 友盟统计
    private void MobclickAgentEvent(String title, String toUrl) {
        // Sends the item's title and target URL as parameters of the hjtt_article_hits event.
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("title", title);
        map.put("toUrl", toUrl);
        MobclickAgent.onEvent(getActivity(), "hjtt_article_hits", map);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so MobclickAgent records time on this page under the
        // class name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}

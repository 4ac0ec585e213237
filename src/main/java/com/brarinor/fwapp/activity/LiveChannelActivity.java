/*
 * Shows live channels as swipeable tabs whose list comes from a menu request sent when the screen
 * is created. The response's entries are matched against the LiveType constants by key, and the
 * matched constants become the pages, each backed by a LiveChannelFragment. The entry flagged
 * isCheck is pre-selected. The adapter records the page currently shown, and ending a live room or
 * refreshing from outside both go through that fragment. A static reference to the running screen
 * lives from onCreate to onDestroy, and on destroy the time spent here is reported to the server
 * and to Umeng.
 */
package com.brarinor.fwapp.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.LiveChannelInfo;
import com.brarinor.fwapp.bean.LiveTabMenu;
import com.brarinor.fwapp.fragment.LiveChannelFragment;
import com.brarinor.fwapp.utils.DialogUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.ViewPageSlide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LiveChannelActivity extends FragmentActivity implements LiveChannelFragment.OnFragmentInteractionListener {
    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.viewpager)
    private ViewPageSlide viewPager;
    private MyFragmentPagerAdapter adapter;

    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
    private Gson gson;
    private DialogUtils dialogUtils;
    private HttpUtils httpUtils;
    private AlertDialog dialog;
    /**
     * startTime is set in onCreate and endTime in onDestroy, both in milliseconds; their
     * difference gives the stay time reported on destroy.
     */
    private long startTime;
    private long endTime;
    /**
     * Holds the live screen between onCreate and onDestroy so other code can reach it through
     * getInstance; it is null before and after.
     */
    private static LiveChannelActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_channel);
        // Injection must run before initializeView, which reads the injected title views; it also
        // binds OnClick through its @Event annotation.
        x.view().inject(this);
        initializeView();
        // Stay time is measured from here, after the menu request has already been sent off.
        startTime = System.currentTimeMillis();
        instance = this;
    }

    private void initializeView() {
        httpUtils = new HttpUtils();
        gson = new Gson();
        dialogUtils = new DialogUtils(this);

        title_bar_centre.setText("合记直播频道");
        title_bar_centre.setVisibility(View.VISIBLE);
        title_bar_leftback.setVisibility(View.VISIBLE);
        requestData();
    }

    private void requestData() {
        // The loading dialog is dismissed in both callbacks; on success this happens before any
        // parsing.
        dialogUtils.show();
        String URL = MyApplication.urlparam(this, "/ihkmsyf/fwapp/streamplay/menulist.htm?");
        LogUtils.i("直播Tab菜单默认选中====", URL);

        httpUtils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialogUtils.dismiss();
                String result = responseInfo.result;
                try {
                    // Only a body containing a "result" key after its first character is parsed;
                    // any other body is dropped with the dialog closed and no tabs built.
                    if (result.indexOf("\"result\"") > 0) {
                        if (result.indexOf("\"data\":\"\"") > 0)
                            result = result.replace("\"data\":\"\"", "\"data\":{}");

                        LiveTabMenu liveMenu = gson.fromJson(result, LiveTabMenu.class);
                        // Only a result of 10000 builds the tabs; otherwise the server's msg is
                        // shown, or a generic text when msg is empty.
                        if (liveMenu != null && liveMenu.getResult() == 10000) {
                            initializeMenuList(liveMenu.getData());
                        } else {
                            //菜单请求失败时提示
                            Toast.makeText(LiveChannelActivity.this, TextUtil.isEmpty(liveMenu.getMsg()) ? "请求失败" : liveMenu.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or while building the tabs in initializeMenuList
                    // ends up here as a toast.
                    Toast.makeText(LiveChannelActivity.this, "解析数据失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(LiveChannelActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                dialogUtils.dismiss();
            }
        });
    }

    /**
     * Bound by the xUtils injection in onCreate, so the back arrow in the title bar closes the
     * screen.
     */
    @Event(value = {R.id.title_bar_leftback}, type = View.OnClickListener.class)
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_leftback:
                finish();
                break;
        }
    }

    /**
     * Turns the menu entries into the list of pages and picks the starting one. With a null list,
     * every LiveType is used in declaration order with the titles it currently holds; enum
     * constants are shared, so titles set by an earlier menu response in the same process are
     * kept.
     */
    private void initializeMenuList(List<LiveTabMenu.DataBean> data) {
        List<LiveType> menuList = new ArrayList<>();
        LiveType[] values;
        int position = 0;
        if (null == data) {
            //如果data为空, 继续使用原来的数据开启
            values = LiveType.values();
            for (LiveType value : values)
                menuList.add(value);

        } else {
            // Example: keys photo, audio, video with video flagged give the pages PHOTO then
            // VIDEO, titled from the response, and position 1.
            for (int i = 0; i < data.size(); i++) {
                for (LiveType tab : LiveType.values()) {
                    // getTag is the receiver of equals, so a null menu key simply fails to match.
                    if (tab.getTag().equals(data.get(i).getMenuKey())) {
                        // setTitle changes the shared enum constant, and getPageTitle later reads
                        // the title back from it.
                        tab.setTitle(data.get(i).getMenuName());
                        // Matched tabs are appended in server order, so an unknown key leaves no gap.
                        menuList.add(tab);
                        // The last matched entry flagged isCheck wins, and the index is counted
                        // among the tabs that are built.
                        if (data.get(i).isIsCheck())
                            position = menuList.size() - 1;
                        // Tags are distinct, so an entry matches at most one constant; a key
                        // repeated in the response adds that constant again.
                        break;
                    }
                }
                // If no matched entry is flagged, the first tab is selected.
            }
        }

        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), menuList);
        // With up to three pages, a limit of 2 keeps every page's fragment once it has been built.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        //绑定
        tabLayout.setupWithViewPager(viewPager, true);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // When the menu list is empty, getTabAt returns null and this throws.
        tabLayout.getTabAt(position).select();
        viewPager.setCurrentItem(position);
    }

    /**
     * Builds a fresh LiveChannelFragment for each position from menuList and remembers which one
     * is shown. The single-argument constructor leaves menuList null, so getCount and getPageTitle
     * need the two-argument form.
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private List<LiveType> menuList;
        private LiveChannelFragment currentFragment;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyFragmentPagerAdapter(FragmentManager fm, List<LiveType> menuList) {
            super(fm);
            this.menuList = menuList;
        }

        @Override
        public Fragment getItem(int position) {
            return LiveChannelFragment.newInstance(menuList.get(position));
        }

        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this as the shown page settles, so currentFragment tracks the
            // visible tab; it stays null until a first page is set.
            currentFragment = (LiveChannelFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return menuList.get(position).getTitle();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }
    }


    /**
     * Called by a fragment to end the room with the given id.
     */
    @Override
    public void onFragmentInteraction(int roomId) {
        //执行结束直播
        finishLiveVideo(roomId);
    }

    /**
     * Asks the server to end the room; on success the visible fragment is told to update that room
     * with a null row, otherwise the server's msg is shown. No loading dialog is used here.
     */
    public void finishLiveVideo(final int roomId) {
        String URL = MyApplication.urlparam(this, "/ihkmsyf/fwapp/streamplay/finishPlay.htm?&id=" + roomId);
        LogUtils.i("结束直播===", URL);

        httpUtils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    if (result.indexOf("\"result\"") > 0) {
                        if (result.indexOf("\"data\":\"\"") > 0)
                            result = result.replace("\"data\":\"\"", "\"data\":{}");
                        JSONObject jsonObject = new JSONObject(result);
                        // getInt throws when result is missing or not numeric, which lands in the
                        // catch below.
                        int resultIndex = jsonObject.getInt("result");
                        if (resultIndex == 10000) {
                            updateItem(roomId, null);
                            Toast.makeText(LiveChannelActivity.this, "结束直播成功", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(LiveChannelActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(LiveChannelActivity.this, "解析数据失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(LiveChannelActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This and goRefresh act only on the visible tab's fragment, so they need the menu to have
     * loaded and a page to have been shown.
     */
    public void updateItem(Integer roomId, LiveChannelInfo.Row row) {
        adapter.currentFragment.updateItem(roomId, row);
    }

    public void goRefresh() {
        adapter.currentFragment.goRefresh(false);
    }

    /**
     * The possible pages: tag is matched against menu keys from the server, and title is the tab
     * text, replaced by the server's name when an entry matches.
     */
    public enum LiveType {
        VIDEO("视频", "video"),
        IMAGETEXT("图文", "text"),
        PHOTO("相片", "photo");

        private String title;
        private String tag;

        LiveType(String title, String tag) {
            this.title = title;
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    @Override
    public void onFragmentListFetchFinish(String tag, boolean isSuccess) {

    }

    @Override
    protected void onDestroy() {
        // Example: a stay of 125400 ms gives 125 seconds for both reports; 2999 ms gives 2, and
        // font then skips the server report.
        endTime = System.currentTimeMillis();
        Long time = endTime - startTime;
        time = time / 1000;
        Integer loudingtime = Integer.valueOf((int) (time + 0));

        // The title sent is the text of the centre title bar set in initializeView.
        font(SharedPreferencesUtil.getString(this, "USERID"), "LIVE_CHANNEL_TIME", title_bar_centre.getText().toString().trim(), loudingtime);
        MobLiveChannelInteractStatisticsAgent(SharedPreferencesUtil.getString(this, "realName"), loudingtime);
        instance = null;
        super.onDestroy();
    }

    /**
     * 统计用户与直播频道界面交互次数
     *
     * @param userName 用户名
     * @param loudingtime 停留时间
     */
    private  void MobLiveChannelInteractStatisticsAgent(String userName, int loudingtime) {
        // Records the liveChannel_interact event with the user name as attribute and the stay
        // seconds as its numeric value.
        HashMap<String,String> map = new HashMap<>();
        map.put("userName",userName);
        MobclickAgent.onEventValue(this,"liveChannel_interact",map,loudingtime);
    }
    /**
     * Reports stay time to the saveUseTime endpoint: a null time sends an empty useTime, and
     * anything under 3 seconds sends nothing.
     */
    private void font(String id, final String operateType, String title, Integer loudingtime) {


        String menuName = "";
        if (null == loudingtime) {
            menuName = "";
        } else {
            if (loudingtime < 3) {
                return;
            } else {
                menuName = String.valueOf(loudingtime);
            }
        }
        // A separate HttpUtils instance is used, and the response is only logged.
        HttpUtils httpUtil = new HttpUtils();
        String urlsss = MyApplication.urlparam(this, IP.saveUseTime + MD5Utils.md5("fwapp") + "&objId=" + id + "&useTime=" + menuName + "&type=" + operateType + "&title=" + title + "&cityId=" + MyApplication.CurrentCityId);
        LogUtils.i("直播频道时长统计时长url：" + urlsss);
        httpUtil.send(HttpRequest.HttpMethod.POST, urlsss, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = (String) responseInfo.result;
                LogUtils.d("直播频道时长统计时长result：" + result);


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d(msg);
            }
        });
    }
    public static LiveChannelActivity getInstance(){
        return instance;
    }
}

/*
 * Shows a screen of buying-knowledge questions and answers. It first loads the template tabs for
 * the current city, then loads a paged question list for the selected tab, with pull-to-refresh
 * and load-more handled through RefreshListView's listener. Each reply has its result code read
 * with org.json and its body mapped with Gson, and is then passed as a Message to one Handler that
 * updates the lists, adapters and page counter. houseKnowledgeId holds the selected tab and is
 * shared by refresh, load-more and the ask button. It stays -1 until tabs arrive (the first one is
 * picked) or a tab is tapped, and taps on tabs and questions are also sent to analytics.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.KnowledgeQuestionInfoAdapter;
import com.brarinor.fwapp.adapter.TemplateSwitchAdapter;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.KnowledgeQuestionInfo;
import com.brarinor.fwapp.bean.KnowledgeTab;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.Activity_Icon;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.RefreshListView;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 买楼通识界面
 */
public class BuybuildingKnowledgeActivity extends BaseActivity1 implements RefreshListView.IXListViewListener {

    /**
     * Used as msg.what for a page-1 reply that replaces the list; the value must differ from the
     * other handler codes 0 to 4 and 10.
     */
    private static final int GET_REFRESH = 5;

    /**
     * Used as msg.what for a next-page reply that is appended to the list.
     */
    private static final int GET_LOAD_MORE = 6;

    /**
     * Created on the first tab request and reused on later calls.
     */
    private Dialog loadingDialog;
    private HttpUtils httpUtils;
    private InternetUtils internetUtils;
    private Gson gson;

    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
    private String title;
    private String userEncrypt;
    private String userPushToken;

    @ViewInject(R.id.rflv_qusetion)
    private RefreshListView rflv_qusetion;

    @ViewInject(R.id.lv_template)
    private ListView lv_template;
    @ViewInject(R.id.activity_icon_rl)
    private Activity_Icon activity_icon_rl;
    /**
     * 顶部tab栏集合
     **/
    private List<KnowledgeTab.KnowledgeTabItem> lisTabItems;
    private TemplateSwitchAdapter templateSwitchAdapter;
    /**
     * 问答集合
     **/
    private List<KnowledgeQuestionInfo.Data.QuesitonInfoItem> listqueInfoItems;
    private KnowledgeQuestionInfoAdapter knowledgeQuestionInfoAdapter;

    @ViewInject(R.id.tv_nodata)
    private TextView tv_nodata;
    @ViewInject(R.id.iv_loading)
    private ImageView iv_loading;

    /**
     * Handler code sent once tabs have been added; it selects the first tab and starts the first
     * question load.
     */
    private final int LoadData_Sucess = 4;

    /**
     * Next page to request. onRefresh resets it to 1, and each non-empty reply moves it up by one.
     */
    private int page = 1;
    /**
     * Number of questions asked for per request.
     */
    private int pagesize = 10;

    /**
     * The server's total from the last question reply, passed to the list with the loaded count on
     * each update.
     */
    private int totalCount = 0;
    private View view;
    @ViewInject(R.id.rly_leave_message)
    private RelativeLayout rly_leave_message;

    //定义全局楼盘模板Id
    private long houseKnowledgeId = -1;

    /**
     * Reference to this activity for use as a Context inside the anonymous listeners.
     */
    private BuybuildingKnowledgeActivity me = this;
    /**
     * Index of the last tapped tab. It is public and is set just before the tab adapter is
     * redrawn.
     */
    public int check_index = 0;
    /**
     * Set from the tab reply; the floating icon is set up only when this is not -1.
     */
    private long agentTeamId=-1;
    private String iconUrl="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The state message is queued on the main thread's handler, so show() runs only after this
        // method, including super.onCreate below, has returned.
        internetUtils = new InternetUtils(BuybuildingKnowledgeActivity.this);
        httpUtils = new HttpUtils();
        gson = new Gson();
        userEncrypt = SharedPreferencesUtil.getString(BuybuildingKnowledgeActivity.this, "userEncrype");
        if (internetUtils.getNetConnect()) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(2);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View SetTitleBar() {
        View titlebar = View.inflate(BuybuildingKnowledgeActivity.this, R.layout.title_bar, null);
        ViewUtils.inject(this, titlebar);
        // The title comes from the launching intent; when it is null or empty, the default title
        // below is shown.
        title = getIntent().getStringExtra("title");
        if (title != null && !title.equals(""))
            title_bar_centre.setText(title);
        else
            title_bar_centre.setText("买楼通识");
        title_bar_leftback.setVisibility(View.VISIBLE);
        title_bar_leftback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titlebar;
    }

    @Override
    public View onCreateSuccessed() {
        // Inflates the content and injects the annotated views; the adapters below then wrap the
        // same list objects that the handler later fills.
        view = View.inflate(BuybuildingKnowledgeActivity.this, R.layout.activity_buybuilding_knowledge, null);
        ViewUtils.inject(this, view);
        lisTabItems = new ArrayList<>();
        templateSwitchAdapter = new TemplateSwitchAdapter(BuybuildingKnowledgeActivity.this, lisTabItems);

        lv_template.setAdapter(templateSwitchAdapter);
        // Both scroll callbacks are empty, so scrolling the tab list triggers nothing.
        lv_template.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        lv_template.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped position and redraws every tab row before the new question
                // list is requested.
                check_index = position;

                templateSwitchAdapter.notifyDataSetChanged();

                KnowledgeTab.KnowledgeTabItem knowledgeTabItem = (KnowledgeTab.KnowledgeTabItem) parent.getAdapter().getItem(position);
                // Items with id -1 are ignored, so they neither change the selected template nor
                // reload or log anything.
                if(knowledgeTabItem!=null&&knowledgeTabItem.getId()!=-1)
                {
                    houseKnowledgeId = knowledgeTabItem.getId();//获取到模板ID
                    //刷新数据
                    onRefresh();

                    //事件统计(模板点击事件)
                    moduleClickAgentEvent(knowledgeTabItem.getName());
                }
            }
        });
        // Only starts the request; the question list and its adapter created next are used when
        // the tab reply leads to the first refresh.
        getKnowledgeTab();
        listqueInfoItems = new ArrayList<>();
        knowledgeQuestionInfoAdapter = new KnowledgeQuestionInfoAdapter(BuybuildingKnowledgeActivity.this, listqueInfoItems);

        rflv_qusetion.setAdapter(knowledgeQuestionInfoAdapter);
        rflv_qusetion.setXListViewListener(this);


        rflv_qusetion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KnowledgeQuestionInfo.Data.QuesitonInfoItem quesitonInfoItem = (KnowledgeQuestionInfo.Data.QuesitonInfoItem) parent.getAdapter().getItem(position);
                // Questions with id -1 are not opened or logged; a valid one opens the answer
                // screen with its id.
                if(quesitonInfoItem!=null&&quesitonInfoItem.id!=-1)
                {
                    Intent intent = new Intent(me,KnowledgeAnswerActivity.class);
                    intent.putExtra("id",quesitonInfoItem.id);
                    startActivity(intent);

                    //事件统计(问题点击事件)
                    questionClickAgentEvent(quesitonInfoItem.question, IP.getKnowledgeAnswer + MD5Utils.md5("fwapp") + "&id=" + quesitonInfoItem.id);

                }
            }
        });
        rly_leave_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LogUtils.d("houseKnowledgeId==" + houseKnowledgeId);
                //提问
                userEncrypt = SharedPreferencesUtil.getString(BuybuildingKnowledgeActivity.this, "userEncrype");
                if (userEncrypt.isEmpty()) {
                    Toast.makeText(me, "您还没有登陆，请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    // Asking needs a selected template; while houseKnowledgeId is still -1 the tap
                    // does nothing.
                    if(houseKnowledgeId!=-1) {
                        Intent intent = new Intent(me, KnowledgeInquiryActivity.class);
                        intent.putExtra("houseKnowledgeId",houseKnowledgeId);
                        startActivity(intent);
                    }
                }
            }
        });
        activity_icon_rl.setMarginTop();
        return view;
    }


    /**
     * 获取模板
     */
    private void getKnowledgeTab() {
        if (!internetUtils.getNetConnect()) {
            Toast.makeText(BuybuildingKnowledgeActivity.this, "请检查网络！", Toast.LENGTH_LONG).show();
        } else {
            // Creating the dialog lazily means repeated calls reuse one dialog instead of stacking
            // new ones.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog().reateLoadingDialogs(this, "正在加载…");
            }
            loadingDialog.show();
            // The query carries an md5 of a fixed string and the city id held in
            // MyApplication.CurrentCityId.
            String url = IP.getKnowledgeTab + MD5Utils.md5("fwapp") + "&cityId=" + MyApplication.CurrentCityId;

            LogUtils.e("获取楼盘通识模板接口===" + url);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    loadingDialog.dismiss();
                    Toast.makeText(BuybuildingKnowledgeActivity.this, "请求数据失败！", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    loadingDialog.dismiss();
                    String result = arg0.result;
                    // A reply can hold an empty string where the tab array belongs; it is turned
                    // into an empty array so Gson can map it to the list field, which is then seen
                    // as empty below.
                    if (result.indexOf("\"list\":\"\"") > 0)
                        result = result.replace("\"list\":\"\"", "\"list\":[]");
                    // Replies without a "result" key are not parsed and only show a toast.
                    if (result.indexOf("result") > 0) {
                        try {
                            JSONObject top = (JSONObject) new JSONTokener(result).nextValue();
                            // Only a result of 10000 is mapped to KnowledgeTab; any other value
                            // shows the server's msg text.
                            if (top.getInt("result") == 10000) {
                                KnowledgeTab knowledgeTab = gson.fromJson(result, KnowledgeTab.class);
                                if (knowledgeTab.getData() != null) {

                                    // Stored before the list check, so the icon data is kept even
                                    // when there are no tabs, though only message 4 uses it.
                                    agentTeamId=knowledgeTab.getData().getAgentTeamId();
                                    iconUrl=knowledgeTab.getData().getIconUrl();
                                    // A non-empty list is appended and handed to the handler as
                                    // code 4; an empty one switches the screen to its "null" state
                                    // with code 10.
                                    if(knowledgeTab.getData().getList().size()>0) {
                                        lisTabItems.addAll(knowledgeTab.getData().getList());

                                        handler.sendEmptyMessage(LoadData_Sucess);
                                    }
                                    else
                                    {
                                        handler.sendEmptyMessage(10);
                                        Toast.makeText(BuybuildingKnowledgeActivity.this, "暂时无数据！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(BuybuildingKnowledgeActivity.this, top.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // A parse error is only printed, and the dialog was already dismissed
                            // above, so the screen stays as it was.
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(BuybuildingKnowledgeActivity.this, "未请求到数据！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 获取问答
     */
    private void getKnowledgeQuestion(final int getdatatype, long houseKnowledgeId) {

        if (!internetUtils.getNetConnect()) {
            Toast.makeText(BuybuildingKnowledgeActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            // Starts the spinner animation; every callback path stops it first.
            IsLoading(true);
            // For example, after onRefresh this asks for page=1 with pagesize=10, and a later
            // load-more asks for page=2 if the first reply had items.
            String url = IP.getKnowledgeList + MD5Utils.md5("fwapp") + "&houseKnowledgeId=" + houseKnowledgeId + "&page=" + page + "&pagesize=" + pagesize;
            LogUtils.d("获取楼盘通识问题列表接口===" + url);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    IsLoading(false);
                    // Both indicators are stopped, since the same callback serves refresh and
                    // load-more.
                    rflv_qusetion.stopRefresh();
                    rflv_qusetion.stopLoadMore();
                    Toast.makeText(BuybuildingKnowledgeActivity.this, "请求数据失败！", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    IsLoading(false);
                    String result = arg0.result;

                    // Same empty-string-to-array rewrite as for tabs, so an empty page maps to an
                    // empty list.
                    if (result.indexOf("\"list\":\"\"") > 0)
                        result = result.replace("\"list\":\"\"", "\"list\":[]");
                    if (result.indexOf("result") > 0) {
                        try {
                            JSONObject top = (JSONObject) new JSONTokener(result).nextValue();
                            if (top.getInt("result") == 10000) {
                                KnowledgeQuestionInfo knowledgeQuestionInfo = gson.fromJson(result, KnowledgeQuestionInfo.class);
                                if (knowledgeQuestionInfo.data != null) {
                                    // The total is saved here, before the message is handled, so
                                    // the handler can pass it to setResultSize.
                                    totalCount = knowledgeQuestionInfo.data.total;
                                    Message msg = new Message();
                                    msg.what = getdatatype;
                                    // The page's items go through msg.obj, and msg.what keeps the
                                    // request type so the handler either replaces or appends.
                                    msg.obj = knowledgeQuestionInfo.data.list;

                                    handler.sendMessage(msg);
                                }
                            } else {
                                Toast.makeText(BuybuildingKnowledgeActivity.this, top.getString("msg"), Toast.LENGTH_SHORT).show();
                                rflv_qusetion.stopRefresh();
                                rflv_qusetion.stopLoadMore();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(BuybuildingKnowledgeActivity.this, "未请求到数据！", Toast.LENGTH_SHORT).show();
                        rflv_qusetion.stopRefresh();
                        rflv_qusetion.stopLoadMore();
                    }
                }
            });
        }
    }

    /**
     * true shows the loading image and plays its animation; false hides it and clears the
     * animation.
     */
    private void IsLoading(boolean flag) {
        if (flag) {
            iv_loading.setVisibility(View.VISIBLE);
            iv_loading.startAnimation(AnimationUtils.loadAnimation(BuybuildingKnowledgeActivity.this, R.anim.loading_animation));
        } else {
            iv_loading.setVisibility(View.GONE);
            iv_loading.clearAnimation();
        }
    }

    /**
     * All list and state updates pass through this handler. Codes 0 to 3 and 10 pick a base-class
     * state view by name; 4, 5 and 6 handle tab and question data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    show("sucess");
                    break;

                case 1:
                    show("empty");
                    break;

                case 2:
                    show("error");
                    break;

                case 3:
                    show("loading");
                    break;

                case LoadData_Sucess:
                    templateSwitchAdapter.notifyDataSetChanged();

                    // The first tab becomes the selected template when its id is not -1, and its
                    // questions are loaded right away.
                    if (lisTabItems.size()>0&&lisTabItems.get(0).getId()!=-1){
                    houseKnowledgeId = lisTabItems.get(0).getId();//获取到模板ID
                    //刷新数据
                    onRefresh();
                    }
                    if(agentTeamId!=-1)
                    {
                        activity_icon_rl.InitData(agentTeamId,iconUrl);
                    }

                    break;
                case GET_REFRESH:
                    // A refresh reply replaces everything; for example, 10 items with a total of
                    // 25 give setResultSize(10, 25) and page 2.
                    List<KnowledgeQuestionInfo.Data.QuesitonInfoItem> quesitonInfoItems_radesh = (List<KnowledgeQuestionInfo.Data.QuesitonInfoItem>) msg.obj;
                    listqueInfoItems.clear();
                    listqueInfoItems.addAll(quesitonInfoItems_radesh);
                    rflv_qusetion.setResultSize(listqueInfoItems.size(), totalCount);
                    rflv_qusetion.stopRefresh();
                    knowledgeQuestionInfoAdapter.notifyDataSetChanged();
                    // page grows only when items came back, so an empty reply leaves it as it is
                    // and the next load-more asks for the same page again.
                    if (quesitonInfoItems_radesh.size() > 0)
                        page = page + 1;
                    // The no-data text is toggled only after a refresh; load-more replies leave it
                    // unchanged.
                    if (listqueInfoItems.isEmpty()) {
                        tv_nodata.setVisibility(View.VISIBLE);
                    } else {
                        tv_nodata.setVisibility(View.GONE);
                    }
                    break;
                case GET_LOAD_MORE:
                    List<KnowledgeQuestionInfo.Data.QuesitonInfoItem> quesitonInfoItems_loadmore = (List<KnowledgeQuestionInfo.Data.QuesitonInfoItem>) msg.obj;
                    // Appends the new page; for example, 10 more items after the first 10 give
                    // setResultSize(20, 25).
                    listqueInfoItems.addAll(quesitonInfoItems_loadmore);
                    rflv_qusetion.setResultSize(listqueInfoItems.size(), totalCount);
                    rflv_qusetion.stopLoadMore();
                    knowledgeQuestionInfoAdapter.notifyDataSetChanged();
                    if (quesitonInfoItems_loadmore.size() > 0)
                        page = page + 1;
                    break;
                case 10:
                    show("null");
                    break;
            }
        }
    };


    /**
     * Holds one tab component view together with its checked flag, the tab item and its list
     * position.
     */
    public class GridItem {

        public TemplateSwitchAdapter.ComponentsListView comp;
        public Boolean ischeck;
        public KnowledgeTab.KnowledgeTabItem knowledgeTabItem;
        public int position;
        public GridItem(TemplateSwitchAdapter.ComponentsListView comp, Boolean ischeck, KnowledgeTab.KnowledgeTabItem knowledgeTabItem, int position) {
            this.comp = comp;
            this.ischeck = ischeck;
            this.knowledgeTabItem = knowledgeTabItem;
            this.position = position;
        }
    }


    private GridItem lastGridItem;

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Called when the list is pulled and also directly after a tab is chosen; it restarts from
     * page 1 so the reply replaces the list.
     */
    @Override
    public void onRefresh() {
        page = 1;
        getKnowledgeQuestion(GET_REFRESH, houseKnowledgeId);
    }

    @Override
    public void onLoadMore() {
        LogUtils.d("到这里了");
        getKnowledgeQuestion(GET_LOAD_MORE, houseKnowledgeId);
    }

    /**
     * 模板事件统计
     *
     * @param moduleName
     */
    private void moduleClickAgentEvent(String moduleName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("moduleName", moduleName);

        MobclickAgent.onEvent(BuybuildingKnowledgeActivity.this, "mlbk_module_hits", map);
    }

    /**
     * 问题点击事件统计
     *
     * @param question
     * @param toUrl
     */
    private void questionClickAgentEvent(String question, String toUrl) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("question", question);
        map.put("toUrl", toUrl);
        MobclickAgent.onEvent(BuybuildingKnowledgeActivity.this, "mlbk_question_hits", map);
    }


}

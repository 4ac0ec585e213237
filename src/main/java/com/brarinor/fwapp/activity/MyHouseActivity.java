/*
 * Shows a search results page in a web view, with a keyword search bar and press-to-talk voice
 * input. onCreate reads the keyword and base page address from the launching intent. It then
 * builds a listener that turns JSON click messages from the page into screen navigation, and loads
 * the page. Each later search keeps that base address, swaps in the new keyword and reloads. Voice
 * input hands the search box to a new VoiceToWord on each press, but only while the network is up.
 */
package com.brarinor.fwapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.InterPhonic.VoiceToWord;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.WebInfo;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.KeyBoardUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.view.ClearEditText;
import com.brarinor.fwapp.view.MyWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MyHouseActivity extends SwipeBackActivity {
    @ViewInject(R.id.icon_back)
    private ImageView icon_back;
    @ViewInject(R.id.myWebView)
    private MyWebView myWebView;
    @ViewInject(R.id.et_search)
    private ClearEditText et_search;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.icon_voice)
    private ImageView icon_voice;
    private InternetUtils internetUtils;
    private MyWebView.OnWebViewClickedListener onWebViewClickedListener;
    /**
     * Base page address taken from the intent, reused unchanged by every search.
     */
    private String URL; //H5地址
    /**
     * Full address last given to the web view, rebuilt by initWeb from URL plus the current
     * keyword.
     */
    private String H5_URL; //H5地址
    private String cityName= MyApplication.CurrentCityName;
    private String content;
    private VoiceToWord voice = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhouse);
        ViewUtils.inject(this);
        // Without extras, both content and URL keep their null defaults when initWeb builds the
        // first address.
        if (getIntent().getExtras() != null) {
            content =getIntent().getStringExtra("content");
            et_search.setText(content);
            URL = getIntent().getStringExtra("url");

        }
        internetUtils=new InternetUtils(this);
        // The web view passes a JSON string here. Its "type" field picks the target. "property"
        // opens activity_detail with an empty title and the houseId. Any other type opens
        // WebViewActivity with the type, title and url from the same JSON.
        onWebViewClickedListener=new MyWebView.OnWebViewClickedListener() {
            @Override
            public void showToast(String url) {
                Gson gson=new Gson();
                WebInfo webBean= gson.fromJson(url,WebInfo.class);
                Intent intent=new Intent();
                if(webBean.type.equals("property")){
                    intent.setClass(MyHouseActivity.this,activity_detail.class);
                    intent.putExtra("title","");
                    intent.putExtra("houseId", webBean.houseId);
                }else{
                    intent.setClass(MyHouseActivity.this,WebViewActivity.class);
                    intent.putExtra("type", webBean.type);
                    intent.putExtra("title", webBean.title);
                    intent.putExtra("url", webBean.url);
                }
                startActivity(intent);
            }
        };
        // The listener field must be assigned before initWeb, because initWeb hands the field's
        // current value to the web view.
        initWeb();
        Speak();
    }
    /**
     * 语音
     */
    private void Speak(){
        // Returning true marks every long press as handled, so the press-to-talk gesture triggers
        // no further long-click handling.
        icon_voice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        icon_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction())
                {
                    // Only the press itself starts recognition; release and move events fall
                    // through. Returning false leaves the event unconsumed.
                    case MotionEvent.ACTION_DOWN:
                        // 按下执行语音识别逻辑
                        if (internetUtils.getNetConnect()) {
                            // The static counter is reset to 1 before each new recognizer, and
                            // every press replaces the previous VoiceToWord.
                            VoiceToWord.count=1;
                            voice = new VoiceToWord(MyHouseActivity.this,et_search);
                            voice.ClickSpeak();
                        }else{
                            Toast.makeText(MyHouseActivity.this,"请检查网络！",Toast.LENGTH_LONG).show();
                        }

                        break;
                }
                return false;
            }
        });

    }

    /**
     * web设置
     */
    private void initWeb() {

        // The keyword is URL-encoded and appended after urlparam, e.g. content "abc" gives
        // "...&content=abc".
        H5_URL=MyApplication.urlparam(this,URL)+ "&content=" +Uri.encode(content) ;
        LogUtils.d("ssss:"+H5_URL);
        // Each call sends the rebuilt address, so a search reloads the whole page instead of
        // filtering it in place.
        myWebView.SetUrl(H5_URL);
        myWebView.SetOnWebViewClickedListener(onWebViewClickedListener);
    }

    @OnClick({R.id.icon_back,R.id.tv_search})
    public void onclick(View view){
        switch (view.getId()){
            case R.id.icon_back:
                // The activity is finished first, then the keyboard is closed for the
                // still-attached search box.
                finish();
                KeyBoardUtils.closeKeybord(et_search, this);
                break;
            case R.id.tv_search://搜索
                KeyBoardUtils.closeKeybord(et_search, this);
                //判断输入为空，不执行，否则，重新获取页面url
                if(!et_search.getText().toString().trim().isEmpty()){
                    content =et_search.getText().toString().trim();

                    //搜索，关键字变化
                    KeyBoardUtils.closeKeybord(et_search, this);
                    // Only the keyword changes here: URL is still the address from the intent, and
                    // the same click listener is registered again.
                    initWeb();
                } else {
                    Toast.makeText(this,"请输入搜索内容！",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
}

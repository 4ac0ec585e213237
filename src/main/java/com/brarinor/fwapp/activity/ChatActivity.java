/*
 * Runs a one-to-one chat screen. Stored messages are loaded page by page from a local store into a
 * list that backs the adapter, and incoming messages delivered by broadcast are appended to it.
 * Text, voice recordings and picked images are sent to a server on worker threads. Each send first
 * adds a pending row; its worker then posts a code to myhandler, which marks that row sent or
 * failed on the UI thread, and insertRow records accepted sends in the chatmsg table. Voice input
 * is a hold-to-talk button driven by static recording state and a timer thread that counts whole
 * seconds. On destroy the screen resets a flag on the contact's row, broadcasts a notice and
 * reports how long the chat lasted.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.ChatMsgViewAdapter;
import com.brarinor.fwapp.bean.ChatMsgEntity;
import com.brarinor.fwapp.dao.WeiChatDao;
import com.brarinor.fwapp.fragment.WeiChatFragment;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.ThreadManager;
import com.brarinor.fwapp.utils.ThreadManager.ThreadPoolProxy;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Clicks on the back, send, detail and voice-toggle views come through onClick; the picture button
 * and the record button get their own listeners in initView.
 */
public class ChatActivity extends Activity implements OnClickListener {
    private TextView mBtnBack;
    private Button mBtnSend;
    private ImageButton  imgSendPic;
    private Button mBtnTask;
    private Button   mBtnStopTask;
    private EditText mEditTextContent;
    private ListView mListView;
    private ChatMsgViewAdapter mAdapter;
    private WebView webview;
    private ImageView img_weidian;
    /**
     * One toast instance reused by showWarnToast; a long click on the record button cancels it
     * before a new recording starts.
     */
    Toast toast;
    // 音频播放
    private MediaPlayer mPlayer = null;
    // 音频录制
    private MediaRecorder mRecorder = null;
    // 音频文件名
    private String FileName = null;
    private ImageView imgview_sound;
    private RelativeLayout rl_sound;
    private RelativeLayout rl_sound1;
    private ImageButton  btnSound;
    private SoundPool pool;
    /**
     * Backing list shared with ChatMsgViewAdapter: older pages are inserted at the front and new
     * sent or received messages appended at the end. It is changed on the UI thread and also by
     * the history loader's pool thread.
     */
    public List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
    /**
     * Identities of the other party (from*) and of the local user (to*); initView later overwrites
     * fromUID and fromWXNO with the USERID extra, so those and fromUserID all carry the same id.
     */
    private String fromUID, fromName, fromUrl, fromWXNO, toName,
            toUrl, toWXNO, fromrole, fromUserID, fromPptID, fromapp;
    /**
     * Timestamp of the latest sent or received message. send, the receiver and insertRow all
     * overwrite it, and the picture worker reads it back to find its own row.
     */
    private String lastdatetime = "";
    private String strSendnUrl = "";
    /**
     * Carries values from worker threads to the UI: the text being sent, the server reply, and for
     * voice and picture sends the stored address that handler code 3 writes into a voice row.
     */
    private String strSoundSend = "";
    private String fmsgType,  fmsgTitle;
    /**
     * Used only to read the duration of a fresh recording before it is sent.
     */
    private MediaPlayer player = new MediaPlayer();
    /**
     * Offset of the oldest loaded page; it grows by pageCount each time the list is pulled past
     * its top and is checked against countTotal, the stored count read in initData.
     */
    private int startIndex = 0;
    private int countTotal;
    private TextView txtChatTitle;
    private File cacheDir;

    // 会话状态
    public static boolean isForeground = false;
    public static boolean isOpen;
    private ProgressDialog MyDialog;
    /**
     * Page size for both the first load and each older page, and also the step added to
     * startIndex.
     */
    private int pageCount = 30;
    private MessageReceiver mMessageReceiver;
    private InternetUtils internetUtils;
    /**
     * Action for incoming chat messages; the receiver reads their extras under the KEY_* names
     * below.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.brarinor.fw.CHAT_MESSAGE_RECEIVED_ACTION";

    public static final String KEY_PPTID = "USER_WEISTOREPPTID";
    public static final String KEY_MESSAGE = "MESSAGE";
    public static final String KEY_DATETIME = "DATETIME";
    public static final String KEY_MSGTYPE = "MSGTYPE";
    public static final String KEY_MSGTITLE = "MSGTITLE";
    public static final String KEY_APPTYPE = "APPTYPE";
    public static final String KEY_USERID = "USERID";
    public static final String KEY_CUSTUID = "CUSTUID";
    public static final String KEY_CUSTWXID = "CUSTID";
    public static final String KEY_NAME = "NAME";
    private ThreadPoolProxy poolProxy;

    /**
     * Action asking the list to follow new content; it is acted on only when the last row is
     * already visible.
     */
    public static final String SCROLLTOBOTTOM_RECEIVED_ACTION = "SCROLLTOBOTTOM_RECEIVED_ACTION";
    /**
     * Bracket the screen's lifetime; onDestroy turns the difference into whole seconds for the
     * duration reports.
     */
    private long startTime, endTime;

    /**
     * Called from onCreate after initView, because onReceive uses mListView and the from* fields
     * that initView fills; onDestroy unregisters the receiver.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Highest priority allowed for a filter; priority only orders receivers of ordered
        // broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        filter.addAction(SCROLLTOBOTTOM_RECEIVED_ACTION);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, filter);
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and may change
     * mDataArrays and post to myhandler directly. Each non-empty incoming message becomes one
     * incoming row.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String messge;
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                messge = intent.getStringExtra(KEY_MESSAGE);
                // The datetime extra needs at least 16 characters, because the row keeps only that
                // prefix, the date plus hours and minutes.
                lastdatetime = intent.getStringExtra(KEY_DATETIME);
                fmsgType = intent.getStringExtra(KEY_MSGTYPE);
                fmsgTitle = intent.getStringExtra(KEY_MSGTITLE);
                fromapp = intent.getStringExtra(KEY_APPTYPE);
                cname = intent.getStringExtra(KEY_NAME);
                // Stores the sender's app type in the shared static so later broadcasts from send
                // carry it.
                CUSTAPPTYPE = fromapp;
                // Messages with empty text add no row.
                if (messge.length() > 0) {
                    ChatMsgEntity entity = new ChatMsgEntity();
                    entity.setDate(lastdatetime.substring(0, 16));
                    // Message type 2 marks a voice row and types 1 and 3 mark non-voice rows; any
                    // other value leaves the entity's default sound flag.
                    if (fmsgType != null && fmsgType.equals("1"))
                        entity.setSoundType(false);

                    if (fmsgType != null && fmsgType.equals("2"))
                        entity.setSoundType(true);

                    if (fmsgType != null && fmsgType.equals("3"))
                        entity.setSoundType(false);

                    entity.setContentType(fmsgType);
                    // true marks an incoming row, where send builds outgoing rows with false.
                    // Incoming rows take the other party's name and picture and start out
                    // delivered, not sending.
                    entity.setMsgType(true);
                    entity.setText(messge);
                    entity.setName(fromName);
                    entity.setPicurl(fromUrl);
                    entity.setTitle(fmsgTitle);
                    entity.setCustwxno(fromWXNO);
                    entity.setCustUniqueId(fromUID);
                    entity.setApptype(fromapp);
                    entity.setMywxno(SharedPreferencesUtil.getString(getApplicationContext(), "WXNO"));
                    entity.setSend(false);
                    entity.setSuccSend(true);
                    mDataArrays.add(entity);
                    // Posting LoadingSucceed rebuilds the adapter over the updated list and jumps
                    // to the last row.
                    Message msg = new Message();
                    msg.what = LoadingSucceed;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("Scroll", true);
                    bundle.putString("cname",cname);
                    msg.setData(bundle);
                    myhandler.sendMessage(msg);
                }
            } else if (SCROLLTOBOTTOM_RECEIVED_ACTION.equals(intent.getAction())) {
                // Follows the conversation only when the reader is already at the bottom, so
                // someone reading older messages is not moved.
                if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
                    // 当前可见区域内容为最后一条消息
                    mListView.setSelection(mListView.getCount() - 1);
                }

            }

        }
    }

    /**
     * Sender name from the latest incoming message, copied into the handler bundle.
     */
    private String cname;

    /**
     * Handler code for a finished load. The other codes are literal: 1 shows the sending spinner,
     * 2 hides it, 3 marks a row sent, 4 and 7 mark it failed, 5 and 6 show toasts, and 10 sends
     * one picked image.
     */
    private final int LoadingSucceed = 8;
    /**
     * Created on the main thread, so it handles messages there; worker threads post here instead
     * of touching views or adapters themselves.
     */
    private Handler myhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: // 正在发送
                    MyDialog = new ProgressDialog(ChatActivity.this);
                    MyDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置成旋转风格
                    MyDialog.setMessage("正在发送请稍等...");
                    MyDialog.show();
                    break;
                case 2:
                    if (MyDialog != null)
                        MyDialog.dismiss();
                    break;
                case 3: {
                    if (MyDialog != null)
                        MyDialog.dismiss();
                    // msg.obj carries the index that send recorded when it appended the pending
                    // row.
                    Integer crow = (Integer) msg.obj;
                    ChatMsgEntity currentEntity = mDataArrays.get(crow);
                    currentEntity.setSend(false);
                    currentEntity.setSuccSend(true);
                    // For voice rows, the worker has placed the server's address (or the local
                    // path as fallback) in strSoundSend, so the row switches to that value once
                    // the send is confirmed.
                    if (currentEntity.getSoundType())
                        currentEntity.setText(strSoundSend);
                    mDataArrays.set(crow, currentEntity);
                    mAdapter.notifyDataSetChanged();
                    // Keeps the list pinned to its newest row as the adapter refreshes.
                    mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }
                break;
                case 4: {
                    if (MyDialog != null)
                        MyDialog.dismiss();
                    Integer crow = (Integer) msg.obj;
                    // Text sends post 4 for every failure. Voice and picture sends post 4 only
                    // when the upload returned "0", and post 7 when the reply did not parse or
                    // reported another result. Both codes clear the sending state and leave the
                    // row marked failed.
                    ChatMsgEntity currentEntity = (ChatMsgEntity) mAdapter.getItem(crow);
                    currentEntity.setSend(false);
                    currentEntity.setSuccSend(false);
                    mDataArrays.set(crow, currentEntity);
                    mAdapter.notifyDataSetChanged();
                    mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    Toast.makeText(ChatActivity.this, "发送失败！", Toast.LENGTH_LONG).show();
                }
                break;
                case 5:
                    Toast.makeText(ChatActivity.this, "开始启动！", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    mAdapter.notifyDataSetChanged();
                    mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    Toast.makeText(ChatActivity.this, strSoundSend, Toast.LENGTH_LONG).show();
                    break;
                case 7: {
                    if (MyDialog != null)
                        MyDialog.dismiss();
                    Integer crow = (Integer) msg.obj;
                    ChatMsgEntity currentEntity = (ChatMsgEntity) mAdapter.getItem(crow);
                    currentEntity.setSend(false);
                    currentEntity.setSuccSend(false);
                    mDataArrays.set(crow, currentEntity);
                    mAdapter.notifyDataSetChanged();
                    mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    Toast.makeText(ChatActivity.this, "发送失败！", Toast.LENGTH_LONG).show();
                }
                break;
                case LoadingSucceed: {
                    //初始化首页数据
                    mAdapter = new ChatMsgViewAdapter(ChatActivity.this, mDataArrays);
                    mListView.setAdapter(mAdapter);
                    mListView.setSelection(mListView.getCount() - 1);
                }
                break;
                case 10:
                    // Sends one image path chosen in the picker; onActivityResult spaces these
                    // messages 500 ms apart.
                    send("3", (String) msg.obj);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        internetUtils = new InternetUtils(this);
        dao = new WeiChatDao(this);
        initView();
        initData("");
        registerMessageReceiver();
        isOpen = true;
        startTime = System.currentTimeMillis();
    }

    private WeiChatDao dao;

    /**
     * Reads the stored total, calls dao.clear, then loads the newest page (offset startIndex 0,
     * pageCount rows) on a pool thread. The LoadingSucceed message then builds the adapter on the
     * UI thread.
     */
    private void initData(final String flag) {
        countTotal = dao.getCountTotal();
        dao.clear();
        // The query runs off the UI thread; views are touched only after the handler receives the
        // result.
        poolProxy.execute(new Runnable() {
            List<ChatMsgEntity> list;

            @Override
            public void run() {
                Bundle bundle = new Bundle();
                if (mDataArrays == null) {
                    list = (List<ChatMsgEntity>) dao.showData(null, fromUID, fromName, fromUrl, toName, toUrl, startIndex, pageCount);
                    mDataArrays = list;
                    bundle.putBoolean("Scroll", true);
                } else {
                    // Prepending puts any messages that the receiver appended while the page was
                    // loading after the loaded history.
                    mDataArrays.addAll(0, dao.showData(null, fromUID, fromName, fromUrl, toName, toUrl, startIndex, pageCount));
                    bundle.putBoolean("Scroll", false);
                }
                Message msg = new Message();
                msg.what = LoadingSucceed;
                msg.setData(bundle);
                myhandler.sendMessage(msg);

            }
        });
    }

    /**
     * Index of the row most recently added by send; each send copies it into a final local so that
     * its worker reports that row even after later sends change crow.
     */
    private int crow = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_send:
                // Type "1" sends the text box contents; send ignores an empty box.
                send("1", "");
                break;
            case R.id.img_detail:
                // Opens the profile screen for the other party's user id.
                Intent detailIntent = new Intent(ChatActivity.this, FileOfExpertsActivity.class);
                detailIntent.putExtra("where", "ChatActivity");
                detailIntent.putExtra("agentid", fromUserID);
                ChatActivity.this.startActivity(detailIntent);
                break;
            case R.id.btn_sound: {
                // soundtype "0" means text mode: pressing switches to hold-to-talk and hides the
                // keyboard, text box and send buttons. "1" switches back, shows the keyboard and
                // clears the text box.
                if (soundtype != null && soundtype.equals("0")) {
                    btnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.r2));
                    hintKbTwo();
                    mBtnSend.setVisibility(View.GONE);
                    mEditTextContent.setVisibility(View.GONE);
                    mBtnTask.setVisibility(View.VISIBLE);
                    imgSendPic.setVisibility(View.GONE);
                    soundtype = "1";
                } else {
                    btnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.r4));
                    ShowKeyboard();
                    mEditTextContent.setVisibility(View.VISIBLE);
                    mEditTextContent.requestFocus();
                    mBtnTask.setVisibility(View.GONE);
                    mEditTextContent.setText("");
                    mBtnSend.setVisibility(View.INVISIBLE);
                    imgSendPic.setVisibility(View.VISIBLE);
                    soundtype = "0";
                }
            }
            break;

            default:
                break;
        }
    }


    /**
     * "0" for text input and "1" for voice input; a voice recording that is sent also resets it to
     * "0".
     */
    private String soundtype = "0";

    /**
     * Wires every view and listener, then reads the other party from the launch intent and the
     * local user from shared preferences. It also obtains the pool proxy used by initData, so it
     * must run before initData.
     */
    private void initView() {
        toast = new Toast(ChatActivity.this);
        new ThreadManager();
        poolProxy = ThreadManager.getPoolProxy();
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the first row visible, the next older page is loaded
                // on the UI thread. With countTotal 70 and pageCount 30, the first two pulls load
                // (startIndex 30, then 60) and the third (90) only shows the no-more-data toast.
                // Past 1000 the toast appears whatever the count.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mListView.getFirstVisiblePosition() == 0) {
                    startIndex += pageCount;
                    String date;
                    List<ChatMsgEntity> list;
                    if (startIndex > countTotal || startIndex > 1000) {
                        Toast.makeText(ChatActivity.this, "没有更多的数据进行加载了", Toast.LENGTH_SHORT).show();
                    } else {
                        // Older rows are chosen by the input date of the current first row with
                        // offset 0, not by startIndex; startIndex only decides when to stop.
                        date = mDataArrays.get(0).getInputdate();
                        list = dao.showData(date, fromUID, fromName, fromUrl, toName, toUrl, 0, pageCount);
                        mDataArrays.addAll(0, list);
                        mAdapter.notifyDataSetChanged();
                        // Selecting position list.size() keeps the former first row on top: after
                        // 30 rows are added, it sits at position 30.
                        mListView.setSelection(list.size());

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
             }
        });
        webview = (WebView) findViewById(R.id.webview);
        rl_sound = (RelativeLayout) findViewById(R.id.rl_sound);
        rl_sound1 = (RelativeLayout) findViewById(R.id.rl_sound1);
        imgview_sound = (ImageView) findViewById(R.id.imgview_sound);
        // 为发送按钮设置点击事件
        mBtnBack = (TextView) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        mBtnSend = (Button) findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(this);
        img_weidian = (ImageView) findViewById(R.id.img_detail);
        btnSound = (ImageButton) findViewById(R.id.btn_sound);
        btnSound.setOnClickListener(this);
        img_weidian.setOnClickListener(this);
        txtChatTitle = (TextView) findViewById(R.id.chattitle);
        imgSendPic = (ImageButton) findViewById(R.id.img_pic);
        imgSendPic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, AlbumGridActivity.class);
                intent.putExtra("imageType", "ChatActivity");
                intent.putExtra("propertyId", "");
                intent.putExtra("estateId", "");
                intent.putExtra("where", "ChatActivity");
                startActivityForResult(intent, 3);
            }
        });
        // Starting value only; each long click replaces it with a timestamped file under external
        // storage.
        FileName = "/mnt/sdcard/audiorecordsend.amr";

        mBtnTask = (Button) findViewById(R.id.btn_Task);
        mBtnTask.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toast.cancel();
                rl_sound1.setVisibility(View.GONE);
                rl_sound.setVisibility(View.VISIBLE);
                mBtnTask.setText("开始录音");
                FileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fwdata";
                cacheDir = new File(FileName);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                FileName = FileName + "/voice";
                cacheDir = new File(FileName);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                long s = System.currentTimeMillis();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = new Date(s);
                String bname = format.format(date);
                FileName = FileName + "/audiorecordsend" + bname + ".amr";
                mBtnSend.setEnabled(false);
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSamplingRate(8000);
                mRecorder.setAudioChannels(1);
                // MediaRecorder needs the source, then the output format, file and encoder, before
                // prepare; start must come after prepare.
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setOutputFile(FileName);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                try {
                    mRecorder.prepare();
                } catch (IOException e) {
                    mBtnSend.setEnabled(true);
                    mBtnTask.setText("结束录音");
                }
                // 开始
                RECODE_STATE = RECORD_ING;
                mRecorder.start();
                // 计时线程
                mythread();

                // Returning false lets the same gesture continue to the touch listener, which
                // handles the release.
                return false;
            }
        });
        mBtnTask.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // y is measured from the button's top. A release below twice the button height or
                // above minus one height cancels, and anything between sends: with a 100 px
                // button, y 250 or y -150 cancels and y 40 sends.
                float y = event.getY();
                // 单击录音按钮
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mBtnTask.getText().toString().trim().equals("开始录音")) {
                    } else {
                        if (!(RECODE_STATE == RECORD_ING)) {
                        }
                    }
                }
                // Only a release during an active recording is handled; the state leaves
                // RECORD_ING first so the timer thread stops.
                if (event.getAction() == MotionEvent.ACTION_UP && RECODE_STATE == RECORD_ING) {
                    RECODE_STATE = RECODE_ED;
                    // recodeTime grows only in whole seconds from the timer thread, so this branch
                    // catches any release before its first one-second tick.
                    if (recodeTime < 0.6) {
                        // 录音时间小于0.6秒，取消录音，给出提示
                        // 录音停止
                        mRecorder.stop();
                        rl_sound.setVisibility(View.GONE);
                        rl_sound1.setVisibility(View.GONE);
                        showWarnToast();
                        mBtnTask.setText("按住    说话");
                        RECODE_STATE = RECORD_NO;
                    } else {
                        // 录音时间大于0.6秒，录音成功
                        if (y - mBtnTask.getHeight() > mBtnTask.getHeight()) {
                            RECODE_STATE = RECORD_NO;
                            // 向下滑动松开，取消录音
                            rl_sound1.setVisibility(View.GONE);
                            rl_sound.setVisibility(View.GONE);
                            mRecorder.stop();
                            mBtnTask.setText("按住    说话");
                            voiceValue = 0.0;
                        } else if (y < 0 - mBtnTask.getHeight()) {
                            rl_sound.setVisibility(View.GONE);
                            rl_sound1.setVisibility(View.GONE);
                            // 向上滑动松开，取消录音
                            RECODE_STATE = RECORD_NO;
                            mBtnTask.setText("按住    说话");
                            // 录音停止
                            mRecorder.stop();
                            voiceValue = 0.0;
                        } else {
                            // 直接松开，发送语音
                            rl_sound.setVisibility(View.GONE);
                            rl_sound1.setVisibility(View.GONE);
                            mBtnSend.setEnabled(true);
                            // 录音停止
                            mRecorder.stop();
                            voiceValue = 0.0;
                            // Stopping finalizes the file before send reads its duration and
                            // uploads it. The recorder is released and dropped because the next
                            // long click builds a new one.
                            mRecorder.release();
                            mRecorder = null;
                            mBtnTask.setText("结束录音");
                            send("2", "");
                            mBtnTask.setText("按住    说话");
                            soundtype = "0";
                        }
                    }
                }
                // While the finger is dragged past the same limits, the cancel hint rl_sound1
                // replaces the recording view, but only after the first second.
                if (event.getAction() == MotionEvent.ACTION_MOVE && RECODE_STATE == RECORD_ING) {
                    // 滑动
                    if (y - mBtnTask.getHeight() > mBtnTask.getHeight()) {
                        // 向下滑动，取消录音
                        if (recodeTime > 0.6) {
                            rl_sound1.setVisibility(View.VISIBLE);
                            rl_sound.setVisibility(View.GONE);
                        }
                    } else if (y < 0 - mBtnTask.getHeight()) {
                        if (recodeTime > 0.6) {
                            // 向上滑动，取消录音
                            rl_sound1.setVisibility(View.VISIBLE);
                            rl_sound.setVisibility(View.GONE);
                        }
                    }
                }
                // Returning false leaves the button's own click and long-click handling active.
                return false;
            }
        });
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change once the text reaches 120 characters; the text itself is
                // not shortened here.
                if (s.length() >= 120) {
                    Toast.makeText(ChatActivity.this, "字数已经超过最大限制", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button and the picture button share one slot: text present shows send,
                // and an empty box shows the picture button.
                if (s.length() > 0) {
                    mBtnSend.setVisibility(View.VISIBLE);
                    imgSendPic.setVisibility(View.INVISIBLE);
                } else {
                    mBtnSend.setVisibility(View.INVISIBLE);
                    imgSendPic.setVisibility(View.VISIBLE);
                }
            }
        });

        strSendnUrl = IP.SELECT_SENDWX;
        // Intent中获取用户信息
        Intent uinfo = getIntent();
        from = uinfo.getStringExtra("from");
        fromrole = uinfo.getStringExtra("STATUS");
        fromName = uinfo.getStringExtra("NAME");
        fromUrl = uinfo.getStringExtra("ICO");
        CUSTOMEROPENID = uinfo.getStringExtra("WXNO");
        fromUID = uinfo.getStringExtra("UID");
        fromUserID = uinfo.getStringExtra("USERID");
        fromPptID = uinfo.getStringExtra("USER_WEISTOREPPTID");
        LogUtils.i("fromPptID==" + fromPptID);
        CUSTAPPTYPE = uinfo.getStringExtra("APPTYPE");
        if (fromUserID == null)
            fromUserID = "";
        // The detail button appears only when the USER_WEISTOREPPTID extra contains 专家 at a
        // position after its first character.
        if (fromPptID != null && fromPptID.indexOf("专家") > 0)
            img_weidian.setVisibility(View.VISIBLE);
        // The web view is hidden when no network is available as the screen opens.
        if (!internetUtils.getNetConnect()) {
            webview.setVisibility(View.GONE);
        }
        // The static customer fields and the from ids all take the USERID extra, so the receiver,
        // send and onDestroy identify the other party by that user id.
        CUSTOMERUID = fromUserID;
        CUSTOMERUSERID = fromUserID;
        fromUID = fromUserID;
        fromWXNO = CUSTOMERUSERID;
        toName = SharedPreferencesUtil.getString(getApplicationContext(), "NAME");
        toUrl = SharedPreferencesUtil.getString(getApplicationContext(), "ICO");
        String partantitle = "";
        if (fromPptID != null && !fromPptID.equals(""))
            partantitle = " " + fromPptID;
        txtChatTitle.setText(fromName);
        txtChatTitle.setFocusable(true);
        txtChatTitle.setFocusableInTouchMode(true);
        txtChatTitle.requestFocus();
        txtChatTitle.requestFocusFromTouch();
    }

    public static String CUSTOMERUSERID = "";
    public static String CUSTOMERUID = "";
    public static String CUSTAPPTYPE = "";
    public static String CUSTOMEROPENID = "";
    private String from;

    /**
     * Reads the current time and zero-pads each part: month 3 becomes 03, millisecond 7 becomes
     * 007 and 42 becomes 042. Format "1" gives year-month-day hour:minute:second:millis with
     * separators, so its first 16 characters are the date with hours and minutes. Any other value
     * gives the same digits run together, which callers use as ids.
     */
    public static String getDate(String sformat) {
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        String second = String.valueOf(calendar.get(Calendar.SECOND));
        String mSecond = String.valueOf(calendar.get(Calendar.MILLISECOND));
        StringBuffer sb = new StringBuffer();
        if (month.length() == 1)
            month = "0" + month;
        if (day.length() == 1)
            day = "0" + day;
        if (hour.length() == 1)
            hour = "0" + hour;
        if (minute.length() == 1)
            minute = "0" + minute;
        if (minute.length() == 1)
            minute = "0" + minute;

        if (second.length() == 1)
            second = "0" + second;

        if (mSecond.length() == 1)
            mSecond = "00" + mSecond;

        if (mSecond.length() == 2)
            mSecond = "0" + mSecond;

        if (sformat.equals("1"))
            sb.append(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second + ":" + mSecond);
        else
            sb.append(year + month + day + hour + minute + second + mSecond);
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its choices under ImagePath as one comma-separated string; both
        // requestCode and resultCode must be 3.
        if (resultCode == 3 && requestCode == 3) {
            String ImagePath = data.getStringExtra("ImagePath");

            String[] list = ImagePath.split(",");
            for (int i = 0; i < list.length; i++) {
                Message msg = new Message();
                msg.obj = list[i];
                msg.what = 10;
                // Each image is queued with a delay of 500 * i ms, so three picks start sending at
                // 0, 500 and 1000 ms and each gets its own row.
                myhandler.sendMessageDelayed(msg, 500 * i);
            }

        }
    }

    /**
     * stype selects text "1", voice "2" or picture "3". Each branch appends a pending outgoing
     * row, scrolls to it and broadcasts to WeiChatFragment if it is open. It then uploads on a new
     * thread that posts a result code with the row index to myhandler.
     */
    private void send(String stype, String filePath) {
        if (stype.equals("1")) {// 文字发送
            String contString = mEditTextContent.getText().toString();
            try {
                if (contString.length() > 0) {
                    mBtnSend.setEnabled(false);
                    mBtnSend.setText("提交..");
                    // The full timestamp is kept as the input date, and the row displays its first
                    // 16 characters.
                    lastdatetime = getDate("1");
                    ChatMsgEntity entity = new ChatMsgEntity();

                    entity.setInputdate(lastdatetime);
                    entity.setDate(lastdatetime.substring(0, 16));
                    entity.setMsgType(false);
                    entity.setSoundType(false);
                    entity.setContentType(stype);
                    entity.setText(contString);
                    entity.setUniqueId(SharedPreferencesUtil.getString(getApplicationContext(), "UID"));
                    entity.setName(toName);
                    entity.setPicurl(toUrl);
                    // true keeps the row in the sending state until handler code 3, 4 or 7 clears
                    // it.
                    entity.setSend(true);
                    entity.setCustwxno(fromWXNO);
                    entity.setUserid(fromUserID);
                    entity.setCustUniqueId(fromUID);
                    entity.setMywxno(SharedPreferencesUtil.getString(getApplicationContext(), "WXNO"));
                    mDataArrays.add(entity);
                    mAdapter.notifyDataSetChanged();
                    // After notifyDataSetChanged the new row is last, so its index is the count
                    // minus one.
                    crow = mListView.getCount() - 1;
                    mListView.setSelection(mListView.getCount() - 1);

                    strSoundSend = contString;

                    // Broadcast only while WeiChatFragment reports itself open; it carries the
                    // contact's identity, the message type and text, and the timestamp.
                    if (WeiChatFragment.isOpen) {
                        Intent intent = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                        intent.putExtra("APPTYPE", CUSTAPPTYPE);
                        intent.putExtra("NAME", fromName);
                        intent.putExtra("STATUS", fromrole);
                        intent.putExtra("MSGTYPE", stype);
                        intent.putExtra("DETAIL", contString);
                        intent.putExtra("ICO", fromUrl);
                        intent.putExtra("COUNT", "-1");
                        intent.putExtra("TIME", lastdatetime);
                        intent.putExtra("WXNO", fromWXNO);
                        intent.putExtra("UID", fromUID);
                        intent.putExtra("USERID", fromUserID);
                        intent.putExtra("USER_WEISTOREPPTID", "");
                        sendBroadcast(intent);
                    }
                    final int sendRow = crow;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            int nCode = 0;
                            // The worker reads the text back from strSoundSend, which was set just
                            // before the thread started, and then overwrites that field with the
                            // server reply.
                            String file = strSoundSend;
                            try {
                                System.out.println("file.." + file);
                                // The text is URL-encoded into the query string; the sender is the
                                // local USERID from preferences and the receiver is the other
                                // party's user id.
                                String _ret = doHttpPost(getApplicationContext(), IP.SELECT_SENDMSG + MD5Utils.md5("fwapp") + "&msgType=TEXT&message=" + URLEncoder.encode(file) + "&sendUsersId=" + SharedPreferencesUtil.getString(getApplicationContext(), "USERID") + "&receiverUserId=" + fromUserID);
                                strSoundSend = _ret;
                                // Only a JSON object whose result is 10000 counts as success. A
                                // bare 10000 body goes to the else branch; the "0" and "" from
                                // doHttpPost and any other non-object reply throw while parsing.
                                // Both paths set nCode -1.
                                if (!_ret.equals("10000")) {
                                    try {
                                        JSONTokener jsonParser = new JSONTokener(_ret);
                                        JSONObject code = (JSONObject) jsonParser.nextValue();
                                        _ret = code.getString("result");
                                        if (!_ret.equals("10000"))
                                            throw new Exception(code.optString("msg"));
                                        // The stored id is the compact timestamp with the current
                                        // list size appended, for example the time digits followed
                                        // by 42 for a 42-row list.
                                        String newlastdatetime = getDate("2") + String.valueOf(mDataArrays.size());
                                        // Stored with itype 2 and infotype 1, so only text the
                                        // server accepted reaches the local store.
                                        insertRow(newlastdatetime, "2", fromUID, fromWXNO, fromName, SharedPreferencesUtil.getString(getApplicationContext(), "UID"), SharedPreferencesUtil.getString(getApplicationContext(), "WXNO"), toName, file, "", "", "1");
                                        nCode = 0;
                                    } catch (Exception ex) {
                                        nCode = -1;
                                    }
                                } else {
                                    nCode = -1;
                                }
                            } catch (Exception ex) {
                                nCode = -1;
                            }

                            android.os.Message msg = new android.os.Message();
                            if (!(nCode == 0)) {
                                msg.what = 4;
                            } else {

                                msg.what = 3;
                            }
                            msg.obj = sendRow;
                            myhandler.sendMessage(msg);

                        }
                    };
                    // The button is re-enabled and the box cleared as soon as the thread starts;
                    // the result arrives later through myhandler.
                    new Thread(runnable).start();
                    mBtnSend.setEnabled(true);
                    mBtnSend.setText("发送");
                    mEditTextContent.setText("");
                }
            } catch (Exception xx) {
                mBtnSend.setEnabled(true);
                mBtnSend.setText("发送");
                xx.printStackTrace();
            }

        } else if (stype.equals("2")) {
            // 语音发送

            try {
                // The shared player is reset and prepared on the recording only to read its
                // length, which getTime formats.
                player.reset();
                player.setDataSource(FileName);
                player.prepare();
                final String duration = getTime(player.getDuration());

                lastdatetime = getDate("1");
                ChatMsgEntity entity = new ChatMsgEntity();
                entity.setInputdate(lastdatetime);
                entity.setDate(lastdatetime.substring(0, 16));
                entity.setMsgType(false);
                entity.setSoundType(true);
                entity.setContentType(stype);
                // The row first points at the local file; on success handler code 3 swaps in the
                // value from strSoundSend.
                entity.setText(FileName);
                entity.setUniqueId(SharedPreferencesUtil.getString(getApplicationContext(), "UID"));
                entity.setName(toName);
                entity.setPicurl(toUrl);
                entity.setTitle(duration);
                entity.setSend(true);
                entity.setCustwxno(fromWXNO);
                entity.setUserid(fromUserID);
                entity.setMywxno(SharedPreferencesUtil.getString(getApplicationContext(), "WXNO"));
                entity.setCustUniqueId(fromUID);
                mDataArrays.add(entity);
                mAdapter.notifyDataSetChanged();
                crow = mListView.getCount() - 1;
                mListView.setSelection(mListView.getCount() - 1);

                if (WeiChatFragment.isOpen) {
                    Intent intent = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                    intent.putExtra("APPTYPE", CUSTAPPTYPE);
                    intent.putExtra("NAME", fromName);
                    intent.putExtra("STATUS", fromrole);
                    intent.putExtra("MSGTYPE", stype);
                    intent.putExtra("DETAIL", "声音");
                    intent.putExtra("ICO", fromUrl);
                    intent.putExtra("COUNT", "-1");
                    intent.putExtra("TIME", lastdatetime);
                    intent.putExtra("WXNO", fromWXNO);
                    intent.putExtra("UID", fromUID);
                    intent.putExtra("USERID", fromUserID);
                    intent.putExtra("USER_WEISTOREPPTID", "");
                    sendBroadcast(intent);
                }
                final int sendRow = crow;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Uploads the file as the multipart part accessory, with an empty message
                        // in the query. A reply with result 10000 gives the stored address in its
                        // data field, and an empty data falls back to the local path.
                        String filename = FileName;
                        String duration = ChatActivity.getTime(player
                                .getDuration());
                        File file = new File(filename);
                        String res;
                        res = doHttpPostFile(IP.SELECT_SENDMSG + MD5Utils.md5("fwapp") + "&msgType=VOICE&message=" + "&sendUsersId=" + SharedPreferencesUtil.getString(getApplicationContext(), "USERID") + "&receiverUserId=" + fromUserID, "accessory", file);
                        strSoundSend = res;
                        android.os.Message msg = new android.os.Message();
                        // A "0" reply posts code 4. Anything else is parsed, and a parse failure
                        // or another result posts 7, so the "error" string from doHttpPostFile
                        // ends as 7.
                        if (!(res.equals("0"))) {
                            try {
                                JSONTokener jsonParser = new JSONTokener(res);
                                JSONObject code = (JSONObject) jsonParser
                                        .nextValue();
                                String _ret = code.getString("result");
                                if (_ret.equals("10000")) {
                                    String _downurl = code
                                            .getString("data");
                                    if (_downurl.equals(""))
                                        _downurl = FileName;
                                    strSoundSend = _downurl;
                                    LogUtils.i("file.." + strSoundSend);
                                    String newlastdatetime = getDate("2")
                                            + String.valueOf(mDataArrays
                                            .size());
                                    insertRow(newlastdatetime, "2", fromUID,
                                            fromWXNO, fromName,
                                            SharedPreferencesUtil
                                                    .getString(
                                                            getApplicationContext(),
                                                            "UID"),
                                            SharedPreferencesUtil
                                                    .getString(
                                                            getApplicationContext(),
                                                            "WXNO"),
                                            toName, _downurl, duration, "",
                                            "2");
                                    msg.what = 3;
                                } else {
                                    msg.what = 7;
                                    strSoundSend = "";
                                }
                            } catch (Exception ex) {
                                msg.what = 7;
                            }

                        } else {
                            msg.what = 4;
                        }
                        msg.obj = sendRow;
                        myhandler.sendMessage(msg);

                    }
                };
                // The upload thread starts only if the recording file exists.
                if (new File(FileName).exists())
                    new Thread(runnable).start();
            } catch (Exception xx) {
                xx.printStackTrace();
            }

        } else if (stype.equals("3")) {
            // Picture rows hold the picked path as text; the worker later finds its row again by
            // this path and the input date.
            lastdatetime = getDate("1");
            ChatMsgEntity entity = new ChatMsgEntity();
            entity.setInputdate(lastdatetime);
            entity.setDate(lastdatetime.substring(0, 16));
            entity.setMsgType(false);
            entity.setSoundType(false);
            entity.setContentType(stype);
            entity.setText(filePath);
            entity.setUniqueId(SharedPreferencesUtil.getString(getApplicationContext(), "UID"));
            entity.setName(toName);
            entity.setPicurl(toUrl);
            entity.setSend(true);
            entity.setCustwxno(fromWXNO);
            entity.setUserid(fromUserID);
            entity.setMywxno(SharedPreferencesUtil.getString(getApplicationContext(), "WXNO"));
            entity.setCustUniqueId(fromUID);
            mDataArrays.add(entity);
            mAdapter.notifyDataSetChanged();
            crow = mListView.getCount() - 1;
            mListView.setSelection(mListView.getCount() - 1);

            if (WeiChatFragment.isOpen) {
                Intent intent = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                intent.putExtra("APPTYPE", CUSTAPPTYPE);
                intent.putExtra("NAME", fromName);
                intent.putExtra("STATUS", fromrole);
                intent.putExtra("MSGTYPE", stype);
                intent.putExtra("DETAIL", "图片");
                intent.putExtra("ICO", fromUrl);
                intent.putExtra("COUNT", "-1");
                intent.putExtra("TIME", lastdatetime);
                intent.putExtra("WXNO", fromWXNO);
                intent.putExtra("UID", fromUID);
                intent.putExtra("USERID", fromUserID);
                intent.putExtra("USER_WEISTOREPPTID", "");
                sendBroadcast(intent);
            }

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    String filename = filePath;
                    // datetime is read from lastdatetime when the worker runs, not when the row
                    // was added.
                    String datetime = lastdatetime;
                    // The uploaded file is MyApplication.SDPATH plus the picked file's base name
                    // with a .JPEG extension: a pick of /a/b/IMG_1.png uploads SDPATH followed by
                    // IMG_1.JPEG.
                    File file = new File(MyApplication.SDPATH + filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")) + ".JPEG");
                    String res;
                    res = doHttpPostFile(IP.SELECT_SENDMSG + MD5Utils.md5("fwapp") + "&msgType=PIC&message=&sendUsersId=" + SharedPreferencesUtil.getString(getApplicationContext(), "USERID") + "&receiverUserId=" + fromUserID, "accessory", file);
                    strSoundSend = res;
                    android.os.Message msg = new android.os.Message();
                    if (!(res.equals("0"))) {
                        try {
                            JSONTokener jsonParser = new JSONTokener(
                                    res);
                            JSONObject code = (JSONObject) jsonParser
                                    .nextValue();
                            String _ret = code.getString("result");
                            if (_ret.equals("10000")) {
                                String _downurl = code
                                        .getString("data");
                                if (_downurl.equals(""))
                                    _downurl = filePath;
                                strSoundSend = _downurl;
                                String newlastdatetime = getDate("2")
                                        + String.valueOf(mDataArrays
                                        .size());
                                insertRow(newlastdatetime, "2", fromUID,
                                        fromWXNO, fromName,
                                        SharedPreferencesUtil
                                                .getString(
                                                        getApplicationContext(),
                                                        "UID"),
                                        SharedPreferencesUtil
                                                .getString(
                                                        getApplicationContext(),
                                                        "WXNO"),
                                        toName, _downurl, "", "",
                                        "3");
                                msg.what = 3;
                            } else {
                                msg.what = 7;
                                strSoundSend = "";
                            }
                        } catch (Exception ex) {
                            msg.what = 7;
                        }

                    } else {
                        msg.what = 4;
                    }
                    // 找到本条图片消息所在的行
                    int currentRow;
                    // The row is searched for rather than taken from crow, because several picks
                    // can be in flight at once while crow holds only the latest. If no row
                    // matches, no result is posted.
                    for (currentRow = 0; currentRow < mDataArrays.size(); currentRow++) {
                        ChatMsgEntity item = mDataArrays.get(currentRow);
                        if (item.getText().equals(filename) && item.getInputdate().equals(datetime)) {
                            break;
                        }
                    }
                    if (currentRow < mDataArrays.size()) {
                        msg.obj = currentRow;
                        myhandler.sendMessage(msg);
                    }
                }
            };
            // Existence is checked on the picked path, not on the .JPEG file that is uploaded.
            if (new File(filePath).exists())
                new Thread(r).start();
        }
    }

    /**
     * Writes one sent message into chatmsg and updates the contact's preview text and modified
     * time in chatperson inside one transaction, so both change or neither does. indate is the
     * current time, and lastdatetime is overwritten with it. The send workers call it off the UI
     * thread.
     */
    private void insertRow(String id, String itype, String fromid, String fromwxno, String fromname, String toid, String towxno, String toname, String info, String title, String sctime, String infotype) {
        SQLiteDatabase db = openOrCreateDatabase(
                getResources().getString(R.string.dbname), MODE_PRIVATE, null);
        lastdatetime = getDate("1");
        // INSERT ... SELECT with twelve placeholders; every value is bound rather than joined into
        // the SQL.
        String sql = "INSERT INTO chatmsg(_id  , itype, fromid, fromwxno , fromname , toid , towxno , toname ,info ,indate ,title ,infotype) Select ?,?,?,?,?,?,?,?,?,?,?,?";

        db.beginTransaction();
        try {
            db.execSQL(sql, new Object[]{id, itype, fromid, fromwxno, fromname, toid, towxno, toname, info,
                    lastdatetime, title, infotype});
            db.execSQL("update chatperson set info=?,modidate=? where userid=? and myuserid=? ",
                    new Object[]{info, lastdatetime, fromid,
                            SharedPreferencesUtil.getString(this, "USERID")});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    private Thread recordThread;

    /**
     * Formats milliseconds as minutes and seconds: 3725000 ms gives 2'5'' because the hour is
     * computed but not printed, 59000 gives 59'', and anything under one second gives 1''.
     */
    public static String getTime(int millSec) {
        int hh = millSec / 3600000;
        int mm;
        int ss;
        String strTemp = "";
        int temp = millSec - (hh * 3600000);
        mm = temp / 60000;
        temp = temp - (mm * 60000);
        ss = temp / 1000;
        if (mm == 0 && ss == 0)
            ss = 1;
        if (mm > 0)
            strTemp = mm + "'" + ss + "''";
        else
            strTemp = ss + "''";
        return strTemp;
    }


    /**
     * Reads the stream in 4096-byte chunks until read returns -1 and returns all bytes; the stream
     * is not closed here.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    /********
     * 使用http方式提交
     *********/
    public static String doHttpPost(Context mContext, String strURL) {
        // 网络不可用时返回 "0"，请求出错时返回空串
        String _ret = "";
        // Network state is checked first; with no connection no request is made and "0" is
        // returned.
        InternetUtils iUtils = new InternetUtils(mContext);
        Boolean bNet = iUtils.getNetConnect();
        if (bNet) {
            // The POST body is empty; every parameter travels in the URL.
            byte[] data = "".getBytes();
            try {
                URL url = new URL(strURL);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type", "text/xml");
                conn.setRequestProperty("Content-length", String.valueOf(data.length));
                DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
                outStream.write(data);
                outStream.flush();
                outStream.close();
                // The whole reply is read and decoded as UTF-8; any exception on the way gives "".
                byte[] bytes_g = toByteArray(conn.getInputStream());
                _ret = new String(bytes_g, "UTF-8");
            } catch (Exception xx) {
                _ret = "";
                xx.printStackTrace();
            }
        } else {
            _ret = "0";
        }
        return _ret;
    }

    // android上传文件到服务器
    public static String doHttpPostFile(String path, String type, File file) {
        // Returns the reply body only for HTTP 200; other statuses and exceptions give "error". An
        // empty type sends a request with no parts.
        String result = "error";
        PostMethod filePost = null;
        filePost = new PostMethod(path);
        try {
            HttpClient client = new HttpClient();
            Part[] parts = null;
            if (!type.equals("")) {
                parts = new Part[1];
                parts[0] = new FilePart(type, file);
            }
            else {
                parts = new Part[0];
            }
            filePost.setRequestEntity(
                    new MultipartRequestEntity(parts, filePost.getParams())
            );
            // Connection timeout of 50000 ms; the connection is released in finally whatever the
            // outcome.
            client.getHttpConnectionManager().getParams().setConnectionTimeout(50000);
            int status = client.executeMethod(filePost);
            if (status == HttpStatus.SC_OK) {
                result = filePost.getResponseBodyAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            filePost.releaseConnection();
        }
        return result;
    }
    /**
     * Reads a whole file and returns its bytes as signed decimal numbers joined by commas: bytes
     * 1, -2, 3 give "1,-2,3". An empty, missing or unreadable file gives "".
     */
    public static String getBytes(String filePath) {
        String _ret = "";
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            byte[] data = bos.toByteArray();
            if (data != null && data.length > 0) {
                for (int i = 0; i < data.length; i++) {
                    _ret = _ret + data[i] + ",";
                }
                // Drops the trailing comma the loop leaves.
                _ret = _ret.substring(0, _ret.length() - 1);
            }
        } catch (FileNotFoundException ex1) {
            ex1.printStackTrace();
        } catch (IOException ex2) {
            ex2.printStackTrace();
        }

        return _ret;
    }

    // 音频资源读取
    void setDialogImage() {
        // 可以使用图片实现
        if (voiceValue < 600.0) {
            // Chooses one of four level images from the latest amplitude: 300 shows sound1, 5000
            // sound2, 9000 sound3 and 15000 sound4.
            imgview_sound.setImageResource(R.drawable.sound1);
        } else if (voiceValue > 600.0 && voiceValue < 8000.0) {
            imgview_sound.setImageResource(R.drawable.sound2);
        } else if (voiceValue > 8000.0 && voiceValue < 12000.0) {
            imgview_sound.setImageResource(R.drawable.sound3);
        } else if (voiceValue > 12000.0) {
            imgview_sound.setImageResource(R.drawable.sound4);
        }
    }

    // 录音时间太短时Toast显示
    void showWarnToast() {
        // Builds a vertical view with an image above white 16 sp text and shows it through the
        // shared toast at the center of the screen.
        LinearLayout toastView = new LinearLayout(this);
        toastView.setOrientation(LinearLayout.VERTICAL);
        toastView.setPadding(5, 5, 5, 5);
        ImageView imageCodeProject = new ImageView(this);
        imageCodeProject.setImageResource(R.drawable.voice_to_short);
        TextView mTv = new TextView(this);
        mTv.setText("时间太短   录音失败");
        mTv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mTv.setTextSize(16);
        mTv.setTextColor(Color.WHITE);
        toastView.addView(imageCodeProject);
        toastView.addView(mTv);
        toastView.setGravity(Gravity.CENTER);
        toastView.setBackgroundResource(R.drawable.record_bg);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Recording states shared by the touch listeners, the timer thread and imgHandle; being
     * static, they belong to the class rather than to one screen.
     */
    private static int RECORD_NO = 10; // 不在录音
    private static int RECORD_ING = 11;// 正在录音
    private static int RECODE_ED = 12;// 完成录音
    private static int MIX_TIME = 1;// 录制最短时间

    private static int RECODE_STATE = 10;// 录音的状态

    /**
     * Whole seconds counted by ImgThread; compared against 0.6 to reject short taps.
     */
    private static float recodeTime = 0.0f;// 录音的时间

    /**
     * Latest peak amplitude from getAmplitude; reset to 0 when a recording stops.
     */
    private static double voiceValue = 0;// 录音的分贝值

    /**
     * Each pass sleeps one second, adds one to recodeTime, samples the amplitude and asks
     * imgHandle to redraw the level image. The loop exits once RECODE_STATE leaves RECORD_ING, so
     * the last pass can end up to a second after release.
     */
    Runnable ImgThread = new Runnable() {
        @Override
        public void run() {
            recodeTime = 0.0f;
            while (RECODE_STATE == RECORD_ING) {
                try {
                    Thread.sleep(1000);
                    recodeTime += 1;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                voiceValue = getAmplitude();
                // Views can change only on the main thread, so the loop posts code 11 instead of
                // calling setDialogImage itself.
                imgHandle.sendEmptyMessage(11);
            }

        }
    };

    // 录音时显示Dialog界面
    Handler imgHandle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    setDialogImage();
                    break;
                case 10:
                    // Code 10 stops an active recording, hides the recording view and shows the
                    // short-recording warning when less than a second was counted.
                    if (RECODE_STATE == RECORD_ING) {
                        RECODE_STATE = RECODE_ED;
                        rl_sound.setVisibility(View.GONE);
                        mRecorder.stop();
                        voiceValue = 0.0;
                        if (recodeTime < 0.6) {
                            showWarnToast();
                            RECODE_STATE = RECORD_NO;
                        }
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Each recording starts a new timer thread; recordThread keeps a reference to the latest only.
     */
    void mythread() {
        recordThread = new Thread(ImgThread);
        recordThread.start();
    }

    // 录音Dialog图片随录音音量大小切换
    public double getAmplitude() {
        if (mRecorder != null) {
            // getMaxAmplitude reports the peak since its previous call, so each sample covers
            // roughly the last second.
            return (mRecorder.getMaxAmplitude());
        } else {
            return 0;
        }
    }

    public void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and a focused view with a
        // window token exists.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    // 弹出软键盘并获得焦点
    public void ShowKeyboard() {
        InputMethodManager m = (InputMethodManager) mEditTextContent.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onResume() {
        isForeground = false;

        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        isOpen = false;
        isForeground = false;
        // Pairs with registerMessageReceiver in onCreate.
        unregisterReceiver(mMessageReceiver);
        SQLiteDatabase db = openOrCreateDatabase(
                getResources().getString(R.string.dbname), MODE_PRIVATE, null);
        db.beginTransaction();
        try {
            // Resets column f3 to '0' on this contact's chatperson row; it runs before
            // CUSTOMERUSERID is cleared, because the query binds it.
            String mySql = "update chatperson set f3='0' where userid=? and myuserid=?";
            db.execSQL(mySql, new Object[]{CUSTOMERUSERID,
                    SharedPreferencesUtil.getString(this, "USERID")});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        CUSTOMERUSERID = "";
        // Sent after the database update has been committed, so a receiver of the Login action
        // sees the reset value.
        Intent it1 = new Intent("com.brarinor.fwapp.Login");
        it1.putExtra("action", "android.intent.action.hasMessage");
        sendBroadcast(it1);
        endTime = System.currentTimeMillis();
        // Whole seconds the screen was open: 125400 ms gives 125.
        int s = (int) ((endTime - startTime) / 1000);
        // When launched from activity_detail_item6, the visit is reported as ZY_SPECIALIST_TIME
        // with the trimmed fromPptID, which must be present in that case. Otherwise an id
        // containing 专家 is reported as HJ_SPECIALIST_TIME with that word removed. Each report also
        // goes to the analytics agent.
        if (from != null && from.equals("activity_detail_item6")) {
            expertWeiChatDuration("ZY_SPECIALIST_TIME", fromPptID.trim(), s);//专属专家
            MobTopSellerInteractStatisticsAgent((fromName + "|" + fromUserID), fromPptID.trim(), s);
        } else if (fromPptID != null && fromPptID.contains("专家")) {
            expertWeiChatDuration("HJ_SPECIALIST_TIME", fromPptID.replace("专家", "").trim(), s);//获聚专家
            MobExpertWeiChatDurationStatisticsAgent((fromName + "|" + fromUserID), fromPptID.replace("专家", "").trim(), s);
        }
        super.onDestroy();
    }

    /**
     * 专家微聊时长统计
     *
     * @param agentName    专家名字|用户ID
     * @param agentGroupId 专家团队名称
     */
    private void MobExpertWeiChatDurationStatisticsAgent(String agentName, String agentGroupId, int s) {
        // Records an analytics event whose value is the duration in seconds, with the name and
        // team as attributes.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("agentName", agentName);
        map.put("agentTeamName", agentGroupId);
        MobclickAgent.onEventValue(this, "expertWeiChat_duration", map, s);
    }

    /**
     * 楼盘置顶经纪人微聊时长统计
     *
     * @param sellerName 经纪人名字|用户ID
     * @param houseName  楼盘信息
     */
    private void MobTopSellerInteractStatisticsAgent(String sellerName, String houseName, int s) {
        // Same pattern under the buildingTopSeller_interact event, with seller and house
        // attributes.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("SellerName", sellerName);
        map.put("houseName", houseName);
        MobclickAgent.onEventValue(this, "buildingTopSeller_interact", map, s);
    }

    private void expertWeiChatDuration(String type, String title, final int duration) {
        // Visits shorter than 3 seconds are not reported. Otherwise a query with the contact's
        // user id, the seconds, type, title and current city is posted asynchronously, and the
        // reply is only logged, so the outcome does not affect closing the screen.
        if (duration < 3)
            return;
        final HttpUtils httpU = new HttpUtils();
        String uri = IP.saveUseTime + MD5Utils.md5("fwapp") + "&objId=" + fromUserID + "&useTime=" + duration + "&type=" + type + "&title=" + title + "&cityId=" + MyApplication.CurrentCityId;
        LogUtils.i("专家沟通时长统计url：" + uri);
        httpU.send(HttpRequest.HttpMethod.POST, uri, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LogUtils.d("专家沟通时长统计result：" + arg0.result);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtils.d(arg1);
            }
        });
    }


}

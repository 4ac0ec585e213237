/*
 * Collects a live room's name, share description, screen orientation, start time and two optional
 * images, then posts them to the server and opens the new room. Images are picked through Boxing
 * with a uCrop crop step. The request code given to upLoadPic sets the crop size, and back in
 * onActivityResult and picSelectCallback it decides which path field and preview the result fills.
 * The path fields, orientation and the time label are shared state that releaseLive reads when the
 * user taps release. On a success reply, enterRoom turns the returned row into a LiveRoom, starts
 * LiveRoomActivity, asks the channel list to refresh and closes this screen.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.LiveChannelInfo;
import com.brarinor.fwapp.utils.DateUtils;
import com.brarinor.fwapp.utils.DialogUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.view.TXVideoLiveView.LiveRoom;
import com.brarinor.fwapp.view.TimeSelector.MyTimeSelector;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 创建视频直播界面
 */
public class CreateLiveStreamingActivity extends Activity {
    /**
     * Request code for the focus picture; it selects the 640x340 crop in upLoadPic and the
     * live_focus_pic_path branch in picSelectCallback.
     */
    private static final int REQUEST_CODE = 200;
    /**
     * Request code for the share picture; any code other than REQUEST_CODE gets the square 200x200
     * crop and fills the share fields.
     */
    private static final int REQUEST_CODE_TWO = 300;
    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;

    @ViewInject(R.id.et_room_name)
    private EditText et_room_name;
    @ViewInject(R.id.ll_input_room_name)
    private LinearLayout ll_input_room_name;

    @ViewInject(R.id.et_share_desc)
    private EditText et_share_desc;
    @ViewInject(R.id.ll_input_share_desc)
    private LinearLayout ll_input_share_desc;

    @ViewInject(R.id.bt_upload)
    private Button bt_upload;
    @ViewInject(R.id.iv_live_focus_pic)
    private ImageView iv_live_focus_pic;
    @ViewInject(R.id.iv_del_live_focus)
    private ImageView iv_del_live_focus;
    @ViewInject(R.id.tv_focuspic_suggest)
    private TextView tv_focuspic_suggest;

    @ViewInject(R.id.bt_upload2)
    private Button bt_upload2;
    @ViewInject(R.id.iv_live_share_pic)
    private ImageView iv_live_share_pic;
    @ViewInject(R.id.iv_del_live_share)
    private ImageView iv_del_live_share;
    @ViewInject(R.id.tv_sharepic_suggest)
    private TextView tv_sharepic_suggest;

    @ViewInject(R.id.rg_screen_orientation)
    private RadioGroup rg_screen_orientation;
    @ViewInject(R.id.rb_horizontal_screen)
    private RadioButton rb_horizontal_screen;
    @ViewInject(R.id.rb_vertical_screen)
    private RadioButton rb_vertical_screen;

    @ViewInject(R.id.ib_book_time)
    private ImageButton ib_book_time;
    @ViewInject(R.id.tv_book_time)
    private TextView tv_book_time;

    @ViewInject(R.id.bt_release)
    private Button bt_release;

    /**
     * Refers to this activity, so anonymous callbacks below can pass it as a Context.
     */
    private CreateLiveStreamingActivity me = this;
    private HttpUtils httpUtils;
    private Gson gson;
    /**
     * Local file paths of the chosen images; null or empty means no image, and releaseLive then
     * sends no file part for it.
     */
    private String live_focus_pic_path, live_share_pic_path;
    private DialogUtils dialogUtils;
    /**
     * Filled from the form inside releaseLive, just before the request is built.
     */
    private String roomName, shareDesc, liveTime;
    //视频方向
    private int orientation = 1;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_live_streaming);
        // Injection must run after setContentView so the @ViewInject fields and the @Event handler
        // bind to views of the inflated layout; initializeView uses those fields next.
        x.view().inject(this);
        initializeView();
    }

    /**
     * 初始化View
     */
    private void initializeView() {
        httpUtils = new HttpUtils();
        gson = new Gson();
        dialogUtils = new DialogUtils(this);
        et_room_name.requestFocus();
        title_bar_centre.setText("创建视频直播");
        title_bar_centre.setVisibility(View.VISIBLE);
        title_bar_leftback.setVisibility(View.VISIBLE);
        // Keeps orientation in step with the radio buttons: horizontal gives 1 and vertical gives
        // 0, later sent as the screen parameter. Any other id leaves it unchanged.
        rg_screen_orientation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_horizontal_screen:
                        orientation = 1;
                        break;
                    case R.id.rb_vertical_screen:
                        orientation = 0;
                        break;
                }
            }
        });
    }

    /**
     * Bound by xUtils injection to every listed view id; each id dispatches to one action below.
     */
    @Event(value = {R.id.title_bar_leftback, R.id.ll_input_room_name, R.id.ll_input_share_desc,
            R.id.bt_upload, R.id.iv_del_live_focus, R.id.bt_upload2, R.id.iv_del_live_share,
            R.id.ib_book_time, R.id.bt_release})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_leftback:
                finish();
                break;
            case R.id.ll_input_room_name:
                et_room_name.requestFocus();
                showKeyboard(et_room_name);
                break;
            case R.id.ll_input_share_desc:
                et_share_desc.requestFocus();
                showKeyboard(et_share_desc);
                break;
            case R.id.bt_upload:
                upLoadPic(REQUEST_CODE);
                break;
            case R.id.iv_del_live_focus:
                // Clearing the path, not only hiding the preview, is what stops releaseLive from
                // attaching the focus image.
                live_focus_pic_path = "";
                iv_live_focus_pic.setVisibility(View.GONE);
                iv_del_live_focus.setVisibility(View.GONE);
                bt_upload.setText("上传");
                tv_focuspic_suggest.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_upload2:
                upLoadPic(REQUEST_CODE_TWO);
                break;
            case R.id.iv_del_live_share:
                // Same reset for the share image; the empty path makes releaseLive skip the
                // sharefile part.
                live_share_pic_path = "";
                iv_live_share_pic.setVisibility(View.GONE);
                iv_del_live_share.setVisibility(View.GONE);
                bt_upload2.setText("上传");
                tv_sharepic_suggest.setVisibility(View.VISIBLE);
                break;

            case R.id.ib_book_time:
                bookLiveTime();
                break;
            case R.id.bt_release:
                releaseLive();
                break;

        }
    }

    /**
     * 预约直播时间
     */
    private void bookLiveTime() {
        // Hides the keyboard so it does not cover the time picker.
        hideKeyboard();
        Calendar calendar = Calendar.getInstance();
        //可选开始时间为当前时间，默认选中时间延后1小时
        String beginTime = DateUtils.getYMDHMTime(calendar.getTime());
        // beginTime was taken before this shift, so the earliest pickable time is the present,
        // while calendar, now one hour ahead, becomes the initially selected value passed to show.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        //可选时间结束时间为当前时间+2年
        Calendar calendar1 = Calendar.getInstance();
        // The end bound is moved two years ahead and then to 23:59 on the last day of that year,
        // so a start in year N gives an end at 23:59 on the last day of year N+2.
        calendar1.add(Calendar.YEAR, +2);
        // 天到年末
        calendar1.set(Calendar.DAY_OF_YEAR, calendar1.getActualMaximum(Calendar.DAY_OF_YEAR));
        // 点到天末
        calendar1.set(Calendar.HOUR_OF_DAY, 23);
        // 分到小时末
        calendar1.set(Calendar.MINUTE, 59);
        String endTime = DateUtils.getYMDHMTime(calendar1.getTime());
        new MyTimeSelector(me, new MyTimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // The chosen string is stored only in this label; releaseLive reads it back from
                // there as playBeginTime.
                tv_book_time.setText(time);
            }
        }, beginTime, endTime).show(calendar);
    }

    /**
     * 上传图片
     *
     * @param requestCode
     */
    private void upLoadPic(int requestCode) {
        ViewPager viewPager = new ViewPager(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both thumbnails and full images are loaded with the xUtils image binder; the width and
        // height hints are not used.
        BoxingMediaLoader.getInstance().init(new IBoxingMediaLoader() {
            @Override
            public void displayThumbnail(@NonNull ImageView img, @NonNull String absPath, int width, int height) {
                x.image().bind(img, absPath);
            }

            @Override
            public void displayRaw(@NonNull ImageView img, @NonNull String absPath, int width, int height, final IBoxingCallback callback) {
                x.image().bind(img, absPath, new Callback.CommonCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable result) {
                        // Reports the load outcome back to Boxing's callback; cancel and finish
                        // send no signal.
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        BoxingCrop.getInstance().init(new IBoxingCrop() {
            @Override
            public void onStartCrop(Context context, Fragment fragment, @NonNull BoxingCropOption cropOption, @NonNull String srcPath, int cropRequestCode) {
                // uCrop takes a file Uri built from the source path Boxing supplies.
                Uri uri = new Uri.Builder().scheme("file")
                        .appendPath(srcPath).build();
                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                options.setHideBottomControls(true);
                // The crop implementation closes over this call's requestCode: focus pictures get
                // a 640:340 ratio capped at 640x340 pixels, share pictures a square capped at
                // 200x200.
                if (requestCode == REQUEST_CODE) {
                    options.withMaxResultSize(640, 340);
                    options.withAspectRatio(640, 340);
                } else {
                    options.withMaxResultSize(200, 200);
                    options.withAspectRatio(1, 1);
                }
                options.setStatusBarColor(ActivityCompat.getColor(context, R.color.boxing_colorPrimaryDark));
                options.setToolbarColor(context.getResources().getColor(R.color.boxing_colorPrimaryDark));
                options.setShowCropGrid(false);

                // uCrop writes to the destination carried in the crop option, which is the destUri
                // built at the end of this method, and reports back under cropRequestCode.
                UCrop.of(uri, cropOption.getDestination())
                        .withOptions(options)
                        .start(context, fragment, cropRequestCode);
            }

            @Override
            public Uri onCropFinish(int resultCode, Intent data) {
                // Null is returned when there is no result intent or uCrop reports an error;
                // otherwise uCrop's output Uri is returned.
                if (data == null) {
                    return null;
                }
                final Throwable error = UCrop.getError(data);
                if (error != null) {
                    return null;
                }
                return UCrop.getOutput(data);
            }
        });
        String dir = BoxingFileHelper.getCacheDir(CreateLiveStreamingActivity.this);
        // An empty cache directory leads to the storage toast and the picker is not opened.
        if (TextUtils.isEmpty(dir)) {
            Toast.makeText(getApplicationContext(), R.string.boxing_storage_deny, Toast.LENGTH_SHORT).show();
            return;
        }
        // Crop output goes to a new PNG in that cache directory, named by the current time in
        // milliseconds so successive picks get different names.
        Uri destUri = new Uri.Builder().scheme("file")
                .appendPath(dir)
                .appendPath(String.format(Locale.US, "%s.png", System.currentTimeMillis()))
                .build();
        // Single image mode with a maximum of one, so picSelectCallback reads only the first
        // entry; the requestCode passed to start comes back in onActivityResult.
        BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        config.withViewer(BoxingConfig.ViewMode.PREVIEW).withMaxCount(1)
                .withCropOption(new BoxingCropOption(destUri));
        Boxing.of(config).withIntent(me, BoxingActivity.class).start(me, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two picture request codes with RESULT_OK and non-null data reach
        // picSelectCallback; a cancelled pick leaves the current image as it was.
        if ((requestCode == REQUEST_CODE || requestCode == REQUEST_CODE_TWO) && data != null && resultCode == Activity.RESULT_OK) {
            picSelectCallback(requestCode, data);
        }
    }

    /**
     * 图片选择回调
     *
     * @param requestCode
     * @param data
     */
    private void picSelectCallback(int requestCode, Intent data) {
        List<BaseMedia> images = Boxing.getResult(data);
        // A null list or an empty first path shows a failure toast and keeps the previous
        // selection.
        if (images == null || TextUtils.isEmpty(images.get(0).getPath())) {
            Toast.makeText(me, "获取图片失败", Toast.LENGTH_SHORT).show();
        } else {
            // The request code decides which path field, preview and button text this result
            // updates.
            if (requestCode == REQUEST_CODE) {
                live_focus_pic_path = images.get(0).getPath();
                iv_live_focus_pic.setVisibility(View.VISIBLE);
                x.image().bind(iv_live_focus_pic, images.get(0).getPath());
                bt_upload.setText("重新上传");
                tv_focuspic_suggest.setVisibility(View.GONE);
                iv_del_live_focus.setVisibility(View.VISIBLE);
            } else {
                live_share_pic_path = images.get(0).getPath();
                iv_live_share_pic.setVisibility(View.VISIBLE);
                x.image().bind(iv_live_share_pic, images.get(0).getPath());
                bt_upload2.setText("重新上传");
                tv_sharepic_suggest.setVisibility(View.GONE);
                iv_del_live_share.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 发布直播
     */
    private void releaseLive() {
        //直播间封面图地址,分享图地址,直播间名称,直播间描述,视频方向,开播时间
        RequestParams params = new RequestParams();
        // Checks run in order name, description, time, then image files; the first failure shows a
        // toast and returns before the progress dialog or any request.
        roomName = et_room_name.getText().toString().trim();
        if (TextUtils.isEmpty(roomName)) {
            Toast.makeText(me, "请输入直播间名称", Toast.LENGTH_SHORT).show();
            return;
        }
        shareDesc = et_share_desc.getText().toString().trim();
        if (TextUtils.isEmpty(shareDesc)) {
            Toast.makeText(me, "请输入分享描述", Toast.LENGTH_SHORT).show();
            return;
        }
        liveTime = tv_book_time.getText().toString().trim();
        if (TextUtils.isEmpty(liveTime)) {
            Toast.makeText(me, "请选择直播时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // Images are optional, but a set path whose file no longer exists stops the release
        // instead of sending without that image.
        if (!TextUtils.isEmpty(live_focus_pic_path)) {
            File picFile = new File(live_focus_pic_path);
            if (!picFile.exists()) {
                Toast.makeText(me, "焦点图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();
                return;
            }
            params.addBodyParameter("picfile", picFile);
        }
        if (!TextUtils.isEmpty(live_share_pic_path)) {
            File picFile = new File(live_share_pic_path);
            if (!picFile.exists()) {
                Toast.makeText(me, "分享图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();
                return;
            }
            params.addBodyParameter("sharefile", picFile);
        }
        // Shown only after every check passes; both request callbacks dismiss it.
        dialogUtils.show();

        // Name, description, orientation (1 or 0) and time travel as URL query parameters, while
        // the image files go in the POST body as picfile and sharefile.
        String url = MyApplication.urlparam(this, "/ihkmsyf/fwapp/streamplay/crateLiveRoom.htm?&title=" + roomName + "&describe=" + shareDesc + "&screen=" + orientation + "&playBeginTime=" + liveTime);
        LogUtils.i("创建直播间===", url);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialogUtils.dismiss();
                String jsonStr = responseInfo.result;
                try {
                    // A reply whose text has no quoted result key after position 0 is ignored once
                    // the dialog has been dismissed.
                    if (jsonStr.indexOf("\"result\"") > 0) {
                        // An empty-string data value is rewritten to an empty object before
                        // parsing, so data is always parsed as an object here.
                        if (jsonStr.indexOf("\"data\":\"\"") > 0) {
                            jsonStr = jsonStr.replace("\"data\":\"\"", "\"data\":{}");
                        }
                        if (jsonStr.indexOf("\"replayList\":\"\"") > 0) {
                            jsonStr = jsonStr.replace("\"replayList\":\"\"", "\"data\":[]");
                        }
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // Only a result of 10000 goes to enterRoom; any other value shows the
                        // server's msg, or an empty toast when msg is absent, since optString
                        // returns an empty string then.
                        if (jsonObject.getInt("result") == 10000) {
                            Toast.makeText(me, "创建直播间成功", Toast.LENGTH_SHORT).show();
                            // Gson maps the data object to a Row whose fields feed enterRoom.
                            LiveChannelInfo.Row row = gson.fromJson(jsonObject.getString("data"), LiveChannelInfo.Row.class);
                            enterRoom(row);
                        } else {
                            Toast.makeText(me, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure lands here with a toast, including a missing result or
                    // data field and a NumberFormatException from enterRoom, which runs inside
                    // this try.
                    Toast.makeText(me, "解析数据失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network or HTTP failure the dialog is dismissed so the form stays editable
                // for another try.
                dialogUtils.dismiss();
                Toast.makeText(me, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 进入直播间
     *
     * @param row
     */
    private void enterRoom(LiveChannelInfo.Row row) {
        // Copies the created room into a LiveRoom passed to LiveRoomActivity under the extra key
        // liveRoom.
        Intent intent = new Intent(this, LiveRoomActivity.class);
        LiveRoom liveRoom = new LiveRoom();
        liveRoom.roomId = row.id;
        liveRoom.liveTitle = row.title;
        liveRoom.newCreate = true;
        liveRoom.liveBeginTime = row.playBeginDate;
        // Empty counts become 0; non-empty ones must parse as integers, or parseInt throws and
        // releaseLive's catch shows the parse failure toast.
        liveRoom.totalViewship = TextUtils.isEmpty(row.previewNum) ? 0 : Integer.parseInt(row.previewNum);
        liveRoom.thumbsUp = TextUtils.isEmpty(row.likeNum) ? 0 : Integer.parseInt(row.likeNum);
        liveRoom.focusPicUrl = row.picUrl;
        liveRoom.sharePicUrl = row.shareUrl;
        liveRoom.shareDesc = row.describe;
        // The rear camera and auto rotation are fixed values here, not taken from the form.
        liveRoom.mFrontCamera = false;
        liveRoom.mAutoRotation = true;
        // An empty screen value maps to 0, the same value the vertical radio button sends.
        liveRoom.orientation = TextUtils.isEmpty(row.screen) ? 0 : Integer.parseInt(row.screen);
        liveRoom.pushUrl = row.pushUrl;
        // Appends toType as an extra query parameter to toUrl, so toUrl ending in ?id=5 and toType
        // 2 give a link ending in ?id=5&toType=2.
        liveRoom.h5_url = row.toUrl + "&toType=" + row.toType;
        intent.putExtra("liveRoom", liveRoom);
        startActivity(intent);
        //通知直播频道列表刷新
        if (LiveChannelActivity.getInstance() != null) {
            // The channel list is refreshed only when getInstance returns an instance, so a closed
            // list is skipped.
            LiveChannelActivity.getInstance().goRefresh();
        }
        // Closing this screen leaves the live room on top, so pressing back does not return to the
        // filled form.
        finish();
    }


    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        // Hides only when an input method is active and a focused view with a window token exists,
        // since getCurrentFocus may return null.
        if (imm.isActive()) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * 显示输入法键盘
     *
     * @param v
     */
    private void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard to open even though the tap landed on the surrounding
        // row and not on the field itself.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }


}

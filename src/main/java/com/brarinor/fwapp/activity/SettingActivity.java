/*
 * Shows and edits the app's notification settings: four switches for new-message, sound, vibrate
 * and do-not-disturb alerts, a notification sound chosen through the system ringtone picker, start
 * and end times for quiet hours, and a cache size display with a clear action. Each change is
 * saved through SharedPreferencesUtil under the KEY_ and VALUE_ constants. Most changes are also
 * copied into the settinginfo table of the local SQLite database by updaterow. initView loads the
 * stored values into the views and starts a background size count over three folders, and the
 * result comes back through handler on the main thread. The clear dialog deletes those same
 * folders on a pool thread and posts "0 MB" through the same handler.
 */
package com.brarinor.fwapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.ThreadManager;
import com.brarinor.fwapp.view.WiperSwitch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A single instance listens for both switch changes (OnChanged) and clicks on every clickable view
 * (onClick), and each handler dispatches on the view id.
 */
public class SettingActivity extends SwipeBackActivity implements WiperSwitch.OnChangedListener ,View.OnClickListener{
    /**
     * These are preference keys. The four TIPS keys hold "true" or "false" strings. KEY_LEFT_TIME
     * and KEY_RIGHT_TIME hold the chosen index into R.array.time. VALUE_LEFT_TIME and
     * VALUE_RIGHT_TIME hold the chosen label. The SONG keys hold the ringtone URI string and its
     * title.
     */
    public static String KEY_STRING_NEWMSGTIPS = "STRING_NEWMSGTIPS";
    public static String KEY_STRING_SOUNDTIPS = "STRING_SOUNDTIPS";
    public static String KEY_STRING_VIBRATETIPS = "STRING_VIBRATETIPS";
    public static String KEY_STRING_DISTURBTIPS = "STRING_DISTURBTIPS";
    public static String KEY_LEFT_TIME = "LEFT_TIME";
    public static String KEY_RIGHT_TIME = "RIGHT_TIME";
    public static String VALUE_LEFT_TIME = "LEFT_TIME_VALUE";
    public static String VALUE_RIGHT_TIME = "RIGHT_TIME_VALUE";
    public static String KEY_STRING_SONG="STRING_SONG";
    public static String KEY_STRING_SONGNAME="STRING_SONGNAME";
    /**
     * As OnChanged shows, switches 1 to 4 control new-message, sound, vibrate and do-not-disturb,
     * in that order.
     */
    WiperSwitch wiperSwitch1,wiperSwitch2,wiperSwitch3,wiperSwitch4;
    private TextView imageview_back;
    private Button button_exit;
    private RelativeLayout relative7;
    private TextView textView_soundfile,textview_sexs,time_left,time_right,textView_about_us,dao,tv_version;
    private String timeleft,timeright;
    /**
     * These folders are both measured for the size text and emptied by clear. The list is filled
     * once in initView and read by both background tasks.
     */
    private List<File> filePath;
    /**
     * This is the Message.what tag for size-text updates. The size counter and the clear task both
     * send it, and handler only reacts to it.
     */
    private final int FileSize=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        button_exit= (Button) findViewById(R.id.button_exit);
        imageview_back= (TextView) findViewById(R.id.imageview_back);
        wiperSwitch1= (WiperSwitch) findViewById(R.id.wiperSwitch1);
        wiperSwitch2= (WiperSwitch) findViewById(R.id.wiperSwitch2);
        wiperSwitch3= (WiperSwitch) findViewById(R.id.wiperSwitch3);
        wiperSwitch4= (WiperSwitch) findViewById(R.id.wiperSwitch4);
        textview_sexs= (TextView) findViewById(R.id.textview_sexs);
        tv_version= (TextView) findViewById(R.id.tv_version);
        String encrypt = SharedPreferencesUtil.getString(this, "ENCRYPT");
        if(encrypt==null||encrypt.equals("")){
            button_exit.setVisibility(View.GONE);
        }else{
            button_exit.setVisibility(View.VISIBLE);
        }

        // Shows the installed versionName. If the package lookup fails, the version text stays as
        // the layout defines it.
        try {
            PackageManager pm =this.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            tv_version.setText(version+"");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        relative7= (RelativeLayout) findViewById(R.id.relative7);
        relative7.setOnClickListener(this);

        textView_soundfile= (TextView) findViewById(R.id.textView_soundfile);
        time_left= (TextView) findViewById(R.id.time_left);
        time_right= (TextView) findViewById(R.id.time_right);

        textView_about_us= (TextView) findViewById(R.id.textView_about_us);
        // Restores the saved quiet-hours labels and sound name as plain text. The time dialogs and
        // the ringtone result keep these preferences current.
        time_left.setText(SharedPreferencesUtil.getString(this,VALUE_LEFT_TIME));
        time_right.setText(SharedPreferencesUtil.getString(this,VALUE_RIGHT_TIME));
        textView_soundfile.setText(SharedPreferencesUtil.getString(this,KEY_STRING_SONGNAME));
        dao= (TextView) findViewById(R.id.dao);
        time_left.setOnClickListener(this);
        time_right.setOnClickListener(this);
        button_exit.setOnClickListener(this);
        textView_about_us.setOnClickListener(this);

        // This check runs after the ENCRYPT check above, so the userEncrype value decides the
        // final visibility of the exit button.
        if (SharedPreferencesUtil.getString(this,"userEncrype")!=null&&!SharedPreferencesUtil.getString(this,"userEncrype").equals("")){
            button_exit.setVisibility(View.VISIBLE);
        }else{
            button_exit.setVisibility(View.GONE);
        }

        // An empty stored value counts as on: the switch is checked and "true" is written back, so
        // later reads find an explicit value. Any value other than "" or "true" leaves the switch
        // off. The next three switches follow the same pattern.
        if(SharedPreferencesUtil.getString(this,KEY_STRING_NEWMSGTIPS).equals("")||SharedPreferencesUtil.getString(this,KEY_STRING_NEWMSGTIPS).equals("true")){
            SharedPreferencesUtil.saveString(this,KEY_STRING_NEWMSGTIPS,"true");
            wiperSwitch1.setChecked(true);
        }else{
            wiperSwitch1.setChecked(false);
        }
        if(SharedPreferencesUtil.getString(this,KEY_STRING_SOUNDTIPS).equals("")||SharedPreferencesUtil.getString(this,KEY_STRING_SOUNDTIPS).equals("true")){
            SharedPreferencesUtil.saveString(this,KEY_STRING_SOUNDTIPS,"true");
            wiperSwitch2.setChecked(true);
        }else{
            wiperSwitch2.setChecked(false);
        }
        if(SharedPreferencesUtil.getString(this,KEY_STRING_VIBRATETIPS).equals("")||SharedPreferencesUtil.getString(this,KEY_STRING_VIBRATETIPS).equals("true")){
            SharedPreferencesUtil.saveString(this,KEY_STRING_VIBRATETIPS,"true");
            wiperSwitch3.setChecked(true);
        }else{
            wiperSwitch3.setChecked(false);
        }
        if(SharedPreferencesUtil.getString(this,KEY_STRING_DISTURBTIPS).equals("")||SharedPreferencesUtil.getString(this,KEY_STRING_DISTURBTIPS).equals("true")){
            SharedPreferencesUtil.saveString(this,KEY_STRING_DISTURBTIPS,"true");
            wiperSwitch4.setChecked(true);
        }else{
            wiperSwitch4.setChecked(false);
        }
        imageview_back.setOnClickListener(this);
        textView_soundfile.setOnClickListener(this);
        // The change listeners are attached only after the setChecked calls above, so restoring
        // the initial state here never reaches OnChanged and never writes to the database.
        wiperSwitch1.setOnChangedListener(this);
        wiperSwitch2.setOnChangedListener(this);
        wiperSwitch3.setOnChangedListener(this);
        wiperSwitch4.setOnChangedListener(this);

        // This placeholder text stays until the background count posts its result through handler.
        textview_sexs.setText("计算中....");
        filePath = new ArrayList<File>();
        File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/fwdata/voice");
        filePath.add(file1);
        File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/fwdata/image");
        filePath.add(file2);
        // The third entry is a subfolder of the app's external cache directory, unlike the first
        // two, which sit under shared external storage.
        File file3 = new File(this.getExternalCacheDir().getAbsolutePath() + "/xBitmapCache");
        filePath.add(file3);
        getFileSize(filePath);

    }

    /**
     * Sums the folder sizes on a ThreadManager pool thread, which keeps the disk walk off the UI
     * thread, then sends the formatted text to handler. For example, 1,048,576 + 524,288 + 0 bytes
     * totals 1,572,864 bytes before Formatter.formatFileSize turns it into display text.
     */
    private void getFileSize(final List<File> FilePath) {
        ThreadManager.getPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                long size = 0;
                for (int i = 0; i < FilePath.size(); i++) {
                    size += getFolderSize(FilePath.get(i));
                }
                String str = Formatter.formatFileSize(SettingActivity.this, size);
                Message msg = new Message();
                msg.what = FileSize;
                msg.obj = str;
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * Deletes depth-first: children are always removed with deleteThisPath true, and then the
     * given path itself is deleted only if it is a file or a directory left empty. Passing false
     * empties a directory but keeps it. A null or empty path does nothing. Errors are printed and
     * end only that call.
     */
    public void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {//处理目录
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {//如果是文件，删除
                        file.delete();
                    } else {//目录
                        // If any child could not be deleted, this directory survives, because it
                        // is removed only when listFiles returns nothing.
                        if (file.listFiles().length == 0) {//目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    }
    /**
     * Adds up file lengths recursively under file. listFiles gives null for a missing path or a
     * plain file, and the resulting exception is caught, so such inputs count as 0 bytes. A
     * failure deep in the tree loses only that subtree's total.
     */
    public long getFolderSize(File file) {
        try {
            long size = 0;
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size += getFolderSize(fileList[i]);
                } else {
                    size += fileList[i].length();
                }
            }
            return size;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so handleMessage runs there and can update textview_sexs safely from pool-thread results.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == FileSize) {
                textview_sexs.setText(msg.obj + "");
            }
        }
    };
    /**
     * 监听滑动块切换
     */
    @Override
    public void OnChanged(WiperSwitch wiperSwitch, boolean checked) {
        // Every case saves the new state to preferences as "true" or "false". Switches 1 to 3 also
        // copy it into their settinginfo column, while switch 4 only stores the preference and
        // shows or hides the quiet-hours views.
        switch (wiperSwitch.getId()) {
            case R.id.wiperSwitch1://消息提醒
                SharedPreferencesUtil.saveString(this,KEY_STRING_NEWMSGTIPS,String.valueOf(checked));

                updaterow("newmsgtips",String.valueOf(checked),"STRING");
                break;
            case R.id.wiperSwitch2://声音选项

                SharedPreferencesUtil.saveString(this,KEY_STRING_SOUNDTIPS,String.valueOf(checked));

                updaterow("soundtips",String.valueOf(checked),"STRING");
                // Turning sound off makes the sound name unclickable, so the picker cannot be
                // opened, and the text is refreshed from the saved name.
                if (!checked) {
                    textView_soundfile.setClickable(false);
                    textView_soundfile.setText(SharedPreferencesUtil.getString(this,KEY_STRING_SONGNAME));
                }else if (checked){
                    textView_soundfile.setClickable(true);
                }
                break;
            case R.id.wiperSwitch3://震动提醒
                SharedPreferencesUtil.saveString(this, KEY_STRING_VIBRATETIPS, String.valueOf(checked));
                updaterow("vibratetips",String.valueOf(checked),"STRING");
                break;
            case R.id.wiperSwitch4://请勿打扰
                SharedPreferencesUtil.saveString(this,KEY_STRING_DISTURBTIPS,String.valueOf(checked));

                // INVISIBLE rather than GONE keeps the layout space of the two time labels and the
                // separator between them.
                if(!checked){

                    time_left.setVisibility(View.INVISIBLE);
                    time_right.setVisibility(View.INVISIBLE);
                    dao.setVisibility(View.INVISIBLE);
                }else if (checked){
                    time_left.setVisibility(View.VISIBLE);
                    time_right.setVisibility(View.VISIBLE);
                    dao.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    /**
     * 将设置项更新到本地数据库 settinginfo 表
     *
     * @param postion 列名
     * @param result 新值
     * @param type "INT" 时按数值写入，否则按字符串写入
     */
    public void updaterow(String postion, String result,String type) {
        // The database named by R.string.dbname is opened on each call and closed at the end, so
        // every call is a separate write.
        String dbname = getResources().getString(R.string.dbname);
        SQLiteDatabase sqliteDatabase = openOrCreateDatabase(dbname, MODE_PRIVATE, null);
        String sql = "";
        Object[] args = new Object[0];
        // For INT, the value is pasted into the SQL text, so result must be a number string: which
        // = 2 gives "update settinginfo set lefttime_key=2". Other values are bound through the ?
        // placeholder. The column name is always concatenated, and with no WHERE clause every row
        // of settinginfo is updated.
        if (type.equals("INT")) {
            sql = "update settinginfo set " + postion + "=" + result;
        } else {
            sql = "update settinginfo set " + postion + "=?";
            args = new Object[]{result};
        }
        // The transaction commits only if execSQL returns normally. If it throws, endTransaction
        // rolls the change back and the exception propagates to the caller.
        sqliteDatabase.beginTransaction();
        try {
            sqliteDatabase.execSQL(sql, args);
            sqliteDatabase.setTransactionSuccessful();
        } finally {
            sqliteDatabase.endTransaction();
        }
        sqliteDatabase.close();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_exit:
                // Uses request code 5. onActivityResult looks for result code 5 and an "exit"
                // extra to close this screen as well.
                startActivityForResult(new Intent(this, ExitDialog.class), 5);
                break;
            case R.id.relative7:
                clear();
                break;
            case R.id.imageview_back:
                finish();
                break;
            case R.id.time_left:

                /**左边时间*/
                TimeDialogLeft();
                break;
            case R.id.time_right:
                /**右边时间*/
                TimeDialogRight();
                break;
            case R.id.textView_soundfile:
                Sound();
                break;
            case R.id.textView_about_us:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Asks for confirmation in a custom dialog of 270 by 150 dp. On confirm, the folders in
     * filePath are deleted on a pool thread, recreated empty, and the size text is set to "0 MB"
     * through handler.
     */
    public void clear(){
        // 创建对话框
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        //必须在show()后面得到窗口
        Window window = dialog.getWindow();
        window.setLayout(DensityUtil.dip2px(this, 270)
                , DensityUtil.dip2px(this, 150));
        window.setGravity(Gravity.CENTER);
        View inflate = View.inflate(this, R.layout.dialog_truefalse, null);
        TextView textview_msg = (TextView) inflate.findViewById(R.id.textview_msg);
        textview_msg.setText("您是否要清除缓存？");
        window.setContentView(inflate);
        TextView cancel = (TextView) window.findViewById(R.id.textview_cancel);
        TextView confirm = (TextView) window.findViewById(R.id.textview_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ThreadManager.getPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Each folder is recreated right after deletion so the paths exist again.
                        // The size text is then set to a fixed "0 MB" rather than recounted.
                        for (File file : filePath) {
                            deleteFolderFile(file.getPath(), true);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                        }
                        Message msg = new Message();
                        msg.what = FileSize;
                        msg.obj = "0 MB";
                        handler.sendMessage(msg);
                    }
                });
            }
        });
    }
    /**
     * Opens the system ringtone picker for notification sounds, with default and silent entries
     * offered. The pick arrives in onActivityResult under request code 3.
     */
    private void Sound() {
        Intent intent = new Intent();
        intent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);//打开铃声选择界面
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);//加入到响铃列表 默认
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);//响铃 类型 选择通知响铃
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));  //获得默认的铃声
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);//允许选择空响铃
        String song = SharedPreferencesUtil.getString(this,KEY_STRING_SONG);
        if(!song.equals(null)){
            if(!textView_soundfile.getText().equals("静音")){//如果文件不是静音,就设置当前选择的铃声为默认的
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(song));
            }
        }else {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        startActivityForResult(intent, 3);
    }
    /**
     * Each tap in the list saves immediately: the label and index go to preferences and to both
     * settinginfo columns. The OK button only copies the saved label onto time_left, so dismissing
     * the dialog with back still keeps the last tap. The item checked at first is the stored
     * index.
     */
    private void TimeDialogLeft() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("时间");
        builder.setSingleChoiceItems(R.array.time, SharedPreferencesUtil.getInt(this,KEY_LEFT_TIME), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] time = getResources().getStringArray(R.array.time);
                timeleft = time[which];
                SharedPreferencesUtil.saveString(SettingActivity.this, VALUE_LEFT_TIME, timeleft);
                SharedPreferencesUtil.saveInt(SettingActivity.this, KEY_LEFT_TIME, which);
                updaterow("lefttime_value",timeleft,"STRING");
                updaterow("lefttime_key",String.valueOf(which),"INT");
            }
        });
        builder.setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                time_left.setText(SharedPreferencesUtil.getString(SettingActivity.this, VALUE_LEFT_TIME));
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Mirrors TimeDialogLeft for the end time, writing the RIGHT keys and the righttime columns
     * and updating time_right.
     */
    private void TimeDialogRight() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("时间");
        builder.setSingleChoiceItems(R.array.time, SharedPreferencesUtil.getInt(this,KEY_RIGHT_TIME), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] time = getResources().getStringArray(R.array.time);
                timeright = time[which];
                SharedPreferencesUtil.saveString(SettingActivity.this, VALUE_RIGHT_TIME, timeright);
                SharedPreferencesUtil.saveInt(SettingActivity.this, KEY_RIGHT_TIME, which);
                updaterow("righttime_value",timeright,"STRING");
                updaterow("righttime_key",String.valueOf(which),"INT");
            }
        });
        builder.setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                time_right.setText(SharedPreferencesUtil.getString(SettingActivity.this,VALUE_RIGHT_TIME));
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed pick from the ringtone picker (request code 3 with RESULT_OK) is
        // handled in this branch.
        if (resultCode == RESULT_OK && (requestCode == 3)){
            // 得到铃声设置界面中选定的铃声
            switch (requestCode) {
                case 3://铃声选择
                    try {
                        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        // The picked URI string and the ringtone's title are saved to preferences
                        // and to the song and songname columns, and the title is shown. Any
                        // exception in this block is caught and ignored.
                        if (uri != null) {
                            Ringtone rt = RingtoneManager.getRingtone(this, uri);
                            String str1 = rt.getTitle(this);
                            SharedPreferencesUtil.saveString(this, KEY_STRING_SONG, uri.toString());
                            SharedPreferencesUtil.saveString(this, KEY_STRING_SONGNAME, str1.toString());
                            textView_soundfile.setText(SharedPreferencesUtil.getString(this, KEY_STRING_SONGNAME));
                            updaterow("song",uri.toString(),"STRING");
                            updaterow("songname",str1.toString(),"STRING");
                        } else {
                            //静音选择的时候
                            SharedPreferencesUtil.saveString(SettingActivity.this, SettingActivity.KEY_STRING_SONG, "null");
                            // A null picked URI means the silent entry was chosen. It is stored as
                            // the string "null" with the name "静音"; Sound checks for that name and
                            // then does not preselect a ringtone.
                            SharedPreferencesUtil.saveString(SettingActivity.this, SettingActivity.KEY_STRING_SONGNAME, "静音");
                            textView_soundfile.setText(SharedPreferencesUtil.getString(this, KEY_STRING_SONGNAME));
                            updaterow("song","null","STRING");
                            updaterow("songname","静音","STRING");
                        }
                    }catch (Exception e){
                    }
                    break;
            }

        }else if(resultCode==5){
            // This branch is reached for result code 5 whatever the request code. The screen
            // closes only when the "exit" extra equals "exit".
            String exit = data.getStringExtra("exit");
            if(exit.equals("exit")){
                finish();
            }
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

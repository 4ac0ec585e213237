/*
 * Shows one image full size without a title bar, loading it through xUtils BitmapUtils from the
 * "url" intent extra. A back button closes the activity, and the screen size is read into fields
 * when the activity is created.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.ScreenUtils;
import com.lidroid.xutils.BitmapUtils;

public class ChatPictureShowActivity extends Activity implements View.OnClickListener {

    private ImageView mBtnBack;
    private ImageView srcPic;//源图片

    /**
     * Set from ScreenUtils at the end of onCreate.
     */
    private int screenWidth;
    private int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws an exception.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chat_picture_show);
        mBtnBack = (ImageView) findViewById(R.id.back);
        mBtnBack.setOnClickListener(this);
        srcPic = (ImageView) findViewById(R.id.showpic);
        String path = getIntent().getStringExtra("url");
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        // BitmapUtils loads the picture in the background and puts it into srcPic when ready.
        bitmapUtils.display(srcPic, path);
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The back icon is the only clickable view; all other ids fall through to default.
            case R.id.back:
                finish();
                break;

            default:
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

/*
 * Displays a QR code for the "content" URL passed in the intent, with a title, an optional avatar,
 * name and department, and a tip line chosen from the URL. onCreate sizes the image to two thirds
 * of the screen width, fills the views, and posts message 0 once the avatar is settled. That
 * happens at once when dept or pic is empty, and otherwise from the image loader's completion or
 * failure callback. The handler then encodes the URL, embedding the avatar bitmap only while the
 * avatar block is visible.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.view.zxing.encoding.EncodingHandler;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ZxingActivity extends Activity implements View.OnClickListener {

    /**
     * Screen width in pixels, set in onCreate and read again by the handler when it sizes the
     * bitmap.
     */
    private int width;
    private String url;
    private String pic;
    
    //-----------------------自定义控件属性定义开始------------------
    @ViewInject(R.id.zxing_iv)
    private ImageView zxing_iv;
    @ViewInject(R.id.zxing_tips)
    private TextView zxing_tips;
    @ViewInject(R.id.zxing_head)
    private ImageView zxing_head;
    @ViewInject(R.id.zxing_name)
    private TextView zxing_name;
    @ViewInject(R.id.zxing_dept)
    private TextView zxing_dept;
    @ViewInject(R.id.rl)
    private RelativeLayout rl;
    //-----------------------界面控件引用定义开始------------------
  //-----------------------------标题栏控件开始-----------------
    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
    @ViewInject(R.id.title_bar_centre)
  	private TextView title_bar_centre;
    @ViewInject(R.id.title_bar_right_icon1)
  	private ImageView title_bar_right_icon1;
    @ViewInject(R.id.rl_titlebar_container)
  	private RelativeLayout RelativeLayout1;
    
  	// -----------------------------标题栏控件结束-----------------

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only message 0 is handled; an empty url gives a toast instead of a code.
            if (msg.what == 0) {
                if (!url.equals("")) {
                    try {
                        // The two-thirds width is passed through DensityUtil.dip2px; e.g. a width
                        // of 1080 gives 720 before conversion.
                        int x= DensityUtil.dip2px(ZxingActivity.this, width * 2 / 3);
                        Bitmap zxBitmap = null;
                        if (rl.getVisibility()== View.VISIBLE) {
                            Drawable d=zxing_head.getDrawable();
                            // no avatar (none given, or it did not load): the code alone
                            zxBitmap=d instanceof BitmapDrawable?((BitmapDrawable)d).getBitmap():null;
                        }
                       // Builds a square x by x bitmap; any encoding exception is only printed,
                       // which leaves the image view empty.
                       Bitmap qrBitmap = EncodingHandler.createQRImage(url,x, x, rl.getVisibility()== View.VISIBLE?zxBitmap:null,"");
                       zxing_iv.setImageBitmap(qrBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(ZxingActivity.this, "it can not be empty", Toast.LENGTH_SHORT).show();
                }
            }
        }

		;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject, and lp is changed in place in onCreate, so the new
        // size applies at the first layout pass.
        setContentView(R.layout.activity_zxing);
        ViewUtils.inject(this);
        ViewGroup.LayoutParams lp = zxing_iv.getLayoutParams();
        width = ScreenUtil.getScreenWidth(this);
        lp.width = width * 2 / 3;
        lp.height = width * 2 / 3;
        Intent intent = getIntent();
        // The content, title, name, pic and dept extras are used without null checks, so callers
        // must pass empty strings rather than omit them.
        url = intent.getStringExtra("content");
        String title =intent.getStringExtra("title");
        String name = intent.getStringExtra("name");
        pic = intent.getStringExtra("pic");
        String dept =intent.getStringExtra("dept");
        // An empty dept hides the whole avatar block, so the QR code gets no embedded image.
        if (dept.equals("")) {//隐藏头像部分
        	rl.setVisibility(View.GONE);
        	handler.sendEmptyMessage(0);
		}else {
			if (!pic.equals("")) {
	        	BitmapUtils bu = new BitmapUtils(this);
	        	// Both loader outcomes send message 0, so the code is produced whether or not the
	        	// avatar loads.
	        	bu.display(zxing_head, pic, new BitmapLoadCallBack<View>() {
		        	public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			                ((ImageView) container).setImageBitmap(bitmap);
			                handler.sendEmptyMessage(0);
		        	}
		
		        	@Override
		        	public void onLoadFailed(View container, String uri, Drawable drawable) {
		        		handler.sendEmptyMessage(0);
		        	}
	        	});
        } else {
	        	handler.sendEmptyMessage(0);
        }
        // Name and dept are only filled in when the avatar block is shown.
        if (!name.equals("")) {
        	zxing_name.setText(name);
		}
        if (!dept.equals("")) {
        	zxing_dept.setText(dept);
		}
		}
        title_bar_centre.setText(title);
        // 255 makes the title bar background fully opaque.
        RelativeLayout1.getBackground().setAlpha(255);
        title_bar_leftback.setVisibility(View.VISIBLE); 
        // The first matching path wins, and indexOf > 0 needs the fragment after the first
        // character; e.g. ".../fh.htm?id=1" gets the branch tip, and an unmatched URL gets the
        // generic one.
        if (url.indexOf("weidianPerson.htm")>0) {
        	if (!name.equals("")) {
        		zxing_tips.setText("扫一扫上面的二维码，关注房专家  "+name);
            	}else {
            	zxing_tips.setText("扫一扫上面的二维码，关注该房专家 ");
            	}
		}else if (url.indexOf("/fh.htm")>0) {
			zxing_tips.setText("扫一扫上面的二维码，关注该分行");
		}else if (url.indexOf("/toProperty.htm")>0) {
			zxing_tips.setText("扫一扫上面的二维码，关注该楼盘房源");
		}else if (url.indexOf("/favourable.htm")>0) {
			zxing_tips.setText("扫一扫上面的二维码，参与活动");
		}else {
        	zxing_tips.setText("扫一扫上面的二维码");
		}
        

    }

    @Override
    @OnClick({R.id.title_bar_leftback})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_leftback) {
            finish();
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

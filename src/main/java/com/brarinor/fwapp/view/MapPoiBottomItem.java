/*
 * Compound view that inflates item_of_mappoi into itself and exposes its icon ImageView and title
 * TextView through setters and getters. All three constructors call initUI, which inflates the
 * layout once.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 查找周边里面的类风格样式
 *
 */
import com.brarinor.fwapp.R;

public class MapPoiBottomItem extends LinearLayout {

    // 当前view的view
    private View rootView;

    // 上下文
    private Context mContext;

    // 用于生成布局文件对象
    private LayoutInflater mInflater;

    // 图标
    ImageView icon;

    // 文字内容
    TextView mTextView;

    public MapPoiBottomItem(Context context) {
        super(context);
        initUI(context);
    }

    public MapPoiBottomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public MapPoiBottomItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }

    private void initUI(Context context) {
        mContext = context;
        // 初始化该view的view对象，并获取该对象中的ImageView和TextView元素
        mInflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied;
        // addView gives it default LinearLayout params instead.
        rootView = mInflater.inflate(R.layout.item_of_mappoi, null);
        icon = (ImageView) rootView.findViewById(R.id.img_poi);
        mTextView = (TextView) rootView.findViewById(R.id.tv_icon_title);
        this.addView(rootView);
    }

    /**
     * 设置图标
     */
    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setText(int textId) {
        // textId is a string resource id, resolved through the stored context.
        mTextView.setText(mContext.getString(textId));
    }


    /**
     * 获取文本控件的内容
     *
     * @return 返回该TextView上的字符串型文本
     */
    public String getTextContent() {
        // Returns the shown text with leading and trailing whitespace removed.
        return mTextView.getText().toString().trim();
    }


    public TextView getTextView() {
        return mTextView;
    }
}

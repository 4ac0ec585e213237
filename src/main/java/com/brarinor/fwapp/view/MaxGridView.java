/*
 * A GridView whose measured height is capped at gridViewHeight whenever that value is not
 * negative, while the width spec is passed through unchanged. The field starts at 0, so the cap
 * applies from construction until it is set.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 描述：可限定最大高度的GridView
 */
public class MaxGridView extends GridView {
    //属性，高和宽
    private int gridViewHeight;
    private int gridViewWidth;

    public int getGridViewHeight() {
        return gridViewHeight;
    }

    public int getGridViewWidth() {
        return gridViewWidth;
    }

    public void setGridViewHeight(int gridViewHeight) {
        this.gridViewHeight = gridViewHeight;
    }

    public void setGridViewWidth(int gridViewWidth) {
        this.gridViewWidth = gridViewWidth;
    }

    //构造函数
    public MaxGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MaxGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxGridView(Context context) {
        super(context);
    }

    /**
     * 重写onMeasure，高度不为负时以gridViewHeight作为最大高度测量
     *
     * @param widthMeasureSpec  宽度测量规格
     * @param heightMeasureSpec 高度测量规格
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is replaced with an AT_MOST cap. With 400 the grid may measure
        // shorter but never taller than 400 px, and -1 restores the parent's spec.
        if (gridViewHeight > -1) {//只重新设定高度
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(gridViewHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * Draws a monthly average-price trend chart with a tooltip for one selected month. setData turns a
 * MarketQuotationInfo list into y values (SoldAvgPrice), month labels, the min and max, the grid
 * count, the label format and the left label width blwidh. onSizeChanged records the canvas size
 * and plot height once. onDraw draws the grid and y labels, the axis, the x ticks and labels
 * (filling xList), then computes the points from xList and yRawData, draws the line and point
 * bitmaps, and finally the tooltip for selectedPos. A tap on a point or setSelectPosition changes
 * selectedPos and calls invalidate.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.MarketQuotationInfo;
import com.lidroid.xutils.util.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LineGraphicView extends View {
    /**
     * Touch tolerance in dp, converted on every check. A tap must fall within this distance of a
     * point both horizontally and vertically to select it.
     */
    private int mCanTouchSize = 12;
    private Context mContext;
    private List<MarketQuotationInfo.MonthMarketQuotationInfo> data;// 走势图集合
    private Paint mPaint, // 绘制线条
            mSathLinePaint, // 绘制虚线
            mToolTipPaint, // 绘制提示框
            mSelectedPaint,// 绘制选中项
            mTextPaint,
            mStraightPaint;// 绘制直线

    private Path sathLinePath,// 虚线路径
            hintPath;// 提示框路径

    private Rect arrowsRect, pointRect;
    private Rect textBoundsRect;
    private Point[] mPoints;// 点集合
    private Point[] mHintPoints;// 提示框拐点
    private DisplayMetrics dm;
    private DecimalFormat df;
    private boolean justShowXLine = false;// 只显示横条
    /**
     * Index into mPoints and data whose point gets the large bitmap and the tooltip. onDraw shows
     * the tooltip only while this is below mPoints.length.
     */
    private int selectedPos = 3;// 默认选中点
    /**
     * Index into mHintPoints of the tooltip corner that is top-left after the optional vertical
     * flip. Both text rows start from this corner.
     */
    private int mTopLeftPointPos;// 参考点
    private Bitmap bitmap_up, bitmap_otherPoint, bitmap_down, bitmap_currentPoint;

    /**
     * The vertical constants and the horizontal ones share the values 0 and 1. This does no harm
     * because they are stored in the separate fields verticalityLocation and horizontalLocation.
     */
    public static final int location_top = 0;
    public static final int location_bottom = 1;
    // 绘制水平居中
    public static final int location_center = 2;
    // 绘制在左面板靠左
    public static final int location_near_lfet = 3;
    // 绘制在右面板靠右
    public static final int location_near_right = 4;
    public static final int location_left = 0, location_right = 1;
    /**
     * These sizes are in dp and go through dip2px where they are used, except that
     * checkDrawVerticalityLocation adds vSpacing as raw pixels.
     */
    private int horizontalLocation, verticalityLocation, paddingHeight = 8,
            triangleLength = 8, vSpacing = 3, pointRadius = 7,
            arrowsRadius = 14;
    /**
     * Plot height in pixels, measured down from marginTop, so the baseline sits at bheight +
     * marginTop. A value of 0 means onSizeChanged derives it from the view height.
     */
    private int bheight = 0;
    private boolean isMeasure = true;

    private int marginTop = 40;
    private int marginBottom = 100;
    private int maxValue;
    private int minValue;
    private int averageValue;
    /**
     * x position of the y axis, which is also the width of the y-label column. setData computes it
     * as the widest candidate label plus 5dp.
     */
    private int blwidh;
    private String YUnit = "万"; // y轴单位
    private String XUnit = "月"; // x轴单位
    private ArrayList<Float> yRawData = new ArrayList<Float>(); // y源数据
    private ArrayList<String> xRawDatas = new ArrayList<String>(); // x源数据
    private ArrayList<Integer> xList = new ArrayList<Integer>();
    /**
     * Number of horizontal grid intervals. setData sets it to maxValue / (int)(maxValue/4f): a max
     * of 30000 gives 30000/7500 = 4, while a max of 7 gives 7/1 = 7. It keeps its old value when
     * that divisor is 0.
     */
    private int spacingHeight = 1;// 水平方向上有几条线
    private int canvasHeight;
    private int canvasWidth;
    /**
     * Dash pattern of 5 pixels on and 5 pixels off, with a phase of 1.
     */
    private PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size change is captured, so canvasWidth and canvasHeight keep their first
        // values. For example, a height of 600 with marginBottom 100 gives bheight 500 and a
        // baseline at 540.
        if (isMeasure) {
            canvasHeight = getHeight();
            canvasWidth = getWidth();
            if (bheight == 0)
                bheight = canvasHeight - marginBottom;
            isMeasure = false;
        }
    }

    /**
     * A non-zero height set before the first layout is kept by onSizeChanged. A height set later
     * still applies from the next onDraw.
     */
    public void setBheight(int bheight) {
        this.bheight = bheight;
    }

    public void setMargint(int margint) {
        this.marginTop = margint;
    }

    public void setMarginb(int marginb) {
        this.marginBottom = marginb;
    }

    /**
     * setData overwrites maxValue and averageValue, so these setters only have an effect after it.
     */
    public void setTotalvalue(int totalvalue) {
        this.maxValue = totalvalue;
    }

    public void setPjvalue(int pjvalue) {
        this.averageValue = pjvalue;
    }

    // 计算绘制提示框位置
    private int checkDrawHorizontalLocation(int canvasLocation,
            Float lengthOffset, int left, int right) {
        // The tests run in order, and the first match wins. With 20dp + paddingHeight = 56px, a
        // point at x=300 and a box 200 wide: 300+56-200 = 156 is greater than blwidh 60 + left 0,
        // so the box is placed with its right edge 56px right of the point.
        int horizontalLocation = -1;
        // 横向提示框展示溢出屏幕
        float tipPointRight = canvasLocation + dip2px(20) + dip2px(paddingHeight)
                - lengthOffset;
        if (tipPointRight > blwidh + left) {
            horizontalLocation = location_left;// 绘制在左面板靠右边
        } else if (canvasLocation + left - dip2px(20) - dip2px(paddingHeight)
                + lengthOffset < right) {
            horizontalLocation = location_right;// 绘制在左面板靠左边
        } else if (canvasLocation - lengthOffset / 2 < left + blwidh) {
            horizontalLocation = location_near_lfet;// 绘制在右面板靠左边
        } else if (canvasLocation + lengthOffset / 2 > right) {
            horizontalLocation = location_near_right;// 绘制在右面板靠右边
        } else {
            horizontalLocation = location_center; // 绘制在水平居中
        }
        return horizontalLocation;
    }

    // 计算绘制提示框垂直位置
    private int checkDrawVerticalityLocation(int canvasLocation,
            Float lengthOffset, int top, int bottom) {
        int verticalityLocation = -1;
        // 纵向提示框溢出屏幕
        float tipPointBottom = canvasLocation
                + dip2px(paddingHeight)
                * 2
                + dip2px(triangleLength + 5) + lengthOffset * 2 + vSpacing;
        float tipPointTop = canvasLocation - dip2px(paddingHeight) * 2
                - dip2px(triangleLength + 5) - lengthOffset * 2 - vSpacing;
        // The subtracted term is multiplied by zero, so the limit is the baseline bheight +
        // marginTop. A box that would cross the baseline is drawn above the point.
        if (tipPointBottom < bheight
                - (bheight / spacingHeight) * 0 + marginTop) {
            verticalityLocation = location_bottom;// 绘制居中下
        } else { // 绘制居中上
            verticalityLocation = location_top;
        }
        return verticalityLocation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order is required: drawAllYLine fills xList, and getPoints reads it in the same
        // pass. The tooltip is drawn last so it sits on top of the line and the points.
        drawAllXLine(canvas);// 绘制coord
        // The y axis runs from the top of the canvas to the baseline at x = blwidh.
        canvas.drawLine(blwidh, 0, blwidh, bheight + marginTop, mPaint);
        drawAllYLine(canvas);// 绘制纵轴
        mPoints = getPoints();// 计算需要填充的points
        drawTrendLine(canvas);// 绘制趋势线
        drawAllPointData();// 绘制已填充的points
        if (selectedPos < mPoints.length) {
            drawHint(canvas, mPoints[selectedPos].x, mPoints[selectedPos].y,
                    selectedPos);// 绘制提示框
        }
    }

    private void drawAllPointData() {

    }

    private void drawTrendLine(Canvas canvas) {
        Point pointStart = new Point();
        Point pointEnd = new Point();
        // Consecutive points are joined, so n points give n-1 segments. Zero or one point draws no
        // line.
        for (int i = 0; i < mPoints.length - 1; i++) {
            pointStart = mPoints[i];
            pointEnd = mPoints[i + 1];
            canvas.drawLine(pointStart.x, pointStart.y, pointEnd.x, pointEnd.y,
                    mStraightPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mPoints.length; i++) { // 绘制所有的点
            // The selected point fills a square of 2×pointRadius dp, and the other points fill a
            // square half that size. At density 2 this is 28×28 px against 14×14 px.
            if (i == selectedPos) {
                pointRect.left = mPoints[i].x - dip2px(pointRadius);
                pointRect.top = mPoints[i].y - dip2px(pointRadius);
                pointRect.right = mPoints[i].x + dip2px(pointRadius);
                pointRect.bottom = mPoints[i].y + dip2px(pointRadius);
                canvas.drawBitmap(bitmap_currentPoint, null, pointRect,
                        mStraightPaint);
            } else {
                pointRect.left = mPoints[i].x - dip2px(pointRadius) / 2;
                pointRect.top = mPoints[i].y - dip2px(pointRadius) / 2;
                pointRect.right = mPoints[i].x + dip2px(pointRadius) / 2;
                pointRect.bottom = mPoints[i].y + dip2px(pointRadius) / 2;
                canvas.drawBitmap(bitmap_otherPoint, null, pointRect,
                        mStraightPaint);
            }
        }
    }

    private void drawAllXLine(Canvas canvas) {
        // i=0 draws the solid baseline. Each i from 1 to spacingHeight draws a dashed line
        // bheight/spacingHeight (integer division) higher, together with a label.
        for (int i = 0; i < spacingHeight + 1; i++) {
            // 横轴线条
            if (i != 0) {
                if (sathLinePath == null) {
                    sathLinePath = new Path();
                } else {
                    sathLinePath.reset();
                }
                sathLinePath.moveTo(blwidh,
                        bheight - bheight / spacingHeight * i + marginTop);
                sathLinePath
                        .lineTo(canvasWidth,
                                bheight - bheight / spacingHeight * i + marginTop);
                mSathLinePaint.setPathEffect(effects);
                canvas.drawPath(sathLinePath, mSathLinePaint);
                drawText(
                        df.format((minValue + (maxValue - minValue) / 3f * (i - 1)) / 10000f),
                        blwidh / 2, bheight - bheight / spacingHeight * i
                                + marginTop, canvas, true);
            } else {
                canvas.drawLine(blwidh,
                        bheight - bheight / spacingHeight * i + marginTop,
                        canvasWidth,
                        bheight - bheight / spacingHeight * i + marginTop,
                        mPaint);
            }
        }

    }

    private void drawAllYLine(Canvas canvas) {
        xList.clear();
        // Slots split the width right of the axis into n+1 equal integer steps. With a width of
        // 720, blwidh 80 and 6 labels, the step is 640/7 = 91, giving x = 171, 262, … 626.
        for (int i = 0; i < xRawDatas.size(); i++) {
            xList.add(blwidh + (canvasWidth - blwidh) / (xRawDatas.size() + 1)
                    * (i + 1));
            if (!justShowXLine) {
                // 竖轴线条
                canvas.drawLine(xList.get(i), bheight + marginTop
                        - dip2px(5), xList.get(i), bheight + marginTop, mPaint);
            }
            drawText(xRawDatas.get(i), xList.get(i), bheight + marginTop,
                    canvas, false);
        }
    }

    public static float getFontlength(Paint p, String str) {
        return p.measureText(str);
    }

    public static float getFontHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        // The ascent is negative, so descent − ascent is the full line height.
        return fm.descent - fm.ascent;
    }

    // 绘制提示框
    private void drawHint(Canvas canvas, int canvasLocationX,
            int canvasLocationY, int mPosition) {
        MarketQuotationInfo.MonthMarketQuotationInfo mInfo = data.get(mPosition);
        String price = "均价：" + mInfo.SoldAvgPrice + "元";
        String count = "成交量：" + mInfo.Soldcount + "套";
        StringBuilder hintBuilder = new StringBuilder();
        hintBuilder.append(price);
        String priceMonthly = "";
        // A flag of 2 shows a fixed no-change text. A flag of 1 prefixes a plus sign. Any other
        // value shows the monthly text as given.
        if (mInfo.PriceIsUp == 2) {
            priceMonthly = "-- 0%";
        } else if (mInfo.PriceIsUp == 1) {
            priceMonthly = "+" + mInfo.PriceMonthly;
        } else {
            priceMonthly = mInfo.PriceMonthly;
        }
        String countMonthly = "";
        if (mInfo.CountIsUp == 2) {
            countMonthly = "-- 0%";
        } else if (mInfo.CountIsUp == 1) {
            countMonthly = "+" + mInfo.CountMonthly;
        } else {
            countMonthly = mInfo.CountMonthly;
        }
        hintBuilder.append(priceMonthly);// 加上增减率
        hintBuilder.append("\n");

        hintBuilder.append(count);
        hintBuilder.append(countMonthly);// 加上增减率

        String hint = hintBuilder.toString();// 提示框

        float verticalOffset;
        float lengthOffset;
        // The builder inserts one newline, and the limit of 2 keeps the split to at most two rows.
        String[] hints = hint.split("\n", 2); // 将提示框内容分成两部分赋给array
        verticalOffset = hints.length * getFontHeight(mToolTipPaint) + dip2px(vSpacing)
                * (hints.length - 1);
        // The box width is the widest row, including its padding and arrow allowance.
        lengthOffset = getLongestLineLength(mInfo, hints, 0);// 返回最长行

        // These are the view's position in its parent, and they are mixed with canvas x values in
        // the horizontal test.
        int left = getLeft(); // 离左面板边宽度
        int top = getTop();
        int right = getRight();
        int bottom = getBottom();

        int canvasLocation = canvasLocationX;
        horizontalLocation = checkDrawHorizontalLocation(canvasLocation,
                lengthOffset, left, right);
        verticalityLocation = checkDrawVerticalityLocation(canvasLocationY,
                getFontHeight(mToolTipPaint), top, bottom);
        int offsetPixels = dip2px(5);
        // The colour is semi-transparent black for the box. drawHintAnyWhere switches this paint
        // to white for the text, so it must be reset on every call.
        mToolTipPaint.setColor(Color.parseColor("#80000000"));
        // A value of 0 means above. The anchor moves 5dp away from the point so the triangle tip
        // does not cover the point's bitmap.
        if (verticalityLocation == 0) { // 留出空间给三角形
            canvasLocationY = canvasLocationY - offsetPixels;
        } else {
            canvasLocationY = canvasLocationY + offsetPixels;
        }
        drawHintAnyWhere(canvas, canvasLocation, canvasLocationY, mInfo,
                priceMonthly, price, countMonthly, count, lengthOffset,
                verticalOffset, getFontHeight(mToolTipPaint));

    }

    // 最长提示框长度
    private float getLongestLineLength(
            MarketQuotationInfo.MonthMarketQuotationInfo mInfo,
            String[] hints, float lengthOffset) {
        // Each row is its text width plus 2×paddingHeight, plus either 2dp (flag 2, no arrow) or
        // arrowsRadius + 4dp. At density 2, a row with 150px of text and an arrow measures
        // 150+32+28+8 = 218.
        for (int i = 0; i < hints.length; i++) {
            float newLength = 0;
            if (i == 0) { //第一个提示框，价格
                if (mInfo.PriceIsUp == 2) { //上下不变 --0% 去了两个字符空间
                    newLength = getFontlength(mToolTipPaint, hints[i])
                            + dip2px(2) + dip2px(paddingHeight) * 2;
                } else { //上下变化,多了两个间隔 + 箭头
                    newLength = getFontlength(mToolTipPaint, hints[i])
                            + dip2px(arrowsRadius) + dip2px(4)
                            + dip2px(paddingHeight) * 2;
                }
            } else if (i == 1) { //第二个提示框，量
                if (mInfo.CountIsUp == 2) { //上下不变 --0% 去了两个字符空间
                    newLength = getFontlength(mToolTipPaint, hints[i])
                            + dip2px(2) + dip2px(paddingHeight) * 2;
                } else { //上下变化,多了两个间隔 + 箭头
                    newLength = getFontlength(mToolTipPaint, hints[i])
                            + dip2px(arrowsRadius) + dip2px(4)
                            + dip2px(paddingHeight) * 2;
                }
            } else {
                newLength = getFontlength(mToolTipPaint, hints[i])
                        + dip2px(arrowsRadius) + dip2px(4)
                        + dip2px(paddingHeight) * 2;
            }
            // The first row replaces the incoming value, so the argument only survives when hints
            // is empty.
            if (i == 0) {
                lengthOffset = newLength;
            } else {
                if (lengthOffset < newLength) {
                    lengthOffset = newLength;
                }
            }
        }
        return lengthOffset;
    }

    private void drawHintAnyWhere(Canvas canvas, int canvasLocationX,
            int canvasLocationY, MarketQuotationInfo.MonthMarketQuotationInfo mInfo,
            String priceMonthly, String price, String countMonthly,
            String count, float lengthOffset, float verticalOffset,
            float fontHeight) {

        // 上下位置,画遮罩,三角形
        if (hintPath == null) {
            hintPath = new Path();
        } else {
            hintPath.reset();
        }
        // The path starts and ends at the anchor, the triangle tip. It runs through p0 (the right
        // of the triangle base), the box corners p1 to p4, and p5 (the left of the triangle base).
        hintPath.moveTo(canvasLocationX, canvasLocationY);
        mHintPoints[0].x = canvasLocationX + dip2px(triangleLength);
        if (horizontalLocation == location_center) {// 三角在屏幕中间
            // For the centred case the box spans lengthOffset/2 on each side of the anchor.
            mHintPoints[1].x = (int) (canvasLocationX + lengthOffset / 2);
            mHintPoints[2].x = (int) (canvasLocationX + lengthOffset / 2);
            mHintPoints[3].x = (int) (canvasLocationX - lengthOffset / 2);
            mHintPoints[4].x = (int) (canvasLocationX - lengthOffset / 2);
            mHintPoints[5].x = canvasLocationX - dip2px(triangleLength);
        } else if (horizontalLocation == location_left) {// 三角在左下角
            // The right edge is fixed 20dp + paddingHeight right of the anchor, and the left edge
            // is lengthOffset further left.
            mHintPoints[1].x = canvasLocationX + dip2px(20) + dip2px(paddingHeight);
            mHintPoints[2].x = canvasLocationX + dip2px(20) + dip2px(paddingHeight);
            mHintPoints[3].x = (int) (canvasLocationX + dip2px(20) + dip2px(paddingHeight) - lengthOffset);
            mHintPoints[4].x = (int) (canvasLocationX + dip2px(20) + dip2px(paddingHeight) - lengthOffset);
            mHintPoints[5].x = canvasLocationX - dip2px(triangleLength);
        } else if (horizontalLocation == location_right) {// 三角在右下角
            // The left edge is fixed 20dp + paddingHeight left of the anchor, and the right edge
            // is lengthOffset to the right of it.
            mHintPoints[1].x = (int) (canvasLocationX - (dip2px(20) + dip2px(paddingHeight) - lengthOffset));
            mHintPoints[2].x = (int) (canvasLocationX - (dip2px(20) + dip2px(paddingHeight) - lengthOffset));
            mHintPoints[3].x = (int) (canvasLocationX - (dip2px(20) + dip2px(paddingHeight)));
            mHintPoints[4].x = (int) (canvasLocationX - (dip2px(20) + dip2px(paddingHeight)));
            mHintPoints[5].x = canvasLocationX - dip2px(triangleLength);
        } else if (horizontalLocation == location_near_lfet) {
            // The left edge is pinned 2dp right of the y axis.
            mHintPoints[1].x = (int) (blwidh + dip2px(2) + lengthOffset);
            mHintPoints[2].x = (int) (blwidh + dip2px(2) + lengthOffset);
            mHintPoints[3].x = blwidh + dip2px(2);
            mHintPoints[4].x = blwidh + dip2px(2);
            mHintPoints[5].x = canvasLocationX - dip2px(triangleLength);
        } else if (horizontalLocation == location_near_right) {
            // The right edge is pinned 2dp inside the canvas width.
            mHintPoints[1].x = canvasWidth - dip2px(2);
            mHintPoints[2].x = canvasWidth - dip2px(2);
            mHintPoints[3].x = (int) (canvasWidth - dip2px(2) - lengthOffset);
            mHintPoints[4].x = (int) (canvasWidth - dip2px(2) - lengthOffset);
            mHintPoints[5].x = canvasLocationX - dip2px(triangleLength);
        }
        // The geometry is first built for a box above the anchor. The triangle base is
        // triangleLength up, and the far side of the box is two font heights + vSpacing +
        // 2×paddingHeight beyond it. At density 2 with a font height of 32, that is 16+64+6+32 =
        // 118px above the anchor.
        mHintPoints[0].y = canvasLocationY - dip2px(triangleLength);
        mHintPoints[1].y = canvasLocationY - dip2px(triangleLength);
        mHintPoints[2].y = (int) (canvasLocationY
                - (dip2px(triangleLength) + fontHeight * 2 + dip2px(vSpacing) + dip2px(paddingHeight)
                        * 2));
        mHintPoints[3].y = (int) (canvasLocationY
                - (dip2px(triangleLength)
                        + fontHeight * 2
                        + dip2px(vSpacing) + dip2px(paddingHeight) * 2));
        mHintPoints[4].y = canvasLocationY - dip2px(triangleLength);
        mHintPoints[5].y = canvasLocationY - dip2px(triangleLength);

        // To place the box below, each y is reflected about the anchor (y' = 2·anchorY − y). After
        // the flip p4, not p3, becomes the top-left corner.
        if (verticalityLocation == location_bottom) {// 居中下
            mTopLeftPointPos = 4;
            for (int i = 0; i < mHintPoints.length; i++) {
                mHintPoints[i].y = canvasLocationY * 2 - mHintPoints[i].y;
            }
        } else {// 居中上
            mTopLeftPointPos = 3;
        }
        hintPath.lineTo(mHintPoints[0].x, mHintPoints[0].y);
        hintPath.lineTo(mHintPoints[1].x, mHintPoints[1].y);
        hintPath.lineTo(mHintPoints[2].x, mHintPoints[2].y);
        hintPath.lineTo(mHintPoints[3].x, mHintPoints[3].y);
        hintPath.lineTo(mHintPoints[4].x, mHintPoints[4].y);
        hintPath.lineTo(mHintPoints[5].x, mHintPoints[5].y);
        hintPath.lineTo(canvasLocationX, canvasLocationY);
        hintPath.close();

        canvas.drawPath(hintPath, mToolTipPaint);
        mToolTipPaint.setColor(Color.WHITE);

        // 参考点的坐标是上下交换之后的坐标
        mToolTipPaint.getTextBounds(price, 0, price.length(), textBoundsRect);
        float x = mHintPoints[mTopLeftPointPos].x + dip2px(paddingHeight);
        float y = mHintPoints[mTopLeftPointPos].y + fontHeight
                + dip2px(paddingHeight) - textBoundsRect.bottom;

        canvas.drawText(price, 0, price.length(), x, y, mToolTipPaint);
        // The cursor skips the price text plus 3dp. The arrow, if any, is drawn there, and the
        // drawing method returns how far to advance before the change text.
        x += (int) getFontlength(mToolTipPaint, price) + dip2px(3);// 跳转到箭头位置
        // 绘制涨幅或跌幅
        updateArrowsRect(y, x);
        x += drawArrowPriceBitmap(canvas, mInfo);// 绘制涨幅或跌幅
        canvas.drawText(priceMonthly, 0, priceMonthly.length(), x, y,
                mToolTipPaint);

        // The second row restarts at the corner's x and moves down one font height plus vSpacing.
        x = mHintPoints[mTopLeftPointPos].x + dip2px(paddingHeight);
        y += fontHeight + dip2px(vSpacing);
        canvas.drawText(count, 0, count.length(), x, y, mToolTipPaint);
        x += (int) getFontlength(mToolTipPaint, count) + dip2px(3);
        // 绘制涨幅或跌幅
        updateArrowsRect(y, x);
        x += drawArrowRateBitmap(canvas, mInfo);// 绘制涨幅或跌幅
        canvas.drawText(countMonthly, 0, countMonthly.length(), x, y,
                mToolTipPaint);
    }

    /**
     * The arrow is a square arrowsRadius dp wide whose bottom sits 2dp below the baseline. At
     * density 2 with y=100, top = 100−28+4 = 76 and bottom = 104.
     */
    private void updateArrowsRect(float y, float x) {
        arrowsRect.left = (int) x;
        arrowsRect.top = (int) y - dip2px(arrowsRadius) + dip2px(2);
        arrowsRect.right = (int) x + dip2px(arrowsRadius);
        arrowsRect.bottom = (int) y + dip2px(2);
    }

    // 绘制涨幅或跌幅
    private int drawArrowPriceBitmap(Canvas canvas,
            MarketQuotationInfo.MonthMarketQuotationInfo mInfo) {
        if (mInfo.PriceIsUp == 1) {
            canvas.drawBitmap(bitmap_up, null, arrowsRect, mToolTipPaint);
        } else if (mInfo.PriceIsUp == 0) {
            canvas.drawBitmap(bitmap_down, null, arrowsRect, mToolTipPaint);
        } else {
            return dip2px(3);
        }
        return dip2px(arrowsRadius) + dip2px(1);
    }

    private int drawArrowRateBitmap(Canvas canvas,
            MarketQuotationInfo.MonthMarketQuotationInfo mInfo) {
        // The count row uses the same flag rules as the price row, reading CountIsUp.
        if (mInfo.CountIsUp == 0) {
            canvas.drawBitmap(bitmap_down, null, arrowsRect, mToolTipPaint);
            return dip2px(arrowsRadius) + dip2px(1);
        } else if (mInfo.CountIsUp == 1) {
            canvas.drawBitmap(bitmap_up, null, arrowsRect, mToolTipPaint);
            return dip2px(arrowsRadius) + dip2px(1);
        }
        return dip2px(3);
    }

    private void drawText(String text, int x, int y, Canvas canvas,
            boolean isYAxis) {
        // y-axis labels get the unit appended and are right-aligned 5dp left of the axis. Their
        // baseline is y + fontHeight/2 − bounds.bottom, so they sit roughly centred on the grid
        // line.
        if (isYAxis) {
            text += YUnit;
        }
        float fontlength = getFontlength(mTextPaint, text);
        float fontHeight = getFontHeight(mTextPaint);
        mTextPaint.getTextBounds(text, 0, text.length(), textBoundsRect);
        if (isYAxis) {
            canvas.drawText(
                    text,
                    blwidh - fontlength - dip2px(5),
                    y
                            + fontHeight
                            / 2
                            - textBoundsRect.bottom,
                    mTextPaint);
        } else {
            // 绘制X轴
            canvas.drawText(text, x - fontlength / 2,
                    y + fontHeight
                            + dip2px(2) - textBoundsRect.bottom, mTextPaint);
        }
    }

    public LineGraphicView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        // init must run before setData or drawing, because dip2px needs dm and setData measures
        // text with mTextPaint.
        init();
    }

    // 计算所有点的坐标,根据最高值与最低值
    private Point[] getPoints() {
        Point[] ps = new Point[yRawData.size()];
        for (int i = 0; i < yRawData.size(); i++) {
            int bheight = this.bheight;
            int maxValue = this.maxValue;
            int minValue = this.minValue;
            float value = yRawData.get(i);
            // This maps min to one interval above the baseline and max to three intervals higher.
            // With 4 intervals, those are the first and fourth dashed lines, matching the drawn
            // labels. Equal min and max put every point on the min line.
            int percentY = (int) (bheight - bheight / spacingHeight
                    * 3
                    * (maxValue == minValue ? 0 : (yRawData.get(i) - minValue) * 1f / (maxValue - minValue)));
            // This needs xList to hold at least as many entries as yRawData. Both come from the
            // same data in setData, and xList is refilled earlier in the same onDraw.
            ps[i] = new Point(xList.get(i), percentY + marginTop
                    - bheight / spacingHeight);
        }
        return ps;
    }

    private void init() {
        df = new DecimalFormat("#0.0");
        dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // The screen density read here drives every dip2px conversion in the class.
        manager.getDefaultDisplay().getMetrics(dm);
        mSelectedPaint = new Paint();
        mToolTipPaint = new Paint();
        mToolTipPaint.setAntiAlias(true);
        mToolTipPaint.setTextSize(dip2px(12));
        textBoundsRect = new Rect();
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#d9d9d9"));// 纵横线颜色
        mPaint.setStrokeWidth(dip2px(1));
        mPaint.setAntiAlias(true);

        mStraightPaint = new Paint();
        mStraightPaint.setColor(Color.parseColor("#ff9900"));// 走势图线的颜色
        mStraightPaint.setStrokeWidth(dip2px(1));
        mStraightPaint.setAntiAlias(true);

        mSathLinePaint = new Paint();
        mSathLinePaint.setStyle(Paint.Style.STROKE);
        mSathLinePaint.setColor(Color.parseColor("#d9d9d9"));
        mSathLinePaint.setAntiAlias(true);
        mSathLinePaint.setStrokeWidth(dip2px(1));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(dip2px(14));
        mTextPaint.setColor(Color.parseColor("#666666"));// 字体颜色
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mSelectedPaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setColor(Color.parseColor("#ff9900"));

        // The arrow and point bitmaps are decoded once and then scaled into arrowsRect and
        // pointRect when drawn.
        bitmap_up = BitmapFactory
                .decodeResource(getResources(), R.drawable.up_red);
        bitmap_down = BitmapFactory.decodeResource(getResources(),
                R.drawable.down_green);
        bitmap_currentPoint = BitmapFactory.decodeResource(getResources(),
                R.drawable.current_point);
        bitmap_otherPoint = BitmapFactory.decodeResource(getResources(),
                R.drawable.other_point);
        arrowsRect = new Rect();
        pointRect = new Rect();
        // The six tooltip corners are allocated once and then overwritten on every tooltip draw.
        mHintPoints = new Point[6];
        for (int i = 0; i < mHintPoints.length; i++) {
            mHintPoints[i] = new Point();
        }
    }

    /**
     * An index at or beyond the point count simply hides the tooltip on the next draw.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectedPos = selectPosition;
        invalidate();
    }

    /**
     * 如果mCanTouchSize太小view不会被刷新
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int downX = (int) event.getX();
            // Every point is tested, so when several lie within the tolerance the last one wins.
            // Each match calls invalidate.
            for (int i = 0; i < mPoints.length; i++) {
                Point point = mPoints[i];
                if (point == null)
                    continue;
                if (Math.abs(point.x - downX) < dip2px(mCanTouchSize)
                        && Math.abs(point.y - (int) event.getY()) < dip2px(mCanTouchSize)) {
                    selectedPos = i;
                    invalidate();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setData(MarketQuotationInfo data, int mSelectPosition) {
        // Null Data is logged and ignored, leaving the previous chart state untouched. No redraw
        // is requested here on any path.
        if (data.Data == null) {
            LogUtils.e("走势图集合为空");
            return;
        }
        this.data = data.Data;
        selectedPos = mSelectPosition;
        // 算出数据的最大最小值
        int maxValue = 0, minValue = 0;
        if (this.data.size() > 0) {
            maxValue = this.data.get(0).SoldAvgPrice;
            minValue = this.data.get(0).SoldAvgPrice;
        }
        ArrayList<Float> ySourceData = new ArrayList<Float>();
        ArrayList<String> xSourceData = new ArrayList<String>();
        for (int i = 0; i < this.data.size(); i++) {
            MarketQuotationInfo.MonthMarketQuotationInfo info = this.data.get(i);
            ySourceData.add((float) info.SoldAvgPrice);
            xSourceData.add(getMonth(info.YearMouth) + "月");
            if (info.SoldAvgPrice > maxValue)
                maxValue = info.SoldAvgPrice;
            if (info.SoldAvgPrice < minValue)
                minValue = info.SoldAvgPrice;
        }
        // 初始化
        mPoints = new Point[this.data.size()];
        xRawDatas = xSourceData;// 设置X值
        yRawData = ySourceData;// 设置Y值

        // A quarter of the max, truncated, which determines spacingHeight below.
        this.averageValue = (int) (maxValue / 4f);
        this.maxValue = maxValue;
        this.minValue = minValue;

        // 水平虚线条数。
        if (this.averageValue != 0)
            spacingHeight = this.maxValue / this.averageValue;

        // 处理纵轴刻度数字
        float valueOffset = (maxValue - minValue) / 4f;
        if (valueOffset >= 1000) {
            df = new DecimalFormat("#0.00");
        } else if (valueOffset < 1000 && valueOffset >= 100) {
            df = new DecimalFormat("#0.000");
        } else if (valueOffset < 100 && valueOffset >= 10) {
            df = new DecimalFormat("#0.0000");
        } else if (valueOffset < 10 && valueOffset >= 1) {
            df = new DecimalFormat("#0.00000");
        } else {
            df = new DecimalFormat("#0.000000");
        }
        for (int i = 0; i < ySourceData.size(); i++) {
            // 元数据 yRawData
            float length = getFontlength(mTextPaint, df.format((minValue + (maxValue - minValue) / 4f * i) / 10000f) + YUnit);
            if (i == 0) {
                blwidh = (int) length;
                continue;
            }
            if (blwidh < length)
                blwidh = (int) length;
        }
        blwidh += dip2px(5);
    }

    // 获取年月中的月
    private String getMonth(String yearMonth) {
        int indexOfBar = -1;
        indexOfBar = yearMonth.lastIndexOf("-");
        // Everything after the first dash is kept.
        indexOfBar = yearMonth.indexOf("-");
        if (indexOfBar != -1) {
            yearMonth = yearMonth.substring(indexOfBar + 1,
                    yearMonth.length());
        }
        // At most one leading zero is removed: "Y-03" becomes "03" and then "3", while "Y-10"
        // stays "10" because its zero is at index 1.
        indexOfBar = yearMonth.indexOf("0");
        if (indexOfBar == 0) {
            yearMonth = yearMonth.substring(1, yearMonth.length());
        }
        return yearMonth;
    }

    // 价格为0时向相邻月份递归查找有价格的数据
    private float checkZeroPrice(
            List<MarketQuotationInfo.MonthMarketQuotationInfo> list, int New,
            int index) {
        // New is returned when positive. Otherwise the neighbour's price (the next entry for index
        // 0, the previous one otherwise) is returned if positive. A zero-priced neighbour leads to
        // a recursive call on that neighbour's index.
        if (New > 0) {
            return New;
        }
        if (index == 0) {
            if ((index + 1) <= (list.size() - 1)) {
                if (list.get(index + 1).SoldAvgPrice > 0) {
                    return list.get(index + 1).SoldAvgPrice;
                } else {
                    return checkZeroPrice(list, New, index + 1);
                }
            } else {
                return New;
            }
        } else {
            if ((index - 1) >= 0) {
                if (list.get(index - 1).SoldAvgPrice > 0) {
                    return list.get(index - 1).SoldAvgPrice;
                } else {
                    return checkZeroPrice(list, New, index - 1);
                }
            } else {
                return New;
            }
        }
    }

    private int dip2px(float dpValue) {
        final float scale = dm.density;

        // Adding 0.5 before the cast rounds to the nearest pixel. At density 2.75, 7dp gives 19.25
        // + 0.5, which becomes 19.
        return (int) (dpValue * scale + 0.5f);
    }
}

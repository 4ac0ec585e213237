/*
 * A two-state pill switch drawn on a Canvas, with a white round knob at pointX and a text label at
 * each end. A drag moves the knob. On release the knob snaps to an end, isRise is updated, and any
 * listener gets the state, even if it did not change. Sizes are read from the first onSizeChanged
 * only, with 26×56 dp used when a dimension is 0. toggleState and format change the state or
 * labels from code without notifying the listener.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lidroid.xutils.util.LogUtils;

public class MySwitchView extends View {

	private OnSwitchStateChangeListener mOnSwitchStateChangeListener;

	private int canvesHeight = 0;
	private int canvesWidth = 0;
	/**
	 * Cleared after the first onSizeChanged, so later resizes keep the first dimensions.
	 */
	private boolean isMeasure = true;
	private int pointX = 0;
	private boolean isRise = true;
	private Paint mPaint;
	private DisplayMetrics dm;
	private String left_text = "涨";
	private String right_text = "跌";
	private int left_color = Color.parseColor("#ff5656");
	private int right_color = Color.parseColor("#7bb03e");

	private Context context;

	public MySwitchView(Context context) {
		super(context);
		initView();
	}

	public MySwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MySwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		context = getContext();
		dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(dip2px(14f));
	}

	private int dip2px(float dpValue) {
		// Rounds to the nearest pixel; for example, 0.2 dp at density 3 gives (int)(0.6+0.5) = 1.
		return (int) (dpValue * dm.density + 0.5f);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (isMeasure) {
			canvesHeight = getHeight();
			canvesWidth = getWidth();
			// Starts the knob at the right end, matching the initial isRise = true.
			pointX = canvesWidth - canvesHeight / 2;
			isMeasure = false;
			if (canvesHeight == 0) {
				canvesHeight = dip2px(26f);
			}
			if (canvesWidth == 0) {
				canvesWidth = dip2px(56f);
			}
			// The text size is reset to follow the height, replacing the 14 dp set in initView.
			mPaint.setTextSize(canvesHeight / 2.2f);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		LogUtils.i("le-" + left + "to-" + top + "ri-" + right + "bo-" + bottom
				+ "getgh" + getHeight());
		super.onLayout(changed, left, top, right, bottom);
	}

	/***
	 * 格式化SwitchView
	 * 
	 * @param leftText
	 *            左边按钮文字
	 * @param rightText
	 *            右边按钮文字
	 * @param leftColor
	 *            左边按钮颜色
	 * @param rightColor
	 *            右边按钮颜色
	 */
	public void format(String leftText, String rightText, int leftColor,
			int rightColor) {
		// Null labels become empty strings so that drawText and measureText get a string. The new
		// labels and colours appear on the next redraw.
		leftText = leftText == null ? "" : leftText;
		rightText = rightText == null ? "" : rightText;
		left_text = leftText;
		right_text = rightText;
		left_color = leftColor;
		right_color = rightColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean isRight = false;
		boolean isLeft = false;
		// Clamps the knob between the two end centres. For example, with height 78, width 168 and
		// the 0.2 dp margin at 1 px, the range is 40 to 128.
		if (this.pointX <= canvesHeight / 2 + dip2px(0.2f)) {
			pointX = canvesHeight / 2 + dip2px(0.2f);
			isRight = true;
		} else if (pointX >= canvesWidth - canvesHeight / 2 - dip2px(0.2f)) {
			pointX = canvesWidth - canvesHeight / 2 - dip2px(0.2f);
			isLeft = true;
		}

		// At the left end the whole pill is right_color, at the right end it is all left_color,
		// and in between the part left of the knob is left_color and the rest is right_color.
		if (isRight)
			mPaint.setColor(right_color);
		else
			mPaint.setColor(left_color);
		canvas.drawArc(new RectF(0, 0, canvesHeight, canvesHeight), 90f, 180f,
				true, mPaint);
		LogUtils.i("po--" + pointX + " left--" + getLeft());

		canvas.drawRect(new RectF(canvesHeight / 2, 0, pointX, canvesHeight),
				mPaint);

		if (isLeft)
			mPaint.setColor(left_color);
		else
			mPaint.setColor(right_color);
		canvas.drawRect(new RectF(pointX, 0, canvesWidth - canvesHeight / 2,
				canvesHeight), mPaint);

		canvas.drawArc(new RectF(canvesWidth - canvesHeight, 0, canvesWidth,
				canvesHeight), -90f, 180f, true, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(pointX, canvesHeight / 2, canvesHeight / 2, mPaint);

		mPaint.setColor(Color.parseColor("#ffffff"));
		float dy = getFontHeight(mPaint) / 2f;
		// Both labels sit on a baseline at h/2 plus half the font height minus h/9. The left label
		// starts at h/3, and the right label ends h/3 before the right edge.
		canvas.drawText(left_text, canvesHeight / 3, canvesHeight / 2 + dy
				- canvesHeight / 9, mPaint);

		canvas.drawText(right_text,
				canvesWidth - canvesHeight / 3
						- getFontlength(mPaint, right_text), canvesHeight / 2
						+ dy - canvesHeight / 9, mPaint);
	}

	/**
	 * @return 返回指定笔和指定字符串的长度
	 */
	public static float getFontlength(Paint paint, String str) {
		return paint.measureText(str);
	}

	/**
	 * @return 返回指定笔的文字高度
	 */
	public static float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	private int startX;
	private int moveTotal;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = (int) event.getX();
			pointX = (int) event.getX();
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:

			// Stops the parent from intercepting while dragging, so an enclosing scroll view does
			// not take over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			// Adds up the path length in whole pixels; the compound assignment narrows the float
			// sum back to int.
			moveTotal += Math.abs(pointX - event.getX());
			pointX = (int) event.getX();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pointX = (int) event.getX();
			// A tap moves the net distance under 5 px and the total path under 15 px, and it flips
			// the state. Any other release snaps the knob to the side of the middle it ended on.
			if (Math.abs(pointX - startX) < 5 && moveTotal < 15) {
				if (isRise) {
					pointX = canvesHeight / 2 + dip2px(0.2f);
					isRise = false;
				} else {
					pointX = canvesWidth - canvesHeight / 2 - dip2px(0.2f);
					isRise = true;
				}
			} else {
				if (pointX < canvesWidth / 2) {
					isRise = false;
					pointX = canvesHeight / 2 + dip2px(0.2f);
				} else {
					pointX = canvesWidth - canvesHeight / 2 - dip2px(0.2f);
					isRise = true;
				}
			}
			moveTotal = 0;
			if (mOnSwitchStateChangeListener != null)
				mOnSwitchStateChangeListener.OnSwitchStateChange(isRise);
			getParent().requestDisallowInterceptTouchEvent(false);
			invalidate();
			break;
		}
		return true;
	}

	public void setOnSwitchStateChangeListener(
			OnSwitchStateChangeListener onSwitchStateChangeListener) {
		this.mOnSwitchStateChangeListener = onSwitchStateChangeListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public boolean getState() {
		return isRise;
	}

	/***
	 * 切换状态
	 */
	public void toggleState(boolean rise) {
		// Callers pass the opposite of the state to show (e.g. toggleState(!isOn) after a
		// switch succeeds), so the knob goes to the fall end for true and isRise follows it.
		isRise = !rise;
		// Only moves the knob and flips isRise; unlike a release, the listener is not called.
		if (rise) {
			pointX = canvesHeight / 2 + dip2px(0.2f);
		} else {
			pointX = canvesWidth - canvesHeight / 2 - dip2px(0.2f);
		}
		invalidate();
	}

	public interface OnSwitchStateChangeListener {
		/**
		 * 
		 * @param isRise
		 *            true为涨，false为跌
		 */
		void OnSwitchStateChange(boolean isRise);
	}

}

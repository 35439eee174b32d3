/*
 * Draws a horizontal progress bar: a grey rounded track with a blue fill sized by currentCount /
 * maxCount. onMeasure stores the width and height that onDraw later uses. setCurrentCount clamps
 * against the current maxCount, so setMaxCount has to be called first, and then it triggers a
 * redraw.
 */
package com.evlevio.myctu.tca.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AssessProgressView extends View {
	private final static int PROGRASS_COLOR = Color.rgb(0x03, 0xA9, 0xF4);
	private final static int BG_COLOR = Color.rgb(0xe6, 0xe6, 0xe6);
	/**
	 * mWidth and mHeight are set only in onMeasure and stay 0 until the first measure pass.
	 */
	private int mWidth;
	private int mHeight;
	private float maxCount;
	private float currentCount;
	private Paint mPaint;

	public AssessProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public AssessProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AssessProgressView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
	}


	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A new Paint is created on every draw; the lint annotation above silences the warning
		// about this.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);// 抗锯齿
		// mCorner is the corner radius and mCorner1 is half the height; for a 45px-high bar,
		// mCorner = 9 and mCorner1 = 22.
		int mCorner = mHeight / 5;
		int mCorner1 = mHeight / 2;
		mPaint.setColor(BG_COLOR);
		RectF rectf = new RectF(0, 0, mWidth, mHeight);
		canvas.drawRoundRect(rectf, mCorner, mCorner, mPaint);
		// With maxCount and currentCount both 0, section is NaN. Both width branches then fail and
		// only the empty track is drawn.
		float section = currentCount / maxCount;
		float currentwidth = mWidth * section;

		// For a very small fill, a 2*mCorner rounded blue shape is drawn and its right half is
		// painted grey again, leaving a fixed blue cap mCorner wide. For example, 2/100 of a 300px
		// bar gives currentwidth 6 ≤ 9, so a 9px cap is drawn.
		if (currentwidth > 0 && currentwidth <= mCorner) {
			mPaint.setColor(PROGRASS_COLOR);
			RectF rectf1 = new RectF(0, 0, mCorner * 2, mHeight);
			canvas.drawRoundRect(rectf1, mCorner, mCorner, mPaint);
			mPaint.setColor(BG_COLOR);
			RectF rectf2 = new RectF(mCorner, 0, mCorner * 2, mHeight);
			canvas.drawRect(rectf2, mPaint);
		} else if (currentwidth > mCorner  && currentwidth < mCorner1 * 2) {
			mPaint.setColor(PROGRASS_COLOR);
			RectF rectf1 = new RectF(0, 0, currentwidth*2, mHeight);
			canvas.drawRoundRect(rectf1, mCorner, mCorner, mPaint);
			mPaint.setColor(BG_COLOR);
			RectF rectf2 = new RectF(currentwidth, 0, mCorner1 * 4, mHeight);
			canvas.drawRect(rectf2, mPaint);
		} else if (currentCount == maxCount && maxCount > 0){
			mPaint.setColor(PROGRASS_COLOR);
			RectF rectf1 = new RectF(0, 0, mWidth, mHeight);
			canvas.drawRoundRect(rectf1, mCorner,mCorner, mPaint);
		} else if(currentCount >0){
			mPaint.setColor(PROGRASS_COLOR);
			RectF rectf1 = new RectF(0, 0, mCorner1 * 3/2, mHeight);
			canvas.drawRoundRect(rectf1, mCorner,mCorner, mPaint);
			RectF rectf2 = new RectF(0, 0, mWidth*section, mHeight);
			canvas.drawRoundRect(rectf2, mCorner1,mCorner1, mPaint);
		}
		}


	private int dipToPx(int dip) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Rounds half away from zero: at density 1.5, 15dip becomes 22.5 + 0.5 = 23px.
		return (int) (dip * density + 0.5f * (dip >= 0 ? 1 : -1));
	}

	public void setMaxCount(float count) {
		this.maxCount = count;
	}

	public void setCurrentCount(float count) {
		// Clamps only from above: with max 10, count 12 stores 10. A negative count is kept, and
		// onDraw then draws only the track.
		if (this.maxCount < count) {
			this.currentCount = this.maxCount;
		} else {
			this.currentCount = count;
		}
		invalidate();
	}

	public float getMaxCount() {
		return maxCount;
	}

	public float getCurrentCount() {
		return currentCount;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// An UNSPECIFIED width gives 0. An AT_MOST or UNSPECIFIED height is fixed at 15dp, and
		// only an EXACTLY height is taken as given.
		if (widthMode == MeasureSpec.EXACTLY
				|| widthMode == MeasureSpec.AT_MOST) {
			mWidth= widthSize;
		} else {
			mWidth = 0;
		}
		if (heightMode == MeasureSpec.AT_MOST
				|| heightMode == MeasureSpec.UNSPECIFIED) {
			mHeight = dipToPx(15);
		} else {
			mHeight = heightSize;
		}
		setMeasuredDimension(mWidth, mHeight);
	}


}

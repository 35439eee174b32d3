/*
 * Draws a progress ring. onMeasure sizes the view from radius and ringWidth, and onDraw paints a
 * grey full circle, then a coloured arc from twelve o'clock, then the drawBorder hook, then the
 * centred percentage text last so that it lies on top. Subclasses adjust the protected colours,
 * sizes and paint, and override drawBorder or getProgressText.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Determinate progress drawn as a ring, with the percentage written in its middle. Range and value
 * come from ProgressBar (setMax / setProgress / getProgress).
 */
public class RoundProgressBarWidthNumber extends ProgressBar {

	private static final int DEFAULT_RADIUS_DP = 30;
	private static final int DEFAULT_RING_DP = 4;
	private static final int DEFAULT_TEXT_SP = 14;

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * ARGB colours: opaque blue for the reached part and the text, opaque light grey for the rest
	 * of the ring.
	 */
	protected int reachedColor = 0xFF1E88E5;
	protected int unReachedColor = 0xFFD6D6D6;
	protected int textColor = 0xFF1E88E5;
	/**
	 * Pixel values are converted from dp in the constructor; the subclass overwrites them after
	 * super returns.
	 */
	protected int ringWidth;
	protected int radius;
	protected float textSize;
	private final RectF arcRect = new RectF();

	public RoundProgressBarWidthNumber(Context context) {
		this(context, null);
	}

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
		// The horizontal style gives a determinate bar, so getMax and getProgress hold the range
		// and the value.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
		ringWidth = dp(DEFAULT_RING_DP);
		radius = dp(DEFAULT_RADIUS_DP);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SP,
				getResources().getDisplayMetrics());
	}

	protected int dp(float dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics()) + 0.5f);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: radius 30dp and ring 4dp at density 2 are 60px and 8px, so the wanted diameter
		// is 136px plus padding. resolveSize then keeps that size unless the parent's spec forces
		// or caps it.
		int diameter = radius * 2 + ringWidth * 2;
		int width = resolveSize(diameter + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(diameter + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * The percentage shown in the middle, e.g. 40 of 80 gives "50%".
	 */
	protected String getProgressText() {
		int max = getMax();
		// Integer division rounds down, so 1 of 3 shows "33%". When max is 0 or less, the text
		// reads "0%".
		int percent = max > 0 ? getProgress() * 100 / max : 0;
		return percent + "%";
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// The radius comes from the laid-out size, not the radius field. The stroke is centred on
		// r, so the ring's outer edge touches the padded box: in a 136px box, r = 68 - 4 = 64.
		float r = Math.min(width, height) / 2f - ringWidth / 2f;
		if (r <= 0) {
			return;
		}
		arcRect.set(cx - r, cy - r, cx + r, cy + r);

		// Clears any shader left on the shared paint, so the ring is drawn in plain colour.
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(unReachedColor);
		canvas.drawCircle(cx, cy, r, paint);

		int max = getMax();
		// Example: progress 25 of 100 gives a 90-degree sweep, drawn clockwise from -90 (the top),
		// so it ends at three o'clock.
		float sweep = max > 0 ? getProgress() * 360f / max : 0;
		paint.setColor(reachedColor);
		canvas.drawArc(arcRect, -90, sweep, false, paint);

		drawBorder(canvas, cx, cy, r);

		String text = getProgressText();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		float textWidth = paint.measureText(text);
		// ascent is negative, so this value is minus half the text height; subtracting it from cy
		// puts the text's vertical middle on the centre.
		float textHeight = (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(text, cx - textWidth / 2, cy - textHeight, paint);
	}

	/**
	 * Hook for a ring outline; this bar has none.
	 */
	protected void drawBorder(Canvas canvas, float cx, float cy, float r) {
	}
}

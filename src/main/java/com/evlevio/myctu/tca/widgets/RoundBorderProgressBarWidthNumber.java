package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Ring progress with the percentage in its middle, the ring outlined by a thin border on both
 * edges (the progress rows of the online course list).
 */
public class RoundBorderProgressBarWidthNumber extends RoundProgressBarWidthNumber {

	private final int borderWidth;

	public RoundBorderProgressBarWidthNumber(Context context) {
		this(context, null);
	}

	public RoundBorderProgressBarWidthNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderWidth = Math.max(1, dp(1));
		radius = dp(18);
		ringWidth = dp(3);
		textSize = textSize * 0.8f;
	}

	@Override
	protected void drawBorder(Canvas canvas, float cx, float cy, float r) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		paint.setColor(darker(unReachedColor));
		canvas.drawCircle(cx, cy, r + ringWidth / 2f, paint);
		canvas.drawCircle(cx, cy, r - ringWidth / 2f, paint);
	}

	private static int darker(int color) {
		return Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
	}
}

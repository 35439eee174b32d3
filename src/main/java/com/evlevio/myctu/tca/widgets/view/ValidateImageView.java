package com.evlevio.myctu.tca.widgets.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import java.util.Random;

/**
 * Shows a verification code as a picture: the characters drawn one by one at varied height, angle
 * and colour over a few noise lines, so that it is read by eye.
 */
public class ValidateImageView extends ImageView {

	private static final int DEFAULT_WIDTH_DP = 100;
	private static final int DEFAULT_HEIGHT_DP = 40;
	private static final int LINE_COUNT = 4;

	private final Random random = new Random();

	public ValidateImageView(Context context) {
		super(context);
	}

	public ValidateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Draws code into a new bitmap and shows it. A null code shows an empty picture.
	 */
	public void showCode(String code) {
		setImageBitmap(createCodeBitmap(code == null ? "" : code));
	}

	private Bitmap createCodeBitmap(String code) {
		int width = getWidth() > 0 ? getWidth() : dp(DEFAULT_WIDTH_DP);
		int height = getHeight() > 0 ? getHeight() : dp(DEFAULT_HEIGHT_DP);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(0xFFF2F2F2);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(Math.max(1, dp(1)));
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor(160));
			canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width),
					random.nextInt(height), paint);
		}

		int count = code.length();
		if (count > 0) {
			float cell = width / (float) count;
			paint.setTextSize(Math.min(height * 0.7f, cell * 1.1f));
			paint.setFakeBoldText(true);
			for (int i = 0; i < count; i++) {
				String ch = String.valueOf(code.charAt(i));
				float x = cell * i + (cell - paint.measureText(ch)) / 2;
				float y = height * 0.7f + random.nextInt(Math.max(1, height / 6)) - height / 12f;
				paint.setColor(randomColor(110));
				canvas.save();
				canvas.rotate(random.nextInt(31) - 15, x + cell / 2, y);
				canvas.drawText(ch, x, y, paint);
				canvas.restore();
			}
		}
		return bitmap;
	}

	/**
	 * A colour whose channels stay below max, so it stands out on the light background.
	 */
	private int randomColor(int max) {
		return Color.rgb(random.nextInt(max), random.nextInt(max), random.nextInt(max));
	}

	private int dp(float dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics()) + 0.5f);
	}
}

/*
 * Each onDraw reads the framing rectangle from CameraManager and paints four translucent bands
 * around it, eight corner bars and a line that moves down LASER_STEP pixels per frame. It then
 * schedules a redraw of the frame area after ANIMATION_DELAY ms, so the drawing loops on its own
 * while the view is shown.
 */
package com.evlevio.myctu.tca.lib.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evlevio.myctu.tca.lib.zxing.camera.CameraManager;

/**
 * Lies over the camera preview: darkens everything outside the scan square, marks its corners and
 * moves a line across it while scanning.
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 20L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int CORNER_COLOR = 0xFF1E88E5;
	private static final int LASER_COLOR = 0xFF1E88E5;
	private static final int LASER_STEP = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int cornerLength;
	private final int cornerWidth;
	private int laserTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cornerLength = dp(16);
		cornerWidth = dp(4);
	}

	/**
	 * Converts density-independent pixels to pixels, rounded to nearest; on a screen of density
	 * 3.0, dp(16) gives 48 and dp(4) gives 12.
	 */
	private int dp(float dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics()) + 0.5f);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.get();
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		paint.setColor(MASK_COLOR);
		// Full-width bands above and below the frame, and bands left and right of it only between
		// its top and bottom, so no area is darkened twice.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(CORNER_COLOR);
		// Each corner is two bars meeting at the frame's corner: one cornerLength wide and
		// cornerWidth tall, the other turned upright.
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		// The scan line runs from the top of the square to its bottom, then starts again.
		if (laserTop < frame.top || laserTop >= frame.bottom - cornerWidth) {
			// The starting laserTop of -1 lies above frame.top, so the first draw starts at the
			// top. With top 100, bottom 400 and cornerWidth 12, the line goes 100, 105, … 390, and
			// since 390 ≥ 388 the next draw goes back to 100.
			laserTop = frame.top;
		} else {
			laserTop += LASER_STEP;
		}
		paint.setColor(LASER_COLOR);
		canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + dp(2), paint);

		// Only the frame rectangle is repainted. Because every onDraw posts this again, the
		// animation needs no timer of its own.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * Starts the scan drawing again from the top of the square.
	 */
	public void drawViewfinder() {
		laserTop = -1;
		invalidate();
	}
}

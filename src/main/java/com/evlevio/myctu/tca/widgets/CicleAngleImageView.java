/*
 * Draws a round head image: onDraw centre-crops the drawable's bitmap to fill the largest circle
 * that fits inside the padding, then paints that circle with a bitmap shader. The paint and the
 * shader matrix are reused across draws, and the matrix is rebuilt on every draw.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Head-image view: draws its bitmap cropped to the centred circle of the view. Drawables that are
 * not bitmaps are drawn as a plain ImageView would.
 */
public class CicleAngleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CicleAngleImageView(Context context) {
		super(context);
	}

	public CicleAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CicleAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Any other drawable, or a bitmap drawable with no bitmap, gets the stock ImageView
		// drawing.
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Zero bitmap sides would divide by zero in the scale, and a view with no room has nothing
		// to draw.
		if (width <= 0 || height <= 0 || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return;
		}
		float diameter = Math.min(width, height);
		// Centre-crop the bitmap onto the circle.
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		// Example: a 100x60 view with no padding and a 200x100 bitmap gives a diameter of 60 and a
		// scale of max(0.3, 0.6) = 0.6. The bitmap becomes 120x60 and is shifted by (50-60, 30-30)
		// = (-10, 0), so its centre sits on the circle's centre.
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		shaderMatrix.reset();
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP only matters if the scaled bitmap falls short of the circle, which the max scale
		// above prevents.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, diameter / 2f, paint);
	}
}

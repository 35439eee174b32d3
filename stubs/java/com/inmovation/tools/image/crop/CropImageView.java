/*
 * Stand-in for the in-house com.inmovation utility library (not served): a view that shows a
 * picture under a crop frame. The frame is dragged to move it and dragged at its lower right
 * corner to resize it (keeping its proportions); getCropImage cuts out what lies inside it.
 */
package com.inmovation.tools.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    private static final int NONE = 0, MOVE = 1, RESIZE = 2;

    private Drawable drawable;
    private int cropWidth, cropHeight;

    /** Where the picture is drawn, fitted into the view and centred. */
    private final Rect imageRect = new Rect();
    /** The crop frame, in view coordinates, always inside imageRect. */
    private final RectF frame = new RectF();

    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop;
    private final float minSide;

    private int mode = NONE;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSide = 48 * density;
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    /**
     * Shows drawable with a crop frame of cropWidth by cropHeight pixels in its middle (made
     * smaller, in the same proportions, when the picture is smaller).
     */
    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        this.drawable = drawable;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        if (getWidth() > 0 && getHeight() > 0) {
            layoutImage();
        }
        invalidate();
    }

    /**
     * The part of the picture inside the frame, at the picture's own resolution. Null before a
     * picture is set.
     */
    public Bitmap getCropImage() {
        if (drawable == null || frame.isEmpty()) {
            return null;
        }
        float scale = drawable.getIntrinsicWidth() > 0
                ? (float) drawable.getIntrinsicWidth() / imageRect.width() : 1f;
        int width = Math.max(1, Math.round(frame.width() * scale));
        int height = Math.max(1, Math.round(frame.height() * scale));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(scale, scale);
        canvas.translate(-frame.left, -frame.top);
        drawable.setBounds(imageRect);
        drawable.draw(canvas);
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        int viewWidth = getWidth(), viewHeight = getHeight();
        if (drawable == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        int iw = drawable.getIntrinsicWidth(), ih = drawable.getIntrinsicHeight();
        if (iw <= 0 || ih <= 0) {
            imageRect.set(0, 0, viewWidth, viewHeight);
        } else {
            float fit = Math.min((float) viewWidth / iw, (float) viewHeight / ih);
            int w = Math.round(iw * fit), h = Math.round(ih * fit);
            int left = (viewWidth - w) / 2, top = (viewHeight - h) / 2;
            imageRect.set(left, top, left + w, top + h);
        }
        float w = cropWidth > 0 ? cropWidth : imageRect.width();
        float h = cropHeight > 0 ? cropHeight : imageRect.height();
        float shrink = Math.min(1f, Math.min(imageRect.width() / w, imageRect.height() / h));
        w *= shrink;
        h *= shrink;
        frame.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null) {
            return;
        }
        drawable.setBounds(imageRect);
        drawable.draw(canvas);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawable == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (Math.abs(x - frame.right) < touchSlop && Math.abs(y - frame.bottom) < touchSlop) {
                    mode = RESIZE;
                } else if (frame.contains(x, y)) {
                    mode = MOVE;
                } else {
                    mode = NONE;
                }
                lastX = x;
                lastY = y;
                return mode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    float dx = clamp(x - lastX, imageRect.left - frame.left, imageRect.right - frame.right);
                    float dy = clamp(y - lastY, imageRect.top - frame.top, imageRect.bottom - frame.bottom);
                    frame.offset(dx, dy);
                } else if (mode == RESIZE) {
                    resizeTo(x);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return mode != NONE;
        }
    }

    /** Moves the right edge to x, the bottom following in the frame's proportions, within the picture. */
    private void resizeTo(float x) {
        float ratio = frame.height() / frame.width();
        float maxWidth = Math.min(imageRect.right - frame.left, (imageRect.bottom - frame.top) / ratio);
        float minWidth = Math.min(maxWidth, Math.max(minSide, minSide / ratio));
        float width = clamp(x - frame.left, minWidth, maxWidth);
        frame.right = frame.left + width;
        frame.bottom = frame.top + width * ratio;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}

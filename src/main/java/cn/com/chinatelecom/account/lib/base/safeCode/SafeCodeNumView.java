/*
 * Draws a fixed number of code slots on top of an EditText whose own cursor, long-press and
 * selection handles are turned off. The constructor reads layout attributes and builds the paints.
 * onDraw paints underlines, then dots or characters, then a cursor line, all placed by the same
 * slot-width arithmetic. A CursorBlinker posted on attach toggles the cursor paint's alpha and
 * redraws, and it is removed on detach. onTextChanged reports each edit to the OnInputListener
 * and, once every slot is filled, asks for a first entry, a verify or reports a mismatch; the
 * listener answers through inputCallback.
 */
package cn.com.chinatelecom.account.lib.base.safeCode;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.InflateException;
import android.widget.TextView;

import cn.com.chinatelecom.account.R;
import cn.com.chinatelecom.account.lib.base.safeCode.callback.InputCallback;

import java.lang.reflect.Field;

public class SafeCodeNumView extends AppCompatEditText {
    private float circleRadius;                   //圆圈的半径
    private int contentNumber;                    //内容个数,密码的个数
    private float spaceSize;                      //输入框中间间隔大小
    private float textSize;                       //输入框内容文字大小的数值
    private int contentShowMode;                  //输入框内容显示模式
    private float cursorWidth;                    //光标宽度默认2dp
    private float underlineWidth;                 //下划线宽度
    private int cursorDuration;                   //闪烁一次的时间
    private int cursorHeight;
    private int cursorAboveUnderlineHeight;       //光标顶部距离下划线的高度值
    private int underlineNormalColor;             //下划线默认颜色
    private int underlineFocusColor;              //下划线的获取焦点时颜色,默认为0则不起作用
    private int underlineErrorColor;              //下划线输入错误的颜色
    private int textColor;                        //输入框内容文字的颜色
    private int cursorColor;                      //光标颜色
    private Paint textPaint;                      //输入框内容画笔
    private Paint cursorPaint;                    //光标画笔
    private Paint underlinePaint;                 //下划线画笔
    /**
     * 7 and 8 are the only values the code writes: 8 makes drawUnderline use underlineErrorColor
     * when underlineFocusColor is non-zero, and 7 restores the normal or focus color.
     */
    private float underlineState = 7;             //下划线状态 7默认， 8错误
    private String lastInput;                     //上一次输入的内容
    /**
     * Counts onConfirm calls; while it is 0, a full entry in modes 0 and 25 is stored as
     * lastInput, and afterwards each full entry is compared against lastInput.
     */
    private int inputAttempts = 0;                //记录有几次输入
    /**
     * 0 or 25 make onTextChanged ask for the code twice; any other value sends a single full entry
     * straight to onVerify.
     */
    private int underlineMode;                    //下划线的状态
    private     CursorBlinker cursorBlinker;        //光标闪烁
    private OnInputListener inputListener;

    public SafeCodeNumView(Context context) {
        this(context, null);

    }

    public SafeCodeNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public SafeCodeNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }



    /**
     * 初始化属性
     *
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Each value falls back to a default when the attribute is absent, for example six slots,
        // 10dp gaps, 5dp dots and a 500 ms blink; the TypedArray is recycled before the paints are
        // built from these values.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SplitEditTextView);
        circleRadius = a.getDimension(R.styleable.SplitEditTextView_circleRadius, dpToPx(5));
        contentNumber = a.getInt(R.styleable.SplitEditTextView_contentNumber, 6);
        contentShowMode = a.getInteger(R.styleable.SplitEditTextView_contentShowMode, 1);
        spaceSize = a.getDimension(R.styleable.SplitEditTextView_spaceSize, dpToPx(10));
        textSize = a.getDimension(R.styleable.SplitEditTextView_android_textSize, spToPx(16));
        textColor = a.getColor(R.styleable.SplitEditTextView_android_textColor, Color.BLACK);
        cursorColor = a.getColor(R.styleable.SplitEditTextView_cursorColor, Color.BLACK);
        cursorDuration = a.getInt(R.styleable.SplitEditTextView_cursorDuration, 500);
        cursorWidth = a.getDimension(R.styleable.SplitEditTextView_cursorWidth, dpToPx(2));
        // 0 here means unset; drawCursor replaces it with half the view height on its first draw
        // and keeps that value afterwards.
        cursorHeight = (int) a.getDimension(R.styleable.SplitEditTextView_cursorHeight, 0);
        cursorAboveUnderlineHeight = (int) a.getDimension(R.styleable.SplitEditTextView_cursorAboveUnderLineHeight, dpToPx(7));
        underlineNormalColor = a.getInt(R.styleable.SplitEditTextView_underlineNormalColor, Color.BLACK);
        // A value of 0 disables focus and error coloring entirely in drawUnderline, so every
        // underline keeps underlineNormalColor.
        underlineFocusColor = a.getInt(R.styleable.SplitEditTextView_underlineFocusColor, 0);
        underlineErrorColor = a.getInt(R.styleable.SplitEditTextView_underlineErrorColor, 0);
        underlineWidth = a.getDimension(R.styleable.SplitEditTextView_underlineWidth, dpToPx(2));
        underlineMode = a.getInt(R.styleable.SplitEditTextView_underlineMode, 0);
        a.recycle();
        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setStrokeWidth(cursorWidth);
        cursorPaint.setColor(cursorColor);

        underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        underlinePaint.setColor(underlineNormalColor);
        underlinePaint.setStrokeWidth(underlineWidth);

        setSingleLine(); //设置只读一行
        setFocusable(true);
        setFocusableInTouchMode(true);
        // When focus is granted, hasFocus becomes true, and drawCursor and drawUnderline check it
        // before showing the cursor or the focus color.
        requestFocus();

        setCursorVisible(false);//隐藏系统光标
        // 摒弃长按的操作
        setLongClickable(false);

        // 通过反射将文本选择手柄置为透明
        try {
            // Sets TextView's private handle drawable field to a transparent color so selection
            // handles are invisible; if the field is missing or inaccessible, the exception is
            // printed and construction continues.
            Field f = TextView.class.getDeclaredField("mTextSelectHandleRes");
            f.setAccessible(true);
            f.set(this, android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaces any earlier filters; capping length at contentNumber makes onTextChanged's
        // equality check the all-slots-filled case.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(contentNumber)});

    }

    @Override
    protected void onAttachedToWindow() {//注册光标线程
        super.onAttachedToWindow();
        // A fresh blinker is made on every attach, and its first toggle happens one cursorDuration
        // later.
        cursorBlinker = new CursorBlinker();
        postDelayed(cursorBlinker, cursorDuration);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending runnable ends the self-reposting loop in CursorBlinker.
        removeCallbacks(cursorBlinker);
        super.onDetachedFromWindow();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * super.onDraw is not called, so the EditText's own text never appears; only these three
     * custom layers are painted.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //绘制下划线
        drawUnderline(canvas);
        //绘制内容（黑色原点和文字都可以）
        drawContent(canvas);
        //绘制光标
        drawCursor(canvas);

    }


    /**
     * 绘制文本内容（黑色圆点或者实际键入的文本）
     *
     * @param canvas
     */
    private void drawContent(Canvas canvas) {
        // The content row sits above the cursor gap. For example, height 150, dot radius 15,
        // underline 6 and gap 21 give cy = 150 - 15 - 6 - 42 = 87; in text mode this value is then
        // used as the vertical center of the glyphs.
        float cy = getHeight() - circleRadius - underlineWidth - cursorAboveUnderlineHeight * 2;  //同光标一样，原点或者文本显示在底部线的上方
        float cx;
        // Trimmed text is used, as in drawCursor and onTextChanged, so leading or trailing spaces
        // take no slot.
        String content = getText().toString().trim();
        if (contentShowMode == 1) { // 1为密码模式，显示圆点
            // Dots are always black, whatever textColor is.
            textPaint.setColor(Color.BLACK);
            for (int i = 0; i < content.length(); i++) {
                cx = getItemCenterX(i);   //获取该原点所在中点的水平X坐标值
                canvas.drawCircle(cx, cy, circleRadius, textPaint);
            }
        } else {
            textPaint.setColor(textColor);
            //绘制文字的两点注意： x取的是中点坐标  y取的是baseline,坐标系和屏幕坐标系一样
            cy = getTextBaseline(textPaint, cy);
            for (int i = 0; i < content.length(); i++) {
                cx = getItemCenterX(i);   //获取该文本的中点水平X坐标值，
                String perStr = String.valueOf(content.charAt(i));
                cx = cx - textPaint.measureText(perStr) / 2;   //由于中点是相对文字而言的，而绘制文字过程中为了省去文字替换过程，我们的起始点x，y轴都采用perStr的起始点，因此该处的中点X坐标值需要减去一半的perStr长度
                canvas.drawText(perStr, cx, cy, textPaint);
            }
        }
    }

    /**
     * 绘制光标
     *
     * @param canvas
     */
    private void drawCursor(Canvas canvas) {

        // Checked on every draw: an explicit cursorHeight taller than the view aborts drawing with
        // an InflateException.
        if (cursorHeight>getHeight()){
            throw new InflateException("cursor height must smaller than view height");
        }

        int contentLength = getText().toString().trim().length();
        // The cursor sits at the center of the first empty slot; with 3 characters typed it is
        // drawn at slot index 3, and with all slots filled it lands one slot past the last.
        float cx = getItemCenterX(contentLength);   //获取光标移动到的中点X坐标值

        if (cursorHeight==0){
            cursorHeight= getHeight()/2;
        }

        // The line rises by cursorHeight from cursorAboveUnderlineHeight above the underline;
        // blinking comes from CursorBlinker changing the paint's alpha, not from skipping this
        // draw.
        float bottom =getHeight()-underlineWidth-cursorAboveUnderlineHeight;
        float top = bottom-cursorHeight;
        if (hasFocus()){ //光标只有在EditText获取焦点时才进行绘制
            canvas.drawLine(cx, bottom, cx, top, cursorPaint);
        }
    }


    /**
     * 获得输入每一位文本或者黑色圆圈的中点X坐标值
     *
     * @param i
     * @return
     */
    private float getItemCenterX(int i) {
        // Slot i starts at i*(itemWidth+spaceSize), and its center adds half a width. With width
        // 600, six slots and 10px gaps, itemWidth is (600-50)/6 ≈ 91.67, so slot 0 centers at
        // ≈45.83 and slot 1 at ≈147.5.
        return getContentItemWidth() / 2 + i * spaceSize + i * getContentItemWidth();
    }


    /**
     * 绘制输入框下划线
     *
     * @param canvas
     */
    private void drawUnderline(Canvas canvas) {
        int contentLength = getText().toString().trim().length();
        for (int i = 0; i < contentNumber; i++) {
            // Every one of the contentNumber slots gets an underline spanning exactly its width,
            // however many characters are typed.
            float startX = i * getContentItemWidth() + i * spaceSize;
            float endX = startX + getContentItemWidth();
            // Underlines are drawn on the view's bottom edge.
            float startY = getHeight();
            //默认的下划线颜色
            if (underlineFocusColor != 0) {
                if (hasFocus()) {//获取焦点改变下划线颜色
                    underlinePaint.setColor(underlineFocusColor);
                } else {
                    underlinePaint.setColor(underlineNormalColor);
                }
                if (underlineState == 8) {
                    underlinePaint.setColor(underlineErrorColor);
                }

            }
            canvas.drawLine(startX, startY, endX, startY, underlinePaint);
        }
    }


    /**
     * 获得每个输入框内容宽度的大小
     *
     * @return
     */
    private float getContentItemWidth() {
        // The total width minus the contentNumber-1 gaps is split evenly, and it is recomputed
        // from getWidth on every call.
        return (getWidth() - (contentNumber - 1) * spaceSize) / contentNumber;
    }

    /**
     * 获取水平中线的baseLine位置
     *
     * @param centerY
     * @param paint
     * @return
     */
    private float getTextBaseline(Paint paint, float centerY) {

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Returns the baseline that centres the text's font box vertically on centerY.
        return ((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.bottom + centerY;
    }

    /**
     * @param mode show mode
     */
    public void setContentShowMode(int mode) {
        // Only 1 (dots) and 2 (characters) are accepted; any other value throws before the field
        // changes.
        if (mode == 1 || mode == 2) {
            contentShowMode = mode;
        } else {
            throw new IllegalArgumentException("the value of the parameter must be one of{1:EDIT_SHOW_MODE_PASSWORD} or {2:EDIT_SHOW_MODE_TEXT}");
        }
        invalidate();
    }

    public int getContentShowMode() {
        return contentShowMode;
    }

    /**
     * 设置监听器
     */
    public void setOnInputListener(OnInputListener inputListener) {
        this.inputListener = inputListener;
    }


    /**
     * 清空按钮回调监听
     */
    public InputCallback inputCallback = new InputCallback() {

        @Override
        public void onIdle() {

        }

        @Override
        public void onError() {
            underlineState = 8;
        }

        @Override
        public void onConfirm() {
            // clearInput runs first, so the onChange("") it triggers sees the old inputAttempts;
            // the increment then sends the next full entry to comparison.
            clearInput();
            inputAttempts++;
        }

        @Override
        public void onReset() {
            clearInput();
        }
    };

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        String content = text.toString().trim();

        // Without a listener nothing changes here, including underlineState and lastInput.
        if (inputListener != null) {
            // In mode 0, typing 123456 first stores it and calls onFirstInput. After onConfirm,
            // typing 123456 again calls onVerify, while 123457 sets the error state and calls
            // onMismatch.
            if (content.length() == contentNumber) {

                // 模式0和25需要两次输入一致
                if (underlineMode == 0 || underlineMode == 25) {
                    if (inputAttempts < 1) {
                        lastInput = content;
                        inputListener.onFirstInput(inputCallback);

                    } else {
                        if (lastInput.equals(content)) {
                            inputListener.onVerify(content, inputCallback);

                        } else {
                            underlineState = 8;
                            inputListener.onMismatch();
                        }
                    }

                }else {
                    inputListener.onVerify(content, inputCallback);

                }

            } else {
                // Any partial or empty entry clears the error state, so deleting a digit after a
                // mismatch restores the normal underline colors.
                underlineState = 7;
                inputListener.onChange(content);
            }
        }
    }



    private float dpToPx(float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * sp转px
     */
    private float spToPx(float spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 清空输入内容
     */
    public void clearInput() {
        underlineState = 7;
        // Setting empty text goes through onTextChanged, which reports onChange with an empty
        // string when a listener is set.
        setText("");
    }

    public void setUnderlineMode(int mode){

        this.underlineMode = mode;

    }



    private class CursorBlinker implements Runnable {

        @Override
        public void run() {
            // Any non-zero alpha becomes 0 and 0 becomes fully opaque, so the cursor alternates
            // hidden and shown every cursorDuration; reposting itself keeps the cycle running
            // until onDetachedFromWindow removes it.
            int alp = cursorPaint.getAlpha()==0?255:0;
            cursorPaint.setAlpha(alp);
            invalidate();
            postDelayed(this, cursorDuration);
        }
    }

}

/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the gesture pad, as a plain view: it keeps
 * the processor, listener and settings it is given but draws no pad and takes no gesture.
 */
package cn.com.chinatelecom.account.lib.base.safeCode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.com.chinatelecom.account.lib.base.safeCode.gesture.processor.GestureProcessor;
import cn.com.chinatelecom.account.lib.base.safeCode.listener.GestureListener;

public class GestureView extends View {

    public boolean showingResult;
    private GestureProcessor processor;
    private boolean arrowIsNeed = true;
    private int gestureType;
    private GestureListener gestureListener;

    public GestureView(Context context) {
        super(context);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProcessor(GestureProcessor processor) {
        this.processor = processor;
    }

    public void setArrowIsNeed(boolean arrowIsNeed) {
        this.arrowIsNeed = arrowIsNeed;
    }

    public void setGestureType(int gestureType) {
        this.gestureType = gestureType;
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }
}

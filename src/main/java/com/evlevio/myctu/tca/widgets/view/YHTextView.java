/*
 * A TextView that applies the typeface from CircleHelper.getYaHeiFont in every constructor, so
 * instances inflated from XML and created in code both get it.
 */
package com.evlevio.myctu.tca.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evlevio.myctu.tca.ui.circle.CircleHelper;

public class YHTextView extends TextView {

    public YHTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initYaHeiFont(context);
    }

    public YHTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initYaHeiFont(context);
    }

    public YHTextView(Context context) {
        super(context);
        initYaHeiFont(context);
    }
    
    
    /**
     * Runs after super, so it replaces any typeface set by XML attributes or style.
     */
    private void initYaHeiFont(Context context) {
        this.setTypeface(CircleHelper.getYaHeiFont(context));
    }

}

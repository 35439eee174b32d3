package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Multi-line input of the topic editors. When its size changes (for example when the keyboard
 * opens and the window shrinks) it scrolls the cursor back into view.
 */
public class EditTextResize extends EditText {

	public EditTextResize(Context context) {
		super(context);
	}

	public EditTextResize(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextResize(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int cursor = getSelectionEnd();
		if (h != oldh && hasFocus() && cursor >= 0) {
			bringPointIntoView(cursor);
		}
	}
}

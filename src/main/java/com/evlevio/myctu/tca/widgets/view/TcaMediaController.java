package com.evlevio.myctu.tca.widgets.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.vov.vitamio.widget.MediaController;

import java.lang.reflect.Method;

/**
 * Player controls of the course screens with one more button, top right: full screen. It calls
 * the public updateSize() of the screen that made the controller, which switches the player in or
 * out of full screen.
 */
public class TcaMediaController extends MediaController {

	private final Context mContext;
	private TextView fullScreenButton;

	public TcaMediaController(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void setAnchorView(View view) {
		// The controls are rebuilt here, so the button is added after them.
		super.setAnchorView(view);
		if (fullScreenButton == null) {
			fullScreenButton = new TextView(getContext());
			fullScreenButton.setTextColor(Color.WHITE);
			fullScreenButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					getResources().getDisplayMetrics());
			fullScreenButton.setPadding(padding, padding, padding, padding);
			fullScreenButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switchFullScreen();
				}
			});
		}
		boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		fullScreenButton.setText(landscape ? "退出全屏" : "全屏");
		if (fullScreenButton.getParent() != null) {
			((FrameLayout) fullScreenButton.getParent()).removeView(fullScreenButton);
		}
		addView(fullScreenButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	/**
	 * Calls updateSize() on the host screen; a host without one is left as it is.
	 */
	private void switchFullScreen() {
		try {
			Method updateSize = mContext.getClass().getMethod("updateSize");
			updateSize.invoke(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

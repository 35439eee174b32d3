/*
 * Builds its whole view in code in onCreate: a rounded translucent black box with a 40dp spinner
 * above a centered line of text. The message and text color may be set before the dialog is shown,
 * when they are only kept in fields and applied once onCreate builds the view, or afterwards, when
 * they also go straight to the existing TextView.
 */
package com.evlevio.myctu.tca;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small box with a spinning wheel and a message, shown while a request runs. Back closes it;
 * a touch outside does not.
 */
public class CommonProgressDialog extends Dialog {

	private TextView messageView;
	private CharSequence message;
	/**
	 * Null until setMessageColor is called, which means the default white.
	 */
	private Integer messageColor;

	public static CommonProgressDialog getInstance(Context context) {
		return new CommonProgressDialog(context);
	}

	public CommonProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView; requesting a window feature after
		// the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Context context = getContext();
		int padding = dp(context, 20);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		// An alpha of 0xCC makes the black about 80% opaque.
		background.setColor(0xCC000000);
		background.setCornerRadius(dp(context, 8));
		layout.setBackground(background);

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

		messageView = new TextView(context);
		messageView.setTextColor(messageColor != null ? messageColor : Color.WHITE);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		messageView.setGravity(Gravity.CENTER);
		messageView.setPadding(0, dp(context, 10), 0, 0);
		messageView.setText(message);
		layout.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
		if (getWindow() != null) {
			// An empty GradientDrawable replaces the dialog's default window background, so only
			// the rounded box shows.
			getWindow().setBackgroundDrawable(new GradientDrawable());
		}
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Can be called before or while the dialog shows.
	 */
	public void setMessage(String message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	public void setMessageColor(int color) {
		this.messageColor = color;
		if (messageView != null) {
			messageView.setTextColor(color);
		}
	}

	private static int dp(Context context, int value) {
		// Converts dp to pixels with rounding: 20dp at density 2.75 gives 55 + 0.5 = 55.5, which
		// truncates to 55.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

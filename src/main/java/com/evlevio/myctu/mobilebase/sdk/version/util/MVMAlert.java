/*
 * Each showAlert overload builds a non-cancelable AlertDialog with a title and message, adds one,
 * two or three buttons, then creates and shows it at once, returning the dialog so callers can
 * dismiss it later. The overloads differ only in which buttons exist; a null listener still leaves
 * a button that just closes the dialog.
 */
package com.evlevio.myctu.mobilebase.sdk.version.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The version dialogs: a title, a message and one to three buttons. The dialogs cannot be
 * dismissed without a button, so a listener always hears the choice.
 */
public class MVMAlert {

	public static AlertDialog showAlert(Context context, String title, String message, String positive,
			DialogInterface.OnClickListener positiveListener) {
		return show(builder(context, title, message).setPositiveButton(positive, positiveListener));
	}

	public static AlertDialog showAlert(Context context, String title, String message, String positive,
			DialogInterface.OnClickListener positiveListener, String negative,
			DialogInterface.OnClickListener negativeListener) {
		return show(builder(context, title, message).setPositiveButton(positive, positiveListener)
				.setNegativeButton(negative, negativeListener));
	}

	public static AlertDialog showAlert(Context context, String title, String message, String positive,
			DialogInterface.OnClickListener positiveListener, String neutral,
			DialogInterface.OnClickListener neutralListener, String negative,
			DialogInterface.OnClickListener negativeListener) {
		return show(builder(context, title, message).setPositiveButton(positive, positiveListener)
				.setNeutralButton(neutral, neutralListener).setNegativeButton(negative, negativeListener));
	}

	private static AlertDialog.Builder builder(Context context, String title, String message) {
		// setCancelable(false) blocks back and outside touches, so only a button closes the
		// dialog.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false);
	}

	private static AlertDialog show(AlertDialog.Builder builder) {
		AlertDialog dialog = builder.create();
		// Needs the UI thread and a context that can host a window, such as an Activity.
		dialog.show();
		return dialog;
	}
}

package com.evlevio.myctu.tca;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * The app's alerts: a list of choices, or a message with one or two buttons.
 */
public class TcaAlert {

	/**
	 * Gets the index of the chosen entry.
	 */
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * Gets the index and the text of the chosen entry.
	 */
	public interface onAlertSeletctListener {
		void onSelect(int which, String item);
	}

	public static AlertDialog showAlert(Context context, String title, String[] items, OnAlertSelectId alertDo) {
		return showAlert(context, title, items, null, alertDo, null, 0);
	}

	public static AlertDialog showAlert(Context context, String title, String[] items, String exit,
			OnAlertSelectId alertDo) {
		return showAlert(context, title, items, exit, alertDo, null, 0);
	}

	/**
	 * A list of the items, followed by exit when it is given (its index is items.length, 0 when
	 * there are no items). cancelListener runs when the list is closed without a choice; theme is
	 * a dialog theme, 0 for the default.
	 */
	public static AlertDialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo, DialogInterface.OnCancelListener cancelListener, int theme) {
		int count = (items == null ? 0 : items.length) + (exit == null ? 0 : 1);
		String[] entries = new String[count];
		if (items != null) {
			System.arraycopy(items, 0, entries, 0, items.length);
		}
		if (exit != null) {
			entries[count - 1] = exit;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(entries, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (alertDo != null) {
					alertDo.onClick(which);
				}
			}
		});
		builder.setOnCancelListener(cancelListener);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	public static AlertDialog showAlert(Context context, String title, final String[] items,
			final onAlertSeletctListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onSelect(which, items[which]);
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * A message with a confirm and a cancel button; a null listener just closes the alert.
	 */
	public static AlertDialog showAlert(Context context, String title, String message, String ok, String cancel,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(ok, okListener);
		builder.setNegativeButton(cancel, cancelListener);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * A message with one button that cannot be closed any other way.
	 */
	public static AlertDialog showModeAlert(Context context, String title, String message, String button,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(button, listener);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
}

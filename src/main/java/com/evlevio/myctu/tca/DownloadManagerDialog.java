/*
 * Update download dialog that adds nothing to MVMDownloadDialog but a constructor and a factory.
 */
package com.evlevio.myctu.tca;

import android.content.Context;

import com.evlevio.myctu.mobilebase.sdk.version.download.MVMDownloadDialog;

/**
 * The download dialog the app's update uses.
 */
public class DownloadManagerDialog extends MVMDownloadDialog {

	public DownloadManagerDialog(Context context) {
		super(context);
	}

	/**
	 * Returns a new dialog on every call; no instance is kept or shared.
	 */
	public static DownloadManagerDialog getInstance(Context context) {
		return new DownloadManagerDialog(context);
	}
}

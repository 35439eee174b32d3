package com.evlevio.myctu.mobilebase.sdk.download;

/**
 * Told the local path of a finished download.
 */
public interface MDLOnDownloadCompleteListener {
	void onComplete(String filepath);
}

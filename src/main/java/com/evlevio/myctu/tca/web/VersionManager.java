/*
 * Fetches a maintenance notice on a new thread and reports one flag to the listener.
 */
package com.evlevio.myctu.tca.web;

import com.evlevio.myctu.mobilebase.sdk.version.MVMHttpHelperVersion;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.inmovation.tools.StringUtil;

import org.json.JSONObject;

public class VersionManager {

	public interface OnMaintainListener {
		void check(final boolean isMaintain);

	}



	public static void isMaintain(final OnMaintainListener listener) {

		MyLogUtil.d("VersionManager", "isMaintain()");

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts false, and an empty reply, a missing key or any exception leaves it
				// false; the listener is called once, on this worker thread, not the UI thread.
				boolean isMaintain = false;
				try {
					String result = MVMHttpHelperVersion.getString("http://m.training.example/maintain_notice.json");
					MyLogUtil.d("VersionManager", "result:" + result);

					if (!StringUtil.isEmpty(result)) {

						JSONObject json = new JSONObject(result);
						isMaintain = json.getBoolean("60001");
						MyLogUtil.d("VersionManager", "isMaintain:" + isMaintain);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					MyLogUtil.d("VersionManager", "Exception:" + e1.getMessage());
				}

				listener.check(isMaintain);
			}
		}).start();

	}
}

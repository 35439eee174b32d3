package com.evlevio.myctu.mobilebase.sdk.version;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.version.util.MVMLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The newest version as the server describes it:
 * {"version_code": 12, "version_name": "2.1.0", "description": "...", "apk_url": "...", "enforce": false}.
 * There is an update when version_code is above the installed versionCode.
 */
public class MVMUpdateVersion {

	private static final String TAG = "MVMUpdateVersion";

	private final Context context;
	private boolean hasUpdate;
	private boolean enforce;
	private String versionName;
	private String description;
	private String apkUrl;

	public MVMUpdateVersion(Context context) {
		this.context = context;
	}

	/**
	 * Reads the version information; an empty or malformed text means no update.
	 */
	public void check(String json) {
		hasUpdate = false;
		enforce = false;
		versionName = null;
		description = null;
		apkUrl = null;
		if (TextUtils.isEmpty(json)) {
			return;
		}
		try {
			JSONObject info = new JSONObject(json);
			versionName = info.optString("version_name");
			description = info.optString("description");
			apkUrl = info.optString("apk_url");
			if (apkUrl.length() == 0) {
				apkUrl = null;
			}
			enforce = info.optBoolean("enforce");
			hasUpdate = info.optInt("version_code") > installedVersionCode();
		} catch (JSONException e) {
			MVMLogUtil.e(TAG, "version information unreadable: " + json);
		}
	}

	private int installedVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public boolean isHasUpdate() {
		return hasUpdate;
	}

	/** The update must be installed: the dialog offers no way past it. */
	public boolean isEnforce() {
		return enforce;
	}

	public String getUpdateVersionName() {
		return versionName;
	}

	public String getUpdateDescription() {
		return description;
	}

	/** The APK address, or null when the server gave none. */
	public String getUpdateApkUrl() {
		return apkUrl;
	}
}

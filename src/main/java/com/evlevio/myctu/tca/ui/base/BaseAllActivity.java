/*
 * Checks runtime permissions and reports the outcome through an ICheckPermissions callback as
 * (isRequest, isSuccess). Each checkPermission overload stores its callback in one shared field,
 * then either answers at once or asks the system. In the second case, onRequestPermissionsResult
 * later answers through that stored callback.
 */
package com.evlevio.myctu.tca.ui.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Base of the app's activities (an AppCompatActivity, so a FragmentActivity): the runtime
 * permission check, and on creation a storage permission check unless a subclass clears
 * basePerCheck before super.onCreate.
 */
public abstract class BaseAllActivity extends AppCompatActivity {
	protected boolean basePerCheck = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (basePerCheck) {
			// The answer is ignored here; the check only makes the system ask the user for storage
			// access.
			checkPermission(new ICheckPermissions() {
				@Override
				public void callback(boolean isRequest, boolean isSuccess) {
				}
			});
		}
	}

	/**
	 * 动态申请权限的请求码
	 */
	private static final int REQ_PERMISSION = 100001;
	/**
	 * Holds the callback of the latest check only, so a second check made before the first is
	 * answered replaces it.
	 */
	private BaseAllActivity.ICheckPermissions iCheckPermissions;


	/**
	 * 检测存储读写权限
	 *
	 * @param iCheckPermissions
	 */
	public void checkPermission(BaseAllActivity.ICheckPermissions iCheckPermissions) {
		this.iCheckPermissions = iCheckPermissions;
		// Before Android 6, permissions are granted at install, so success is reported without
		// asking, with isRequest false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permissions = new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE};
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

				Log.e("-TEST", "requestPermissions");
				requestPermissions(permissions, REQ_PERMISSION);
			} else {//已授权
				iCheckPermissions.callback(true, true);
			}
		} else {
			iCheckPermissions.callback(false, true);
		}
	}

	public void checkPermission(String[] permissions, BaseAllActivity.ICheckPermissions iCheckPermissions) {
		this.iCheckPermissions = iCheckPermissions;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//循环判断权限是否授权
			boolean isCheck = true;
			// Stops at the first permission not granted, and then the whole array is requested. An
			// empty array counts as granted.
			for (String permission : permissions) {
				if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					isCheck = false;
					break;
				}
			}
			//请求授权
			if (!isCheck) {
				requestPermissions(permissions, REQ_PERMISSION);
			} else {
				iCheckPermissions.callback(true, true);
			}

		} else {
			// Unlike the storage check, isRequest is true here even though nothing was asked.
			iCheckPermissions.callback(true, true);
		}
	}

	/**
	 * 请求权限的回调
	 *
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQ_PERMISSION:
				// Only the first result decides. For example, write granted but read denied counts
				// as success, and an empty result (request dismissed) counts as failure.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					iCheckPermissions.callback(true, true);
				} else {
					iCheckPermissions.callback(true, false);
				}
				break;
		}
	}

	//权限检测回调
	public interface ICheckPermissions {
		void callback(boolean isRequest, boolean isSuccess);
	}
}

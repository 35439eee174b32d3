/*
 * Lets the user crop a picture named by the "path" extra and returns the crop as a file. init
 * loads the bitmap through BitmapUtils with a width argument of 720. initView cancels and closes
 * if loading failed; otherwise it hands the bitmap to the crop view with 300 by 300. Saving writes
 * the crop to a fixed file in the external cache folder and returns its path under "cropImagePath"
 * with RESULT_OK.
 */
package com.evlevio.myctu.tca.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.base.BaseActivityLogin;
import com.inmovation.tools.BitmapUtils;
import com.inmovation.tools.FileUtil;
import com.inmovation.tools.image.crop.CropImageView;

public class CropImageViewActivity extends BaseActivityLogin {

	public final static String TAG = "CropImageViewActivity";
	CropImageView mCropImage;
	Bitmap sourceBitmap;
	Button savebtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content view is set, so this runs ahead of
		// setContentViewID.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.fragment_cropimage);

	}

	@Override
	public void init() {
		String FILE_PATH = getIntent().getStringExtra("path");

		try {
			sourceBitmap = BitmapUtils.getBitmapFromMobileWithMaxWidth(FILE_PATH, 720);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void initView() {
		mCropImage = (CropImageView) findViewById(R.id.cropImg);
		
		savebtn = (Button) findViewById(R.id.savebtn);
		// When loading failed, sourceBitmap is still null here, so the caller gets RESULT_CANCELED
		// and no crop view is set up.
		if (sourceBitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mCropImage.setDrawable(new BitmapDrawable(null, sourceBitmap), 300, 300);

		savebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each save uses the same file name at quality 100, replacing the previous crop.
				String SDCARD_PAHT = context.getExternalCacheDir().getAbsolutePath();
				FileUtil.saveBitmap(
						SDCARD_PAHT + "/avater.crop",mCropImage.getCropImage(),100);
				Intent mIntent = new Intent();
				mIntent.putExtra("cropImagePath", SDCARD_PAHT + "/avater.crop");
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
	}

	@Override
	public void initHandleMessage() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View arg0) {

	}

}

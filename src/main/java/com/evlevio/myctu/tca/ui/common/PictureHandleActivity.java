/*
 * Shows one picture, lets the user turn it a quarter turn either way, and on confirm hands it back
 * through the CommonData singleton and a file at the camera path. init reads the source URI and an
 * optional ready bitmap from the intent, initView wires the four buttons, and initData either
 * shows that bitmap at once or decodes the URI on a worker thread. Both routes end in the handler,
 * which closes the progress dialog and then displays the bitmap, or toasts and finishes when it is
 * null.
 */
package com.evlevio.myctu.tca.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evlevio.myctu.tca.CommonData;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.helper.BitmapHelper;
import com.evlevio.myctu.tca.helper.PictureHelper;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;

import java.io.File;

/**
 * 图片旋转，确认，取消
 */
public class PictureHandleActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = "PictureHandleActivity";
	public static final String IN_URI = "intent_uri";
	public static final String IN_DATA = "data";
	public static final String IN_PATH = "intent_path";
	ImageButton ib_cancel;
	ImageButton ib_fan;
	ImageButton ib_zheng;
	ImageButton ib_confirm;
	Bitmap bitmap;
	BitmapHelper bitmapHelper;
	ImageView imageview;
	Uri uri;
	String path;
	float degress = 0;
	/**
	 * Created as a field on the main thread, so handleMessage runs there even when the decode
	 * thread posts to it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			closeProgressDialog();
			if (bitmap == null) {
				ActivityUtil.makeToast(PictureHandleActivity.this, "非常抱歉，图片处理异常！");
				finish();
			} else {
				imageview.setImageBitmap(bitmap);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_picturehandle);
		init();
		initView();
		// The order matters: initData needs uri from init, and the handler it triggers needs
		// imageview from initView.
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			/* 点击确定时，保存处理后的图片Bitmap并写入文件 */
			CommonData.getInstance().setCameraBitmap(bitmap);
			BitmapHelper.bitmapToFile(CommonData.getInstance().getCameraPath(),
					bitmap, 90);
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.cancel:
			CommonData.getInstance().resetCamera();
			setResult(400);
			finish();
			break;
		case R.id.fan:
			// Each click rotates the current bitmap from its last state, so degress holds only the
			// last step; four clicks on one button bring the image back to where it started.
			degress = -90;
			bitmap = bitmapHelper.rotateBitmap(bitmap, degress);
			imageview.setImageBitmap(bitmap);
			break;
		case R.id.zhen:
			degress = 90;
			bitmap = bitmapHelper.rotateBitmap(bitmap, degress);
			imageview.setImageBitmap(bitmap);
			break;
		}
	}

	@Override
	public void init() {
		Intent intent = this.getIntent();
		String uriStr = intent.getStringExtra(IN_URI);
		// An intent_uri extra wins; otherwise a plain path under the "path" key becomes a file
		// URI.
		if (!TextUtils.isEmpty(uriStr)) {
			uri = Uri.parse(uriStr);
		} else {
			path = this.getIntent().getStringExtra("path");
			uri = Uri.fromFile(new File(path));
		}
		// A Bitmap under "data" lets initData skip decoding.
		Object obj = intent.getExtras().get("data");
		if (obj != null) {
			bitmap = (Bitmap) obj;
		}
	}

	@Override
	public void initView() {
		ib_cancel = (ImageButton) findViewById(R.id.cancel);
		ib_fan = (ImageButton) findViewById(R.id.fan);
		ib_zheng = (ImageButton) findViewById(R.id.zhen);
		ib_confirm = (ImageButton) findViewById(R.id.confirm);
		imageview = (ImageView) findViewById(R.id.imageview);
		ib_cancel.setOnClickListener(this);
		ib_fan.setOnClickListener(this);
		ib_zheng.setOnClickListener(this);
		ib_confirm.setOnClickListener(this);
	}

	@Override
	public void initData() {
		bitmapHelper = new BitmapHelper();
		if (bitmap != null) {
			handler.sendEmptyMessage(0);
		} else {
			showProgressDialog("图片处理中，请稍等...");
			new Thread() {
				public void run() {
					try {
						bitmap = BitmapHelper.getBitmapFromMobile(
								PictureHandleActivity.this, uri);
						String picPath = PictureHelper.getPath(
								PictureHandleActivity.this, uri);
						// The decoded image is turned by the degree PictureHelper reports for its
						// path; for example, a reported 90 yields a copy rotated 90 degrees with
						// filtering on.
						int degree = PictureHelper.readPictureDegree(picPath);
						Matrix matrix = new Matrix();
						matrix.postRotate(degree);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), matrix,
								true);
						CommonData.getInstance().setCameraPath(
								CommonMethod.resetNameWithPath(
										CommonData.getInstance()
												.getCameraPath(), "wifi."));
					} catch (Exception e) {
						// Failures are only logged; if one happens before bitmap is assigned,
						// bitmap stays null and the handler toasts and finishes.
						e.printStackTrace();
					}
					// Sent in every case, so the progress dialog shown above is always closed.
					handler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	@Override
	public void initHandleMessage() {
	}
}

/*
 * Edits the profile card of the user given by getUserId_2(): it loads user info from UserApi,
 * shows each field, and lets rows open editor screens or change the avatar. Each editable row
 * starts an editor with a numeric type code in "intent_arg1" and the current text;
 * onActivityResult with REQUEST_CODE matches the same code to write the returned value into
 * userEntity's payload and redraw all fields. The avatar path runs the picker, then
 * CropImageViewActivity under request 100, then an upload through NoGatewayApi and a reload of the
 * head image. userEntity stays null until the load succeeds, and until then editor results are
 * dropped.
 */
package com.evlevio.myctu.tca.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.json.MBJsonHandleByGson;
import com.evlevio.myctu.mobilebase.sdk.message.AMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.MJUserEntity;
import com.evlevio.myctu.tca.entity.UserAvatarEntity;
import com.evlevio.myctu.tca.internet.api.NoGatewayApi;
import com.evlevio.myctu.tca.internet.api.UserApi;
import com.evlevio.myctu.tca.ui.base.BaseActivityWithBar;
import com.evlevio.myctu.tca.ui.common.CropImageViewActivity;
import com.evlevio.myctu.tca.ui.setting.UpdateHeadActivity;
import com.evlevio.myctu.tca.ui.setting.UpdateSettingActivity;
import com.evlevio.myctu.tca.ui.setting.UpdateSettingNationActivity;
import com.evlevio.myctu.tca.ui.setting.UpdateSettingSexActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.ImageLoadCallBack;
import com.inmovation.tools.image.pick.PickImageManager;

public class ChangeMineActivty extends BaseActivityWithBar {
	PickImageManager mPickImageManager;
	/**
	 * Request code for all field editors; the crop screen uses 100, so onActivityResult can tell
	 * the two kinds of result apart.
	 */
	public static final int REQUEST_CODE = 998;
	public static final String TAG = "ChangeMineActivty";
	LinearLayout view_sex, view_tel, view_phone, view_email, view_company, view_postion,
			view_family, view_name, v_head, view_depart;
	TextView txt_sex, txt_name, txt_postion, txt_department, txt_family, txt_company, txt_address,
			txt_tel, txt_phone, txt_email, txt_accounte;
	ImageView img_head;
	Button btn_exit;
	LinearLayout view_address;
	LinearLayout view_certificate;
	AsyncImageLoaderManager loader;
	TextView txt_certificate_code;
	/**
	 * Set only by a successful getUserInfo; clicks and editor results read its payload and fall
	 * back or skip while it is null.
	 */
	MJUserEntity userEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.mine_ui_changeperson_card);
	}

	@Override
	public void init() {
	}

	@Override
	public void initView() {
		mPickImageManager = new PickImageManager(this);
		view_sex = (LinearLayout) findViewById(R.id.layout_sex);
		view_tel = (LinearLayout) findViewById(R.id.layout_tel);
		view_email = (LinearLayout) findViewById(R.id.layout_email);
		view_company = (LinearLayout) findViewById(R.id.layout_company);
		v_head = (LinearLayout) findViewById(R.id.headlayout);
		view_depart = (LinearLayout) findViewById(R.id.departlayout);
		view_phone = (LinearLayout) findViewById(R.id.layout_phone);
		view_family = (LinearLayout) findViewById(R.id.layout_family);
		view_certificate = (LinearLayout) findViewById(R.id.layout_certificate);
		img_head = (ImageView) findViewById(R.id.img_head);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_sex = (TextView) findViewById(R.id.txt_sex);
		txt_postion = (TextView) findViewById(R.id.txt_position);
		txt_tel = (TextView) findViewById(R.id.txt_tel);
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		txt_email = (TextView) findViewById(R.id.txt_email);
		txt_company = (TextView) findViewById(R.id.txt_company);
		txt_department = (TextView) findViewById(R.id.txt_department);
		txt_family = (TextView) findViewById(R.id.txt_family);
		txt_certificate_code = (TextView) findViewById(R.id.txt_certificate_code);
		txt_accounte = (TextView) findViewById(R.id.txt_accounte);

		view_sex.setOnClickListener(this);
		view_tel.setOnClickListener(this);
		view_phone.setOnClickListener(this);
		view_email.setOnClickListener(this);
		view_company.setOnClickListener(this);
		v_head.setOnClickListener(this);
		view_family.setOnClickListener(this);
		view_depart.setOnClickListener(this);
		view_certificate.setOnClickListener(this);

	}

	@Override
	public void initHandleMessage() {
	}

	@Override
	public void initData() {
		setTitle("修改名片");
		loader = new AsyncImageLoaderManager(context);
		obtainNetData();
	}

	@Override
	public void onClick(View v) {
		// Generic editor used by the company, tel, phone, email and certificate rows; the other
		// cases replace it with their own screen.
		Intent intent = new Intent(context, UpdateSettingActivity.class);
		switch (v.getId()) {
			case R.id.headlayout:
				onShowPicture();
				break;
			case R.id.departlayout:
				intent = new Intent(context, UpdateHeadActivity.class);
				// Codes sent here must match the switch in onActivityResult: 17 department and
				// position, 5 company, 7 tel, 8 phone, 9 email, 10 sex, 3 nation, 2 certificate.
				intent.putExtra("intent_arg1", 17);
				intent.putExtra("intent_str", txt_department.getText().toString());
				intent.putExtra("intent_str1", txt_postion.getText().toString());
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case R.id.layout_company:
				intent.putExtra("intent_arg1", 5);
				intent.putExtra("intent_str", txt_company.getText().toString());
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case R.id.layout_tel:
				intent.putExtra("intent_arg1", 7);
				intent.putExtra("intent_str", txt_tel.getText().toString());
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case R.id.layout_phone:
				intent.putExtra("intent_arg1", 8);
				intent.putExtra("intent_str", txt_phone.getText().toString());
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case R.id.layout_email:
				intent.putExtra("intent_arg1", 9);
				intent.putExtra("intent_str", txt_email.getText().toString());
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case R.id.layout_sex:
				intent = new Intent(context, UpdateSettingSexActivity.class);
				intent.putExtra("intent_arg1", 10);
				// -1 is passed when no profile has loaded yet, the same value setViewInfo shows as
				// unknown.
				int sex = -1;
				if (userEntity != null && userEntity.payload != null) {
					sex = userEntity.getPayload().gender;
				}
				intent.putExtra("intent_arg2", sex);
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case R.id.layout_family:
				intent = new Intent(context, UpdateSettingNationActivity.class);
				intent.putExtra("intent_arg1", 3);
				intent.putExtra("intent_str", txt_family.getText().toString());
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case R.id.layout_certificate:
				intent.putExtra("intent_arg1", 2);
				intent.putExtra("intent_str", txt_certificate_code.getText().toString());
				startActivityForResult(intent, REQUEST_CODE);
				break;
		}
	}

	private void onShowPicture() {

		String[] items = {"拍照", "从相册选取"};
		TcaAlert.showAlert(context, null, items, null, new TcaAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				// whichButton is the index into items: 0 opens the camera, 1 the photo album.
				switch (whichButton) {
					case 0:
						if (mPickImageManager != null) {
							mPickImageManager.pickImageFromCamera();
						}
						break;
					case 1:
						if (mPickImageManager != null) {
							mPickImageManager.pickImageFromPhoto();
						}
						break;
				}

			}
		}, null, 0);
	}

	@Override
	protected void initSetActionBar() {
	}

	@Override
	public void obtainNetData() {
		super.obtainNetData();
		getUserInfo();
	}

	private void getUserInfo() {
		new UserApi().getCircleUserInfoAsync(context, getUserId_2(), null, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {

				// Stored before rendering so later clicks and editor results see the loaded
				// payload; a null body leaves the field null and the screen unfilled.
				userEntity = message.getBody(MJUserEntity.class);
				if (userEntity != null) {
					setViewInfo(userEntity.getPayload());
				}
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
			}
		});
	}

	private void setViewInfo(IUserInfoEntity user) {
		if (user != null) {
			user.ifWhite();
			txt_name.setText(user.name);
			// 0 shows female, 1 male, and any other value, including -1, shows unknown.
			switch (user.gender) {
				case 0:
					txt_sex.setText("女");
					break;
				case 1:
					txt_sex.setText("男");
					break;
				default:
					txt_sex.setText("未知");
					break;
			}

			txt_company.setText(user.companyName);
			txt_department.setText(user.organizationName);
			txt_postion.setText(user.postName);
			// txt_tel shows phone and txt_phone shows mobile, the same pairing onActivityResult
			// uses for codes 7 and 8.
			txt_tel.setText(user.phone);
			txt_phone.setText(user.mobile);
			txt_email.setText(user.email);
			txt_family.setText(user.familyName);
			txt_certificate_code.setText(user.idNumber);
			txt_accounte.setText(user.loginName);
			// The default head is shown first so an old picture does not linger while setImageView
			// loads the new one.
			img_head.setImageResource(R.drawable.icon_user_default_head);
			setImageView(user.getTcaHeadImage());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result first goes to the picker; only one it recognizes with an obtainable bitmap
		// moves on to cropping.
		ImageObserver imageobserve = mPickImageManager.onActivityResult(requestCode, resultCode, data);
		if (imageobserve != null) {
			if (ImageObserver.isCanObtainBitmap(imageobserve)) {
				cropImageView(imageobserve);
			}
		}
		if (requestCode == 100 && resultCode == RESULT_OK) {

			// Reading the crop path is guarded, so a missing data intent is printed instead of
			// crashing; a null path is handled in updateAvatar.
			try {
				String path = data.getStringExtra("cropImagePath");
				updateAvatar(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			int type = data.getIntExtra("intent_arg1", -1);
			String value = data.getStringExtra("intent_str");
			String position = data.getStringExtra("intent_str1");
			// Only the local payload changes here, and nothing happens if no profile has loaded;
			// an unlisted code still redraws the unchanged fields.
			if (userEntity != null && userEntity.getPayload() != null) {
				switch (type) {
					case 7:
						userEntity.getPayload().phone = value;
						break;
					case 17:
						userEntity.getPayload().organizationName = value;
						userEntity.getPayload().postName = position;
						break;
					case 8:
						userEntity.getPayload().mobile = value;
						break;
					case 9:
						userEntity.getPayload().email = value;
						break;
					case 5:
						userEntity.getPayload().companyName = value;
						break;
					case 10:
						int sex = data.getIntExtra("intent_arg2", -1);
						userEntity.getPayload().gender = sex;
						break;
					case 3://民族

						userEntity.getPayload().familyName = value;
						break;
					case 2:
						userEntity.getPayload().idNumber = value;
						break;
				}

				// Redraws every field from the payload, including the head image.
				setViewInfo(userEntity.getPayload());
			}
		}
	}

	public void mainActivityRefresh() {

		try {
			// Fetches only when views are bound and no profile has loaded yet, so refreshes after
			// a successful load do nothing.
			if (img_head == null || userEntity != null) {
				return;
			}
			obtainNetData();
		} catch (Exception e) {
			MyLogUtil.e(TAG, "mainActivityRefresh 设置", e);
		}
	}

	private void setImageView(ITcaHeadImage tcaHeadImage) {

		if (tcaHeadImage != null && !tcaHeadImage.isEmptyUrl()) {
			// loadImageWithFile may return a bitmap at once, or null with the bitmap delivered
			// later through the callback; the default head covers the wait.
			Bitmap bitmap = new AsyncImageLoaderManager(context).loadImageWithFile(tcaHeadImage, new ImageLoadCallBack() {
				@Override
				public void imageLoaded(String imageUrl, Bitmap bitmap) {
					if (bitmap != null) {
						img_head.setImageBitmap(bitmap);
					}
				}
			});

			if (bitmap != null) {
				img_head.setImageBitmap(bitmap);
			} else {
				img_head.setImageResource(R.drawable.icon_user_default_head);
			}
		} else {
			img_head.setImageResource(R.drawable.icon_user_default_head);
		}
	}

	public void cropImageView(ImageObserver imageobserve) {
		Intent intent = new Intent(this, CropImageViewActivity.class);
		// The picked image's URL becomes the crop source, and the crop result returns under
		// request 100.
		intent.putExtra("path", imageobserve.getUrl());
		startActivityForResult(intent, 100);
	}

	private void updateAvatar(final String path) {

		if (path == null) {
			ActivityUtil.makeToast(context, "头像获取失败");
			return;
		}

		// The dialog is closed in both the success and the failure callback.
		showProgressDialog("数据提交中");
		NoGatewayApi.updateUserIcon(ChangeMineActivty.this, getUserId_2(), path, new AMessageCallback() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);

				closeProgressDialog();

				MBLogUtil.d(TAG, "content:" + content);
				UserAvatarEntity avatar = new MBJsonHandleByGson().convertStringToObject(content, UserAvatarEntity.class);
				if (avatar != null && avatar.isSuccess()) {
					// Clears the cached copy through the shared loader before showing the new
					// picture, so the reload does not reuse the old image.
					loader.clearCache(avatar.getTcaHeadImage());
					MBLogUtil.d(TAG, "path:" + path);
					setImageView(avatar.getTcaHeadImage());
				}
			}

			@Override
			public void onFailure(Throwable throwable, String content) {
				throwable.printStackTrace();
				closeProgressDialog();
				ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
			}
		});
	}
}

/*
 * Shows the user's account details (email, mobile, login name) and opens the password screen. The
 * user arrives in the launching intent under "intent_obj". When it is absent, the user is fetched
 * through CircleApi and drawn when the reply comes, with the base class's loading and reload views
 * covering the wait. finish hands userEntity back to the caller.
 */
package com.evlevio.myctu.tca.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.MJUserEntity;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.setting.UpdatePasswordActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;

/**
 * 账号设置
 */
public class MineAccountSettingActivity extends TrainNewBaseActivity {
	private static final String TAG = "MineAccountSettingActivity";

	TextView emailTv, mobileTv, IDTv, email_statusTv, mobile_statusTv;

	IUserInfoEntity userEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.mine_ui_personal_account_setting);
	}

	@Override
	public void init() {
		// May be null when the caller passed no user; initData then falls back to a network fetch.
		userEntity = (IUserInfoEntity) getIntent().getSerializableExtra("intent_obj");
	}

	@Override
	public void initView() {
		emailTv = (TextView) findViewById(R.id.mine_personal_account_emailTv);
		mobileTv = (TextView) findViewById(R.id.mine_personal_account_mobileTv);
		email_statusTv = (TextView) findViewById(R.id.mine_personal_account_email_statusTv);
		mobile_statusTv = (TextView) findViewById(R.id.mine_personal_account_mobile_statusTv);
		IDTv = (TextView) findViewById(R.id.mine_personal_account_idTv);
		findViewById(R.id.mine_personal_account_password).setOnClickListener(this);

		setMActionBar();
	}

	private void setMActionBar() {
		mActionbar.setTitle("账号设置");
	}

	@Override
	public void initHandleMessage() {

	}

	@Override
	public void initData() {
		// Relies on initView having found the text views, since setViewInfo writes to them
		// directly.
		setViewInfo(userEntity);
	}

	/**
	 * A null user only starts the fetch, whose reply calls back here with the payload. The two
	 * status labels are fixed text, not derived from the user.
	 */
	private void setViewInfo(IUserInfoEntity user) {
		if (user == null) {
			getUserInfo();
		}
		else {
			user.ifWhite();
			emailTv.setText(user.email);
			mobileTv.setText(user.mobile);
			email_statusTv.setText("解绑");
			mobile_statusTv.setText("更换");
			IDTv.setText(user.loginName);
		}
	}

	private void getUserInfo() {
		showLoading();
		// The fetched user is only displayed; userEntity keeps the value from the intent.
		new CircleApi(context).getUserInfoAsync(context, getUserId_2(), new MBMessageReply.MessageCallback() {
			@Override
			public void onMessage(MBMessageReply message) {
				try {
					// Any path that misses the return below, including a null body or a parse
					// exception, ends in the reload view.
					if (MBMessageReply.isSuccess(message)) {
						MJUserEntity mjuEntity = message.getBody(MJUserEntity.class);
						if (mjuEntity != null) {
							showMainContent();
							setViewInfo(mjuEntity.getPayload());
							return;
						}
					}
				}
				catch (Exception e) {
					MyLogUtil.e(TAG, "", e);
				}
				showReload();
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				showReload();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (ActivityUtil.isHasAvaliable(context)) {
			Intent intent;
			switch (v.getId()) {
			case R.id.mine_personal_account_password:
				intent = new Intent(this, UpdatePasswordActivity.class);
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	public void reStartLoad() {
		getUserInfo();
	}

	private final int REQUEST_CODE = 998;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 998 is handled. Type 8 from "intent_arg1" sets the
		// mobile to "intent_str"; other types leave it but still redraw the field.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			int type = data.getIntExtra("intent_arg1", -1);
			String value = data.getStringExtra("intent_str");
			if (userEntity != null) {
				switch (type) {
				case 8:
					userEntity.mobile = value;
					break;
				}
				mobileTv.setText(userEntity.mobile);
			}
		}
	}

	@Override
	public void finish() {
		// Runs on every finish, so the caller gets RESULT_OK with userEntity, possibly null, under
		// "intent_arg1".
		Intent intent = new Intent();
		intent.putExtra("intent_arg1", userEntity);
		setResult(Activity.RESULT_OK, intent);
		super.finish();
	}
}

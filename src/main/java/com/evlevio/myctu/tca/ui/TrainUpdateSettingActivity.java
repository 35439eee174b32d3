/*
 * Edits one user-profile field that arrives through the intent and saves it to the server. init
 * reads the UserField and the user entity from extras, and initData fills the edit box with the
 * field's current value and a hint. The action bar's right button copies the text into field.value
 * and builds a JSON body of userId plus field.name mapped to the new value, which it sends with
 * UserApi. On success the edited field is handed back through setResult and the screen finishes.
 * On failure only a toast is shown, and the screen stays open for another try.
 */
package com.evlevio.myctu.tca.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.internet.api.UserApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.train.TrainUserInfoNewActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainUpdateSettingActivity extends TrainNewBaseActivity {

	/**
	 * Mutated in place by the save click and returned to the caller after a successful save.
	 */
	private TrainUserInfoNewActivity.UserField field;
	private IUserInfoEntity entity;
	
	private EditText et_content;
	@Override public void onClick(View v) {

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_train_setting_editor);
	}


	@Override
	public void init() {
		// Both extras are needed: initData and the save click read field, and the save click reads
		// entity.userId.
		field = (TrainUserInfoNewActivity.UserField) getIntent().getSerializableExtra("intent_name");
		entity = (IUserInfoEntity) getIntent().getSerializableExtra("intent_detail");
	}

	@Override
	public void initView() {
		try {
			et_content = (EditText)findViewById(R.id.edt_content);
			mActionbar.setRightText("确定");
			mActionbar.setRightOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The value is stored before the request, so the result intent carries the new
					// text; it also stays changed when the request fails.
					field.value = et_content.getText().toString();
					showProgressDialog("正在保存");
					JSONObject obj = new JSONObject();
					// A failed put is only printed, and the request is still sent with whatever
					// keys were already added.
					try {
						obj.put("userId",entity.userId);
						obj.put(field.name,field.value);
					}catch (JSONException e) {
						e.printStackTrace();
					}
					updateUserInfo(v.getContext(),obj);
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改用户信息
	 */
	public void updateUserInfo(final Context context, JSONObject obj) {
		UserApi userApi = new UserApi();
		userApi.circleclupdateUserInfoAsync(context, obj,new TMessageCallback() {
					@Override public void onSuccess(MBMessageReply message) {
						super.onSuccess(message);
						closeProgressDialog();
						ToastUtil.make(context, "修改"+field.name_zh+"成功");
						Intent intent=new Intent();
						// The edited field goes back under the same "intent_name" key it arrived
						// with, together with RESULT_OK.
						intent.putExtra("intent_name",field);
						setResult(RESULT_OK, intent);
						finish();
					}
					@Override public void onFailure(int result_code, Throwable t) {
						closeProgressDialog();
						MyLogUtil.e("BaseAllActivity", "", t);
						ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
					}
				});
	}

	@Override public void initHandleMessage() {

	}

	@Override public void initData() {
		// name_zh serves as the field's display name in both the hint and the success toast.
		et_content.setHint("请输入您的"+field.name_zh);
		et_content.setText(field.value);
	}

	@Override public void reStartLoad() {

	}
}

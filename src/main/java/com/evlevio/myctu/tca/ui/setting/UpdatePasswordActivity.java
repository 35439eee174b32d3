/*
 * Lets the signed-in user change their password. The old password typed by the user must match the
 * password held by the account manager, and the new password must not be blank after trimming;
 * each failed check shows a toast and stops. When both checks pass, a progress dialog is shown and
 * the new password is sent to the server asynchronously. On success the new password is saved with
 * the current username in the account manager and the activity finishes; on failure a toast is
 * shown and the user stays on the screen.
 */
package com.evlevio.myctu.tca.ui.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.internet.api.UserApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.inmovation.tools.StringUtil;

public class UpdatePasswordActivity extends TrainNewBaseActivity {

	public static final String TAG="UpdatePasswordActivity";
	static final int MENU_ITEMID_SAVE = 113;
	int update_type;
	String update_str;
	int update_sex;
	View view_sex;
	CheckBox check_women;
	CheckBox check_man;
	EditText oldpassword_edit;
	EditText newpassword_edit;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_updatepassword_editor);
	};
	
	@Override
	public void init() {
		
	}
	@Override
	public void initView() {
		
		oldpassword_edit=(EditText) findViewById(R.id.oldpassword_edit);
		newpassword_edit=(EditText) findViewById(R.id.newpassword_edit);

		// The activity itself is the click listener; onClick acts only when the submit view's id
		// matches.
		findViewById(R.id.newpassword_submit).setOnClickListener(this);
		
		initActionBar();
	}
	
	private void initActionBar() {
		mActionbar.setTitle("修改密码");
	}


	@Override
	public void initData() {
		
		
	}
	
	@Override
	public void reStartLoad() {
		
	}
	
	@Override
	public void initHandleMessage() {
		
	}
	
	@Override
	public void onClick(View view) {
		// The checks run in order: old password empty, old password not matching the stored one,
		// then new password empty; the first one that fails shows its toast and returns without
		// sending anything.
		if(view.getId()==R.id.newpassword_submit){
			try {
				/**
				 * 在这里判断输入的原密码和内部储存的密码是否一致.
				 */
				String oldPsd = oldpassword_edit.getText().toString().trim();
				String psd = MyctuAccountManager.getInstance(context).getPassword();
				if(TextUtils.isEmpty(oldPsd)){
					ActivityUtil.makeToast(context, "请输入原密码");
					return;
				}
				if(!StringUtil.equals(oldPsd, psd)){
					ActivityUtil.makeToast(context, "原密码错误");
					return ;
				}
				/**
				 * 判断新密码输入框内是否为不输为空的输入
				 */
				String newpasswordtext= newpassword_edit.getText().toString().trim();
				if(TextUtils.isEmpty(newpasswordtext)){
					ActivityUtil.makeToast(context, "不能输入空密码");
					return ;
				}				
				updatePassword(newpasswordtext);
			  } 
			catch (Exception e) {
					e.printStackTrace();
					closeProgressDialog();
					ActivityUtil.makeToast(context, "保存失败，json异常");
			  }
		}
	}
	
	private void updatePassword(final String newpassword){
		showProgressDialog("修改中");
		
		// newpassword is final because the callback below uses it after the request completes.
		new UserApi().updatePassword(context,getUserId_2(), newpassword,new MBMessageReply.MessageCallback() {

					public void onMessage(MBMessageReply message) {

						closeProgressDialog();
						try {
							if (MBMessageReply.isSuccess(message)) {
								// Storing the new password locally means the next old-password
								// check on this screen compares against the new value rather than
								// the old one.
								MyctuAccountManager mMyctuAccountManager=new MyctuAccountManager(UpdatePasswordActivity.this);
								mMyctuAccountManager.saveAccountUsernameWithPassword(mMyctuAccountManager.getUsername(), newpassword);
								/*
								 * 获取account 并将密码设置为   newpassword;
								 */
								ActivityUtil.makeToast(context, "修改成功");
								finish();
							} else { // 返回失败
								ActivityUtil.makeToast(context, "修改失败");
							}
						} catch (Exception e) {
							MyLogUtil.e(TAG, "", e);
						}
					}

					// A network failure closes the dialog and shows a retry message, and the
					// stored password stays unchanged.
					public void onFailure(int code, Throwable throwable) {
						closeProgressDialog();

						ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
						MyLogUtil.e(TAG, "", throwable);
					}
				});	
		
	}

}

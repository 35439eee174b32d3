/*
 * Lets the user edit a department name and a position name and send them to the server as a
 * user-info update. The caller passes a type code and the two current values as intent extras;
 * init stores them and initView copies the values into the two text fields. Tapping the save menu
 * item builds a JSON request from the field contents, shows a progress dialog and posts it
 * asynchronously. On success the activity returns the type and the trimmed values to its caller
 * with RESULT_OK and finishes; on failure it shows a toast and stays open.
 */
package com.evlevio.myctu.tca.ui.setting;

import android.content.Intent;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.internet.api.UserApi;
import com.evlevio.myctu.tca.ui.base.TcaActionBarActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.ab.MenuItemBar;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHeadActivity extends TcaActionBarActivity {

	public static final String TAG="UpdateSettingActivity";
	int update_type;
	String update_str;
	String update_position;
	View view_sex;
	CheckBox check_women;
	CheckBox check_man;
	EditText edt_depart;
	EditText edt_position;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_mine_headeditor);
	};
	
	@Override
	public void init() {
		// A missing extra leaves update_type at -1, which falls to the default branch of
		// saveUserInfo, so the request then carries only userId.
		update_type=getIntent().getIntExtra("intent_arg1",-1);
		update_str=getIntent().getStringExtra("intent_str");
		update_position=getIntent().getStringExtra("intent_str1");
		
	}
	@Override
	public void initView() {
		
		edt_depart=(EditText) findViewById(R.id.edt_depart);
		edt_position=(EditText) findViewById(R.id.edt_position);
		
		// setView fills the fields from update_str and update_position, so init must already have
		// read the extras when this runs.
		setMActionBar();
		setView();
	}
	
	private void setMActionBar() {
		setTitle("修改");
		// The item's tag id is MENU_ITEMID_SAVE, and OnTcaMenuItemSelected matches that same id to
		// call save.
		displayMenuItem(new MenuItemBar("保存", MENU_ITEMID_SAVE));
		
	}

	

	@Override
	public void initData() {
		
	}
	
	@Override
	public void OnTcaMenuItemSelected(MenuItemBar mi) {
		if (mi.getTagId() == MENU_ITEMID_SAVE) {
			save();
		}
		
	}
	
	private void setView(){
		edt_depart.setText(update_str);
		edt_position.setText(update_position);
		int length=-1;
		if(update_str!=null){
			length=update_str.length();
		}
	}
	
	/**
	 * Restricts typed input to the characters in the array given to the constructor and reports a
	 * caps-characters input type to the keyboard.
	 */
	class MykeyListener extends NumberKeyListener{
		char[] acceptChars=null;
		public MykeyListener(char[] chars){
			acceptChars=chars;
		}
		@Override
		public int getInputType() {
			return InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
		}

		@Override
		protected char[] getAcceptedChars() {
			return acceptChars;
		}
		
		
	}
	
	/**
	 * Shared by the menu item created in setMActionBar and the check in OnTcaMenuItemSelected, so
	 * both must use this value.
	 */
	static final int MENU_ITEMID_SAVE =113;
	private void save() {

		// If building the JSON fails, the progress dialog is closed and a toast is shown, so the
		// screen is not left waiting.
		try {
			saveUserInfo(
					edt_depart.getText().toString(),
					edt_position.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
			closeProgressDialog();
			ActivityUtil.makeToast(context, "保存失败，json异常");
		}
	}
	
	private void saveUserInfo(String departName,String positionName) throws JSONException {
		/**
		 * 初始化User信息。
		 */
		IUserInfoEntity user = new IUserInfoEntity();
		user.userId = MyctuAccountManager.getInstance(context)
				.getCurrentAccountId();

		// Only this JSON object is sent; the IUserInfoEntity above just mirrors the same values.
		JSONObject obj = new JSONObject();
		obj.put("userId", MyctuAccountManager.getInstance(context)
				.getCurrentAccountId());
		/**
		 * 判断哪个输入框的信息需要修改，放入json对象中
		 */
		switch (update_type) {
	
			// Only type 17 adds the two fields; for example, type 17 with department "A" and
			// position "B" sends userId, postName "B" and organizationName "A".
			case 17:

				user.postName=positionName;
				obj.put("postName",user.postName);
				user.organizationName=departName;
				obj.put("organizationName",user.organizationName);
				break;
	
	
	
			default:
				break;
			}

		showProgressDialog("正在保存");
		updateUserInfo(obj);
	}
	
	private void updateUserInfo(JSONObject obj) {
		new UserApi().circleclupdateUserInfoAsync(context, obj,
				new MBMessageReply.MessageCallback() {

					public void onMessage(MBMessageReply message) {

						closeProgressDialog();
						try {
							// The result values are read from the fields again and trimmed, so the
							// caller receives what the user typed without surrounding spaces.
							if (MBMessageReply.isSuccess(message)) {// 返回成功
								Intent intent=new Intent();
								
								intent.putExtra("intent_arg1",update_type);
								String departValue = edt_depart.getText().toString().trim();
								intent.putExtra("intent_str", departValue);
								String positionvalue=edt_position.getText().toString().trim();
								intent.putExtra("intent_str1", positionvalue);
								
								setResult(RESULT_OK, intent);
								finish();
							} else { // 返回失败
								ActivityUtil.makeToast(context, "修改失败");
							}
						} catch (Exception e) {
							MyLogUtil.e(TAG, "", e);
						}
					}

					// A network failure closes the dialog and keeps the activity open so the user
					// can retry.
					public void onFailure(int code, Throwable throwable) {
						closeProgressDialog();

						ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
						MyLogUtil.e(TAG, "", throwable);
					}
				});
	}	

}

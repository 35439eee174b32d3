/*
 * Lets the current account ask to join a circle by entering a code. init reads the account id and
 * an ICircleAdOptration from the intent extra "circle_ad_opration", initData puts that circle's
 * name into the title, and the button's onClick checks the code before addcircle sends the request
 * through CircleApi. A reply whose code matches Config.VERIFICATIONCODERRROR shows the server's
 * description; any other successful reply stores the circle id for this account, hands navigation
 * to the ICircleAdOptration and closes the screen.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.Config;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.circle.ICircleAdOptration;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.inmovation.tools.ToastUtils;

/**
 * 加入圈子
 */
public class CircleAddActivity extends BaseActivity
{
	MActionBar mActionBar;
	/**加入*/
	Button addbtn;
	EditText verificationcodeEdit;
	String userid;
	/**
	 * Supplies the circle name, the circle id and the next screen; initData and onClick both
	 * dereference it, so the intent extra must be present.
	 */
	ICircleAdOptration iOptration;
	/**加入圈子标题*/
	TextView titietext;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_addcircle_editor);
	}
	
	@Override
	public void init()
	{
		userid = MyctuAccountManager.getInstance(context).getCurrentAccountId();
		iOptration = (ICircleAdOptration) getIntent().getSerializableExtra("circle_ad_opration");
	}
	
	@Override
	public void initView()
	{
		mActionBar = (MActionBar) findViewById(R.id.actionbar);
		addbtn = (Button) findViewById(R.id.add_enter);
		titietext = (TextView) findViewById(R.id.addcircle_titletext);
		verificationcodeEdit = (EditText) findViewById(R.id.verificationcode_edit);
		addbtn.setOnClickListener(this);
		setMActionBar();
	}

	@Override
	public void initHandleMessage()
	{
	}
	
	@Override
	public void initData()
	{
		titietext.setText("您将申请加入《" + iOptration.getCircleName() + "》");
	}

	@Override
	public void onClick(View v)
	{
		String code = verificationcodeEdit.getText().toString();
		// An empty code is rejected locally and no request is sent.
		if (TextUtils.isEmpty(code)) {
		ToastUtils.show(context, "验证码不能为空");
			return ;
		}
		addcircle(userid,iOptration.getCircleId(),code);
	}
	private void setMActionBar()
	{
		mActionBar.setTitle("加入圈子");
		mActionBar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionBar.setLeftOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
	}
	
	public void addcircle(final String userid,final String circeid,String code){
		showProgressDialog("加载中");
		new CircleApi(context).addcircle(context, userid, circeid,code, new MBMessageReply.MessageCallback() {
			@Override
			public void onMessage(MBMessageReply message) {
				closeProgressDialog();
				// The numeric reply code is turned into a string for the comparison, and this
				// branch is checked first, so a matching code never reaches the success path.
				if (String.valueOf(message.getMessageCode()).equals(Config.VERIFICATIONCODERRROR)) {
					ActivityUtil.makeToast(context, message.getHeader().description);
				}else {
					try {
						if (MBMessageReply.isSuccess(message)) {
							// The circle id is recorded for this user before the screen is left.
							PreferenceHelper.updateCircleIdList(context, userid, circeid);
							iOptration.startIntent(context);
							finish();
						}
					
					} catch (Exception e) {

					}
				}
	
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				// On failure only the dialog closes, so the screen stays open for another try.
				closeProgressDialog();
			}
		});
	}
}

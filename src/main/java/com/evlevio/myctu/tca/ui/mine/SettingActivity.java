/*
 * Settings screen with two rows: the password row opens UpdatePasswordActivity and the clear-cache
 * row opens ClearFileCacheActivity. The activity itself is the click listener for both rows, and
 * onClick dispatches on the clicked view's id. init reads the current account id into userid.
 */
package com.evlevio.myctu.tca.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.base.TcaActionBarActivity;
import com.evlevio.myctu.tca.ui.common.ClearFileCacheActivity;
import com.evlevio.myctu.tca.ui.setting.UpdatePasswordActivity;

/**
 * 设置界面
 */
public class SettingActivity extends TcaActionBarActivity{
	LinearLayout passwordlayout;
	LinearLayout clearcachelayout;
	String userid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentViewID(R.layout.ui_mine_setting_editor);
	}


	@Override
	public void init() {
		userid=MyctuAccountManager.getInstance(this.context).getAccountId();
	}


	@Override
	public void initView() {
		passwordlayout=(LinearLayout)findViewById(R.id.passwordlayout);
		clearcachelayout=(LinearLayout) findViewById(R.id.clearcachelayout);
		// Registering this activity as the listener routes both rows into onClick below, which
		// tells them apart by id.
		passwordlayout.setOnClickListener(this);
		clearcachelayout.setOnClickListener(this);
		initActionBar();
	}

	private void initActionBar() {
		
		setTitle("设置");
	}


	@Override
	public void initHandleMessage() {

	}

	@Override
	public void initData() {

	}


	@Override
	public void onClick(View v) {
		// Any id other than the two rows falls to default and does nothing, so a new row needs its
		// own case here.
		switch (v.getId()) {
		case R.id.passwordlayout:
			Intent intent=new Intent(this, UpdatePasswordActivity.class);
			this.startActivity(intent);
			break;
		case R.id.clearcachelayout:
            Intent inten=new Intent(this, ClearFileCacheActivity.class);
            this.startActivity(inten);
			break;
		default:
			break;
		}
	}

}

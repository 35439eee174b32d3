/*
 * Base activity that registers itself in the application's activity list for its lifetime, reports
 * resume and pause to the Umeng analytics agent, and stops the shared voice player on pause.
 * Subclasses set their content through setContentViewID, which then runs the init, initView,
 * initHandleMessage and initData hooks in that order.
 */
package com.evlevio.myctu.tca.ui.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evlevio.myctu.tca.CommonProgressDialog;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.myinterface.UiMethodInterface;
import com.evlevio.myctu.tca.widgets.voice.VoicePlayer;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends BaseAllActivity implements UiMethodInterface, View.OnClickListener {
	protected Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before super.onCreate, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

			context = this;

		// 添加到集合中
		TcaApplication.getApplication().addActivity(this);
		
	}

	@Override
	protected void onDestroy() {
		// 从集合中移除
		TcaApplication.getApplication().removeActivity(this);

		super.onDestroy();
	}
	protected String getUserId_2(){
		return TcaApplication.getApplication().getCurrentId();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		VoicePlayer.getInstance().stop();
	}

	CommonProgressDialog progressDialog;

	@Override
	public void setContentViewID(int rid) {
		setContentView(rid);
		// The hooks run only after the content is set, so initView can already look up views.
		init();
		initView();
		initHandleMessage();
		initData();
	}
	@Override
	public void setContentViewID(View view) {
		setContentView(view);
		init();
		initView();
		initHandleMessage();
		initData();
		
	}

	@Override
	public void showProgressDialog(String message) {
		try{
			// Any exception from creating or showing the dialog is printed and swallowed.
			progressDialog=CommonProgressDialog.getInstance(this);
			progressDialog.setMessage(message);
			progressDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void closeProgressDialog() {
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog=null;
		}
	}

	@Override
	public void changeProgressDialog(String meaasge) {
		try{
			// Reopens a dialog when none is held or the held one was dismissed, then updates its
			// text; exceptions are printed and swallowed.
			if(progressDialog==null || !progressDialog.isShowing()){
				progressDialog=CommonProgressDialog.getInstance(this);
				progressDialog.show();
			}
			progressDialog.setMessage(meaasge);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void obtainNetData() {
	}
	public void setTranslucentStatus() {
		//4.4及以上才设置
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep an opaque status
            // bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}

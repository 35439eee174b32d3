/*
 * Base activity that wraps every subclass layout in a shared toolbar frame: setContentView
 * inflates the frame, puts the subclass layout into its container, then runs the init, initView,
 * initHandleMessage and initData hooks. findViewById is narrowed to the subclass layout, and parts
 * of the frame are reached through super.findViewById or findAllViewById. The container and a
 * status view swap visibility to show content, loading, reload or empty states. On resume it
 * reports to Umeng and refreshes the session key, and it tracks whether the app has left the
 * foreground.
 */
package com.evlevio.myctu.tca.ui.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.MBMoblieBase;
import com.evlevio.myctu.tca.CommonProgressDialog;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.view.BaseUIView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseToolbarActivity extends BaseAllActivity {
	protected Toolbar mToolbar;
	protected BaseUIView mBaseUIView;
	protected LinearLayout mContainer;
	protected View mMainView;
	protected Activity mContext;
	/**
	 * Set true on resume; onStop clears it only when no process of this package is in the
	 * foreground.
	 */
	protected boolean isActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityUtil.setTranslucentStatus(this);
		super.onCreate(savedInstanceState);
		mContext = this;
		TcaApplication.getApplication().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		TcaApplication.getApplication().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Frame layout id; a subclass may change it before setContentView, but the replacement must
	 * contain the ids looked up in this class.
	 */
	protected int activity_toolbar_base = R.layout.activity_toolbar_base;

	@Override
	public void setContentView(int layoutResID) {
		// The given id is not set directly: the frame is set here, and the given layout is
		// inflated below into the frame's container with match-parent width and height.
		super.setContentView(activity_toolbar_base);

		mToolbar = (Toolbar) super.findViewById(R.id.toolbar);
		mBaseUIView = (BaseUIView) super.findViewById(R.id.toolbar_base_baseUIView);

		mContainer = (LinearLayout) super.findViewById(R.id.toolbar_base_container);
		mMainView = LayoutInflater.from(this).inflate(layoutResID, null);
		mContainer.addView(mMainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		init();
		initView();
		initHandleMessage();
		initData();

	}
	@Override
	public View findViewById(int id) {
		// Searches only the subclass layout, so it throws before setContentView and cannot find
		// toolbar views; use findAllViewById for those.
		return mMainView.findViewById(id);
	}
	public View findAllViewById(int id) {
		return super.findViewById(id);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// After this check isActive is true, so the session key refresh below runs on every
		// resume; any exception it throws is ignored.
		if(!isActive){
			isActive=true;
		}
		
		if(isActive){
			try {
			MBMoblieBase mBase = new MBMoblieBase();
			mBase.refreshSessionKey(this);
			
			} catch (Exception e) {
				// 刷新会话失败时忽略
			}
			
		}
		
	}
	
	public abstract void init();
	
	public abstract void initData();

	public abstract void initHandleMessage();

	public abstract void initView() ;
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}


    protected String getUserId_2(){
        return MyctuAccountManager.getInstance(this).getCurrentAccountId();
    }

	protected void setTitle(String title) {
		// The title lives in the frame, outside mMainView, so it is looked up through the
		// window-wide super.findViewById.
		TextView titleTv = (TextView) super.findViewById(R.id.toolbar_base_title);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(title);
	}

	protected void initBackEvent() {
		// The default back action just finishes this activity.
		initBackEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void initBackEvent(View.OnClickListener clickListener) {
		ImageButton imgBtnLeft = (ImageButton) super.findViewById(R.id.toolbar_base_imgBtnLeft);
		imgBtnLeft.setVisibility(View.VISIBLE);
		imgBtnLeft.setImageResource(R.drawable.menubar_back_btn_bg);
		imgBtnLeft.setOnClickListener(clickListener);
	}

	/**
	 * 设置顶部背景颜色
	 * @param resColor
	 */
	public void setThemeBackgroundColor(int resColor) {
		super.findViewById(R.id.toolbar_base_layout).setBackgroundColor(resColor);
	}

	public void showMainContent() {
		mContainer.setVisibility(View.VISIBLE);
		mBaseUIView.setVisibility(View.GONE);
	}

	public void showLoading() {
		mContainer.setVisibility(View.GONE);
		mBaseUIView.setVisibility(View.VISIBLE);
		mBaseUIView.showLoading();

	}

	public void showReload() {
		mContainer.setVisibility(View.GONE);
		mBaseUIView.setVisibility(View.VISIBLE);
		mBaseUIView.showReloadView();
	}
	/**
	 * 设置重新加载的监听
	 * @param onReloadListener
	 */
	protected void setOnReloadListener(NoDataShowView.OnReloadListener onReloadListener) {
		// Guarded because mBaseUIView is set only once setContentView has run.
		if (mBaseUIView != null) {
			mBaseUIView.setOnReloadListener(onReloadListener);
		}
	}

	public void showNoData(String message) {
		mContainer.setVisibility(View.GONE);
		mBaseUIView.setVisibility(View.VISIBLE);
		mBaseUIView.showTipMessage(message);

	}

	public void showTipMessage(String message) {
		// Unlike showNoData, this leaves the container's visibility unchanged.
		mBaseUIView.setVisibility(View.VISIBLE);
		mBaseUIView.showTipMessage(message);
	}

	// 获取网络数据---主/后 线程网络请求---子类重写
	public void obtainNetData() {

	}

	CommonProgressDialog progressDialog;

	public void showProgressDialog(String msg) {

		// When a dialog is already held, the call goes through changeProgressDialog, which reopens
		// the dialog if it was dismissed and updates its message.
		if (progressDialog == null) {
			try {
				progressDialog = CommonProgressDialog.getInstance(this);
				progressDialog.setMessage(msg);
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			changeProgressDialog(msg);
		}
	}

	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void changeProgressDialog(String msg) {
		try {
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = CommonProgressDialog.getInstance(this);
				progressDialog.show();
			}
			progressDialog.setMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Only when the whole app is in the background is isActive cleared; if another activity of
		// this app is in front, the process still counts as foreground and the flag stays set.
		if (!isAppOnForeground()) {
			isActive = false;
		}
	}
	
	public boolean isAppOnForeground() {
		boolean isOnForeground = false;
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return isOnForeground;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isOnForeground = true;
				break;
			}
		}

		return isOnForeground;
	}

}

/*
 * Home screen with three bottom tabs, each backed by a fragment already declared in the layout.
 * Selecting a tab resets all tab visuals and highlights the chosen one. It then shows that
 * fragment, hides the other two in one transaction, and refreshes it. While alive, the activity
 * registers itself in a static field of TcaApplication. Intents carrying a message entity switch
 * to the message tab and hand the entity to the message fragment. A ViewPager overlay fades in
 * four help pages, and the back key closes it when visible; otherwise two presses within 2 s are
 * needed to exit.
 */
package com.evlevio.myctu.tca.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IHomeADEntity;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.helper.OpenAppHelper;
import com.evlevio.myctu.tca.internet.api.AnalysisApi;
import com.evlevio.myctu.tca.myinterface.IHomeListener;
import com.evlevio.myctu.tca.ui.base.BaseFragment;
import com.evlevio.myctu.tca.ui.base.BaseUpnsFragmentActivity;
import com.evlevio.myctu.tca.ui.circle.fragment.ImageFragment;
import com.evlevio.myctu.tca.ui.fragment.HelpFragment;
import com.evlevio.myctu.tca.ui.fragment.UpnsMessageSubscriptionFragment;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentActivity extends BaseUpnsFragmentActivity implements IHomeListener, ImageFragment.OnImageClickListener {

	public static final String TAG = "HomeFragmentActivity";
	/**
	 * Kept separately from fragmentList because message-specific methods are called on it;
	 * parseIntent and onNotificationArrived look it up again if it is still null.
	 */
	UpnsMessageSubscriptionFragment upnsMessageFragment;
	/**
	 * Order is main, message, mine, so indices 0–2 match the positions used by selectTab and the
	 * get(0)/get(2) calls in onNewIntent.
	 */
	List<BaseFragment> fragmentList;
	/**
	 * Starts at 0, so the first back press always gives a difference far above 2000 ms and only
	 * shows the toast.
	 */
	long exitTime;
	/**
	 * Holds the layout id of the fragment currently shown; it is 0 until the first selectTab, so
	 * the first showFragmentById call always runs its transaction.
	 */
	int currentFragmentId;

	ViewPager viewPager;

	/** Tab **/
	View view_tab1, view_tab2, view_tab3;
	ImageView tab1_img, tab2_img, tab3_img;
	TextView tab1_txt, tab2_txt, tab3_txt;
	TextView tab2_txt_nums;

	AlphaAnimation alphaAni;

	/**
	 * True between onResume and onPause; combined with currentFragmentId to decide whether the
	 * notification bar may be cleared.
	 */
	boolean isVisible = true;
	/**
	 * Passed into every help page so a page can close the overlay.
	 */
	HelpFragment.OnHelpfragmentCloseListener listener = new HelpFragment.OnHelpfragmentCloseListener() {
		@Override
		public void onClose() {
			closeHelpDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 添加窗口标志
		ActivityUtil.setTranslucentStatus(this);
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_home);
		AnalysisApi.userFristLoginRegister(this);

		TcaApplication.getApplication().onInit();

		checkIsNeedCheckVersionUpdate();

		// Cleared again in onDestroy so the static field does not outlive the activity.
		TcaApplication.homeFragmentActivity = this;

		OpenAppHelper.handleExam201(HomeFragmentActivity.this);
		Log.e("-TEST", "HomeFragmentActivity onCreate");
	}

	private void checkIsNeedCheckVersionUpdate() {
		if (PreferenceHelper.isNeedCheckVersionUpdateInHome(this)) {
			LoadingActivity.checkVersionUpdate(this);
			MBLogUtil.d(TAG, "isNeedCheckVersionUpdateInHome:true");
		}else{
			MBLogUtil.d(TAG, "isNeedCheckVersionUpdateInHome:false");
		}
	}

	@Override
	public void init() {
		// parseIntent null-checks view_tab2 and the message fragment, so it tolerates running
		// before the views are bound.
		parseIntent(getIntent());
		ScreenManager.getInstance().toLoginToMiddle(HomeFragmentActivity.this);
	}

	@Override
	public void initView() {
		/** tab view **/
		view_tab1 = findViewById(R.id.Tab1);
		tab1_img = (ImageView) findViewById(R.id.tab1_img);
		tab1_txt = (TextView) findViewById(R.id.tab1_txt);

		view_tab2 = findViewById(R.id.Tab2);
		tab2_img = (ImageView) findViewById(R.id.tab2_img);
		tab2_txt = (TextView) findViewById(R.id.tab2_txt);
		tab2_txt_nums = (TextView)findViewById(R.id.tab2_message_nums);

		view_tab3 = findViewById(R.id.Tab3);
		tab3_img = (ImageView) findViewById(R.id.tab3_img);
		tab3_txt = (TextView) findViewById(R.id.tab3_txt);

		initFragment();

		view_tab1.setOnClickListener(this);
		view_tab2.setOnClickListener(this);
		view_tab3.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.ui_home_viewPager);
	}

	private void initFragment(){
		fragmentList = new ArrayList<>();
		FragmentManager fm = getSupportFragmentManager();
		// Fragments are found by their container ids in the inflated layout, not created here; a
		// layout declaring another fragment type makes these casts throw ClassCastException.
		upnsMessageFragment = (UpnsMessageSubscriptionFragment)fm.findFragmentById(R.id.main_tab_message);
		BaseFragment fragment1 = (BaseFragment)fm.findFragmentById(R.id.main_tab_main);
		BaseFragment fragment2 = (BaseFragment)fm.findFragmentById(R.id.main_tab_mine);
		fragmentList.add(fragment1);
		fragmentList.add(upnsMessageFragment);
		fragmentList.add(fragment2);
	}

	@Override
	public void initHandleMessage() {

	}

	@Override
	public void initData() {
		/**默认选中首页**/
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Tab1:
				selectTab(0);
				break;
			case R.id.Tab2:
				selectTab(1);
				break;
			case R.id.Tab3:
				selectTab(2);
				break;
			default:
				break;
		}
	}

	public void selectTab(int position) {
		// All three tabs are reset first, then only the chosen one is recoloured; a position
		// outside 0–2 leaves every tab unselected and the fragment unchanged.
		cleanBottomView();
		switch (position) {
			case 0:
				showFragmentById(R.id.main_tab_main);
				tab1_txt.setTextColor(getResources().getColor(R.color.train_actionbar_bg_blue));
				tab1_img.setImageResource(R.drawable.home_home_selected);
				break;
			case 1:
				showFragmentById(R.id.main_tab_message);
				tab2_txt.setTextColor(getResources().getColor(R.color.train_actionbar_bg_blue));
				tab2_img.setImageResource(R.drawable.home_news_selected);
				break;
			case 2:
				showFragmentById(R.id.main_tab_mine);
				tab3_txt.setTextColor(getResources().getColor(R.color.train_actionbar_bg_blue));
				tab3_img.setImageResource(R.drawable.home_mine_selected);
				break;
			default:
				break;
		}
	}

	private void showFragmentById(int fragmentId){
		// Skips the transaction and refresh when the tab that is already shown is clicked again.
		if(currentFragmentId != fragmentId){
			/** 转换fragments **/
			if(fragmentList==null || fragmentList.size()<3){
				// Rebuilds the list if it is missing or shorter than the three expected fragments.
				initFragment();
			}
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// For layout-declared fragments getId() is the container id, so exactly the fragment
			// matching fragmentId is shown and refreshed, and the rest are hidden.
			for(BaseFragment temp: fragmentList){
				if(temp.getId() == fragmentId){
					ft.show(temp);
					temp.mainActivityRefresh();
				}else{
					ft.hide(temp);
				}
			}
			// Allowing state loss lets a tab switch happen after state was saved, for example from
			// onNewIntent, without an IllegalStateException; the switch may be lost if the
			// activity is recreated.
			ft.commitAllowingStateLoss();
			currentFragmentId = fragmentId;
		}
	}

	private void cleanBottomView() {
		tab1_txt.setTextColor(getResources().getColor(R.color.main_txt_normal));
		tab2_txt.setTextColor(getResources().getColor(R.color.main_txt_normal));
		tab3_txt.setTextColor(getResources().getColor(R.color.main_txt_normal));
		tab1_img.setImageResource(R.drawable.home_home);
		tab2_img.setImageResource(R.drawable.home_news);
		tab3_img.setImageResource(R.drawable.home_mine);

		view_tab1.setBackgroundColor(Color.TRANSPARENT);
		view_tab2.setBackgroundColor(Color.TRANSPARENT);
		view_tab3.setBackgroundColor(Color.TRANSPARENT);

	}

	public void ConfirmExit() {
		// Example: a press at time t shows the toast and sets exitTime to t; a press at t+1500
		// gives 1500 ≤ 2000 and exits, while one at t+2500 shows the toast again and restarts the
		// window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ActivityUtil.makeToast(context, "再按一次返回键，可退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			// Exiting finishes the application's activities and also cancels every notification
			// this app posted.
			TcaApplication.getApplication().finishActivitys();

			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
			mNotificationManager.cancelAll();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed in both branches, so it never reaches the default finish
		// behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(viewPager.getVisibility() == View.VISIBLE){//帮助界面
				closeHelpDialog();
			}else {
				ConfirmExit();
			}
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes only the visible tab's fragment; before the first selectTab currentFragmentId
		// is 0, so nothing matches and nothing is refreshed.
		onResumeFragment();

		isVisible = true;
		ActivityUtil.countLogin(context);

	}

	private void onResumeFragment(){
		if(fragmentList==null || fragmentList.size()<3){
			initFragment();
		}
		for(BaseFragment temp: fragmentList){
			if(temp.getId() == currentFragmentId){
				temp.mainActivityRefresh();
			}
		}
	}

	@Override
	public void onUpnsRetriveMessages() {
	}

	/**
	 *  检查未读消息，显示红圈
	 * @param nums
	 */
    @Override
	public void checkUnReadMessage(int nums) {
		LogUtil.d(TAG, "checkUnReadMessage:" + nums);
		// Positive counts show the badge with the number; zero or negative hides it.
		if (nums > 0) {
			tab2_txt_nums.setText(String.valueOf(nums));
			tab2_txt_nums.setVisibility(View.VISIBLE);
		} else {
			tab2_txt_nums.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isShowing() {
		// Returns true in every state, even while paused; isVisible is the field that tracks
		// resume and pause.
		return true;
	}

	@Override
	protected void onDestroy() {
		TcaApplication.homeFragmentActivity = null;
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.d(TAG, "onNewIntent");
		try {
			// Without a current account id the user is sent to login with this class as the
			// target, and this instance finishes. Otherwise the three fragments reload their data
			// and the new intent is parsed. Any exception is only printed.
			boolean isEmpty = TextUtils.isEmpty(MyctuAccountManager.getInstance(this).getCurrentAccountId());
			if (isEmpty) {
				MyctuAccountManager.getInstance(this).toLoginUI(HomeFragmentActivity.class);
				this.finish();
			} else {
				if(fragmentList!=null && fragmentList.size()>=3){
					fragmentList.get(0).initData();
					upnsMessageFragment.initUserId();
					upnsMessageFragment.initData();
					fragmentList.get(2).initData();
				}
				parseIntent(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		try {
			// The extra must be a Serializable IMessageEntity; another type throws
			// ClassCastException, which is caught and printed below.
			IMessageEntity messages = (IMessageEntity) intent.getSerializableExtra("intent_obj");
			if (messages != null) {
				if (view_tab2 != null) {
					// Going through onClick keeps the tab visuals and the shown fragment in step.
					onClick(view_tab2);
				}
				if (upnsMessageFragment == null) {
					// 消息接收事件
					FragmentManager fm = getSupportFragmentManager();
					upnsMessageFragment = (UpnsMessageSubscriptionFragment)fm.findFragmentById(R.id.main_tab_message);
				}
				if (upnsMessageFragment != null) {
					upnsMessageFragment.upnsMessages(messages);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
	}

	public void onNotificationArrived(List<IMessageEntity> messages) {
		// Messages are always delivered to the fragment below; the notification bar is cleared
		// only when the message tab is shown and the activity is resumed.
		if(R.id.main_tab_message==currentFragmentId && isVisible){
			//通知栏中的消息全部清空
			NotificationManager mNotificationManager = (NotificationManager)
					context.getSystemService(NOTIFICATION_SERVICE);
			mNotificationManager.cancelAll();
		}
		if(upnsMessageFragment == null){
			// 消息接收事件
			FragmentManager fm = getSupportFragmentManager();
			upnsMessageFragment = (UpnsMessageSubscriptionFragment)fm.findFragmentById(R.id.main_tab_message);
		}
		if(upnsMessageFragment != null){
			upnsMessageFragment.upnsMessages(messages);
		}
	}

	@Override
	public void onImageClick(Object obj) {
		if (obj instanceof IHomeADEntity) {
			IHomeADEntity entity = (IHomeADEntity) obj;
			ScreenManager.toIsAppLink(entity.getLinkUrl(), this);
			ActivityUtil.countHomeBanner(context);
		}
	}

	public void showHelpDialog(Context context){
		if(viewPager != null){
			// Each call builds a new adapter with four fresh help pages, and the pager is reset to
			// the first page before fading in.
			viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
			viewPager.setCurrentItem(0);
			viewPager.setVisibility(View.VISIBLE);
			AddAlphaAni(viewPager, 0, 1, true);
		}
	}

	public void closeHelpDialog() {
		// Visibility changes to GONE only when the 500 ms fade ends, so onKeyDown still sees
		// VISIBLE during the fade.
		AddAlphaAni(viewPager, 1, 0, false);
	}

	public void AddAlphaAni(final View view, float fromAlpha, float toAlpha, final boolean isShow) {
		// 渐变动画
		alphaAni = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAni.setDuration(500);
		// Keeps the final alpha after the animation, but onAnimationEnd then clears the animation
		// and sets visibility explicitly.
		alphaAni.setFillAfter(true);
		alphaAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				if (!isShow)
					view.setVisibility(View.GONE);
				else
					view.setVisibility(View.VISIBLE);
			}
		});
		view.startAnimation(alphaAni);
	}

	class MyFragmentPagerAdapter extends FragmentPagerAdapter{
		/**
		 * Number of help pages the overlay pages through.
		 */
		int guidePageCount = 4;
		List<HelpFragment> list = new ArrayList<HelpFragment>();

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			for (int i = 0; i < guidePageCount; i++) {
				// The list starts empty and grows by one each pass, so this holds on every
				// iteration and pages 0–3 are built in order.
				if(i == list.size()){
					list.add(HelpFragment.newInstance(i,listener));
				}
			}
		}

		@Override
		public int getCount() {
			return guidePageCount;
		}

		@Override
		public Fragment getItem(int position) {
			if (list == null)
				list = new ArrayList<HelpFragment>();
			if (list.get(position) == null && position == list.size()) {
				list.add(HelpFragment.newInstance(position,listener));
			}
			// Pages are already built in the constructor, so positions 0–3 return those prebuilt
			// instances.
			return list.get(position);
		}
	}
}

/*
 * Shows two attendance lists for one training session, keyed by the training id, date and time
 * passed in, as two fragments in a ViewPager with a tab for each. Tab clicks and page swipes both
 * go through selectedTab1/selectedTab2, which keep the tab highlight in step with the page and
 * reload a fragment when the static isNeedRefresh flag is set. init must run before initView,
 * because initView uses the extras init reads for the title and for each fragment's arguments. A
 * popup confirms a batch action on the first fragment's chosen rows, and finish reports isRefresh
 * back to the caller.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.fragment.TrainSignCountFragment;
import com.evlevio.myctu.tca.utils.DateUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训模块
 * <p>
 * 根据考勤数量的界面
 */
public class TrainSignCountActivity extends TrainNewBaseActivity {
	static final String TAG = "TrainSignCountActivity";
	/**
	 * Static, so its value is shared by every instance of this screen. The next selectedTab call
	 * clears it and refreshes that tab's fragment, while onRestart refreshes the selected tab
	 * without clearing it.
	 */
	public static boolean isNeedRefresh = false;

	protected ViewPager viewpager;
	protected TextView tab1, tab2;
	protected List<TrainSignCountFragment> mFragmentNums = new ArrayList<TrainSignCountFragment>();

	public String trainId;
	public long date;
	public String time;
	public String trainName;

	private PopupWindow pop;
	private TextView qrcodeTv;
	private TextView confirmTv;
	private TextView concalTv;

	/**
	 * Time of the last confirm click that isReject accepted.
	 */
	private volatile long lastClickTime;
	
	/**
	 * Returned to the caller by finish as "intent_arg1". It becomes true after a restart-time
	 * refresh or a call to setIsRefresh.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_train_sign_count);
	}

	@Override
	public void init() {
		trainId = getIntent().getStringExtra("intent_train_id");
		trainName = getIntent().getStringExtra("intent_train_name");
		// Falls back to the current time when the caller passes no date.
		date = getIntent().getLongExtra("intent_arg1",
				System.currentTimeMillis());
		// Callers must supply this extra, because initView calls trim on it to build the title.
		time = getIntent().getStringExtra("intent_arg2");
	}

	@Override
	public void initView() {
		mActionbar.setTitle(DateUtil.getDateMMDDByDateAndTime(date,time.trim()));
		
		viewpager = (ViewPager) findViewById(R.id.train_sign_count_viewpager);
		tab1 = (TextView) findViewById(R.id.train_sign_count_tab1);
		tab2 = (TextView) findViewById(R.id.train_sign_count_tab2);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);

		// The fragments must exist before the adapter is built, since the adapter pages over this
		// same list.
		initFragments();
		viewpager.setAdapter(new SignCountFragmentPagerAdapter(
				getSupportFragmentManager(), mFragmentNums));

		viewpager.addOnPageChangeListener(new MyOnPageChangeListener());

		// Starts on the first tab; if isNeedRefresh is already set, this also clears it and
		// reloads fragment 0.
		selectedTab1();
		
		initPopupWindow();
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the fragment under the selected tab is reloaded here.
		if(isNeedRefresh){
			isRefresh = true;
			if(tab1.isSelected()){
				mFragmentNums.get(0).refreshFragment();
			}else{
				mFragmentNums.get(1).refreshFragment();
			}
		}
	}
	
	
	/**
	 * Both fragments get the same training id, date and time and differ only in "type" (0 or 1).
	 * Their order in mFragmentNums is their page index.
	 */
	private void initFragments() {
		TrainSignCountFragment f1 = new TrainSignCountFragment();
		Bundle b1 = new Bundle();
		b1.putInt("type", 0);
		b1.putString("intent_train_id", trainId);
		b1.putLong("intent_arg1", date);
		b1.putString("intent_arg2", time);
		f1.setArguments(b1);

		TrainSignCountFragment f2 = new TrainSignCountFragment();
		Bundle b2 = new Bundle();
		b2.putInt("type", 1);
		b2.putString("intent_train_id", trainId);
		b2.putLong("intent_arg1", date);
		b2.putString("intent_arg2", time);
		f2.setArguments(b2);

		mFragmentNums.add(f1);
		mFragmentNums.add(f2);
	}

	protected void selectedTab1() {
		tab1.setSelected(true);
		tab2.setSelected(false);
		if(isNeedRefresh){
			isNeedRefresh = false;
			mFragmentNums.get(0).refreshFragment();
		}
	}

	protected void selectedTab2() {
		tab1.setSelected(false);
		tab2.setSelected(true);
		if(isNeedRefresh){
			isNeedRefresh = false;
			mFragmentNums.get(1).refreshFragment();
		}
	}

	@Override
	public void initHandleMessage() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

	}

	@Override
	public void obtainNetData() {
		showMainContent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.train_sign_count_tab1:
			// Changing the page also fires onPageSelected, so selectedTab may run twice; the
			// second call does nothing extra because the first one has already cleared
			// isNeedRefresh.
			viewpager.setCurrentItem(0);
			selectedTab1();
			break;
		case R.id.train_sign_count_tab2:
			viewpager.setCurrentItem(1);
			selectedTab2();
			break;
		case R.id.train_main_popupwindow_confirm:
			// Debounced so that a quick double tap starts only one batch sign, which always runs
			// on the first fragment.
			if (isReject()) {
				return;
			}
			pop.dismiss();
			mFragmentNums.get(0).trainUserBatchSign();
			break;
		case R.id.train_main_popupwindow_concal:
			pop.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 防止一秒内重复点击
	 */
	private synchronized boolean isReject() {
		// Example: a click at 5000 ms is accepted and stored; a click at 5600 ms is rejected (600
		// < 1000) and leaves the stored time unchanged, so a click at 6100 ms is accepted.
		if (System.currentTimeMillis() - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = System.currentTimeMillis();
		return false;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Only train_sign_count_btn is handled, and it opens the confirmation popup.
	 */
	public void submit(View v){
		switch (v.getId()) {
		case R.id.train_sign_count_btn:
			showPopuwindow();
			break;
		}
	}
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Page 0 maps to the first tab, and any other position maps to the second.
			if (position == 0) {
				selectedTab1();
			} else {
				selectedTab2();
			}
		}

	}

	class SignCountFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<TrainSignCountFragment> fragments;

		public SignCountFragmentPagerAdapter(FragmentManager fm,
				List<TrainSignCountFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	private void initPopupWindow() {
		View view = getLayoutInflater().inflate(
				R.layout.train_popup_window_sign_count, null);
		qrcodeTv = (TextView) view
				.findViewById(R.id.train_main_popupwindow_qrcode);
		confirmTv = (TextView) view
				.findViewById(R.id.train_main_popupwindow_confirm);
		confirmTv.setOnClickListener(this);
		concalTv = (TextView) view
				.findViewById(R.id.train_main_popupwindow_concal);
		concalTv.setOnClickListener(this);

		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setAnimationStyle(R.style.anim_popupwindow);
		// The transparent background, together with outside-touchable and focusable, lets a touch
		// outside the popup dismiss it.
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// Undoes the 0.5 window alpha that showPopuwindow applies, whichever way the popup is
		// closed.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}

		});
	}

	/**
	 * 批量修改代签，准假
	 */
	public void showPopuwindow() {
		// Both counts come from the first fragment only, using types 1 and 2. Example: 3 and 0
		// show "代签3人，准假0人"; if both are 0, a toast appears instead of the popup.
		int proxyCount = mFragmentNums.get(0).getReplaceCountByType(1);
		int leaveCount = mFragmentNums.get(0).getReplaceCountByType(2);
		if(proxyCount > 0 || leaveCount > 0){
			qrcodeTv.setText("代签"+proxyCount+"人，准假"+leaveCount+"人");
			pop.showAtLocation(mActionbar, Gravity.CENTER, 0, 0);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}else{
			ToastUtil.getMyToast().show(context, "请先选择代签或准假");
		}
	}

	@Override
	public void reStartLoad() {

	}
	
	public void setIsRefresh(){
		isRefresh = true;
	}
	
	/**
	 * Every exit, including the back button, ends here with RESULT_OK and the isRefresh flag.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("intent_arg1", isRefresh);
	    setResult(RESULT_OK,intent);

		super.finish();
	}
}

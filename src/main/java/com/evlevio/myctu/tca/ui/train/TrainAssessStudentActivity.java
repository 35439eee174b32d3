/*
 * Shows a two-page assessment screen: a ViewPager holds a train-level assessment fragment and a
 * personalised assessment fragment, and two tab TextViews mirror which page is showing. init reads
 * the train id and name from the launching intent, and initView passes them to both fragments, so
 * init must have run before initView. Tab clicks and page swipes both end in selectedTab1 or
 * selectedTab2, so exactly one tab is marked selected. The personalised fragment is kept in a
 * field so that setPersonalAssessList and onActivityResult can call into it later.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.train.AssessEntity;
import com.evlevio.myctu.tca.myinterface.ITrainListener;
import com.evlevio.myctu.tca.ui.base.TrainFragment;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.fragment.TrainAssessFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainAssessPersonaliseFragment;
import com.evlevio.myctu.tca.ui.web.TrainAssessBrowserActivity;

import java.util.ArrayList;
import java.util.List;

public class TrainAssessStudentActivity extends TrainNewBaseActivity implements ITrainListener {
	private static final String TAG = "TrainAssessStudentActivity";


	/**
	 * Page order matters: index 0 is the train assessment fragment and index 1 the personalised
	 * one, and both onPageSelected and onClick map positions to tabs by this order.
	 */
	protected List<TrainFragment> mFragmentNums = new ArrayList<TrainFragment>();
	protected ViewPager viewpager;
	protected TextView tab1, tab2;
	
	private TrainAssessPersonaliseFragment fragment2;
	private String trainName = "";
	private String trainId = "";
	/**
	 * Stays null until setPersonalAssessList is called, so the getter can return null before then.
	 */
	private List<AssessEntity> personalAssessList = null; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_train_sign_count);
	}

	@Override
	public void init() {
		trainName = getIntent().getStringExtra("intent_train_name");
		trainId = getIntent().getStringExtra("intent_train_id");
	}

	@Override
	public void initView() {
		mActionbar.setTitle("评估");

		viewpager = (ViewPager) findViewById(R.id.train_sign_count_viewpager);
		tab1 = (TextView) findViewById(R.id.train_sign_count_tab1);
		tab2 = (TextView) findViewById(R.id.train_sign_count_tab2);

		tab1.setText("培训班评估");
		tab2.setText("个性化评估");

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);

		initFragments();
		viewpager.setAdapter(new AssessFragmentPagerAdapter(getSupportFragmentManager(), mFragmentNums));
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Position 0 selects tab1 and any other position selects tab2, which is correct
				// only while the pager holds exactly two pages.
				if (position == 0) {
					selectedTab1();
				} else {
					selectedTab2();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The pager starts on page 0, so tab1 is marked here to match it before any page callback
		// arrives.
		selectedTab1();
	}

	private void initFragments() {
		TrainAssessFragment fragment1;
		fragment1 = new TrainAssessFragment();
		// A single Bundle is built and given to both fragments, so each reads the same train id
		// and name.
		Bundle b1 = new Bundle();
		b1.putString("intent_train_id", trainId);
		b1.putString("intent_train_name", trainName);
		fragment1.setArguments(b1);

		fragment2 = new TrainAssessPersonaliseFragment();
		fragment2.setArguments(b1);

		mFragmentNums.add(fragment1);
		mFragmentNums.add(fragment2);
	}

	class AssessFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<TrainFragment> fragments;

		public AssessFragmentPagerAdapter(FragmentManager fm, List<TrainFragment> fragments) {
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

	@Override
	public void initHandleMessage() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void reStartLoad() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.train_sign_count_tab1:
				// The tab state is set directly here as well as by the page listener, so the
				// highlight is right at once; marking the same tab twice has no further effect.
				viewpager.setCurrentItem(0);
				selectedTab1();
				break;
			case R.id.train_sign_count_tab2:
				viewpager.setCurrentItem(1);
				selectedTab2();
				break;

			default:
				break;
		}
	}

	protected void selectedTab1() {
		tab1.setSelected(true);
		tab2.setSelected(false);
	}

	protected void selectedTab2() {
		tab1.setSelected(false);
		tab2.setSelected(true);
	}

	@Override
	public ITrainEntity obtainTrainMainEntity() {
		return null;
	}

	@Override
	public void setOnMessageListener(MBMessageReply.MessageCallback messageCallback) {

	}

	@Override
	public void toHomeView() {

	}

	@Override
	public void showLoading() {
		super.showLoading();
	}

	@Override
	public void closeLoading() {
		// Shows the main content instead of calling the base implementation.
		showMainContent();
	}

	public List<AssessEntity> getPersonalAssessList() {
		return personalAssessList;
	}

	public void setPersonalAssessList(List<AssessEntity> assessList) {
		this.personalAssessList = assessList;
		// Stores the list first and then asks the personalised fragment to refresh, so the
		// fragment sees the new list; initView must already have created fragment2.
		fragment2.mainActivityRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only acts when the request code is 111 and the browser screen returned its own result
		// code; other results are ignored.
		if (requestCode == 111 && resultCode == TrainAssessBrowserActivity.My_ResultCode) {
			// 是否删除
			Boolean isDelete = data.getBooleanExtra("intent_web_isDelete", false);
			if (isDelete) {
				// 删除某项
				fragment2.deleteItemByPosition(data.getIntExtra("intent_web_position", -1));
			}
		}
	}

}

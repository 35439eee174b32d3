/*
 * Shows a two-tab screen where tapping the left or right tab toggles which of two frame containers
 * is visible. The left container holds a list fragment that is created and attached only the first
 * time the left side is shown. init finds the tab and container views, sets up the toolbar's extra
 * text item (its click only shows a toast), and wires the tab clicks. initData then shows the left
 * side by default. switchFragment uses views found in init, so init must run before initData or
 * any tab click.
 */
package com.evlevio.myctu.tca.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.base.BaseToolbarActivity;
import com.evlevio.myctu.tca.ui.fragment.PointListFragment;
import com.evlevio.myctu.tca.utils.ToastUtil;

/** 
 * @describe 我的v力值界面 
 */
@Deprecated
public class PointDetailActivity extends BaseToolbarActivity {
	/* fragment for left */
	private Fragment leftFragment;
	/**
	 * Tab views; their selected state marks which side is active.
	 */
	private View mLeft, mRight;
	/**
	 * Frame containers toggled by switchFragment, which leaves exactly one of them visible.
	 */
	private View mlf_left, mlf_right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_detail);
	}

	@Override
	public void init() {
		setTitle(getString(R.string.point_detail));
		initBackEvent();
		
		// The toolbar's second item is reused as a right-hand label; its click only toasts the
		// same label text.
		TextView rightView = (TextView) mToolbar.findViewById(R.id.toolbar_base_item2);
		rightView.setVisibility(View.VISIBLE);
		rightView.setText(R.string.point_detail_right);
		
		mLeft = findViewById(R.id.tv_left);
		// Left starts selected to match initData, which shows the left container first.
		mLeft.setSelected(true);
		mRight = findViewById(R.id.tv_right);
		mlf_left = findViewById(R.id.fl_left);
		mlf_right = findViewById(R.id.fl_right);
		
		rightView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastUtil.make(PointDetailActivity.this, getString(R.string.point_detail_right));
			}
		});
		
		mLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The container is switched first, then the selected states of both tabs are set
				// so that only one is ever selected.
				switchFragment(true);
				mLeft.setSelected(true);
				mRight.setSelected(false);
			}
		});
		
		mRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchFragment(false);
				mLeft.setSelected(false);
				mRight.setSelected(true);
			}
		});
	}

	@Override
	public void initView() {
	}

	@Override
	public void initHandleMessage() {
	}

	@Override
	public void initData() {
		switchFragment(true);//默认显示第一个fragment
	}
	
	/**
	* @describe 切换fragment
	 */
	private void switchFragment(boolean showLeft) {
		// Later calls only toggle visibility, so the left fragment is added once and keeps its
		// instance. The right container gets no fragment here.
		if (showLeft) {
			mlf_left.setVisibility(View.VISIBLE);
			mlf_right.setVisibility(View.GONE);
			/* initial and replace leftFragment if don't exist */
			if (!(leftFragment != null ? true : false)) {
				leftFragment = PointListFragment.newInstance();
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.fl_left, leftFragment);
				// commit schedules the transaction, so the fragment is attached on a later pass of
				// the main thread, not immediately.
				transaction.commit();
			} 
		} else {
			mlf_left.setVisibility(View.GONE);
			mlf_right.setVisibility(View.VISIBLE);
		}
	}

}

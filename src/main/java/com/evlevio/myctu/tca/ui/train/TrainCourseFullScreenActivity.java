/*
 * Shows a course's documents as full-screen swipeable pages and reports back how far the user
 * paged. The entity from the intent supplies the page URLs. The requested start index, clamped by
 * the entity's duration, selects the first page. A page listener keeps the page counter and a
 * one-based high-water mark current. On leaving by the back button or the back control, that mark
 * is returned as the activity result.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.TrainCourseInfoEntity;
import com.evlevio.myctu.tca.internet.ParserHelper;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.ui.circle.fragment.ImageFragment;

import java.util.List;

/**
 * 全屏显示
 * @ClassName TrainCourseFullScreenActivity 
 */
public class TrainCourseFullScreenActivity extends BaseActivity {

	private static String TAG = TrainCourseFullScreenActivity.class.getSimpleName();

	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls_entity";

	private ViewPager mPager;
	private TrainCourseInfoEntity entity;
	private int pagerPosition;
	private TextView indicator;
	private int document_page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		
		// A saved position from a recreated activity overrides the one from the intent.
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		} 

		setContentViewID(R.layout.activity_train_course_fullscreen);
	}

	@Override
	public void init() {
		entity=(TrainCourseInfoEntity) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
		MBLogUtil.d(TAG, "文档全屏页："+ParserHelper.objConvertToJson(entity));
		// A positive duration caps the start index, e.g. duration 5 and a requested index of 8
		// gives 5. A duration of zero or less leaves the index unchanged.
		if(entity!=null&&entity.duration>0)
		{
			if(entity.duration<pagerPosition)
			{
				pagerPosition = (int) entity.duration;
			}
		}
	}

	@Override
	public void initView() {
		indicator = (TextView) findViewById(R.id.indicator);
		this.findViewById(R.id.course_back).setOnClickListener(this);
		mPager = (ViewPager) findViewById(R.id.viewPager);
		mPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the highest page reached, one-based, so moving back does not lower it.
				// With document_page at 3, selecting position 3 makes it 4; selecting position 1
				// afterwards leaves it at 4.
				if(document_page<=position){
					document_page=position+1;
				}
				CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void initHandleMessage() {
	}

	@Override
	public void initData() {
		// Needs entity from init and mPager and indicator from initView, so it must run after
		// both. A null entity fails here.
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), entity.getPlayListByList());
		mPager.setAdapter(mAdapter);
		// The counter reads page 1 at first; onPageSelected rewrites it when the pager moves to
		// another page.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		mPager.setCurrentItem(pagerPosition);
		document_page=pagerPosition;
	}



	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public List<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, List<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list gives an empty pager instead of failing.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position);
			// The same URL goes in as both constructor arguments.
			return new ImageFragment(TrainCourseFullScreenActivity.this, url, url);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the visible page so onCreate can restore it in place of the intent's index.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.course_back:
			// The result is set before finish() so that it reaches the caller.
			backResult();
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		backResult();
		super.onBackPressed();
	}
	
	private void backResult() {
		// The caller reads the furthest page reached from the "document_page" extra, which comes
		// back with RESULT_OK.
		Intent i = new Intent();
		i.putExtra("document_page", document_page);
		setResult(RESULT_OK, i);
	}
}

/*
 * Shows the course list of the current training as a pull-to-refresh list held in one shared
 * instance. Each resume requests the list from TopicApi with the training id and user id. The
 * reply goes to setAdapterView, which replaces the list on page 1 and appends on later pages. It
 * then shows either the list or the empty view and tells the base class whether more pages exist.
 * A failure on page 1 switches to the no-network view, whose reload button repeats the request; a
 * failure on a later page only ends the refresh. Tapping a row opens either the course link or the
 * course page.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Course_LST_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.train.CourseLearnRecordEntity;
import com.evlevio.myctu.tca.entity.train.MJCourseLearnRecord;
import com.evlevio.myctu.tca.entity.train.TrainCourseEntity;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.ui.base.TrainRefreshListFragment;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.ui.train.TrainCourseActivity;
import com.evlevio.myctu.tca.ui.train.TrainMenuView;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

import im.yixin.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 课程列表 <br>
 */
public class TrainCourseFragment extends TrainRefreshListFragment {

	private final String TAG = "TrainCourseFragment";
	/**
	 * Shared instance returned by getIntance; onDestroy clears it only when it still points at the
	 * instance being destroyed, so a newer instance is not dropped.
	 */
	static TrainCourseFragment fragment;

	/**
	 * Returns one shared instance, created when none is alive, so fields such as items and
	 * dataEntity persist between uses of the fragment until it is destroyed.
	 */
	public static TrainCourseFragment getIntance() {
		if (null == fragment) {
			fragment = new TrainCourseFragment();
		}
		return fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (fragment == this) {
			fragment = null;
		}
	}

	@Override
	public int getTagId() {
		return TrainMenuView.TYPE_COURSE;
	}

	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.ui_fragment_train_main_data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts a request with a new page entity, so coming back to this fragment
		// refetches the list instead of showing only the cached items.
		obtainNetData(new IPageEntity());
	}

	@Override
	public void init() {
		// obtainNetData dereferences both trainMainEntity and api, so it depends on this method
		// having run first.
		trainMainEntity = mITrainListener.obtainTrainMainEntity();
		api = new TopicApi();
	}

	@Override
	public void initView() {
		tv_data_no_view = (NoDataShowView) view.findViewById(R.id.traindata_text);
		ptrlst_listview = (PullToRefreshListView) view.findViewById(R.id.pulllistview);

		lst_listview = ptrlst_listview.getRefreshableView();
		lst_listview.setSelector(R.drawable.train_btn_transprant_gray_selector);
		lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The adapter's item is cast to TrainCourseEntity; a failed cast or lookup is
					// caught below and only printed, so the tap then does nothing.
					TrainCourseEntity entity = (TrainCourseEntity) parent.getAdapter().getItem(position);
					// status "1": open the course link in the browser, otherwise show the course page
					if ("1".equals(entity.getStatus())) {
						// A blank link shows a toast instead of opening the browser.
						if (StringUtil.isBlank(entity.getVideoUrl()))
							ToastUtil.make(getContext(), "无效课程链接");
						else
							ScreenManager.getInstance().toWebBrowserUI(context, entity.getVideoUrl(),
									entity.getTitle());
					} else {
						Intent intent = new Intent(context, TrainCourseActivity.class);
						// The entity travels under the key "TrainCourseEntity", so the receiving
						// activity has to read it with that same key.
						intent.putExtra("TrainCourseEntity", entity);
						getActivity().startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private TopicApi api;

	@Override
	public void onClick(View v) {
	}

	Train_Course_LST_Adapter mAdapter;
	MJCourseLearnRecord dataEntity;
	private ITrainEntity trainMainEntity;

	@Override
	public void initData() {
		// Because dataEntity is cleared first, the cached-data branch below is not taken and
		// loading always goes through onStartMore.
		dataEntity = null;
		if (null != dataEntity && dataEntity.size() > 0) {
			refreshByOldData(dataEntity.page, dataEntity);
		} else {
			onStartMore();
		}
	}

	@Override
	public void initHandleMessage() {
		mITrainListener.showLoading();
	}

	@Override
	public void obtainNetData(final IPageEntity page) {
		// The callback captures page, and its current_page decides below whether an error shows
		// the reload screen (page 1) or only ends a load-more.
		api.getCourseListNewAsync(context, trainMainEntity.getTrainID(), getUserId(), page, new TMessageCallback() {

			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					MJCourseLearnRecord entity = message.getPayload(MJCourseLearnRecord.class);
					// A null payload or a parse exception falls through to the same handling as
					// onFailure.
					if (null != entity) {
						setAdapterView(page, entity);
						return;
					}
				} catch (Exception e) {
					MyLogUtil.e(TAG, "", e);
				}
				if (page.current_page == 1) {
					reLoad();
				} else {
					mITrainListener.closeLoading();
					onCompleteRefreshError();
				}

			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "", t);
				if (page.current_page == 1) {
					reLoad();
				} else {
					mITrainListener.closeLoading();
					onCompleteRefreshError();
				}

			}
		});
	}

	/**
	 * Linear search that returns the first record whose courseId equals rid, or null when the list
	 * is empty or nothing matches.
	 */
	private CourseLearnRecordEntity findEntityByRid(String rid, List<CourseLearnRecordEntity> list) {
		CourseLearnRecordEntity entity = null;
		for (CourseLearnRecordEntity item : list) {
			if (item.courseId.equals(rid)) {
				entity = item;
				break;
			}
		}
		return entity;
	}

	String noStr = "暂时还没有课程哦~";
	private List<CourseLearnRecordEntity> items = new ArrayList<CourseLearnRecordEntity>();

	@Override
	protected void setAdapterView(IPageEntity page, Object obj) {

		MJCourseLearnRecord entity = (MJCourseLearnRecord) obj;

		// Page 1 replaces everything: items is refilled from the reply and a new adapter wraps it.
		// Later pages append to both dataEntity and items and only notify the existing adapter, so
		// that adapter must already exist from page 1.
		if (page.current_page == 1) {
			dataEntity = entity;
			items.clear();
			items.addAll(dataEntity.getItems());
			mAdapter = new Train_Course_LST_Adapter(context, items);
			lst_listview.setAdapter(mAdapter);
		} else {
			dataEntity.addMore(entity);
			items.addAll(entity.getItems());
			mAdapter.notifyDataSetChanged();

		}
		// Stores the page just shown into the inherited pageEntity.
		pageEntity.current_page = page.current_page;
		// Emptiness is judged on the accumulated dataEntity, not on this reply, so an empty later
		// page keeps the list visible.
		if (dataEntity.size() > 0)
			showMainContent();
		else
			showNoDataView(noStr);
		// More pages are assumed unless this reply is short. With page_size 10, a reply of 7 sets
		// isHasNext to false, while exactly 10 keeps it true and allows another request.
		boolean isHasNext = true;
		if (entity.size() < page.page_size)
			isHasNext = false;
		onCompleteRefresh(isHasNext);
	}

	NoDataShowView tv_data_no_view;

	/**
	 * Closes the loading indicator and hides the empty view; the list itself stays as
	 * setAdapterView left it.
	 */
	private void showMainContent() {

		mITrainListener.closeLoading();
		tv_data_no_view.setVisibility(View.GONE);
	}

	@Override
	protected void showNoDataView(String msg) {
		mITrainListener.closeLoading();
		tv_data_no_view.setVisibility(View.VISIBLE);
		tv_data_no_view.showNoDataMessage(msg);
		tv_data_no_view.setResId(R.drawable.nodata_icon);
	}

	@Override
	protected void showNoWifiView() {
		mITrainListener.closeLoading();
		tv_data_no_view.setVisibility(View.VISIBLE);
		tv_data_no_view.showNoWifiView();
	}

	/**
	 * Shows the no-network view and arms its retry button; the retry shows the loading indicator
	 * again and restarts from a new page entity.
	 */
	private void reLoad() {
		showNoWifiView();
		tv_data_no_view.setOnReloadListener(new NoDataShowView.OnReloadListener() {
			@Override
			public void reStartLoad() {
				MyLogUtil.i(TAG, "重新加载TrainCourseFragment");
				mITrainListener.showLoading();
				obtainNetData(new IPageEntity());
			}
		});
	}

}

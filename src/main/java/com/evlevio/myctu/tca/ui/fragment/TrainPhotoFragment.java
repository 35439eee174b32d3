/*
 * Shows a training's photo list as a fixed three-column grid inside a pull-to-refresh scroll view,
 * loaded page by page from TopicApi. initView builds the grid and wires reload, initData starts
 * loading only when no data is held yet, and onStartMore installs the pull and load-more listeners
 * before triggering the first request. Each request ends in setAdapterView, which either replaces
 * the list (page 1) or appends to it, or in the error path, which picks between the no-network
 * view and a load-more error footer. photoEntity and photoAdapter are shared state that
 * onActivityResult also updates after a photo detail screen returns.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Photo_GV_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJTopicListEntity;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.ui.base.TrainRefreshListFragment;
import com.evlevio.myctu.tca.ui.train.TrainMenuView;
import com.evlevio.myctu.tca.ui.train.TrainPhotoActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.GridViewMAX;
import com.evlevio.myctu.tca.widgets.LazyScrollView;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshScrollView;

public class TrainPhotoFragment extends TrainRefreshListFragment {

	private final String TAG = "TrainPhotoFragment";
	
	static TrainPhotoFragment fragment;
	/**
	 * Returns the cached static instance, creating it on the first call; nothing in this class
	 * clears it.
	 */
	public static TrainPhotoFragment getIntance() {
		if (fragment == null) {
			fragment = new TrainPhotoFragment();
		}
		return fragment;
	}
	
	@Override
	public int getTagId() {
		return TrainMenuView.TYPE_PHOTO;
	}

	PullToRefreshScrollView pullScrollView;
	private LazyScrollView waterfall_scroll;
	private GridViewMAX gvm_photo;
	private LinearLayout waterfall_container;
	/**
	 * Also used for the item width formula, so changing it resizes every cell.
	 */
	private int column_count = 3;
	private int itemWidth;
	private NoDataShowView data_no_view;
	MJTopicListEntity photoEntity;
	Train_Photo_GV_Adapter photoAdapter;
	
	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.ui_fragment_train_main_photo);
	}

	@Override
	public void init() {
	}

	@Override
	public void initView() {
		data_no_view = (NoDataShowView) view.findViewById(R.id.no_photo_view);
		pullScrollView = (PullToRefreshScrollView) view.findViewById(R.id.waterfall_scroll);
		waterfall_scroll = (LazyScrollView) pullScrollView.getRefreshableView();
		waterfall_container = waterfall_scroll.getContainerView();
		
		DisplayMetrics DM = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(DM);
		// Leaves column_count + 1 gaps of 7 px (the grid padding and spacing below). On a 1080 px
		// wide screen: (1080 - 4 * 7) / 3 = 1052 / 3 = 350 px, the remainder dropped by integer
		// division.
		itemWidth = (DM.widthPixels - (column_count + 1) * 7) / column_count;
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The grid is built only once and moved into the current container when it is not already
		// there. If the field already holds a grid, the container does not get a second one.
		if (gvm_photo == null) {
			gvm_photo = new GridViewMAX(waterfall_container.getContext());
			gvm_photo.setColumnWidth(itemWidth);
			gvm_photo.setNumColumns(column_count);
			gvm_photo.setLayoutParams(params);
			gvm_photo.setVerticalSpacing(7);
			gvm_photo.setHorizontalSpacing(7);
			gvm_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Hands the detail screen the whole list plus the tapped index, so it can page
					// through all loaded photos.
					Intent intent = new Intent(context, TrainPhotoActivity.class);
					intent.putExtra("intent_obj", photoEntity);
					intent.putExtra("intent_arg1", position);
					startActivity(intent);
				}
				
			});
			gvm_photo.setPadding(7, 7, 7, 7);
		}
		if (gvm_photo.getParent() != waterfall_container) {
			// A view may have only one parent, so it must be detached from the old container
			// before addView or Android throws.
			if (gvm_photo.getParent() != null) {
				((ViewGroup) gvm_photo.getParent()).removeView(gvm_photo);
			}
			waterfall_container.addView(gvm_photo);
		}
		data_no_view.setOnReloadListener(new NoDataShowView.OnReloadListener() {
			
			@Override
			public void reStartLoad() {
				MyLogUtil.i(TAG, "重新加载TrainPhotoFragment");
				mITrainListener.showLoading();
				// The retry uses IPageEntity's no-argument constructor rather than an explicit
				// page number.
				obtainNetData(new IPageEntity());
			}
		});
	}

	@Override
	public void initHandleMessage() {
		mITrainListener.showLoading();
	}

	/**
	 * Shown by showNoDataView when the merged list is empty.
	 */
	private String msg = "暂时还没有相册哦~";
	@Override
	public void initData() {
		// Only the first visit loads; coming back to a fragment that already holds photos keeps
		// the list without a new request.
		if (photoEntity == null) {
			onStartMore();
		}
	}

	@Override
	public void onStartMore() {
		setPullToRefreshListViewListener();
		// Resets paging state before the first request so load-more counts from the start again.
		pageEntity = new IPageEntity(0);
		if (pullScrollView != null) {
			pullScrollView.onTouchMore();
		}
	}
	
	/**
	 * 设置下拉监听
	 */
	@Override
	protected void setPullToRefreshListViewListener() {
		pullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-down always reloads page 1, which makes setAdapterView replace the list and
				// adapter.
				obtainNetData(new IPageEntity(1));
			}
		});
		pullScrollView.setOnMoreListener(new PullToRefreshBase.OnMoreListener() {

			@Override
			public void onMore() {
				// Load-more asks for whatever page number pageEntity.addOneCurrentPage() returns;
				// pageEntity is brought back in line with the answered page in setAdapterView.
				obtainNetData(new IPageEntity(pageEntity.addOneCurrentPage()));
			}
		});
	}
	
	@Override
	public void obtainNetData(final IPageEntity page) {
		ITrainEntity trainMainEntity = mITrainListener.obtainTrainMainEntity();
		new TopicApi().getPhotoListAsync(context, getUserId(), trainMainEntity.getTrainID(), page, new TMessageCallback() {
			
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					MJTopicListEntity entity = message.getPayload(MJTopicListEntity.class);
					if (entity != null) {
						// Returning here skips the shared error handling below, which is reached
						// only for a null payload or a parse exception.
						setAdapterView(page, entity);
						return;
					}
				} catch (Exception e) {
					MyLogUtil.e(TAG, "", e);
				}
				// On page 1 there may be nothing to show, so the full-screen no-network view is
				// considered; later pages keep the loaded photos and only flag the footer as
				// failed.
				if (page.current_page == 1) {
					showNoWifiView();
				} else {
					mITrainListener.closeLoading();
					onCompleteRefreshError();
				}
			}
			
			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "", t);
				if (page.current_page == 1) {
					showNoWifiView();
				} else {
					mITrainListener.closeLoading();
					onCompleteRefreshError();
				}
			}
		});
	}

	@Override
	protected void setAdapterView(IPageEntity page, Object obj) {
		MJTopicListEntity entity = (MJTopicListEntity) obj;
		// Page 1 creates a fresh adapter bound to the new entity; any other page appends into the
		// existing entity, so the current adapter only needs a redraw.
		if (page.current_page == 1) {
			photoEntity = entity;
			photoAdapter = new Train_Photo_GV_Adapter(context, photoEntity, gvm_photo, itemWidth);
			gvm_photo.setAdapter(photoAdapter);
		} else {
			photoEntity.addMcTopicListEntity(entity);
			photoAdapter.notifyDataSetChanged();
		}
		// Visibility depends on the merged total, not on this page, so an empty later page still
		// leaves earlier photos on screen.
		if (photoEntity.size() > 0) {
			mITrainListener.closeLoading();
			data_no_view.setVisibility(View.GONE);
			pullScrollView.setVisibility(View.VISIBLE);
		} else {
			showNoDataView(msg);
		}
		pageEntity.current_page = page.current_page;
		boolean isHasNext = true;
		// A short page means the server has no more: with page_size 20, a reply of 12 items sets
		// isHasNext to false, while a full 20 keeps load-more enabled.
		if (entity.size() < page.page_size) {
			isHasNext = false;
		}
		onCompleteRefresh(isHasNext);
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onCompleteRefresh(boolean isHas) {
		// Ends both the pull-down and the load-more state so neither spinner stays active.
		int i = isHas ? PullToRefreshScrollView.MORE_HAVE : PullToRefreshScrollView.MORE_NOT_HAVE;
		pullScrollView.onRefreshComplete();
		pullScrollView.onMoreRefreshComplete(i);
	}
	
	@Override
	protected void onCompleteRefreshError() {
		pullScrollView.onRefreshComplete();
		pullScrollView.onMoreRefreshComplete(PullToRefreshScrollView.MORE_ERROR);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code DETAILE_TYPE with RESULT_OK are applied. A missing vote extra
		// counts as not voted (0 != 1), and a missing review code is -1.
		if (requestCode == DETAILE_TYPE && resultCode == Activity.RESULT_OK) {
			String topicid = data.getStringExtra("intent_str");
			int vote = data.getIntExtra("intent_arg1", 0);
			int reviewCode = data.getIntExtra("intent_arg2", -1);
			if (photoEntity != null) {
				// Updates the matching topic in place, then redraws so vote and review state show
				// without reloading.
				photoEntity.refreshTopic(topicid, vote == 1, reviewCode);
			}
			if (photoAdapter != null) {
				photoAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void showNoDataView(String msg) {
		mITrainListener.closeLoading();
		pullScrollView.setVisibility(View.GONE);
		data_no_view.setVisibility(View.VISIBLE);
		data_no_view.showNoDataMessage(msg);
	}
	
	@Override
	protected void showNoWifiView() {
		// Marks the footer as having no more pages; the empty-state view replaces the grid only
		// when no photos are loaded, so a failed refresh keeps existing content.
		onCompleteRefresh(false);
		mITrainListener.closeLoading();
		if (photoEntity == null || photoEntity.size() == 0) {
			pullScrollView.setVisibility(View.GONE);
			data_no_view.setVisibility(View.VISIBLE);
			data_no_view.showNoWifiView();
		}
	}
}

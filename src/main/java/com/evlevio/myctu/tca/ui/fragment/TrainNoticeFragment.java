/*
 * Lists a training's notices as topics of type "99", reusing the paged list and editor from
 * TrainTopicFragment. obtainNetData fetches one page through TopicApi. setAdapterView rebuilds the
 * adapter for page 1, appends later pages, and tells the base class whether more pages remain. A
 * failed first page goes to reLoad, while a failed later page ends load-more with an error.
 * mainActivityResume shows the post button only to users with manager rights.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.view.View;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.adapter.train.Main_Train_LST_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJTopicListEntity;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.ui.train.TrainMenuView;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;

public class TrainNoticeFragment extends TrainTopicFragment {
	
	private final String TAG = "TrainNoticeFragment";
	
	static TrainNoticeFragment fragment;
	
	/**
	 * Caches one shared instance, created on the first call.
	 */
	public static TrainNoticeFragment getIntance() {
		if (null == fragment) {
			fragment = new TrainNoticeFragment();
		}
		return fragment;
	}
	
	@Override
	public int getTagId() {
		return TrainMenuView.TYPE_NOTICE;
	}
	
	@Override
	public void initView() {
		
		super.initView();
		
		// Matches the "99" type sent in the list request, so posts and the list use the same topic
		// type.
		current_type = "99";
		cfe_editor.setCenterText("发表新公告");
	}
	
	@Override
	public void obtainNetData(final IPageEntity page) {
		
		MyLogUtil.i(TAG, "-------------obtainNetData（）");
		ITrainEntity trainMainEntity = mITrainListener.obtainTrainMainEntity();
		new TopicApi().getTopicListAsync(context, getUserId(), trainMainEntity.getTrainID(), "99", page, new TMessageCallback() {
			
			@Override
			public void onSuccess(MBMessageReply message) {
				
				try {
					// A null payload or a parse exception falls through to the error handling
					// below.
					MJTopicListEntity entity = message.getPayload(MJTopicListEntity.class);
					if (entity != null) {
						setAdapterView(page, entity);
						return;
					}
				} catch (Exception e) {
					MyLogUtil.i(TAG, "----Exception:" + e.getMessage());
				}
				
				//出现异常
				if (page.current_page == 1) {//刷新错误
					reLoad();
				} else {//加载更多错误
					mITrainListener.closeLoading();
					onCompleteRefreshError();
				}
				
			}
			
			@Override
			public void onFailure(int result_code, Throwable t) {
				
				if (page.current_page == 1) {
					reLoad();
				} else {
					mITrainListener.closeLoading();
					onCompleteRefreshError();
				}
			}
		});
	}
	
	public void setAdapterView(IPageEntity page, MJTopicListEntity entity) {
		
		mITrainListener.closeLoading();
		
		if (page.current_page == 1) {
			// An empty first page shows the no-data message, but the adapter is still built so
			// later pages can append.
			if (entity.items == null || (entity.items != null && entity.items.size() == 0)) {//没有公告
				showNoDataView("暂时还没有公告哦~");
			}
			
			//页码从1开始
			topicList = entity;
			mAdapter = new Main_Train_LST_Adapter(this, topicList, trainId, getUserId(), lst_listview);
			lst_listview.setAdapter(mAdapter);
		} else {
			topicList.addMcTopicListEntity(entity);
			mAdapter.notifyDataSetChanged();
		}
		
		// Records the loaded page number in pageEntity.
		pageEntity.current_page = page.current_page;
		boolean isHasNext = true;
		// With a page_size of 20, 12 returned items give false; exactly 20 gives true, so a full
		// last page leads to one more request.
		if (entity.size() < page.page_size) {//没有更多内容了
			isHasNext = false;
		}
		onCompleteRefresh(isHasNext);
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void mainActivityResume() {
		super.mainActivityResume();
		if (mITrainListener != null) {
			ITrainEntity trainEntity = mITrainListener.obtainTrainMainEntity();
			//未审核，或者无权限
			cfe_editor.setVisibility(View.GONE);
			if (trainEntity != null && trainEntity.isTrainManagerRightByUser()) {
				// 已审核,且有权限
				if (cfe_editor != null) {
					cfe_editor.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	private void reLoad() {
		
		// If notices are already listed, they stay visible and only the refresh ends with an
		// error.
		if (topicList != null && topicList.size() > 0) {
			showMainView();
			onCompleteRefreshError();
		} else {
			showNoWifiView();
			mNoDataShowView.setOnReloadListener(new NoDataShowView.OnReloadListener() {
				
				@Override
				public void reStartLoad() {
					
					mITrainListener.showLoading();
					// The retry starts from a fresh IPageEntity rather than the failed page.
					obtainNetData(new IPageEntity());
				}
			});
		}
	}
}

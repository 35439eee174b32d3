/*
 * Shows the training's data list with pull-to-refresh, loaded through TopicApi.getTopicListAsync
 * with the code "00"; subclasses reuse it with another code, empty text and adapter type. Replies
 * flow into setAdapterView, which builds the adapter on page 1; later pages are merged into
 * dataEntity and the adapter reparses it. Tapping a row opens the topic detail screen for a
 * result. onActivityResult then writes the returned vote and review state back into the cached
 * list. Errors on the first page show the no-network view with a reload button.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Data_LST_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJTopicListEntity;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.ui.base.TrainRefreshListFragment;
import com.evlevio.myctu.tca.ui.train.TrainMenuView;
import com.evlevio.myctu.tca.ui.train.TrainTopicDetailActivityCard;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

/**
 * Description : 资料列表 <br>
 */
public class TrainDataFragment extends TrainRefreshListFragment {

	private final String TAG = "TrainDataFragment";
	/**
	 * Shared instance returned by getIntance; onDestroy clears it only if it still refers to the
	 * instance being destroyed.
	 */
	static TrainDataFragment fragment;

	public static TrainDataFragment getIntance() {
		if (null == fragment) {
			fragment = new TrainDataFragment();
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
		return TrainMenuView.TYPE_DATA;
	}
	
	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.ui_fragment_train_main_data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume only redraws the existing rows without a new request, so changes written into
		// dataEntity meanwhile become visible; before the first page arrives mAdapter is null and
		// nothing happens.
		if(null != mAdapter){
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void init() {
	}

	@Override
	public void initView() {
		tv_data_no_view = (NoDataShowView) view.findViewById(R.id.traindata_text);
		ptrlst_listview = (PullToRefreshListView) view.findViewById(R.id.pulllistview);

		lst_listview = ptrlst_listview.getRefreshableView();
		lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					ITopicEntity topic = (ITopicEntity) parent.getAdapter().getItem(position);
					Intent intent = new Intent(context, TrainTopicDetailActivityCard.class);
					intent.putExtra("intent_obj", topic);
					// Request code DETAILE_TYPE is matched in onActivityResult to merge the detail page's
					// changes back into the list.
					startActivityForResult(intent, DETAILE_TYPE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	Train_Data_LST_Adapter mAdapter;
	MJTopicListEntity dataEntity;
	NoDataShowView tv_data_no_view;

	@Override
	public void initData() {
		// Rows kept in this instance are reused when there are any, which the shared instance
		// allows between uses; otherwise loading starts from scratch via onStartMore.
		if (null != dataEntity && dataEntity.size() > 0) {
			refreshByOldData(dataEntity.page, dataEntity);
		} else {
			onStartMore();
		}
	}
	/**
	 * Handed to the adapter when page 1 is shown; it is 0 here, and subclasses change it in init.
	 */
	int type = 0;
	@Override
	public void initHandleMessage() {
		mITrainListener.showLoading();
	}
	@Override
	public void obtainNetData(final IPageEntity page) {
		// The training entity and the API are fetched on each request, so this fragment needs no
		// setup in init.
		ITrainEntity trainMainEntity = mITrainListener.obtainTrainMainEntity();
		TopicApi api = new TopicApi();
		// The "00" code selects which topic list is requested; TrainMaterialFragment sends "06"
		// instead.
		api.getTopicListAsync(context, getUserId(), trainMainEntity.getTrainID(), "00", page,
				new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						try {
							MJTopicListEntity entity = message.getPayload(MJTopicListEntity.class);
							if (null != entity) {
								setAdapterView(page, entity);
								return;
							}
						} catch (Exception e) {
							MyLogUtil.e(TAG, "", e);
						}
						// A null payload or a parse exception ends up here and is treated like a
						// network failure: page 1 shows the reload screen, later pages only stop
						// the load-more.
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
	String noStr = "暂时还没有资料哦~";
	@Override
	protected void setAdapterView(IPageEntity page, Object obj) {

		MJTopicListEntity entity =   (MJTopicListEntity)obj;

		// The adapter reads dataEntity directly, so later pages are merged into it and parseData
		// rebuilds the adapter's view of it before the redraw.
		if (page.current_page == 1) {
			dataEntity = entity;
			mAdapter = new Train_Data_LST_Adapter(context, dataEntity, lst_listview,type);
			lst_listview.setAdapter(mAdapter);
		} else {
			dataEntity.addMcTopicListEntity(entity);
			mAdapter.parseData();
			mAdapter.notifyDataSetChanged();
		}
		pageEntity.current_page = page.current_page;
		if (dataEntity.size() > 0)
			showMainContent();
		else
			showNoDataView(noStr);
		boolean isHasNext = true;
		// A short reply marks the last page: page_size 20 with 12 topics gives isHasNext false.
		if (entity.size() < page.page_size)
			isHasNext = false;
		onCompleteRefresh(isHasNext);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DETAILE_TYPE && resultCode == Activity.RESULT_OK) {
			// The detail screen returns the topic id, a vote flag and a review code. A vote of 1
			// means voted, and a missing vote reads as 0, not voted. A missing review code reads
			// as -1. refreshTopic applies these values to the matching cached topic.
			String topicid = data.getStringExtra("intent_str");
			int vote = data.getIntExtra("intent_arg1", 0);
			int reviewCode = data.getIntExtra("intent_arg2", -1);

			// The null checks cover a result that arrives before any list was loaded.
			if (null != dataEntity)
				dataEntity.refreshTopic(topicid, (vote == 1), reviewCode);
			if (null != mAdapter)
				mAdapter.notifyDataSetChanged();
		}
	}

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
	 * Private, so subclasses keep their own copy; the retry starts again from a new page entity.
	 */
	private void reLoad() {
		showNoWifiView();
		tv_data_no_view.setOnReloadListener(new NoDataShowView.OnReloadListener() {
			@Override
			public void reStartLoad() {
				MyLogUtil.i(TAG, "重新加载TrainDataFragment");
				mITrainListener.showLoading();
				obtainNetData(new IPageEntity());
			}
		});
	}

}

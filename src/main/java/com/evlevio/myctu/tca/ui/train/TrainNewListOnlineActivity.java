/*
 * Shows the user's online training classes from TrainOnlineApi.getOnLineTrainList, using
 * zero-based pages of up to 1000 rows and with the search bar hidden. A list passed in the
 * "intent_obj" extra is merged into the first successful response and then dropped, so it is added
 * once. setAdapterView builds or extends the adapter and advances the shared pageEntity for "load
 * more". Tapping a row goes through toOnllineTrainHome, which picks one of three screens from the
 * class's state. If an unfiltered first page fails, the whole screen shows a reload view; later
 * failures mark the footer.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Class_ET_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJTrainListEntity;
import com.evlevio.myctu.tca.entity.MJTrainOnLineListEntity;
import com.evlevio.myctu.tca.exception.HttpError;
import com.evlevio.myctu.tca.internet.api.TrainOnlineApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.train.online.OnlineHomeActivity;
import com.evlevio.myctu.tca.ui.train.online.OnlineTrainApplyActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.ListViewMore;

@SuppressWarnings("rawtypes")
public class TrainNewListOnlineActivity extends TrainNewBaseActivity {
	
	private ListViewMore listViewMore;
	private IPageEntity pageEntity;
	private final String TAG = "TrainNewListOnlineActivity";
	private final String msg = "暂时没有培训班";
	private Train_Class_ET_Adapter mAdapter;
	private String title;
	private MJTrainListEntity trainEntity;
	/**
	 * Index of the first page; this API counts pages from zero, so first-page checks here compare
	 * with 0 instead of 1.
	 */
	private final int FRISTPAGE=0;
	
	private long date = 0L;
	MJTrainOnLineListEntity mjTrainOnLineListEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_train_class_list);
	}

	@Override
	public void init() {
		pageEntity = new IPageEntity(FRISTPAGE);
		// The large page size makes one request return up to 1000 classes.
		pageEntity.setPageSize(1000);
		title = getIntent().getStringExtra("title");
		// The extra may be absent; null means there is nothing to merge.
		mjTrainOnLineListEntity =(MJTrainOnLineListEntity) getIntent().getSerializableExtra("intent_obj");
		if (TextUtils.isEmpty(title)) {
			title = "我的培训班";
		}
	}

	@Override
	public void initView() {
		mActionbar.setTitle(title);
		findViewById(R.id.train_searchBar).setVisibility(View.GONE);
		
		listViewMore = (ListViewMore) findViewById(R.id.listviewmore);
		listViewMore.setHeaderDividersEnabled(false);
		
		initListView();
	}

	private void initListView() {
		listViewMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ITrainEntity entity = (ITrainEntity) parent.getAdapter().getItem(position);
				toOnllineTrainHome(context, entity);
			}
		});
		
		listViewMore.setOnMoreListener(new ListViewMore.OnMoreListener() {
			@Override
			public void onMore() {
				// The search text is always empty because the search bar is hidden.
				getOnlineTrainList(pageEntity,"");
			}
		});
	}
	
	/**
	 * 打开在线培训班首页
	 * 
	 * @param context
	 * @param train
	 */
	public void toOnllineTrainHome(Context context, ITrainEntity train) {
		// A null entry opens nothing.
		if (train!=null) {
			Intent intent;
			// A user_checked of "1" opens the extra-info screen; otherwise a history class below
			// 100 progress opens the apply screen, and anything else opens the online home. For
			// example, a history class with user_checked "0" and progress 60.0 opens
			// OnlineTrainApplyActivity with the boolean extra set.
			if (TextUtils.equals("1", train.user_checked)) {
				intent = new Intent(context, TrainExtraInfoActivity.class);
				intent.putExtra("intent_train_id", train.class_id);
			} else {
				if (train.isOnlineHistory&&train.progress<100.0) {
					intent = new Intent(context, OnlineTrainApplyActivity.class);
					intent.putExtra("intent_train_id", train.class_id);
					intent.putExtra("intent_train_arg", true);
				} else {
					intent = new Intent(context, OnlineHomeActivity.class);
					// The entity itself goes into the intent, which the putExtra overloads allow
					// only for Serializable or Parcelable types.
					intent.putExtra("intent_obj", train);
				}
			}
			context.startActivity(intent);
		}
		
	}
	

	@Override
	public void initHandleMessage() {

	}

	@Override
	public void initData() {
		obtainNetData();
	}

	@Override
	public void obtainNetData() {
		showLoading();
		getOnlineTrainList(pageEntity,"");
	}
	
	private void getOnlineTrainList(IPageEntity page,final String searchStr) {
		new TrainOnlineApi().getOnLineTrainList(context,getUserId_2(),true,page,new TMessageCallback() {

			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					date = message.getHeader().timestamp;
					MJTrainOnLineListEntity trainEntity = message.getPayload(MJTrainOnLineListEntity.class);
					if (null != trainEntity) {
						trainEntity.addIsHistotyTrainFlag();
						// merge the list passed in by the caller once, on the first response
						if (mjTrainOnLineListEntity!=null) {
							trainEntity.addTrainList(mjTrainOnLineListEntity);
							mjTrainOnLineListEntity=null;
						}
						// Page position and total pages are read from the server's response, not
						// from the page that was requested.
						setAdapterView(trainEntity.getIPageEntity(),trainEntity.getMJTrainListEntity(),trainEntity.totalPages,searchStr);
					    return;
					}
				} catch (Exception e) {
					MyLogUtil.e(TAG, "网络请求抛出异常");
				}
				// An unfiltered request for page 0 falls back to the reload screen; anything else
				// marks the footer as an error.
				if(page.current_page==FRISTPAGE&&TextUtils.isEmpty(searchStr)){
					showReload();
				}else{
					onCompleteRefreshError();
				}
				
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				HttpError.handleException(context, result_code, t,"网络连接不稳定，请稍后重试");
				
				if(page.current_page==FRISTPAGE&&TextUtils.isEmpty(searchStr)){
					showReload();
				}else{
					onCompleteRefreshError();
				}
			}
		});
	}

	/**
	 * Page 0 replaces the list and rebuilds the adapter in its online mode; later pages are
	 * appended to trainEntity, so they need page 0 to have set it first.
	 */
	public void setAdapterView(IPageEntity page,MJTrainListEntity entity,int total_pages,String searchStr) {
		if (page.current_page==FRISTPAGE) {
			trainEntity = entity;			
			mAdapter = new Train_Class_ET_Adapter(context, trainEntity,date,true);
			listViewMore.setAdapter(mAdapter);
		} else {			
			trainEntity.addTrainList(entity);
			mAdapter.notifyDataSetChanged();
		}
		pageEntity.current_page=page.current_page;
		if (trainEntity.size() > 0) {
			showMainContent();
			// pages are zero-based here
			if (pageEntity.current_page >= total_pages-1) {
				onCompleteRefresh(false);
			} else {
				pageEntity.current_page=pageEntity.addOneCurrentPage();
				onCompleteRefresh(true);
			}
		} else {
			// Searches never reach here from this screen, so an empty result shows the no-data
			// screen.
			if (TextUtils.isEmpty(searchStr)) {
				showNoData(msg);
			}else{
				onCompleteRefresh(false);
			}
		}
		MyLogUtil.i(TAG, trainEntity.size()+","+entity.size()+","+page.page_size+","+page.total_size);
	}

	protected void onCompleteRefresh(boolean isHas) {
		if (isHas)
			listViewMore.onMoreRefreshComplete(ListViewMore.MORE_HAVE);
		else
			listViewMore.onMoreRefreshComplete(ListViewMore.MORE_NOT_HAVE);
	}
	
	protected void onCompleteRefreshError() {
		listViewMore.onMoreRefreshComplete(ListViewMore.MORE_ERROR);
	}
	
	@Override
	public void reStartLoad() {
		// Goes through obtainNetData, which shows the loading view and requests pageEntity again.
		obtainNetData();
	}

	@Override
	public void onClick(View v) {
		
	}
}

/*
 * Loads a paged list of training advice for a training id and type through TrainApi and shows it
 * in a pull-to-refresh list with a load-more footer. Every request carries a flag: 0 for the first
 * load (and reloads), 1 for pull-to-refresh, 2 for load-more. A success goes through
 * setAdapterView and then isHasNextPage, which updates the shared page cursor and the footer
 * state. A failure or an unreadable reply goes to obtainNetDataError, which reacts per flag. The
 * list data, pageEntity and total_page are shared by all three request kinds, so their order of
 * arrival matters.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Assess_Opinion_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.train.AssessEntity;
import com.evlevio.myctu.tca.entity.train.ITrainAdviceEntity;
import com.evlevio.myctu.tca.entity.train.MJAdviceItemBody;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训建议
 */
public class TrainAssessOpinionFragment extends android.support.v4.app.Fragment implements NoDataShowView.OnReloadListener {

	private String TAG = "TrainAssessOpinionFragment";
	private ListView lst_listview;
	private PullToRefreshListView mRefreshListView;
	private Train_Assess_Opinion_Adapter mAdapter;
	private List<Object> data;
	private String trainId,type;
	private String msg1 = "暂时还没有数据哦~";
	private TrainNewBaseActivity activity;
	/**
	 * Maps message codes to host screen states: -1 shows reload, 0 shows no data, 1 shows content
	 * and 2 shows loading.
	 */
	private TrainAssessAdminFragment.TrainHandler handler = new TrainAssessAdminFragment.TrainHandler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == -1) {
				// 数据加载错误
				activity.showReload();
			} else if (msg.what == 0) {
				// 无数据
				activity.showNoData(msg1);
			} else if (msg.what == 1) {
				// 正常情况
				activity.showMainContent();
			} else if (msg.what == 2) {
				// 正在加载
				activity.showLoading();
			}
		};
	};
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is not kept in a field. initView reaches it through getView(), which works
		// because onActivityCreated runs after this method returns.
		return	inflater.inflate(R.layout.ui_fragment_train_assess_opinion, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must come first because trainId, type and activity are used by the request.
		// initView must come before initData so that data and the adapter exist before any reply
		// arrives.
		init();
		initView();
		initData();
	}

	public void init() {
		activity = (TrainNewBaseActivity) getActivity();
		trainId = getArguments().getString("intent_train_id");
		type = getArguments().getString("intent_type");
	}

	public void initView() {
		mRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.train_assess_opinion_pulllistview);
		lst_listview = mRefreshListView.getRefreshableView();
		initListView();
	}

	public void initData() {
		handler.sendEmptyMessage(2);
		reStartLoad();
	}

	private void initListView() {
		// The footer starts in MORE_NOT_HAVE, the same state onCompleteRefresh uses for "no next page".
		mRefreshListView.onMoreRefreshComplete(PullToRefreshListView.MORE_NOT_HAVE);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh sends a new IPageEntity instead of the shared cursor, so the load-more
				// position is not reused for it.
				getAssessAdviceList(new IPageEntity(), 1);
			}
		});
		mRefreshListView.setOnMoreListener(new PullToRefreshBase.OnMoreListener() {
			@Override
			public void onMore() {
				// Load-more sends the shared cursor, which isHasNextPage moved to the next page
				// after the last successful page.
				getAssessAdviceList(pageEntity, 2);
			}
		});
		data = new ArrayList<Object>();
		mAdapter = new Train_Assess_Opinion_Adapter(activity, data,lst_listview);
		lst_listview.setAdapter(mAdapter);
	}

	private void toAssessDetail(AssessEntity entity) {
	}
	
	/**
	 * Paging cursor shared by the first load and load-more. After each page with items it holds
	 * the page to request next.
	 */
	private IPageEntity pageEntity = new IPageEntity();
	/**
	 * Stays 0 until a reply for page 1 arrives. Until then isHasNextPage treats every page as the
	 * last one.
	 */
	private int total_page = 0;
	@Override
	public void reStartLoad() {
		// Reload callback from NoDataShowView. It uses flag 0, so a failure shows the full reload
		// view again.
		getAssessAdviceList(pageEntity, 0);
	}

	private void getAssessAdviceList(final IPageEntity page, final int flag) {
		new TrainApi().getNewTrainAssessAdviceList(activity,trainId,type,page,new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					// A null body and a thrown exception both fall through to obtainNetDataError
					// with the same flag. Only a parsed body returns early.
					MJAdviceItemBody mAdviceItemBody = message.getPayload(MJAdviceItemBody.class);
					if (mAdviceItemBody != null) {
						setAdapterView(mAdviceItemBody.getItems(),mAdviceItemBody.getPage(),flag);
						return;
					}
				} catch (Exception e) {
					MyLogUtil.e(TAG, "网络请求抛出异常");
				}
				obtainNetDataError(flag);
			}
			@Override
			public void onFailure(int result_code, Throwable t) {
				obtainNetDataError(flag);
			}
		});
	}
	
	private void setAdapterView(List<ITrainAdviceEntity> list, IPageEntity page, int flag) {
		// The total page count is taken only from page-1 replies, and later pages reuse it.
		if(page.current_page == 1){
			total_page = page.calculateTotalPage();
		}
		// flag = 0首次进入 1刷新 2加载更多
		if (flag == 0) {
			// A first load with no items shows the no-data state and leaves the list untouched.
			if (list == null || list.size() <= 0) {
				handler.sendEmptyMessage(0);
				return;
			}
		}else if(flag==1) {
			// A refresh replaces the list only when it returns items; an empty refresh keeps the
			// old rows. In both cases the refresh spinner is stopped and the method returns, so
			// the shared append code below is skipped.
			if (list != null && list.size() > 0) {
				data.clear();
				data.addAll(list);
				mAdapter.notifyDataSetChanged();
				pageEntity.current_page = 1;
				handler.sendEmptyMessage(1);
				{
					//是否有下一页
					isHasNextPage(list, page);
				}
			}
			mRefreshListView.onRefreshComplete();
			return;
		}else if(flag==2) {
			// A load-more with no items marks the footer as having no further pages.
			if (list == null || list.size() <= 0) {
				onCompleteRefresh(false);
				return;
			}
		}
		// Reached by a first load or load-more that returned items, and by any other flag value.
		// The items are appended to what is already shown.
		data.addAll(list);
		mAdapter.notifyDataSetChanged();
		handler.sendEmptyMessage(1);
		//是否有下一页
		isHasNextPage(list, page);
	}
	private void isHasNextPage(List<ITrainAdviceEntity> list ,IPageEntity page){
		// Example: with total_page 3, a reply for page 2 gives 2 < 3, so the cursor moves on with
		// addOneCurrentPage and the footer shows more. A reply for page 3 gives 3 >= 3, so the
		// footer shows no more.
		pageEntity.current_page = page.current_page;
		if(pageEntity.current_page >= total_page){
			//没有下一页
			onCompleteRefresh(false);
		}else {
			pageEntity.current_page = pageEntity.addOneCurrentPage();
			onCompleteRefresh(true);
		}
		MyLogUtil.i(TAG, "累计获取的条数："+data.size()+",当前页的数量："+list.size());
	}
	/**
	 * Errors are handled per flag: 0 shows the full reload view, 1 shows a toast and stops the
	 * refresh, 2 puts the footer in its error state, and any other value only shows a toast.
	 */
	private void obtainNetDataError(int flag){
		if (flag == 0) {
			handler.sendEmptyMessage(-1);
		}else 	if (flag == 1) {
			ToastUtil.getMyToast().show(activity,
					"网络连接不稳定，请稍后重试");
			mRefreshListView.onRefreshComplete();
		}else 	if (flag == 2) {
			onCompleteRefreshError();
		}else{
			ToastUtil.getMyToast().show(activity,
					"网络连接不稳定，请稍后重试");
		}
	}

	/**
	 * 
	 * @param hasMore  是否还有下一页
	 */
	protected void onCompleteRefresh(boolean hasMore) {
		// Turns the has-more answer into the footer state that the list widget expects.
		int moreState = hasMore ? PullToRefreshListView.MORE_HAVE : PullToRefreshListView.MORE_NOT_HAVE;
		mRefreshListView.onMoreRefreshComplete(moreState);
	}
	
	protected void onCompleteRefreshError() {
		// The footer error state is used only for failed load-more requests.
		mRefreshListView.onMoreRefreshComplete(PullToRefreshListView.MORE_ERROR);
	}

}

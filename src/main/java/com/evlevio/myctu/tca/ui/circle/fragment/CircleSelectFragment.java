/*
 * Shows a circle's selected topics for the category and sort order set by the host activity,
 * paging them from CircleApi into a pull-to-refresh list. On first show or a host refresh,
 * tcaInitData shows the cached listResponse again if it has items and otherwise starts loading
 * from page 0. Category and sort changes request page 1 again. setAdapterView replaces the cache
 * on page 1 and merges later pages into it, while failures swap the list for baseUIView's reload
 * view, whose retry repeats lastRequestPage.
 */
package com.evlevio.myctu.tca.ui.circle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.circle.Main_Circle_Selection_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.circle.ICategoryEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.ITopicOperator;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.circle.CircleMainActivity;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.evlevio.myctu.tca.widgets.view.BaseUIView;

import java.util.List;

/**
 * 精选
 */
public class CircleSelectFragment extends CircleRefreshListFragment1<MJCircleTopicResponse>{
	private final String TAG = "CircleSelectFragment";
	private Main_Circle_Selection_Adapter mAdapter;
	private String circleid;
	/**
	 * init sets this to an empty ICategoryEntity when the host has none, so getCategoryId can be
	 * called in requests.
	 */
	private ICategoryEntity iCategoryEntity = null;
	public String sort = CircleMainActivity.SORT_UPDATETIME;
	private BaseUIView baseUIView;
	/**
	 * Page of the most recent request, set before each call goes out.
	 */
	private IPageEntity lastRequestPage;
	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.circle_ui_fragment_select);
	}

	@Override
	public void init() {
		// mCircleListener was taken from the host activity in onAttach.
		circleid = mCircleListener.getCircleID();
		iCategoryEntity = mCircleListener.obtainCategoryEntity();
		if (iCategoryEntity == null) {
			iCategoryEntity = new ICategoryEntity();
		}
	}

	@Override
	public void initView() {
		baseUIView = (BaseUIView)view.findViewById(R.id.baseUIView);
		ptrlst_listview = (PullToRefreshListView) view.findViewById(R.id.selectlistview);
		lst_listview = ptrlst_listview.getRefreshableView();
		// An empty header adds a row above the topics; clicks read items through the parent's
		// adapter, which counts that row.
		lst_listview.addHeaderView(new View(context));
		lst_listview.setHeaderDividersEnabled(true);
		lst_listview.setFooterDividersEnabled(true);
		lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				ICicleTopicEntity iCicleTopicEntity = (ICicleTopicEntity) parent.getAdapter().getItem(position);
				SMCircle.toCircleSelectDetailcardNew(CircleSelectFragment.this,iCicleTopicEntity,circleid,DETAILE_TYPE);
			}
		});
		baseUIView.setOnReloadListener(new NoDataShowView.OnReloadListener() {
			@Override
			public void reStartLoad() {
				MyLogUtil.i(TAG,"-----reStartLoad()");
				baseUIView.showLoading();
				// Retry requests the same page as the request that last failed.
				obtainNetData(lastRequestPage != null ? lastRequestPage : new IPageEntity(pageEntity.addOneCurrentPage()));
			}
		});
	}

	@Override
	public void initData() {
		tcaInitData();
	}

	@Override
	public void mainActivityRefresh() {
		tcaInitData();
	}

	protected void tcaInitData() {
		// A cached reply with items is shown again from its own page; otherwise loading starts
		// from page 0.
		if ((listResponse != null) && (listResponse.size() > 0)) {
			refreshByOldData(listResponse.getPage(), listResponse);
		} else {
			onStartMore();
		}
	}

	/**
	 *  请求网络数据
	 */
	@Override
	public  void obtainNetData(final IPageEntity page) {
		lastRequestPage = page;
		CircleApi circleApi = new CircleApi(context);
		// page is final and captured, so setAdapterView learns which page the reply answers.
		circleApi.getSelectTopicListAsyncNew(getUserId(), circleid, iCategoryEntity.getCategoryId(), sort, page, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					MJCircleTopicResponse entity = message.getPayload(MJCircleTopicResponse.class);
					if (null == entity) {
						onCompleteRefreshError();
						showMessage();
					} else {
						setAdapterView(page, entity);
					}
				} catch (Exception e) {
					// Errors while parsing or handling the payload take the failure path, with
					// 10101 as the code.
					onFailure(10101, e);
				}
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				onCompleteRefreshError();
				MyLogUtil.e(TAG,"", t);
				showMessage();
			}
			public void showMessage(){
				MyLogUtil.i(TAG,"-----showMessage()");
				// The list is hidden and the reload view shown in its place; setAdapterView undoes
				// this on the next successful reply.
				baseUIView.setVisibility(View.VISIBLE);
				ptrlst_listview.setVisibility(View.GONE);
				baseUIView.showReloadView();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// DETAILE_TYPE matches the request code used when opening the topic detail. The returned change is
		// applied in place to the cached items, with no refetch.
		if (requestCode == DETAILE_TYPE && resultCode == Activity.RESULT_OK) {
			ITopicOperator iTopicOperator = (ITopicOperator) data.getSerializableExtra("intent_obj");
			// refreshTopic applies the operator to the cached items, and the adapter was built
			// over this item list, so a change notification refreshes the rows.
			MJCircleTopicResponse.refreshTopic(iTopicOperator, (List) listResponse.getItems());
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	public void refreshList(ICategoryEntity iCategoryEntity){
		if(lst_listview != null){
			lst_listview.clearDisappearingChildren();
		}
		this.iCategoryEntity = iCategoryEntity;
		// A new category invalidates every loaded page, so loading restarts at page 1.
		obtainNetData(new IPageEntity(1));
	}

	public void sortSelectTopicList(String sort){
		this.sort = sort;
		// Changing the sort restarts at page 1, so the whole list is rebuilt in the new order.
		obtainNetData(new IPageEntity(1));
	}
	@Override
	protected void setAdapterView(IPageEntity reqeuestPage, MJCircleTopicResponse entity) {
		// A successful reply always brings back the list, undoing showMessage.
		baseUIView.setVisibility(View.GONE);
		ptrlst_listview.setVisibility(View.VISIBLE);
		// Page 1 replaces the cache and installs a new adapter over its items.
		if (reqeuestPage.current_page == 1) {
			if (entity == null || entity.size() == 0) {
				// An empty first page still installs an adapter, and both the tip view and the
				// list stay visible.
				baseUIView.setVisibility(View.VISIBLE);
				baseUIView.showTipMessage("暂时还没有数据");
			}
			listResponse = entity;
			mAdapter = new Main_Circle_Selection_Adapter(this, (List) listResponse.getItems(), circleid, lst_listview);
			lst_listview.setAdapter(mAdapter);
		} else {
			// Later pages are merged into listResponse's item list, which the adapter and
			// onActivityResult both use.
			MJCircleTopicResponse.addMcTopicListEntity((List) entity.getItems(), (List) listResponse.getItems());
			mAdapter.notifyDataSetChanged();
		}
		pageEntity.current_page = reqeuestPage.current_page;
		// For example, with page_size 20 a reply of 20 items keeps pull-up on and one of 12 ends
		// it.
		boolean isHasNext = entity.size() >= reqeuestPage.page_size;
		onCompleteRefresh(isHasNext);
	}

}

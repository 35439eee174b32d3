/*
 * Shows a paged, pull-to-refresh list of special topics for one circle forum, where each row opens
 * the circle main screen for that topic. init reads the intent extras, initView wires the row
 * click and the refresh and load-more listeners, and initData creates pageEntity at page 0 before
 * calling onTouchMore on the list. A pull-down refresh always requests page 1, and load-more
 * requests the page returned by pageEntity.addOneCurrentPage(). handleNetworkData replaces the
 * rows on page 1 and appends them otherwise, records the loaded page in pageEntity, and tells the
 * list whether more pages remain.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.circle.Circle_New_Spacial_Topic_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.circle.CircleSpecialTopicEntity;
import com.evlevio.myctu.tca.entity.circle.ICategoryEntity;
import com.evlevio.myctu.tca.entity.circle.MJCircleSpecialTopicListResponse;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** 
 * @Description: 圈子专题列表
 */
public class CircleNewSpecialTopicListActivity extends TrainNewBaseActivity{
	private final String TAG = "CircleNewSpecialTopicListActivity";
	String circleId, name,forumId;
	ICategoryEntity iCategoryEntity;
	private PullToRefreshListView ptrlst_listview;
	private ListView lst_listview;
	
	private List<CircleSpecialTopicEntity> sTopicList;
	private Circle_New_Spacial_Topic_Adapter mAdapter;
	
	private IPageEntity pageEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.activity_circle_new_specialtopic);
	}
	@Override
	public void init() {
		Intent intent = getIntent();
		name = intent.getStringExtra("circle_topictitlename");
		circleId = intent.getStringExtra("intent_circle_id");
		forumId = intent.getStringExtra("intent_circle_category_id");
	    if(iCategoryEntity == null){
			iCategoryEntity = new ICategoryEntity(circleId, name, forumId);
		}
	}
	@Override
	public void initView() {
		ptrlst_listview = (PullToRefreshListView) findViewById(R.id.circle_new_specialTopic_listView);
		lst_listview  = ptrlst_listview.getRefreshableView();
		
		lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The cast assumes every adapter item is a CircleSpecialTopicEntity; its trainId,
            	// forumId and title become the extras the main screen reads.
            	CircleSpecialTopicEntity entity = ((CircleSpecialTopicEntity)parent.getAdapter().getItem(position));
				Intent intent = new Intent(context,CircleNewMainActivity.class);
				intent.putExtra("intent_circle_id", entity.trainId);
				intent.putExtra("intent_circle_category_id", entity.forumId);
				intent.putExtra("circle_topictitlename", entity.title);
				startActivity(intent);
            }
        });
		setPullToRefreshListViewListener();
	}
	
	public void setPullToRefreshListViewListener() {
		// Without the view neither refresh nor load-more is wired, so the list can never request
		// data.
		if (ptrlst_listview == null) {
			MyLogUtil.e(TAG, "PullToRefreshListView is null");
			return;
		}
		ptrlst_listview.setOnMoreListener(new PullToRefreshBase.OnMoreListener() {

			@Override
			public void onMore() {
				// The page number comes from pageEntity, which handleNetworkData updates after
				// each successful response.
				obtainNetData(new IPageEntity(pageEntity.addOneCurrentPage()));
			}
		});

		ptrlst_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Goes back to page 1, and handleNetworkData then clears the rows before adding
				// the new ones.
				reStartLoad();
			}
		});
	}
	
	@Override
	public void initHandleMessage() {

	}
	@Override
	public void initData() {
		showLoading();
		initActinbar();
		// Must exist before any onMore callback, since that callback reads pageEntity.
		pageEntity = new IPageEntity(0);
		if(ptrlst_listview != null){
			ptrlst_listview.onTouchMore();
		}
	}
	private void initActinbar(){
		mActionbar.setTitle(name);
	}
	@Override
	public void reStartLoad() {
		obtainNetData(new IPageEntity(1));
	}
	
	/**
	 * Both failure paths stop the header and footer indicators with an error state before showing
	 * reload; exceptions thrown while handling a reply also go to onFailure.
	 */
	private void obtainNetData(final IPageEntity iPageEntity) {
		new CircleApi(context).getCircleSpecialTopicList(circleId, forumId, getUserId_2(), iPageEntity,new TMessageCallback() {
			
			@Override
			public void onSuccess(MBMessageReply message) {
				try{
					MJCircleSpecialTopicListResponse entity = message.getPayload(MJCircleSpecialTopicListResponse.class);
					
					if(entity == null){
						onCompleteRefreshError();
						showReload();
					}else{
						handleNetworkData(iPageEntity,entity);
					}
				}catch(Exception e){
					onFailure(10101, e);
				}
			}
			
			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, result_code + "", t);
				onCompleteRefreshError();
				showReload();
			}
		});
	}
	
	protected void handleNetworkData(IPageEntity iPageEntity, MJCircleSpecialTopicListResponse entity){
		// The empty view appears only when no rows are held yet. With 20 rows shown, an empty
		// later page falls through, adds nothing, and ends paging through the size check below.
		if(sTopicList == null || sTopicList.size() == 0){
			if(entity.size() == 0){
				showNoData("暂时还没有数据");
				onCompleteRefresh(false);
				return;
			}
		}
		if(iPageEntity.current_page == 1){
			if(sTopicList == null){
				sTopicList = new ArrayList<>();
			}else{
				sTopicList.clear();
			}
		}
		sTopicList.addAll(entity.getSpecialList());
		// The adapter keeps a reference to sTopicList, which is why page 1 clears the existing
		// list instead of replacing it; later changes then only need notifyDataSetChanged.
		if(mAdapter == null){
			mAdapter = new Circle_New_Spacial_Topic_Adapter(context,sTopicList,circleId,lst_listview);
			lst_listview.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		showMainContent();
		// The page just loaded is stored so that the next load-more continues from it.
		pageEntity.current_page = iPageEntity.current_page;
		boolean isHasNext = true;
        // A short page ends paging: with page_size 10, a response of 7 sets MORE_NOT_HAVE, and a
        // response of 10 keeps load-more enabled.
        if(entity.size() < iPageEntity.page_size){
            isHasNext = false;
        }
        onCompleteRefresh(isHasNext);
	}
	@Override
	public void onClick(View v) {

	}
	/**
	 * Shows the layout's own no-data view with the given message.
	 */
	public void showNoData2(String message){
		NoDataShowView noData = (NoDataShowView) findViewById(R.id.circle_new_specialTopic_nodatashowView);
		noData.setVisibility(View.VISIBLE);
		noData.showNoDataMessage(message);
	}
	/**
	 * Ends both the pull-down refresh and the footer load, and the footer state tells the list
	 * whether another page can be requested.
	 */
	public void onCompleteRefresh(boolean isHas){
        int moreState;
        moreState = isHas ? PullToRefreshListView.MORE_HAVE : PullToRefreshListView.MORE_NOT_HAVE;
        ptrlst_listview.onRefreshComplete();
        ptrlst_listview.onMoreRefreshComplete(moreState);
    }
    /**
     * Ends both indicators, but the footer shows MORE_ERROR instead of a has-more state.
     */
    public void onCompleteRefreshError(){
    	ptrlst_listview.onRefreshComplete();
    	ptrlst_listview.onMoreRefreshComplete(PullToRefreshListView.MORE_ERROR);
    }

}

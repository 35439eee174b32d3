/*
 * Shows a paged, searchable list of training classes fetched through TrainApi.getNewTrainList, and
 * opens a class's home screen when a row is tapped. The base activity's lifecycle runs init,
 * initView and initData, and initData requests the first page. Search-bar events, "load more" from
 * ListViewMore and reStartLoad all go through getTrainList. Its callback hands the parsed
 * MJTrainListEntity to setAdapterView, which replaces or extends the adapter data and advances the
 * shared pageEntity, total_page and searchKey. If an unfiltered first page fails, the whole screen
 * shows a reload view; any other failure only marks the list footer as an error.
 */
package com.evlevio.myctu.tca.ui.train;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Class_ET_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJTrainListEntity;
import com.evlevio.myctu.tca.exception.HttpError;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.myinterface.OnChangedListener;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.ListViewMore;
import com.evlevio.myctu.tca.widgets.TrainSearchBar;

@SuppressWarnings("rawtypes")
public class TrainNewListActivity extends TrainNewBaseActivity {
	private TextView emptyView;
	private ListViewMore listViewMore;

	/**
	 * Page cursor shared by "load more" and reStartLoad; setAdapterView keeps it on the page after
	 * the last one loaded while more pages remain.
	 */
	private IPageEntity pageEntity;
	private final String TAG = "TrainNewListActivity";
	private final String msg = "暂时没有培训班";
	private Train_Class_ET_Adapter mAdapter;
	private String title;
	private MJTrainListEntity trainEntity;
	/**
	 * Page count taken from the first page's response; it stays 0 until a first page arrives.
	 */
	private int total_page = 0;
	private TrainSearchBar searchBar;
	/**
	 * Server timestamp from the latest reply header; it is handed to the adapter only when the
	 * adapter is rebuilt for a first page.
	 */
	private long date = 0L;
	/**
	 * Search text of the list now shown, set only when a first page arrives, so later pages are
	 * requested with the same filter.
	 */
	private String searchKey = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_train_class_list);
	}

	@Override
	public void init() {
		pageEntity = new IPageEntity();
		title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			title = "我的培训班";
		}
	}

	@Override
	public void initView() {
		mActionbar.setTitle(title);
		searchBar= (TrainSearchBar) findViewById(R.id.train_searchBar);
		emptyView=(TextView) findViewById(R.id.emptyView);
		searchBar.setOnTextChangedListener(new OnChangedListener() {
			@Override
			public void onChanged(String params) {
				MyLogUtil.i(TAG,"searchBar:params:"+params);
				// cleared search text reloads the full list
				if (TextUtils.isEmpty(params)) {					
						getTrainList(new IPageEntity(),"");						
				}
			}
		});
		searchBar.setOnKeyWordsListener(new TrainSearchBar.OnKeyWordsListener() {
			@Override
			public void searchKeyWord(int actionId, KeyEvent event) {
				// Fires on the keyboard's search action, or on the release of Enter, so the
				// key-down event of one Enter press does not also send a request; empty text is
				// ignored on this path.
				if (actionId == EditorInfo.IME_ACTION_SEARCH||(event != null
					&& event.getAction() == KeyEvent.ACTION_UP
					&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if(!TextUtils.isEmpty(searchBar.getSearchContent()))
					getTrainList(new IPageEntity(),searchBar.getSearchContent());
			}}
		});
		searchBar.setSearchMoreBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyLogUtil.i(TAG,"setSearchMoreBtnClickListener搜索按钮:"+searchBar.getSearchContent());
				// Unlike the keyboard path, this sends even empty text, which requests the list
				// unfiltered from a fresh page object.
				getTrainList(new IPageEntity(),searchBar.getSearchContent());
			}
		});
		
		listViewMore = (ListViewMore) findViewById(R.id.listviewmore);
		listViewMore.setHeaderDividersEnabled(false);
		
		initListView();
	}

	private void initListView() {
		listViewMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast depends on the adapter returning ITrainEntity items.
				ITrainEntity entity = (ITrainEntity) parent.getAdapter()
						.getItem(position);
				ScreenManager.getInstance().toTrainHome(context, entity);

			}
		});
		listViewMore.setOnMoreListener(new ListViewMore.OnMoreListener() {
			@Override
			public void onMore() {
				// Reuses pageEntity, which setAdapterView has already advanced, together with the
				// filter of the list on screen.
				getTrainList(pageEntity,searchKey);
			}
		});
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
		getTrainList(pageEntity,"");
	}
	/**
	 * Runs asynchronously; the callbacks capture page and searchStr to decide whether a failure
	 * replaces the whole screen or only marks the footer.
	 */
	private void getTrainList(IPageEntity page,final String searchStr){
		new TrainApi().getNewTrainList(context,getUserId_2(), "1", searchStr,page,new TMessageCallback() {
			

			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					// The timestamp is stored even when the payload below turns out null or
					// unparsable.
					date = message.getHeader().timestamp;
					MJTrainListEntity trainEntity = message
							.getPayload(MJTrainListEntity.class);
					if (null != trainEntity) {
						setAdapterView(trainEntity.page,trainEntity,searchStr);
						return;
					}
				} catch (Exception e) {
					MyLogUtil.e(TAG, "网络请求抛出异常");
				}
				// Reached when the payload is null or parsing threw; only an unfiltered request
				// for page 1 gets the reload screen.
				if(page.current_page==1&&TextUtils.isEmpty(searchStr)){
					showReload();
				}else{
					onCompleteRefreshError();
				}
					
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				HttpError.handleException(context, result_code, t,"网络连接不稳定，请稍后重试");
				
				if(page.current_page==1&&TextUtils.isEmpty(searchStr)){
					showReload();
				}else{
					onCompleteRefreshError();
				}
			}
		});
	}

	/**
	 * Page 1 replaces the list and resets total_page and searchKey; other pages are appended to
	 * trainEntity in place, so they need an earlier page 1 to have set trainEntity and mAdapter.
	 */
	public void setAdapterView(IPageEntity page,MJTrainListEntity entity,String searchStr) {
		emptyView.setVisibility(View.GONE);
		if (page.current_page==1) {
			total_page=page.calculateTotalPage();
			searchKey = searchStr;
			trainEntity = entity;			
			mAdapter = new Train_Class_ET_Adapter(context, trainEntity,date);
			listViewMore.setAdapter(mAdapter);
		} else {
			
			trainEntity.addTrainList(entity);
			mAdapter.notifyDataSetChanged();
		}
		// pageEntity is set to the page just loaded, then moved one ahead while pages remain, so
		// the next onMore asks for the following page. With total_page 3: page 1 moves it to 2
		// (MORE_HAVE), page 3 stops at 3 (MORE_NOT_HAVE).
		pageEntity.current_page=page.current_page;
		if (trainEntity.size() > 0) {
			showMainContent();
			if (pageEntity.current_page >= total_page) {
				onCompleteRefresh(false);
			} else {
				pageEntity.current_page=pageEntity.addOneCurrentPage();
				onCompleteRefresh(true);
			}
		} else {
			// An empty result with no search shows the full no-data screen; with a search only
			// emptyView appears and the footer stops offering more.
			if (TextUtils.isEmpty(searchStr)) {
				showNoData(msg);
			}else{
				emptyView.setVisibility(View.VISIBLE);
				onCompleteRefresh(false);
			}
		}
		MyLogUtil.i(TAG, trainEntity.size()+","+entity.size()+","+page.page_size+","+page.total_size);
	}

	/**
	 * Maps whether pages remain to the footer state that ListViewMore shows.
	 */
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
		showLoading();
		// Shows the loading view and retries from the current pageEntity with no search text.
		getTrainList(pageEntity,"");
	}

	@Override
	public void onClick(View v) {
		
	}
}

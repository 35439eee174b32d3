/*
 * Shows the signed-in user's subscriptions in a pull-to-refresh list and opens a subscription's
 * article list when a row is tapped. The base-class hook initData starts the first load through
 * obtainNetData, and a reload view calls it again. Both go through getSubscribe_list, whose server
 * callback passes the parsed reply to setAdapterView. setAdapterView creates the adapter once and
 * afterwards refills the same MJSEntity container. The static needRefresh flag lets another screen
 * ask for a reload: onRestart checks the flag and clears it. The toolbar icon opens
 * CaptureActivity.
 */
package com.evlevio.myctu.tca.ui.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.subscription.Subscrption_list_Adapter;
import com.evlevio.myctu.tca.db.DB;
import com.evlevio.myctu.tca.db.TcaDBExecutorService;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.subscription.MJSubscriptionEntity;
import com.evlevio.myctu.tca.entity.subscription.SubscriptionEntity;
import com.evlevio.myctu.tca.internet.api.SubscriptionApi;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.lib.zxing.CaptureActivity;
import com.evlevio.myctu.tca.ui.base.BaseToolbarActivity;
import com.evlevio.myctu.tca.ui.manager.SMMessage;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

public class SubscriptionMainActivity extends BaseToolbarActivity {
	
	private MJSubscriptionEntity MJSEntity;
	public static final String SUBSCRIPTION_FLAG="subscribe#";
	private String TAG = "SubscriptionPersonalActivity";
	private PullToRefreshListView pullToRefreshListView;
	private Subscrption_list_Adapter mAdapter;
	private ListView listview;
	private IPageEntity pageEntity;
	private final String msg="暂时没有数据";//无数据提示消息
	private int first_page = 0;
	/**
	 * Static, so it is shared by every instance: SubscriptionPersonalActivity sets it after a
	 * successful subscribe, and it is cleared both here in init and after the reload in onRestart.
	 */
	public static boolean needRefresh=false;//订阅号列表是否需要重新刷新
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription_main);
	}
	
	@Override
	public void init() {	
		pageEntity = new IPageEntity(first_page);
		setActionbar();
		// Cleared at start-up because initData fetches the list anyway, so a leftover true would
		// only cause a second fetch on the first restart.
		needRefresh=false;
	}
	
	private void setActionbar() {
		setTitle("订阅号"); 
		initBackEvent();
		ImageView icon=((ImageView)mToolbar.findViewById(R.id.toolbar_base_itemIcon));
		icon.setVisibility(View.VISIBLE);
		icon.setImageResource(R.drawable.subscription_main_add);
		icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, CaptureActivity.class));
			}
		});
	}

	@Override
	public void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.subscription_pulllistview);
		initListView();	
	}

	private void initListView() {
		listview = pullToRefreshListView.getRefreshableView();
		listview.setHeaderDividersEnabled(false);//不显示头部分割线
		// 设置item点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, 
					View v, int position, long id) {
				// The item is read through the parent's adapter, not mAdapter, so the position
				// stays matched to what the list shows even when the list adds header views.
				SubscriptionEntity entity = (SubscriptionEntity) parent.getAdapter().getItem(position);
				SMMessage.toSubscriptionArticleListUI(mContext, entity);//订阅者的文章列表，跳入新页面
			}
		});
		pullToRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Passing true means the pull spinner is closed on completion, and a failure
				// leaves the current rows in place instead of switching to the reload view.
				getSubscribe_list(true);
			}
		});	
	}		
	@Override
	public void initHandleMessage() {}
	
	@Override
	public void initData() {
		// The reload view calls obtainNetData again, so the loading overlay is shown again before
		// the retry.
		setOnReloadListener(new NoDataShowView.OnReloadListener() { //第一次无网络的情况下
			@Override
			public void reStartLoad() {
				obtainNetData();
			}
		});
		obtainNetData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();		
		// This runs when the user returns to a stopped activity, for example after subscribing
		// elsewhere. It fetches without the loading overlay, but a failure still shows the reload
		// view because isRefresh is false.
		if(needRefresh){
			getSubscribe_list(false);//刷新列表
			needRefresh=false;//需要刷新的状态重置
		}
	}

	@Override
	public void obtainNetData() {
		// Only this path shows the loading overlay; onRestart calls getSubscribe_list directly.
		showLoading();
		getSubscribe_list(false);
	}
	
	/**
	 * isRefresh为false,表示来自自动加载的网络请求,显示重新加载提示
	 * isRefresh为true,表示来自手动刷新的网络请求
	 */
	public void getSubscribe_list(final boolean isRefresh) {
		SubscriptionApi.subscribe_list(mContext,getUserId_2(), new TMessageCallback() {
			
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					// If parsing or updating the views throws, the callback's own onFailure runs
					// with code 10101, so a bad reply is handled the same way as a network
					// failure.
					MJSubscriptionEntity MJSEntity=message.getBody(MJSubscriptionEntity.class);
					setAdapterView(MJSEntity);
					// The list has no paging, so the footer is marked as having no more items on
					// both success and failure.
					pullToRefreshListView.onMoreRefreshComplete(PullToRefreshListView.MORE_NOT_HAVE);
					if (isRefresh) {
						pullToRefreshListView.onRefreshComplete();
					}
				} catch (Exception e) {			
					this.onFailure(10101, e);
				}
			}
			
			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, t.getMessage());
				pullToRefreshListView.onMoreRefreshComplete(PullToRefreshListView.MORE_NOT_HAVE);
				if (isRefresh) {
					pullToRefreshListView.onRefreshComplete();
				} else {
					// Only automatic loads fall back to the reload view; a failed manual pull
					// keeps the rows already shown.
					showReload();
				}
			}
		});
	}
	
	public void setAdapterView(MJSubscriptionEntity entity) {
		// The first result creates a new container and binds the adapter to it. Later results
		// clear and refill that same container, so the adapter keeps its reference and
		// notifyDataSetChanged is enough.
		if ((mAdapter == null || MJSEntity==null)) {
			MJSEntity=new MJSubscriptionEntity();
			MJSEntity.addTrainList(entity);
			mAdapter = new Subscrption_list_Adapter(mContext, MJSEntity);
			listview.setAdapter(mAdapter);
		} else {
			MJSEntity.getPayload().clear();
			MJSEntity.addTrainList(entity);
			mAdapter.notifyDataSetChanged();
		}
		// If the server returns zero subscriptions, size() is 0 and the "暂时没有数据" no-data view is
		// shown instead of the list.
		if(MJSEntity.size()>0){
			showMainContent();			
		}else{
			showNoData(msg);
		}
	}
	
	private void selectMessageUnReadCounts(){
		MBLogUtil.i(TAG, "--------selectMessageUnReadCounts()------");
		TcaDBExecutorService.getExecutorService().execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					DB db = DB.getDB(mContext);
					int unReadNums = 0;
					for (int i=0; i<MJSEntity.size();i++) {
						unReadNums = db.obtainMessageUnReadCounts_Groupid(MJSEntity.getPayload().get(i).subscribeId);
						MJSEntity.setUnReadCountsByPosition(i, unReadNums);
					}
					mHandler.sendMessage(mHandler.obtainMessage(MSG_NUREADS_NUMS));	
				} catch (Exception e) {
					e.printStackTrace();
					try {
						DB.getDB(mContext).close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		});		
	}
	
	
    final static int MSG_NUREADS_NUMS = 0x0025;  
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NUREADS_NUMS:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				showMainContent();
				break;

			default:
				break;
			}
		};
	};
	
}

/*
 * Lists the training classes the current user can assess and opens the assessment menu for a
 * chosen class. initData attaches the item-click handler and starts the first load, and pulling
 * the list down loads it again through obtainNetData and getContactList. One request fetches the
 * list through ContactApi. On success it rebuilds the adapter from the reply, and on failure it
 * shows the reload view. Both outcomes end the pull-to-refresh animation.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.Main_Contact_LST_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJTrainListEntity;
import com.evlevio.myctu.tca.internet.api.ContactApi;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.ui.base.TcaActionBarActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

public class TrainAssessMainActivity extends TcaActionBarActivity {
	private static final String TAG = "TrainAssessMainActivity";
	MJTrainListEntity trainEntity;
	Main_Contact_LST_Adapter mLSTAdapter;
	PullToRefreshListView mRefreshListView;
	private ListView lst_listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentViewID(R.layout.ui_train_assess_main);
	}

	@Override
	public void init() {
	}

	@Override
	public void initView() {
		this.setTitle("可评估的培训班");
		this.mRefreshListView = (PullToRefreshListView) this.findViewById(R.id.listview);
		// The inner ListView is the one the adapter is set on and the click listener is attached
		// to.
		this.lst_listview = mRefreshListView.getRefreshableView();
		this.initListView();
		this.showLoading();
	}

	private void initListView() {
		this.mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				obtainNetData();
			}
		});
		this.reStartLoad();
	}

	@Override
	public void initData() {

		this.lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ITrainEntity train = (ITrainEntity) arg0.getAdapter().getItem(arg2);
				// Rows whose item is null or not checked do nothing when tapped.
				if (train != null && train.isChecked()) {
					MyLogUtil.i("指定培训班", "" + train.class_name);
					toAssessFragment(train);
				}
			}

		});
		this.obtainNetData();

	}
	private void toAssessFragment(ITrainEntity train) {
		Intent intent = new Intent(this.context, TrainMenuFragmentActivity.class);
		intent.putExtra("intent_train_id", train.class_id);
		intent.putExtra("intent_train_name", train.class_name);
		// The menu type tells TrainMenuFragmentActivity to open in assessment mode for this class.
		intent.putExtra("intent_menu_type", TrainMenuView.TYPE_ASSESS);
		this.startActivity(intent);
	}
	
	@Override
	public void obtainNetData() {
		this.getContactList();
	}

	private void getContactList() {
		// Requests page 1 with a page size of 200, and no later page is ever requested, so at most
		// the first 200 classes appear.
		IPageEntity entity = new IPageEntity(1, 200);
		new ContactApi().getTrainListAsync(context, this.getUserId_2(), entity, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				showMainContent();
				// This is called in both the success and failure callbacks so the refresh
				// indicator stops however the load ends.
				mRefreshListView.onRefreshComplete();
				trainEntity = message.getPayload(MJTrainListEntity.class);
				if (trainEntity == null) {
					// On an empty payload the adapter is not replaced, so any list from an earlier
					// load stays visible under the tip.
					showTipMessage("培训班列表为空");
				} else {
					// Runs on the payload before it reaches the adapter, so the adapter only sees
					// the result.
					trainEntity.clearClassFirstN();
					// Each successful load builds a new adapter instead of updating the existing
					// one.
					mLSTAdapter = new Main_Contact_LST_Adapter(context, trainEntity, lst_listview);
					lst_listview.setAdapter(mLSTAdapter);
				}

			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				// The result code and throwable are not inspected: every failure leads to the same
				// reload view.
				showReload();
				mRefreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void initHandleMessage() {
	}

	@Override
	public void onClick(View v) {

	}

}

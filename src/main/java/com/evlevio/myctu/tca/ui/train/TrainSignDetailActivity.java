/*
 * Lists the attendance records of one training and loads further pages as the list is scrolled.
 * With the isAdmin extra it requests the training's sign info; otherwise it requests the current
 * user's own records. Both requests end in setDataView or in message -1 to the handler, which
 * switches between the loading, content and error states. Tapping a record opens
 * TrainSignCountActivity for a result, and a returned refresh flag reloads the list. A separate
 * request fills in the user's name in the header.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Sign_detail_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.MJTrainSignUpEntity;
import com.evlevio.myctu.tca.entity.train.TrainStuSignVo;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.internet.api.UserApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.ListViewMore;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训--考勤详情
 */
public class TrainSignDetailActivity extends TrainNewBaseActivity implements
		Train_Sign_detail_Adapter.SignDetailCallBack {
	static final String TAG = "TrainSignDetailActivity";
	private String trainId;
	/**
	 * Placeholder text, but init replaces it with the intent extra.
	 */
	private String trainName = "加载中...";
	/**
	 * Shown in the header until getUserInfo succeeds.
	 */
	private String trainUserName = "加载中...";
	Train_Sign_detail_Adapter mAdapter;
	ListViewMore listViewMore = null;
	List<Object> datas = null;
	private TextView train_name, train_username;
	/**
	 * Created in initHandleMessage; it must exist before initData and the request callbacks send
	 * messages.
	 */
	private TrainNewMainActivity.MyHandler handler;
	/**
	 * Request code that matches the result of TrainSignCountActivity in onActivityResult.
	 */
	private final int UPDATE = 111;
	
	private boolean isAdmin = false;
	/**
	 * Holds the next page to request; setDataView copies in the page the server returned and moves
	 * it forward when more pages remain.
	 */
	private IPageEntity pageEntity = new IPageEntity();
	/**
	 * Set only from the response to page 1, and compared with the current page to decide whether
	 * more pages can load.
	 */
	private int total_page = 0;
	private String msg = "暂无签到记录";
	private IUserInfoEntity userEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_train_sign_detail);
	}

	@Override
	public void init() {
		mActionbar.setTitle("签到详情");

		trainId = getIntent().getStringExtra("intent_train_id");
		trainName = getIntent().getStringExtra("intent_train_name");
		isAdmin = getIntent().getBooleanExtra("isAdmin", false);
	}

	@Override
	public void initView() {
		findViewById(R.id.train_sign_detail_topview).setVisibility(View.VISIBLE);
		train_name = (TextView) findViewById(R.id.train_name);
		train_username = (TextView) findViewById(R.id.train_username);
		findViewById(R.id.train_sign_detail_btnlayout).setVisibility(View.GONE);
		listViewMore = (ListViewMore) findViewById(R.id.train_sign_detail_listview);
		listViewMore.setOnMoreListener(new ListViewMore.OnMoreListener() {

			@Override
			public void onMore() {
				// Requests whatever page setDataView left in pageEntity.
				if(isAdmin){
					getTrainSignInfo(pageEntity);
				}else{
					getstusignDetail(pageEntity);
				}
			}
		});
	}

	@Override
	public void initHandleMessage() {
		handler = new TrainNewMainActivity.MyHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// 获取数据
					showLoading();
					break;
				case 1:
					// 获取数据成功
					showMainContent();
					break;
				case -1:
					// 获取数据失败
					if (pageEntity.current_page == 1) {
						showReload();
					} else {
						onCompleteRefreshError();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void initData() {
		datas = new ArrayList<Object>();
		mAdapter = new Train_Sign_detail_Adapter(context, datas,getUserRoleType());
		listViewMore.setAdapter(mAdapter);
		train_name.setText(trainName);
		handler.sendEmptyMessage(0);
		if(isAdmin){
			getTrainSignInfo(pageEntity);
		}else{
			getstusignDetail(pageEntity);
		}
		// userEntity is set only by a successful getUserInfo, so the first load always fetches it.
		if (userEntity == null) {
			getUserInfo();
		}
		train_username.setText(trainUserName);
	}

	private void getUserInfo(){
		//获取学员信息
		showLoading();
		new UserApi().getUserinfobyid(context, getUserId_2(), new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				super.onSuccess(message);
				try {
					userEntity = message.getPayload(IUserInfoEntity.class);
					if (userEntity != null) {
						trainUserName = userEntity.name;
						train_username.setText("学员：" + trainUserName);
						return;
					}
				} catch (Exception e) {
					MyLogUtil.e(TAG, "-----getPayload()==null");
				}
				// Reached when the payload is null or reading it throws.
				showReload();
			}
			
			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "result_code:" + result_code +", " + t.getMessage());
				showReload();
				
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void reStartLoad() {
		handler.sendEmptyMessage(0);
		if(isAdmin){
			// A new page entity is passed instead of pageEntity, so paging restarts from its
			// initial state; setDataView then resets the list when page 1 comes back.
			getTrainSignInfo(new IPageEntity());
		}else{
			getstusignDetail(new IPageEntity());
		}
	}

	private int getUserRoleType() {
		// 1 marks an admin and 0 a student; this value is passed to the adapter.
		return isAdmin ? 1 : 0;
	}
	
	/**
	 * 获取个人课程考勤情况
	 * 
	 * @param page
	 */
	private void getstusignDetail(IPageEntity page) {
		TrainApi.getstusignList(context, getUserId_2(), trainId, page, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					MJTrainSignUpEntity signUpEntity = message.getPayload(MJTrainSignUpEntity.class);
					if (signUpEntity != null) {
						setDataView(signUpEntity.getItems(), signUpEntity.getPage());
						return;
					}
				} catch (Exception e) {
					MyLogUtil.e(TAG, "网络请求抛出异常");
				}
				// A null payload and a parse exception are treated like a network failure.
				handler.sendEmptyMessage(-1);
			}
			
			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "result_code:" + result_code +", " + t.getMessage());
				handler.sendEmptyMessage(-1);
			}
		});
	}

	/**
	 * 获取课程的考勤详情
	 * 
	 * @param page
	 */
	private void getTrainSignInfo(IPageEntity page) {
		TrainApi.getTrainSignInfo(context, trainId, page, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					MJTrainSignUpEntity signUpEntity = message.getPayload(MJTrainSignUpEntity.class);
					if (signUpEntity != null) {
						setDataView(signUpEntity.getItems(), signUpEntity.getPage());
						return;
					}
				} catch (Exception e) {
					MyLogUtil.e(TAG, "网络请求抛出异常");
				}
				handler.sendEmptyMessage(-1);
			}
			
			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "result_code:" + result_code +", " + t.getMessage());
				handler.sendEmptyMessage(-1);
			}
		});
	}

	/**
	 * 显示一页考勤数据
	 * 
	 * @param payload
	 * @param page
	 */
	protected void setDataView(List<TrainStuSignVo> payload, IPageEntity page) {
		// Example: page 1 arrives with total 3, so the list is cleared and filled, current page
		// becomes 1, and since 1 < 3 it moves on and sets MORE_HAVE. When page 3 arrives, 3 >= 3
		// sets MORE_NOT_HAVE. An empty page 1 shows the empty message instead.
		if (page.current_page == 1) {
			datas.clear();
			total_page = page.calculateTotalPage();
			if (payload == null || payload.size() <= 0) {
				showNoData(msg);
				return;
			}
		}
		datas.addAll(payload);
		mAdapter.notifyDataSetChanged();
		// Uses the page number the server reports, not the one that was requested.
		pageEntity.current_page = page.current_page;
		if (datas.size() > 0) {
			handler.sendEmptyMessage(1);
			if (pageEntity.current_page >= total_page) {// 不能更多，最后一页
				onCompleteRefresh(false);
			} else {
				pageEntity.current_page = pageEntity.addOneCurrentPage();// 可能更多
				onCompleteRefresh(true);
			}
		} else {
			showNoData(msg);
		}
	}

	/**
	 * 完成刷新
	 * 
	 * @param isHas
	 */
	protected void onCompleteRefresh(boolean isHas) {
		if (isHas) {
			listViewMore.onMoreRefreshComplete(ListViewMore.MORE_HAVE);
		} else {
			listViewMore.onMoreRefreshComplete(ListViewMore.MORE_NOT_HAVE);
		}
	}

	/**
	 * 刷新失败
	 */
	protected void onCompleteRefreshError() {
		listViewMore.onMoreRefreshComplete(ListViewMore.MORE_ERROR);
	}

	@Override
	public void SignDetail(Object obj, int index) {
		// Rows from the adapter are expected to be TrainStuSignVo.
		TrainStuSignVo data = (TrainStuSignVo) obj;
		Intent intent = new Intent(context, TrainSignCountActivity.class);
		intent.putExtra("intent_train_id", trainId);
		intent.putExtra("intent_train_name", trainName);
		intent.putExtra("intent_arg1", data.date);
		// The row index is sent as the "time" extra that TrainSignCountActivity trims and shows in
		// its title.
		intent.putExtra("intent_arg2", "" + index);
		startActivityForResult(intent, UPDATE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == UPDATE && resultCode == RESULT_OK){
			// TrainSignCountActivity.finish always attaches this flag, so data is set whenever the
			// result is RESULT_OK.
			boolean isNeedRefresh = data.getBooleanExtra("intent_arg1", false);
			if(isNeedRefresh){
				reStartLoad();
			}
		}
	}
}

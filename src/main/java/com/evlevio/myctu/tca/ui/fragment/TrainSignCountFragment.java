/*
 * Shows the list of users for one training sign-in, as a paged pull-to-refresh list, and can
 * submit a batch sign for them. onCreate reads the training id, date, time and type from the
 * arguments. onActivityCreated then wires the list listeners, creates the adapter and starts the
 * first load. Every request goes through getTrainSignUserInfo with a flag: 0 for the first load or
 * a reload, 1 for a pull refresh, 2 for load more. The flag decides how setAdapterView merges the
 * page and how obtainNetDataError reports a failure. The shared pageEntity holds the next page to
 * request, and total_page is taken from the first page's reply.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Sign_Count_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainValueUserEntity;
import com.evlevio.myctu.tca.entity.train.TrainValueUserEntity;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.train.TrainSignCountActivity;
import com.evlevio.myctu.tca.ui.train.TrainSignReplaceActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.evlevio.myctu.tca.widgets.view.BaseUIView;
import com.inmovation.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainSignCountFragment extends Fragment {

	public static final String TAG = "TrainSignCountFragment";
	
	private TrainNewBaseActivity activity;

	private View view;

	private LinearLayout layout;
	private BaseUIView mBaseUIView;
	private IPageEntity pageEntity;
	private PullToRefreshListView ptlistview;
	private ListView listview;
	Train_Sign_Count_Adapter mAdapter;
	private List<TrainValueUserEntity> entities;
	private int type;
	private String trainId;
	private String time;
	private long date;
	private int total_page = 0;

	/**
	 * Single shared instance handed out by getIntance; onDestroy clears it so a later call builds
	 * a fresh fragment.
	 */
	static TrainSignCountFragment fragment;

	public static TrainSignCountFragment getIntance() {

		if (fragment == null) {
			fragment = new TrainSignCountFragment();
		}
		return fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static only when it still points at this instance, so destroying an older
		// fragment cannot drop a newer one.
		if (fragment == this) {
			fragment = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = (TrainNewBaseActivity) getActivity();

		init();
	}

	private void init() {
		// The arguments must be set before onCreate, because getArguments() is dereferenced
		// directly here.
		type = getArguments().getInt("type");
		trainId = getArguments().getString("intent_train_id");
		date = getArguments().getLong("intent_arg1");
		time = getArguments().getString("intent_arg2");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.ui_fragment_train_sign_count, null);

		layout = (LinearLayout) view.findViewById(R.id.train_fragment_sign_count_layout);
		ptlistview = (PullToRefreshListView) view
				.findViewById(R.id.train_fragment_sign_count_listview);
		// 设置无网络，无消息，加载的界面
		mBaseUIView = (BaseUIView) view.findViewById(R.id.baseUIView);

		listview = ptlistview.getRefreshableView();

		// Type 0 is the list whose empty message says no one is unsigned, and only that list shows
		// the batch-sign button row.
		if (type == 0) {
			view.findViewById(R.id.train_sign_count_btnlayout).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.train_sign_count_btnlayout).setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initListView();
		initData();
	}

	private void initListView() {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

				// Rows without a userId are ignored; other rows open TrainSignReplaceActivity,
				// with the row's user name passed under the "intent_train_name" key.
				TrainValueUserEntity entity = (TrainValueUserEntity) parent.getAdapter().getItem(
						position);
				if (entity != null && !StringUtil.isEmpty(entity.userId)) {
					Intent intent = new Intent(activity, TrainSignReplaceActivity.class);
					intent.putExtra("userid", entity.userId);
					intent.putExtra("intent_train_id", trainId);
					intent.putExtra("intent_train_name", entity.userName);
					startActivity(intent);
				}
			}
		});

		// 刷新
		ptlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh sends a fresh IPageEntity rather than pageEntity, so the paging state
				// stays unchanged until a reply arrives.
				getTrainSignUserInfo(new IPageEntity(), 1);
			}
		});

		// 更多
		ptlistview.setOnMoreListener(new PullToRefreshBase.OnMoreListener() {

			@Override
			public void onMore() {
				getTrainSignUserInfo(pageEntity, 2);
			}
		});

		// 重新加载
		mBaseUIView.setOnReloadListener(new NoDataShowView.OnReloadListener() {

			@Override
			public void reStartLoad() {
				// Reload repeats the first-load path, so a failure can again end in the reload
				// view.
				obtainNetData();
			}
		});
	}

	private void initData() {
		pageEntity = new IPageEntity();
		entities = new ArrayList<TrainValueUserEntity>();
		// The list object is owned here and changed in place, so the adapter sees it after
		// notifyDataSetChanged.
		mAdapter = new Train_Sign_Count_Adapter(activity, entities, type);
		listview.setAdapter(mAdapter);

		obtainNetData();
	}

	private void obtainNetData() {
		showLoading();
		getTrainSignUserInfo(pageEntity, 0);
	}

	/**
	 * Called from outside to reload from the first page, with the same handling as a pull refresh.
	 */
	public void refreshFragment() {
		MyLogUtil.i(TAG, "-------refreshFragment()--");
		getTrainSignUserInfo(new IPageEntity(), 1);
	}

	private void getTrainSignUserInfo(IPageEntity page, final int flag) {

		new TrainApi(activity.getApplicationContext()).getTrainSignUserInfo(trainId, date, time,
				type, page, new TMessageCallback() {

					@Override
					public void onSuccess(MBMessageReply message) {

						try {
							MJTrainValueUserEntity trainValueUser = message
									.getPayload(MJTrainValueUserEntity.class);
							// A null payload, or an exception while parsing it, falls through to
							// the same error handling as a network failure.
							if (trainValueUser != null) {
								setAdapterView(trainValueUser.getItems(), trainValueUser.getPage(),
										flag);
								return;
							}
						} catch (Exception e) {
							MyLogUtil.e(TAG, "网络请求抛出异常");
						}

						obtainNetDataError(flag);
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());

						obtainNetDataError(flag);
					}
				});
	}

	private void obtainNetDataError(int flag) {
		// Flag 0 has no list on screen yet, so it shows the full-page reload view; flags 1 and 2
		// keep the list and only end their pull or footer state.
		if (flag == 0) {// 第一页数据
			showReload();
		} else if (flag == 1) {// 刷新数据
			ToastUtil.getMyToast().show(activity, "网络连接不稳定，请稍后重试");

			ptlistview.onRefreshComplete();
		} else if (flag == 2) {// 获取更多数据
			onCompleteRefreshError();
		} else {
			ToastUtil.getMyToast().show(activity, "网络连接不稳定，请稍后重试");
		}
	}

	protected void setAdapterView(List<TrainValueUserEntity> list, IPageEntity page, int flag) {

		// Any reply for page 1 resets the total page count and empties the list, whichever flag
		// made the request.
		if (page.current_page == 1) {
			total_page = page.calculateTotalPage();
			entities.clear();
		}

		// 第一次进入
		if (flag == 0) {

			if (list == null || list.size() <= 0) {
				if (type == 0) {
					showNoMessage("没有未签到人员");
				} else {
					showNoMessage("没有签到人员");
				}
				return;
			}

		} else if (flag == 1) {// 刷新
			if (list != null && list.size() > 0) {

				entities.clear();

				entities.addAll(list);
				mAdapter.notifyDataSetChanged();
				// Reset to 1 here, then isHasNextPage sets the real next page.
				pageEntity.current_page = 1;

				showMainContent();

				isHasNextPage(list, page);
			} else {
				if (page.current_page == 1) {
					if (type == 0) {
						showNoMessage("没有未签到人员");
					} else {
						showNoMessage("没有签到人员");
					}
				}
			}

			ptlistview.onRefreshComplete();

			return;
		} else if (flag == 2) {// 加载更多
			// An empty load-more page only marks the footer as having no more.
			if (list == null || list.size() <= 0) {
				onCompleteRefresh(false);
				return;
			}
		}

		entities.addAll(list);
		mAdapter.notifyDataSetChanged();

		showMainContent();

		isHasNextPage(list, page);
	}

	private void isHasNextPage(List<TrainValueUserEntity> list, IPageEntity page) {

		// pageEntity becomes the next page to fetch. Example with total_page 3: a reply for page 1
		// is below 3, so the page is advanced through addOneCurrentPage and the footer offers
		// more. A reply for page 3 is not below 3, so the footer shows no more.
		pageEntity.current_page = page.current_page;

		if (pageEntity.current_page >= total_page) {
			// 没有更多记录
			onCompleteRefresh(false);
		} else {
			pageEntity.current_page = pageEntity.addOneCurrentPage();
			onCompleteRefresh(true);
		}

		MyLogUtil.i(TAG, "累计获取的条数：" + entities.size() + ",当前页的数量：" + list.size());
	}

	protected void onCompleteRefresh(boolean isHas) {
		int status = PullToRefreshListView.MORE_HAVE; // 有更多记录
		if (!isHas) {
			status = PullToRefreshListView.MORE_NOT_HAVE; // 没有更多记录
		}
		ptlistview.onMoreRefreshComplete(status);
	}

	protected void onCompleteRefreshError() {
		ptlistview.onMoreRefreshComplete(PullToRefreshListView.MORE_ERROR);
	}

	private void showLoading() {
		layout.setVisibility(View.GONE);
		mBaseUIView.setVisibility(View.VISIBLE);
		mBaseUIView.showLoading();
	}

	private void showNoMessage(String msg) {
		layout.setVisibility(View.GONE);
		mBaseUIView.setVisibility(View.VISIBLE);
		mBaseUIView.showTipMessage(msg);
	}

	private void showReload() {
		layout.setVisibility(View.GONE);
		mBaseUIView.setVisibility(View.VISIBLE);
		mBaseUIView.showReloadView();
	}

	private void showMainContent() {
		layout.setVisibility(View.VISIBLE);
		mBaseUIView.setVisibility(View.GONE);
		mBaseUIView.showReloadView();
	}

	public void trainUserBatchSign() {

		activity.showProgressDialog("加载中...");

		// Sends whatever sign items the adapter has collected from its rows.
		new TrainApi(activity).trainUserBatchSign(trainId, date, time, mAdapter.getBachSignVos(),
				new TMessageCallback() {

					@Override
					public void onSuccess(MBMessageReply message) {

						activity.closeProgressDialog();

						// The payload is cast straight to Boolean; an exception thrown here is not
						// caught in this callback.
						boolean isSuccess = (Boolean) message.getPayload();

						if (isSuccess) {
							ToastUtil.getMyToast().show(activity, "批量签到成功");

							// getActivity() can be null if the reply arrives after the fragment
							// has detached. When the host is present, it is flagged to refresh and
							// then closed.
							TrainSignCountActivity host = (TrainSignCountActivity) getActivity();
							if (host != null) {
								host.setIsRefresh();

								host.finish();
							}
						} else {
							ToastUtil.getMyToast().show(activity, "网络连接不稳定，请稍后重试");
						}
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						ToastUtil.getMyToast().show(activity, "网络连接不稳定，请稍后重试");
						activity.closeProgressDialog();
					}
				});
	}

	/**
	 * Relies on mAdapter, which exists only after onActivityCreated has run initData.
	 */
	public int getReplaceCountByType(int type) {
		return mAdapter.getPeopleCountByType(type);
	}
}

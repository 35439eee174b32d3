/*
 * Shows a paged, pull-to-refresh list of question assessments for one training and sends taps to
 * detail screens. The training id and name come from the launching intent. initView wires up the
 * list and the refresh layout, then starts a refresh, which calls getData with a row offset.
 * getData's network callback stores the reply in trainAssessInfo and loadData, then posts
 * LOAD_SUCCESS or LOAD_FAIL to the handler. dealHandlerMessage then replaces or appends rows
 * according to loadTye and ends the matching animation. Rows can also toggle their public state
 * through TrainApi, and every screen launch passes through the overridden startActivity, which
 * first saves the current assessid.
 */
package com.evlevio.myctu.tca.ui.train;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Assess_Adapter;
import com.evlevio.myctu.tca.entity.train.IAssessItemEntity;
import com.evlevio.myctu.tca.entity.train.IAssessQuestionItemEntity;
import com.evlevio.myctu.tca.entity.train.TrainAssessInfo;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.DefineBAGRefreshWithLoadView;
import com.evlevio.myctu.tca.widgets.DefineBGARefreshLayout;
import com.evlevio.myctu.tca.widgets.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 习题评估
 */
public class TrainQuestionAssessAdminActivity extends TrainNewBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
	private static final String TAG = "TrainAssessAdminActivity";
	/**
	 * Row offset sent to the server, always page * pageSize; for example, page 2 gives 20.
	 */
	private int pageIndex;// 翻页启示索引
	private int pageSize = 10;// 每页显示条数
	private String trainName = "";// 培训名称
	private String trainId = "";// 培训的id
	
	private boolean isAdminStu;//学生还是老师进去的
	
	/**
	 * Handler message codes that getData posts and dealHandlerMessage reads.
	 */
	public static final int LOAD_SUCCESS = 0;
	public static final int LOAD_FAIL = -1;

	private Train_Assess_Adapter adapter;

	private DefineBGARefreshLayout viewRefresh;// 刷新控件
	private DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;

	private RecyclerView rvContent;// 内容

	private LinearLayout llEmpty;

	private Handler handler;

	/**
	 * Rows the adapter shows. This same instance is handed to the adapter, so it is cleared and
	 * refilled in place rather than reassigned.
	 */
	private List<IAssessQuestionItemEntity> data;
	/**
	 * Latest page from the server, replaced by each successful reply; a null list is turned into
	 * an empty one in dealHandlerMessage.
	 */
	private List<IAssessQuestionItemEntity> loadData;

	/**
	 * Last reply payload. onClick reads it for the header buttons, and toActivityByClass checks it
	 * before adding the id extra.
	 */
	TrainAssessInfo trainAssessInfo;

	/**
	 * 0刷新，1加载更多
	 */
	private int loadTye;
	/**
	 * Zero-based page counter. It is rolled back after a failed load-more so the next attempt asks
	 * for the same page again.
	 */
	private int page;

	// 当前选中评估项ID
	private String assessid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.activity_question_asses_student);
	}

	@Override
	public void init() {
		trainName = getIntent().getStringExtra("intent_train_name");
		trainId = getIntent().getStringExtra("intent_train_id");
		
		isAdminStu = getIntent().getBooleanExtra("intent_type", false);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void initView() {
		mActionbar.setTitle("个性化评估");
		// 主控件
		viewRefresh = (DefineBGARefreshLayout) findViewById(R.id.view_refresh);// 刷新控件
		rvContent = (RecyclerView) findViewById(R.id.rv_content);// 内容
		llEmpty = (LinearLayout) findViewById(R.id.ll_empty);

		// Must run before beginRefreshing, because it creates the handler and makes this activity
		// the refresh delegate; without it the refresh below would never reach getData or deliver
		// its result.
		initListView();

		// 自动首次刷新
		if (viewRefresh != null) {
			// Triggers onBGARefreshLayoutBeginRefreshing, which resets paging to page 0 and loads
			// the first page.
			viewRefresh.beginRefreshing();
		}
	}

	@Override
	public void initHandleMessage() {

	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		data = new ArrayList<IAssessQuestionItemEntity>();
		loadData = new ArrayList<IAssessQuestionItemEntity>();

		adapter = new Train_Assess_Adapter(context, data, new Train_Assess_Adapter.ListViewCallBack() {

			@Override
			public void clickCallBack(String id, View self, View other, boolean isPublic, int position) {
				// The adapter reports the row position. The entity at that position supplies
				// proj_id, while trainId is sent as the id.
				IAssessQuestionItemEntity entity = data.get(position);
				updatePublicAssess(trainId, self, other, isPublic, entity.proj_id);

			}
		});

		adapter.setOnItemClickListener(new Train_Assess_Adapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position) {
				// For rows past the first, a hidden published marker in the row view is enough to
				// refuse. Row 0 skips this check and relies only on the entity's publish status
				// below.
				if(position>0 && itemView.findViewById(R.id.train_assess_item_publiced).getVisibility() == View.GONE){
					ToastUtil.getMyToast().show(context, "当前评估尚未发布");
				}else{
					IAssessQuestionItemEntity entity = data.get(position);
					boolean publishStatus = entity.getPublishStatus();
					if (!publishStatus) {
						ToastUtil.getMyToast().show(context, "当前评估尚未发布");
					} else {
						// The activity type picks the two flags. "assess" sends isLearn and
						// isQuestion both true, "survey" or "form" sends only isQuestion true, and
						// any other type sends both false. All of them open the same screen.
						if(entity.activity_type.equals("assess")){
							toActivityByClass(TrainAssessNoAssessActivity.class, entity.id, true, true);
						}else if(entity.activity_type.equals("survey") || entity.activity_type.equals("form")){
							toActivityByClass(TrainAssessNoAssessActivity.class, entity.id, false, true);
						}else{
							toActivityByClass(TrainAssessNoAssessActivity.class, entity.id, false, false);
						}
						
					}
				}
			}
		});

		initHandler();

		initList(adapter);
		initRefresh();
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		TrainApi api = new TrainApi();
		// initRefreshParam or initLoadMoreParam sets pageIndex before each call.
		api.getNewTrainQuestionAssess(context, trainId, "0", getUserId_2(), pageIndex, pageSize,
				new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						// Any exception while reading the payload is reported as LOAD_FAIL, so the
						// refresh or load-more animation still ends.
						try {
							trainAssessInfo = message.getPayload(TrainAssessInfo.class);
							if (trainAssessInfo != null) {
								// loadData is written on the callback's thread and read later in
								// dealHandlerMessage, once the posted message is handled.
								loadData = trainAssessInfo.questionList;
								sendHandlerMessage(LOAD_SUCCESS);
							}else {
								sendHandlerMessage(LOAD_FAIL);
							}
						} catch (Exception e) {
							sendHandlerMessage(LOAD_FAIL);
						}
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
						sendHandlerMessage(LOAD_FAIL);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.train_assess_admin_home_header_chakanBtn:
			// The header buttons open their screens only when the last loaded reply says the
			// assessment is published; the footer case below opens without that check.
			if (trainAssessInfo.publishStatus) {
				toActivityByClass(TrainAssessNoAssessActivity.class, trainAssessInfo.assessId);
			} else {
				ToastUtil.getMyToast().show(context, "当前评估尚未发布");
			}
			break;

		case R.id.train_assess_admin_home_header_detailBtn:
			if (trainAssessInfo.publishStatus) {
				toActivityByClass(TrainAssessAdminDetailActivity.class, trainAssessInfo.assessId);
			} else {
				ToastUtil.getMyToast().show(context, "当前评估尚未发布");
			}
			break;

		case R.id.train_assess_admin_home_footer_layout:
			toActivityByClass(TrainAssessAdminHostActivity.class, trainAssessInfo.assessId);
			break;

		default:
			break;
		}
	}

	private void toAssessDetail(IAssessItemEntity entity) {
		if (entity != null) {
			// Stored before startActivity so the overridden startActivity saves this id.
			assessid = entity.id;
			Intent intent = new Intent();
			intent.setClass(context, TrainAssessAdminItemDetailActivity.class);
			intent.putExtra("intent_train_arg", entity);
			// Here intent_arg1 is the int 9, while toActivityByClass puts a boolean under the same
			// key.
			intent.putExtra("intent_arg1", 9);
			intent.putExtra("intent_type", "0");
			intent.putExtra("intent_train_name", trainName);
			intent.putExtra("intent_train_id", trainId);
			intent.putExtra("isFromCourse", true);
			startActivity(intent);
		}
	}

	/**
	 * 到个人评估首页
	 * 
	 * @param cls
	 * @param temp_assessId
	 */
	private void toActivityByClass(Class<?> cls, String temp_assessId) {
		// Both flags false and no payload.
		toActivityByClass(cls, temp_assessId, false, false);
	}
	private void toActivityByClass(Class<?> cls, String temp_assessId, boolean isLearn, boolean isQuestion) {
		toActivityByClass(cls, temp_assessId, isLearn, isQuestion, null);
	}

	/**
	 * 跳转到评估
	 * 
	 * @param cls
	 * @param temp_assessId
	 * @param isLearn
	 * @param isQuestion
	 * @param payload
	 */
	private void toActivityByClass(Class<?> cls, String temp_assessId, boolean isLearn, boolean isQuestion,
			List<IAssessItemEntity> payload) {
		Intent intent = new Intent(context, cls);
		// If no reply has loaded yet, the id extra is left out and assessid keeps its previous
		// value, which startActivity then saves.
		if (trainAssessInfo != null) {
			assessid = temp_assessId;
			intent.putExtra("intent_id", assessid);
		}
		if (payload != null) {
			intent.putExtra("intent_extra_asscess", (Serializable) payload);
		}
		intent.putExtra("intent_type", "0");
		intent.putExtra("intent_train_name", trainName);
		intent.putExtra("intent_train_id", trainId);
		// The key order is reversed from the parameters: intent_arg1 carries isQuestion and
		// intent_arg2 carries isLearn.
		intent.putExtra("intent_arg1", isQuestion);
		intent.putExtra("intent_arg2", isLearn);
		startActivity(intent);
	}

	/**
	 * 重新加载数据列表
	 */
	@Override
	public void reStartLoad() {

	}

	/**
	 * 更新评估公开状态
	 * 
	 * @param id
	 * @param self
	 * @param other
	 * @param isPublic
	 */
	private void updateExtraPublicAssess(String id, final View self, final View other, final boolean isPublic) {
		updateExtraPublicAssess(id, self, other, isPublic, null);
	}

	/**
	 * 更新评估公开状态
	 * 
	 * @param id
	 * @param self
	 * @param other
	 * @param isPublic
	 * @param proj_id
	 */
	private void updateExtraPublicAssess(String id, final View self, final View other, final boolean isPublic,
			String proj_id) {
		showProgressDialog("正在处理...");
		// isPublic true maps to type "0", and false maps to "1".
		String type = "0";
		if (isPublic) {
			type = "0";
		} else {
			type = "1";
		}

		TrainApi trainApi = new TrainApi();
		trainApi.updateExtraPublicAssess(context, id, proj_id, type, new TMessageCallback() {

			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					// A null or non-Boolean payload throws here and falls into the catch, which
					// shows the network toast.
					boolean flag = (Boolean) message.getPayload();
					if (flag) {
						// On success the two passed views swap visibility, so the row shows its
						// new state without reloading the list.
						self.setVisibility(View.GONE);
						other.setVisibility(View.VISIBLE);
					} else {
						ToastUtil.getMyToast().show(context, "操作失败");
					}
				} catch (Exception e) {
					MyLogUtil.e(TAG, "网络请求抛出异常");
					ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
				}
				// Reached whether or not reading the payload threw, so the dialog is closed on the
				// success path.
				closeProgressDialog();
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
				if (result_code == 96111) { // 该评估项不存在
					ToastUtil.getMyToast().show(context, "该评估项不存在或者已删除");
				} else {
					ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
				}
				closeProgressDialog();
			}
		});

	}

	/**
	 * 更新学员对评估的公开状态
	 * 
	 * @param id
	 * @param self
	 * @param other
	 * @param isPublic
	 */
	private void updatePublicAssess(String id, final View self, final View other, final boolean isPublic) {
		updatePublicAssess(id, self, other, isPublic, null);
	}

	/**
	 * 更新学员对评估的公开状态
	 * 
	 * @param id
	 * @param self
	 * @param other
	 * @param isPublic
	 * @param proj_id
	 */
	private void updatePublicAssess(String id, final View self, final View other, final boolean isPublic,
			String proj_id) {
		showProgressDialog("正在处理...");
		String type = "0";
		if (isPublic) {
			type = "0";
		} else {
			type = "1";
		}

		TrainApi trainApi = new TrainApi();
		// This is the toggle wired to the adapter's row callback. It handles the reply the same
		// way as updateExtraPublicAssess but goes through a different TrainApi call.
		trainApi.updatePublicAssess(context, id, proj_id, type, new TMessageCallback() {

			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					boolean flag = (Boolean) message.getPayload();
					if (flag) {
						self.setVisibility(View.GONE);
						other.setVisibility(View.VISIBLE);
					} else {
						ToastUtil.getMyToast().show(context, "操作失败");
					}
				} catch (Exception e) {
					MyLogUtil.e(TAG, "网络请求抛出异常");
					ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
				}
				closeProgressDialog();

			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
				if (result_code == 96111) { // 该评估项不存在
					ToastUtil.getMyToast().show(context, "该评估项不存在或者已删除");
				} else {
					ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
				}
				closeProgressDialog();
			}
		});

	}

	/**
	 * 催交
	 * 
	 * @param id
	 */
	private void sendAssessMessage(String id) {
		showProgressDialog("正在处理...");
		TrainApi trainApi = new TrainApi();
		trainApi.sendAssessMessage(context, id, new TMessageCallback() {

			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					// The server's payload string itself is shown as the toast.
					String msg = (String) message.getPayload();
					ToastUtil.getMyToast().show(context, msg);
				} catch (Exception e) {
					MyLogUtil.e(TAG, "网络请求抛出异常");
					ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
				}
				closeProgressDialog();

			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
				// The failure path only logs and closes the dialog; it shows no toast.
				closeProgressDialog();
			}
		});

	}

	/**
	 * Every launch from this screen, including those from toAssessDetail and toActivityByClass,
	 * passes through here, so the saved id is whatever assessid holds at that moment.
	 */
	@Override
	public void startActivity(Intent intent) {
		// 保存评估项ID
		ActivityUtil.saveTrainAssessId(context, assessid);
		super.startActivity(intent);
	}

	private void initHandler() {
		// The handler is built on the thread running initView, so replies from getData's callback
		// are handled there through dealHandlerMessage.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				dealHandlerMessage(msg);
				return false;
			}
		});
	}

	/**
	 * 处理消息队列
	 * 
	 * @param msg
	 */
	public void dealHandlerMessage(Message msg) {
		switch (msg.what) {
		case LOAD_SUCCESS:
			// Both views must exist; otherwise the message changes no rows and only the empty-view
			// update below runs.
			if (viewRefresh != null && defineBAGRefreshWithLoadView != null) {
				if (loadTye == 0) {
					// 下拉刷新
					if (loadData == null) {
						loadData = new ArrayList<IAssessQuestionItemEntity>();
					}
					// A refresh replaces all rows with the first page.
					data.clear();
					data.addAll(loadData);
					adapter.notifyDataSetChanged();
					viewRefresh.endRefreshing();
				} else {
					// 加载更多
					if (loadData == null) {
						loadData = new ArrayList<IAssessQuestionItemEntity>();
					}
					// An empty page during load-more means the end of the list. The footer
					// switches to the no-more-data text and hides its image, and the existing rows
					// are kept.
					if (loadData.size() == 0) {
						if (defineBAGRefreshWithLoadView != null) {
							defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据");
							defineBAGRefreshWithLoadView.hideLoadingMoreImg();
						}
					} else {
						if (defineBAGRefreshWithLoadView != null) {
							defineBAGRefreshWithLoadView.showLoadingMoreImg();
							defineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
						}
						data.addAll(loadData);
						adapter.notifyDataSetChanged();
					}
					viewRefresh.endLoadingMore();
				}
			}
			break;

		case LOAD_FAIL:
			if (viewRefresh != null && defineBAGRefreshWithLoadView != null) {
				if (loadTye == 0) {
					viewRefresh.endRefreshing();
				} else {
					viewRefresh.endLoadingMore();
					// Undoes the page++ from initLoadMoreParam. For example, a failure while
					// loading page 3 returns page to 2, so the next load-more asks for page 3
					// again.
					page--;
				}
			}
			break;

		default:
			break;
		}
		// 其他扩展消息处理
		otherAction(msg);
	}

	/**
	 * 扩展消息处理
	 * 
	 * @param msg
	 */
	public void otherAction(Message msg) {
		// 界面数据为空提示
		updateEmpty();
	}

	/**
	 * 更新提示性文字
	 */
	private void updateEmpty() {
		// Runs after every handled message and shows the empty layout only when the list has no
		// rows.
		if (data != null && data.size() == 0) {
			llEmpty.setVisibility(View.VISIBLE);
		} else {
			llEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化ListView
	 */
	public void initList(RecyclerView.Adapter adapter) {
		if (rvContent != null) {
			rvContent.setAdapter(adapter);
			// Vertical layout, not reversed.
			rvContent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		}
	}

	/**
	 * 初始化刷新组件
	 */
	public void initRefresh() {
		// 设置下拉刷新和上拉加载更多的风格
		defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(this, true, true);
		// This activity becomes the delegate, so pull gestures call the two onBGARefreshLayout
		// methods below.
		viewRefresh.setDelegate(this);
		viewRefresh.setRefreshViewHolder(defineBAGRefreshWithLoadView);
		defineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
		viewRefresh.setDefineBAGRefreshWithLoadView(defineBAGRefreshWithLoadView);
	}

	/**
	 * 发送消息到消息队列
	 */
	public void sendHandlerMessage(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	/**
	 * 设置刷新参数
	 */
	protected void initRefreshParam() {
		loadTye = 0;
		page = 0;
		// A refresh always starts at offset 0.
		pageIndex = page * pageSize;
	}

	/**
	 * 设置加载更多参数
	 */
	protected void initLoadMoreParam() {
		loadTye = 1;
		page++;
		// For example, from page 0 the counter becomes 1 and pageIndex becomes 10.
		pageIndex = page * pageSize;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		initRefreshParam();
		getData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Resets the footer to its normal text and image, undoing a no-more-data state left by an
		// earlier empty page.
		defineBAGRefreshWithLoadView.showLoadingMoreImg();
		defineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
		initLoadMoreParam();
		getData();
		// Returns true every time. The loading state is closed by endLoadingMore once the handler
		// receives the reply.
		return true;
	}

}

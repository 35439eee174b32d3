/*
 * Shows an administrator the reaction-level assessment summary for one training, with three lists
 * for the extra assessment, course assessments and question items, plus a header and footer. init
 * reads the training id, name and admin-student flag from the launching intent, and initView then
 * builds the lists and click handlers. initData, onRestart, pull-to-refresh and reStartLoad all go
 * through getAssessInfo, which stores the reply in trainAssessInfo, refills the lists and posts
 * message 1 or 0 to the handler to switch the screen state. Publish toggles call the update API
 * and swap two row buttons on success. Every navigation passes through the overridden
 * startActivity, which records assessid first.
 */
package com.evlevio.myctu.tca.ui.train;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 反应层评估
 */
public class TrainAssessAdminActivity extends TrainNewBaseActivity {
	private static final String TAG = "TrainAssessAdminActivity";

	private String trainName = "";
	private String trainId = "";
	/**
	 * Last assessment id picked by navigation; startActivity saves it before each launch, so a
	 * launch that does not set it saves whatever value it held before.
	 */
	private String assessid;

	private TextView hAaverageTv;
	private TextView hPercentTv;// 评估总百分比
	private View hAverageLayout;



	private TextView fAverageTv;// 评估平均分数

	private Train_Assess_Adapter adapter;
	private Train_Assess_Adapter extraAdapter;
	private TrainNewMainActivity.MyHandler handler;
	/**
	 * These lists are shared by reference with their adapters, so setAdapterDataView clears and
	 * refills them rather than replacing them.
	 */
	private List<IAssessItemEntity> data,extraData;
	private Train_Assess_Adapter questionAdapter;
	private List<IAssessQuestionItemEntity> questionData;

	private TextView fPercentTv;// 评估总百分比

	private RelativeLayout rlQuestion;
	private TextView hUnpublicTv;

	/**
	 * Set by each getAssessInfo call: 0 for a full-screen load (initData, reStartLoad), 1 for a
	 * pull or restart refresh; the handler reads it to decide which loading UI to close.
	 */
	private int flag = 0;

	private View myAssert;

	/**
	 * Taken from the boolean "intent_type" extra; it controls whether the my-assessment panel is
	 * shown and is forwarded to the question activity.
	 */
	private boolean isAdminStu;

	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView lvExtra,lvCourse,lvQuestion;

	private TextView trainPushTV;

	/**
	 * Guards getAssessInfo so only one request runs at a time; the handler clears it on either
	 * outcome.
	 */
	private boolean isLoading=false;

	/**
	 * Null until the first successful load; the click handlers read it for ids and publish state.
	 */
	TrainAssessInfo trainAssessInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_train_assess_admin_home);
	}

	@Override
	public void init() {
		// getStringExtra returns null when the extra is absent, so these can replace the empty
		// defaults with null.
		trainName = getIntent().getStringExtra("intent_train_name");
		trainId = getIntent().getStringExtra("intent_train_id");
		isAdminStu=getIntent().getBooleanExtra("intent_type", false);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void initView() {
		mActionbar.setTitle("反应层评估");
		// The three RecyclerViews must be assigned before initListView, because the adapters are
		// built with them.
		lvExtra = (RecyclerView) findViewById(R.id.train_assess_extra_admin_top_listview);
		rlQuestion = (RelativeLayout) findViewById(R.id.rl_question);
		lvExtra.setLayoutManager(new LinearLayoutManager(this));
		lvCourse = (RecyclerView) findViewById(R.id.train_assess_admin_top_listview);
		lvCourse.setLayoutManager(new LinearLayoutManager(this));
		lvQuestion = (RecyclerView) findViewById(R.id.train_assess_admin_bottom_listview);
		lvQuestion.setLayoutManager(new LinearLayoutManager(this));

		initSwipeRefresh();
		initListView();
		initHeader();
		initFooter();

		mActionbar.setPushListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clicks before the first successful load are ignored; the message goes out with
				// the loaded trainingId, not the intent's trainId.
				if (trainAssessInfo == null) return;
				sendAssessMessage(trainAssessInfo.trainingId);
			}
		});

		rlQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrainAssessAdminActivity.this, TrainQuestionAssessAdminActivity.class);
				intent.putExtra("intent_train_id", trainId);
				intent.putExtra("intent_train_name", trainName);
				intent.putExtra("intent_type", isAdminStu);
				startActivity(intent);
			}
		});
	}

	private void initSwipeRefresh(){
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.assess_swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout.setBackgroundResource(R.color.train_actionbar_bg_blue);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Type 1 makes the handler stop the pull indicator when the load ends.
				getAssessInfo(1);
			}
		});
	}

	@Override
	public void initHandleMessage() {
		// Messages come from getAssessInfo's callback after trainAssessInfo and the lists have
		// been updated.
		handler = new TrainNewMainActivity.MyHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 1 means the payload was parsed, 0 means failure. Success always shows the
				// content; on failure with flag 0 the full-screen reload is shown. With flag 1 the
				// progress dialog and the pull indicator are closed.
				switch (msg.what) {
				case 0:
					if(flag==0)showReload();
					else {
						closeProgressDialog();
						swipeRefreshLayout.setRefreshing(false);
					}
					isLoading=false;
					break;
				case 1:
					showMainContent();
					if(flag!=0) {
						closeProgressDialog();
						swipeRefreshLayout.setRefreshing(false);
					}
					isLoading=false;
					break;

				default:
					break;
				}
			}
		};
	}

	private void initListView() {
		extraData=new ArrayList<>();
		// Toggling publish on the extra row goes to the extra-assessment endpoint; the other two
		// lists use updatePublicAssess.
		extraAdapter = new Train_Assess_Adapter(context, extraData, new Train_Assess_Adapter.ListViewCallBack() {
			@Override
			public void clickCallBack(String assessItemId, View visibleBtn,
									  View hiddenBtn, boolean flag,int position) {
				updateExtraPublicAssess(assessItemId, visibleBtn, hiddenBtn, flag);
			}
		},true,lvExtra);
		extraAdapter.setOnItemClickListener(new Train_Assess_Adapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position) {
				// Every row, row 0 included, opens only while its published marker is visible.
				if(itemView.findViewById(R.id.train_assess_item_publiced).getVisibility()==View.GONE){
					ToastUtil.getMyToast().show(context, "当前评估尚未发布");
					return;
				}
				// extraData holds at most one entity, built in setAdapterDataView from the
				// extra-assessment object.
				IAssessItemEntity entity = extraData.get(position);
				// When the extra-assessment object is missing, list is null and toActivityByClass
				// leaves out the record-list extra.
				List list = trainAssessInfo.getTrainExtraAssessInfoVo()!=null
						? trainAssessInfo.getTrainExtraAssessInfoVo().getTrainExtraAssessRecordInfoList() : null;

				toActivityByClass(TrainExtraAssessAdminDetailActivity.class, entity.id, false, false, list);
			}
		});
		lvExtra.setAdapter(extraAdapter);

		data = new ArrayList<IAssessItemEntity>();
		questionData=new ArrayList<IAssessQuestionItemEntity>();
		// Course rows open the item detail screen with the whole entity rather than only its id.
		adapter = new Train_Assess_Adapter(context, data, new Train_Assess_Adapter.ListViewCallBack() {
			@Override
			public void clickCallBack(String assessItemId, View visibleBtn,
									  View hiddenBtn, boolean flag,int position) {
				updatePublicAssess(assessItemId, visibleBtn, hiddenBtn, flag);
			}
		},lvCourse);
		adapter.setOnItemClickListener(new Train_Assess_Adapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position) {
				if(itemView.findViewById(R.id.train_assess_item_publiced).getVisibility()==View.GONE){
					ToastUtil.getMyToast().show(context, "当前评估尚未发布");
					return;
				}
				IAssessItemEntity entity = data.get(position);
				toAssessDetail(entity);
			}
		});
		lvCourse.setAdapter(adapter);

		questionAdapter=new Train_Assess_Adapter(context, questionData, new Train_Assess_Adapter.ListViewCallBack() {
			@Override
			public void clickCallBack(String id, View visibleBtn, View hiddenBtn, boolean flag, int position) {
				// The question toggle sends the training id together with the row's proj_id, not a
				// per-row assessment id.
				IAssessQuestionItemEntity entity = questionData.get(position);
				updatePublicAssess(trainId, visibleBtn, hiddenBtn, flag,entity.proj_id);
			}
		});
		questionAdapter.setOnItemClickListener(new Train_Assess_Adapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position) {
				// Row 0 skips the marker check, but every row, row 0 included, must still pass the
				// entity's own publish status below.
				if(position>0&&itemView.findViewById(R.id.train_assess_item_publiced).getVisibility()==View.GONE){
					ToastUtil.getMyToast().show(context, "当前评估尚未发布");
					return;
				}
				IAssessQuestionItemEntity entity = questionData.get(position);
				if(!entity.getPublishStatus()){
					ToastUtil.getMyToast().show(context, "当前评估尚未发布");
					return;
				}
				// "assess" opens with isLearn and isQuestion both true, "survey" and "form" with
				// only isQuestion true, and any other type with both false.
				if(entity.activity_type.equals("assess"))toActivityByClass(TrainAssessNoAssessActivity.class, entity.id, true,true);
				else if(entity.activity_type.equals("survey")||entity.activity_type.equals("form"))toActivityByClass(TrainAssessNoAssessActivity.class, entity.id,false,true);
				else{
					toActivityByClass(TrainAssessNoAssessActivity.class, entity.id, false,false);
				}
			}
		});
		lvQuestion.setAdapter(questionAdapter);
	}

	private void initHeader() {
		hPercentTv = (TextView) findViewById(R.id.train_assess_admin_home_header_percentTv);
		hAaverageTv = (TextView) findViewById(R.id.train_assess_admin_home_header_averageTv);
		hAverageLayout = findViewById(R.id.train_assess_admin_home_header_averageTvLayout);
		hUnpublicTv = (TextView) findViewById(R.id.train_assess_admin_home_header_unPublicTv);
		// 查看详情按钮
		findViewById(R.id.train_assess_admin_home_header_detailBtn)
				.setOnClickListener(this);
		findViewById(R.id.train_assess_admin_home_header_chakanBtn)
				.setOnClickListener(this);

	}

	private void initFooter() {
		fAverageTv = (TextView) findViewById(R.id.train_assess_admin_home_footer_averageTv);
		fPercentTv = (TextView) findViewById(R.id.train_assess_admin_home_footer_percentTv);
		myAssert=findViewById(R.id.panel_my_assert);
		myAssert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,TrainAssesStudentNewActivity.class);
				intent.putExtra("intent_train_id", trainId);
				intent.putExtra("intent_train_name", trainName);
				startActivity(intent);
			}
		});

		// Only an admin-student launch shows the link to the user's own assessment.
		if(isAdminStu)myAssert.setVisibility(View.VISIBLE);
		else myAssert.setVisibility(View.GONE);

		// The footer opens the host activity with the loaded assessId.
		View fLayout = findViewById(R.id.train_assess_admin_home_footer_layout);
		fLayout.setOnClickListener(this);

	}

	@Override
	public void initData() {
		showLoading();
		// Type 0 means a failure shows the full-screen reload view instead of a toast-free dialog
		// close.
		getAssessInfo(0);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// If a load is already running, no new request starts, but flag becomes 1, so that running
		// load's handler closes this dialog.
		showProgressDialog("加载中...");
		getAssessInfo(1);
	}

	private void getAssessInfo(int type) {
		// flag is set before the isLoading check, so a refresh requested mid-load changes how the
		// running load's result is reported.
		flag=type;
		if(!isLoading) {
			isLoading = true;
			new TrainApi().getNewTrainAssess(context, trainId, "0", getUserId_2(), new TMessageCallback() {
				@Override
				public void onSuccess(MBMessageReply message) {
					try {
						// A null payload, or any exception from parsing or from
						// setAdapterDataView, falls through to message 0.
						TrainAssessInfo info = message.getPayload(TrainAssessInfo.class);
						if (info != null) {
							trainAssessInfo = info;
							setAdapterDataView();
							handler.sendEmptyMessage(1);
							return;
						}
					} catch (Exception e) {
						MyLogUtil.e(TAG, "网络请求抛出异常");
					}
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onFailure(int result_code, Throwable t) {
					MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
					handler.sendEmptyMessage(0);
				}
			});
		}
	}

	protected void setAdapterDataView() {

		if (trainAssessInfo != null) {
			// An unpublished assessment hides the average and shows the unpublished label; both
			// are set every time, so a refresh after publishing flips them back.
			if(!trainAssessInfo.publishStatus){
				hAverageLayout.setVisibility(View.INVISIBLE);
				hUnpublicTv.setVisibility(View.VISIBLE);
			}else{
				hUnpublicTv.setVisibility(View.INVISIBLE);
				hAverageLayout.setVisibility(View.VISIBLE);
				hAaverageTv.setText(trainAssessInfo.getStudentAssessAVG());
			}
			// Math.round returns a long that is cast to int; for example 100.6 rounds to 101 and
			// is capped to 100, giving "100%", while 57.5 gives "58%".
			int per=(int) Math.round(trainAssessInfo.getHpercent());
			if(per>100)per=100;
			hPercentTv.setText(per+"%");

			// The extra list is rebuilt from scratch, so after a refresh it holds one row when the
			// extra-assessment object exists and none when it does not.
			extraData.clear();
			if(trainAssessInfo.getTrainExtraAssessInfoVo()!=null){
				IAssessItemEntity entity=new IAssessItemEntity();
				entity.id=trainAssessInfo.getTrainExtraAssessInfoVo().getId();
				entity.assessTitle=trainAssessInfo.getTrainExtraAssessInfoVo().getAssessTitle();
				entity.assessType=trainAssessInfo.getTrainExtraAssessInfoVo().getAssessType();
				entity.attendSituation=trainAssessInfo.getTrainExtraAssessInfoVo().getAttendSituation();
				entity.publishStatus=trainAssessInfo.getTrainExtraAssessInfoVo().isPublishStatus();
				extraData.add(entity);
			}
			extraAdapter.notifyDataSetChanged();
			data.clear();
			if (trainAssessInfo.courseList != null) {
				data.addAll(trainAssessInfo.courseList);
			}
			adapter.notifyDataSetChanged();

			questionData.clear();
			if (trainAssessInfo.questionList != null) {
				questionData.addAll(trainAssessInfo.questionList);
			}
			questionAdapter.notifyDataSetChanged();
			fAverageTv.setText(trainAssessInfo.getSponsorAssessAVG());

			int fper=(int) Math.round(trainAssessInfo.getFpercent());
			if(fper>100)fper=100;
			fPercentTv.setText(fper+"%");
			// The question entry row is shown only when the reply's questionData flag is true.
			if(trainAssessInfo.questionData)rlQuestion.setVisibility(View.VISIBLE);
			else rlQuestion.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.train_assess_admin_home_footer_layout:
			// These branches read trainAssessInfo directly, so they depend on a load having
			// succeeded before the click.
			toActivityByClass(TrainAssessAdminHostActivity.class, trainAssessInfo.assessId);
			break;
		case R.id.train_assess_admin_home_header_chakanBtn:
			// Both header buttons show a toast and stop when the overall assessment is
			// unpublished.
			if(!trainAssessInfo.publishStatus){
				ToastUtil.getMyToast().show(context, "当前评估尚未发布");
				break;
			}
			toActivityByClass(TrainAssessNoAssessActivity.class, trainAssessInfo.assessId);
			break;
		case R.id.train_assess_admin_home_header_detailBtn:
			if(!trainAssessInfo.publishStatus){
				ToastUtil.getMyToast().show(context, "当前评估尚未发布");
				break;
			}
			toActivityByClass(TrainAssessAdminDetailActivity.class, trainAssessInfo.assessId);
			break;
		default:
			break;
		}
	}

	/**
	 * assessid is set here so the overridden startActivity saves this course assessment's id.
	 */
	private void toAssessDetail(IAssessItemEntity entity) {
		if (entity != null) {
			assessid = entity.id;
			Intent intent = new Intent();
			intent.setClass(context,
					TrainAssessAdminItemDetailActivity.class);
			intent.putExtra("intent_train_arg", entity);
			// Here intent_arg1 carries an int, while toActivityByClass puts booleans under the
			// same key.
			intent.putExtra("intent_arg1", 9);
			intent.putExtra("intent_type", "0");
			intent.putExtra("intent_train_name", trainName);
			intent.putExtra("intent_train_id", trainId);
			intent.putExtra("isFromCourse", true);
			startActivity(intent);
		}
	}

	private void toActivityByClass(Class<?> cls, String temp_assessId,boolean isLearn,boolean isQuestion) {
		toActivityByClass(cls, temp_assessId, isLearn, isQuestion, null);
	}

	private void toActivityByClass(Class<?> cls, String temp_assessId,boolean isLearn,boolean isQuestion,List<IAssessItemEntity> payload) {
		Intent intent = new Intent(context, cls);
		// intent_id, and the assessid that startActivity saves, are updated only after a
		// successful load; before that, the target receives no id.
		if (trainAssessInfo != null) {
			assessid = temp_assessId;
			intent.putExtra("intent_id", assessid);
		}
		if(payload!=null)intent.putExtra("intent_extra_asscess", (Serializable) payload);
		intent.putExtra("intent_type", "0");
		intent.putExtra("intent_train_name", trainName);
		intent.putExtra("intent_train_id", trainId);
		// Note the order swap: the parameter order is (isLearn, isQuestion), but isQuestion goes
		// to intent_arg1 and isLearn to intent_arg2.
		intent.putExtra("intent_arg1", isQuestion);
		intent.putExtra("intent_arg2", isLearn);
		startActivity(intent);
	}

	/**
	 * Shorthand for targets that need neither flag; both extras are sent as false.
	 */
	private void toActivityByClass(Class<?> cls, String temp_assessId) {
		toActivityByClass(cls, temp_assessId, false, false);
	}

	@Override
	public void reStartLoad() {
		showLoading();
		getAssessInfo(0);
	}

	private void updateExtraPublicAssess(String id, View vB, View hB, boolean isPublic){
		updateExtraPublicAssess(id,vB,hB,isPublic,null);
	}

	private void updateExtraPublicAssess(String id, final View self, final View other, boolean isPublic,String proj_id) {
		showProgressDialog("正在处理...");
		String type;
		// Making the row public sends type "0" and hiding it sends "1".
		if (isPublic) {
			type = "0";
		} else {
			type = "1";
		}
		new TrainApi().updateExtraPublicAssess(context, id,proj_id,type, new TMessageCallback() {

			@Override
			public void onSuccess(MBMessageReply m) {

				try {

					// A null or non-Boolean payload throws on the cast or on unboxing, and the
					// catch below shows the retry toast.
					boolean flag = (Boolean) m.getPayload();
					if (flag) {
						// On success the pressed button hides and its counterpart appears, so the
						// row shows the new state without reloading the list.
						self.setVisibility(View.GONE);
						other.setVisibility(View.VISIBLE);
					} else {
						ToastUtil.getMyToast()
								.show(context,
										"操作失败");
					}
				} catch (Exception e) {
					MyLogUtil.e(TAG, "网络请求抛出异常");
					ToastUtil.getMyToast()
							.show(context,
									"网络连接不稳定，请稍后重试");
				}
				// The dialog closes on every success path, including the caught exception, because
				// this line sits after the try/catch.
				closeProgressDialog();
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
				// One specific result code gets its own message; every other failure code shows
				// the generic retry toast.
				if(result_code==96111)ToastUtil.getMyToast().show(context, "该评估项不存在或者已删除");
				else ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
				closeProgressDialog();
			}
		});
	}

	/**
	 * 更新公开的评估
	 *
	 * @param vB
	 *            visibleBtn
	 * @param hB
	 *            hiddenBtn
	 */
	private void updatePublicAssess(String id, View vB, View hB, boolean isPublic) {
		updatePublicAssess(id, vB, hB, isPublic, null);
	}

	/**
	 * Same flow as the extra version, but calls the course/question publish endpoint; proj_id is
	 * null for course rows and set for question rows.
	 */
	private void updatePublicAssess(String id, final View self, final View other, boolean isPublic,String proj_id) {
		showProgressDialog("正在处理...");
		String type;
		if (isPublic) {
			type = "0";
		} else {
			type = "1";
		}
		new TrainApi().updatePublicAssess(context, id,proj_id,type, new TMessageCallback() {

			@Override
			public void onSuccess(MBMessageReply m) {

				try {

					boolean flag = (Boolean) m.getPayload();
					if (flag) {
						self.setVisibility(View.GONE);
						other.setVisibility(View.VISIBLE);
					} else {
						ToastUtil.getMyToast()
								.show(context,
										"操作失败");
					}
				} catch (Exception e) {
					MyLogUtil.e(TAG, "网络请求抛出异常");
					ToastUtil.getMyToast()
							.show(context,
									"网络连接不稳定，请稍后重试");
				}
				closeProgressDialog();
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
				if(result_code==96111)ToastUtil.getMyToast().show(context, "该评估项不存在或者已删除");
				else ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
				closeProgressDialog();
			}
		});
	}

	/**
	 * The trainId parameter shadows the field; the caller passes the trainingId from the loaded
	 * info.
	 */
	private void sendAssessMessage(String trainId) {
		showProgressDialog("正在处理...");
		new TrainApi().sendAssessMessage(context, trainId, new TMessageCallback() {

			@Override
			public void onSuccess(MBMessageReply m) {

				try {

					// The server's reply text is shown as the toast; a non-String payload throws
					// on the cast and shows the retry message instead.
					String msg = (String) m.getPayload();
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
				// Unlike the publish updates, a failure here shows no toast and only closes the
				// dialog.
				closeProgressDialog();
			}
		});
	}

	@Override
	public void startActivity(Intent intent) {
		// Each launch from this activity, including the question and my-assessment screens, stores
		// the current assessid first.
		ActivityUtil.saveTrainAssessId(context, assessid);
		super.startActivity(intent);
	}

}

/*
 * Runs the trainer-side reaction assessment screen for one training: it loads the whole
 * assessment, then fills a header, a footer and three lists. The lists are extra assessments,
 * courses and questions. getAssessInfo sends the reply only as LOAD_SUCCESS or LOAD_FAIL through
 * the Handler. dealHandlerMessage then reads loadTye, set by the pull-refresh or load-more
 * callback, to choose what to redraw. Publish toggles in the rows call TrainApi and, on a true
 * reply, swap the row's two status views. Navigation goes through toAssessDetail or
 * toActivityByClass, which set assessid; the startActivity override stores it before each launch.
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
import android.view.ViewGroup;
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
import com.evlevio.myctu.tca.utils.DisplayUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.DefineBAGRefreshWithLoadView;
import com.evlevio.myctu.tca.widgets.DefineBGARefreshLayout;
import com.evlevio.myctu.tca.widgets.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainAssessAdminNewActivity extends TrainNewBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{

	/**
	 * Built in initHandler and cleared in onDestroy; once it is null, sendHandlerMessage drops
	 * late network replies.
	 */
	private Handler handler;

	/**
	 * Message codes posted by getAssessInfo and read in dealHandlerMessage.
	 */
	public static final int LOAD_SUCCESS = 0;
	public static final int LOAD_FAIL = -1;

	private static final String TAG = "TrainAssessAdminActivity";
	//数据实体
	TrainAssessInfo trainAssessInfo;

	//控件
	private TextView trainPushTV;
	private DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
	private DefineBGARefreshLayout viewRefresh;
	private RecyclerView lvExtra;
	private RecyclerView lvCourse;
	private RecyclerView lvQuestion;
	private View myAssert;//我的评估

	private TextView hPercentTv;
	private TextView hAaverageTv;
	private View hAverageLayout;
	private TextView hUnpublicTv;

	private TextView fAverageTv;
	private TextView fPercentTv;
	//适配器
	private Train_Assess_Adapter adapter;
	private Train_Assess_Adapter extraAdapter;
	private Train_Assess_Adapter questionAdapter;
	//数据
	private List<IAssessItemEntity> data;
	private List<IAssessItemEntity> extraData;

	private String trainName = "";
	private String trainId="";
	/**
	 * The id most recently chosen for navigation; the startActivity override saves it before any
	 * launch.
	 */
	private String assessid;
	private int pageSize;
	/**
	 * Set to 1 on pull refresh and increased by one on each load-more.
	 */
	private int pageIndex;
	/**
	 * 0 for a pull refresh, 1 for load-more. It keeps its last value between requests and starts
	 * at 0, so a load started by reStartLoad is handled as a refresh.
	 */
	private int loadTye;
	private int flag = 0;
	private boolean isLoading = false;
	/**
	 * Read from the boolean extra "intent_type", which defaults to false; it controls whether the
	 * my-assessment panel is shown.
	 */
	private boolean isAdminStu;
	private List<IAssessQuestionItemEntity> questionData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_train_assess_admin_new_home);
	}

	@Override
	public void init() {
		// getStringExtra returns null when an extra is absent, which replaces the empty-string
		// defaults.
		trainName = getIntent().getStringExtra("intent_train_name");
		trainId = getIntent().getStringExtra("intent_train_id");
		isAdminStu = getIntent().getBooleanExtra("intent_type", false);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void initView() {
		mActionbar.setTitle("反应层评估");

		// Each RecyclerView needs a layout manager before it can show rows.
		lvExtra = (RecyclerView) findViewById(R.id.train_assess_extra_admin_top_listview);
		lvExtra.setLayoutManager(new LinearLayoutManager(this));
		lvCourse = (RecyclerView) findViewById(R.id.train_assess_admin_top_listview);
		lvCourse.setLayoutManager(new LinearLayoutManager(this));
		lvQuestion = (RecyclerView) findViewById(R.id.train_assess_admin_bottom_listview);
		lvQuestion.setLayoutManager(new LinearLayoutManager(this));

		// The handler must exist before any load reply arrives. initRefresh then makes this
		// activity the refresh delegate that starts those loads.
		initHandler();

		initRefresh();
		initListView();

		// The header and footer register this activity as click listener, so those clicks reach
		// onClick(View).
		initHeader();
		initFooter();

		mActionbar.setPushListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//数据未加载时不处理
				if(trainAssessInfo==null) return;
				sendAssessMessage(trainAssessInfo.trainingId);
			}
		});
	}


	@Override
	public void initHandleMessage() {

	}
	/**
	 * 设置ListView相关参数
	 */
	private void initListView(){
		extraData = new ArrayList<>();
		// The extra-assessment adapter is the only one built with the extra true flag. Its toggle
		// goes to the extra-assessment publish request.
		extraAdapter = new Train_Assess_Adapter(context,extraData, new Train_Assess_Adapter.ListViewCallBack() {
			@Override
			public void clickCallBack(String itemid, View self, View other, boolean publishStatus, int position) {
				updateExtraPublicAssess(itemid,self,other,publishStatus);
			}
		},true, lvExtra);
		extraAdapter.setOnItemClickListener(new Train_Assess_Adapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position) {
				// Row 0 always opens. Any later row opens only while its published marker is
				// visible; otherwise a not-published toast is shown.
				if(position>0&&itemView.findViewById(R.id.train_assess_item_publiced).getVisibility()==View.GONE){
					ToastUtil.getMyToast().show(context,"当前评估尚未发布");
				}else {
					IAssessItemEntity entity = extraData.get(position);
					List extraAssessList = null;
					// The extra record list is attached to the intent only when the reply carried
					// an extra assessment.
					if(trainAssessInfo.getTrainExtraAssessInfoVo()!=null)
						extraAssessList =  trainAssessInfo.getTrainExtraAssessInfoVo().getTrainExtraAssessRecordInfoList();
					toActivityByClass(TrainExtraAssessAdminDetailActivity.class,entity.id,false,false,extraAssessList);
				}

			}
		});
		lvExtra.setAdapter(extraAdapter);
		data = new ArrayList<>();
		questionData = new ArrayList<>();
		adapter = new Train_Assess_Adapter(context,data, new Train_Assess_Adapter.ListViewCallBack() {
			@Override
			public void clickCallBack(String itemid, View self, View other, boolean publishStatus, int position) {
				updatePublicAssess(itemid,self,other,publishStatus);
			}
		},lvCourse);
		adapter.setOnItemClickListener(new Train_Assess_Adapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position) {
				if(position>0&&itemView.findViewById(R.id.train_assess_item_publiced).getVisibility()==View.GONE){
					ToastUtil.getMyToast().show(context,"当前评估尚未发布");
				}else {
					IAssessItemEntity entity = data.get(position);
					toAssessDetail(entity);
				}
			}
		});
		lvCourse.setAdapter(adapter);

		questionAdapter = new Train_Assess_Adapter(context,questionData, new Train_Assess_Adapter.ListViewCallBack() {
			@Override
			public void clickCallBack(String itemid, View self, View other, boolean publishStatus, int position) {

				// Question toggles publish by training id and send the row's proj_id as the
				// project id, unlike course rows, which use the row id.
				IAssessQuestionItemEntity entity = questionData.get(position);
				updatePublicAssess(trainId,self,other,publishStatus,entity.proj_id);
			}
		});
		questionAdapter.setOnItemClickListener(new Train_Assess_Adapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position) {
				if(position>0&&itemView.findViewById(R.id.train_assess_item_publiced).getVisibility()==View.GONE){
					ToastUtil.getMyToast().show(context,"当前评估尚未发布");
				}else {
					IAssessQuestionItemEntity entity = questionData.get(position);
					// activity_type chooses the flags: "assess" opens with learn and question both
					// true, "survey" and "form" with question only, and any other type with both
					// false.
					if(!entity.getPublishStatus()){
						ToastUtil.getMyToast().show(context,"当前评估尚未发布");
					}else if(entity.activity_type.equals("assess")){
						toActivityByClass(TrainAssessNoAssessActivity.class,entity.id,true,true);
					}else if(entity.activity_type.equals("survey")||entity.activity_type.equals("form")){
						toActivityByClass(TrainAssessNoAssessActivity.class,entity.id,false,true);
					}else{
						toActivityByClass(TrainAssessNoAssessActivity.class,entity.id,false,false);
					}

				}
			}
		});
		lvQuestion.setAdapter(questionAdapter);
	}

	/**
	 * 初始化头部
	 */
	private void initHeader(){
		hPercentTv = (TextView) findViewById(R.id.train_assess_admin_home_header_percentTv);
		hAaverageTv = (TextView) findViewById(R.id.train_assess_admin_home_header_averageTv);
		hAverageLayout = findViewById(R.id.train_assess_admin_home_header_averageTvLayout);
		hUnpublicTv = (TextView) findViewById(R.id.train_assess_admin_home_header_unPublicTv);

		// Both header buttons go through onClick, which checks that the assessment is published
		// first.
		findViewById(R.id.train_assess_admin_home_header_detailBtn).setOnClickListener(this);
		findViewById(R.id.train_assess_admin_home_header_chakanBtn).setOnClickListener(this);
	}
	/**
	 * 初始化Footer
	 */
	private void initFooter(){
		fAverageTv = (TextView) findViewById(R.id.train_assess_admin_home_footer_averageTv);
		fPercentTv = (TextView) findViewById(R.id.train_assess_admin_home_footer_percentTv);

		//我的评估
		myAssert = findViewById(R.id.panel_my_assert);
		myAssert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//学员评估
				Intent intent = new Intent(context, TrainAssesStudentNewActivity.class);
				intent.putExtra("intent_train_id",trainId);
				intent.putExtra("intent_train_name",trainName);
				startActivity(intent);
			}
		});
		// The panel shows only when the screen was started with intent_type true.
		if(isAdminStu){
			myAssert.setVisibility(View.VISIBLE);
		}else{
			myAssert.setVisibility(View.GONE);
		}
		View fLayout = findViewById(R.id.train_assess_admin_home_footer_layout);
		fLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 获取培训评价
	 */
	private void getAssessInfo(){
		// Sends "0" and the current user id. A null payload or a parse exception is reported as
		// LOAD_FAIL, the same as a network failure. Either way the result reaches the views only
		// through the handler.
		TrainApi trainApi = new TrainApi();
		trainApi.getNewTrainAssess(context, trainId, "0", getUserId_2(), new TMessageCallback() {

			@Override
			public void onSuccess(MBMessageReply message) {
				try{
					trainAssessInfo = message.getPayload(TrainAssessInfo.class);
					if(trainAssessInfo!=null){
						sendHandlerMessage(LOAD_SUCCESS);
					}else{
						sendHandlerMessage(LOAD_FAIL);
					}
				}catch(Exception ex){
					sendHandlerMessage(LOAD_FAIL);
					MyLogUtil.e(TAG, "网络请求抛出异常");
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
		//数据未加载时不处理
		if(trainAssessInfo==null) return;
		switch (v.getId()) {
			case R.id.train_assess_admin_home_header_detailBtn:
				if(!trainAssessInfo.publishStatus){
					ToastUtil.getMyToast().show(context,"当前评估尚未发布");
					return;
				}
				toActivityByClass(TrainAssessAdminDetailActivity.class,trainAssessInfo.assessId);
				break;
			case R.id.train_assess_admin_home_header_chakanBtn:
				if(!trainAssessInfo.publishStatus){
					ToastUtil.getMyToast().show(context,"当前评估尚未发布");
					return;
				}
				toActivityByClass(TrainAssessNoAssessActivity.class,trainAssessInfo.assessId);
				break;
			case R.id.train_assess_admin_home_footer_layout:
				toActivityByClass(TrainAssessAdminHostActivity.class,trainAssessInfo.assessId);
				break;

		}
	}

	/**
	 * Stores the row's id as assessid before startActivity, so the override saves it. The entity
	 * is passed whole as an extra, together with the fixed arg1 value 9 and the isFromCourse flag.
	 */
	private void toAssessDetail(IAssessItemEntity entity2){
		if(entity2!=null){
			assessid = entity2.id;
			Intent intent=new Intent();
			intent.setClass(context, TrainAssessAdminItemDetailActivity.class);
			intent.putExtra("intent_train_arg",entity2);
			intent.putExtra("intent_arg1", 9);
			intent.putExtra("intent_type","0");
			intent.putExtra("intent_train_name",trainName);
			intent.putExtra("intent_train_id",trainId);
			intent.putExtra("isFromCourse",true);
			startActivity(intent);
		}
	}

	private void toActivityByClass(Class<?> clz,String temp_assessId,boolean isLearn,boolean isQuestion){
		toActivityByClass(clz,temp_assessId,isLearn,isQuestion,null);
	}

	private void toActivityByClass(Class<?> clz,String temp_assessId,boolean isLearn,boolean isQuestion,List<IAssessItemEntity> extraAssessList){
		Intent intent = new Intent(context,clz);
		// Without loaded info, intent_id is left out and assessid keeps its previous value.
		if(trainAssessInfo!=null){
			assessid = temp_assessId;
			intent.putExtra("intent_id",assessid);
		}
		if(extraAssessList!=null){
			intent.putExtra("intent_extra_asscess",(Serializable)extraAssessList);
		}
		intent.putExtra("intent_type","0");
		intent.putExtra("intent_train_name",trainName);
		intent.putExtra("intent_train_id",trainId);
		// The extras are swapped against the parameter order: intent_arg1 carries isQuestion and
		// intent_arg2 carries isLearn.
		intent.putExtra("intent_arg1",isQuestion);
		intent.putExtra("intent_arg2",isLearn);
		startActivity(intent);
	}

	private void toActivityByClass(Class<?> clz,String temp_assessId){
		toActivityByClass(clz,temp_assessId,false,false);
	}

	@Override
	public void reStartLoad() {
		// Shows the loading view and then fetches, handled in whatever mode loadTye last held.
		showLoading();
		getAssessInfo();
	}
	private void updateExtraPublicAssess(String id,final View self,final View other,boolean published){
		updateExtraPublicAssess(id,self,other,published,null);
	}
	private void updateExtraPublicAssess(String id,final View self,final View other,boolean published,String projId){
		showProgressDialog("正在处理...");
		String type = "";
		// The request's type is "0" when the row is currently published and "1" when it is not.
		if(published) type = "0";
		else type = "1";

		TrainApi trainApi = new TrainApi();
		trainApi.updateExtraPublicAssess(context, id, projId, type, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				try{
					// A true payload hides the pressed view and shows its counterpart. False shows
					// an operation-failed toast. A non-Boolean payload ends in the catch.
					boolean flag = (Boolean)message.getPayload();
					if(flag){
						self.setVisibility(View.GONE);
						other.setVisibility(View.VISIBLE);
					}else{
						ToastUtil.getMyToast().show(context, "操作失败");
					}
				}catch(Exception ex){
					MyLogUtil.e(TAG, "网络请求抛出异常");
					ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
				}
				closeProgressDialog();
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
				// Result code 96111 gets its own toast saying the item no longer exists; every
				// other failure shows the unstable-network toast. Both paths close the progress
				// dialog.
				if(result_code == 96111){
					ToastUtil.getMyToast().show(context, "该评估项不存在或者已删除");
				}else{
					ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
				}
				closeProgressDialog();
			}
		});
	}
	/**
	 * The four-argument form sends a null project id; only question rows supply one.
	 */
	private void updatePublicAssess(String id,final View self,final View other,boolean published){
		updatePublicAssess(id,self,other,published,null);
	}
	private void updatePublicAssess(String id, final View self, final View other, boolean published, String projId){
		showProgressDialog("正在处理...");
		String type = "";
		if(published) type = "0";
		else type = "1";

		TrainApi trainApi = new TrainApi();
		trainApi.updatePublicAssess(context, id, projId, type, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				try{
					boolean flag = (Boolean)message.getPayload();
					if(flag){
						self.setVisibility(View.GONE);
						other.setVisibility(View.VISIBLE);
					}else{
						ToastUtil.getMyToast().show(context, "操作失败");
					}
				}catch(Exception ex){
					MyLogUtil.e(TAG, "网络请求抛出异常");
					ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
				}
				closeProgressDialog();
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
				if(result_code == 96111){
					ToastUtil.getMyToast().show(context, "该评估项不存在或者已删除");
				}else{
					ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
				}
				closeProgressDialog();
			}
		});
	}

	/**
	 * On success the server's string payload is shown as the toast. On failure the error is only
	 * logged and the dialog closed.
	 */
	private void sendAssessMessage(String trId) {

		showProgressDialog("正在处理...");
		TrainApi trainApi = new TrainApi();
		trainApi.sendAssessMessage(context, trId, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					String msg = (String) message.getPayload();
					ToastUtil.getMyToast().show(context, msg);
				} catch (Exception ex) {
					MyLogUtil.e(TAG, "网络请求抛出异常");
					ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
				}
				closeProgressDialog();
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
				closeProgressDialog();
			}
		});
	}

	@Override
	public void startActivity(Intent intent) {
		// Runs before every launch from this screen, including the student panel's, which saves
		// whatever assessid was last set.
		ActivityUtil.saveTrainAssessId(context, assessid);
		super.startActivity(intent);
	}

	private void initRefresh(){
		defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(this,true,true);
		viewRefresh = (DefineBGARefreshLayout) findViewById(R.id.view_refresh);
		// With this activity as delegate, pull and load-more gestures call
		// onBGARefreshLayoutBeginRefreshing and onBGARefreshLayoutBeginLoadingMore.
		viewRefresh.setDelegate(this);
		viewRefresh.setRefreshViewHolder(defineBAGRefreshWithLoadView);
		defineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
		viewRefresh.setDefineBAGRefreshWithLoadView(defineBAGRefreshWithLoadView);
	}

	private void initHandler(){
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				dealHandlerMessage(msg);
				// Returning false leaves the message unclaimed. A plain Handler's own
				// handleMessage does nothing with it.
				return false;
			}
		});
	}

	/**
	 * 在获取评估数据成功后，对各列表的Adapter初始化数据
	 * @param loadTye 0：下拉刷新，1：上拉加载
	 */
	protected void setAdapterDataView(int loadTye) {
		if(trainAssessInfo==null) return;
		// The reply holds the whole assessment, so the extra row and question rows are filled anew
		// on both a pull refresh (0) and a load-more (1). Course rows are only rebuilt on 0.
		extraData.clear();
		questionData.clear();
		if(loadTye == 0){
			data.clear();
		}
		//添加额外评估项
		if(trainAssessInfo.getTrainExtraAssessInfoVo()!=null){
			IAssessItemEntity entity1 = new IAssessItemEntity();
			entity1.id = trainAssessInfo.getTrainExtraAssessInfoVo().getId();
			entity1.assessTitle = trainAssessInfo.getTrainExtraAssessInfoVo().getAssessTitle();
			entity1.assessType = trainAssessInfo.getTrainExtraAssessInfoVo().getAssessType();
			entity1.attendSituation = trainAssessInfo.getTrainExtraAssessInfoVo().getAttendSituation();
			entity1.publishStatus = trainAssessInfo.getTrainExtraAssessInfoVo().isPublishStatus();
			extraData.add(entity1);
		}
		if(loadTye == 0){
			if(trainAssessInfo.courseList!=null){
				data.addAll(trainAssessInfo.courseList);
			}

			ViewGroup.LayoutParams layoutParams = lvCourse.getLayoutParams();
			// Each row is given 95dp of height. For example, 3 course rows make the list 285dp,
			// converted to pixels, so all rows are laid out at once.
			layoutParams.height = data.size() * DisplayUtil.dip2px(this,95);
			lvCourse.setLayoutParams(layoutParams);
		}
		if(trainAssessInfo.questionList!=null){
			questionData.addAll(trainAssessInfo.questionList);
		}

		// The question list is resized on both refresh and load-more, because its rows are rebuilt
		// in both.
		ViewGroup.LayoutParams layoutParams = lvQuestion.getLayoutParams();
		layoutParams.height = questionData.size() * DisplayUtil.dip2px(this,95);
		lvQuestion.setLayoutParams(layoutParams);

		extraAdapter.notifyDataSetChanged();
		adapter.notifyDataSetChanged();
		questionAdapter.notifyDataSetChanged();
	}
	/**
	 * 设置头部数据
	 */
	private void setHeaderData(){
		if(trainAssessInfo!=null){
			if(!trainAssessInfo.publishStatus){
				hAverageLayout.setVisibility(View.INVISIBLE);
				hUnpublicTv.setVisibility(View.VISIBLE);
			}else{
				hUnpublicTv.setVisibility(View.INVISIBLE);
				hAverageLayout.setVisibility(View.VISIBLE);
				hAaverageTv.setText(trainAssessInfo.getStudentAssessAVG());
			}
			// The header percentage is rounded and capped at 100. For example, 99.6 shows "100%"
			// and 104.2 rounds to 104, which is capped to "100%".
			int per = (int) Math.round(trainAssessInfo.getHpercent());
			if(per>100) per = 100;
			hPercentTv.setText(per+"%");
		}
	}
	/**
	 * 设置Footer数据
	 */
	private void initFooterData(){
		if(trainAssessInfo!=null){
			fAverageTv.setText(trainAssessInfo.getSponsorAssessAVG());
			// The footer percentage follows the same rule: round, then cap at 100.
			int fper = (int) Math.round(trainAssessInfo.getFpercent());
			if(fper>100) fper = 100;
			fPercentTv.setText(fper+"%");
		}
	}

	/**
	 * A refresh success redraws the header, footer and all three lists. A load-more success
	 * rebuilds only the extra and question rows and switches the footer text to the no-more-data
	 * message. A failure only stops the matching animation and keeps the data already shown.
	 */
	public void dealHandlerMessage(Message msg) {
		switch (msg.what) {
			case LOAD_SUCCESS:
				// The refresh views are checked because a reply could in principle be handled
				// before initRefresh has set them.
				if(viewRefresh!=null&&defineBAGRefreshWithLoadView!=null){
					if(loadTye == 0){
						setHeaderData();
						initFooterData();
						setAdapterDataView(0);
						viewRefresh.endRefreshing();
					}else{
						setAdapterDataView(1);
						defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据");
						defineBAGRefreshWithLoadView.hideLoadingMoreImg();
						viewRefresh.endLoadingMore();
					}
				}
				break;
			case LOAD_FAIL:
				if(viewRefresh!=null&&defineBAGRefreshWithLoadView!=null){
					if(loadTye == 0){
						viewRefresh.endRefreshing();
					}else{
						viewRefresh.endLoadingMore();
					}
				}
				break;
		}
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(
			BGARefreshLayout refreshLayout) {
		// loadTye must be 0 before the request so its reply is handled as a refresh.
		initRefreshParam();
		getAssessInfo();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {
		// Restores the image and text that the last load-more success replaced. Returning true
		// leaves load-more running until dealHandlerMessage calls endLoadingMore.
		defineBAGRefreshWithLoadView.showLoadingMoreImg();
		defineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
		initLoadMoreParam();
		getAssessInfo();
		return true;
	}
	/**
	 * 设置下拉刷新初始参数
	 */
	protected void initRefreshParam() {
		loadTye = 0;
		pageIndex=1;
	}
	/**
	 * 设置上拉加载初始参数
	 */
	protected void initLoadMoreParam() {
		loadTye = 1;
		pageIndex++;
	}
	public void sendHandlerMessage(int what){
		if(handler!=null){
			// Posting through the handler means the result is handled on the thread that built it,
			// the one running initView.
			handler.sendEmptyMessage(what);
		}
	}

	@Override
	protected void onDestroy() {
		if(handler!=null){
			// Passing null removes every pending message, so none is delivered after the activity
			// is gone.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}


}

/*
 * Shows the administrator's sign-in screen for one training class: it starts, displays and
 * refreshes a four-character sign-in code and shows a ring of the share of people signed. initData
 * resets the ring and asks DateUtil for the network time, which comes back as message 2; that
 * stores date and calls reStartLoad, which starts getSignStatus. Status and code replies both go
 * through setCodeValue, which is the only place that sets isOpenSign. Requests made on other
 * threads return to the UI through handler messages: 0 and 1 stop the refresh spinner, and the
 * PROGRESS_* messages step the ring toward currentProgress.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.TrainRecordSignInfoVo;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.lib.zxing.CaptureActivity;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.utils.DateUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.RoundProgressBarWidthNumber;

/**
 * 管理员签到页
 */
public class TrainSignAdminActivity extends TrainNewBaseActivity {

	static final String TAG = "TrainSignAdminActivity";

	private TextView percentTv, noSignCountTv;
	private TextView tv_num1, tv_num2, tv_num3, tv_num4, faqiTimeTv;
	private ImageView pulldownBtn;
	private View chakanLayout, faqiLayout;
	/**
	 * class_checked holds the class state from the launching intent; onClick treats "1" as not
	 * started and "2" as ended, and any other value, null included, lets the sign-in start.
	 */
	public String trainId, trainName, class_checked;
	private long date;
	/**
	 * Sign-in period worked out from date by DateUtil.getSignTypeByTime; it is passed to other
	 * screens as a string extra.
	 */
	private int time;
	/**
	 * Becomes true only in setCodeValue, after a code of at least four characters arrives, and is
	 * never set back to false here.
	 */
	private boolean isOpenSign = false;// 本次签到是否已经发起
	private SwipeRefreshLayout swipeRefreshLayout;
	private RoundProgressBarWidthNumber mRoundProgressBar;
	private TrainNewMainActivity.MyHandler handler;
	private boolean isAdminStu;
	/**
	 * Target of the ring animation, always kept within 0..MAX_PROGRESS by setRoundProgress.
	 */
	private int currentProgress;// 当前环形进度条最终位置
	private final int PROGRESS_UPDATE = 0x110;// 更新环形进度条
	private final int PROGRESS_UPDATE_ADD = 0x120;// 加步长
	private final int PROGRESS_UPDATE_REDUCE = 0x130;// 减步长
	private final int MAX_PROGRESS = 100;// 环形进度条的最大值
	/**
	 * Set only in getSignCode and cleared only by message 1, which both of that request's
	 * callbacks send, so at most one code request runs at a time.
	 */
	private boolean isLoading = false;// 是否正在获取签到码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_train_sign_admin);
	}

	@Override
	public void init() {
		mActionbar.setTitle("签到");
		trainId = getIntent().getStringExtra("intent_train_id");
		trainName = getIntent().getStringExtra("intent_train_name");
		class_checked = getIntent().getStringExtra("intent_train_arg");
		// Defaults to false when the extra is missing, which hides the admin's own student detail
		// button.
		isAdminStu = getIntent().getBooleanExtra("intent_type", false);
	}

	@Override
	public void initView() {

		if (isAdminStu) {// true:管理员+学员 false:管理员
			findViewById(R.id.train_sign_stu_detail_btn).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.train_sign_stu_detail_btn).setVisibility(View.GONE);
		}

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipeRefreshLayout);
		mRoundProgressBar = (RoundProgressBarWidthNumber) findViewById(R.id.roundProgressBar);

		findViewById(R.id.train_sign_admin_chakanBtn).setOnClickListener(this);
		findViewById(R.id.train_sign_admin_faqiBtn).setOnClickListener(this);
		findViewById(R.id.train_sign_admin_code_btn).setOnClickListener(this);
		findViewById(R.id.train_sign_admin_detail_btn).setOnClickListener(this);
		findViewById(R.id.train_sign_stu_detail_btn).setOnClickListener(this);
		faqiLayout = this.findViewById(R.id.train_sign_admin_faqiLayout);
		chakanLayout = this.findViewById(R.id.train_sign_admin_chakanLayout);
		faqiTimeTv = (TextView) findViewById(R.id.train_sign_admin_faqi_timeTv);
		noSignCountTv = (TextView) findViewById(R.id.train_sign_admin_noSignCountTv);
		percentTv = (TextView) findViewById(R.id.train_sign_admin_percentTv);
		pulldownBtn = (ImageView) findViewById(R.id.train_sign_admin_pulldownImg);
		tv_num1 = (TextView) findViewById(R.id.tv_num1);
		tv_num2 = (TextView) findViewById(R.id.tv_num2);
		tv_num3 = (TextView) findViewById(R.id.tv_num3);
		tv_num4 = (TextView) findViewById(R.id.tv_num4);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeRefreshLayout.setBackgroundResource(R.color.train_actionbar_bg_blue);
		// Pulling to refresh fetches a new code only after sign-in has started; otherwise message
		// 0 ends the spinner at once, because no request will end it.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (isOpenSign) {// 管理员 刷新签到码
					getSignCode(date, time);
				} else {// 管理员 未发起签到提示
					ToastUtil.getMyToast().show(context, "签到尚未发起");
					handler.sendEmptyMessage(0);// 停止刷新操作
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
				// Stops only the spinner, for refreshes that sent no request.
				case 0:
					swipeRefreshLayout.setRefreshing(false);// 停止刷新操作
					break;
				// Answer to a code request, success or failure: closes the dialog, stops the
				// spinner and lets getSignCode run again.
				case 1:
					closeProgressDialog();
					swipeRefreshLayout.setRefreshing(false);// 停止刷新操作
					isLoading = false;
					break;
				// The network time arrives as a Long in obj; it labels the start button, and then
				// the sign-in status is loaded for that date.
				case 2:// 获取系统时间
					date = (Long) msg.obj;
					faqiTimeTv.setText("发起" + DateUtil.getDateMMDDByDate(date) + "时段签到");
					reStartLoad();
					break;
				// Same as case 2 but fetches the code straight away, with the period worked out
				// from the given time.
				case 3:
					date = (Long) msg.obj;
					mActionbar.setTitle(DateUtil.getDateMMDDByDate(date));
					time = DateUtil.getSignTypeByTime(date);
					getSignCode(date, time);
					break;
				// Only picks the direction; equal values send nothing, so the animation stops.
				case PROGRESS_UPDATE:// 当前进度条的数值
					int roundProgress = mRoundProgressBar.getProgress();
					if (roundProgress > currentProgress) {// 执行减步长
						handler.sendEmptyMessage(PROGRESS_UPDATE_REDUCE);
					} else if (roundProgress < currentProgress) {// 执行加步长
						handler.sendEmptyMessage(PROGRESS_UPDATE_ADD);
					}
					break;
				// Each step is its own queued message. Example: ring at 30, target 45 gives
				// fifteen ADD messages, and the last one sets 45 and sends no more.
				case PROGRESS_UPDATE_ADD:// 每步增长1
					int roundProgress1 = mRoundProgressBar.getProgress();
					mRoundProgressBar.setProgress(++roundProgress1);
					if (roundProgress1 < currentProgress) {
						handler.sendEmptyMessage(PROGRESS_UPDATE_ADD);
					}
					break;
				// Mirror of the ADD case: reposts while the new value is still above the target.
				case PROGRESS_UPDATE_REDUCE:// 每步递减1
					int roundProgress2 = mRoundProgressBar.getProgress();
					mRoundProgressBar.setProgress(--roundProgress2);
					if (roundProgress2 > currentProgress) {
						handler.sendEmptyMessage(PROGRESS_UPDATE_REDUCE);
					}
					break;
				}
			}
		};
	}

	@Override
	public void initData() {
		mRoundProgressBar.setMax(MAX_PROGRESS);// 设置最大值
		mRoundProgressBar.setProgress(0);// 初始进度为0
		// The screen stays in its loading state until getSignStatus shows the content or the
		// reload view.
		showLoading();
		// 获取系统时间
		DateUtil.getCurDateByNetWork(handler, 2);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from another screen refreshes the code and ring only when a sign-in is
		// running.
		if (isOpenSign) {// 管理员 刷新页面
			showProgressDialog("加载中...");
			getSignCode(date, time);
		}
	}

	@Override
	public void reStartLoad() {
		showLoading();
		getSignStatus();
	}

	private void setCodeValue(TrainRecordSignInfoVo entity) {
		mActionbar.setTitle(DateUtil.getDateMMDDByDate(date));
		// A reply whose code is shorter than four characters changes nothing and leaves isOpenSign
		// as it was. A null code throws here, and both callers catch and log it.
		if ((entity != null) && (entity.code.length() >= 4)) {
			tv_num1.setText(entity.code.subSequence(0, 1));
			tv_num2.setText(entity.code.subSequence(1, 2));
			tv_num3.setText(entity.code.subSequence(2, 3));
			// The first three characters fill one box each and the fourth box gets the rest:
			// "12345" shows 1, 2, 3, "45".
			tv_num4.setText(entity.code.substring(3));
			faqiLayout.setVisibility(View.GONE);
			chakanLayout.setVisibility(View.VISIBLE);
			pulldownBtn.setVisibility(View.VISIBLE);
			// The pull-down button only gets its click listener once a code is showing.
			pulldownBtn.setOnClickListener(this);
			noSignCountTv.setText(entity.notSignPeople + "");
			percentTv.setText("签到率" + entity.getSignPercentForString() + "%");
			setRoundProgress(entity.getSignPercent());
			isOpenSign = true;
		}
	}

	/**
	 * 根据实际数据，设置环形进度条 currentProgress：当前进度条的位置
	 * */
	private void setRoundProgress(int progress) {
		// Clamps the value before it becomes the animation target: 120 becomes 100 and -5 becomes
		// 0.
		if (progress < 0) {
			currentProgress = 0;
		} else if (progress > MAX_PROGRESS) {
			currentProgress = MAX_PROGRESS;
		} else {
			currentProgress = progress;
		}
		handler.sendEmptyMessage(PROGRESS_UPDATE);
	}

	/** 获取签到码 */
	public void getSignCode(long d, int type) {
		// A call made while a request is running is dropped. That request's message 1 still closes
		// any dialog the caller opened.
		if (!isLoading) {
			isLoading = true;
			new TrainApi().getTrainSignCodeAsyncByAdmin(context, trainId, d, new TMessageCallback() {

				@Override
				public void onSuccess(MBMessageReply message) {
					try {
						// A parse error is only logged; message 1 below still runs, so the spinner
						// and isLoading are always cleared.
						TrainRecordSignInfoVo entity = message.getPayload(TrainRecordSignInfoVo.class);
						if (entity != null)
							setCodeValue(entity);
					} catch (Exception e) {
						MyLogUtil.e(TAG, "网络请求抛出异常");
					}
					handler.sendEmptyMessage(1);// 关闭进度条 等待对话框
				}

				@Override
				public void onFailure(int result_code, Throwable t) {
					ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
					MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
					handler.sendEmptyMessage(1);// 关闭进度条 等待对话框
				}
			});
		}
	}

	/** 获取签到状态 */
	public void getSignStatus() {
		// Uses the date from the network time. The reply header's timestamp then replaces date and
		// time, so later code requests and launched screens use the server's time.
		new TrainApi().getTrainSignStatus(this.context, trainId, date, new TMessageCallback() {

			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					// Shown first, so a payload error afterwards switches to the reload view.
					showMainContent();
					if (message.getHeader() != null) {
						date = message.getHeader().timestamp;
						time = DateUtil.getSignTypeByTime(date);
						faqiTimeTv.setText("发起" + DateUtil.getDateMMDDByDate(date) + "时段签到");
					}
					TrainRecordSignInfoVo entity = message.getPayload(TrainRecordSignInfoVo.class);
					// A payload that carries a code means sign-in is already running for this
					// period, so the screen opens in its code-showing state.
					if (entity != null)
						setCodeValue(entity);
				} catch (Exception e) {
					MyLogUtil.e(TAG, "网络请求抛出异常");
					showReload();
				}
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
				MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
				showReload();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// 发起签到
		case R.id.train_sign_admin_faqiBtn:
			// Sign-in cannot start before the class begins ("1") or after it ends ("2").
			if (TextUtils.equals(class_checked, "1")) {
				ToastUtil.getMyToast().show(context, "培训班未开始");
			} else if (TextUtils.equals(class_checked, "2")) {
				ToastUtil.getMyToast().show(context, "培训班已结束");
			} else {
				// The dialog is closed by message 1 once getSignCode gets its reply.
				this.showProgressDialog("获取签到码");
				getSignCode(date, time);
			}
			break;
		// 查看签到
		case R.id.train_sign_admin_chakanBtn:
			intent = new Intent(context, TrainSignCountActivity.class);
			intent.putExtra("intent_train_id", trainId);
			intent.putExtra("intent_train_name", trainName);
			intent.putExtra("intent_arg1", date);
			intent.putExtra("intent_arg2", time + "");
			startActivity(intent);
			break;
		// 扫码签到
		case R.id.train_sign_admin_code_btn:
			// Scanning needs a running sign-in because it passes along the date and period of that
			// sign-in.
			if (isOpenSign) {
				intent = new Intent(this, CaptureActivity.class);
				intent.putExtra("main_circle", "扫码签到");
				intent.putExtra("intent_train_id", trainId);
				intent.putExtra("intent_train_name", trainName);
				intent.putExtra("intent_arg1", date);
				intent.putExtra("intent_arg2", time + "");
				startActivity(intent);
			} else
				ToastUtil.getMyToast().show(context, "当前签到尚未发起");
			break;
		// 签到详情
		case R.id.train_sign_admin_detail_btn:
			intent = new Intent(context, TrainSignDetailActivity.class);
			intent.putExtra("intent_train_id", trainId);
			intent.putExtra("intent_train_name", trainName);
			// Marks the detail screen as opened by an administrator.
			intent.putExtra("isAdmin", true);
			startActivity(intent);
			break;
		// 下拉按钮：刷新签到码
		case R.id.train_sign_admin_pulldownImg:
			// Shows the spinner by hand, since no pull gesture started it; message 1 stops it
			// again.
			swipeRefreshLayout.setRefreshing(true);
			getSignCode(date, time);
			break;
		// 管理员身份为学生角色时：我的签到详情
		case R.id.train_sign_stu_detail_btn:
			intent = new Intent(context, TrainSignStudentActivity.class);
			intent.putExtra("intent_train_id", trainId);
			intent.putExtra("intent_train_name", trainName);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}

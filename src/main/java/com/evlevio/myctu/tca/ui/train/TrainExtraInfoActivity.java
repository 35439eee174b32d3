/*
 * Shows the detail page of one training class, lets the user sign up for it or cancel a signup,
 * and is driven by the id passed in the launching intent. initData posts message 0 to show
 * loading, then obtainExtraInfo fetches the class through TrainApi; on success setView fills the
 * views and calls setStatus, which picks the header icon and decides which buttons are hidden or
 * wired to onClick, while any failure posts -1 to show the reload view. Cancelling runs through
 * the confirmation popup, cancelTrainSignUp, message 1 with the success popup, and a delayed
 * message 2 that opens TrainNewMainActivity and finishes. mHandler must exist, from
 * initHandleMessage, before initData or reStartLoad send to it.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITrainExtraInfoEntity;
import com.evlevio.myctu.tca.entity.MJTrainExtraInfoEntity;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;

public class TrainExtraInfoActivity extends TrainNewBaseActivity {
	private static final String TAG = "TrainExtraInfoActivity";

	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy, so the static
	 * close() can finish this screen from outside.
	 */
	public static TrainExtraInfoActivity preActivity;

	private ImageView train_head;
	private TextView cancelTv, confirmTv, txtTv;
	private PopupWindow hint_pop, success_pop;
	/**
	 * Message codes: 0 shows loading, 1 closes the progress dialog and shows the success popup, 2
	 * leaves for the main screen, -1 shows the reload view.
	 */
	private TrainNewMainActivity.MyHandler mHandler;

	private TextView postNameTv;
	private TextView trainNameTv;
	private TextView trainStartTimeTv;
	private TextView trainEndTimeTv;
	private TextView trainDayTv;
	private TextView trainAddressTv;

	private TextView train_cost, train_cost_feed;

	private TextView train_objectAll;
	private TextView train_purposeAll;
	private TextView train_contentAll;
	private TextView train_aboutAll;
	private TextView train_explainAll;

	private TextView train_report_date_tv, train_end_date_tv,
			train_people_tv, train_contact_dec;

	/**
	 * Last payload from obtainExtraInfo; it stays null until a load succeeds and is passed
	 * unchanged to the signup screen.
	 */
	private ITrainExtraInfoEntity extraInfoEntity;

	private String trainId;

	/**
	 * Decides what the popup's confirm button does: only the cancel button sets it to true, and
	 * submit sets it back to false.
	 */
	private boolean isCancelApply = false;//是否取消报名
	
	private volatile long lastClickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_train_extrainfo);
		preActivity = TrainExtraInfoActivity.this;
	}

	// 初始化
	@Override
	public void init() {
		// May be null if the extra is missing; it is passed as-is to both API calls and to the
		// signup screen.
		trainId = getIntent().getStringExtra("intent_train_id");
	}

	@Override
	public void initView() {
		setMActionBar();
		// Both popups are built before the data loads, because later handler messages show or
		// dismiss them without null checks.
		initPopupWindow();
		initSuccessPopupWindow();
		train_head = (ImageView) findViewById(R.id.train_main_icon1);

		postNameTv = (TextView) findViewById(R.id.train_main_postnameTv);
		trainNameTv = (TextView) findViewById(R.id.train_main_train_nameTv);
		trainStartTimeTv = (TextView) findViewById(R.id.train_main_train_start_timeTv);
		trainEndTimeTv = (TextView) findViewById(R.id.train_main_train_end_timeTv);

		// The layout's default day field is hidden and the alternate one is shown, and trainDayTv
		// binds to that alternate field.
		findViewById(R.id.train_main_train_dayTv).setVisibility(View.GONE);
		findViewById(R.id.train_main_train_dayTv2).setVisibility(View.VISIBLE);

		trainDayTv = (TextView) findViewById(R.id.train_main_train_dayTv2);
		trainAddressTv = (TextView) findViewById(R.id.train_main_train_addressTv);

		train_cost = (TextView) findViewById(R.id.extra_train_cost);
		train_cost_feed = (TextView) findViewById(R.id.extra_train_cost_feed);

		train_report_date_tv = (TextView) findViewById(R.id.extra_train_report_date);
		train_end_date_tv = (TextView) findViewById(R.id.extra_train_end_date);
		train_people_tv = (TextView) findViewById(R.id.extra_train_people_count);

		train_objectAll = (TextView) findViewById(R.id.extra_train_object_all);
		train_purposeAll = (TextView) findViewById(R.id.extra_train_purpose_all);
		train_contentAll = (TextView) findViewById(R.id.extra_train_content_all);
		train_aboutAll = (TextView) findViewById(R.id.extra_train_about_all);
		train_explainAll = (TextView) findViewById(R.id.extra_train_explain_all);
		train_contact_dec = (TextView) findViewById(R.id.extra_train_contact_dec);
	}

	@Override
	public void initHandleMessage() {
		mHandler = new TrainNewMainActivity.MyHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					showLoading();
					break;
				case 1:
					closeProgressDialog();
					showSuccessPopuwindow();
					break;
				case 2:
					// Dismissing runs the success popup's dismiss listener, which restores the
					// window alpha before the screen is left.
					success_pop.dismiss();
					TrainNewMainActivity.isApplySuccessType = 2;
					startActivity(new Intent(context,
							TrainNewMainActivity.class));
					finish();

					break;
				case -1:
					showReload();
					break;
				}
			}
		};
	}

	@Override
	public void initData() {
		// Loading is shown first so that either showMainContent or the reload view from message -1
		// replaces it.
		mHandler.sendEmptyMessage(0);
		obtainExtraInfo();
	}

	private void setMActionBar() {
		mActionbar.setTitle("培训班详情");
	}

	/* 设置内容 */
	private void setView(ITrainExtraInfoEntity entity) {
		// A null entity, for example a reply whose payload is null, leaves every view with its
		// layout text.
		if (entity != null) {
			setStatus(entity);
			trainNameTv.setText(entity.trainName);
			postNameTv.setText(entity.trainOrganizers);
			trainStartTimeTv.setText(entity.beginDate);
			trainEndTimeTv.setText(entity.endDate);
			// Concatenating with an empty string makes the value a string, so setText shows it as
			// text.
			trainDayTv.setText("" + entity.spendTime);
			trainAddressTv.setText(entity.trainAddress);
			train_cost.setText("" + entity.getTrainTotalFee());
			train_cost_feed.setText(entity.getTrainMeals());
			train_report_date_tv.setText(entity.signupBegDate);
			train_end_date_tv.setText(entity.signupEndDate);
			// Zero or negative counts show the undecided text; a count of 30 shows "30人".
			train_people_tv
					.setText(entity.trainPepoleNumber <= 0 ? "待定"
							: entity.trainPepoleNumber + "人");
			// TextUtils.isEmpty treats both null and "" as empty, so either shows the placeholder
			// text.
			train_objectAll.setText(TextUtils.isEmpty(entity.trainObject) ? "暂无"
					: entity.trainObject);
			train_purposeAll
					.setText(TextUtils.isEmpty(entity.trainPurpose) ? "暂无"
							: entity.trainPurpose);
			train_contentAll
					.setText(TextUtils.isEmpty(entity.trainContent) ? "暂无"
							: entity.trainContent);
			train_aboutAll.setText(TextUtils.isEmpty(entity.trainClaim) ? "暂无"
					: entity.trainClaim);
			train_explainAll
					.setText(TextUtils.isEmpty(entity.trainExplain) ? "暂无"
							: entity.trainExplain);
			train_contact_dec.setText(entity.getContact());
		}
	}

	/* 根据状态设置 */
	private void setStatus(ITrainExtraInfoEntity entity) {
		// Status values other than 0, 1 and 2 leave the submit and cancel buttons as the layout
		// defines them, without click listeners.
		switch (entity.trainStatus) {
		case 0:/* 可报名 */
			train_head.setImageResource(R.drawable.enroll_icon_course);
			findViewById(R.id.extra_train_info_submit).setOnClickListener(this);
			findViewById(R.id.extra_train_info_cancel).setVisibility(View.GONE);
			findViewById(R.id.extra_train_info_cancel_replace).setVisibility(View.VISIBLE);
			break;
		case 1:/* 已开课 */
			train_head.setImageResource(R.drawable.enroll_icon_coursing);
			findViewById(R.id.extra_train_info_submit).setVisibility(View.GONE);
			// Admins are not offered cancellation of a class in progress.
			if (entity.isAdmin()) {
				findViewById(R.id.extra_train_info_cancel).setVisibility(
						View.GONE);
			} else {
				findViewById(R.id.extra_train_info_cancel).setOnClickListener(
						this);
			}
			break;
		case 2:/* 已结束 */
			train_head.setImageResource(R.drawable.list_icon_over);
			// With an empty role code an ended class gets the same buttons as status 0; otherwise
			// submit is hidden and cancel is offered unless isAdmin is true.
			if (TextUtils.isEmpty(entity.userRoleCode)) {
				findViewById(R.id.extra_train_info_submit).setOnClickListener(
						this);
				findViewById(R.id.extra_train_info_cancel)
						.setVisibility(View.GONE);
				findViewById(R.id.extra_train_info_cancel_replace).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.extra_train_info_submit).setVisibility(
						View.GONE);
				if (entity.isAdmin()) {
					findViewById(R.id.extra_train_info_cancel).setVisibility(
							View.GONE);
				} else {
					findViewById(R.id.extra_train_info_cancel)
							.setOnClickListener(this);
				}
			}
			break;
		}
		// Runs after the switch so that the checked icon overrides whichever status icon was set.
		if (TextUtils.equals(entity.userChecked, "1")) {
			train_head.setImageResource(R.drawable.list_icon_check);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.train_main_popupwindow_cancel:
			hint_pop.dismiss();
			break;
		case R.id.train_main_popupwindow_confirm:
			// Confirm only triggers the network call in the cancel flow; in any other case it just
			// closes the popup.
			if (isCancelApply) {
				cancelTrainSignUp();
			}
			hint_pop.dismiss();
			break;
		case R.id.extra_train_info_cancel:
			isCancelApply = true;
			showPopuwindow();
			break;
		case R.id.extra_train_info_submit:
			// isReject drops clicks too close together, so a double tap does not open the signup
			// screen twice.
			if(!isReject()){
				isCancelApply = false;
				Intent i = new Intent(context, TrainUserInfoNewActivity.class);
				i.putExtra("intent_train_id", trainId);
				i.putExtra("intent_obj", extraInfoEntity);
				startActivity(i);
			}
			break;
		}
	}
	
	/**
	 * Accepts a click only if 1500 ms have passed since the last accepted one, and only accepted
	 * clicks update lastClickTime. Example: accepted at 10000, a click at 11200 gives 1200 < 1500
	 * and is rejected, a click at 11600 gives 1600 and is accepted. The field starts at 0, so the
	 * first click always passes.
	 */
	private synchronized boolean isReject(){
		if(System.currentTimeMillis() - lastClickTime < 1500){
			return true;
		}
		lastClickTime = System.currentTimeMillis();
		return false;
	}

	@Override
	public void reStartLoad() {
		// Same sequence as initData, used when the user asks to reload after a failure.
		mHandler.sendEmptyMessage(0);
		obtainExtraInfo();
	}

	/* 接口调用 */
	private void obtainExtraInfo() {
		TrainApi trainApi = new TrainApi();
		trainApi.getTrainExtraInfo(context, trainId, getUserId_2(),
				new TMessageCallback() {

					@Override
					public void onSuccess(MBMessageReply message) {
						try {
							MJTrainExtraInfoEntity mTrainExtraInfoEntity = message
									.getBody(MJTrainExtraInfoEntity.class);
							// A null body or any exception while parsing falls through to message
							// -1.
							if (mTrainExtraInfoEntity != null) {
								// showMainContent is still called when payload is null, because
								// setView then simply does nothing.
								extraInfoEntity = mTrainExtraInfoEntity.payload;
								setView(extraInfoEntity);
								showMainContent();
								return;
							}
						} catch (Exception e) {
							MyLogUtil.e(TAG, "网络请求抛出异常");
						}
						mHandler.sendEmptyMessage(-1);
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						MyLogUtil.e(TAG, "result_code:" + result_code + ", "
								+ t.getMessage());
						mHandler.sendEmptyMessage(-1);
					}
				});
	}

	private void cancelTrainSignUp() {
		showProgressDialog("取消报名中...");
		new TrainApi().cancelSignUp(context, getUserId_2(), trainId,
				new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						try {
							// A null or non-Boolean payload throws on the cast or on unboxing; the
							// catch block then leads to message -1.
							boolean flag = (Boolean) message.getPayload();
							if (flag) {
								mHandler.sendEmptyMessage(1);
								return;
							}
						} catch (Exception e) {
							MyLogUtil.e(TAG, "网络请求抛出异常");
						}
						// Reached when the server answers false or parsing failed.
						mHandler.sendEmptyMessage(-1);
						hint_pop.dismiss();
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						MyLogUtil.e(TAG, "result_code:" + result_code + ", "
								+ t.getMessage());
						mHandler.sendEmptyMessage(-1);
						hint_pop.dismiss();
					}
				});
	}

	// 初始化popwindow
	private void initPopupWindow() {
		View view = getLayoutInflater().inflate(
				R.layout.train_extrainfo_popup_window, null);
		txtTv = (TextView) view.findViewById(R.id.train_main_popupwindow_textTv);
		confirmTv = (TextView) view
				.findViewById(R.id.train_main_popupwindow_confirm);
		confirmTv.setOnClickListener(this);
		cancelTv = (TextView) view
				.findViewById(R.id.train_main_popupwindow_cancel);
		cancelTv.setOnClickListener(this);
		hint_pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		hint_pop.setAnimationStyle(R.style.anim_popupwindow);
		// Giving the popup a transparent background, together with setOutsideTouchable, lets a
		// touch outside it dismiss it.
		hint_pop.setBackgroundDrawable(new ColorDrawable(0));
		hint_pop.setOutsideTouchable(true);
		hint_pop.setFocusable(true);
		hint_pop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes the 0.5 alpha that showPopuwindow applied to the activity window.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the handle keeps close() from calling finish on a destroyed instance.
		preActivity = null;
	}

	public static void close() {
		if (preActivity != null) {
			preActivity.finish();
		}

	}

	// 显示popwindow
	private void showPopuwindow() {
		// The bold typeface on cancelTv is set only in the cancel branch and is never reset
		// afterwards.
		if(isCancelApply){
			txtTv.setText("确定要取消报名吗？");
			cancelTv.setTypeface(Typeface.DEFAULT_BOLD);
		}else{
			txtTv.setText("确定要报名吗？");
		}
		
		// The action bar is used only as the anchor that supplies the window; Gravity.CENTER with
		// zero offsets places the popup in the middle of the screen.
		hint_pop.showAtLocation(mActionbar, Gravity.CENTER, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	private void initSuccessPopupWindow() {
		View view = getLayoutInflater().inflate(
				R.layout.train_popup_window_sign_success, null);
		((TextView) view.findViewById(R.id.txt)).setText("取消报名成功");
		success_pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		success_pop.setAnimationStyle(R.style.anim_popupwindow);
		success_pop.setBackgroundDrawable(new ColorDrawable(0));
		success_pop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	private void showSuccessPopuwindow() {
		success_pop.showAtLocation(mActionbar, Gravity.CENTER, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// After 1000 ms, message 2 dismisses this popup and moves to the main training screen.
		mHandler.sendEmptyMessageDelayed(2, 1000);
	}

}

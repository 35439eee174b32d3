/*
 * Shows a training's sign-in screen and handles the sign-in request. initView builds one of three
 * panels: a detail panel with a rotating pointer, a student panel for entering a code, or an admin
 * panel that stays behind a "not started" view until the static TrainMenuFragmentActivity.isStart
 * flag is set. That flag is shared with the host activity, so once one click starts sign-in, later
 * instances open the admin panel directly. A student sign-in runs onClick, then startSign, then
 * Sign, which calls TrainApi; a successful reply makes signSuccess swap the panels and post a
 * delayed message to mHandler. getUserRoleType returns 0, so outside detail mode the student panel
 * is the one built.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Sign_Adapter;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJMessageBodyArr;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.base.TrainFragment;
import com.evlevio.myctu.tca.ui.train.TrainMenuFragmentActivity;
import com.evlevio.myctu.tca.ui.train.TrainMenuView;
import com.evlevio.myctu.tca.ui.train.TrainSignCountActivity;
import com.evlevio.myctu.tca.ui.train.TrainSignResultActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainNewSignFragment extends TrainFragment {

	public static final String TAG = "TrainNewSignFragment";

	private Button btn_sign;
	private EditText edit_sign;
	private View header;
	private TextView timeTv;
	private TextView countTv;
	private TextView allCountTv;
	private TextView codeTv;
	private TextView unSignBtn;
	private TextView scanningBtn;
	/**
	 * Assigned nowhere in this class.
	 */
	int level = 0;
	private TextView detail_timeTv;
	private TextView detail_countTv;
	private ListView listView;
	private List<String> list;
	/**
	 * Two-digit text defaults that setSignCountAndCode joins into the "signed/total" label.
	 */
	private String totalCount = "00";
	private String signCount = "00";
	private boolean isDetail = false;
	/**
	 * Shown as a whole number in the detail panel, so 56 displays as "56".
	 */
	private float count = 56;

	/**
	 * Holds one shared instance, created on the first getIntance call and returned by every later
	 * call.
	 */
	static TrainNewSignFragment fragment;

	public static TrainNewSignFragment getIntance() {
		if (null == fragment) {
			fragment = new TrainNewSignFragment();
		}
		return fragment;
	}

	/**
	 * Receives the message that signSuccess posts with a 2000 ms delay; it shows the toast only
	 * while a listener is attached.
	 */
	Handler mHandler = new Handler() {
		@Override public void handleMessage(android.os.Message msg) {
			if (mITrainListener != null) {
				ToastUtil.getMyToast().show(getActivity(), "签到成功，跳转到。。");
			}
		}
	};

	@Override
	public int getTagId() {
		return TrainMenuView.TYPE_SIGNIN;
	}

	@Override
	protected void showNoDataView(String msg) {

	}

	@Override
	protected void showNoWifiView() {

	}

	@SuppressWarnings("static-access")
	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.ui_fragment_train_main_new_sign);
	}

	@Override
	public void onResume() {
		super.onResume();
		mainActivityResume();
	}

	@Override
	public void init() {
		// Bundle.getBoolean returns false when the key is missing, so the fragment needs an
		// arguments bundle, but it may omit "isDetail".
		isDetail = getArguments().getBoolean("isDetail");
	}

	@Override
	public void initView() {

		header = (View) findViewById(R.id.train_sign_header);
		TextView title = (TextView) findViewById(R.id.train_sign_info_title);
		title.setText("签到详情");

		if (isDetail) {
			header.setBackgroundResource(R.color.white);
			findViewById(R.id.train_sign_detail_layout).setVisibility(View.VISIBLE);
			detail_timeTv = (TextView) findViewById(R.id.train_sign_detail_timeTv);
			detail_countTv = (TextView) findViewById(R.id.train_sign_detail_countTv);
			detail_countTv.setText("" + (int) count);
			LinearLayout layout = (LinearLayout) findViewById(R.id.train_sign_detail_pointer);
			float degrees = 100.799995F;
			// The pointer turns from -90 to 100.799995 - 90 = 10.799995 degrees, pivoting on its
			// horizontal centre and bottom edge.
			RotateAnimation rAnim = new RotateAnimation(-90f, degrees - 90f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 1f);
			// Without fill-after the pointer would snap back to its start angle after the 100 ms
			// animation.
			rAnim.setFillAfter(true);
			rAnim.setDuration(100);
			layout.startAnimation(rAnim);
		} else {
			if (getUserRoleType() == 0) {
				header.setBackgroundResource(R.color.white);
				title.setText("个人签到详情");
				findViewById(R.id.train_sign_student_layout).setVisibility(View.VISIBLE);
				edit_sign = (EditText) findViewById(R.id.train_sign_edt);
				btn_sign = (Button) findViewById(R.id.train_sign_btn);
				btn_sign.setOnClickListener(this);
			} else {
				// The unstart view stays visible until its button sets the shared flag, which then
				// opens the admin panel.
				if (!TrainMenuFragmentActivity.isStart) {
					View view = findViewById(R.id.train_sign_admin_unstart_include);
					view.setVisibility(View.VISIBLE);
					view.findViewById(R.id.train_sign_admin_unstart_btn).setOnClickListener(this);
				} else {
					openSignState();
				}
			}
		}

		listView = (ListView) findViewById(R.id.train_sign_listview);
		// Only role 1 rows open the sign-count screen, and with the role fixed at 0 no listener is
		// attached.
		if (getUserRoleType() == 1) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					startActivity(new Intent(context, TrainSignCountActivity.class));
				}
			});
		}
		// Matched by closeLoading in mainActivityResume, which onResume calls.
		mITrainListener.showLoading();
	}

	@Override
	public void initData() {

		list = new ArrayList<String>();
		// Fills the list with the ten strings "0" to "9" and passes the role type to the adapter.
		for (int i = 0; i < 10; i++) {
			list.add(i + "");
		}
		listView.setAdapter(new Train_Sign_Adapter(getActivity(), list, getUserRoleType()));
	}

	@SuppressWarnings("unused")
	private void openSignState() {
		// Reveals the admin panel and caches its views, so countTv and the other admin fields are
		// null until this runs.
		findViewById(R.id.train_sign_admin_layout).setVisibility(View.VISIBLE);
		timeTv = (TextView) findViewById(R.id.train_sign_admin_timeTv);
		countTv = (TextView) findViewById(R.id.train_sign_admin_countTv);
		allCountTv = (TextView) findViewById(R.id.train_sign_admin_allCountTv);
		codeTv = (TextView) findViewById(R.id.train_sign_admin_codeTv);
		unSignBtn = (TextView) findViewById(R.id.train_sign_admin_unSignBtn);
		unSignBtn.setOnClickListener(this);
		scanningBtn = (TextView) findViewById(R.id.train_sign_admin_scanningBtn);
		scanningBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.train_sign_admin_unstart_btn:
				// Sets the static flag before swapping panels, so scanningSign and any new
				// instance see sign-in as started.
				TrainMenuFragmentActivity.isStart = true;
				View view = findViewById(R.id.train_sign_admin_unstart_include);
				view.setVisibility(View.GONE);
				openSignState();
				break;
			case R.id.train_sign_btn:
				// Role 1 opens the result screen and finishes the host activity. Other roles send
				// the sign-in code; the success view replaces the input panel once it succeeds.
				if (getUserRoleType() == 1) {
					Intent intent = new Intent(context, TrainSignResultActivity.class);
					startActivity(intent);
					context.finish();
				} else {
					startSign();
				}

				break;
			case R.id.train_sign_admin_unSignBtn: {
				Intent intent = new Intent(context, TrainSignCountActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.train_sign_admin_scanningBtn: {
				// Passes the shared flag so scanning works only after sign-in has started.
				scanningSign(TrainMenuFragmentActivity.isStart);
				break;
			}
			default:
				break;
		}
	}

	private void startSign() {

		String signCode = edit_sign.getText().toString().trim();
		// Empty input or input of only spaces stops here with a toast, and no request or progress
		// dialog follows.
		if (TextUtils.isEmpty(signCode)) {
			ActivityUtil.makeToast(context, "请输入签到码 ");
		} else {
			showProgressDialog("正在签到");
			Sign(signCode);
		}
	}

	private void scanningSign(boolean flag) {
		// True opens the result activity; false only shows a toast.
		if (flag) {
			Intent intent = new Intent(context, TrainSignResultActivity.class);
			context.startActivity(intent);
		} else {
			ToastUtil.getMyToast().show(context, "未开始签到");
		}
	}

	@SuppressWarnings("unused")
	private void getSignCode() {

		ITrainEntity trainMainEntity = mITrainListener.obtainTrainMainEntity();
		new TrainApi().getTrainSignCodeAsync(context, MyctuAccountManager.getInstance(context).getCurrentAccountId(),
				trainMainEntity.getTrainID(), new MBMessageReply.MessageCallback() {

					@Override public void onMessage(MBMessageReply message) {

						try {
							// Only a null body is reported on success; a non-null body is not
							// shown anywhere.
							if (MBMessageReply.isSuccess(message)) {

								MJMessageBodyArr entity = message.getBody(MJMessageBodyArr.class);
								if (entity == null) {
									ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
								}
							} else {
								// The server's header description is shown when present;
								// otherwise, as with an exception or a transport failure, a
								// generic network toast appears.
								if (message != null && message.getHeader() != null) {
									ActivityUtil.makeToast(context, message.getHeader().description + "");
								} else {
									ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
								}
							}
						} catch (Exception e) {
							ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
						}
					}

					@Override public void onFailure(int result_code, Throwable t) {

						ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
						MyLogUtil.e(TAG, "", t);
					}
				});
	}

	@SuppressWarnings("unused")
	private void setSignCountAndCode() {

		// Joins the two counts as "signed/total", giving "00/00" by default; countTv is only set
		// once openSignState has run.
		countTv.setText(signCount + "/" + totalCount);
	}

	private void signSuccess() {

		// Hides the input panel before showing the success include, so the two never appear
		// together.
		findViewById(R.id.train_sign_student_layout).setVisibility(View.GONE);
		findViewById(R.id.train_sign_student_success_include).setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}

	/*
	 * 签到
	 * 
	 * @param code
	 */
	public void Sign(String code) {

		// Sends the current account id with the trimmed code, and both callbacks close the
		// progress dialog that startSign opened.
		new TrainApi().getTrainSignAsync(context, MyctuAccountManager.getInstance(context).getCurrentAccountId(), code,
				new MBMessageReply.MessageCallback() {

					@Override public void onMessage(MBMessageReply message) {

						// The dialog closes before the reply is parsed, so it is gone even when
						// parsing throws.
						closeProgressDialog();
						try {
							if (MBMessageReply.isSuccess(message)) {
								// Only a success reply reaches signSuccess; any other outcome
								// leaves the input panel in place so the user can retry.
								signSuccess();
							} else {
								if (message != null && message.getHeader() != null) {
									ActivityUtil.makeToast(context, message.getHeader().description);
								} else {
									ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
								}
							}
						} catch (Exception e) {
							ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
							MyLogUtil.e(TAG1, "", e);
						}
					}

					@Override public void onFailure(int result_code, Throwable t) {

						ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
						closeProgressDialog();
						MyLogUtil.e(TAG1, "", t);
					}
				});
	}

	public void mainActivityResume() {
		super.mainActivityResume();
		MyLogUtil.i("TrainNewSignFragment", "---TrainSignFragment---mainActivityResume");
		if (mITrainListener != null) {
			// Closes the loading indicator that initView opened.
			mITrainListener.closeLoading();
			ITrainEntity trainEntity = mITrainListener.obtainTrainMainEntity();
			if (trainEntity != null && trainEntity.isTrainManagerRightByUser()) {
				// 已审核,且有权限
			}
		}
	}

	private int getUserRoleType() {
		// Fixed at 0, so every role check in this class takes the role-0 branch.
		return 0;
	}

}

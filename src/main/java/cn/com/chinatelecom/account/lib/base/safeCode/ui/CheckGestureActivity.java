/*
 * Shows a gesture safe-code screen that either checks an existing gesture (state 9) or sets a new
 * one (any other state), picked once when the screen is built from the intent extras. A finished
 * gesture goes to a background thread that calls SafeCodeManager. The thread then posts an integer
 * code through sendMessage to the main-thread handler, which swaps the loading dialog, updates the
 * notice text or finishes the screen. Outcomes go back through ResultHandler: notifyCheckResult
 * for checks and notifyResult for set and reset. Closing the screen reports 17 during login and
 * 80200 otherwise.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.chinatelecom.account.R;
import cn.com.chinatelecom.account.lib.app.helper.AppCredentials;
import cn.com.chinatelecom.account.lib.app.helper.listener.SafeCodeResultListener;
import cn.com.chinatelecom.account.lib.app.helper.result.ResultHandler;
import cn.com.chinatelecom.account.lib.app.utils.AccountSession;
import cn.com.chinatelecom.account.lib.app.utils.LogUtils;
import cn.com.chinatelecom.account.lib.base.dialog.LoadingDialog;
import cn.com.chinatelecom.account.lib.base.entities.SafeCodeRelatedResModel;
import cn.com.chinatelecom.account.lib.base.entities.SafeCodeResultModel;
import cn.com.chinatelecom.account.lib.base.safeCode.GestureView;
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeManager;
import cn.com.chinatelecom.account.lib.base.safeCode.listener.GestureCallback;
import cn.com.chinatelecom.account.lib.base.safeCode.listener.GestureListener;
import cn.com.chinatelecom.account.lib.base.safeCode.processor.gesture.GestureCheckProcessor;
import cn.com.chinatelecom.account.lib.base.safeCode.processor.gesture.GestureSetProcessor;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CheckGestureActivity extends Activity {

	private static final String TAG = LogUtils.class.getSimpleName();

	/**
	 * Defaults to 9, the check mode; readExtras may overwrite it, and any other value builds the
	 * screen in set mode.
	 */
	private int state = 9;
	private String accessToken;
	/**
	 * Only used in set mode, where it is passed unchanged to setUpSafeCode.
	 */
	private String code;
	/**
	 * Only one loading dialog is tracked, so each handler branch dismisses the current one before
	 * replacing it or showing an error; otherwise an older dialog would stay on screen.
	 */
	private LoadingDialog loadingDialog;

	private TextView noticeTextView;
	private TextView checkNumberTextView;
	private TextView resetGestureTextView;

	/**
	 * Set mode only: true once the first drawing is recorded, so onGestureStart shows the
	 * draw-again prompt instead of the first prompt.
	 */
	private boolean gestureAgain;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Sent by the check worker when checkSafeCode returns null.
			case -8000:// 网络错误
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				noticeTextView.setText(R.string.network_error);
				noticeTextView.setTextColor(getResources().getColor(R.color.safe_code_under_line_error_color));
				break;
			case 11:// 开始显示校验弹框
				loadingDialog = new LoadingDialog(CheckGestureActivity.this, R.style.LoadingView, 3);
				loadingDialog.show();
				break;
			case 12:// 设置手势成功
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(CheckGestureActivity.this, R.style.LoadingView, 4);
				loadingDialog.show();
				// Keeps the success dialog visible for two seconds before closing; the runnable
				// reads the loadingDialog field when it runs.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
						finish();
					}
				}, TimeUnit.SECONDS.toMillis(2));
				break;
			case 13:// 校验成功，返回给第三方
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(CheckGestureActivity.this, R.style.LoadingView, 5);
				loadingDialog.show();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The caller receives the check result, 0, only after the two-second delay
						// and just before the screen closes.
						ResultHandler.notifyCheckResult(0, "校验成功");
						loadingDialog.dismiss();
						finish();
					}
				}, TimeUnit.SECONDS.toMillis(2));
				break;
			case 14:// 设置手势失败
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Holds either the server message or the network_error text that the set worker
				// supplies when there is no result.
				noticeTextView.setText(msg.obj.toString());
				noticeTextView.setTextColor(getResources().getColor(R.color.gesture_check_wrong_color));
				resetGestureTextView.setVisibility(View.VISIBLE);
				break;
			// Reached when checkSafeCode returns result 31005, because the check worker passes the
			// server result code straight through as msg.what.
			case 31005:// 弹框提示，校验数字安全码或者重置手势
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Left button switches to the numeric safe-code check and right button starts a
				// gesture reset; each dismisses the dialog first so it doesn't stay over the next
				// screen.
				final SafeCodeDialog dialog = new SafeCodeDialog(CheckGestureActivity.this, R.style.SafeCodeDialog,
						15);
				dialog.findViewById(R.id.safe_code_dialog_left_textview).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						SafeCodeManager.checkNumberCode(CheckGestureActivity.this, accessToken, checkNumberResultListener);
					}
				});
				dialog.findViewById(R.id.safe_code_dialog_right_textview).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						SafeCodeManager.resetGestureSafeCode(CheckGestureActivity.this, accessToken, resetResultListener);
					}
				});
				dialog.show();
				break;
			default:// 其他错误，显示错误信息
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Any other server result code from the check worker lands here, and its message
				// is shown as-is in the error colour.
				noticeTextView.setText(msg.obj.toString());
				noticeTextView.setTextColor(getResources().getColor(R.color.safe_code_under_line_error_color));
				break;
			}
		}
	};

	/**
	 * Shared by the numeric-code link and the back arrow, told apart by view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.check_number_safe_code_textview) {
				SafeCodeManager.checkNumberCode(CheckGestureActivity.this, accessToken,
						checkNumberResultListener);
			} else if (v.getId() == R.id.login_webview_back_image) {
				// Inside a login flow the close goes out as check result 17, otherwise as general
				// result 80200; onBackPressed repeats the same rule.
				if (AccountSession.getInstance().isInLogin)
					ResultHandler.notifyCheckResult(17, "");
				else
					ResultHandler.notifyResult(80200, "用户关闭界面");
				finish();
			}
		}
	};

	/**
	 * 重置手势结果监听器
	 */
	SafeCodeResultListener resetResultListener = new SafeCodeResultListener() {
		// Forwards the reset outcome unchanged and closes this screen whatever the result.
		@Override
		public void onResult(SafeCodeResultModel entity) {
			ResultHandler.notifyResult(entity.result, entity.msg);
			finish();
		}
	};

	/**
	 * 校验数字安全码结果监听器
	 */
	SafeCodeResultListener checkNumberResultListener = new SafeCodeResultListener() {
		@Override
		public void onResult(SafeCodeResultModel entity) {
			// The numeric check outcome goes out as the check result, so callers get it on the
			// same channel as a gesture check.
			ResultHandler.notifyCheckResult(entity.result, entity.msg);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ct_account_gesture_check_activity);
		// Must run before initViews, because initViews branches on state.
		readExtras();
		initViews();
	}

	private void readExtras() {
		// With no extras at all, state stays 9 and accessToken and code stay null; with extras but
		// a missing key they become the defaults 9 and "".
		if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			state = extras.getInt("state", 9);
			accessToken = extras.getString("accessToken", "");
			code = extras.getString("code", "");
		}
	}

	public void initViews() {
		resetGestureTextView = (TextView) findViewById(R.id.reset_gesture_safe_code_textview);
		checkNumberTextView = (TextView) findViewById(R.id.check_number_safe_code_textview);
		ImageView backImage = (ImageView) findViewById(R.id.login_webview_back_image);
		final GestureView gestureView = (GestureView) findViewById(R.id.gesture_view);
		noticeTextView = (TextView) findViewById(R.id.gesture_safe_code_notice_textview);
		checkNumberTextView.setOnClickListener(clickListener);
		backImage.setOnClickListener(clickListener);
		// 校验手势
		if (state == 9) {
			checkNumberTextView.setVisibility(View.VISIBLE);
			resetGestureTextView.setVisibility(View.GONE);
			noticeTextView.setText(R.string.safe_code_check_gesture_notice_check);
			gestureView.setProcessor(new GestureCheckProcessor());
			gestureView.setArrowIsNeed(false);
			gestureView.setGestureType(9);
			gestureView.setGestureListener(new GestureListener() {
				@Override
				public void onGestureComplete(final String passWord, final GestureCallback callback) {
					// Shows the verifying dialog on the main thread before the blocking call
					// starts.
					sendMessage(11, "");
					// Each finished gesture builds a new cached pool, and the network call runs
					// there off the main thread.
					Executors.newCachedThreadPool().execute(new Runnable() {

						@Override
						public void run() {
							SafeCodeRelatedResModel result = SafeCodeManager.checkSafeCode(CheckGestureActivity.this,
									AppCredentials.getAppId(), AppCredentials.getAppSecret(), accessToken, "2", passWord,
									"");
							// Example: result 0 sends 13 and calls onSuccess; a null result sends
							// -8000 with an empty message; result 31005 opens the alternatives
							// dialog; any other code shows its message. Failures call onFailure.
							if (result != null && result.result == 0) {
								sendMessage(13, "");
								callback.onSuccess();
							} else {
								sendMessage(result != null ? result.result : -8000, result != null ? result.msg : "");
								callback.onFailure();
							}
						}

					});

				}

				@Override
				public void onGestureStart() {
					noticeTextView.setText(R.string.safe_code_check_gesture_notice_check);
					noticeTextView.setTextColor(getResources().getColor(R.color.safe_code_gesture_notice_text_color));
				}

				// Check mode needs only one drawing, so the mismatch and first-recording callbacks
				// do nothing here.
				@Override
				public void onGestureMismatch(GestureCallback gestureCallback) {
				}

				@Override
				public void onGestureTooShort() {
					noticeTextView.setText(R.string.safe_code_check_gesture_less_than_setting);
					noticeTextView.setTextColor(
							getResources().getColor(R.color.safe_code_gesture_notice_text_wrong_color));

				}

				@Override
				public void onFirstGestureRecorded() {
				}
			});
		} else {
			// Set mode starts on the first drawing.
			gestureAgain = false;
			checkNumberTextView.setVisibility(View.GONE);
			noticeTextView.setText(R.string.safe_code_check_gesture_notice_wait);
			noticeTextView.setTextColor(getResources().getColor(R.color.safe_code_gesture_notice_text_color));
			gestureView.setProcessor(new GestureSetProcessor());
			gestureView.setGestureType(10);
			gestureView.setGestureListener(new GestureListener() {
				@Override
				public void onGestureComplete(final String passWord, final GestureCallback callback) {
					sendMessage(11, "");
					Executors.newCachedThreadPool().execute(new Runnable() {

						@Override
						public void run() {

							// The same gesture string is passed for both password arguments.
							SafeCodeRelatedResModel result = SafeCodeManager.setUpSafeCode(CheckGestureActivity.this,
									AppCredentials.getAppId(), AppCredentials.getAppSecret(), accessToken,
									passWord, passWord, code, "2",
									"");
							if (result != null && result.result == 0) {
								sendMessage(12, "");
								// Outside a login flow the success is reported here on the worker
								// thread, before the handler processes message 12.
								if (!AccountSession.getInstance().isInLogin) {
									ResultHandler.notifyResult(0,
											getResources().getString(R.string.set_gesture_code_success));
								}
								callback.onSuccess();
							} else {
								// A null result is replaced by the network_error text, so message
								// 14 always carries a message.
								sendMessage(14, result != null ? result.msg : getString(R.string.network_error));
								callback.onFailure();
							}
						}
					});

				}

				@Override
				public void onGestureStart() {
					if (gestureAgain) {
						noticeTextView.setText(R.string.safe_code_check_gesture_notice_again);
						noticeTextView
								.setTextColor(getResources().getColor(R.color.safe_code_gesture_notice_text_color));
					} else {
						noticeTextView.setText(R.string.safe_code_check_gesture_notice_wait);
						noticeTextView
								.setTextColor(getResources().getColor(R.color.safe_code_gesture_notice_text_color));
					}
				}

				@Override
				public void onGestureMismatch(GestureCallback gestureCallback) {
					noticeTextView.setText(R.string.safe_code_check_gesture_not_same);
					noticeTextView.setTextColor(getResources().getColor(R.color.gesture_check_wrong_color));
					resetGestureTextView.setVisibility(View.VISIBLE);
					// Copied into a final local so the anonymous click listener below can use it.
					final GestureCallback callback = gestureCallback;
					resetGestureTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							resetGestureTextView.setVisibility(View.GONE);
							noticeTextView.setText(R.string.safe_code_check_gesture_notice_wait);
							noticeTextView.setTextColor(
									getResources().getColor(R.color.safe_code_gesture_notice_text_color));
							// Resets the gesture view so the user starts again from a first
							// drawing; clearing gestureAgain makes the next start show the first
							// prompt.
							callback.reset();
							gestureAgain = false;
						}
					});

				}

				@Override
				public void onGestureTooShort() {
					noticeTextView.setText(R.string.safe_code_check_gesture_less_than_setting);
					noticeTextView.setTextColor(getResources().getColor(R.color.gesture_check_wrong_color));
				}

				@Override
				public void onFirstGestureRecorded() {
					noticeTextView.setText(R.string.safe_code_check_gesture_notice_again);
					noticeTextView.setTextColor(getResources().getColor(R.color.safe_code_gesture_notice_text_color));
					gestureAgain = true;
				}

			});
		}
	}

	/**
	 * Can be called from worker threads because the handler queues the message onto the main
	 * looper.
	 */
	private void sendMessage(int handlerCode, String obj) {
		Message message = new Message();
		message.what = handlerCode;
		message.obj = obj;
		handler.sendMessage(message);
	}

	@Override
	public void onBackPressed() {
		// The superclass call finishes the screen first, and the close result is reported
		// afterwards.
		super.onBackPressed();
		if (AccountSession.getInstance().isInLogin)
			ResultHandler.notifyCheckResult(17, "");
		else
			ResultHandler.notifyResult(80200, "用户关闭界面");
	}
}

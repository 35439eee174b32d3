/*
 * Lets a student check in to a training session by typing a four-digit code on a custom on-screen
 * keyboard. Tapping the sign button joins the four fields into a code, shows a progress dialog and
 * asks DateUtil for the network time, which arrives at the handler as message 0. The handler then
 * calls trainSign, which sends the user, train id, code and time to TrainApi. On success the
 * fields are cleared, a popup dims the window, and message 2 a second later opens
 * TrainNewHomeActivity and finishes this screen. On failure a toast explains the result code and
 * message 1 closes the dialog; the disabled button and isLoading stop a second request while one
 * is pending.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.mine.MineCardActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.DateUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.KeyBoard;

import java.util.LinkedList;
import java.util.List;

/** 签到**/
public class TrainSignStudentActivity extends TrainNewBaseActivity {

	static final String TAG = "TrainSignStudentActivity";
	private String trainId = "";
	private String trainName = "";
	/**
	 * Four-digit code built by startSign and kept here because the handler reads it later, after
	 * the time lookup returns.
	 */
	private String code = "";
	/**
	 * Network time delivered with message 0; it is sent with the request and reused by signSuccess
	 * for the sign-in count.
	 */
	private Long date;
	/**
	 * Created in initHandleMessage, so that hook must run before startSign, showPopuwindow or a
	 * failed request post to it.
	 */
	TrainNewMainActivity.MyHandler mHandler;
	View llayout_sign_startcode;
	EditText edt_num1;
	EditText edt_num2;
	EditText edt_num3;
	EditText edt_num4;
	View llayout_sign_success;
	KeyBoard sign_keyboard;
	private PopupWindow pop;
	View sign_success;
	private View btnSign;// 签到按钮，防止重复点击
	/**
	 * Set just before the request is sent and cleared only on the failure paths; while it is true,
	 * trainSign ignores further calls.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_train_sign_student);
	}

	@Override
	public void init() {
		trainId = getIntent().getStringExtra("intent_train_id");
		trainName = getIntent().getStringExtra("intent_train_name");
		mActionbar.setTitle("签到");
	}

	@Override
	public void initView() {
		btnSign = findViewById(R.id.btn_sgin);
		btnSign.setOnClickListener(this);
		findViewById(R.id.train_sign_student_bottom_btn).setOnClickListener(this);
		findViewById(R.id.train_sign_student_detail_btn).setOnClickListener(this);
		edt_num1 = (EditText) findViewById(R.id.edt_num1);
		edt_num2 = (EditText) findViewById(R.id.edt_num2);
		edt_num3 = (EditText) findViewById(R.id.edt_num3);
		edt_num4 = (EditText) findViewById(R.id.edt_num4);
		sign_keyboard = (KeyBoard) findViewById(R.id.sign_keyboard);
		llayout_sign_success = findViewById(R.id.sign_success);
		sign_success = findViewById(R.id.train_sign_student_success_include);
		llayout_sign_startcode = findViewById(R.id.sign_startsign);
		initPopupWindow();
	}

	/** 设置btnsign是否可单击**/
	public void setBtnSignEnable(boolean bool) {
		if (bool) {
			btnSign.setEnabled(true);
		} else {
			btnSign.setEnabled(false);
		}
	}

	@Override
	public void initHandleMessage() {
		// Message 0 carries the network time and starts the request, 1 closes the progress dialog,
		// and 2 leaves for the training home screen.
		mHandler=new TrainNewMainActivity.MyHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// The object is cast to Long, so whatever DateUtil posts with what 0 must be a
					// Long.
					date = (Long) msg.obj;
					trainSign(code, date);
					break;
				case 1:
					closeProgressDialog();
					break;
				case 2:
					// Posted by showPopuwindow one second after the success popup appears, so the
					// popup is visible briefly before the screen changes.
					Intent intent = new Intent(context,
							TrainNewHomeActivity.class);
					intent.putExtra(
							"intent_train_id",
							trainId);
					intent.putExtra("intent_train_name",
							trainName);
					startActivity(intent);
					finish();
					break;
				}
			};
		};
	}

	@Override
	public void initData() {
		setNumsKeys();
	}

	@Override
	public void reStartLoad() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_sgin:
			startSign();
			break;
		case R.id.train_sign_student_bottom_btn:// 查看名片
			startActivity(new Intent(context, MineCardActivity.class));
			break;

		case R.id.train_sign_student_detail_btn:// 查看签到详情
			intent = new Intent(context, TrainSignDetailActivity.class);
			intent.putExtra("intent_train_id",
					trainId);
			intent.putExtra("intent_train_name",
					trainName);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** 开始签到 **/
	private void startSign() {
		// Disabled first so that a double tap cannot start two time lookups; it is enabled again
		// when a field is empty or the request fails.
		setBtnSignEnable(false);
		String first = edt_num1.getText().toString();
		String second = edt_num2.getText().toString();
		String third = edt_num3.getText().toString();
		String fourth = edt_num4.getText().toString();
		if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)
				|| TextUtils.isEmpty(third) || TextUtils.isEmpty(fourth)) {
			// 签到码不能为空，提示输入签到码
			ToastUtil.getMyToast().show(context, "请输入签到码 ");
			setBtnSignEnable(true);
		} else {
			// 请求签到接口
			showProgressDialog("正在签到");
			// For example, fields holding 1, 2, 3 and 4 give the code "1234".
			this.code = first + second + third + fourth;
			// This returns at once; the check-in continues in handler case 0 when the time
			// arrives.
			DateUtil.getCurDateByNetWork(mHandler, 0);
		}
	}

	/** 签到成功 **/
	private void signSuccess() {
		
		// 签到成功计数
		ActivityUtil.countSignIn(context, getUserId_2(), trainName, trainId, code, date);
		
		edt_num1.setText("");
		edt_num2.setText("");
		edt_num3.setText("");
		edt_num4.setText("");
		// Focus goes back to the first field so that the next entry starts from the beginning.
		sign_keyboard.setFouceEditText(edt_num1);
		sign_keyboard.dimiss();
		// update ui
		showPopuwindow();
	}

	/** 签到请求 **/
	public void trainSign(String code, long date) {
		if (!isLoading) {
			isLoading = true;
			new TrainApi().getTrainSign(context,
				getUserId_2(),
				trainId,
				code,
				date,
			    new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply msg) {
						try {
							// The payload is cast to Boolean; a null or different payload throws
							// and falls into the catch below, which enables the button again.
							boolean isSign =(Boolean) msg.getPayload();
							if (isSign) {
								// 签到成功
								closeProgressDialog();
								signSuccess();
							} else {
								// 签到失败
								ToastUtil.getMyToast().show(context, "签到失败");
								closeProgressDialog();
								setBtnSignEnable(true);
								isLoading = false;
							}
						} catch (Exception e) {
							MyLogUtil.e(TAG, "网络请求抛出异常");
							closeProgressDialog();
							setBtnSignEnable(true);
							isLoading = false;
						}
					}
					@Override
					public void onFailure(int result_code, Throwable t) {
						// Server codes 80001 (wrong code), 80002 (expired code) and 96112 (already
						// signed in) get their own messages; any other code shows the throwable's
						// message.
						if (result_code == 80001) {
							ToastUtil.getMyToast().show(context,"你输入的签到码错误，请重新输入");
						} else if (result_code == 80002) {
							ToastUtil.getMyToast().show(context,"你输入的签到码已过期");
						} else if (result_code == 96112) {
							ToastUtil.getMyToast().show(context,"不可重复签到");
						} else {
							ToastUtil.getMyToast().show(context, t.getMessage());
						}
						MyLogUtil.i(TAG, "result_code:" + result_code + "," + t.getMessage());
						// The dialog text changes to the failure message, and message 1 closes it
						// 500 ms later, so the text stays readable for a moment.
						changeProgressDialog("签到失败");
						setBtnSignEnable(true);
						isLoading = false;
						mHandler.sendEmptyMessageDelayed(1, 500);
					}
			});
		}
	}

	private void setNumsKeys() {
		List<EditText> list = new LinkedList<EditText>();
		list.add(edt_num1);
		list.add(edt_num2);
		list.add(edt_num3);
		list.add(edt_num4);
		setKeyBoard(list);
	}

	/**
	 * Matches by view id, so it returns the field's position; when the list is null or the id is
	 * not found it falls back to 0, the first field.
	 */
	private int getIndexFromList(List<EditText> list, View view) {
		if (list != null) {
			int length = list.size();
			for (int n = 0; n < length; n++) {
				if (view.getId() == list.get(n).getId()) {
					return n;
				}
			}
		}
		return 0;
	}

	/**
	 * Key presses move the focus between fields: delete steps back one, dot and hint do nothing,
	 * and any other key steps forward. At the ends it stays put; for example, a digit typed in
	 * field 3 keeps the focus on field 3.
	 */
	private void setKeyBoard(List<EditText> list) {
		sign_keyboard.setFouceEditText(list.get(0));
		sign_keyboard
				.setOnKeyboardListener(new KeyBoard.OnKeyboardListener() {
					@Override
					public void onKey(int key, View v) {
						int index = getIndexFromList(list, v);
						MyLogUtil.i(TAG, "keyListener:" + key + " " + index);
						switch (key) {
						case KeyBoard.KeyBoardEvent.KEYBOARD_CODE_DEL:
							// 删除键：焦点移到前一个输入框
							if (index != 0) {
								sign_keyboard.setFouceEditText(list
										.get(index - 1));
							}
							break;
						case KeyBoard.KeyBoardEvent.KEYBOARD_CODE_DOT:
						case KeyBoard.KeyBoardEvent.KEYBOARD_CODE_HINT:
							break;
						default:
							if (index != list.size() - 1) {
								sign_keyboard.setFouceEditText(list
										.get(index + 1));
							}
							break;
						}
					}
				});

		// A touch shows the custom keyboard and focuses the touched field. It returns true, so the
		// event is consumed and the EditText does not handle it itself.
		View.OnTouchListener listener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				sign_keyboard.show();
				int index = (Integer) v.getTag();
				sign_keyboard.setFouceEditText(list.get(index));
				return true;
			}
		};

		// Each field's tag holds its index, and onTouch casts it to Integer, so the tags must be
		// set before any touch arrives.
		for (int k = 0; k < list.size(); k++) {
			list.get(k).setTag(k);
		}

		for (EditText edt : list) {
			edt.setOnTouchListener(listener);
		}
	}

	private void initPopupWindow() {

		View view = getLayoutInflater().inflate(
				R.layout.train_popup_window_sign_success, null);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setAnimationStyle(R.style.anim_popupwindow);
		// The transparent background and outside-touchable setting let a tap outside the popup
		// dismiss it.
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the full window alpha that showPopuwindow lowered to 0.5.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	public void showPopuwindow() {
		// Centred in the window that holds the action bar. The window behind is dimmed to half
		// alpha, and message 2 is queued to leave the screen.
		pop.showAtLocation(mActionbar, Gravity.CENTER, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f; // 0.0-1.0
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mHandler.sendEmptyMessageDelayed(2, 1000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissed here so the popup is not left attached once the activity is no longer visible.
		pop.dismiss();
	}
}

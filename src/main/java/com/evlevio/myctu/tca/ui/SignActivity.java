/*
 * Collects a four-part sign-in code through four input fields that only the custom on-screen
 * number keyboard can fill. The code is then submitted for the current account through TrainApi.
 * initView binds the views and initData ties the keyboard to the fields in order. The button runs
 * startSign, which checks that every field has text before it shows a progress dialog and calls
 * Sign. The async reply closes the dialog and then either switches to the success layout or shows
 * a toast with the server's description or a generic network message.
 */
package com.evlevio.myctu.tca.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.base.BaseActivityWithBar;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.KeyBoard;

import java.util.LinkedList;
import java.util.List;

public class SignActivity extends BaseActivityWithBar {
	static String TAG = SignActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_fragment_train_main_sign);
	}

	/**
	 * Bound in initView; setNumsKeys puts them into the keyboard's list, so they must be set
	 * before initData runs.
	 */
	EditText edt_num1, edt_num2, edt_num3, edt_num4;
	Button btn_sign;
	View llayout_sign_success, llayout_sign_startcode;
	KeyBoard mKeyBoard;

	@Override
	public void initView() {
		mKeyBoard = (KeyBoard) findViewById(R.id.sign_keyboard);
		btn_sign = (Button) findViewById(R.id.btn_sgin);
		btn_sign.setOnClickListener(this);
		edt_num1 = (EditText) findViewById(R.id.edt_num1);
		edt_num2 = (EditText) findViewById(R.id.edt_num2);
		edt_num3 = (EditText) findViewById(R.id.edt_num3);
		edt_num4 = (EditText) findViewById(R.id.edt_num4);
		llayout_sign_success = (View) findViewById(R.id.sign_success);
		llayout_sign_startcode = (View) findViewById(R.id.sign_startsign);
	}

	@Override
	protected void initSetActionBar() {
		setTitle("签到");
	}

	@Override
	public void initData() {
		setNumsKeys();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sgin:
			startSign();
			break;

		default:
			break;
		}
	}

	private void startSign() {
		String num1 = edt_num1.getText().toString();
		String num2 = edt_num2.getText().toString();
		String num3 = edt_num3.getText().toString();
		String num4 = edt_num4.getText().toString();
		// Every field must hold text; the submitted code is their plain concatenation in field
		// order, e.g. "1","2","3","4" gives "1234".
		if (!TextUtils.isEmpty(num1) && !TextUtils.isEmpty(num2)
				&& !TextUtils.isEmpty(num3) && !TextUtils.isEmpty(num4)) {
			showProgressDialog("正在签到");
			Sign(num1 + num2 + num3 + num4);
		} else {
			ActivityUtil.makeToast(context, "请完成签到信息 ");
		}
	}

	/**
	 * Hides the code-entry area and the sign button and closes the keyboard, so this screen cannot
	 * submit the code again.
	 */
	private void signSuccess() {
		llayout_sign_startcode.setVisibility(View.INVISIBLE);
		llayout_sign_success.setVisibility(View.VISIBLE);
		btn_sign.setVisibility(View.GONE);
		mKeyBoard.dimiss();
	}

	/**
	 * 签到
	 */
	public void Sign(String code) {
		TrainApi trainApi = new TrainApi();
		trainApi.getTrainSignAsync(
				context,
				MyctuAccountManager.getInstance(context)
						.getCurrentAccountId(), code,
				new MBMessageReply.MessageCallback() {

					@Override
					public void onFailure(int result_code, Throwable t) {
						ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
						closeProgressDialog();
						MyLogUtil.e(TAG, "", t);
					}

					@Override
					public void onMessage(MBMessageReply message) {
						// The dialog is closed before any branch runs, so it also closes when
						// handling the reply throws.
						closeProgressDialog();
						try {
							if (MBMessageReply.isSuccess(message)) {
								signSuccess();
							} else if (message != null
									&& message.getHeader() != null) {
								ActivityUtil.makeToast(context,
										message.getHeader().description);
							} else {
								ActivityUtil
										.makeToast(context, "网络连接不稳定，请稍后重试");
							}

						} catch (Exception e) {
							ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
							MyLogUtil.e(TAG, "", e);

						}
					}

				});
	}

	private void setNumsKeys() {
		final List<EditText> list = new LinkedList<EditText>();
		list.add(edt_num1);
		list.add(edt_num2);
		list.add(edt_num3);
		list.add(edt_num4);
		setKeyBoard(list);
	}

	/**
	 * Finds a field by matching view ids. A null list or a view that matches no field yields 0, so
	 * such a key is treated as if it came from the first field.
	 */
	private int getIndexFromList(List<EditText> list, View v) {
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				if (v.getId() == list.get(i).getId()) {
					return i;
				}
			}
			return 0;
		}
		return 0;
	}

	// 自定义数字键盘
	private void setKeyBoard(final List<EditText> list) {
		// Input starts in the first field.
		mKeyBoard.setFouceEditText(list.get(0));
		mKeyBoard.setOnKeyboardListener(new KeyBoard.OnKeyboardListener() {

			@Override
			public void onKey(int key, View v) {
				int index = getIndexFromList(list, v);
				MyLogUtil.d(TAG, "keyListener:" + key + " " + index);
				switch (key) {
				// Key codes 10 and 30 leave the focus where it is.
				case 10:
				case 30:
					break;
				case 20:
					// focus moves back to the previous field
					if (index != 0) {
						mKeyBoard.setFouceEditText(list.get(index - 1));

					}
					break;

				// Any other key moves focus to the next field unless the key came from the last
				// one. For example, a key from index 1 focuses index 2, while a key from index 3
				// (size 4 minus 1) keeps focus there.
				default:
					if (index != list.size() - 1) {
						mKeyBoard.setFouceEditText(list.get(index + 1));
					}
					break;
				}
			}
		});
		// A single listener is shared by all four fields; returning false lets each EditText still
		// process the touch itself.
		View.OnTouchListener onTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mKeyBoard.show();
				return false;
			}
		};
		for (EditText edt : list) {
			// TYPE_NULL stops the system soft keyboard from opening, so digits arrive only through
			// KeyBoard.
			edt.setInputType(InputType.TYPE_NULL);
			edt.setOnTouchListener(onTouchListener);
		}
	}
}

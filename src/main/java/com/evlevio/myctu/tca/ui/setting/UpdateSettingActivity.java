/*
 * Lets the user edit one field of their profile (name, ID number, ethnicity, intro, company, post,
 * office phone, mobile, email, gender or department), picked by the integer in the "intent_arg1"
 * extra. The chosen field's title, input rules and keyboard are set up from that code. Most fields
 * are saved in one JSON update call, and the activity returns the new value through setResult.
 * Changing the mobile number instead runs a longer chain of steps through MyHandler: fetch an
 * access token, send an SMS from a background thread, count down, check the entered code, clear
 * the old number, then save the new one.
 */
package com.evlevio.myctu.tca.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.internet.api.UserApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.security.SecureRandom;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改 姓名 性别 民族 个人介绍 手机 邮箱信息
 */
@Deprecated
public class UpdateSettingActivity extends TrainNewBaseActivity
{
	public static final String TAG = "UpdateSettingActivity";

	// 修改内容输入框 或者 新手机号
	EditText edt_content;

	/**
	 * Old value of the field from "intent_str". For mobile (type 8) it is cut to 11 characters in
	 * setView, and that cut value is what updateMobileBeforeClean sends as the old number.
	 */
	String update_str; // 所修改的内容

	/**
	 * Field code from "intent_arg1". When the extra is absent it is -1, which matches no case, so
	 * the screen keeps the plain title and the save call sends only userId.
	 */
	int update_type; // 所要修改内容的类型

	/**
	 * Message codes for MyHandler. They run the SMS chain on the main thread: GET_TOKEN leads to
	 * SEND_MSG, then to repeated COUNTDOWN_TIME, while UPDATE_MOBILE ends the save chain.
	 */
	public static final int GET_VERIFICATION_FAILED = 0; // 获取验证码失败

	public static final int COUNTDOWN_TIME = 1; // 倒计时

	public static final int GET_TOKEN = 100; // 获取token成功
	
	public static final int SEND_MSG = 102; // 发送短信成功
	
	public static final int UPDATE_MOBILE = 101; // 保存手机号

	private TextView verification_btn; // 获取验证码按钮

	/**
	 * Only looked up for type 8, so it stays null for every other field.
	 */
	private EditText verification_edt; // 手机验证码

	/**
	 * Trimmed text from edt_content. It is set when a code is requested and again on submit, and
	 * for type 8 it is the number both sent the SMS and saved by updateMobile.
	 */
	private String newContent = ""; // 新输入的值
	
	/**
	 * 1 means man and 0 means woman, as set by the checkbox listeners. It is -1 when "intent_arg2"
	 * is missing, and then neither box is checked at start.
	 */
	private int update_sex;

	// 验证码此时的时间
	private int time = 120;

	/**
	 * True from the moment a code is requested until the request fails or the countdown ends.
	 * While true, further taps on the code button are ignored and submit for type 8 goes on to
	 * code validation.
	 */
	private boolean isVerification = false;

	/** 消息处理 */
	private MyHandler handler;
	
	/**
	 * Identifier returned by the SMS service in SEND_MSG. It must be passed back to
	 * validationMobileCode with the code the user typed.
	 */
	private String identifier = "";
	
	View view_sex; // 男女按钮布局
	
	CheckBox check_man,check_women;
	
	static final int MENU_ITEMID_SAVE = 113;
	
	/**
	 * Gender at entry. If submit finds update_sex unchanged, the activity just finishes and no
	 * request is made.
	 */
	private int initial_sex;
	
	private Button submitBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_setting_editor);
	}

	@Override
	public void init()
	{
		// Unmatched codes fall to the default branches in setView and saveUserInfo.
		update_type = getIntent().getIntExtra("intent_arg1", -1); // (1)姓名
																	// (2)身份证号
																	// (3)所属民族
																	// (4)个人介绍
																	// (5)所在公司
																	// (6)岗位
																	// (7)办公电话
																	// (8)手机号
																	// (9)邮箱
																	// (10)性别
																	// (86)部门
		update_str = getIntent().getStringExtra("intent_str"); // 所修改内容原来的值
		update_sex = getIntent().getIntExtra("intent_arg2", -1); // 性别
		initial_sex=update_sex;
	}

	@Override
	public void initView()
	{
		// Order matters: setView checks boxes before setSex attaches the listeners, so those first
		// checks do not flip the other box or change update_sex.
		edt_content = (EditText) findViewById(R.id.edt_content);
		submitBtn=(Button) findViewById(R.id.mobile_verification_submit);
		submitBtn.setOnClickListener(this);
		view_sex = findViewById(R.id.view_sex); // 默认不可见
		check_man = (CheckBox) findViewById(R.id.check_man);
		check_women = (CheckBox) findViewById(R.id.check_woman);	
		setMActionBar();
		setView();//设置editText属性等
		setSex();
	}

	private void setMActionBar()
	{
		mActionbar.setTitle("修改");
	}

	private void setSex()
	{
	    // The two listeners keep the boxes exclusive. Checking man unchecks woman, whose listener
	    // then re-checks man, which is already checked, so no further callback fires and
	    // update_sex ends at 1. Unchecking either box checks the other, so after the first tap one
	    // box is always checked.
	    check_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					check_women.setChecked(false);
					update_sex = 1;
				}
				else
				{
					check_women.setChecked(true);
					update_sex = 0;
				}
			}
		});
		
		check_women.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					check_man.setChecked(false);
					update_sex = 0;
				}
				else
				{
					check_man.setChecked(true);
					update_sex = 1;
				}
			}
		});
	}
	
	
	/** 
	 * 设置editText属性等
	 */
	private void setView()
	{
		// The text is set before the truncation below, so cutting update_str changes only the
		// cursor position and the old mobile number, not the text shown.
		edt_content.setText(update_str);
		
		int size = 0;
		if (update_str != null)
		{
			size = update_str.length();
		}
		switch (update_type)
		{
			case 1: // 姓名
				mActionbar.setTitle("修改姓名");
				break;
			case 2: // 身份证号
				mActionbar.setTitle("修改身份证号");
				// Only the first 18 characters are kept. The length filter added below then stops
				// further typing past 18.
				if (size >= 18)
				{
					update_str = update_str.substring(0, 18);
				}
				
				edt_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
				edt_content.setSingleLine(); // 只允许单行
				ActivityUtil.showSoft(edt_content, context);
				// Only the ten digits and a lowercase 'x' can be typed. An uppercase 'X' is
				// rejected.
				MykeyListener listener = new MykeyListener(new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'x' });
				edt_content.setKeyListener(listener);
				break;
			case 3: // 所属民族
				mActionbar.setTitle("修改民族");
				ActivityUtil.showSoft(edt_content, context);
				break;
			case 4: // 个人介绍
				mActionbar.setTitle("个人介绍");
				edt_content.setLines(6);
				ActivityUtil.showSoft(edt_content, context);
				break;
			case 5:  // 所在公司
				mActionbar.setTitle("修改公司");
				ActivityUtil.showSoft(edt_content, context);
				break;
			case 6: // 岗位
				mActionbar.setTitle("修改岗位");
				ActivityUtil.showSoft(edt_content, context);
				break;
			case 7: // 办公电话
				mActionbar.setTitle("修改办公电话");
				
				// 数字键盘
				edt_content.setInputType(InputType.TYPE_CLASS_PHONE);
				ActivityUtil.showSoft(edt_content, context);
				break;
			case 8: // 手机号
				mActionbar.setTitle("更换手机");
				// The field is cleared so the user types the new number. The old one stays in
				// update_str.
				edt_content.setText("");
				edt_content.setHint("手机号");
				findViewById(R.id.mobile_verification_Layout).setVisibility(View.VISIBLE);
				// Submit starts in the gray look. setEdtContentStatus(false) switches it to the
				// active look once an SMS has been sent.
				submitBtn.setBackgroundResource(R.drawable.phone_btn_sure_gray);
				submitBtn.setTextColor(getResources().getColor(R.color.train_bdbdbd));
				verification_edt = (EditText) findViewById(R.id.mobile_verification_edt);
				verification_btn = (TextView) findViewById(R.id.mobile_verification_btn);
				verification_btn.setOnClickListener(this);

				if (size >= 11)
				{
					update_str = update_str.substring(0, 11);
				}
				
				edt_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
				
				edt_content.setInputType(InputType.TYPE_CLASS_PHONE);
				
				ActivityUtil.showSoft(edt_content, context);
				break;
			case 9: // 邮箱
				mActionbar.setTitle("修改邮箱");
				edt_content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
				ActivityUtil.showSoft(edt_content, context);
				break;
			case 10: // 性别
				mActionbar.setTitle("修改性别");
				view_sex.setVisibility(View.VISIBLE);
				edt_content.setVisibility(View.GONE);
				
				// Listeners are not attached yet, so the 0 branch must clear man and check woman
				// itself. For 1, only man is checked and woman stays as the layout left it.
				if (update_sex == 1)
				{
					check_man.setChecked(true);
				}
				else if (update_sex == 0)
				{
					check_man.setChecked(false);
					check_women.setChecked(true);
				}
				break;
			case 86: // 部门
				mActionbar.setTitle("修改部门");
				ActivityUtil.showSoft(edt_content, context);
				break;
			default:
				break;
		}
		
		// This puts the cursor at the end of the old text. It is skipped when the field is empty,
		// which includes type 8 after clearing.
		if (update_str != null && ! TextUtils.isEmpty(edt_content.getText().toString()))
		{
			edt_content.setSelection(update_str.length());
		}
		
	}
	
	@Override
	public void initHandleMessage()
	{
		handler = new MyHandler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				// All of these cases run on the main thread, so the network and worker-thread
				// callbacks post here before they touch views.
				super.handleMessage(msg);
				switch (msg.what)
				{
					case GET_VERIFICATION_FAILED: // 获取验证码失败
						// Enabling the field again also sets isVerification back to false, so the
						// code button works again.
						setEdtContentStatus(true);
						ToastUtil.getMyToast().show(context, "验证码发送失败");
						break;

					case COUNTDOWN_TIME: // 倒计时
						// With 120 to start, ticks show "重新发送（119s）" down to 1s. On the 120th tick
						// the button text is reset and input is unlocked, about two minutes after
						// sending.
						time--;
						if (time == 0)
						{
							verification_btn.setText("获取验证码");
							setEdtContentStatus(true);
						}
						else
						{
							verification_btn.setText("重新发送（" + time + "s）");
							// The tick posts itself again, and that is how the countdown keeps
							// going. onDestroy removes any pending tick.
							handler.sendEmptyMessageDelayed(COUNTDOWN_TIME, 1000);
						}
						break;

					case GET_TOKEN:
						sendMSG((String) msg.obj, newContent);
						break;
					
					case UPDATE_MOBILE:
						updateMobile();
						break;
						
					case SEND_MSG:
						// This value is kept in the field for later use by validationMobileCode.
						// An empty identifier counts as a send failure.
						identifier = (String) msg.obj;
						if (TextUtils.isEmpty(identifier))
						{
							handler.sendEmptyMessage(GET_VERIFICATION_FAILED);
						}
						else
						{
							countDownTime();
						}
						break;
						
					default:
						break;
				}
			}

		};
	}

	@Override
	public void initData()
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
			switch (update_type)
			{
				case 10: // 性别   屏蔽系统键盘
					// For gender the text field is GONE, so the keyboard is hidden; every other
					// field shows it each time the activity resumes.
					ActivityUtil.hideSoft(edt_content, this);
					break;
				default:
					ActivityUtil.showSoft(edt_content, this);
					break;
			}
		
		
	}

	@Override
	protected void onDestroy()
	{
		if (handler != null)
		{
			// A null token clears every pending message and callback, so a countdown tick or a
			// late network result does not reach this destroyed activity.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.mobile_verification_btn: // 获取验证码按钮
				// Taps while a request or countdown is running do nothing.
				if (!isVerification)
				{
					// 获取新手机号输入框内容
					newContent = edt_content.getText().toString().trim();
					if (TextUtils.isEmpty(newContent))
					{
						edt_content.setError("请输入手机号码");
						break;
					}
					// Only the length is checked here. The input type and the 11-character filter
					// set in setView limit what can be typed.
					if (newContent.length() != 11) 
					{
						edt_content.setError("请输入正确的手机号码");
						break;
					}
					
					// This is set before the token request, so a second tap cannot start a second
					// chain.
					isVerification = true;
					getToken();
				}
				break;
			case R.id.mobile_verification_submit: // 提交按钮
			    newContent = edt_content.getText().toString().trim();
				// The mobile number is never saved through saveUserInfo from here. It goes through
				// validationMobileCode, and submit does nothing before a code has been requested.
				if (update_type == 8)
				{
					if (isVerification)
					{
						validationMobileCode(identifier);
					}
				}
				else if (update_type == 10 && update_sex == initial_sex)
				{
					finish();
				}				
				else if (update_type != 10 && TextUtils.isEmpty(newContent))
				{
					ActivityUtil.makeToast(context, "请输入修改的信息");
				}
				else
				{
					try
					{
						saveUserInfo(newContent);	
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						closeProgressDialog();
						ActivityUtil.makeToast(context, "保存失败，json异常");
					}
				}
				break;
			default:
				break;
		}
		
	}

	/**
	 * 控制EditText状态
	 * @param enabled
	 */
	private void setEdtContentStatus(boolean enabled)
	{
		// The mobile field is locked while a code is active, so the number cannot change after the
		// SMS is sent.
		edt_content.setEnabled(enabled);

		if (enabled)
		{
			isVerification = false;
			verification_btn.setBackgroundResource(R.drawable.train_update_phone_btn_selector);
			verification_btn.setTextColor(getResources().getColor(R.color.update_phone_gray_blue_color));
			submitBtn.setBackgroundResource(R.drawable.phone_btn_sure_gray);
			submitBtn.setTextColor(getResources().getColor(R.color.train_bdbdbd));
		}
		else
		{
			isVerification = true;
			verification_btn.setBackgroundResource(R.drawable.phone_btn_yanzhengma_gray);
			verification_btn.setTextColor(getResources().getColor(R.color.train_999999));
			submitBtn.setBackgroundResource(R.drawable.train_sign_student_btn_selector);
			submitBtn.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 验证码
	 */
	private void countDownTime()
	{
		ToastUtil.getMyToast().show(context, "验证码发送成功");
		time = 120;
		setEdtContentStatus(false);
		// The first tick is posted one second from now, and handleMessage then counts down from
		// 120.
		handler.sendEmptyMessageDelayed(COUNTDOWN_TIME, 1000);
	}

	/**
	 * 保存用户资料
	 * @throws JSONException
	 */
	private void saveUserInfo(String content) throws JSONException
	{
		IUserInfoEntity user = new IUserInfoEntity(); // 新用户对象
		user.userId = getUserId_2();
		JSONObject json = new JSONObject();
		// Every request carries userId plus exactly one field key chosen by update_type.
		json.put("userId", user.userId);
		switch (update_type)
		{
			case 1: // 姓名
				user.name = content;
				json.put("name", content);
				break;
			case 2: // 身份证
				user.idNumber = content;
				json.put("idNumber", content);
				// Lengths 15 and 18 pass. Any other length shows a toast and returns before the
				// progress dialog opens, so nothing is sent.
				if (content.trim().length() != 15 && content.trim().length() != 18)
				{
					ActivityUtil.makeToast(context, "身份证为15位或者18位");
					return;
				}
				break;
			case 3: // 所属民族
				user.familyName = content;
				json.put("familyName", content);
				break;
			case 4: // 个人介绍
				user.intro = content;
				json.put("intro", content);
				break;
			case 5: // 公司
				user.companyName = content;
				json.put("companyName", content);
				break;
			case 6: // 岗位
				user.postName = content;
				json.put("postName", content);
				break;
			case 7: // 办公电话
				user.phone = content;
				json.put("phone", content);
				// A trimmed length of 16 or more is refused here. A length the server rejects
				// instead comes back through onFailure.
				if (content.trim().length() > 15)
				{
					ActivityUtil.makeToast(context, "电话位数过长");
					return;
				}
				break;
			case 8: // 手机号
				user.mobile = content;
				json.put("mobile", content);
				if (content.length() != 11)
				{
					ActivityUtil.makeToast(context, "请输入合法的手机号");
					return;
				}
				break;
			case 9: // 邮箱
				user.email = content;
				json.put("email", content);
				break;
			case 10: // 性别
				// Gender sends update_sex rather than the text content, which is ignored for type
				// 10.
				user.gender = update_sex;
				json.put("gender", update_sex);
				break;
			case 86: // 部门
				user.organizationName=content;
				json.put("organizationName", content);
				break;
			default:
				break;
		}
		showProgressDialog("正在保存");
		updateUserInfo(json);
	}

	/**
	 * 更新用户信息
	 */
	private void updateUserInfo(JSONObject json)
	{
		new UserApi().circleclupdateUserInfoAsync(context, json, new TMessageCallback()
		{
			@Override
			public void onSuccess(MBMessageReply message)
			{
				super.onSuccess(message);
				closeProgressDialog();
				Intent intent = new Intent();
				intent.putExtra("intent_arg1", update_type);
				
				// The result holds the trimmed field text and update_sex. For gender the text is
				// just the unchanged hidden field, so the caller reads "intent_arg2" for that
				// case.
				String value = edt_content.getText().toString().trim();
				intent.putExtra("intent_str", value);
				intent.putExtra("intent_arg2", update_sex); // 性别 （仅在修改性别时 其他情况不关注）
				
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFailure(int result_code, Throwable t)
			{
				closeProgressDialog();
				MyLogUtil.e(TAG, "", t);
				// Only an office-phone update failing with result code 96199 gets the format
				// message. Every other failure shows the generic network toast.
				if (update_type == 7 && result_code == 96199)
				{
					ToastUtil.getMyToast().show(context, "固定电话格式不正确");
				}
				else
				{
					ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
				}
			}
		});
	}

	@Override
	public void reStartLoad() {
		
	}
	
	/**
	 * 获取天翼token
	 */
	public void getToken()
	{
		new UserApi().getTYToken(context, new AsyncHttpResponseHandler()
		{
			@Override
	        public void onSuccess(String content)
			{
				// Only the length of the response is logged, not the token itself.
				MyLogUtil.i(TAG, "getToken()-->" + (content == null ? 0 : content.length()));
				String accessToken = null;
				try
				{
					if (!TextUtils.isEmpty(content))
					{
						JSONObject json_data = new JSONObject(content);
						// optString gives an empty string when "access_token" is missing. The
						// chain still goes on to sendMSG with that empty token.
						accessToken = json_data.optString("access_token");
						
						Message message = handler.obtainMessage(GET_TOKEN);
						message.obj = accessToken;
						handler.sendMessage(message);
					}
					else
					{
						MyLogUtil.i(TAG, "getToken()-->返回null");
						handler.sendEmptyMessage(GET_VERIFICATION_FAILED);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(GET_VERIFICATION_FAILED);
				}
			}

			@Override
	        public void onFailure(Throwable throwable, String content)
			{
				// 10001 is logged when no HTTP status is available. Every failure path ends in the
				// same GET_VERIFICATION_FAILED message.
				int statusCode = 10001;
				if (throwable != null)
				{
					if (throwable instanceof HttpResponseException)
					{
						statusCode = ((HttpResponseException)throwable).getStatusCode();
					}
				}
				MyLogUtil.i(TAG, "code=" + statusCode + ",," + content);
				
				handler.sendEmptyMessage(GET_VERIFICATION_FAILED);
			}
		});
	}

	/**
	 * 调第三方发送短信
	 */
	public void sendMSG(final String access_token, final String phone)
	{	
		new Thread()
		{
			public void run()
			{
				try
				{
					// This call returns its response directly, so it runs on a separate thread.
					// The result reaches the views only through the handler.
					String response = new UserApi().getTrustCodeAndSendSms(access_token, phone, "");
					String identifier = new JSONObject(response).optString("identifier");
					Message message = handler.obtainMessage(SEND_MSG);
					message.obj = identifier;
					handler.sendMessage(message);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(GET_VERIFICATION_FAILED);
				}
			};
		}.start();
	}

	/**
	 * 校验手机验证码
	 */
	private void validationMobileCode(String identifier)
	{
	    String verification = verification_edt.getText().toString().trim();
		if (TextUtils.isEmpty(verification))
		{
			verification_edt.setError("请输入验证码");
		}
		else if (verification.length() != 6)
		{
			verification_edt.setError("请输入正确的验证码");
		}
		else
		{
			showProgressDialog("正在保存");
			
			new UserApi().validationMobileCode(context, identifier, verification, new TMessageCallback()
			{
				@Override
				public void onSuccess(MBMessageReply message)
				{
					MyLogUtil.e(TAG, "===" + message.getBody());
					
					// The payload is read as a Boolean. On true the progress dialog stays open
					// through both mobile update calls, and updateMobile closes it.
					Boolean result = (Boolean) message.getPayload();
					if (result) // 验证码正确
					{
						updateMobileBeforeClean();
					}
					else
					{
						closeProgressDialog();
						ToastUtil.getMyToast().show(context, "验证码错误");
					}
				}
				
				@Override
				public void onFailure(int result_code, Throwable t)
				{
					closeProgressDialog();
					MyLogUtil.e(TAG, "result_code=" + result_code, t);
					
					// 96100 is reported as a wrong code, and every other failure is reported as a
					// network problem.
					if (result_code == 96100)
					{
						ToastUtil.getMyToast().show(context, "验证码错误");
					}
					else
					{
						ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
					}
				}
			});
		}
	}

	/**
	 * 更新手机号 旧 (1)
	 */
	private void updateMobileBeforeClean()
	{
		// Step one sends the old number with the fixed value "3". On success it posts
		// UPDATE_MOBILE, so step two starts from the main thread.
		new UserApi().updateMobileBeforeClean(context, getUserId_2(), update_str, "3", new TMessageCallback()
		{
			@Override
			public void onSuccess(MBMessageReply message)
			{
				handler.sendEmptyMessage(UPDATE_MOBILE);
			}
			
			@Override
			public void onFailure(int result_code, Throwable t)
			{
				closeProgressDialog();
				MyLogUtil.e(TAG, "result_code=" + result_code, t);
				
				ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
			}
		});
	}
	
	/**
	 * 更新手机号 新 (2)
	 */
	private void updateMobile()
	{
		MyctuAccountManager mMyctuAccountManager = new MyctuAccountManager(this);
		// The stored account password is trimmed and sent along with the new number.
		String pwd = mMyctuAccountManager.getPassword().trim();
		
		new UserApi().updateMobile(context, getUserId_2(), "3", newContent, pwd, new TMessageCallback()
		{
			@Override
			public void onSuccess(MBMessageReply message)
			{
				closeProgressDialog();
				
				// The server's Boolean payload decides the outcome. false keeps the user on this
				// screen with a failure toast.
				Boolean result = (Boolean) message.getPayload();
				if (result)
				{
					ToastUtil.getMyToast().show(context, "保存成功");
					Intent intent = new Intent();
					intent.putExtra("intent_arg1", update_type);
					// newContent is returned as the new value, not the field text, though both
					// hold the same number while the field is locked.
					intent.putExtra("intent_str", newContent);
					intent.putExtra("intent_arg2", update_sex); // 性别
					setResult(RESULT_OK, intent);
					finish();
				}
				else
				{
					ToastUtil.getMyToast().show(context, "保存失败");
				}
			}
			
			@Override
			public void onFailure(int result_code, Throwable t)
			{
				closeProgressDialog();
				MyLogUtil.e(TAG, "result_code=" + result_code, t);
				
				ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
			}
		});
	}
	
	/**
	 * 生成6位数字验证码
	 */
	private String randomFor6()
	{
		String randomStr = "";
		
		SecureRandom random = new SecureRandom();
		// Each of the 6 positions gets one digit from 0 to 9, and string building keeps leading
		// zeros; for example, draws 0,4,7,1,9,3 give "047193".
		for (int index = 0; index < 6; index++)
		{
			randomStr += random.nextInt(10);
		}
		
		return randomStr;
	}
	
	/**
	 * Its only role is a named Handler type. initHandleMessage supplies the actual handleMessage
	 * as an anonymous subclass.
	 */
	static class MyHandler extends Handler
	{

	}
	
	/**
	 * 只接受指定字符的输入
	 */
	class MykeyListener extends NumberKeyListener
	{
		/**
		 * The characters this listener lets through. getAcceptedChars passes them to
		 * NumberKeyListener, which drops every other character.
		 */
		char[] acceptChars = null;

		public MykeyListener(char[] chars)
		{
			acceptChars = chars;
		}

		@Override
		public int getInputType() {
			// Asks the keyboard for plain text. Which characters are accepted is decided
			// by getAcceptedChars.
			return InputType.TYPE_CLASS_TEXT;
		}

		@Override
		protected char[] getAcceptedChars() {
			return acceptChars;
		}
	}	
}

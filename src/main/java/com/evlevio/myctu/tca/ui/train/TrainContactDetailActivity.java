/*
 * Shows one training participant's contact details and, for administrators not flagged isJS, lets
 * them change the participant's role and enabled status and then save. init reads the user entity
 * and train id from the intent, and initView builds the views, the confirmation popup and a role
 * spinner. Registered users get a three-name role list and everyone else a six-name list. initData
 * either reloads the user through UserApi (admins) or renders the passed entity, and setView fills
 * the screen. The adapter's index field holds the committed role choice: it drives the tick in the
 * drop-down and is what the save button sends, together with checkStatus, through updateUserRole.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.MJUserEntity;
import com.evlevio.myctu.tca.entity.train.TrainRoleEntity;
import com.evlevio.myctu.tca.internet.api.UserApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.CicleAngleImageView;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

public class TrainContactDetailActivity extends TrainNewBaseActivity {

	private static final String TAG = "TrainContactDetail2Activity";

	private CicleAngleImageView img_head;
	private TextView txt_name, txt_post, txt_company, txt_department, txt_mobile, txt_email, txt_phone;
	private TextView txt_sax;
	private TextView txt_family;
	private View enable, unEnable;

	private Spinner spinner;
	private SpinnerAdapter adapter;

	private PopupWindow hint_pop;
	private TextView txtTv , confirmTv, cancelTv;
	private String trainId;

	/**
	 * Each names array runs parallel to its codes array, so trainRoleNames[i] pairs with
	 * trainRoleCodes[i] (index 2 gives "03") and registeredUserRoleNames[i] with
	 * registeredUserRoleCodes[i] (index 0 gives "02"); updateUserRole picks the code by spinner
	 * index, so the arrays must keep the same length and order.
	 */
	private static final String[] trainRoleNames = {"班主任", "助教", "讲师", "学员", "主办方", "班主任兼学员"};
	private static final String[] registeredUserRoleNames = {"助教", "讲师", "学员"};
	private static final String[] registeredUserRoleCodes = {"02", "03", "04"};
	private static final String[] trainRoleCodes = {"01", "02", "03", "04", "05", "06"};

	private IUserInfoEntity userEntity = null;
	/**
	 * Set from the entity in setView, flipped by the enable and unEnable clicks, and sent with the
	 * role on save.
	 */
	private String checkStatus = "";//1启用 0禁用
	/**
	 * Holds a spinner position waiting for confirmation in the popup; it becomes the committed
	 * index only when confirm is pressed.
	 */
	private int curPosition = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_train_contact_detail);
	}

	@Override
	public void init() {
		userEntity = (IUserInfoEntity) getIntent().getSerializableExtra("intent_obj");
		trainId = getIntent().getStringExtra("intent_train_id");
	}

	@Override
	public void initView() {
		initPopupWindow();
		img_head = (CicleAngleImageView) findViewById(R.id.train_contact_detail_headImg);
		txt_name = (TextView) findViewById(R.id.train_contact_detail_nameTv);
		txt_post = (TextView) findViewById(R.id.train_contact_detail_postTv);
		txt_company = (TextView) findViewById(R.id.train_contact_detail_companyTv);
		txt_department = (TextView) findViewById(R.id.train_contact_detail_departmentTv);
		txt_mobile = (TextView) findViewById(R.id.train_contact_detail_mobileTv);
		txt_phone = (TextView) findViewById(R.id.train_contact_detail_phoneTv);
		txt_family = (TextView) findViewById(R.id.train_contact_detail_familyNameTv);
		txt_sax = (TextView) findViewById(R.id.train_contact_detail_saxTv);
		txt_email = (TextView) findViewById(R.id.train_contact_detail_emailTv);
		enable = findViewById(R.id.train_contact_detail_enable);
		enable.setOnClickListener(this);
		unEnable = findViewById(R.id.train_contact_detail_unEnable);
		unEnable.setOnClickListener(this);
		setMActionBar();

		spinner = (Spinner)findViewById(R.id.spinner);
	    // The adapter starts with index 0 until setView finds the user's current role.
	    adapter = new SpinnerAdapter(context, userEntity.isRegisterUser() ? registeredUserRoleNames : trainRoleNames, 0);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// A Spinner reports its initial selection through onItemSelected, so the first
			// callback only records the position and never opens the warning popup; registered
			// users also skip the popup on every change.
			private boolean isFirst = true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String str = (String)parent.getAdapter().getItem(position);
				MyLogUtil.i(TAG, str+"--position="+position);
				if( isFirst || userEntity.isRegisterUser() ) {
					isFirst = false;
					adapter.index = position;
				}else {
					isShowPopuwindow(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	private void  setMActionBar() {
		mActionbar.setTitle("详细资料");
	}
	@Override
	public void initHandleMessage() {

	}

	@Override
	public void initData() {
		// Admins always fetch fresh details from the network, while other users see the entity
		// passed in the intent.
		if (TrainNewHomeActivity.isAdmin) {
			getUserInfo();
		} else {
			setView(true, userEntity);
		}
	}

	/**
	 * 获取网络数据
	 */
	private void getUserInfo() {
		showLoading();
		UserApi userApi = new UserApi();
		userApi.getUserInfoAsync(context,userEntity.userId, trainId, new TMessageCallback() {

			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					MJUserEntity result = message.getBody(MJUserEntity.class);
					// A null body shows the reload view; otherwise the payload replaces the
					// intent's entity and ifWhite is called on it before rendering.
					if (result != null) {
						userEntity = result.getPayload();
						userEntity.ifWhite();
						setView(true, userEntity);
						showMainContent();
					} else {
						showReload();
					}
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

	private void setView(boolean isNetworkData, IUserInfoEntity userEntity){

        // A null entity falls back to a network fetch instead of rendering.
        if(userEntity == null){
            getUserInfo();
        }else {
        	txt_name.setText(userEntity.name);// 姓名
        	txt_post.setText(userEntity.postName);// 职位
        	txt_company.setText(userEntity.companyName);// 公司
        	txt_department.setText(userEntity.organizationName);// 部门
        	handleLinkCall(txt_mobile, userEntity.mobile);
        	
        	txt_email.setText(userEntity.email);// 邮箱
        	handleLinkCall(txt_phone, userEntity.phone);
        	txt_sax.setText(userEntity.getUserSax());
        	txt_family.setText(userEntity.familyName);
        	setImageView(userEntity.iconUrl, img_head);

        	// Role and status editing exist only for admins who are not flagged isJS; the save
        	// button reads adapter.index at click time, so it sends whatever choice was last
        	// committed.
        	if(TrainNewHomeActivity.isAdmin && !TrainNewHomeActivity.isJS ) {
				mActionbar.setRightText("保存");
        		mActionbar.setRightOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateUserRole(adapter.index);
					}
				});
        		
        		checkStatus = userEntity.checkStatus;
        		// A status of "0" shows the enable control, and any other value, including null,
        		// shows the unEnable control, so the visible control always offers the opposite of
        		// the current state.
        		if( StringUtil.equals( "0",  checkStatus) ) {
        			enable.setVisibility(View.VISIBLE);
        			unEnable.setVisibility(View.GONE);
        		}else {
        			enable.setVisibility(View.GONE);
        			unEnable.setVisibility(View.VISIBLE);
        		}
        		
				String roleName = userEntity.roleName;
        		String[] names = userEntity.isRegisterUser() ? registeredUserRoleNames : trainRoleNames;
				// adapter.index is set before setSelection, so the listener callback that follows
				// sees a position equal to the index, takes the direct branch and never warns; if
				// no name matches, the index stays 0.
				for (int i = 0; i < names.length; i++) {
					if(StringUtil.equals(roleName, names[i])) {
						adapter.index = i;
						spinner.setSelection(i);
					}
				}
        		
        	}else {
        		findViewById(R.id.train_contact_detail_roleLayout).setVisibility(View.GONE);
        	}
        }
        
	}
	
	private void handleLinkCall(TextView txt_mobile, String tel) {
		// Null or empty numbers become "", giving an empty link; for "123" the span carries
		// "tel:123" across characters 0 to 3.
		if(StringUtil.isEmpty(tel)) {
			tel = "";
		}
		SpannableString ss = new SpannableString(tel);
        URLSpan phoneSpan = new URLSpan("tel:"+tel);
        ss.setSpan(phoneSpan, 0, tel==null?0:tel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_mobile.setText(ss);
        // Without LinkMovementMethod the URLSpan would not respond to taps, so the number could
        // not be dialled.
        txt_mobile.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.train_main_popupwindow_cancel:
			// Cancel puts the spinner back on the last committed index, and the resulting callback
			// only stores that same index again.
			spinner.setSelection(adapter.index);
			hint_pop.dismiss();
			break;
		case R.id.train_main_popupwindow_confirm:
			// Confirm commits the pending position; the spinner already shows it because the user
			// picked it.
			adapter.index = curPosition;
			hint_pop.dismiss();
			break;
		case R.id.train_contact_detail_enable:
			enable.setVisibility(View.GONE);
			unEnable.setVisibility(View.VISIBLE);
			// The enable control switches the local status to "1"; nothing is sent until the save
			// button is pressed.
			checkStatus = "1";
			break;
		case R.id.train_contact_detail_unEnable:
			enable.setVisibility(View.VISIBLE);
			unEnable.setVisibility(View.GONE);
			checkStatus = "0";
			break;
		default:
			break;
		}
	}


	/**
	 * 根据图片地址加载头像
	 * 
	 * @param url
	 *            图片地址
	 * @param img_head
	 *            imageView
	 */
	private void setImageView(String url, ImageView img_head) {

		// The default head image is set first, so an empty URL or a load that has not finished
		// leaves the placeholder showing.
		img_head.setImageResource(R.drawable.icon_user_default_head);
		if( !TextUtils.isEmpty(url) ) {
			AsyncImageLoaderManager imageLoader = new AsyncImageLoaderManager();
			imageLoader.loadImageWithFile(new ITcaHeadImage(url), img_head, img_head.getRootView());
		}
		
	}
	
	@Override
	public void reStartLoad() {
		getUserInfo();
	}

	/**
	 * 更新角色
	 * @param index
	 */
	private void updateUserRole(final int index) {
		UserApi userApi = new UserApi();
		// The role code comes from the array matching the list shown in the spinner; for example,
		// a registered user at index 2 sends "04", and a non-registered user at index 5 sends
		// "06".
		userApi.updateUserRole(context,userEntity.userId, new TrainRoleEntity( userEntity.trainUserId, userEntity.isRegisterUser() ? registeredUserRoleCodes[index] : trainRoleCodes[index], checkStatus), new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					// The payload is cast to Boolean, so a null or non-Boolean payload throws and
					// lands in the catch, which shows the same generic toast as a false result.
					boolean flag = (Boolean) message.getPayload();
					if(flag) {
						ToastUtil.getMyToast().show(context, "已修改");
					}else {
						ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
					}
				} catch (Exception e) {
					MyLogUtil.e(TAG, "网络请求抛出异常");
					ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
				}
			}
			@Override
			public void onFailure(int result_code, Throwable t) {
				// Result code 96111 gets its own message; every other failure code shows the
				// generic retry toast.
				if(result_code == 96111) {
					ToastUtil.getMyToast().show(context, "该用户不在培训班中或者已删除");
				}else {
					ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
				}
				MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
			}
		});
	}
	

	class SpinnerAdapter extends ArrayAdapter<String> {
		private Context mContext;
		/**
		 * The committed selection, which getDropDownView uses to tick and colour the matching row
		 * while the others are greyed.
		 */
		public int index = 0;
		private String[] datas;
		public SpinnerAdapter(Context context, String[] stringArray , int i) {
			super(context, android.R.layout.simple_spinner_item, stringArray);
			mContext = context;
			datas = stringArray;
			index = i;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				final LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.item_spinner_contact_role, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.spinner_txt);
			ImageView icon = (ImageView) convertView.findViewById(R.id.spinner_icon);

			tv.setText(datas[position]);
			if(index == position) {
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.address_icon_tick);
				tv.setTextColor(getResources().getColor(R.color.train_03a9f4));
			}else {
				icon.setVisibility(View.GONE);
				tv.setTextColor(getResources().getColor(R.color.train_999999));
			}
			return convertView;
		}

		// 重写getView()方法， 直接读取选中项的值， 并显示。
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				final LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.item_spinner_contact_role_title, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.spinner_title);
			tv.setText(datas[position]);
			return convertView;
		}

		
	}

	private void initPopupWindow() {
		View view = getLayoutInflater().inflate(R.layout.train_extrainfo_popup_window, null);
		txtTv = (TextView) view.findViewById(R.id.train_main_popupwindow_textTv);
		confirmTv = (TextView) view.findViewById(R.id.train_main_popupwindow_confirm);
		confirmTv.setOnClickListener(this);
		cancelTv = (TextView) view.findViewById(R.id.train_main_popupwindow_cancel);
		cancelTv.setOnClickListener(this);

		hint_pop = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		hint_pop.setAnimationStyle(R.style.anim_popupwindow);
		// A transparent background together with outside-touchable and focusable lets a tap
		// outside the popup or the back key dismiss it.
		hint_pop.setBackgroundDrawable(new ColorDrawable(0));
		hint_pop.setOutsideTouchable(true);
		hint_pop.setFocusable(true);
		hint_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes the 0.5 window alpha set in showPopuwindow, so the screen returns to full
				// brightness however the popup is closed.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
	}
	private void showPopuwindow(){
		txtTv.setText("一旦将角色设为学员或主办方，将无法管理培训班。");
		cancelTv.setTypeface(Typeface.DEFAULT_BOLD);
		// The popup is centred on the window through the action bar view, and the window is then
		// dimmed to half alpha.
		hint_pop.showAtLocation(mActionbar, Gravity.CENTER, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	private void isShowPopuwindow(int position){
		// The warning appears only when the committed index is 0 or 1 and the new position is 3 or
		// 4 in the six-name list; for example, moving from 0 to 3 opens the popup, while moving
		// from 2 to 3 applies at once.
		if((adapter.index == 0 || adapter.index == 1) && (position == 3 || position == 4)){
			curPosition = position;
			showPopuwindow();

		}else{
			adapter.index = position;
		}
	}
}

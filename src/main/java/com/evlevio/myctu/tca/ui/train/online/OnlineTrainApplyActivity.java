/*
 * Shows one online training class, loaded by the id passed in the Intent, and lets the user sign
 * up, cancel, or sign up again for it. obtainNetData fetches the class; on success it adds an
 * ApplyInfoFragment with the entity and sets the submit button's label and submit_flag, which
 * onClick later routes to signUp or signcancle. The fragment reports back through
 * onUpdateViewByData, which fills the toolbar's like count and assessment state. For a past class
 * (isHistory), the toolbar also offers liking and a five-star rating popup. The popup's stars
 * accumulate a score in half steps before it is sent with assessScore.
 */
package com.evlevio.myctu.tca.ui.train.online;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IHttpResultMessageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineTaskInfoEntity;
import com.evlevio.myctu.tca.internet.api.TrainOnlineApi;
import com.evlevio.myctu.tca.internet.api.UserApi;
import com.evlevio.myctu.tca.ui.base.BaseToolbarActivity;
import com.evlevio.myctu.tca.ui.mine.MineUpdateActivity;
import com.evlevio.myctu.tca.ui.train.TrainNewMainActivity;
import com.evlevio.myctu.tca.utils.ButtonHelper;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：线上培训班申请报名或者取消报名
 */
public class OnlineTrainApplyActivity extends BaseToolbarActivity implements View.OnClickListener,NoDataShowView.OnReloadListener, ApplyInfoFragment.OnUpdateViewByDataLisener{
	private String TAG = "OnlineTrainApplyActivity";
	
	private String userId;
	private TextView titleTv,item1,item2;
	private TextView submitTv;//申请报名或者取消报名
	private TrainOnlineApi trainOnlineApi;
	/**
	 * Holds the class returned by searchTrain; it stays null until a load succeeds.
	 */
	private MJTrainOnlineTaskInfoEntity mjTrainOnlineTaskInfoEntity;
	/**
	 * Built in init with only class_id set; the praise and assessment requests read the id from
	 * here.
	 */
	private ITrainEntity trainEntity;

	private ApplyInfoFragment applyInfoFragment;
	private PopupWindow hint_pop;
	private List<ImageView> starList;
	private IUserInfoEntity userInfoEntity;
	private String trainId;
	/**
	 * Request code used to recognise the result of the profile-editing screen in onActivityResult.
	 */
	private int signup_requestCode = 100;
	/**
	 * isPraise mirrors the server's like state from quaryPraise and picks add or cancel in
	 * clickLike; isAssess blocks the rating popup once a score exists.
	 */
	private boolean isPraise = false,isAssess = false;
	private long praiseNum = 0;
	/**
	 * Tag (1–5) of the star tapped last; 0 means no star has been tapped yet.
	 */
	private int selectedPosition = 0;
	/**
	 * Score being built in the popup; stays 0 until a star is tapped, and confirm refuses a score
	 * that is 0 or lower.
	 */
	private double assessScore = 0;
	private boolean isHistory = false;
	/**
	 * Chooses the submit action: 0 sign up, 1 cancel, 2 sign up again. It stays -1 until
	 * setViewByEntity runs, and -1 matches no case in submitClick.
	 */
	private int submit_flag = -1;
	ButtonHelper buttonHelper = new ButtonHelper();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_train_apply);
	}
	
	/**
	 * 初始化数据
	 */
	@Override
	public void init() {
		userId = getUserId_2();
		trainOnlineApi = new TrainOnlineApi();
		// Both extras come from the launching Intent; isHistory defaults to false when absent.
		trainId = getIntent().getStringExtra("intent_train_id");
		isHistory = getIntent().getBooleanExtra("intent_train_arg", false);
		trainEntity = new ITrainEntity();
		trainEntity.class_id = trainId;
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initView() {
		submitTv = (TextView) findViewById(R.id.online_train_apply_submitTv);
		initActionbar();
		setOnReloadListener(this);
	}

	/**
	 * Reads isHistory, so init must already have run; only a past class gets the like icon and
	 * click handling on item2.
	 */
	private void initActionbar(){
		initBackEvent();
		titleTv = mToolbar.findViewById(R.id.toolbar_base_title);
		item1 = mToolbar.findViewById(R.id.toolbar_base_item1);
		item2 = mToolbar.findViewById(R.id.toolbar_base_item2);
		if (isHistory){
			Drawable drawableLeft = getResources().getDrawable(R.drawable.online_good_white);
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());

			item2.setCompoundDrawables(drawableLeft,null,null,null);
			item2.setOnClickListener(this);
		}
	}

	/**
	 * 初始化消息
	 */
	@Override
	public void initHandleMessage() {

	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		// Loads the class, the like state and the rating popup; the popup must exist before
		// showPopuwindow or assessScore's success path use hint_pop.
		obtainNetData();
		quaryPraise();
		initPopupWindow();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.online_train_apply_submitTv:
				// Ignores rapid repeat taps so a second sign-up or cancel request is not sent
				// while the first is pending.
				if (!buttonHelper.isFastDoubleClick()) {
					submitClick(submit_flag);
				}
				break;
			case R.id.toolbar_base_item1:
				// item1 gets this listener only when setPraiseNum saw no score, and isAssess also
				// blocks it after a successful assessment.
				if (!isAssess){
					showPopuwindow();
				}
				break;
			case R.id.toolbar_base_item2:
				clickLike(view);
				break;
		}
	}

	private void submitClick(int flag){
		switch (flag) {
			case 0:
				applySignUp();
				break;
			case 1:
				signcancle();
				break;
			// Signing up again for a past class uses the same profile check and request as a first
			// sign-up.
			case 2:
				applySignUp();
				break;
		}
	}

	private void applySignUp(){
		// userInfoEntity is null until obtainUserInfo returns, so a tap before then, or after a
		// failed lookup, also opens the profile editor.
		if (isNeedUpdateUserInfo(userInfoEntity)) {
			ToastUtil.getMyToast().show(mContext, "请您先完善个人信息");
			startActivityForResult(new Intent(mContext, MineUpdateActivity.class), signup_requestCode);
		} else {
			signUp();
		}
	}

	/**
	 * Called with the fragment's data; a score above 0 marks the class as already assessed,
	 * otherwise item1 shows the assess icon and becomes clickable.
	 */
	public void setPraiseNum(long num, double score){
		praiseNum = num;
		item2.setText(String.valueOf(num));
		if (score > 0){
			item1.setText("已评估");
			this.isAssess = true;
		}else {
			item1.setText("");
			this.isAssess = false;
			Drawable drawableLeft = getResources().getDrawable(R.drawable.online_info_assess);
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());

			item1.setCompoundDrawables(drawableLeft,null,null,null);
			item1.setOnClickListener(this);
		}
	}

	private void clickLike(View view){
		if (isPraise){
			canclePraise();
		}else {
			addToPraise();
		}
	}

	/**
	 * 获取网络数据
	 */
	@Override
	public void obtainNetData() {
		showLoading();
		// The callback shows the content and fragment only when the payload parses to a non-null
		// entity; a null entity or a parse exception is passed to onFailure, which shows the
		// reload view.
		new TrainOnlineApi().searchTrain(mContext, trainId, "", getUserId_2(), new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				try{
					mjTrainOnlineTaskInfoEntity = message.getPayload(MJTrainOnlineTaskInfoEntity.class);
					if (mjTrainOnlineTaskInfoEntity != null){
						showMainContent();
						initFragment();
						setViewByEntity(mjTrainOnlineTaskInfoEntity);
					}else {
						onFailure(10101, new Throwable("线上培训班没有这个邀请码"));
					}
				}catch (Exception e){
					MyLogUtil.e(TAG, "网络请求抛出异常");
					onFailure(10101, e);
				}
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
				showReload();
			}
		});
		// User info is fetched once; later reloads through reStartLoad skip it after it has been
		// set.
		if (userInfoEntity == null){
			obtainUserInfo();
		}
	}

	private void initFragment(){
		FragmentManager manager = getSupportFragmentManager();
		applyInfoFragment = new ApplyInfoFragment();
		Bundle bundle = new Bundle();
		// The fragment receives the loaded entity and the history flag, and calls back into this
		// activity through OnUpdateViewByDataLisener.
		bundle.putSerializable("intent_obj", mjTrainOnlineTaskInfoEntity);
		bundle.putBoolean("intent_train_arg", isHistory);
		applyInfoFragment.setArguments(bundle);

		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.online_train_apply_infoFragment, applyInfoFragment);
		transaction.commit();
	}

	private void setViewByEntity(MJTrainOnlineTaskInfoEntity mjTrainOnlineTaskInfoEntity){
		titleTv.setText(mjTrainOnlineTaskInfoEntity.name);
		// A past class always shows the re-apply label regardless of hasSignUp; otherwise
		// hasSignUp chooses between cancel and sign up.
		if (isHistory){
			item1.setVisibility(View.VISIBLE);
			item2.setVisibility(View.VISIBLE);
			submitTv.setText("再次报名");
			submit_flag = 2;
		}else {
			if(mjTrainOnlineTaskInfoEntity.hasSignUp){
				submitTv.setText("取消报名");
				submit_flag = 1;
			}else{
				submitTv.setText("报名");
				submit_flag = 0;
			}
		}

		// The submit listener is attached only here, so the button does nothing until a load has
		// succeeded.
		submitTv.setOnClickListener(this);
	}

	//获取点赞状态
	private void quaryPraise(){
		trainOnlineApi.queryPraise(mContext, trainEntity.class_id, userId, "1", new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply reply) {
				try {
					// The payload is cast straight to boolean; if the cast fails, the exception is
					// passed to onFailure and isPraise stays false.
					isPraise = (boolean) reply.getPayload();
				} catch (Exception e) {
					this.onFailure(10101, e);
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				MyLogUtil.e(TAG, resultCode + "", t);
			}
		});
	}

	//点赞
	private void addToPraise(){
		trainOnlineApi.addtoPraise(mContext, trainEntity.class_id, userId, "1", new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					isPraise = true;
					// The count is updated locally instead of re-queried, e.g. 5 becomes 6 here
					// and goes back to 5 on cancel.
					item2.setText(String.valueOf(++praiseNum));
				} catch (Exception e) {
					this.onFailure(10101, e);
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				MyLogUtil.e(TAG, resultCode + "", t);
			}
		});
	}

	//取消点赞
	private void canclePraise(){
		trainOnlineApi.canclePraise(mContext, trainEntity.class_id, userId, "1", new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					isPraise = false;
					item2.setText(String.valueOf(--praiseNum));
				} catch (Exception e) {
					this.onFailure(10101, e);
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				MyLogUtil.e(TAG, resultCode + "", t);
			}
		});
	}

	//评估打分
	private void assessScore(double score){
		trainOnlineApi.assessScore(mContext, trainEntity.class_id, userId, score, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					isAssess = true;
					// On success the popup closes and item1 loses its icon, so it shows only the
					// assessed text.
					hint_pop.dismiss();
					item1.setText("已评估");
					item1.setCompoundDrawables(null,null,null,null);
				} catch (Exception e) {
					this.onFailure(10101, e);
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				MyLogUtil.e(TAG, resultCode + "", t);
			}
		});
	}

	private void obtainUserInfo(){
		new UserApi().getUserinfobyid(mContext, getUserId_2(), new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				try{
					userInfoEntity = message.getPayload(IUserInfoEntity.class);
				}catch (Exception e){
					onFailure(10101,e);
				}
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
			}
		});
	}

	private boolean isNeedUpdateUserInfo(IUserInfoEntity userInfoEntity) {
		// Sign-up needs organization, post, company and family name all non-empty and a set sex;
		// any gap sends the user to MineUpdateActivity first.
		return userInfoEntity == null || TextUtils.isEmpty(userInfoEntity.organizationName) || TextUtils.isEmpty(userInfoEntity.postName)
				|| TextUtils.isEmpty(userInfoEntity.companyName) || TextUtils.isEmpty(userInfoEntity.familyName)
				|| userInfoEntity.isEmptyForSex();
	}

	private void initPopupWindow(){
		View hint_popView = this.getLayoutInflater().inflate(R.layout.popup_window_online_assess, null);
		TextView confirmTv = hint_popView.findViewById(R.id.popup_online_assess_confirmTv);
		confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (assessScore <= 0){
					ToastUtil.getMyToast().show(mContext, "请您先进行评估打分");
				}else {
					assessScore(assessScore);
				}
			}
		});
		hint_popView.findViewById(R.id.popup_online_assess_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hint_pop.dismiss();
			}
		});
		starList = new ArrayList<>();
		starList.add((ImageView) hint_popView.findViewById(R.id.popup_online_assess_star1));
		starList.add((ImageView) hint_popView.findViewById(R.id.popup_online_assess_star2));
		starList.add((ImageView) hint_popView.findViewById(R.id.popup_online_assess_star3));
		starList.add((ImageView) hint_popView.findViewById(R.id.popup_online_assess_star4));
		starList.add((ImageView) hint_popView.findViewById(R.id.popup_online_assess_star5));
		// Each star's tag is its 1-based rank, which updateStarSelected uses both as the score and
		// as the list index plus one.
		for (int i = 0; i < starList.size(); i++){
			starList.get(i).setTag(i + 1);
			starList.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateStarSelected(starList, (Integer) v.getTag());
				}
			});
		}
		// The background, outside-touch and focus settings let a tap outside the popup dismiss it.
		hint_pop = new PopupWindow(hint_popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置动画
		hint_pop.setAnimationStyle(R.style.anim_popupwindow);
		// 设置背景透明
		hint_pop.setBackgroundDrawable(new ColorDrawable(0));
		//设置可以触摸弹出框以外的区域
		hint_pop.setOutsideTouchable(true);
		hint_pop.setFocusable(true);
		// 恢复原样
		hint_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes the 0.5 alpha applied by showPopuwindow, whichever way the popup was
				// closed.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
    }

	private void showPopuwindow(){
		// Centered over the toolbar's window, 50 pixels above center; dimming the window
		// afterwards makes the popup stand out.
		hint_pop.showAtLocation(mToolbar, Gravity.CENTER, 0, -50);
		// 设置背景颜色变暗
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	private void updateStarSelected(List<ImageView> list, int position){
		// Tapping the same star again toggles it between full and half. Example: tap star 3 once,
		// score 3 with stars 1–3 full; tap it again, score 2.5 with star 3 half; tap it a third
		// time, 2.5 lies strictly between 2 and 3, so it returns to full and 3.
		if (selectedPosition == position){
			if (assessScore < position && assessScore > (position - 1)){
				list.get(position - 1).setImageResource(R.drawable.online_assess_stars2);
				assessScore = position;
			}else {
				assessScore -= 0.5;
				list.get(position - 1).setImageResource(R.drawable.online_assess_stars_half);
			}
		}else {
			// A different star resets all stars, fills stars 1..position and sets a whole score;
			// e.g. tapping star 5 after 2.5 gives 5.
			assessScore = position;
			cleanStar(list);
			for (int i = 0; i < position; i++){
				list.get(i).setImageResource(R.drawable.online_assess_stars2);
			}
			selectedPosition = position;
		}
	}

	private void cleanStar(List<ImageView> list){
		for (int i = 0; i < list.size(); i++){
			list.get(i).setImageResource(R.drawable.online_assess_stars1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		trainEntity = null;
	}

	@Override
	public void onUpdateViewByData(MJTrainOnlineTaskInfoEntity entity) {
		// The fragment supplies the like count and score that set up the toolbar items.
		setPraiseNum(entity.praiseNum, entity.score);
	}

	@Override
	public ITrainEntity onCallBackTrainInfo() {
		// Gives the fragment the same entity whose class_id the praise and assessment calls use.
		return trainEntity;
	}

	@Override
	public void reStartLoad() {
		// Called from the reload view shown by onFailure; it repeats the full class load.
		obtainNetData();
	}

	//报名
	private void signUp(){
		showProgressDialog("正在报名...");
		new TrainOnlineApi().signup(mContext, trainId, getUserId_2(), new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply reply) {
				try {
					// 获取请求结果实体
					IHttpResultMessageEntity m = reply.getPayload(IHttpResultMessageEntity.class);
					// The request can succeed at the transport level yet be refused by the server;
					// that case shows the server's error message and keeps this screen open.
					if (m.isSuccess()) { // 请求成功
						ToastUtil.getMyToast().show(mContext, "报名成功");
						closeProgressDialog();
						// A static field on TrainNewMainActivity is set to 11 before that activity
						// starts, and this screen then finishes.
						TrainNewMainActivity.isApplySuccessType = 11;
						startActivity(new Intent(mContext, TrainNewMainActivity.class));
						finish();
					} else { // 请求失败
						ToastUtil.getMyToast().show(mContext,m.getErrorMsg());
						closeProgressDialog();
					}
				} catch (Exception e) {
					// Any exception, e.g. from a payload that does not parse, is reported to the
					// user as a plain sign-up failure.
					this.onFailure(10101, new Throwable("报名失败"));
				}
			}
			@Override
			public void onFailure(int resultCode, Throwable t) {
				ToastUtil.getMyToast().show(mContext, "报名失败");
				MyLogUtil.e(TAG, "result_code:" + resultCode + ", " + t.getMessage());
				closeProgressDialog();
			}
		});
	}

	//取消报名
	private void signcancle(){
		showProgressDialog("正在取消报名...");
		new TrainOnlineApi().signcancle(mContext, trainId, getUserId_2(), new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply reply) {
				try {
					// 获取请求结果实体
					IHttpResultMessageEntity m = reply.getPayload(IHttpResultMessageEntity.class);
					if (m.isSuccess()) { // 请求成功
						ToastUtil.getMyToast().show(mContext, "取消报名成功");
						closeProgressDialog();
						// Same flow as signUp, but it sets the static field to 22 instead of 11.
						TrainNewMainActivity.isApplySuccessType = 22;
						startActivity(new Intent(mContext, TrainNewMainActivity.class));
						finish();
					} else { // 请求失败
						ToastUtil.getMyToast().show(mContext,m.getErrorMsg());
						closeProgressDialog();
					}
				} catch (Exception e) {
					this.onFailure(10101, new Throwable("取消报名失败"));
				}
			}
			@Override
			public void onFailure(int resultCode, Throwable t) {
				ToastUtil.getMyToast().show(mContext, "取消报名失败");
				MyLogUtil.e(TAG, "result_code:" + resultCode + ", " + t.getMessage());
				closeProgressDialog();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the profile editor is used; the user must tap submit
		// again, because sign-up is not retried automatically.
		if (requestCode == signup_requestCode && resultCode == RESULT_OK) {
			IUserInfoEntity userInfoEntity = (IUserInfoEntity) data.getSerializableExtra("intent_arg1");
			// A missing extra keeps the earlier user info, so the profile check in applySignUp
			// still sees the old values.
			if (userInfoEntity != null) {
				this.userInfoEntity = userInfoEntity;
			}
		}
	}
}

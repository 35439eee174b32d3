/*
 * Shows the user's real-name verification state: name, ID number and a status banner whose colours
 * and texts depend on accountType. The user comes from the launching intent or, when absent, from
 * a CircleApi fetch. The fetched payload is stored in userEntity before it is drawn. This class
 * keeps its own container, BaseUIView and blue action bar, and its showLoading, showReload and
 * showMainContent swap visibility between the container and the BaseUIView. The button opens
 * MineUpdateActivity with the current user once a user with a userId is known.
 */
package com.evlevio.myctu.tca.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.MJUserEntity;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;
import com.evlevio.myctu.tca.widgets.view.BaseUIView;

/**
 * 实名认证
 */
@Deprecated
public class MineAuthenticateActivity extends BaseActivity implements NoDataShowView.OnReloadListener {
	private static final String TAG = "MineAuthenticateActivity";

	TextView nameTv, codeTv, txtTv, decTv, dec2Tv;

	IUserInfoEntity userEntity;

	private final String hrNotCollectedMessage = "HR数据库中尚未收录您的信息，请联系人力资源部。";
	private final String occupiedIdMessage = "您的身份证已被占用，请联系学习服务中心：";
	private final String servicePhone = "000-00000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentViewID(R.layout.mine_ui_personal_authenticate);
	}

	@Override
	public void init() {
		userEntity = (IUserInfoEntity) getIntent().getSerializableExtra("intent_obj");
	}

	@Override
	public void initView() {
		// The show* methods below use these views, so initView must run before any loading or
		// reload state is shown.
		mContinear = findViewById(R.id.container);
		mBaseUIView = (BaseUIView) findViewById(R.id.baseUIView);
		mActionbar = (MTrainBlueActionBar) findViewById(R.id.actionbar);
		nameTv = (TextView) findViewById(R.id.mine_personal_authenticate_nameTv);
		codeTv = (TextView) findViewById(R.id.mine_personal_authenticate_codeTv);
		txtTv = (TextView) findViewById(R.id.mine_personal_authenticate_txtTv);
		decTv = (TextView) findViewById(R.id.mine_personal_authenticate_decTv);
		dec2Tv = (TextView) findViewById(R.id.mine_personal_authenticate_dec2Tv);
		findViewById(R.id.mine_personal_authenticate_btn).setOnClickListener(this);

		setMActionBar();
	}

	private void setMActionBar() {
		mActionbar.setTitle("实名认证");
		mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionbar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Cases 2 and 3 keep the blue look and differ only in the second line. Cases 1 and 4 switch
	 * the page, header and action bar to the orange drawable. Case 4 alone leaves decTv visible,
	 * in white with the occupied-ID text, and puts the phone line in dec2Tv. Any other value
	 * changes nothing and leaves the layout's defaults.
	 */
	private void initStatu(int accountType) {
		switch (accountType) {
		// 已认证
		case 2:
			mActionbar.setActionBarBg(BLUE);
			txtTv.setText("实名认证已成功，可以使用所有功能。");
			decTv.setVisibility(View.GONE);
			dec2Tv.setVisibility(View.VISIBLE);
			dec2Tv.setText("MSS系统尚未收录您的个人信息，账号有效期满后将降为外部注册用户。");
			break;
		case 3:
			mActionbar.setActionBarBg(BLUE);
			txtTv.setText("实名认证已成功，可以使用所有功能。");
			decTv.setVisibility(View.GONE);
			dec2Tv.setVisibility(View.VISIBLE);
			dec2Tv.setText("MSS系统已查询到您的个人信息，您的信息将与MSS系统保持同步。");
			break;
		case 1:
			findViewById(R.id.authenticate_layout).setBackgroundResource(ORANGE);
			findViewById(R.id.mine_personal_authenticate_header).setBackgroundResource(ORANGE);
			mActionbar.setActionBarBg(ORANGE);
			txtTv.setText("账号已注册成功，可以使用基本功能。");
			decTv.setVisibility(View.GONE);
			dec2Tv.setVisibility(View.VISIBLE);
			dec2Tv.setText("MSS系统尚未收录您的个人信息，所以部分功能仍无权使用。");
			break;
		case 4:
			findViewById(R.id.authenticate_layout).setBackgroundResource(ORANGE);
			findViewById(R.id.mine_personal_authenticate_header).setBackgroundResource(ORANGE);
			mActionbar.setActionBarBg(ORANGE);
			txtTv.setText("认证失败，身份证已被占用");
			decTv.setTextColor(getResources().getColor(R.color.white));
			dec2Tv.setVisibility(View.VISIBLE);
			decTv.setText("您的身份证已被占用，请联系学习服务中心：");
			dec2Tv.setText("000-00000000");
			break;
		}
	}

	@Override
	public void initHandleMessage() {

	}

	@Override
	public void initData() {
		setViewInfo(userEntity);
	}

	private void setViewInfo(IUserInfoEntity user) {
		if (user == null) {
			getUserInfo();
		}
		else {
			user.ifWhite();
			nameTv.setText(user.name);
			codeTv.setText(user.idNumber);
			// accountType alone picks the banner colours and texts.
			initStatu(user.accountType);
		}
	}

	private void getUserInfo() {
		showLoading();
		new CircleApi(context).getUserInfoAsync(context, getUserId_2(), new MBMessageReply.MessageCallback() {
			@Override
			public void onMessage(MBMessageReply message) {
				try {
					if (MBMessageReply.isSuccess(message)) {
						MJUserEntity mjuEntity = message.getBody(MJUserEntity.class);
						// A null payload counts as failure here and falls through to the reload
						// view, so setViewInfo never receives null from the reply.
						if (mjuEntity != null && mjuEntity.getPayload() != null) {
							// Stored before drawing so the button handler sees the fetched user
							// and its userId.
							userEntity = mjuEntity.getPayload();
							setViewInfo(userEntity);
							showMainContent();
							return;
						}
					}
				}
				catch (Exception e) {
					MyLogUtil.e(TAG, "", e);
				}
				showReload();
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				showReload();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_personal_authenticate_btn:
			// Without a loaded user carrying a userId, as while the fetch is pending or after it
			// failed, the click does nothing.
			if (userEntity != null && userEntity.userId != null) {
				Intent intent = new Intent(context, MineUpdateActivity.class);
				intent.putExtra("intent_obj", userEntity);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void reStartLoad() {
		getUserInfo();
	}

	private BaseUIView mBaseUIView;
	private View mContinear;
	private MTrainBlueActionBar mActionbar;

	protected void showMainContent() {
		mContinear.setVisibility(View.VISIBLE);
		mBaseUIView.setVisibility(View.GONE);
	}

	protected void showReload() {
		mContinear.setVisibility(View.GONE);
		mBaseUIView.setVisibility(View.VISIBLE);
		// Registers this activity as the reload listener each time the reload view is shown.
		mBaseUIView.setOnReloadListener(this);
		mBaseUIView.showReloadView();
	}

	protected void showLoading() {
		mContinear.setVisibility(View.GONE);
		mBaseUIView.setVisibility(View.VISIBLE);
		mBaseUIView.showLoading();
	}

	/**
	 * Drawable resource ids, used both as view backgrounds and as the action bar background.
	 */
	private final int BLUE = R.drawable.personal_bg_blue;
	private final int ORANGE = R.drawable.personal_bg_orange;

	@SuppressLint("InlinedApi")
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so on older versions the status bar is left
		// as it is and the layout does not draw beneath it.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}

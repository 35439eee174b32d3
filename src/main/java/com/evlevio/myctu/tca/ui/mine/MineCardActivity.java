/*
 * Shows the signed-in user's profile card and acts as a menu of account pages. The user entity
 * comes from the "intent_obj" extra, or, if that is absent, is fetched from the server by user id
 * while the page shows loading or reload states. A QR code holding "TCAUserId=" plus the user id
 * is drawn on a worker thread and posted back to the UI thread. Clicks open the edit,
 * authentication and settings pages (these need a loaded entity) and other list pages, and a
 * confirmed logout clears stored credentials.
 */
package com.evlevio.myctu.tca.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.internet.api.UserApi;
import com.evlevio.myctu.tca.lib.zxing.Untilly;
import com.evlevio.myctu.tca.ui.HomeFragmentActivity;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.common.ClearFileCacheActivity;
import com.evlevio.myctu.tca.ui.main.MainMineAddCircleActivity;
import com.evlevio.myctu.tca.ui.main.MainMineAddCommunityActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.ui.train.TrainNewMainActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.CicleAngleImageView;
import com.google.zxing.WriterException;
import com.inmovation.tools.MobileUtils;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

/**
 * <p>
 * 个人名片界面
 * <p>
 * 
 */
public class MineCardActivity extends TrainNewBaseActivity {
	/** log tag */
	private static final String TAG = "MineCardActivty";
	/**
	 * Null until read from the intent or fetched; three click handlers ignore clicks while it or
	 * its userId is null, and an edit result replaces it.
	 */
	private IUserInfoEntity userEntity;
	private CicleAngleImageView img_head;
	private TextView nameTv, companyTv, postTv, versioncodeTv, renzhengTv;
	private ImageView renzhengImg;
    private ImageView code;
    private Bitmap mBitmap;
    /**
     * QR payload, set from the user id just before the worker thread encodes it.
     */
    private String qr = "";
    private Bitmap mOverBp;
    int FOREGROUND_COLOR = 0xff000000;// 二维码颜色
    int BACKGROUND_COLOR = 0xffffffff; // 二维码背景颜色
    /**
     * Pixel sizes from dimension resources; the logo drawn over the code is twice IMAGE_HALFWIDTH
     * wide.
     */
    private int QR_WIDTH, IMAGE_HALFWIDTH;
    /**
     * Request code for the edit page, compared in onActivityResult.
     */
    private final int UPDATE = 111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.mine_ui_personal_card);
	}

	@Override
	public void init() {
		// Null when the extra is missing, which makes setViewInfo fetch the user from the server
		// instead.
		userEntity = (IUserInfoEntity) getIntent().getSerializableExtra("intent_obj");
        QR_WIDTH = getResources().getDimensionPixelSize(R.dimen.train_qrcode_width);
        IMAGE_HALFWIDTH = getResources().getDimensionPixelSize(R.dimen.train_qrcode_logo_width);
        MyLogUtil.i(TAG, "二维码 宽：" + QR_WIDTH+",logo 宽："+2*IMAGE_HALFWIDTH);
	}

	@Override
	public void initView() {
		img_head = (CicleAngleImageView) findViewById(R.id.mine_personal_card_headImg);
		nameTv = (TextView) findViewById(R.id.mine_personal_card_nameTv);
		companyTv = (TextView) findViewById(R.id.mine_personal_card_companyTv);
		postTv = (TextView) findViewById(R.id.mine_personal_card_postTv);
		versioncodeTv = (TextView) findViewById(R.id.mine_personal_card_versioncodeTv);
		renzhengImg = (ImageView) findViewById(R.id.mine_personal_card_renzhengImg);
		renzhengTv = (TextView) findViewById(R.id.mine_personal_card_renzhengTv);
		// click
		findViewById(R.id.mine_personal_card_headlayout).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_renzheng).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_shezhi).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_huancun).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_mytrain).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_mycommunity).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_mycircle).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_topic).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_comment).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_collect).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_exit).setOnClickListener(this);
		setMActionBar();
		// Reads QR_WIDTH and IMAGE_HALFWIDTH, so it yields a correctly sized code only after init
		// has set them.
		createQRCode();
	}

	private void setMActionBar() {
		mActionbar.setTitle("我");
	}

	private void createQRCode() {
	    qr = "TCAUserId=" + getUserId_2();
        code = (ImageView) findViewById(R.id.mine_zxing_code);
        // Decoded on the calling thread before the worker starts, so the worker only reads it.
        mOverBp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
        // thread(create Bitmap && update UI)
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // On WriterException mBitmap keeps its previous value, null on the first run,
                    // and the image view is then left unchanged.
                    mBitmap = Untilly.cretaeBitmap(qr, mOverBp, IMAGE_HALFWIDTH, QR_WIDTH, BACKGROUND_COLOR, FOREGROUND_COLOR);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                if (mBitmap != null) {
                    // update UI
                    runOnUiThread(new Runnable() {
                        public void run() {
                            code.setImageBitmap(mBitmap);
                        }
                    });
                }
            }
        }).start();
	}

	@Override
	public void initHandleMessage() {
	}

	@Override
	public void initData() {
		versioncodeTv.setText("v" + MobileUtils.getVersionName(context));
		setViewInfo(userEntity);
	}

	private void setViewInfo(IUserInfoEntity userEntity) {
		// A null entity starts a fetch whose success calls back here with a non-null entity, so
		// this branch runs at most once per fetch.
		if (userEntity == null) {
			getUserInfo();
		} else {
			showMainContent();
			// The badge is hidden and the label greyed for every account type; only the label text
			// varies.
			renzhengImg.setVisibility(View.INVISIBLE);
			renzhengTv.setTextColor(getResources().getColor(R.color.train_aaaaaa));
			// Maps accountType 3 to certified, 2 to real-name, and any other value, such as 1 or
			// 0, to registered.
			if (userEntity.accountType == 3) {
				// 已认证用户
				renzhengTv.setText("认证用户");
			} else if (userEntity.accountType == 2) {
				// 实名用户
				renzhengTv.setText("实名用户");
			} else {
				// 注册用户
				renzhengTv.setText("注册用户");
			}
			nameTv.setText(userEntity.name);
			postTv.setText(userEntity.postName);
			companyTv.setText(userEntity.companyName);
			setImageView(userEntity.iconUrl);
		}
	}

	/**
	 * 获取该用户信息<br>
	 * sucess: 刷新界面<br>
	 * fail: 显示重新加载
	 */
	private void getUserInfo() {
		// Loading stays up until the callback either renders the entity (setViewInfo shows the
		// main content) or shows the reload state.
		showLoading();
		UserApi api = new UserApi();
		api.getUserinfobyid(context, getUserId_2(), new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				super.onSuccess(message);
				try {
					// A null payload and an exception from getPayload both end at showReload
					// below; only a non-null entity returns early.
					userEntity = message.getPayload(IUserInfoEntity.class);
					if (userEntity != null) {
						// Applied only to the fetched entity; an entity passed in through the
						// intent is shown without this call.
						userEntity.ifWhite();
						setViewInfo(userEntity);
						return;
					}
				} catch (Exception e) {
					MyLogUtil.e(TAG, "-----getPayload()==null");
				}
				showReload();
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
				showReload();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_personal_card_headlayout:// 修改个人信息
			// Also skips the edit page when the entity came back without a userId.
			if (userEntity == null || userEntity.userId == null) {
				return;
			}
			Intent intent0 = new Intent(context, MineUpdateActivity.class);
			intent0.putExtra("intent_obj", userEntity);
			// Request code UPDATE must match the check in onActivityResult, otherwise the edited
			// profile is never shown.
			startActivityForResult(intent0, UPDATE);
			break;
		case R.id.mine_personal_card_renzheng:// 身份认证
			if (userEntity == null || userEntity.userId == null) {
				return;
			}
			Intent intent1 = new Intent(context, MineAuthenticateActivity.class);
			intent1.putExtra("intent_obj", userEntity);
			startActivity(intent1);
			break;
		case R.id.mine_personal_card_shezhi:// 账户设置
			if (userEntity == null || userEntity.userId == null) {
				return;
			}
			Intent intent2 = new Intent(context, MineAccountSettingActivity.class);
			intent2.putExtra("intent_obj", userEntity);
			startActivity(intent2);
			break;
		// These pages need no user entity, so they open even while the profile is still loading or
		// failed.
		case R.id.mine_personal_card_huancun:
			Intent intent3 = new Intent(this,ClearFileCacheActivity.class);
			startActivity(intent3);
			break;
		case R.id.mine_personal_card_mytrain:// 我的培训
			Intent intent4 = new Intent(this,TrainNewMainActivity.class);
			startActivity(intent4);
			break;
		case R.id.mine_personal_card_mycommunity:// 我的社区
			Intent intent5 = new Intent(this,MainMineAddCommunityActivity.class);
			startActivity(intent5);
			break;
		case R.id.mine_personal_card_mycircle:// 我的圈子
			Intent intent6 = new Intent(this,MainMineAddCircleActivity.class);
			startActivity(intent6);
			break;
		case R.id.mine_personal_card_topic:// 我的话题
			ScreenManager.getInstance().toMineTopicUI(context);
			break;
		case R.id.mine_personal_card_comment:// 我的评论
			ScreenManager.getInstance().toMineCommentUI(context);
			break;
		case R.id.mine_personal_card_collect:// 我的收藏
			ScreenManager.getInstance().toMineCollectUI(context);
			break;
		case R.id.mine_personal_card_exit:
			exit();// 注销
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == UPDATE && resultCode == RESULT_OK) {
			// Replaces the entity with the edited one from "intent_arg1"; if that extra is missing
			// the entity becomes null and setViewInfo refetches it from the server.
			userEntity = (IUserInfoEntity) data.getSerializableExtra("intent_arg1");
			setViewInfo(userEntity);
		}
	}

	/**
	 * set ImageView
	 */
	private void setImageView(String url) {
		// The default head is set first so an empty URL, or a load still in progress, never leaves
		// the previous user's image showing.
		img_head.setImageResource(R.drawable.icon_user_default_head);
		if (!TextUtils.isEmpty(url)) {
			new AsyncImageLoaderManager(context).loadImageWithFile(new ITcaHeadImage(url), img_head,
					img_head.getRootView());
		}
	}

	@Override
	public void reStartLoad() {
		// Retries the same server fetch used when no entity was passed in.
		getUserInfo();
	}

	/** 注销 */
	private void exit() {
		// Alert with a single logout option; whichButton 0 is that option, and any other value
		// does nothing.
		TcaAlert.showAlert(context, "", null, "注销", new TcaAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					// Password and the user's circle id list are cleared while the user id is
					// still available, before onLogout returns the app to HomeFragmentActivity.
					PreferenceHelper.clearUserPsd(context);
					PreferenceHelper.clearCircleIdListWithUserId(context, getUserId_2());
					TcaApplication.getApplication().onLogout(context, HomeFragmentActivity.class);
					ActivityUtil.saveUMLoginState(context);
					break;
				}
			}
		}, null, 0);
	}
}

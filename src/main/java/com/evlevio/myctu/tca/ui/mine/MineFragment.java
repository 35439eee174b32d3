/*
 * Shows the signed-in user's profile card. The cached profile JSON in private preferences is shown
 * at once, then the server copy is fetched, shown and written back to that cache. A QR code
 * holding the user id is built on a worker thread and posted to the UI thread. Row clicks open
 * other screens or web pages, and the logout row asks for confirmation before clearing local
 * account state and unregistering the device for push. initData reads the preferences and views
 * that init and initView set up, so it needs both to have run first.
 */
package com.evlevio.myctu.tca.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.api.MBJsonParseFactory;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.internet.api.MessageApi;
import com.evlevio.myctu.tca.internet.api.UserApi;
import com.evlevio.myctu.tca.lib.zxing.Untilly;
import com.evlevio.myctu.tca.ui.base.HomeFragment;
import com.evlevio.myctu.tca.ui.common.ClearFileCacheActivity;
import com.evlevio.myctu.tca.ui.main.MainMineAddCircleActivity;
import com.evlevio.myctu.tca.ui.main.MainMineAddCommunityActivity;
import com.evlevio.myctu.tca.ui.manager.SMApp;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.ui.subscription.SubscriptionMainActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.PreferencesUtils;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.CicleAngleImageView;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.google.zxing.WriterException;
import com.inmovation.tools.MobileUtils;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

/**
 * mine sections display personal information, user's account settings, etc. Provide basic information and functions.
 *
 */
public class MineFragment extends HomeFragment {
	
	private static final String TAG = "MineFragment";
	private CicleAngleImageView img_head;
	private TextView nameTv;
	private TextView postTv;
	private TextView companyTv;
	private ImageView renzhengImg;
	private TextView renzhengTv;
	/**
	 * Last known profile, either from the preferences cache or from the server; null until one of
	 * them yields a parsed entity, and several click targets stay inactive while it is null.
	 */
	private IUserInfoEntity userEntity;
	private SharedPreferences sharedPfs;
	/**
	 * Text encoded in the QR code, built in createQRCode as "TCAUserId=" followed by the user id.
	 */
	private String qr="";
	private TextView versioncodeTv;
	private ImageView code;
	/**
	 * Result of the worker-thread QR build; it is only shown when non-null.
	 */
	private Bitmap mBitmap;    

	/**
	 * Opaque black (ARGB) for QR modules, with opaque white as the background on the next line.
	 */
	int FOREGROUND_COLOR  =  0xff000000 ;
	int BACKGROUND_COLOR  =  0xffffffff ;
	/**
	 * Logo size taken from a dimension resource and passed to the QR builder together with
	 * QR_WIDTH, which sets the code's pixel size.
	 */
	private int IMAGE_HALFWIDTH;
	private int QR_WIDTH;

	/**
	 * App icon bitmap handed to the QR builder with the logo size.
	 */
	private Bitmap mOverBp;
	
	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.mine_ui_personal_card);
	}

	@Override
	public void init() {
		QR_WIDTH = getResources().getDimensionPixelSize(R.dimen.train_qrcode_width);
		IMAGE_HALFWIDTH = getResources().getDimensionPixelSize(R.dimen.train_qrcode_logo_width);
		// The private preferences file that holds the "obj_json" profile cache, read in initData
		// and written in saveUserInfo.
		sharedPfs = context.getSharedPreferences("MineFragment_userInfo", Context.MODE_PRIVATE);
	}

	@Override
	public void initView() {
		//设置action的样式
		mActionBar = (MActionBar)view.findViewById(R.id.actionbar);
		mActionBar.setVisibility(View.VISIBLE);
		setActionBar();
		
		img_head = (CicleAngleImageView)findViewById(R.id.mine_personal_card_headImg);
		nameTv = (TextView)findViewById(R.id.mine_personal_card_nameTv);
		companyTv = (TextView)findViewById(R.id.mine_personal_card_companyTv);
		postTv = (TextView)findViewById(R.id.mine_personal_card_postTv);
		versioncodeTv = (TextView)findViewById(R.id.mine_personal_card_versioncodeTv);
		renzhengImg = (ImageView)findViewById(R.id.mine_personal_card_renzhengImg);
		renzhengTv = (TextView)findViewById(R.id.mine_personal_card_renzhengTv);
		
		findViewById(R.id.mine_personal_card_headlayout).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_renzheng).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_shezhi).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_huancun).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_mytrain).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_mycommunity).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_mycircle).setOnClickListener(this);
    	findViewById(R.id.mine_personal_card_mySubscribe).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_topic).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_comment).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_collect).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_privacy).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_myPoint).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_myLearn).setOnClickListener(this);
		findViewById(R.id.mine_personal_card_exit).setOnClickListener(this);
		//生成二维码
		createQRCode();
	}

	@Override
	protected void setActionBar() {
		super.setActionBar();

		mActionBar.setTitle("我");
	}

	private void createQRCode() {
		qr = "TCAUserId="+ getUserId();
		code = (ImageView) findViewById(R.id.mine_zxing_code);
		mOverBp = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.app_icon);
		// The QR encoding runs off the main thread, and only the setImageBitmap call is posted
		// back to the UI thread.
		new Thread(new Runnable(){		
			public void run() {
				try {
					mBitmap = Untilly.cretaeBitmap(qr,mOverBp,IMAGE_HALFWIDTH,QR_WIDTH,BACKGROUND_COLOR,FOREGROUND_COLOR);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				final android.app.Activity activity = getActivity();
				// getActivity() is null once the fragment is detached, and in that case the result
				// is dropped rather than posted.
				if(mBitmap!=null && activity!=null){
					activity.runOnUiThread(new Runnable(){
						public void run(){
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

	/**
	 * Time of the previous tap on the version row, starting at 0, so the very first tap can never
	 * count as the second of a pair.
	 */
	long versionClickTime = 0;
	@Override
	public void initData() {
		findViewById(R.id.ll_version).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果点击时间在2000毫秒内，则进入版本号更新历史的页面
				if(System.currentTimeMillis()-versionClickTime <= 2000) {
					startActivity(new Intent(getActivity(), ReleaseNoteActivity.class));
				}
				versionClickTime = System.currentTimeMillis();
			}
		});

		versioncodeTv.setText("v" + MobileUtils.getVersionName(context));

		// With no cached entry the empty default is parsed, and a null result skips the cached
		// display; the server fetch below runs either way.
		String userInfoStr = sharedPfs.getString("obj_json", "");
		userEntity = MBJsonParseFactory.getJsonParseFactory().convertStringToObject(userInfoStr, IUserInfoEntity.class);
		if(userEntity!=null){
			nameTv.setText(userEntity.name);
			postTv.setText(userEntity.postName);
			companyTv.setText(userEntity.companyName);
			setImageView(userEntity.iconUrl);
		}
		getUserInfo();//获取服务器上最新的个人信息
	}
	
	private void setViewInfo(){
		// Fetching when no profile is held cannot loop, because getUserInfo only calls back here
		// after assigning a non-null entity.
		if(userEntity==null){
			getUserInfo();
		}else{
			renzhengImg.setVisibility(View.INVISIBLE);//audit ident
			renzhengTv.setTextColor(getResources().getColor(R.color.train_aaaaaa));
			// Account type 3 is labelled a certified user, 2 a real-name user, and any other value
			// a registered user.
			if(userEntity.accountType == 3){
				renzhengTv.setText("认证用户");
			}else if(userEntity.accountType == 2){
				renzhengTv.setText("实名用户");
			}else{
				renzhengTv.setText("注册用户");
			}

			nameTv.setText(userEntity.name);
			postTv.setText(userEntity.postName);
			companyTv.setText(userEntity.companyName);
			setImageView(userEntity.iconUrl);
		}
	}
	
	private void saveUserInfo(IUserInfoEntity userEntity){
		// Serialises the entity, commits it synchronously, then parses the stored JSON back, so
		// userEntity holds exactly what the next initData will read from the cache.
		String obj_json = MBJsonParseFactory.getJsonParseFactory().convertObjectToJsonString(userEntity);
		SharedPreferences.Editor edt = sharedPfs.edit();
		edt.putString("obj_json", obj_json);
		edt.commit();
		//data init
		this.userEntity = MBJsonParseFactory.getJsonParseFactory().convertStringToObject(obj_json, IUserInfoEntity.class);
		nameTv.setText(this.userEntity.name);
		postTv.setText(this.userEntity.postName);
		companyTv.setText(this.userEntity.companyName);
		setImageView(this.userEntity.iconUrl);
	}
	
	private void getUserInfo(){
		UserApi api = new UserApi();
		api.getUserinfobyid(context, getUserId(), new TMessageCallback(){
			@Override
			public void onSuccess(MBMessageReply message) {
				super.onSuccess(message);
				try {
					// Parsing errors thrown by getPayload are caught below and only logged, which
					// leaves the displayed profile unchanged.
					IUserInfoEntity entity = message.getPayload(IUserInfoEntity.class);
					// a missing payload leaves the current profile in place
					if(entity != null) {
						userEntity = entity;
						// Called before the entity is displayed and cached, so both see the entity
						// after this call.
						userEntity.ifWhite();
                		setViewInfo();
						// Order matters: setViewInfo sets the account-type label, and saveUserInfo
						// persists the entity and replaces userEntity with its re-parsed copy.
						saveUserInfo(userEntity);
                    }
				} catch (Exception e) {
					MyLogUtil.e(TAG, "-----getPayload()==null");
				}
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				// Failures are logged and shown as a toast without touching the cached profile, so
				// the card keeps showing the last saved data.
				MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
				ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
			}
		});
		
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_personal_card_headlayout:
			// change personal information
			if(userEntity!=null && userEntity.userId!=null){
				ScreenManager.getInstance().toWebBrowserUI(getActivity(),  
						"https://kc.zhixueyun.com//app/wechat/#/home/profile?homeConfigId=00000000-0000-0000-0000-000000000000&name=%E6%88%91%E7%9A%84&comeFrom=home&icon=false","个人信息修改",true);
			}
			break;
		case R.id.mine_personal_card_renzheng://Authentication
			if(userEntity!=null && userEntity.userId!=null){
				Intent intent = new Intent(context, MineAuthenticateActivity.class);
				intent.putExtra("intent_obj", userEntity);
				startActivity(intent);
			}
			break;
		case R.id.mine_personal_card_shezhi:
			if(userEntity!=null && userEntity.userId!=null){
				Intent intent = new Intent(context, MineAccountSettingActivity.class);
				intent.putExtra("intent_obj", userEntity);
				startActivity(intent);
			}
			break;
		case R.id.mine_personal_card_huancun:
			// In Java this intent variable stays in scope for the later cases, which reassign it,
			// so removing or moving this case breaks them.
			Intent intent = new Intent(context, ClearFileCacheActivity.class);
			startActivity(intent);
		
			break;
		case R.id.mine_personal_card_mytrain:
			ScreenManager.getInstance().toWebBrowserUI(context, "https://peixunban.learning.example/dsfa/teas/sync/sso/toLogin", "学习圈");
			break;
		case R.id.mine_personal_card_mycommunity:
			intent = new Intent(context, MainMineAddCommunityActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_personal_card_mycircle:
			intent = new Intent(context, MainMineAddCircleActivity.class);
			startActivity(intent);
			break;
        case R.id.mine_personal_card_mySubscribe:
            intent = new Intent(context, SubscriptionMainActivity.class);
            startActivity(intent);
            break;
		case R.id.mine_personal_card_myPoint:
			ScreenManager.getInstance().toMinePointUI(context);
			break;
		case R.id.mine_personal_card_myLearn:
			ScreenManager.getInstance().toWebBrowserUI(getActivity(), "http://kc.learning.example/knowledge/mobile/mycourses.xhtml", "我的课程");
			break;
		case R.id.mine_personal_card_topic:
			ScreenManager.getInstance().toMineTopicUI(context);
			break;
		case R.id.mine_personal_card_comment:
			ScreenManager.getInstance().toMineCommentUI(context);
			break;
		case R.id.mine_personal_card_collect:
			ScreenManager.getInstance().toMineCollectUI(context);
			break;
		case R.id.mine_personal_card_privacy:
			ScreenManager.getInstance().toWebBrowserUI(context, "http://cms.learning.example/privacy.html", "隐私政策");
			break;
		case R.id.mine_personal_card_exit:
			//exit login account
			exit();
			break;
		default:
			break;
		}
	}

	private void setImageView(String url) {
		// The default head is set first so that an empty URL, or a load still in progress, never
		// shows the previous user's picture.
		img_head.setImageResource(R.drawable.icon_user_default_head);
		if (!TextUtils.isEmpty(url)) {
			new AsyncImageLoaderManager(context).loadImageWithFile( new ITcaHeadImage(url), img_head, view);
		}
	}

	private void exit() {
		TcaAlert.showAlert(context, "", null, "注销", new TcaAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							// Button index 0 is the single "注销" (log out) option; any other index
							// does nothing.
							toLoginOut(context);
							break;
						default:
							break;
						}
					}
				}, null, 0);
	}
	
	public static void toLoginOut(Context context) {
		// The id is read before any clearing so that the same id drives both the push
		// unregistration and the per-user circle list removal.
		String userId = TcaApplication.getApplication().getCurrentId();
		// The unregistration is asynchronous, so the local cleanup below goes ahead without
		// waiting for the server.
		deRegister(context,userId);
		PreferenceHelper.clearUserPsd(context);
		PreferenceHelper.clearCircleIdListWithUserId(context,userId);
		MyctuAccountManager.getInstance(context).removeAllMyAccount();
		MyctuAccountManager.getInstance(context).logout();
		SMApp.toAppWebLogin(context, "", "isExit");
		PreferencesUtils.putString(context, "AuthResultModel", "");
		// Closes the open activities after the login screen is requested, so the app is left on
		// the login flow.
		TcaApplication.getApplication().finishActivitys();

		ActivityUtil.saveUMLoginState(context);
	}
	
	private static void deRegister(final Context context,String userId) {
		MessageApi messageApi = new MessageApi();
		messageApi.unRegister(context, userId,
				PreferenceHelper.getCurrentDeviceId(context),
				new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						// Push work stops only after the server confirms the unregistration; a
						// failure is ignored and leaves push running.
						PushManager.stopWork(context);
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
					}
				});

	}

	@Override
	public void mainActivityRefresh() {
		super.mainActivityRefresh();
		// A null img_head means initView has not bound the views, in which case only the isRefresh
		// branch below can trigger a fetch.
		if(img_head != null && userEntity == null) {
			getUserInfo();
		} else {
			if(MineFragment.isRefresh) {
				getUserInfo();
				// The flag is cleared after a single fetch, so each request to refresh causes one
				// reload.
				MineFragment.isRefresh = false;
			}
		}
	}

	/**
	 * Static, so it is shared by every instance; this class reads it and clears it but never sets
	 * it.
	 */
	public static boolean isRefresh = false;
}

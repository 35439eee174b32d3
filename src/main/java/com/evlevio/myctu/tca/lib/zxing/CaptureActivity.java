/*
 * Scans QR codes with the camera and sends the decoded text down one of several flows: returning
 * it to the caller, opening a subscription, joining a circle or community, an admin signing a
 * trainee in, checking training membership, or opening a web page. onResume calls qrResume, which
 * opens the camera once the preview surface exists and creates the CaptureActivityHandler that
 * decodes frames and calls back into handleDecode; onPause calls qrPause to stop that handler and
 * close the camera. Whenever a scan ends without leaving the screen, the code calls qrPause and
 * then qrResume to start scanning again. The extras read in init (title, train id, date, time)
 * choose the flow and also build the key under which the sign-in count is kept in shared
 * preferences.
 */
package com.evlevio.myctu.tca.lib.zxing;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.api.MBJsonParseFactory;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.db.TcaDBExecutorService;
import com.evlevio.myctu.tca.db.train.DatabaseManager;
import com.evlevio.myctu.tca.db.train.TrainSharepreferenceHelper;
import com.evlevio.myctu.tca.entity.ITrainExtraInfoEntity;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.circle.ICircleAdOptration;
import com.evlevio.myctu.tca.entity.circle.MJCircleResponse;
import com.evlevio.myctu.tca.entity.train.TrainStuSignByAdminVo;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.lib.zxing.camera.CameraManager;
import com.evlevio.myctu.tca.lib.zxing.decoding.CaptureActivityHandler;
import com.evlevio.myctu.tca.lib.zxing.decoding.InactivityTimer;
import com.evlevio.myctu.tca.lib.zxing.view.ViewfinderView;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.ui.base.BaseAllActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.ui.subscription.SubscriptionPersonalActivity;
import com.evlevio.myctu.tca.ui.train.CaptureDefaultShowActivity;
import com.evlevio.myctu.tca.ui.train.TrainExtraInfoActivity;
import com.evlevio.myctu.tca.ui.train.TrainNewHomeActivity;
import com.evlevio.myctu.tca.ui.train.TrainNewMainActivity;
import com.evlevio.myctu.tca.ui.train.TrainSignResultActivity;
import com.evlevio.myctu.tca.ui.train.online.OnlineTrainApplyActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.DateUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;
import com.torronex.http.api.service.HttpBaseServiceManager;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.utils.StringUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.inmovation.tools.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName CaptureActivity
 * @Description 扫描二维码事件功能引导
 */
public class CaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	public static final String TAG = "CaptureActivity";

	/**
	 * Used for both the left and right channels of the beep, so it plays at one tenth of full
	 * stream volume.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	/**
	 * Held as a float, so int lengths are widened before comparing; a 32-character id matches and
	 * a 31-character one does not.
	 */
	private static final float TRAINID_LENGTH = 32;
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Passed to setResult together with the scanned text under the extra "qore" when pageType is
	 * "1".
	 */
	public static int CODE_RESULT_QR = 10002;

	private CaptureActivityHandler handler;

	private ViewfinderView viewfinderView;

	/**
	 * Set to true in surfaceCreated and to false in surfaceDestroyed and initView; qrResume uses
	 * it to decide whether the camera can be opened now or must wait for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * decodeFormats and characterSet are reset to null on every qrResume, before initCamera passes
	 * them to a new handler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	public String characterSet;
	/**
	 * Charset that handleDecode uses to turn the decoded text back into bytes, which are then read
	 * again as UTF-8.
	 */
	private String charSet = "iso-8859-1";
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * Read from the "main_circle" extra; the value "扫码签到" switches the screen into admin sign-in
	 * mode, "培训班报名" changes routing in startWeb, and null gives the default action bar title.
	 */
	private String title = null;
	private PopupWindow pop;
	public String time;
	public long date;
	private TextView popTv1;
	private TextView popTv2;

	private String trainId;
	private String trainName;
	private MTrainBlueActionBar mTActionBar;
	private String pageType;

	private ITrainExtraInfoEntity extraInfoEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentViewID(R.layout.ui_capture);
		// Must run before qrResume and qrPause, since both reach the camera through
		// CameraManager.get().
		com.evlevio.myctu.tca.lib.zxing.camera.CameraManager
				.init(getApplication());
		try {
			// The value "1" makes handleQRData return the raw text to the caller instead of
			// routing it.
			pageType = getIntent().getStringExtra("pageType");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		qrResume();

		// The callback body is empty, so the result of the permission check does not change what
		// this screen does.
		checkPermission(new String[] { Manifest.permission.CAMERA },
				new BaseAllActivity.ICheckPermissions() {

					@Override
					public void callback(boolean is23SDKlater,
							boolean isPermissionPass) {
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();

		qrPause();

		// Saves the sign-in count under sp_name, so that initSharePreference picks up the same
		// count when the screen is opened again for the same train, date and time.
		TrainSharepreferenceHelper.getEditorInstance(context)
				.putInt(sp_name, sign_count).commit();
	}

	private void qrPause() {

		// Dropping the handler lets initCamera build a new one on the next qrResume; this pairing
		// is what restarts scanning after each result.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		com.evlevio.myctu.tca.lib.zxing.camera.CameraManager.get()
				.closeDriver();
	}

	private void qrResume() {
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface already exists the camera opens right away; otherwise surfaceCreated
		// opens it once the surface is ready.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push-buffer type is needed for camera preview on old platform versions and is
			// ignored on newer ones.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep plays only in normal ringer mode; in silent or vibrate mode the sound is
		// skipped, but vibrate is still set to true.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// inactivityTimer is created in initView, so this depends on initView having run.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			com.evlevio.myctu.tca.lib.zxing.camera.CameraManager.get()
					.openDriver(surfaceHolder);

		} catch (IOException ioe) {
			// When the camera cannot be opened, no handler is created, so nothing is decoded until
			// a later resume succeeds.
			return;
		} catch (RuntimeException e) {
			return;
		}
		// qrResume and surfaceCreated can both reach here; the null check keeps a second handler
		// from being created.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback from opening the camera again while the surface is
		// still marked present.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the flag; the camera itself is closed in qrPause.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * A valid barcode has been found, so give an indication of success and
	 * handle the contents.
	 * 
	 * @param obj
	 *            The decoded barcode.
	 * @param barcode
	 *            The captured image
	 */
	public void handleDecode(Result obj, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String qrText = obj.getText();
		MyLogUtil.i("captureActivity", "二维码数据:" + qrText);
		// Subscription codes go straight to addSubscription without the charset round trip.
		if(qrText.startsWith("subscribe#")){
			addSubscription(qrText);
		}else{
			try {
				// Turns UTF-8 bytes that were read as ISO-8859-1 back into text: "中" arrives as
				// three Latin-1 characters, getBytes yields E4 B8 AD again, and decoding those as
				// UTF-8 gives "中". If this throws, the text is left as it was.
				qrText = new String(qrText.getBytes(charSet), "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			handleQRData(qrText);
		}

	}

	private void handleQRData(String qrText){
		// Checked in this order: the caller-result mode first, then every title except the sign-in
		// one tries a circle code before falling back to handleQR, and the sign-in title goes only
		// to stuSignByAdmin.
		if("1".equals(pageType)){
			Intent intent = new Intent();
			intent.putExtra("qore", qrText);
			setResult(CODE_RESULT_QR, intent);
			finish();
		}else if (!("扫码签到".equals(title))) {
			boolean isCircle = joinCircle(qrText);
			if (!isCircle) {
				handleQR(qrText);
			}
		}else {
			stuSignByAdmin(qrText);
		}
	}

	/**
	 * Initialize the mediaPlayer object.
	 */
	private void initBeepSound() {
		// The player is built only once. If loading the raw resource fails, mediaPlayer is set
		// back to null and playBeepSoundAndVibrate skips the sound.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding after each play lets the same prepared player be started again on the next
			// scan.
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void initHandleMessage() {
	}

	@Override
	public void init() {
		title = getIntent().getStringExtra("main_circle");
		trainId = getIntent().getStringExtra("intent_train_id");
		trainName = getIntent().getStringExtra("intent_train_name");
		extraInfoEntity = (ITrainExtraInfoEntity) getIntent().getSerializableExtra("intent_obj");
		// Falls back to the current time when the caller sent no date.
		date = getIntent().getLongExtra("intent_arg1", System.currentTimeMillis());
		time = getIntent().getStringExtra("intent_arg2");
		initSharePreference();
	}

	private void initSharePreference() {
		// The key joins the train id, the formatted date and the time, for example "T1" +
		// formatted date + "08:00"; a missing train id or time appears as the text "null".
		sp_name = trainId + DateUtil.getDateByDate(date) + time;
		sign_count = TrainSharepreferenceHelper.getInstance(context).getInt(
				sp_name, -1);
		// -1 means this key has no stored count, so the whole preference file is cleared and
		// counting starts at zero; only the current key's count is kept.
		if (sign_count == -1) {
			TrainSharepreferenceHelper.getEditorInstance(context).clear()
					.commit();
			sign_count = 0;
		}
	}

	private int sign_count = 0;
	private String sp_name = "";

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		// The sign-in result button is shown only in sign-in mode.
		if ("扫码签到".equals(title)) {
			findViewById(R.id.train_sign_btn).setOnClickListener(this);
			findViewById(R.id.train_sign_btn_layout)
					.setVisibility(View.VISIBLE);
		}
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		initBlueActionBar();
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}
	
	private void initBlueActionBar() {
		mTActionBar = (MTrainBlueActionBar) findViewById(R.id.actionbar_train);
		mTActionBar.setVisibility(View.VISIBLE);
		if (title == null) {
			mTActionBar.setTitle("扫描二维码");
		} else {
			mTActionBar.setTitle(title);
		}
		mTActionBar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mTActionBar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the popup and restarts scanning through the pause/resume pair.
		case R.id.train_qrcode_popupwindow_continueSign:
			pop.dismiss();
			qrPause();
			qrResume();
			break;
		case R.id.train_qrcode_popupwindow_signDetail:
			pop.dismiss();
			Intent intent = new Intent(context, TrainSignResultActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.train_qrcode_popupwindow_backHome:
			pop.dismiss();
			Intent i = new Intent(context, TrainNewMainActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.train_sign_btn:
			Intent i1 = new Intent(context, TrainSignResultActivity.class);
			i1.putExtra("intent_train_id", trainId);
			// Passes sp_name so the result screen can find the count that onPause stores under
			// that key.
			i1.putExtra("sp_name", sp_name);
			startActivity(i1);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理扫描到的二维码内容
	 */
	private void handleQR(String qr) {
		MyLogUtil.i(TAG, "扫描的数据qr=" + qr);
		// An online-training link is handled first: str[1] is the text after the first "trainId=",
		// so "...trainingonline?trainId=ABC" opens the apply screen with "ABC".
		if (!TextUtils.isEmpty(qr) && qr.startsWith("http")) {
			if (qr.contains("trainingonline") && qr.contains("trainId=")) {
				String[] str = qr.split("trainId=");
				if (str.length >= 2) {
					Intent intent = new Intent(context,
							OnlineTrainApplyActivity.class);
					intent.putExtra("intent_train_id", str[1]);
					startActivity(intent);
					closeProgressDialog();
					finish();
					return;
				}
			}
		}
		// The remaining cases: a valid URL goes to startWeb, a 4-character code to checkCode, and
		// anything else to validation with no URL.
		if (URLUtil.isValidUrl(qr)) {
			startWeb(qr);
		} else {
			if(checkContent(qr)){
				checkCode(qr);
			} else {
				validation(qr, null);
			}
		}
	}

	public void checkCode(final String content) {

		if (!TextUtils.isEmpty(content)) {
			String url;
			// Text without an http prefix is appended as the query value to a fixed check URL;
			// text that already starts with http is requested as it is.
			if (!content.startsWith("http")) {
				url = "https://training.example/dsfa/teas/mobile/jwgl/apply/checkHasClass?pxbyqm=" + content;
			} else {
				url = content;
			}

			HttpBaseServiceManager.doGet(url, new HttpCallback<String>() {
				@Override
				public void success(String response) {
					// The request can finish after the screen has gone, so UI work is done only
					// while the activity is still alive.
					if (!isDestroyed() && !isFinishing()) {
						closeProgressDialog();
						if (!StringUtils.isBlank(response)) {
							try {
								JSONObject object = new JSONObject(response);
								// Only a "data" value of true opens the class page; false, a
								// missing key (JSONException) or an invalid body falls through to
								// restart scanning.
								if (object.getBoolean("data")) {
									String url = "https://training.example/dsfa/teasmobile/dist/webmobile/index.html#/classInformation?pxbyqm=" + content;

									startWeb(url);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.make(CaptureActivity.this, "数据异常");
						}
						// 重绘二维码界面中的扫描线
						qrPause();
						qrResume();
					}
				}

				@Override
				public void fail(HttpError error) {
					if (!isDestroyed() && !isFinishing()) {
						closeProgressDialog();
						ToastUtil.make(CaptureActivity.this, "请求异常");
						// 重绘二维码界面中的扫描线
						qrPause();
						qrResume();
					}
				}
			});
		}
	}

	private boolean checkContent(String content) {
		// Only exactly four characters pass, for example "A1B2"; empty or null text fails.
		return !TextUtils.isEmpty(content) && content.length() == 4;
	}

	/**
	 * 如果扫描的不是url地址执行
	 * 
	 * @param qr
	 * @param url
	 */
	private void validation(final String qr, final String url) {
		MyLogUtil.i(TAG, "如果扫描的不是url地址执行，qr:" + qr);
		// Anything that is not 32 characters long is rejected at once without a server call.
		if (qr.length() != TRAINID_LENGTH) {
			closeProgressDialog();
			// 重绘二维码界面中的扫描线
			qrPause();
			qrResume();
			ToastUtil.getMyToast().show(context, "无效的二维码");
			return;
		}
		final String trainid = qr;
		changeProgressDialog("正在识别数据");
		// Asks the server whether the current user belongs to this train; the reply is handled in
		// onSuccess.
		new TrainApi().isBelongTrainAsync(context, getUserId_2(), qr,
				new MBMessageReply.MessageCallback() {

					@Override
					public void onMessage(MBMessageReply message) {
						MyLogUtil.i(TAG,
								"请求的数据:" + message.getResponse().toString());
						CaptureActivity.this.onSuccess(message, trainid, url);
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						closeProgressDialog();
						ActivityUtil.makeToast(context, "网络异常，无法识别");
						// 重绘二维码界面中的扫描线
						qrPause();
						qrResume();
					}
				});
	}

	private void onSuccess(MBMessageReply message, String trainId, String url) {
		closeProgressDialog();
		boolean flag = false;
		if (message != null) {
			Object obj = message.getPayload();
			// Only a Boolean true payload opens the train home; null, non-Boolean or false
			// payloads fall through to the code below.
			if (obj != null && obj instanceof Boolean) {
				flag = (Boolean) obj;
				if (flag) {
					// 判断是否在培训班内部,"true"进入培训班详情页,"false"不做跳转,需要重绘二维码界面中的扫描线
					Intent intent = new Intent(context,
							TrainNewHomeActivity.class);
					intent.putExtra("intent_train_id", trainId);
					startActivity(intent);
					finish();
					return;
				}
			}
		}
		// validation always passes a null url, so on that path this shows the not-in-class toast
		// and restarts scanning.
		if (TextUtils.isEmpty(url)) {
			ActivityUtil.makeToast(context, "您不在培训班内");
			qrPause();
			qrResume();
		} else {
			startWeb(url);
		}
	}

	/**
	 * 加载扫描的内容
	 * 
	 * @param url
	 */
	public void startWeb(String url) {
		// class_id is the text after the first "trainId=", up to any later occurrence; it stays
		// empty when the marker is absent.
		String[] str = url.split("trainId=");
		String class_id = "";
		if (str.length >= 2) {
			class_id = str[1];
		}
		// 判断是url地址，并且trainId匹配入默认起始页面
		if (url.contains("pxbyqm=")) {
			ScreenManager.getInstance().toWebBrowserUI(context, url,
					"学习圈");
			finish();
		}else if (url.contains("http://circle.example/tca") && class_id.length() == TRAINID_LENGTH) {
			if ("培训班报名".equals(title)) {
				Intent intent = new Intent(this, TrainExtraInfoActivity.class);
				intent.putExtra("intent_train_id", class_id);
				startActivity(intent);
				closeProgressDialog();
				finish();
			} else if ("扫码签到".equals(title)) {
				closeProgressDialog();
				// 继续进入扫描
				qrPause();
				qrResume();
			} else {
				Intent intent = new Intent(this, TrainExtraInfoActivity.class);
				intent.putExtra("intent_train_id", class_id);
				intent.putExtra("intent_obj", extraInfoEntity);
				intent.putExtra("is_apply", false);
				startActivity(intent);
				closeProgressDialog();
				finish();
			}
		} else {
			// Any other URL is handed to the default display screen.
			Intent intent = new Intent(this, CaptureDefaultShowActivity.class);
			intent.putExtra("intent_web_url", url);
			startActivity(intent);
			closeProgressDialog();
			finish();
		}

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	// -----------------------------------------------
	// 加入 社区/圈子
	// ------------------------------------------------

	/**
	 * 加入圈子
	 * <p>
	 * 当前来源<br>
	 * 1.扫二维码
	 * </p>
	 * 
	 * @param qr
	 * @return 二维码是否为圈子/社区二维码
	 */
	protected boolean joinCircle(String qr) {
		boolean b = false;
		// The progress dialog is shown before the check, so non-circle codes still open it and the
		// later handling paths close it.
		showProgressDialog("已扫描，正在处理");
		// Returns true only when the text has a "#" and parseFromCode accepts it, for example
		// "circle#42#Study".
		if (StringUtil.contains(qr, "#")) {
			ICircleAdOptration operation = parseFromCode(qr);
			if (operation != null) {
				getCircleName(operation);
				b = true;
			}
		}
		return b;
	}

	/**
	 * 加入社区
	 * 
	 * @param optration
	 */
	private void joinCircle(final ICircleAdOptration optration) {
		// On success the target screen opens and this screen finishes; on failure each listed code
		// has its own reaction, and the screen finishes after any failure code.
		new CircleApi(context).joinCircleByValidateQRCode(context,
				getUserId_2(), optration.getCircleId(),
				new TMessageCallback() {
					public void onSuccess(MBMessageReply message) {
						optration.startIntent(context);
						finish();
					};

					public void onFailure(int result_code, Throwable t) {
						super.onFailure(result_code, t);
						closeProgressDialog();
						switch (result_code) {
						case 96110:
							ActivityUtil.makeToast(context, "该圈子不存在");
							break;
						case 96112:
							// For this code the user is not simply told about it but goes on to
							// addCircle.
							addCircle(optration, getUserId_2());
							break;
						case 96114:
							ActivityUtil.makeToast(context, "该用户已加入社区");
							optration.startIntent(context);
							break;
						case 96115:
							ActivityUtil.makeToast(context, "该用户已加入圈子");
							optration.startIntent(context);
							break;
						}
						finish();
					};
				});
	}

	/**
	 * 加入圈子
	 * 
	 * @param optration
	 * @param userid
	 */
	protected void addCircle(final ICircleAdOptration optration, final String userid) {
		// Reads the cached user JSON stored under "obj_json"; when it is missing or unparsable,
		// userEntity is not a registered user and the else branch runs.
		SharedPreferences sharedPfs = context.getSharedPreferences("MineFragment_userInfo", 0);
		IUserInfoEntity userEntity = MBJsonParseFactory.getJsonParseFactory()
				.convertStringToObject(sharedPfs.getString("obj_json", ""), IUserInfoEntity.class);
		// A registered user goes to the add-circle screen; otherwise the join is requested
		// directly, and a failed request falls back to that same screen.
		if (userEntity != null && userEntity.isRegisterUser()) {
			Intent intent = ScreenManager.getInstance().toAddCircleIntent(
					context, optration);
			startActivity(intent);
		} else {
			new CircleApi(context).addCircleNew(context, userid,
					optration.getCircleId(), new TMessageCallback() {
						@Override
						public void onSuccess(MBMessageReply message) {
							super.onSuccess(message);
							// Records the circle id locally for this user before opening the
							// target.
							PreferenceHelper.updateCircleIdList(context,
									userid, optration.getCircleId());
							optration.startIntent(context);
						}

						@Override
						public void onFailure(int result_code, Throwable t) {
							super.onFailure(result_code, t);
							Intent intent = ScreenManager.getInstance()
									.toAddCircleIntent(context, optration);
							startActivity(intent);
						}
					});
		}
	}

	ICircleAdOptration parseFromCode(String code) {
		ICircleAdOptration optration = null;
		// Needs at least three "#" parts and a first part of "community" or "circle";
		// "circle#42#Study" gives id "42" and name "Study", while "group#42#x" or "circle#42"
		// gives null. Parts after the third are ignored.
		String[] arr = code.split("#");
		if (arr.length >= 3) {
			String type = arr[0];
			String circleId = arr[1];
			String circleName = arr[2];
			int optrationType;
			if (StringUtil.equals(type, "community")) {
				optrationType = ICircleAdOptration.TYPE_COMMUNITY;
			} else if (StringUtil.equals(type, "circle")) {
				optrationType = ICircleAdOptration.TYPE_CIRCLE;
			} else {
				return optration;
			}
			optration = new ICircleAdOptration(circleId, circleName,
					optrationType);
		}
		return optration;
	}

	private void getCircleName(final ICircleAdOptration optration) {
		// Looks up the name from the server and prefers it; if the body does not parse, the name
		// from the code is kept. Either way the join goes ahead through joinCircle.
		new CircleApi(context).getTarinBasicInfoById(context,
				optration.getCircleId(), new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						super.onSuccess(message);
						MJCircleResponse response = message
								.getBody(MJCircleResponse.class);
						if (response != null) {
							joinCircle(new ICircleAdOptration(optration
									.getCircleId(), response.getPayload()
									.getTrainingName(), optration.getType()));
						} else {
							joinCircle(new ICircleAdOptration(optration
									.getCircleId(), optration.getCircleName(),
									optration.getType()));
						}
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						switch (result_code) {
						case 96110:
							ActivityUtil.makeToast(context, "该圈子不存在");
							break;
						}
						// Any failure ends the screen, and only the listed code also shows a
						// toast.
						finish();
					}
				});
	}

	private void initPopupWindow() {
		View pop_view = getLayoutInflater().inflate(
				R.layout.train_qrcode_popup_window, null);
		popTv1 = (TextView) pop_view
				.findViewById(R.id.train_qrcode_popupwindow_text1);
		popTv2 = (TextView) pop_view
				.findViewById(R.id.train_qrcode_popupwindow_text2);
		pop_view.findViewById(R.id.train_qrcode_popupwindow_continueSign)
				.setOnClickListener(this);
		pop_view.findViewById(R.id.train_qrcode_popupwindow_signDetail)
				.setOnClickListener(this);
		pop_view.findViewById(R.id.train_qrcode_popupwindow_backHome)
				.setOnClickListener(this);
		// The three popup buttons send their clicks to onClick, and closing the popup resets the
		// dimming through POnDismissListener.
		pop = new PopupWindow(pop_view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setAnimationStyle(R.style.anim_popupwindow);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.setOnDismissListener(new POnDismissListener());
	}

	private class POnDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Undoes the 0.5 alpha that showPopuwindow sets on the window.
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
		}

	}

	@SuppressWarnings("unused")
	private void showPopuwindow() {
		pop.showAtLocation(mTActionBar, Gravity.CENTER, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity behind the popup to half opacity.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 设置背景变暗
	}

	@SuppressLint("InlinedApi")
	public void setTranslucentStatus() {
		// The translucent status flag exists only from KitKat on, so older versions are left
		// unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 扫码签到
	 * 
	 * @param qr
	 */
	private void stuSignByAdmin(String qr) {

		// Sign-in codes must carry the "TCAUserId=" marker; anything else shows a toast and
		// restarts scanning.
		if (!qr.contains("TCAUserId=")) {
			// 不含TCAUserId
			// 重绘二维码界面中的扫描线
			qrPause();
			qrResume();
			ToastUtil.getMyToast().show(context, "无效的二维码");
		} else {
			// Drops the first ten characters, the length of the marker, so "TCAUserId=u77" gives
			// "u77".
			String s = qr.substring("TCAUserId=".length());
			// Compared after trimming, so an admin scanning their own code is refused.
			if (TextUtils.equals(s.trim(), getUserId_2())) {
				// 给自己扫码签到过滤
				qrPause();
				qrResume();
				ToastUtil.getMyToast().show(context, "不能给自己扫码签到");
			} else {
				final TrainStuSignByAdminVo trainStuSign = new TrainStuSignByAdminVo(
						s, trainId, date, time);
				List<TrainStuSignByAdminVo> list = new ArrayList<TrainStuSignByAdminVo>();
				list.add(trainStuSign);
				new TrainApi(context).stuSignByAdmin(context, list,
						new TMessageCallback() {
							@Override
							public void onSuccess(MBMessageReply message) {
								try {
									// A null or non-Boolean payload throws, and the exception is
									// caught; in that case, as with false, the record is counted
									// and saved locally instead.
									boolean isSuccess = (Boolean) message
											.getPayload();
									if (isSuccess) {
										// 签到成功
										sign_count++;

										//记载签到打点
										ActivityUtil.countSignIn(context, getUserId_2(), trainName, trainId, "QRcode", date);
										// 重绘二维码界面中的扫描线
										qrPause();
										qrResume();
										return;
									}
								} catch (Exception e) {
									MyLogUtil.e(TAG, "网络请求抛出异常");
								}
								// 失败情况下存储本地
								sign_count++;
								saveStuSignByAdmin(trainStuSign, false);
								// 重绘二维码界面中的扫描线
								qrPause();
								qrResume();
							}

							@Override
							public void onFailure(int result_code, Throwable t) {
								// Some error codes map to their own toasts, 10102 saves the record
								// locally and counts it, and any other code shows the throwable's
								// message; every failure then restarts scanning.
								if (result_code == 96111)
									ToastUtil.getMyToast().show(context,
											"该用户不在培训班中");
								else if (result_code == 96112)
									ToastUtil.getMyToast().show(context,
											"不可重复签到");
								else if (result_code == 96114)
									ToastUtil.getMyToast().show(context,
											"本次签到尚未开启");
								else if (result_code == 96116)
									ToastUtil.getMyToast().show(context,
											"培训班中只有学员和主办方能签到");
								else if (result_code == 10102) {
									saveStuSignByAdmin(trainStuSign, false);
									sign_count++;
								} else
									ToastUtil.getMyToast().show(context,
											t.getMessage());

								MyLogUtil.e(TAG, "result_code:" + result_code
										+ ", " + t.getMessage());
								// 重绘二维码界面中的扫描线
								qrPause();
								qrResume();
							}
						});
			}
		}

	}

	/**
	 * 保存签到记录到本地数据库
	 * 
	 * @param entity
	 * @param is_insert
	 */
	private void saveStuSignByAdmin(final TrainStuSignByAdminVo entity,
			final boolean is_insert) {

		// The database write runs on a background executor. On an exception it falls through to
		// closing a new DatabaseManager.
		TcaDBExecutorService.getExecutorService().execute(new Runnable() {

			@Override
			public void run() {
				try {
					new DatabaseManager(context).insert(entity, is_insert);
					return;
				} catch (Exception e) {
				}
				// 存到数据库内异常
				new DatabaseManager(context).close();
			}
		});
	}
	
	//添加订阅号
	private void addSubscription(String qrText){
		MBLogUtil.i("captureActivity", "addSubscription二维码数据:" + qrText);
		try {
			// Expects "subscribe#id#name": "subscribe#9#News" gives id "9" and name "News". With
			// fewer parts the index throws, which is caught and leads to the invalid-code toast
			// and a restart.
			String[] str = qrText.split("#");
			String id = str[1];
			String name = str[2];
			Intent intent = new Intent(context, SubscriptionPersonalActivity.class);
			intent.putExtra("intent_subscribe_id", id);
			intent.putExtra("intent_subscribe_name", name);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			ToastUtil.getMyToast().show(context, "无效的二维码");
			// 重绘二维码界面中的扫描线
			qrPause();
			qrResume();
		}
	}
}

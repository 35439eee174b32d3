/*
 * Bottom input bar for a circle screen that turns recorded voice, taps and picked pictures into
 * calls on an OnTrainInputListener. The constructor inflates the layout, finds four child views
 * and wires their handlers once. The left button swaps between the speak button and the center
 * send area. The right button opens a two-item dialog when picking is allowed: its camera path
 * uses the PickImageManager, and its album path starts PhotoAlbumActivity with request code
 * PHOTO_GRID. The host must call setPickImageManager and forward its onActivityResult here,
 * because results are read only while a manager exists.
 */
package com.evlevio.myctu.tca.widgets.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.ui.common.PhotoAlbumActivity;
import com.evlevio.myctu.tca.widgets.input.ChattingFooterSpeakButton;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.pick.PickImageManager;

import java.util.ArrayList;
import java.util.List;

/**  
 * 
 * ClassName:CircleInputView <br/>  
 * Function: 底部输入栏<br/>  
 */
public class CircleInputView extends LinearLayout{
	
	String TAG = CircleInputView.class.getSimpleName();

	/**
	 * Request code for PhotoAlbumActivity, which onActivityResult compares against to recognise
	 * the multi-select result.
	 */
	public static int PHOTO_GRID = 200;
	Context context;
	
	ChattingFooterSpeakButton btnSpearkView;
	ImageButton btnLeftView;//左边键盘/语音切换按钮
	TextView btnCenterView;//中间的文字发送区域/语音按钮
	ImageButton btnRightView;//右边的添加图片按钮
	/**
	 * Set through setFragement. When non-null, it receives the album startActivityForResult, so
	 * the result goes back to that fragment instead of to the activity.
	 */
	Fragment fragment;

	public CircleInputView(Context context) {
		super(context);
		initView(context);
	}
	
	public CircleInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		
	}
	
	private void initView(Context context){
		this.context = context;
		// Inflating with this as root attaches the layout as children of this view, which is why
		// findView must run after this line.
		LayoutInflater.from(context).inflate(R.layout.layout_train_input_view, this);
		findView();
		initClick();
	}
	
	private void findView(){
		btnSpearkView = (ChattingFooterSpeakButton) findViewById(R.id.layout_train_input_left_btn);
		btnLeftView = (ImageButton) findViewById(R.id.layout_train_input_left_switchbtn);
		btnCenterView = (TextView) findViewById(R.id.layout_train_input_center_btn);
		btnRightView = (ImageButton) findViewById(R.id.layout_train_input_right_btn);
	}
	
	private void initClick(){
		//发送的语音的监听
		btnSpearkView.setOnVoiceCompleteListener(new ChattingFooterSpeakButton.OnVoiceCompleteListener() {
			@Override
			public void onVoice(String voicePath, long voiceDuration) {
				if(onTrainInputListener != null){
					onTrainInputListener.onSendVoice(voicePath, voiceDuration);
				}
			}
		});
		//点击发送消息
		btnCenterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onTrainInputListener != null){
					onTrainInputListener.onSendMessage();
				}
			}
		});
		//右边的图片按钮点击事件
		btnRightView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isCanPickImage starts as true. After the caller sets it to false, taps on the
				// right button do nothing and no dialog appears.
				if(isCanPickImage){
					onShowPicture();
				}
			}
		});
		//左边的语音键盘切换按钮
		btnLeftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the speak button is not visible (gone or invisible), it is shown and the
				// center area is hidden, otherwise the reverse. The left icon is swapped to match,
				// so after any tap exactly one of the two is shown.
				if(btnSpearkView.getVisibility() != View.VISIBLE){
					btnLeftView.setImageResource(R.drawable.input_btn_keyword);
					btnSpearkView.setVisibility(View.VISIBLE);
					btnCenterView.setVisibility(View.GONE);
				}else{
					btnLeftView.setImageResource(R.drawable.input_btn_voice);
					btnSpearkView.setVisibility(View.GONE);
					btnCenterView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * 照片管理类
	 */
	PickImageManager mPickImageManager;
	/**
	 * Either overload replaces any earlier manager. The camera choice and onActivityResult both do
	 * nothing until one is set.
	 */
	public void setPickImageManager(Fragment fragment){
		mPickImageManager = new PickImageManager(fragment);
	}
	public void setPickImageManager(Activity activity){
		mPickImageManager = new PickImageManager(activity);
	}
	
	/**
	 * 显示选取图片方式的对话框
	 */
	private void onShowPicture(){
		String[] items = {"拍照", "从相册选取"};
		TcaAlert.showAlert(context, null, items, null, new TcaAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				// whichButton is the index into items: 0 is the camera and 1 is the album. Any
				// other value is ignored.
				switch (whichButton) {
				case 0:
					if(mPickImageManager != null){
						mPickImageManager.pickImageFromCamera();
					}
					break;
				case 1:
					// The album path does not go through mPickImageManager. It starts
					// PhotoAlbumActivity from the fragment given to setFragement, or from the
					// hosting activity when no fragment was set.
					Intent intent = new Intent(context, PhotoAlbumActivity.class);
					if(fragment != null){
						fragment.startActivityForResult(intent, PHOTO_GRID);
					}else if(context instanceof Activity){
						((Activity) context).startActivityForResult(intent, PHOTO_GRID);
					}
					break;
				default:
					break;
				}
			}
		}, null, 0);
	}
	
	/**
	 * 摄像头返回的数据
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if(mPickImageManager != null){
	    	Log.v("CircleInputView  onActivityresult", "CircleInputView  onActivityresult");

	    	// The manager sees every result first. An observer from which a bitmap can be obtained
	    	// becomes one onSendPicture call with its URL and bitmap.
	    	ImageObserver observer = mPickImageManager.onActivityResult(requestCode, resultCode, data);
	    	if(onTrainInputListener != null && ImageObserver.isCanObtainBitmap(observer)){
	    		onTrainInputListener.onSendPicture(observer.getUrl(), observer.getBitmap());
	    	}
	    	// Album results are checked separately. A RESULT_OK with request code PHOTO_GRID
	    	// passes the "data" list of paths to onSelectPhoto. Because this runs inside the
	    	// manager check, the album result is not delivered unless a manager was set.
	    	if(requestCode==PHOTO_GRID&&resultCode==Activity.RESULT_OK){//多选照片
				ArrayList<String> pathlist = data.getStringArrayListExtra("data");
	    		if(onTrainInputListener != null){
	    			onTrainInputListener.onSelectPhoto(pathlist);
	    		}
			}
	    }
	    
	}
	/**
	 * 输入栏回调
	 */
	public interface OnTrainInputListener{
		/**
		 * 照相或者相册返回点击分享回调
		 */
		public void onSendPicture(String url, Bitmap bitmap);
		public void onSendVoice(String url, long voiceDuration);
		public void onSendMessage();
		/**
		 * 选中多张图片数据
		 * @param pathList
		 */
		public void onSelectPhoto(List<String> pathList);
	}
	/**
	 * Null until setOnTrainInputListener is called. Every callback checks for null, so events that
	 * happen before that are ignored.
	 */
	OnTrainInputListener onTrainInputListener;
	public void setOnTrainInputListener(OnTrainInputListener onTrainInputListener) {
		this.onTrainInputListener = onTrainInputListener;
	}
	
	/**
	 * 设置输入按钮的文字
	 * @param text
	 */
	public void setCenterText(String text){
		// Replaces the text of the center area, which is the tap target that triggers
		// onSendMessage.
		btnCenterView.setText(text);
	}
	
	/**
	 * 设置是否还能选取图片
	 * @param canPickImage
	 */
	boolean isCanPickImage = true;
    public void setCanPickImage(boolean canPickImage){
    	isCanPickImage = canPickImage;
    }
    /**
     * 设置用于打开相册的Fragment
     * @param fragment
     */
	public void setFragement(Fragment fragment) {
		// Only the album choice uses this fragment; the camera choice relies on whichever
		// PickImageManager was created.
		this.fragment = fragment;
	}

}

/*
 * Toolbar shown while re-editing, offering camera, album, a smiley panel and a voice button, with
 * results reported through an OnInputListener. Construction inflates the layout, finds the views
 * and wires every handler once. Camera and album taps go through a PickImageManager set by the
 * caller, and they are blocked with a toast while setCanPickImage(false) is in force. The host
 * must forward onActivityResult so that picked images reach onSelectPhoto. Smiley insertion is
 * left to onSmile, but deletion edits the text view given to setHideSoftTextView directly.
 */
package com.evlevio.myctu.tca.widgets.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.widgets.input.ChattingFooterSmilePanel;
import com.evlevio.myctu.tca.widgets.input.ChattingFooterSpeakButton;
import com.inmovation.tools.ActivityUtils;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.pick.PickImageManager;
import com.jaltebex.share.util.ToastUtil;

/**  
 * 
 * ClassName:TrainEditInputView <br/>  
 * Function:重新编辑的时候的输入，按钮是加图和 表情 <br/>  
 */
public class TrainEditInputView extends LinearLayout{
    
    public static final String TAG = TrainEditInputView.class.getSimpleName();
	
	Context context;
	
	private View mBtnCamera;//最左边的图片按钮
	private View mBtnSmile;//中间的表情按钮
	private View mBtnPhoto;//右边的选择图片
	
	ChattingFooterSpeakButton input_voicebtn;//底部语音输入按钮
	View panel_footer;//底部的表情选择面板
	ChattingFooterSmilePanel panel_footer_smilePanel;//表情输入面板
	/**
	 * Holds the voice button; hideVoice removes the whole area from the layout.
	 */
	View voice_area;//语音输入和表情区域
	
	/**
	 * Caller's text view, used both to hide the keyboard and for smiley deletion. It stays null
	 * until setHideSoftTextView is called, and deletion is skipped while it is null.
	 */
	TextView txt_hideSoft;//用于点击表情的选择
	
	public TrainEditInputView(Context context) {
		super(context);
		initView(context);
	}
	
	public TrainEditInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		
	}
	
	private void initView(Context context){
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_train_eidt_input_view, this);
		findView();
		initClick();
	}
	
	private void findView(){
		mBtnCamera = findViewById(R.id.train_edit_input_camera);
	    mBtnSmile = findViewById(R.id.train_edit_input_smile);
	    mBtnPhoto = findViewById(R.id.train_edit_input_photo);
	    input_voicebtn = (ChattingFooterSpeakButton)findViewById(R.id.chattingFooter_voiceButton);
	    panel_footer = findViewById(R.id.chattingFooter_Panel);
	    panel_footer_smilePanel = (ChattingFooterSmilePanel)findViewById(R.id.chattingFooter_simlePanel);
	    voice_area = findViewById(R.id.train_edit_input_voice_area);
	}
	OnInputListener mOnInputListener;
	public void setOnInputListener(OnInputListener mOnInputListener){
		this.mOnInputListener = mOnInputListener;
	}
	
	public void hideVoice(){
		voice_area.setVisibility(View.GONE);
	}
	
	private void initClick(){
		//小表情选中
		panel_footer_smilePanel.setOnSimleListener(new ChattingFooterSmilePanel.OnSimleListener() {
			@Override
			public void onSimle(String smile) {
				// This view only passes the chosen smiley string on; inserting it into the text is
				// up to the listener.
				if(mOnInputListener != null){
					mOnInputListener.onSmile(smile);
				}
			}
			@Override
			public void onDelete() {
				// Deletes one unit before the cursor in the text view set by setHideSoftTextView.
				// With "ab[微笑]" and the cursor at 6, it removes the smiley and leaves "ab".
				// With "abc" and the cursor at 3, it removes one character and leaves "ab".
				if(txt_hideSoft != null){
					Spannable span = txt_hideSoft.getEditableText();
					int size = span.length();
					// If the text is empty or the cursor is at position 0, there is nothing before
					// the cursor and nothing is deleted.
					if (size > 0) {
						int selectionStart = txt_hideSoft.getSelectionStart();
						if(selectionStart>0){
							String body = txt_hideSoft.getText().toString();
							if(!TextUtils.isEmpty(body)){
								// Only the text before the cursor is searched, so anything after
								// the cursor is left untouched.
								String tempStr = body.substring(0,selectionStart);
								int i=SmileHelper.getInstance(context).lastSmileStart(tempStr);
								// A result other than -1 is used as a start index, and everything
								// from there up to the cursor is removed. With -1, only the single
								// character just before the cursor goes.
								if (i != -1) {
									txt_hideSoft.getEditableText().delete(i ,selectionStart);
								}else{
									txt_hideSoft.getEditableText().delete(tempStr.length()-1 ,selectionStart);
								}
							}
						}
					}
				}
			}
		});
		
		mBtnSmile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden on every tap, and then the panel toggles between visible
				// and gone.
				ActivityUtils.hideSoft(txt_hideSoft, context);
				if(panel_footer.getVisibility() != View.VISIBLE){
					panel_footer.setVisibility(View.VISIBLE);
				}else{
					panel_footer.setVisibility(View.GONE);
				}
			}
		});
		mBtnCamera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This view does not count pictures. The caller enforces the limit through
				// setCanPickImage(false), and here a tap only shows the toast and returns.
				if(!isCanPickImage) {
					ToastUtil.make(context, "最多只能上传9张图");
					return;
				}
				if(mPickImageManager != null){
					// The file name is the current time in milliseconds followed by ".jpg", for
					// example 1234567890123.jpg.
					mPickImageManager.pickImageFromCamera(System.currentTimeMillis()+".jpg");
				}
			}
		});
		mBtnPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isCanPickImage) {
					ToastUtil.make(context, "最多只能上传9张图");
					return;
				}
				if(mPickImageManager != null){
					mPickImageManager.pickImageFromPhoto();
				}
			}
		});
		input_voicebtn.setOnVoiceCompleteListener(new ChattingFooterSpeakButton.OnVoiceCompleteListener() {
			@Override
			public void onVoice(String voicePath, long voiceDuration) {
				if(mOnInputListener != null){
					mOnInputListener.onSelectVoice(voicePath, voiceDuration);
				}
			}
		});
	}
	/**
	 * 设置就是为了隐藏软键盘
	 * @param textview
	 */
	public void setHideSoftTextView(TextView textview){
		txt_hideSoft = textview;
	}
	/**
	 * 隐藏面板
	 */
	public void hidePanel(){
		// Only hides the panel; if it is already gone, nothing changes.
		if(panel_footer.getVisibility() == View.VISIBLE){
			panel_footer.setVisibility(View.GONE);
		}
	}
	
	public void showPanel(){
		
	}
	/**
	 * 照片管理类
	 */
	PickImageManager mPickImageManager;
	/**
	 * Either overload replaces any earlier manager. Until one is set, the camera button, the album
	 * button and onActivityResult do nothing.
	 */
	public void setPickImageManager(Fragment fragment){
		mPickImageManager = new PickImageManager(fragment);
	}
	public void setPickImageManager(Activity activity){
		mPickImageManager = new PickImageManager(activity);
	}
	
	/**
	 * Starts as true. While it is false, both picture buttons show the toast instead of picking.
	 */
	boolean isCanPickImage = true;
	public void setCanPickImage(boolean canPickImage){
		isCanPickImage = canPickImage;
	}
	
	/**
	 * 照相机或者选择图片回调
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if(mPickImageManager != null){
	    	// Every result passes through the manager. Only an observer from which a bitmap can be
	    	// obtained is forwarded to onSelectPhoto, with its URL and bitmap.
	    	ImageObserver observer = mPickImageManager.onActivityResult(requestCode, resultCode, data);
	    	MBLogUtil.d(TAG, "获取图片："+observer);
	    	if(mOnInputListener != null && ImageObserver.isCanObtainBitmap(observer)){
	    		mOnInputListener.onSelectPhoto(observer.getUrl(), observer.getBitmap());
	    	}
	    }
	}
	/**
	 * 输入回调
	 */
	public interface OnInputListener{
		/**
		 * 照相或者相册返回点击分享回调
		 */
		public void onSelectPhoto(String url, Bitmap bitmap);
		public void onSelectVoice(String url, long voiceDuration);
		public void onSmile(String smile);
	}
}

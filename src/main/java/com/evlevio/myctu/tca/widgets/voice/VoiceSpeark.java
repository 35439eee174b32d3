/*
 * Drives a recording-hint dialog together with a VoiceMp3Recorder: start begins recording and
 * shows the dialog, and stop ends recording and decides whether the clip is kept. The static
 * voiceStatus carries the gesture state between calls. When showCancelView has set VOICE_CANCEL,
 * stop deletes the file instead of accepting it. Clips under one second get the too-short view,
 * which deletes the file and closes the dialog after 500 ms through mHandler, and the recorder's
 * volume callbacks pick one of seven amplitude images.
 */
package com.evlevio.myctu.tca.widgets.voice;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.helper.FileHelper;
import com.evlevio.myctu.tca.myinterface.AbstractRecorder;
import com.evlevio.myctu.tca.utils.MyLogUtil;

/**
 * 声音提示
 */
public class VoiceSpeark {
	static final String TAG = "VoiceSpeark";
	public static final int VOICE_ING=17;
	public static final int VOICE_CANCEL=18;
	public static final int VOICE_NO=19;
	public static final int VOICE_LOADING=20;// 加载中
	
	RelativeLayout rly_animLayout;
	RelativeLayout rly_cancelLayout;
	FrameLayout fly_recordingLayout;
	LinearLayout lly_tooshortLayout;
	ImageView img_anim;
	View lly_loading;
	
	/**
	 * Static, so every VoiceSpeark instance shares this state.
	 */
	static int voiceStatus=VOICE_NO;
	
	LayoutInflater mInflater;
	AbstractRecorder mVoiceRecorder;
	
	/**
	 * Its length is passed to the recorder as the maximum voice size, and onVoiceValue accepts
	 * only indexes inside this array.
	 */
	int [] anims={
			R.drawable.amp1,
			R.drawable.amp2,
			R.drawable.amp3,
			R.drawable.amp4,
			R.drawable.amp5,
			R.drawable.amp6,
			R.drawable.amp7
	};
	
	Context mContext;
	View mView;
	Dialog mDialog;
	
	public VoiceSpeark(Context mContext) {
		super();
		this.mContext=mContext;
        mInflater=LayoutInflater.from(this.mContext);
		this.mVoiceRecorder=new VoiceMp3Recorder();
		this.mVoiceRecorder.setMaxVoiceSize(anims.length);
        this.mVoiceRecorder.setRootDir(FileHelper.ROOT_AUDIO);
	}

	/**
	 * If a recording is in progress (status not VOICE_NO), it is stopped first so the recorder can
	 * restart; any exception closes the dialog.
	 */
	public void start() {
		if(this.mVoiceRecorder!=null){
			try {
				if(voiceStatus!=VoiceSpeark.VOICE_NO)
					this.mVoiceRecorder.stop();
				this.mVoiceRecorder.start();
				voiceStatus=VOICE_ING;
				
				showVoiceSpeark();
			} catch (Exception e) {
				e.printStackTrace();
				cancel();
			}
		}
		
	}
	
	/**
	 * Returns true only when the clip was not cancelled and lasted at least 1000 ms. For example,
	 * a voice time of 800 shows the too-short view and returns false, while 1500 closes the dialog
	 * and returns true. If the recorder throws, status is not reset to VOICE_NO.
	 */
	public boolean stop() {
		boolean isCanVoice=false;
        if(this.mVoiceRecorder!=null){
        	try {
        		mVoiceRecorder.stop();
        		//如果已经转化为取消状态
        		if(voiceStatus==VOICE_CANCEL){
        			cancel();
                    if(this.mVoiceRecorder!=null)
                    {
                        new FileHelper().deleteFileByPath(this.mVoiceRecorder.getVoiceFilePath());
                    }
        		}else{
        			//语音过短
        			MyLogUtil.d(TAG, "时间"+this.mVoiceRecorder.getVoiceTime());
        			if(this.mVoiceRecorder.getVoiceTime()<1000L)
        			{
        				showTooShortView();
        			}else{
        				cancel();
        				isCanVoice=true;
        			}
        		}
        		voiceStatus=VOICE_NO;
			} catch (Exception e) {
				e.printStackTrace();
				cancel();
			}
        }
        return isCanVoice;
	}
	
	public long getVoiceTime(){
		return mVoiceRecorder!=null?mVoiceRecorder.getVoiceTime():0;
	}
	
	public String getVoicePath(){
		return mVoiceRecorder!=null?mVoiceRecorder.getVoiceFilePath():null;
	}
	
	
	/**
	 * Inflates a new view on each call and rebinds every view field, so references taken earlier
	 * point at a discarded layout.
	 */
	private void initLayoutView(){
		mView=mInflater.inflate(R.layout.layout_footer_voice_speark, null);
		fly_recordingLayout=(FrameLayout)mView.findViewById(R.id.voice_rcd_hint_rcding);
		
        rly_animLayout=(RelativeLayout)mView.findViewById(R.id.voice_rcd_hint_anim_area);
        rly_animLayout.setBackgroundResource(R.drawable.voice_rcd_hint_bg);
        img_anim = (ImageView)mView.findViewById(R.id.voice_rcd_hint_anim);
        rly_cancelLayout=(RelativeLayout)mView.findViewById(R.id.voice_rcd_hint_cancel_area);
        
        lly_tooshortLayout=(LinearLayout)mView.findViewById(R.id.voice_rcd_hint_tooshort);
        lly_loading=mView.findViewById(R.id.voice_rcd_hint_loading);
	}
	/**
	 * Removes a pending delayed close first, so a too-short timer from the last attempt cannot
	 * dismiss the new dialog; any older dialog is dismissed before the new one is built.
	 */
	public void showVoiceSpeark(){
		mHandler.removeMessages(1);
		cancel();
		initLayoutView();
		mDialog=new Dialog(mContext,R.style.dialog);
		mDialog.setContentView(mView);
		mDialog.show();
		setImageAnimation();
	}
	
	/**
	 * Called for each volume update; out-of-range values are ignored, so the index never leaves
	 * anims.
	 */
	private void setImageAnimation() {
		if(mVoiceRecorder!=null){
			mVoiceRecorder.setOnVoiceValueListener(new AbstractRecorder.OnVoiceValueListener() {
				
				@Override
				public void onVoiceValue(int value) {
					if(value<anims.length&&value>=0)
						img_anim.setImageResource(anims[value]);
				}
			});
		}
	}

	/**
	 * 显示录音状态
	 */
	public void showRecodingView(){
		if(fly_recordingLayout==null)
			initLayoutView();
        else{
        	fly_recordingLayout.setVisibility(View.VISIBLE);
            rly_animLayout.setVisibility(View.VISIBLE);
            rly_cancelLayout.setVisibility(View.GONE);
            lly_loading.setVisibility(View.GONE);
            voiceStatus=VOICE_ING;
        }
	}
	
	/**
	 * 显示取消状态
	 */
	public void showCancelView(){
		if(fly_recordingLayout==null)
			initLayoutView();
        else{
        	fly_recordingLayout.setVisibility(View.VISIBLE);
            rly_animLayout.setVisibility(View.GONE);
            rly_cancelLayout.setVisibility(View.VISIBLE);
            lly_loading.setVisibility(View.GONE);
            voiceStatus=VOICE_CANCEL;
        }
	}
	
	/**
	 * 显示加载状态
	 */
	private void showLoading(){
        fly_recordingLayout.setVisibility(View.VISIBLE);
        rly_animLayout.setVisibility(View.GONE);
        rly_cancelLayout.setVisibility(View.VISIBLE);
        lly_loading.setVisibility(View.VISIBLE);
        voiceStatus=VOICE_LOADING;
	}
	
	/**
	 * 显示过短状态
	 */
	public void showTooShortView(){
		if(fly_recordingLayout==null)
			initLayoutView();
        else{
        	voiceStatus=VOICE_NO;
            fly_recordingLayout.setVisibility(View.GONE);
            lly_tooshortLayout.setVisibility(View.VISIBLE);
            lly_loading.setVisibility(View.GONE);
            mHandler.sendEmptyMessageDelayed(1, 500);
            if(this.mVoiceRecorder!=null)
            {
                new FileHelper().deleteFileByPath(this.mVoiceRecorder.getVoiceFilePath());
            }
        }
		
	}
	
	/**
	 * Every message closes the dialog; only message 1 is ever sent, by showTooShortView, and
	 * showVoiceSpeark removes it.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			cancel();
		}
	};
	
	/**
	 * 取消提示
	 */
	public void cancel(){
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
			mDialog=null;
		}
	
	}
}

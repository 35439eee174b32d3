/*
 * Measures recording length and volume on a background thread and hands them to an
 * AbstractRecorder through a Handler. start launches a thread that ticks every 100 ms, adding 100
 * to recordTime and sampling the amplitude while the recorder is recording. stop only changes
 * recordState, and the loop sees the change on its next check. When the loop ends, MESSAGE_STOP
 * passes the final time to the recorder and resets the counter.
 */
package com.evlevio.myctu.tca.widgets.voice;

import android.os.Handler;
import android.os.Message;

import com.evlevio.myctu.tca.myinterface.AbstractRecorder;
import com.evlevio.myctu.tca.utils.MyLogUtil;

/**
 * 语音监听功能
 */
public class VoiceTimer {
	
	static final String TAG = "VoiceTimer";
	static final int RECODE_ING=17;
	static final int RECODE_NONE=18;
	static final int MESSAGE_STOP=19;
	static final int MESSAGE_OVERMAX=20;
	static final int MESSAGE_VOICEVALUE=21;
	static long MIN_THREAD_TIME=100;
	
	/**
	 * A MAX_RECORD_TIME of 0 turns off the length limit in the loop; the limits are static, so
	 * they apply to every timer.
	 */
	static int MAX_RECORD_TIME=0;
	static int MIN_RECORD_TIME=0;
	
	int recordState=RECODE_NONE;
	long recordTime=0;
	int voiceValue=0;

	AbstractRecorder mVoiceRecorder;
	Thread recordThread;
	
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STOP:{
				if(mVoiceRecorder!=null)
					mVoiceRecorder.setVoiceTime(recordTime);
				MyLogUtil.d(TAG, "voiceTimer:"+recordTime);
				recordTime=0;
				break;
			}
			// Once over the limit, the loop keeps posting this message until stop takes effect;
			// each one sets RECODE_NONE again.
			case MESSAGE_OVERMAX:{
				stop();
				break;
			}
			//更新音量
			case MESSAGE_VOICEVALUE:{
				if(mVoiceRecorder!=null){
					mVoiceRecorder.setVoiceValue(voiceValue);
					mVoiceRecorder.setVoiceTime(recordTime);
				}
				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * Each call starts a new thread; the thread itself zeroes recordTime, not this method.
	 */
	public void start(){
		recordState=RECODE_ING;
		recordThread=new Thread(recordRunable);
		recordThread.start();
	}
	
    public void stop(){
    	recordState=RECODE_NONE;
    }
    
	Runnable recordRunable=new Runnable() {
		
		@Override
		public void run() {
			recordTime=0;
			while (recordState == RECODE_ING) {
			    // With MAX_RECORD_TIME at 60000, recordTime reaches 60000 after 600 ticks and
			    // MESSAGE_OVERMAX is sent.
			    if (recordTime >= MAX_RECORD_TIME && MAX_RECORD_TIME != 0) {
			        mHandler.sendEmptyMessage(MESSAGE_OVERMAX);
			    } else {
			        try {
	                    Thread.sleep(MIN_THREAD_TIME);
	                    recordTime += MIN_THREAD_TIME;
	                    if(recordState==RECODE_ING&&mVoiceRecorder!=null){
	                        if(mVoiceRecorder.isRecording()){
	                            try {
	                                voiceValue=mVoiceRecorder.getAmplitude();
	                                mHandler.sendEmptyMessage(MESSAGE_VOICEVALUE);
	                            } catch (Exception e) {
	                                e.printStackTrace();
	                                // A failed amplitude read ends the loop at once, and
	                                // MESSAGE_STOP is still sent below.
	                                break;
	                            }
	                        }
	                    }
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
			    }
			}
			mHandler.sendEmptyMessage(MESSAGE_STOP);
		}
	};

	/**
	 * Must be set before start for volume and time updates to reach a recorder; while it is null,
	 * those updates are skipped.
	 */
	public void setVoiceRecoder(AbstractRecorder voiceRecorder) {
		
		this.mVoiceRecorder=voiceRecorder;
	}
}

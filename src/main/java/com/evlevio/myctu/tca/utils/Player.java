/*
 * Plays a video URL on a SurfaceView, with an optional SeekBar and a pause button showing state.
 * The constructor only registers the surface callback; surfaceCreated builds a fresh MediaPlayer
 * and prepares it asynchronously, and onPrepared scales the surface to fit the display box, then
 * either starts or just seeks to the saved position depending on isPlaying. While playing, a Timer
 * task fires each second and posts to a Handler, which copies the current position into the
 * SeekBar. position and isPlaying carry playback state across surface re-creation, pause, seeking
 * and completion.
 */
package com.evlevio.myctu.tca.utils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.evlevio.myctu.tca.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Player  implements 
		OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener, 
		OnSeekCompleteListener, OnVideoSizeChangedListener,OnErrorListener,SurfaceHolder.Callback {

	public MediaPlayer mediaPlayer; // 媒体播放器
	private SurfaceHolder surfaceHolder; // SurfaceHolder

	private SeekBar skbProgress; // 拖动条
	private ImageButton pauseBtn;
	
	private Timer mTimer = new Timer(); // 计时器
	private MyTimerTask mTimerTask;

	private String TAG = "Player";

	private int vWidth ,vHeight;

	private Activity context;
	private SurfaceView surfaceView;
	private String url = "";
	/**
	 * Milliseconds into the media; 0 means play from the start, and values outside the range from
	 * 0 to the duration are never sought to.
	 */
	private int position = 0;	//上一次播放的位置
	/**
	 * Set true only through setIsPlaying and cleared by pause(); onPrepared reads it to decide
	 * whether playback starts by itself.
	 */
	private boolean isPlaying = false;	//上一次是否播放状态
	
	@SuppressWarnings("deprecation")
	public Player(Activity context, SurfaceView surfaceView, SeekBar skbProgress,ImageButton pauseBtn,String url){
		this.context = context;
		this.skbProgress = skbProgress;
		this.pauseBtn = pauseBtn;
		this.surfaceView = surfaceView;
		this.url = url;
		
		surfaceHolder = surfaceView.getHolder(); // SurfaceHolder是SurfaceView的控制接口
		surfaceHolder.addCallback(this); // 因为这个类实现了SurfaceHolder.Callback接口，
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		if (skbProgress != null) {
			skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		}
	}
	
	public Player(Activity context, SurfaceView surfaceView, SeekBar skbProgress,ImageButton pauseBtn,String url,int position){
		this(context, surfaceView, skbProgress, pauseBtn, url);
		this.position = position;
	}

	/**
	 * 播放url
	 * @param url
	 */
	public void playUrl(String url) {
		try {
			if (mediaPlayer != null) {				
				this.url = url;
				
				// reset returns the player to its idle state, which setDataSource requires;
				// prepareAsync then ends in onPrepared. Nothing happens before surfaceCreated has
				// made a player.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(url);
	        	mediaPlayer.prepareAsync();
	        }
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String getUrl(){
		return url;
	}
	

	/**
	 * 根据视频的宽度设置Surface的长宽。
	 * 
	 * @param width
	 * @param height
	 */
	public void updateVideoSize(int width,int height) {
		MyLogUtil.i("Player", "----updateVideoSize()-w="+width+",h="+height);
			surfaceHolder.setFixedSize(width, height);
			initDisplaySize(width, height);
	}
	
	public void start(){
		if(skbProgress != null){
			// Max is the duration in milliseconds, so SeekBar progress doubles as a playback
			// position.
			skbProgress.setMax(mediaPlayer.getDuration());
		}
		MyLogUtil.i(TAG, "---mediaPlayer.seekTo之前:"+position);
		if(position>0 && position< mediaPlayer.getDuration()){
			mediaPlayer.seekTo(position);
		}
		mediaPlayer.start();
		// destroy() cancels and nulls the Timer, and a cancelled Timer cannot schedule again, so a
		// new one is made here.
		if(mTimer == null){
			mTimer = new Timer();
		}
		mTimerTask = new MyTimerTask();
		mTimer.schedule(mTimerTask, 0, 1000);
		pauseBtn.setImageDrawable(null);
	}
	
	public void pause(){
		isPlaying = false;
		mediaPlayer.pause();
		savePosition();
		// Assumes start() ran, since mTimerTask is cancelled without a null check.
		mTimerTask.cancel();
		mTimerTask = null;
		pauseBtn.setImageResource(R.drawable.course_icon_played);
	}
	
	public void destroy(){
		MyLogUtil.i(TAG, "----destroy()---");
		try{
		if (mediaPlayer != null) {
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if(mTimerTask !=null){
			mTimerTask.cancel();
			mTimerTask = null;
		}if(mTimer !=null){
			mTimer.cancel();
			mTimer = null;
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置显示区域的宽高
	 * @param w
	 * @param h
	 */
	int w = 540,h=960;
	/**
	 * Sets the box that onPrepared fits the video into and uses for videos reporting no size; it
	 * defaults to 540 x 960 and only affects the next preparation.
	 */
	public void initDisplaySize(int w,int h){
		this.w = w;
		this.h = h;
	}
	
	/**
	 * Created on the thread that builds the Player and bound to its looper, so the SeekBar is
	 * updated there rather than on the Timer thread.
	 */
	Handler handleProgress = new MyHandler() {
		@Override
		public void handleMessage(Message msg) {
			if (skbProgress != null && mediaPlayer!=null) {
				skbProgress.setProgress(mediaPlayer.getCurrentPosition());
			}
		}
	};

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {}

	public void surfaceCreated(SurfaceHolder holder) {
		MyLogUtil.i(TAG, "----surfaceCreated()---");
		pauseBtn.setImageResource(R.drawable.course_icon_played);
		// A surface can be created again after surfaceDestroyed, so any earlier player is released
		// before a new one is built for the same url.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);


        try {
        	mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        	mediaPlayer.setDisplay(surfaceView.getHolder());
        	mediaPlayer.setDataSource(url);
        	mediaPlayer.prepareAsync();
        	mediaPlayer.setScreenOnWhilePlaying(true);
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		MyLogUtil.i(TAG, "----surfaceDestroyed()---");
		// Stops but does not release the player; surfaceCreated releases it when the surface
		// returns.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if(mTimerTask !=null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	public void onPrepared(MediaPlayer mp) {
		MyLogUtil.i(TAG, "----onPrepared()---");
		vWidth = mediaPlayer.getVideoWidth();
		vHeight = mediaPlayer.getVideoHeight();
		
		MyLogUtil.i(TAG, "----onPrepared--视频的原始分辨率="+vWidth+"x"+vHeight);

		// 有些视频获取不到宽和高，默认设置成满屏显示
		if(vWidth==0 || vHeight==0){
			vWidth = w;
			vHeight = h;
		}

		//计算出等比例放大缩小的视频宽高
		if(vWidth<=w && vHeight<=h){
		//2、水平垂直按较小比例放大
			float wRatio = (float)w/vWidth;
			// Both sides fit, so scale up by the smaller ratio: 320 x 240 in 540 x 960 gives
			// ratios 1.6875 and 4, hence 540 x 405.
			float hRatio = (float)h/vHeight;
			float ratio = Math.min(wRatio, hRatio);
			vWidth = (int)Math.floor(vWidth*ratio);
			vHeight = (int)Math.floor(vHeight*ratio);
		}else {
			//1、水平垂直按较大比例缩小
			float wRatio = (float)vWidth/w;
			// A side is too large, so shrink by the larger ratio, rounding up: 1080 x 1080 in 540
			// x 960 gives ratios 2 and 1.125, hence 540 x 540.
			float hRatio = (float)vHeight/h;
			float ratio = Math.max(wRatio, hRatio);
			vWidth = (int)Math.ceil(vWidth/ratio);
			vHeight = (int)Math.ceil(vHeight/ratio);
		}
		MyLogUtil.i(TAG, "----onPrepared--最终大小，w="+vWidth+",h="+vHeight);
		
		surfaceHolder.setFixedSize(vWidth, vHeight);
		
		if (isPlaying) {	//原来是播放的进入
			start();
		}else{	//原来是暂停的
			// Paused case: seek and show the saved position without starting playback.
			if(position>0&& position< mediaPlayer.getDuration()){
				mediaPlayer.seekTo(position);
				if (skbProgress != null) {
					skbProgress.setProgress(position);
				}
			}
		}
	}

	public void onCompletion(MediaPlayer mp) {
		MyLogUtil.i(TAG, "----onComletion()---");
		try {
		mediaPlayer.seekTo(0);
		if(skbProgress!=null){
		skbProgress.setProgress(0);
		}
		if(mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}
		
		if(mTimerTask !=null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
		// Saving 0 makes the next start() skip its seek, so playback begins from the start.
		savePosition(0);
		pauseBtn.setImageResource(R.drawable.course_icon_played);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		MyLogUtil.i(TAG, "----onBufferingUpdate()---");
		if (skbProgress != null) {
			// Buffered share as a position: 25 percent of 200000 ms is 50000; the int product
			// overflows once the duration exceeds 21,474,836 ms at 100 percent.
			int currentProgress = mp.getDuration()* percent/100;
		    skbProgress.setSecondaryProgress(currentProgress);
		    MyLogUtil.i(TAG,"------play "+currentProgress);
		}
		MyLogUtil.i(TAG,"--------buffer 百分之"+percent);
	}
	
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ToastUtil.getMyToast().show(context,"视频播放错误："+what+"-"+extra);
		MyLogUtil.i(TAG, "----onError---视频播放错误："+what+"-"+extra);
		// Releases the player and timers; returning false reports the error as unhandled, which
		// per MediaPlayer leads on to the completion callback.
		destroy();
		return false;
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		MyLogUtil.i(TAG, "----onVideoSizeChanged---w="+width+",h="+height);
	}
	
	public void onSeekComplete(MediaPlayer mp) {
		MyLogUtil.i(TAG, "----onSeekComplete---");
	}
	
	
	static class MyHandler extends Handler {

	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Skipped while the user holds the SeekBar, so a drag in progress is not overwritten
			// by the playing position.
			if (mediaPlayer != null && skbProgress != null && mediaPlayer.isPlaying() && !skbProgress.isPressed()) {
				handleProgress.sendEmptyMessage(0);
			}
		}
	}
	
	public void savePosition(){
		if (mediaPlayer != null){
			position = mediaPlayer.getCurrentPosition();
			MyLogUtil.i(TAG, "----savePosition()--"+position);
		}
	}
	
	public void savePosition(int mposition){
		position = mposition;
		MyLogUtil.i(TAG, "----savePosition(int mposition)--"+mposition);
	}
	
	public int getPosition(){
		return position;
	}

	public void setIsPlaying(boolean is){
		isPlaying = is;
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			this.progress = progress;
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * Seeks only when the finger lifts, to the last progress seen, and stores it so a later
		 * start() or preparation resumes there.
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {
			if(mediaPlayer!=null){ 
				mediaPlayer.seekTo(progress);
				position = progress;
			}
		}
	}

}

/*
 * Plays one voice clip at a time through a single shared MediaPlayer held by a lazily created
 * singleton. Callers set the remote path, duration and resource id with initVoice, then call play.
 * Play looks up a cached file for the id and prepares either that file or the remote path on a new
 * thread. On a cache miss it also starts a download through AsyncAudioLoader. After start,
 * mHandler polls the position every 800 ms and reports whole seconds to the OnPlayerListener, and
 * failures are routed through the same Handler to onError, which rebuilds the player and drops the
 * cache entry.
 */
package com.evlevio.myctu.tca.widgets.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evlevio.myctu.tca.helper.AsyncAudioLoader;
import com.evlevio.myctu.tca.helper.FileCacheHelper;
import com.evlevio.myctu.tca.utils.MyLogUtil;

import java.io.FileDescriptor;

public class VoicePlayer {
	static final String TAG = "VoicePlayer";
	
	/**
	 * States held in currentStatus and returned by getMediaStatus; the progress loop only keeps
	 * running while the value is MEDIA_ING.
	 */
	static final int MEDIA_ING=0x21;
	static final int MEDIA_NONE=0x22;
	static final int MEDIA_PAUSE=0x23;
	
	String voicePath;
	/**
	 * Key for FileCacheHelper lookups; only the three-argument initVoice sets it, so the
	 * two-argument variants keep whatever id was set before.
	 */
	String voiceResouceId;
	long duration;
	MediaPlayer mediaPlayer;
	int currentStatus=MEDIA_NONE;
	long seekTime;
	/**
	 * Set true by the three-argument initVoice when the resolved path differs from voicePath,
	 * meaning the cache holds a file for the id; this class never sets it back to false.
	 */
	boolean isCacheAudioFile=false;
	
	static VoicePlayer mVoicePlayer;
	AsyncAudioLoader mAsyncAudioLoader;
	OnPlayerListener onPlayerListener;
	
	/**
	 * Delay in milliseconds between progress reports, so onPlay arrives roughly every 0.8 seconds.
	 */
	static final long MIN_INTERAL=800;
	
	/**
	 * What codes for mHandler: MESSAGE_VALUE drives the progress loop, and MESSAGE_ERROR carries
	 * failures from the worker threads into onError.
	 */
	static final int  MESSAGE_VALUE=0x24;
	static final int  MESSAGE_ERROR=0x25;
	
	
	
	private VoicePlayer(){
		this.mediaPlayer=new MediaPlayer();
		mAsyncAudioLoader=new AsyncAudioLoader();
	}
	
	/**
	 * Creates the shared instance on first call; every later call returns that same object,
	 * together with its player and listener.
	 */
	public static VoicePlayer getInstance(){
		if(mVoicePlayer==null){
			mVoicePlayer=new VoicePlayer();
		}
		return mVoicePlayer;
	}
	
	/**
	 * Progress loop: each MESSAGE_VALUE reports position/1000 (2500 ms gives 2) and reposts itself
	 * after 800 ms. It ends by itself once status leaves MEDIA_ING, the player is null or no
	 * listener is set.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			 //更新音频
			case MESSAGE_VALUE:
				if(onPlayerListener!=null){
					if (currentStatus==MEDIA_ING) {
						if(mediaPlayer!=null){
							int seconds=mediaPlayer.getCurrentPosition()/1000;
							onPlayerListener.onPlay(seconds);
							mHandler.sendEmptyMessageDelayed(MESSAGE_VALUE, MIN_INTERAL);
						}
					}
				}
				break;
			case MESSAGE_ERROR:
				onError();
				break;	
			default:
				break;
			}
		}
	};
	
	public int getMediaStatus(){
		return currentStatus;
	}
	
	public boolean isPlaying(){
		return mediaPlayer.isPlaying();
	}
	/**
	 * 释放
	 */
	public void release(){
		stop();
		if(onPlayerListener!=null){
			onPlayerListener.onComplete();
		}
	}
	
	public void initVoice(String voicePath, long duration){
		this.voicePath=voicePath;
		this.duration=duration;
	}
	
	/**
	 * Resolves the path right away: if the cache holds a file for voiceFilename, getVoiceRealPath
	 * returns that file, it differs from voicePath, and the cache flag is set.
	 */
	public void initVoice(String voicePath, long duration,String voiceFilename) {
		this.voicePath=voicePath;
		this.duration=duration;
		this.voiceResouceId=voiceFilename;

		if(voicePath!=null&&!voicePath.equals(getVoiceRealPath())){
			this.isCacheAudioFile=true;
		}
		MyLogUtil.d(TAG, "resouceId"+voiceResouceId);
	}
	
	public void initVoice(String voicePath, long duration, OnPlayerListener onPlayListener){
		initVoice(voicePath,duration);
		setOnPlayerListener(onPlayListener);
	}
	
	public void initVoice(String voicePath, long duration,String filename,OnPlayerListener onPlayListener){
		initVoice(voicePath, duration, filename);
		setOnPlayerListener(onPlayListener);
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}
	
	public void setVoiceDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * 获取真实音频路径
	 * @return
	 */
	private String getVoiceRealPath() {
		String filepath=FileCacheHelper.getInstance().getAudioPathFromFileCache(voiceResouceId);
		if(TextUtils.isEmpty(filepath))
			filepath=voicePath;
		return filepath;
	}
	
	/**
	 * 从缓存读取音频文件播放
	 * @param fileDescriptor
	 */
	public void playFormCache(FileDescriptor fileDescriptor){
		try {
			mediaPlayer.reset();
		    mediaPlayer.setDataSource(fileDescriptor);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        mediaPlayer.prepare();
	        mediaPlayer.start();
	        currentStatus=MEDIA_ING;

		    mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					currentStatus=MEDIA_NONE;
					if(currentStatus==MEDIA_ING){
						currentStatus=MEDIA_NONE;
					}
					if(onPlayerListener!=null){
						onPlayerListener.onComplete();
					}
				}
			});
		    mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					currentStatus=MEDIA_ING;
				}
			});
			
		    // Clearing pending progress messages first keeps a single polling loop alive when a
		    // new clip replaces an old one.
		    mHandler.removeMessages(MESSAGE_VALUE);
		    mHandler.sendEmptyMessage(MESSAGE_VALUE);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(MESSAGE_ERROR);
		}
	}
	
	
	
	/**
	 * 开启播放
	 * @param path
	 */
	private void playFromNet(final String path){
		   new Thread(){
				public void run() {
				    synchronized (VoicePlayer.this) {
				    try {
				    	
				    	mediaPlayer.reset();
					    mediaPlayer.setDataSource(path);
				        mediaPlayer.prepare();
				        mediaPlayer.start();
				        currentStatus=MEDIA_ING;

					    mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								currentStatus=MEDIA_NONE;
								if(currentStatus==MEDIA_ING){
									currentStatus=MEDIA_NONE;
								}
								if(onPlayerListener!=null){
									onPlayerListener.onComplete();
								}
							}
						});
					    mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
							
							@Override
							public void onPrepared(MediaPlayer mp) {
								currentStatus=MEDIA_ING;
							}
						});
						
					    mHandler.removeMessages(MESSAGE_VALUE);
					    mHandler.sendEmptyMessage(MESSAGE_VALUE);
					 
				    } catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MESSAGE_ERROR);
						FileCacheHelper.getInstance().deleteAudioPathFromFileCache(voiceResouceId);
				    }
				    }
				};
			}.start();

	}
	
	 /**
     * 开启播放
     * @param path
     * @param rid
     */
    private void playFromNet(final String path,final String rid){
           new Thread(){
                public void run() {
                    synchronized (VoicePlayer.this) {
                    try {
                        
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        currentStatus=MEDIA_ING;

                        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                            
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                currentStatus=MEDIA_NONE;
                                if(currentStatus==MEDIA_ING){
                                    currentStatus=MEDIA_NONE;
                                }
                                if(onPlayerListener!=null){
                                    onPlayerListener.onComplete();
                                }
                            }
                        });
                        mediaPlayer.setOnErrorListener(new OnErrorListener() {
							
							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								//清除出错音频的缓存记录
								 FileCacheHelper.getInstance().deleteAudioPathFromFileCache(rid);
								// Returning false tells MediaPlayer the error was not handled,
								// which per its contract leads it to call the completion listener
								// as well.
								return false;
							}
						});
                        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                            
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                currentStatus=MEDIA_ING;
                            }
                        });
                        
                        mHandler.removeMessages(MESSAGE_VALUE);
                        mHandler.sendEmptyMessage(MESSAGE_VALUE);
                     
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MESSAGE_ERROR);
                    }
                    }
                };
            }.start();

    }
	
	/**
	 * 从缓存加载
	 */
	public void playFromCacheWithVoicePlayer(){
		
		mAsyncAudioLoader.loadVoice(voicePath,voiceResouceId,this);
	}
	
	/**
	 * 播放音频，优先使用本地缓存
	 */
	public void play(){
		//从文件Cache取出文件地址
		String voiceCachePath=FileCacheHelper.getInstance().getAudioPathFromFileCache(voiceResouceId);
		
		//本地有缓存文件
		if(!TextUtils.isEmpty(voiceCachePath)){
			MyLogUtil.d(TAG, "播放本地语音："+voiceCachePath);
			playFromNet(voiceCachePath);
		}else{
			MyLogUtil.d(TAG, "播放网络语音："+voicePath);
			playFromNet(voicePath,voiceResouceId);//缓存没有，去播发服务器地址
			//下载音频并缓存到缓存表
			if(!TextUtils.isEmpty(voiceResouceId))
				mAsyncAudioLoader.loadVoice(voicePath,voiceResouceId);
		}
		if(onPlayerListener!=null)
			onPlayerListener.onDownload();
	}
	
	/**
	 * Recovery path run from the handler. It notifies the listener, discards the player and builds
	 * a fresh one for later play calls, then removes the cache record for the current id. The
	 * progress loop stops by itself because status is now MEDIA_NONE.
	 */
	private void onError(){
		if(onPlayerListener!=null)
			onPlayerListener.onError();
		
		currentStatus=MEDIA_NONE;
		try {
			mediaPlayer.release();
			mediaPlayer=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		mediaPlayer=new MediaPlayer();
		FileCacheHelper.getInstance().deleteAudioPathFromFileCache(voiceResouceId);
	}
	
	/**
	 * Only a playing clip produces onComplete and a saved seekTime. Status becomes MEDIA_NONE in
	 * every case, and an exception from the player goes to onError, which replaces the player.
	 */
	public void stop(){
		try {
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
				seekTime=mediaPlayer.getCurrentPosition();
				if(onPlayerListener!=null){
					onPlayerListener.onComplete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			onError();
		}
		currentStatus=MEDIA_NONE;
	}
	
	/**
	 * The outgoing listener is sent onComplete before it is replaced; passing null detaches it
	 * after that notice.
	 */
	public void setOnPlayerListener(OnPlayerListener onPlayerListener) {
		if(this.onPlayerListener!=null){
			this.onPlayerListener.onComplete();
		}
		this.onPlayerListener = onPlayerListener;
	}

	/**
	 * Callbacks from the player: onPlay carries elapsed whole seconds, onDownload fires when play
	 * is issued, and onError comes from the handler's recovery path.
	 */
	public interface OnPlayerListener{
		public void onComplete();
		public void onDownload();
		public void onPlay(int value);
		public void onError();
	}
}

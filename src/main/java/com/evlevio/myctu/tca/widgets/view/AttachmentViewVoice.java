/*
 * Shows one voice attachment as a tappable row and drives playback through the shared VoicePlayer
 * singleton. setAttachment must run first to fill voicePath, voiceDuration and voiceResourceID. A
 * tap or long press then switches between play() and stop() by checking currentStatus. play()
 * hands those values and a listener to VoicePlayer; the listener moves the seek bar, updates the
 * elapsed text, resets state on completion or error, and records a click for circle attachments.
 * stop() restores the idle icon and hides the progress views even when stopping the player throws.
 */
package com.evlevio.myctu.tca.widgets.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.voice.VoicePlayer;

public class AttachmentViewVoice extends LinearLayout{

    static String TAG = AttachmentViewVoice.class.getSimpleName();
    
    
    /**
     * Playback states kept in currentStatus; the click handlers only tell VOICE_ING apart from
     * every other value.
     */
    static final int VOICE_ING=0X31;
    static final int VOICE_NONE=0X32;
    static final int VOICE_PAUSE=0X33;
    
    
	/** 
	 * title 标题*/
	TextView title;
	/** 
	 * size_now 当前进度*/
	TextView size_now;
	/** 
	 * sizetext 长度*/
	TextView sizetext;
	/** 
	 * downloadNums 播放次数*/
	TextView downloadNums;
	
	View view;
	
	/** 
	 * icon 图标*/
	ImageView icon;
	
	/** 
	 * attachmentView 结构框*/
	View attachmentView;

	/**
	 * attachment 数据模型*/
	IAttachmentEntity attachment;
	
	/** 
	 * mSeekBar 进度条*/
	SeekBar mSeekBar;
	
	private Context context;
	
	boolean isCircle;
	
	public AttachmentViewVoice(Context context) {
		super(context);
		initView(context);
	}

	public AttachmentViewVoice(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
	    this.context=context;
		view = LayoutInflater.from(context).inflate(R.layout.attachment_item_voice, this);
		title = (TextView) findViewById(R.id.document_text);
		icon = (ImageView) findViewById(R.id.imageicon);
		sizetext = (TextView) findViewById(R.id.size_text);
		downloadNums = (TextView) findViewById(R.id.downloadnums_text);
		attachmentView = findViewById(R.id.attachment_layout);
		mSeekBar = (SeekBar) findViewById(R.id.progressbar);
		size_now = (TextView) findViewById(R.id.size_now);
		setClick();
	}

	private void setClick(){
	    // A tap plays when the state is anything but VOICE_ING and stops otherwise, so the whole
	    // row works as a play/stop toggle.
	    view.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(currentStatus!=VOICE_ING){
                    play();
                }else{
                    stop();
                }
            }
	        
	    });
	    view.setOnLongClickListener(new OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                if(currentStatus!=VOICE_ING){
                    play();
                }else{
                    stop();
                }
                // Returning true consumes the long press, so Android does not also deliver a
                // normal click that would toggle the player a second time.
                return true;
            }});
	}
	
	
	/**
	 * A null entity is stored but leaves the views and playback fields as they were. iscircle only
	 * controls whether the play count row is visible; its text is filled either way.
	 */
	public void setAttachment(IAttachmentEntity attachment,boolean iscircle){
	    this.attachment=attachment;
	    
	    if(attachment!=null){
	        setVoiceParam(attachment.attachmentUrl, attachment.getVoiceTimeByDesc(), attachment.fileName, attachment.resourceId);
	        this.isCircle=iscircle;
	        if(isCircle){
	            downloadNums.setVisibility(View.VISIBLE);
	        }else{
	            downloadNums.setVisibility(View.GONE);
	        }
	        downloadNums.setText("播放次数:"+attachment.getClickCount());
	    }
    }
	
	/**
	 * 语音时长*/
	long voiceDuration;
	
	String voiceType="\"";
	
	/**
	 * Integer division by 1000 plus the voiceType suffix, e.g. 12500 shows 12 followed by the
	 * suffix. The seek bar max set here is the raw value and is replaced in play().
	 */
	private void setDuration(long duration){
	    this.voiceDuration=duration;
	    sizetext.setText("长度："+voiceDuration/1000+voiceType);
	    mSeekBar.setMax((int)voiceDuration);
	    mSeekBar.setProgress(0);
	}
	
	/**
	 * Replaces the suffix used by both the length and elapsed texts; call it before setAttachment
	 * so the length text picks it up.
	 */
	public void setValueType(String type){
	    voiceType=type;
	}
	
	String voicePath;
	private void setVoicePath(String path){
	    this.voicePath=path;
	}
	
	
	String voiceFilename;
	
	String voiceResourceID;
	
	private void setVoiceParam(String path,long duration,String filename,String cachefilename){
        setDuration(duration);
        setVoicePath(path);
        voiceResourceID=cachefilename;
    }
	
	private void setVoiceParam(String path,long duration,String cachefilename){
        setDuration(duration);
        setVoicePath(path);
        voiceResourceID=cachefilename;
    }
	   
    /**
     * player*/
    public void play(){
        // Without a path nothing starts and currentStatus is left unchanged; a zero duration is
        // only logged and playback still goes ahead.
        if(TextUtils.isEmpty(voicePath)){
            MyLogUtil.e(TAG, "voice file path is empty");
        }else{
            if(voiceDuration==0){
                MyLogUtil.e(TAG, "voice duration is 0");
            }
            MyLogUtil.d(TAG, "player");
            icon.setImageResource(R.drawable.attachment_play);
            size_now.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            VoicePlayer.getInstance().initVoice(voicePath, voiceDuration,voiceResourceID,new VoicePlayer.OnPlayerListener(){
                @Override
                public void onPlay(int value) {
                    // Values of zero or below only reset the icon; positive values become the seek
                    // bar progress and are shown with the suffix.
                    if(value<=0){
                        icon.setImageResource(R.drawable.attachment_play);
                    }else{
                        mSeekBar.setProgress(value);
                        size_now.setText(value+voiceType);
                        icon.setImageResource(R.drawable.attachment_play);
                    }
                }

                @Override
                public void onComplete() {
                    MyLogUtil.d(TAG, "onComplete");
                    // Status is cleared before stop(), so stop() skips VoicePlayer.stop() and only
                    // resets the views.
                    currentStatus=VOICE_NONE;
                    downloadNums.setText("播放次数:"+attachment.getClickCount());
                    stop();
                }

                @Override
                public void onError() {
                    MyLogUtil.d(TAG, "onError");
                    currentStatus=VOICE_NONE;
                    stop();
                }

                @Override
                public void onDownload() {
                    recordClickCount();
                }});
            // Set before VoicePlayer.play(), so an onComplete or onError fired during that call
            // leaves VOICE_NONE in place instead of being overwritten.
            currentStatus=VOICE_ING;
            VoicePlayer.getInstance().play();
            // Max is rescaled to whole thousands, e.g. 30000 gives 30; onPlay values are set
            // directly as progress against this max.
            mSeekBar.setMax((int)(voiceDuration/1000));
            mSeekBar.setProgress(0);
        }
    }

    private void recordClickCount(){
        // Only circle attachments are counted. The server call passes voiceResourceID with no
        // callback, and the local count is raised at once so onComplete can show the new number.
        if(isCircle){
            CircleApi api =new CircleApi(context);
            api.addAttachmentClickCounts(context, voiceResourceID, null);
            attachment.setClickCount(attachment.getClickCount()+1);
        }
    }
    
    int currentStatus=VOICE_NONE;
    /**
     * stop*/
    public void stop(){
        // The player is stopped only while this row is playing. Any exception is logged, and the
        // finally block still resets the views.
        try{
            if(currentStatus==VOICE_ING){
                VoicePlayer.getInstance().stop();    
            }
            currentStatus=VOICE_NONE;
        }catch(Exception e){
            e.printStackTrace();
            MyLogUtil.e(TAG, "stop", e);
        }finally{
            size_now.setVisibility(View.GONE);
            mSeekBar.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.attchment_voice);
        }
    }
    

	/**
	 * Requires a non-null attachment from setAttachment; otherwise this throws
	 * NullPointerException.
	 */
	public int getattachmentClickcount(){
	    return attachment.getClickCount();
	}

	
}

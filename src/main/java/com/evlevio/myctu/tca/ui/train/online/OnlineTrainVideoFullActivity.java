/*
 * Plays a course video full-screen with Vitamio's VideoView. It starts from a position and play
 * state passed in the launching intent, and hands the final position and play state back as the
 * activity result. init reads the extras and calls setCourseVedio. That method starts playVideo at
 * once when the caller was playing; otherwise it shows the cover image and waits for the play
 * button. The click handler, the player listeners, onPause and finish all share curPosition and
 * curIsPlaying. finish reads them from the player, stops playback and puts them into the result
 * intent.
 */
package com.evlevio.myctu.tca.ui.train.online;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.TrainCourseInfoEntity;
import com.evlevio.myctu.tca.entity.train.TrainCourseSaveProgressEntity;
import com.evlevio.myctu.tca.ui.train.TrainCourseActivity;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.utils.ToolUtil;
import com.evlevio.myctu.tca.widgets.view.TcaMediaController;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.FileCache;
import com.inmovation.tools.image.load.ImageLoadCallBack;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.CenterLayout;
import io.vov.vitamio.widget.VideoView;

/**
 * 类描述：视频播放全屏Activity
 */
public class OnlineTrainVideoFullActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "OnlineTrainVideoFullActivity";

    private VideoView mVideoView; //视频播放

    /** 播放按钮 */
    private ImageButton pauseBtn;

    /** 封面 */
    private ImageView coverImg;
    /** 视频播放控制器 */
    private TcaMediaController tcaMediaController;
    /** 父级父级容器 */
    private CenterLayout parentView;

    /** 当前在线学习课程内容实体 */
    private TrainCourseInfoEntity entity;
    /** 当前的进度，单位毫秒 */
    public long curPosition = 0;
    /** 当前视频是否正在播放 */
    public boolean curIsPlaying = false;
    /** 当前上下文 */
    Activity mContext;

    /** 要保存的实体 */
    private TrainCourseSaveProgressEntity saveEntity = new TrainCourseSaveProgressEntity();

    /**
     * Result code that finish always passes to setResult, so the launching screen can recognise
     * this activity's result.
     */
    public static final int VIDEOFULL_RESULT_CODE = 210;

    /**
     * mContext is assigned before init because initCoverImg uses it to build the file cache and
     * the async image loader.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化加载库
        Vitamio.isInitialized(this);
        setContentView(R.layout.activity_online_train_video_full);
        mContext = this;
        init();
    }

    /**
     * The extras are read first: "intent_arg1" is the start position in milliseconds (default 0)
     * and "intent_arg2" is the playing flag (default false). The views must be found before
     * setCourseVedio, which reads the visibility of the cover and the button.
     */
    public void init(){
        entity = (TrainCourseInfoEntity) getIntent().getSerializableExtra("intent_obj");
        curPosition = getIntent().getLongExtra("intent_arg1", 0);
        curIsPlaying = getIntent().getBooleanExtra("intent_arg2", false);

        parentView = (CenterLayout) findViewById(R.id.online_full_videoView_parantView);

        mVideoView = (VideoView) findViewById(R.id.online_full_surface_view);

        pauseBtn = (ImageButton) findViewById(R.id.online_full_course_pause);
        pauseBtn.setOnClickListener(this);

        coverImg = (ImageView) findViewById(R.id.online_full_course_coverImg);
        setCourseVedio(entity);
    }


    @Override
    protected void onPause() {
        MBLogUtil.i(TAG,"--onPause()--上次保存的进度："+curPosition);
        super.onPause();
        // tcaMediaController is set only inside playVideo, so before any playback curPosition
        // keeps the value taken from the intent. After playback it holds the player's position,
        // which the next play resumes from.
        if(mVideoView != null && tcaMediaController != null){
            //保存当前的视频进度
            curPosition = mVideoView.getCurrentPosition();
            //保存视频的播放状态
            curIsPlaying = mVideoView.isPlaying();
            MBLogUtil.i(TAG,"--onPause()--当前的进度："+curPosition);
            mVideoView.pause();
        }
    }

    /**
     * 功能描述：点击事件处理
     * @param v 当前点击上下文
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.online_full_course_pause:
                // The tap is ignored unless the course is video-type, the button is showing and a
                // URL exists. Because play hides the button, repeated taps are blocked until
                // completion shows it again.
                if(entity == null || entity.getType() != TrainCourseActivity.EnumType.video.ordinal()
                        || pauseBtn.getVisibility() != View.VISIBLE || TextUtils.isEmpty(entity.getOnlineTrainVedioUrl())){
                    return;
                }
                coverImg.setVisibility(View.GONE);
                pauseBtn.setVisibility(View.GONE);
                // After a completion curPosition is 0, so this replays from the start; after a
                // pause in onPause it resumes from the saved position.
                playVideo(entity.getOnlineTrainVedioUrl(), curPosition);
                break;

        }
    }

    /**
     * 功能描述：填充显示 封面
     * @param imgUrl 封面资源地址
     */
    private void initCoverImg(String imgUrl){
        // The default drawable is set first, so it stays when the URL is empty or nothing loads.
        coverImg.setImageResource(R.drawable.pic_default_bg);

        if(TextUtils.isEmpty(imgUrl)){
            return;
        }

        //设置加载封面的东西
        ImageObserver obs = new ImageObserver(imgUrl);
        obs.setType(1);
        // The file cache is tried first. On a miss, the async loader fetches the image and the
        // callback sets it; a null result leaves the default image.
        Bitmap bitmap = new FileCache(mContext).obtainImage(obs.getFileCacheName());

        if(bitmap != null){
            //防止OOM 最大宽度和高度设置
            final int desireMaxWidth = 2048;
            final int desireMaxHeight = 2048;
            coverImg.setImageBitmap(ToolUtil.cutBitmap(bitmap,desireMaxWidth,desireMaxHeight));
        } else {
            new AsyncImageLoaderManager(mContext).loadImageWithFile(obs, new ImageLoadCallBack() {
                @Override
                public void imageLoaded(String imgUrl, Bitmap result) {
                    if(result != null){
                        //防止OOM 最大宽度和高度设置
                        final int desireMaxWidth = 2048;
                        final int desireMaxHeight = 2048;
                        coverImg.setImageBitmap(ToolUtil.cutBitmap(result,desireMaxWidth,desireMaxHeight));
                    }
                }
            });
        }
    }

    /**
     * 功能描述：设置当前的进度
     * @param entity
     */
    private void setCourseVedio(TrainCourseInfoEntity entity){
        // A null entity leaves the layout exactly as inflated, with nothing played or loaded.
        if(entity == null){
            return;
        }

        MBLogUtil.i(TAG, "--setCourseVedio()--进度：" + curPosition);

        // Only video-type courses are prepared; other types keep the inflated layout.
        if(entity.getType() == TrainCourseActivity.EnumType.video.ordinal()){
            //如果是视频播放，当前进度已经开始播放，自动播放视频
            if(curIsPlaying){
                // When the caller was playing but no URL exists, the cover and button stay. The
                // click handler also refuses an empty URL, so nothing plays.
                if(TextUtils.isEmpty(entity.getOnlineTrainVedioUrl())){
                    return;
                }
                coverImg.setVisibility(View.GONE);
                pauseBtn.setVisibility(View.GONE);
                playVideo(entity.getOnlineTrainVedioUrl(), curPosition);
                return;
            }

            // The cover is loaded only when the layout shows it.
            if(coverImg.getVisibility() == View.VISIBLE){
                initCoverImg(entity.getCoverImg());
            }
        }
    }


    /**
     * 功能描述：开始播放视频
     * @param path 视频视频地址
     * @param position 当前播放进度
     */
    private void playVideo(String path, final long position){
        if(saveEntity != null){
            // startTime is called on the progress entity every time playback starts.
            saveEntity.startTime();
        }


        mVideoView.setVideoPath(path);
        // A new controller is made on every play. Its non-null value is what onPause and finish
        // check to know a player was set up.
        tcaMediaController = new TcaMediaController(mContext);
        mVideoView.setMediaController(tcaMediaController);
        mVideoView.requestFocus();

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // A start position of 0 skips the seek, so playback starts at the beginning. A
                // non-zero value seeks here, and the seek-complete listener then repeats that seek
                // once.
                if(position > 0) {
                    mVideoView.seekTo(position);
                }
                }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                // Resetting to 0 makes the next tap replay from the beginning, and showing the
                // button lets the click handler accept that tap.
                curPosition = 0;

                pauseBtn.setVisibility(View.VISIBLE);

            }

        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                ToastUtil.getMyToast().show(mContext, "转码失败！");
                // Returns false, so this listener does not mark the error as handled after showing
                // the toast.
                return false;
            }
        });

        // After a seek completes, seeks once more while curPosition still holds the non-zero start position, and then clears it.
        // The next completion finds 0 and does nothing, so the repeat happens once per value.
        mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                if(mVideoView != null && curPosition > 0 && curPosition == position){
                    mVideoView.seekTo(curPosition);
                    curPosition = 0;
                }
            }
        });

        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // Playback pauses at buffering start and resumes at buffering end. Every info code
                // returns true and is treated as handled.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        mVideoView.pause();
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        mVideoView.start();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 功能描述：返回来的效果
     */
    public void updateSize(){
        finish();
    }


    /**
     * isPlaying is read before pause, because pause would make it false; the position is read
     * after pausing. When no player was set up, the values from the intent are passed back
     * unchanged under "videoFull_progress" and "videoFull_isPlaying".
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        if(mVideoView != null && tcaMediaController != null){
            curIsPlaying = mVideoView.isPlaying();
            //保存当前的视频进度
            mVideoView.pause();

            curPosition = mVideoView.getCurrentPosition();
            mVideoView.stopPlayback();
        }
        MBLogUtil.i(TAG,"--finish()--进度："+ curPosition);

        intent.putExtra("videoFull_progress", curPosition);
        intent.putExtra("videoFull_isPlaying", curIsPlaying);
        setResult(VIDEOFULL_RESULT_CODE, intent);
        super.finish();
    }
}

/*
 * Plays a streamed video full screen with Vitamio's VideoView and MediaController. init takes the
 * URL and title from intent extras or, when a resource entity is supplied, from that entity's
 * extension; play then attaches the path, controller and player listeners. A single Handler drives
 * the overlay and startup. SHOW_PROGRESS shows the controller and title bar and schedules FADE_OUT
 * 3000 ms later, FADE_OUT hides them, and SUCC_INIT calls play. Buffering callbacks switch a
 * spinner and rate labels on and off. onPause records the position so the prepared and seek
 * callbacks can return to it.
 */
package com.evlevio.myctu.tca.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IResourceInfoEntity;
import com.evlevio.myctu.tca.ui.base.TcaActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.CenterLayout;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * 在线视频播放
 */
public class VideoOnlinePlayActivity extends TcaActivity implements
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
	private final String TAG = VideoOnlinePlayActivity.class.getSimpleName();
	private String path = "";
	private String titleName = "";
	private CenterLayout parentView;
	private View titleView;
	private VideoView mVideoView;
	private TextView downloadRateView, loadRateView;
	private ProgressBar pb;
	MediaController mediaController;
	private IResourceInfoEntity resourceInfo;
	private final int FADE_OUT = 0x01;
	private final int SHOW_PROGRESS = 2;
	private final int SUCC_INIT = 3;
	boolean isShowLayout = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen window flag is set before the content view is installed.
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// SUCC_INIT is posted only when Vitamio reports itself initialized, and nothing else in
		// onCreate starts playback. The message is handled on a later pass of the main looper,
		// after onCreate returns.
		if (Vitamio.isInitialized(this)) {
			mHandler.sendEmptyMessage(SUCC_INIT);
		}
		setContentViewID(R.layout.ui_video_play_activity);
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		resourceInfo = (IResourceInfoEntity) intent
				.getSerializableExtra("intent_obj");
		if (intent.hasExtra("intent_arg1")) {
			path = intent.getStringExtra("intent_arg1");
		}
		if (intent.hasExtra("intent_arg2")) {
			titleName = intent.getStringExtra("intent_arg2");
		}
		// A resource entity overrides the string extras. A fileSource of "1" takes the attachment
		// URL and fileName field; any other value takes getResolutionMinRate() and getFileName().
		if (resourceInfo != null) {
			if ("1".equals(resourceInfo.getExtension().fileSource)) {
				path = resourceInfo.getExtension().attachmentUrl;
				titleName = resourceInfo.getExtension().fileName;
			} else {
				path = resourceInfo.getExtension().getResolutionMinRate();
				titleName = resourceInfo.getExtension().getFileName();
			}
		}
	}

	@Override
	public void initView() {
		parentView = (CenterLayout) findViewById(R.id.rl_parantView);
		titleView = findViewById(R.id.rl_titleBar);
		mVideoView = (VideoView) findViewById(R.id.buffer);
		pb = (ProgressBar) findViewById(R.id.probar);

		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		((TextView) findViewById(R.id.txt_title)).setText(titleName);

	}

	@Override
	public void initData() {
		mediaController = new MediaController(this);
		initEvent();
	}

	/**
	 * 各种屏幕触屏事件监听
	 */
	private void initEvent() {
		// Both the video and its parent use the same toggle on ACTION_DOWN. If the controls are
		// showing they hide at once. Otherwise any pending FADE_OUT is cancelled before they are
		// shown again, so an older timer cannot cut the new 3000 ms display short. Returning true
		// consumes every touch event.
		mVideoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				switch (arg1.getAction()) {
				// 触屏事件判断
				case MotionEvent.ACTION_DOWN:
					if (mediaController.isShowing()) {
						mHandler.sendEmptyMessage(FADE_OUT);
					} else {
						mHandler.removeMessages(FADE_OUT);
						mHandler.sendEmptyMessage(SHOW_PROGRESS);
					}

					break;
				}
				return true;
			}
		});
		parentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				switch (arg1.getAction()) {
				// 触屏事件判断
				case MotionEvent.ACTION_DOWN:
					if (mediaController.isShowing()) {
						mHandler.sendEmptyMessage(FADE_OUT);
					} else {
						mHandler.removeMessages(FADE_OUT);
						mHandler.sendEmptyMessage(SHOW_PROGRESS);
					}
					break;

				}
				return true;
			}
		});
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		// The video is paused and the spinner and cleared rate labels are shown only if playback
		// was running when buffering began.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);

			}
			break;
		// Playback restarts whenever buffering ends, whether or not the start branch paused it.
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			mVideoView.start();
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;
		// extra carries the rate, shown with a kb/s suffix.
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			downloadRateView.setText(extra + "kb/s" + "  ");
			break;
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// 设置当前缓存比例
		loadRateView.setText(percent + "%");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
		mHandler.sendEmptyMessage(FADE_OUT);
	}

	@Override
	public void initHandleMessage() {
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				titleView.setVisibility(View.GONE);
				mediaController.hide();
				break;
			case SHOW_PROGRESS:
				// The controller is shown for 3000 ms and a fresh FADE_OUT is queued for the same
				// delay to also hide the title bar. For example, a tap at t=0 shows both, and both
				// are hidden at t=3 s unless another tap acts first.
				mediaController.show(3000);
				titleView.setVisibility(View.VISIBLE);
				Message omsg = obtainMessage(FADE_OUT);
				msg = omsg;
				sendMessageDelayed(msg, 3000);
				break;
			case SUCC_INIT:
				play();
				break;

			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			// Playback is stopped before the activity finishes.
			mVideoView.stopPlayback();
			finish();
			break;

		default:
			break;
		}
	}

	/* 开始播放 */
	private void play() {
		// 视频路径
		mVideoView.setVideoPath(path);
		mVideoView.setMediaController(mediaController);

		mVideoView.requestFocus();
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mHandler.sendEmptyMessage(SHOW_PROGRESS);
				parentView.setVisibility(View.VISIBLE);
				// Restoring the position takes two steps. onPrepared seeks to mPosition and sets
				// mSeekPending. The first seek completion then seeks to the same position once
				// more, clears the flag and zeroes mPosition, so later seeks are left alone. For
				// example, a pause at 42000 ms leads to two seeks to 42000 ms, then mPosition
				// becomes 0.
				if (mPosition > 0) {
					mSeekPending = true;
					mVideoView.seekTo(mPosition);
				}
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// At the end the video is rewound to the start in a paused state, and the controls
				// are shown.
				mVideoView.pause();
				mVideoView.seekTo(0);
				mHandler.sendEmptyMessage(SHOW_PROGRESS);
			}
		});

		mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				if (mVideoView != null && mSeekPending && mPosition > 0) {
					mSeekPending = false;
					mVideoView.seekTo(mPosition);
					mPosition = 0;
				}
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// On an error the spinner, player area and title bar are hidden, and a
				// transcoding-failure toast is shown.
				pb.setVisibility(View.GONE);
				parentView.setVisibility(View.GONE);
				findViewById(R.id.rl_titleBar).setVisibility(View.GONE);
				ActivityUtil.makeToast(context, "转码失败！");
				return false;
			}
		});
	}

	private long mPosition = 0l;
	private boolean curIsPlaying;
	private boolean mSeekPending;

	private void checkVitamioLibs(Activity ctx) {
		if (!Vitamio.isInitialized(ctx)) {
			new AsyncTask<Object, Object, Boolean>() {

				@Override
				protected Boolean doInBackground(Object... params) {
					return false;
				}

				@Override
				protected void onPostExecute(Boolean inited) {
					if (inited)
						mHandler.sendEmptyMessage(SUCC_INIT);
					else
						ToastUtil.getMyToast().show(context, "解压失败");

				}
			}.execute();
		} else {
			mHandler.sendEmptyMessage(SUCC_INIT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView != null) {
			// The playback position is saved here so that onPrepared can seek back to it.
			mPosition = mVideoView.getCurrentPosition();
			curIsPlaying = mVideoView.isPlaying();
			if (curIsPlaying) {
				mVideoView.pause();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

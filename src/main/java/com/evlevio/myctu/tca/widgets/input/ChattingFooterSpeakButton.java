package com.evlevio.myctu.tca.widgets.input;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Button;

import com.evlevio.myctu.tca.widgets.voice.VoiceSpeark;

/**
 * "按住说话" button: recording runs while it is held. Sliding the finger up far enough turns the
 * hint into "cancel", and letting go there drops the recording; otherwise a recording of at least
 * one second is handed to the OnVoiceCompleteListener with its length in milliseconds.
 */
public class ChattingFooterSpeakButton extends Button {

	/**
	 * 录音完成
	 */
	public interface OnVoiceCompleteListener {
		void onVoice(String voicePath, long voiceDuration);
	}

	/**
	 * Asked on each press before recording; the host checks the microphone permission and calls
	 * the given listener with true to let the recording start.
	 */
	public interface onVoiceClickListener {
		void onVoiceClick(OnPermissionListener listener);
	}

	public interface OnPermissionListener {
		void onPermission(boolean granted);
	}

	/** How far up (dp) the finger must slide to cancel. */
	private static final int CANCEL_DISTANCE_DP = 50;
	private static final String PRESSED_TEXT = "松开 结束";

	private OnVoiceCompleteListener onVoiceCompleteListener;
	private onVoiceClickListener onVoiceClickListener;
	private VoiceSpeark voiceSpeark;
	private CharSequence normalText;
	private boolean isRecording = false;
	private boolean isHolding = false;
	private float downY;
	private final int cancelDistance;

	public ChattingFooterSpeakButton(Context context) {
		this(context, null);
	}

	public ChattingFooterSpeakButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		normalText = getText();
		cancelDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CANCEL_DISTANCE_DP,
				getResources().getDisplayMetrics());
	}

	public void setOnVoiceCompleteListener(OnVoiceCompleteListener onVoiceCompleteListener) {
		this.onVoiceCompleteListener = onVoiceCompleteListener;
	}

	public void setOnVoiceClickListener(onVoiceClickListener onVoiceClickListener) {
		this.onVoiceClickListener = onVoiceClickListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			isHolding = true;
			setPressed(true);
			setText(PRESSED_TEXT);
			if (onVoiceClickListener != null) {
				onVoiceClickListener.onVoiceClick(new OnPermissionListener() {
					@Override
					public void onPermission(boolean granted) {
						// A late answer, after the button was let go, starts nothing.
						if (granted && isHolding) {
							startRecord();
						}
					}
				});
			} else {
				startRecord();
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (isRecording) {
				if (downY - event.getY() > cancelDistance) {
					voiceSpeark.showCancelView();
				} else {
					voiceSpeark.showRecodingView();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			release(false);
			return true;
		case MotionEvent.ACTION_CANCEL:
			release(true);
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void startRecord() {
		if (isRecording) {
			return;
		}
		if (voiceSpeark == null) {
			voiceSpeark = new VoiceSpeark(getContext());
		}
		isRecording = true;
		voiceSpeark.start();
	}

	private void release(boolean cancel) {
		isHolding = false;
		setPressed(false);
		setText(normalText);
		if (!isRecording) {
			return;
		}
		isRecording = false;
		if (cancel) {
			voiceSpeark.showCancelView();
		}
		// stop() is true only for a kept recording of at least one second.
		if (voiceSpeark.stop() && onVoiceCompleteListener != null) {
			onVoiceCompleteListener.onVoice(voiceSpeark.getVoicePath(), voiceSpeark.getVoiceTime());
		}
	}
}

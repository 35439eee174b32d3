package com.evlevio.myctu.tca.myinterface;

import java.io.IOException;

/**
 * A voice recorder: a subclass records into a file under the root directory and reports the
 * input level; this class keeps the file path and the length of the recording and turns the level
 * into one of maxVoiceSize steps for the listener.
 */
public abstract class AbstractRecorder {

	/**
	 * Receives the input level as a step from 0 to maxVoiceSize - 1.
	 */
	public interface OnVoiceValueListener {
		void onVoiceValue(int value);
	}

	/** The highest value getAmplitude returns. */
	public static final int MAX_AMPLITUDE = 32767;

	protected String rootDir;
	protected String voiceFilePath;
	protected int maxVoiceSize;
	/** 录音时长(毫秒) */
	protected long voiceTime;
	protected OnVoiceValueListener onVoiceValueListener;

	/**
	 * Starts recording into a new file under the root directory.
	 */
	public abstract void start() throws IOException;

	public abstract void stop();

	public abstract boolean isRecording();

	/**
	 * The highest input level since the last call, from 0 to MAX_AMPLITUDE.
	 */
	public abstract int getAmplitude();

	public void setRootDir(String rootDir) {
		this.rootDir = rootDir;
	}

	public void setMaxVoiceSize(int maxVoiceSize) {
		this.maxVoiceSize = maxVoiceSize;
	}

	public String getVoiceFilePath() {
		return voiceFilePath;
	}

	public long getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(long voiceTime) {
		this.voiceTime = voiceTime;
	}

	public void setOnVoiceValueListener(OnVoiceValueListener onVoiceValueListener) {
		this.onVoiceValueListener = onVoiceValueListener;
	}

	/**
	 * Takes an amplitude (0 to MAX_AMPLITUDE) and tells the listener its step.
	 */
	public void setVoiceValue(int amplitude) {
		if (onVoiceValueListener == null || maxVoiceSize <= 0) {
			return;
		}
		int value = (int) ((long) Math.max(0, amplitude) * maxVoiceSize / (MAX_AMPLITUDE + 1));
		if (value >= maxVoiceSize) {
			value = maxVoiceSize - 1;
		}
		onVoiceValueListener.onVoiceValue(value);
	}
}

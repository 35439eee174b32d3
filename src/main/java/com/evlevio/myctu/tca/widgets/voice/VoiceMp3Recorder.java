package com.evlevio.myctu.tca.widgets.voice;

import android.media.MediaRecorder;

import com.evlevio.myctu.tca.myinterface.AbstractRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into a new ".mp3" file under the root directory, the audio suffix the app
 * knows (MediaRecorder writes AAC in an MPEG-4 container, which the players read by content). A
 * VoiceTimer polls the input level and the elapsed time while it runs.
 */
public class VoiceMp3Recorder extends AbstractRecorder {

	private MediaRecorder mediaRecorder;
	private volatile boolean recording = false;
	private final VoiceTimer voiceTimer = new VoiceTimer();

	public VoiceMp3Recorder() {
		voiceTimer.setVoiceRecoder(this);
	}

	@Override
	public void start() throws IOException {
		File dir = new File(rootDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		voiceFilePath = new File(dir, "voice_" + System.currentTimeMillis() + ".mp3").getAbsolutePath();
		voiceTime = 0;
		mediaRecorder = new MediaRecorder();
		try {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setOutputFile(voiceFilePath);
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException e) {
			release();
			throw e;
		} catch (RuntimeException e) {
			// No microphone, or no permission to use it.
			release();
			throw new IOException(e);
		}
		recording = true;
		voiceTimer.start();
	}

	@Override
	public void stop() {
		voiceTimer.stop();
		if (mediaRecorder != null) {
			try {
				if (recording) {
					mediaRecorder.stop();
				}
			} catch (RuntimeException e) {
				// Stopped before any sound was written: the file holds nothing usable.
			} finally {
				release();
			}
		}
	}

	private void release() {
		recording = false;
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	@Override
	public boolean isRecording() {
		return recording;
	}

	@Override
	public int getAmplitude() {
		MediaRecorder recorder = mediaRecorder;
		return recording && recorder != null ? recorder.getMaxAmplitude() : 0;
	}
}

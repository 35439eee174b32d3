/*
 * Stand-in for the Vitamio video player (not served): the player object that its VideoView passes
 * to listeners (playback itself runs in the platform's player), with Vitamio's listener interfaces
 * and info codes.
 */
package io.vov.vitamio;

public class MediaPlayer {

    /** Playback paused to fill the buffer. */
    public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
    /** Playback can go on after buffering. */
    public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
    /** The download rate (kb/s, in extra) changed. The platform player does not report it. */
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        /** True when the error was handled; otherwise the completion listener is called. */
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        /** percent: how much of the media is buffered, 0-100. */
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }
}

/*
 * Stand-in for the Vitamio video player (not served; it plays through native codecs): playback is
 * handed on to the platform's media player, which needs no set-up.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    /** Always true: the platform player is ready, as a player with bundled codecs is. */
    public static boolean isInitialized(Context context) {
        return true;
    }
}

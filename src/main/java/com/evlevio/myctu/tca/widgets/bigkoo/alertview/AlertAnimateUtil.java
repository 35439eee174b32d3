/*
 * Maps a gravity to an animation resource: slide for BOTTOM, fade for CENTER, and the in flag
 * selects enter or exit; any other gravity returns -1.
 */
package com.evlevio.myctu.tca.widgets.bigkoo.alertview;

import android.view.Gravity;

import com.evlevio.myctu.tca.R;

public class AlertAnimateUtil {
    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            case Gravity.CENTER:
                return isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
        }
        return INVALID;
    }
}

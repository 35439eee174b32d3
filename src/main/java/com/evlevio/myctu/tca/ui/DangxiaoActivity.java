package com.evlevio.myctu.tca.ui;

import android.app.Activity;
import android.os.Bundle;

import com.evlevio.myctu.tca.entity.circle.ICircleAdOptration;
import com.evlevio.myctu.tca.utils.ActivityUtil;

/**
 * 党校: opens the party school circle for its members (other users get the "not in the circle"
 * notice), then closes.
 */
public class DangxiaoActivity extends Activity {

    /**
     * 党校圈子ID
     */
    public static final String CIRCLE_ID = "8aff86c64e289537014e3d2c6a552d40";
    public static final String CIRCLE_NAME = "党校";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.countCircleParty(this);
        new ICircleAdOptration(CIRCLE_ID, CIRCLE_NAME, ICircleAdOptration.TYPE_CIRCLE_INDEX).startIntent(this);
        finish();
    }
}

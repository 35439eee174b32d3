/*
 * Activity without an action bar that only shows a fixed layout and has no logic of its own.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.os.Bundle;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.base.SimpleNoActionbarBaseActivity;

public class CircleShuangBaiActivity extends SimpleNoActionbarBaseActivity{
	private String TAG = "CircleShuangBaiActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_shuangbai);
	}
}

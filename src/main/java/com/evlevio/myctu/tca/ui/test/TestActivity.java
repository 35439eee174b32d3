/*
 * Shows a test screen with a custom action bar that has a title, a back button that closes the
 * activity and three menu items. A toast names whichever menu item is selected. initData uses the
 * tcaActionbar field that initView assigns, so initView must run first.
 */
package com.evlevio.myctu.tca.ui.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.widgets.ab.MenuItemBar;
import com.evlevio.myctu.tca.widgets.ab.TcaActionBar;

public class TestActivity extends BaseActivity implements
		TcaActionBar.OnTcaCallback {
	TcaActionBar tcaActionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.test_ui);
	}

	@Override
	public void init() {

	}

	@Override
	public void initView() {
		tcaActionbar = (TcaActionBar) this.findViewById(R.id.actionbar);
	}

	@Override
	public void initHandleMessage() {

	}

	@Override
	public void initData() {
		tcaActionbar.setTitle("标题");
		tcaActionbar.setBackHomeImage(R.drawable.menubar_back_btn_bg);
		tcaActionbar.setBackHomeClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TestActivity.this.finish();

			}
		});

		// Each MenuItemBar takes either a drawable or a text label, plus an int id (123, 1234,
		// 1235) that tells the items apart.
		tcaActionbar.displayMenuItem(new MenuItemBar(
				R.drawable.menubar_search_btn_bg, 123));
		tcaActionbar.displayMenuItem(new MenuItemBar("按钮", 1234));
		tcaActionbar.displayMenuItem(new MenuItemBar(
				R.drawable.menubar_search_btn_bg, 1235));
		// Registers this activity so that menu taps reach OnTcaMenuItemSelected.
		tcaActionbar.setOnTcaCallback(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void OnTcaMenuItemSelected(MenuItemBar menuItem) {

		// The toast text is whatever MenuItemBar.toString returns; context comes from
		// BaseActivity.
		Toast.makeText(context, menuItem.toString(), Toast.LENGTH_SHORT).show();

	}
}

/*
 * Shows a release-notes screen: initView fills one text view with the app's version name from
 * MobileUtils and another with a fixed list of notes, while init only wires the back action.
 */
package com.evlevio.myctu.tca.ui.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.base.BaseToolbarActivity;
import com.inmovation.tools.MobileUtils;

/** 
 * @describe 版本发行说明
 */
public class ReleaseNoteActivity extends BaseToolbarActivity{

	private TextView tvVersionCode;
	private TextView tvReleaseNote;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_note);	
	}
	
	@Override
	public void init() {
		initBackEvent();
	}

	@Override
	public void initView() {
		tvVersionCode = (TextView) findViewById(R.id.tv_versionCode);
		tvReleaseNote = (TextView) findViewById(R.id.tv_releaseNote);
		// The notes are a hard-coded string with "\n" between items, so changing them means
		// editing this literal.
		tvReleaseNote.setText("1.189面密登录\n2.培训班视频处理\n3.问卷调查\n4.我的学习");
		tvVersionCode.setText(MobileUtils.getVersionName(this));
	}

	@Override
	public void initHandleMessage() {
		
	}

	@Override
	public void initData() {
		
	}

}

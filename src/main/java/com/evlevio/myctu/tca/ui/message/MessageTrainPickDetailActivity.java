/*
 * Shows one message's content and a button that hands the same message to the train pick screen
 * through SMTrain. init takes the message from the "intent_message" extra, and initData and
 * onClick both use it, so the starting intent must carry that extra or they fail on null.
 */
package com.evlevio.myctu.tca.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.ui.base.BaseActivityWithBar;
import com.evlevio.myctu.tca.ui.manager.SMTrain;

public class MessageTrainPickDetailActivity extends BaseActivityWithBar {
	TextView contentTv;
	IMessageEntity message;
	Button sendBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_message_train_pick_detail);
	}

	@Override
	public void init() {
		super.init();
		message = (IMessageEntity) getIntent().getSerializableExtra("intent_message");
	}

	@Override
	public void initView() {
		sendBtn = (Button) findViewById(R.id.sendBtn);
		contentTv = (TextView) findViewById(R.id.content);
		sendBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		contentTv.setText(message.getContent());
		// The label means "View"; pressing the button reaches onClick because initView registered
		// this activity as its listener.
		sendBtn.setText("查看");
	}

	@Override
	public void onClick(View v) {
		SMTrain.toTrainMainPick(context,message);
	}

	@Override
	protected void initSetActionBar() {
		setTitle("详情");
	}
}

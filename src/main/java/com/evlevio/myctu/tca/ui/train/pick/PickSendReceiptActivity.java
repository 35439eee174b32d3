/*
 * Lets the manager choose a departure time and type an address, then sends both as a receipt for
 * one student and train. init reads the student and train ids from the intent. Tapping the time
 * button opens a 24-hour picker that stores the hour and minute in fields. Tapping send validates
 * the input and posts a SendStationEntity through TrainPickApi, setting RESULT_OK and finishing on
 * success and staying open on failure.
 */
package com.evlevio.myctu.tca.ui.train.pick;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.SendStationEntity;
import com.evlevio.myctu.tca.internet.api.TrainPickApi;
import com.evlevio.myctu.tca.ui.base.BaseActivityWithBar;
import com.evlevio.myctu.tca.utils.ActivityUtil;

import java.util.Calendar;

public class PickSendReceiptActivity extends BaseActivityWithBar {
	static final String TAG = PickSendReceiptActivity.class.getSimpleName();
	Button timeBtn;
	EditText addressEdt;
	Button sendBtn;
	String studentId;
	String trainId;
	
	@Override
	public void init() {
		super.init();
		studentId = getIntent().getStringExtra(
				"intent_student_id");
		trainId = getIntent().getStringExtra("intent_train_id");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.train_pick_send_receipt_ui);
	}

	@Override
	public void initView() {
		timeBtn = (Button) findViewById(R.id.time);
		addressEdt = (EditText) findViewById(R.id.address);
		sendBtn = (Button) findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(this);
		timeBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time:
			showTimeAlert();
			break;
		case R.id.sendBtn:
			receipt();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initSetActionBar() {
		this.setTitle("发送回执");
	}
	
	private void receipt() {
		String timeStr = timeBtn.getText().toString();
		String address = addressEdt.getText().toString().trim();
		// Both the time button text and the trimmed address must be non-empty; otherwise nothing
		// is sent and a toast asks for complete input.
		if(!timeStr.equals("")&&!address.equals("")){
			// Only hour and minute are replaced, so the timestamp keeps today's date and the
			// current seconds: choosing 9 and 5 at 14:20:33 sends today at 09:05:33 in
			// milliseconds.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, mHour);
			calendar.set(Calendar.MINUTE,mMinute);
			SendStationEntity send = new SendStationEntity();
			send.setSendInfo(calendar.getTimeInMillis(), address);
			showProgressDialog("发送回执");
			TrainPickApi pickApi = new TrainPickApi();
			pickApi.receiptSend(context, studentId, trainId, send, new TMessageCallback(){
				@Override
				public void onSuccess(MBMessageReply message) {
					super.onSuccess(message);
					closeProgressDialog();
					PickSendReceiptActivity.this.setResult(RESULT_OK);
					ActivityUtil.makeToast(context, "发送成功");
					finish();
				}
				@Override
				public void onFailure(int result_code, Throwable t) {
					super.onFailure(result_code, t);
					closeProgressDialog();
					ActivityUtil.makeToast(context, "发送失败");
				}
				
			});
		}else{
			ActivityUtil.makeToast(context, "请填写完整信息");
		}
	}
	   /**
	    * Hold the last picked time; both stay 0 until onTimeSet runs.
	    */
	   int mHour;
		int mMinute;
		private void showTimeAlert() {
			Calendar c = Calendar.getInstance();
		
			// The picker opens at the current time in 24-hour mode; minutes are written unpadded,
			// so hour 9 and minute 5 appear as 9:5.
			new  TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					timeBtn.setText(hourOfDay+":"+minute);
					mHour = hourOfDay;
					mMinute = minute;
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true ).show();
		}

}

/*
 * Manager-side detail of one student's send-off request: it loads that student's send info for the
 * train, labels the time row for departures and opens the receipt screen. When the receipt screen
 * returns RESULT_OK, it hides the receipt button and marks the local entity as status "2". It then
 * returns the student id with pick_status "2" to its own caller.
 */
package com.evlevio.myctu.tca.ui.train.pick;

import android.content.Intent;
import android.view.View;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.entity.train.UserSendStationEntity;
import com.evlevio.myctu.tca.ui.manager.SMTrainPick;
import com.evlevio.myctu.tca.utils.ActivityUtil;

public class PickSendManagerDetailActivity extends PickManagerDetailActivity {
	public static final String TAG = PickSendManagerDetailActivity.class
			.getSimpleName();
	/**
	 * Request code for the receipt screen, matched again in onActivityResult.
	 */
	public static final int SEND_RECEIPT_CODE = 100;

	@Override
	protected void timeAreaItemView(){
		View arriveDate = createAreaItemView("飞机起飞时间/火车、汽车发车时间：", userPickStation
				.getArrivalDate());
		areaContentView.addView(arriveDate);
		areaContentView.addView(createLineView());
	}
	
	@Override
	public void initData() {
		super.initData();
		this.setTitle("送站用户详情");
	}

	@Override
	protected void getPickDetail() {
		trainApi.getUserSendInfo(context, studentUserId, trainId,
				new TMessageCallback() {

					@Override
					public void onSuccess(MBMessageReply message) {
						MBLogUtil.d(TAG, " send message:" + message);
						// The payload is parsed as UserSendStationEntity and the view is rebuilt
						// only once it arrives; a failure keeps the previous data and shows a
						// toast.
						userPickStation = message
								.getPayload(UserSendStationEntity.class);
						setView();
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						super.onFailure(result_code, t);
						ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
					}
				});
	}

	@Override
	protected void receipt() {
		SMTrainPick.toSendReceiptUi(this, SEND_RECEIPT_CODE, studentUserId,
				trainId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == SEND_RECEIPT_CODE) {
				sendReceiptBtn.setVisibility(View.GONE);
				userPickStation.setUserStatus("2");
				Intent intent = new Intent();
				intent.putExtra("userid",
						studentUserId);
				intent.putExtra("pick_status", "2");
				setResult(RESULT_OK, intent);
			}
		}
	}
}

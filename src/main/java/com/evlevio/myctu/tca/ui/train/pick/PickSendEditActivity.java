/*
 * Reuses the base pick edit form for a send-off request, relabelling the title and date and time
 * fields. It submits through TrainPickApi either as a new send request or as an update of an
 * existing one. Both paths show a progress dialog and send the whole station entity with the
 * current user id and its train id. On success they set RESULT_OK and finish so the opener can
 * react; on failure the dialog closes and the form stays open.
 */
package com.evlevio.myctu.tca.ui.train.pick;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.internet.api.TrainPickApi;
import com.evlevio.myctu.tca.utils.ActivityUtil;

public class PickSendEditActivity extends PickEditActivity {
	
	@Override
	public void initData() {
		super.initData();
		setTitle("填写送站信息");
		arriveDateTV.setText("返程日期");
		arriveTimeTV.setText("飞机起飞时间/火车、汽车发车时间");
	}
	
	@Override
	protected void commitPickInfo() {
		showProgressDialog("加载中");
		TrainPickApi pickApi = new TrainPickApi();
		pickApi.commitSendInfo(context, getUserId_2(), pickStation.getTrainId(), pickStation,
				new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						super.onSuccess(message);
						ActivityUtil.makeToast(context, "提交成功");
						closeProgressDialog();
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						super.onFailure(result_code, t);
						closeProgressDialog();
						ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
					}
				});
	}

	@Override
	protected void updatePickInfo() {
		showProgressDialog("加载中");
		TrainPickApi pickApi = new TrainPickApi();
		pickApi.updateSendInfo(context, getUserId_2(), pickStation.getTrainId(),
				pickStation, new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						super.onSuccess(message);
						closeProgressDialog();
						ActivityUtil.makeToast(context, "修改成功");
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						super.onFailure(result_code, t);
						closeProgressDialog();
						ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
					}
				});

	}

}

/*
 * Send-off version of the initial prompt: it points the base at the parent's send station and
 * relabels the texts. It shows the refused state when the station's status is "1".
 */
package com.evlevio.myctu.tca.ui.train.pick;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.internet.api.TrainPickApi;
import com.evlevio.myctu.tca.ui.manager.SMTrainPick;

public class PickSendInitFragment extends PickInitFragment {

	@Override
	public void initData() {
		// Assigned before the base initData runs, so that code works with the send station.
		stationEntity = parentFragment.getSendStation();
		super.initData();
		titleTv.setText("当前没有收到您的送站信息");
		refuseBtn.setText("我暂不需要接送");
		editBtn.setText("填写送站信息");
		refusedText.setText("我暂不需要送站");
		reEditBtn.setText("填写送站信息");
		if(stationEntity!=null&&stationEntity.getStatus().equals("1")){
			showPickRefusedView();
		}
		
	}

	@Override
	protected void toEditUi() {
		SMTrainPick.toSendEditUi(parentFragment, TrainPickFragment.RE_PICK_SEND_EDIT, trainId,"3");
	}
	
	@Override
	protected void refusedPick() {
		TrainPickApi pickApi = new TrainPickApi();
		pickApi.refuseSend(context, getUserId(), trainId, new TMessageCallback(){
			@Override
			public void onSuccess(MBMessageReply message) {
				super.onSuccess(message);
				// Success only records status "1" locally, the value initData treats as refused;
				// failures fall to the base callback.
				if(stationEntity!=null){
					stationEntity.setStatus("1");
				}
			}
		});
	}
	
}

/*
 * Shows the current user's send-off request taken from the parent fragment and, once it is
 * accepted, the acceptance time, contact and the departure time and place stored on the station.
 * init takes the send station and train id from the parent fragment and stamps the id onto the
 * station. setView rebuilds every row from that station each time it runs. toUpdateEditUi opens
 * the send edit screen on the same entity. The bottom layouts found in initView are only filled in
 * the accepted branch.
 */
package com.evlevio.myctu.tca.ui.train.pick;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.manager.SMTrainPick;

public class PickSendDetailFragment extends PickDetailFragment {
	public static final String TAG = PickSendDetailFragment.class.getSimpleName();
	LinearLayout area_bottom_send;
	LinearLayout area_bottom_ok; 
	/**
	 * Stores the given id under the intent_circle_id argument key, the key the other factories use
	 * for the circle id.
	 */
	public static PickSendDetailFragment createPickSendDetailFragment(
			String trainId) {
		PickSendDetailFragment sendDetailFragment = new PickSendDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("intent_circle_id", trainId);
		sendDetailFragment.setArguments(bundle);
		return sendDetailFragment;
	}
	@Override
	public void init() {
		super.init();
		pickStation = parentFragment.getSendStation();
		trainId = parentFragment.getTrainIdWithPick();
		// Stamps the train id onto the station so the entity later handed to the edit screen
		// carries it.
		pickStation.setTrainId(trainId);
	}
	@Override
	public void initView() {
		super.initView();
		area_bottom_send = (LinearLayout)findViewById(R.id.area_bottom_send);
		area_bottom_ok = (LinearLayout)findViewById(R.id.area_bottom_ok);
	}
	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.train_pick_send_detail_ui);
	}
	
	@Override
	void setView() {
		// Both areas are cleared first so a repeated setView replaces the rows instead of
		// appending duplicates.
		topArea.removeAllViews();
		middleArea.removeAllViews();
		
		View topItemView = createAreaItemView(
				pickStation.getUserName() + "   ",
				pickStation.getTelephone());
		// The row's tag is its AreaItemView holder; only this top row's key text is recoloured
		// gray.
		AreaItemView areaItem = (AreaItemView) topItemView.getTag();
		areaItem.keyTV.setTextColor(getResources().getColor(
				R.color.base_gray_dark));
		topArea.addView(topItemView);
		
		View arriveDate = createAreaItemView(
				"返程日期：",
				pickStation.getArriveDate());
		middleArea.addView(arriveDate);
		// A divider follows each row except the final remark row.
		middleArea.addView(createLineView());

		View arriveTime = createAreaItemView("出发时间：",
				pickStation.getArriveTime());
		middleArea.addView(arriveTime);
		middleArea.addView(createLineView());

		View traffic = createAreaItemView("交通工具：",
				pickStation.getTrafficName());
		middleArea.addView(traffic);
		middleArea.addView(createLineView());

		View whatcar = createAreaItemView("车次/航班：",
				pickStation.getWhatcar());
		middleArea.addView(whatcar);
		middleArea.addView(createLineView());
		View whatstation = createAreaItemView("车站/机场(请手动填写航站楼信息)：",
				pickStation.getWhatStation());
		middleArea.addView(whatstation);
		middleArea.addView(createLineView());

		View remark = createAreaItemView(
				"备注：",
				pickStation.getRemark());
		middleArea.addView(remark);
		
		// Only status "2" shows the accepted section; every other value falls to the waiting
		// branch, which hides that section and shows the waiting title.
		if(pickStation.getStatus().equals("2")){//受理
			pick_title.setVisibility(View.GONE);
			area_bottom_ok.setVisibility(View.VISIBLE);
			pick_time.setText("确认时间："+pickStation.getAcceptTime());
			pick_contact.setText("接送站联系人："+pickStation.getContactName()+" "+pickStation.getContactTel());
			// Cleared before its two rows are added, for the same reason as the top areas.
			area_bottom_send.removeAllViews();
			View sendTime = createAreaItemView("出发时间：", pickStation.getSendTime());
			area_bottom_send.addView(sendTime);
			area_bottom_send.addView(createLineView());
			View sendAddr = createAreaItemView("出发地点：", pickStation.getSendAddr());
			area_bottom_send.addView(sendAddr);
			area_bottom_send.addView(createLineView());
		}else{//没受理
			pick_title.setText("已收到您的送站信息，等待受理中");
			pick_title.setVisibility(View.VISIBLE);
			area_bottom_ok.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MBLogUtil.d(TAG, "onActivityResult:"+requestCode);
	}
	
	/**
	 * Opens the send edit screen on this same station entity with RE_PICK_SEND_UPDATE_EDIT,
	 * launched through the parent fragment.
	 */
	@Override
	public void toUpdateEditUi() {
		MBLogUtil.d(TAG, "toUpdateEditUi:34");
		SMTrainPick.toSendEditUi(parentFragment, TrainPickFragment.RE_PICK_SEND_UPDATE_EDIT, pickStation);
	}
}

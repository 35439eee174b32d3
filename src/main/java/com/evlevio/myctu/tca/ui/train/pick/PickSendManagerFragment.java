/*
 * Manager-side list of users who submitted send-off requests for the train, built from the parent
 * fragment's send station. All groups are expanded and group taps are consumed. Tapping a user
 * opens the send detail screen through the parent fragment, and refresh re-notifies the adapter
 * built in setView. The screen shares the pick-up manager layout and relabels its date header.
 */
package com.evlevio.myctu.tca.ui.train.pick;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.SendStationEntity;
import com.evlevio.myctu.tca.entity.train.UserStationEntity;
import com.evlevio.myctu.tca.ui.manager.SMTrainPick;

public class PickSendManagerFragment extends PickFragment {
	
	ExpandableListView expendListView;
	String trainId;
	/**
	 * Raw-typed adapter; the child click handler reads children back as UserStationEntity.
	 */
	ManagerExpendListViewAdapter listAdapter;
	SendStationEntity sendStation;
	TextView tv_date;
	public static PickSendManagerFragment createPickSendManagerFragment(
			String circleId) {
		PickSendManagerFragment sendFragment = new PickSendManagerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("key_pick", PickInitFragment.SEND); // 指定是送站
		bundle.putString("intent_circle_id", circleId);
		sendFragment.setArguments(bundle);
		return sendFragment;
	}

	@Override
	public void init(){
		super.init();
		trainId = parentFragment.getTrainIdWithPick();
		sendStation = parentFragment.getSendStation();
	}
	
	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.train_pick_manager_ui);
	}

	@Override
	public void initView() {
		expendListView = (ExpandableListView) findViewById(R.id.expendListview);
		tv_date=(TextView) findViewById(R.id.date);
		// The layout is shared with the pick-up list, so the date header is relabelled for
		// departures here.
		tv_date.setText("出发时间");
	}

	@Override
	public void initData() {
		setView();
		expendListView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				ExpandableListAdapter adapter = parent
						.getExpandableListAdapter();
				UserStationEntity userPickStation = (UserStationEntity) adapter
						.getChild(groupPosition, childPosition);
				SMTrainPick.toSendManagerDetailUi(parentFragment,
						TrainPickFragment.RE_PICK_SEND_MANAGER_DETAIL, userPickStation,trainId);
				return true;
			}
		});
	}

	private void setView() {
		// Unlike the pick-up list, no empty-state view is shown; the adapter is built from
		// whatever user list the station holds.
		listAdapter = new ManagerExpendListViewAdapter(context,
				sendStation.getUsers(), expendListView);
		expendListView.setAdapter(listAdapter);
		for (int i = 0; i < listAdapter.getGroupCount(); i++) {
			expendListView.expandGroup(i);
		}
		// Consuming group clicks keeps the expanded groups from collapsing.
		expendListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}

	@Override
	public void refresh() {
		// listAdapter is set only in setView, so a refresh before initData does nothing.
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

}

/*
 * Lists the pick-up users stored on the parent fragment's pick station in an expandable list. All
 * groups are expanded and cannot be collapsed by tapping. init copies the train id and station
 * from the parent fragment. initData builds the adapter and sends child taps to the detail screen.
 * refresh only re-notifies the existing adapter, so it shows changes made to the same user list
 * rather than loading new data.
 */
package com.evlevio.myctu.tca.ui.train.pick;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.PickStationEntity;
import com.evlevio.myctu.tca.entity.train.UserPickStationEntity;
import com.evlevio.myctu.tca.ui.manager.SMTrainPick;
import com.evlevio.myctu.tca.widgets.NoDataShowView;

import java.util.List;

public class PickManagerFragment  extends PickFragment {
	ExpandableListView expendListView;
	String trainId;
	/**
	 * Created in setView and null until then, which is why refresh checks it.
	 */
	ManagerExpendListViewAdapter<UserPickStationEntity> listAdapter;
	PickStationEntity pickStation;
	NoDataShowView noDataShowView;
	/**
	 * Builds the fragment with arguments that mark it as the pick-up variant and carry the circle
	 * id.
	 */
	public static PickManagerFragment createPickManagerFragmentWithPick(
			String circleId) {
		PickManagerFragment pickFragment = new PickManagerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("key_pick", PickInitFragment.PICK); // 指定是接站
		bundle.putString("intent_circle_id", circleId);
		pickFragment.setArguments(bundle);
		return pickFragment;
	}
	

	@Override
	public void init(){
		super.init();
		trainId = parentFragment.getTrainIdWithPick();
		pickStation = parentFragment.getPickStation();
		
	}
	
	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.train_pick_manager_ui);
		
	}
	@Override
	public void initView() {
		expendListView = (ExpandableListView) findViewById(R.id.expendListview);
		noDataShowView = (NoDataShowView) findViewById(R.id.noDataShowView);
	}

	@Override
	public void initData() {
		setView();
		expendListView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Reads the tapped child back from the list's own adapter and opens its detail
				// screen with the train id via the parent fragment and RE_PICK_MANAGER_DETAIL;
				// returning true consumes the click.
				ExpandableListAdapter adapter = parent
						.getExpandableListAdapter();
				UserPickStationEntity userPickStation = (UserPickStationEntity) adapter
						.getChild(groupPosition, childPosition);
				SMTrainPick.toPickManagerDetailUi(parentFragment, TrainPickFragment.RE_PICK_MANAGER_DETAIL, userPickStation,trainId);
				return true;
			}
		});
	}


	private void setView() {
		// A null user list counts as empty, so the message shows for both null and zero users; the
		// adapter is still built afterwards from that same list.
		int size = (pickStation.getUsers() == null) ? 0 : pickStation.getUsers().size();
		if(size == 0){
			noDataShowView.setVisibility(View.VISIBLE);
			noDataShowView.showNoDataMessage("没有接站信息");
		}
		List< UserPickStationEntity> list = pickStation.getUsers();
		
		listAdapter = new ManagerExpendListViewAdapter<>(context, list, expendListView);
		expendListView.setAdapter(listAdapter);
		// Expands every group the adapter reports so all users show without tapping.
		for (int i = 0; i < listAdapter.getGroupCount(); i++) {
			expendListView.expandGroup(i);
		}
		// Returning true marks group clicks as handled, so the list never collapses the groups
		// expanded above.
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
		if(listAdapter!=null){
			listAdapter.notifyDataSetChanged();
		}
		
	}

}

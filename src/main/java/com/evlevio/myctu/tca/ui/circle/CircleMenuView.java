/*
 * Shows a filter panel for circle topics: a two-choice sort switch above a single-choice list of
 * time ranges, inflated into this LinearLayout. Tapping a range row sends the registered
 * OnCircleMenuListener the sort code for the switch's current position together with that row's
 * range value. Tapping the root view sends onClose. Changing the sort tab swaps the list
 * background and clears the checked row, so a range must be picked again. While no listener is
 * set, the taps only update the view.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IValue;
import com.evlevio.myctu.tca.entity.circle.ICircleFilterTopic;
import com.evlevio.myctu.tca.widgets.MutilButton;

import java.util.ArrayList;
import java.util.List;

public class CircleMenuView extends LinearLayout {
	
	/**
	 * Tapping this view asks the listener to close the menu.
	 */
	View rootView;
	
	public static final String TAG = CircleMenuView.class.getSimpleName();
	OnCircleMenuListener onCircleMenuListener;
	MutilButton mutilButton;
	ListView listView;
	BaseAdapter itemAdapter;
	Context mContext;
	
	public CircleMenuView(Context context) {
		super(context);
		initView(context);
	}
	
	public CircleMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void initView(Context context){
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated into this view itself, so the lookups below and initData must follow it.
		View localView = inflater.inflate(R.layout.circle_layout_menuview, this);
		
		mutilButton = (MutilButton) localView.findViewById(R.id.mutilButton);
		listView = (ListView) localView.findViewById(R.id.listview);
		rootView = localView.findViewById(R.id.rootView);
		initData();
	}
	/**
	 * Maps the sort switch to the code passed to onItem. Position 0 gives SORT_VOTE, position 1
	 * gives "4", and any other position gives SORT_UPDATETIME.
	 */
	private String getSortFromMutilButton(){
		String sort="";
		switch( mutilButton.getCurrentSelectionPosition()){
		case 0:
			sort=ICircleFilterTopic.SORT_VOTE;
			break;
		case 1:
			sort="4";
			break;
		default:
			sort=ICircleFilterTopic.SORT_UPDATETIME;
			break;
			
		}
		return sort;
	}
	private void initData(){
		// Labels for positions 0 and 1, which getSortFromMutilButton maps to sort codes.
		String[] items = new String[]{"按赞数","按收藏数"};
		mutilButton.setButtonData(items);
		mutilButton.setOnMutilButtonItemClickListener(new MutilButton.OnMutilButtonItemClickListener() {
			
			@Override
			public void onClick(int position) {
				switch (position) {
				case 0:
					// Each tab has its own list background so the list matches the selected side.
					listView.setBackgroundResource(R.drawable.circle_menu_list_left);
					break;
				case 1:
					listView.setBackgroundResource(R.drawable.circle_menu_list_right);
					break;

				default:
					break;
				}
				
				// Unchecks the range row and redraws the list after a tab change.
				clearChoices();
			}
		});
		rootView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null!=onCircleMenuListener){
					onCircleMenuListener.onClose();
				}
			}
		});
		// Key is the row label and value the range code; getItem returns the value that onItem
		// receives.
		List<IValue> item = new ArrayList<IValue>();
		
		item.add(new IValue("近7天内",ICircleFilterTopic.TIMERANGE_7));
		item.add(new IValue("近30天内",ICircleFilterTopic.TIMERANGE_30));
		item.add(new IValue("近90天内",ICircleFilterTopic.TIMERANGE_90));
		item.add(new IValue("全部",ICircleFilterTopic.TIMERANGE_ALL));
 
		listView.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
		itemAdapter = new ItemAdapter(item);
		listView.setAdapter(itemAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				if(null!=onCircleMenuListener){
					// The sort is read at tap time, so it reflects whichever tab is selected when
					// the row is tapped.
					onCircleMenuListener.onItem(getSortFromMutilButton(),parent.getAdapter().getItem(position).toString());
				}
				// Marks the row after notifying; getView then draws it in blue with the blue mark.
				listView.setItemChecked(position, true);
			}

		});
		// Starts on the left background, which the tab listener uses for position 0.
		listView.setBackgroundResource(R.drawable.circle_menu_list_left);
	}
	
	public void clearChoices(){
		MBLogUtil.d(TAG, "clearChoices");
		if(null!=listView){
			listView.clearChoices();
		}
		if(null!=itemAdapter){
			// Redraws every row so none stays highlighted after the choice is cleared.
			itemAdapter.notifyDataSetChanged();
		}
	}
	
	class ItemAdapter extends BaseAdapter{
		List<IValue> items;
		
		public ItemAdapter(List<IValue> items){
			this.items = items;
		}
		
		@Override
		public int getCount() {
			// A null list gives zero rows.
			return null==items?0:items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position).getValue();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IValue iValue=items.get(position);
			
			// A new row is built on every call; convertView is not reused.
			RelativeLayout customContainer = new RelativeLayout(CircleMenuView.this.getContext());
			// Child views cannot take focus, so the list row itself receives the clicks.
			customContainer.setDescendantFocusability(android.widget.RelativeLayout.FOCUS_BLOCK_DESCENDANTS);
			
			TextView textview = new TextView(customContainer.getContext());
			textview.setText(iValue.getKey());
			textview.setTextColor(CircleMenuView.this.getContext().getResources().getColorStateList(R.color.circle_menu_list_text_color));
			textview.setTextSize(18.0f);
			textview.setPadding(25, 20, 0, 20);
			// Lets the text follow the row's pressed and selected state.
			textview.setDuplicateParentStateEnabled(true);//跟随父元素的按下/选中状态
			
			ImageView markview = new ImageView(customContainer.getContext());
			markview.setImageResource(R.drawable.circle_menu_listview_right_icon);
			markview.setPadding(0, 0, 15, 0);
			markview.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			//此处添加进去的顺序会影响onlayout中子view的布局，如果先添加markview，textview会覆盖marker
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			customContainer.addView(textview, lp);
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			customContainer.addView(markview, lp);

			// The checked row gets blue text and a blue mark; other rows use the color state list
			// and the default mark.
			if(listView.getCheckedItemPosition()==position){
				textview.setTextColor(CircleMenuView.this.getContext().getResources().getColor(R.color.base_blue_normal));
				markview.setImageResource(R.drawable.icon_right_blue);
			}else{
				textview.setTextColor(CircleMenuView.this.getContext().getResources().getColorStateList(R.color.circle_menu_list_text_color));
				markview.setImageResource(R.drawable.circle_menu_listview_right_icon);
			}
			return customContainer;
		}
	}
	
	/**
	 * Only one listener is held; setting another replaces it, and null stops the callbacks.
	 */
	public void setOnCircleMenuListener(OnCircleMenuListener onCircleMenuListener){
		this.onCircleMenuListener = onCircleMenuListener;
	}
	
	
	public interface OnCircleMenuListener{
		
		public void onClose();
		/**
		 * sort is the code from the sort switch; value is the tapped row's range value as a
		 * string.
		 */
		public void onItem(String sort,String value);
		
	}
}

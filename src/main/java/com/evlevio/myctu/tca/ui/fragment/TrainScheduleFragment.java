/*
 * Shows a training's schedule as a list of dates, each row holding every class on that date.
 * getScheduleInfo requests the schedule from ScheduleApi and routes the reply to the list, an
 * empty-data view or a no-network view, with the loading indicator closed on every path.
 * ScheduleAdapter groups the payload by date and builds one row per date key, inflating a child
 * view per class that opens TrainScheduleDetailActivity when tapped. A static instance is shared
 * through getIntance and cleared in onDestroy.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IScheduleEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJScheduleEntity;
import com.evlevio.myctu.tca.internet.api.ScheduleApi;
import com.evlevio.myctu.tca.ui.base.TrainFragment;
import com.evlevio.myctu.tca.ui.train.TrainMenuView;
import com.evlevio.myctu.tca.ui.train.TrainScheduleDetailActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.utils.ToolUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;

import java.util.List;
import java.util.Map;

public class TrainScheduleFragment extends TrainFragment {
	public static final String TAG = "TrainScheduleFragment";
	
	static TrainScheduleFragment fragment;
	/**
	 * Returns the one static instance, creating it on the first call; every later call returns
	 * that same object until it is destroyed.
	 */
	public static TrainScheduleFragment getIntance() {
		if (fragment == null) {
			fragment = new TrainScheduleFragment();
		}
		return fragment;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only clears the static field when it still points at this object, so destroying an older
		// instance does not drop a newer one.
		if (fragment == this) {
			fragment = null;
		}
	}
	
	@Override
	public int getTagId() {
		return TrainMenuView.TYPE_SCHEDULE;
	}

	ListView lv;
	NoDataShowView no_schedule_view;
	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.ui_fragment_train_main_schedule);
	}

	@Override
	public void initView() {
		lv = (ListView) view.findViewById(R.id.schedule_listview);
		no_schedule_view = (NoDataShowView) view.findViewById(R.id.noscheduleView);
		no_schedule_view.setOnReloadListener(new NoDataShowView.OnReloadListener() {
			
			@Override
			public void reStartLoad() {
				// Retry repeats the full request, including showing the loading indicator.
				getScheduleInfo();
			}
		});
	}
	
	@Override
	public void initData() {
		obtainNetData();
	}
	
	@Override
	public void obtainNetData() {
		getScheduleInfo();
	}
	
	/**
	 * 获取课程表数据
	 */
	private void getScheduleInfo() {
		mITrainListener.showLoading();
		ITrainEntity trainMainEntity = mITrainListener.obtainTrainMainEntity();
		ScheduleApi api = new ScheduleApi();
		// The third argument is passed as null; the request is keyed only by the training ID.
		api.getScheduleListAsync(context, trainMainEntity.getTrainID(), null, new MBMessageReply.MessageCallback() {
			
			@Override
			public void onMessage(MBMessageReply message) {
				MyLogUtil.i(TAG, "请求的数据：" + message.getResponse().toString());
				try {
					if (MBMessageReply.isSuccess(message)) {
						// Hides the empty view before parsing; if parsing throws, the catch block
						// shows it again with an error message.
						showMainContent();
						scheduleEntity = message.getBody(MJScheduleEntity.class);
						setAdapterview(scheduleEntity);
					} else {
						ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
						showNoDataView("加载失败");
					}
				} catch (Exception e) {
					showNoDataView("加载抛出异常");
					e.printStackTrace();
					ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
					MyLogUtil.e(TAG, "", e);
				}
			}
			
			@Override
			public void onFailure(int result_code, Throwable t) {
				ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
				MyLogUtil.e(TAG, "", t);
				showNoWifiView();
			}
		});
	}

	public void setAdapterview(MJScheduleEntity mJScheduleEntity) {
		// A successful reply without a body ends in the empty-data message instead of an empty
		// list.
		if (mJScheduleEntity != null) {
			ScheduleAdapter sAdapter = new ScheduleAdapter(context, mJScheduleEntity);
			lv.setAdapter(sAdapter);
		} else {
			showNoDataView("暂时还没有数据哦~");
		}
	}

	private void showMainContent() {
		mITrainListener.closeLoading();
		no_schedule_view.setVisibility(View.GONE);
	}
	
	@Override
	protected void showNoDataView(String msg) {
		mITrainListener.closeLoading();
		no_schedule_view.setVisibility(View.VISIBLE);
		no_schedule_view.showNoDataMessage(msg);
		// The list view is not hidden here, so the empty view is expected to sit over it in the
		// layout.
		no_schedule_view.setResId(R.drawable.nodata_icon);
	}
	
	@Override
	protected void showNoWifiView() {
		mITrainListener.closeLoading();
		no_schedule_view.setVisibility(View.VISIBLE);
		no_schedule_view.showNoWifiView();
	}
	
	class ScheduleAdapter extends BaseAdapter {
		private Context context;
		private Map<String, List<IScheduleEntity>> map;
		private List<String> keys;
		
		public ScheduleAdapter (Context context, MJScheduleEntity mJScheduleEntity) {
			this.context = context;
			// Rows follow the order in which convertSetToList returns the grouped keys; a null map
			// gives zero rows.
			map = mJScheduleEntity.getPayload().groupByDate();
			if (map != null) {
				keys = ToolUtil.convertSetToList(map.keySet());
			}
		}
		
		@Override
		public int getCount() {
			return keys == null ? 0 :keys.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null when no keys exist.
			return keys == null ? keys :keys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vholder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_train_schedule_new, null);
				vholder = new ViewHolder();
				vholder.layout = (LinearLayout) convertView.findViewById(R.id.schedule_list);
				vholder.dayTv = (TextView) convertView.findViewById(R.id.schedule_date_day);
				vholder.monthTv = (TextView) convertView.findViewById(R.id.schedule_date_month);
				vholder.line1 = convertView.findViewById(R.id.schedule_line1);
				vholder.line2 = convertView.findViewById(R.id.schedule_line2);
				
				convertView.setTag(vholder);
			} else {
				vholder = (ViewHolder) convertView.getTag();
			}
			// The key is split on 月 and the last character of the second part is dropped: a key
			// such as 3月15日 shows month 3月 and day 15. A key without 月 would have no second part.
			String[] date = keys.get(position).split("月");
			vholder.monthTv.setText(date[0] + "月");
			vholder.dayTv.setText(date[1].subSequence(0, date[1].length() - 1));

			// Both lines are reset first because a recycled row may carry the hidden state of its
			// previous position.
			vholder.line1.setVisibility(View.VISIBLE);
			vholder.line2.setVisibility(View.VISIBLE);
			// The connector line is hidden above the first date and below the last, so a list with
			// one date hides both.
			if (position == 0) {
				vholder.line1.setVisibility(View.INVISIBLE);
			} 
			if ((position + 1) == keys.size()) {
				vholder.line2.setVisibility(View.INVISIBLE);
			}
			
			addScheduleView(vholder.layout, position);
			return convertView;
		}
		
		private void addScheduleView(LinearLayout layout, int position) {
			List<IScheduleEntity> list = map.get(keys.get(position));
			int count = list.size();
			// Recycled rows still hold child views from their last position, so they are cleared
			// before the entries are added again.
			layout.removeAllViews();
			for (int i = 0; i < count; i++) {
				View sView = LayoutInflater.from(context).inflate(R.layout.item_train_schedule, null);
				TextView txt_map = (TextView) sView.findViewById(R.id.txt_map);
				TextView txt_time = (TextView) sView.findViewById(R.id.txt_time);
				TextView txt_title = (TextView) sView.findViewById(R.id.txt_title);
				
				// Final so the click listener captures this entry rather than the loop index.
				final IScheduleEntity entity = list.get(i);
				sView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, TrainScheduleDetailActivity.class);
						intent.putExtra("intent_obj", entity);
						startActivity(intent);
					}
				});
				txt_title.setText(entity.subject);
				txt_map.setText(entity.location);
				txt_time.setText(entity.start_time + "-" + entity.end_time);
				layout.addView(sView);
				
				// Hides the divider under the last entry of the date only.
				if (i >= count - 1) {
					sView.findViewById(R.id.txt_line).setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Caches the row's child views so getView avoids findViewById on recycled rows.
	 */
	class ViewHolder {
		TextView dayTv;
		TextView monthTv;
		LinearLayout layout;
		View line1;
		View line2;
	}
	
	/**
	 * Keeps the most recently parsed schedule reply; it is null until a successful response
	 * arrives.
	 */
	MJScheduleEntity scheduleEntity;
}

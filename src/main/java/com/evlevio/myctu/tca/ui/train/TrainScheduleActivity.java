/*
 * Loads a training class's schedule from ScheduleApi and shows it in an expandable list grouped by
 * date, with every group kept open. The class id, name and state come from the launching intent. A
 * blank state or "2" requests the full schedule, while any other state requests only today's
 * entries and shows a header with the day count. getScheduleInfo drives the screen through handler
 * codes (2 loading, 1 content, 0 no data, -1 reload), so initData needs initHandleMessage to have
 * created the handler first, and initHandleMessage in turn needs the views bound by initView.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_New_Schedule_Adapter;
import com.evlevio.myctu.tca.entity.IScheduleEntity;
import com.evlevio.myctu.tca.entity.MJScheduleEntity;
import com.evlevio.myctu.tca.internet.api.ScheduleApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.DateUtils;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.torronex.http.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TrainScheduleActivity extends TrainNewBaseActivity {

	final static String TAG = "TrainScheduleActivity";

	/**
	 * 班级的ID
	 */
	private String trainId;

	/**
	 * 班级的名称
	 */
	private String trainName;

	/**
	 * 班级的状态
	 */
	private String classState;

	/**
	 * 日程列表的ListView
	 */
	private ExpandableListView listview = null;

	private Train_New_Schedule_Adapter mAdapter;

	/**
	 * 日期的列表
	 */
	private List<String> parent = null;

	/**
	 * 日程数据
	 */
	private Map<String, List<IScheduleEntity>> map = null;

	private MJScheduleEntity scheduleEntity;

	private LinearLayout llScheduleHeader, llScheduleMore;

	private TextView tvScheduleCurrent;

	private String currentDate;


	/**
	 * Turns the -1/0/1/2 codes sent by getScheduleInfo and setAdapterview into the base class's
	 * reload, no-data, content and loading states.
	 */
	private TrainNewMainActivity.MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_train_sign_detail);
    }


	@Override
	public void init() {
		mActionbar.setTitle("日程");
		trainId = this.getIntent().getStringExtra("intent_train_id");
		trainName = this.getIntent().getStringExtra("intent_train_name");
		classState = this.getIntent().getStringExtra("intent_train_state");
	}

	@Override
	public void initView() {
		findViewById(R.id.train_sign_detail_btnlayout).setVisibility(View.GONE);
		listview = (ExpandableListView) findViewById(R.id.main_expandablelistview);
		llScheduleHeader = (LinearLayout) findViewById(R.id.ll_schedule_header);
		tvScheduleCurrent = (TextView) findViewById(R.id.tv_schedule_current);
		llScheduleMore = (LinearLayout) findViewById(R.id.ll_schedule_more);
		listview.setVisibility(View.VISIBLE);
		// This is the same test as in getScheduleInfo, inverted: the today header appears only
		// when a today-only query will be made, e.g. state "1" shows it, while null or "2" hides
		// it.
		if (!StringUtils.isBlank(classState) && !"2".equals(classState)) {
			llScheduleHeader.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.train_sign_detail_listview).setVisibility(View.GONE);

		// 设置子项点击
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView elv, View v, int groupPosition, int childPosition, long id) {
				MyLogUtil.i(TAG, "--groupPosition=" + groupPosition + ",childPosition=" + childPosition);
				int forExtraDataError = 0;
				IScheduleEntity entity = null;
				try {
					// Any lookup failure, such as a group whose list is null or shorter than
					// childPosition, falls into the catch and yields a placeholder entity, so
					// entity is non-null below.
					entity = map.get(parent.get(groupPosition)).get(childPosition);
				} catch (Exception e) {
					// 该日没有日程，给设置默认的数据
					if (forExtraDataError == 0) {
						entity = new IScheduleEntity();
						entity.start_time = "--:--";
						entity.end_time = "--:--";
						entity.location = "----";
						entity.teacher = "--";
						entity.subject = "------";
					}
				}

				// Type "02" entries treat location as a web address and open it with the subject
				// as title. All other types pass the whole entity, serialized under "intent_obj",
				// to TrainScheduleDetailActivity.
				if ("02".equals(entity.activity_type)) {
					if (!StringUtils.isBlank(entity.location)) {
						ScreenManager.getInstance().toWebBrowserUI(TrainScheduleActivity.this, entity.location, entity.subject);
					} else {
						ToastUtil.make(TrainScheduleActivity.this, "地址为空");
					}
					return true;
				}
				
				Intent intent = new Intent(context, TrainScheduleDetailActivity.class);
				intent.putExtra("intent_obj", entity);
				startActivity(intent);
				return true;
			}
		});

		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group clicks, so groups cannot be collapsed and stay as
				// setExpendGroup left them.
				return true;
			}
		});
	}

	@Override
	public void initHandleMessage() {
		handler = new TrainNewMainActivity.MyHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					showReload();
					break;

				case 0:
					showNoData("暂时还没有日程安排哦~");
					break;

				case 1:
					showMainContent();
					break;

				case 2:
					showLoading();
					break;

				default:
					break;
				}
			}
		};

		llScheduleMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new screen gets no intent_train_state, so its classState is null. It
				// therefore queries the full schedule and hides the today header.
				trainId = TrainScheduleActivity.this.getIntent().getStringExtra("intent_train_id");
				trainName = TrainScheduleActivity.this.getIntent().getStringExtra("intent_train_name");
				Intent intent = new Intent(context, TrainScheduleActivity.class);
				intent.putExtra("intent_train_id", trainId);
				intent.putExtra("intent_train_name", trainName);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		parent = new ArrayList<String>();
		map = new HashMap<String, List<IScheduleEntity>>();
		mAdapter = new Train_New_Schedule_Adapter(context, map, parent);
		listview.setAdapter(mAdapter);

		// 让全部的组都展开
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			listview.expandGroup(i);
		}

		obtainNetData();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void obtainNetData() {
		getScheduleInfo();
	}

	@Override
	public void reStartLoad() {
		getScheduleInfo();
	}

	private void getScheduleInfo() {

		handler.sendEmptyMessage(2);

		currentDate = null;

		if (StringUtils.isBlank(classState) || "2".equals(classState)) {
			// 查全部日程
			currentDate = null;
		} else {
			// A yyyyMMdd string of today's date limits the request to that day; null asks for
			// every day.
			currentDate = DateUtils.formatDate2Str(new Date(), "yyyyMMdd");
		}

		new ScheduleApi().getScheduleListAsync(context, trainId, currentDate, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					// A null body, or any exception while parsing or filling the list, ends in
					// code -1 so the user can retry through reStartLoad. A non-null body whose
					// payload is null reaches setAdapterview and shows the no-data state instead.
					scheduleEntity = message.getBody(MJScheduleEntity.class);
					if (scheduleEntity != null) {
						// 初始化时间
						initDate();
						setAdapterview(scheduleEntity);
						return;
					}
				} catch (Exception e) {
					MyLogUtil.e(TAG, "网络请求抛出异常");
				}
				handler.sendEmptyMessage(-1);
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
				handler.sendEmptyMessage(-1);
			}
		});
	}

	private void initDate() {

		String totalDay = "--";
		String currentDay = "--"; // (1L+s)
		if (scheduleEntity.getPayload() == null)
			return;
		if (!StringUtils.isBlank(scheduleEntity.getPayload().getTrainTimeLength())) {
			totalDay = scheduleEntity.getPayload().getTrainTimeLength();
		}
		try {
			Date currentDate = new Date();
			Date startDate = DateUtils.formatStr2Date(scheduleEntity.getPayload().getBeg_date(), "yyyy-MM-dd");
			long s = DateUtils.compareDay(currentDate, startDate);
			// The day number is one plus the difference returned by compareDay(now, start), so a
			// result of 2 gives 第3天. If parsing or comparing throws, the label keeps "--".
			currentDay = "" + (1L + s);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String duration = "当日日程（第" + currentDay + "天/共" + totalDay + "天）";
		tvScheduleCurrent.setText(duration);

	}

	/**
	 * 填充数据
	 * 
	 * @param mJScheduleEntity
	 */
	private void setAdapterview(MJScheduleEntity mJScheduleEntity) {
		if (mJScheduleEntity != null && mJScheduleEntity.payload != null) {
			// groupByDate supplies the per-date lists. parent takes the keys in the key set's
			// iteration order, which becomes the group order on screen, and map is refilled so
			// that each parent entry at index i resolves to its list.
			Map<String, List<IScheduleEntity>> map2 = mJScheduleEntity.getPayload().groupByDate();
			Set<String> set = map2.keySet();
			parent.clear();
			parent.addAll(set);
			map.clear();
			for (int i = 0; i < set.size(); i++) {
				map.put(parent.get(i), map2.get(parent.get(i)));
			}
			mAdapter.notifyDataSetChanged();
			// Newly loaded groups are expanded here because consumed group clicks give the user no
			// way to open them.
			setExpendGroup();
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 设置组的展开
	 */
	private void setExpendGroup() {
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				listview.expandGroup(i);
			}
		}
	}
}

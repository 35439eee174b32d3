/*
 * Lists the student's personalised assessments. The list is taken from the host
 * TrainAssessStudentActivity through mITrainListener instead of being requested over the network.
 * Tapping a row opens TrainAssessBrowserActivity for a result, passing the row's URL and position.
 * deleteItemByPosition removes a row and shows the no-data view once the list is empty. The inner
 * adapter keeps the same list reference as the fragment, so a removal followed by
 * notifyDataSetChanged is shown at once. The no-data, no-network and content methods switch
 * visibility between the list and mBaseUIView.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.AssessEntity;
import com.evlevio.myctu.tca.ui.base.TrainFragment;
import com.evlevio.myctu.tca.ui.train.TrainAssessStudentActivity;
import com.evlevio.myctu.tca.ui.train.TrainMenuView;
import com.evlevio.myctu.tca.ui.web.TrainAssessBrowserActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.DateUtil;
import com.evlevio.myctu.tca.widgets.view.BaseUIView;

import java.util.List;

/**
 * 学员培训个性化评估
 */
public class TrainAssessPersonaliseFragment extends TrainFragment {
	private String TAG = "TrainAssessPersonaliseFragment";
	private BaseUIView mBaseUIView;
	private ListView lst_listview;
	private Train_Assess_Personalise_Adapter sAdapter;
	private List<AssessEntity> data;
	/**
	 * Request code sent with the browser launch so that its result can be matched to this list.
	 */
	public final int MY_REQUESTCODE = 111;
	private String trainId,trainName;
	private String str = "暂无最新个性化评估";
	
	@Override
	public int getTagId() {
		return TrainMenuView.TYPE_ASSESS;
	}

	@Override
	protected void setLayout(Bundle savedInstanceState) {
		 setLayoutId(R.layout.ui_fragment_train_assess_p);
	}

	@Override
	public void init() {
		trainId = getArguments().getString("intent_train_id");
		trainName = getArguments().getString("intent_train_name");
	}

	@Override
	public void initView() {
		mBaseUIView=(BaseUIView)findViewById(R.id.baseUIView);
		lst_listview = (ListView) findViewById(R.id.train_assess_listview);
		lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list has no header rows, so the click position indexes data directly. It is
				// passed on as an extra, the same index deleteItemByPosition takes.
				AssessEntity entity = data.get(position);
				Intent intent = new Intent(context,TrainAssessBrowserActivity.class);
				intent.putExtra("intent_web_url", entity.assessUrl);
				intent.putExtra("intent_web_position", position);
				context.startActivityForResult(intent, MY_REQUESTCODE);
			}
		});
	}

	@Override
	public void initHandleMessage() {
		
	}

	@Override
	public void initData() {
		obtainNetData();
	}

	@Override
	public void obtainNetData() {
		// The cast requires the listener to be the student activity. If the listener is null, data
		// keeps its previous value, which is null on the first call; the adapter then reports zero
		// rows.
		TrainAssessStudentActivity trainASA = (TrainAssessStudentActivity) mITrainListener;
		if(trainASA!=null){
			data = trainASA.getPersonalAssessList();
		}
		// A new adapter is built on each call. It wraps the same list object, so later removals
		// through data show up in it.
		sAdapter = new Train_Assess_Personalise_Adapter(context, data);
		if(lst_listview!=null){
			lst_listview.setAdapter(sAdapter);
		}
		// A null or empty list shows the no-data view with the fixed message.
		if(data!=null&&data.size()>0){
			showContentView();
		}else{
			showNoDataView(str);
		}
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void mainActivityResume() {
	}

	@Override
	public void mainActivityRefresh() {
		// A refresh from the host reads the list again from the activity and rebuilds the adapter.
		obtainNetData();
	}
	
	/**
	 *  删除个性化评估
	 */
	public void deleteItemByPosition(int position){
		// Positions outside the list are ignored. For example, with three items, position 3 or -1
		// changes nothing.
		if(position>=0&&position<data.size()){
			// ActivityUtil.countAssessPersonalise is called only for a position that passed the
			// bounds check, before the item is removed.
			ActivityUtil.countAssessPersonalise(context);
			data.remove(position);
			sAdapter.notifyDataSetChanged();
			// Removing the last item switches to the no-data view.
			if (data.size()==0){
				showNoDataView(str);
			}
		}
	}

	class Train_Assess_Personalise_Adapter extends BaseAdapter {
		private Context mContext;
		private List<AssessEntity> data;

		public Train_Assess_Personalise_Adapter(Context context, List<AssessEntity> data) {
			this.mContext = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows, so the adapter can be set before the host supplies any
			// data.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows are inflated and their text views cached in a ViewHolder tag. Recycled rows
			// reuse the cached views.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_train_assess_p, null);
				viewHolder = new ViewHolder();
				viewHolder.titleTv = (TextView) convertView.findViewById(R.id.title);
				viewHolder.dateTv = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			AssessEntity entity = data.get(position);
			viewHolder.titleTv.setText(entity.assessTitle);
			// The course start time, a long, is formatted by DateUtil for the date column.
			viewHolder.dateTv.setText(DateUtil.getDateByLong(entity.getCourseBegDate()));
			return convertView;
		}

		class ViewHolder {
			// 标题
			public TextView titleTv;
			// 日期
			public TextView dateTv;
		}
	}
	/**
	 * 显示无数据页面
	 */
	@Override
	protected void showNoDataView(String msg) {
		// The list may still be null here, so it is hidden only if it exists.
		if(lst_listview!=null){
			lst_listview.setVisibility(View.GONE);
		}
		mBaseUIView.setVisibility(View.VISIBLE);
		mBaseUIView.showTipMessage(msg);
	}
	
	/**
	 * 
	 * 显示无网络视图
	 */
	@Override
	protected void showNoWifiView() {
		lst_listview.setVisibility(View.GONE);
		mBaseUIView.setVisibility(View.VISIBLE);
		mBaseUIView.showReloadView();
	}
	
	/**
	 * 显示内容视图
	 */
	protected void showContentView() {
		// The list and mBaseUIView always have opposite visibility: content shows the list and
		// hides the tip view.
		lst_listview.setVisibility(View.VISIBLE);
		mBaseUIView.setVisibility(View.GONE);
	}
}

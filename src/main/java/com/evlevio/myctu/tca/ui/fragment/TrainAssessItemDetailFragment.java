/*
 * Shows the details of one assessment item. It reads the serialized item entity and a position
 * from the fragment arguments, then fills a five-row star-count list, an icon chosen by position,
 * a title and a score. The static isFromCourse flag on TrainAssessAdminItemDetailActivity decides
 * which of two averages is the score. onActivityCreated calls init, initView and initData in that
 * order. The entity must exist before the list is built, and the views must be found before
 * initData writes to them. The loading and content states are reported to the host activity
 * through the handler.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Assess_Star_Adapter;
import com.evlevio.myctu.tca.entity.train.IAssessItemEntity;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.train.TrainAssessAdminItemDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训评估条目详情
 */
public class TrainAssessItemDetailFragment extends android.support.v4.app.Fragment {

	private String TAG = "TrainAssessItemDetailFragment";
	private View view;
	private TextView tab_titleTv, tab_scoreTv;
	private ImageView tab_iconIv;
	private ListView listview;
	private IAssessItemEntity entity;
	private Context context;
	private Train_Assess_Star_Adapter mAdapter;
	private List<Object> data;
	private int pos;
	private String msg1 = "暂时还没有数据哦~";
	private TrainNewBaseActivity activity;
	/**
	 * Turns message codes into host screen states: -1 shows reload, 0 shows no data, 1 shows
	 * content and 2 shows loading. It uses the activity field, which init assigns before any
	 * message is sent.
	 */
	private TrainAssessAdminFragment.TrainHandler handler = new TrainAssessAdminFragment.TrainHandler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == -1) {
				// 数据加载错误
				activity.showReload();
			} else if (msg.what == 0) {
				// 无数据
				activity.showNoData(msg1);
			} else if (msg.what == 1) {
				// 正常情况
				activity.showMainContent();
			} else if (msg.what == 2) {
				// 正在加载
				activity.showLoading();
			}
		};
	};
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated root is kept in a field because initView finds the child views through it
		// rather than through getView().
		view=inflater.inflate(R.layout.ui_fragment_train_assess_item_detail, null);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context=getActivity();
		init();
		initView();
		initData();
	}

	public void init() {
		activity = (TrainNewBaseActivity) getActivity();
		// A missing entity is replaced with an empty one, so the list and title code below can
		// read its fields without a null check.
		entity = (IAssessItemEntity) getArguments().getSerializable("AssessEntity");
		pos = getArguments().getInt("intent_arg1");
		if (entity == null) {
			entity = new IAssessItemEntity();
		}
	}

	public void initView() {
		handler.sendEmptyMessage(2);
		listview = (ListView) view.findViewById(R.id.train_assess_itemdetail_listview);
		tab_iconIv = (ImageView) view.findViewById(R.id.train_assess_content_tab_icon);
		tab_titleTv = (TextView) view.findViewById(R.id.train_assess_content_tab_title);
		tab_scoreTv = (TextView) view.findViewById(R.id.train_assess_content_tab_score);
		initListView();
	}
	private void initListView(){
		// Rows run from most stars to fewest: index 0 holds the five-star count and index 4 the
		// one-star count.
		data = new ArrayList<Object>();
		data.add(Integer.valueOf(entity.fiveNumber));
		data.add(Integer.valueOf(entity.fourNumber));
		data.add(Integer.valueOf(entity.threeNumber));
		data.add(Integer.valueOf(entity.twoNumber));
		data.add(Integer.valueOf(entity.oneNumber));
		mAdapter = new Train_Assess_Star_Adapter(context, data,listview,TAG);
		listview.setAdapter(mAdapter);
	}

	public void initData() {
		// The position picks an icon from the shared static array only when it is within bounds.
		// For example, with three icons, pos 3 falls back to the default teaching icon.
		if (TrainAssessAdminItemDetailActivity.icons.length > pos) {
			tab_iconIv.setImageResource(TrainAssessAdminItemDetailActivity.icons[pos]);
		} else {
			tab_iconIv.setImageResource(R.drawable.assessment_icon_shouke);
		}
		tab_titleTv.setText(entity.assessTitle);
		// The static flag chooses the score source: getAveragePoint when the item comes from a
		// course, getAssessAVG otherwise.
		if(TrainAssessAdminItemDetailActivity.isFromCourse){
			tab_scoreTv.setText(entity.getAveragePoint());
		}else{
			tab_scoreTv.setText(entity.getAssessAVG());
		}
		// The screen switches from loading to content only after every field has been filled.
		handler.sendEmptyMessage(1);
	}

}

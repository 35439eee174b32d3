/*
 * Lets the user pick a forum of one circle from a list of parent forums and an expandable list of
 * the chosen parent's sub-forums. init reads the circle id, forum id, name and mode flag from the
 * intent, initData sets the action bar and requests the forum list, and handleNetworkData fills
 * the parent list and shows the first parent's children. Tapping a parent records curPosition,
 * relabels the top "enter" view and rebuilds the expandable list for that parent. A tap on a
 * sub-forum, a child or the top view opens the topic editor when isPushStatus is set and the
 * circle home screen otherwise. The editor is started for a result, and onActivityResult passes
 * that result back and closes this screen.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.circle.Circle_New_Classify_exlist_Adapter;
import com.evlevio.myctu.tca.adapter.circle.Circle_New_Classify_list_Adapter;
import com.evlevio.myctu.tca.entity.circle.CircleClassifyExlistEntity;
import com.evlevio.myctu.tca.entity.circle.MJCircleClassifyListResponse;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;

import java.util.List;

/** 
 * @Description:全部 地市 分类界面
 */
public class CircleNewClassifyListActivity extends TrainNewBaseActivity implements Circle_New_Classify_exlist_Adapter.OnGroupClickCallBack{
	private final String TAG = "CircleNewClassifyListActivity";
	
	private ListView listView;      //父类列表的listview
	private TextView topView;		//顶部推荐进入的布局
	private ExpandableListView exListView;     //子类列表的listview
	private Circle_New_Classify_list_Adapter listAdapter;   
	/**
	 * Filled from the intent in init; forumId is also the value toCircleHomeUI compares against to
	 * detect the forum the user is already in.
	 */
	String circleId//圈子ID
		,forumId //板块ID
		,name;//圈子名称
	
	/**
	 * Parent forums from the last non-empty response; null until then, which onClick and
	 * onActivityResult both check.
	 */
	private List<CircleClassifyExlistEntity> list;  //所有类型列表
	
	private int level = -1;  //父层数
	/**
	 * Index into list of the parent chosen last; 0 matches the first parent, which
	 * handleNetworkData shows by default.
	 */
	private int curPosition = 0;//当前层
	
	/**
	 * Read from the "intent_arg1" extra; true switches every selection to opening the editor
	 * instead of the circle home screen.
	 */
	private boolean isPushStatus = false;//是否是 发布到 状态
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.activity_circle_new_classifylist);
	}
	@Override
	public void init() {
		Intent intent = getIntent();
		name = intent.getStringExtra("circle_topictitlename");
		circleId = intent.getStringExtra("intent_circle_id");
		forumId = intent.getStringExtra("intent_circle_category_id");
		level = intent.getIntExtra("intent_circle_level", -1);
		isPushStatus =  intent.getBooleanExtra("intent_arg1", false);
		// A missing extra becomes "", so the request and TextUtils.equals in toCircleHomeUI work
		// with an empty string rather than null.
		if(forumId == null){
			forumId ="";
		}
		
	}
	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.circle_new_classify_listView);
		topView = (TextView) findViewById(R.id.circle_new_classify_topTV);
		topView.setOnClickListener(this);
		exListView = (ExpandableListView) findViewById(R.id.circle_new_classify_expandableListView);
	}
	
	/**
	 * Builds the parent-list adapter; each item tap updates curPosition and the top label, passes
	 * the position to the adapter's notifyDataUpdate, and rebuilds the expandable list for that
	 * parent.
	 */
	private void initlistView(ListView view,final List<CircleClassifyExlistEntity> list){
		listAdapter = new Circle_New_Classify_list_Adapter(context, list,circleId, view);
		view.setAdapter(listAdapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				curPosition = position;
				Object obj = parent.getAdapter().getItem(position);
				// The label changes only when the tapped item is a forum entity; the expandable
				// list is rebuilt either way.
				if(obj != null && obj instanceof CircleClassifyExlistEntity){
					topView.setText("进入" + ((CircleClassifyExlistEntity)obj).getTitle());
				}
				listAdapter.notifyDataUpdate(position);
				initExpandableListView(exListView,position,false);
			}
		});
	}
	
	/**
	 * Replaces the adapter and both listeners on every call, using the child forums of
	 * list[groupPosition]; an out-of-range position leaves the current view untouched.
	 */
	private void initExpandableListView(ExpandableListView view ,int groupPosition ,boolean isClick){
		if(list.size() > groupPosition){
		final List<CircleClassifyExlistEntity> exlist = list.get(groupPosition).getChildForum();
		view.setAdapter(new Circle_New_Classify_exlist_Adapter(context, exlist, circleId, view));
		view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Errors from reading exlist are caught and printed. Returning true consumes the
				// header tap, so the list's own expand or collapse does not run; expansion is left
				// to expandGroup and collapseGroup calls such as onGroupClick(int, boolean) below.
				try{
					CircleClassifyExlistEntity entity = exlist.get(groupPosition);
					if(entity != null){	
						if(isPushStatus){
							toEditorUI(entity);
						}else{
							toCircleHomeUI(entity);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return true;
			}
		});
		
		view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Unlike the header tap there is no try/catch here; returning false leaves the
				// click unconsumed.
				CircleClassifyExlistEntity entity = exlist.get(groupPosition).getChild(childPosition);
				if(entity != null){
					if(isPushStatus){
						toEditorUI(entity);
					}else{
						toCircleHomeUI(entity);
					}
						
				}
				return false;
			}
		});
		}
		
	}
	
	/**
	 * Expands the group, then calls notifyDataUpdate for every parent whose trainId equals the
	 * entity's parentId, so duplicate parent ids are each notified.
	 */
	private void expandView(int groupPosition,CircleClassifyExlistEntity entity){
		exListView.expandGroup(groupPosition);
		MyLogUtil.i(TAG, circleId + " , id=" + entity.getTrainId() + " ,title=" + entity.getTitle());
		for(int j = 0;j<list.size();j++){
			if(TextUtils.equals(list.get(j).getTrainId(), entity.getParentId())){
				listAdapter.notifyDataUpdate(j);
			}
		}
	}
	
	@Override
	public void initHandleMessage() {

	}
	@Override
	public void initData() {
		// The action bar is set before the request, because isPushStatus and name are already
		// known from init.
		setMActionBar();
		obtainNetData();
	}
	
	/**
	 * 设置actionbar
	 */
	private void setMActionBar(){
		// In post mode the "skip" action opens the editor for the current forum, built from the
		// intent values, without choosing a sub-forum.
		if(isPushStatus){
			mActionbar.setTitle("发布到");
			mActionbar.setRightText("跳过");
			mActionbar.setRightOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toEditorUI(new CircleClassifyExlistEntity(circleId, forumId, name));
				}
			});
		}else{
			mActionbar.setTitle(name);
		}
	}
	@Override
	public void obtainNetData() {
		// A null payload shows the reload view; parse exceptions go through onFailure, so every
		// failure ends in the same reload state.
		showLoading();
		new CircleApi(context).getCircleForumList(circleId, forumId, getUserId_2(), new TMessageCallback() {
			
			@Override
			public void onSuccess(MBMessageReply message) {
				try{
					MJCircleClassifyListResponse entity = message.getPayload(MJCircleClassifyListResponse.class);
					
					if(entity == null){
						showReload();
					}else{
						handleNetworkData(entity);
					}
				}catch(Exception e){
					onFailure(10101, e);
				}
			}
			
			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, result_code + "", t);
				showReload();
			}
		});
	}
	
	private void handleNetworkData(MJCircleClassifyListResponse entity){
		if(entity.size() == 0){
			// In post mode an empty result means this forum has no sub-forums. The editor opens
			// straight away for the current forum; this screen closes with the editor's result.
			if(isPushStatus){//说明该板块没有子层了
				toEditorUI(new CircleClassifyExlistEntity(circleId, forumId, name));
			}else{
				showNoData("暂时还没有数据");
			}
		}else{
			// list.get(0) is read right away, so a non-zero size() is taken to mean getForumList
			// has at least one element.
			showMainContent();
			list = entity.getForumList();
			topView.setText("进入" + list.get(0).getTitle());
			initlistView(listView, list);
			initExpandableListView(exListView, 0, true);
		}
	}
	@Override
	public void reStartLoad() {
		// Re-runs the same request with the same circle and forum ids.
		obtainNetData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_new_classify_topTV:
				// list is null before the first load, and the size check guards curPosition
				// against a list shorter than the one it was taken from.
				if(list != null && list.size() > curPosition){
					CircleClassifyExlistEntity entity = list.get(curPosition);
					if(isPushStatus){
						toEditorUI(entity);
					}else{
						toCircleHomeUI(entity);
					}
				}
			break;
		default:
			break;
		}
		
	}
	/**
	 * 跳转到圈子主界面
	 */
	private void toCircleHomeUI(CircleClassifyExlistEntity entity){
		if(entity != null){
			// Picking the current forum shows a toast and closes this picker instead of opening a
			// second copy of the screen the user came from.
			if(TextUtils.equals(entity.getForumId(), forumId)){//如果所进入的板块是自己所在的板块则返回
				ToastUtil.getMyToast().show(context, "选择的是当前所在社区");
			finish();
			}else{
			// The extras reuse the keys this screen reads in init; the entity's trainId is sent as
			// the circle id.
			Intent intent = new Intent(context,CircleNewMainActivity.class);
			intent.putExtra("intent_circle_id", entity.getTrainId());
			intent.putExtra("intent_circle_category_id", entity.getForumId());
			intent.putExtra("circle_topictitlename", entity.getTitle());
			context.startActivity(intent);
			}
			
		}
	}
	/**
	 * 跳转到话题编辑界面
	 */
	private void toEditorUI(CircleClassifyExlistEntity entity){
		if(entity != null){
			Intent intent = new Intent(context,CircleTopicEditorActivity.class);
			intent.putExtra("intent_str", entity.getTrainId());
			intent.putExtra("intent_circle_category_id", entity.getForumId());
			intent.putExtra("circle_topictitlename", entity.getTitle());
			// Request code CircleHelper.TOEDITOR must match the check in onActivityResult.
			startActivityForResult(intent, CircleHelper.TOEDITOR);
		}
	}
	@Override
	public void onGroupClick(int groupPosition, boolean isExpanded) {
		MyLogUtil.i(TAG, "---onGroupClick--" + groupPosition + isExpanded);
		if(exListView != null){
			if(isExpanded){
				exListView.expandGroup(groupPosition);
			}else{
				exListView.collapseGroup(groupPosition);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLogUtil.i(TAG,"--onActivityResult()--" + "(800, -1)" +"--requestCode=" + requestCode + ",resultCode=" + resultCode);
		// When the editor reports success, RESULT_OK is passed on and this picker closes, so the
		// caller also sees the post as done; with no sub-forums to pick it closes either way.
		if(requestCode == CircleHelper.TOEDITOR && (resultCode == Activity.RESULT_OK || list == null)){
			MyLogUtil.i(TAG, "--onActivityResult()--TOEDITOR");
			setResult(resultCode);
			finish();
		}
	}

}

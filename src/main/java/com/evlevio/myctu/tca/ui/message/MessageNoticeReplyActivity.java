/*
 * Shows the announcement topics of one training class in a list. init copies the class id, name
 * and a count from the launching intent. initData then asks TopicApi for that class's topic list,
 * and the reply callback builds a fresh adapter, hides the progress bar and reveals the list and
 * the bottom bar. Tapping a topic opens its detail screen for a result, and onActivityResult
 * writes the returned vote and review state into the held list and redraws it. The class id must
 * be read in init before initData sends it with the request.
 */
package com.evlevio.myctu.tca.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.message.Message_Train_DESC_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.MJTopicListEntity;
import com.evlevio.myctu.tca.helper.MessageHelper;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.ui.train.TrainTopicDetailActivityCard;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

public class MessageNoticeReplyActivity extends BaseActivity {

	private static final String TAG = "MessageNoticeReplyActivity";
	
	ListView mListview;
	
	MActionBar mActionbar;
	
	TextView enterbtn;
	
	public int pagesize=12;
	
	protected String current_type = "96";
	
	AsyncImageLoaderManager  loader;
	
	ProgressBar mProgressBar;
	/** 底部元素 */
	View mMoreTextBtn;
	/** 底部布局 */
	FrameLayout mFooterView;
	/** 底部加载更多 */
	View mMoreLoading;
	
	Handler mHandler;
	
	/**
	 * getStringExtra returns null for an absent extra, so init can replace these empty defaults
	 * with null.
	 */
	String trainId = "";
	String trainname = "";
	
	int nums = 0;
	
	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_message_notice_reply);
	}
	
	View post_bottom;
	
	@Override
	public void init() {
		trainId = getIntent().getStringExtra("intent_train_id");
		nums = getIntent().getIntExtra("intent_nums", 0);
		trainname  = getIntent().getStringExtra("intent_train_name");
	}

	@Override
	public void initView() {
		mActionbar = (MActionBar) findViewById(R.id.actionbar);
		mListview = (ListView) findViewById(R.id.message_notice_listview);
		mProgressBar = (ProgressBar) findViewById(R.id.message_notice_progress);
		enterbtn = (TextView) findViewById(R.id.posttrain_enter);
		post_bottom = findViewById(R.id.post_bottom);
		setMActionBar();
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The tapped row's object comes back from the adapter and is passed whole to the
				// detail screen under "intent_obj".
				ITopicEntity topic = (ITopicEntity) arg0.getAdapter().getItem(arg2);
				
				Intent intent = new Intent(context, TrainTopicDetailActivityCard.class);
				intent.putExtra("intent_obj", topic);
				// DETAILE_TYPE must match the requestCode check in onActivityResult, or the returned vote
				// and review state is ignored.
				startActivityForResult(intent, DETAILE_TYPE);
				
			}
		});
		enterbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The enter button leaves the list for the class home screen, using the id and
				// name taken from the intent.
				ScreenManager.getInstance().MessagetoTainHome(context,trainId,trainname);
			}
		});
	}
	
	private void setMActionBar() {
		mActionbar.setTitle("公告");
		mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionbar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void initHandleMessage() {
		
	}
	

	@Override
	public void initData() {
		obtainNetData(new IPageEntity(0,30));
	}
	//页面的数据都是list对象
	MJTopicListEntity topicList;
	
	Message_Train_DESC_Adapter mAdapter;
	
	public void obtainNetData(IPageEntity pageEntity) {
		TopicApi publishApi = new TopicApi();
		
		publishApi.getTopicListAsync(context, MyctuAccountManager.getInstance(context).getCurrentAccountId(), 
				this.trainId, "991", pageEntity,new MBMessageReply.MessageCallback() {
			
			@Override
			public void onFailure(int result_code, Throwable t) {
				// Failure is logged, the progress bar is hidden and the user is told to retry.
				MyLogUtil.e(TAG, "", t);
				mProgressBar.setVisibility(View.GONE);
				Toast.makeText(context, "网络连接不稳定，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onMessage(MBMessageReply message) {
				// Only a reply that MessageHelper.handleMessage accepts is parsed into a topic
				// list; otherwise this callback does nothing more.
				if(MessageHelper.handleMessage(context, message, "网络连接不稳定，请稍后重试")){
					MJTopicListEntity entity = message.getPayload(MJTopicListEntity.class);
					setAdapterView(entity);
				}
			}
		});
	}
	
	/**
	 * Each call builds a new adapter over the given list and swaps it in, so a later reply
	 * replaces the rows instead of adding to them.
	 */
	private void setAdapterView(MJTopicListEntity entity){
		
		mListview.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		
		
		// Kept so onActivityResult can update the same topic objects the adapter draws.
		topicList =  entity;
		
		mAdapter = new Message_Train_DESC_Adapter(this, topicList,this.trainId,mListview);
		mListview.setAdapter(mAdapter);
		
		post_bottom.setVisibility(View.VISIBLE);
	}
	
	

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns carry nothing to apply, and their data intent may be null.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if(requestCode == DETAILE_TYPE){
			
			String topicid = data.getStringExtra("intent_str");
			// A vote of 1 becomes true and anything else false; a missing review code arrives as
			// -1.
			int vote = data.getIntExtra("intent_arg1", 0);
			int reviewCode = data.getIntExtra("intent_arg2", -1);
			
			// Both guards cover a result that comes back before the first list reply has set the
			// list and adapter.
			if(topicList != null){
				topicList.refreshTopic(topicid,(vote == 1 ? true : false), reviewCode);
				
			}
			
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}
};

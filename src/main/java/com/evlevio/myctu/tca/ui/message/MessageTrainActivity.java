/*
 * Shows the stored messages of one training circle page by page, filling the local database from
 * the network the first time a circle is opened. init takes the circle from the message in the
 * intent. initData then either fetches one page of topics through TopicApi, turns them into
 * messages, saves them on a worker thread and flags the circle as loaded, or goes straight to
 * obtainNetData. Both network outcomes send what 2 to the handler, which reloads page 0 from the
 * database. obtainNetData posts each page as what 1, which the handler appends before
 * setAdapterView updates the list and its more-pages state.
 */
package com.evlevio.myctu.tca.ui.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.adapter.message.Message_Train_New_Desc_Adapter;
import com.evlevio.myctu.tca.db.DB;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.MJTopicListEntity;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.fragment.UpnsMessageCenterFragment;
import com.evlevio.myctu.tca.ui.manager.SMMessage;
import com.evlevio.myctu.tca.ui.manager.SMTrain;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.PullToLoadListView;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.evlevio.myctu.tca.widgets.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class MessageTrainActivity extends MessageDownActvity {

	private static final String TAG = "MessageTrainActivity";
	/** 跟帖数量底部元素 */
	View mBottomView;
	/** 社交圈adapter */
	Message_Train_New_Desc_Adapter mAdapter;
	MActionBar mActionbar;
	LoadingView mLoadingView;
	String circleId = "", circleName = "";
	TrainApi mTrainApi;
	IMessageEntity intentMessage;
	TextView mEnterButton;
	/** 圈子列表 */
	MJTopicListEntity topicList;
	List<IMessageEntity> upnsMessagesList;
	/**
	 * Counts rows deleted in this screen; later database offsets and the more-pages test use it
	 * because each deletion shifts the remaining rows up by one.
	 */
	private int deletedCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_message_circle_post);
	}
	
	@Override
	public void init() {
		mTrainApi = new TrainApi(this);
		intentMessage = (IMessageEntity) getIntent().getSerializableExtra("intent_message");
		if(intentMessage != null){
			circleId = intentMessage.getTrainId();
			circleName = intentMessage.getTrainName();
		}else{
			// With no message the circle id and name stay empty and the screen still loads.
			ToastUtil.make(getApplication(), "该消息为空！");
		}
	}

	@Override
	public void initView() {
		mActionbar = (MActionBar) findViewById(R.id.actionbar);
		mLoadingView = (LoadingView) findViewById(R.id.post_loading);
		ptrlst_listview = (PullToLoadListView) findViewById(R.id.post_listview);

		// Listeners and the adapter go on the inner ListView, not on the pull wrapper.
		lst_listview = ptrlst_listview.getRefreshableView();

		lst_listview.setHeaderDividersEnabled(true);
		lst_listview.setFooterDividersEnabled(true);

		setMActionBar();
		mLoadingView.setVisibility(View.GONE);

		mBottomView = findViewById(R.id.post_bottom);
		mEnterButton = (TextView) findViewById(R.id.post_enter);
		mEnterButton.setText("进入培训班");
		mEnterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScreenManager.getInstance().MessagetoTainHome(context,circleId,circleName);
			}
		});
	}
	
	private void setMActionBar() {
		mActionbar.setTitle(circleName);
		mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionbar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageTrainActivity.this.finish();
			}
		});
	}

	/**
	 * Left empty; this screen refreshes through the no-argument setAdapterView called by its
	 * handler.
	 */
	@Override
	protected void setAdapterView(IPageEntity pageEntity, Object obj) {
	}

	@Override
	public void initData() {
		setPullToRefreshListViewListener();
		initListViewListener();
		// The list is created before either load path starts, because the handler appends to it.
		upnsMessagesList = new ArrayList<IMessageEntity>();
		// The flag is kept per circle id and saveNetMessage clears it, so later visits read the
		// database directly once saving has finished.
		if (PreferenceHelper.isNeedLoadMessageFromNetWithCircleId(context, circleId)) {
			obtainLastedTopicFromNetwork();
		} else {
			obtainNetData(new IPageEntity(0));
		}
	}

	protected void initListViewListener() {
		lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
				IMessageEntity message = (IMessageEntity) arg0.getAdapter().getItem(arg2);
				// Picked messages open the pick detail with the whole message; other messages open
				// topic detail by topic id.
				if (message.isTrainPick()) {
					SMMessage.toTrainPickDetail(context , message);
				} else {
					SMTrain.toTrainTopicDetail(context, message.getTopicId());
				}
				UpnsMessageCenterFragment.setReaded(context, message.isRead(), getUserId_2(), message.getMessageid(), TAG);
			}
		});
		lst_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				final IMessageEntity message = (IMessageEntity) arg0.getAdapter().getItem(arg2);
				String[] items = { "删除该消息" };
				TcaAlert.showAlert(context, message.getTopicTitle(), items,new TcaAlert.OnAlertSelectId() {
					
					@Override
					public void onClick(int whichButton) {
						// The database row is deleted on the UI thread before the in-memory row,
						// and deletedCount keeps the next page offset in step.
						DB.getDB(context).deleteMessageByMessageId(message.getMessageid());
						IMessageEntity.deleteMessageByMessageId(message.getMessageid(),upnsMessagesList);
						deletedCount++;
						mAdapter.notifyDataSetChanged();
					}
				});
				return true;
			}
		});
	}

	@Override
	public void obtainNetData(final IPageEntity pageEntity) {
		// Computed before the thread starts. Math.max keeps it from going negative: page 0 with 2
		// deletions gives 0 - 2, clamped to 0.
		final int offset = Math.max(0, pageEntity.current_page * pageEntity.page_size - deletedCount);
		new Thread() {
			public void run() {
				super.run();
				// The offset is current_page * page_size, less the rows deleted here. For example,
				// page 2 with size 20 and no deletions reads rows 40 to 59.
				List<IMessageEntity> messageList = DB.getDB(context).obtainMessageWithTrainId(circleId, offset, pageEntity.page_size);
				// Stored before posting so setAdapterView tests the page that produced this batch.
				MessageTrainActivity.this.pageEntity = pageEntity;
				Message msg = handler.obtainMessage();
				msg.obj = messageList;
				msg.what = 1;
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	/**
	 * Created with the activity, so the handler delivers on the thread that constructed it.
	 * Message 1 carries rows to append; message 2 restarts loading from page 0.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					List<IMessageEntity> entity = (List<IMessageEntity>) msg.obj;
					upnsMessagesList.addAll(entity);
				}
				setAdapterView();
				break;
			case 2:
				obtainNetData(new IPageEntity(0));
				break;
			}
		}
	};
	
	public void setAdapterView() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else {
			// The adapter is created on the first batch and only notified afterwards.
			mAdapter = new Message_Train_New_Desc_Adapter(context, upnsMessagesList);
			lst_listview.setAdapter(mAdapter);
		}
		try {
			// More pages are assumed only when a full page arrived, counting deleted rows. For
			// example, at page 1 with size 20 this needs at least 40 rows. The catch covers a
			// pageEntity that is still null.
			onCompleteRefresh(upnsMessagesList.size() + deletedCount >= (pageEntity.current_page + 1) * pageEntity.page_size);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	private void obtainLastedTopicFromNetwork() {
		mLoadingView.setVisibility(View.VISIBLE);
		// Only this single page of topics is fetched to seed the database.
		IPageEntity pageEntity = new IPageEntity(1,20);
		TopicApi publishApi = new TopicApi();
		publishApi.getTopicListAsync(context, getUserId_2(), circleId, "991", pageEntity, new TMessageCallback() {
					
					@Override
					public void onSuccess(MBMessageReply message) {
						super.onSuccess(message);
						mLoadingView.setVisibility(View.GONE);
						MJTopicListEntity entity = message.getPayload(MJTopicListEntity.class);
						int size = entity.size();
						List<IMessageEntity> messages = new ArrayList<IMessageEntity>();
						for (int i = 0; i < size; i++) {
							// Each topic is combined with the message that opened this screen to
							// form a stored message.
							IMessageEntity messageEn = new IMessageEntity(entity.items.get(i), intentMessage);
							messages.add(messageEn);
						}
						saveNetMessage(messages);
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						MyLogUtil.e(TAG, "", t);
						mLoadingView.setVisibility(View.GONE);
						// A failed fetch still falls back to reading whatever the database holds
						// for this circle.
						handler.sendEmptyMessage(2);
					}
				});
	}

	private void saveNetMessage(final List<IMessageEntity> messages) {
		new Thread() {
			public void run() {
				super.run();
				// An empty list skips the insert, but the circle is still flagged and the list
				// still reloads.
				if (messages != null && messages.size() > 0) {
					DB.getDB(context).insertMessages(messages);
				}
				// Set whenever this runs, so this circle is marked as needing no more network
				// loading.
				PreferenceHelper.setNotNeedLoadMessageFromNetWithCircleId(context, circleId);
				
				//通知 一下 重新加载
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
	}


	@Override
	public void initHandleMessage() {
		
	}
}

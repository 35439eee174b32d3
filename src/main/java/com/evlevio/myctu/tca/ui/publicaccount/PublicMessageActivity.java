/*
 * Shows the messages of one public account (a circle) described by the "intent_message" extra. If
 * preferences say the circle needs a network load, it fetches the latest topics through CircleApi.
 * On success it replaces the circle's stored messages on a worker thread, marks the circle as
 * loaded, and posts what=2. On failure it posts what=2 directly. what=2 makes the handler read
 * page 0 from the local database. Otherwise pages are read straight from the database. Database
 * reads run on worker threads and post what=1, which appends rows to upnsMessagesList and
 * refreshes the adapter. Long-press deletes raise deletedCount so that later page offsets skip the
 * removed rows.
 */
package com.evlevio.myctu.tca.ui.publicaccount;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.db.DB;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.fragment.UpnsMessageCenterFragment;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.ui.message.MessageDownActvity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.PullToLoadListView;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.evlevio.myctu.tca.widgets.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 公众号信息帮助类
 */
public class PublicMessageActivity extends MessageDownActvity {
	private static final String TAG = "PublicMessageActivity";
	MActionBar mActionbar;
	Public_Message_Adapter mAdapter;
	LoadingView mLoadingView;
	String circleId;
	String circleName;
	/**
	 * init dereferences this right away, so starting the activity without the "intent_message"
	 * extra throws a NullPointerException.
	 */
	IMessageEntity intentMessage;
	/**
	 * The same list object is handed to the adapter, so rows appended here show up after
	 * notifyDataSetChanged.
	 */
	List<IMessageEntity> upnsMessagesList;//公众号的消息
	CircleApi mCircleApi;
	/**
	 * Counts rows deleted since the screen opened; it is subtracted from page offsets and added
	 * back in the has-more check.
	 */
	private int deletedCount = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentViewID(R.layout.ui_public_message);
	}

	@Override
	public void init() {
		mCircleApi = new CircleApi(this);
		intentMessage = (IMessageEntity) getIntent().getSerializableExtra("intent_message");
		circleId = intentMessage.getTrainId();
		circleName = intentMessage.getTrainName();
	}

	@Override
	public void initView() {
		mActionbar = (MActionBar) findViewById(R.id.actionbar);
		mLoadingView = (LoadingView) findViewById(R.id.post_loading);
		// Assigned to inherited fields used by the pull-to-load logic of the base class.
		ptrlst_listview = (PullToLoadListView) findViewById(R.id.post_listview);
		lst_listview = ptrlst_listview.getRefreshableView();
		setMActionBar();
		mLoadingView.setVisibility(View.GONE);
	}

	private void setMActionBar() {
		mActionbar.setTitle(circleName);
		mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionbar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		setPullToRefreshListViewListener();
		initListViewListener();
		// Created before either load path starts, because the what=1 handler appends into it.
		upnsMessagesList = new ArrayList<IMessageEntity>();
		if (PreferenceHelper.isNeedLoadMessageFromNetWithCircleId(context, circleId)) {
			obtainLastedTopicFromNetwork();
		} else {
			// Page 0 with size 20 gives offset 0 in obtainNetData, so the first 20 stored rows are
			// read.
			obtainNetData(new IPageEntity(0, 20));
		}
	}

	/**
	 * @describe 设置侦听器
	 */
	protected void initListViewListener() {
		//列表
		lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row comes from the adapter rather than from upnsMessagesList by index,
				// because the adapter shows the list in reverse order.
				IMessageEntity message = (IMessageEntity) arg0.getAdapter().getItem(arg2);
				ScreenManager.getInstance().toCircleSelectDetail(context,message.getTopicId(),circleId);
				 // Marks the message read, passing its current read flag and the user id.
				 UpnsMessageCenterFragment.setReaded(context,message.isRead(), getUserId_2(), message.getMessageid(), "PublicMessageActivity");
			}
		});
		lst_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, final View arg1, int arg2, long arg3) {
				final IMessageEntity message = (IMessageEntity) arg0.getAdapter().getItem(arg2);
				String[] items = new String[]{"删除该消息"};
				TcaAlert.showAlert(context, message.getTopicTitle(), items, new TcaAlert.OnAlertSelectId() {
					@Override
					public void onClick(int which) {
						// The message is removed from both the database and the in-memory list.
						// The alert's selected index is not checked because the dialog offers a
						// single item.
						DB.getDB(context).deleteMessageByMessageId(message.getMessageid());
						IMessageEntity.deleteMessageByMessageId(message.getMessageid(),upnsMessagesList);
						deletedCount++;
						mAdapter.notifyDataSetChanged();

					}
				});
				// Returning true reports the long press as handled.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {

	}


	@Override
	public void obtainNetData(final IPageEntity page) {
		MyLogUtil.d(TAG,"obtainNetData:" + page.toString());
		// Worked example: page 1 with size 20 and 3 deletions gives 20 - 3 = 17. Page 0 with 3
		// deletions gives -3, which Math.max clamps to 0.
		final int offset = Math.max(0, page.current_page * page.page_size - deletedCount);
		new Thread(){
			@Override
			public void run() {
				super.run();
				// The database query runs off the UI thread. Its rows are handed to handler with
				// what=1 so the list is changed only on the UI thread. The offset leaves out the
				// rows deleted here.
				List<IMessageEntity> messageList = DB.getDB(context).obtainMessageWithCircleId(circleId, offset, page.page_size);
				// pageEntity is set before the message is sent, so setAdapterView checks has-more
				// against the page that produced these rows.
				pageEntity = page;
				Message msg = handler.obtainMessage();
				msg.obj = messageList;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	* @describe 更新界面，不作pageEntity的更新
	 */
	public void setAdapterView() {
		MyLogUtil.d(TAG,"setAdapterView");
		// The adapter is created on the first result only; later results just notify it, since it
		// already holds the shared list.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new Public_Message_Adapter(context, upnsMessagesList, lst_listview);
			lst_listview.setAdapter(mAdapter);
		}
		try {
			// More pages are assumed while the list, counting deleted rows, holds at least
			// (current_page + 1) * page_size rows. For example, page 0 with 20 rows gives 20 >= 20,
			// so true; with 15 rows it is false.
			onCompleteRefresh(upnsMessagesList.size() + deletedCount >= (pageEntity.current_page + 1) * pageEntity.page_size);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Left empty; the no-argument setAdapterView above is the one the handler calls.
	 */
	@Override
	protected void setAdapterView(IPageEntity page, Object entity) {

	}

	/**
	 * Built as a field initializer during construction on the main thread, so it uses the main
	 * looper and its list and adapter updates run on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					List<IMessageEntity> entity = (List<IMessageEntity>) msg.obj;
					upnsMessagesList.addAll(entity);
				}
				setAdapterView();
				break;
			// Reached after a network load attempt; reloads page 0 from the local database.
			case 2:
				obtainNetData(new IPageEntity(0));
				break;
			default:
				break;
			}
		}
	};


	/**
	 * 得 到最新话题，从网上获取
	 */
	private void obtainLastedTopicFromNetwork() {
		mLoadingView.setVisibility(View.VISIBLE);
		// The network request asks for page 1 with 20 topics.
		IPageEntity page=new IPageEntity(1,20);
		CircleApi mapi=new CircleApi(this);
		mapi.getPushSelectedTopicListNew(getUserId_2(), circleId,page, new TMessageCallback(){

			@Override
			public void onSuccess(MBMessageReply message) {
				mLoadingView.setVisibility(View.GONE);
				MJCircleTopicResponse topicResponse=message.getPayload(MJCircleTopicResponse.class);
				int size=topicResponse.size();
				List<IMessageEntity> messages=new ArrayList<IMessageEntity>();
				// Each topic item is wrapped together with intentMessage into an IMessageEntity
				// before it is stored.
				for(int i=0;i<size;i++){
					IMessageEntity messageEn=new IMessageEntity(topicResponse.items.get(i),intentMessage);
					messages.add(messageEn);
				}
				// Only success goes through saveNetMessage. Failure just reloads the stored
				// messages, so the network load is tried again next time.
				saveNetMessage(messages);
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				super.onFailure(result_code, t);
				mLoadingView.setVisibility(View.GONE);
				// what=2 falls back to the stored messages; the need-load flag stays set, so the
				// next visit tries the network again.
				handler.sendEmptyMessage(2);
			}

		});
	}
	/**
	 * 保存网络消息
	 * @param messages
	 */
	private void saveNetMessage(final List<IMessageEntity> messages) {
		new Thread(){
			@Override
			public void run() {
				super.run();
				// Stored messages are replaced only for a non-empty result, so an empty response
				// keeps the old rows.
				if(messages!=null&&messages.size()>0){
					DB.getDB(context).deleteMessage_groupidWithTopicAdmin(circleId);
					DB.getDB(context).insertMessages(messages);
				}
				// The circle is marked as not needing a network load whenever this runs. The UI
				// is then told to reload with what=2.
				PreferenceHelper.setNotNeedLoadMessageFromNetWithCircleId(context, circleId);
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void initHandleMessage() {

	}

}

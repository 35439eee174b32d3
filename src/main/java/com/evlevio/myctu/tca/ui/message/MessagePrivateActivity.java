/*
 * Lists private-message conversations kept in the local database and lets the user open or delete
 * one. initHandleMessage creates the handler. initData then wires the list listeners, binds an
 * adapter to an empty list and starts obtainNetData, which reads the messages on a new thread and
 * posts them to the handler; the handler appends them to the shared list and refreshes the view.
 * The handler must exist before obtainNetData runs, since the worker thread sends through it.
 * Deletes go to a database executor through UpdateMsgStateRunnable, while the in-memory list is
 * changed at once.
 */
package com.evlevio.myctu.tca.ui.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.adapter.message.Main_UpnsMessage_UserAdapter;
import com.evlevio.myctu.tca.db.DB;
import com.evlevio.myctu.tca.db.TcaDBExecutorService;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.ui.base.BaseBlueActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.widgets.ListViewMore;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;

import java.util.ArrayList;
import java.util.List;

public class MessagePrivateActivity extends BaseBlueActivity {

	private static final String TAG = "MessagePrivateActivity"; 
	
    Handler handler;
	
	MActionBar mActionbar;
	
    ListViewMore lst_listview;
	
    Main_UpnsMessage_UserAdapter mAdapter;
    
	List<IMessageEntity> upnsMessageList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_message_comment_reply);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void init() {
		
	}

	@Override
	public void initView() {
		mActionbar = (MActionBar) findViewById(R.id.actionbar);
		lst_listview = (ListViewMore)findViewById( R.id.pulllistview);
		
		// Marks the list as having no further pages before any data arrives.
		onCompleteRefresh(false);
		setMActionBar();
	}
	
	private void setMActionBar() {
		mActionbar.setTitle("所有私信");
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
		// A Handler built without a looper argument delivers on the thread that created it, so
		// list changes happen there and not on the worker thread.
		handler = new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.obj !=null ){
					List<IMessageEntity> entity = (List<IMessageEntity>)msg.obj;
					// Rows are appended, so each load adds to what is already shown.
					upnsMessageList.addAll(entity);
				}
				setAdapterView();
			}
		};		
	}
	protected IPageEntity pageEntity = new IPageEntity();

	@Override
	public void initData() {
		setPullToRefreshListViewListener();
		upnsMessageList = new ArrayList<IMessageEntity>();
		mAdapter = new Main_UpnsMessage_UserAdapter(context,upnsMessageList,lst_listview);
		lst_listview.setAdapter(mAdapter);
		obtainNetData(new IPageEntity(0));
	}
	
	protected void setPullToRefreshListViewListener() {
		lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
				IMessageEntity message = (IMessageEntity) arg0.getAdapter().getItem(arg2);
				ScreenManager.getInstance().toPrivateListUI(context,message.getUserId(), message.getUserName());
				// A conversation with unread items is marked read in memory only; the database is
				// not updated here.
				if(!message.isRead() || message.getUnreadNums() > 0){
					message.setRead(true);
				}
			}
		});
		lst_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				final IMessageEntity message = (IMessageEntity) arg0.getAdapter().getItem(arg2);
				String[] items = { "删除该私信" };
				TcaAlert.showAlert(context, message.getUserName(), items,new TcaAlert.OnAlertSelectId() {
					
					@Override
					public void onClick(int whichButton) {
						
						// The database rows are removed by user id on the executor, while the
						// shown row is removed by message id right away.
						TcaDBExecutorService.getExecutorService().execute(
								new UpdateMsgStateRunnable(message.getUserId()).delete());
						
						IMessageEntity.deleteMessageByMessageId(message.getMessageid(),upnsMessageList);
						mAdapter.notifyDataSetChanged();
					}
				});
				// True tells the list the long press was handled.
				return true;
			}
		});
		lst_listview.setOnMoreListener(new ListViewMore.OnMoreListener() {
			@Override
			public void onMore() {
				//加载更多
				if(pageEntity!=null){
					// Asks for the next page; the database query in obtainNetData takes no page
					// argument, so the page entity is only stored.
					obtainNetData(new IPageEntity(pageEntity.addOneCurrentPage()));
				}
			}
		});
	}

	public void obtainNetData(final IPageEntity pageEntity2) {
		new Thread() {
			public void run() {
				super.run();
				List<IMessageEntity> entity = DB.getDB(context).obtainMessagesWithPrivate();
				MBLogUtil.d(TAG, "私信消息界面："+entity);
				Message msg = handler.obtainMessage();
				pageEntity = pageEntity2;
				msg.obj = entity;
				msg.what = 1;
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	public void setAdapterView() {
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		// Every load ends by reporting no more pages.
		onCompleteRefresh(false);
	}
	
	protected void onCompleteRefresh(boolean isHas){
		int state = isHas ? ListViewMore.MORE_HAVE : ListViewMore.MORE_NOT_HAVE;
		lst_listview.onMoreRefreshComplete(state);
	}
	
	protected void onCompleteRefreshError() {
		lst_listview.onMoreRefreshComplete(ListViewMore.MORE_ERROR);
	}
	
	/**
	 * Carries one database action for a user id. The caller picks the action with update() or
	 * delete(), which set the state and return this for chaining.
	 */
	public class UpdateMsgStateRunnable implements Runnable {

		public static final int STATE_DELETE = 0x100;
		public static final int STATE_UPDATE = 0x101;

		int state;

		String userid;
		
		public UpdateMsgStateRunnable(String userid) {
			this.userid = userid;
		}
		
		public UpdateMsgStateRunnable update() {
			state = STATE_UPDATE;
			return this;
		}

		public UpdateMsgStateRunnable delete() {
			state = STATE_DELETE;
			return this;
		}

		@Override
		public void run() {
			// A runnable whose state was never set keeps 0, which matches neither case, so run
			// does nothing.
			switch (state) {
			case STATE_DELETE:
				DB.getDB(context).deleteMessage_groupidWithTopicAdmin(userid);
				break;
			case STATE_UPDATE:
				DB.getDB(context).updateMessageRead_Private(userid);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		
	}
}

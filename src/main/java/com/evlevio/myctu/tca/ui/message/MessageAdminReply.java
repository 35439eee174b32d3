/*
 * Screen listing the private messages from one administrator, read page by page from the local
 * database. Loads and deletions run as TcaMessageRunnable tasks on the shared database executor. A
 * load posts its rows to the handler, which appends them, marks every message in the list read,
 * refreshes the adapter and sets the load-more footer state. A long press deletes a row from the
 * database in the background and from the in-memory list at once, and deletedCount shifts later
 * page offsets so that no rows are skipped.
 */
package com.evlevio.myctu.tca.ui.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.adapter.message.Main_UpnsMessage_Admin_Adapter;
import com.evlevio.myctu.tca.db.DB;
import com.evlevio.myctu.tca.db.TcaDBExecutorService;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.ui.base.BaseBlueActivity;
import com.evlevio.myctu.tca.ui.fragment.UpnsMessageCenterFragment;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.ListViewMore;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;

import java.util.ArrayList;
import java.util.List;

public class MessageAdminReply extends BaseBlueActivity {
	private static final String TAG = "MessageAdminReply";
	ListViewMore lst_listview;
	MActionBar mActionbar;
	Main_UpnsMessage_Admin_Adapter mAdapter;
	List<IMessageEntity> upnsMessagesList;
	Handler handler;
	String admin_userid;
	String admin_name;
	
	protected IPageEntity pageEntity = new IPageEntity();
	public int pagesize = 12;
	private int deletedCount = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_message_admin_reply);
	}
	
	@Override
	public void init() {
		// The administrator's user id filters the database query. The display name becomes the
		// action bar title.
		admin_userid = getIntent().getStringExtra("intent_str");
		admin_name = getIntent().getStringExtra("intent_arg1");
	}

	@Override
	public void initView() {
		mActionbar = (MActionBar) findViewById(R.id.actionbar);
		lst_listview = (ListViewMore) findViewById(R.id.pulllistview);
		setMActionBar();
	}

	private void setMActionBar() {
		mActionbar.setTitle(admin_name);
		mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionbar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageAdminReply.this.finish();
			}
		});
	}

	@Override
	public void initHandleMessage() {
		// The handler runs on the thread whose looper was current when it was created, so the list
		// and adapter are updated there rather than on the executor thread. It must exist before
		// the first load finishes.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A null result adds nothing but still goes through setAdapterView, so the footer
				// leaves its loading state.
				if (msg.obj != null) {
					List<IMessageEntity> entity = (List<IMessageEntity>) msg.obj;
					upnsMessagesList.addAll(entity);
					// Marks the whole accumulated list, not just the new page, each time a page
					// arrives.
					setReadedBySenderid(upnsMessagesList);
				}
				setAdapterView();
			}
		};
	}

	@Override
	public void initData() {
		setPullToRefreshListViewListener();

		upnsMessagesList = new ArrayList<IMessageEntity>();
		mAdapter = new Main_UpnsMessage_Admin_Adapter(context, upnsMessagesList, lst_listview);
		lst_listview.setAdapter(mAdapter);
		obtainNetData(new IPageEntity(0));

	}

	protected void setPullToRefreshListViewListener() {
		lst_listview.setOnMoreListener(new ListViewMore.OnMoreListener() {
			@Override
			public void onMore() {
				if (pageEntity != null) {
					// Requests the page after the one stored by the most recent load.
					obtainNetData(new IPageEntity(pageEntity.addOneCurrentPage()));
				}
			}
		});

		lst_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				final IMessageEntity message = (IMessageEntity)arg0.getAdapter().getItem(arg2);
				String[] items = { "删除该条私信" };
				TcaAlert.showAlert(context, "删除", items, new TcaAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// The database row is deleted on the executor while the in-memory row is
						// removed right away, so the list updates without waiting for the
						// database.
						TcaDBExecutorService.getExecutorService().execute(new TcaMessageRunnable().delete(message));
						IMessageEntity.deleteMessageByMessageId(message.getMessageid(),upnsMessagesList);
						// Counting deletions lets obtainNetData and setAdapterView account for
						// rows that have already left the database.
						deletedCount++;
						mAdapter.notifyDataSetChanged();
					}
				});
				
				// Returning true consumes the long press, so no normal item click follows it.
				return true;
			}
		});
	}

	public void obtainNetData(IPageEntity page) {
		// With a page size of 12, page 1 after three deletions starts at offset 9, because the
		// removed rows moved the later ones up by three. Math.max stops the offset from going
		// negative when deletions exceed the page start.
		TcaDBExecutorService.getExecutorService().execute(new TcaMessageRunnable().obtainMessage(page,
				Math.max(0, page.current_page * page.page_size - deletedCount)));
	}

	public void setAdapterView() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		try {
			// More pages are assumed while the list, counting deleted rows, fills every loaded
			// page: page 1 of size 12 needs at least 24 rows.
			boolean hasData = upnsMessagesList.size() + deletedCount >= (pageEntity.current_page + 1) * pageEntity.page_size;
			onCompleteRefresh(hasData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void onCompleteRefresh(boolean isHas){
		int state = isHas ? ListViewMore.MORE_HAVE : ListViewMore.MORE_NOT_HAVE;
		lst_listview.onMoreRefreshComplete(state);
	}
	
	/**
	 * Sets the footer to its error state instead of the have-more or no-more states.
	 */
	protected void onCompleteRefreshError(){
		lst_listview.onMoreRefreshComplete(ListViewMore.MORE_ERROR);
	}

	/**
	 * Each instance handles one task. delete or obtainMessage fills the fields, sets state and
	 * returns this for the executor. An instance built with neither has state 0, and run then does
	 * nothing.
	 */
	public class TcaMessageRunnable implements Runnable {
		String messageId;
		IPageEntity page;
		int offset;
		int state;
		public static final int STATE_OBATIN = 256, STATE_DELETE = 257;
		
		public TcaMessageRunnable delete(IMessageEntity message) {
			this.messageId = message.getMessageid();
			state = STATE_DELETE;
			return this;
		}
		
		public TcaMessageRunnable obtainMessage(IPageEntity page, int offset) {
			state = STATE_OBATIN;
			this.page = page;
			this.offset = offset;
			return this;
		}
		
		@Override
		public void run() {
			switch (state) {
			case STATE_OBATIN:
				obtainMessage();
				break;
			case STATE_DELETE:
				DB.getDB(context).deleteMessageByMessageId(messageId);
				break;
			}
		}

		private void obtainMessage() {
			// Offset is current_page * page_size, less the rows deleted here: page 2 of size 12
			// with no deletions reads rows 24 to 35.
			List<IMessageEntity> messageList = DB.getDB(context).obtainAdminMessages(admin_userid, offset, page.page_size);
			// pageEntity is assigned on the executor thread before the message is posted, so the
			// handler's footer check sees the page that was just loaded.
			pageEntity = page;
			Message msg = handler.obtainMessage();
			msg.obj = messageList;
			msg.what = 1;
			handler.sendMessage(msg);
		}
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	
	private void setReadedBySenderid(List<IMessageEntity> upnsMessagesList) {
		if (upnsMessagesList != null && upnsMessagesList.size() > 0) {
			MyLogUtil.i(TAG, "该组私信中总共有多少条消息："
					+ upnsMessagesList.size());
			for(IMessageEntity iMessageEntity:upnsMessagesList){
				// Each message's current read flag and id are passed to
				// UpnsMessageCenterFragment.setReaded together with the current user id.
				UpnsMessageCenterFragment.setReaded(context, iMessageEntity.isRead(), getUserId_2(), iMessageEntity.getMessageid(), TAG);
			}
			
		}
	}

}

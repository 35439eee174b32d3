/*
 * Lists message entries in a ListViewMore with paged loading, opening a detail screen on tap and
 * offering deletion on long press. initView binds the list, and initData wires the listeners,
 * creates the shared upnsMessageList that the adapter wraps and requests page 0. New pages arrive
 * through the handler, which appends them to that same list and calls setAdapterView, so the
 * adapter always renders upnsMessageList in place. Read and delete actions update both the
 * in-memory list and the DB so the two agree.
 */
package com.evlevio.myctu.tca.ui.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.adapter.message.Main_UpnsMessage_UserAdapter;
import com.evlevio.myctu.tca.db.DB;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.ui.base.BaseActivityWithBar;
import com.evlevio.myctu.tca.ui.manager.SMMessage;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.ListViewMore;

import java.util.ArrayList;
import java.util.List;

public class MessageTrainPickActivity extends BaseActivityWithBar {
	private final static String TAG = "MessageTrainPickActivity";
	Handler handler;
	Main_UpnsMessage_UserAdapter mAdapter;
	ListViewMore lst_listview;
	List<IMessageEntity> upnsMessageList;
	/**
	 * Page state read by the more-listener and by the has-more check in setAdapterView; the first
	 * request builds its own IPageEntity(0) instead of using this field.
	 */
	protected IPageEntity pageEntity = new IPageEntity();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_message_common);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tapping an item marks it read without notifying the adapter, so redrawing here on return
		// from the detail screen shows the new read state.
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void init() {
		
	}

	@Override
	public void initView() {
		lst_listview = (ListViewMore) findViewById(R.id.pulllistview);
	}
	protected void initSetActionBar() {
		setTitle("所有回复");
	}

	@Override
	public void initHandleMessage() {
		handler = new Handler(){

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A message without a list still reaches setAdapterView, so the more footer is
				// reset even when nothing was added.
				if(msg.obj != null){
					List<IMessageEntity> entity = (List<IMessageEntity>) msg.obj;
					upnsMessageList.addAll(entity);
				}
				setAdapterView();
			}
		};
	}

	@Override
	public void initData() {
		// Uses lst_listview, so initView must already have run; the listeners read upnsMessageList
		// only when they fire, after it is assigned below.
		setPullToRefreshListViewListener();
		upnsMessageList = new ArrayList<IMessageEntity>();
		mAdapter = new Main_UpnsMessage_UserAdapter(context,upnsMessageList,lst_listview);
		lst_listview.setAdapter(mAdapter);
		obtainNetData(new IPageEntity(0));
		
	}

	protected void setPullToRefreshListViewListener() {
		lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Reads the item through the parent's adapter, so the position maps to the entry
				// the list actually displays.
				IMessageEntity message = (IMessageEntity)parent.getAdapter().getItem(position);
				SMMessage.toTrainPickDetail(context, message);
				// Only unread entries are written back, so repeat taps on a read message leave the
				// list and DB untouched.
				if(!message.isRead()){
					IMessageEntity.updateReadStatusByMessageId(upnsMessageList, message.getMessageid());
					DB.getDB(context).updateMessageReadByMessageId(message.getMessageid());
				}
			}
		});
		lst_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				final IMessageEntity message = (IMessageEntity)parent.getAdapter().getItem(position);
				String[] items = { "删除该消息" };
				TcaAlert.showAlert(context, message.getUserName(), items, new TcaAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						DB.getDB(context).deleteMessageByMessageId(message.getMessageid());
						IMessageEntity.deleteMessageByMessageId(message.getMessageid(), upnsMessageList);
						mAdapter.notifyDataSetChanged();
					}

				});
				// Returning true consumes the long press so the item click does not also fire.
				return true;
			}
		});
		lst_listview.setOnMoreListener(new ListViewMore.OnMoreListener() {
			@Override
			public void onMore() {
				// Requests the page numbered by pageEntity.addOneCurrentPage(); setAdapterView
				// later compares the list size against the same pageEntity.
				if(pageEntity != null){
					obtainNetData(new IPageEntity(pageEntity.addOneCurrentPage()));
				}
			}
		});
	}

	public void obtainNetData(IPageEntity page) {
		MyLogUtil.d(TAG, "obtainNetData:" + page.toString());
		new Thread(){
			@Override
			public void run() {
				super.run();
			}

		}.start();
	}

	@Override
	public void onClick(View v) {
	}

	public void setAdapterView() {
		
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
		// More pages are assumed while the list holds at least (current_page + 1) × page_size
		// entries; with current_page 0 and a page_size of 10, 10 entries keep the footer active
		// while 7 mark the end.
		onCompleteRefresh(upnsMessageList.size()>=((pageEntity.current_page+1)*pageEntity.page_size));
	}
	
	protected void onCompleteRefresh(boolean isHas){
		int state = 0;
		if(isHas) {
			state = ListViewMore.MORE_HAVE;
		} else {
			state = ListViewMore.MORE_NOT_HAVE;
		}
		lst_listview.onMoreRefreshComplete(state);
	}
	
	protected void onCompleteRefreshError() {
		lst_listview.onMoreRefreshComplete(ListViewMore.MORE_ERROR);
	}
}

/*
 * Shows subscription messages in a list under a fixed header row that opens the private-message
 * screen. Messages come from a network history request and are written to the local database on a
 * shared executor. getMessagesFromDB then re-reads them, keeps the subscription entries and posts
 * them to mHandler with the unread total and the latest private-message time. mHandler refreshes
 * the list, the header badge and the home listener. isLoading keeps network fetches from
 * overlapping, and push notices either open a screen by message type or trigger a fetch and
 * reload.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.adapter.message.Main_UpnsMessage_UserAdapter;
import com.evlevio.myctu.tca.db.DB;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.db.TcaDBExecutorService;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.entity.message.MJMessageListResponse;
import com.evlevio.myctu.tca.internet.api.MessageApi;
import com.evlevio.myctu.tca.ui.main.MainMessageActivity;
import com.evlevio.myctu.tca.ui.manager.SMMessage;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.DateUtil;
import com.evlevio.myctu.tca.utils.LogUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.evlevio.myctu.tca.widgets.view.MessageHeaderItemView;

import java.util.ArrayList;
import java.util.List;

public class UpnsMessageSubscriptionFragment extends UpnsMessageCenterFragment {

	private static String TAG =UpnsMessageSubscriptionFragment.class.getSimpleName();
	private ListView lst_listview;
	/**
	 * Captured when the fragment object is built; initUserId refreshes it. The item-click read
	 * marking uses this copy, while getInternetMessages calls getUserId() fresh on each request.
	 */
	String  userId=getUserId();


	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.ui_fragment_message_subscribe);
		// Fetches 500 ms after the layout is set, unless a fetch has already started, for example
		// from initData.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isLoading) {
					getInternetMessages();
				}
			}
		}, 500);
	}

	@Override
	public void initView() {
			// initData binds its adapter to lst_listview, so this lookup has to have run before
			// initData is called.
			mActionBar = (MActionBar) view.findViewById(R.id.actionbar);
			lst_listview = (ListView) view.findViewById(R.id.listview);
			initActionBar();
			initListView();
	}

	public void initUserId(){
		userId= getUserId();
	}

	@Override
	public void initData() {
		// Builds the list and adapter only once. The adapter keeps this same list object, so later
		// loads clear and refill it in place instead of replacing it.
		if (subscribeMessageList == null || mAdapter == null) {
			subscribeMessageList = new ArrayList<IMessageEntity>();
			mAdapter = new Main_UpnsMessage_UserAdapter(context, subscribeMessageList, lst_listview);
			lst_listview.setAdapter(mAdapter);
		}
		MBLogUtil.i(TAG,"--------消息列表加载就再次去获取未读消息列表数据initData()------");
		getInternetMessages();
	}

	@Override
	public void mainActivityRefresh() {
		MBLogUtil.i(TAG,"--------mainActivityRefresh()------");
		getInternetMessages();
		// cancelAll removes every notification this app has shown, not only message ones.
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	private void initActionBar() {
		super.setActionBar();
		mActionBar.setTitle("消息中心");
	}


	private void initListView() {
		lst_listview.setHeaderDividersEnabled(false);
		// 点击事件
		lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					try {
						NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						nm.cancelAll();
						// Position 0 is the header view added in initListViewHeader, so data rows
						// are shifted by one: position 3 maps to subscribeMessageList index 2.
						if (arg2 == 0) {
							goToMainMessageUI();
						} else {
							final IMessageEntity message = subscribeMessageList.get(arg2 - 1);
							if (message != null) {
								MBLogUtil.i(TAG, "----消息中心中点击事件item:" + message);
								SMMessage.toSubscriptionArticleListUI(context, message);
								if (!message.isRead()) {
									// The in-memory entry is flagged read at once, and the
									// database rows for the same subscription are updated
									// afterwards off the UI thread.
									message.setRead(true);
									final String subscribeId = message.getSubscribeId();
									// The lookup and the setReaded calls run on the shared
									// database executor. Each stored message with this subscribeId
									// is passed with its own read flag.
									TcaDBExecutorService.getExecutorService().execute(new Runnable() {
										@Override
										public void run() {
											List<IMessageEntity> messageList= DB.getDB(context).obtainMessageWithSubscribeId(subscribeId, 0, 0);
											if (messageList!=null) {
												MBLogUtil.i(TAG, "----获取的未读消息数量：" + messageList.size());
												for (IMessageEntity iMessageEntity : messageList) {
													setReaded(context, iMessageEntity.isRead(), userId, iMessageEntity.getMessageid(), TAG);
												}
											}
										}
									});
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		});


		// 长按事件
		lst_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// With a header present, the list's adapter wraps the real one.
				// addHeaderView(View) stores null data for the header, so a long press on the
				// header returns false and shows no dialog.
				final IMessageEntity message = (IMessageEntity) arg0.getAdapter().getItem(arg2);
				if (message == null) {
					return false;
				}
				String[] items = new String[] { "删除该条记录" };
				TcaAlert.showAlert(context, message.getTrainName(), items, new TcaAlert.OnAlertSelectId() {
					public void onClick(int whichButton) {
						// Runs on the UI thread in the alert callback. Rows are deleted from the
						// database by train id, the list entry is removed by message id, then the
						// adapter refreshes and the stored preference for that train id is
						// cleared.
						DB.getDB(context).deleteMessage_groupidWithTopicAdmin(message.getTrainId());
						IMessageEntity.deleteMessageByMessageId(message.getMessageid(), subscribeMessageList);
						mAdapter.notifyDataSetChanged();
						PreferenceHelper.clearNotNeedLoadMessageFromNetWithCircleId(context, message.getTrainId());
					}
				});
				return true;
			}
		});
		// 给listview添加头部
		initListViewHeader(lst_listview);
	}


	private void initListViewHeader(ListView listview) {
		// 加载布局
		View view = LayoutInflater.from(context).inflate(R.layout.layout_fragment_message_header, null);
		// 初始化私信区域
		header_message_area = (LinearLayout) view.findViewById(R.id.message_header_area);
		// The header starts with an empty time and no badge. MSG_LATE_DATE_PRIVATE and
		// MSG_NUMS_PRIVATE fill them in later.
		header_message_layout = new MessageHeaderItemView(header_message_area.getContext(), R.drawable.message_icon_message,"我的私信");
		header_message_layout.setTime("");
		header_message_area.addView(header_message_layout);
		// 添加到listview上

		//点击跳到主消息页面，
		listview.addHeaderView(view);
		header_message_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancelAll();

				goToMainMessageUI();

			}
		});
	}

	/**
	 * Called on the executor, so all view changes go through mHandler. Messages are sent in this
	 * order: MSG_LATE_DATE_PRIVATE from inside getSubscribeMessageList, then MSG_OBTAIN_NEW, then
	 * MSG_NUREADS_NUMS. Because the handler processes them in order, the list is replaced before
	 * the unread subtraction reads it.
	 */
	public void getMessagesFromDB() {
		MBLogUtil.i(TAG,"--------getMessagesFromDB------");
		try {
			List<IMessageEntity> allMessage= DB.getDB(context).obtainMessagesWithTrainGroupByTrainId();
			Message newMessage = mHandler.obtainMessage(MSG_OBTAIN_NEW, getSubscribeMessageList(allMessage));
			newMessage.what = MSG_OBTAIN_NEW;
			mHandler.sendMessage(newMessage);

			//获取未读消息数量
			List<IMessageEntity> messages = DB.getDB(context).obtainMessageUnReadMessages();
			// A null or empty unread result counts as 0.
			int nureadNums=0;
			if (messages!=null&&messages.size()>0) {
				 nureadNums= messages.size();
			}
			MBLogUtil.i(TAG,"--------fromData未读消息数量："+nureadNums+"------");
			Message msg2 =mHandler.obtainMessage(MSG_NUREADS_NUMS, nureadNums, 0);
			mHandler.sendMessage(msg2);
		}catch (Exception e){
			e.printStackTrace();
			// Any failure closes the database handle, including a null list from the first query,
			// which throws inside getSubscribeMessageList's loop.
			try {
				DB.getDB(context).close();
			}catch (Exception e1){
				e1.printStackTrace();
			}
		}
	}

	//插入数据库
	@Override
	public void upnsMessages(final List<IMessageEntity> messages) {
		MBLogUtil.i(TAG,"--------upnsMessages(List<IMessageEntity>)------");
		if (messages!=null){
			TcaDBExecutorService.getExecutorService().execute(new Runnable() {
				@Override
				public void run() {
					try {
						// A pushed batch also starts a network fetch unless one is already
						// running.
						if(!isLoading) {
							//如果消息网络请求没有在进行，那就再去获取一次消息列表
							getInternetMessages();
						}
						DB.getDB(context).insertMessages(messages);
						//插入成功后，获取所有消息才获取未读消息列表
						if (mIHomeListener.isShowing()) {
							getMessagesFromDB();
						}
					}catch (Exception e){
						DB.getDB(context).close();
						LogUtil.e(TAG1, "", e);
					}

				}
			});
		}

	}


	//有通知进来要判断处理，否则不予理睬
	@Override
	public void upnsMessages(IMessageEntity message) {
		MBLogUtil.i(TAG,"--------upnsMessages(IMessageEntity)------");
		// A null notice or one without a type clears any pending notice, so nothing opens.
		if (message==null||TextUtils.isEmpty(message.getMsg_type())) {
			LogUtil.d(TAG, "未知消息");
			newNoticeMessage=null;
			return;
		}
		newNoticeMessage=message;
		// Navigation and its read updates run first and synchronously, so the reload queued by
		// selectMessage sees the updated read state.
		newNoticeMessageIntent();
		selectMessage();
	}

	IMessageEntity newNoticeMessage;

	//按消息类型跳转到对应页面
	private void newNoticeMessageIntent() {
		MBLogUtil.i(TAG,"--------newNoticeMessageIntent()------");
		if (newNoticeMessage!=null){
			MBLogUtil.d(TAG,"接收到来自通知栏的消息，开始要跳转了："+newNoticeMessage);
			// Each type code opens its screen and then marks related rows read on the calling
			// thread. Type "7" opens a screen without any database update, and unmatched codes do
			// nothing. In every case the pending notice is cleared afterwards.
			if (newNoticeMessage.getMsg_type().equals("1")){ //培训圈来的消息
				ScreenManager.getInstance().toTrainTopicDetail(context, newNoticeMessage.getTopicId());
				DB.getDB(context).updateMessageRead_GroupId(newNoticeMessage.getTrainId());
			}else if (newNoticeMessage.getMsg_type().equals("3")){ //消息中心私信来的消息
				ScreenManager.getInstance().toPrivateListUI(context, newNoticeMessage.getUserId(), newNoticeMessage.getUserName());
				DB.getDB(context).updateMessageRead_Private(newNoticeMessage.getUserId());
			}else if (newNoticeMessage.getMsg_type().equals("2")) { //消息中心评论来的
				ScreenManager.getInstance().toTrainTopicDetail(context, newNoticeMessage.getTopicId());
				DB.getDB(context).updateMessageRead_Comment(newNoticeMessage.getTopicId());
			}else if (newNoticeMessage.getMsg_type().equals("8")){ //订阅文章来的消息
				ScreenManager.getInstance().toSubscribeArticleDetail(context, newNoticeMessage.getArticleId(), newNoticeMessage.getSubscribeId());
				DB.getDB(context).updateMessageRead_GroupId((newNoticeMessage.getSubscribeId()));
			}else if (newNoticeMessage.getMsg_type().equals("4")) { // 培训圈选课
				ScreenManager.getInstance().toCircleSelectDetail(context, newNoticeMessage.getTopicId(), newNoticeMessage.getTrainId());
				DB.getDB(context).updateMessageRead_GroupId(newNoticeMessage.getTrainId());
		   }else if (newNoticeMessage.getMsg_type().equals("5")){ //圈主增加回复
					ScreenManager.getInstance().toCircleTopicDetailUI(context, newNoticeMessage, 11);
					DB.getDB(context).updateMessageRead_GroupId(newNoticeMessage.getTrainId());
			} else if (newNoticeMessage.getMsg_type().equals("6")){ //评论点赞
					ScreenManager.getInstance().toCircleTopicDetailUI(context, newNoticeMessage, 0);
					DB.getDB(context).updateMessageRead_Comment(newNoticeMessage.getTopicId());
			} else if (newNoticeMessage.getMsg_type().equals("7")) {
					SMMessage.toTrainUI(context,newNoticeMessage);
			}
			newNoticeMessage=null;
		}
	}

	private void selectMessage() {
		MBLogUtil.i(TAG,"--------selectMessage()------");
		TcaDBExecutorService.getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				getMessagesFromDB();
			}
		});
	}

	/**
	 * volatile because it is read on the database executor as well as where fetches start. It is
	 * set true when a request starts and false after a successful parse or in onFailure. It is
	 * cleared before the queued insert finishes.
	 */
	volatile boolean isLoading = false;
	public void getInternetMessages() {
		MBLogUtil.i(TAG,"--------getInternetMessages()------");
		isLoading =true;
		// The user id is read fresh here rather than taken from the userId field.
		new MessageApi().getHistoryAsync(context, "60001", getUserId(), 20, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					MJMessageListResponse entity = message.getPayload(MJMessageListResponse.class);
					MBLogUtil.i(TAG, "网络获取未读消息数量：" + entity.getAllMessageList(context).size());
					insertData(entity.getAllMessageList(context));
					isLoading =false;
				}catch(Exception e){
					// Any parse or insert-scheduling error goes through onFailure, so the screen
					// still reloads from the database and isLoading is reset.
					this.onFailure(10101, e);
				}
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				selectMessage();
				MyLogUtil.e(TAG, "--请求失败" + result_code + " ," + t.getMessage());
				isLoading=false;
			}
		});
	}

	//插入数据库
	private void insertData(final List<IMessageEntity> messages) {
		// An empty or null result skips both the insert and the reload, so the list keeps its
		// current contents.
		if (messages!=null&&messages.size()>0) {
			MBLogUtil.i(TAG,"--------开启异步线程-插入数据insertData()------");
			TcaDBExecutorService.getExecutorService().execute(new Runnable() {
				@Override
				public void run() {
					try {
						//插入历史消息
						boolean isInsertSuccess= DB.getDB(context).insertHistoryMessages(messages);

						MBLogUtil.i(TAG,"isInsertSuccess："+isInsertSuccess);
						//插入成功后，获取所有消息才获取未读消息列表
						getMessagesFromDB();
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			});
		}
	}


	//获取订阅文章列表
	List<IMessageEntity> subscribeMessageList;
	/**
	 * Keeps the entries where isSubscribe() is true and reports the first other entry's receive
	 * time as the latest private-message time. Example: [private A, subscribe B, private C]
	 * returns [B] and posts only A's time.
	 */
	private List<IMessageEntity>  getSubscribeMessageList(List<IMessageEntity> list){
		List<IMessageEntity> result = new ArrayList<IMessageEntity>();
		boolean isFirst=true;
		for(IMessageEntity messageEntity :list) {  //从列表中筛选处消息类型是订阅文章消息
			if (messageEntity.isSubscribe()) {
				result.add(messageEntity);
			}else {
				//记录订阅我的私信中最新一条文章的获取消息时间：receiveTime，将时间用于主消息中心显示。
				if (isFirst) {
					isFirst=false;
					MBLogUtil.i(TAG,"---最新消息获取的时间 = "+messageEntity.getReceiveTime());
					Message msg1 = mHandler.obtainMessage(MSG_LATE_DATE_PRIVATE, DateUtil.getDateByDate( messageEntity.getReceiveTime()));
					mHandler.sendMessage(msg1);
				}
			}
		}
		return result;
	}

	private void goToMainMessageUI() {
		Intent intent = new Intent(context,
				MainMessageActivity.class);
		startActivity(intent);
	}

	//更新头部未读红点数量
	private void updateUnReadMessageForHeadView(int allUnReadMessage) {
		// Subtracts subscription unread counts from the overall unread total to get the private
		// badge. Example: total 10 with subscription counts 3 and 4 gives 3; if they summed to 12,
		// the result is clamped to 0.
		int count=0;
		if (subscribeMessageList!=null){
			for (IMessageEntity iMessageEntity : subscribeMessageList) {
				count+=iMessageEntity.getUnreadNums();
			}
		}
		int unReadNums=allUnReadMessage-count;
		if (unReadNums<0){
			unReadNums=0;
		}
		Message msg1 =mHandler.obtainMessage(MSG_NUMS_PRIVATE, unReadNums, 0);
		mHandler.sendMessage(msg1);
	}

	/**
	 * Created when the fragment is constructed and bound to that thread's looper. The executor and
	 * network callbacks reach the views only through this handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case MSG_OBTAIN_NEW :
					if (subscribeMessageList == null ) {
						subscribeMessageList = new ArrayList<IMessageEntity>();
					}
					// A null payload leaves the previous contents untouched.
					if (msg.obj != null) {
						subscribeMessageList.clear();
						subscribeMessageList.addAll((List<IMessageEntity>) msg.obj);
					}
					// Creates the adapter here if a load arrives before initData has done so.
					if(mAdapter == null) {
						mAdapter =new Main_UpnsMessage_UserAdapter(context, subscribeMessageList, lst_listview);
						lst_listview.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
					break;
				case MSG_NUMS_PRIVATE:
					header_message_layout.setNums(msg.arg1);
					break;
				case MSG_NUREADS_NUMS:
					//传给首页红点数量（私信公共文章订阅文章）
					if (mIHomeListener!=null){
						mIHomeListener.checkUnReadMessage(msg.arg1);
					}
					//订阅我的数量最新条数
					updateUnReadMessageForHeadView(msg.arg1);
					break;
				case MSG_LATE_DATE_PRIVATE: //我的私信中最新消息的时间显示在头部
					header_message_layout.setTime(String.valueOf(msg.obj));
					break;
			}
		}
	};

}

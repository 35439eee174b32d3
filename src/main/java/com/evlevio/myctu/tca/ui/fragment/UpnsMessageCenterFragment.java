/*
 * Shows a message center: a pull-to-refresh list of locally stored messages under a header with
 * two unread-count rows, one for replies and one for private messages. Database reads run on the
 * shared TcaDBExecutorService executor, and their results are posted to mHandler, which updates
 * the list, adapter and header counts on the handler's thread. Pull-to-refresh fetches history
 * from the server, stores it, then reads the database again through the same path. Tapping a
 * message opens its screen and marks the message and its group as read, first on the server and
 * then locally. initView must run before initData, because initData uses the list view that
 * initView looks up.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.evlevio.myctu.tca.entity.message.MJMessageIsReadEntity;
import com.evlevio.myctu.tca.entity.message.MJMessageListResponse;
import com.evlevio.myctu.tca.internet.api.MessageApi;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.ui.base.HomeFragment;
import com.evlevio.myctu.tca.ui.manager.SMMessage;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.evlevio.myctu.tca.widgets.view.MessageHeaderItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpnsMessageCenterFragment extends HomeFragment {

	private static String TAG = UpnsMessageCenterFragment.class.getSimpleName();

	private PullToRefreshListView ptrlst_listview;
	private ListView lst_listview;
	private List<IMessageEntity> upnsMessagesList;
	LinearLayout header_message_area;
	MessageHeaderItemView header_comment_layout;
	MessageHeaderItemView header_message_layout;
	Main_UpnsMessage_UserAdapter mAdapter;
	static final int MSG_OBTAIN_NEW = 33;
	static final int MSG_NUMS_COMMENTS = 35;
	static final int MSG_NUMS_PRIVATE = 36;
	static final int MSG_NUREADS_NUMS = 37;
	static final int MSG_LATE_DATE_PRIVATE = 38;
	/**
	 * The handler is created with no Looper argument, so it runs on the thread that creates the
	 * fragment, normally the main thread; every view update from background work goes through it.
	 * MSG_LATE_DATE_PRIVATE is accepted but does nothing.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OBTAIN_NEW:
				List<IMessageEntity> list = (List<IMessageEntity>) msg.obj;
				if (upnsMessagesList == null) {
					upnsMessagesList = new ArrayList<>();
				}
				// A null list keeps the previous entries. Clearing and refilling, rather than
				// replacing the field, keeps the same list instance the adapter holds, so
				// notifyDataSetChanged sees the new data.
				if (list != null) {
					upnsMessagesList.clear();
					upnsMessagesList.addAll(list);
				}
				MBLogUtil.d(TAG, "消息中心页获取消息：" + String.valueOf(upnsMessagesList));
				// initData normally creates the adapter already; this branch only covers a message
				// that arrives while mAdapter is still null.
				if (mAdapter == null) {
					mAdapter = new Main_UpnsMessage_UserAdapter(context, upnsMessagesList, lst_listview);
					lst_listview.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case MSG_NUMS_COMMENTS:
				header_comment_layout.setNums(msg.arg1);
				break;
			case MSG_NUMS_PRIVATE:
				header_message_layout.setNums(msg.arg1);
				break;
			// getMessagesFromDB always sends 0 here, so the listener is always given 0 from this
			// screen.
			case MSG_NUREADS_NUMS:
				if(mIHomeListener != null){
					mIHomeListener.checkUnReadMessage(msg.arg1);
				}
				break;
			case MSG_LATE_DATE_PRIVATE:

				break;
			}
		}

	};

	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.ui_fragment_message);
	}

	@Override
	public void initView() {
		mActionBar = (MActionBar) view.findViewById(R.id.actionbar);
		ptrlst_listview = (PullToRefreshListView) view.findViewById(R.id.pulllistview);
		initActionBar();
		initListView();
	}

	private void initActionBar() {
		super.setActionBar();
		mActionBar.setTitle("我收到的私信");
		mActionBar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionBar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
	}

	private void initListView() {
		// initListViewHeader adds one header view to this list, so row positions are offset by one
		// relative to upnsMessagesList.
		lst_listview = ptrlst_listview.getRefreshableView();
		lst_listview.setHeaderDividersEnabled(false);
		lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancelAll();
				// Position 0 is the header view, and position n maps to list index n-1; for
				// example, tapping position 3 opens upnsMessagesList.get(2).
				if (position == 0) {// 回复
					ScreenManager.getInstance().toCommentsUI(context);
				} else {
					// A message that is neither a train message nor a circle/public message opens
					// no screen but is still marked read below.
					final IMessageEntity message = upnsMessagesList.get(position - 1);
					MBLogUtil.i(TAG, "消息中心中item:" + message);
					if (message.isTrain()) {
						SMMessage.toTrainUI(context, message);
					} else if (message.isCircleOrPublic()) {
						if (message.isPublic())
							SMMessage.toPublicMessageUI(context, message);
						else
							SMMessage.toCircleMessageUI(context, message);
					}
					// The in-memory flag is set at once so a second tap skips this work. Database
					// rows change only after the server confirms, inside setReaded.
					if (!message.isRead()) {
						message.setRead(true);
						final String trainId = message.getTrainId();
						// Runs on the DB executor. It loads every stored message sharing this
						// message's train id, using the circle-id query for circle/public
						// messages, and sends one server request for each message still unread.
						TcaDBExecutorService.getExecutorService().execute(new Runnable() {

							@Override
							public void run() {
								List<IMessageEntity> messageList = null;
								MyLogUtil.i(TAG, "----未读消息类型：" + message.getMsg_type());
								if (message.isTrain()) {
									messageList = DB.getDB(context).obtainMessageWithTrainId(trainId, 0, 0);
								} else if (message.isCircleOrPublic()) {
									messageList = DB.getDB(context).obtainMessageWithCircleId(trainId, 0, 0);
								}

								if (messageList != null) {
									MyLogUtil.i(TAG, "----获取的未读消息数量：" + messageList.size());
									String userId = getUserId();
									for (IMessageEntity iMessageEntity : messageList) {
										UpnsMessageCenterFragment.setReaded(context, iMessageEntity.isRead(), userId,
												iMessageEntity.getMessageid(), TAG);
									}
								}
							}
						});
					}
				}
			}
		});
		lst_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Because of the header, the adapter reached through the parent wraps the list
				// adapter. The header row yields a null item here, so a long press on the header
				// returns false and is not consumed.
				final IMessageEntity message = (IMessageEntity) parent.getAdapter().getItem(position);
				if (message == null) {
					return false;
				}
				String[] items = new String[] { "删除该条记录" };
				TcaAlert.showAlert(context, message.getTrainName(), items, new TcaAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						// The database delete removes all messages stored under the train id, but
						// only the one entry with this message id leaves the in-memory list until
						// the next reload. The delete runs on the calling thread, not on the
						// executor.
						DB.getDB(context).deleteMessage_groupidWithTopicAdmin(message.getTrainId());
						IMessageEntity.deleteMessageByMessageId(message.getMessageid(), upnsMessagesList);
						mAdapter.notifyDataSetChanged();
						PreferenceHelper.clearNotNeedLoadMessageFromNetWithCircleId(context, message.getTrainId());
					}
				});

				return true;
			}
		});
		// The footer is set to "no more" right away, while the request is still running. The pull
		// indicator is reset in the request's callbacks.
		ptrlst_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getInternetMessages();
				ptrlst_listview.onMoreRefreshComplete(PullToRefreshListView.MORE_NOT_HAVE);
			}
		});
		initListViewHeader(lst_listview);
	}

	/**
	 * The header is built from one inflated view holding the reply row, a divider and the
	 * private-message row, so all three occupy list position 0.
	 */
	private void initListViewHeader(ListView listview) {
		// ListHeadItem
		View view = LayoutInflater.from(context).inflate(R.layout.layout_fragment_message_header, null);
		header_message_area = (LinearLayout) view.findViewById(R.id.message_header_area);
		header_comment_layout = new MessageHeaderItemView(header_message_area.getContext(),
				R.drawable.message_icon_reply, "收到的回复");
		header_message_layout = new MessageHeaderItemView(header_message_area.getContext(),
				R.drawable.message_icon_message, "收到的私信");

		header_message_area.addView(header_comment_layout);
		header_message_area.addView(createHarzionViewLine());
		header_message_area.addView(header_message_layout);
		listview.addHeaderView(view);

		header_comment_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScreenManager.getInstance().toCommentsUI(context);
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancelAll();
			}
		});
		header_message_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancelAll();
				ScreenManager.getInstance().toPrivatesUI(context);
			}
		});
	}

	// 创建分割线
	private View createHarzionViewLine() {
		// Builds a full-width divider 2 pixels high, coloured from the listview_line_color
		// resource.
		View lineView = new View(header_message_area.getContext(), null, R.style.listview_divier_line);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		lineView.setBackgroundColor(getResources().getColor(R.color.listview_line_color));
		lineView.setLayoutParams(params);
		return lineView;
	}

	@Override
	public void initData() {
		// Creates an empty list and adapter so the list is usable before the first database read.
		// selectMessage then fills the list asynchronously through mHandler.
		upnsMessagesList = new ArrayList<>();
		mAdapter = new Main_UpnsMessage_UserAdapter(context, upnsMessagesList, lst_listview);
		lst_listview.setAdapter(mAdapter);
		ptrlst_listview.onMoreRefreshComplete(PullToRefreshListView.MORE_NOT_HAVE);
		selectMessage();
	}

	@Override
	public void mainActivityRefresh() {
		selectMessage();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	/**
	 * Must run off the main thread. It posts four handler messages in a fixed order: list, reply
	 * count, private count, total unread. If any query throws, the messages posted so far are
	 * still delivered, the rest are skipped, and the database is closed.
	 */
	private void getMessagesFromDB() {
		try {
			// Only messages of these four type codes appear in the list; obtainMessagesByType does
			// the filtering.
			String[] types = new String[] { "1", "7", "4", "5" };
			List<IMessageEntity> list = DB.getDB(context).obtainMessagesByType(types);// 按类型获取消息
			Message newMessage = mHandler.obtainMessage();
			newMessage.what = MSG_OBTAIN_NEW;
			newMessage.obj = list;
			mHandler.sendMessage(newMessage);

			int commentNums = DB.getDB(context).obtainMessageUnReadCounts_Comment();// 获得未读评论消息数
			Message commentMsg = mHandler.obtainMessage(MSG_NUMS_COMMENTS, commentNums, 0);
			mHandler.sendMessage(commentMsg);

			int private_nums = DB.getDB(context).obtainMessageUnReadCounts_Private();// 获得未读私信消息数
			Message privateMsg = mHandler.obtainMessage(MSG_NUMS_PRIVATE, private_nums, 0);
			mHandler.sendMessage(privateMsg);

			int nureadNums = 0;
			Message unreadMsg = mHandler.obtainMessage(MSG_NUREADS_NUMS, nureadNums, 0);
			mHandler.sendMessage(unreadMsg);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				DB.getDB(context).close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Queues the read on the shared executor, so it is ordered with the inserts and read-state
	 * updates posted to that same executor.
	 */
	private void selectMessage() {
		TcaDBExecutorService.getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				getMessagesFromDB();
			}
		});
	}

	private void getInternetMessages() {
		// The reply is processed in the callbacks, which pass successful payloads to insertData
		// and reset the pull indicator.
		new MessageApi().getHistoryAsync(context, "60001", getUserId(),
				20, new TMessageCallback() {

					@Override
					public void onSuccess(MBMessageReply message) {
						if (MBMessageReply.isSuccess(message)) {
							MJMessageListResponse entity = message.getPayload(MJMessageListResponse.class);
							UpnsMessageCenterFragment.this.insertData(entity.getAllMessageList(context));
							ptrlst_listview.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						MyLogUtil.e(TAG, "--请求失败" + result_code + " ," + t.getMessage());
						ptrlst_listview.onRefreshComplete();
					}
				});

	}

	/**
	 * Null or empty input does nothing. Otherwise the insert runs on the executor, and only a
	 * successful insert triggers a reload, done directly on that same worker thread, which then
	 * posts the results to mHandler.
	 */
	private void insertData(final List<IMessageEntity> messages) {
		if (messages != null && messages.size() > 0) {
			TcaDBExecutorService.getExecutorService().execute(new Runnable() {
				@Override
				public void run() {
					try {
						boolean isInsertSucess = DB.getDB(context).insertHistoryMessages(messages);// 更新历史消息
						MyLogUtil.i(TAG, "isInsertSucess：" + isInsertSucess);
						if (isInsertSucess) {
							getMessagesFromDB();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Does nothing for messages already read. Otherwise the server is told first, and the local
	 * row is updated on the executor only after onSuccess, so a failed request leaves the database
	 * row unread.
	 */
	public static void setReaded(final Context context, boolean isRead, String userId, final String messageId,
			final String tag) {
		MyLogUtil.i(tag, "----是否已读" + isRead);
		if (!isRead) {
			new MessageApi().setReadedAsync(context, userId, messageId, new TMessageCallback() {
				@Override
				public void onSuccess(MBMessageReply message) {
					MyLogUtil.i(tag, "----标记成功，消息id：" + messageId);
					TcaDBExecutorService.getExecutorService().execute(new Runnable() {

						@Override
						public void run() {
							DB.getDB(context).updateMessageReadByMessageId(messageId);
						}
					});

				}

				@Override
				public void onFailure(int result_code, Throwable t) {
					super.onFailure(result_code, t);
					MyLogUtil.i(tag, "----标记失败" + result_code + " ," + t.getMessage());
				}

			});
		}
	}

	/**
	 * Works like setReaded, but on success it also updates the read flag in the given list. That
	 * update runs on the executor thread, and no adapter refresh is triggered here.
	 */
	public static void setReadedForGroup(final Context context, boolean isRead, String userId,
			final String messageId, final List<IMessageEntity> upnsMessageList, final String tag) {
		MyLogUtil.i(tag, "----是否已读" + isRead);
		if (!isRead) {
			new MessageApi().setReadedAsync(context, userId, messageId, new TMessageCallback() {
				@Override
				public void onSuccess(MBMessageReply message) {
					MyLogUtil.i(tag, "----标记成功，消息id：" + messageId);
					TcaDBExecutorService.getExecutorService().execute(new Runnable() {

						@Override
						public void run() {
							DB.getDB(context).updateMessageReadByMessageId(messageId);
							IMessageEntity.updateReadStatusByMessageId(upnsMessageList, messageId);
						}
					});

				}

				@Override
				public void onFailure(int result_code, Throwable t) {
					super.onFailure(result_code, t);
					MyLogUtil.i(tag, "----标记失败" + result_code + " ," + t.getMessage());
				}

			});
		}
	}

	/**
	 * Collects every message id in order and hands the array to countArraySize, which splits it
	 * into batches of at most 50 for checkIsRead.
	 */
	@Deprecated
	protected void handleMessageList(Context context, List<IMessageEntity> messages) {
		String[] messageIds = new String[messages.size()];
		for (int i = 0; i < messages.size(); i++) {
			messageIds[i] = messages.get(i).getMessageid();
		}
		UpnsMessageCenterFragment.this.countArraySize(messageIds);
	}

	@Deprecated
	private void countArraySize(String[] messageIds) {
		// The tail is handled by recursion before the first 50 are sent, so batches are requested
		// from last to first. With 120 ids, the requests cover ids 100–119, then 50–99, then 0–49.
		if (messageIds.length > 50) {
			countArraySize(Arrays.copyOfRange(messageIds, 50, messageIds.length));
			checkIsRead(context, Arrays.copyOfRange(messageIds, 0, 50));

		} else {
			checkIsRead(context, messageIds);
		}
	}

	/**
	 * 检查是否已读取。
	 */
	@Deprecated
	protected void checkIsRead(Context context, String[] messageIds) {
		// The response lists message ids the server reports as read. A parse exception is passed
		// to onFailure, which only logs it.
		new MessageApi().checkisread(context, getUserId(), messageIds, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					MJMessageIsReadEntity mjMessageIsReadEntity = message.getBody(MJMessageIsReadEntity.class);
					if (mjMessageIsReadEntity != null) {
						handleCheckIsReadData(mjMessageIsReadEntity.getMessageIdForIsRead());
					}
				} catch (Exception e) {
					onFailure(10101, e);
				}
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.i(TAG, result_code + " ," + t.getMessage());
			}

		});
	}

	@Deprecated
	private void handleCheckIsReadData(final List<String> messageIds) {
		if (messageIds != null && messageIds.size() > 0) {
			TcaDBExecutorService.getExecutorService().execute(new Runnable() {
				@Override
				public void run() {
					for (String messageId : messageIds) {
						if (DB.getDB(context) != null) {
							DB.getDB(context).updateMessageReadByMessageId(messageId);
						}
					}
				}
			});
		}
	}

}

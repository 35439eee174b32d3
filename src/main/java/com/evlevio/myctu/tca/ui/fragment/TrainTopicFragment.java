/*
 * Shows the current training's topics in a pull-to-refresh list, with a footer input bar for
 * posting new topics. On first display, cached topics are read from the database on a worker
 * thread and passed back through a handler, which stores them and calls onStartMore. Network pages
 * either replace the list (page 1) or are appended to it, and the list is written back to the
 * database on every pause. Text and picture posts go through a separate editor activity, while
 * voice posts are uploaded and sent from here. Results from the editor or a topic detail screen
 * either trigger refreshByNewData or patch one topic in place.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Main_Train_LST_Adapter;
import com.evlevio.myctu.tca.db.DataBaseHelper;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJMessageBody;
import com.evlevio.myctu.tca.entity.MJTopicListEntity;
import com.evlevio.myctu.tca.internet.api.BaseApi;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.ui.base.TrainRefreshListFragment;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.ui.train.TrainMenuView;
import com.evlevio.myctu.tca.ui.train.TrainNewHomeActivity;
import com.evlevio.myctu.tca.ui.train.TrainTopicEditorActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.evlevio.myctu.tca.widgets.view.TrainInputView;
import com.inmovation.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainTopicFragment extends TrainRefreshListFragment {
	
	private final String TAG = "TrainTopicFragment";
	
	/**
	 * Footer input bar. It also receives every activity result whose request code is neither
	 * DETAILE_TYPE nor TOEDITOR.
	 */
	TrainInputView cfe_editor;
	
	Main_Train_LST_Adapter mAdapter;
	
	/** 没有数据类型页面 **/
	NoDataShowView mNoDataShowView;

	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.ui_fragment_train_main_topic);
	}
	@Override
	public int getTagId() {
		return TrainMenuView.TYPE_DYNMIC;
	}
	@Override
	public void onResume() {
		super.onResume();
		mainActivityResume();
	}
	
	/**
	 * The list that is shown. It is null until the first load, replaced on page 1 and appended to
	 * on later pages. It is also read by the worker thread in saveTrain.
	 */
	MJTopicListEntity topicList;
	/**
	 * trainId stays empty until this runs, and both the database read and the database write are
	 * keyed on it.
	 */
	public void init() {
		ITrainEntity trainEntity = mITrainListener.obtainTrainMainEntity();
		trainId = trainEntity.getTrainID();
	}
	
	String trainId = "";
	@Override
	public void initView() {
		// The loading indicator opened here is closed by showMainView, showNoDataView or
		// showNoWifiView, or directly when a later page fails.
		mITrainListener.showLoading();
		mNoDataShowView = (NoDataShowView) view.findViewById(R.id.nodataView);
		ptrlst_listview = (PullToRefreshListView) view.findViewById(R.id.pulllistview);
		lst_listview = ptrlst_listview.getRefreshableView();
		lst_listview.setHeaderDividersEnabled(true);
		cfe_editor = (TrainInputView) view.findViewById(R.id.footerEditor);
		cfe_editor.setPickImageManager(this);
		/**
		 * 初始化评论框事件监听
		 */
		cfe_editor.setOnTrainInputListener(new TrainInputView.OnTrainInputListener() {
			@Override
			public void onSendMessage() {
				startToTopicEditor(null);
			}
			@Override
			public void onSendVoice(String voicePath, long voiceDuration) {
				sendVoiceTopic(new IAttachmentEntity(voicePath, voiceDuration));
			}
			@Override
			public void onSendPicture(String path, Bitmap bitmap) {
				// 发送图片信息
				if (bitmap != null) {
					startToTopicEditor(new IAttachmentEntity(path, bitmap.getWidth(), bitmap.getHeight()));
				}
			}
		});
		

		/**
		 * 列表点击监听
		 */
		lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The request code DETAILE_TYPE makes the detail screen's result come back to
				// onActivityResult, which updates this one topic without reloading the list.
				ScreenManager.toTrainTopicDetail(TrainTopicFragment.this, topicList.items.get(position), DETAILE_TYPE);
			}
		});
	}
	/**
	 * Sent to the editor activity, checked when building voice topics, and tested before saving.
	 */
	String current_type = "96";
	private final int MSG_FRISTSHOW = 291;
	/**
	 * The database result is carried back here so that topicList is assigned and onStartMore runs
	 * on the handler's thread, not on the worker thread.
	 */
	private MyHandler mHandler = new MyHandler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_FRISTSHOW:
				topicList = (MJTopicListEntity) msg.obj;
				onStartMore();
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void initData() {
		// When topics are already in memory, they are shown again with their stored page and no
		// database read happens.
		if (topicList != null && topicList.size() > 0) {
			refreshByOldData(topicList.page, topicList);
		} else {
			getOldDataFromDB();
		}
	}
	/**
	 * 如果还没有拉取网络数据，则从数据库中获取
	 */
	private void getOldDataFromDB() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				MJTopicListEntity topics = DataBaseHelper.getInstance(context).train_obtainTrainTopis(trainId);
				// Gives the cached list a fresh page entity before it is handed to the handler.
				topics.page = new IPageEntity(1, 8);
				Message msg = mHandler.obtainMessage(MSG_FRISTSHOW, topics);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Runs on every pause, so the cache follows the latest list shown.
		saveTrain();
	}
	/**
	 * 保存数据到数据库
	 */
	private void saveTrain() {
		if (current_type == "96") {
			new Thread() {
				public void run() {
					try {
						if (topicList != null) {
							// Only the result of subList(6) is passed to the database, not the
							// whole loaded list. Exceptions are printed so that a failed save ends
							// the worker thread quietly.
							MJTopicListEntity topics = topicList.subList(6);
							DataBaseHelper.getInstance(context).train_updateTrainTopics(trainId, topics);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	@Override
	public void obtainNetData(final IPageEntity page) {
		MyLogUtil.i(TAG, "-------------obtainNetData()");
		ITrainEntity trainMainEntity = mITrainListener.obtainTrainMainEntity();
		new TopicApi().getTopicListAsync(context, getUserId(), trainMainEntity.getTrainID(), "96", page, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				// Set on any successful reply, even when reading the payload then fails.
				TrainNewHomeActivity.isNewMsgReaded = true;
				try {
					MJTopicListEntity entity = message.getPayload(MJTopicListEntity.class);
					// A parsed payload returns early. A null payload or a parse exception falls
					// through to the same handling as onFailure.
					if (entity != null) {
						setAdapterView(page, entity);
						return;
					}
				} catch (Exception e) {
					MyLogUtil.i(TAG, "----Exception:"+ e.getMessage());
				}
				// On page 1, reLoad chooses between keeping old data and showing the error page.
				// On later pages, only the loading indicator and the load-more state are reset.
				if (page.current_page == 1) {
					reLoad();
				} else {
					mITrainListener.closeLoading();
					onCompleteRefreshError();
				}
			}
			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "result_code=" + result_code, t);
				if (page.current_page == 1) {
					reLoad();
				} else {
					mITrainListener.closeLoading();
					onCompleteRefreshError();
				}
			}
		});							
	}
	
	/**
	 * 加载失败时：有旧数据则继续显示，否则显示无网络页面并允许重新加载
	 */
	private void reLoad() {
		// Existing topics stay visible after a failed load. Only an empty list shows the
		// no-network page with a retry action.
		if (topicList != null && topicList.size() > 0) {
			showMainView();
			onCompleteRefreshError();
		} else {
			showNoWifiView();
			mNoDataShowView.setOnReloadListener(new NoDataShowView.OnReloadListener() {
				@Override
				public void reStartLoad() {
					MyLogUtil.i(TAG, "重新加载TrainTopicFragment");
					mITrainListener.showLoading();
					// A retry starts over with a new page entity.
					obtainNetData(new IPageEntity());
				}
			});
		}
	}
	@Override
	protected void setAdapterView(IPageEntity page, Object obj) {
		MyLogUtil.i(TAG, "-------------------------setAdapterView（）");
		showMainView();
		MJTopicListEntity entity = (MJTopicListEntity) obj;
		// A first page replaces the list and the adapter. For an empty first page the no-data
		// message is shown, but the empty adapter is still attached.
		if (page == null || page.current_page == 1) {
			if (entity.items == null 
					|| (entity.items != null && entity.items.size() == 0)) {
				showNoDataView("暂时还没有话题哦~您可以发布新话题");
			}
			topicList = entity;
			mAdapter = new Main_Train_LST_Adapter(this, topicList, trainId, getUserId(), lst_listview);
			lst_listview.setAdapter(mAdapter);
		} else {
			// Later pages are merged into the existing list, and the current adapter is only
			// notified.
			topicList.addMcTopicListEntity(entity);
			mAdapter.notifyDataSetChanged();
		}
		pageEntity.current_page = page.current_page;
		boolean isHasNext = true;
		// A short page ends paging. For example, with page_size 10, a reply of 7 makes 7 < 10, so
		// isHasNext is false; a full reply of 10 keeps load-more enabled.
		if (entity.size() < page.page_size) {
			isHasNext = false;
		}
		onCompleteRefresh(isHasNext);
	}
	
	private void startToTopicEditor(IAttachmentEntity entity) {
		// The attachment list is only attached when there is an entity. A text post passes null,
		// so the editor gets only the train id and the type.
		List<IAttachmentEntity> list = new ArrayList<IAttachmentEntity>();
		list.add(entity);
		Intent intent = new Intent(context, TrainTopicEditorActivity.class);
		if (entity != null) {
			intent.putParcelableArrayListExtra("intent_obj", (ArrayList) list);
		}
		intent.putExtra("intent_str", mITrainListener.obtainTrainMainEntity().getTrainID());
		intent.putExtra("intent_arg1", current_type);
		// If the editor returns RESULT_OK under TOEDITOR, onActivityResult calls refreshByNewData.
		startActivityForResult(intent, TOEDITOR);
	}
	
	/**
	 * 发送语音话题
	 * @param entity
	 */
	private void sendVoiceTopic(IAttachmentEntity entity) {
		ITopicEntity topic = new ITopicEntity();
		// isPost is false only when current_type equals "96".
		if (current_type.equals("96")) {
			topic.isPost = false;
		} else {
			topic.isPost = true;
		}
		topic.topicType = "01";
		topic.hasAttachment = true;
		entity.fileSource = "1";
		topic.setAttachment(entity);
		ITrainEntity trainEntity = mITrainListener.obtainTrainMainEntity();
		sendTopicWithAttachment(topic, trainEntity.getTrainID());
	}
	
	/**
	 * 上传附件后发送话题
	 * @param topic
	 * @param trainId
	 */
	private void sendTopicWithAttachment(final ITopicEntity topic, final String trainId) {
		showProgressDialog("正在发表");
		// The file named by the attachment's attachmentUrl is uploaded first, and the topic is
		// sent only after the upload succeeds. A failed upload closes the dialog and only logs,
		// with no toast.
		new BaseApi().uploadAttachment(context, topic.getAttachment().attachmentUrl, 0, new BaseApi.OnUploadAttachmentListener() {
			@Override
			public void onSuccess(final IAttachmentEntity attachmentEntity) {
				// The attachment is updated and sendTopic starts on the UI thread, whichever
				// thread delivered the upload callback.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						topic.getAttachment().resourceId = attachmentEntity.resourceId;
						topic.getAttachment().fileSource = "1";
						topic.getAttachment().isUploadSuccess = true;
						
						sendTopic(topic, trainId);
					}
				});
			}
			@Override
			public void onFail(int result_code, Throwable t) {
				closeProgressDialog();
				MyLogUtil.e(TAG, "", t);
			}
		});
	}
	
	private void sendTopic(final ITopicEntity topic, final String trainId) {
		// A non-success reply or a null body toasts failure. An empty payload means the post was
		// accepted for review, so there is no refresh. A non-empty payload toasts success and
		// refreshes. Both callbacks close the progress dialog.
		new TopicApi().addNewTopicAsync(context, MyctuAccountManager.getInstance(context).getCurrentAccountId(), 
				trainId, topic, new MBMessageReply.MessageCallback() {
			@Override
			public void onMessage(MBMessageReply message) {
				closeProgressDialog();
				try {
					if (MBMessageReply.isSuccess(message)) {
						MJMessageBody entity = message.getBody(MJMessageBody.class);
						if (entity == null) {
							ActivityUtil.makeToast(context, "发表失败");
						} else {
							if (StringUtil.isEmpty(entity.getPayload())) {
								ActivityUtil.makeToast(context, "您发布的内容已提交审核");
							} else {
								ActivityUtil.makeToast(context, "发表成功");
								refreshByNewData();
							}
						}
					} else {
						ActivityUtil.makeToast(context, "发表失败");
					}
				} catch (Exception e) {
					MyLogUtil.e(TAG, "", e);
				}
			}
			@Override
			public void onFailure(int result_code, Throwable t) {
				closeProgressDialog();
				ActivityUtil.makeToast(context, "发表失败");
				MyLogUtil.e(TAG, "", t);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DETAILE_TYPE && resultCode == Activity.RESULT_OK) {
			// The detail screen returns the topic id, a vote flag where 1 means true, and a review
			// code that defaults to -1 when absent.
			String topicid = data.getStringExtra("intent_str");
			int vote = data.getIntExtra("intent_arg1", 0);
			int reviewCode = data.getIntExtra("intent_arg2", -1);
			if(topicList != null) {
				topicList.refreshTopic(topicid, vote == 1 ? true : false, reviewCode);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == TOEDITOR) {
			if (resultCode == Activity.RESULT_OK) {
				refreshByNewData();
			}
		} else {
			cfe_editor.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	/**
	 * Each of these view switches also closes the loading indicator, so any one of them ends the
	 * load started in initView.
	 */
	protected void showMainView() {
		mITrainListener.closeLoading();
		ptrlst_listview.setVisibility(View.VISIBLE);
		mNoDataShowView.setVisibility(View.GONE);
	}
	@Override
	protected void showNoDataView(String msg) {
		mITrainListener.closeLoading();
		ptrlst_listview.setVisibility(View.GONE);
		mNoDataShowView.setVisibility(View.VISIBLE);
		mNoDataShowView.showNoDataMessage(msg);
	}
	@Override
	protected void showNoWifiView() {
		mITrainListener.closeLoading();
		ptrlst_listview.setVisibility(View.GONE);
		mNoDataShowView.setVisibility(View.VISIBLE);
		mNoDataShowView.showNoWifiView();
	}
	static class MyHandler extends Handler {
	};
}

/*
 * Fetches topic pages for one circle through CircleApi and shows them in the pull-to-refresh list.
 * setAdapterView replaces the data and adapter for page 1, appends later pages, and works out
 * whether another page exists from the page size. The circle id and category come from the host
 * ICircleListener, and the host can later change the category (refreshList), the sort
 * (sortTopiclist) or the circle name. A voice post goes through two async steps: BaseApi uploads
 * the file, then addNewTopicAsync creates the topic with the returned resource id, and the list is
 * reloaded from page 1. Results from other screens either patch items in place or reload page 1,
 * and the rest go to the composer.
 */
package com.evlevio.myctu.tca.ui.circle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.model.MBResourceResponse;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.circle.Main_Circle_Topic_Adapter;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.MJMessageBody;
import com.evlevio.myctu.tca.entity.circle.ICategoryEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.ITopicOperator;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.internet.api.BaseApi;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.circle.CircleMainActivity;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.evlevio.myctu.tca.widgets.view.BaseUIView;
import com.evlevio.myctu.tca.widgets.view.CircleInputView;
import com.inmovation.tools.BitmapUtils;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Forum topic list with paging, pull-to-refresh and a composer footer. Voice clips are posted
 * directly from here. Text and pictures go through the send screen (request TOEDITOR), and item
 * taps open the detail screen (request DETAILE_TYPE).
 */
public class CircleTopicFragment extends
		CircleRefreshListFragment1<MJCircleTopicResponse> {
	public static final String TAG = "CircleTopicFragment";
	CircleApi mCircleApi;
	String circleId = "";
	/**
	 * Starts as an empty, non-null category and is replaced in init and refreshList. Both list
	 * requests and new topics use this value.
	 */
	ICategoryEntity iCategoryEntity = new ICategoryEntity();
	AsyncImageLoaderManager loader;
	/**
	 * Changed only by sortTopiclist, which also reloads page 1.
	 */
	public String sort = CircleMainActivity.SORT_UPDATETIME;
	String circlename;
	Main_Circle_Topic_Adapter mAdapter;
	BaseUIView mBaseUIView;
	CircleInputView cfe_editor;
	/**
	 * Rebuilt on every picture or photo-selection callback and handed to toEditor.
	 */
	List<IAttachmentEntity> attachmentlist;

	@Override
	protected void setLayout(Bundle savedInstanceState) {
		this.setLayoutId(R.layout.circle_ui_fragment_topic);
	}

	@Override
	public void init() {
		// Both values come from the host listener. An ICategoryEntity stored under "intent_obj" in
		// the fragment arguments takes precedence over the host's category.
		circleId = mCircleListener.getCircleID();
		iCategoryEntity = mCircleListener.obtainCategoryEntity();
		mCircleApi = new CircleApi(context);
		Bundle bundle = getArguments();
		if (bundle != null) {
			Serializable obj = getArguments().getSerializable("intent_obj");
			if (obj != null && obj instanceof ICategoryEntity) {
				iCategoryEntity = (ICategoryEntity) obj;
				MBLogUtil.d(TAG, "分类消息：" + iCategoryEntity);
			}
		}
	}

	@Override
	public void initView() {
		loader = new AsyncImageLoaderManager(context);
		mBaseUIView = (BaseUIView) view.findViewById(R.id.baseUIView);
		// ptrlst_listview and lst_listview are inherited fields that the list and paging code also
		// use.
		ptrlst_listview = (PullToRefreshListView) view
				.findViewById(R.id.listview);
		lst_listview = ptrlst_listview.getRefreshableView();
		lst_listview.setHeaderDividersEnabled(true);
		// 编辑框
		cfe_editor = (CircleInputView) view.findViewById(R.id.footerEditor);
		cfe_editor.setFragement(this);
		cfe_editor.setPickImageManager(this);
		cfe_editor.setOnTrainInputListener(new CircleInputView.OnTrainInputListener() {

			@Override
			public void onSendMessage() {
				toEditor(null);
			}

			@Override
			public void onSendVoice(String voicepath,long duration) {
				sendVoiceTopic(new IAttachmentEntity(voicepath, duration));
			}

			@Override
			public void onSendPicture(String imagepath, Bitmap thumb) {

				// When thumb is null, no picture is attached.
				attachmentlist = null;
				// A single picture is passed with its path and the thumbnail's width and height.
				if (thumb != null) {
					attachmentlist = new ArrayList<IAttachmentEntity>();
					IAttachmentEntity file = new IAttachmentEntity(imagepath,
							thumb.getWidth(), thumb.getHeight());
					attachmentlist.add(file);
				}
				toEditor(attachmentlist);

			}

			@Override
			public void onSelectPhoto(List<String> pathlist) {
				// Each path's dimensions come from revitionImageSize. A path whose read throws
				// IOException is skipped, so the list can be shorter than pathlist or empty, and
				// toEditor is still called with it.
				attachmentlist = new ArrayList<IAttachmentEntity>();
				Log.v("pathlist  size", "" + pathlist.size());
				for (int i = 0; i < pathlist.size(); i++) {
					String pathstr = pathlist.get(i);
					try {
						BitmapFactory.Options options = BitmapUtils
								.revitionImageSize(pathstr);

						IAttachmentEntity file = new IAttachmentEntity(pathstr,
								options.outWidth, options.outHeight);
						attachmentlist.add(file);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				toEditor(attachmentlist);

			}
		});
		lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position is used directly as the index into listResponse's items. The
				// detail screen's result returns under DETAILE_TYPE and is handled in
				// onActivityResult.
				SMCircle.toCircleTopicDetailNew(CircleTopicFragment.this,
						listResponse.getItems().get(arg2), circleId, false,
						DETAILE_TYPE);
			}
		});
		mBaseUIView.setOnReloadListener(new NoDataShowView.OnReloadListener() {

			@Override
			public void reStartLoad() {
				// Shows the loading state, then restarts loading through the inherited
				// onStartMore.
				mBaseUIView.showLoading();
				onStartMore();
			}
		});
	}

	private void toEditor(List<IAttachmentEntity> attachment) {
		// The title passed on is the host's current title, so it can include a "--category"
		// suffix.
		String titlename = mCircleListener.getCircleTitle();
		// Request code TOEDITOR is matched in onActivityResult, which reloads page 1 after a post.
		ScreenManager.getInstance().toCircleSendTopicUI(this,
				iCategoryEntity.getCategoryId(), attachment, circleId,
				titlename, TOEDITOR);
	}

	@Override
	public void initData() {
		tcaInitData();
	}

	protected void tcaInitData() {
		// Cached data (for example when the user switches back to this tab) is redrawn without a
		// request. An empty or missing response loads afresh through onStartMore. The host calls
		// mainActivityRefresh, and through it this method, each time the forum tab is shown.
		if (listResponse != null && listResponse.size() > 0) {
			MBLogUtil.d(TAG, "有数据");
			refreshByOldData(listResponse.getPage(), listResponse);
		} else {
			MBLogUtil.d(TAG, "没有数据需要重新加载");
			onStartMore();
		}
	}

	@Override
	public void mainActivityRefresh() {
		tcaInitData();
	}

	@Override
	public void obtainNetData(final IPageEntity requestPage) {
		// A null payload and a parsing exception both end on the failure path, which ends the
		// refresh as an error and shows the reload view.
		mCircleApi.getTopicListAsyncNew(
				MyctuAccountManager.getInstance(context).getCurrentAccountId(),
				circleId, iCategoryEntity.getCategoryId(), sort, requestPage,
				new TMessageCallback() {

					@Override
					public void onSuccess(MBMessageReply message) {
						try {
							MJCircleTopicResponse entity = message
									.getPayload(MJCircleTopicResponse.class);
							if (entity == null) {
								onCompleteRefreshError();
								showMessage();
							} else {
								setAdapterView(requestPage, entity);
							}
						} catch (Exception e) {
							onFailure(10101, e);
						}

					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						onCompleteRefreshError();
						MyLogUtil.e(TAG, "", t);
						showMessage();
					}

					public void showMessage() {

						mBaseUIView.showReloadView();
					}
				});
	}

	private void sendVoiceTopic(IAttachmentEntity attachment) {

		ICicleTopicEntity iCircleTopicEntity = new ICicleTopicEntity();
		iCircleTopicEntity.topicType = "01";
		iCircleTopicEntity.hasAttachment = true;
		// The attachment is set on iCircleTopicEntity before it is sent, so the upload callback sees it.
		iCircleTopicEntity.setAttachment(attachment);
		sendTopicWithAttachment(iCircleTopicEntity, mCircleListener.getCircleID());
	}

	private void sendTopicWithAttachment(final ICicleTopicEntity topic,
			final String circleid) {
		// The dialog stays open across both steps. A successful upload writes the resource id and
		// file length into the attachment before sendTopic. An unsuccessful response or a parse
		// error closes the dialog and shows a toast, while a transport failure closes it and only
		// logs.
		showProgressDialog("正在发表");
		new BaseApi().uploadAttachment2(context,
				topic.getAttachment().attachmentUrl, 0,
				new MBMessageReply.MessageCallback() {
					@Override
					public void onMessage(MBMessageReply message) {
						try {
							MBResourceResponse response = message
									.getResponse(MBResourceResponse.class);
							if (response.success) {
								topic.getAttachment().resourceId = response.getResourceFile().id;
								topic.getAttachment().setAttachmentSize(
										response.getResourceFile().length);
								sendTopic(topic, circleid);
							} else {
								closeProgressDialog();
								ActivityUtil
										.makeToast(context, "发表失败");
							}
						} catch (Exception e) {
							closeProgressDialog();
							ActivityUtil.makeToast(context, "发表失败");
							MyLogUtil.e(TAG, "", e);
						}
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						closeProgressDialog();
						MyLogUtil.e(TAG, "", t);
					}
				});
	}

	private void sendTopic(ICicleTopicEntity topic, String trainId) {
		// The category comes from this fragment's current category, not from the caller.
		topic.setCategoryId(iCategoryEntity.getCategoryId());
		mCircleApi.addNewTopicAsync(
				MyctuAccountManager.getInstance(context).getCurrentAccountId(),
				trainId, topic.getCategoryId(), topic, new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						// The dialog closes before the reply is read. A null body shows the
						// failure toast, and a non-null one reloads page 1 so the new topic
						// appears.
						closeProgressDialog();
						try {
							MJMessageBody responseEntity = message
									.getBody(MJMessageBody.class);
							if (responseEntity == null) {
								ActivityUtil.makeToast(context, "发表失败");
							} else {
								ActivityUtil.makeToast(context, "发表成功");
								// 重新加载第一页
								obtainNetData(new IPageEntity(1));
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
		// A detail result carries the topic operation under "intent_obj". refreshTopic applies it
		// to the cached items, and the adapter redraws without a network call.
		if (requestCode == DETAILE_TYPE && resultCode == Activity.RESULT_OK) {
			// 完成刷新操作
			ITopicOperator tpo = (ITopicOperator) data
					.getSerializableExtra("intent_obj");

			if (listResponse != null) {
				MJCircleTopicResponse.refreshTopic(tpo,
						listResponse.getItems());
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			// After a post from the editor or a successful add-circle, page 1 is reloaded. A
			// cancelled add-circle finishes the host activity. Every result except a successful
			// detail result is then also passed to the composer.
			if (requestCode == TOEDITOR) {
				// 发表完后刷新列表
				if (resultCode == Activity.RESULT_OK) {
					obtainNetData(new IPageEntity(1));
				}
			} else if (ADD_CIRCLE_REQUEST == requestCode) {
				if (resultCode == Activity.RESULT_OK) {
					obtainNetData(new IPageEntity(1));
				} else {
					context.finish();
				}
			}
			cfe_editor.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Any message opens the add-circle screen with the stored circle name and id, and its result
	 * returns as ADD_CIRCLE_REQUEST.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ScreenManager.toAddCircle(CircleTopicFragment.this,circlename,
					CircleTopicFragment.this.circleId ,ADD_CIRCLE_REQUEST);
		}
	};

	/**
	 * Called from the host's ChangedType. It stores the new category and reloads page 1 with it.
	 */
	public void refreshList(ICategoryEntity iCategoryEntity) {
		if (lst_listview != null) {
			// 清除动画
			lst_listview.clearDisappearingChildren();
		}
		this.iCategoryEntity = iCategoryEntity;
		obtainNetData(new IPageEntity(1));
	}

	public void sortTopiclist(String sort) {
		this.sort = sort;
		obtainNetData(new IPageEntity(1));

	}

	/**
	 * Set by the host each time the forum tab is shown, and read by the add-circle handler.
	 */
	public void setCircleName(String name) {
		this.circlename = name;
	}

	@Override
	protected void setAdapterView(IPageEntity reqeuestPage,
			MJCircleTopicResponse entity) {
		// 让没有数据时那个提示框消失
		mBaseUIView.setVisibility(View.GONE);

		// Page 1 replaces listResponse and builds a new adapter, showing the tip when the page is
		// empty. Later pages append their items into the existing list and only notify the
		// adapter.
		if (reqeuestPage.current_page == 1) {
			if (entity == null || entity.size() == 0) {
				// 没有数据
				mBaseUIView.setVisibility(View.VISIBLE);
				mBaseUIView.showTipMessage("暂时还没有话题哦~您可以发布新话题");
			}
			listResponse = entity;
			mAdapter = new Main_Circle_Topic_Adapter(this, listResponse
					.getItems(), circleId, lst_listview);
			lst_listview.setAdapter(mAdapter);
		} else {
			MJCircleTopicResponse.addMcTopicListEntity(entity.getItems(),
					listResponse.getItems());
			mAdapter.notifyDataSetChanged();
		}
		// Records the page just loaded as the current page for the inherited paging logic.
		pageEntity.current_page = reqeuestPage.current_page;
		boolean isHasNext = true;
		// With a page_size of 20, a 20-item page keeps paging on and a 7-item page stops it. A
		// full last page therefore leads to one more request that returns fewer items.
		if (entity.size() < reqeuestPage.page_size) {
			isHasNext = false;
		}
		onCompleteRefresh(isHasNext);
	}
}

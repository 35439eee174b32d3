/*
 * Lists the comments for one task page by page, marks those the current user has praised, and
 * opens a reply screen or a detail screen for a row. querycomment fetches a page, and
 * setAdapterView builds or extends mJTtrainEntity and moves pageEntity on. The ids of the loaded
 * page then go to a second request, whose callback, morePraiseCallback, flags the matching rows in
 * the adapter's list. onActivityResult tells three returns apart by request code: a new top-level
 * comment reloads from page 0, a reply from a row refreshes that row's reply count, and a return
 * from the detail screen replaces the opened row.
 */
package com.evlevio.myctu.tca.ui.train.online;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_online_comment_list_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineCommentEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineCommentPraiseEntity;
import com.evlevio.myctu.tca.entity.train.TrainOnlineCommentEntity;
import com.evlevio.myctu.tca.internet.api.TrainOnlineApi;
import com.evlevio.myctu.tca.ui.base.BaseToolbarActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.ListViewMore;
import com.evlevio.myctu.tca.widgets.NoDataShowView;

import java.util.Iterator;
import java.util.List;

/**
 * 显示针对某一个活动的评论
 */
public class OnlineCommentListActivity extends BaseToolbarActivity implements
		NoDataShowView.OnReloadListener, Train_online_comment_list_Adapter.OnUpdatePraiseListener{

	/**
	 * Read from "intent_id"; it is sent with every page request and passed as intent_arg2 when
	 * writing a top-level comment.
	 */
	String taskId;
	String taskName;
	
	private final int FRISTPAGE = 0;
	private TextView item2;
	private ListViewMore listViewMore;
	private String TAG = OnlineCommentListActivity.class.getSimpleName();
	private Train_online_comment_list_Adapter mAdapter;
	private MJTrainOnlineCommentEntity mJTtrainEntity;
	private IPageEntity pageEntity;
	private ITrainEntity trainEntity;
	private final String msg = "暂时没有数据";
	//是否是显示“全部评议”，否则就是显示普通的评论
	private boolean isAllComment = false;
	/**
	 * The row last opened in OnlineCommentInfoActivity; that row is replaced when the detail
	 * screen returns result 1010.
	 */
	private int selectedPosition;
	/**
	 * The row whose reply button was last used; it starts at 0 and is refreshed after a successful
	 * reply.
	 */
	private int commentCurrentPosition = FRISTPAGE;
	/**
	 * Request code for replies written straight from a list row, so that they stay apart from new
	 * top-level comments.
	 */
	public static final int SUBCOMMENT_REQUEST_CODE = 100;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_comment_list);
	}

	@Override
	public void init() {
		pageEntity = new IPageEntity(FRISTPAGE);
		
		taskName = getIntent().getStringExtra("intent_arg1");
		isAllComment = getIntent().getBooleanExtra("intent_arg2", false);
		taskId = getIntent().getStringExtra("intent_id");
		
		if (trainEntity == null) {
			trainEntity = OnlineHomeActivity.getTrainInfo();
		}

		if (TextUtils.isEmpty(taskName)) {
			taskName = trainEntity.class_name;
		}
	}

	@Override
	public void initView() {
		listViewMore = (ListViewMore) findViewById(R.id.comment_list_listViewMore);
		listViewMore.setSelector(getResources().getDrawable(
				R.drawable.train_list_bg_selector));
		initListView();
		initActionbar(taskName);
		setOnReloadListener(this);
	}

	private void initActionbar(String title) {
		initBackEvent();
		setTitle(title);

		item2 = (TextView) mToolbar.findViewById(R.id.toolbar_base_item2);
		item2.setVisibility(View.VISIBLE);
		Drawable drawableLeft = getResources().getDrawable(
				R.drawable.online_write_comment);
		drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
				drawableLeft.getMinimumHeight());
		item2.setCompoundDrawables(drawableLeft, null, null, null);
		item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new top-level comment sends the task id and no intent_obj, so no parent
				// comment goes with it.
				Intent intent = new Intent(mContext,
						OnlineCommentWriteActivity.class);
				// 发送当前活动的名称
				intent.putExtra("intent_arg1", taskName);
				intent.putExtra("intent_arg2", taskId);
				intent.putExtra("intent_arg3", isAllComment);
				startActivityForResult(intent, OnlineCommentWriteActivity.SUBMIT_REQUEST_CODE);
			}
		});
		item2.setText("评论");

	}

	@Override
	public void initHandleMessage() {
	}

	@Override
	public void initData() {
		showLoading();
		querycomment(pageEntity);
	}
	
	@Override
	public void reStartLoad() {
		showLoading();
		querycomment(pageEntity);
	}

	public void initListView() {
		listViewMore.setOnMoreListener(new ListViewMore.OnMoreListener() {
			@Override
			public void onMore() {
				querycomment(pageEntity);
			}
		});

		listViewMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//记录选中的下标
				selectedPosition = position;
				// The tapped position is used directly as the index into the accumulated rows of
				// all loaded pages.
				TrainOnlineCommentEntity entity = mJTtrainEntity
						.getItem(position);
				Intent intent = new Intent(mContext,
						OnlineCommentInfoActivity.class);
				intent.putExtra("intent_obj", entity);
				intent.putExtra("intent_arg1", taskName);
				intent.putExtra("intent_arg2", isAllComment);
				// Request 1002 is matched in onActivityResult, where result 1010 carries back the
				// updated comment.
				startActivityForResult(intent, 1002);
			}
		});

	}

	public void querycomment(final IPageEntity page) {
		final TrainOnlineApi api = new TrainOnlineApi();
		// The list depends on both the class id from trainEntity and taskId; page is captured for
		// the first-page check on failure.
		api.querycomment(mContext, trainEntity.class_id,
				taskId, page, new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						super.onSuccess(message);

						showMainContent();
						try {
							MJTrainOnlineCommentEntity mjTrainOnlineCommentEntity = message
									.getPayload(MJTrainOnlineCommentEntity.class);
							if (mjTrainOnlineCommentEntity != null) {
								setAdapterView(
										mjTrainOnlineCommentEntity
												.getIPageEntity(),
										mjTrainOnlineCommentEntity,
										mjTrainOnlineCommentEntity.totalPages);
								//查询当前用户对这些评论的点赞状态
								String[] commentTargetClassIds = new String[mjTrainOnlineCommentEntity.size()];
								for (int i = 0; i < mjTrainOnlineCommentEntity.size(); i++) {
									commentTargetClassIds[i] = mjTrainOnlineCommentEntity.getItem(i).id;
								}
								// Only the ids of the page just loaded are sent, in that page's
								// order; the answer is handled by morePraiseCallback.
								api.morePraise(mContext, commentTargetClassIds, getUserId_2(),  "2",morePraiseCallback);
							
							} else {
								// A missing payload takes the same failure path as an exception,
								// with code 10101.
								onFailure(10101, new Throwable());
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(10101, new Throwable());
						}
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						MyLogUtil.e(TAG, result_code + "", t);
						// A failure on the first page shows the reload view; a failure on a later
						// page only marks the footer as failed.
						if (page.current_page == FRISTPAGE) {
							showReload();
						} else {
							onCompleteRefreshError();
						}
					}
				});
	}

	/**
	 * A single callback serves every page. It only sets isLoginUserPraise to true and never clears
	 * it, and it skips any returned entry whose targetid matches no row.
	 */
	MBMessageReply.MessageCallback morePraiseCallback = new TMessageCallback() {
		@Override
		public void onSuccess(MBMessageReply message) {
			super.onSuccess(message);
			try {
				// The body is parsed and its payload cast to a list of comments; a null body or
				// any exception goes to onFailure, which here only logs.
				MJTrainOnlineCommentPraiseEntity mjTrainOnlineCommentPraiseEntity = message.getBody(MJTrainOnlineCommentPraiseEntity.class);
				if (mjTrainOnlineCommentPraiseEntity != null) {
					mAdapter.getList();
					List<TrainOnlineCommentEntity> list = (List<TrainOnlineCommentEntity>) mjTrainOnlineCommentPraiseEntity.getPayload();
					for (int i = 0; i < list.size(); i++) {
						TrainOnlineCommentEntity newEntity = list.get(i);
						//根据ID找到列表中对应的评论
						TrainOnlineCommentEntity oldEntity = findByPraiseById(newEntity.targetid, mAdapter.getList());
						if (oldEntity != null) {
							oldEntity.isLoginUserPraise = true;
						}
						mAdapter.notifyDataSetChanged();
					}
				}else {
					onFailure(10101, new Throwable());
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(10101, new Throwable());
			}

		}

		@Override
		public void onFailure(int result_code, Throwable t) {
			super.onFailure(result_code, t);
			MyLogUtil.e(TAG, result_code + "", t);
		}

	};
	/**
	 * 找到对应的被点赞的项
	 **/
	public TrainOnlineCommentEntity findByPraiseById(String targetId,
			List<TrainOnlineCommentEntity> untreated) {
		// This is a linear scan where the first match wins; a null targetId or no match returns
		// null.
		TrainOnlineCommentEntity result = null;

		for (TrainOnlineCommentEntity trainOnlineCommentEntity : untreated) {
			if (targetId != null && targetId.equals(trainOnlineCommentEntity.id)) {
				result = trainOnlineCommentEntity;
				break;
			}
		}
		return result;
	}

	public void setAdapterView(IPageEntity page,
			MJTrainOnlineCommentEntity entity,int total_pages) {
		if (page.current_page == FRISTPAGE) {
			mJTtrainEntity = entity;
			// This works like setAdapterView in OnlineCommentInfoActivity, but no parent row is
			// inserted and the last adapter flag is false.
			mAdapter = new Train_online_comment_list_Adapter(mContext, entity,
					trainEntity.class_id,listViewMore,isAllComment,false);
			listViewMore.setAdapter(mAdapter);
		} else {
			mJTtrainEntity.addItems(entity);
			mAdapter.notifyDataSetChanged();
		}
		
		pageEntity.current_page = page.current_page;
		if (mJTtrainEntity.size() > 0) {
			showMainContent();
			// Example: with total_pages 2, server page 0 gives 0 < 1, so the next request is page
			// 1; server page 1 gives 1 >= 1 and the footer shows there is no more.
			if (pageEntity.current_page >= total_pages - 1) {
				onCompleteRefresh(false);
			} else {
				pageEntity.current_page = pageEntity.addOneCurrentPage();
				onCompleteRefresh(true);
			}
		} else {
				// This shows only when the gathered list is empty, for example when the first page
				// returns no comments.
				showNoData(msg);
		}
		MyLogUtil.i(TAG,mJTtrainEntity.size() + "," + entity.size() + ","
				+ page.page_size + "," + page.total_size);
	}

	/**
	 * 加载更多完成
	 * @param isHas 是否还有更多数据
	 */
	protected void onCompleteRefresh(boolean isHas) {
		if (isHas) {
			listViewMore.onMoreRefreshComplete(ListViewMore.MORE_HAVE);
		}else {
			listViewMore.onMoreRefreshComplete(ListViewMore.MORE_NOT_HAVE);
		}
	}
		
	/**
	 * 加载更多失败
	 */
	protected void onCompleteRefreshError(){
		listViewMore.onMoreRefreshComplete(ListViewMore.MORE_ERROR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SUBCOMMENT_REQUEST_CODE &&  resultCode == OnlineCommentWriteActivity.SUBMIT_SUCCESS_CODE && mAdapter != null) {
			// A reply from a row refreshes only that row's reply count through the adapter,
			// without a reload.
			mAdapter.notifyDataSetChangedForCommentCount(commentCurrentPosition);
		}
		if (requestCode == OnlineCommentWriteActivity.SUBMIT_REQUEST_CODE) {
			if (resultCode == OnlineCommentWriteActivity.SUBMIT_SUCCESS_CODE) {
				// A new top-level comment rebuilds the list from page 0 so that it appears.
				pageEntity = new IPageEntity(FRISTPAGE);
				reStartLoad();
			}
		}else if (requestCode == 1002) {
			if (resultCode == 1010) {
		
				try {
					// This comes from OnlineCommentInfoActivity.finish. Putting it at
					// selectedPosition keeps the praise and reply counts in step with the detail
					// screen; exceptions are only printed.
					TrainOnlineCommentEntity commentEntity = (TrainOnlineCommentEntity) data.getSerializableExtra("intent_obj");
					if (commentEntity != null) {
						mJTtrainEntity.setItemByPosition(selectedPosition,commentEntity);
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	

	@Override
	public void onUpdatePraiseCount(int position, long praiseNum) {
	}

	@Override
	public void onShowLoadDialog(String message) {
		showProgressDialog(message);
	}

	@Override
	public void onColseLoadDialog() {
		closeProgressDialog();
	}

	@Override
	public void onWriteCommentClick(TrainOnlineCommentEntity entity,int position) {
		if (entity != null) {
			// Stored so that a successful reply refreshes only this row's count in
			// onActivityResult.
			commentCurrentPosition = position;
			Intent intent = new Intent(mContext,
					OnlineCommentWriteActivity.class);
			intent.putExtra("intent_obj", entity);
			// 发送当前活动的名称
			intent.putExtra("intent_arg1", taskName);
			intent.putExtra("intent_arg3", isAllComment);
			startActivityForResult(intent, SUBCOMMENT_REQUEST_CODE);
		}
	}

}

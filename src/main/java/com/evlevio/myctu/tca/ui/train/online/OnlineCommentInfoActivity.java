/*
 * Shows one comment with the paged replies under it, and lets the user reply to that comment or to
 * any reply. init reads the comment, the title and the mode from the Intent. initData and
 * reStartLoad fetch a page through querysubcomment, whose callback hands the page to
 * setAdapterView: page 0 builds a new adapter, later pages are appended, and pageEntity keeps the
 * next page to ask for. A successful reply reloads from page 0. finish returns the updated comment
 * with result 1010 when a reply was posted or the first row's praise flag flipped.
 */
package com.evlevio.myctu.tca.ui.train.online;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_online_comment_list_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineCommentEntity;
import com.evlevio.myctu.tca.entity.train.TrainOnlineCommentEntity;
import com.evlevio.myctu.tca.internet.api.TrainOnlineApi;
import com.evlevio.myctu.tca.ui.base.BaseToolbarActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.ListViewMore;
import com.evlevio.myctu.tca.widgets.NoDataShowView;

/**
 * 显示回复的评论信息
 */
public class OnlineCommentInfoActivity extends BaseToolbarActivity implements
		NoDataShowView.OnReloadListener, Train_online_comment_list_Adapter.OnUpdatePraiseListener{

	// 单个评论信息
	private TrainOnlineCommentEntity commentEntity;

	private TextView item2;
	private ListViewMore listViewMore;
	private String TAG = OnlineCommentInfoActivity.class.getSimpleName();
	/**
	 * Holds every row on screen: the first page of replies with the replied-to comment put at row
	 * 0, and every later page appended after them.
	 */
	private MJTrainOnlineCommentEntity mJTtrainEntity;

	// 返回评论的回复信息
	private Train_online_comment_list_Adapter mAdapter;
	/**
	 * The next page to request; after a successful reply it is replaced by a fresh page-0 object
	 * so the list is rebuilt.
	 */
	private IPageEntity pageEntity;
	private ITrainEntity trainEntity;
	private final String msg = "暂时没有数据";
	// 活动的名称
	private String title;
	// 是否是“全部评议”，否则只是普通的评论
	private boolean isAllComment = false;
	/**
	 * Pages are counted from 0, and a match against this value decides between rebuilding and
	 * appending, and between the reload screen and a footer error.
	 */
	private final int FRISTPAGE = 0;
	// 是否提交了评论,如果提交了，则返回评论列表的时候刷新评论下的回复
	private boolean isSubmitComment;
	// 是否进行点赞操作
	private boolean isChangePraise = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_comment_list);
	}

	@Override
	public void init() {
		pageEntity = new IPageEntity(FRISTPAGE);
		
		commentEntity = (TrainOnlineCommentEntity) getIntent()
				.getSerializableExtra("intent_obj");
		title = getIntent().getStringExtra("intent_arg1");
		isAllComment = getIntent().getBooleanExtra("intent_arg2", false);
		
		if (trainEntity == null) {
			// Taken from OnlineHomeActivity; its class_name is the fallback title and its class_id
			// is passed to the adapter.
			trainEntity = OnlineHomeActivity.getTrainInfo();
		}

		
		if (TextUtils.isEmpty(title)) {
			title = trainEntity.class_name;
		}

	}

	@Override
	public void initView() {
		listViewMore = (ListViewMore) findViewById(R.id.comment_list_listViewMore);
		listViewMore.setDividerHeight(0);
		initListView();
		initActionbar(title);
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
				// The button does nothing when the Intent carried no comment.
				if (commentEntity != null) {
					Intent intent = new Intent(mContext,
							OnlineCommentWriteActivity.class);
					intent.putExtra("intent_obj", commentEntity);
					// 发送当前活动的名称
					intent.putExtra("intent_arg1", title);
					intent.putExtra("intent_arg3", isAllComment);
					startActivityForResult(intent, OnlineCommentWriteActivity.SUBMIT_REQUEST_CODE);
				}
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
		querysubcomment(pageEntity);
	}

	@Override
	public void reStartLoad() {
		showLoading();
		querysubcomment(pageEntity);
	}

	public void initListView() {
		listViewMore.setOnMoreListener(new ListViewMore.OnMoreListener() {
			@Override
			public void onMore() {
				querysubcomment(pageEntity);
			}
		});
	
	}

	public void querysubcomment(final IPageEntity page) {
		TrainOnlineApi api = new TrainOnlineApi();
		// commentEntity.id picks the comment whose replies are fetched; page is captured so the
		// failure branch knows whether the first page failed.
		api.querysubcomment(mContext, commentEntity.id, page,
				new TMessageCallback() {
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
							} else {
								// A missing payload takes the same failure path as a parse
								// exception, with code 10101.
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
						// If the first page fails, the reload view is shown and its retry goes
						// through reStartLoad; a failure on a later page only marks the load-more
						// footer as failed.
						if (page.current_page == FRISTPAGE) {
							showReload();
						} else {
							onCompleteRefreshError();
						}
					}
				});
	}

	public void setAdapterView(IPageEntity page,
			MJTrainOnlineCommentEntity entity, int total_pages) {
		if (page.current_page == FRISTPAGE) {
			// 第一项显示被回复的评论
			entity.insertItemByPosition(commentEntity, 0);
			mJTtrainEntity = entity;
			mAdapter = new Train_online_comment_list_Adapter(mContext,
					entity, trainEntity.class_id,listViewMore ,isAllComment,true);

			listViewMore.setAdapter(mAdapter);
		} else {
			mJTtrainEntity.addItems(entity);
			mAdapter.notifyDataSetChanged();
		}

		pageEntity.current_page = page.current_page;
		if (mJTtrainEntity.size() > 0) {
			showMainContent();
			// Example: with total_pages 3, server page 1 gives 1 < 2, so pageEntity moves to page
			// 2 and the footer offers more; server page 2 gives 2 >= 2 and loading stops. With
			// total_pages 0 the check 0 >= -1 stops it at once.
			if (pageEntity.current_page >= total_pages - 1) {
				onCompleteRefresh(false);
			} else {
				pageEntity.current_page = pageEntity.addOneCurrentPage();
				onCompleteRefresh(true);
			}
		} else {
			showNoData(msg);
		}
		MyLogUtil.i(TAG, mJTtrainEntity.size() + "," + entity.size() + ","
				+ page.page_size + "," + page.total_size);
	}

	/**
	 * 加载更多完成
	 * @param isHas 是否还有更多数据
	 */
	protected void onCompleteRefresh(boolean isHas) {
		if (isHas) {
			listViewMore.onMoreRefreshComplete(ListViewMore.MORE_HAVE);
		} else {
			listViewMore.onMoreRefreshComplete(ListViewMore.MORE_NOT_HAVE);
		}
	}

	/**
	 * 加载更多失败
	 */
	protected void onCompleteRefreshError() {
		listViewMore.onMoreRefreshComplete(ListViewMore.MORE_ERROR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == OnlineCommentWriteActivity.SUBMIT_REQUEST_CODE) {
			if (resultCode == OnlineCommentWriteActivity.SUBMIT_SUCCESS_CODE) {
				// Starting again at page 0 makes setAdapterView build a new adapter and insert the
				// parent comment again.
				pageEntity = new IPageEntity(FRISTPAGE);
				reStartLoad();
				// 回复评论加1
				commentEntity.subCommentNum = commentEntity.subCommentNum + 1;
				isSubmitComment = true;
			}
		}

	}
	
	@Override
	public void finish() {
		MyLogUtil.i(TAG, "----finish()-----");
		//点赞或者提交评论,则通知更新
		if (isSubmitComment || isChangePraise) {
			Intent intent = new Intent();
			intent.putExtra("intent_obj", commentEntity);
			setResult(1010, intent);
		}
		super.finish();
	}

	@Override
	public void onUpdatePraiseCount(int position, long praiseNum) {
		//更新评论的点赞数
		if (position == 0) {
			commentEntity.praiseNum = (praiseNum);
			// The flag is flipped, not set, so two praise updates on row 0 leave it false and
			// finish then sends no result.
			isChangePraise = !isChangePraise;
		}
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
	public void onWriteCommentClick(TrainOnlineCommentEntity entity,
			int position) {
		// The tapped row becomes the parent of the new reply. Success goes through the same
		// SUBMIT_REQUEST_CODE branch, which reloads from page 0.
		if (entity != null) {
			Intent intent = new Intent(mContext,
					OnlineCommentWriteActivity.class);
			//将父级评论信息带过去
			intent.putExtra("intent_obj", entity);
			// 发送当前活动的名称
			intent.putExtra("intent_arg1", title);
			intent.putExtra("intent_arg3", isAllComment);
			startActivityForResult(intent, OnlineCommentWriteActivity.SUBMIT_REQUEST_CODE);
		}
	}

	
}

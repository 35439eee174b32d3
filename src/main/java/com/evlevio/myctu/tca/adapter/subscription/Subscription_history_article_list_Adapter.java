/*
 * Binds a list of SubscriptionArticleEntity items to article rows and lets the user vote, unvote,
 * collect and uncollect each article from its row. Each action shows a progress dialog and posts
 * through SubscriptionApi with an ArticleMessageCallback that carries the article id. When the
 * reply payload reads "1", the matching entity in the shared items list is updated and the list is
 * redrawn. A static handler lets other screens report vote, vote-cancel and reply results by
 * msg.what, with the article id in msg.obj; those updates change the entity but do not redraw.
 * Counters and their click listeners exist only in rows inflated after setPadding has been called.
 */
package com.evlevio.myctu.tca.adapter.subscription;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITcaHeadOpenImage;
import com.evlevio.myctu.tca.entity.ITcaImage;
import com.evlevio.myctu.tca.entity.subscription.SubscriptionArticleEntity;
import com.evlevio.myctu.tca.helper.OpenImageHelper;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.internet.api.SubscriptionApi;
import com.evlevio.myctu.tca.ui.base.BaseBlueActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.DateUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class Subscription_history_article_list_Adapter extends BaseAdapter {

	Activity mContext;
	List<SubscriptionArticleEntity> items;
	LayoutInflater mInflater;
	AsyncImageLoaderManager mLoaderManager;
	View parentView;
	BaseBlueActivity baseActivity;
	CircleApi mCirCleApi;
	private static final String TAG = "Subscription_history_article_list_Adapter";

	public static final int voteTag = 1;
	public static final int voteCancelTag = 2;
	public static final int replyTag = 3;

	/**
	 * Reassigned by every constructor call, so only the most recently built adapter receives
	 * messages; after that adapter is garbage collected, messages are dropped.
	 */
	public static Handler handler;

	public int width = 400;
	public int height = 300;
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 300);
	public String wxh = "400x300";
	String userid;

	public boolean isPadding = false;

	/**
	 * The context is cast to Activity, so any other Context throws ClassCastException here; the
	 * user id is read once and reused for every later request.
	 */
	public Subscription_history_article_list_Adapter(Context context, List<SubscriptionArticleEntity> items, View parentView){

		this.mContext = (Activity) context;
		this.parentView = parentView;
		// Only a BaseBlueActivity can show the progress dialog; for any other activity showLoading
		// and stopLoading do nothing.
		if (mContext instanceof BaseBlueActivity) {
			baseActivity = (BaseBlueActivity) mContext;
		}
		this.userid = MyctuAccountManager.getInstance(mContext).getAccountId();
		this.mInflater = LayoutInflater.from(mContext);
		this.items = items;

		this.mLoaderManager = new AsyncImageLoaderManager();
		this.mCirCleApi = new CircleApi(context);

		handler = createHandler(new WeakReference<Subscription_history_article_list_Adapter>(this));
	}

	/**
	 * Kept static and given only a WeakReference so that the long-lived static handler does not
	 * hold the adapter or its activity in memory.
	 */
	private static Handler createHandler(final WeakReference<Subscription_history_article_list_Adapter> adapterRef) {
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				final Subscription_history_article_list_Adapter adapter = adapterRef.get();
				if (adapter == null) {
					return;
				}
				String articleId;
				MBLogUtil.d(TAG,"msg.what:" + msg.what);
				// msg.obj must be the article id as a String; a null obj is ignored, and any other
				// type throws at the cast below.
				if(msg.obj == null){
					return;
				}
				articleId = (String) msg.obj;
				// Every case passes false, so the entity changes without notifyDataSetChanged and
				// the new state appears only when rows are next rebound.
				switch (msg.what) {
					case voteTag:
						adapter.setVotedSuccessAndNotif(articleId,false);
						break;
					case replyTag:
						adapter.setReplySuccessAndNotif(articleId,false);
						break;
					case voteCancelTag:
						adapter.setVotedcancelAndNotif(articleId,false);
						break;
					default:
						break;
				}
			}
		};
	}

	public void setPadding(){
		isPadding = true;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Rows made after setPadding use the layout with the comment, vote and collect
			// counters; in the other layout those three holder fields stay null, which the binding
			// code checks. Rows that already exist keep their layout.
			if(isPadding){
				convertView = mInflater.inflate(R.layout.item_subscription_article_my, null);
				holder.txt_comment = (TextView) convertView.findViewById(R.id.circle_new_comment_txt_comment);
				holder.txt_good = (TextView) convertView.findViewById(R.id.circle_new_comment_txt_good);
				holder.txt_collect = (TextView) convertView.findViewById(R.id.circle_new_comment_txt_collect);
			}else {
				convertView = mInflater.inflate(R.layout.item_subscription_article, null);
			}
			holder.receiveTimeTv = (TextView)convertView.findViewById(R.id.item_subscription_article_receiveTimeTv);
			holder.receiveTimeTv.setVisibility(View.GONE);
			holder.timeTv = (TextView)convertView.findViewById(R.id.item_subscription_article_timeTv);
			holder.titleTv = (TextView)convertView.findViewById(R.id.item_subscription_article_titleTv);
			holder.image = (ImageView)convertView.findViewById(R.id.item_subscription_article_image);
			holder.contentTv = (TextView)convertView.findViewById(R.id.item_subscription_article_contentTv);
			holder.tcaImage = new ITcaImage();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Runs for both new and recycled rows, so values left over from a recycled row are always
		// overwritten.
		handleSelectView(position, holder);

		return convertView;
	}

	class ViewHolder {
		TextView timeTv;//发布的时间
		TextView receiveTimeTv;//接收的时间
		TextView titleTv;
		ImageView image;
		TextView contentTv;
		ITcaImage tcaImage;

		TextView txt_good;//点赞
		TextView txt_collect;//收藏
		TextView txt_comment;//评论
	}

	private void handleSelectView(int position, ViewHolder holder) {
		// For a null entity nothing is bound, and a recycled row keeps whatever it showed before.
		final SubscriptionArticleEntity entity = items.get(position);
		if (entity != null) {
			holder.timeTv.setText(DateUtil.getDataFormat("yyyy年MM月dd日 HH:mm",entity.postDate));
			holder.titleTv.setText(entity.getArticleTitle());
			holder.contentTv.setText(entity.getArticlePureText());
			
			// Resets to the placeholder before the async load below, so a recycled row does not
			// briefly show the previous article's picture.
			holder.image.setImageResource(R.drawable.default_subscribe_pic);

			if (holder.txt_comment != null) {
				holder.txt_comment.setText(String.valueOf(entity.getReviewCount()));
			}
			if (holder.txt_collect != null) {
				holder.txt_collect.setText(String.valueOf(entity.getCollectCount()));
				holder.txt_collect.setSelected(entity.getCollected());
			}
			if (holder.txt_good != null) {
				holder.txt_good.setText(String.valueOf(entity.getVoteCount()));
				holder.txt_good.setSelected(entity.getVoted());
			}


			addClickEvent(entity, holder);
			// The icon URL is requested at 548 by 260 through OpenImageHelper.getUrl.
			this.mLoaderManager.loadImageWithFile(new ITcaHeadOpenImage(OpenImageHelper.getUrl(entity.articleIcon,548,260)), holder.image, this.parentView);
		}
	}

	private void addClickEvent(final SubscriptionArticleEntity entity, ViewHolder holder) {
		//点赞，评论，收藏
		if (holder.txt_good != null) {
			// Comment and collect listeners below are set without their own null checks, relying
			// on the three counters coming from the same layout as txt_good.
			holder.txt_good.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on an article with an empty id is ignored; otherwise the current voted
					// flag decides whether to vote or cancel.
					if (!TextUtils.isEmpty(entity.articleId)) {
						if (!entity.getVoted()) {
							voted(entity.articleId,entity.postDate);
						} else {//取消点赞
							votedcancle(entity.articleId,entity.postDate);
						}
					}

				}
			});
			holder.txt_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ScreenManager.toSubscribeArticleReplyList(mContext, entity.articleId, entity.subscribeId, entity);
				}
			});
			holder.txt_collect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Collects only when the article is not yet collected and has an id; otherwise
					// the cancel request is sent.
					if (!entity.getCollected() && ! TextUtils.isEmpty(entity.articleId)) {
						collect(entity.articleId,entity.postDate);
					} else {
						//取消收藏
						collectcancle(entity.articleId,entity.postDate);
					}
				}
			});
		}
	}

	void showLoading() {
		if (baseActivity != null) {
			baseActivity.showProgressDialog("处理中...");
		}
	}
	void stopLoading() {
		if (baseActivity != null) {
			baseActivity.closeProgressDialog();
		}
	}



	/**
	 * Base for every request callback here, storing the id of the article the reply belongs to.
	 */
	abstract class ArticleMessageCallback implements MBMessageReply.MessageCallback {
		public String articleId;
		public ArticleMessageCallback(String id){
			articleId = id;
		}
	}

	/**
	 * The dialog is closed on every outcome, whether the reply is a success, a failure or an
	 * exception; a non-success reply closes it with no toast.
	 */
	private void collectcancle(final String articleId,long postDate) {
		showLoading();
		SubscriptionApi.subscribe_cancelCollectionPost(mContext, userid, articleId,postDate, new ArticleMessageCallback(articleId) {
			@Override
			public void onMessage(MBMessageReply message) {
				stopLoading();
				if (MBMessageReply.isSuccess(message)) {
					try {
						// Concatenating with "" turns any payload into text without a null check:
						// an Integer 1 gives "1" and succeeds, while a null payload gives "null"
						// and shows the failure toast.
						if (("" + message.getPayload()).equals("1")) {
							ToastUtil.getMyToast().show(mContext, "已取消收藏");
							setCollectcancelAndNotif(articleId);
						} else {
							ToastUtil.getMyToast().show(mContext, "取消收藏失败");
						}
					} catch (Exception e) {
						// Exceptions are routed to onFailure with code 11, which closes the dialog
						// again and logs.
						onFailure(11, e);
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				stopLoading();
				LogUtil.d(TAG,"收藏失败，网络错误");
			}
		});
	}
	/**
	 * 设置取消收藏成功并且通知数据用户重绘界面
	 * @param articleId
	 */
	private void setCollectcancelAndNotif(final String articleId){
		// An empty id does nothing, not even a redraw. Otherwise the first entity with an equal id
		// is updated, and every entity must have a non-null articleId or equals throws. The list
		// is redrawn even when no entity matches.
		if(!TextUtils.isEmpty(articleId)){
			for(SubscriptionArticleEntity entity : items){
				if(entity.articleId.equals(articleId)){
					entity.collectCancel();
					break;
				}
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Public so other code can trigger a vote; a success reply redraws because it passes true to
	 * setVotedSuccessAndNotif.
	 */
	public void voted(final String articleId, long postDate) {
		showLoading();
		SubscriptionApi.subscribe_votePost(mContext, userid, articleId, postDate, new ArticleMessageCallback(articleId) {
			@Override
			public void onMessage(MBMessageReply message) {
				stopLoading();
				if (MBMessageReply.isSuccess(message)) {
					try {
						if (("" + message.getPayload()).equals("1")) {
							ToastUtil.getMyToast().show(mContext, "已赞");
							setVotedSuccessAndNotif(articleId,true);
						} else {
							ToastUtil.getMyToast().show(mContext, "点赞失败");
						}
					} catch (Exception e) {
						onFailure(11, e);
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				stopLoading();
				LogUtil.d(TAG,"赞失败，网络错误");
			}
		});
	}
	/**
	 * 设置点赞成功数据并且通知数据用户重绘界面
	 * @param articleId
	 */
	private void setVotedSuccessAndNotif(final String articleId,boolean isActive){
		if(!TextUtils.isEmpty(articleId)){
			for(SubscriptionArticleEntity entity : items){
				if(entity.articleId.equals(articleId)){
					entity.goVote();
					break;
				}
			}
			// False comes from the static handler, which updates data only; true comes from a
			// successful vote reply here.
			if(isActive){
				this.notifyDataSetChanged();
			}
		}
	}

	public void votedcancle(final String articleId,long postDate) {
		showLoading();
		SubscriptionApi.subscribe_cancelVotePost(mContext, userid, articleId,postDate, new ArticleMessageCallback(articleId) {
			@Override
			public void onMessage(MBMessageReply message) {
				stopLoading();
				if (MBMessageReply.isSuccess(message)) {
					try {
						// Unlike voted, the entity is updated and redrawn before the toast is
						// shown.
						if (("" + message.getPayload()).equals("1")) {//去赞成功
							setVotedcancelAndNotif(articleId, true);
							ToastUtil.getMyToast().show(mContext, "已取消赞");
						} else {
							ToastUtil.getMyToast().show(mContext, "取消赞失败");
						}
					} catch (Exception e) {
						onFailure(11, e);
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				stopLoading();
				LogUtil.d(TAG,"赞失败，网络错误");
			}
		});
	}
	/**
	 * Follows the same lookup and redraw rules as setVotedSuccessAndNotif, with extra logging of
	 * the list size and each step.
	 */
	private void setVotedcancelAndNotif(final String articleId,boolean isActive){
		if(!TextUtils.isEmpty(articleId)){
			MBLogUtil.d(TAG,"setVotedcancelAndNotif-articleId:" + articleId + " items:" + items.size());
			for(SubscriptionArticleEntity entity : items){
				if(entity.articleId.equals(articleId)){
					MBLogUtil.d(TAG,"entity.voteCancel()");
					entity.voteCancel();
					break;
				}
			}
			if(isActive){
				MBLogUtil.d(TAG,"notifyDataSetChanged()");
				this.notifyDataSetChanged();
			}
		}
	}
	private void setReplySuccessAndNotif(final String articleId,boolean isActive){
		if(!TextUtils.isEmpty(articleId)){
			MBLogUtil.d(TAG,"setReplySuccessAndNotif");
			for(SubscriptionArticleEntity entity : items){
				if(entity.articleId.equals(articleId)){
					// Adds exactly one review to the matching article, for example 4 becomes 5;
					// the only shown caller is the handler, which passes false, so the list is not
					// redrawn.
					entity.setReviewCount(entity.getReviewCount() + 1);
					MBLogUtil.d(TAG, "articleId:" + articleId + " count:" + entity.getReviewCount());
					break;
				}
			}
			if(isActive){
				this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Follows the same dialog, payload and exception handling as collectcancle, marking the entity
	 * collected on success.
	 */
	private void collect(final String articleId,long postDate) {
		showLoading();
		SubscriptionApi.subscribe_collectionPost(mContext, userid, articleId, postDate, new ArticleMessageCallback(articleId) {
			@Override
			public void onMessage(MBMessageReply message) {
				stopLoading();
				if (MBMessageReply.isSuccess(message)) {
					try {
						if (("" + message.getPayload()).equals("1")) {
							ToastUtil.getMyToast().show(mContext, "已收藏");
							setCollectSuccessAndNotif(articleId);
						} else {
							ToastUtil.getMyToast().show(mContext, "收藏失败");
						}
					} catch (Exception e) {
						onFailure(11, e);
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				stopLoading();
				LogUtil.d(TAG,"收藏失败，网络错误");
			}
		});
	}
	/**
	 * 设置收藏成功并且通知数据用户重绘界面
	 * @param articleId
	 */
	private void setCollectSuccessAndNotif(final String articleId){
		if(!TextUtils.isEmpty(articleId)){
			for(SubscriptionArticleEntity entity : items){
				if(entity.articleId.equals(articleId)){
					entity.goCollect();
					break;
				}
			}
			this.notifyDataSetChanged();
		}
	}
}

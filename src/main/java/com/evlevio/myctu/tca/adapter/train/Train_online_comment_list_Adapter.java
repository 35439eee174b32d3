/*
 * Shows online training comments and handles liking and unliking them. In sub-comment mode, row 0
 * is laid out differently from the rows after it. Each bind fills the avatar, name, optional tag,
 * time, text, reply count and praise count. A click on the praise count calls TrainOnlineApi to
 * add or cancel the praise. On success, the matching entity is updated by id, the host is told the
 * new count and the list is rebound. The host Activity is used as the OnUpdatePraiseListener only
 * if it implements that interface; otherwise the progress-dialog and count callbacks are skipped.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IMessageResultEntity;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineCommentEntity;
import com.evlevio.myctu.tca.entity.train.TrainOnlineCommentEntity;
import com.evlevio.myctu.tca.internet.api.TrainOnlineApi;
import com.evlevio.myctu.tca.ui.train.online.DiscussFragment;
import com.evlevio.myctu.tca.utils.ButtonHelper;
import com.evlevio.myctu.tca.utils.DateUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

public class Train_online_comment_list_Adapter extends BaseAdapter {
    public final String TAG = "Train_online_comment_list_Adapter";
    Activity mContext;
    LayoutInflater mInflater;
    AsyncImageLoaderManager mLoaderManager;

    List<TrainOnlineCommentEntity> list;

    OnUpdatePraiseListener onUpdatePraiseListener;
    View view;

    private final boolean isShowTag;
    private final boolean isSubCommentList;
    private final String userId;
    private final String trainId;

    private final TrainOnlineApi mTrainOnlineApi;


    public Train_online_comment_list_Adapter(Activity context, MJTrainOnlineCommentEntity entity, String trainId,
                                             View view, boolean isShowTag, boolean isSubCommentList) {
        mContext = context;
        // The listener is taken from the Activity only when it implements the interface; the four
        // forwarding helpers below check for null before calling it.
        if (mContext instanceof OnUpdatePraiseListener) {
            onUpdatePraiseListener = (OnUpdatePraiseListener) mContext;
        }
        this.view = view;
        list = entity.getItems();

        this.trainId = trainId;
        this.isShowTag = isShowTag;
        this.isSubCommentList = isSubCommentList;

        mInflater = LayoutInflater.from(context);
        mLoaderManager = new AsyncImageLoaderManager();

        // This account id is sent with every add-praise and cancel-praise request.
        userId = MyctuAccountManager.getInstance(mContext).getAccountId();

        mTrainOnlineApi = new TrainOnlineApi();


    }

    /**
     * Because getItem returns null, callers that need the entities read them through getList.
     */
    public List<TrainOnlineCommentEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list from the entity is treated as empty.
        return list == null ? 0 : list.size();
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_online_commentlist, null);
            holder.headImg = (ImageView) convertView.findViewById(R.id.item_online_comment_list_headImg);
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_online_comment_list_nameTv);
            holder.tagTv = (TextView) convertView.findViewById(R.id.item_online_comment_list_tagTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.item_online_comment_list_timeTv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.item_online_comment_list_contentTv);
            holder.messageTv = (TextView) convertView.findViewById(R.id.item_online_comment_list_messageCountTv);
            holder.opnImg = (ImageView) convertView.findViewById(R.id.item_online_comment_list_openImg);
            holder.praiseTv = (TextView) convertView.findViewById(R.id.item_online_comment_list_praiseCountTv);
            holder.holderLeft = convertView.findViewById(R.id.item_online_comment_list_holderLeft);
            holder.holderTop = convertView.findViewById(R.id.item_online_comment_list_holderTop);
            holder.holderBottom = convertView.findViewById(R.id.item_online_comment_list_holderBottom);
            holder.line = convertView.findViewById(R.id.item_online_comment_list_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The entity and position are final so the click listener created below can capture them
        // for this bind.
        final TrainOnlineCommentEntity entity = list.get(position);
        setImageView(holder.headImg, entity.userid);
        holder.nameTv.setText(entity.userName);
        setIsShowTag(isShowTag, holder.tagTv, entity, position);
        holder.timeTv.setText(DateUtil.getDataFormat("MM-dd HH:mm", entity.timeCreated));
        holder.contentTv.setText(entity.comment);
        holder.messageTv.setText(String.valueOf(entity.subCommentNum));
        holder.praiseTv.setText(String.valueOf(entity.praiseNum));
        // The selected state of the praise view reflects whether the logged-in user has already
        // praised this comment.
        if (entity.isLoginUserPraise) {
            holder.praiseTv.setSelected(true);
        } else {
            holder.praiseTv.setSelected(false);
        }

        // A new helper is created on every bind, so the fast double-click guard only covers clicks
        // on the listener set up here.
        final ButtonHelper buttonHelper = new ButtonHelper();
        holder.praiseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comment without an id cannot be sent to the API, so the click is ignored.
                if (TextUtils.isEmpty(entity.id)) {
                    return;
                }
                if (buttonHelper.isFastDoubleClick()) {
                    return;
                }
                // The current flag picks the action, so each click toggles the praise; the flag
                // only changes after the server reports success.
                if (entity.isLoginUserPraise) {
                    canclePraise(entity.id, position);
                } else {
                    addToPraise(entity.id, position);
                }
            }
        });

        // In sub-comment mode, row 0 gets the top and bottom holders, the reply count and the open
        // arrow. Every later row instead gets the left holder and a separator line. Both branches
        // set every view they touch, because recycled rows can move between position 0 and the
        // other positions.
        if (isSubCommentList) {
            holder.opnImg.setImageResource(R.drawable.online_comment_open_down);
            if (position == 0) {
                holder.holderTop.setVisibility(View.VISIBLE);
                holder.holderBottom.setVisibility(View.VISIBLE);
                holder.messageTv.setVisibility(View.VISIBLE);
                holder.opnImg.setVisibility(View.VISIBLE);
                holder.holderLeft.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
            } else {
                holder.holderLeft.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.holderTop.setVisibility(View.GONE);
                holder.holderBottom.setVisibility(View.GONE);
                holder.messageTv.setVisibility(View.GONE);
                holder.opnImg.setVisibility(View.GONE);
            }
            // The last row drops its separator; for example, with 3 items the line is hidden at
            // position 2.
            if (position + 1 == getCount()) {
                holder.line.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private void setImageView(ImageView img_head, String userId) {
        // A placeholder head is shown first, and a photo is requested only when a user id exists.
        // The URL is built from that id.
        img_head.setImageResource(R.drawable.online_comment_head);
        if (!TextUtils.isEmpty(userId)) {
            String url = "https://photos.example/id/openaccount/sendphoto?uid=" + userId;
            ITcaHeadImage iTcaHeadImage = new ITcaHeadImage(url);
            mLoaderManager.loadImageWithFile(iTcaHeadImage, img_head, view);
        }
    }


    /**
     * 点赞表态
     */
    private void addToPraise(final String tagId, final int position) {
        // The dialog opens before the request and is closed on both the success path and the
        // failure path.
        showProgressDialog("点赞");
        mTrainOnlineApi.addtoPraise(mContext, tagId, userId, "2", new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    final IMessageResultEntity resultEntity = message.getPayload(IMessageResultEntity.class);
                    // A null payload changes no state and shows no toast, but the dialog is still
                    // closed below.
                    if (resultEntity != null) {
                        if (resultEntity.isSuccess()) {
                            setVotedSuccessAndNotif(tagId, position);
                        } else {
                            // When the server rejects the request, its error message is shown and
                            // the local praise state is left unchanged.
                            ToastUtil.getMyToast().show(mContext, resultEntity.getErrorMsg());
                        }
                    }
                    closeProgressDialog();
                } catch (Exception e) {
                    // An exception while reading the payload is routed to onFailure with code
                    // 10101, which logs it and closes the dialog.
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                super.onFailure(result_code, t);
                MyLogUtil.e(TAG, "" + result_code, t);
                closeProgressDialog();
            }
        });
    }

    private void canclePraise(final String tagId, final int position) {
        // This mirrors addToPraise but on success calls the cancel path, which clears the flag and
        // lowers the count.
        showProgressDialog("取消赞");
        mTrainOnlineApi.canclePraise(mContext, tagId, userId, "2", new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    final IMessageResultEntity resultEntity = message.getPayload(IMessageResultEntity.class);
                    if (resultEntity != null) {
                        if (resultEntity.isSuccess()) {
                            setVotedcancelAndNotif(tagId, position);
                        } else {
                            ToastUtil.getMyToast().show(mContext, resultEntity.getErrorMsg());
                        }
                    }
                    closeProgressDialog();
                } catch (Exception e) {
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                super.onFailure(result_code, t);
                MyLogUtil.e(TAG, "" + result_code, t);
                closeProgressDialog();
            }
        });
    }

    /**
     * The entity is found by id rather than by position, and only the first match is updated. For
     * example, a count of 4 becomes 5 and is reported to the host with the clicked position.
     */
    private void setVotedSuccessAndNotif(String id, int position) {
        if (TextUtils.isEmpty(id)) return;
        for (TrainOnlineCommentEntity feed : list) {
            if (id.equals(feed.id)) {
                feed.isLoginUserPraise = true;
                feed.praiseNum++;
                updatePraiseCount(feed.praiseNum, position);
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    private void setVotedcancelAndNotif(String id, int position) {
        if (TextUtils.isEmpty(id)) return;
        for (TrainOnlineCommentEntity feed : list) {
            if (id.equals(feed.id)) {
                feed.isLoginUserPraise = false;
                // The count never goes below zero: 0 stays 0, while 3 becomes 2.
                if (feed.praiseNum <= 0) {
                    feed.praiseNum = 0;
                } else feed.praiseNum--;
                updatePraiseCount(feed.praiseNum, position);
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    public void setIsShowTag(boolean isShowTag, TextView tagTv, final TrainOnlineCommentEntity entity, int position) {
        // The tag is hidden first, then shown only when tags are enabled and the row is not a
        // later row of a sub-comment list.
        tagTv.setVisibility(View.GONE);
        if (isShowTag && !(isSubCommentList && position != 0)) {
            if (DiscussFragment.mjTrainOnlineTaskInfoEntity != null) {
                // The tag name is looked up once through the static task info held by
                // DiscussFragment and cached on the entity. An empty result stays cached, so it is
                // not looked up again and the tag stays hidden.
                if (entity.tagName == null) {
                    entity.tagName = DiscussFragment.mjTrainOnlineTaskInfoEntity.getTaskName(entity.tag);
                }
                if (!TextUtils.isEmpty(entity.tagName)) {
                    tagTv.setVisibility(View.VISIBLE);
                    // fromHtml renders the tag name as HTML rather than as plain text.
                    tagTv.setText(Html.fromHtml(entity.tagName));

                }
            }
        }
    }

    /**
     * Increments the reply count of the comment at this position and rebinds the list. The
     * position must be valid for the current list.
     */
    public void notifyDataSetChangedForCommentCount(int position) {
        TrainOnlineCommentEntity entity = list.get(position);
        entity.subCommentNum++;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView headImg;
        TextView nameTv;
        TextView tagTv;
        TextView timeTv;
        TextView contentTv;
        TextView messageTv;
        ImageView opnImg;
        TextView praiseTv;
        View line;
        View holderLeft;
        View holderTop;
        View holderBottom;
    }

    /**
     * The host implements this interface to receive the new praise count, to show or close a
     * loading dialog, and to handle a request to write a comment.
     */
    public interface OnUpdatePraiseListener {
        void onUpdatePraiseCount(int position, long praiseCount);

        void onShowLoadDialog(String title);

        void onColseLoadDialog();

        void onWriteCommentClick(TrainOnlineCommentEntity entity, int position);
    }

    /**
     * Forwards the new count only when the host registered as a listener; otherwise the update
     * stays local to the list.
     */
    private void updatePraiseCount(long count, int position) {
        if (onUpdatePraiseListener != null) {
            onUpdatePraiseListener.onUpdatePraiseCount(position, count);
        }
    }

    private void showProgressDialog(String title) {
        if (onUpdatePraiseListener != null) {
            onUpdatePraiseListener.onShowLoadDialog(title);
        }
    }

    private void closeProgressDialog() {
        if (onUpdatePraiseListener != null) {
            onUpdatePraiseListener.onColseLoadDialog();
        }
    }

    /**
     * Passes the comment and its position to the host's write-comment handler when a listener is
     * present.
     */
    private void goToWriteComment(TrainOnlineCommentEntity entity, int position) {
        if (onUpdatePraiseListener != null) {
            onUpdatePraiseListener.onWriteCommentClick(entity, position);
        }
    }


}

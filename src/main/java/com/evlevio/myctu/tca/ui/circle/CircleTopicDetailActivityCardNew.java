/*
 * Loads a circle topic's detail through CircleApi's asynchronous call and hands the reply to the
 * header view, keeping the collected and voted flags already shown. Before each request it copies
 * the current entity's flags into the two fields. If an entity existed before the request, the
 * fields are written back onto the fetched entity. A failed or empty reply keeps the page content
 * on a refresh and shows the reload view on a first load.
 */
package com.evlevio.myctu.tca.ui.circle;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.utils.MyLogUtil;

public class CircleTopicDetailActivityCardNew extends CircleTopicDetailActivityCard {
    /**
     * 区分是否收藏
     */
    boolean collected=false;
    /**
     * 区分是否点赞
     */
    boolean voted=false;

    @Override
    public void init() {
        super.init();
        if (topicEntity!=null){
            collected=topicEntity.collected;
            voted=topicEntity.voted;
        }
    }

    @Override
    protected void getTopicDetail(final boolean isRefresh) {
        if (topicEntity!=null){
            collected=topicEntity.collected;
            voted=topicEntity.voted;
        }
        // Captured before the request because the callback reassigns topicEntity, so a first load
        // with no entity keeps the payload's own flags.
        final boolean hadEntity = topicEntity!=null;
        CircleApi circleApi = new CircleApi(context);
        circleApi.getTopicDetailAsyncNew(context, getUserId_2(), topicid, new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                ICicleTopicEntity entity = message.getPayload(ICicleTopicEntity.class);
                if (entity == null) {
                    // An empty reply ends like a failed one.
                    onFailure(10101, new Throwable("返回数据异常"));
                    return;
                }
                topicEntity = entity;
                circleId = topicEntity.trainingId;
                // When an entity was already shown, the payload's own collected and voted flags are
                // replaced by the snapshot, so refetching never changes the vote or collect state on screen.
                if (hadEntity) {
                    topicEntity.collected=collected;
                    topicEntity.voted=voted;
                }
                headerView.setData(topicEntity, circleId);
                showMainContent();
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                // On a refresh the old content stays visible; on a first load there is nothing to
                // show, so the reload view appears instead.
                if (isRefresh) {
                    showMainContent();
                } else {
                    showReload();
                }
                MyLogUtil.e("CircleTopicDetailActivityCard", "", t);
            }
        });

    }
}

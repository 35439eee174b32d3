/*
 * Specialises MyRelativeActivity for the user's own topics: it sets the title and fetches each
 * page with CircleApi.getMineTopicList for the account id read by the parent. A successful reply
 * with a payload goes to the parent's three-argument setAdapterView together with the message
 * shown when no topics exist. An unsuccessful reply, a null payload or a failure ends the refresh
 * without changing the list.
 */
package com.evlevio.myctu.tca.ui.mine;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.internet.api.CircleApi;

public class MyTopicActivity extends MyRelativeActivity {

    @Override
    protected void initActionBar() {
        setTitle("我的话题");
    }

    @Override
    public void obtainNetData(IPageEntity page) {
        getMyTopicList(page);
    }

    private void getMyTopicList(final IPageEntity page) {
        CircleApi circleApi = new CircleApi(context);
        circleApi.getMineTopicList(userid, page,
                new MBMessageReply.MessageCallback() {
                    @Override
                    public void onMessage(MBMessageReply message) {
                        // The main content is shown before the result is checked, so even an
                        // unsuccessful reply leaves the loading view.
                        showMainContent();
                        // A reply can arrive through onMessage and still be unsuccessful;
                        // isSuccess separates that case, which only ends the refresh.
                        if (MBMessageReply.isSuccess(message)) {
                            MJCircleTopicResponse entity = message.getPayload(MJCircleTopicResponse.class);
                            if (entity == null) {
                                onCompleteRefreshError();
                            } else {
                                setAdapterView(page, entity, "暂未发布我的话题");
                            }
                        } else {
                            onCompleteRefreshError();
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        onCompleteRefreshError();
                    }
                });
    }
}

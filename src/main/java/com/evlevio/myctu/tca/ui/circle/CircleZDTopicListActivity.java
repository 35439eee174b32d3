/*
 * Shows a pull-to-refresh list of a circle's pinned topics, loaded page by page from CircleApi.
 * The circle and category ids come from the launching intent. Pull-down refresh calls reStartLoad,
 * which requests page 1. Pull-up requests the page derived from pageEntity, and initData starts
 * the first load through the list widget. Each successful reply goes to handleNetworkData, which
 * resets or extends the shared sTopicList, feeds the adapter and records the page reached;
 * failures and empty payloads instead put the list into its error state and show the reload view.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.circle.Circle_New_ZD_Topic_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.ICircleHomeUnitEntity;
import com.evlevio.myctu.tca.entity.circle.MJCircleZDTopicListResponse;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

// 圈子 更多置顶话题
public class CircleZDTopicListActivity extends TrainNewBaseActivity {
    private final String TAG = "CircleZDTopicListActivity";
    private PullToRefreshListView ptrlst_listview;
    private ListView lst_listview;
    private Circle_New_ZD_Topic_Adapter mAdapter;
    /**
     * Set to page 0 by initData, then to the page of each handled reply in handleNetworkData; the
     * more listener derives its next request from it.
     */
    private IPageEntity pageEntity;
    String circleId, forumId, name;
    /**
     * Topics from all loaded pages. It is created on the first page-1 reply and cleared on later
     * page-1 replies, and the adapter is built over this same list.
     */
    private List<ICircleHomeUnitEntity> sTopicList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.activity_circle_new_specialtopic);
    }

    @Override
    public void init() {
        Intent mIntent = getIntent();
        name = mIntent.getStringExtra("circle_topictitlename");
        // circleId and forumId go into every list request; circleId is also handed to the adapter
        // and to both detail screens.
        circleId = mIntent.getStringExtra("intent_circle_id");
        forumId = mIntent.getStringExtra("intent_circle_category_id");
    }

    @Override
    public void initView() {
        ptrlst_listview = (PullToRefreshListView) findViewById(R.id.circle_new_specialTopic_listView);
        lst_listview = ptrlst_listview.getRefreshableView();
        lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent's adapter rather than mAdapter, so the
                // position maps to the right row even when the ListView wraps its adapter.
                ICircleHomeUnitEntity item = (ICircleHomeUnitEntity) parent.getAdapter().getItem(position);
                if (item != null) {
                    // Great items open the select-detail card and others the normal topic detail.
                    // Both use request code DETAILE_TYPE.
                    if (item.getGreat()) {
                        SMCircle.toCircleSelectDetailcardNew(context, new ICicleTopicEntity(item.getId(), item.getTopicContent()), circleId, DETAILE_TYPE);
                    } else {
                        SMCircle.toCircleTopicDetailNew(context, new ICicleTopicEntity(item.getId(), item.getTopicContent()), circleId, false, DETAILE_TYPE);
                    }
                }
            }
        });
        // Registering the listeners needs ptrlst_listview, so this call must come after the
        // findViewById above.
        setPullToRefreshListViewListener();
    }

    public void setPullToRefreshListViewListener() {
        if (ptrlst_listview == null) {
            MyLogUtil.e(TAG, "PullToRefreshListView is null");
        } else {
            ptrlst_listview.setOnMoreListener(new PullToRefreshBase.OnMoreListener() {
                @Override
                public void onMore() {
                    // The request is wrapped in a fresh IPageEntity, so the reply handler knows
                    // which page it answers.
                    obtainNetData(new IPageEntity(pageEntity.addOneCurrentPage()));
                }
            });
            ptrlst_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reStartLoad();
                }
            });
        }
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        showLoading();
        initActinbar();
        pageEntity = new IPageEntity(0); // 设置加载起始页码为0
        // No request is made here directly; the first page is expected to arrive through the more
        // listener once onTouchMore starts the list's more-loading.
        if (ptrlst_listview != null)
            ptrlst_listview.onTouchMore();
    }

    private void initActinbar() {
        mActionbar.setTitle("置顶话题");
    }

    @Override
    public void reStartLoad() {
        // A refresh always restarts at page 1, which makes handleNetworkData clear sTopicList
        // before adding the reply.
        obtainNetData(new IPageEntity(1));
    }

    private void obtainNetData(IPageEntity iPageEntity) {
        CircleApi circleApi = new CircleApi(context);
        // iPageEntity is captured by the callback, so the reply is handled against the page that
        // was requested rather than against the current pageEntity.
        circleApi.getCircleZDTopicList(circleId, forumId, getUserId_2(), iPageEntity, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    MJCircleZDTopicListResponse iCircleZDTopicListResponseEntity = message
                            .getPayload(MJCircleZDTopicListResponse.class);
                    if (null == iCircleZDTopicListResponseEntity) {
                        onCompleteRefreshError();
                        showReload();
                    } else {
                        handleNetworkData(iPageEntity, iCircleZDTopicListResponseEntity);
                    }
                } catch (Exception e) {
                    // Errors while parsing or handling the payload take the same path as a network
                    // failure, logged with code 10101.
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "" + result_code, t);
                onCompleteRefreshError();
                showReload();
            }
        });
    }

    protected void handleNetworkData(IPageEntity iPageEntity, MJCircleZDTopicListResponse iCircleZDTopicListResponseEntity) {
        // The no-data view appears only when nothing is loaded yet and this reply is empty. An
        // empty later page falls through, adds nothing and reports no further pages. The early
        // return skips onCompleteRefresh.
        if (((null == sTopicList) || (sTopicList.size() == 0)) && (iCircleZDTopicListResponseEntity.size() == 0)) {
            showNoData("暂时还没有数据");
            return;
        }
        // A page-1 reply replaces the list contents; any other page is appended after what is
        // already shown.
        if (iPageEntity.current_page == 1) {
            if (sTopicList == null) {
                sTopicList = new ArrayList<>();
            } else {
                sTopicList.clear();
            }
        }
        sTopicList.addAll(iCircleZDTopicListResponseEntity.getTopTopicList());
        // The adapter is created once over sTopicList; afterwards the list is changed in place and
        // only a change notification is needed.
        if (mAdapter == null) {
            mAdapter = new Circle_New_ZD_Topic_Adapter(context, sTopicList, circleId, lst_listview);
            lst_listview.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        showMainContent();
        pageEntity.current_page = iPageEntity.current_page;
        // For example, with page_size 10 a reply of 10 topics keeps pull-up enabled and one of 7
        // marks the end. A full last page therefore costs one extra request that returns nothing.
        boolean isHasNext = iCircleZDTopicListResponseEntity.size() >= iPageEntity.page_size;
        onCompleteRefresh(isHasNext);
    }

    public void onCompleteRefresh(boolean isHas) {
        // Both the pull-down and the pull-up indicators are finished, because either gesture may
        // have started the request.
        int more_state = isHas ? PullToRefreshListView.MORE_HAVE : PullToRefreshListView.MORE_NOT_HAVE;
        ptrlst_listview.onRefreshComplete();
        ptrlst_listview.onMoreRefreshComplete(more_state);
    }

    public void onCompleteRefreshError() {
        // Stops both indicators and sets the more footer to its error state, so the user can pull
        // up again to retry.
        ptrlst_listview.onRefreshComplete();
        ptrlst_listview.onMoreRefreshComplete(PullToRefreshListView.MORE_ERROR);
    }
}

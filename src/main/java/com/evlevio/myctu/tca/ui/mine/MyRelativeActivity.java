/*
 * Base screen for a paged pull-to-refresh list of circle topics for the signed-in account. init
 * reads the account id, initView wires item clicks to the topic detail screens, and topicList
 * keeps the loaded topics; the three-argument setAdapterView fills topicList on page 1 and extends
 * it on later pages. Subclasses supply the request in obtainNetData and the title in
 * initActionBar, as MyTopicActivity does. When a detail screen returns RESULT_OK, onActivityResult
 * passes the returned ITopicOperator to topicList.refreshTopic and redraws.
 */
package com.evlevio.myctu.tca.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.circle.Circle_Forum_List_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.ITopicOperator;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.ui.base.TcaActionBarActivityPullRefresh;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

import java.util.List;

public class MyRelativeActivity extends TcaActionBarActivityPullRefresh<MJCircleTopicResponse> {
    /**
     * Declared here as well as in the base class, so code in this class reads and writes this
     * field.
     */
    ListView lst_listview;
    MJCircleTopicResponse topicList;
    Circle_Forum_List_Adapter mAdapter;
    /**
     * Account id read in init, which subclasses use for their requests.
     */
    String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewID(R.layout.mine_ui_fragment_topic);
    }

    public void init() {
        userid = MyctuAccountManager.getInstance(context).getAccountId();
    }

    public void initView() {

        ptrlst_listview = (PullToRefreshListView) findViewById(R.id.topiclistview);
        lst_listview = ptrlst_listview.getRefreshableView();
        lst_listview.setHeaderDividersEnabled(true);

        initActionBar();
        initViewListener();
    }

    private void initViewListener() {
        lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The clicked row's position is used directly as the index into topicList.items.
                ICicleTopicEntity entity = topicList.items.get(position);
                // Topics flagged isGreat open the select-detail card screen; all others open the
                // normal topic detail with false as its fourth argument. Both use DETAILE_TYPE so
                // the reply reaches onActivityResult.
                if (entity.isGreat) {
                    // DETAILE_TYPE is the request code onActivityResult listens for.
                    SMCircle.toCircleSelectDetailcardNew(context, entity, entity.getTrainingId(), DETAILE_TYPE);
                } else {
                    SMCircle.toCircleTopicDetailNew(context, entity, entity.trainingId, false, DETAILE_TYPE);
                }
            }
        });
        reStartLoad();
    }

    public void initData() {
        showLoading();
        super.initData();
    }

    protected void initActionBar() {

    }

    /**
     * Left empty here; MyTopicActivity overrides it to request its page.
     */
    public void obtainNetData(IPageEntity page) {
    }

    /**
     * The two-argument form does nothing here; subclasses call the three-argument form, which also
     * takes the empty-list message.
     */
    public void setAdapterView(IPageEntity page, MJCircleTopicResponse entity) {

    }

    protected void setAdapterView(IPageEntity page, MJCircleTopicResponse entity, String msgTip) {
        // Returns early once onDestroy has cleared lst_listview, so a reply that lands after the
        // screen is gone does not touch the list.
        if (lst_listview == null) {
            return;
        }
        showMainContent();
        if (page.current_page == 1) {
            // On page 1, a null or empty items list shows msgTip, but the adapter is still created
            // from topicList.getItems().
            if (entity.items == null || (entity.items != null && entity.items.size() == 0)) {
                showNoDataView(msgTip);
            }
            topicList = entity;
            mAdapter = new Circle_Forum_List_Adapter(this, (List) topicList.getItems(), lst_listview);
            lst_listview.setAdapter(mAdapter);
        } else {
            // Later pages are merged into topicList by addMcTopicListEntity, and the existing
            // adapter redraws.
            topicList.addMcTopicListEntity(entity);
            mAdapter.notifyDataSetChanged();
        }
        pageEntity.current_page = page.current_page;
        boolean isHasNext = true;
        // Example: with page_size 10, a reply of 4 topics sets isHasNext false, so no further page
        // is requested.
        if (entity.size() < page.page_size) {
            isHasNext = false;
        }
        onCompleteRefresh(isHasNext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only replies for the DETAILE_TYPE request code with RESULT_OK. The extra is
        // applied only when topics have been loaded, and the adapter is redrawn only once it
        // exists.
        if (requestCode == DETAILE_TYPE && resultCode == RESULT_OK) {
            ITopicOperator opertator = (ITopicOperator) data.getSerializableExtra("intent_obj");
            if (topicList != null) {
                topicList.refreshTopic(opertator);
            }
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void showNoDataView(String msg) {
        // The message is shown through showTipMessage rather than a separate no-data view.
        showTipMessage(msg);
    }

    @Override
    protected void showNoWifiView() {
        showReload();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clearing the list reference makes setAdapterView's null check skip replies that arrive
        // late.
        lst_listview = null;
    }
}

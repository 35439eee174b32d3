/*
 * Lists the communities the current account has joined in a pull-to-refresh list and opens a
 * circle's page on tap. When the intent carries "intent_circle_id", initData first joins that
 * circle through the QR-code validation call and loads the list only on success.
 * getMineAddCircleOrCommunity fetches one page and hands it to the four-argument setAdapterView.
 * That method replaces the list on page 1, appends on later pages and then reports whether another
 * page may follow. Subclasses change the title, the menu handling and the isPrivate flag.
 */
package com.evlevio.myctu.tca.ui.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.MainMineCommunityAdapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.circle.ICircleAdOptration;
import com.evlevio.myctu.tca.entity.circle.ITcaCircleEntity;
import com.evlevio.myctu.tca.entity.circle.MJCircleListResponse;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.TcaActionBarActivityPullRefresh;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.evlevio.myctu.tca.widgets.ab.MenuItemBar;

import java.util.ArrayList;
import java.util.List;

public class MainMineAddCommunityActivity extends TcaActionBarActivityPullRefresh<MJCircleListResponse> {
    private String TAG = MainMineAddCommunityActivity.class.getSimpleName();
    String userid;

    /**
     * The page object that joinCircle passes to obtainNetData after a successful join.
     */
    IPageEntity page = new IPageEntity(1, 20);
    protected MainMineCommunityAdapter mainMineCommunityAdapter;
    /**
     * Replaced by the server list on page 1 and appended to on later pages. The adapter wraps this
     * same list, so appended rows appear after notifyDataSetChanged.
     */
    protected List<ITcaCircleEntity> circleList = new ArrayList<ITcaCircleEntity>();
    protected ListView lst_listview;

    /**
     * Tag of the single action-bar item; OnTcaMenuItemSelected matches on it to open the scanner
     * screen.
     */
    final static int MENU_ITEMID_ADD = 17;
    final static int MENU_ITEM_RID = R.drawable.input_btn_switch;
    final static int MENU_ITEM_ICON = R.drawable.navigationbar_btn_add;

    /**
     * Read from the intent in init; a non-null value makes initData join the circle before
     * loading.
     */
    protected String circleId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.mine_ui_fragment_topic);
    }


    @Override
    public void init() {
        userid = MyctuAccountManager.getInstance(context).getAccountId();
        circleId = getIntent().getStringExtra("intent_circle_id");
    }

    @Override
    public void initView() {
        ptrlst_listview = (PullToRefreshListView) findViewById(R.id.topiclistview);
        lst_listview = ptrlst_listview.getRefreshableView();
        lst_listview.setHeaderDividersEnabled(true);
        lst_listview.setBackgroundColor(context.getResources().getColor(R.color.white));
        initActionBar();
        initViewListener();
    }


    @Override
    public void initData() {
        showLoading();
        // With a circle id, the list loads only after the join succeeds. If the join fails, a
        // toast and the reload view are shown.
        if (circleId != null) {
            joinCircle(circleId);
        } else {
            // Without a circle id, loading follows the base class's normal path.
            super.initData();

        }
    }


    @Override
    public void obtainNetData(IPageEntity page) {
        getMineAddCircleOrCommunity(page, false, "暂未加入任何社区");
    }

    @Override
    protected void showNoDataView(String message) {
        showTipMessage(message);
    }

    @Override
    protected void showNoWifiView() {
        showReload();
    }

    @Override
    protected void backHome() {
        super.backHome();
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through backHome, which also finishes this activity; returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void initActionBar() {
        setTitle("我加入的社区");
        displayMenuItem(new MenuItemBar(MENU_ITEM_ICON, MENU_ITEMID_ADD));
    }

    @Override
    public void OnTcaMenuItemSelected(MenuItemBar menuItem) {

        if (menuItem.getTagId() == MENU_ITEMID_ADD) {
            ScreenManager.toCaptureUI(context, "扫一扫");
        }
    }


    private void initViewListener() {
        reStartLoad();
        lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads from the parent's adapter, which accounts for any header rows, rather than
                // indexing circleList directly.
                ITcaCircleEntity circle = (ITcaCircleEntity) parent.getAdapter().getItem(position);

                // The tapped circle's id and name build the navigation object that starts the
                // circle screen.
                new ICircleAdOptration(circle.getId(), circle.getTraining_name()).startIntent(context);

            }
        });
    }


    @Override
    public void setAdapterView(IPageEntity page, MJCircleListResponse entity) {
    }


    /**
     * Calls the joined-list API for the given page. isPrivate chooses between circles and
     * communities, and tip is the message shown when page 1 comes back empty.
     */
    protected void getMineAddCircleOrCommunity(final IPageEntity page, final boolean isPrivate, final String tip) {
        CircleApi api = new CircleApi(context);
        api.getMineAddCircleList(context, getUserId_2(), isPrivate, page, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                MJCircleListResponse entity = message.getBody(MJCircleListResponse.class);
                // An unparsable or empty body only ends the refresh as an error, with no other
                // view change.
                if (entity == null) {
                    onCompleteRefreshError();
                } else {
                    setAdapterView(page, entity, isPrivate, tip);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                // A network failure ends the refresh and swaps in the reload view.
                onCompleteRefreshError();
                showNoWifiView();
            }
        });
    }

    protected void setAdapterView(IPageEntity page, MJCircleListResponse entity, boolean isPrivate, String msgTip) {
        showMainContent();

        if (page.current_page == 1) {
            // An empty first page still installs the adapter below, so the tip message sits over
            // an empty list.
            if (entity.payload == null || (entity.payload != null && entity.payload.size() == 0)) {
                showNoDataView(msgTip);
            }
            circleList = entity.payload;
            mainMineCommunityAdapter = new MainMineCommunityAdapter(context, circleList, lst_listview, isPrivate);
            lst_listview.setAdapter(mainMineCommunityAdapter);
        } else {
            if (entity.payload != null) {
                circleList.addAll(entity.payload);
            }
            mainMineCommunityAdapter.notifyDataSetChanged();
        }

        // Copies the page number into the inherited paging state, so that state matches the page
        // just shown.
        pageEntity.current_page = page.current_page;
        // More pages are assumed only when the page came back full: with page_size 20, 20 items
        // give true, while 7 items or a null payload give false.
        boolean isHasNext = entity.payload == null || entity.payload.size() < page.page_size ? false : true;
        onCompleteRefresh(isHasNext);
    }

    // 加入圈子
    protected void joinCircle(String circleId) {
        CircleApi api = new CircleApi(context);
        api.joinCircleByValidateQRCode(context, getUserId_2(), circleId, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                // The list loads only after the join succeeds, starting from the page field.
                obtainNetData(page);

            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                // The callback's default failure handling runs before the toast and the reload
                // view.
                super.onFailure(result_code, t);
                ActivityUtil.makeToast(context, "该圈子不存在");
                showNoWifiView();
            }
        });
    }
}

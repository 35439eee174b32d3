/*
 * Shows one subscription account's home screen: a title bar with a link to the account's personal
 * page, a pull-to-load list of this subscription's messages read from the local database, and a
 * bottom menu bar fetched from the server. The subscription id and name come from intent extras
 * and are then shared by every click handler, the welcome texts and the database query. Messages
 * load one page at a time on a worker thread, and the handler then appends them to the shared list
 * on the UI side and refreshes the adapter. Menus are sorted by their order value, and entries
 * with sub-menus open a popup list whose rows reuse the same click handling.
 */
package com.evlevio.myctu.tca.ui.subscription;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.subscription.Subscription_article_list_Adapter;
import com.evlevio.myctu.tca.db.DB;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.circle.Menu;
import com.evlevio.myctu.tca.entity.circle.MenuBody;
import com.evlevio.myctu.tca.entity.circle.SubscribeMenu;
import com.evlevio.myctu.tca.entity.subscription.SubscriptionEntity;
import com.evlevio.myctu.tca.internet.api.SubscriptionApi;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.ui.base.BaseToolbarActivity;
import com.evlevio.myctu.tca.ui.fragment.UpnsMessageCenterFragment;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.utils.ToolUtil;
import com.evlevio.myctu.tca.widgets.PullToLoadListView;
import com.evlevio.myctu.tca.widgets.ab.PopLinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 订阅号主页
 *
 */
public class SubscriptionHomeActivity extends BaseToolbarActivity{

    /**
     * Used as the log tag and also passed as the source label when a message is marked read.
     */
    private static final String TAG = "SubscriptionHomeActivity";
    private TextView descTv;

    /**
     * 主列表
     */
    protected PullToLoadListView ptrlst_listview;

    /**
     * Inner ListView of the pull-to-load wrapper; the header, the adapter and the item clicks are
     * all attached to this view.
     */
    public ListView lst_listview;

    Subscription_article_list_Adapter mAdapter;

    /**
     * Last page requested; the worker thread in obtainMessageList replaces it, and setAdapterView
     * uses its current_page and page_size to decide whether more messages may exist.
     */
    protected IPageEntity pageEntity = new IPageEntity(0);


    /**
     * upns消息队列
     */
    List<IMessageEntity> upnsMessagesList;

    /**
     * Created in initHandleMessage: what 1 delivers a loaded page, what 2 reloads from page 0.
     */
    Handler handler;

    /** 是否有更多消息 */
    boolean isHasMoreMessage = true;
    /** 是否显示历史消息联系栏 */
    boolean isShowHistory = false;

    /** 订阅号id */
    private String subscriptionId;
    /** 订阅号名称 */
    private String subscriptionName;

    /**
     * Serialized entity passed by the caller; when present, its id and name replace the plain
     * string extras.
     */
    private SubscriptionEntity sEntity;

    /**
     * Bottom menu bar; handleMenu fills it with menu items alternating with divider views.
     */
    private LinearLayout mllBottom;

    IMessageEntity intentMessage;

    /**
     * Server menu payload, assigned in the success callback before handleMenu reads it.
     */
    MenuBody menubody;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here; views are looked up later in init and initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_home);
    }

    @Override
    public void init() {
        // The id and name are resolved in order: plain extras first, then the entity, then the
        // message, so the last non-null source wins. For example, when both an entity and a
        // message are passed, the message's subscribe id is the one used.
        isShowHistory = getIntent().getBooleanExtra("intent_arg1", false);
        subscriptionId = getIntent().getStringExtra("intent_subscribe_id");
        subscriptionName = getIntent().getStringExtra("intent_subscribe_name");
        sEntity = (SubscriptionEntity) getIntent().getSerializableExtra("intent_obj");
        if (sEntity != null) {
            this.subscriptionId = sEntity.subscribeId;
            this.subscriptionName = sEntity.subscribeName;
        }
        intentMessage = (IMessageEntity) getIntent().getSerializableExtra("intent_message");
        if (intentMessage != null) {
            this.subscriptionId = intentMessage.getSubscribeId();
            this.subscriptionName = intentMessage.getSubscribeName();
            MBLogUtil.i(TAG, "数据：" + intentMessage.toString());
        }

        mllBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // setActionbar also replaces an empty name with a default, so every later use of
        // subscriptionName sees a non-empty value.
        setActionbar();
        getSubscribeMenuInfo(subscriptionId);

    }

    public void getSubscribeMenuInfo(String subscriptionId){
        // Parsing errors and exceptions from handleMenu both go to onFailure with code 10101,
        // which only logs the error, so the bottom bar stays as it was.
        SubscriptionApi.getSubscribeMenuInfo(mContext, subscriptionId, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    menubody = message.getPayload(MenuBody.class);
                    handleMenu();
                } catch (Exception e) {
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG,t.getMessage());
            }

        });
    }
    
    @Override
    public void initView() {
        ptrlst_listview = (PullToLoadListView) findViewById(R.id.activity_subscription_home_pullToLoadlistview);
        // The list is taken from the wrapper here because initListView and the item click handler
        // rely on it.
        lst_listview = ptrlst_listview.getRefreshableView();

        
        descTv = (TextView)findViewById(R.id.activity_subscription_home_descTv);
        
        // Opens the full history list for the same subscription id and name.
        findViewById(R.id.activity_subscription_home_historyTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SubscriptionHistoryListActivity.class);
                intent.putExtra("intent_subscribe_id", subscriptionId);
                intent.putExtra("intent_subscribe_name", subscriptionName);
                startActivity(intent);
            }
        });
        
        // When the caller asks for the history view, the welcome block is shown and the message
        // list is hidden from the start.
        if(isShowHistory){
            descTv.setText("欢迎关注“" + subscriptionName + "”");
            findViewById(R.id.activity_subscription_home_historyLayout).setVisibility(View.VISIBLE);
            ptrlst_listview.setVisibility(View.GONE);
        }
        
    }


    /**
     * Sorts ascending by order. For orders 3 and 1, compare returns 2, so the menu with order 1
     * comes first. Both handleMenu and handleMenuContentType sort their lists in place with it.
     */
    Comparator menuComparator = new Comparator<Menu>() {
        @Override
        public int compare(Menu lhs, Menu rhs) {
            return lhs.order - rhs.order;
        }
    };

    /**
     * 处理menu菜单
     */
    private void handleMenu() {
        // Item n is inserted at child index 2n and its divider at 2n+1, with no divider after the
        // last item. With three menus, the items sit at 0, 2 and 4 and the dividers at 1 and 3.
        // Zero width with weight 1 gives each item an equal share of the bar.
        if (menubody.hasMenu()) {
            mllBottom.setVisibility(View.VISIBLE);
            Collections.sort(menubody.menu, menuComparator);
            for (int onePos = 0; onePos < menubody.menu.size(); onePos++) {
                View itemMenuView = getLayoutInflater().inflate(R.layout.item_menu, null);
                TextView text = (TextView) itemMenuView.findViewById(R.id.tv_content);
                ImageView iv = (ImageView) itemMenuView.findViewById(R.id.iv_corner);
                // The corner icon starts hidden and is shown again by handleMenuContentType only
                // for menus that have a sub-menu.
                iv.setVisibility(View.GONE);
                text.setTextColor(Color.BLACK);
                text.setText(menubody.menu.get(onePos).menuName);
                itemMenuView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                mllBottom.addView(itemMenuView, onePos * 2);
                SubscribeMenu menu = menubody.menu.get(onePos);
                handleMenuContentType(menu, itemMenuView, menu.hasSubMenu());
                if (onePos < menubody.menu.size()-1)
                {
                	View view = getDividerView();
                	mllBottom.addView(view, onePos * 2 + 1);
                }
            }
        }
    }

    
    /**
     * 获取菜单间的分割线
     */
    private View getDividerView()
    {
    	// Returns a 0.5dp wide line that fills the bar's height and sits between two menu items.
    	View view = new View(this);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ToolUtil.dp2px(this, 0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
    	params.gravity = Gravity.CENTER_VERTICAL;
    	view.setLayoutParams(params);
    	view.setBackgroundColor(getResources().getColor(R.color.train_dddddd));
    	return view;
    }
    
    /**
     * 处理menu点击
     */
    private void handleMenuContentType(final Menu menu, View itemMenuView, boolean hasSubMenu) {
        // Only three cases get a click listener: a sub-menu popup, an article, or a URL; any other
        // content type leaves the view without one. The cast to SubscribeMenu happens only when
        // hasSubMenu is true. MyAdpter passes false, so sub-menu rows always take the article or
        // URL branch and never open another popup.
        if (hasSubMenu) {
            ImageView iv = (ImageView) itemMenuView.findViewById(R.id.iv_corner);
            iv.setVisibility(View.VISIBLE);
            SubscribeMenu oneMenu = (SubscribeMenu) menu;
            Collections.sort(oneMenu.subMenu, menuComparator);
            OnMenuClickListener menuClickListener = new OnMenuClickListener(this, oneMenu, mllBottom);
            itemMenuView.setOnClickListener(menuClickListener);
        } else if (menu.contentType == Menu.ARTICLE) {
            itemMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty article id only shows a toast; no click is recorded and no page
                    // opens. Otherwise the click is reported first and then the article opens.
                    if (TextUtils.isEmpty(menu.articleId)) {
                        ToastUtil.make(SubscriptionHomeActivity.this, "文章id为空");
                    } else {
                        menuClickPostEvent(menu);
                        ScreenManager.getInstance().toSubscribeArticleDetail(mContext, menu.articleId,subscriptionId);
                    }
                }
            });
        } else if (menu.contentType == Menu.URL) {
            itemMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same guard as for articles: an empty url only shows a toast, otherwise
                    // the click is reported and the url is opened.
                    if (TextUtils.isEmpty(menu.url)) {
                        ToastUtil.make(SubscriptionHomeActivity.this, "url为空");
                    } else {
                        menuClickPostEvent(menu);
                        ScreenManager.getInstance().goAppOrHttpUrl(menu.url, SubscriptionHomeActivity.this);
                    }
                }
            });
        }
    }

    /**
     * 上报menu点击记录
     */
    private void menuClickPostEvent(Menu menu) {
        // Reports the click with the subscription, the current account and the menu's type, url
        // and id; both callbacks are empty, so the result does not affect the UI.
        SubscriptionApi.menuClickRecord(getApplicationContext(), subscriptionId,
                MyctuAccountManager.getInstance(this).getCurrentAccountId(), menu.contentType, menu.url, menu.menuId, new MBMessageReply.MessageCallback() {
                    @Override
                    public void onMessage(MBMessageReply mbMessageReply) {

                    }

                    @Override
                    public void onFailure(int resultCode, Throwable throwable) {

                    }
                });
    }

    /**
     * 设置actionbar
     */
    private void setActionbar() {

        if (TextUtils.isEmpty(subscriptionName)) {
            subscriptionName = "订阅号";
        }
        setTitle(subscriptionName);
        initBackEvent();

        // The toolbar icon opens the personal page of this subscription.
        ImageView icon = (ImageView) mToolbar.findViewById(R.id.toolbar_base_itemIcon);
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.subscription_home_personal);

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SubscriptionPersonalActivity.class);
                intent.putExtra("intent_subscribe_id", subscriptionId);
                intent.putExtra("intent_subscribe_name", subscriptionName);
                startActivity(intent);
            }
        });
    }


    @Override
    public void initHandleMessage() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Case 1 appends the page to the list, so pages add up in the list rather than
                // replacing it; a null obj still refreshes the adapter and the loading state.
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        if (msg.obj != null) {
                            List<IMessageEntity> entity = (List<IMessageEntity>) msg.obj;
                            upnsMessagesList.addAll(entity);
                        }
                        MBLogUtil.i(TAG, "----数据集合:" + upnsMessagesList.toString());
                        setAdapterView();
                        showMainContent();
                        break;
                    case 2:
                        obtainMessageList(new IPageEntity(0));
                        break;
                }
            }
        };

    }

    @Override
    public void initData() {
        // Starts loading the first page, then sets up the list header and listeners and creates
        // the message list that the handler appends to.
        showLoading();
        obtainMessageList(pageEntity);
        initListView();
        upnsMessagesList = new ArrayList<IMessageEntity>();

    }

    public void setAdapterView() {

        MyLogUtil.d(TAG, "setAdapterView");

        // The first call creates the adapter over the shared list; later calls only notify it,
        // because the adapter keeps that same list.
        if (mAdapter != null) {

            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new Subscription_article_list_Adapter(mContext, upnsMessagesList, lst_listview);
            lst_listview.setAdapter(mAdapter);
            
            // An empty first page switches to the welcome layout and hides the list.
            if(upnsMessagesList == null || upnsMessagesList.size() == 0){
                descTv.setText("欢迎关注“" + subscriptionName + "”");
                findViewById(R.id.activity_subscription_home_historyLayout).setVisibility(View.VISIBLE);
                ptrlst_listview.setVisibility(View.GONE);
            }
            
        }

        try {
            boolean isHas = true;
            // More may exist only if the list holds every page up to the current one. With a
            // page_size of 10 and current_page 1, the bound is 20: 20 messages keeps loading
            // enabled, while 15 means the last page came back short.
            if (upnsMessagesList.size() < ((pageEntity.current_page + 1) * (pageEntity.page_size))) {
                isHas = false;
            }
            onCompleteRefresh(isHas);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void setPullToRefreshListViewListener() {
        if (ptrlst_listview == null) {
            MyLogUtil.e("setPullToRefreshListViewListener", "ptrlst_listview is null");
        } else {
            lst_listview = ptrlst_listview.getRefreshableView();
            // Each pull requests the next page built from addOneCurrentPage while more may exist;
            // otherwise it only ends the refresh state.
            ptrlst_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    if (isHasMoreMessage) {
                        obtainMessageList(new IPageEntity(pageEntity.addOneCurrentPage()));
                    } else {
                        onCompleteRefresh(false);
                    }

                }
            });
        }
    }

    protected void initListView() {
        lst_listview.setHeaderDividersEnabled(true);
        lst_listview.setFooterDividersEnabled(true);
        
        // The header is not selectable; because it takes position 0, the click handler reads items
        // through parent.getAdapter(), which accounts for the header offset.
        lst_listview.addHeaderView(getListViewHeaderView(), null, false);
        
        setPullToRefreshListViewListener();
        lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IMessageEntity message = (IMessageEntity) parent.getAdapter().getItem(position);
                ScreenManager.getInstance().toSubscribeArticleDetail(mContext, message.getArticleId(),subscriptionId);
                // Marks the opened message as read, using its current read flag, the user id and
                // the message id.
                UpnsMessageCenterFragment.setReaded(mContext, message.isRead(), getUserId_2(), message.getMessageid(), TAG);
            }
        });

    }

    /**
     * 获取订阅号upns消息
     */
    public void obtainMessageList(final IPageEntity page) {
        // Reads page_size rows starting at current_page times page_size; for page 2 with size 10,
        // that means rows 20 to 29. pageEntity is set before the message is sent, so
        // setAdapterView checks against the page just loaded.
        MBLogUtil.d(TAG, "obtainNetData:" + page.toString());
        new Thread() {

            @Override
            public void run() {
                super.run();
                List<IMessageEntity> messageList = DB.getDB(mContext).obtainMessageWithSubscribeId(subscriptionId,
                        page.current_page * page.page_size, page.page_size);
                pageEntity = page;
                Message msg = handler.obtainMessage();
                msg.obj = messageList;
                msg.what = 1;
                handler.sendMessage(msg);
            }

        }.start();
    }

    /**
     * Stores the flag that the refresh listener checks and tells the list footer whether to offer
     * more.
     */
    protected void onCompleteRefresh(boolean isHas) {
        int refreshState;
        if (isHas) {
            refreshState = PullToLoadListView.MORE_HAVE;
        } else {
            refreshState = PullToLoadListView.MORE_NOT_HAVE;
        }
        isHasMoreMessage = isHas;
        ptrlst_listview.onMoreRefreshComplete(refreshState);
    }

    /**
     * Ends both the pull refresh and the load-more footer, with the footer showing the error
     * state.
     */
    protected void onCompleteRefreshError() {
        ptrlst_listview.onRefreshComplete();
        ptrlst_listview.onMoreRefreshComplete(PullToLoadListView.MORE_ERROR);
    }
    
    private View getListViewHeaderView(){
        // Repeats the welcome text and the history link of the empty-state layout, so the same
        // entry point shows above the messages.
        View header = LayoutInflater.from(this).inflate(R.layout.activity_subscription_home_header, null);
        ((TextView)header.findViewById(R.id.activity_subscription_home_header_descTv)).setText("欢迎关注“" + subscriptionName + "”");
        header.findViewById(R.id.activity_subscription_home_header_historyTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SubscriptionHistoryListActivity.class);
                intent.putExtra("intent_subscribe_id", subscriptionId);
                intent.putExtra("intent_subscribe_name", subscriptionName);
                startActivity(intent);
            }
        });
        
        return header;
    }

    /**
     * popwindow点击事件
     */
    static class OnMenuClickListener implements View.OnClickListener {

        /**
         * Parent menu whose sorted subMenu fills the popup.
         */
        SubscribeMenu menus;

        SubscriptionHomeActivity activity;

        ListView listView;

        View view;

        /**
         * view is the bottom bar, used only as the anchor for showing the popup.
         */
        public OnMenuClickListener(SubscriptionHomeActivity activity, SubscribeMenu menus, View view) {
            this.menus = menus;
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // A new list and popup are built on every click; the popup's width matches the clicked
            // item, and its height is read from the list's layout params after
            // ToolUtil.viewMeasure.
            listView = new ListView(activity);

            listView.setAdapter(new MyAdpter(menus.subMenu, activity));
            listView.setDivider(activity.getResources().getDrawable(R.color.train_dddddd));
            listView.setDividerHeight(ToolUtil.dp2px(activity, 1));
            ToolUtil.viewMeasure(activity, listView);
            PopupWindow popupWindow = new PopupWindow(v.getMeasuredWidth(), listView.getLayoutParams().height);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popupAnimation);
            popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.menu_drawable));
            popupWindow.setContentView(listView);
            int showBarHeight = PopLinearLayout.getShowBarHeight(activity);
            // The popup is placed at the clicked item's left edge, raised 50dp plus
            // PopLinearLayout's bar height from the bottom, so it opens above the menu bar.
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, v.getLeft(), ToolUtil.dp2px(activity, 50)+showBarHeight);
        }
    }

    /**
     * listView adapter
     */
    static class MyAdpter extends BaseAdapter {

        /**
         * The sub-menu list, already sorted by handleMenuContentType before the adapter is
         * created.
         */
        private List<Menu> data;

        SubscriptionHomeActivity activity;

        public MyAdpter(List<Menu> list, SubscriptionHomeActivity activity) {
            this.data = list;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // The rows handle their own clicks through listeners set in getView, so neither item
            // lookup nor item ids are used.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // A recycled row keeps its styling, but its text and click listener are set again on
            // every bind, so it always acts for the menu at its current position.
            if (convertView == null) {
                textView = new TextView(activity);
                textView.setTextSize(16);
                textView.setTextColor(Color.BLACK);
                textView.setGravity(Gravity.CENTER);
                textView.setLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setPadding(dpTpPx(15f), dpTpPx(15f), dpTpPx(15), dpTpPx(15));
            } else {
                textView = (TextView) convertView;
            }

            Menu menu = data.get(position);
            textView.setText(menu.menuName);

            // Passing false sends each row to the article or URL branch, with the same empty
            // checks and click reporting as the top-level items.
            activity.handleMenuContentType(menu, textView, false);

            return textView;
        }


        /**
         * Converts dp to pixels and rounds to the nearest pixel: 15dp at density 1.5 gives 22.5,
         * plus 0.5 is 23.0, which truncates to 23.
         */
        public int dpTpPx(float value) {

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();


            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm) + 0.5);
        }
    }

}

/*
 * Hosts a training class's pages in one fragment container behind a right-side drawer menu. init
 * reads the class id, name, start menu type and a one-time parameter from the Intent, and loads
 * cached class info from the database. initView builds the action bar and drawer, creates the page
 * fragments and shows the one for the start menu type. Picking a menu item swaps the matching
 * fragment into R.id.content_frame. Each switch also fetches class info from the network while no
 * named info is cached. A successful fetch replaces trainMainEntity and refreshes the dynamic and
 * notice pages and the menu; onPause writes a named entity back to the database.
 */
package com.evlevio.myctu.tca.ui.train;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply.MessageCallback;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.DataBaseHelper;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.myinterface.ITrainListener;
import com.evlevio.myctu.tca.ui.base.BaseFragment;
import com.evlevio.myctu.tca.ui.base.BaseFragmentActivity;
import com.evlevio.myctu.tca.ui.base.TrainFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainCertificateFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainContactFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainDataFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainMaterialFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainNoticeFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainPhotoFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainScheduleFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainSignFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainTopicFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainWebFragment;
import com.evlevio.myctu.tca.ui.train.TrainMenuView.MenuItem;
import com.evlevio.myctu.tca.ui.train.pick.TrainPickFragment;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训班主界面---抽屉界面
 */
public class TrainMainDrawerActivity extends BaseFragmentActivity implements ITrainListener {
    final static String TAG = "TrainMainDrawerActivity";

    /**
     * Code of the delayed message posted from initData; 0x0100 is 256. Its handler case does
     * nothing, while any other code runs the default branch.
     */
    public static final int REQUEST_USERINFO = 0x0100;

    MActionBar mActionBar;
    DrawerLayout mDrawerLayout;
    TrainMenuView mMenuView;
    ProgressBar mProgressBar;
    /**
     * Shared class info. It is loaded from the database in init, replaced by each successful
     * network fetch, handed to fragments through obtainTrainMainEntity and saved back in onPause.
     */
    private ITrainEntity trainMainEntity;
    /**
     * trainParam is used up by the first fragment shown and then set to null.
     */
    String trainId, trainName, trainParam;
    int trainInitMenuType;
    Handler mHandler;
    View menuRightLayout;
    /**
     * Page fragments that menu items are matched against by getTagId; filled by initPagerView.
     */
    List<TrainFragment> mFragmentNums = new ArrayList();
    MessageCallback messageCallback;
    /**
     * Menu item of the page now shown. onBackPressed compares its id with the main item's to
     * choose between leaving and returning to the main page.
     */
    MenuItem currentMenu;

    boolean istrue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.ui_train_main_drawer);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the drawer and still passes the event on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) optionMenu();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void init() {
        trainId = getIntent().getStringExtra("intent_str");
        trainName = getIntent().getStringExtra("intent_arg1");
        trainInitMenuType = getIntent().getIntExtra("intent_menu_type", -1);
        // Later code treats a null result, or one with an empty name, as missing and fetches from
        // the network instead.
        trainMainEntity = DataBaseHelper.getInstance(context).train_obtainTrainInfo(trainId);
        trainParam = getIntent().getStringExtra("intent_train_arg");
        MBLogUtil.d(TAG, "培训班接收到的参数：" + trainParam);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only entities with a name are written back, so an empty one made by
        // obtainTrainMainEntity is not stored.
        if (trainMainEntity != null && !trainMainEntity.isEmptyName()) {
            DataBaseHelper.getInstance(context).train_updateTrainInfo(trainId, trainMainEntity);
        }
    }

    @Override
    public void initView() {
        mActionBar = (MActionBar) findViewById(R.id.actionbar);
        // Falls back to the title "动态" when the Intent carries no class name.
        if (TextUtils.isEmpty(trainName)) initMActionBar("动态");
        else initMActionBar(trainName);
        mActionBar.setRightImageResource(R.drawable.menubar_home_btn_bg);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.loading);
        initDrawerLayout();
    }

    private void initMActionBar(String title) {
        mActionBar.setTitle(title);
        mActionBar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        mActionBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mActionBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionMenu();
            }
        });
    }

    private void optionMenu() {
        // Shared by the action bar's right button, the menu key and the handler's default branch.
        if (mDrawerLayout.isDrawerOpen(menuRightLayout)) {
            mDrawerLayout.closeDrawer(menuRightLayout);
        } else {
            mDrawerLayout.openDrawer(menuRightLayout);
        }
    }

    private void initDrawerLayout() {
        // Order matters: mMenuView must be found before initCenterLayout asks it for the start
        // menu item.
        initMenuRightLayout();
        initCenterLayout();
    }

    private void initMenuRightLayout() {
        menuRightLayout = findViewById(R.id.right_drawer);
        mMenuView = (TrainMenuView) findViewById(R.id.train_menu_rigth_menuview);
        // Starts as the main item, so back handling works before any menu choice is made.
        currentMenu = mMenuView.getMainMenuItem();
        mMenuView.setOnMenuItemClickListener(new TrainMenuView.OnMenuItemClickListener() {
            @Override
            public void onMenuItem(MenuItem menu) {
                setCenterFragment(menu);
                mDrawerLayout.closeDrawer(menuRightLayout);
            }
        });

        // Opens the drawer on entry when the preference check returns false.
        if (!PreferenceHelper.isCheckEnter(context)) {
            mDrawerLayout.openDrawer(menuRightLayout);
            mDrawerLayout.setFocusable(true);
        }
    }

    private void initCenterLayout() {
        initPagerView();
        // Resolving the Intent's menu type is left to TrainMenuView, including -1 when the extra
        // is absent.
        MenuItem menu = mMenuView.findMenuItemByMenuTypeIfEmptyPickWithAddPickMenu(trainInitMenuType);
        setCenterFragment(menu);
    }

    private void setCenterFragment(MenuItem menu) {
        // A null item, or one whose id matches no fragment's tag id, leaves the current page and
        // currentMenu unchanged.
        if (menu == null) return;
        TrainFragment baseFragment = null;
        for (TrainFragment base : mFragmentNums) {
            if (menu.id == base.getTagId()) {
                baseFragment = base;
                break;
            }
        }
        if (baseFragment != null) {
            currentMenu = menu;
            // The first fragment shown gets the Intent's parameter; every later switch passes
            // null.
            baseFragment.setTrainParam(trainParam);
            trainParam = null;//该参数只设置一次
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The same fragment instances are reused on each switch; replace swaps out whatever
            // sits in content_frame.
            fragmentManager.beginTransaction().replace(R.id.content_frame, baseFragment).commit();
            // After each successful switch, the new fragment's mainActivityResume hook runs and
            // the info fetch is retried.
            mainActivityResumeFragment(baseFragment, menu);
        }
    }

    private void initPagerView() {

        // Rebuilt on each call, dropping earlier instances. Since lookup is by tag id, list order
        // only decides which fragment wins if two share an id.
        mFragmentNums = new ArrayList<TrainFragment>();
        mFragmentNums.add(new TrainTopicFragment());
        mFragmentNums.add(new TrainContactFragment());
        mFragmentNums.add(new TrainNoticeFragment());
        mFragmentNums.add(new TrainScheduleFragment());
        mFragmentNums.add(new TrainMaterialFragment());
        mFragmentNums.add(new TrainDataFragment());
        mFragmentNums.add(new TrainSignFragment());
        mFragmentNums.add(new TrainWebFragment());
        mFragmentNums.add(new TrainPhotoFragment());
        mFragmentNums.add(new TrainCertificateFragment());
        mFragmentNums.add(new TrainPickFragment());
    }

    @Override
    public void initHandleMessage() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The delayed message from initData is received here and ignored.
                    case REQUEST_USERINFO:
                        break;
                    default:
                        // Every other message code clears the new-feature flag and toggles the
                        // drawer.
                        PreferenceHelper.saveNewFuction_Train(context, false);
                        optionMenu();
                        break;
                }
            }
        };
    }

    @Override
    public void initData() {
        // Class info is fetched on every start, whatever the cache holds.
        obtainNetData();
        // mHandler is created in initHandleMessage, which must have run before this, or the post
        // fails on null.
        mHandler.sendEmptyMessageDelayed(REQUEST_USERINFO, 500);
    }

    @Override
    public void obtainNetData() {
        getTrainBaseInfo();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then returns to the main page, and leaves the activity
        // only from the main page.
        if (mDrawerLayout.isDrawerOpen(menuRightLayout)) {
            mDrawerLayout.closeDrawer(menuRightLayout);
        } else {
            MenuItem mainItem = mMenuView.getMainMenuItem();
            if (currentMenu.id == mainItem.id) {
                super.onBackPressed();
            } else {
                // Switches to the item returned by showMainMenuItem.
                MenuItem main = mMenuView.showMainMenuItem();
                setCenterFragment(main);
            }
        }
    }

    private void refreshTrainInfo() {
        try {
            if (trainMainEntity == null || trainMainEntity.isEmptyName()) {//防止初次进入培训班没有数据
                obtainNetData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mainActivityResumeFragment(BaseFragment mFragment, MenuItem menu) {
        if (mFragmentNums == null) initPagerView();
        // Notifies the newly shown fragment first, then retries the info fetch if nothing named is
        // cached.
        mFragment.mainActivityResume();
        refreshTrainInfo();
    }

    @Override
    public ITrainEntity obtainTrainMainEntity() {
        // Always returns a non-null entity: an empty one is created when none is loaded, and the
        // current class id is set on it on every call.
        if (trainMainEntity == null) trainMainEntity = new ITrainEntity();
        trainMainEntity.setTrainId(trainId);
        return trainMainEntity;
    }

    @Override
    public void setOnMessageListener(MessageCallback messageCallback) {
        // Only stored; nothing here invokes it.
        this.messageCallback = messageCallback;
    }

    public void refreshFragment() {
        if (mFragmentNums == null) initPagerView();
        else {
            for (TrainFragment base : mFragmentNums) {
                // After new info arrives, only fragments tagged with the dynamic or notice menu
                // types are refreshed.
                switch (base.getTagId()) {
                    case TrainMenuView.TYPE_DYNMIC:
                    case TrainMenuView.TYPE_NOTICE:
                        base.mainActivityRefresh();
                        break;
                }
            }
        }
    }

    private void getTrainBaseInfo() {
        new TrainApi().getTrainInfoAsync(context, getUserId_2(), trainId, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                MBLogUtil.d(TAG, message.getResponse().toString());
                // The reply payload replaces the entity outright; the class id from the Intent is
                // set on it again.
                trainMainEntity = message.getPayload(com.evlevio.myctu.tca.entity.ITrainEntity.class);
                trainMainEntity.setTrainId(trainId);
                refreshFragment();
                // The menu is rebuilt from the new info after the fragments are refreshed.
                mMenuView.refreshMenuView(trainMainEntity);
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                // Failures go to the base callback, and the previous entity stays in place.
                super.onFailure(result_code, t);
            }
        });
    }

    @Override
    public void toHomeView() {
        // Switches to the main page like back navigation from a sub page, but leaves the drawer as
        // it is.
        MenuItem main = mMenuView.getMainMenuItem();
        setCenterFragment(main);
    }

    @Override
    public void showLoading() {
        if (mProgressBar != null) {
            // Visibility changes only when needed, and a null bar makes both loading calls do
            // nothing.
            if (mProgressBar.getVisibility() != View.VISIBLE)
                mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void closeLoading() {
        if (mProgressBar != null) {
            if (mProgressBar.getVisibility() == View.VISIBLE)
                mProgressBar.setVisibility(View.GONE);
        }
    }

}

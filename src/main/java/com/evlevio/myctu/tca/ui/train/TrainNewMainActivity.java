/*
 * Shows the user's current in-person and online training class as two cards, a web page of icons,
 * and buttons for applying by search or QR scan, help, and full class lists. onCreate runs init,
 * initView, initHandleMessage and initData in that order, and initData shows loading, starts both
 * list requests and loads the web page. Each request callback fills its card through setTrainInfo
 * with the first returned item, or switches to the no-data and reload state when it fails. The
 * public static flags isApplySuccessType and isNewMsgReaded are read and reset in onRestart to
 * decide what to refresh, and onResume refetches the in-person list from the second resume on.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.viewAdapter.NoUIViewAdapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJTrainListEntity;
import com.evlevio.myctu.tca.entity.MJTrainOnLineListEntity;
import com.evlevio.myctu.tca.helper.OpenAppHelper;
import com.evlevio.myctu.tca.helper.WebViewHelper;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.internet.api.TrainOnlineApi;
import com.evlevio.myctu.tca.lib.zxing.CaptureActivity;
import com.evlevio.myctu.tca.ui.base.SimpleBaseActivity;
import com.evlevio.myctu.tca.ui.main.MainMineAddCircleActivity;
import com.evlevio.myctu.tca.ui.main.MainMineAddCommunityActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.ui.train.online.OnlineHomeActivity;
import com.evlevio.myctu.tca.ui.web.TrainHelpBrowserActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.DateUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.web.MWebViewClient;
import com.evlevio.myctu.tca.widgets.NoDataShowView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the no-data reload listener through reStartLoad and as the shared click listener for
 * the header and "more" buttons, which onClick tells apart by view id.
 */
public class TrainNewMainActivity extends SimpleBaseActivity implements NoDataShowView.OnReloadListener, View.OnClickListener {

    private final String TAG = "TrainNewMainActivity";
    public static final String APPLY = "培训班报名";
    public static final String SIGN = "扫码签到";

    /**
     * These two values tag which list request ran last; each fetch method writes its tag into
     * reloadForFlag before calling the API.
     */
    private final int obtainNetData_11 = 11;
    private final int obtainNetData_12 = 12;
    private int reloadForFlag = 0;

    /**
     * Each menu type value equals its position in the imgs, names and ids arrays, so
     * toMenuFragment can use it both to choose an action and to index menuNames.
     */
    private final int TYPE_KNOWLEDGE = 0;
    private final int TYPE_EXAM = 1;
    private final int TYPE_COMMUNITY = 2;
    private final int TYPE_CIRCLE = 3;
    private final int TYPE_OTHER = 4;

    /**
     * onRestart reads this: 11 or 22 refetch the online list, 1 or 2 refetch the in-person list,
     * and any of these is reset to 0; other values change nothing.
     */
    public static int isApplySuccessType = 0;

    // 现场培训
    private NoUIViewAdapter offNoDataAdapter;
    private TextView offNoDatabaseUIView;
    View offView;

    // 线上培训
    private NoUIViewAdapter onNoDataAdapter;
    private TextView onNoDatabaseUIView;
    View onView;
    // 是否查看了新消息 社区，圈子
    public static boolean isNewMsgReaded = false;
    /**
     * Filled in init with the resource id that the theme's alertDialogTheme attribute resolves to,
     * and kept static so it can be read without an instance.
     */
    public static int holoDialogThemeId = 0;

    String trainId;
    String trainName;

    public WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_new_main);
        init();
        initView();
        initHandleMessage();
        initData();
    }

    /**
     * Runs on every creation, so the message flag starts false each time this screen is built.
     */
    public void init() {
        isNewMsgReaded = false;

        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.alertDialogTheme, outValue, true);
        holoDialogThemeId = outValue.resourceId;
    }

    /**
     * Needs setContentView to have run, since every view here is looked up by id. The imgs, names
     * and ids arrays are field initializers, so they already hold values when their contents are
     * copied into the menu lists.
     */
    public void initView() {
        webview = (WebView) findViewById(R.id.train_main_webview);

        findViewById(R.id.train_main_search_applyTv).setOnClickListener(this);
        findViewById(R.id.train_main_scranning_applyTv).setOnClickListener(this);
        findViewById(R.id.train_main_helpTv).setOnClickListener(this);
        initCourseItem();

        // 菜单
        menuIds = new ArrayList<Integer>();
        for (int id : ids) {
            menuIds.add(id);
        }

        menuImgs = new ArrayList<Integer>();
        for (int id : imgs) {
            menuImgs.add(id);
        }

        menuNames = new ArrayList<String>();
        for (String item : names) {
            menuNames.add(item);
        }
        initMActionBar("学习圈");
        initWebView();
    }

    /**
     * Each no-data text view gets a retry listener that refetches only its own list. Both cards
     * are then put in their empty state with a null entity, so they already answer taps before any
     * data arrives.
     */
    private void initCourseItem() {

        offNoDatabaseUIView = ((TextView) findViewById(R.id.offNoDatabaseUIView));
        offNoDataAdapter = new NoUIViewAdapter(offNoDatabaseUIView, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getTrainList("0");
            }
        });

        onNoDatabaseUIView = ((TextView) findViewById(R.id.onNoDatabaseUIView));
        onNoDataAdapter = new NoUIViewAdapter(onNoDatabaseUIView, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getOnLineTrainList();
            }
        });
        findViewById(R.id.train_main_online_moreTv).setOnClickListener(this);
        findViewById(R.id.train_main_offline_moreTv).setOnClickListener(this);

        offView = findViewById(R.id.train_main_offline);
        onView = findViewById(R.id.train_main_online);
        setTrainInfo(offView, null, false);
        setTrainInfo(onView, null, true);
    }

    /**
     * Replaces the card's click listener on each call, so the listener always holds the entity
     * passed last. For an in-person class whose user_checked is "1", a tap only shows a toast
     * instead of opening the class; an online class opens OnlineHomeActivity with the entity under
     * "intent_obj".
     */
    private void setTrainInfo(View view, final ITrainEntity trainEntity, boolean isOnline) {

        if (!isOnline) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (trainEntity != null) {
                        boolean isVerify = TextUtils.equals("1", trainEntity.user_checked);
                        if (isVerify) {
                            ToastUtil.make(context, "培训班审核中");
                        } else {
                            ScreenManager.getInstance().toTrainHome(context, trainEntity);
                        }
                    } else {
                        ToastUtil.getMyToast().show(context, "没有正在进行的培训班");
                    }
                }
            });
        } else {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (trainEntity != null) {
                        Intent intent = new Intent(context, OnlineHomeActivity.class);
                        intent.putExtra("intent_obj", trainEntity);
                        startActivity(intent);
                    } else {
                        ToastUtil.getMyToast().show(context, "没有正在进行的培训班");
                    }
                }
            });
        }

        // A null entity shows the placeholder icon and text and hides the class layout; otherwise
        // the icon depends on the card type and on user_checked.
        if (trainEntity != null) {
            if (!isOnline) {
                int drwableImage = R.drawable.course_jixing;
                boolean isVerify = TextUtils.equals("1", trainEntity.user_checked);
                if (isVerify) {
                    drwableImage = R.drawable.list_icon_check;
                }
                ImageView iconImg = ((ImageView) view.findViewById(R.id.train_main_layout_icon));
                iconImg.setImageResource(drwableImage);
            } else {
                // Only online entities get trainTimeLength computed here from the start and end
                // dates; in-person entities show whatever trainTimeLength they already carry.
                trainEntity.trainTimeLength = String.valueOf(DateUtil.getDateFormString(trainEntity.start_date, trainEntity.end_date));
                ((ImageView) view.findViewById(R.id.train_main_layout_icon)).setImageResource(R.drawable.course_jinxing);
            }
            view.findViewById(R.id.train_main_trainLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.train_main_train_Tv).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.train_main_train_nameTv)).setText(trainEntity.class_name);

            // Missing dates or the literal text "null" hide the time row with INVISIBLE, which
            // keeps its space in the layout. For example, end_date "null" hides the row even if
            // start_date is set.
            if (TextUtils.isEmpty(trainEntity.start_date) || TextUtils.isEmpty(trainEntity.end_date)
                    || TextUtils.equals("null", trainEntity.end_date) || TextUtils.equals("null", trainEntity.start_date)) {
                view.findViewById(R.id.train_main_train_timeLayout).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.train_main_train_timeLayout).setVisibility(View.VISIBLE);
                TextView timeTv = ((TextView) view.findViewById(R.id.train_main_train_timeTv));
                TextView dayTv = ((TextView) view.findViewById(R.id.train_main_train_dayTv));

                // The range and the lead-in text go in one view and the day count goes in a
                // separate view next to it.
                timeTv.setText(trainEntity.start_date + " 至 " + trainEntity.end_date + "  共 ");
                dayTv.setText(trainEntity.trainTimeLength);
            }

        } else {
            ((ImageView) view.findViewById(R.id.train_main_layout_icon)).setImageResource(R.drawable.course_zanwu);
            view.findViewById(R.id.train_main_trainLayout).setVisibility(View.GONE);
            view.findViewById(R.id.train_main_train_Tv).setVisibility(View.VISIBLE);
        }
    }

    /**
     * mActionbar comes from the base activity; its left button goes through onBackPressed, the
     * same path as the system back key.
     */
    private void initMActionBar(String title) {
        mActionbar.setTitle(title);
        mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        mActionbar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Counts onResume calls. The first resume comes right after onCreate, which has already
     * fetched, so only later resumes refetch. For example, returning from another screen makes the
     * count 2 and reloads the in-person list.
     */
    int resumeNum = 0;
    /**
     * These three arrays are parallel: index 2, for example, pairs the community icon, its name
     * and TYPE_COMMUNITY.
     */
    private Integer[] imgs = new Integer[] { R.drawable.zhishi, R.drawable.kaoshi, R.drawable.shequ, R.drawable.quanzi, R.drawable.train_main_gengduo };
    private String names[] = new String[] { "知识中心", "考试", "社区", "圈子", "" };
    private Integer[] ids = new Integer[] { TYPE_KNOWLEDGE, TYPE_EXAM, TYPE_COMMUNITY, TYPE_CIRCLE, TYPE_OTHER };

    private List<Integer> menuIds;
    private List<Integer> menuImgs;
    private List<String> menuNames;

    /**
     * onRestart only touches this list when it holds more than two views, and then hides the tip
     * on the view at index 2.
     */
    private List<View> menus = new ArrayList<View>();

    /**
     * WebViewHelper runs first, so the settings set after it take precedence over any it applied.
     * The cache mode depends on connectivity at setup time only and does not change if the network
     * changes later.
     */
    private void initWebView() {
        WebSettings setting = webview.getSettings();
        WebViewHelper.initWebView(webview);
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(false);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setDomStorageEnabled(true);

        if (ActivityUtil.isHasAvaliable(context)) {
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);// 使用默认缓存策略
        } else {
            setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 无网络时优先使用缓存
        }

        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new MWebViewClient(this));

        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            // consume double taps so the page is not zoomed
            @Override
            public boolean onDoubleTap(MotionEvent e) {

                return true;
            }

        });
        // Returning the detector's result keeps back only the events it consumes, which are double
        // taps; scrolls and single taps still reach the WebView.
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void initHandleMessage() {
    }

    /**
     * Both list requests are in flight together, and either success leaves the loading state.
     * Because getOnLineTrainList is called second, reloadForFlag ends at 12 once both have
     * started.
     */
    public void initData() {
        showLoading();

        getTrainList("0");
        getOnLineTrainList();

        String url = "http://circle.example/tca/operation/common/trainingicon_test";
        MBLogUtil.i(TAG, "-initData（）-url==" + url);
        webview.loadUrl(url);
    }

    /**
     * Any exception in this block is printed and swallowed, so the restart goes on.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // Index 2 is the community slot, so its new-message tip is hidden once the flag says
            // the messages were read.
            if (isNewMsgReaded) {
                isNewMsgReaded = false;
                if (menus.size() > 2) {
                    menus.get(2).findViewById(R.id.item_train_menuview_tip).setVisibility(View.GONE);
                }
            }

            if (isApplySuccessType == 11 || isApplySuccessType == 22) {
                isApplySuccessType = 0;
                getOnLineTrainList();
            } else if (isApplySuccessType == 1 || isApplySuccessType == 2) {
                isApplySuccessType = 0;
                getTrainList("0");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This refreshes only the in-person card; the online card is refetched through onRestart and
     * isApplySuccessType.
     */
    @Override
    protected void onResume() {
        super.onResume();

        resumeNum++;
        if (resumeNum > 1) {
            getTrainList("0");
        }

    }

    /**
     * The two apply buttons store a state through saveUMApplyState, 1 for search and 0 for scan,
     * before opening their screen. Scan also passes APPLY under "main_circle". The online "more"
     * button passes the last online list payload, which is null until a request has succeeded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.train_main_search_applyTv://搜索报名
                ActivityUtil.saveUMApplyState(context, 1);
                Intent intent = new Intent(this, TrainSearchApplyActivity.class);
                startActivity(intent);
                break;
            case R.id.train_main_scranning_applyTv://扫码报名
                ActivityUtil.saveUMApplyState(context, 0);
                Intent mIntent = new Intent(this, CaptureActivity.class);
                mIntent.putExtra("main_circle", APPLY);
                startActivity(mIntent);
                break;
            case R.id.train_main_helpTv://帮助页
                Intent intentH = new Intent(context, TrainHelpBrowserActivity.class);
                intentH.putExtra("intent_web_url", "http://circle.example/tca/v-help/h5/index.html");
                startActivity(intentH);
                break;
            case R.id.train_main_offline_moreTv:// 更多面授班
                Intent intentOff = new Intent(this, TrainNewListActivity.class);
                intentOff.putExtra("title", "我的面授培训班");
                startActivity(intentOff);
                break;
            case R.id.train_main_online_moreTv:// 更多线上班

                Intent intentOn = new Intent(this, TrainNewListOnlineActivity.class);
                intentOn.putExtra("intent_obj", mjTrainOnLineListEntity);
                intentOn.putExtra("title", "我的线上培训班");
                startActivity(intentOn);
                break;
            default:
                break;
        }
    }

    /**
     * menuId is used both as a type and as an index into menuNames. TYPE_OTHER (4) reaches the
     * default case, and since names[4] is empty the toast shows just "4".
     */
    private void toMenuFragment(int menuId) {
        switch (menuId) {
            case TYPE_KNOWLEDGE:
                // Passes a URL scheme, a package name, a login activity name and a web address to
                // OpenAppHelper.
                OpenAppHelper.openUrlByBrowser("newkc://mkca", context, "com.evlevio.myctu.mkca",
                        "com.evlevio.myctu.mkca.LoginActivity",
                        "http://m.example/mindexYZ.html");
                break;
            case TYPE_EXAM:
                ScreenManager.getInstance().toMobileExam(context);
                break;
            case TYPE_COMMUNITY:
                startActivity(new Intent(context, MainMineAddCommunityActivity.class));
                break;
            case TYPE_CIRCLE:
                startActivity(new Intent(context, MainMineAddCircleActivity.class));
                break;
            default:
                ToastUtil.getMyToast().show(context, menuNames.get(menuId) + menuId);
                break;
        }
    }

    /**
     * The visible argument is passed straight to the API. One page of up to 200 classes is
     * requested, but only the first item is shown.
     */
    private void getTrainList(String visible) {
        reloadForFlag = obtainNetData_11;
        IPageEntity page = new IPageEntity(1, 200);
        new TrainApi().getNewTrainList(context, this.getUserId_2(), visible, "", page, new TMessageCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(MBMessageReply message) {
                showMainContent();
                try {
                    offNoDataAdapter.showData(offView);
                    MJTrainListEntity trainEntity = message.getPayload(MJTrainListEntity.class);
                    // A null payload or an exception falls through to onFailure with code 10101,
                    // so both end in the same no-data and reload state as a network failure.
                    if (trainEntity != null) {
                        refreshData(trainEntity, offView);
                        return;
                    }
                } catch (Exception e) {
                    MyLogUtil.e(TAG, "网络请求抛出异常");
                }
                onFailure(10101, new Throwable("网络请求抛出异常"));
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());

                offNoDataAdapter.showNoData(offView);
                showReload();
            }
        });
    }

    /**
     * Kept after each online response so the online "more" button can pass it on; a failed parse
     * still overwrites it first.
     */
    private MJTrainOnLineListEntity mjTrainOnLineListEntity;

    /**
     * The online request takes no page object and passes false and null as its extra arguments.
     */
    private void getOnLineTrainList() {
        reloadForFlag = obtainNetData_12;
        TrainOnlineApi api = new TrainOnlineApi();
        api.getOnLineTrainList(context, this.getUserId_2(), false, null, new TMessageCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(MBMessageReply message) {
                // Both success paths leave the loading state with showMainContent.
                showMainContent();
                try {
                    onNoDataAdapter.showData(onView);
                    mjTrainOnLineListEntity = message.getPayload(MJTrainOnLineListEntity.class);

                    // As in the in-person request, a null payload or a thrown exception ends in
                    // onFailure with code 10101.
                    if (mjTrainOnLineListEntity != null) {
                        refreshOnLineData(mjTrainOnLineListEntity, onView);
                        return;
                    }
                } catch (Exception e) {
                    MyLogUtil.e(TAG, "网络请求抛出异常");
                }
                onFailure(10101, new Throwable("网络请求抛出异常"));
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
                onNoDataAdapter.showNoData(onView);
                showReload();
            }
        });
    }

    private void refreshData(MJTrainListEntity mJTrainEntity, View view) {
        List<ITrainEntity> items = mJTrainEntity.items;

        // An empty or missing list shows the no-training state. Only the first item is shown.
        if (items != null && items.size() > 0) {
            setTrainInfo(view, items.get(0), false);
        } else {
            setTrainInfo(view, null, false);
        }

    }

    /**
     * An empty or missing content list leaves the card in whatever state it had before, which
     * after startup is the empty state set in initCourseItem.
     */
    private void refreshOnLineData(MJTrainOnLineListEntity mJTrainEntity, View view) {
        List<ITrainEntity> items = mJTrainEntity.getContent();

        if (items != null && items.size() > 0) {
            setTrainInfo(view, items.get(0), true);
        }
    }

    /**
     * Refetches only the list named by reloadForFlag: 12 means online, and any other value,
     * including the starting 0, means in-person.
     */
    @Override
    public void reStartLoad() {
        showLoading();

        if (reloadForFlag == obtainNetData_12) {
            getOnLineTrainList();
        } else {
            getTrainList("0");
        }
    }

    /**
     * After the base reload call, showMainContent is called so the main content layout is shown
     * once the reload state has been set.
     */
    @Override
    public void showReload() {
        super.showReload();
        showMainContent();
    }

    static class MyHandler extends Handler {
    }

}

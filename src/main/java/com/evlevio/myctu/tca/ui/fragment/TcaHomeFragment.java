/*
 * Builds the home screen: an action bar with a camera scan button and a server-chosen left icon,
 * an auto-rotating ad pager with dot indicators, an embedded web page, and three entry buttons.
 * initView wires the views and must run before initData, which dereferences webview and starts the
 * network requests whose callbacks fill the pager and the left icon. The carousel runs by mHandler
 * reposting a delayed message to itself, and it shares currentItem and maxCount with the pager's
 * page listener. onPause, onResume and onDestroyView stop and restart that loop. circleIdList,
 * fetched from the server or read from preferences, decides whether tapping a circle entry opens
 * it directly or first goes through joining.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.evlevio.myctu.mobilebase.sdk.api.MBJsonParseFactory;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.Contants;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IHomeADEntity;
import com.evlevio.myctu.tca.entity.IHomeLeftEntity;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.MJHomeADEntity;
import com.evlevio.myctu.tca.entity.MJHomeLeftEntity;
import com.evlevio.myctu.tca.entity.circle.ICircleAdOptration;
import com.evlevio.myctu.tca.entity.circle.MJCircleIdListResponse;
import com.evlevio.myctu.tca.helper.OpenImageHelper;
import com.evlevio.myctu.tca.helper.PermissionHelper;
import com.evlevio.myctu.tca.helper.WebViewHelper;
import com.evlevio.myctu.tca.internet.api.BaseApi;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.DangxiaoActivity;
import com.evlevio.myctu.tca.ui.HomeFragmentActivity;
import com.evlevio.myctu.tca.ui.base.HomeFragment;
import com.evlevio.myctu.tca.ui.circle.CircleHelper;
import com.evlevio.myctu.tca.ui.circle.fragment.ImageFragment;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.utils.ToolUtil;
import com.evlevio.myctu.tca.web.MWebViewClient;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.torronex.http.utils.StringUtils;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.ImageLoadCallBack;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class TcaHomeFragment extends HomeFragment {
    /**
     * Log tag, also passed to MWebViewClient in initWebView.
     */
    private String TAG = "TcaHomeFragment";
    public WebView webview;
    private ViewPager mPager;
    private ArrayList<ImageFragment> fragments;
    /**
     * Circle IDs for this user, set by getCircleIdList or read from preferences in onResume or on
     * request failure; it can still be null when toCircleRelativeUI reads it.
     */
    List<String> circleIdList;

    private String userid;
    /**
     * viewpager轮动提示点
     */
    private List<ImageView> tips;
    /**
     * Message code that moves the carousel one page and reposts itself SPACE_TIME milliseconds
     * later.
     */
    private final int AD_VIEWPAGER_CHANGE = 10;
    /**
     * Message code that cancels any pending advance; it is sent when the user starts dragging the
     * pager.
     */
    private final int REMOVE_AD_MESSAGE = 11;
    private final int SPACE_TIME = 3000;
    /**
     * Index of the shown ad page. Both the handler and onPageSelected write it, so after a manual
     * swipe, rotation continues from the page the user left.
     */
    private int currentItem = 0;
    /**
     * Number of ad pages. It stays 0 until ads load, which keeps onResume from starting the
     * carousel on an empty pager.
     */
    private int maxCount = 0;

    /**
     * Runs the carousel loop on the main thread, since it is created there with the field
     * initializer.
     */
    private MyHandler mHandler = new MyHandler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AD_VIEWPAGER_CHANGE:
                    if (mPager != null) {
                        // Wraps to the first page after the last; with maxCount 3 and currentItem
                        // 2, 3 - 1 <= 2 holds, so the next page is 0.
                        if (maxCount - 1 <= currentItem) {
                            currentItem = 0;
                        } else {
                            currentItem++;
                        }
                        mPager.setCurrentItem(currentItem);
                        // Reposting here keeps the loop going; removing AD_VIEWPAGER_CHANGE
                        // messages is the only way shown to stop it.
                        mHandler.sendEmptyMessageDelayed(AD_VIEWPAGER_CHANGE, SPACE_TIME);
                    }
                    break;
                case REMOVE_AD_MESSAGE:
                    if (mHandler.hasMessages(AD_VIEWPAGER_CHANGE)) {
                        MyLogUtil.i("2", "--hasMessages--REMOVE_AD_MESSAGE-");
                        mHandler.removeMessages(AD_VIEWPAGER_CHANGE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    private int studyCircleType = -1;

    public TcaHomeFragment() {
        super();
    }

    @Override
    public void initView() {
        // mActionBar is inherited, so it must be assigned before setActionBar runs.
        mActionBar = (MActionBar) view.findViewById(R.id.actionbar);

        webview = (WebView) findViewById(R.id.webview);
        mPager = (ViewPager) view.findViewById(R.id.home_viewPager);
        // Sets the pager height from screen width before any ad content arrives.
        initViewPagerSize(mPager);

        // All three entry areas route to this fragment's onClick, which switches on the view id.
        findViewById(R.id.ll_home_school).setOnClickListener(TcaHomeFragment.this);
        findViewById(R.id.ll_home_plate).setOnClickListener(TcaHomeFragment.this);
        findViewById(R.id.ll_home_circle).setOnClickListener(TcaHomeFragment.this);
        setActionBar();
        initWebView();
    }

    @Override
    protected void setActionBar() {
        super.setActionBar();

        mActionBar.setTitle("双百学习圈");
        mActionBar.setRightImageResource(R.drawable.home_scan_code);
        mActionBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scanner only if camera permission is already granted; otherwise it
                // only requests the permission, and the user has to tap again.
                if (EasyPermissions.hasPermissions(getContext(),Manifest.permission.CAMERA)){
                    ScreenManager.toCaptureUI(context, "扫一扫");
                }else {
                    PermissionHelper.sendPermisssion(context,Manifest.permission.CAMERA);
                }
            }
        });
    }

    @Override
    public void initData() {
        // userid is captured once here and used by getCircleIdList and onResume; the other calls
        // read getUserId() afresh.
        userid = getUserId();
        getCircleIdList();
        obtainNetData();
        webview.loadUrl("https://circle.example/tca/operation/common/home_jiu");
    }

    @Override
    public void obtainNetData() {
        super.obtainNetData();
        // Ad list request; its payload feeds initViewPager, and a null payload leaves the pager
        // empty.
        new BaseApi().getHomeInfo(context.getApplicationContext(), getUserId(), new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                super.onSuccess(message);
                try {
                    MJHomeADEntity entity = message.getBody(MJHomeADEntity.class);
                    if (entity.getPayload() != null) {
                        initViewPager(mPager, entity.getPayload());
                    }
                } catch (Exception e) {
                    // Any parse or setup exception is passed to this callback's own onFailure with
                    // code 10101, which only logs it.
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                super.onFailure(result_code, t);
                MyLogUtil.e(TAG, result_code + "", t);
            }
        });
        // Left action bar icon request; only the first payload entry is used.
        new BaseApi().getHomeLeft(context.getApplicationContext(), getUserId(), new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                super.onSuccess(message);
                try{
                    MJHomeLeftEntity data = message.getBody(MJHomeLeftEntity.class);
                    if (data.getPayload() != null) {
                        // An empty payload list makes get(0) throw, and the catch below routes
                        // that to onFailure with code 10101.
                        final IHomeLeftEntity entity = data.getPayload().get(0);
                        if (!entity.isNative()) {
                            // With no image URL, the icon is loaded by resourceId as an 80 by 80
                            // image through the async loader.
                            if(StringUtils.isBlank(entity.imgUrl)) {
                                ImageObserver obs = new ImageObserver(entity.resourceId,
                                        OpenImageHelper.getUrl(entity.resourceId,80,80));
                                obs.setType(1);
                                AsyncImageLoaderManager loaderManager = new AsyncImageLoaderManager();
                                Bitmap bitmap = loaderManager.loadImageWithFile(obs, new ImageLoadCallBack() {
                                    @Override
                                    public void imageLoaded(ImageObserver observer) {
                                        if(observer.getBitmap() != null) {
                                            setActionBarBitmap(entity, observer.getBitmap());
                                        }
                                    }
                                });
                                // A bitmap returned at once is shown now; one that arrives later
                                // is shown by the callback above. Both paths use the Bitmap
                                // overload.
                                if (bitmap != null) {
                                    setActionBarBitmap(entity, bitmap);
                                }
                            } else {
                                String url = entity.imgUrl;
                                // A URL not starting with "http" is treated as a path on the
                                // circle host and is given that host as a prefix.
                                if(!entity.imgUrl.startsWith("http") && !entity.imgUrl.startsWith("https")) {
                                    url = "http://circle.example" + url;
                                }
                                setActionBarBitmap(entity, url);
                            }
                        } else {
                            // Native entries get the local help icon, which opens the help dialog
                            // instead of a link.
                            mActionBar.setLeftImageResource(R.drawable.help_icon);
                            mActionBar.setLeftOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
									// The dialog is shown only when the hosting activity is
									// HomeFragmentActivity; otherwise the tap does nothing.
									if(context instanceof HomeFragmentActivity) {
										((HomeFragmentActivity)context).showHelpDialog(context);
									}
                                }
                            });
                        }
                    }
                }catch (Exception e){
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                super.onFailure(result_code, t);
                MyLogUtil.e(TAG, result_code + "", t);
            }
        });

    }

    /**
     * Shows an already decoded bitmap as the left icon and makes a tap open the entry's linkUrl.
     */
    private void setActionBarBitmap(final IHomeLeftEntity entity, Bitmap bitmap) {
        mActionBar.getLeftImageView().setVisibility(ImageView.VISIBLE);
        mActionBar.getLeftImageView().setImageBitmap(bitmap);
        mActionBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenManager.getInstance().toIsAppLink(entity.linkUrl,getActivity(),false);
            }
        });
    }

    /**
     * Same as the Bitmap overload, but Glide loads the URL into the left image view.
     */
    private void setActionBarBitmap(final IHomeLeftEntity entity, String url) {
        mActionBar.getLeftImageView().setVisibility(ImageView.VISIBLE);
        Glide.with(getContext()).load(url).into(mActionBar.getLeftImageView());
        mActionBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenManager.getInstance().toIsAppLink(entity.linkUrl,getActivity(),false);
            }
        });
    }

    /**
     * 设置布局ID
     */
    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.home_ui_tca);
    }

    /**
     * 处理viewpager
     *
     * @param vpager
     */
    private void initViewPager(ViewPager vpager, List<IHomeADEntity> list) {
        // Null or empty input leaves maxCount, the dots and the adapter untouched, so the carousel
        // never starts.
        if (vpager == null || list == null || list.size() == 0) {
            return;
        }
        maxCount = list.size();
        LinearLayout linear = (LinearLayout) findViewById(R.id.home_viewPager_point_layout);
        // Clears the old dots and tips before rebuilding, so a second load does not add a second
        // row.
        linear.removeAllViews();
        if (tips == null) {
            tips = new ArrayList<ImageView>();
        } else {
            tips.clear();
        }
        initPoint(linear, tips, maxCount);
        // The adapter receives the list directly and builds its fragments from it on first use.
        vpager.setAdapter(new ImagePagerAdapter(context, getActivity().getSupportFragmentManager(), list));

        vpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean isDragging = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isDragging = true;
                        // Dragging cancels the pending auto-advance, so the pager does not jump
                        // while the user holds it.
                        mHandler.sendEmptyMessage(REMOVE_AD_MESSAGE);
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Rotation restarts SPACE_TIME after the drag settles, but only for user
                        // drags, not for the handler's own page changes.
                        if (isDragging) {
                            mHandler.sendEmptyMessageDelayed(AD_VIEWPAGER_CHANGE, SPACE_TIME);
                            isDragging = false;
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                currentItem = index;
                updatePoint(tips, index);
                if (fragments != null && fragments.size() > index) {
                }
            }

        });
        // First tick of the carousel, three seconds after the ads are shown.
        mHandler.sendEmptyMessageDelayed(AD_VIEWPAGER_CHANGE, SPACE_TIME);
    }

    /**
     * Pages are ImageFragments kept in the outer fragments list, so every ad page keeps its
     * fragment once it is created.
     */
    class ImagePagerAdapter extends FragmentPagerAdapter {

        private Activity context;
        private List<IHomeADEntity> fileList;

        public ImagePagerAdapter(Activity context, FragmentManager fm, List<IHomeADEntity> list) {
            super(fm);
            this.context = context;
            fileList = list;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments == null) {
                fragments = new ArrayList<ImageFragment>();
                // Builds a fragment for every ad on the first getItem call; later calls and
                // positions reuse that list.
                for (int i = 0; i < fileList.size(); i++) {
                    fragments.add(new ImageFragment(context, fileList.get(i), fileList.get(i).imgUrl));
                }
            }
            return fragments.get(position);
        }

    }

    /**
     * 把viewpager--高度设置设计稿的4比10
     *
     * @param mPager
     */
    private void initViewPagerSize(ViewPager mPager) {
        // Height is 4/10 of the stored screen width; a width of 1080 gives (4 * 1080) / 10 = 432
        // pixels.
        if (mPager != null) {
            double w = PreferenceHelper.getScreenWidth(context);
            int height = (int) ((4 * w) / 10);
            // The cast requires the pager's parent to be a FrameLayout; any other parent throws
            // ClassCastException here.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPager.getLayoutParams();
            params.height = height;
            mPager.setLayoutParams(params);
        }
    }

    /**
     * 初始化轮动提示点
     *
     * @param linear
     * @param tips
     * @param maxCount
     */
    public void initPoint(LinearLayout linear, List<ImageView> tips, int maxCount) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each dot gets 5 pixel side margins through the params passed to addView.
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        for (int i = 0; i < maxCount; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
            tips.add(imageView);
            // 设置默认页指示点
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.viewpage_point_blue);
            } else {
                imageView.setBackgroundResource(R.drawable.viewpage_point_white);
            }
            linear.addView(imageView, layoutParams);
        }
    }

    /**
     * Marks only the dot at position as selected; a position outside the list leaves every dot
     * unselected.
     */
    public void updatePoint(List<ImageView> tips, int position) {
        if (tips != null) {
            for (int i = 0; i < tips.size(); i++) {
                if (i == position) {
                    tips.get(i).setBackgroundResource(R.drawable.viewpage_point_blue);
                } else {
                    tips.get(i).setBackgroundResource(R.drawable.viewpage_point_white);
                }
            }
        }
    }

    /**
     * 初始化WebView组件
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Shared setup from WebViewHelper runs first, so the settings below apply on top of it.
        WebViewHelper.initWebView(webview);
        WebSettings setting = webview.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(false);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        setting.setGeolocationEnabled(true);
        setting.setDomStorageEnabled(true);
        webview.requestFocus();
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // With a network, pages load normally; without one, cached content is used when present.
        if (ActivityUtil.isHasAvaliable(context)) {
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        MWebViewClient webViewClient = new MWebViewClient(getActivity(), TAG);
        webview.setWebViewClient(webViewClient);
        // Page events map to app actions: a null option switches the host to tab 0, app "web"
        // opens the option's intent directly, and any other app joins the circle through
        // CircleHelper.
        webViewClient.setHtmlEventCallback(new MWebViewClient.HtmlEventCallback() {
            @Override
            public void onEvent(String app, ICircleAdOptration option) {
                if (option == null) {
                    ((HomeFragmentActivity) getActivity()).selectTab(0);
                } else {
                    if (!StringUtil.equals(app, "web")) {
                        new CircleHelper().joinCircle(getActivity(), option, getUserId());
                    } else {
                        option.startIntent(context);
                    }
                }
            }
        });

        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                MBLogUtil.e(TAG, "---onDoubleTap--截获双击事件");
                return true;
            }
        });
        // Returns what the detector reports, so events it handles, such as the double tap, do not
        // reach the WebView, and others pass through.
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /***
     * 主页面刷新
     */
    @Override
    public void mainActivityRefresh() {
        super.mainActivityRefresh();
        // Sets the shared Contants.hasRefresh flag once, and only while the web view exists.
        if (webview != null && !Contants.hasRefresh) {
            Contants.hasRefresh = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home_school:
                toDangxiao();
                break;
            case R.id.ll_home_plate:
                // Opens a fixed circle through the same join-or-open path as other circle entries,
                // then records the tap.
                toCircleRelativeUI(new ICircleAdOptration("297ebd3045e0376f0145e0378bca0003", "\"双百\"活动"));
                ActivityUtil.countCircleShuangbai(context);
                break;
            case R.id.ll_home_circle:
                openStudyCircle();
                break;
            default:
                break;
        }
    }

    private void openStudyCircle() {
        // The study circle opens in the app's web browser screen, not in this fragment's WebView.
        ScreenManager.getInstance().toWebBrowserUI(context, "https://peixunban.example/dsfa/teas/sync/sso/toLogin", "学习圈");
    }


    /**
     * Circle相关处理，进入
     *
     * @param adOptration
     */
    private void toCircleRelativeUI(final ICircleAdOptration adOptration) {
        showProgressDialog("加载中...");
        // A known member skips joining and opens the circle at once.
        if (ToolUtil.isExistWithCircleIdList(circleIdList, adOptration.getCircleId())) {
            adOptration.startIntent(context);
            closeProgressDialog();
        } else {
            // The user profile is the JSON cached under "obj_json" by another screen; if nothing
            // is parsed, the user is handled as unregistered.
            SharedPreferences sharedPfs = context.getSharedPreferences("MineFragment_userInfo", Context.MODE_PRIVATE);
            IUserInfoEntity userEntity = MBJsonParseFactory.getJsonParseFactory()
                    .convertStringToObject(sharedPfs.getString("obj_json", ""), IUserInfoEntity.class);
            // Registered users are sent to the add-circle screen instead of the join request.
            if (userEntity != null && userEntity.isRegisterUser()) {
                // 注册用户
                Intent intent = ScreenManager.getInstance().toAddCircleIntent(context, adOptration);
                startActivity(intent);
                closeProgressDialog();
            } else {
                // Here the progress dialog stays open until addCircle's callback closes it.
                addCircle(adOptration, getUserId());
            }
        }
    }

    private void toDangxiao(){
        Intent intent = new Intent(context,DangxiaoActivity.class);
        startActivity(intent);
    }

    /**
     * 对圈子进行加群处理
     *
     * @param adOptration
     * @param userid      用户ID,未注册用户可为null
     */
    protected void addCircle(final ICircleAdOptration adOptration, final String userid) {
        // Join request. Success and failure both close the dialog that toCircleRelativeUI opened.
        new CircleApi(context).addCircleNew(context, userid, adOptration.getCircleId(), new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                super.onSuccess(message);
                // Passes the joined ID to PreferenceHelper for this user; the in-memory
                // circleIdList is not changed here.
                PreferenceHelper.updateCircleIdList(context, userid, adOptration.getCircleId());
                adOptration.startIntent(context);
                closeProgressDialog();
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                super.onFailure(result_code, t);
                // startActivity on a fragment that is no longer attached would throw
                // IllegalStateException, so a toast is shown instead.
                if (isAdded()) {
                    Intent intent = ScreenManager.getInstance().toAddCircleIntent(context, adOptration);
                    startActivity(intent);
                } else {
                    ToastUtil.make(context, "加入失败，自动进入圈子认证界面失败，尝试关闭重新进入应用！");
                }
                closeProgressDialog();
            }
        });
    }


    /**
     * 请求Circle ID列表
     */
    private void getCircleIdList() {
        // Fetches the membership list with the userid captured in initData.
        new CircleApi(context).getCircleIdListByUserIdAsync(context, userid, new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                MyLogUtil.i(TAG, "圈子Id列表//////" + message.getBody());
                MJCircleIdListResponse mjCircleIdListResponse = message.getBody(MJCircleIdListResponse.class);
                if (mjCircleIdListResponse != null) {
                    circleIdList = mjCircleIdListResponse.getPayload();
                    PreferenceHelper.saveCircleIdList(context, userid, circleIdList);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                // Keeps any list already loaded, and reads from preferences only when there is
                // none.
                if (circleIdList == null) {
                    circleIdList = PreferenceHelper.getCircleIdList(context, userid);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so the stored list is in place before the base resume logic
        // runs.
        if (circleIdList == null) {
            circleIdList = PreferenceHelper.getCircleIdList(context, userid);
        }
        super.onResume();
        if (webview != null) {
            webview.onResume();
        }
        if (maxCount > 0) {
            // Removing first leaves exactly one pending advance, even if a previous one was still
            // queued.
            mHandler.removeMessages(AD_VIEWPAGER_CHANGE);
            mHandler.sendEmptyMessageDelayed(AD_VIEWPAGER_CHANGE, SPACE_TIME);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel while hidden; onResume restarts it when ads exist.
        mHandler.removeMessages(AD_VIEWPAGER_CHANGE);
        if (webview != null) {
            webview.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // Drops every pending message, so the reposting loop cannot touch mPager after the view is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Plain Handler bound to the Looper of the thread that constructs it; behavior comes from the
     * anonymous subclass in mHandler.
     */
    static class MyHandler extends Handler {
    }

}

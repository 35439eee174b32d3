/*
 * Hosts one training class's screen: it reads the class id, name, menu type, questionnaire flag
 * and a one-shot parameter from the launching intent, then shows one fragment in content_frame
 * chosen by that menu type. initPagerView registers every fragment by tag id in mFragmentNums, and
 * setCenterFragment picks from that map, gives it its arguments and then calls mainActivityResume
 * on it. The shared trainMainEntity starts from the local database, is refetched from the network
 * when it is missing or has no name, and is written back in onPause. initView needs the menu type
 * set by init, so init must run first.
 */
package com.evlevio.myctu.tca.ui.train;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.DataBaseHelper;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.myinterface.ITrainListener;
import com.evlevio.myctu.tca.ui.base.BaseFragment;
import com.evlevio.myctu.tca.ui.base.BaseFragmentActivity;
import com.evlevio.myctu.tca.ui.base.TrainFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainAdminQuestionFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainAssessFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainCertificateFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainContactFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainCourseFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainDataFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainMaterialFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainNewSignFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainNoticeFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainPhotoFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainScheduleFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainStudentQuestionFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainTaskFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainTopicFragment;
import com.evlevio.myctu.tca.ui.train.pick.TrainPickFragment;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;
import com.evlevio.myctu.tca.widgets.view.LoadingView;
import com.umeng.analytics.MobclickAgent;

/**
 * 培训班切换点击按钮后的主界面
 */
public class TrainMenuFragmentActivity extends BaseFragmentActivity implements
        ITrainListener {
    public static final int REQUEST_USERINFO = 0x100;
    static final String TAG = "TrainMenuFragmentActivity";
    public static boolean isStart = false;
    private MTrainBlueActionBar mActionBar;
    private LoadingView mProgressBar;
    private View layout;

    private String trainId;
    private String trainName;
    /**
     * Shared with the hosted fragments through obtainTrainMainEntity; it is replaced wholesale
     * when the network fetch succeeds.
     */
    public ITrainEntity trainMainEntity;
    private TrainMenuView mMenuView;
    /**
     * Maps each fragment's getTagId() to the one instance that setCenterFragment reuses for that
     * menu id or questionnaire flag.
     */
    private SparseArray<TrainFragment> mFragmentNums = new SparseArray<TrainFragment>();
    // 临时用进入初始化的功能
    private int trainInitMenuType;
    //问卷标志
    private int questionType;
    //界面初始化传递的参数
    private String trainParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentViewID(R.layout.ui_train_menu_fragment);
        MobclickAgent.openActivityDurationTrack(false);
    }


    @Override
    public void init() {
        trainId = getIntent().getStringExtra("intent_train_id");
        trainName = getIntent().getStringExtra("intent_train_name");
        // -1 means no fixed menu: the title falls back to the class name and the menu view chooses
        // the item.
        trainInitMenuType = getIntent()
                .getIntExtra("intent_menu_type", -1);
        // Used only when the chosen menu item is TYPE_QUESTION, as the key into mFragmentNums
        // instead of the menu id.
        questionType = getIntent().getIntExtra("intent_menu_questionn", 0);
        // May return null; obtainTrainMainEntity then builds an empty entity so later code has one
        // to fill.
        trainMainEntity = DataBaseHelper.getInstance(context)
                .train_obtainTrainInfo(trainId);
        // Passed to the first fragment shown and then cleared, so it is delivered only once.
        trainParam = getIntent().getStringExtra("intent_train_arg");
    }


    @Override
    public void initView() {
        mActionBar = (MTrainBlueActionBar) findViewById(R.id.actionbar);
        layout = findViewById(R.id.content_frame);
        // Relies on trainInitMenuType from init to pick the title.
        initMActionBar(trainName);
        mProgressBar = (LoadingView) findViewById(R.id.loading);
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void initData() {
        // Runs before initPagerView so that trainMainEntity exists, with id and name set, before
        // any fragment is resumed.
        obtainTrainMainEntity();
        initPagerView();
    }


    /**
     * 初始化自定义actionBar
     */
    private void initMActionBar(String title) {
        // Fixed menu types get a fixed title; for example, intent_menu_type TYPE_COURSE gives
        // 培训班课程 whatever the class name is.
        if (trainInitMenuType == TrainMenuView.TYPE_ALUMNI) {
            mActionBar.setTitle("通讯录");
        } else if (trainInitMenuType == TrainMenuView.TYPE_ASSESS) {
            mActionBar.setTitle("评估");
        } else if (trainInitMenuType == TrainMenuView.TYPE_SIGNIN) {
            mActionBar.setTitle("签到");
        } else if (trainInitMenuType == TrainMenuView.TYPE_COURSE) {
            mActionBar.setTitle("培训班课程");
        } else if (trainInitMenuType == TrainMenuView.TYPE_TASK) {
            mActionBar.setTitle("培训班作业");
        } else if (trainInitMenuType == TrainMenuView.TYPE_QUESTION) {//问卷调查
            mActionBar.setTitle("问卷调查");
        } else {
            // An absent or empty class name falls back to the generic 培训班 title.
            if (TextUtils.isEmpty(title)) {
                mActionBar.setTitle("培训班");
            } else {
                mActionBar.setTitle(title);
            }
        }
        mActionBar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        mActionBar.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onBackPressed only finishes, so the back arrow closes the whole activity without
                // popping fragment history.
                onBackPressed();
            }
        });
    }

    /**
     * init PagerView addFragment
     */
    private void initPagerView() {

        // 日程
        putFragment2Map(new TrainScheduleFragment());
        // 通讯录
        putFragment2Map(new TrainContactFragment());
        // 讨论
        putFragment2Map(new TrainTopicFragment());
        // 资料
        putFragment2Map(new TrainMaterialFragment());
        // 数据表单
        putFragment2Map(new TrainDataFragment());
        // 图片
        putFragment2Map(new TrainPhotoFragment());
        // 结业证书
        putFragment2Map(new TrainCertificateFragment());
        // 通知
        putFragment2Map(new TrainNoticeFragment());
        // 培训班签到
        putFragment2Map(new TrainNewSignFragment());
        // 培训班评估
        putFragment2Map(new TrainAssessFragment());
        // 培训班-我的评估
        putFragment2Map(new TrainPickFragment());
        //课程
        putFragment2Map(new TrainCourseFragment());
        //培训班作业
        putFragment2Map(new TrainTaskFragment());
        //问卷调查-我的问卷调查
        putFragment2Map(new TrainStudentQuestionFragment());
        //问卷调查-问卷调查管理
        putFragment2Map(new TrainAdminQuestionFragment());
        // 加载布局
        initCenterLayout();
    }

    private void putFragment2Map(TrainFragment fragment) {
        // A later fragment with the same tag id replaces the earlier one, so each tag keeps just
        // one instance.
        mFragmentNums.put(fragment.getTagId(), fragment);
    }

    /**
     * 根据trainTpe设置对应的fragment（有菜单）
     */
    private void initCenterLayout() {
        if (mMenuView == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Sign-in and assessment are shown as fresh instances outside mFragmentNums. No menu
            // view is created, and mainActivityResume is not called for them.
            if (trainInitMenuType == TrainMenuView.TYPE_SIGNIN) {
                TrainFragment baseFragment = new TrainNewSignFragment();
                // The sign-in fragment gets an empty Bundle, with no train id or name.
                baseFragment.setArguments(new Bundle());
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, baseFragment).commit();
            } else if (trainInitMenuType == TrainMenuView.TYPE_ASSESS) {
                TrainFragment baseFragment = new TrainAssessFragment();
                Bundle b = new Bundle();
                b.putString("intent_train_id", trainId);
                baseFragment.setArguments(b);
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, baseFragment).commit();
            } else {
                // Only this branch creates mMenuView; the menu item for trainInitMenuType is then
                // shown through setCenterFragment.
                mMenuView = new TrainMenuView(context);
                TrainMenuView.MenuItem menu = mMenuView
                        .findMenuItemByMenuTypeIfEmptyPickWithAddPickMenu(
                                trainInitMenuType);
                setCenterFragment(menu);
            }
        } else {
            // With a menu view already present, the item is looked up again and shown through the
            // same path.
            TrainMenuView.MenuItem menu = mMenuView
                    .findMenuItemByMenuTypeIfEmptyPickWithAddPickMenu(trainInitMenuType);
            setCenterFragment(menu);
        }
    }

    private void setCenterFragment(TrainMenuView.MenuItem menu) {
        if (menu != null) {
            TrainFragment baseFragment;
            // Questionnaire items pick their fragment by questionType, so one menu entry can open
            // either questionnaire fragment, whichever has that tag id. If no fragment has that
            // key, nothing is shown.
            if (menu.id == TrainMenuView.TYPE_QUESTION) {
                baseFragment = mFragmentNums.get(questionType);
            } else {
                baseFragment = mFragmentNums.get(menu.id);
            }
            // The parameter is set before the transaction and the resume callback so the fragment
            // can read it while it starts.
            if (baseFragment != null) {//这一步设置参数，先设置参数，再执行后面的方法
                baseFragment.setTrainParam(trainParam);
                // Clearing it means later calls, such as toHomeView, pass null instead of
                // repeating the launch parameter.
                trainParam = null;
                FragmentManager fragmentManager = getSupportFragmentManager();
                Bundle b = new Bundle();
                b.putString("intent_train_id", trainId);
                b.putString("intent_train_name", trainName);
                // Each display overwrites the fragment's arguments with this class's id and name.
                baseFragment.setArguments(b);
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, baseFragment).commit();
                // Runs right after commit, which is asynchronous, so the fragment may not be
                // attached yet when mainActivityResume is called.
                mainActivityResumeFragment(baseFragment, menu);
            }

        }
    }

    /**
     * after fragment active mainActivityResume
     *
     * @param fragment
     * @param item
     */
    private void mainActivityResumeFragment(BaseFragment fragment,
                                            TrainMenuView.MenuItem item) {
        MyLogUtil.i(TAG, "----mainActivityResumeFragment()---" + item.id);
        if (mFragmentNums == null) {
            initPagerView();
        } else {
            // Resumes the fragment, then checks whether the class details need to be fetched from
            // the server.
            fragment.mainActivityResume();
            refreshTrainInfo();
        }
    }

    private void refreshTrainInfo() {
        try {
            // A fetch starts only when no entity exists or its name is empty; a named entity
            // loaded from the database is used as it is.
            if (trainMainEntity == null || trainMainEntity.isEmptyName()) {
                obtainNetData();
            }
        } catch (Exception e) {
            // Any exception from the check or the request setup is printed and swallowed, so the
            // screen stays up.
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only entities with a name are saved, so an unfilled entity never overwrites the stored
        // record.
        if (trainMainEntity != null && !trainMainEntity.isEmptyName()) {
            DataBaseHelper.getInstance(context).train_updateTrainInfo(trainId,
                    trainMainEntity);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void obtainNetData() {
        getTrainBaseInfo();
    }

    @Override
    public ITrainEntity obtainTrainMainEntity() {
        // Reuses the database entity when one exists and creates one otherwise.
        if (trainMainEntity == null) {
            trainMainEntity = new ITrainEntity();
        }
        // The id and name from the intent are written over whatever the entity held, so the
        // intent's name wins over the stored one.
        trainMainEntity.setTrainId(trainId);
        trainMainEntity.trainName = trainName;
        return trainMainEntity;
    }

    @Override
    public void setOnMessageListener(
            MBMessageReply.MessageCallback messageCallback) {

    }

    private void getTrainBaseInfo() {
        // Asynchronous: the result arrives in the callbacks below, after the current fragment has
        // already been shown.
        new TrainApi().getTrainInfoNewAsync(context.getApplicationContext(), getUserId_2(),
                trainId, new TMessageCallback() {
                    @Override
                    public void onSuccess(MBMessageReply message) {
                        MyLogUtil.i(TAG, "请求的数据：" + message.getResponse().toString());
                        // The parsed payload replaces the whole entity object, so the intent's
                        // name set earlier is replaced by the payload's fields.
                        trainMainEntity = message.getPayload(ITrainEntity.class);
                        // The id is stamped again so the entity stays keyed to this screen's class
                        // for the save in onPause.
                        trainMainEntity.setTrainId(trainId);
                        // Both success and failure restore the content view, so a failed request
                        // does not leave the loading view on screen.
                        closeLoading();
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        super.onFailure(result_code, t);
                        closeLoading();
                    }
                });
    }

    private void refreshFragment() {
        obtainTrainMainEntity();
        if (mFragmentNums == null) {
            initPagerView();
        } else {
            mFragmentNums.get(TrainMenuView.TYPE_DYNMIC).mainActivityRefresh();
        }
    }


    @Override
    public void toHomeView() {
        // Shows the main menu item through setCenterFragment, reusing its fragment from
        // mFragmentNums with fresh arguments.
        setCenterFragment(mMenuView.getMainMenuItem());
    }

    @Override
    public void showLoading() {
        // The null guard covers calls made before initView has found the loading view. Loading and
        // content are toggled together so only one of them is visible.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void closeLoading() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }
    }

}

/*
 * Home screen of an online training class, with three tabs (info, certificate, discussion) backed
 * by fragments from the layout, plus toolbar actions for all comments, a like toggle with a
 * counter and a five-star rating popup. init takes the class entity from the intent into a static
 * field, which OnlineCommentWriteActivity reads through getTrainInfo and onDestroy clears.
 * initView builds the toolbar, tabs and fragments, and initData queries the like state and builds
 * the popup. InfoFragment calls onUpdateViewByData to set the like count and rating state. Like,
 * unlike and rating change local state only inside the server success callbacks.
 */
package com.evlevio.myctu.tca.ui.train.online;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineTaskInfoEntity;
import com.evlevio.myctu.tca.internet.api.TrainOnlineApi;
import com.evlevio.myctu.tca.ui.base.BaseToolbarActivity;
import com.evlevio.myctu.tca.ui.base.BaseUIFragment;
import com.evlevio.myctu.tca.utils.ButtonHelper;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OnlineHomeActivity extends BaseToolbarActivity implements
        View.OnClickListener, InfoFragment.OnUpdateViewByDataLisener {

    private String TAG = OnlineHomeActivity.class.getSimpleName();

    TextView item0;
    TextView item1;
    TextView item2;

    View tab1;
    View tab2;
    View tab3;

    /**
     * Tab views in positions 0 to 2, matched by index against the tabPosition passed to
     * reSelectTab.
     */
    List<View> tabs;// tabLayout
    /**
     * Fragments in the same order as tabs: info, certificate, discussion.
     */
    List<BaseUIFragment> fragmentList;

    private PopupWindow hint_pop;

    TrainOnlineApi trainOnlineApi;

    /**
     * Container id of the fragment last shown by reSelectTab.
     */
    int currentFragmentId;

    private String userId;

    private boolean isPraise = false;// 点赞
    private boolean isAssess = false;// 评分

    /**
     * Local like counter, set from server data in setPraiseNum and moved by one on each successful
     * like or unlike.
     */
    public long praiseNum = 0;

    private List<ImageView> starList;//  评估的五个按钮
    /**
     * Star number (1 to 5) last tapped; 0 until the first tap, so the first tap always takes the
     * new-star branch.
     */
    private int selectedPosition = 0;// 上次评估多少分
    /**
     * Score sent on confirm, in half steps from 0.5 to 5; 0 means no score chosen and confirm is
     * refused.
     */
    private double assessScore = 0;// 评估的分数

    DiscussFragment discussFragment;


    TextView titleTv;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_home);
    }

    @Override
    public void init() {
        userId = getUserId_2();
        trainOnlineApi = new TrainOnlineApi();

        initEntity();
    }

    private void initEntity() {
        // The intent is read only while the static field is null, so an entity already held by the
        // static field wins over this intent's extra.
        if (trainEntity == null)
            trainEntity = (ITrainEntity) getIntent().getSerializableExtra(
                    "intent_obj");
    }

    @Override
    public void initView() {
        initActionbar();
        initTabLayout();
        initFragment();
    }

    private void initFragment() {
        fragmentList = new ArrayList<>();

        FragmentManager fragmentManager = getSupportFragmentManager();

        // The fragments are looked up from the layout by container id, not created, so their ids
        // are what reSelectTab compares.
        InfoFragment f1 = (InfoFragment) fragmentManager
                .findFragmentById(R.id.main_tab_home);
        CertificateFragment f2 = (CertificateFragment) fragmentManager
                .findFragmentById(R.id.main_tab_certificate);
         // Kept in a field because the discussion tab reloads it each time that tab is pressed.
         discussFragment = (DiscussFragment) fragmentManager
                .findFragmentById(R.id.main_tab_discuss);

        fragmentList.add(f1);
        fragmentList.add(f2);
        fragmentList.add(discussFragment);
    }

    private void initTabLayout() {
        tabs = new ArrayList<>();
        tab1 = findViewById(R.id.online_tab1);
        tab2 = findViewById(R.id.online_tab2);
        tab3 = findViewById(R.id.online_tab3);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tabs.add(tab1);
        tabs.add(tab2);
        tabs.add(tab3);
        // initView runs initTabLayout before initFragment, so this first call builds the fragment
        // list itself through the size check in reSelectTab.
        reSelectTab(R.id.main_tab_home, 0);
    }

    private void reSelectTab(int fragmentid, int tabPosition) {

        // Rebuilds the list when it is missing or shorter than three, so the loop below has all
        // three fragments.
        if (fragmentList == null || fragmentList.size() < 3) initFragment();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        for (Fragment f : fragmentList) {
            // Shows the fragment whose container id matches and hides the other two; for example
            // reSelectTab(main_tab_certificate, 1) shows the certificate fragment and marks tab2
            // selected.
            if (f.getId() == fragmentid) {
                transaction.show(f);
            } else {
                transaction.hide(f);
            }
        }
        // commitAllowingStateLoss lets the switch commit even after the activity state has been
        // saved, where commit would throw.
        transaction.commitAllowingStateLoss();
        currentFragmentId = fragmentid;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected((tabPosition == i) ? true : false);
        }
    }

    private void initActionbar() {
        initBackEvent();


        titleTv = (TextView) mToolbar.findViewById(R.id.toolbar_base_title);
        titleTv.setText("");
        item0 = (TextView) mToolbar.findViewById(R.id.toolbar_base_item0);
        // item0 opens the full comment list ("全部评论", all comments); item1 starts hidden; item2 is
        // the like button.
        item0.setText("全部评论");
        item0.setOnClickListener(this);
        item1 = (TextView) mToolbar.findViewById(R.id.toolbar_base_item1);
        item1.setVisibility(View.GONE);
        item2 = (TextView) mToolbar.findViewById(R.id.toolbar_base_item2);

        Drawable drawableLeft = getResources().getDrawable(
                R.drawable.online_good_white);
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // its natural size first; the same step recurs wherever a toolbar drawable is swapped.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                drawableLeft.getMinimumHeight());
        item2.setCompoundDrawables(drawableLeft, null, null, null);
        item2.setOnClickListener(this);

    }

    /**
     * Last position given to setTitleForTop, so returning to the first tab restores the matching
     * title.
     */
    int topPagerPosition =0;

    public void setTitleForTop(int position){
        topPagerPosition = position;
        // Position 0 leaves the title empty; any other position shows "培训班简介" (class
        // introduction).
        if(position ==0){
            titleTv.setText("");
        }else{
            titleTv.setText("培训班简介");
        }
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void initData() {

        quaryPraise();

        initPopupWindow();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.online_tab1:


                reSelectTab(R.id.main_tab_home, 0);

                item1.setVisibility(View.GONE);
                // The info tab shows only the like button.
                item2.setVisibility(View.VISIBLE);
                item0.setVisibility(View.GONE);
                setTitleForTop(topPagerPosition);

                break;
            case R.id.online_tab2:
                reSelectTab(R.id.main_tab_certificate, 1);

                item0.setVisibility(View.GONE);
                item1.setVisibility(View.GONE);
                item2.setVisibility(View.GONE);
                // Re-reads the intent in case the static entity was cleared, then shows the class
                // name or an empty title when none is available.
                initEntity();
                if(trainEntity !=null && trainEntity.class_name!=null){
                    titleTv.setText(trainEntity.class_name);}else{
                    titleTv.setText("");
                }

                break;
            case R.id.online_tab3:

                // Discussion data is reloaded on every press of this tab, before the fragment is
                // shown.
                discussFragment.onLoadData();
                reSelectTab(R.id.main_tab_discuss, 2);

                item1.setVisibility(View.GONE);
                item2.setVisibility(View.GONE);
                item0.setVisibility(View.VISIBLE);
                initEntity();
                if(trainEntity !=null && trainEntity.class_name!=null){
                titleTv.setText(trainEntity.class_name);}else{
                    titleTv.setText("");
                }

                break;
            case R.id.toolbar_base_item0:
                // 全部评论
                Intent intent = new Intent(mContext, OnlineCommentListActivity.class);
                // The comment list gets true under "intent_arg2".
                intent.putExtra("intent_arg2", true);
                startActivity(intent);

                break;
            case R.id.toolbar_base_item1:

                // The rating popup opens only while no rating has been recorded.
                if(!isAssess)showPopuwindow();

                break;
            case R.id.toolbar_base_item2:
                // 点赞
                clickLike(v);

                break;

        }

    }

    /**
     * 设置点赞数和 评估星数
     * @param praiseNum
     * @param assess
     */
    public void setPraiseNum(long praiseNum, double assess) {
        // Called from onUpdateViewByData with the server's like count and score; item1 is hidden
        // here whatever the score.
        this.praiseNum = praiseNum;
        item1.setVisibility(View.GONE);
        item2.setVisibility(View.VISIBLE);

        item2.setText(String.valueOf(praiseNum));
        // A score above 0 marks the class as rated and labels it "已评估" (rated); otherwise the
        // rating icon and click listener are installed.
        if (assess > 0) {
            item1.setText("已评估");
            isAssess = true;
        } else {
            item1.setText("");
            isAssess = false;
            Drawable drawableLeft = getResources().getDrawable(
                    R.drawable.online_info_assess);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                    drawableLeft.getMinimumHeight());
            item1.setCompoundDrawables(drawableLeft, null, null, null);
            item1.setOnClickListener(this);
        }
    }

    private void clickLike(View v) {
        // Chooses the request from the local flag; the flag and count change only in that
        // request's success callback.
        if (isPraise)
            canclePraise();
        else
            addToPraise();

    }

    /**
     * Static so the write-comment screen can read it; shared by every instance and cleared in
     * onDestroy.
     */
    static ITrainEntity trainEntity;

    public static ITrainEntity getTrainInfo(){

        return trainEntity;
    }

    /**
     * 查询有没有点过赞
     */
    private void quaryPraise() {

        // The payload is cast to Boolean; a payload of another type or null makes the cast or
        // unboxing throw, which goes to onFailure and is only logged.
        trainOnlineApi.queryPraise(mContext, trainEntity.class_id, userId, "1",
                new TMessageCallback() {
                    @Override
                    public void onSuccess(MBMessageReply message) {
                        try {
                            isPraise = (Boolean) message.getPayload();
                            setDrawblaePraise(isPraise);
                        } catch (Exception e) {
                            onFailure(10101, e);
                        }

                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        super.onFailure(result_code, t);
                        MyLogUtil.e(TAG, "" + result_code, t);
                    }
                });
    }

    private void addToPraise() {
        trainOnlineApi.addtoPraise(mContext, trainEntity.class_id, userId, "1",
                new TMessageCallback() {
                    @Override
                    public void onSuccess(MBMessageReply message) {
                        try {
                            isPraise = true;

                            // Increments the stored count and shows it in one step, for example 5
                            // becomes 6.
                            item2.setText(String.valueOf(praiseNum = praiseNum + 1));
                            setDrawblaePraise(isPraise);
                        } catch (Exception e) {
                            onFailure(10101, e);
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        super.onFailure(result_code, t);
                        MyLogUtil.e(TAG, "" + result_code, t);
                    }
                });
    }

    private void setDrawblaePraise(boolean isPraise) {
        if (isPraise) {
            Drawable drawableLeft = getResources().getDrawable(
                    R.drawable.online_good_white2);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                    drawableLeft.getMinimumHeight());
            item2.setCompoundDrawables(drawableLeft, null, null, null);

        } else {
            Drawable drawableLeft = getResources().getDrawable(
                    R.drawable.online_good_white);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                    drawableLeft.getMinimumHeight());
            item2.setCompoundDrawables(drawableLeft, null, null, null);
        }

    }

    private void canclePraise() {
        trainOnlineApi.canclePraise(mContext, trainEntity.class_id, userId, "1",
                new TMessageCallback() {
                    @Override
                    public void onSuccess(MBMessageReply message) {
                        try {
                            isPraise = false;
                            // Decrements the stored count and shows it, for example 6 becomes 5.
                            item2.setText(String.valueOf(praiseNum = praiseNum - 1));
                            setDrawblaePraise(isPraise);

                        } catch (Exception e) {
                            onFailure(10101, e);
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        super.onFailure(result_code, t);
                        MyLogUtil.e(TAG, "" + result_code, t);
                    }
                });
    }

    private void assessScore(double score) {
        trainOnlineApi.assessScore(mContext, trainEntity.class_id, userId, score, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    // On success the popup closes, item1 reads "已评估" and loses its icon, and
                    // isAssess blocks the popup from opening again.
                    isAssess = true;

                    hint_pop.dismiss();
                    item1.setText("已评估");
                    item1.setCompoundDrawables(null, null, null, null);


                } catch (Exception e) {
                    onFailure(10101, e);
                }

            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                super.onFailure(result_code, t);
                MyLogUtil.e(TAG, "" + result_code, t);
            }
        });
    }

    private void initPopupWindow() {
        View popView = getLayoutInflater().inflate(R.layout.popup_window_online_assess, null);
        TextView look = (TextView) popView.findViewById(R.id.popup_online_assess_confirmTv);
        final ButtonHelper buttonHelper = new ButtonHelper();

        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is refused until at least one star is tapped, and fast repeated taps are
                // dropped so one tap sends one rating.
                if (assessScore <= 0) {
                    ToastUtil.getMyToast().show(mContext, "请您先进行评估打分");
                    return;
                }
                if (buttonHelper.isFastDoubleClick()) {
                    return;
                }

               assessScore(assessScore);

            }
        });

        popView
                .findViewById(R.id.popup_online_assess_close)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        hint_pop.dismiss();

                    }
                });

        starList = new ArrayList<>();

        starList.add((ImageView) popView.findViewById(R.id.popup_online_assess_star1));
        starList.add((ImageView) popView.findViewById(R.id.popup_online_assess_star2));
        starList.add((ImageView) popView.findViewById(R.id.popup_online_assess_star3));
        starList.add((ImageView) popView.findViewById(R.id.popup_online_assess_star4));
        starList.add((ImageView) popView.findViewById(R.id.popup_online_assess_star5));

        for (int i = 0; i < starList.size(); i++) {
            // Each star carries its 1-based number as its tag, and the shared listener passes that
            // to updateStarSelected.
            starList.get(i).setTag(i + 1);
            starList.get(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    updateStarSelected(starList, (Integer) v.getTag());

                }
            });
        }

        hint_pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hint_pop.setAnimationStyle(R.style.anim_popupwindow);
        // A transparent background drawable is set so that touches outside the popup can dismiss
        // it.
        hint_pop.setBackgroundDrawable(new ColorDrawable(0));

        // makes outside clickable
        hint_pop.setOutsideTouchable(true);
        hint_pop.setFocusable(true);

        hint_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity, undoing the 0.5 alpha set when the popup was
                // shown.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private void showPopuwindow() {

        // Centred on the window that holds tab1 and shifted 50 px upward, after which the activity
        // window is dimmed to half opacity.
        hint_pop.showAtLocation(tab1, Gravity.CENTER, 0, -50);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 更新星的图片的显示
     */
    private void updateStarSelected(List<ImageView> list, int position) {
        // Tapping the same star again toggles it between full and half: with star 3 first tapped,
        // the score is 3; a second tap fails the strict 2 < score < 3 test, so the score drops to
        // 2.5 and the star is half; a third tap passes it and restores 3. Tapping another star,
        // say 5, clears all stars, fills stars 1 to 5 and sets the score to 5.
        if (selectedPosition == position) {
            if (assessScore < position && assessScore > (position - 1)) {
                list.get(position - 1).setImageResource(R.drawable.online_assess_stars2);
                assessScore = position;
            } else {
                assessScore = assessScore - 0.5;
                list.get(position - 1).setImageResource(R.drawable.online_assess_stars_half);
            }

        } else {
            assessScore = position;
            cleanStar(list);
            for (int i = 0; i < position; i++) {
                list.get(i).setImageResource(R.drawable.online_assess_stars2);
            }
            selectedPosition = position;
        }
    }

    /**
     * 清空list中的其他按钮的选中的状态
     */
    private void cleanStar(List<ImageView> list) {
        // Every star is reset to the empty image before updateStarSelected refills stars up to the
        // new position.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setImageResource(R.drawable.online_assess_stars1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static entity, so getTrainInfo returns null after this screen is
        // destroyed.
        trainEntity = null;
    }

    @Override
    public void onUpdateViewByData(MJTrainOnlineTaskInfoEntity entity) {
        // InfoFragment passes the server's like count and score, which set the like label and the
        // rating state.
        setPraiseNum(entity.praiseNum, entity.score);
    }

    @Override
    public ITrainEntity onCallBackTrainInfo() {
        // Gives InfoFragment the same static entity that getTrainInfo returns.
        return trainEntity;
    }
}

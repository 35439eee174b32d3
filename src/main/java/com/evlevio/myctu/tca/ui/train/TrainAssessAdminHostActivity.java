/*
 * Shows the organiser-side assessment summary for one training: a header with the completion
 * percentage and average, plus three lists for the extra assessment, course assessments and
 * question assessments. initData and reStartLoad load the data, and a swipe or onRestart refreshes
 * it. getAssessInfo stores the reply in trainAssessInfo, refills the lists through
 * setAdapterDataView, then posts 0 or 1 to the handler, which clears isLoading and picks the
 * screen state, so only one fetch runs at a time. Row toggles call updatePublicAssess or
 * updateExtraPublicAssess and swap the row's two buttons on success. Each navigation sets assessid
 * first, and the startActivity override saves it through ActivityUtil before every launch.
 */
package com.evlevio.myctu.tca.ui.train;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Assess_Adapter;
import com.evlevio.myctu.tca.entity.train.IAssessItemEntity;
import com.evlevio.myctu.tca.entity.train.IAssessQuestionItemEntity;
import com.evlevio.myctu.tca.entity.train.TrainAssessInfo;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.LogUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 培训 主管方-培训评估
 */

public class TrainAssessAdminHostActivity extends TrainNewBaseActivity {

    private static final String TAG = "TrainAssessAdminHostActivity";
    private TextView hPercentTv;
    private TextView hAverageTv;// 主管方对学员平均评估
    private TextView hUnpublicTv;
    private RecyclerView Questionlv;
    private RecyclerView CourselV;
    private RecyclerView ExtralV;
    private View hAverageLayout;
    /**
     * data, dataExtra and questionData back the course, extra and question adapters.
     * setAdapterDataView clears and refills each one in place, so the adapters keep the same list
     * objects and only need notifyDataSetChanged.
     */
    private List<IAssessItemEntity> data;
    private List<IAssessItemEntity> dataExtra;
    private Train_Assess_Adapter adapter;
    private Train_Assess_Adapter adapterExtra;

    /**
     * Id of the assessment most recently chosen for navigation, written just before startActivity,
     * which saves it through ActivityUtil. It keeps its last value between launches, so a launch
     * that does not set it, such as the rlQuestion one, saves whatever the previous navigation
     * left.
     */
    private String assessid;

    /**
     * Read from the launch intent in init and forwarded as extras to every screen opened here;
     * trainId also keys the fetch and the question-row publish toggle.
     */
    private String trainName = "";
    private String trainId = "";

    /**
     * Last successful reply of getAssessInfo. It is only ever assigned a non-null payload, so once
     * the first load succeeds it stays set; before that it is null.
     */
    TrainAssessInfo trainAssessInfo;

    /**
     * Type of the getAssessInfo call that started the pending request. 0 is the full-screen load or reload; any other value
     * is a refresh behind the progress dialog or the swipe spinner.
     */
    private int flag = 0;

    /**
     * Receives the 0 or 1 that every getAssessInfo reply posts, and finishes the UI work for the
     * pending fetch.
     */
    private TrainNewMainActivity.MyHandler handler;

    /**
     * Busy guard for getAssessInfo: it is set when a fetch starts and cleared only in the handler,
     * so a swipe, onRestart or reload that arrives while a fetch is pending is dropped.
     */
    private boolean isLoading = false;

    private SwipeRefreshLayout swipeRefreshLayout;

    private List<IAssessQuestionItemEntity> questionData;
    private Train_Assess_Adapter questionAdapter;

    /**
     * Entry to the question assessment screen; setAdapterDataView shows it only when the reply's
     * questionData flag is true.
     */
    private RelativeLayout rlQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.ui_train_assess_admin_home);
    }

    @Override
    public void init() {
        // getStringExtra returns null for a missing extra, so an absent name or id replaces the
        // empty defaults with null.
        trainName = getIntent().getStringExtra("intent_train_name");
        trainId = getIntent().getStringExtra("intent_train_id");

    }

    @SuppressLint("InlinedApi")
    @Override
    public void initView() {
        mActionbar.setTitle("主办方评估");
        ExtralV = (RecyclerView) findViewById(R.id.train_assess_extra_admin_top_listview);
        ExtralV.setLayoutManager(new LinearLayoutManager(TrainAssessAdminHostActivity.this));
        CourselV = (RecyclerView) findViewById(R.id.train_assess_admin_top_listview);
        CourselV.setLayoutManager(new LinearLayoutManager(TrainAssessAdminHostActivity.this));
        Questionlv = (RecyclerView) findViewById(R.id.train_assess_admin_bottom_listview);
        Questionlv.setLayoutManager(new LinearLayoutManager(TrainAssessAdminHostActivity.this));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.assess_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setBackgroundResource(R.color.train_actionbar_bg_blue);

        // A swipe uses type 1, so a failed refresh keeps the current content instead of switching
        // to the reload screen. A swipe during a pending fetch is dropped, but the handler still
        // stops the spinner when that reply arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                getAssessInfo(1);
            }
        });
        rlQuestion = (RelativeLayout) findViewById(R.id.rl_question);
        initListView();
        // Opens the question assessment screen with only the train id and name; the startActivity
        // override still saves the current assessid first.
        rlQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainAssessAdminHostActivity.this,
                        TrainQuestionAssessAdminActivity.class);
                intent.putExtra("intent_train_id", trainId);
                intent.putExtra("intent_train_name", trainName);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initHandleMessage() {
        handler = new TrainNewMainActivity.MyHandler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Both outcomes clear isLoading, and every completion path of getAssessInfo
                    // sends 0 or 1, so the busy guard is always released. Success always shows
                    // the main content; on failure with flag 0 the reload screen is shown. The
                    // progress dialog and the swipe spinner are always dismissed, whichever one
                    // was started meanwhile.
                    case 0:// 重新加载
                        if (flag == 0) {
                            showReload();
                        }
                        closeProgressDialog();
                        swipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        break;
                    case 1:
                        showMainContent();
                        closeProgressDialog();
                        swipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initListView() {
        initHeader();
        // The extra list is built from the single extra assessment of the reply, so it holds zero
        // or one row.
        dataExtra = new ArrayList<IAssessItemEntity>();
        adapterExtra = new Train_Assess_Adapter(context, dataExtra,
                new Train_Assess_Adapter.ListViewCallBack() {

                    @Override
                    public void clickCallBack(String id, View self,
                            View other, boolean isPublic, int position) {
                        // Extra toggles go to the extra-assessment endpoint and never send a
                        // proj_id.
                        updateExtraPublicAssess(id, self, other, isPublic);
                    }
                }, true, CourselV);
        adapterExtra.setOnItemClickListener(new Train_Assess_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Every row, row 0 included, stops with a toast while its published marker is
                // hidden.
                View publicedBtn = itemView
                        .findViewById(R.id.train_assess_item_publiced);
                if (publicedBtn.getVisibility() == View.GONE) {
                    ToastUtil.getMyToast().show(context, "当前评估尚未发布");
                    return;
                }
                // The payload is the extra assessment's record list, sent as a Serializable extra.
                // It stays null and is left out of the intent when the reply has no extra
                // assessment; a row only exists once trainAssessInfo is set.
                IAssessItemEntity entity = dataExtra.get(position);
                List<IAssessItemEntity> payload = null;
                if (trainAssessInfo.getTrainExtraAssessInfoVo() != null) {
                    payload = trainAssessInfo.getTrainExtraAssessInfoVo().getTrainExtraAssessRecordInfoList();
                }
                toActivityByClass(TrainExtraAssessAdminDetailActivity.class, entity.id, false, false, payload);
            }
        });
        ExtralV.setAdapter(adapterExtra);
        data = new ArrayList<IAssessItemEntity>();
        adapter = new Train_Assess_Adapter(context, data,
                new Train_Assess_Adapter.ListViewCallBack() {

                    @Override
                    public void clickCallBack(String id, View self,
                            View other, boolean isPublic, int position) {
                        // Course toggles send the course row id and no proj_id.
                        updatePublicAssess(id, self, other,
                                isPublic);
                    }
                },
                CourselV);
        adapter.setOnItemClickListener(new Train_Assess_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                View publicedBtn = itemView
                        .findViewById(R.id.train_assess_item_publiced);
                if (publicedBtn.getVisibility() == View.GONE) {
                    ToastUtil.getMyToast().show(context, "当前评估尚未发布");
                    return;
                }
                IAssessItemEntity entity = data.get(position);
                toAssessDetail(entity);
            }
        });
        CourselV.setAdapter(adapter);
        questionData = new ArrayList<>();
        questionAdapter = new Train_Assess_Adapter(context, questionData, new Train_Assess_Adapter.ListViewCallBack() {
            @Override
            public void clickCallBack(String id, View self, View other, boolean isPublic, int position) {
                // Question rows publish with the train id in place of a row id, plus the row's own
                // proj_id.
                IAssessQuestionItemEntity item = questionData.get(position);
                updatePublicAssess(trainId, self, other, isPublic, item.proj_id);
            }
        });
        questionAdapter.setOnItemClickListener(new Train_Assess_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Row 0 skips the marker check, but every row, row 0 included, still stops on the
                // entity's own publish status below.
                if(position > 0){
                    View publicedBtn = itemView.findViewById(R.id.train_assess_item_publiced);
                    if(publicedBtn.getVisibility() == View.GONE){
                        ToastUtil.getMyToast().show(context, "当前评估尚未发布");
                        return;
                    }
                }
                IAssessQuestionItemEntity entity = questionData.get(position);
                if(!entity.getPublishStatus()){
                    ToastUtil.getMyToast().show(context, "当前评估尚未发布");
                    return;
                }
                // activity_type picks the flags. "assess" opens with isQuestion and isLearn both
                // true, "survey" or "form" with isQuestion true and isLearn false, and anything
                // else with both false. The four-argument overload takes isQuestion before
                // isLearn.
                if(entity.activity_type.equals("assess")){
                    toActivityByClass(TrainAssessNoAssessActivity.class, entity.id, true, true);
                } else if(entity.activity_type.equals("survey") || entity.activity_type.equals("form")){
                    toActivityByClass(TrainAssessNoAssessActivity.class, entity.id, true, false);
                } else {
                    toActivityByClass(TrainAssessNoAssessActivity.class, entity.id, false, false);
                }
            }
        });
        Questionlv.setAdapter(questionAdapter);
    }

    /**
     * Used by the extra list: it sends intent_type "0", the optional record list and both flags,
     * where the other overloads send "1". intent_id and assessid are only set when trainAssessInfo
     * is non-null; otherwise the given id is dropped.
     */
    private void toActivityByClass(Class<?> cls, String temp_assessId, boolean isLearn, boolean isQuestion, List<IAssessItemEntity> payload) {
        Intent intent = new Intent(context, cls);
        if (trainAssessInfo != null) {
            assessid = temp_assessId;
            intent.putExtra("intent_id", assessid);
        }
        if (payload != null) {
            intent.putExtra("intent_extra_asscess", (Serializable)payload);
        }
        intent.putExtra("intent_type", "0");
        intent.putExtra("intent_train_name", trainName);
        intent.putExtra("intent_train_id", trainId);
        intent.putExtra("intent_arg1", isQuestion);
        intent.putExtra("intent_arg2", isLearn);
        startActivity(intent);
    }

    /**
     * Binds the header views, routes both header buttons to this activity's onClick and always
     * hides the footer description.
     */
    private void initHeader() {
        hPercentTv = (TextView) findViewById(R.id.train_assess_admin_home_header_percentTv);
        hAverageTv = (TextView) findViewById(R.id.train_assess_admin_home_header_averageTv);
        hAverageLayout = findViewById(R.id.train_assess_admin_home_header_averageTvLayout);
        hUnpublicTv = (TextView) findViewById(R.id.train_assess_admin_home_header_unPublicTv);
        findViewById(R.id.train_assess_admin_home_header_detailBtn).setOnClickListener(this);
        findViewById(R.id.train_assess_admin_home_header_chakanBtn).setOnClickListener(this);
        findViewById(R.id.train_assess_footer_dec).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Full-screen load with type 0, so a failure shows the reload screen.
        showLoading();
        getAssessInfo(0);
    }

    @Override
    protected void onRestart() {
        // The data is fetched again each time the activity comes back from being stopped, behind a
        // dialog and with type 1. If a fetch is already pending the call is dropped, but the
        // pending reply's handler still closes the dialog.
        super.onRestart();
        showProgressDialog("加载中...");
        getAssessInfo(1);
    }

    private void toActivityByClass(Class<?> cls, String temp_assessId) {
        // Delegates with isQuestion false.
        toActivityByClass(cls, temp_assessId, false);
    }

    private void toActivityByClass(Class<?> cls, String temp_assessId, boolean isQuestion) {
        // Like the five-argument form, but sends intent_type "1" and neither intent_arg2 nor a
        // payload.
        Intent intent = new Intent(context, cls);
        if (trainAssessInfo != null) {
            assessid = temp_assessId;
            intent.putExtra("intent_id", assessid);
        }
        intent.putExtra("intent_type", "1");
        intent.putExtra("intent_train_name", trainName);
        intent.putExtra("intent_train_id", trainId);
        intent.putExtra("intent_arg1", isQuestion);
        startActivity(intent);
    }

    private void toActivityByClass(Class<?> cls, String temp_assessId, boolean isQuestion, boolean isLearn) {
        // Sends intent_type "1" plus both flags; the question list uses it.
        Intent intent = new Intent(context, cls);
        if (trainAssessInfo != null) {
            assessid = temp_assessId;
            intent.putExtra("intent_id", assessid);
        }
        intent.putExtra("intent_type", "1");
        intent.putExtra("intent_train_name", trainName);
        intent.putExtra("intent_train_id", trainId);
        intent.putExtra("intent_arg1", isQuestion);
        intent.putExtra("intent_arg2", isLearn);
        startActivity(intent);
    }

    private void getAssessInfo(final int type) {
        // flag is written only when a request starts, so a call that returns early does not
        // change how the handler treats the reply of the request already in flight.
        if (!isLoading) {
            isLoading = true;
            flag = type;
        } else {
            return;
        }
        // The query arguments are the train id, the constant "1" and getUserId_2().
        new TrainApi().getNewTrainAssess(context, trainId, "1", getUserId_2(),
                new TMessageCallback() {

                    @Override
                    public void onSuccess(MBMessageReply message) {
                        // A null payload, or any exception while reading it, is treated like a
                        // failure: it posts 0 and leaves trainAssessInfo and the lists unchanged.
                        try {
                            TrainAssessInfo info = message
                                    .getPayload(TrainAssessInfo.class);
                            if (info != null) {
                                trainAssessInfo = info;
                                // The lists are refilled before message 1 is posted, so the
                                // handler reveals content that is already in the adapters.
                                setAdapterDataView();
                                handler.sendEmptyMessage(1);
                                return;
                            }
                        } catch (Exception e) {
                            MyLogUtil.e(TAG, "网络请求抛出异常");
                        }
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        MyLogUtil.e(
                                TAG,
                                "result_code:" + result_code + ", "
                                        + t.getMessage());
                        handler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * Fills the header and the three lists from trainAssessInfo, and does nothing while it is
     * null.
     */
    protected void setAdapterDataView() {
        if (trainAssessInfo != null) {
            // Unpublished: the average is hidden and the not-published note is shown; INVISIBLE
            // keeps the layout space of the hidden view.
            if (!trainAssessInfo.publishStatus) {
                hAverageLayout.setVisibility(View.INVISIBLE);
                hUnpublicTv.setVisibility(View.VISIBLE);
            } else {
                hUnpublicTv.setVisibility(View.INVISIBLE);
                hAverageLayout.setVisibility(View.VISIBLE);
                hAverageTv.setText(trainAssessInfo.getSponsorAssessAVG());
            }
            // The percentage is rounded to the nearest whole number and capped only from above:
            // 99.5 gives 100%, 57.4 gives 57% and 123.2 gives 100%.
            int per = (int) Math.round(trainAssessInfo.getFpercent());
            if (per > 100) {
                per = 100;
            }
            hPercentTv.setText(per + "%");
            dataExtra.clear();
            // At most one extra row, copied field by field from the extra assessment info.
            if (trainAssessInfo.getTrainExtraAssessInfoVo() != null) {
                IAssessItemEntity entity = new IAssessItemEntity();
                entity.id = trainAssessInfo.getTrainExtraAssessInfoVo().getId();
                entity.assessTitle = trainAssessInfo.getTrainExtraAssessInfoVo().getAssessTitle();
                entity.assessType = trainAssessInfo.getTrainExtraAssessInfoVo().getAssessType();
                entity.attendSituation = trainAssessInfo.getTrainExtraAssessInfoVo().getAttendSituation();
                entity.publishStatus = trainAssessInfo.getTrainExtraAssessInfoVo().isPublishStatus();
                dataExtra.add(entity);
            }
            adapterExtra.notifyDataSetChanged();
            LogUtil.i("bb", "dataExtra size = " + dataExtra.size());

            data.clear();
            // A null course or question list leaves that list empty rather than keeping rows from
            // the previous reply.
            if (trainAssessInfo.courseList != null) {
                data.addAll(trainAssessInfo.courseList);
            }
            adapter.notifyDataSetChanged();
            questionData.clear();
            if(trainAssessInfo.questionList != null){
                questionData.addAll(trainAssessInfo.questionList);
            }
            questionAdapter.notifyDataSetChanged();
            if(trainAssessInfo.questionData){
                rlQuestion.setVisibility(View.VISIBLE);
            } else {
                rlQuestion.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both header buttons open only when the whole assessment is published, and both send
        // trainAssessInfo.assessId through toAssessDetail(Class).
        switch (v.getId()) {
            case R.id.train_assess_admin_home_header_chakanBtn:// 进入详细，查看评估结果

                    if (!trainAssessInfo.publishStatus) {
                        ToastUtil.getMyToast().show(context, "当前评估尚未发布");
                        return;
                    }
                // The view-results button opens the no-assess screen; the detail button below
                // opens the admin detail screen.
                toAssessDetail(TrainAssessNoAssessActivity.class);
                break;
            case R.id.train_assess_admin_home_header_detailBtn:
                // 当未发布时，提示当前评估尚未发布
                if (!trainAssessInfo.publishStatus) {
                    ToastUtil.getMyToast().show(context, "当前评估尚未发布");
                    return;
                }
                toAssessDetail(TrainAssessAdminDetailActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the reply's overall assessId, not a row id, with intent_type "1".
     */
    private void toAssessDetail(Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (trainAssessInfo != null) {
            assessid = trainAssessInfo.assessId;
            intent.putExtra("intent_id", assessid);
        }
        intent.putExtra("intent_type", "1");
        intent.putExtra("intent_train_name", trainName);
        intent.putExtra("intent_train_id", trainId);
        startActivity(intent);
    }

    /**
     * Opens the course item detail with the whole entity as an extra, intent_arg1 fixed at 9 and
     * isFromCourse true; a null entity opens nothing.
     */
    private void toAssessDetail(IAssessItemEntity entity) {
        if (entity != null) {
            assessid = entity.id;
            Intent intent = new Intent();
            intent.setClass(context, TrainAssessAdminItemDetailActivity.class);

            intent.putExtra("intent_train_arg", entity);
            intent.putExtra("intent_arg1", 9);
            intent.putExtra("intent_type", "1");
            intent.putExtra("intent_train_name", trainName);
            intent.putExtra("intent_train_id", trainId);
            intent.putExtra("isFromCourse", true);
            startActivity(intent);
        }
    }

    @Override
    public void reStartLoad() {
        showLoading();
        getAssessInfo(0);
    }

    private void updatePublicAssess(String id, final View self, final View other, boolean isPublic) {
        updatePublicAssess(id, self, other, isPublic, null);
    }

    /**
     * isPublic true sends type "0" and false sends "1"; proj_id is null except for question rows.
     */
    private void updatePublicAssess(String id, final View self, final View other, boolean isPublic, String proj_id) {
        showProgressDialog("正在处理...");
        String type;
        if (isPublic) {
            type = "0";
        } else {
            type = "1";
        }
        new TrainApi().updatePublicAssess(context, id, proj_id, type,
                new TMessageCallback() {

                    @Override
                    public void onSuccess(MBMessageReply message) {
                        try {
                            // This local flag shadows the field of the same name, so a publish
                            // result never affects the load handler. On true the row's two buttons
                            // swap, hiding self and showing other; a payload that is not a
                            // Boolean, or is null, lands in the catch.
                            boolean flag = (Boolean) message.getPayload();
                            if (flag) {
                                self.setVisibility(View.GONE);
                                other.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.getMyToast().show(
                                        context, "操作失败");
                            }
                        } catch (Exception e) {
                            MyLogUtil.e(TAG, "网络请求抛出异常");
                            ToastUtil.getMyToast().show(
                                    context, "网络连接不稳定，请稍后重试");
                        }
                        // The dialog is closed on every outcome, success, false result or
                        // exception alike.
                        closeProgressDialog();
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        MyLogUtil.e(
                                TAG,
                                "result_code:" + result_code + ", "
                                        + t.getMessage());
                        // Code 96111 gets its own message (item missing or deleted); every other
                        // code gets the generic network message.
                        switch (result_code) {
                            case 96111:
                                ToastUtil.getMyToast().show(context, "该评估项不存在或者已删除");
                                break;
                            default:
                                ToastUtil.getMyToast().show(
                                        context, "网络连接不稳定，请稍后重试");
                                break;
                        }
                        closeProgressDialog();
                    }
                });
    }

    private void updateExtraPublicAssess(String id, final View self, final View other, boolean isPublic) {
        updateExtraPublicAssess(id, self, other, isPublic, null);
    }

    /**
     * Same flow as updatePublicAssess but through TrainApi.updateExtraPublicAssess; the extra
     * list's toggles always pass a null proj_id.
     */
    private void updateExtraPublicAssess(String id, final View self, final View other, boolean isPublic, String proj_id) {
        showProgressDialog("正在处理...");
        String type;
        if (isPublic) {
            type = "0";
        } else {
            type = "1";
        }
        new TrainApi().updateExtraPublicAssess(context, id, proj_id, type,
                new TMessageCallback() {

                    @Override
                    public void onSuccess(MBMessageReply message) {
                        try {
                            boolean flag = (Boolean) message.getPayload();
                            if (flag) {
                                self.setVisibility(View.GONE);
                                other.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.getMyToast().show(
                                        context, "操作失败");
                            }
                        } catch (Exception e) {
                            MyLogUtil.e(TAG, "网络请求抛出异常");
                            ToastUtil.getMyToast().show(
                                    context, "网络连接不稳定，请稍后重试");
                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        MyLogUtil.e(
                                TAG,
                                "result_code:" + result_code + ", "
                                        + t.getMessage());
                        switch (result_code) {
                            case 96111:
                                ToastUtil.getMyToast().show(context, "该评估项不存在或者已删除");
                                break;
                            default:
                                ToastUtil.getMyToast().show(
                                        context, "网络连接不稳定，请稍后重试");
                                break;
                        }
                        closeProgressDialog();
                    }
                });
    }

    @Override
    public void startActivity(Intent intent) {
        ActivityUtil.saveTrainAssessId(context, assessid);
        super.startActivity(intent);
    }

}

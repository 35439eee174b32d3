/*
 * Shows a student the assessment tasks for one training and lets them submit the ones still open.
 * onCreate reads the training id and name from the intent, builds the action bar and a Handler,
 * then requests the assessment data. setAdapterView turns the reply into an overall-satisfaction
 * row, an extra-assessment row, a questionnaire row and a list of unassessed course items. A
 * course row expands inline so a star score can be sent. Completed items are removed, and
 * updateEmpty shows the "无评估项" view once every source is empty or hidden.
 */
package com.evlevio.myctu.tca.ui.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.CourseViewHolder;
import com.evlevio.myctu.tca.adapter.train.Train_Asses_Course_Adapter;
import com.evlevio.myctu.tca.adapter.train.Train_Asses_Third_Adapter;
import com.evlevio.myctu.tca.entity.train.AssessEntity;
import com.evlevio.myctu.tca.entity.train.TrainAssessInfo;
import com.evlevio.myctu.tca.internet.ParserHelper;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.base.BaseBlueActivity;
import com.evlevio.myctu.tca.ui.web.TrainAssessBrowserActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.utils.ToolUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.ViewAnimHelper;

import im.yixin.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrainAssesStudentNewActivity extends BaseBlueActivity {

    /**
     * Copy of trainAssessInfo.questionData kept after loading so that updateEmpty, which has no
     * access to the reply, can tell whether the questionnaire row still counts as content.
     */
    private boolean questionData;

    /**
     * 整体满意度评估
     */
    private View llWhole;
    private View llExtra;
    /**
     * 调查问卷
     */
    private ConstraintLayout clQuestion;

    private RecyclerView courseListView;

    private Train_Asses_Course_Adapter course_adapter;

    private RecyclerView thirdListView;

    private Train_Asses_Third_Adapter third_adapter;


    /**
     * The inline assessment panel of the course row that is currently expanded, or null when none
     * is open; hideCurrent and showCurrent operate on it.
     */
    private View current_asses;
    private CourseViewHolder current_viewHolder;

    private String trainName = "";
    private String trainId = "";

    /**
     * Checked by deleteItemByPosition and both empty checks; nothing in this class adds entries to
     * it.
     */
    private List<AssessEntity> personaliseAssessList = new ArrayList<>();

    /**
     * Replaced by the filtered list from the server in setAdapterView; the course adapter is built
     * on this same list, so removing an entry here and notifying the adapter drops its row.
     */
    private List<AssessEntity> assessList = new ArrayList<>();

    /**
     * Its only message, what == 1, closes the progress dialog; the submit callbacks post it with a
     * 500 ms delay so "评估成功" or "评估失败" stays visible briefly.
     */
    private Handler handler;

    /**
     * The three request codes (111, 112, 113) are compared in onActivityResult to tell which child
     * screen returned.
     */
    private int THIRD_REQUESTCODE = 111;
    // 整体满意度
    private int WHOLE_REQUESTCODE = 112;
    // 额外学员评估
    private int EXTRA_REQUESTCODE = 113;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ktrain_asses_student, true);

        // init must run before initData because the network request sends the trainId read from
        // the intent extras.
        init();
        initView();
        // The handler is created before any data request starts, so the submit callbacks can
        // always post to it.
        initHandleMessage();
        initData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void init() {
        trainName = getIntent().getStringExtra("intent_train_name");
        trainId = getIntent().getStringExtra("intent_train_id");
    }

    @Override
    public void initView() {
        mActionbar.setTitle("评估");
        mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        mActionbar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initHandleMessage() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // 取消loading
                    closeProgressDialog();
                }
            }
        };
    }

    @Override
    public void initData() {
        obtainNetData();
        // Both the first load and every reload go through obtainNetData; reload is offered by
        // showReload in the failure callback.
        setOnReloadListener(new NoDataShowView.OnReloadListener() {
            @Override
            public void reStartLoad() {
                obtainNetData();
            }
        });
    }

    @Override
    public void obtainNetData() {
        super.obtainNetData();
        showLoading();
        // 获取评估列表
        new TrainApi()
                .getTrainAssessItem(
                        context, trainId, getUserId_2(), new TMessageCallback() {
                            @Override
                            public void onSuccess(MBMessageReply message) {
                                try {
                                    // A null payload and a parsing exception both end in onFailure
                                    // with code 10101, so every failure shows the reload view
                                    // instead of an empty screen.
                                    final TrainAssessInfo trainAssessInfo = message.getPayload(TrainAssessInfo.class);
                                    if (trainAssessInfo != null) {
                                        showMainContent();
                                        setAdapterView(trainAssessInfo);
                                    } else {
                                        onFailure(10101, new NullPointerException());
                                    }
                                } catch (Exception e) {
                                    onFailure(10101, e);
                                }
                            }

                            @Override
                            public void onFailure(int result_code, Throwable t) {
                                MyLogUtil.e("BaseAllActivity", "", t);
                                showReload();
                            }
                        }
                );

    }

    private void setAdapterView(final TrainAssessInfo trainAssessInfo) {
        // When hasAssess is false, no rows are set up at all, including click listeners and the
        // list.
        if (!trainAssessInfo.isHasAssess()) {
            showNoData("无评估项");
            return;
        }
        // 整体满意度评估
        llWhole = findViewById(R.id.ll_whole);
        // The overall row is shown only when a first template exists. It may still be hidden
        // later, when the course loop finds an overall entry that is already assessed.
        if (trainAssessInfo.getFirstTemp() != null) {
            llWhole.setVisibility(View.VISIBLE);
            // title
            TextView wholeContent = (TextView) findViewById(R.id.tv_whole_content);
            wholeContent.setText(trainName);

            llWhole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TrainAssesStudentNewActivity.this, TrainWholeAssesActivity.class);
					// The whole TrainAssessInfo is passed to the child screen; a RESULT_OK reply
					// for WHOLE_REQUESTCODE hides this row.
					intent.putExtra("intent_detail", trainAssessInfo);
                    startActivityForResult(intent, WHOLE_REQUESTCODE);
                }
            });
        } else {
            llWhole.setVisibility(View.GONE);
        }

        llExtra = findViewById(R.id.ll_extra);
        if (trainAssessInfo.isHasExtraAssess()) {

            llExtra.setVisibility(View.VISIBLE);
            // content
            TextView extraContent = (TextView) findViewById(R.id.tv_extra_content);
            extraContent.setText(trainName);
            extraContent.setVisibility(View.VISIBLE);

            // title
            TextView extraTitle = (TextView) findViewById(R.id.tv_extra_title);
            // getTrainExtraAssessInfoVo() is dereferenced without a null check whenever
            // isHasExtraAssess() is true.
            extraTitle.setText(trainAssessInfo.getTrainExtraAssessInfoVo().getAssessTitle());

            llExtra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TrainAssesStudentNewActivity.this, TrainAdditionalAssesActivity.class);
				    intent.putExtra("intent_detail", trainAssessInfo);
                    startActivityForResult(intent, EXTRA_REQUESTCODE);
                }
            });

            // 已评估则隐藏
            if ("1".equals(trainAssessInfo.getTrainExtraAssessInfoVo().getCheckPinggu())) {
                llExtra.setVisibility(View.GONE);
            }

        } else {
            llExtra.setVisibility(View.GONE);
        }

        // 调查问卷
        clQuestion = (ConstraintLayout) findViewById(R.id.cl_question);
        clQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TrainAssesStudentQuestionActivity.class);
                intent.putExtra("intent_train_id", trainId);
                intent.putExtra("intent_train_name", trainName);
                // Started without a request code, so returning from the questionnaire changes
                // nothing on this screen.
                startActivity(intent);
            }
        });
        if (trainAssessInfo.questionData) {
            clQuestion.setVisibility(View.VISIBLE);
        } else {
            clQuestion.setVisibility(View.GONE);
        }

        // 课程评估
        courseListView = (RecyclerView) findViewById(R.id.rl_course_asses);
        courseListView.setLayoutManager(new LinearLayoutManager(this));
        // The server list is used directly rather than copied, and the loop below removes items
        // from it in place.
        assessList = trainAssessInfo.assessList;
        questionData = trainAssessInfo.questionData;
        if (assessList == null) {
            assessList = new ArrayList<>();
        }
        // 只保留未评估的课程评估项
        Iterator<AssessEntity> iterator = assessList.iterator();
        while (iterator.hasNext()) {
            AssessEntity assessEntity = iterator.next();
            // Removes overall-satisfaction entries and entries with both courseId and directId
            // blank, and also drops course entries whose checkPinggu is "1". For example, an
            // overall entry with checkPinggu "1" hides llWhole and is removed. A course entry with
            // courseId "c1" and checkPinggu "0" stays, and the same entry with "1" is removed.
            if ("整体满意度评估".equals(assessEntity.assessTitle)
                    || (StringUtil.isBlank(assessEntity.courseId)
                    && StringUtil.isBlank(assessEntity.directId)) ) {
                if ("1".equals(assessEntity.getCheckPinggu())) {
                    llWhole.setVisibility(View.GONE);
                }
                iterator.remove();
            } else {
                if ("1".equals(assessEntity.getCheckPinggu())) {
                     iterator.remove();
                }
            }
        }
        course_adapter = new Train_Asses_Course_Adapter(this, assessList);
        courseListView.setAdapter(course_adapter);

        course_adapter.setOnItemClickListener(new Train_Asses_Course_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CourseViewHolder viewHolder, int position) {
                // ll_asses is the panel inside the tapped row. Tapping the open row again
                // collapses it. Tapping another row collapses the old panel, then expands and
                // wires the new one.
                ViewGroup ll_asses = (ViewGroup) view.findViewById(R.id.ll_asses);

                if (current_asses == ll_asses) {
                    hideCurrent(true);
                    current_asses = null;
                } else {
                    hideCurrent(true);

                    current_asses = ll_asses;
                    current_viewHolder = viewHolder;
                    showCurrent();

                    // position is the adapter position, which matches assessList because the
                    // adapter was given the same list.
                    AssessEntity entity = assessList.get(position);
                    showAsses(entity, ll_asses, viewHolder, trainId);
                }
            }
        });

        // Taps on the content area and any scrolling collapse the open panel, so an expanded panel
        // never stays visible once the list moves.
        findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCurrent(true);
            }
        });

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                hideCurrent(true);
            }
        });

        // 检查是否有评估内容
        if ((assessList == null || assessList.size() == 0) &&
                (personaliseAssessList == null || personaliseAssessList.size() == 0) &&
                llWhole.getVisibility() == View.GONE &&
                llExtra.getVisibility() == View.GONE &&
                !trainAssessInfo.questionData) {
            showNoData("无评估项");
        }

    }

    /**
     * Called each time a row is opened, so the send button gets a new listener bound to that row's
     * entity and view holder.
     */
    private void showAsses(final AssessEntity entity, View contentView, final CourseViewHolder viewHolder, final String trainId) {
        View tv_send = contentView.findViewById(R.id.tv_send);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The star widget's tag holds the chosen score; while it is null nothing is sent
                // and a toast asks for a rating.
                if (viewHolder.starLevel.getTag() == null) {
                    ToastUtil.make(getApplicationContext(), "请选择评估等级！");
                } else {
                    Map<String, Object> result = new HashMap<>();
                    result.put("assessId", entity.id);
                    result.put("assessScore", viewHolder.starLevel.getTag());

                    MBLogUtil.d("BaseAllActivity", "评估结果" + ParserHelper.objConvertToJson(result));

                    showProgressDialog("发表中...");

                    // Sends one result map with assessId and assessScore as a single-element list.
                    new TrainApi().sendTrainAssess(context, trainId, getUserId_2(),
                            Arrays.asList(result), "",
                            new TMessageCallback() {
                                @Override
                                public void onSuccess(MBMessageReply message) {
                                    // The payload is cast straight to Boolean; true means
                                    // accepted, and false only changes the dialog text.
                                    boolean flag = (Boolean) message.getPayload();
                                    if (flag) {
                                        // On success the entity leaves assessList and the panel is
                                        // hidden without animation before the adapter is notified,
                                        // so no collapse runs on a row that is about to be
                                        // removed.
                                        assessList.remove(entity);
                                        hideCurrent(false);
                                        course_adapter.notifyDataSetChanged();
                                        updateEmpty();
                                        // 统计我的评估
                                        ActivityUtil.countAssess(context, getUserId_2(), trainName, trainId);

                                        changeProgressDialog("评估成功");
                                    } else {
                                        changeProgressDialog("评估失败");
                                    }
                                    handler.sendEmptyMessageDelayed(1, 500);
                                }

                                @Override
                                public void onFailure(int result_code, Throwable t) {
                                    MyLogUtil.i("BaseAllActivity", result_code + "," + t.toString());
                                    changeProgressDialog("评估失败");
                                    handler.sendEmptyMessageDelayed(1, 500);
                                }
                            }
                    );

                }

            }
        };
        tv_send.setOnClickListener(clickListener);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Third-party results are accepted only when the result code is
        // TrainAssessBrowserActivity.My_ResultCode and the delete flag is set.
        if (requestCode == THIRD_REQUESTCODE && resultCode == TrainAssessBrowserActivity.My_ResultCode) {
            // 第三方评估后 如果是删除item 则删除
            boolean isDelete = data.getBooleanExtra("intent_web_isDelete", false);
            if (isDelete) {
                int position = data.getIntExtra("intent_web_position", -1);
                deleteItemByPosition(position);
            }
        } else if (requestCode == WHOLE_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            // 整体满意度评估后，隐藏整体满意度项
            llWhole.setVisibility(View.GONE);
            // Hiding the row alone is not enough, so updateEmpty runs afterwards to switch to the
            // no-data view if this was the last item left.
            updateEmpty();
        } else if (requestCode == EXTRA_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            // 额外评估后，隐藏额外评估项
            llExtra.setVisibility(View.GONE);
            updateEmpty();
        }
    }

    public void deleteItemByPosition(int position) {
        // Positions outside 0..size-1, including -1, are ignored, so nothing is counted or removed
        // for them.
        if (position >= 0 && position < personaliseAssessList.size()) {
            // 第三方评估 统计
            ActivityUtil.countAssessPersonalise(context);

            personaliseAssessList.remove(position);
            third_adapter.notifyDataSetChanged();
            updateEmpty();
        }
    }

    /**
     * All five conditions must hold: no personalised items, no course items, both the overall and
     * extra rows gone, and no questionnaire. Only then is "无评估项" shown.
     */
    public void updateEmpty() {
        if ((personaliseAssessList == null || personaliseAssessList.size() == 0)
                && (assessList == null || assessList.size() == 0)
                && llWhole.getVisibility() == View.GONE
                && llExtra.getVisibility() == View.GONE
                && !questionData) {
            showNoData("无评估项");
        }
    }

    /**
     * With hasAnim, the collapse helper runs only on HONEYCOMB or later; without it, the panel is
     * set to GONE at once. In both cases current_asses is cleared.
     */
    private void hideCurrent(boolean hasAnim) {
        if (current_asses != null) {
            if (hasAnim) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    ViewAnimHelper.collapse(current_asses, 300, ToolUtil.dp2px(getApplicationContext(), 0));
                }
            } else {
                current_asses.setVisibility(View.GONE);
            }
            current_asses = null;
        }
    }

    /**
     * Expands to ToolUtil.dp2px(..., 60) over 300 on HONEYCOMB or later, then calls clears() on
     * the current view holder even when there is no panel to expand.
     */
    private void showCurrent() {
        if (current_asses != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                ViewAnimHelper.expand(current_asses, 300, ToolUtil.dp2px(getApplicationContext(), 60));
            }
        }
        if (current_viewHolder != null) {
            current_viewHolder.clears();
        }
    }
}

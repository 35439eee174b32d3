/*
 * Shows the questionnaires of one training in a RecyclerView and lets the user publish or
 * unpublish each one, or open a published one. initView builds the adapter over the questions
 * list. initData fetches all questionnaires through TrainApi and refills that list.
 * updatePublicAssess flips an item's publication state and then calls initData to reload. The
 * screen switches between the RecyclerView and a BaseUIView that shows either an empty message or
 * a reload view. Tapping a published item starts TrainAssessNoAssessActivity with the project id
 * and the training id.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Admin_Question_Adapter;
import com.evlevio.myctu.tca.entity.train.IQuestionItemEntity;
import com.evlevio.myctu.tca.entity.train.TrainAssessInfo;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.base.TrainFragment;
import com.evlevio.myctu.tca.ui.train.TrainAssessNoAssessActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.view.BaseUIView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷列表
 */
public class TrainAdminQuestionFragment extends TrainFragment implements NoDataShowView.OnReloadListener {
    private static String TAG = "TrainAdminQuestionFragment";
    /**
     * The same list object is passed to the adapter and refilled in place by initData rather than
     * reassigned, and the click callbacks index into it by position.
     */
    private List<IQuestionItemEntity> questions = new ArrayList<>();
    private RecyclerView questionListView;
    private BaseUIView mBaseUIView;
    private Train_Admin_Question_Adapter questionAdapter;
    private String emptyStr = "暂无问卷数据";


    @Override
    public int getTagId() {
        return 27;
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_train_question);
    }

    public static TrainAdminQuestionFragment newInstance(TrainAssessInfo trainAssessInfo) {
        Bundle args = new Bundle();
        args.putSerializable("intent_detail", trainAssessInfo);
        TrainAdminQuestionFragment fragment = new TrainAdminQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        mBaseUIView = (BaseUIView) findViewById(R.id.baseUIView);
        questionListView = (RecyclerView) findViewById(R.id.rl_question_asses);
        questionListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Publish toggle: the position picks the entry whose proj_id is sent, and isPublic decides
        // whether the request publishes or unpublishes it.
        questionAdapter = new Train_Admin_Question_Adapter(context, questions, new Train_Admin_Question_Adapter.ListViewCallBack() {
            @Override
            public void clickCallBack(String id, View self, View other, boolean isPublic, int position) {
                IQuestionItemEntity temp = questions.get(position);
                updatePublicAssess(self, other, isPublic, temp.proj_id);
            }
        });
        questionAdapter.setOnItemClickListener(new Train_Admin_Question_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // For positions above 0, a row whose publiced marker view is GONE is rejected
                // before the entity is read; position 0 skips this view check and relies only on
                // getPublishStatus below.
                if (postion > 0 && view.findViewById(R.id.train_assess_item_publiced).getVisibility() == View.GONE) {
                    ToastUtil.getMyToast().show(context, "当前评估尚未发布");
                    return;
                }
                IQuestionItemEntity temp = questions.get(postion);
                // Second gate: an entry whose publish status is false never opens the activity,
                // whatever its row view shows.
                if (!temp.getPublishStatus()) {
                    ToastUtil.getMyToast().show(context, "当前评估尚未发布");
                    return;
                }
                toActivityByClass(TrainAssessNoAssessActivity.class, temp.proj_id);
            }
        });
        questionListView.setAdapter(questionAdapter);
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void initData() {
        // Uses the current training and user ids; every outcome except a non-empty parsed list
        // ends in showNoDataView with emptyStr.
        new TrainApi(getContext()).allQuestionnareList(getTrainId(), getUserId(), new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    MBLogUtil.d(TAG, message.getPayload().toString());
                    if (message.getPayload() != null) {
                        // The payload's string form is parsed by Gson, with a TypeToken keeping
                        // the generic list type; for example, a JSON array of two objects yields
                        // two entries that replace the old ones.
                        List<IQuestionItemEntity> temp = new Gson().fromJson(message.getPayload().toString(), new TypeToken<List<IQuestionItemEntity>>() {
                        }.getType());
                        if (temp != null && temp.size() > 0) {
                            // clear followed by addAll keeps the same list instance before the
                            // adapter is notified.
                            questions.clear();
                            questions.addAll(temp);
                            questionAdapter.notifyDataSetChanged();
                            showContentView();
                        } else {
                            showNoDataView(emptyStr);
                        }
                    } else {
                        showNoDataView(emptyStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showNoDataView(emptyStr);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, " result_code：" + result_code + ", " + t.getMessage());

                showNoDataView(emptyStr);
            }
        });
    }

    @Override
    public void reStartLoad() {
    }

    @Override
    protected void showNoDataView(String msg) {
        // Only the list view is null-checked; mBaseUIView is used directly, so this needs initView
        // to have run.
        if (questionListView != null) {
            questionListView.setVisibility(View.GONE);
        }
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showTipMessage(msg);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void showNoWifiView() {
        // Unlike showNoDataView, neither view is null-checked here.
        questionListView.setVisibility(View.GONE);
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showReloadView();
    }

    protected void showContentView() {
        questionListView.setVisibility(View.VISIBLE);
        mBaseUIView.setVisibility(View.GONE);
    }

    private void updatePublicAssess(final View self, final View other, boolean isPublic, String proj_id) {
        showProgressDialog("正在处理...");
        // The current isPublic state selects the opposite action, so each successful call flips
        // the item's state.
        String type;
        if (isPublic)
            type = "0";//取消发布
        else
            type = "1";//发布
        new TrainApi().updateQuestionPublicAssess(context, getUserId(), getTrainId(), proj_id, type, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                // Both callbacks close the dialog first, so every outcome dismisses it.
                closeProgressDialog();
                try {
                    // On success, self and other swap visibility in place and the list is reloaded. A
                    // null or non-boolean payload throws here and ends in the network-error toast.
                    boolean flag = (boolean) message.getPayload();
                    if (flag) {
                        self.setVisibility(View.GONE);
                        other.setVisibility(View.VISIBLE);
                        initData();
                    } else {
                        ToastUtil.getMyToast().show(context, "操作失败");
                    }
                } catch (Exception e) {
                    MyLogUtil.e(TAG, "网络请求抛出异常");
                    ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                closeProgressDialog();
                MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
                // Result code 96111 gets its own toast saying the item does not exist or was
                // deleted; any other code gets the unstable-network toast.
                if (result_code == 96111) {
                    ToastUtil.getMyToast().show(context, "该评估项不存在或者已删除");
                } else {
                    ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
                }
            }
        });
    }


    /**
     * Passes the project id and the training id as the extras intent_proj_id and intent_train_id.
     */
    private void toActivityByClass(Class<?> cls, String proj_id) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("intent_proj_id", proj_id);
        intent.putExtra("intent_train_id", getTrainId());
        startActivity(intent);
    }

}

/*
 * Shows the questionnaires published for a training and opens a chosen one in a browser screen.
 * initView builds the RecyclerView over the questions list, and initData fetches the list through
 * TrainApi with the fragment's training and user ids. The reply is parsed with Gson and copied
 * into that same list in place before the adapter is notified. The outcome switches the screen
 * between the list and mBaseUIView's tip message. onResume refetches only once an earlier load has
 * filled the list.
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
import com.evlevio.myctu.tca.adapter.train.Train_Asses_Third_Adapter;
import com.evlevio.myctu.tca.entity.train.Question;
import com.evlevio.myctu.tca.entity.train.TrainAssessInfo;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.base.TrainFragment;
import com.evlevio.myctu.tca.ui.web.TrainAssessBrowserActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.view.BaseUIView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TrainStudentQuestionFragment extends TrainFragment implements NoDataShowView.OnReloadListener {

    private static String TAG = "TrainStudentQuestionFragment";
    private BaseUIView mBaseUIView;
    private RecyclerView questionListView;//问卷列表
    private Train_Asses_Third_Adapter third_adapter;
    /**
     * Filled only by clear/addAll in initData and never reassigned, so it stays the list the
     * adapter was built with.
     */
    private List<Question> questions = new ArrayList<>();
    /**
     * Request code for the browser activity's result, passed to startActivityForResult on item
     * tap.
     */
    private int THIRD_REQUESTCODE=101;
    private String emptyStr="暂无问卷数据";

    @Override
    public int getTagId() {
        return 0x1a;
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_train_question);
    }

    /**
     * Stores the assessment info in the arguments under "intent_detail", so it survives fragment
     * re-creation.
     */
    public static TrainStudentQuestionFragment newInstance(TrainAssessInfo trainAssessInfo) {
        Bundle args = new Bundle();
        args.putSerializable("intent_detail", trainAssessInfo);
        TrainStudentQuestionFragment fragment = new TrainStudentQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty list means no successful load yet, so nothing is refetched here.
        if (questions.size() > 0) {
            initData();
        }
    }

    @Override
    public void initView() {
        mBaseUIView=(BaseUIView) findViewById(R.id.baseUIView);

        questionListView = (RecyclerView) findViewById(R.id.rl_question_asses);
        //设置布局管理器
        questionListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        third_adapter = new Train_Asses_Third_Adapter(getContext(), questions);
        questionListView.setAdapter(third_adapter);
        third_adapter.setOnItemClickListener(new Train_Asses_Third_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same questions list the adapter shows.
                Question entity = questions.get(position);
                Intent intent_web = new Intent(context, TrainAssessBrowserActivity.class);
                intent_web.putExtra("intent_web_url", entity.getUrl());
                intent_web.putExtra("intent_web_position", position);
                // Started through context, so the result for THIRD_REQUESTCODE is delivered there.
                context.startActivityForResult(intent_web, THIRD_REQUESTCODE);
            }
        });
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void initData() {
        new TrainApi(getContext()).questionnareListOfPublished(getTrainId(), getUserId(), new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    MBLogUtil.d(TAG, message.toString());
                    if (message != null) {
                        Gson gson = new Gson();
                        // The payload is a JSON array; the TypeToken keeps the generic element
                        // type so Gson builds Question objects rather than maps.
                        List<Question> questionList = gson.fromJson(message.getPayload().toString(), new TypeToken<List<Question>>() {
                        }.getType());
                        // On a null or empty reply the earlier items stay in questions, but the
                        // list is hidden behind the tip message.
                        if (questionList != null && questionList.size() > 0) {
                            questions.clear();
                            questions.addAll(questionList);
                            third_adapter.notifyDataSetChanged();
                            showContentView();
                        } else {
                            //没有数据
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
                //加载失败
                MyLogUtil.e(TAG, " result_code：" + result_code + ", " + t.getMessage());
                // A network failure shows the no-data tip, not the reload view from
                // showNoWifiView.
                showNoDataView(emptyStr);
            }
        });
    }

    @Override
    public void reStartLoad() {

    }

    @Override
    protected void showNoDataView(String msg) {

        // Guarded because questionListView is only set by initView.
        if(questionListView != null){
             questionListView.setVisibility(View.GONE);
        }
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showTipMessage(msg);
    }

    @Override
    protected void showNoWifiView() {
        questionListView.setVisibility(View.GONE);
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showReloadView();
    }

    /**
     * Inverse of the two error views: list visible, tip view hidden.
     */
    protected void showContentView() {
        questionListView.setVisibility(View.VISIBLE);
        mBaseUIView.setVisibility(View.GONE);
    }
}

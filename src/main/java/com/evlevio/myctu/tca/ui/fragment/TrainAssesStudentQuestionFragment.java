/*
 * Lists a student's question assessments for one training in a BaseListFragment and opens each
 * item's URL in TrainAssessBrowserActivity. init reads the training id from the arguments, builds
 * the adapter over the inherited data list, hands it to initView and starts a refresh. getData
 * loads the items through TrainApi, stores them in loadData and reports through the LOAD_SUCCESS
 * or LOAD_FAIL handler messages. The browser is started for a result with request code 111 and the
 * tapped position as an extra.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.adapter.train.Train_Asses_Third_Adapter;
import com.evlevio.myctu.tca.entity.train.AssessEntity;
import com.evlevio.myctu.tca.entity.train.TrainAssessInfo;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.web.TrainAssessBrowserActivity;

public class TrainAssesStudentQuestionFragment extends BaseListFragment<AssessEntity> {
    private String trainId;
    private int THIRD_REQUESTCODE = 111;

    /**
     * Puts the training id under intent_train_id, the key that init reads back.
     */
    public static TrainAssesStudentQuestionFragment getInstance(String trainId) {
        TrainAssesStudentQuestionFragment trainAssesStudentQuestionFragment = new TrainAssesStudentQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("intent_train_id", trainId);
        trainAssesStudentQuestionFragment.setArguments(bundle);
        return trainAssesStudentQuestionFragment;
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {

    }

    @Override
    public void init() {
        try {
            // If no arguments were set, the exception is caught and trainId stays null; getData
            // then sends that null id.
            trainId = getArguments().getString("intent_train_id");
        } catch (Exception E) {
            E.printStackTrace();
        }
        Train_Asses_Third_Adapter adapter = new Train_Asses_Third_Adapter(getContext(), data);
        adapter.setOnItemClickListener(new Train_Asses_Third_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes data, the same list the adapter was built with; assessUrl
                // and the position go to the browser as extras.
                AssessEntity data1 = data.get(position);
                Intent intent = new Intent(context, TrainAssessBrowserActivity.class);
                intent.putExtra("intent_web_url", data1.assessUrl);
                intent.putExtra("intent_web_position", position);
                startActivityForResult(intent, THIRD_REQUESTCODE);
            }
        });
        initView(adapter, true, true);
        startRefresh();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void getData() {
        // Each call sends the same fixed 0 and 5 arguments and keeps no paging state between
        // calls.
        new TrainApi().getStudentQuestionAssessItem(context, trainId, getUserId(), 0, 5, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    TrainAssessInfo trainAssessInfo = message.getPayload(TrainAssessInfo.class);
                    if (trainAssessInfo != null) {
                        // Only a parsed, non-null TrainAssessInfo sends LOAD_SUCCESS. A null result,
                        // a parse exception or a network failure each send LOAD_FAIL.
                        loadData = trainAssessInfo.getPersonaliseAssessList();
                        // loadData is assigned before the message is sent, so the handler sees the
                        // new list when it processes LOAD_SUCCESS.
                        sendHandlerMessage(LOAD_SUCCESS);
                    } else {
                        sendHandlerMessage(LOAD_FAIL);
                    }
                } catch (Exception e) {
                    sendHandlerMessage(LOAD_FAIL);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                sendHandlerMessage(LOAD_FAIL);
            }
        });
    }
}

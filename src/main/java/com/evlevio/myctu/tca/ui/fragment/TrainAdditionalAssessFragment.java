/*
 * Sets up the extra-assessment variant of the training assessment screen, reusing
 * TrainAssessFragment but hiding the star header's layout and edit views. Its items come from the
 * extra temp list of the TrainAssessInfo, and answers go out through
 * TrainApi.sendTrainExtraAssess. obtainNetData creates a new data list and its own adapter before
 * calling reStartLoad, so data exists by the time doAccess compares the answer count against it.
 * The result of a submission reaches the caller's handler as a delayed message: 4 on success, 3 on
 * a false payload or a network failure.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Assess_AddtnlStar_Adapter;
import com.evlevio.myctu.tca.entity.train.AssessEntity;
import com.evlevio.myctu.tca.entity.train.TrainAssessInfo;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrainAdditionalAssessFragment extends TrainAssessFragment {
    private String TAG = "TrainAdditionalAssessFragment";

    /**
     * Stores the TrainAssessInfo as a Serializable under intent_detail through setArguments, so
     * Android keeps it when it re-creates the fragment.
     */
    public static TrainAdditionalAssessFragment newInstance(TrainAssessInfo trainAssessInfo) {
        Bundle args = new Bundle();
        args.putSerializable("intent_detail", trainAssessInfo);
        TrainAdditionalAssessFragment fragment = new TrainAdditionalAssessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void headerCustom(View header) {
        header.findViewById(R.id.train_assess_star_header_layout).setVisibility(View.GONE);
        header.findViewById(R.id.train_assess_star_header_edit).setVisibility(View.GONE);
    }

    @Override
    public void obtainNetData() {
        data = new ArrayList<>();
        // The adapter is given this same data list object, so both refer to one list.
        sAdapter = new Train_Assess_AddtnlStar_Adapter(context, this, data, lst_listview, TAG);
        reStartLoad();
    }

    @Override
    protected List<AssessEntity> getTempList(TrainAssessInfo trainAssessInfo) {
        // Supplies the extra temp list in place of the parent's item source.
        return trainAssessInfo.getExtraTempList();
    }

    @Override
    protected void doAccess(List<Map<String, Object>> list, String userId, TrainAssessAdminFragment.TrainHandler handler, TrainAssessInfo entity) {
        // Submits only if there is at least one answer and no fewer answers than items; for
        // example, 3 items with 2 answers, or an empty list, shows the completion toast instead.
        if (list.size() != 0 && list.size() >= data.size()) {
            activity.showProgressDialog(msg1);
            new TrainApi().sendTrainExtraAssess(context, entity.trainingId, userId, entity.getTrainExtraAssessInfoVo().getId(), list, this.txt,
                    new TMessageCallback() {
                @Override
                public void onSuccess(MBMessageReply message) {
                    boolean flag = (boolean) message.getPayload();
                    if (flag) {
                        activity.changeProgressDialog(msg2);
                        // The handler receives what=4 after 500 ms, once the dialog text has
                        // changed to msg2.
                        handler.sendEmptyMessageDelayed(4, 500);
                    } else {
                        activity.changeProgressDialog(msg3);
                        handler.sendEmptyMessageDelayed(3, 500);
                    }
                }

                @Override
                public void onFailure(int result_code, Throwable t) {
                    MyLogUtil.i(TAG, result_code + "," + t.toString());
                    activity.changeProgressDialog(msg3);
                    handler.sendEmptyMessageDelayed(3, 500);
                }
            });
        } else {
            ToastUtil.getMyToast().show(context, "请完成专项评估");
        }
    }
}

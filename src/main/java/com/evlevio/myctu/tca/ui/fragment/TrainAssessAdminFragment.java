/*
 * Shows a train's assessment results as a list for an administrative view, and opens a detail
 * screen for the row that is tapped. onActivityCreated runs init, initView and initData in that
 * order. That reads the arguments and the host TrainNewBaseActivity, then builds the list and its
 * adapter over the shared data list, then posts a loading state and starts two requests. The
 * detail request fills data, and the advice request supplies the title of the row kept at index 1;
 * whichever reply arrives first, first_dec carries the advice text into that slot. Screen states
 * reach the host activity through handler messages -1, 0, 1 and 2.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Assess_detail_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.train.IAssessItemEntity;
import com.evlevio.myctu.tca.entity.train.ITrainAdviceEntity;
import com.evlevio.myctu.tca.entity.train.MJAdviceItemBody;
import com.evlevio.myctu.tca.entity.train.MJAssessItemBody;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.train.TrainAssessAdminItemDetailActivity;
import com.evlevio.myctu.tca.ui.train.TrainAssessAdminOpinionActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;

import java.util.ArrayList;
import java.util.List;

public class TrainAssessAdminFragment extends Fragment implements NoDataShowView.OnReloadListener {
    private String TAG = TrainAssessAdminFragment.class.getSimpleName();

    private View view;
    private ListView lst_listview;
    protected Train_Assess_detail_Adapter mAdapter;
    protected String trainId, trainName, type;
    /**
     * Backing list shared with mAdapter; it is changed in place and assigned only in initListView,
     * so the adapter keeps seeing the same instance.
     */
    protected List<Object> data;
    protected Context context;
    /**
     * Set in init; the handler calls it for every screen state, so it must be assigned before any
     * message is handled.
     */
    private TrainNewBaseActivity activity;

    private String msg1 = "暂时还没有数据哦~";

    /**
     * Maps message codes to host states: -1 shows the reload view after a failed or unreadable
     * detail reply, 0 shows the empty notice with msg1, 1 shows the list and 2 shows loading; any
     * other code is ignored.
     */
    protected TrainHandler handler = new TrainHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                activity.showReload();
            } else if (msg.what == 0) {
                activity.showNoData(msg1);
            } else if (msg.what == 1) {
                activity.showMainContent();
            } else if (msg.what == 2) {
                activity.showLoading();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ui_fragment_train_assess_admin, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context must be set before initView, because initListView builds the adapter with it.
        context = getActivity();
        init();
        initView();
        initData();
    }

    public void init() {
        // Throws ClassCastException if the host is not a TrainNewBaseActivity; the same argument
        // keys are passed on as extras in toAssessDetail.
        activity = (TrainNewBaseActivity) getActivity();
        trainId = getArguments().getString("intent_train_id");
        trainName = getArguments().getString("intent_train_name");
        type = getArguments().getString("intent_type");
    }

    public void initView() {
        lst_listview = (ListView) view.findViewById(R.id.train_assess_admin_listview);
        initListView();
    }

    public void initData() {
        // Loading is posted before the requests start, and the detail callback later posts -1, 0
        // or 1 to replace it.
        handler.sendEmptyMessage(2);
        reStartLoad();
    }

    /**
     * Factory hook, so a subclass can put a different adapter over the same data list and
     * ListView.
     */
    protected Train_Assess_detail_Adapter newTrainAssessAdapter(Context context, List<Object> data, ListView lst_listview) {
        return new Train_Assess_detail_Adapter(context, data, lst_listview);
    }

    private void initListView() {
        lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come straight from the adapter, so once setAdapterView has run, position 1
                // is the advice row held in first_dec.
                IAssessItemEntity entity = (IAssessItemEntity) parent.getItemAtPosition(position);
                toAssessDetail(entity, position);
            }
        });
        data = new ArrayList<>();
        mAdapter = newTrainAssessAdapter(context, data, lst_listview);
        lst_listview.setAdapter(mAdapter);
    }

    protected void toAssessDetail(IAssessItemEntity entity, int position) {
        if (entity != null) {
            Intent intent = new Intent();
            // Row 1 is the inserted advice row, so it opens the opinion screen with only the train
            // extras; every other row opens the item detail with its entity and position.
            if (position == 1) {
                intent.setClass(context, TrainAssessAdminOpinionActivity.class);
            } else {
                intent.setClass(context, TrainAssessAdminItemDetailActivity.class);
                intent.putExtra("intent_train_arg", entity);
                intent.putExtra("intent_arg1", position);
            }
            intent.putExtra("intent_type", type);
            intent.putExtra("intent_train_name", trainName);
            intent.putExtra("intent_train_id", trainId);
            startActivity(intent);
        }
    }

    @Override
    public void reStartLoad() {
        // Entry point for both the first load and a reload from the no-data view. If the reply
        // body is null or parsing throws, control falls through to message -1, the same as a
        // network failure.
        new TrainApi().getNewTrainAssessDetail(context, trainId, type, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    MJAssessItemBody mjAssessItemBody = message.getBody(MJAssessItemBody.class);
                    if (mjAssessItemBody != null) {
                        setAdapterView(mjAssessItemBody);
                        return;
                    }
                } catch (Exception e) {
                    MyLogUtil.e(TAG, "网络请求抛出异常");
                }
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                handler.sendEmptyMessage(-1);
            }
        });

        // Sent right after the detail request, without waiting for its reply; only the first item
        // of the returned advice list is used.
        getAssessAdviceList(new IPageEntity(1, 1));
    }

    private void getAssessAdviceList(IPageEntity page) {
        new TrainApi().getNewTrainAssessAdviceList(activity, trainId, type, page, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    MJAdviceItemBody mAdviceItemBody = message.getPayload(MJAdviceItemBody.class);
                    if (mAdviceItemBody != null) {
                        List<ITrainAdviceEntity> list = mAdviceItemBody.getItems();
                        if (list != null && list.size() > 0) {
                            // If the list has not been built yet, the advice text is parked in
                            // first_dec for setAdapterView to insert; otherwise the row already at
                            // index 1 is replaced and the adapter refreshed. On failure this only
                            // logs, and the placeholder title stays.
                            if (first_dec == null) {
                                first_dec = new IAssessItemEntity();
                                first_dec.assessTitle = list.get(0).getAdviceContent();
                            } else if (data != null && data.size() > 1) {
                                first_dec.assessTitle = list.get(0).getAdviceContent();
                                data.set(1, first_dec);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    MyLogUtil.e(TAG, "网络请求抛出异常");
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "result_code=" + result_code + ",," + t.getMessage());
            }
        });
    }

    /**
     * Advice row shared by both callbacks; it is not cleared with data, so a reload keeps the last
     * advice title.
     */
    private IAssessItemEntity first_dec;
    private String first_assess = "暂无";

    protected void setAdapterView(MJAssessItemBody mjAssessItemBody) {
        // The list is cleared before the reply is checked, so an empty reply also empties the
        // list. Example: a payload [A, B, C] becomes [A, advice, B, C], four rows, and tapping row
        // 1 opens the opinion screen.
        data.clear();
        if (mjAssessItemBody != null && mjAssessItemBody.payload.size() > 0) {
            data.addAll(mjAssessItemBody.payload);

            if (first_dec == null) {
                first_dec = new IAssessItemEntity();
                first_dec.assessTitle = first_assess;
            }
            // Index 1 is valid here because the payload has at least one item.
            data.add(1, first_dec);

            mAdapter.notifyDataSetChanged();
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @SuppressWarnings("HandlerLeak")
    static class TrainHandler extends Handler {
        TrainHandler() {
        }
    }
}

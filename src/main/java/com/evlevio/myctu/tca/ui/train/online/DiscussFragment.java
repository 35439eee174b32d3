/*
 * Lists the discussion tasks of the current class and period and opens the comment list of a
 * tapped task. Loading is lazy: initData does nothing, and onLoadData runs its body only on the
 * first call per instance. It reuses the entity already held in InfoFragment's static field, or
 * else queries the server. The list data sits in a public static field, cleared in init, which
 * both load paths and the click handler read.
 */
package com.evlevio.myctu.tca.ui.train.online;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_online_discuss_list_Adapter;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineTaskInfoEntity;
import com.evlevio.myctu.tca.entity.train.TrainOnlineTaskEntity;
import com.evlevio.myctu.tca.internet.api.TrainOnlineApi;
import com.evlevio.myctu.tca.ui.base.BaseUIFragment;
import com.evlevio.myctu.tca.utils.MyLogUtil;

public class DiscussFragment extends BaseUIFragment {

    private ITrainEntity trainEntity;
    private final String msg = "暂时没有数据";
    /**
     * Static, so it outlives the fragment; init resets it to null on each new setup.
     */
    public static  MJTrainOnlineTaskInfoEntity mjTrainOnlineTaskInfoEntity = null;
    private ListView listView;

    @Override
    protected void addLayout(LayoutInflater inflater, LinearLayout container) {
        // Inflated without a root, so explicit params are passed to addView.
        View mBaseView = inflater.inflate(R.layout.fragment_online_discuss, null);
        listView = (ListView) mBaseView.findViewById(R.id.fragment_discuss_listView);
        container.addView(mBaseView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    @Override
    public void init() {
        mjTrainOnlineTaskInfoEntity = null;
    }

    @Override
    public void initView() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the static entity rather than from the adapter, so the
                // entity must still hold the list that was shown; type 1 items are ignored.
                TrainOnlineTaskEntity entity = mjTrainOnlineTaskInfoEntity.getItem(position);
                if (entity == null) {
                    return;
                }
                if (entity.type == 1)
                {
                    return;
                }
                Intent intent = new Intent(context, OnlineCommentListActivity.class);
                intent.putExtra("intent_arg1", entity.getName());
                intent.putExtra("intent_id", entity.id);
                startActivity(intent);
            }
        });
    }

    /**
     * Left empty; data is loaded only when onLoadData is called.
     */
    @Override
    public void initData() {

    }

    /**
     * Set on the first onLoadData call, after which every later call returns at once. reStartLoad
     * bypasses this flag by querying directly.
     */
    boolean isOnLoadDataed = false;

    public void onLoadData() {
        if (isOnLoadDataed == false) {
            isOnLoadDataed = true;
        } else {
            return;
        }
        // 如果自己的和信息中的都还没获取到就获取一下
        if (mjTrainOnlineTaskInfoEntity == null) {
            // When InfoFragment already holds the data, it is shared without a request, and this
            // branch calls neither showLoading nor showMainContent.
            if (InfoFragment.mjTrainOnlineTaskInfoEntity == null) {
                obtainNetData();
            } else {
                mjTrainOnlineTaskInfoEntity = InfoFragment.mjTrainOnlineTaskInfoEntity;
                if (mjTrainOnlineTaskInfoEntity.size() == 0) {
                    showNoData(msg);
                } else {
                    listView.setAdapter(new Train_online_discuss_list_Adapter(getActivity(), mjTrainOnlineTaskInfoEntity, "", null));
                }

            }
        }
    }

    @Override
    public void reStartLoad() {
        obtainNetData();

    }

    @Override
    public void obtainNetData() {
        // The training comes from the home activity on the first request and is reused after that.
        showLoading();
        if (trainEntity == null) {
            trainEntity = OnlineHomeActivity.getTrainInfo();
        }
        TrainOnlineApi trainOnlineApi = new TrainOnlineApi();
        trainOnlineApi.queryinfobystudent(getActivity(), trainEntity.class_id, trainEntity.period_id, getUserId(), true,
                new TMessageCallback() {

                    @Override
                    public void onSuccess(MBMessageReply reply) {
                        super.onSuccess(reply);
                        showMainContent();
                        try {
                            // The payload is stored in the static field before the null check. A
                            // null payload keeps the main content showing with the list unchanged,
                            // and a parse error ends in the reload view.
                            mjTrainOnlineTaskInfoEntity = reply.getPayload(MJTrainOnlineTaskInfoEntity.class);
                            if (mjTrainOnlineTaskInfoEntity != null) {
                                if (mjTrainOnlineTaskInfoEntity.size() == 0) {
                                    showNoData(msg);
                                } else {
                                    listView.setAdapter(new Train_online_discuss_list_Adapter(getActivity(), mjTrainOnlineTaskInfoEntity, "", null));
                                }
                            }
                        } catch (Exception e) {
                            onFailure(10101, e);
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        super.onFailure(result_code, t);
                        MyLogUtil.e(TAG1, "" + result_code, t);
                        showReload();
                    }
                });
    }
}

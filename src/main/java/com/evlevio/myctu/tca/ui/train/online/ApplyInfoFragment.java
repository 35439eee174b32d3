/*
 * Shows the task list of one online training, passed in through the fragment arguments, and opens
 * each tapped task in the way its resource type needs. onActivityCreated reads the task-info
 * entity and the isHistory flag. initData fills the header and the list from them and hands the
 * entity to the host activity, which onAttach keeps as the OnUpdateViewByDataLisener that also
 * supplies trainEntity. A tap stores the task in taskEntity. That field is shared by the click
 * handler, by toWebBrowserUI, which reports 100 progress for it and clears it, and by
 * onActivityResult, which clears it when the course screen returns.
 */
package com.evlevio.myctu.tca.ui.train.online;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_online_progress_list_Adapter;
import com.evlevio.myctu.tca.entity.IHttpResultMessageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineTaskInfoEntity;
import com.evlevio.myctu.tca.entity.train.TrainOnlineTaskEntity;
import com.evlevio.myctu.tca.helper.OpenAppHelper;
import com.evlevio.myctu.tca.internet.api.TrainOnlineApi;
import com.evlevio.myctu.tca.ui.base.BaseUIFragment;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;

public class ApplyInfoFragment extends BaseUIFragment {

    private final String TAG = "ApplyInfoFragment";
    private final String msg = "暂时没有数据";

    private TextView descTv;
    ListView listView;
    protected OnUpdateViewByDataLisener mOnUpdateViewByDataLisener;
    TrainOnlineTaskEntity taskEntity;
    TrainOnlineApi trainOnlineApi;

    ITrainEntity trainEntity;

    MJTrainOnlineTaskInfoEntity mjTrainOnlineTaskInfoEntity;

    /**
     * Request code that ties the course screen, launched for types 0 to 2, to the check in
     * onActivityResult.
     */
    public final int REQUESTCODE_012 = 10012;

    @Override
    protected void addLayout(LayoutInflater inflater, LinearLayout container) {
        View mBaseView = inflater.inflate(R.layout.fragment_online_applyinfo, container, false);
        // The inflate call above does not attach the view, so it is added here with explicit
        // fill-parent params.
        container.addView(mBaseView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The arguments are read before super.onActivityCreated, so mjTrainOnlineTaskInfoEntity
        // and isHistory already hold their values while that call runs; getArguments() must not be
        // null here.
        mjTrainOnlineTaskInfoEntity = (MJTrainOnlineTaskInfoEntity) getArguments().getSerializable("intent_obj");
        isHistory = getArguments().getBoolean("intent_train_arg");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void init() {
        descTv = (TextView) getView().findViewById(R.id.fragment_online_apply_info_top_descTv);
        // Lets a long header description scroll inside the TextView itself.
        descTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        listView = (ListView) getView().findViewById(R.id.fragment_online_apply_info_listView);
        trainOnlineApi = new TrainOnlineApi();
    }

    @Override
    public void initView() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only history mode reacts to taps; otherwise the list is display-only.
                if (isHistory == false) {
                    return;
                }
                taskEntity = (TrainOnlineTaskEntity) parent.getAdapter().getItem(position);
                if (taskEntity == null) {
                    return;
                }
                // Type 1 items are never opened.
                if (taskEntity.type == 1)
                {
                    return;
                }
                // Resource type 5 is handled on its own and never calls taskInit: at 100 or more
                // progress only a toast is shown, and below that the work screen opens with the
                // task name and resource name.
                if (taskEntity.getResType() == 5) {
                    if (taskEntity.progress >= 100) {
                        // 已完成
                        ToastUtil.getMyToast().show(context, "请到电脑上操作");
                    } else {
                        Intent intent = new Intent(context, OnlineTrainWorkActivity.class);
                        intent.putExtra("intent_arg1", taskEntity.name);
                        intent.putExtra("intent_arg2", taskEntity.resName);
                        startActivity(intent);
                    }
                    return;
                }
                // Every other type, including unknown ones, first reports the task start to the
                // server. This reads trainEntity.period_id, so trainEntity must already have come
                // from the host in initData. Apart from failure logging, the reply is ignored.
                taskInit(taskEntity);
                // Types 0 to 2 open the course screen for a result; onActivityResult clears
                // taskEntity when it returns with COURSE_RESULT_CODE.
                if (taskEntity.getResType() >= 0 && taskEntity.getResType() <= 2) {
                    Intent intent = new Intent(context, OnlineTrainCourseActivity.class);
                    intent.putExtra("intent_obj", taskEntity);
                    startActivityForResult(intent, REQUESTCODE_012);
                } else if (taskEntity.getResType() == 3) {
                    // Type 3 first asks the server for a link; the reply goes through
                    // toWebBrowserUI, which then marks the task as 100.
                    getAnswerquestionUrl(taskEntity.resId);
                } else if (taskEntity.getResType() == 4) {
                    // Type 4 uses resName itself as the link and also reports 100 progress once it
                    // opens.
                    toWebBrowserUI(taskEntity.resName);
                } else if (taskEntity.getResType() == 8) {
                    // Type 8 opens resName without any progress report.
                    toWebBrowserUINoProcess(taskEntity.resName);
                } else if ((taskEntity.getResType() == 6) || (taskEntity.getResType() == 7)) {
                    // Types 6 and 7 hand off to OpenAppHelper with a scheme, a package, an
                    // activity and a fallback page.
                    OpenAppHelper.openUrlByBrowser("\"mobileexam://exam\"", context, "com.chinatelelcom.myctu.exam",
                            "com.chinatelelcom.myctu.exam.ui.LoadingActivity", "http://m.learn.example/mindexCYC.html");
                } else {
                    ToastUtil.getMyToast().show(context, "未知状态");
                }

            }
        });
    }

    @Override
    public void initData() {
        showLoading();
        // The host is asked for the training only once; a later initData keeps the first value.
        if (trainEntity == null && mOnUpdateViewByDataLisener != null) {
            trainEntity = mOnUpdateViewByDataLisener.onCallBackTrainInfo();
        }
        // With no entity in the arguments, nothing runs after showLoading. Any exception here is
        // only printed, and the view stays in whatever state it had reached.
        try {
            if (mjTrainOnlineTaskInfoEntity != null) {
                // Copies the tasks list into taskStudyInfos before the host and the adapter see
                // the entity.
                mjTrainOnlineTaskInfoEntity.taskStudyInfos = mjTrainOnlineTaskInfoEntity.tasks;
                if (mOnUpdateViewByDataLisener != null) {
                    mOnUpdateViewByDataLisener.onUpdateViewByData(mjTrainOnlineTaskInfoEntity);
                }
                initTopDesc(mjTrainOnlineTaskInfoEntity);
                // An empty entity shows the no-data message instead of the list; otherwise
                // isHistory is also passed to the adapter.
                if (mjTrainOnlineTaskInfoEntity.size() == 0) {
                    showNoData(msg);
                } else {
                    showMainContent();
                    listView.setAdapter(new Train_online_progress_list_Adapter(getActivity(), mjTrainOnlineTaskInfoEntity, null, isHistory));
                }
            } 
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void obtainNetData() {
    }

    @Override
    public void reStartLoad() {
        obtainNetData();
    }

    /**
     * 描述：用于更新界面，根据传过来过数据.
     */
    public interface OnUpdateViewByDataLisener {
        /**
         * Receives the task-info entity after initData has copied its tasks list.
         */
        void onUpdateViewByData(MJTrainOnlineTaskInfoEntity entity);

        /**
         * Supplies the training whose period_id is sent by taskInit and taskProgressupdate.
         */
        ITrainEntity onCallBackTrainInfo();
    }

    /**
     * Renders the description as HTML; a null or empty description leaves the existing text
     * untouched.
     */
    private void initTopDesc(MJTrainOnlineTaskInfoEntity entity) {
        if (descTv == null || entity == null) {
            return;
        }
        if (!TextUtils.isEmpty(entity.description)) {
            descTv.setText(Html.fromHtml(entity.description));
        }
    }

    /**
     * Function:获取试题链接地址并在浏览器中打开. <br>
     */
    private void getAnswerquestionUrl(String answerid) {
        // Sends the answer id, the user id and AnswerQuestion_CALLBACK_URL to the API; the reply's
        // payload is then treated as a link.
        trainOnlineApi.getAnswerquestionUrl(context, answerid, getUserId(), AnswerQuestion_CALLBACK_URL,
                new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    // If the payload cannot be cast to a string, the error goes to onFailure with
                    // code 10101, so it is logged and a toast is shown, as for a network failure.
                    String url = (String) message.getPayload();
                    toWebBrowserUI(url);
                } catch (Exception e) {
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "result_code=" + result_code, t);
                ToastUtil.getMyToast().show(context, "获取链接地址失败");
            }

        });
    }

    private void toWebBrowserUI(String url) {
        MyLogUtil.i(TAG, "--toWebBrowserUI()--url=" + url);
        if (!TextUtils.isEmpty(url)) {
            // 如果是以www.打头
            if (url.startsWith("www.")) {
                url = "http://" + url;
            }
            if (url.startsWith("http://") || url.startsWith("https://")) {
                ScreenManager.getInstance().toWebBrowserUI(context, url);
                // Reports 100 for the tapped task and clears it, so a second call without a new
                // tap sends no further update.
                if (taskEntity != null) {
                    taskProgressupdate(taskEntity, 100);
                    taskEntity = null;
                }
            }
        }
    }
    
    /**
     * 打开浏览器，不更新任务进度
     * @param url
     */
    private void toWebBrowserUINoProcess(String url) {
        MyLogUtil.i(TAG, "--toWebBrowserUI()--url=" + url);
        if (!TextUtils.isEmpty(url)) {
            // 如果是以www.打头
            if (url.startsWith("www.")) {
                url = "http://" + url;
            }
            if (url.startsWith("http://") || url.startsWith("https://")) {
                ScreenManager.getInstance().toWebBrowserUI(context, url);
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement the interface, the cast fails, the error is logged
            // and the listener stays null; initData then skips both host callbacks.
            mOnUpdateViewByDataLisener = (OnUpdateViewByDataLisener) getActivity();
        } catch (Exception e) {
            Log.e(activity.toString(), " must interface OnUpdateViewByDataLisener \r\n" + e.getMessage());
        }
    }

    /**
     * Function:访问接口. <br>
     * 
     * @param entity
     */
    private void taskInit(TrainOnlineTaskEntity entity) {
        trainOnlineApi.taskInit(context, entity.id, trainEntity.period_id, getUserId(), new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply reply) {

            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "result_code=" + result_code, t);
            }
        });
    }

    /**
     * Set from the "intent_train_arg" argument; it gates tap handling and is passed to the list
     * adapter.
     */
    boolean isHistory = false;

    /**
     * Function:前端发起任务进度更新. <br>
     * 
     * @param entity
     * @param vdprogress
     */
    private void taskProgressupdate(TrainOnlineTaskEntity entity, double vdprogress) {
        // Sends the given progress for the task. If the reply parses but reports failure, its
        // error message is shown in a toast; a parse error is only logged, through onFailure with
        // code 10101.
        trainOnlineApi.taskProgressupdate(context, entity.id, getUserId(), trainEntity.period_id, vdprogress,
                new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    IHttpResultMessageEntity info = message
                            .getPayload(IHttpResultMessageEntity.class);
                    if (!info.isSuccess()) {
                        ToastUtil.getMyToast().show(context, info.getErrorMsg());
                        return;
                    }
                } catch (Exception e) {
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "result_code=" + result_code, t);
            }
        });
    }

    /**
     * Passed with the answer-link request in getAnswerquestionUrl.
     */
    private final String AnswerQuestion_CALLBACK_URL = "http://kc.learn.example";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MBLogUtil.i(TAG, "--onActivityResult()--resultCode = " + resultCode);
        // Only the course screen's own result code clears the task. Any other result leaves
        // taskEntity set until toWebBrowserUI clears it or the next tap replaces it.
        if (requestCode == REQUESTCODE_012 && resultCode == OnlineTrainCourseActivity.COURSE_RESULT_CODE) {
            if (taskEntity != null) {
                taskEntity = null;
            }

        }
    }

}

/*
 * Shows the outcome of a batch of sign-ins and lets the records that failed to upload be sent
 * again. init reads the train id and a preference key from the intent and loads the count
 * previously stored under that key. initData reads this train's failed records from the local
 * database on a background executor and reports back through the handler, which fills in either
 * the all-succeeded view or the success and failure counts. A single button resubmits failList
 * through reStartLoad, or closes the screen once isBack is set. A successful resubmit deletes
 * those records from the database and switches to the success view.
 */
package com.evlevio.myctu.tca.ui.train;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.TcaDBExecutorService;
import com.evlevio.myctu.tca.db.train.DatabaseHelper;
import com.evlevio.myctu.tca.db.train.DatabaseManager;
import com.evlevio.myctu.tca.db.train.TrainSharepreferenceHelper;
import com.evlevio.myctu.tca.entity.train.MJTrainCodeSignEntity;
import com.evlevio.myctu.tca.entity.train.TrainStuSignByAdminVo;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;

import java.util.List;

public class TrainSignResultActivity extends TrainNewBaseActivity {

    static final String TAG = "TrainSignResultActivity";
    private String trainId, trainName;
    private TrainNewMainActivity.MyHandler handler;
    /**
     * Filled by obtainLocalData; the same list is uploaded by reStartLoad and then deleted from
     * the database after a successful upload.
     */
    private List<TrainStuSignByAdminVo> failList;
    private TextView successCountTv, successCount_decTv, submitCountTv,
            failCountTv, btnTv;
    private View submit_layout, back_layout;
    private ImageView icon;
    /**
     * Size of failList, 0 when select returned null; decides which view the handler shows and
     * whether the button submits.
     */
    private int failCountNum;
    /**
     * Set by showSignSuccess; from then on the button closes the screen instead of submitting.
     */
    private boolean isBack = false;
    private int submitCountNum = 0; // 上次提交数量
    private String sp_name = "";// 上次提交保存在sp中的字段

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.ui_train_sign_result);

    }

    @Override
    public void init() {
        mActionbar.setTitle("签到结果");
        trainId = getIntent().getStringExtra("intent_train_id");
        sp_name = getIntent().getStringExtra("sp_name");
        // Falls back to 0 when nothing is stored under sp_name.
        submitCountNum = TrainSharepreferenceHelper.getInstance(context).getInt(
                sp_name, 0);
    }

    @Override
    public void initView() {
        submit_layout = findViewById(R.id.train_sign_detail_submit_layout);// 提交布局
        back_layout = findViewById(R.id.train_sign_detail_back_layout);// 返回布局
        icon = (ImageView) findViewById(R.id.train_sign_detail_iconImg);// 打钩和警告标志
        successCountTv = (TextView) findViewById(R.id.train_sign_detail_submit_successTv);// 上传成功数量
        successCount_decTv = (TextView) findViewById(R.id.train_sign_detail_submit_success_decTv);// 上传成功时提示数量
        submitCountTv = (TextView) findViewById(R.id.train_sign_detail_successTv);// 签到成功数量
        failCountTv = (TextView) findViewById(R.id.train_sign_detail_failTv);// 签到失败数量
        btnTv = (TextView) findViewById(R.id.train_sign_detail_submit);// 提交按钮
        btnTv.setOnClickListener(this);

    }

    @Override
    public void initHandleMessage() {
        handler = new TrainNewMainActivity.MyHandler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // -1 shows loading, 0 runs the upload, and 1 renders the result of
                // obtainLocalData.
                switch (msg.what) {
                    case -1:
                        showLoading();// 加载中
                        break;
                    case 0:
                        reStartLoad();// 提交数据
                        break;
                    case 1:
                        if (failCountNum == 0) {// 全部提交成功
                            // showSignSuccess clears successCountTv, so the count has to be
                            // written after the call.
                            showSignSuccess();
                            successCountTv.setText(submitCountNum + "");// 上传成功数量
                        } else {

                            submitCountTv.setText(submitCountNum + "");// 签到成功数量
                            failCountTv.setText(failCountNum + "");// 签到失败数量
                        }
                        showMainContent();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void initData() {
        // The loading message is queued before the background read starts, so it is handled ahead
        // of the read's what 1 message.
        handler.sendEmptyMessage(-1);
        obtainLocalData();

    }

    /**
     * 获取本地失败数据进行提交
     */
    private void obtainLocalData() {
        TcaDBExecutorService.getExecutorService().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Runs on the executor; the result reaches the views only through the handler
                    // message below.
                    failList = new DatabaseManager(context).select(trainId, "0");// 获取失败数据
                    failCountNum = failList == null ? 0 : failList.size();
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    // On error the helper is closed and no what 1 message is sent, so the screen
                    // stays in its loading state.
                    DatabaseHelper.getInstance(context).close();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.train_sign_detail_submit:
                if (isBack) {
                    super.finish();
                } else {
                    if (failCountNum > 0) {
                        showProgressDialog("提交中...");
                        // The upload is started through the handler's what 0 case, which calls
                        // reStartLoad.
                        handler.sendEmptyMessage(0);
                    } else {
                        ToastUtil.getMyToast().show(context, "当前已没有上传失败人员");
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void reStartLoad() {
        // Here reStartLoad uploads failList rather than reloading anything.
        new TrainApi(context).stuBatchSignByAdmin(context, failList,
                new TMessageCallback() {

                    @Override
                    public void onSuccess(MBMessageReply message) {
                        try {
                            MJTrainCodeSignEntity codesign = message
                                    .getPayload(MJTrainCodeSignEntity.class);
                            // Any non-null payload is treated as full success; its contents are
                            // not inspected.
                            if (codesign != null) {// 删除上传成功数据
                                // The delete runs on the executor while the success view is shown
                                // at once, so the view does not wait for the delete to finish.
                                TcaDBExecutorService.getExecutorService().execute(
                                        new Runnable() {

                                            @Override
                                            public void run() {
                                                try {
                                                    new DatabaseManager(context).delete(failList);
                                                } catch (Exception e) {
                                                    DatabaseHelper.getInstance(context).close();
                                                }

                                            }
                                        });
                                showSignSuccess();// 全部上传成功
                                // showSignSuccess just made this view visible; after an upload it
                                // is hidden again, leaving the success icon and back layout.
                                successCount_decTv.setVisibility(View.GONE);
                                ToastUtil.getMyToast().show(context, "提交成功");
                                closeProgressDialog();
                                return;
                            }
                        } catch (Exception e) {
                            MyLogUtil.e(TAG, "网络请求抛出异常");
                        }
                        // Reached when the payload is null or parsing throws.
                        ToastUtil.getMyToast()
                                .show(context, "网络连接不稳定，请稍后重试");
                        closeProgressDialog();

                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        // Result code 96111 gets its own message; every other failure code shows
                        // the generic network message.
                        if (result_code == 96111) {
                            ToastUtil.getMyToast().show(context, "该用户不在培训班中");
                        } else {
                            ToastUtil.getMyToast()
                                    .show(context, "网络连接不稳定，请稍后重试");
                        }
                        MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
                        closeProgressDialog();
                    }
                });

    }

    /**
     * 全部上传成功显示页面
     */
    private void showSignSuccess() {
        // Switches to the success state and arms the back behavior through isBack; successCountTv
        // is cleared here, so callers set it afterwards.
        icon.setImageResource(R.drawable.sign_icon_upload);
        submit_layout.setVisibility(View.GONE);
        back_layout.setVisibility(View.VISIBLE);
        btnTv.setText("    返回    ");// 前后各4个空格
        isBack = true;
        successCountTv.setText("");
        successCount_decTv.setVisibility(View.VISIBLE);
    }
}

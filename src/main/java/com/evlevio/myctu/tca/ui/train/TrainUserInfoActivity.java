/*
 * Shows the user's profile next to a training's details so the user can confirm them, then submits
 * the enrollment. init reads the training id and a serialized training-info entity from the
 * launching intent, and initData fetches the profile over the network and fills in the training
 * fields. Network callbacks post numbered messages to mHandler, which switches between the
 * loading, content and reload views and the popups, so mHandler must exist before obtainUserInfo
 * runs. The confirm button opens a hint popup whose confirm button calls signUp, and a successful
 * reply shows a success popup that returns to TrainNewMainActivity after one second.
 */
package com.evlevio.myctu.tca.ui.train;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITrainExtraInfoEntity;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.internet.api.UserApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.mine.MineUpdateActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;

/**
 * 培训专区报名基础信息确认页面
 *
 */
@Deprecated
public class TrainUserInfoActivity extends TrainNewBaseActivity {

    private static final String TAG = "TrainUserInfoActivity";
    // 培训业务ID
    private String trainId;
    /**
     * Training details from the "intent_obj" extra; when it is null, initTrainInfo leaves the
     * training fields as the layout defines them.
     */
    private ITrainExtraInfoEntity extraInfoEntity;
    /**
     * Message codes: 0 shows loading, 1 means sign-up succeeded, 2 ends the success popup, 3 ends
     * a failed sign-up, and -1 means the profile load failed.
     */
    private TrainNewMainActivity.MyHandler mHandler;

    /**
     * Confirmation popup built by initPopupWindow; its confirm and cancel views route clicks to
     * onClick.
     */
    private PopupWindow hint_pop;
    /**
     * Built by initSuccessPopupWindow and dismissed by handler message 2.
     */
    private PopupWindow success_pop;

    /**
     * Message text of the confirmation popup, set each time showPopuwindow runs.
     */
    private TextView txtTv;
    private TextView confirmTv;
    private TextView cancelTv;

    private TextView trainNameTv;
    private TextView postNameTv;
    private TextView trainStartTimeTv;
    private TextView trainEndTimeTv;
    private TextView trainDayTv;
    private TextView trainAddressTv;

    /**
     * Header image, set to a fixed course icon in initView.
     */
    private ImageView train_head;
    private TextView user_name;
    private TextView train_department;
    private TextView train_job;
    private TextView user_sax;
    private TextView user_familyName;
    private TextView train_company;
    private TextView train_phone;
    /**
     * Last profile passed to setView; onActivityResult edits this object in place, so it stays
     * null until a profile load has succeeded.
     */
    private IUserInfoEntity userInfo;

    /**
     * Static activity reference; when it is set, finishing this screen also finishes it.
     */
    public static Activity trainExtraInfoActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.ui_train_userinfo);

    }

    @Override
    public void init() {

        trainId = getIntent().getStringExtra("intent_train_id");
        extraInfoEntity = (ITrainExtraInfoEntity) getIntent().getSerializableExtra("intent_obj");

    }

    @Override
    public void initView() {
        setMActionBar();
        // Both popups are built before any click or handler message can show or dismiss them.
        initPopupWindow();
        initSuccessPopupWindow();

        findViewById(R.id.user_train_update).setOnClickListener(this);
        user_name = (TextView) findViewById(R.id.user_train_name);
        train_department = (TextView) findViewById(R.id.user_train_department);
        train_job = (TextView) findViewById(R.id.user_train_job);
        user_sax = (TextView) findViewById(R.id.user_train_sax);
        user_familyName = (TextView) findViewById(R.id.user_train_familyName);
        train_company = (TextView) findViewById(R.id.user_train_company);
        train_phone = (TextView) findViewById(R.id.user_train_phone);

        train_head = (ImageView) findViewById(R.id.train_main_icon1);
        train_head.setImageResource(R.drawable.enroll_icon_course);
        postNameTv = (TextView) findViewById(R.id.train_main_postnameTv);
        trainNameTv = (TextView) findViewById(R.id.train_main_train_nameTv);
        trainStartTimeTv = (TextView) findViewById(R.id.train_main_train_start_timeTv);
        trainEndTimeTv = (TextView) findViewById(R.id.train_main_train_end_timeTv);
        trainDayTv = (TextView) findViewById(R.id.train_main_train_dayTv);
        trainAddressTv = (TextView) findViewById(R.id.train_main_train_addressTv);

        // The confirm button only opens the hint popup; the request itself starts from the popup's
        // confirm button.
        findViewById(R.id.extra_train_info_confirm).setOnClickListener(this);
    }

    @Override
    public void initHandleMessage() {
        mHandler = new TrainNewMainActivity.MyHandler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // Each case runs on the handler's thread, so network callbacks can change views
                // only through these messages.
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        showLoading();
                        break;
                    // Sign-up succeeded: close the hint popup and the progress dialog, show the
                    // success popup, which schedules message 2, and record the application through
                    // ActivityUtil.
                    case 1:
                        hint_pop.dismiss();
                        closeProgressDialog();
                        showSuccessPopuwindow();
                        ActivityUtil.countApply(TrainUserInfoActivity.this.context);
                        break;
                    // Sent one second after the success popup appears; it sets the main screen's
                    // success flag to 1 before starting it and then closes this screen.
                    case 2:
                        if (this != null && !TrainUserInfoActivity.this.isFinishing())
                            success_pop.dismiss();
                        TrainNewMainActivity.isApplySuccessType = 1;
                        startActivity(new Intent(context, TrainNewMainActivity.class));
                        if (this != null && !TrainUserInfoActivity.this.isFinishing())
                            finish();
                        break;
                    // Failed sign-up: sent at once after a network failure, or 1000 ms after the
                    // progress text changes to the failure message.
                    case 3:
                        hint_pop.dismiss();
                        closeProgressDialog();
                        break;
                    // After the reload view is shown, reStartLoad calls obtainUserInfo again.
                    case -1:
                        showReload();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void initData() {
        // The profile request is asynchronous, so the training fields are filled before the
        // profile arrives.
        obtainUserInfo();
        initTrainInfo();
    }

    private void initTrainInfo() {
        if (extraInfoEntity != null) {
            trainNameTv.setText(extraInfoEntity.trainName);
            postNameTv.setText(extraInfoEntity.trainOrganizers);
            trainStartTimeTv.setText(extraInfoEntity.beginDate);
            trainEndTimeTv.setText(extraInfoEntity.endDate);
            // Appending an empty string turns spendTime into text for setText.
            trainDayTv.setText(extraInfoEntity.spendTime + "");
            trainAddressTv.setText(extraInfoEntity.trainAddress);
        }
    }

    private void setMActionBar() {
        mActionbar.setTitle("确认报名信息");
    }

    /**
     * Fetches the profile again when the user comes back, for example from the profile editing
     * screen opened by user_train_update.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        obtainUserInfo();
    }

    /**
     * 设置各控件数据
     *
     * @param info
     */
    private void setView(IUserInfoEntity info) {
        if (info != null) {
            userInfo = info;
            user_name.setText(info.name);
            // When getUserSax returns more than one character, the label "性别" is shown in place of
            // a value.
            user_sax.setText(info.getUserSax().length() > 1 ? "性别" : info.getUserSax());
            user_familyName.setText(formatForStr(info.familyName, "民族"));
            train_department.setText(formatForStr(info.organizationName, "部门信息"));
            train_job.setText(formatForStr(info.postName, "岗位信息"));
            train_company.setText(formatForStr(info.companyName, "公司信息"));
            train_phone.setText(formatForMobile(info.mobile));
            // If organization, post, company, ethnicity or sex is missing, the layout swaps to the
            // second bottom bar; the mobile number is not part of this check.
            if (TextUtils.isEmpty(info.organizationName) || TextUtils.isEmpty(info.postName) ||
                    TextUtils.isEmpty(info.companyName) || TextUtils.isEmpty(info.familyName) || info.isEmptyForSex()) {
                findViewById(R.id.extra_train_info_bottom2).setVisibility(View.VISIBLE);
                findViewById(R.id.extra_train_info_bottom).setVisibility(View.GONE);
            } else {
                findViewById(R.id.extra_train_info_bottom2).setVisibility(View.GONE);
                findViewById(R.id.extra_train_info_bottom).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns info when it is non-empty; otherwise, for "部门信息" it returns "请完善部门信息", while for
     * "民族" it returns just "民族" with no prompt.
     */
    private String formatForStr(String info, String type) {
        String result = null;
        if (TextUtils.isEmpty(info)) {
            if (!TextUtils.equals(type, "民族")) {
                result = "请完善" + type;
            } else {
                result = (type);
            }
        } else {
            result = (info);
        }
        return result;
    }

    /**
     * Inserts dashes after the third and seventh characters once the length is at least 11, so
     * "13812345678" becomes "138-1234-5678" and any extra digits join the last group; shorter
     * numbers are shown unchanged.
     */
    private String formatForMobile(String phone) {
        String result;
        if (TextUtils.isEmpty(phone)) {
            result = "请完善手机号码";
        } else {
            if (phone.length() >= 11) {
                result = phone.substring(0, 3) + "-" + phone.substring(3, 7) + "-" + phone.substring(7);
            } else {
                result = phone;
            }
        }
        return result;
    }

    /**
     * 通过网络获取用户信息
     */
    private void obtainUserInfo() {
        // Uses mHandler at once, so initHandleMessage must already have run.
        mHandler.sendEmptyMessage(0);
        UserApi userApi = new UserApi();
        userApi.getUserinfobyid(context, getUserId_2(), new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    IUserInfoEntity userEntity = message.getPayload(IUserInfoEntity.class);
                    // A null payload or a parsing exception falls through to message -1, the same
                    // as a network failure.
                    if (userEntity != null) {
                        setView(userEntity);
                        showMainContent();
                        return;
                    }
                } catch (Exception e) {
                    MyLogUtil.e(TAG, "网络请求抛出异常");
                }
                mHandler.sendEmptyMessage(-1);
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
                mHandler.sendEmptyMessage(-1);
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.train_main_popupwindow_cancel:
                hint_pop.dismiss();
                break;
            case R.id.train_main_popupwindow_confirm:
                // signUp only starts the request; the popup closes here before the reply arrives,
                // and message 1 or 3 later closes it again.
                signUp();
                hint_pop.dismiss();
                break;
            case R.id.user_train_update:
                startActivity(new Intent(context, MineUpdateActivity.class));
                break;

            case R.id.extra_train_info_confirm:
                showPopuwindow();
                break;
        }
    }

    /**
     * 报名主方法
     */
    private void signUp() {
        showProgressDialog("正在报名...");
        TrainApi api = new TrainApi();
        api.trainSignUp(context, getUserId_2(), trainId, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    // A null or non-Boolean payload throws in this cast; the exception is caught
                    // and handled as a failed sign-up.
                    boolean flag = (Boolean) message.getPayload();
                    if (flag) {
                        mHandler.sendEmptyMessage(1);
                        return;
                    }
                } catch (Exception e) {
                    MyLogUtil.e(TAG, "网络请求抛出异常");
                }
                // A false result or an exception shows the failure text in the progress dialog,
                // which message 3 closes one second later.
                changeProgressDialog("报名失败");
                mHandler.sendEmptyMessageDelayed(3, 1000);
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                if ((result_code == 96115)){
                    // 培训班不接受报名
                    ToastUtil.getMyToast().show(context, "培训班不接受报名");
                }else {
                    ToastUtil.getMyToast().show(context, "报名失败");
                }
                // Unlike onSuccess, this path shows a toast and ends the attempt at once with
                // message 3.
                MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
                mHandler.sendEmptyMessage(3);
            }

        });
    }

    @Override
    public void reStartLoad() {
        obtainUserInfo();
    }

    /**
     * 硬编码！！！！！！！！
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 12 is handled; company, organization, post and
        // mobile are copied into userInfo, and ethnicity and sex are left as they were.
        if (requestCode == 1) {
            if (resultCode == 12) {
                String company = data.getStringExtra("company");
                String organization = data.getStringExtra("organization");
                String post = data.getStringExtra("post");
                String mobile = data.getStringExtra("mobile");
                userInfo.companyName = company;
                userInfo.organizationName = organization;
                userInfo.postName = post;
                userInfo.mobile = mobile;
                setView(userInfo);
            }
        }
    }

    // ---------提示是否是否继续报名popupwindow-----------
    private void initPopupWindow() {
        View view = getLayoutInflater().inflate(
                R.layout.train_extrainfo_popup_window, null);

        txtTv = (TextView) view.findViewById(R.id.train_main_popupwindow_textTv);
        confirmTv = (TextView) view
                .findViewById(R.id.train_main_popupwindow_confirm);
        confirmTv.setOnClickListener(this);
        cancelTv = (TextView) view.findViewById(R.id.train_main_popupwindow_cancel);
        cancelTv.setOnClickListener(this);

        // Full-width, content-height popup that takes focus and closes on an outside touch.
        hint_pop = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        hint_pop.setAnimationStyle(R.style.anim_popupwindow);
        hint_pop.setBackgroundDrawable(new ColorDrawable(00000000));
        hint_pop.setOutsideTouchable(true);
        hint_pop.setFocusable(true);
        // Restores full window opacity whenever the popup closes, however it is dismissed.
        hint_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private void showPopuwindow() {
        txtTv.setText("确定要提交报名吗？");
        // user_name only supplies the window to attach to; the popup is centred on the screen.
        hint_pop.showAtLocation(user_name,
                Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Half opacity dims the screen behind the popup until the dismiss listener sets it back to
        // 1.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    // ---------显示“报名成功”popupwindow-----------
    private void initSuccessPopupWindow() {
        View view = getLayoutInflater().inflate(
                R.layout.train_popup_window_sign_success, null);

        // Local view, distinct from the txtTv field that belongs to the confirmation popup.
        TextView txtTv = (TextView) view.findViewById(R.id.txt);
        txtTv.setText("  报名成功  ");

        success_pop = new PopupWindow(view,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        success_pop.setAnimationStyle(R.style.anim_popupwindow);
        success_pop.setBackgroundDrawable(new ColorDrawable(00000000));
        success_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private void showSuccessPopuwindow() {
        success_pop.showAtLocation(mActionbar,
                Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Leaves the success popup up for one second before message 2 moves on to the main screen.
        mHandler.sendEmptyMessageDelayed(2, 1000);
    }

    @Override
    public void finish() {
        // Finishes the screen held in the static field, if one is set, together with this one.
        if (trainExtraInfoActivity != null)
            trainExtraInfoActivity.finish();
        super.finish();
    }
}

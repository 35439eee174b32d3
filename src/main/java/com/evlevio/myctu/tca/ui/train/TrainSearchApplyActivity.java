/*
 * Lets the user sign up for a training class by invite code. The offline class search runs first,
 * and the online search is the fallback whenever the offline one finds nothing or fails.
 * Submission comes from the confirm button or from the keyboard's search/Enter action. Both store
 * the code in inviteCode and then either search or, while the server is demanding a verification
 * code, open RcodePop to collect it. Network callbacks report back through handler codes (0 close
 * progress, 1 offline found, 3 online found), and a found class opens its sign-up screen and
 * finishes this one.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineTaskInfoEntity;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.internet.api.TrainOnlineApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.train.online.OnlineTrainApplyActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.input.RcodePop;

/**
 * 搜索邀请码并进行报名, 自动判断是线上还是线下
 */
public class TrainSearchApplyActivity extends TrainNewBaseActivity {

    final static String TAG = "TrainSearchApplyActivity";

    // 班级的ID
    private String trainId = "";

    /**
     * While verifyCode is non-empty, submitting opens the verification popup instead of searching.
     * rcode is the user's answer, sent as randomData on the next offline search.
     */
    private String rcode = "";// 搜索的验证码
    private String verifyCode = "";// 搜索时后台返回的验证码

    private EditText edt_code;

    private TrainNewMainActivity.MyHandler handler;

    private MJTrainOnlineTaskInfoEntity mjTrainOnlineTaskInfoEntity;

    private FrameLayout flParent;

    private String inviteCode;

    private RcodePop rcodePop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.ui_train_search_apply);
    }

    @Override
    public void init() {
        mActionbar.setTitle("邀请码报名");
    }

    @Override
    public void initView() {
        flParent = (FrameLayout) findViewById(R.id.fl_parent);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        edt_code = (EditText) findViewById(R.id.search_apply_edt);
    }

    @Override
    public void initHandleMessage() {
        handler = new TrainNewMainActivity.MyHandler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {

                    case 0:// 关闭进度框
                        closeProgressDialog();
                        break;

                    case 1: // 搜索线下培训班成功
                        if (rcodePop != null && rcodePop.isShowing())
                            rcodePop.dismiss();
                        searchOfflineTrainSuccess();
                        break;

                    case 2:// 输入框获取焦点
                        // Code 2 is sent with a 300 ms delay from every onResume. It focuses the
                        // field and toggles the soft keyboard each time the screen returns.
                        edt_code.setFocusable(true);
                        edt_code.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        break;

                    case 3: // 搜索线上培训班成功
                        searchOnlineTrainSuccess();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void initData() {
        edt_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean isSucess = false;
                        String searchStr = edt_code.getText().toString().trim();
                        // Only the search action and the Enter key are consumed; other actions
                        // return false.
                        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                            isSucess = true;
                            // Unlike startSign, this path starts the search without calling
                            // showProgressDialog.
                            if (searchStr == null || "".equals(searchStr)) {
                                ToastUtil.getMyToast().show(context, "请输入邀请码");
                            } else {
                                inviteCode = searchStr;
                                if (!TextUtils.isEmpty(verifyCode)) {
                                    showPop(flParent, verifyCode);
                                } else {
                                    searchOfflineTrain(searchStr, rcode, MyctuAccountManager.getInstance(TrainSearchApplyActivity.this).getCurrentAccountId());
                                }
                            }
                        }
                        return isSucess;
                    }
                }
        );
    }


    @Override
    protected void onResume() {
        super.onResume();
        handler.sendEmptyMessageDelayed(2, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                startSign();
                break;

            default:
                break;
        }
    }

    /**
     * 点击完成响应函数
     */
    private void startSign() {

        // inviteCode keeps the last submitted invite code. The popup's confirm searches again with it.
        inviteCode = edt_code.getText().toString().trim();
        if (TextUtils.isEmpty(inviteCode)) {
            ActivityUtil.makeToast(context, "请输入邀请码 ");
            return;
        }

        if (!TextUtils.isEmpty(verifyCode)) {
            showPop(flParent, verifyCode);
        } else {
            showProgressDialog("正在搜索");
            // rcode is empty on the first search and holds the popup answer afterwards. It is
            // cleared again whenever the server returns an empty payload or a class id.
            searchOfflineTrain(inviteCode, rcode, MyctuAccountManager.getInstance(this).getCurrentAccountId());
        }

    }

    private void searchOfflineTrainSuccess() {
        closeProgressDialog();
        // trainId from the offline payload and is_apply false go to TrainExtraInfoActivity.
        // Finishing removes this screen from the back stack.
        Intent intent = new Intent(this, TrainExtraInfoActivity.class);
        intent.putExtra("intent_train_id", trainId);
        intent.putExtra("is_apply", false);
        startActivity(intent);
        TrainSearchApplyActivity.this.finish();
    }

    /**
     * 搜索线上培训班成功
     */
    private void searchOnlineTrainSuccess() {
        closeProgressDialog();
        Intent intent = new Intent(context, OnlineTrainApplyActivity.class);
        // Relies on mjTrainOnlineTaskInfoEntity, which searchOnlineTrain sets just before sending
        // code 3; its id becomes the intent_train_id.
        intent.putExtra("intent_train_id", mjTrainOnlineTaskInfoEntity.id);
        startActivity(intent);
        TrainSearchApplyActivity.this.finish();
    }

    /**
     * 搜索线下班请求，如果不是这个班模式则返回NULL
     */
    public void searchOfflineTrain(final String code, String randomData, String userId) {

        new TrainApi().searchTrainByCode(context, code, randomData, userId, new TMessageCallback() {

                    @Override
                    public void onSuccess(MBMessageReply message) {
                        try {

                            // The payload is read as a String, and its value picks the branch:
                            // empty means no offline class, anything containing "2_" is a
                            // verification challenge, and anything else is the class id.
                            trainId = (String) message.getPayload();
                            if (TextUtils.isEmpty(trainId)) {
                                // The challenge state is reset so the next submit searches
                                // directly, and the call to onFailure then starts the online
                                // search.
                                verifyCode = "";
                                rcode = "";
                                if (rcodePop != null && rcodePop.isShowing())
                                    rcodePop.dismiss();

                                onFailure(10101, new Throwable("线下培训班没有这个邀请码"));
                            } else if (trainId.contains("2_")) {

                                try {
                                    // Code 0 closes the progress dialog because this branch opens
                                    // no new screen. For a payload such as "2_AB12", the split
                                    // gives ["2", "AB12"] and AB12 becomes verifyCode.
                                    handler.sendEmptyMessage(0);
                                    String[] codeParts = trainId.split("_");
                                    if (codeParts.length >= 2) {
                                        // 下一次的验证码
                                        verifyCode = codeParts[1];

                                        // An open popup means the user already answered, so the
                                        // answer was wrong and the popup shows the new code.
                                        // Otherwise this is the first challenge; the next submit
                                        // opens the popup because verifyCode is now set.
                                        if (rcodePop != null && rcodePop.isShowing()) {
                                            ToastUtil.make(TrainSearchApplyActivity.this, "验证码错误");
                                            rcodePop.changeCode(codeParts[1]);
                                        } else {
                                            ToastUtil.getMyToast().show(context, "邀请码无效，请重试");
                                        }
                                    }
                                } catch (Exception e) {
                                    // Errors in this branch are only printed. They do not reach
                                    // onFailure, so no online search follows.
                                    e.printStackTrace();
                                }
                            } else {
                                verifyCode = "";
                                rcode = "";
                                // A real class id: the challenge is cleared, and code 1 dismisses
                                // any popup and opens the offline sign-up screen.
                                handler.sendEmptyMessage(1);
                            }
                        } catch (Exception e) {
                            // Any exception, such as a payload that is not a String failing the
                            // cast, also leads to the online search.
                            onFailure(10101, e);
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
                        // Every offline miss ends here, including the direct 10101 calls above.
                        // The online search is therefore the single fallback, and it reports
                        // failure itself.
                        searchOnlineTrain(code);// 线下班不存在时去搜索线上班
                    }
                }
        );

    }

    /**
     * 搜索线上班请求，如果不是这个班模式则返回NULL
     */
    public void searchOnlineTrain(final String code) {

        // The first argument is an empty string. The user id comes from the base class's
        // getUserId_2 rather than the account manager used for the offline search.
        new TrainOnlineApi().searchTrain(context, "", code, getUserId_2(), new TMessageCallback() {

                    @Override
                    public void onSuccess(MBMessageReply message) {
                        try {
                            mjTrainOnlineTaskInfoEntity = message.getPayload(MJTrainOnlineTaskInfoEntity.class);
                            if (mjTrainOnlineTaskInfoEntity != null) {
                                handler.sendEmptyMessage(3);
                            } else {
                                onFailure(10101, new Throwable("线上培训班没有这个邀请码"));
                            }
                        } catch (Exception e) {
                            MyLogUtil.e(TAG, "网络请求抛出异常");
                            onFailure(10101, e);
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        // Closes any open progress dialog and shows the invalid-code toast. This
                        // callback leaves verifyCode and rcode as they are.
                        handler.sendEmptyMessage(0);
                        MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
                        ToastUtil.getMyToast().show(context, "邀请码无效，请重试");
                    }
                }
        );

    }

    @Override
    public void reStartLoad() {

    }

    private void setKeyBoard(EditText edt) {
    }

    /**
     * 显示弹出窗口
     */
    private void showPop(View view, String code) {
        // Each call builds a fresh popup for the current challenge code. Its confirm stores the
        // typed answer in rcode and reruns the offline search for inviteCode. That result either
        // dismisses the popup (class found or no class) or swaps in a new code.
        rcodePop = null;
        if (rcodePop != null && rcodePop.isShowing())
            rcodePop.dismiss();
        rcodePop = new RcodePop(this, code);

        rcodePop.setOnConfirmListener(new RcodePop.OnConfirmListener() {
                                          @Override
                                          public void onConfirm(String rCode) {
                                              rcode = rCode;
                                              showProgressDialog("正在搜索");
                                              searchOfflineTrain(inviteCode, rcode, MyctuAccountManager.getInstance(TrainSearchApplyActivity.this).getCurrentAccountId());
                                          }
                                      }
        );
        rcodePop.showPop(view);
    }

}

/*
 * Runs a numeric code screen that either sets a new code or checks an entered one, chosen by the
 * underLineMode extra: 0 or 25 means enter the code twice and save it, and any other value means
 * check it against the server. initData reads the token, mode and an optional JSON-wrapped code
 * from the intent, and must run before initViews, which installs the input listener for that mode.
 * Server calls run on pool threads and report back through sendMessage, whose codes messageHandler
 * turns into loading dialogs, timed error text or a follow-up choice dialog. The screen ends
 * through ResultHandler callbacks or by starting another activity.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.chinatelecom.account.R;
import cn.com.chinatelecom.account.lib.app.helper.AppCredentials;
import cn.com.chinatelecom.account.lib.app.helper.callback.ResultHandler;
import cn.com.chinatelecom.account.lib.app.utils.AccountSession;
import cn.com.chinatelecom.account.lib.app.utils.ActivityNavigator;
import cn.com.chinatelecom.account.lib.base.widget.LoadingDialog;
import cn.com.chinatelecom.account.lib.base.entities.SafeCodeRelatedResModel;
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeInputListener;
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeManager;
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeNumView;
import cn.com.chinatelecom.account.lib.base.safeCode.input.SafeCodeInputSession;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckNumCodeActivity extends Activity {
    private SafeCodeNumView codeInput;
    /**
     * Server-issued code sent with setUpSafeCode when saving; initData unwraps it from the
     * intent's JSON, and it stays empty when no such extra is given.
     */
    private String code = "";
    private TextView noticeText;
    private TextView userNameText;
    private LoadingDialog loadingDialog;
    private TextView errorText;
    private Button saveButton;
    private Button nextButton;
    private ImageView backButton;
    /**
     * Chooses the screen's behaviour: 0 or 25 set a new code, 2 checks the code and goes on to the
     * gesture screen, and any other value checks it and returns a result. It is also passed to the
     * input view, and when non-zero it makes error text hide itself after a second.
     */
    private int underLineMode;
    /**
     * Latest session handed over by the input view's listener; the Next and Save handlers act on
     * it, and Next does nothing while it is still null.
     */
    private SafeCodeInputSession inputSession;
    /**
     * Code from the confirming entry, sent as both the new value and the repeated value on save.
     */
    private String newCode;
    private String accessToken;
    private String accountName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_account_num_code_check_activity);
        initData();
        initViews();
    }

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ScheduledExecutorService executorService = Executors.newScheduledThreadPool(5);
            //显示错误或网络提示后，消失时间
            final long showErrorTime = 1;
            //显示加载后消失时间
            final long showLoadingReduce = 2;
            switch (msg.what) {
                //保存安全码时显示加载框
                case 11:
                    loadingDialog = new LoadingDialog(CheckNumCodeActivity.this, R.style.LoadingView, 3);
                    loadingDialog.show();
                    break;
                // After a successful save the dialog stays for showLoadingReduce (2) seconds
                // before the screen closes. In mode 25 the screen then starts itself again in mode
                // 2, so the code just set is checked next.
                case 12:
                    loadingDialog = new LoadingDialog(CheckNumCodeActivity.this, R.style.LoadingView, 4);
                    loadingDialog.show();
                    Executors.newScheduledThreadPool(5).schedule(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            finish();
                            if(underLineMode == 25){
                                //注册跳转验证界面
                                Bundle bundle = new Bundle();
                                bundle.putString("accessToken", accessToken);
                                bundle.putInt("underLineMode", 2);
                                ActivityNavigator.start(CheckNumCodeActivity.this, "cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckNumCodeActivity", bundle);
                            }
                        }
                    }, showLoadingReduce, TimeUnit.SECONDS);
                    break;
                // The network error text stays visible in mode 0; in every other mode it is hidden
                // after showErrorTime (1) second.
                case -8000:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    errorText.setText(R.string.network_error);
                    errorText.setVisibility(View.VISIBLE);
                    if(underLineMode != 0){
                        executorService.schedule(new Runnable() {
                            @Override
                            public void run() {
                                errorText.setVisibility(View.GONE);
                            }
                        }, showErrorTime, TimeUnit.SECONDS);
                    }
                    break;
                // Shows the server message for one second, then a two-choice dialog. The left
                // choice reports result 24 and closes this screen. The right choice opens the web
                // page flow with the current token and leaves this screen open underneath.
                case 31005:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    errorText.setText(msg.obj.toString());
                    errorText.setVisibility(View.VISIBLE);
                    executorService.schedule(new Runnable() {
                        @Override
                        public void run() {
                            errorText.setVisibility(View.GONE);
                        }
                    }, showErrorTime, TimeUnit.SECONDS);
                    final SafeCodeDialog dialog = new SafeCodeDialog(CheckNumCodeActivity.this, R.style.SafeCodeDialog, 16);
                    dialog.show();
                    dialog.findViewById(R.id.safe_code_dialog_left_textview).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ResultHandler.callbackResult(24, "");
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.findViewById(R.id.safe_code_dialog_right_textview).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("accessToken", accessToken);
                            dialog.dismiss();
                            ActivityNavigator.start(CheckNumCodeActivity.this, "cn.com.chinatelecom.account.lib.base.safeCode.ui.SafeCodeWebViewActivity", bundle);
                        }
                    });
                    break;
                // Any other code, including server failure codes forwarded by the save and check
                // threads, shows msg.obj as the error text, with the same auto-hide rule as -8000.
                default:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    errorText.setText(msg.obj.toString());
                    errorText.setVisibility(View.VISIBLE);
                    if(underLineMode != 0) {
                        executorService.schedule(new Runnable() {
                            @Override
                            public void run() {
                                errorText.setVisibility(View.GONE);
                            }
                        }, showErrorTime, TimeUnit.SECONDS);
                    }
                    break;
            }
        }
    };

    /**
     * Shared by the Next, Save and back buttons registered in initViews; the view id picks the
     * branch.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Next moves the input session into its confirm step and swaps Next for Save, so the
            // user types the code a second time. It does nothing until onFirstInputComplete has
            // stored a session.
            if (view.getId() == R.id.number_safe_code_next_button) {
                if (inputSession != null) {
                    inputSession.startConfirm();
                    nextButton.setVisibility(View.GONE);
                    saveButton.setVisibility(View.VISIBLE);
                    noticeText.setText("请再次输入");
                    userNameText.setVisibility(View.INVISIBLE);
                    codeInput.requestFocus();
                    showKeyboard(codeInput);
                }
            } else if (view.getId() == R.id.number_safe_code_save_button) {
                // Message 11 shows the loading dialog first. setUpSafeCode then runs on a pool
                // thread with newCode as both the new and the repeated value, plus the unwrapped
                // code. On success the session is told and message 12 moves on; on failure the
                // server result is reported and its message shown.
                sendMessage(11, "");
                //存入安全码
                Executors.newCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        SafeCodeRelatedResModel result = SafeCodeManager.setUpSafeCode(
                                CheckNumCodeActivity.this, AppCredentials.getAppId(), AppCredentials.getAppSecret(), accessToken, newCode, newCode, code,"1","");
                        if (result.result == 0) {
                            inputSession.onSuccess();
                            // Success is reported here only outside a login flow and not in mode
                            // 25, because mode 25 goes on to the check screen rather than ending
                            // here.
                            if(!AccountSession.getInstance().isInLogin && underLineMode != 25) {
                                ResultHandler.callbackResult(0, getResources().getString(R.string.set_number_code_success));
                            }
                            sendMessage(12, "");
                        } else {
                            inputSession.onFailure();
                            ResultHandler.callbackResult(result.result, result.msg);
                            sendMessage(result.result, result.msg);
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            } else if (view.getId() == R.id.login_webview_back_image) {
                // The back arrow reports 17 to the login callback during login, and otherwise
                // 80200 with a user-closed message; it then closes the screen.
                if (AccountSession.getInstance().isInLogin) {
                    ResultHandler.callbackLoginResult(17, "");
                } else {
                    ResultHandler.callbackResult(80200, "用户关闭界面");
                }
                finish();
            }
        }
    };


    /**
     * Looks up the views, registers the click listener and installs one of three input listeners
     * according to underLineMode. Each branch returns, so only one listener is ever set.
     * onActivityResult calls this again, which reinstalls the listener for the same mode.
     */
    private void initViews() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        backButton = (ImageView) findViewById(R.id.login_webview_back_image);
        noticeText = (TextView) findViewById(R.id.number_safe_code_notice_textview);
        userNameText = (TextView) findViewById(R.id.number_safe_code_user_name_textview);
        nextButton = (Button) findViewById(R.id.number_safe_code_next_button);
        saveButton = (Button) findViewById(R.id.number_safe_code_save_button);
        errorText = (TextView) findViewById(R.id.number_safe_code_not_same_textview);
        codeInput = (SafeCodeNumView) findViewById(R.id.splitEdit3);
        codeInput.setUnderlineMode(underLineMode);
        saveButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        // Set mode (0 or 25). A complete first entry enables Next. The confirmed entry enables
        // Save and stores newCode. If the two entries differ, the not-same message is shown.
        if (underLineMode == 0 || underLineMode == 25) {
            //注册设置安全码
            userNameText.setText("请为帐号 " + accountName);
            noticeText.setText(R.string.set_number_safe_code);
            nextButton.setVisibility(View.VISIBLE);
            codeInput.setOnInputListener(new SafeCodeInputListener() {
                @Override
                public void onInputComplete(String inputInfo, SafeCodeInputSession safeCodeInputSession) {
                    saveButton.setAlpha(1);
                    saveButton.setClickable(true);
                    inputSession = safeCodeInputSession;
                    newCode = inputInfo;
                }

                @Override
                public void onFirstInputComplete(SafeCodeInputSession safeCodeInputSession) {
                    inputSession = safeCodeInputSession;
                    nextButton.setClickable(true);
                    nextButton.setAlpha(1);
                }

                @Override
                public void onTextChanged(String s) {
                    if (!TextUtils.isEmpty(s)) {
                        // Any non-empty text shorter than 6 characters greys out and disables both
                        // buttons and clears the error, so a partial entry can't be sent.
                        if (s.length() < 6) {
                            nextButton.setAlpha(0.5f);
                            nextButton.setClickable(false);

                            saveButton.setAlpha(0.5f);
                            saveButton.setClickable(false);
                            errorText.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void onInputMismatch() {
                    errorText.setText(R.string.safe_code_check_number_not_same);
                    errorText.setVisibility(View.VISIBLE);
                }
            });
            return;
        }

        // Mode 2: a complete entry runs checkSafeCode on a pool thread. Success opens the gesture
        // screen with state 10 and the code the server returned, then closes this one. Failure
        // shows the server message and resets the entry.
        if (underLineMode == 2) {
            //验证数字安全码，成功后携带 code 跳转手势界面
            userNameText.setText(R.string.intput_check_number_safe_code);
            noticeText.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            codeInput.setOnInputListener(new SafeCodeInputListener() {
                @Override
                public void onInputComplete(final String inputInfo, final SafeCodeInputSession safeCodeInputSession) {
                    loadingDialog = new LoadingDialog(CheckNumCodeActivity.this, R.style.LoadingView, 3);
                    loadingDialog.show();
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            SafeCodeRelatedResModel result = SafeCodeManager.checkSafeCode(
                                    CheckNumCodeActivity.this, AppCredentials.getAppId(), AppCredentials.getAppSecret(), accessToken, "1", inputInfo, "");
                            if (result.result == 0) {
                                safeCodeInputSession.onSuccess();
                                Bundle bundle = new Bundle();
                                bundle.putString("accessToken", accessToken);
                                bundle.putInt("state", 10);
                                bundle.putString("code", result.code);
                                ActivityNavigator.start(CheckNumCodeActivity.this, "cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckGestureActivity", bundle);
                                loadingDialog.dismiss();
                                finish();
                            } else {
                                sendMessage(result.result, result.msg);
                                loadingDialog.dismiss();
                                // reset works on the input view, so it is posted to the UI thread
                                // instead of running on the pool thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        safeCodeInputSession.reset();
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onFirstInputComplete(SafeCodeInputSession safeCodeInputSession) {

                }

                @Override
                public void onTextChanged(String s) {
                    if (!TextUtils.isEmpty(s) && s.length() < 6) {
                        nextButton.setAlpha(0.5f);
                        nextButton.setClickable(false);
                        errorText.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onInputMismatch() {
                    noticeText.setText("");
                }
            });
            return;
        }

        //验证数字安全码，成功后返回结果
        userNameText.setText(R.string.intput_check_number_safe_code);
        noticeText.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        codeInput.setOnInputListener(new SafeCodeInputListener() {
            @Override
            public void onInputComplete(final String inputInfo, final SafeCodeInputSession safeCodeInputSession) {
                // This dialog is a local variable, so in this branch the loadingDialog field that
                // messageHandler dismisses is never set.
                final LoadingDialog loadingDialog = new LoadingDialog(CheckNumCodeActivity.this, R.style.LoadingView, 3);
                loadingDialog.show();
                Executors.newCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        SafeCodeRelatedResModel result = SafeCodeManager.checkSafeCode(
                                CheckNumCodeActivity.this, AppCredentials.getAppId(), AppCredentials.getAppSecret(), accessToken, "1", inputInfo, "");
                        if (result.result == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    safeCodeInputSession.onSuccess();
                                }
                            });
                            ResultHandler.callbackResult(0, "");
                            loadingDialog.dismiss();
                            finish();
                        } else {
                            sendMessage(result.result, result.msg);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    safeCodeInputSession.reset();
                                }
                            });
                            loadingDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onFirstInputComplete(SafeCodeInputSession safeCodeInputSession) {

            }

            @Override
            public void onTextChanged(String s) {

            }

            @Override
            public void onInputMismatch() {
                noticeText.setText("");
            }
        });

    }

    /**
     * With no extras at all, the fields keep their defaults: mode 0, an empty code, and a null
     * token and account name.
     */
    private void initData() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            accessToken = bundle.getString("accessToken", "");
            underLineMode = bundle.getInt("underLineMode", 0);
            code = bundle.getString("code", "");
            accountName = AccountSession.getAccountName();
        }
        try {
            // The code extra is read as JSON whose data member, either a string or a nested
            // object, in turn holds code. For example, {"data":{"code":"X"}} leaves code as X. If
            // parsing stops partway, code keeps the last value it reached, either the raw extra or
            // the inner data text.
            if (!TextUtils.isEmpty(code)) {
                code = new JSONObject(code).getString("data");
                code = new JSONObject(code).getString("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each press, the keyboard is hidden when the focused view is an EditText and the touch
        // falls outside it. The event is always passed on afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // 点击空白隐藏键盘
            if (isTouchOutsideEditText(v, ev)) {
                HideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // The view's window location is compared with the raw touch point, edges included. For
        // example, a view at (40,200) sized 300x60 counts x from 40 to 340 and y from 200 to 260
        // as inside. A view that isn't an EditText, or null, returns false.
        if (v instanceof EditText) {
            int edit[] = {0, 0};
            v.getLocationInWindow(edit);
            int left = edit[0];
            int top = edit[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            return !(left <= (int) event.getRawX() && (int) event.getRawX() <= right
                    && top <= (int) event.getRawY() && (int) event.getRawY() <= bottom);
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    public void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Clearing focus means later presses find no focused EditText, so nothing more is hidden
        // until an input is focused again.
        v.clearFocus();
    }

    /**
     * Pool threads hand results to the UI thread this way: the id picks the messageHandler case
     * and obj carries the text shown.
     */
    public void sendMessage(int id, String obj) {
        Message message = new Message();
        message.what = id;
        message.obj = obj;
        messageHandler.sendMessage(message);
    }


    public void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 1);
    }

    /**
     * On return from another screen, the intent extras are read again and the texts and listeners
     * are rebuilt for the same mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initData();
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Unlike the back arrow, system back closes the screen first and then reports the same
        // result codes.
        super.onBackPressed();
        if (AccountSession.getInstance().isInLogin) {
            ResultHandler.callbackLoginResult(17, "");
        } else {
            ResultHandler.callbackResult(80200, "用户关闭界面");
        }
    }
}

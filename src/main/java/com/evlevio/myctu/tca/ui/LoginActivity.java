/*
 * Runs a native username-and-password login screen, with fields filled in from the stored account.
 * Every button click first needs a network connection. Login trims both fields, rejects empty ones
 * and sends them through nativeSso. Sign-up and forgotten password open web pages in
 * NativeLoginBrowserActivity. toLoginSuccessActivity records an analytics event, opens the home
 * screen and closes this one.
 */
package com.evlevio.myctu.tca.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.account.authenticator.AuthenticatorNativeActivity;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.web.NativeLoginBrowserActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends AuthenticatorNativeActivity implements View.OnClickListener {
    public static final String TAG = "LoginActivity";
    private EditText nameEdt;
    private EditText psdEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.ui_login);

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so that Umeng analytics can track the session length.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @TargetApi(19)
    private void setTranslucentStatus() {
        // The translucent-status flag exists only from API 19; on older versions the status bar is
        // left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void initView() {
        nameEdt = (EditText)findViewById(R.id.edt_username);
        psdEdt = (EditText)findViewById(R.id.edt_password);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.login_signin).setOnClickListener(this);
        findViewById(R.id.login_forgetpsd).setOnClickListener(this);
    }

    public void initData() {
        // Fills the fields with the credentials stored by the account manager.
        nameEdt.setText(MyctuAccountManager.getInstance(context).getUsername());
        psdEdt.setText(MyctuAccountManager.getInstance(context).getPassword());
    }

    @Override
    public void onClick(View v) {

        // The network check runs before any button action, including the two that only open web
        // pages.
        if (!ActivityUtil.isHasAvaliable(this)) {
            ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
            return;
        }

        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.login_signin:
                Intent signinIntent = new Intent(context, NativeLoginBrowserActivity.class);
                // The browser activity reads the page to load from the intent_web_url extra.
                signinIntent.putExtra("intent_web_url", "https://sso.example/cas/valid/mobile");
                startActivity(signinIntent);
                break;
            case R.id.login_forgetpsd:
                Intent forgetPsdIntent = new Intent(context, NativeLoginBrowserActivity.class);
                forgetPsdIntent.putExtra("intent_web_url", "https://sso.example/cas/find/pwd");
                startActivity(forgetPsdIntent);

                break;
            default:
                break;
        }
    }

    private void login() {

        String username = nameEdt.getText().toString().trim();
        String password = psdEdt.getText().toString().trim();

        // Values that are empty after trimming are rejected, so input made only of spaces gets the
        // toast and no request is sent.
        if (TextUtils.isEmpty(username.trim()) || TextUtils.isEmpty(password.trim())) {
            ToastUtil.getMyToast().show(context, "账号和密码不能为空");
            return;
        }

        // The trimmed username and password are what get sent.
        nativeSso("https://service.example/tca/tca/mobileLoginValidate", username, password);
    }

    @Override
    protected void toLoginSuccessActivity() {
        super.toLoginSuccessActivity();

        MobclickAgent.onEvent(context, "tca_login_20160321");
        startActivity(new Intent(context, HomeFragmentActivity.class));

        // Finishing after starting home means Back does not return to the login form.
        finish();
    }
}

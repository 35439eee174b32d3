/*
 * Shows a user's profile fields in text views and lets the user edit some of them through separate
 * editor screens. The profile entity arrives through the launching intent under "intent_obj" and
 * may be replaced by a copy fetched with UserApi; setViewInfo copies whichever entity is current
 * into the views. Each editable row starts an editor with a numeric field code and the current
 * text, and onActivityResult writes the returned value into the entity field that matches the same
 * code before redrawing. finish hands the possibly edited entity back to the caller and flags
 * MineFragment to refresh.
 */
package com.evlevio.myctu.tca.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.internet.api.UserApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.setting.UpdateSettingActivity;
import com.evlevio.myctu.tca.ui.setting.UpdateSettingNationActivity;
import com.evlevio.myctu.tca.ui.setting.UpdateSettingSexActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.pick.PickImageManager;

@Deprecated
public class MineUpdateActivity extends TrainNewBaseActivity {
    /**
     * onActivityResult accepts only results carrying this code together with RESULT_OK, so results
     * for any other request leave the entity untouched.
     */
    public static final int REQUEST_CODE = 998;// onActivyForResult 的requestCode
    private final static String TAG = "MineUpdateActivity";
    AsyncImageLoaderManager mLoaderManager;
    PickImageManager mPickImageManager;
    /**
     * Current profile: it starts as the intent extra, is replaced by a non-null fetched payload,
     * is edited in place by returned editor values, and is sent back as the activity result in
     * finish.
     */
    IUserInfoEntity userEntity;
    /**
     * saxTv shows the text from getUserSax(), while the sex editor is given the numeric gender
     * field rather than this text.
     */
    TextView nameTv, idTv, companyTv, postTv, departmentTv, mobileTv, phoneTv, familyNameTv, saxTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.mine_ui_personal_update2);
    }

    public void init() {
        // Null when the caller passed no entity; setViewInfo then falls back to a network fetch.
        userEntity = (IUserInfoEntity) getIntent().getSerializableExtra("intent_obj");
        mLoaderManager = new AsyncImageLoaderManager(context);
    }

    public void initView() {

        mPickImageManager = new PickImageManager(MineUpdateActivity.this);
        nameTv = (TextView) findViewById(R.id.mine_personal_update_nameTv);
        idTv = (TextView) findViewById(R.id.mine_personal_update_idTv);
        companyTv = (TextView) findViewById(R.id.mine_personal_update_companyTv);
        postTv = (TextView) findViewById(R.id.mine_personal_update_postTv);
        departmentTv = (TextView) findViewById(R.id.mine_personal_update_departmentTv);
        mobileTv = (TextView) findViewById(R.id.mine_personal_update_mobileTv);
        phoneTv = (TextView) findViewById(R.id.mine_personal_update_phoneTv);
        familyNameTv = (TextView) findViewById(R.id.mine_personal_update_familyNameTv);
        saxTv = (TextView) findViewById(R.id.mine_personal_update_saxTv);

        // Only these rows are clickable, and every click goes to onClick, which routes by view id.
        findViewById(R.id.mine_personal_update_post).setOnClickListener(this);
        findViewById(R.id.mine_personal_update_department).setOnClickListener(this);
        findViewById(R.id.mine_personal_update_company).setOnClickListener(this);
        findViewById(R.id.mine_personal_update_phone).setOnClickListener(this);
        findViewById(R.id.mine_personal_update_familyName).setOnClickListener(this);
        findViewById(R.id.mine_personal_update_sax).setOnClickListener(this);
        findViewById(R.id.mine_personal_update_confirm).setOnClickListener(this);

        setMActionBar();
    }

    private void setMActionBar() {
        mActionbar.setTitle("个人信息修改");
    }

    public void initHandleMessage() {
    }

    /**
     * When ActivityUtil.isHasAvaliable returns false, the entity from the intent is shown as it
     * is; when it returns true, the profile is fetched from the server instead.
     */
    public void initData() {
        if (!ActivityUtil.isHasAvaliable(context)) {
            setViewInfo(userEntity);
        } else {
            getUserInfo();
        }
    }

    /**
     * A null entity starts a fetch rather than blanking the fields; the fetch calls back here only
     * with a non-null entity, so the two methods cannot call each other in a loop.
     */
    private void setViewInfo(IUserInfoEntity user) {
        if (user == null) {
            getUserInfo();
            return;
        }
        nameTv.setText(user.name);
        idTv.setText(user.idNumber);
        departmentTv.setText(user.organizationName);
        postTv.setText(user.postName);
        companyTv.setText(user.companyName);
        mobileTv.setText(user.mobile);
        phoneTv.setText(user.phone);
        familyNameTv.setText(user.familyName);
        saxTv.setText(user.getUserSax());
    }

    /**
     * Shows the loading state, then asks UserApi for the profile of getUserId_2(). The reply ends
     * in the main content when a payload is present, or in the reload view on an empty payload, a
     * parse exception or a network failure.
     */
    private void getUserInfo() {
        showLoading();
        UserApi api = new UserApi();
        api.getUserinfobyid(context, getUserId_2(), new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                super.onSuccess(message);
                try {
                    // userEntity is only replaced by a non-null payload, so an empty payload keeps
                    // the entity already held.
                    IUserInfoEntity user = message.getPayload(IUserInfoEntity.class);
                    if (user != null) {
                        userEntity = user;
                        userEntity.ifWhite();
                        setViewInfo(userEntity);
                        showMainContent();
                        return;
                    }
                } catch (Exception e) {
                    MyLogUtil.e(TAG, "网络请求抛出异常");
                }

                // Reached when the payload is null or getPayload throws, so both cases end in the
                // reload view, whose retry is reStartLoad.
                showReload();
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
                showReload();
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Confirm is handled before the availability check, so it closes the screen even when the
        // edit rows are being ignored.
        if (v.getId() == R.id.mine_personal_update_confirm) {
            finish();
            return;
        }

        // When this check is false, every edit row click is ignored.
        if (!ActivityUtil.isHasAvaliable(context)) {
            return;
        }

        // The generic text editor is the default target; the family name and sex rows replace it
        // with their own editor screens.
        Intent intent = new Intent(context, UpdateSettingActivity.class);

        switch (v.getId()) {
            case R.id.mine_personal_update_post:
                // The code sent as intent_arg1 must match a case in onActivityResult: 6 comes back
                // and is stored in postName. The current text goes along as intent_str.
                intent.putExtra("intent_arg1", 6);
                intent.putExtra("intent_str", postTv.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.mine_personal_update_department:
                // Code 86 maps back to organizationName, which is the field departmentTv displays.
                intent.putExtra("intent_arg1", 86);
                intent.putExtra("intent_str", departmentTv.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.mine_personal_update_company:
                intent.putExtra("intent_arg1", 5);
                intent.putExtra("intent_str", companyTv.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.mine_personal_update_phone:
                intent.putExtra("intent_arg1", 7);
                intent.putExtra("intent_str", phoneTv.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.mine_personal_update_familyName:
                intent = new Intent(context, UpdateSettingNationActivity.class);
                intent.putExtra("intent_arg1", 3);
                intent.putExtra("intent_str", familyNameTv.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.mine_personal_update_sax:
                intent = new Intent(context, UpdateSettingSexActivity.class);
                intent.putExtra("intent_arg1", 10);
                // The numeric gender is sent instead of the displayed text, and -1 is sent when no
                // entity is loaded.
                int sex = -1;
                if (userEntity != null)
                    sex = userEntity.gender;
                intent.putExtra("intent_arg2", sex);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.mine_personal_update_confirm:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void reStartLoad() {
        getUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The field code comes back in the same intent_arg1 key that onClick used to send it.
            int type = data.getIntExtra("intent_arg1", -1);
            String value = data.getStringExtra("intent_str");
            // Results that arrive before any entity exists are dropped without redrawing.
            if (userEntity != null) {
                // Example: an editor returning intent_arg1=7 and a new number in intent_str sets
                // userEntity.phone, then setViewInfo redraws every field from the entity.
                switch (type) {
                    case 7:
                        userEntity.phone = value;
                        break;
                    case 5:
                        userEntity.companyName = value;
                        break;
                    case 86:
                        userEntity.organizationName = value;
                        break;
                    case 6:
                        userEntity.postName = value;
                        break;
                    case 3:
                        userEntity.familyName = value;
                        break;
                    case 9:
                        userEntity.email = value;
                        break;
                    case 8:
                        userEntity.mobile = value;
                        break;
                    case 10:
                        // Sex comes back as an int in intent_arg2, not in intent_str, and becomes
                        // -1 when that extra is absent.
                        int sex = data.getIntExtra("intent_arg2", -1);
                        userEntity.gender = sex;
                        break;
                }
                setViewInfo(userEntity);
            }
        }
    }

    /**
     * Returns RESULT_OK with the entity under intent_arg1 on every call, even when nothing was
     * edited or the entity is null, and sets MineFragment.isRefresh before closing.
     */
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("intent_arg1", userEntity);
        setResult(RESULT_OK, intent);
        MineFragment.isRefresh = true;
        super.finish();
    }
}

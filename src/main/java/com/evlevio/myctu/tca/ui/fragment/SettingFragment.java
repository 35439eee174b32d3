/*
 * Shows and edits the signed-in user's profile on a settings screen. initData creates the image
 * loader and fetches the profile asynchronously. A successful reply is cached in userEntity and
 * copied into the text rows and head image. Tapping an editable row starts an edit activity with a
 * numeric field code and the current value. The edited value comes back through onActivityResult,
 * which patches the cached payload and redraws every row. Logout is confirmed through an alert,
 * and the app's version name is shown once the view is built.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.MJUserEntity;
import com.evlevio.myctu.tca.internet.api.UserApi;
import com.evlevio.myctu.tca.ui.HomeFragmentActivity;
import com.evlevio.myctu.tca.ui.base.HomeFragment;
import com.evlevio.myctu.tca.ui.setting.UpdateSettingActivity;
import com.evlevio.myctu.tca.ui.setting.UpdateSettingNationActivity;
import com.evlevio.myctu.tca.ui.setting.UpdateSettingSexActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.ImageLoadCallBack;

public class SettingFragment extends HomeFragment {

    public static final String TAG = "ChangeMineActivty";
    /**
     * One request code is shared by every edit activity; onActivityResult tells fields apart by
     * the "intent_arg1" code sent back, not by the request code.
     */
    public static final int REQUEST_CODE = 998;
    View view_tel, view_phone, view_email, view_sex, view_certificate, view_nation, view_intro, view_workunit,
            view_postion, v_head, view_name, view_company;
    TextView txt_tel, txt_phone, txt_email, txt_sex, txt_certificate_code, txt_certificate_type, txt_nation,
            txt_intro, txt_workunit, txt_postion, txt_name, txt_company;
    ImageView img_head;
    Button btn_exit;
    /**
     * Latest profile reply. It stays null until getUserInfo succeeds, is changed locally by
     * onActivityResult, and mainActivityRefresh refetches only while it is still null.
     */
    MJUserEntity userEntity;
    /**
     * Created in initData before the fetch starts, so setImageView, which runs from the reply
     * callback, already has a loader.
     */
    AsyncImageLoaderManager loader;
    TextView txt_version;

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.ui_fragment_setting);
    }

    @Override
    public void init() {
    }

    @Override
    public void initView() {
        // The action bar has to be found before setActionBar runs, because that method sets the
        // title on mActionBar.
        mActionBar = (MActionBar) view.findViewById(R.id.actionbar);
        setActionBar();
        v_head = view.findViewById(R.id.layout_head);
        view_name = view.findViewById(R.id.layout_name);
        view_sex = view.findViewById(R.id.layout_sex);
        view_certificate = view.findViewById(R.id.layout_certificate);
        view_nation = view.findViewById(R.id.layout_nation);
        view_intro = view.findViewById(R.id.layout_intro);
        view_workunit = view.findViewById(R.id.layout_workunit);
        view_postion = view.findViewById(R.id.layout_position);
        view_tel = view.findViewById(R.id.layout_tel);
        view_phone = view.findViewById(R.id.layout_phone);
        view_email = view.findViewById(R.id.layout_email);
        view_company = view.findViewById(R.id.layout_company);
        img_head = (ImageView) view.findViewById(R.id.img_head);
        txt_name = (TextView) view.findViewById(R.id.txt_name);
        txt_sex = (TextView) view.findViewById(R.id.txt_sex);
        txt_certificate_code = (TextView) view.findViewById(R.id.txt_certificate_code);
        txt_certificate_type = (TextView) view.findViewById(R.id.txt_certificate_type);
        txt_nation = (TextView) view.findViewById(R.id.txt_nation);
        txt_intro = (TextView) view.findViewById(R.id.txt_intro);
        txt_workunit = (TextView) view.findViewById(R.id.txt_workunit);
        txt_postion = (TextView) view.findViewById(R.id.txt_position);
        txt_tel = (TextView) view.findViewById(R.id.txt_tel);
        txt_phone = (TextView) view.findViewById(R.id.txt_phone);
        txt_email = (TextView) view.findViewById(R.id.txt_email);
        txt_company = (TextView) view.findViewById(R.id.txt_company);
        btn_exit = (Button) view.findViewById(R.id.btn_exit);
        txt_version = (TextView) view.findViewById(R.id.setting_version);

        // Every listener below dispatches into onClick by view id. The company row gets no
        // listener, so it only displays a value.
        v_head.setOnClickListener(this);
        view_name.setOnClickListener(this);
        view_sex.setOnClickListener(this);
        view_certificate.setOnClickListener(this);
        view_nation.setOnClickListener(this);
        view_intro.setOnClickListener(this);
        view_workunit.setOnClickListener(this);
        view_postion.setOnClickListener(this);
        view_tel.setOnClickListener(this);
        view_phone.setOnClickListener(this);
        view_email.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        // The version label needs no network data, so it is filled as soon as the views exist.
        showVersionInfo();
    }

    @Override
    protected void setActionBar() {
        super.setActionBar();
        mActionBar.setTitle("设置");
    }

    @Override
    public void initHandleMessage() {
    }

    @Override
    public void initData() {
        loader = new AsyncImageLoaderManager(context);
        obtainNetData();
    }

    @Override
    public void onClick(View v) {
        // By default the generic text editor opens; the sex and nation cases replace this intent
        // with their own activities. The codes sent here match the cases in onActivityResult: for
        // example, tapping the email row sends code 9 with the current email text, and a returned
        // code 9 is written to payload.email.
        Intent intent = new Intent(context, UpdateSettingActivity.class);
        switch (v.getId()) {
            case R.id.layout_tel:
                intent.putExtra("intent_arg1", 7);
                intent.putExtra("intent_str", txt_tel.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.layout_phone:
                intent.putExtra("intent_arg1", 8);
                intent.putExtra("intent_str", txt_phone.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.layout_email:
                intent.putExtra("intent_arg1", 9);
                intent.putExtra("intent_str", txt_email.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.layout_sex: {
                intent = new Intent(context, UpdateSettingSexActivity.class);
                intent.putExtra("intent_arg1", 10);
                // If the profile has not arrived yet, -1 is sent as the current gender;
                // setViewInfo shows any value other than 0 or 1 as "未知".
                int sex = -1;
                if (userEntity != null && userEntity.payload != null) {
                    sex = userEntity.getPayload().gender;
                }
                intent.putExtra("intent_arg2", sex);
                startActivityForResult(intent, REQUEST_CODE);
            }
                break;
            case R.id.layout_certificate:
                intent.putExtra("intent_arg1", 2);
                intent.putExtra("intent_str", txt_certificate_code.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.layout_nation: {
                // Nation has its own picker activity but uses the same code and result path; code
                // 3 writes payload.familyName, which is also what the nation row displays.
                intent = new Intent(context, UpdateSettingNationActivity.class);
                intent.putExtra("intent_arg1", 3);
                intent.putExtra("intent_str", txt_nation.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);
            }
                break;
            case R.id.layout_intro:
                intent.putExtra("intent_arg1", 4);
                intent.putExtra("intent_str", txt_intro.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.layout_workunit:
                intent.putExtra("intent_arg1", 5);
                intent.putExtra("intent_str", txt_workunit.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.layout_position:
                intent.putExtra("intent_arg1", 6);
                intent.putExtra("intent_str", txt_postion.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.btn_exit:
                exit();
                break;
        }
    }

    private void exit() {
        // Only button index 0 of the alert acts; any other index falls through the switch and
        // nothing happens.
        TcaAlert.showAlert(context, "", null, "注销", new TcaAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        // The saved password is cleared first, then the application's logout runs
                        // with HomeFragmentActivity as the target.
                        PreferenceHelper.clearUserPsd(context);
                        TcaApplication.getApplication().onLogout(context,HomeFragmentActivity.class);
                        break;
                }
            }
        }, null, 0);
    }

    @Override
    public void obtainNetData() {
        getUserInfo();
    }

    private void getUserInfo() {
        UserApi userApi = new UserApi();
        // On success the body is parsed as MJUserEntity; a null body leaves the rows untouched and
        // userEntity null, so a later mainActivityRefresh will try again. On failure the error is
        // only logged.
        userApi.getUserInfoAsync(context, getUserId(), new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                userEntity = message.getBody(MJUserEntity.class);
                if (userEntity != null) {
                    setViewInfo(userEntity.getPayload());
                    userEntity.getPayload();
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "", t);
            }
        });
    }

    /**
     * A null payload is ignored, so the rows keep whatever they showed before.
     */
    private void setViewInfo(IUserInfoEntity user) {
        if (user != null) {
            user.ifWhite();
            txt_name.setText(user.name);
            // Gender is stored as a number: 0 shows "女", 1 shows "男", and anything else, including
            // -1, shows "未知".
            switch (user.gender) {
                case 0:
                    txt_sex.setText("女");
                    break;
                case 1:
                    txt_sex.setText("男");
                    break;
                default:
                    txt_sex.setText("未知");
                    break;
            }
            txt_company.setText(user.companyName);
            txt_certificate_code.setText(user.idNumber);
            txt_intro.setText(user.intro);
            txt_nation.setText(user.familyName);
            txt_workunit.setText(user.organizationName);
            txt_postion.setText(user.postName);
            txt_tel.setText(user.phone);
            txt_phone.setText(user.mobile);
            txt_email.setText(user.email);
            // The icon URL is resolved and loaded by setImageView after all text rows are set.
            setImageView(user.iconUrl);
        }
    }

    /**
     * The default head image is drawn before loading starts. A bitmap returned directly by the
     * loader is shown at once, and one delivered later through the callback replaces it. A null
     * bitmap on either path leaves the default image in place.
     */
    private void setImageView(String url) {
        // The raw icon URL is turned into a full picture-service address before it is handed to
        // the loader.
        String service_uri = CommonMethod.getPictureServiceUrl(url);
        img_head.setImageResource(R.drawable.icon_user_default_head);
        Bitmap bitmap = loader.loadImageHeadWithFile("", service_uri, new ImageLoadCallBack() {
            @Override
            public void imageLoaded(String url, Bitmap bitmap) {
                super.imageLoaded(url, bitmap);
                if (bitmap != null) {
                    img_head.setImageBitmap(bitmap);
                }
            }
        });
        if (bitmap != null) {
            img_head.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for REQUEST_CODE with RESULT_OK is applied. A cancelled edit leaves both
        // the payload and the rows unchanged. The data intent is read without a null check.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A missing code reads as -1 and matches no case, but the rows are still redrawn
            // below.
            int type = data.getIntExtra("intent_arg1", -1);
            String value = data.getStringExtra("intent_str");
            // Edits that return before the profile has loaded are dropped, because there is no
            // cached payload to write them into.
            if (userEntity != null && userEntity.getPayload() != null) {
                switch (type) {
                    case 1:
                        userEntity.getPayload().name = value;
                        break;
                    case 2:
                        userEntity.getPayload().idNumber = value;
                        break;
                    case 3:
                        userEntity.getPayload().familyName = value;
                        break;
                    case 4:
                        userEntity.getPayload().intro = value;
                        break;
                    case 5:
                        userEntity.getPayload().organizationName = value;
                        break;
                    case 6:
                        userEntity.getPayload().postName = value;
                        break;
                    case 7:
                        userEntity.getPayload().phone = value;
                        break;
                    case 8:
                        userEntity.getPayload().mobile = value;
                        break;
                    case 9:
                        userEntity.getPayload().email = value;
                        break;
                    case 10:
                        // Gender comes back as an int in "intent_arg2", not as text; if it is
                        // absent, -1 is stored and displayed as "未知".
                        userEntity.getPayload().gender = data.getIntExtra("intent_arg2", -1);
                        break;
                }
                // Changes are applied only to the cached payload and the views here; this method
                // sends no request.
                setViewInfo(userEntity.getPayload());
            }
        }
    }

    /**
     * The version name is read from PackageManager for this app's own package. If
     * NameNotFoundException is thrown, the label keeps its layout text and the stack trace is
     * printed.
     */
    private void showVersionInfo() {
        PackageManager manager = context.getPackageManager();
        try {
            String verName = manager.getPackageInfo(context.getPackageName(), 0).versionName;
            txt_version.setText("版本：" + verName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * mActionBar is assigned in initView, so a refresh before the view exists, or after the
     * profile has already loaded, does nothing. Any exception from the refetch is logged rather
     * than thrown.
     */
    @Override
    public void mainActivityRefresh() {
        try {
            if (mActionBar != null && userEntity == null) {
                obtainNetData();
            }
        } catch (Exception e) {
            MyLogUtil.e(TAG, "mainActivityRefresh 设置", e);
        }
    }
}

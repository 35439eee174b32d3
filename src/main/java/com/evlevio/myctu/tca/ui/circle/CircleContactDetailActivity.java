/*
 * Shows a circle member's contact card. The entity passed in the launch intent is drawn at once,
 * then replaced by a fresh copy fetched through CircleApi and drawn again. init reads the extras
 * and decides isMine, initView binds the views and builds the action bar from isMine, and initData
 * renders the passed entity before starting the fetch. setView is the one place that copies
 * userEntity into the views, and its flag picks which avatar loader runs. Buttons dial, text or
 * mail the member, and coming back from the edit screen with RESULT_OK resets the card to the
 * intent entity and fetches again.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.MJUserEntity;
import com.evlevio.myctu.tca.helper.MobileHelper;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.ui.base.BaseAllActivity;
import com.evlevio.myctu.tca.ui.mine.ChangeMineActivty;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.CicleAngleImageView;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.ImageLoadCallBack;

/**
 * 圈子 通讯录 人物卡片
 *
 */
public class CircleContactDetailActivity extends BaseActivity {
    private static final String TAG = "CircleContactDetailActivity";
    MActionBar mActionbar;
    /**
     * Entity on screen: it starts as the intent's copy and getUserInfo swaps it for the server
     * payload while keeping the original userId.
     */
    IUserInfoEntity userEntity;
    String circleid;
    CicleAngleImageView img_head;
    TextView txt_name;
    TextView txt_department;
    TextView txt_tel;
    TextView txt_phone;
    TextView txt_email;
    TextView txt_company;
    TextView txt_address;
    /**
     * True when the shown user is the signed-in user, as decided by init comparing userId with
     * getUserId_2; only then does the action bar show the edit text.
     */
    boolean isMine = false;
    AsyncImageLoaderManager mLoaderManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.circle_ui_person_card);
    }

    /**
     * Redraws the avatar through the file-backed loader each time the screen resumes; it is
     * skipped while userEntity is still null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (userEntity != null)
            setImageView(userEntity.getTcaHeadImage());
    }

    @Override
    public void init() {
        // The launch intent must carry a user entity under intent_obj, since its userId is read
        // two lines below; intent_str is the circle id that getUserInfo sends with the request.
        userEntity = (IUserInfoEntity) getIntent().getSerializableExtra("intent_obj");
        circleid = getIntent().getStringExtra("intent_str");
        mLoaderManager = new AsyncImageLoaderManager(context);
        if (userEntity.userId.equals(getUserId_2()))
            isMine = true;
    }

    @Override
    public void initView() {
        mActionbar = (MActionBar) findViewById(R.id.actionbar);
        img_head = (CicleAngleImageView) findViewById(R.id.img_head);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_department = (TextView) findViewById(R.id.txt_department);
        txt_tel = (TextView) findViewById(R.id.txt_tel);
        txt_phone = (TextView) findViewById(R.id.txt_phone);
        txt_email = (TextView) findViewById(R.id.txt_email);
        txt_company = (TextView) findViewById(R.id.txt_company);
        setMActionBar();
    }

    /**
     * Reads isMine, so it must run after init. The right-hand listener starts ChangeMineActivty
     * with request code 111, which is the code onActivityResult checks.
     */
    private void setMActionBar() {
        mActionbar.setTitle("个人名片");
        mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        if (isMine)
            mActionbar.setRightText("修改");
        mActionbar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActionbar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CircleContactDetailActivity.this, ChangeMineActivty.class);
                CircleContactDetailActivity.this.startActivityForResult(intent, 111);
            }
        });

    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void initData() {
        // The passed entity is drawn first so the card is filled while the request runs;
        // getUserInfo later redraws it from server data with setView(true).
        setView(false);
        getUserInfo();
    }

    /**
     * Does nothing when userEntity is null. A true flag sends the avatar to setImageViewNoCache
     * and a false flag sends it to setImageView; the text fields are filled the same way in both
     * cases.
     */
    private void setView(boolean isNetworkData) {
        if (userEntity != null) {
            if (isNetworkData) {
                setImageViewNoCache(userEntity.getTcaHeadImage());
            } else {
                setImageView(userEntity.getTcaHeadImage());
            }
            txt_name.setText(userEntity.name);
            txt_company.setText(userEntity.companyName);
            // Organization and post are joined by one space, so "Sales" and "Lead" give "Sales
            // Lead"; a null part prints as the text null, as Java string concatenation does.
            txt_department.setText(userEntity.organizationName + " " + userEntity.postName);
            txt_email.setText(userEntity.email);
            txt_tel.setText(userEntity.phone);
            // This field always shows a fixed text and never a value from the entity.
            txt_phone.setText("保密");
        }
    }

    private void getUserInfo() {
        CircleApi api = new CircleApi(context);
        // Only a success reply with a non-null payload changes the card. A non-success reply is
        // dropped without a toast, and any exception while handling the reply is only logged.
        api.getUserInfoAsync(context, userEntity.userId, circleid, new MBMessageReply.MessageCallback() {

            @Override
            public void onMessage(MBMessageReply message) {
                try {

                    if (MBMessageReply.isSuccess(message)) {
                        MJUserEntity Entity = message.getBody(MJUserEntity.class);
                        if (Entity == null || Entity.getPayload() == null) {
                            ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                            return;
                        }
                        // ifWhite runs on the old entity before it is replaced.
                        userEntity.ifWhite();
                        // The old userId is copied onto the payload, so later fetches, calls and
                        // the card itself keep referring to the same user whatever id the reply
                        // carries.
                        String userid = userEntity.userId;
                        userEntity = Entity.getPayload();
                        userEntity.userId = userid;
                        setView(true);
                    }
                } catch (Exception e) {
                   MyLogUtil.e(TAG,
                            "getUserInfoAsync onMessage", e);
                }

            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                // A transport failure leaves the card as it was drawn and only shows the retry
                // toast and writes a log entry.
                ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
               MyLogUtil.e(TAG, "getUserInfoAsync onFailure", t);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Calls and SMS go to mobile, which the card never displays; txt_tel shows phone instead.
        switch (v.getId()) {

            case R.id.btn_phone:

                // Without CALL_PHONE the click starts the permission request; the call is placed
                // once it is granted.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    checkPermission(new String[]{Manifest.permission.CALL_PHONE},
                            new BaseAllActivity.ICheckPermissions() {

                                @Override
                                public void callback(boolean is23SDKlater, boolean flag) {
                                    if (flag) {
                                        MobileHelper.callPhone(context, userEntity.mobile);
                                    }
                                }
                            });
                    break;
                }
                MobileHelper.callPhone(context, userEntity.mobile);
                break;
            case R.id.btn_sms:
                MobileHelper.sendMessage(context, userEntity.mobile);
                break;
            case R.id.txt_email:
                MobileHelper.sendMail(context, userEntity.email);
                break;

            default:
                break;
        }

    }

    /**
     * A bitmap returned at once is shown directly. A null return shows the default head, which the
     * callback replaces if a bitmap arrives later. A missing image or an empty URL shows the
     * default head straight away.
     */
    private void setImageView(ITcaHeadImage tcaHeadImage) {
        if (tcaHeadImage != null && !tcaHeadImage.isEmptyUrl()) {
            AsyncImageLoaderManager mLoaderManager = new AsyncImageLoaderManager(context);
            Bitmap bitmap = mLoaderManager.loadImageWithFile(tcaHeadImage,
                    new ImageLoadCallBack() {
                        @Override
                        public void imageLoaded(String key, Bitmap bitmap) {
                            if (bitmap != null) {
                                img_head.setImageBitmap(bitmap);
                            }
                        }
                    });
            if (bitmap != null) {
                img_head.setImageBitmap(bitmap);
            } else {
                img_head.setImageResource(R.drawable.icon_user_default_head);
            }
        } else {
            img_head.setImageResource(R.drawable.icon_user_default_head);
        }
    }

    /**
     * Unlike setImageView, this sets nothing while loading: the current picture stays until the
     * callback delivers a non-null bitmap, and a load that yields nothing keeps it. A missing
     * image or an empty URL falls back to the default head.
     */
    private void setImageViewNoCache(ITcaHeadImage tcaHeadImage) {
        if (tcaHeadImage != null && !tcaHeadImage.isEmptyUrl()) {
            AsyncImageLoaderManager mLoaderManager = new AsyncImageLoaderManager(context);
            mLoaderManager.loadImageByCache(tcaHeadImage,
                    13,
                    new ImageLoadCallBack() {
                        @Override
                        public void imageLoaded(String key, Bitmap bitmap) {
                            if (bitmap != null) {
                                img_head.setImageBitmap(bitmap);
                            }
                        }
                    });
        } else {
            img_head.setImageResource(R.drawable.icon_user_default_head);
        }
    }

    /**
     * 修改个人信息返回后重新加载名片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The entity is read again from the launch intent, not from data, so the card goes back to
        // its starting copy before getUserInfo fetches the current record.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            userEntity = (IUserInfoEntity) getIntent().getSerializableExtra("intent_obj");
            setView(false);
            getUserInfo();
        }
    }
}

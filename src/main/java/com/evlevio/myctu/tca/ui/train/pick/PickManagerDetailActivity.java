package com.evlevio.myctu.tca.ui.train.pick;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.UserPickStationEntity;
import com.evlevio.myctu.tca.entity.train.UserStationEntity;
import com.evlevio.myctu.tca.helper.MobileHelper;
import com.evlevio.myctu.tca.internet.api.TrainPickApi;
import com.evlevio.myctu.tca.ui.base.BaseActivityWithBar;
import com.evlevio.myctu.tca.ui.base.BaseAllActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;

public class PickManagerDetailActivity extends BaseActivityWithBar {
    public static final String TAG = PickManagerDetailActivity.class.getSimpleName();

    LinearLayout areaContentView;
    LinearLayout topArea;
    UserStationEntity userPickStation;
    TrainPickApi trainApi;
    Button sendReceiptBtn;

    String studentUserId;
    String trainId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.train_pick_manager_detail_ui);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void init() {
        super.init();
        trainId = getIntent().getStringExtra("intent_circle_id");
        userPickStation = (UserStationEntity) getIntent().getSerializableExtra("intent_obj");
        if (userPickStation != null) {
            studentUserId = userPickStation.getUserId();
        }
        trainApi = new TrainPickApi();
    }

    @Override
    public void initView() {
        areaContentView = (LinearLayout) findViewById(R.id.area_content);
        sendReceiptBtn = (Button) findViewById(R.id.updateBtn);
        sendReceiptBtn.setOnClickListener(this);

        topArea = (LinearLayout) findViewById(R.id.area_top);
    }

    @Override
    public void initData() {
        setView();
        getPickDetail();
        setTitle("接站用户详情");
    }

    @Override
    protected void initSetActionBar() {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        receipt();
    }

    protected void setView() {
        if (userPickStation == null) {
            ActivityUtil.makeToast(context, "数据异常，请关闭后重试");
            return;
        } else {
            topArea.removeAllViews();
            View topItemView = createAreaItemView(userPickStation.getUserName() + "    ",
                    userPickStation.getUserStatus());
            AreaItemView areaItem = (AreaItemView) topItemView.getTag();
            areaItem.keyTV.setTextColor(getResources().getColor(R.color.base_gray_dark));
            topArea.addView(topItemView);

            areaContentView.removeAllViews();
            View company = createAreaItemView("公司：", userPickStation.getCompany());
            areaContentView.addView(company);
            areaContentView.addView(createLineView());

            View tel = createAreaItemView("电话：", userPickStation.getTelephone());
            AreaItemView telItem = (AreaItemView) tel.getTag();
            telItem.icon.setVisibility(View.VISIBLE);
            telItem.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ActivityCompat.checkSelfPermission(PickManagerDetailActivity.this,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        checkPermission(new String[] { Manifest.permission.CALL_PHONE },
                                new BaseAllActivity.ICheckPermissions() {
                            @Override
                            public void callback(boolean is23SDKlater, boolean flag) {
                                if (ActivityCompat.checkSelfPermission(PickManagerDetailActivity.this,
                                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    MobileHelper.callPhone(context, userPickStation.getTelephone());
                                }
                            }
                        });
                    } else {
                        MobileHelper.callPhone(context, userPickStation.getTelephone());
                    }
                }
            });
            areaContentView.addView(tel);
            areaContentView.addView(createLineView());

            timeAreaItemView();

            View whatStation = createAreaItemView("机场/车站：", userPickStation.getWhatStation());
            areaContentView.addView(whatStation);
            areaContentView.addView(createLineView());

            View whatcar = createAreaItemView("航班/车次：", userPickStation.getWhatcar());
            areaContentView.addView(whatcar);
            areaContentView.addView(createLineView());

            View remark = createAreaItemView("备注：", userPickStation.getRemark());
            areaContentView.addView(remark);

            if (userPickStation.isNeedReceipt()) {
                sendReceiptBtn.setVisibility(View.VISIBLE);
            } else {
                sendReceiptBtn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 添加时间布局
     */
    protected void timeAreaItemView() {
        View arriveDate = createAreaItemView("到达时间：", userPickStation.getArrivalDate());
        areaContentView.addView(arriveDate);
        areaContentView.addView(createLineView());
    }

    /**
     * 创建数据展示布局
     */
    protected View createAreaItemView(String key, String value) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.train_pick_detail_item, null);
        final AreaItemView itemView = new AreaItemView();
        itemView.keyTV = (TextView) contentView.findViewById(R.id.key);
        itemView.valueTV = (TextView) contentView.findViewById(R.id.value);
        itemView.icon = (ImageView) contentView.findViewById(R.id.icon);
        itemView.keyTV.setText(key);
        itemView.valueTV.setText(value);
        contentView.setTag(itemView);
        return contentView;
    }

    /**
     * 添加分割线
     */
    protected View createLineView() {
        View view = new View(context);
        view.setBackgroundColor(getResources().getColor(R.color.listview_line_color));
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    class AreaItemView {
        TextView keyTV;
        TextView valueTV;
        ImageView icon;
    }

    /**
     * 请求接站详情
     */
    protected void getPickDetail() {
        trainApi.getUserPickInfo(context, studentUserId, trainId, new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                MBLogUtil.d(TAG, "pick message:" + message);
                userPickStation = message.getPayload(UserPickStationEntity.class);
                setView();
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                super.onFailure(result_code, t);
                ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
            }
        });
    }

    /**
     * 发送回执
     */
    protected void receipt() {
        showProgressDialog("发送回执");
        trainApi.receiptpick(context, studentUserId, trainId, new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                super.onSuccess(message);
                closeProgressDialog();
                sendReceiptBtn.setVisibility(View.GONE);
                userPickStation.setUserStatus("2");

                Intent data = new Intent();
                data.putExtra("userid", studentUserId);
                data.putExtra("pick_status", "2");
                setResult(RESULT_OK, data);
                ActivityUtil.makeToast(context, "发送回执成功");
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                super.onFailure(result_code, t);
                closeProgressDialog();
                ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
            }
        });
    }

}

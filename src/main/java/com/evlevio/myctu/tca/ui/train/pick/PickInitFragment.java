package com.evlevio.myctu.tca.ui.train.pick;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.StationEntity;
import com.evlevio.myctu.tca.internet.api.TrainPickApi;
import com.evlevio.myctu.tca.ui.manager.SMTrainPick;

/**
 * 初始化接站操作界面 包括显示操作界面以及根据状态刷新界面
 */
public class PickInitFragment extends PickFragment implements View.OnClickListener {

    String trainId;
    TextView titleTv;
    View pickInitView;
    View pickRefusedView;
    // 接站时显示的button
    Button editBtn;
    Button refuseBtn;

    // 拒绝接站时显示的button
    Button reEditBtn;
    // 拒绝接站时显示的textview；
    TextView refusedText;
    // 接站实体
    StationEntity stationEntity;
    public static final int PICK = 33;
    public static final int SEND = 34;
    public static final String KEY_PICK = "key_pick";

    public static PickInitFragment createPickInitFragmentWithPick(String trainId) {
        PickInitFragment pickFragment = new PickInitFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PICK, PICK);
        bundle.putString("intent_circle_id", trainId);
        pickFragment.setArguments(bundle);
        return pickFragment;
    }

    public static PickInitFragment createPickInitFragmentWithSend(String trainId) {
        PickInitFragment sendFragment = new PickSendInitFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PICK, SEND);
        bundle.putString("intent_circle_id", trainId);
        sendFragment.setArguments(bundle);
        return sendFragment;

    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.train_pick_init_ui);

    }

    @Override
    public void init() {
        super.init();
        trainId = parentFragment.getTrainIdWithPick();
        stationEntity = parentFragment.getPickStation();
    }

    @Override
    public void initView() {
        titleTv = (TextView) findViewById(R.id.title);

        editBtn = (Button) findViewById(R.id.editBtn);
        refuseBtn = (Button) findViewById(R.id.refuseBtn);

        pickInitView = findViewById(R.id.initView);
        pickRefusedView = findViewById(R.id.refusedView);

        reEditBtn = (Button) findViewById(R.id.reEditBtn);
        refusedText = (TextView) findViewById(R.id.refusedText);

        editBtn.setOnClickListener(this);
        refuseBtn.setOnClickListener(this);
        reEditBtn.setOnClickListener(this);

        titleTv.setText("当前没有收到您的接站信息");
        refuseBtn.setText("我暂不需要接送");
        editBtn.setText("填写接站信息");
        refusedText.setText("我暂不需要接站");
        reEditBtn.setText("填写接站信息");

    }

    @Override
    public void initData() {
        // 若视图初始化完成后，发现接站实体显示拒绝，那么就显示拒绝界面；
        if (null != stationEntity && stationEntity.getStatus().equals("1")) {
            showPickRefusedView();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.editBtn:
        case R.id.reEditBtn:
            toEditUi();
            break;
        case R.id.refuseBtn:
            refusedPick();
            showPickRefusedView();
            break;
        }
    }

    /**
     * 跳转到接站信息界面
     */
    protected void toEditUi() {
        SMTrainPick.toPickEditUi(getParentFragment(), TrainPickFragment.RE_PICK_EDIT, trainId, "3");
    }

    /**
     * 显示拒绝接站界面
     */
    protected void showPickRefusedView() {
        pickInitView.setVisibility(View.GONE);
        pickRefusedView.setVisibility(View.VISIBLE);
    }

    /**
     * 拒绝接站
     */
    protected void refusedPick() {
        new TrainPickApi().refusePick(context, getUserId(), trainId, new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                super.onSuccess(message);
                if (stationEntity != null) {
                    stationEntity.setStatus("1");
                }
            }
        });
    }

}

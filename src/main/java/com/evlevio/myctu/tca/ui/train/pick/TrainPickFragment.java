/*
 * Hosts a train's pick-up (接站) and send-off (送站) screens as two child fragments, switched by a
 * two-position MutilButton. Switching tabs shows one child and hides the other, and requests that
 * side's station data through TrainPickApi if none is cached yet. When a reply arrives, the entity
 * is stored and pickManagerUi or sendManagerUi replaces the child in its container with a layout
 * chosen by the entity's status string. setTrainParam picks the starting tab, which initData then
 * selects. onActivityResult either refetches data or patches the cached entity after an edit or
 * detail screen returns.
 */
package com.evlevio.myctu.tca.ui.train.pick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.entity.train.PickStationEntity;
import com.evlevio.myctu.tca.entity.train.SendStationEntity;
import com.evlevio.myctu.tca.internet.api.TrainPickApi;
import com.evlevio.myctu.tca.ui.base.TrainFragment;
import com.evlevio.myctu.tca.ui.train.TrainMenuView;
import com.evlevio.myctu.tca.widgets.MutilButton;

import java.lang.reflect.Field;

/**
 * <h3>接送</h3>
 */

public class TrainPickFragment extends TrainFragment{

    public static final String TAG = TrainPickFragment.class.getSimpleName();

    PickStationEntity pickStation;
    SendStationEntity sendStation;
    MutilButton mutilButton;
    PickFragment pickFragment;
    PickFragment sendFragment;
    TrainPickApi trainPickApi;
    /**
     * Written by setTrainParam and read only in initData, so setTrainParam must run before
     * initData for it to change the starting tab.
     */
    boolean isInitShowPickStation=true;//初始化的时候是显示接站还是送站界面(接站：true；送站：false)

    /**
     * Request codes checked in onActivityResult: the edit and update codes trigger a refetch, and
     * the manager-detail codes patch the cached entity in place.
     */
    public static final int RE_PICK_EDIT = 0x32;
    public static final int RE_PICK_UPDATE_EDIT = 0x34;
    public static final int RE_PICK_SEND_EDIT = 0x21;
    public static final int RE_PICK_SEND_UPDATE_EDIT = 0x22;
    public static final int RE_PICK_MANAGER_DETAIL = 0x23;
    public static final int RE_PICK_SEND_MANAGER_DETAIL = 0x24;
    @Override
    public int getTagId() {
        return TrainMenuView.TYPE_PICK;
    }

    @Override
    public void setTrainParam(String data) {
        // Any data not recognised as a send-station notice opens on the pick-up tab.
        if (IMessageEntity.isSendStationNotice(data))
        {
            isInitShowPickStation = false;
        }else{
            isInitShowPickStation = true;
        }
    }

    /**
     * 设置布局
     */
    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.ui_train_pick_fragment);
    }

    /**
     * 设置视图
     */
    @Override
    public void initView() {

        mutilButton = (MutilButton) findViewById(R.id.mutilButton);
        // Placeholders are created first because pickManagerUi calls pickFragment.isHidden()
        // without a null check. With no station data yet, both manager calls below put an
        // EmptyFragment into their containers.
        pickFragment = new EmptyFragment();
        sendFragment = new EmptyFragment();
        sendManagerUi();
        pickManagerUi();
    }

    /**
     * 设置数据
     */
    @Override
    public void initData() {
        // Position 0 is pick-up and position 1 is send-off, matching the cases in the listener.
        mutilButton.setButtonData(new String[]{"接站", "送站"});
        mutilButton.setOnMutilButtonItemClickListener(new MutilButton.OnMutilButtonItemClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        showChildFragment(pickFragment);
                        break;
                    case 1:
                        showChildFragment(sendFragment);
                        break;
                }
            }
        });

        // trainPickApi is created here, so any showChildFragment call that needs to fetch data can
        // only work after initData.
        trainPickApi = new TrainPickApi();
        MBLogUtil.d(TAG, "显示打开什么界面，送站还是接站呢：" + isInitShowPickStation);
        if (isInitShowPickStation)//显示接站点击
        {
            mutilButton.setOnClickPosition(0);
        }else{//显示送站点击
            mutilButton.setOnClickPosition(1);
        }
    }

    @Override
    protected void showNoWifiView() {

    }

    @Override
    protected void showNoDataView(String data) {

    }

    /**
     * The fetch is asynchronous, so this transaction shows the current child, often an
     * EmptyFragment. When the reply arrives, the manager method swaps in the real layout.
     */
    private void showChildFragment(PickFragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (fragment == sendFragment) {
            if (sendStation == null)//未缓存成功送站数据，直接去网络请求送站数据
            {
                getPickSendData();
            }
            transaction.show(sendFragment);
            transaction.hide(pickFragment);
        } else {
            if (pickStation == null)//未缓存成功接站数据，直接去网络请求接站数据
            {
                getPickData();
            }
            transaction.show(pickFragment);
            transaction.hide(sendFragment);
        }
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MBLogUtil.d(TAG, "onActivityResult:requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result is handled. A cancelled screen leaves the cached data untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RE_PICK_EDIT:
                case RE_PICK_UPDATE_EDIT:
                    getPickData();
                    break;
                case RE_PICK_SEND_EDIT:
                case RE_PICK_SEND_UPDATE_EDIT:
                    getPickSendData();
                    break;
                case RE_PICK_MANAGER_DETAIL:
                    // The detail screen returns the changed user's id and pick status in the
                    // "userid" and "pick_status" extras. The cached entity is updated and the
                    // child is refreshed, with no network round trip.
                    String updateUserid = data.getStringExtra("userid");
                    String updateUserStatus = data.getStringExtra("pick_status");
                    pickStation.updateUser(updateUserid, updateUserStatus);
                    pickFragment.refresh();
                    break;
                case RE_PICK_SEND_MANAGER_DETAIL:
                    String updateSendUserid = data.getStringExtra("userid");
                    String updateSendUserStatus = data.getStringExtra("pick_status");
                    sendStation.updateUser(updateSendUserid, updateSendUserStatus);
                    sendFragment.refresh();
                    break;
            }
        }
    }

    /**
     * 获取接站信息
     */
    private void getPickData() {
        trainPickApi.getPickInfo(context, getUserId(), getTrainId(), new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                super.onSuccess(message);
                // The progress dialog is closed on both paths. On failure pickStation keeps its
                // old value, so if it was null, the next switch to this tab asks again.
                closeProgressDialog();
                pickStation = message.getPayload(PickStationEntity.class);
                pickManagerUi();
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                super.onFailure(result_code, t);
                closeProgressDialog();
            }

        });
    }

    /**
     *接车
     */
    private void pickManagerUi() {
        // The old child's visibility is read before it is replaced, so the new child inherits it.
        // For example, if the user is on the send tab when pick data arrives, the old pick child
        // is hidden and the new one is hidden too, so the two tabs never show at once.
        boolean pickHidden = pickFragment.isHidden();
        if (pickStation == null)//接站数据为空，显示空布局
        {
            pickFragment = new EmptyFragment();
        } else {
            // Status "0" or "1" gives the station-confirmation layout, "5" gives the manager
            // layout, and any other status gives the detail layout.
            if (pickStation.getStatus().equals("0") || pickStation.getStatus().equals("1")) {//未发布显示确认车站布局
                pickFragment = PickInitFragment.createPickInitFragmentWithPick(getTrainId());
            } else if (pickStation.getStatus().equals("5")) {//管理者接站
                pickFragment = PickManagerFragment.createPickManagerFragmentWithPick(getTrainId());
            } else {
                pickFragment = PickDetailFragment.createPickDetailFragment(getTrainId());
            }
        }
        FragmentTransaction pickTransaction = getChildFragmentManager().beginTransaction();
        // replace removes whatever child is currently in container_pick, so there is only ever one
        // pick child.
        pickTransaction.replace(R.id.container_pick, pickFragment);
        if (pickHidden) {
            pickTransaction.hide(pickFragment);
        }
        pickTransaction.commit();
    }



    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field field;
            // The support Fragment's private child-manager field is cleared by reflection after
            // detaching. If the field is missing or cannot be written, the error is rethrown as a
            // RuntimeException.
            field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取送站信息
     */
    private void getPickSendData() {
        trainPickApi.getSendInfo(context, getUserId(), getTrainId(), new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                super.onSuccess(message);
                closeProgressDialog();
                MBLogUtil.d(TAG, "接站：" + message);
                // A successful reply overwrites the cached send entity before the send child is
                // rebuilt from it.
                sendStation = message.getPayload(SendStationEntity.class);
                sendManagerUi();
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                super.onFailure(result_code, t);
                closeProgressDialog();
            }
        });
    }

    /**
     * 送车
     */
    private void sendManagerUi() {
        // Unlike the pick side, this tolerates a null child, because initView calls this method as
        // the first to read sendFragment.
        boolean sendHidden = sendFragment != null && sendFragment.isHidden();
        if (sendStation == null)//送站数据为空，显示空布局
        {
            sendFragment = new EmptyFragment();
        } else {
            // Same status mapping as the pick side, except that status "5" gives the send-specific
            // manager layout.
            if (sendStation.getStatus().equals("0") || sendStation.getStatus().equals("1")) {//未发布显示确认车站布局
                sendFragment = PickInitFragment.createPickInitFragmentWithSend(getTrainId());
            } else if (sendStation.getStatus().equals("5")) {//管理者送站
                sendFragment = PickSendManagerFragment.createPickSendManagerFragment(getTrainId());
            } else {
                sendFragment = PickSendDetailFragment.createPickSendDetailFragment(getTrainId());
            }
        }
        FragmentTransaction sendTransaction = getChildFragmentManager().beginTransaction();
        sendTransaction.replace(R.id.container_send, sendFragment);
        if (sendHidden) {
            sendTransaction.hide(sendFragment);
        }
        sendTransaction.commit();
    }

    /**
     * Return the cached entities, which stay null until the matching request has succeeded.
     */
    protected PickStationEntity getPickStation() {
        return pickStation;
    }

    protected SendStationEntity getSendStation() {
        return sendStation;
    }

    /**
     * Passes through getTrainId() unchanged.
     */
    protected String getTrainIdWithPick()
    {
        return getTrainId();
    }

}

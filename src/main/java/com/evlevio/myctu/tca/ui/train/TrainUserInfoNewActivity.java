/*
 * Shows the profile of the user returned for getUserId_2() as a list of labelled rows, then
 * submits a training sign-up. Rows are built by reflection: each field of the user entity that
 * carries AnTrainUserInfo becomes a UserField, sorted by the annotation's order and bound by
 * UserAdapter. Most editable rows open an edit screen, whose result comes back through
 * onActivityResult. Gender instead uses a shared static popup and saves straight to the server
 * through updateSex. Submitting is throttled, then checks the required fields by the same
 * reflection before calling the sign-up API.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITrainExtraInfoEntity;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.annotation.AnTrainUserInfo;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.internet.api.UserApi;
import com.evlevio.myctu.tca.ui.TrainUpdateSettingActivity;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.setting.UpdateSettingNationActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.utils.ToolUtil;
import com.inmovation.tools.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br/>功能简述:报名用户信息
 */
public class TrainUserInfoNewActivity extends TrainNewBaseActivity{
    private static String TAG = "TrainUserInfoNewActivity";
    private RecyclerView rlContent;
    private String trainId;

    private TextView tvSubmit;
    private IUserInfoEntity userEntity;
    /**
     * Rows for the list, rebuilt by setView; onActivityResult indexes this list by
     * UserField.order.
     */
    private List<UserField> fieldList;
    private UserAdapter userAdapter;
    /**
     * Extra info passed in by the caller and forwarded unchanged to SingUpResultActivity after a
     * sign-up.
     */
    private ITrainExtraInfoEntity extraInfoEntity;

    /**
     * Static so the static UserAdapter can assign it; onBackPressed and onDestroy dismiss it, and
     * onDestroy also clears it.
     */
    private static PopupWindow popupWindow;

    /**
     * Request code for both edit screens started from the adapter; onActivityResult handles only
     * results that carry it with RESULT_OK.
     */
    public static int UPDATE_INFO_CODE = 100;

    /**
     * Time in milliseconds of the last accepted submit click, read and written only inside the
     * synchronized isReject.
     */
    private volatile long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.activity_train_user_info_new);
    }

    @Override
    public void init() {
        // trainId is kept for signUp. Both extras come from the launching intent and stay null if
        // absent.
        trainId = getIntent().getStringExtra("intent_train_id");
        extraInfoEntity=(ITrainExtraInfoEntity)getIntent().getSerializableExtra("intent_obj");
    }

    @Override
    public void initData() {
        obtainUserInfo();
    }

    private void obtainUserInfo() {
        showProgressDialog("加载中...");
        UserApi userApi = new UserApi();
        // On success the payload is parsed into userEntity and the list is built. A null payload
        // closes the dialog but leaves the main content hidden, and a parse exception is only
        // logged.
        userApi.getUserinfobyid(context, getUserId_2(), new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    closeProgressDialog();
                    userEntity = message.getPayload(IUserInfoEntity.class);
                    if (userEntity != null) {
                        setView(userEntity);
                        showMainContent();
                    }
                } catch (Exception e) {
                    closeProgressDialog();
                    MyLogUtil.e(TAG, "网络请求抛出异常");
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                closeProgressDialog();
                MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
            }
        });
    }

    @Override
    public void initView() {
        rlContent = (RecyclerView) findViewById(R.id.rl_content);
        rlContent.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        mActionbar.setTitle("确认报名信息");
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Throttled so a quick double tap cannot send two sign-up requests. userEntity is
                // null until loading succeeds, and verifyUserInfo then returns at once.
                if (!isReject()) {
                    verifyUserInfo(userEntity);
                }
                break;
        }
    }

    /**
     * 距上次点击不足1.5秒时返回true
     * @return
     */
    private synchronized boolean isReject() {
        boolean isReject;
        long currentTime = System.currentTimeMillis();
        // Example: a click at 10000 is accepted and stored. One at 11200, 1200 ms later, is
        // rejected without updating lastClickTime, so a click at 11600, 1600 ms after 10000, is
        // accepted.
        if (currentTime - lastClickTime < 1500) {
            isReject = true;
        } else {
            lastClickTime = System.currentTimeMillis();
            isReject = false;
        }
        return isReject;
    }

    /**
     * 验证用户是否填写了必填资料
     */
    public void verifyUserInfo(IUserInfoEntity entity) {
        if (entity == null) {
            return;
        }
        try {
            // Walks the same annotated fields as setView, but only those whose annotation has
            // isCheck set. The first empty value stops the loop and shows the incomplete-info
            // toast instead of signing up.
            Field[] fields = entity.getClass().getDeclaredFields();
            boolean pass = true;
            for (Field field : fields) {
                AnTrainUserInfo anTCAUserInfo = field.getAnnotation(AnTrainUserInfo.class);
                if (anTCAUserInfo != null && anTCAUserInfo.isCheck()) {
                    String value;
                    // gender is read through getTrainUserSax because its field holds a numeric
                    // code, not a String, so the cast below would fail for it.
                    if (field.getName().equals("gender")) {
                        value = entity.getTrainUserSax();
                    } else {
                        value = (String) field.get(entity);
                    }
                    if (StringUtil.isEmpty(value)) {
                        pass = false;
                        break;
                    }
                }
            }
            if (pass) {
                signUp();
            } else {
                ToastUtil.make(getApplicationContext(), "信息不完整，请重新填写！");
            }
        } catch (Exception e) {
            // Any reflection or cast failure is only printed, so neither signUp nor the toast
            // happens.
            e.printStackTrace();
        }
    }

    private void signUp() {
        MyLogUtil.e(TAG, "signUp() run");
        showProgressDialog("正在报名...");
        TrainApi trainApi = new TrainApi();
        // On success the Boolean payload goes to the result screen together with extraInfoEntity.
        // Then this screen finishes and TrainExtraInfoActivity.close() is called.
        trainApi.trainSignUpNew(context, getUserId_2(), trainId, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    // The progress dialog is not closed on this path, since the screen finishes
                    // right after. A null or non-Boolean payload throws and lands in the catch,
                    // which does close it.
                    boolean result = (Boolean) message.getPayload();
                    Intent intent = new Intent(TrainUserInfoNewActivity.this, SingUpResultActivity.class);
                    intent.putExtra("intent_detail", result);
                    intent.putExtra("intent_obj",extraInfoEntity);
                    startActivity(intent);
                    finish();
                    TrainExtraInfoActivity.close();
                } catch (Exception e) {
                    MyLogUtil.e(TAG, "网络请求抛出异常");
                    closeProgressDialog();
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                // Result code 96115 gets the class-not-accepting message; every other failure gets
                // a generic sign-up-failed toast.
                if (result_code == 96115) {
                    ToastUtil.getMyToast().show(context, "培训班不接受报名");
                } else {
                    ToastUtil.getMyToast().show(context, "报名失败");
                }
                MyLogUtil.e(TAG, "result_code:" + result_code + ", " + t.getMessage());
                closeProgressDialog();
            }
        });

    }

    @Override
    public void reStartLoad() {

    }

    /**
     * 根据UserInfo设置列表内容
     *
     * @param entity
     */
    public void setView(IUserInfoEntity entity) {
        if (entity == null) {
            return;
        }
        // A fresh list is made on each call. getDeclaredFields gives no fixed order, so the sort
        // by order below is what sets the row order.
        fieldList = new ArrayList<>();
        try {
            Field[] fields = entity.getClass().getDeclaredFields();
            for (Field field : fields) {
                AnTrainUserInfo anTCAUserInfo = field.getAnnotation(AnTrainUserInfo.class);
                if (anTCAUserInfo != null) {
                    // Needed so field.get can read non-public fields.
                    field.setAccessible(true);
                    String value;
                    if (field.getName().equals("gender")) {
                        value = entity.getTrainUserSax();
                    } else {
                        value = (String) field.get(entity);
                    }
                    // canEdit decides whether the row is tappable and shows an arrow. order is
                    // copied separately because the constructor does not take it.
                    UserField userField = new UserField(field.getName(), anTCAUserInfo.name_zh(), value, anTCAUserInfo.canEdit());
                    userField.order = anTCAUserInfo.order();
                    fieldList.add(userField);
                }
            }
        } catch (Exception e) {
            // A failing field stops collection, but the rows gathered so far are still sorted and
            // shown.
            e.printStackTrace();
        }
        Collections.sort(fieldList);
        userAdapter = new UserAdapter(this, fieldList, entity);
        rlContent.setAdapter(userAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPDATE_INFO_CODE && resultCode == RESULT_OK) {
            // The edit screen returns the edited UserField. Its name selects the entity field to
            // write, and its order selects the list row to update. This relies on each order
            // matching the row's position after sorting, e.g. orders 0, 1 and 2 for three rows.
            UserField field = (UserField) data.getSerializableExtra("intent_name");
            setUserInfoByField(userEntity, field);
            fieldList.get(field.order).value = field.value;
            userAdapter.notifyDataSetChanged();
        }
    }

    public static void setUserInfoByField(IUserInfoEntity info, UserField field) {
        try {
            // Looks the field up by UserField.name and writes the value as-is, so it only works
            // for String-typed fields. Failures such as an unknown name are printed and ignored.
            Field f = info.getClass().getDeclaredField(field.name);
            f.setAccessible(true);
            f.set(info, field.value);
            MBLogUtil.d(TAG, "setUserInfoByField:" + info.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the adapter and updateSex so values show right-aligned. Red marks an empty row and
     * black a filled one.
     */
    private static void setTextStyle(UserViewHolder holder, String text, int color) {
        holder.tvContent.setText(text);
        holder.tvContent.setGravity(Gravity.RIGHT);
        holder.tvContent.setTextColor(color);
    }

    /**
     * One row: entity field name, display label, current value, editability and sort position.
     * Serializable so it can travel in an intent to the edit screens and back.
     */
    public static class UserField implements Comparable<UserField>, Serializable {
        public String name;
        public String name_zh;
        public String value;
        public boolean canEdit;
        public int order;

        public UserField() {

        }

        public UserField(String name, String name_zh, String value, boolean canEdit) {
            this.name = name;
            this.name_zh = name_zh;
            this.value = value;
            this.canEdit = canEdit;
        }

        public String getValue() {
            // Null-safe getter that returns an empty string in place of null.
            return value == null ? "" : value;
        }

        @Override
        public int compareTo(@NonNull UserField another) {
            // Ascending by order. For example, orders 2 and 5 give -3, so the order-2 row comes
            // first.
            return this.order - another.order;
        }
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvContent;
        public ImageView ivArrow;

        public UserViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
        }
    }

    /**
     * Binds fieldList rows. It holds the activity so it can start edit screens for a result and
     * call updateSex for gender.
     */
    public static class UserAdapter extends RecyclerView.Adapter<UserViewHolder> {
         private List<UserField> fields;
        IUserInfoEntity userInfo;
        TrainUserInfoNewActivity activity;

        public UserAdapter(TrainUserInfoNewActivity activity, List<UserField> fields, IUserInfoEntity userInfo) {
            this.activity = activity;
            this.fields = fields;
            this.userInfo = userInfo;
        }

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_train_userinfo, parent, false);
            return new UserViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final UserViewHolder holder, int position) {
            final UserField field = fields.get(position);
            holder.tvName.setText(field.name_zh);
            // Only editable rows get a click listener and a visible arrow.
            if (field.canEdit) {
                if (field.name.equals("gender")) {
                    genderClick(holder, field);
                } else {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // familyName opens the nation editor; every other editable field opens
                            // the generic setting editor. Both receive the row and the full user
                            // entity.
                            if (field.name.equals("familyName")) {
                                Intent intent = new Intent(activity, UpdateSettingNationActivity.class);
                                intent.putExtra("intent_name", field);
                                intent.putExtra("intent_detail", userInfo);
                                activity.startActivityForResult(intent,UPDATE_INFO_CODE);
                            } else {
                                Intent intent = new Intent(activity, TrainUpdateSettingActivity.class);
                                intent.putExtra("intent_name", field);
                                intent.putExtra("intent_detail", userInfo);
                                activity.startActivityForResult(intent, UPDATE_INFO_CODE);
                            }


                        }
                    });
                }
                holder.ivArrow.setVisibility(View.VISIBLE);
            } else {
                holder.ivArrow.setVisibility(View.GONE);
            }
            // Empty rows show a red prompt to fill in. For gender, the shown text comes from
            // getTrainUserSax rather than the stored code.
            if (StringUtil.isEmpty(field.value)) {
                setTextStyle(holder, "请填写", holder.itemView.getResources().getColor(android.R.color.holo_red_light));
            } else {
                String displayText;
                if (field.name.equals("gender")) {
                    displayText = userInfo.getTrainUserSax();
                } else {
                    displayText = field.value;
                }
                setTextStyle(holder, displayText, holder.itemView.getResources().getColor(android.R.color.black));
            }

            // Hides the divider under the last row only.
            if (position == getItemCount() - 1) {
                holder.itemView.findViewById(R.id.line).setVisibility(View.GONE);
            } else {
                holder.itemView.findViewById(R.id.line).setVisibility(View.VISIBLE);
            }
        }

        private void genderClick(final UserViewHolder holder, final UserField field) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = holder.itemView.getContext();
                    View root = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_edit_train_gender, null);
                    // The focusable popup is 340 by 116 dp. It is stored in the shared static
                    // field so Back and onDestroy can dismiss it.
                    popupWindow = new PopupWindow(root, ToolUtil.dp2px(context, 340), ToolUtil.dp2px(context, 116), true);
                    ActivityUtil.popUp(activity, popupWindow, Gravity.CENTER,holder.itemView);

                    root.findViewById(R.id.tv_man).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sets the code in the row's UserField before saving: 1 for male, 0
                            // for female, matching the mapping in updateSex.
                            field.value = "1";
                            activity.updateSex(context, field, holder, popupWindow);
                        }
                    });
                    root.findViewById(R.id.tv_woman).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            field.value = "0";
                            activity.updateSex(context, field, holder, popupWindow);
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return fields.size();
        }

    }

    /**
     * Sends only userId and the changed field to the server. On success it stores the code in
     * userEntity and rewrites the row text directly, without notifying the adapter. On failure it
     * only logs and shows a toast, leaving the popup open.
     */
    public void updateSex(final Context context, final UserField field, final UserViewHolder holder, final PopupWindow popupWindow) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userEntity.userId);
            json.put(field.name, field.value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgressDialog("正在保存");
        UserApi userApi = new UserApi();
        userApi.circleclupdateUserInfoAsync(context, json, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                super.onSuccess(message);
                closeProgressDialog();
                // gender is an int field, so setUserInfoByField cannot write the "1"/"0" code.
                userEntity.gender = Integer.parseInt(field.value);
                String usaerSax = "";
                // Maps the code to a label: "1" is male, "0" is female, and anything else gives an
                // empty label.
                if (field.value.equals("1")) {
                    usaerSax = "男";
                } else if (field.value.equals("0")) {
                    usaerSax = "女";
                }
                setTextStyle(holder, usaerSax, holder.itemView.getResources().getColor(android.R.color.black));
                popupWindow.dismiss();
                ToastUtil.make(context, "修改成功");
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                closeProgressDialog();
                MyLogUtil.e(TAG, "", t);
                ToastUtil.getMyToast().show(context, "网络连接不稳定，请稍后重试");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses an open gender popup; otherwise it leaves this screen.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the window does not outlive the activity, and nulled because the
        // static field outlives this instance.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.onDestroy();
    }


}

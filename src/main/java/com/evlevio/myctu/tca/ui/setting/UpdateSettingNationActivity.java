/*
 * Lets the user pick a nation from a fixed list and saves the choice to their profile. init reads
 * the field being edited from the launching intent, and setView fills the list and adds a spacer
 * header and footer. A tap on an entry that differs from the starting value sends it through
 * UserApi. On success the updated field goes back to the caller as the activity result and the
 * screen closes; on failure the screen stays open so the user can pick again.
 */
package com.evlevio.myctu.tca.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.internet.api.UserApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.train.TrainUserInfoNewActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSettingNationActivity extends TrainNewBaseActivity {
    public static final String TAG = "UpdateSettingNationActivity";
    ListView nation_listview;
    NationAdapter mAdapter;
    String nation_text;
    String nation_init;
    private TrainUserInfoNewActivity.UserField field;
    private IUserInfoEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.ui_setting_nation);
    }

    @Override
    public void init() {
        // Callers pass either the whole field under intent_name or only its current text under
        // intent_str; both paths end with a usable field.
        field = (TrainUserInfoNewActivity.UserField) (getIntent().getSerializableExtra("intent_name"));
        entity = (IUserInfoEntity) (getIntent().getSerializableExtra("intent_detail"));
        if (field == null) { // the profile screens send the field code and text instead
            field = new TrainUserInfoNewActivity.UserField("familyName", "民族", getIntent().getStringExtra("intent_str"), true);
        }
        // The field's value is the starting selection, so picking that same entry again saves
        // nothing.
        nation_init = field.getValue();
    }

    @Override
    public void initView() {
        nation_listview = (ListView) this.findViewById(R.id.update_nation_list);
        initMActionBar();
    }

    @Override
    public void initData() {
        setView();
    }

    private void initMActionBar() {
        mActionbar.setTitle("修改民族");
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initHandleMessage() {
    }

    @Override
    public void reStartLoad() {
    }

    private void setView() {
        // One 20-pixel blank view is added as both header and footer, which pads the list above
        // the first entry and below the last; the header takes list position 0.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 20);
        View view = new View(context);
        view.setLayoutParams(params);
        nation_listview.addHeaderView(view);
        nation_listview.addFooterView(view);
        // The two string arrays are read in parallel, with display names from the first and ids
        // from the second at the same index.
        mAdapter = new NationAdapter(R.array.setting_nation_list, R.array.setting_nation_list_id);
        nation_listview.setAdapter(mAdapter);
        nation_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // List positions count the header, so with n entries the entries sit at 1..n, the
                // header at 0 and the footer at n+1, and those two are ignored. For example, with
                // 3 entries a tap at position 2 reads adapter entry 1.
                if (position == 0 || position > mAdapter.getCount()) {
                    return;
                }
                nation_text = mAdapter.getItem(position-1).toString();
                // Only a real change is saved; when the screen opened with no value, any entry
                // counts as a change.
                if (nation_text != null && (nation_init == null || !nation_init.equals(nation_text))) {
                    try {
                        showProgressDialog("正在保存");
                        // The field takes the new value before the request is sent, because
                        // onSuccess reads it back from there for the result intent.
                        UpdateSettingNationActivity.this.field.value = nation_text;
                        updateUserInfo(nation_text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the new nation under the familyName key, together with the current account's id. On
     * success the result intent carries the field, the code 3 under intent_arg1 and the new text
     * under intent_str, and then the activity finishes.
     */
    private void updateUserInfo(String familyName) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("familyName", familyName);
        obj.put("userId", MyctuAccountManager.getInstance(context).getCurrentAccountId());
        new UserApi().circleclupdateUserInfoAsync(context, obj, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                MBLogUtil.e("SUCESS", "SUCESS");
                closeProgressDialog();

                Intent intent = new Intent();
                intent.putExtra("intent_name", field);
                intent.putExtra("intent_arg1", 3);
                intent.putExtra("intent_str", field.value);
                setResult(RESULT_OK, intent);
                UpdateSettingNationActivity.this.finish();
                ToastUtil.make(context, "修改" + field.name_zh + "成功");
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                ToastUtil.getMyToast().show(context, t.getMessage());
                MyLogUtil.e(TAG, "", t);
                closeProgressDialog();
            }
        });
    }

    /**
     * Builds every row as a new centred TextView inside a LinearLayout, with a background that
     * marks the first, middle or last entry.
     */
    class NationAdapter extends BaseAdapter {
        String[] items = null;
        String[] ids = null;
        /**
         * The entry count is cached at construction; getView compares against it to find the last
         * row.
         */
        int size = 0;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater;

        public NationAdapter(int arrayid, int arrayid_ids) {
            items = context.getResources().getStringArray(arrayid);
            ids = context.getResources().getStringArray(arrayid_ids);
            size = this.getCount();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return (items == null) ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        /**
         * Returns the id string that matches the display name at the same index.
         */
        public Object getItemIds(int position) {
            return ids[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so click handling works from the position rather than the
            // id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textview = new TextView(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.addView(textview);
            textview.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setLayoutParams(params);
            // With a single entry, position 0 is also the last row, and the first-row background
            // wins.
            if (position == 0) {
                layout.setBackgroundResource(R.drawable.txt_setting_header_bg);
            } else if (position == size - 1) {
                layout.setBackgroundResource(R.drawable.txt_setting_footer_bg);
            } else {
                layout.setBackgroundResource(R.drawable.txt_setting_mid_bg);
            }
            textview.setText(items[position]);
            textview.setTextSize(18);
            textview.setPadding(15, 15, 5, 15);
            return layout;
        }
    }

}

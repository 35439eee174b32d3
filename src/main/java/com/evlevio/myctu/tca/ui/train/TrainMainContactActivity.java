/*
 * Contact screen of a training class: sets the layout, titles the action bar and binds a ListView
 * to a Train_Contact_LST_Adapter. Tapping a row opens TrainContactDetailActivity.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Contact_LST_Adapter;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;

/**
 * 培训班主界面---通讯录
 */
public class TrainMainContactActivity extends BaseActivity {

    MActionBar mActionbar;
    ListView lst_listview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.ui_train_main_contact);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        mActionbar = (MActionBar) findViewById(R.id.actionbar);
        mActionbar.setTitle("通讯录");
        lst_listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void initData() {
        // The adapter gets no contact entity, so its item list is null and it reports zero rows.
        lst_listview.setAdapter(new Train_Contact_LST_Adapter(context, null, null));
        lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Neither position nor id is put into the Intent, so the detail screen is told
                // nothing about which row was tapped.
                startActivity(new Intent(context,TrainContactDetailActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}

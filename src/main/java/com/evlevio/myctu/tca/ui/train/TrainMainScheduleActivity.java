/*
 * Schedule screen of a training class: sets its layout, titles the action bar and binds an
 * ExpandableListView to a Train_Schedule_ELST_Adapter created in initData. The init,
 * initHandleMessage and onClick hooks are left empty.
 */
package com.evlevio.myctu.tca.ui.train;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Schedule_ELST_Adapter;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;

/**
 * 培训班主界面---日程
 */
public class TrainMainScheduleActivity extends BaseActivity {

    MActionBar mActionbar;
    ExpandableListView elst_listview;
    Train_Schedule_ELST_Adapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.ui_train_main_schedule);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        mActionbar = (MActionBar) findViewById(R.id.actionbar);
        mActionbar.setTitle("日程");
        elst_listview = (ExpandableListView) findViewById(R.id.ep_listview);
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void initData() {
        // Built with null as its data and kept in mAdapter. elst_listview must already have been
        // found by initView, or setAdapter fails on null.
        mAdapter = new Train_Schedule_ELST_Adapter(context, null);
        elst_listview.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

    }
}

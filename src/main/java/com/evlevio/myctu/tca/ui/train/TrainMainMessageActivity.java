/*
 * Message and notice screen of a training class. It sets its layout, titles the action bar "消息公告"
 * and looks up a ListView. No adapter or data is bound to that list here, so it shows no rows. The
 * init, initHandleMessage, initData and onClick hooks are left empty.
 */
package com.evlevio.myctu.tca.ui.train;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;

/**
 * 培训班主界面---消息公告
 */
public class TrainMainMessageActivity extends BaseActivity {

    MActionBar mActionbar;
    ListView lst_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.ui_train_main_message);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        mActionbar = (MActionBar) findViewById(R.id.actionbar);
        mActionbar.setTitle("消息公告");
        lst_listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}

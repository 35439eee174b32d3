/*
 * Shows an electronic assignment screen: a toolbar titled with the task name and a text view
 * holding the resource name, both taken from intent extras. onCreate only sets the layout. The
 * init and initView overrides read the extras and bind the views, and initView needs taskName, so
 * init must run first.
 */
package com.evlevio.myctu.tca.ui.train.online;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.base.BaseToolbarActivity;

/**
 * 类描述：电子作业显示的类
 */
public class OnlineTrainWorkActivity extends BaseToolbarActivity {

    private TextView text;
    private String TAG = "OnlineTrainWorkActivity";
    private final String msg = "";
    String taskName;
    String resName;// 任务名称 ，课程名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_train_work);
    }

    @Override
    public void init() {
        taskName = getIntent().getStringExtra("intent_arg1");
        resName = getIntent().getStringExtra("intent_arg2");
    }

    @Override
    public void initView() {
        text = (TextView) findViewById(R.id.online_train_work_txtTv);
        // A null or empty resource name shows blank text.
        text.setText(TextUtils.isEmpty(resName) ? "" : resName);
        initActionbar(taskName);
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void initData() {

    }

    /**
     * 功能描述：初始化actionBar
     */
    private void initActionbar(String title) {

        // The back action is wired before the toolbar title is set from the task name.
        initBackEvent();
        //设置头部栏主标题 、
        setTitle(title);
    }

}

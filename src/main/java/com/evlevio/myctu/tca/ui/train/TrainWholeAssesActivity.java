/*
 * Hosts a satisfaction-assessment screen. It reads the TrainAssessInfo passed as intent_detail and
 * places a TrainAssessFragment built from it into the content container, under an action bar whose
 * back button finishes the activity.
 */
package com.evlevio.myctu.tca.ui.train;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.TrainAssessInfo;
import com.evlevio.myctu.tca.ui.base.BaseBlueActivity;
import com.evlevio.myctu.tca.ui.fragment.TrainAssessFragment;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;

public class TrainWholeAssesActivity extends BaseBlueActivity {
    protected MActionBar mActionbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.activity_train_whole_asses);
    }


    @Override
    public void init() {

    }


    @Override
    public void initView() {
        TrainAssessInfo entity=(TrainAssessInfo)getIntent().getSerializableExtra("intent_detail");
        mActionbar = (MActionBar) findViewById(R.id.actionbar);
        setMActionBar();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so running this again leaves only one fragment in fl_content; a
        // missing extra passes null to newInstance.
        ft.replace(R.id.fl_content,TrainAssessFragment.newInstance(entity));
        ft.commit();
    }

    /**
     * Sets the title and a back image; the left button only finishes this activity.
     */
    protected void setMActionBar() {
        mActionbar.setTitle("满意度评估");
        mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        mActionbar.setLeftOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               TrainWholeAssesActivity.this.finish();
            }
        });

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

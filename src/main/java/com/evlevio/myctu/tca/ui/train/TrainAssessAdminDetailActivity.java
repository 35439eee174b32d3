/*
 * Shows the assessment details for one training through a TrainAssessAdminFragment and opens
 * TrainAssessNoAssessActivity from a button. init reads the training name, id and type from the
 * launching intent. The same three values are passed on as fragment arguments and as extras for
 * the launched activity, so they must be read before initView builds the fragment. reStartLoad
 * forwards to the fragment.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.fragment.TrainAssessAdminFragment;

public class TrainAssessAdminDetailActivity extends TrainNewBaseActivity {
    private static final String TAG = "TrainAssessAdminDetailActivity";
    protected String trainName = "";
    protected String trainId = "";

    private TrainAssessAdminFragment baseFragment;
    public String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.ui_train_assess_admin);
    }

    @Override
    public void init() {
        trainName = this.getIntent().getStringExtra("intent_train_name");
        trainId = this.getIntent().getStringExtra("intent_train_id");
        type = this.getIntent().getStringExtra("intent_type");
    }

    @Override
    public void initView() {
        mActionbar.setTitle("评估详情");

        findViewById(R.id.train_assess_admin_button).setOnClickListener(this);
        initFragment();
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void reStartLoad() {
        // The fragment is null until initFragment has run.
        if(baseFragment != null) {
            baseFragment.reStartLoad();
        }
    }

    /**
     * A subclass can override this to host a different TrainAssessAdminFragment subclass with the
     * same arguments.
     */
    protected TrainAssessAdminFragment newFragmentInstance() {
        return new TrainAssessAdminFragment();
    }

    public void initFragment() {
        baseFragment = newFragmentInstance();

        Bundle bundle = new Bundle();
        bundle.putString("intent_train_id", this.trainId);
        bundle.putString("intent_train_name", this.trainName);
        bundle.putString("intent_type", type);
        baseFragment.setArguments(bundle);
        // replace swaps out any fragment already in the container, so calling initFragment again
        // leaves only the new instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.train_assess_admin_content_fragment, baseFragment).commit();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.train_assess_admin_button:
                Intent intent = new Intent(context, TrainAssessNoAssessActivity.class);
                intent.putExtra("intent_train_name", this.trainName);
                intent.putExtra("intent_train_id", this.trainId);
                intent.putExtra("intent_type", type);
                startActivity(intent);
            default:
        }

    }
}

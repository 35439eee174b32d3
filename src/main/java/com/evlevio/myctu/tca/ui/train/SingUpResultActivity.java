/*
 * Shows the sign-up result for a training class. The message and the button target depend on the
 * boolean intent_detail extra. When review is pending, the button opens the extra-info screen with
 * the entity. Otherwise it opens the class home with the train id. Back presses are swallowed, so
 * the button is the only way out.
 */
package com.evlevio.myctu.tca.ui.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITrainExtraInfoEntity;

/**
 * 报名结果
 */
public class SingUpResultActivity extends Activity {

    private static String TAG = "SingUpResultActivity";
    private ITrainExtraInfoEntity extraInfoEntity;

    private boolean needReview = false; //是否需要审核

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_up_result);

        // Must run before initView, which reads needReview and wires the button.
        initData();
        initView();
    }

    private void initView() {
        TextView tvResult = (TextView) findViewById(R.id.tv_result);
        tvResult.setText(needReview ? "报名已提交，管理员审核中" : "恭喜您，报名成功 !");
        findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (needReview) {
                    MBLogUtil.d(TAG, "培训班需要审核");
                    Intent in = new Intent(SingUpResultActivity.this, TrainExtraInfoActivity.class);
                    // The intent_obj extra must be supplied by the caller, because both branches
                    // read extraInfoEntity.trainId.
                    in.putExtra("intent_train_id", extraInfoEntity.trainId);
                    in.putExtra("intent_obj", extraInfoEntity);
                    startActivity(in);

                    // Finishing removes this result screen from the back stack, so it is not shown
                    // again when the user navigates back.
                    finish();
                } else {
                    MBLogUtil.d(TAG, "培训班不需要审核");
                    Intent in = new Intent(SingUpResultActivity.this, TrainNewHomeActivity.class);
                    in.putExtra("intent_train_id", extraInfoEntity.trainId);
                    startActivity(in);
                    finish();
                }
            }
        });
    }

    private void initData() {
        // A missing extra defaults to false, which gives the success text and the home route.
        needReview = getIntent().getBooleanExtra("intent_detail", false);
        extraInfoEntity = (ITrainExtraInfoEntity) getIntent().getSerializableExtra("intent_obj");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the activity stays open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

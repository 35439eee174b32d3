/*
 * Reuses all of Train_Assess_Star_Adapter's star binding and changes only the row layout,
 * inflating item_train_assess_star2 through the getConverView hook. Both constructors pass
 * straight to the parent; the fragment one compiles because TrainAdditionalAssessFragment can be
 * passed where TrainAssessFragment is expected.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.fragment.TrainAdditionalAssessFragment;

import java.util.List;

public class Train_Assess_AddtnlStar_Adapter extends Train_Assess_Star_Adapter {


    public Train_Assess_AddtnlStar_Adapter(Context context, TrainAdditionalAssessFragment fragment, List<Object> data, View view, String source) {
        super(context, fragment, data, view, source);
    }

    public Train_Assess_AddtnlStar_Adapter(Context context, List<Object> data, View view, String source) {
        super(context, data, view, source);
    }

    @Override
    public View getConverView(Context context) {
        // Inflated without a parent, as in the parent class.
        return LayoutInflater.from(context).inflate(R.layout.item_train_assess_star2, null);
    }
}

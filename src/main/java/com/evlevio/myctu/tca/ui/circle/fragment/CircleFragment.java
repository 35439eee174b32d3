/*
 * Base for circle fragments. When attached, it takes the host activity as the ICircleListener that
 * subclasses query. If the cast fails, the error is logged and mCircleListener stays null.
 */
package com.evlevio.myctu.tca.ui.circle.fragment;

import android.content.Context;
import android.util.Log;

import com.evlevio.myctu.tca.myinterface.ICircleListener;
import com.evlevio.myctu.tca.ui.base.BaseFragment;

public abstract class CircleFragment extends BaseFragment {

    protected ICircleListener mCircleListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCircleListener = (ICircleListener) getActivity();
        } catch (Exception e) {
            Log.e(context.toString(), " must interface mITrainListener \r\n" + e.getMessage());
        }
    }

    public void show() {
    }

}

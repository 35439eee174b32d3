/*
 * Base for home fragments that keeps the host activity as an IHomeListener and holds an action bar
 * for subclasses; setMenuView fills that bar's popup menu with two entries and routes their taps
 * to ScreenManager.
 */
package com.evlevio.myctu.tca.ui.base;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.myinterface.IHomeListener;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;

public abstract class HomeFragment extends BaseFragment {

    protected MActionBar mActionBar;
    protected IHomeListener mIHomeListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement IHomeListener, the cast exception is logged and
        // mIHomeListener stays null, so users of it must check for null.
        try {
            mIHomeListener = (IHomeListener) this.getActivity();
        } catch (Exception e) {
            Log.e(context.toString(), " must interface IHomeListener \r\n" + e.getMessage());
        }
    }

    /**
     * Empty hook; subclasses override it to set up mActionBar.
     */
    protected void setActionBar() {

    }

    private void setMenuView() {
        mActionBar.setLeftImageResource(R.drawable.menubar_threepot_btn_bg);
        mActionBar.setMenu(R.drawable.popup_icon_yb, "翼博");
        mActionBar.setMenu(R.drawable.popup_icon_yz, "翼站");

        mActionBar.setOnMenuItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the setMenu calls above: 0 is the first entry, 1
                // the second, and any other position does nothing.
                switch (position) {
                    case 0:
                        ScreenManager.toYBApp(context);
                        break;
                    case 1:
                        ScreenManager.toYZApp(context);
                        break;
                }
            }
        });
    }

}

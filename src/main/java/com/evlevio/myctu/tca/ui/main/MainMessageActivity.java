/*
 * Hosts the message-center fragment declared in the layout and keeps it refreshed. onCreate shows
 * the loading view and looks the fragment up by id. Each onResume asks the fragment to refresh,
 * repeating the lookup if the field is still null. The loading view stays until checkUnReadMessage
 * is called back, and that callback switches to the main content.
 */
package com.evlevio.myctu.tca.ui.main;

import android.os.Bundle;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.myinterface.IHomeListener;
import com.evlevio.myctu.tca.ui.base.SimpleNoActionbarBaseActivity;
import com.evlevio.myctu.tca.ui.fragment.UpnsMessageCenterFragment;

public class MainMessageActivity extends SimpleNoActionbarBaseActivity implements IHomeListener {
    private String TAG = MainMessageActivity.class.getSimpleName();
    UpnsMessageCenterFragment upnsMessageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_message);
        showLoading();
        initFragment();
    }

    private void initFragment() {
        upnsMessageFragment = (UpnsMessageCenterFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_message_fragment);
    }

    @Override
    public void onUpnsRetriveMessages() {

    }

    @Override
    public void checkUnReadMessage(int i) {
        // Any unread-count callback ends the loading state started in onCreate, whatever the
        // count.
        showMainContent();
    }

    @Override
    public boolean isShowing() {
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        onResumeFragment();

    }

    private void onResumeFragment() {
        // onResume follows onCreate, so the field is normally already set; the lookup is repeated
        // only when it is still null.
        if (upnsMessageFragment == null) {
            initFragment();
        }
        upnsMessageFragment.mainActivityRefresh();

    }
}

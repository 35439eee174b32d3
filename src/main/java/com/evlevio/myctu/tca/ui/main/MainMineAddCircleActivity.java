/*
 * Reuses the joined-community screen for circles: it swaps the title, keeps the scan action and
 * fetches with isPrivate set to true and its own empty-list message.
 */
package com.evlevio.myctu.tca.ui.main;

import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.widgets.ab.MenuItemBar;

public class MainMineAddCircleActivity extends MainMineAddCommunityActivity {
    final static int REQUEST_CODE_CIRCLE = 2;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle("我加入的圈子");

    }


    @Override
    public void OnTcaMenuItemSelected(MenuItemBar menuItem) {

        if (menuItem.getTagId() == MENU_ITEMID_ADD) {
            ScreenManager.toCaptureUI(context, "扫一扫");
        }
    }

    @Override
    public void obtainNetData(IPageEntity page) {
        // Passing true makes the shared loader request private entries and build the adapter in
        // private mode.
        getMineAddCircleOrCommunity(page, true, "暂未加入任何圈子");
    }
}

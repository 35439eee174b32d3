/*
 * Hosts two collection lists in a ViewPager, with a tab bar built by TableBarAdapter on the
 * toolbar. init creates the adapter from mToolbar and initView binds it to the pager, so the
 * adapter must exist before initView runs. initData then installs a two-page pager adapter: page 0
 * holds CommonCollectionFragment.newInstance(true) and page 1 holds newInstance(false).
 */
package com.evlevio.myctu.tca.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.mine.TableBarAdapter;
import com.evlevio.myctu.tca.ui.base.BaseToolbarActivity;
import com.evlevio.myctu.tca.ui.fragment.CommonCollectionFragment;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseToolbarActivity {

    private TableBarAdapter tableAdapter;

    private ViewPager viewPager;

    private void initActionbar(String title) {
        initBackEvent();
        setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar layout is assigned ahead of setContentView, so it is already set when the
        // content layout is installed.
        activity_toolbar_base = R.layout.activity_toolbar_comment;
        setContentView(R.layout.my_collect_layout);
    }

    @Override
    public void init() {
        // Built from mToolbar, so the toolbar must already exist when init runs.
        tableAdapter=new TableBarAdapter(this,mToolbar);
    }

    @Override
    public void initView() {
        initBackEvent();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tableAdapter.initView(viewPager);
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void initData() {
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(
                getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                // Every position other than 0 gets the false variant; getCount limits the
                // positions to 0 and 1.
                if (position == 0) {
                    fragment = CommonCollectionFragment.newInstance(true);
                } else {
                    fragment = CommonCollectionFragment.newInstance(false);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
    }
}

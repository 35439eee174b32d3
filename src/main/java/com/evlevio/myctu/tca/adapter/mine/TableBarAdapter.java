/*
 * Drives a two-tab bar over a ViewPager. The constructor finds the tab labels and their indicator
 * lines and sets fixed label text, and initView links the bar and the pager in both directions.
 * Tapping a tab updates the bar and moves the pager, while swiping the pager calls tabSelected
 * through the page listener, so the bar follows either way.
 */
package com.evlevio.myctu.tca.adapter.mine;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;

public class TableBarAdapter {

    private Context context;

    private TextView tvLeft,tvRight,lineLeft,lineRight;

    public TableBarAdapter(Context context, View itemViw) {
        this.context = context;
        tvLeft = (TextView) itemViw.findViewById(R.id.tv_left);
        tvLeft.setText("话题");

        tvRight = (TextView) itemViw.findViewById(R.id.tv_right);
        tvRight.setText("消息");

        lineLeft = (TextView) itemViw.findViewById(R.id.line_left);
        lineRight = (TextView) itemViw.findViewById(R.id.line_right);
    }

    /**
     * Each call adds another page listener to the pager, so calling it twice runs tabSelected
     * twice per page change; the click handlers capture the pager passed here.
     */
    public void initView(final ViewPager viewPager){
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                tabSelected(true);
                // Moving the pager fires onPageSelected, which calls tabSelected again; the
                // visibility guard turns that second call into a no-op.
                viewPager.setCurrentItem(0);
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                tabSelected(false);
                viewPager.setCurrentItem(1);
            }
        });

        //ViewPager监听事件
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Any page other than 0 selects the right tab.
                if (position == 0) {
                    tabSelected(true);
                } else {
                    tabSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
    }

    public void tabSelected(boolean selectLeft) {
        if (selectLeft) {
            // The visible indicator marks the current tab, so re-selecting it returns without
            // touching colors; INVISIBLE rather than GONE keeps the hidden line's space so the
            // layout does not shift.
            if (lineLeft.getVisibility() != View.VISIBLE) {
                tvLeft.setTextColor(context.getResources().getColor(R.color.white));
                lineLeft.setVisibility(View.VISIBLE);
                tvRight.setTextColor(context.getResources().getColor(R.color.table_text_gray));
                lineRight.setVisibility(View.INVISIBLE);
            } else {
                return;
            }
        } else {
            if (lineRight.getVisibility() != View.VISIBLE) {
                tvRight.setTextColor(context.getResources().getColor(R.color.white));
                lineRight.setVisibility(View.VISIBLE);
                tvLeft.setTextColor(context.getResources().getColor(R.color.table_text_gray));
                lineLeft.setVisibility(View.INVISIBLE);
            }
        }
    }
}

/*
 * Exposes the layout attribute bga_refresh_delegate to DataBinding; the binding framework calls
 * setDelegate with the bound value to set the refresh layout's delegate.
 */
package com.evlevio.myctu.tca.widgets.bingoogolapple.refreshlayout.adapters;

import android.databinding.BindingAdapter;

import com.evlevio.myctu.tca.widgets.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * 描述:BGARefreshLayout DataBinding 适配器
 */
public class BGARefreshLayoutAdapter {

    @BindingAdapter(value = "bga_refresh_delegate")
    public static void setDelegate(BGARefreshLayout refreshLayout, BGARefreshLayout.BGARefreshLayoutDelegate delegate){
        refreshLayout.setDelegate(delegate);
    }
}

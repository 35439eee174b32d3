package com.evlevio.myctu.tca.lib.pulltorefresh;

import android.view.View;

/**
 * Implemented by the inner list/grid views of the pull views. Their own setEmptyView is sent to
 * the wrapper, and the wrapper reaches the AdapterView's method through setEmptyViewInternal.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls AdapterView.setEmptyView on the wrapped view.
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * The override that hands the empty view on to the wrapper.
	 */
	public void setEmptyView(View emptyView);
}

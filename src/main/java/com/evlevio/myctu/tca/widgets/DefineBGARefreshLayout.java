/*
 * Refresh layout that updates its linked load view whenever loading more starts: the view shows
 * its loading image and the "加载更多" text before the base class's own load-more handling runs.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.evlevio.myctu.tca.widgets.bingoogolapple.refreshlayout.BGARefreshLayout;

public class DefineBGARefreshLayout extends BGARefreshLayout {

	private DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;

	public void setDefineBAGRefreshWithLoadView(DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView) {
		this.defineBAGRefreshWithLoadView = defineBAGRefreshWithLoadView;
	}

	public DefineBGARefreshLayout(Context context) {
		super(context);
	}

	public DefineBGARefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void beginLoadingMore() {
		// setDefineBAGRefreshWithLoadView must be called before any load-more starts; until then
		// the field is null and this line throws a NullPointerException.
		defineBAGRefreshWithLoadView.showLoadingMoreImg();
		defineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
		super.beginLoadingMore();
	}
}

/*
 * Base for circle list fragments that page data into a PullToRefreshListView. A subclass assigns
 * ptrlst_listview, then calls refreshByNewData for a fresh page-1 load, refreshByOldData to show
 * data it already has, or onStartMore to begin from page 0. Each of these first registers the
 * refresh and more listeners. Subclasses implement obtainNetData to request a page and
 * setAdapterView to show a reply, and then finish with onCompleteRefresh or
 * onCompleteRefreshError.
 */
package com.evlevio.myctu.tca.ui.circle.fragment;

import android.widget.ListView;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

public abstract class CircleRefreshListFragment extends CircleFragment {

	private static final String TAGB = "BaseRefreshActivity";
	protected PullToRefreshListView ptrlst_listview;
	public ListView lst_listview;
	protected IPageEntity pageEntity = new IPageEntity();
	public static final int TOEDITOR = 800;
	/**
	 * This field is not final; it evaluates to 801, one above TOEDITOR.
	 */
	public static int ADD_CIRCLE_REQUEST = TOEDITOR + 1;

	@Override
	public void onDestroy() {
		// lst_listview is assigned by setPullToRefreshListViewListener, so one of the loading
		// entry points must have run before the fragment is destroyed.
		lst_listview.clearDisappearingChildren();
		lst_listview.removeAllViewsInLayout();
		super.onDestroy();
	}

	// ------------------------------------------------------------------------------
	// 刷新逻辑
	// ------------------------------------------------------------------------------

	protected void setPullToRefreshListViewListener() {
		if (ptrlst_listview == null) {
			MyLogUtil.e("setPullToRefreshListViewListener", "ptrlst_listview is null");
		} else {
			// Fetching the inner ListView again keeps lst_listview tied to ptrlst_listview every
			// time the listeners are registered.
			lst_listview = ptrlst_listview.getRefreshableView();
			ptrlst_listview.setOnMoreListener(new PullToRefreshBase.OnMoreListener() {
				@Override
				public void onMore() {
					// Pull-up wraps the page from pageEntity.addOneCurrentPage in a new
					// IPageEntity, so the subclass sees which page it is answering.
					obtainNetData(new IPageEntity(pageEntity.addOneCurrentPage()));
				}
			});

			ptrlst_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
				@Override
				public void onRefresh() {
					MBLogUtil.d(TAG1, "下拉刷新更多");
					obtainNetData(new IPageEntity(1));
				}
			});
		}
	}

	// 刷新快速加载缓存数据
	protected void refreshByOldData(IPageEntity page, Object entity) {
		setPullToRefreshListViewListener();
		// Cached data is shown without any request, but the listeners are still registered so
		// later gestures load from the network.
		setAdapterView(page, entity);
	}
	// 重新加载网络数据
	protected void refreshByNewData() {
		setPullToRefreshListViewListener();
		obtainNetData(new IPageEntity(1));
	}
	// 获取网络更多数据
	protected abstract void obtainNetData(IPageEntity iPageEntity);

	/**
	 * 开始加载更多
	 */
	public void onStartMore() {
		setPullToRefreshListViewListener();
		// Page 0 is the starting point, so the first more-load is derived from it.
		pageEntity = new IPageEntity(0); // 设置加载起始页码为0
		if (ptrlst_listview != null)
			ptrlst_listview.onTouchMore();
	}

	// 加载数据成功回调
	protected abstract void setAdapterView(IPageEntity reqeuestPage, Object entity);

	protected void onCompleteRefresh(boolean isHas) {
		// hasNext picks MORE_HAVE or MORE_NOT_HAVE, which controls whether pull-up loading stays
		// available.
		int more_state = isHas ? PullToRefreshListView.MORE_HAVE : PullToRefreshListView.MORE_NOT_HAVE;
		ptrlst_listview.onRefreshComplete();
		ptrlst_listview.onMoreRefreshComplete(more_state);
	}

	protected void onCompleteRefreshError() {
		ptrlst_listview.onRefreshComplete();
		ptrlst_listview.onMoreRefreshComplete(PullToRefreshListView.MORE_ERROR);
	}
}

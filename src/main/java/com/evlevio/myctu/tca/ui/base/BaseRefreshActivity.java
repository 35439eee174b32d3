/*
 * Non-generic counterpart of the pull-to-refresh base. It hooks up a pull-to-refresh list so that
 * pulling down fetches page 1 and load-more fetches the next page through obtainNetData, with
 * results passed to setAdapterView as a plain Object. initData calls onStartMore, so a subclass
 * that overrides initData must call super to get the listeners and the paging reset. After each
 * request the subclass ends the list's loading state with onCompleteRefresh or
 * onCompleteRefreshError.
 */
package com.evlevio.myctu.tca.ui.base;

import android.widget.ListView;

import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

public abstract class BaseRefreshActivity extends BaseActivity {
	private static final String TAGB = "BaseRefreshActivity";
	protected PullToRefreshListView ptrlst_listview;
	protected ListView lst_listview;


	/**
	 * The load-more listener reads this field afresh each time it fires.
	 */
	protected IPageEntity pageEntity = new IPageEntity();


	/**
	 * 设置PullToRefreshListView更多刷新监听
	 */
	protected void setPullToRefreshListViewListener() {
		// Without the list nothing is wired and only an error is logged, so assign ptrlst_listview
		// before initData runs.
		if (ptrlst_listview == null) {
			MyLogUtil.e("setPullToRefreshListViewListener","ptrlst_listview is null");
			return;
		}
			
		lst_listview = ptrlst_listview.getRefreshableView();
		ptrlst_listview
				.setOnMoreListener(new PullToRefreshBase.OnMoreListener() {

					@Override	
					public void onMore() {
						//滑动更多刷新
						obtainNetData(new IPageEntity(pageEntity
								.addOneCurrentPage()));
					}
				});
		ptrlst_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// 下拉刷新
						obtainNetData(new IPageEntity(1));
					}
				});
	}





	/**
	 * 初始化请求数据  友情提示：子类需super
	 */
	@Override
	public void initData() {
		onStartMore();	
	}

	
	/**
	 * 开启滑动加载更多和下拉刷新事件  --一般在请求列表时手动调用
	 */
	protected void onStartMore(){
		setPullToRefreshListViewListener();
		// Calling this again resets paging to 0 and registers both listeners again.
		pageEntity = new IPageEntity(0);
		//开启加载更多
		if (ptrlst_listview != null) 
			ptrlst_listview.onTouchMore();		
	}


	
	/**
	 * 当加载完成时  --在数据适配器完成后手动调用 
	 * @param isHas
	 *            设置是否还有更多
	 */
	protected void onCompleteRefresh(boolean isHas) {
		// This throws if ptrlst_listview was never assigned.
		int status = isHas ? PullToRefreshListView.MORE_HAVE : PullToRefreshListView.MORE_NOT_HAVE;
		// isHas true maps to MORE_HAVE and false to MORE_NOT_HAVE; the pull-down and load-more
		// indicators both end either way.
		ptrlst_listview.onRefreshComplete();
		ptrlst_listview.onMoreRefreshComplete(status);
	}

	/**
	 * 当下拉刷新出错时  --在网络请求失败时手动调用 
	 */
	protected void onCompleteRefreshError() {	
		// This also requires a non-null ptrlst_listview.
		ptrlst_listview.onRefreshComplete();
		ptrlst_listview
				.onMoreRefreshComplete(PullToRefreshListView.MORE_ERROR);
	}
	
	
	/************* 基类部分逻辑显示  和  自动回调 ********************/
	
	/**
	 * 获取列表数据方法
	 * @param page PageEntity
	 */
	protected abstract void obtainNetData(IPageEntity page);
	
	/**
	 * 设置适配数据
	 * @param page PageEntity
	 * @param obj	Object
	 */
	protected abstract void setAdapterView(IPageEntity page, Object obj);

	
	/**
	 * Description:网络状态不好的页面显示
	 */
	protected abstract void showNoWifiView();

	/**
	 * Description:数据为空时的页面显示
	 * @param message
	 */
	protected abstract void showNoDataView(String message);
}

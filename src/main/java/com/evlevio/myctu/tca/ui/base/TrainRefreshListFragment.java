/*
 * Base for paged pull-to-refresh list fragments. Pulling down requests a fresh default
 * IPageEntity. Loading more builds a request from the shared pageEntity. Subclasses fetch data in
 * obtainNetData and fill the list in setAdapterView, then end the spinners through
 * onCompleteRefresh or onCompleteRefreshError. ptrlst_listview must be assigned before these
 * methods run.
 */
package com.evlevio.myctu.tca.ui.base;

import android.widget.ListView;

import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

/** 
 *
 * 这用户班级板块的功能；
 */
public abstract class TrainRefreshListFragment extends TrainFragment {
	private static final String TAG = "TrainRefreshListFragment";
	
	public static final int  TOEDITOR = 999;
	public ListView lst_listview;
	
	protected PullToRefreshListView ptrlst_listview;
	
	protected IPageEntity pageEntity = new IPageEntity();

	protected void setPullToRefreshListViewListener(){
		// Without the list view, no listeners are installed and only an error is logged.
		if(ptrlst_listview == null){
			MyLogUtil.e("setPullToRefreshListViewListener", "ptrlst_listview is null");	
			return ;
		}
		// Each more-load builds its request from pageEntity.addOneCurrentPage(), so it depends on
		// the shared pageEntity that onStartMore resets to page 0.
		ptrlst_listview.setOnMoreListener(new PullToRefreshBase.OnMoreListener() {
			@Override
			public void onMore() {
				//加载下一页
				obtainNetData(new IPageEntity(pageEntity.addOneCurrentPage()));
			}
		});
		// A pull-down always requests with a default IPageEntity and leaves pageEntity unchanged.
		ptrlst_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//加载这一页下拉刷新
				obtainNetData(new IPageEntity());
			}
		});
	}

	/**
	 * 带有下拉刷新和上拉加载的方法
	 * @param page 页面实体
	 * @param olddata 已经有的数据来源
	 */
	protected void refreshByOldData(IPageEntity page,Object olddata){
		setPullToRefreshListViewListener();
		setAdapterView(page,olddata);
	}

	/**
	 * 每次都去网上拉取数据
	 */
	protected void refreshByNewData(){
		setPullToRefreshListViewListener();
		obtainNetData(new IPageEntity());
	}
	/**
	 * 首次点击加载时，从第0页开始并触发加载更多
	 */
	public void onStartMore() {
		setPullToRefreshListViewListener();
		// pageEntity is reset to page 0 before onTouchMore, so the more-load that follows starts
		// from that page. With no list view, only the reset happens.
		pageEntity = new IPageEntity(0);
		if(ptrlst_listview != null){
			ptrlst_listview.onTouchMore();
		}
	}

	/**
	 * 停止刷新，或者完成刷新
	 * 
	 * @Description 停止刷新，或者完成刷新
	 * @category 停止刷新，或者完成刷新
	 */
	protected void onCompleteRefresh(boolean isHas) {
		// Both completions are called so that whichever was running, refresh or load-more, stops.
		// isHas decides whether the footer still offers more. A null ptrlst_listview throws here.
		int type = isHas ? PullToRefreshListView.MORE_HAVE : PullToRefreshListView.MORE_NOT_HAVE;
		ptrlst_listview.onRefreshComplete();
		ptrlst_listview.onMoreRefreshComplete(type);
	}
	/**
	 * 页面返回异常时停止刷新
	 * @Description 页面返回异常显示此时需要停止刷新显示
	 * @category 停止刷新
	 */
	protected void onCompleteRefreshError() {
		ptrlst_listview.onRefreshComplete();
		ptrlst_listview.onMoreRefreshComplete(PullToRefreshListView.MORE_ERROR);
	}

	/**
	 * <pre>这是主要的网络拉取数据的逻辑 ， 每次都需要告知单前要拉取哪页的数据
	 * 需要传IPagenEntity，方便区别箭头是向上和向下</pre>
	 * @param p 为了区别是在加载还是在刷新，当下次还有数据时需要这一页的信息
	 */
	protected abstract void obtainNetData(IPageEntity p);
	/**
	 * <pre>主要的逻辑 ，后面会根据IPageEntity 有相应的变化：该方法主要是用在ListView或者GridView</pre>
	 * @param p 这是该判断状态的重要变量
	 * @param olddate 已经存放在数据库或者内存的数据
	 */
	protected abstract void setAdapterView(IPageEntity p,Object olddate);

}

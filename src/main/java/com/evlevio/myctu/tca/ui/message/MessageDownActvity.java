/*
 * Abstract base for message lists shown in a PullToLoadListView. Subclasses set ptrlst_listview
 * and supply obtainNetData and setAdapterView. A pull loads the page after pageEntity while
 * isHasMoreMessage, which onCompleteRefresh updates, is true; otherwise the refresh is closed at
 * once.
 */
package com.evlevio.myctu.tca.ui.message;

import android.widget.ListView;

import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.ui.base.BaseBlueActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.PullToLoadListView;

public abstract class MessageDownActvity extends BaseBlueActivity {
    private static final String TAGB = "BaseRefreshActivity";

    public static final int TOEDITOR = 999;

    protected PullToLoadListView ptrlst_listview;
    public ListView lst_listview;
    protected IPageEntity pageEntity = new IPageEntity();
    /**
     * Starts true, so the first pull always asks for a page.
     */
    boolean isHasMoreMessage = true;

    /** 设置下拉刷新监听 */
    protected void setPullToRefreshListViewListener() {
        // Subclasses must assign ptrlst_listview first; otherwise the call only logs.
        if (ptrlst_listview == null) {
            MyLogUtil.e("setPullToRefreshListViewListener", "ptrlst_listview is null");
            return;
        } else {
            lst_listview = ptrlst_listview.getRefreshableView();
            ptrlst_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (isHasMoreMessage) {
                        // The new page is built from pageEntity.addOneCurrentPage(); subclasses
                        // replace pageEntity when their read ends.
                        obtainNetData(new IPageEntity(pageEntity.addOneCurrentPage()));
                    } else {
                        onCompleteRefresh(false);
                    }
                }
            });
        }
    }

    /** 使用之前的数据刷新*/
    protected void refreshByOldData(IPageEntity page, Object entity) {
        setPullToRefreshListViewListener();
        setAdapterView(page, entity);
    }

    /** 直接刷新 */
    protected void refreshByNewData() {
        setPullToRefreshListViewListener();
        // Starts the load at page 1, while onStartMore resets to page 0.
        obtainNetData(new IPageEntity(1));
    }

    /** 从第0页重新开始加载更多 */
    public void onStartMore() {
        setPullToRefreshListViewListener();
        pageEntity = new IPageEntity(0);
        if (ptrlst_listview != null) {
            ptrlst_listview.onTouchMore();
        }
    }

    protected void onCompleteRefresh(boolean isHas) {
        int state = isHas ? PullToLoadListView.MORE_HAVE : PullToLoadListView.MORE_NOT_HAVE;
        // Stored so the next pull can skip loading once no more pages remain.
        isHasMoreMessage = isHas;
        ptrlst_listview.onMoreRefreshComplete(state);
    }

    protected void onCompleteRefreshError() {
        ptrlst_listview.onRefreshComplete();
        ptrlst_listview.onMoreRefreshComplete(PullToLoadListView.MORE_ERROR);

    }

    protected abstract void obtainNetData(IPageEntity newPage);

    protected abstract void setAdapterView(IPageEntity page, Object obj);

}

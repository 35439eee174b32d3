/*
 * Base for list screens that holds the last response and page parameters, with two refresh paths:
 * redraw from data already loaded, or request page 1 from the network. Both first reinstall the
 * pull-to-refresh listener.
 */
package com.evlevio.myctu.tca.ui.base;

import com.evlevio.myctu.tca.entity.IPageEntity;

public abstract class BaseAbsRefreshActivity<T> extends BaseBlueActivity implements IRefreshUI<T> {

    private static final String TAG = BaseAbsRefreshActivity.class.getSimpleName();

    protected T listResponse;//返回的数据集
    protected IPageEntity pageEntity = new IPageEntity();//多返回的页面参数

    protected void refreshByOldData(IPageEntity entity , T mListResponse){
        setPullToRefreshListViewListener();
        setAdapterView(entity , mListResponse);
    }

    protected void refreshByNewData(){
        setPullToRefreshListViewListener();
        obtainNetData(new IPageEntity(1));
    }
}

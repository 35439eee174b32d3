package com.evlevio.myctu.tca.ui.base;

import com.evlevio.myctu.tca.entity.IPageEntity;

/**
 * 带有刷新功能UI接口 抽象类
 * @param <T> adapter 类型
 */
public interface IRefreshUI<T> {

    /**
     * 获取PullToRefreshListView监听时间，外放
     */
    void setPullToRefreshListViewListener();

    /**
     * 网络请求 加载数据
     * 
     * @param page 分页数据
     */
    void obtainNetData(IPageEntity page);

    /**
     * 设置adapter监听事件
     * 
     * @param page 分页数据
     * @param obj adapter参数数据
     */
    void setAdapterView(IPageEntity page, T obj);

    /**
     * 刷新完成处理
     * 
     * @param hasMore 是否还有更多
     */
    void onCompleteRefresh(boolean hasMore);

    /**
     * 刷新失败处理
     */
    void onCompleteRefreshError();
}

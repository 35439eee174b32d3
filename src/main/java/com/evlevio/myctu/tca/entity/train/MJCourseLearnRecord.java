/*
 * One page of course learning records plus paging info. getItems, getPage and size create empty
 * values on a null field and store them, so callers never see null. addMore appends another page's
 * records to this one's list.
 */
package com.evlevio.myctu.tca.entity.train;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.entity.IPageEntity;

import java.util.ArrayList;
import java.util.List;

public class MJCourseLearnRecord extends MBMessageBodyPayload {

    public List<CourseLearnRecordEntity> items;

    public IPageEntity page;

    @Override
    public String toString() {
        // Prints only the records list, not the page.
        return "MJCourseLearnRecord [payload=" + items + "]";
    }

    public List<CourseLearnRecordEntity> getItems() {
        if (items == null) {
            items = new ArrayList<CourseLearnRecordEntity>();
        }
        return items;
    }

    public IPageEntity getPage() {
        if (page == null) {
            page = new IPageEntity();
        }
        return page;
    }


    /**
     * 获取项目列表的item数量
     *
     * @return item数量
     */
    public int size() {
        if (items == null) {
            items = new ArrayList<CourseLearnRecordEntity>();
        }
        return items.size();
    }


    /**
     * 添加更多数据
     *
     * @param item 数据体对象
     */
    public void addMore(MJCourseLearnRecord item) {
        if (items == null) {
            items = new ArrayList<CourseLearnRecordEntity>();
        }
        // Reads through item.getItems(), so a page with no items adds nothing. A null argument
        // throws NullPointerException.
        items.addAll(item.getItems());
    }
}

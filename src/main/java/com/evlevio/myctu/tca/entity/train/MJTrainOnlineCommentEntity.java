/*
 * One page of online course comments plus the server's paging counts. The list methods append a
 * further page, insert a new comment at an index or replace one, each tolerating a null list.
 * getIPageEntity turns the current page number and total count into a page object.
 */
package com.evlevio.myctu.tca.entity.train;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.entity.IPageEntity;

import java.util.ArrayList;
import java.util.List;

public class MJTrainOnlineCommentEntity extends MBMessageBodyPayload {
    /**
     * 这个就是返回的数组
     */
    public List<TrainOnlineCommentEntity> content;
    public int size;//一页显示多少个数据
    public int totalElements;//一共有多少个评论数
    public int totalPages;//一共有多少页
    public int numbers;//当前是哪一页


    public List<TrainOnlineCommentEntity> getItems() {
        if (content == null) {
            content = new ArrayList<TrainOnlineCommentEntity>();
        }
        return content;
    }

    public TrainOnlineCommentEntity getItem(int position) {
        // Returns null only when the list is null. An out-of-range position still throws
        // IndexOutOfBoundsException.
        return null == content ? null : content.get(position);
    }

    public int size() {
        // A null list counts as zero comments, and the list is not created here.
        return null == content ? 0 : content.size();
    }

    public void addItems(MJTrainOnlineCommentEntity entity) {
        // Appends the other page's comments after the current ones. A null argument, or one
        // without content, only ensures this list exists.
        if (content == null) {
            content = new ArrayList<TrainOnlineCommentEntity>();
        }
        if (entity != null && entity.content != null) {
            content.addAll(entity.content);
        }
    }

    /**
     * 插入一条评论数据到指定位置
     *
     * @param item     评论数据
     * @param position 位置
     */
    public void insertItemByPosition(TrainOnlineCommentEntity item, int position) {
        if (item != null) {
            if (this.content == null) {
                this.content = new ArrayList<TrainOnlineCommentEntity>();
            }
            // Inserts only inside the list or at its end. With 3 comments, position 1 shifts the
            // later ones, position 3 appends, and position 5 is ignored.
            if (this.content.size() > position) {
                this.content.add(position, item);
            } else if (this.content.size() == position) {
                this.content.add(item);
            }
        }
    }

    /**
     * 设置评论数据到指定位置
     *
     * @param position 位置
     * @param item     评论数据
     */
    public void setItemByPosition(int position, TrainOnlineCommentEntity item) {
        // Replaces only an existing index. A null item, a null list or a position past the end
        // does nothing.
        if (item != null && this.content != null && this.content.size() > position) {
            this.content.set(position, item);
        }
    }

    /**
     * 获取分页信息对象
     *
     * @return IPageEntity
     */
    public IPageEntity getIPageEntity() {
        // Only numbers and totalElements are copied into the page object. size and totalPages are
        // not carried over.
        IPageEntity entity = new IPageEntity(numbers);
        entity.total_size = totalElements;
        return entity;
    }
}

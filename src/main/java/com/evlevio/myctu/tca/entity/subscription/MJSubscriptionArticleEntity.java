/*
 * Paged response that keeps subscription articles in two separate lists, articleList and items.
 * Each list has its own getter that creates it when null, a size method and an append method. The
 * append methods copy another response's list onto the end of this one, so several responses can
 * be merged. Each method touches only its own list, so the two lists never mix.
 */
package com.evlevio.myctu.tca.entity.subscription;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.entity.IPageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MJSubscriptionArticleEntity extends MBMessageBodyPayload implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<SubscriptionArticleEntity> articleList;
    public IPageEntity page;
    public List<SubscriptionArticleEntity> items;

    public IPageEntity getPage() {
        return page;
    }

    public int getTotalSize() {
        // Returns 0 when page is null, otherwise the page's total_size.
        return page == null ? 0 : page.total_size;
    }

    public List<SubscriptionArticleEntity> getArticleList() {
        if (articleList == null) {
            articleList = new ArrayList<SubscriptionArticleEntity>();
        }
        return articleList;
    }

    public List<SubscriptionArticleEntity> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }

        return items;
    }

    public int itemsSize() {
        return getItems().size();
    }

    public int size() {
        return getArticleList().size();
    }

    public void addArticleList(MJSubscriptionArticleEntity entity) {
        // The list is created before the argument check, so even a call with a null or empty
        // entity leaves articleList non-null.
        if (articleList == null) {
            articleList = new ArrayList<SubscriptionArticleEntity>();
        }

        if (entity == null || entity.articleList == null) {
            return;
        }

        articleList.addAll(entity.articleList);
    }

    public void addItems(MJSubscriptionArticleEntity entity) {
        if (items == null) {
            items = new ArrayList<>();
        }

        // A null entity, or one whose items is null, adds nothing; otherwise its entries go after
        // the current ones in order.
        if (entity == null || entity.items == null) {
            return;
        }

        items.addAll(entity.items);
    }

}

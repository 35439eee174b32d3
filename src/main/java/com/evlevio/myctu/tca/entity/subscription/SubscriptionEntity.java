/*
 * One subscription account in the list. It holds the account's organization, name, description,
 * latest article title and date, unread count and expiry status. The icon getters turn the stored
 * icon ID into an image address, using 150x150 as the default size text.
 */
package com.evlevio.myctu.tca.entity.subscription;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.io.Serializable;

/**
 * 注释：订阅号列表实体
 */
public class SubscriptionEntity extends MBMessageBodyPayload implements Serializable {

    private static final long serialVersionUID = 1L;

    public String subscribeId; // 订阅号ID
    public String orgName; // 订阅号的所属组织
    public String subscribeName; // 订阅号名称
    public String subscribeDescription; // 订阅号描述信息
    public String subscribeIcon; // 订阅号图标ID
    public String articleTitle; // 所订阅号下面的最新一条文章内容
    public long articleDate; // 文章发布时间
    public int unReadCounts; // 订阅号未读消息个数
    public String userCreated; // 订阅号的创建者信息
    public boolean status; // 过期状态：true-未过期；false-已过期

    /**
     * Format template with one %s slot for the icon ID. The size text is appended after the
     * formatted result.
     */
    private String base_url = "http://proxy.resource.example/player/img/open/%s/resolution/";

    public void setUnReadCounts(int unReadCounts) {
        this.unReadCounts = unReadCounts;
    }

    public String getSubscribeIcon() {
        return getSubscribeIcon("150x150");
    }

    public String getSubscribeIcon(String wxh) {
        // For example, subscribeIcon "x1" gives the template with x1 in its slot, followed by wxh
        // such as "150x150". A null or empty ID returns "" and skips String.format.
        return TextUtils.isEmpty(subscribeIcon) ? "" : (String.format(base_url, subscribeIcon))
                .concat(wxh);
    }
}

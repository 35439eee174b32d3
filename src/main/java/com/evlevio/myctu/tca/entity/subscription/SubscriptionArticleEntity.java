/*
 * One subscription article, with accessors that tolerate missing values and local toggles for
 * votes and favorites. Boxed counters read as 0 and boxed flags read as false when null. The text
 * getters treat null, empty and the literal "null" as missing, and write "" back into the field.
 * The icon getters build an image address from a format template plus a size suffix.
 */
package com.evlevio.myctu.tca.entity.subscription;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.io.Serializable;

/**
 * 注释：订阅号列表里的实体
 */
public class SubscriptionArticleEntity extends MBMessageBodyPayload implements Serializable {
    private static final long serialVersionUID = 1L;

    public String articleId;// 文章ID
    public String articleIcon;// 文章图标ID
    public String articleTitle;// 文章重点内容
    public String articleContent;// HTML格式信息
    public String articlePureText;// 纯文字信息
    public String shareUrl;// 分享信息
    public long postDate;// 发布时间
    public String subscribeId;// 发布所属订阅号ID
    public String subscribeName;// 发布所属订阅号名称
    private Long voteCount; // 文章点赞人数
    private Long clickAmount; // 阅读数
    private Long collectCount; // 收藏次数
    private Long reviewCount; // 评论总数

    public Boolean collected; // 是否已收藏
    public Boolean voted; // 是否已点赞
    public int articleType;
    /**
     * 是否选中标记:主要用于UI的多选操作
     */
    public boolean isCheck = false;

    /**
     * Its single %s receives the icon ID, and getArticleIcon appends the size text after the
     * formatted result.
     */
    private String base_url = "http://proxy.resource.example/player/img/open/%s/resolution/";

    public Long getVoteCount() {
        // The conditional mixes int 0 with a Long, so the result is unboxed to long and boxed
        // again on return. A null field reads as 0.
        return voteCount == null ? 0 : voteCount;
    }

    public void setVoteCount(Long voteCount) {
        this.voteCount = voteCount;
    }

    public Long getClickAmount() {
        return clickAmount == null ? 0 : clickAmount;
    }

    public void setClickAmount(Long clickAmount) {
        this.clickAmount = clickAmount;
    }

    public Long getCollectCount() {
        return collectCount == null ? 0 : collectCount;
    }

    public boolean isOuterArticle() {
        // Only articleType 1 counts as outer. The default 0 and every other value do not.
        return articleType == 1;
    }

    public void goVote() {
        voted = true;
        // Builds on getVoteCount, so a null count starts from 0: null becomes 1, and 5 becomes 6.
        // It does not look at voted first, so two calls add 2.
        voteCount = getVoteCount() + 1L;
    }

    public void voteCancel() {
        voted = false;
        // Floors the count at 0: 3 becomes 2, while 0 or null becomes 0, so this method never
        // makes the count negative.
        voteCount = getVoteCount() > 0L ? getVoteCount() - 1L : 0L;
    }

    public void goCollect() {
        collected = true;
        // Builds on getCollectCount the same way as goVote: null becomes 1. It does not check
        // collected first.
        collectCount = getCollectCount() + 1L;
    }

    public void collectCancel() {
        collected = false;
        // Uses the same floor as voteCancel: 1 becomes 0, and 0 or null stays 0.
        collectCount = getCollectCount() > 0L ? getCollectCount() - 1L : 0L;
    }

    public void setCollectCount(Long collectCount) {
        this.collectCount = collectCount;
    }

    public Long getReviewCount() {
        return reviewCount == null ? 0 : reviewCount;
    }

    public void setReviewCount(Long reviewCount) {
        this.reviewCount = reviewCount;
    }

    public boolean getCollected() {
        // A null Boolean, for example one never set by the response, reads as false. getVoted
        // follows the same rule.
        return collected != null ? collected : false;
    }

    public void setCollected(boolean isCollected) {
        collected = isCollected;
    }

    public boolean getVoted() {
        return voted != null ? voted : false;
    }

    public void setVoted(boolean isvoted) {
        voted = isvoted;
    }

    public String getArticleContent() {
        // Besides null and empty, the literal text "null" is treated as missing. The field itself
        // is overwritten with "", not just the value returned. The title and plain-text getters
        // below follow the same rule.
        if (TextUtils.isEmpty(articleContent) || TextUtils.equals(articleContent, "null")) {
            articleContent = "";
        }
        return articleContent;
    }

    public String getArticleTitle() {
        if (TextUtils.isEmpty(articleTitle) || TextUtils.equals(articleTitle, "null")) {
            articleTitle = "";
        }
        return articleTitle;
    }

    public String getArticlePureText() {
        if (TextUtils.isEmpty(articlePureText) || TextUtils.equals(articlePureText, "null")) {
            articlePureText = "";
        }
        return articlePureText;
    }

    public String getArticleIcon() {
        return getArticleIcon("400x300");
    }

    /**
     * For example, articleIcon "abc" with wxh "120x90" gives the template with abc in its slot,
     * followed by "120x90". A null or empty ID returns "" without formatting.
     */
    public String getArticleIcon(String wxh) {
        return TextUtils.isEmpty(articleIcon) ? "" : (String.format(base_url, articleIcon))
                .concat(wxh);
    }

}

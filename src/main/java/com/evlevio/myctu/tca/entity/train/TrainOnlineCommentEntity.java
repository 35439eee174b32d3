/*
 * Serializable holder for one online training comment or reply. It carries the author, creation
 * time, level, tag, the pin and manager-reply flags, the praise and sub-comment counts, and
 * whether the logged-in user praised it. All fields are public, and the class has no logic.
 */
package com.evlevio.myctu.tca.entity.train;

import java.io.Serializable;

public class TrainOnlineCommentEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String             id;
    public String             parentid;
    public String             userid;
    public String             trainingid;
    public String             tag;
    public int                type;
    public String             comment;
    public long               timeCreated;
    public int                level;
    public String             userName;
    public boolean            isTop;
    public boolean            isManagerReply;
    /**
     * In a praise record: the id of the praised comment.
     */
    public String             targetid;

    public long             praiseNum;

    public long             subCommentNum;

    public boolean          isLoginUserPraise;
    /**
     * 标签名称，页面展示使用
     */
    public String tagName;
}

/*
 * Request body for posting a course comment. The full constructor sets all six public fields in
 * one call; otherwise callers fill them one by one after the empty constructor.
 */
package com.evlevio.myctu.tca.entity.train;

public class TrainOnlineSubmitCommentEntity {
    /**
     * 课程的id
     */
    public String trainingid;
    /**
     * 父评论Id(0:主评论)
     */
    public String parentid;
    /**
     * 用户名id
     */
    public String userid;
    /**
     * 标签
     */
    public String tag;
    /**
     * 评论类型 0:纯文字，1:文字加缩略图
     */
    public int type;
    /**
     * 评论内容
     */
    public String comment;

    /**
     * Leaves every String null and type at 0, so an unfilled comment counts as plain text.
     */
    public TrainOnlineSubmitCommentEntity() {

    }

    public TrainOnlineSubmitCommentEntity(String trainingid, String parentid, String userid, String tag, int type, String comment) {
        this.trainingid = trainingid;
        this.parentid = parentid;
        this.userid = userid;
        this.tag = tag;
        this.type = type;
        this.comment = comment;
    }

}

/*
 * Online-training server operations are wrapped like those in TrainApi. Each method packs its
 * arguments into an Object[] in positional order and passes it to BaseApi.baseHttpService with the
 * caller's Context, a fixed number, a dotted method name and the caller's callback. The number
 * follows the method-name group: 40017 for training.* and task.* names, 40004 for the
 * questionnaire and knowledge names, and 2 for the learn and resourcestudy names. Every method
 * takes its Context as a parameter, so the mContext field is not needed for any request.
 */
package com.evlevio.myctu.tca.internet.api;

import android.content.Context;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.train.TrainOnlineSubmitCommentEntity;
import com.evlevio.myctu.tca.internet.ParserHelper;

/**
 * 在线培训
 */
public class TrainOnlineApi extends BaseApi {

    public static final String TAG = "TrainOnlineApi";
    Context mContext;

    public TrainOnlineApi() {
    }

    public TrainOnlineApi(Context mContext) {
        this.mContext = mContext;
    }

    /***
     * 在线培训课程列表
     *
     * @param context
     * @param userid          用户id
     * @param isHistory
     * @param iPageEntity
     * @param messageCallback
     */
    public void getOnLineTrainList(Context context, String userid, boolean isHistory, IPageEntity iPageEntity, MBMessageReply.MessageCallback messageCallback) {
        // A null paging entity is replaced with new IPageEntity(0, 1000), so callers may pass
        // null. The default is then converted like any caller-supplied entity.
        if (iPageEntity == null)
            iPageEntity = new IPageEntity(0, 1000);
        Object[] obj = new Object[]{userid, isHistory, ParserHelper.objConvertToMJObJ(iPageEntity)};
        baseHttpService(context, obj, 40017, "training.query", messageCallback);
    }

    /**
     * 在线培训_根据trainid, periodid, userid查询该用户的在线培训详情
     *
     * @param context
     * @param trainid
     * @param periodid
     * @param userid
     * @param isUpdateProgress
     * @param messageCallback
     */
    public void queryinfobystudent(Context context, String trainid, String periodid, String userid, boolean isUpdateProgress, MBMessageReply.MessageCallback messageCallback) {
        // isUpdateProgress is passed through as a boolean in the fourth position.
        Object[] obj = new Object[]{trainid, periodid, userid, isUpdateProgress};
        baseHttpService(context, obj, 40017, "training.queryinfobystudent", messageCallback);
    }

    /**
     * 已完成已签到用户证书查询
     *
     * @param context
     * @param trainid         培训班id
     * @param periodid        计划id
     * @param userid          学员id
     * @param messageCallback
     */
    public void certificatefind(Context context, String trainid, String periodid, String userid, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{trainid, periodid, userid};
        baseHttpService(context, obj, 40017, "training.certificatefind", messageCallback);
    }

    /**
     * 添加点赞
     *
     * @param context
     * @param id
     * @param userid
     * @param type
     * @param messageCallback
     */
    public void addtoPraise(Context context, String id, String userid, String type, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{id, userid, type};
        // Same [id, userid, type] layout as canclePraise and queryPraise, which differ only in
        // method name.
        baseHttpService(context, obj, 40017, "training.praise.addtopraise", messageCallback);
    }

    /**
     * 取消点赞
     *
     * @param context
     * @param id
     * @param userid
     * @param type
     * @param messageCallback
     */
    public void canclePraise(Context context, String id, String userid, String type, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{id, userid, type};
        baseHttpService(context, obj, 40017, "training.praise.canclepraise", messageCallback);
    }

    /**
     * 查询点赞
     *
     * @param context
     * @param id
     * @param userid
     * @param type
     * @param messageCallback
     */
    public void queryPraise(Context context, String id, String userid, String type, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{id, userid, type};
        baseHttpService(context, obj, 40017, "training.praise.querypraise", messageCallback);
    }

    /**
     * 多个去点赞数和点赞标记
     *
     * @param context
     * @param ids
     * @param userid
     * @param type
     * @param messageCallback
     */
    public void morePraise(Context context, String[] ids, String userid, String type, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{ids, userid, type};
        // The id array is placed as one raw element, whereas findstudybyresources converts its id
        // array with objConvertToMJAR first.
        baseHttpService(context, obj, 40017, "training.praise.morepraise", messageCallback);
    }

    /**
     * 提交评分
     *
     * @param context
     * @param trainid
     * @param userid
     * @param score
     * @param messageCallback
     */
    public void assessScore(Context context, String trainid, String userid, double score, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{trainid, userid, score};
        // The score travels as a double after the class and user ids.
        baseHttpService(context, obj, 40017, "training.score", messageCallback);
    }

    public void querycomment(Context context, String trainid, String tag, IPageEntity iPageEntity, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{trainid, tag, ParserHelper.objConvertToMJObJ(iPageEntity)};
        baseHttpService(context, obj, 40017, "training.comment.querycomment", messageCallback);
    }

    public void querysubcomment(Context context, String commentId, IPageEntity iPageEntity, MBMessageReply.MessageCallback messageCallback) {
        // A fixed "DESC" string is always appended after the paging entity; callers cannot change
        // it.
        Object[] obj = new Object[]{commentId, ParserHelper.objConvertToMJObJ(iPageEntity), "DESC"};
        baseHttpService(context, obj, 40017, "training.comment.querysubcomment", messageCallback);
    }

    /**
     * 提交评论
     *
     * @param context
     * @param commentEntity
     * @param messageCallback
     */
    public void submitcomment(Context context, TrainOnlineSubmitCommentEntity commentEntity, MBMessageReply.MessageCallback messageCallback) {
        // The whole comment entity is converted and sent as the single argument.
        Object[] obj = new Object[]{ParserHelper.objConvertToMJObJ(commentEntity)};
        baseHttpService(context, obj, 40017, "training.comment.submit", messageCallback);
    }

    public void getAnswerquestionUrl(Context context, String answerid, String userid, String url, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{answerid, userid, url};
        // Uses 40004, not 40017, together with the questionnaire method name.
        baseHttpService(context, obj, 40004, "questionnaire.answerquestionnair", messageCallback);
    }

    public void getresoucebagbyids(Context context, String[] ids, String userid, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{ids, userid};
        baseHttpService(context, obj, 40004, "knowledge.resourcebag.getresoucebagbyids", messageCallback);
    }

    public void learnProgress(Context context, String userid, String resourceid, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{userid, resourceid};
        // Uses the number 2 with a learn.* method name and sends the user before the resource id.
        baseHttpService(context, obj, 2, "learn.progress.findbyuserandresourceid", messageCallback);
    }

    /**
     * 批量获得用户学习资源是否学习和学习进度信息接口
     *
     * @param context
     * @param userid
     * @param resourceids
     * @param messageCallback
     */
    @Deprecated
    public void findstudybyresources(Context context, String userid, String[] resourceids, MBMessageReply.MessageCallback messageCallback) {
        // The resource ids are converted with ParserHelper.objConvertToMJAR, unlike the raw arrays
        // in morePraise and getresoucebagbyids.
        Object[] obj = new Object[]{userid, ParserHelper.objConvertToMJAR(resourceids)};
        baseHttpService(context, obj, 2, "resourcestudy.findstudybyresources", messageCallback);
    }

    /**
     * 查询在线培训详情
     *
     * @param context
     * @param trainid
     * @param code
     * @param userid          用户id
     * @param messageCallback
     */
    public void searchTrain(Context context, String trainid, String code, String userid, MBMessageReply.MessageCallback messageCallback) {
        // The code travels between the class id and the user id.
        Object[] obj = new Object[]{trainid, code, userid};
        baseHttpService(context, obj, 40017, "training.queryinfo", messageCallback);
    }

    /**
     * 参训
     *
     * @param context
     * @param trainid
     * @param userid
     * @param messageCallback
     */
    public void signup(Context context, String trainid, String userid, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{trainid, userid};
        baseHttpService(context, obj, 40017, "training.signup", messageCallback);
    }

    /**
     * 取消参训
     *
     * @param context
     * @param trainid
     * @param userid
     * @param messageCallback
     */
    public void signcancle(Context context, String trainid, String userid, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{trainid, userid};
        // Same [trainid, userid] layout as signup, which this call undoes.
        baseHttpService(context, obj, 40017, "training.signcancle", messageCallback);
    }

    /**
     * 获取任务进度
     *
     * @param context
     * @param taskid
     * @param periodid
     * @param userid
     * @param messageCallback
     */
    public void taskInit(Context context, String taskid, String periodid, String userid, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{taskid, periodid, userid};
        // The order is task, period, user; taskProgressupdate below uses task, user, period
        // instead.
        baseHttpService(context, obj, 40017, "task.init", messageCallback);
    }


    public void taskProgressupdate(Context context, String taskid, String userid, String periodid, double progress, MBMessageReply.MessageCallback messageCallback) {
        // userid precedes periodid here, the reverse of taskInit, and progress is sent as a double
        // last.
        Object[] obj = new Object[]{taskid, userid, periodid, progress};
        baseHttpService(context, obj, 40017, "task.progressupdate", messageCallback);
    }


}

/*
 * Each training-class server operation is wrapped in one method. The method packs its arguments
 * into an Object[] in the positional order the server method expects, then hands that array to
 * baseHttpService from BaseApi along with the caller's Context, the fixed number 60001, a dotted
 * method name such as "tca.signup.signup" and the caller's callback. Paging entities and lists are
 * first converted through ParserHelper, and sign-in calls add a sign type that DateUtil derives
 * from the given time. Five methods take no Context and read the mContext field instead, so they
 * need an instance built with the one-argument constructor. A few methods choose between two
 * server method names from a null check or a boolean flag.
 */
package com.evlevio.myctu.tca.internet.api;

import android.content.Context;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.train.TrainStuBachPerVo;
import com.evlevio.myctu.tca.entity.train.TrainStuSignByAdminVo;
import com.evlevio.myctu.tca.entity.train.TrainUserBatchSignVo;
import com.evlevio.myctu.tca.internet.ParserHelper;
import com.evlevio.myctu.tca.utils.DateUtil;

import java.util.List;
import java.util.Map;

public class TrainApi extends BaseApi {

    public static final String TAG = "TrainApi";
    /**
     * Set only by the one-argument constructor. It is read by getTrainSignUserInfo,
     * trainUserBatchSign, trainStuSignBatch, allQuestionnareList and questionnareListOfPublished.
     * On an instance made with the no-argument constructor it stays null, and those five pass null
     * as the Context.
     */
    Context mContext;

    /**
     * Suits callers that use only methods taking an explicit Context, including the two static
     * ones.
     */
    public TrainApi() {
    }

    public TrainApi(Context context) {
        mContext = context;
    }

    public void getTrainMainAsync(Context context, String userid, String trainId, MBMessageReply.MessageCallback messageCallback) {
        // The single id is nested twice, so trainId "A" becomes [["A"]]. That is the same shape
        // the Object[] overload below builds from an id array, so both overloads send
        // tca.class.classinfo an identical request layout.
        Object[] obj1 = new Object[]{trainId};
        Object[] obj = new Object[]{obj1};
        baseHttpService(context, obj, 60001, "tca.class.classinfo", messageCallback);
    }

    /**
     * 培训班详情_根据培训班ID
     *
     * @param context
     * @param userid
     * @param trainId
     * @param messageCallback
     */
    @Deprecated
    public void getTrainInfoAsync(Context context, String userid, String trainId, MBMessageReply.MessageCallback messageCallback) {
        // Sends the same two-element [userid, trainId] array as getTrainInfoNewAsync; only the
        // server method name differs.
        Object[] obj = new Object[]{userid, trainId};
        baseHttpService(context, obj, 60001, "tca.class.classinfo_new", messageCallback);
    }

    /**
     * 培训班详情_根据培训班ID
     *
     * @param context
     * @param userid
     * @param trainId
     * @param messageCallback
     */
    public void getTrainInfoNewAsync(Context context, String userid, String trainId, MBMessageReply.MessageCallback messageCallback) {
        // Same argument order as the deprecated getTrainInfoAsync, addressed to
        // tca.class.new_classinfo.
        Object[] obj = new Object[]{userid, trainId};
        baseHttpService(context, obj, 60001, "tca.class.new_classinfo", messageCallback);
    }

    /**
     * 根据培训班id数组获取培训班信息，获取“我的培训班”列表信息
     *
     * @param context
     * @param trainids        培训班id数组
     * @param messageCallback
     */
    public void getTrainMainAsync(Context context, Object[] trainids, MBMessageReply.MessageCallback messageCallback) {
        // The whole id array goes in as one element rather than being spread, so ids {"A","B"} are
        // sent as [["A","B"]].
        Object[] obj = new Object[]{trainids};
        baseHttpService(context, obj, 60001, "tca.class.classinfo", messageCallback);
    }


    /**
     * 获取培训班签到二维码
     *
     * @param context
     * @param userid
     * @param trainId
     * @param messageCallback
     */
    public void getTrainSignCodeAsync(Context context, String userid, String trainId, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{userid, trainId};
        baseHttpService(context, obj, 60001, "tca.signup.varicode", messageCallback);
    }

    /**
     * 签到
     *
     * @param context
     * @param userid          (@@封装到userContext中)
     * @param signconent      签到信息
     * @param messageCallback
     */
    public void getTrainSignAsync(Context context, String userid, String signconent, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{userid, signconent};
        baseHttpService(context, obj, 60001, "tca.signup.signup", messageCallback);
    }

    /**
     * 根据培训班和用户id，用户自行签到
     *
     * @param context
     * @param trainId         培训班id
     * @param code            签到验证码
     */
    public void getTrainSign(Context context, String userid, String trainId, String code, long currentTime, MBMessageReply.MessageCallback messageCallback) {
        // The same currentTime is sent raw and also mapped through DateUtil.getSignTypeByTime, so
        // the sign type always matches the sent time. The final order is user, class, time, sign
        // type, verification code.
        Object[] obj = new Object[]{userid, trainId, currentTime, DateUtil.getSignTypeByTime(currentTime), code};
        baseHttpService(context, obj, 60001, "tca.signup.stusignup", messageCallback);
    }

    /**
     * 判断该用户是否属于该培训班
     *
     * @param context
     * @param userid          (@@封装到userContext中)
     * @param trainId         培训班id
     * @param messageCallback
     */
    public void isBelongTrainAsync(Context context, String userid, String trainId, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{userid, trainId};
        baseHttpService(context, obj, 60001, "tca.user.validation", messageCallback);
    }

    /**
     * 根据培训班id，返回培训班扩展信息
     *
     * @param context
     * @param trainid
     * @param userid
     * @param messageCallback
     */
    public void getTrainExtraInfo(Context context, String trainid, String userid, MBMessageReply.MessageCallback messageCallback) {
        // The order here is class id first and user id second, the reverse of getTrainCertificate
        // below. The server reads positions, so swapping the arguments at a call site sends wrong
        // values without any compile error.
        Object[] obj = new Object[]{trainid, userid};
        baseHttpService(context, obj, 60001, "tca.extra.getextrainfo", messageCallback);
    }

    /**
     * 根据培训班id，返回学员的荣誉证书
     *
     * @param context
     * @param userid
     * @param trainid
     * @param messageCallback
     */
    public void getTrainCertificate(Context context, String userid, String trainid, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{userid, trainid};
        baseHttpService(context, obj, 60001, "tca.certificate.info", messageCallback);
    }

    public void getNewTrainList(Context context, String userid, String classType, String name, IPageEntity iPageEntity, MBMessageReply.MessageCallback messageCallback) {
        // The paging entity is converted by ParserHelper.objConvertToMJObJ and placed last, after
        // the filter strings.
        Object[] param = new Object[]{userid, classType, name, ParserHelper.objConvertToMJObJ(iPageEntity)};
        baseHttpService(context, param, 60001, "tca.class.list", messageCallback);
    }

    public void searchTrainByCode(Context context, String code, String randomData, String userid, MBMessageReply.MessageCallback messageCallback) {
        // The server method receives the code, the random data and the user id in exactly this
        // order.
        Object[] param = new Object[]{code, randomData, userid};
        baseHttpService(context, param, 60001, "tca.class.trainidbyindex", messageCallback);
    }

    public void refreshRcode(Context context, String userid, MBMessageReply.MessageCallback messageCallback) {
        // Only the user id is sent; the server method takes no class or code argument here.
        Object[] param = new Object[]{userid};
        baseHttpService(context, param, 60001, "tca.class.trainidbyrandomdata", messageCallback);
    }

    public void getNewTrainAssess(Context context, String trainid, String tag, String userid, MBMessageReply.MessageCallback messageCallback) {
        Object[] param = new Object[]{trainid, tag, userid};
        baseHttpService(context, param, 60001, "tca.assess.searchtraincourseassessall", messageCallback);
    }

    public void getNewTrainQuestionAssess(Context context, String trainid, String tag, String userid, int pageindex, int recordcount, MBMessageReply.MessageCallback messageCallback) {
        // Paging here is two raw ints appended after the ids, not an IPageEntity converted through
        // ParserHelper as in getNewTrainAssessAdviceList.
        Object[] param = new Object[]{trainid, tag, userid, pageindex, recordcount};
        baseHttpService(context, param, 60001, "tca.assess.searchtrainquestionnaireinfoall", messageCallback);
    }

    public void updatePublicAssess(Context context, String id, String status, MBMessageReply.MessageCallback messageCallback) {
        // Used directly, and also as the fallback of the four-argument overload when proj_id is
        // null.
        Object[] param = new Object[]{id, status};
        baseHttpService(context, param, 60001, "tca.assess.updatecourseassessstatus", messageCallback);
    }

    public void updatePublicAssess(Context context, String id, String proj_id, String status, MBMessageReply.MessageCallback messageCallback) {
        // A null proj_id selects the course-assess status method with [id, status]; any other
        // value sends [id, proj_id, status] to the questionnaire status method. For example, ("7",
        // null, "1") goes to tca.assess.updatecourseassessstatus with ["7","1"].
        if (proj_id == null) {
            updatePublicAssess(context, id, status, messageCallback);
        } else {
            Object[] param = new Object[]{id, proj_id, status};
            baseHttpService(context, param, 60001, "tca.assess.updatetrainquestionnaireinfostatus", messageCallback);
        }
    }

    public void updateExtraPublicAssess(Context context, String id, String proj_id, String status, MBMessageReply.MessageCallback messageCallback) {
        // Mirrors updatePublicAssess. A null proj_id falls back to the extra-assess status method,
        // while a non-null proj_id reaches the same questionnaire status method that
        // updatePublicAssess uses.
        if (proj_id == null) {
            updateExtraPublicAssess(context, id, status, messageCallback);
        } else {
            Object[] param = new Object[]{id, proj_id, status};
            baseHttpService(context, param, 60001, "tca.assess.updatetrainquestionnaireinfostatus", messageCallback);
        }

    }

    public void updateExtraPublicAssess(Context context, String id, String status, MBMessageReply.MessageCallback messageCallback) {
        Object[] param = new Object[]{id, status};
        baseHttpService(context, param, 60001, "tca.assess.updateextraassessstatus", messageCallback);
    }

    public void updateQuestionPublicAssess(Context context, String userid, String trainid, String projid, String status, MBMessageReply.MessageCallback messageCallback) {
        // Four positional values: user, class, questionnaire project and the new status.
        Object[] param = new Object[]{userid, trainid, projid, status};
        baseHttpService(context, param, 60001, "tca.questionnare.publishquestionnare", messageCallback);
    }

    public void getNewTrainAssessDetail(Context context, String trainid, String tag, MBMessageReply.MessageCallback messageCallback) {
        Object[] param = new Object[]{trainid, tag};
        baseHttpService(context, param, 60001, "tca.assess.gettrainassessrecordbytrainid", messageCallback);
    }

    public void getNewTrainAssessAdviceList(Context context, String trainid, String tag, IPageEntity iPageEntity, MBMessageReply.MessageCallback messageCallback) {
        // The class id and tag come first, then the converted paging entity.
        Object[] param = new Object[]{trainid, tag, ParserHelper.objConvertToMJObJ(iPageEntity)};
        baseHttpService(context, param, 60001, "tca.assess.advicelist", messageCallback);
    }

    public void getNewTrainAssessItemDetail(Context context, String trainid, String itemid, MBMessageReply.MessageCallback messageCallback) {
        Object[] param = new Object[]{trainid, itemid};
        baseHttpService(context, param, 60001, "tca.assess.getassessrecordbytemplateid", messageCallback);
    }

    public void sendNoAssessRemind(Context context, String trainid, String id, String sendlist, MBMessageReply.MessageCallback messageCallback) {
        // Builds the same [trainid, id, sendlist] array as sendQuestionNoAssessRemind; only the
        // namespace of the server method differs.
        Object[] param = new Object[]{trainid, id, sendlist};
        baseHttpService(context, param, 60001, "tca.assess.sendremindinfo", messageCallback);
    }

    public void sendQuestionNoAssessRemind(Context context, String trainid, String id, String sendlist, MBMessageReply.MessageCallback messageCallback) {
        Object[] param = new Object[]{trainid, id, sendlist};
        baseHttpService(context, param, 60001, "tca.questionnare.sendremindinfo", messageCallback);
    }

    public void getNoAssessUserList(Context context, boolean isQuestion, boolean isLearn, String trainid, String accessid, String schedule, IPageEntity iPageEntity, MBMessageReply.MessageCallback messageCallback) {

        // A null accessid is replaced by an empty string. When isLearn is true the fixed "3"
        // replaces schedule, so (isLearn=true, schedule="1") sends "3" as the third element. The
        // same array goes to whichever method isQuestion selects.
        Object[] param = new Object[]{trainid, accessid == null ? "" : accessid, isLearn ? "3" : schedule, ParserHelper.objConvertToMJObJ(iPageEntity)};
        // isQuestion switches between the questionnaire user list and the not-evaluated user list
        // without changing the parameters.
        if (isQuestion) {
            baseHttpService(context, param, 60001, "tca.assess.searchtrainuserquestionnaireinfoall", messageCallback);
        } else {
            baseHttpService(context, param, 60001, "tca.assess.notevaluateduserlist", messageCallback);
        }
    }

    public void getNoExtraAssessUserList(Context context, boolean isQuestion, boolean isLearn, String trainid, String accessid, String schedule, IPageEntity iPageEntity, MBMessageReply.MessageCallback messageCallback) {
        // Three elements only: class id, accessid or an empty string when null, and the converted
        // paging entity. isQuestion still picks the server method.
        Object[] param = new Object[]{trainid, accessid == null ? "" : accessid, ParserHelper.objConvertToMJObJ(iPageEntity)};
        if (isQuestion) {
            baseHttpService(context, param, 60001, "tca.assess.searchtrainuserquestionnaireinfoall", messageCallback);
        } else {
            baseHttpService(context, param, 60001, "tca.assess.notevaluatedofextraassessuserlist", messageCallback);
        }
    }

    public void getQuestionNoAssessUserList(Context context, String trainid, String projid, IPageEntity iPageEntity, MBMessageReply.MessageCallback messageCallback) {
        // projid takes the place that accessid has in the list methods above.
        Object[] param = new Object[]{trainid, projid, ParserHelper.objConvertToMJObJ(iPageEntity)};
        baseHttpService(context, param, 60001, "tca.questionnare.questionnareuserinfo", messageCallback);
    }


    /**
     * 学员在线报名-self
     *
     * @param context
     * @param userid          用户id
     * @param trainid         班级id
     * @param messageCallback
     */
    @Deprecated
    public void trainSignUp(Context context, String userid, String trainid, MBMessageReply.MessageCallback messageCallback) {
        // Same [userid, trainid] array as trainSignUpNew, sent to tca.user.addtrainuserinfo.
        Object[] param = new Object[]{userid, trainid};
        baseHttpService(context, param, 60001, "tca.user.addtrainuserinfo", messageCallback);
    }

    /**
     * 学员在线报名-self
     *
     * @param context
     * @param userid          用户id
     * @param trainid         班级id
     * @param messageCallback
     */
    public void trainSignUpNew(Context context, String userid, String trainid, MBMessageReply.MessageCallback messageCallback) {
        Object[] param = new Object[]{userid, trainid};
        baseHttpService(context, param, 60001, "tca.user.committrainuserinfo", messageCallback);
    }

    /**
     * 学员在线取消报名-self
     *
     * @param context
     * @param userid          用户id
     * @param trainid         班级id
     * @param messageCallback
     */
    public void cancelSignUp(Context context, String userid, String trainid, MBMessageReply.MessageCallback messageCallback) {
        Object[] param = new Object[]{userid, trainid};
        // Reverses trainSignUpNew with the same two-element argument layout.
        baseHttpService(context, param, 60001, "tca.user.deletetrainuserinfo", messageCallback);
    }

    /**
     * 获取学员的签到信息 - 管理端
     *
     * @param context
     * @param trainId     班级id
     * @param messageCallback
     */
    public static void getstusignList(Context context, String userid, String trainId, IPageEntity iPageEntity, MBMessageReply.MessageCallback messageCallback) {
        // The method is static, so it can be called without an instance. This compiles only
        // because baseHttpService is itself static in BaseApi.
        Object[] param = new Object[]{userid, trainId, ParserHelper.objConvertToMJObJ(iPageEntity)};
        baseHttpService(context, param, 60001, "tca.signup.getstusign", messageCallback);
    }

    /**
     * 获取培训班的签到信息列表
     *
     * @param context
     * @param trainId
     * @param iPageEntity
     * @param messageCallback
     */
    public static void getTrainSignInfo(Context context, String trainId, IPageEntity iPageEntity, MBMessageReply.MessageCallback messageCallback) {
        // Static like getstusignList and takes no user id; the paging entity follows the class id.
        Object[] param = new Object[]{trainId, ParserHelper.objConvertToMJObJ(iPageEntity)};
        baseHttpService(context, param, 60001, "tca.signup.gettrainsigninfo", messageCallback);
    }

    public void getTrainSignStatus(Context context, String trainId, long currentTime, MBMessageReply.MessageCallback messageCallback) {
        // Builds the same [trainId, time, sign type] array as getTrainSignCodeAsyncByAdmin. Here
        // it only queries tca.signup.checksignisstart, while the admin method sends it to
        // signstartbyadmin.
        Object[] obj = new Object[]{trainId, currentTime, DateUtil.getSignTypeByTime(currentTime)};
        baseHttpService(context, obj, 60001, "tca.signup.checksignisstart", messageCallback);
    }

    /**
     * 管理员修改签到状态
     *
     * @param context
     * @param trainId
     * @param messageCallback
     */
    public void getTrainSignCodeAsyncByAdmin(Context context, String trainId, long currentTime, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{trainId, currentTime, DateUtil.getSignTypeByTime(currentTime)};
        // The sign type is again derived from currentTime, so the server receives a consistent
        // time and period pair.
        baseHttpService(context, obj, 60001, "tca.signup.signstartbyadmin", messageCallback);
    }


    /**
     * 获取培训班的总结列表，主要用来判断是否需要提交评论的提示
     *
     * @param context
     * @param trainId
     * @param messageCallback
     */
    public void getTrainAssessList(Context context, String trainId, String userId, MBMessageReply.MessageCallback messageCallback) {
        // Sends the same [trainId, userId] pair as getTrainAssessItem, but to
        // tca.assess.assesslist instead of tca.assess.list.
        Object[] obj = new Object[]{trainId, userId};
        baseHttpService(context, obj, 60001, "tca.assess.assesslist", messageCallback);
    }


    /**
     * 获取培训班的总结内容
     *
     * @param context
     * @param trainId
     * @param userId
     * @param messageCallback
     */
    public void getTrainAssessItem(Context context, String trainId, String userId, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = new Object[]{trainId, userId};
        baseHttpService(context, obj, 60001, "tca.assess.list", messageCallback);
    }


    /**
     * 获取培训班的总结内容
     *
     * @param context
     * @param trainId
     * @param userId
     * @param messageCallback
     */
    public void getStudentQuestionAssessItem(Context context, String trainId, String userId, int start, int count,
                                             MBMessageReply.MessageCallback messageCallback) {
        // start and count are appended as raw ints for paging.
        Object[] obj = new Object[]{trainId, userId, start, count};
        baseHttpService(context, obj, 60001, "tca.assess.listquestionstudent", messageCallback);
    }

    /**
     * 培训班管理员设置学员签到状态
     *
     * @param context
     * @param entityList
     * @param messageCallback
     */
    public void stuSignByAdmin(Context context, List<TrainStuSignByAdminVo> entityList, MBMessageReply.MessageCallback messageCallback) {
        // The whole list is converted once by ParserHelper.objConvertToMJAR and sent as the single
        // argument.
        Object[] obj = new Object[]{ParserHelper.objConvertToMJAR(entityList)};
        baseHttpService(context, obj, 60001, "tca.signup.stusignbyadmin", messageCallback);
    }

    /**
     * 管理员批量设置学员签到状态
     *
     * @param context
     * @param entityList
     * @param messageCallback
     */
    public void stuBatchSignByAdmin(Context context, List<TrainStuSignByAdminVo> entityList, MBMessageReply.MessageCallback messageCallback) {
        // Same conversion and layout as stuSignByAdmin, sent to the batch server method.
        Object[] obj = new Object[]{ParserHelper.objConvertToMJAR(entityList)};
        baseHttpService(context, obj, 60001, "tca.signup.stubatchsignbyadmin", messageCallback);
    }


    /**
     * 提交培训班的总结或者评论
     *
     * @param context
     * @param trainId
     * @param userId
     * @param list
     * @param txt
     * @param messageCallback
     */
    public void sendTrainAssess(Context context, String trainId, String userId, List<Map<String, Object>> list, String txt, MBMessageReply.MessageCallback messageCallback) {
        // The converted list of answer maps sits third and the free text last.
        Object[] obj = new Object[]{trainId, userId, ParserHelper.objConvertToMJAR(list), txt};
        baseHttpService(context, obj, 60001, "tca.assess.saveassessinfo", messageCallback);
    }

    /**
     * 提交培训班的扩展总结或者评论
     *
     * @param context
     * @param trainId
     * @param userId
     * @param list
     * @param messageCallback
     */
    public void sendTrainExtraAssess(Context context, String trainId, String userId, String accessId, List<Map<String, Object>> list, String txt, MBMessageReply.MessageCallback messageCallback) {
        // accessId sits between the user and the converted list, and the array holds four
        // elements.
        Object[] obj = new Object[]{trainId, userId, accessId, ParserHelper.objConvertToMJAR(list)};
        baseHttpService(context, obj, 60001, "tca.assess.saveextraassessinfo", messageCallback);
    }

    /**
     * 查询培训班签到信息
     *
     * @param trainId       培训班id
     * @param currentTime   签到时间
     * @param periodId      签到时间段
     * @param iPageEntity
     * @param messageCallback
     */
    public void getTrainSignUserInfo(String trainId, long currentTime, String periodId, int operStatus, IPageEntity iPageEntity, MBMessageReply.MessageCallback messageCallback) {
        // Uses mContext rather than a parameter. operStatus is sent as an int after the period id,
        // and the paging entity is converted last.
        Object[] obj = {trainId, currentTime, periodId, operStatus, ParserHelper.objConvertToMJObJ(iPageEntity)};
        baseHttpService(mContext, obj, 60001, "tca.signup.gettrainuserinfo", messageCallback);
    }

    /**
     * 培训班一次性签到一天内的 全部 或者 方式 签到
     *
     * @param trainId         培训班id
     * @param currentTime     签到日期
     * @param time            签到时间段
     * @param userInfoList
     * @param messageCallback
     */
    public void trainUserBatchSign(String trainId, long currentTime, String time, List<TrainUserBatchSignVo> userInfoList,
                                   MBMessageReply.MessageCallback messageCallback) {
        // Uses mContext. The date, period string and converted user list follow the class id in
        // that order.
        Object[] obj = {trainId, currentTime, time, ParserHelper.objConvertToMJAR(userInfoList)};
        baseHttpService(mContext, obj, 60001, "tca.signup.trainuserbatchsign", messageCallback);
    }

    /**
     * 培训班一次性批量签到
     *
     * @param trainId         培训班ID
     * @param adminId         管理员id
     * @param useInfoList
     * @param messageCallback
     */
    public void trainStuSignBatch(String trainId, String adminId, List<TrainStuBachPerVo> useInfoList,
                                  MBMessageReply.MessageCallback messageCallback) {
        // Uses mContext and sends three elements: class id, admin id and the converted per-student
        // list.
        Object[] obj = {trainId, adminId, ParserHelper.objConvertToMJAR(useInfoList)};
        baseHttpService(mContext, obj, 60001, "tca.signup.trainstusignbatch", messageCallback);
    }

    /**
     * 问卷列表
     *
     * @param trainId
     * @param userId
     * @param messageCallback
     */
    public void allQuestionnareList(String trainId, String userId, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = {trainId, userId};
        // Uses mContext; questionnareListOfPublished sends the identical pair to a different
        // method name.
        baseHttpService(mContext, obj, 60001, "tca.questionnare.allquestionnarelist", messageCallback);
    }

    /**
     * 问卷列表-对于用户端
     *
     * @param trainId
     * @param userId
     * @param messageCallback
     */
    public void questionnareListOfPublished(String trainId, String userId, MBMessageReply.MessageCallback messageCallback) {
        Object[] obj = {trainId, userId};
        baseHttpService(mContext, obj, 60001, "tca.questionnare.questionnarelistofpublished", messageCallback);
    }

    public void sendAssessMessage(Context context, String trainid, MBMessageReply.MessageCallback messageCallback) {
        // Only the class id is sent.
        Object[] obj = new Object[]{trainid};
        baseHttpService(context, obj, 60001, "tca.assess.sendassessmessage", messageCallback);
    }
}

package com.evlevio.myctu.tca.internet.api;

import android.content.Context;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITopicPostEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.internet.ParserHelper;

/**
 * Every method packs its arguments into an Object[] whose positions the server reads in order, so
 * reordering or dropping an element changes what is sent without any compile error. All calls here
 * use provider 60001, and every result arrives only through the callback.
 */
public class CircleApi {

    /**
     * Only methods without their own Context parameter use this field; methods that take one use
     * the parameter instead.
     */
    public Context context;

    public CircleApi(Context context) {
        this.context = context;
    }

    /**
     * 获取圈子帖子列表（推送参数固定为false）
     *
     * @param circleid       圈子id
     * @param categoryid     主题分类id
     * @param isSelection    true表示精华，false表示最新
     * @param sort           排序方式
     * @param timeRange      时间范围
     * @param pageEntityImpl 分页信息
     * @param callback       回调函数
     */
    public void getTopicListNew(String userid, String circleid, String categoryid, Boolean isSelection, String sort,
                                String timeRange, IPageEntity pageEntityImpl, MBMessageReply.MessageCallback callback) {
        // The push flag is fixed to false for this service name; use getTopicListNewCommon to send
        // another value.
        boolean isPushList = false;
        // Layout: user, circle, category, selection (index 3), push (index 4), sort, time range,
        // then paging. isSelection is a Boolean, and filterTopic sends it as null.
        Object[] objArr = new Object[]{userid, circleid, categoryid, isSelection, isPushList, sort, timeRange, ParserHelper
                .objConvertToMJObJ(pageEntityImpl)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.circlelist_new_nocount", callback);
    }

    /**
     * 获取圈子帖子列表（区别于getTopicListNew这个接口，可以传pushList这个参数）
     *
     * @param circleid       圈子id
     * @param categoryid     主题分类id
     * @param isSelection    true表示精华，false表示最新
     * @param isPushList     是否推送
     * @param sort           排序方式
     * @param timeRange      时间范围
     * @param pageEntityImpl 分页信息
     * @param callback       回调函数
     */
    public void getTopicListNewCommon(String userid, String circleid, String categoryid, Boolean isSelection, Boolean isPushList,  String sort,
                                String timeRange, IPageEntity pageEntityImpl, MBMessageReply.MessageCallback callback) {
        // Same eight-slot layout as getTopicListNew, but the push flag comes from the caller, and
        // either Boolean may be null.
        Object[] objArr = new Object[]{userid, circleid, categoryid, isSelection, isPushList, sort, timeRange, ParserHelper
                .objConvertToMJObJ(pageEntityImpl)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.topiclist", callback);
    }

    /**
     * 获取圈子帖子列表
     *
     * @param userid         用户ID
     * @param circleid       圈子ID
     * @param categoryid     帖子分类ID
     * @param order          排序方式
     * @param pageEntityImpl 分页信息
     */
    public void getTopicListAsync(String userid, String circleid, String categoryid, boolean isSelection, String order,
                                  IPageEntity pageEntityImpl, MBMessageReply.MessageCallback callback) {
        // This older layout has no time range slot, so paging is the seventh element. The push
        // flag is fixed to false at index 4.
        Object[] objArr = new Object[]{userid, circleid, categoryid, isSelection, false, order, ParserHelper
                .objConvertToMJObJ(pageEntityImpl)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.circlelist_nocount", callback);
    }

    /**
     * 获取推送精华帖子列表
     *
     * @param userid
     * @param circleid
     * @param callback
     */
    @Deprecated
    public void getPushSelectedTopicList(String userid, String circleid, IPageEntity pageEntityImpl,
                                         MBMessageReply.MessageCallback callback) {
        // Pinned values: empty category, selection true, push true, sort "2". Only user, circle
        // and paging vary.
        Object[] objArr = new Object[]{userid, circleid, "", true, true, "2", ParserHelper
                .objConvertToMJObJ(pageEntityImpl)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.circlelist_nocount", callback);
    }

    /**
     * 获取推送精华帖子列表
     *
     * @param userid
     * @param circleid
     * @param callback
     */
    public void getPushSelectedTopicListNew(String userid, String circleid, IPageEntity pageEntityImpl,
                                            MBMessageReply.MessageCallback callback) {
        // Category, sort and time range are sent as null; selection and push are both true.
        getTopicListNewCommon(userid, circleid, null, true, true, null, null, pageEntityImpl, callback);
    }

    /**
     * 获取收藏列表
     *
     * @param userid
     * @param pageEntityImpl 分页信息
     * @param callback       回调函数
     */
    public void getCollectListAsync(String userid, IPageEntity pageEntityImpl, MBMessageReply.MessageCallback callback) {
        // Two-slot layout: user id, then paging.
        Object[] objArr = new Object[]{userid, ParserHelper.objConvertToMJObJ(pageEntityImpl)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.mycollectlist_nocount", callback);
    }

    /**
     * 获取我的发帖列表
     *
     * @param userid
     * @param pageEntityImpl 分页信息
     * @param callback       回调函数
     */
    public void getMineTopicList(String userid, IPageEntity pageEntityImpl, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid, ParserHelper.objConvertToMJObJ(pageEntityImpl)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.mypublishlist_nocount", callback);
    }

    /**
     * 获取我的评论列表
     *
     * @param userid
     * @param pageEntityImpl 分页信息
     * @param callback       回调函数
     */
    @Deprecated
    public void getMineCommentsList(String userid, IPageEntity pageEntityImpl, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid, ParserHelper.objConvertToMJObJ(pageEntityImpl)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.myreviewlist_nocount", callback);
    }

    /**
     * 根据TYPE获取我的收藏列表
     * 参数type 表示为： topic 或 article
     *
     * @param userid
     * @param pageEntityImpl 分页信息
     * @param callback       回调函数
     */
    public void getMyCollectListByTopic(boolean isTopic, String userid, IPageEntity pageEntityImpl,
                                        MBMessageReply.MessageCallback callback) {
        // The boolean maps only to "topic" or "article"; no other type can be sent from here.
        Object[] objArr = new Object[]{userid, isTopic ? "topic" : "article",
                ParserHelper.objConvertToMJObJ(pageEntityImpl)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.mycollectlistbytype", callback);
    }

    /**
     * 根据type获取我的评论列表
     * 参数type 表示为： topic 或 article
     *
     * @param userid
     * @param pageEntityImpl 分页信息
     * @param callback       回调函数
     */
    @Deprecated
    public void getMyReviewListByTopic(boolean isTopic, String userid, IPageEntity pageEntityImpl,
                                       MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid, isTopic ? "topic" : "article",
                ParserHelper.objConvertToMJObJ(pageEntityImpl)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.myreviewlistbytype", callback);
    }

    /**
     * 根据type获取我的回复列表
     * 参数type 表示为： topic 或 article
     *
     * @param userid
     * @param pageEntityImpl 分页信息
     * @param callback       回调函数
     */
    public void getMyreplylistbytype(boolean isTopic, String userid, IPageEntity pageEntityImpl,
                                     MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid, isTopic ? "topic" : "article",
                ParserHelper.objConvertToMJObJ(pageEntityImpl)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.myreplylistbytype", callback);
    }

    /**
     * 获取精华帖子列表
     *
     * @param userid         用户ID
     * @param circleid       圈子ID
     * @param categoryid     帖子分类ID
     * @param order          排序方式
     * @param pageEntityImpl 分页信息
     */
    @Deprecated
    public void getSelectTopicListAsync(String userid, String circleid, String categoryid, String order, IPageEntity pageEntityImpl,
                                        MBMessageReply.MessageCallback callback) {
        // Passing the boolean literal true selects the boolean overload, not the String one with
        // the same arity.
        getTopicListAsync(userid, circleid, categoryid, true, order, pageEntityImpl, callback);
    }

    /**
     * 获取精华列表
     *
     * @param userid
     * @param circleid
     * @param categoryid
     * @param order
     * @param pageEntityImpl
     * @param callback
     */
    public void getSelectTopicListAsyncNew(String userid, String circleid, String categoryid, String order, IPageEntity pageEntityImpl,
                                           MBMessageReply.MessageCallback callback) {
        // Selection true, push false, no time range.
        getTopicListNewCommon(userid, circleid, categoryid, true, false, order, null, pageEntityImpl, callback);
    }

    /**
     * 获取圈子最新的帖子列表
     *
     * @param userid         用户ID
     * @param circleid       圈子ID
     * @param categoryid     帖子分类ID
     * @param order          排序方式
     * @param pageEntityImpl 分页信息
     */
    @Deprecated
    public void getTopicListAsync(String userid, String circleid, String categoryid, String order, IPageEntity pageEntityImpl,
                                  MBMessageReply.MessageCallback callback) {
        // The literal false binds to the boolean overload, so this does not call itself.
        getTopicListAsync(userid, circleid, categoryid, false, order, pageEntityImpl, callback);
    }

    /**
     * 获取圈子最新的帖子列表
     *
     * @param userid
     * @param circleid
     * @param categoryid
     * @param order
     * @param pageEntityImpl
     * @param callback
     */
    public void getTopicListAsyncNew(String userid, String circleid, String categoryid, String order, IPageEntity pageEntityImpl,
                                     MBMessageReply.MessageCallback callback) {
        // Selection false and push false; the time range is null.
        getTopicListNewCommon(userid, circleid, categoryid, false, false, order, null, pageEntityImpl, callback);
    }

    /**
     * 通过帖子ID删除帖子
     *
     * @param topicid  帖子ID
     * @param callback
     */
    public void deleteTopicbyTopicId(String topicid, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{topicid};
        // Only the topic id is sent; no user id goes with it.
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.deltopic",
                callback);
    }

    /**
     * 绑定圈子
     *
     * @param trainid  圈子ID
     * @param callback 回调函数
     */
    @Deprecated
    public void registerCircle(Context context, String userid, String trainid, MBMessageReply.MessageCallback callback) {
        // Uses the context argument, not the field.
        Object[] objArr = new Object[]{userid, trainid};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.train.register", callback);
    }

    /**
     * 发帖的接口
     *
     * @param circleid 圈子ID
     * @param post     圈子发帖的实体类信息
     * @param callback 回调函数
     */
    public void addNewTopicAsync(String userid, String circleid, String forumid, ICicleTopicEntity post,
                                 MBMessageReply.MessageCallback callback) {
        // The post entity is converted and always sent last, after the forum id.
        Object[] objArr = new Object[]{userid, circleid, forumid, ParserHelper.objConvertToMJObJ(post)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.post", callback);
    }

    /**
     * 点赞
     *
     * @param context 上下文
     * @param topicid 用户发帖的帖子ID
     * @param callback
     */
    public void votePost(Context context, String userid, String topicid, long date, MBMessageReply.MessageCallback callback) {
        // Vote, unvote, collect and uncollect share the layout user, topic, date. The date goes as
        // a long in the third slot.
        Object[] objArr = new Object[]{userid, topicid, date};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.vote_on_date", callback);
    }

    /**
     * 取消点赞
     *
     * @param context 上下文
     * @param topicid 用户发帖的帖子ID
     * @param callback
     */
    public void cancelVotePost(Context context, String userid, String topicid, long date, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid, topicid, date};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.devote_on_date", callback);
    }

    /**
     * 收藏帖子
     *
     * @param context 上下文
     * @param topicid 用户发帖的帖子ID
     * @param callback
     */
    public void collectionPost(Context context, String userid, String topicid, long date, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid, topicid, date};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.collect_on_date", callback);
    }

    /**
     * 取消收藏帖子
     *
     * @param context 上下文
     * @param topicid 用户发帖的帖子ID
     * @param callback
     */
    public void cancelCollectionPost(Context context, String userid, String topicid, long date, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid, topicid, date};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.decollect_on_date", callback);
    }

    /**
     * 获取圈子下帖子分类列表
     *
     * @param trainid  圈子ID
     * @param callback 回调函数
     */
    @Deprecated
    public void getcategorylist(Context context, String trainid, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{trainid};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.categorylist", callback);
    }

    /**
     * 获取圈子首页广告内容
     * 接口: tca.v2.operation.headpic
     *
     * @param userid   用户ID
     * @param callback 回调函数
     */
    public void getCircleAd(String userid, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.operation.headpic", callback);
    }

    /**
     * 发表圈子帖子回复的接口
     *
     * @param context  上下文
     * @param topicid  帖子ID
     * @param reply    回复内容
     * @param callback 回调函数
     */
    @Deprecated
    public void replyTopicAsync(Context context, String userid, String topicid, ITopicPostEntity reply, MBMessageReply.MessageCallback callback) {
        // Three slots; replyTopicAsyncNew adds the training id before the reply.
        Object[] objArr = new Object[]{userid, topicid, ParserHelper.objConvertToMJObJ(reply)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.review", callback);
    }

    /**
     * 发表圈子帖子回复的接口
     *
     * @param context
     * @param userid
     * @param topicid
     * @param trainingid
     * @param reply
     * @param callback
     */
    public void replyTopicAsyncNew(Context context, String userid, String topicid, String trainingid, ITopicPostEntity reply, MBMessageReply.MessageCallback callback) {
        // The training id sits third, between the topic and the converted reply.
        Object[] objArr = new Object[]{userid, topicid, trainingid, ParserHelper.objConvertToMJObJ(reply)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.review_addtid", callback);
    }

    /**
     * 获取具体帖子内容的接口
     *
     * @param context  上下文
     * @param topicid  圈子的帖子ID
     * @param callback 回调函数
     */
    public void getTopicDetailAsync(Context context, String userid, String topicid, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid, topicid};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.particulars", callback);
    }

    /**
     * 获取帖子
     *
     * @param context
     * @param userid
     * @param topicid
     * @param callback
     */
    public void getTopicDetailAsyncNew(Context context, String userid, String topicid, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid, topicid};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.particulars_topic", callback);
    }

    /**
     * 获取圈子帖子回复列表的接口
     *
     * @param context        上下文
     * @param topicid        帖子ID
     * @param pageEntityImpl 分页信息
     * @param callback       回调函数
     */
    @Deprecated
    public void getPostListAsync(Context context, String userid, String topicid, IPageEntity pageEntityImpl,
                                 MBMessageReply.MessageCallback callback) {
        // Unlike getPostListAsyncNew, there is no training id slot here, so paging is third.
        Object[] objArr = new Object[]{userid, topicid, ParserHelper.objConvertToMJObJ(pageEntityImpl)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.reviewlist_nocount", callback);
    }

    /**
     * 获取帖子回复列表的接口
     *
     * @param context
     * @param userid
     * @param topicid
     * @param trainingid
     * @param pageEntityImpl
     * @param callback
     */
    public void getPostListAsyncNew(Context context, String userid, String topicid, String trainingid, IPageEntity pageEntityImpl,
                                    MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid, topicid, trainingid, ParserHelper.objConvertToMJObJ(pageEntityImpl)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.reviewlist_addtid",
                callback);
    }

    /**
     * 获取用户的个人信息
     *
     * @param context
     * @param userid   用户ID
     * @param callback 回调函数
     */
    public void getUserInfoAsync(Context context, String userid, String trainingid, MBMessageReply.MessageCallback callback) {
        Object[] users = new Object[]{userid};
        // The user id is wrapped in a nested one-element array, so the first argument is a list.
        // The training id may be null.
        Object[] objArr = new Object[]{users, trainingid};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.user.get", callback);
    }

    /**
     * Delegates with a null training id; the request still has two slots.
     */
    public void getUserInfoAsync(Context context, String userid, MBMessageReply.MessageCallback callback) {
        this.getUserInfoAsync(context, userid, null, callback);
    }

    /**
     * 上传附件点击数
     *
     * @param resourceId
     * @param callback
     */
    public void addAttachmentClickCounts(Context context, String resourceId, MBMessageReply.MessageCallback callback) {
        Object[] obj = new Object[]{resourceId};
        BaseApi.baseHttpService(context, obj, 60001, "tca.v2.topic.attclick", callback);
    }

    /**
     * 删除帖子中的评论
     *
     * @param context   上下文
     * @param topicid   帖子ID
     * @param commentid 评论ID
     * @param callback
     */
    public void deletecomments(Context context, String topicid, String commentid, MBMessageReply.MessageCallback callback) {
        // Topic id first, then comment id; no user id is sent.
        Object[] objArr = new Object[]{topicid, commentid};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.delreply", callback);
    }

    /**
     * 验证圈子码并加入圈子
     *
     * @param context 上下文
     * @param code 用户输入的申请码
     * @param callback
     */
    public void addcircle(Context context, String userid, String trainid, String code, MBMessageReply.MessageCallback callback) {
        // The code the user entered goes third, after user and circle.
        Object[] objArr = new Object[]{userid, trainid, code};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.codeverify", callback);
    }

    /**
     * 加入圈子
     *
     * @param context 上下文
     * @param userid
     * @param trainid 班级Id
     * @param callback
     */
    public void addCircleNew(Context context, String userid, String trainid, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid, trainid};
        // Same service and layout as the deprecated three-argument addcircle overload.
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.register", callback);
    }

    /**
     * 判断是否圈子成员
     *
     * @param context
     * @param userid
     * @param circleid
     * @param callback
     */
    public void isMemberWithCircle(Context context, String userid, String circleid, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid, circleid};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.trainstatus", callback);
    }

    /**
     * 获取用户圈子Id的列表
     */
    public void getCircleIdListByUserIdAsync(Context context, String userid, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.train.trainlist", callback);
    }

    /**
     * 根據圈子内容搜索帖子
     *
     * @param searchContent 搜索内容
     * @param orderby 排序方式
     */
    public void searchTopic(Context context, String searchContent, String userid, String circleid, String catagoryId,
                            String orderby, IPageEntity pager, MBMessageReply.MessageCallback callback) {

        // The search text goes fifth, after the sort order, not in the position it has in the
        // parameter list.
        Object[] objArr = new Object[]{userid, circleid, catagoryId, orderby, searchContent,
                ParserHelper.objConvertToMJObJ(pager)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.searchbywords_nocount", callback);
    }

    @Deprecated
    public void filterTopic(String userid, String circleid, String categoryId, String order, String timeRage,
                            IPageEntity pager, MBMessageReply.MessageCallback callback) {
        // Sends a null selection flag and always leaves the push flag false.
        getTopicListNew(userid, circleid, categoryId, null, order, timeRage, pager, callback);
    }

    /**
     * 筛选帖子
     *
     * @param order 排序方式
     * @param timeRage 时间范围
     */
    public void filterTopicNew(String userid, String circleid, String categoryId, String order, String timeRage,
                               IPageEntity pager, MBMessageReply.MessageCallback callback) {
        // Sends false for selection rather than null, and false for push.
        getTopicListNewCommon(userid, circleid, categoryId, false, false, order, timeRage, pager, callback);
    }

    /**
     * 加入圈子
     *
     * @param context
     * @param userid
     * @param trainid
     * @param callback
     */
    @Deprecated
    public void addcircle(Context context, String userid, String trainid, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid, trainid};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.register", callback);
    }

    /**
     * 获取用户的圈子列表
     *
     * @param userid
     * @param isPrivate
     * @param pager 未使用
     * @param callback
     */
    public void getMineAddCircleList(Context context, String userid, boolean isPrivate, IPageEntity pager,
                                     MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[] { userid, isPrivate, ParserHelper.objConvertToMJObJ(pager) };
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.operation.getmytrainlist",
                callback);
    }

    /**
     * 扫描二维码加入圈子
     *
     * @param context
     * @param userid
     * @param trainingid
     * @param callback
     */
    public void joinCircleByValidateQRCode(Context context, String userid, String trainingid, MBMessageReply.MessageCallback callback) {
        // The outer flag is read from stored preferences for this user on the calling thread,
        // before the request is built, and is sent third.
        boolean isOuter = PreferenceHelper.isOuterByUserId(context, userid);
        Object[] objArr = new Object[]{userid, trainingid, isOuter};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.operation.joincircle", callback);
    }

    /**
     * 获取圈子信息
     *
     * @param context
     * @param trainingid
     * @param callback
     */
    public void getTarinBasicInfoById(Context context, String trainingid, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{trainingid};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.operation.gettarinbasicinfobyid", callback);
    }

    /**
     * 获取圈子主页信息
     *
     */
    public void getCircleHomeInfo(String circleid, String forumid, String userid, MBMessageReply.MessageCallback callback) {
        // The user id comes last here, unlike most methods in this class.
        Object[] objArr = new Object[]{circleid, forumid, userid};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.train_forum_detail", callback);
    }

    /**
     * 获取圈子分区列表
     *
     */
    public void getCircleForumList(String circleid, String forumid, String userid, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{circleid, forumid, userid};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.train_forum_list", callback);
    }

    /**
     * 获取圈子精华列表
     *
     */
    public void getCircleSpecialTopicList(String circleid, String forumid, String userid,IPageEntity pagerEntity, MBMessageReply.MessageCallback callback) {
        // Same three leading slots as getCircleHomeInfo, followed by converted paging.
        Object[] objArr = new Object[]{circleid, forumid, userid, ParserHelper
                .objConvertToMJObJ(pagerEntity)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.train_forum_special_list", callback);
    }

    /**
     * 获取圈子置顶帖子列表
     */
    public void getCircleZDTopicList(String circleid, String forumid, String userid, IPageEntity pagerEntity, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{circleid, forumid, userid, ParserHelper
                .objConvertToMJObJ(pagerEntity)};
        BaseApi.baseHttpService(context, objArr, 60001, "tca.v2.topic.train_forum_toptopic_list", callback);
    }

}

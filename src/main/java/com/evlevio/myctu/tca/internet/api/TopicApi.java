package com.evlevio.myctu.tca.internet.api;

import android.content.Context;

import com.evlevio.myctu.mobilebase.sdk.api.MBRequestParams;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.ITopicPostEntity;
import com.evlevio.myctu.tca.entity.train.TrainCourseSaveAndUpdateEntity;
import com.evlevio.myctu.tca.entity.train.TrainCourseSaveProgressEntity;
import com.evlevio.myctu.tca.internet.ParserHelper;

/**
 * Instance-method wrappers for topic, course and learning requests. The integer passed beside each
 * operation name varies (60001, 2, 40004); keep each value paired with its operation name when
 * editing.
 */
public class TopicApi extends BaseApi {

	public static final String TAG = "TopicApi";

	/**
	 * 获取话题列表异步方法
	 * 
	 * @param context
	 * @param userid
	 * @param orderby
	 * @param requestPageEntity
	 *            分页任务表单
	 * @param asyncCallback
	 *            获取话题列表异步回调
	 */
	public void getTopicListAsync(Context context, String userid,
			String trainId, String orderby, IPageEntity requestPageEntity,
			MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[4];
		objects[0] = userid;
		objects[1] = trainId;
		objects[2] = orderby;
		// As elsewhere in this file, the page entity is converted through ParserHelper before it
		// fills the last slot.
		objects[3] = ParserHelper.objConvertToMJObJ(requestPageEntity);
		baseHttpService(context, objects, 60001,
				"tca.topic.list", asyncCallback);
	}

	/**
	 * 根据话题id获取话题详情方法
	 * 
	 * @param context
	 * @param userid
	 * @param topicid
	 * @param asyncCallback
	 */
	public void getTopicDetailAsync(Context context, String userid,
			String topicid, MBMessageReply.MessageCallback asyncCallback) {
		// userid precedes topicid here; getPostListAsync keeps that order and adds the page.
		Object[] objects = new Object[2];
		objects[0] = userid;
		objects[1] = topicid;
		baseHttpService(context, objects, 60001,
				"tca.topic.particulars", asyncCallback);
	}

	/**
	 * 获取评论异步方法
	 * 
	 * @param context
	 * @param userid
	 * @param topicid
	 * @param requestPageEntity
	 *            分页任务表单
	 * @param asyncCallback
	 */
	public void getPostListAsync(Context context, String userid,
			String topicid, IPageEntity requestPageEntity,
			MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[3];
		objects[0] = userid;
		objects[1] = topicid;
		objects[2] = ParserHelper.objConvertToMJObJ(requestPageEntity);
		baseHttpService(context, objects, 60001,
				"tca.topic.reviewlist", asyncCallback);
	}

	/**
	 * 添加话题异步方法
	 * 
	 * @param context
	 * @param userid
	 * @param trainid
	 * @param post
	 * @param asyncCallback
	 */
	public void addNewTopicAsync(Context context, String userid,
			String trainid, ITopicEntity post, MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[3];
		objects[0] = userid;
		objects[1] = trainid;
		// The new topic entity is converted through ParserHelper into the third slot, after userid
		// and trainid.
		objects[2] = ParserHelper.objConvertToMJObJ(post);
		baseHttpService(context, objects, 60001,
				"tca.topic.post", asyncCallback);
	}

	/**
	 * 回复帖子异步方法
	 * 
	 * @param context
	 * @param userid
	 * @param topicid
	 * @param post
	 * @param asyncCallback
	 */
	public void replyTopicAsync(Context context, String userid, String topicid,
			ITopicPostEntity post, MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[3];
		objects[0] = userid;
		objects[1] = topicid;
		objects[2] = ParserHelper.objConvertToMJObJ(post);
		baseHttpService(context, objects, 60001,
				"tca.topic.review", asyncCallback);
	}

	/**
	 * 点赞异步方法
	 * 
	 * @param context
	 * @param userid
	 * @param topicid
	 * @param asyncCallback
	 */
	public void votePost(Context context, String userid, String topicid,
			MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[2];
		objects[0] = userid;
		objects[1] = topicid;
		baseHttpService(context, objects, 60001,
				"tca.topic.vote", asyncCallback);
	}

	/**
	 * 取消点赞异步方法
	 * 
	 * @param context
	 * @param userid
	 * @param topicid
	 * @param asyncCallback
	 */
	public void cancelVotePost(Context context, String userid, String topicid,
			MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[2];
		objects[0] = userid;
		objects[1] = topicid;
		// Cancelling a vote uses a tca.v2 operation while voting uses tca.topic.vote, so the two
		// names are not symmetric.
		baseHttpService(context, objects, 60001,
				"tca.v2.topic.devote", asyncCallback);
	}

	/**
	 * 收藏异步方法
	 * 
	 * @param context
	 * @param userid
	 * @param topicid
	 * @param trainid
	 * @param asyncCallback
	 */
	public void collectionPost(Context context, String userid, String topicid,String trainid,
			MBMessageReply.MessageCallback asyncCallback) {
		// Collecting takes three slots with trainid last, but cancelCollectionPost sends only
		// userid and topicid.
		Object[] objects = new Object[3];
		objects[0] = userid;
		objects[1] = topicid;
		objects[2] = trainid;
		baseHttpService(context, objects, 60001,
				"tca.v2.topic.collect", asyncCallback);
	}

	/**
	 * 取消收藏异步方法
	 * 
	 * @param context
	 * @param userid
	 * @param topicid
	 * @param asyncCallback
	 */
	public void cancelCollectionPost(Context context, String userid,
			String topicid, MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[2];
		objects[0] = userid;
		objects[1] = topicid;
		baseHttpService(context, objects, 60001,
				"tca.v2.topic.decollect", asyncCallback);
	}

	/**
	 * Where getResourceInfo asks for a video's play address: a setting whose host the hosts file
	 * maps to the back end.
	 */
	public static String RESOURCE_PLAY_URL = "http://proxy.resource.example/resource-proxy/player/video/play189";

	/**
	 * 获取多媒体
	 * 
	 * @param context
	 * @param fileid
	 * @param asyncCallback
	 */
	public void getResourceInfo(Context context, String fileid,
			MBMessageReply.MessageCallback asyncCallback) {
		// Only this call uses the URL overload of baseHttpService, so its argument travels as a
		// named param under "resource_id", not in a positional array.
		MBRequestParams params = new MBRequestParams();
		params.put("resource_id", fileid);
		baseHttpService(context, RESOURCE_PLAY_URL, params, asyncCallback);
	}
	
	/**
	 * 获取多媒体
	 * 
	 * @param context
	 * @param fileid
	 * @param asyncCallback
	 */
	public void getResourceInfoById(Context context, String fileid,
			MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[1];
		objects[0] = fileid;
		// This fetches the resource by id through the positional-array overload instead of the URL
		// overload.
		baseHttpService(context, objects, 2,
				"resource.info.getbyid", asyncCallback);
	}

	/**
	 * 获取学习进度
	 * 
	 * @param context
	 * @param userid
	 * @param eduId
	 * @param asyncCallback
	 */
	public void learnProgress(Context context, String userid, String eduId,
			MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[2];
		objects[0] = userid;
		// userid comes first, then eduId; swapping them changes which id fills each slot.
		objects[1] = eduId;
		baseHttpService(context, objects, 2,
				"learn.progress.findbyuserandresourceid", asyncCallback);
	}

	/**
	 * Parameter order here is eduId before userid, the reverse of learnProgress.
	 */
	public void getresoucebagbyids(Context context, String[] eduId,
			String userid, MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[2];
		// The whole String[] is one element of the array; the ids are not spread across slots.
		objects[0] = eduId;
		objects[1] = userid;
		baseHttpService(context, objects, 40004,
				"knowledge.resourcebag.getresoucebagbyids", asyncCallback);
	}

	/**
	 * 获取照片异步方法
	 * 
	 * @param context
	 * @param userid
	 * @param asyncCallback
	 */
	public void getPhotoListAsync(Context context, String userid,
			String trainid, IPageEntity requestPageEntity,
			MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[3];
		objects[0] = userid;
		objects[1] = trainid;
		objects[2] = ParserHelper.objConvertToMJObJ(requestPageEntity);
		baseHttpService(context, objects, 60001,
				"tca.topic.getimages", asyncCallback);
	}

	/**
	 * 获取课程列表数据 过时
	 * 
	 * @param context
	 * @param trainid
	 * @param asyncCallback
	 */
	@Deprecated
	public void getCourseListAsync(Context context, String trainid,
			IPageEntity requestPageEntity, MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[2];
		objects[0] = trainid;
		objects[1] = ParserHelper.objConvertToMJObJ(requestPageEntity);
		baseHttpService(context, objects, 60001,
				"tca.onlinecourse.list", asyncCallback);
	}
	
	/**
	 * 获取课程列表数据,启用新接口 
	 * 
	 * @param context
	 * @param trainid
	 * @param asyncCallback
	 */
	public void getCourseListNewAsync(Context context, String trainid,String userid,
			IPageEntity requestPageEntity, MBMessageReply.MessageCallback asyncCallback) {
		// Unlike the deprecated list call, this one adds userid between trainid and the page
		// entity.
		Object[] objects = new Object[3];
		objects[0] = trainid;
		objects[1] = userid;
		objects[2] = ParserHelper.objConvertToMJObJ(requestPageEntity);
		baseHttpService(context, objects, 60001,
				"tca.onlinecourse.newlist", asyncCallback);
	}
	
	/**
	 * 获取课程视频列表
	 * 
	 * @param context
	 * @param courseid
	 * @param asyncCallback
	 */
	public void getCourseVedioInfo(Context context, String courseid,
			MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[1];
		objects[0] = courseid;
		// Course video lists go through a knowledge.resourcebag operation, not a tca.onlinecourse
		// one.
		baseHttpService(context, objects, 40004,
				"knowledge.resourcebag.getresourceitem", asyncCallback);
	}

	/**
	 * 获取任务列表数据
	 * 
	 * @param context
	 * @param trainid
	 * @param requestPageEntity
	 * @param asyncCallback
	 */
	public void getTaskListAsync(Context context, String trainid,
			String userid, IPageEntity requestPageEntity,
			MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[3];
		objects[0] = trainid;
		objects[1] = userid;
		objects[2] = ParserHelper.objConvertToMJObJ(requestPageEntity);
		baseHttpService(context, objects, 60001,
				"tca.job.list", asyncCallback);
	}

	/**
	 * 保存学习进度
	 * 
	 * @param context
	 * @param saveEntity
	 * @param asyncCallback
	 */
	public void saveAndUpdate(Context context, TrainCourseSaveAndUpdateEntity saveEntity,
			MBMessageReply.MessageCallback asyncCallback) {
		// The array comes straight from getObjects(), so TrainCourseSaveAndUpdateEntity defines
		// its layout; a null entity throws NullPointerException here.
		Object[] objects = saveEntity.getObjects();
		baseHttpService(context, objects, 2,
				"study.saveandupdate", asyncCallback);
	}
	

	/**
	 * 保存培训课程学习进度(已过时)
	 * 
	 * @param context
	 * @param progressEntity
	 * @param asyncCallback
	 */
	@Deprecated
	public void saveCourseProgress(Context context, TrainCourseSaveProgressEntity progressEntity,
			MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[1];
		// The progress entity is converted and sent as the only slot.
		objects[0] = ParserHelper.objConvertToMJObJ(progressEntity);
		baseHttpService(context, objects, 2,
				"study.save", asyncCallback);
	}
	
	/**
	 * 同步在线课程学习进度
	 * 
	 * @param context
	 * @param progressEntity
	 * @param asyncCallback
	 */
	public void syncCourseProgress(Context context, TrainCourseSaveProgressEntity progressEntity,
			MBMessageReply.MessageCallback asyncCallback) {
		// Same single-slot payload as saveCourseProgress, sent to learn.progress.sync.
		Object[] objects = new Object[1];
		objects[0] = ParserHelper.objConvertToMJObJ(progressEntity);
		baseHttpService(context, objects, 2,
				"learn.progress.sync", asyncCallback);
	}
	
}

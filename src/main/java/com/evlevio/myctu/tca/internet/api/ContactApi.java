package com.evlevio.myctu.tca.internet.api;

import android.content.Context;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.internet.ParserHelper;

/**
 * Holds no state; every call takes its own Context and goes out with provider 60001.
 */
public class ContactApi extends BaseApi {
	public static final String TAG = "ContactApi";

	/**
	 * 获取班级通讯录列表
	 * 
	 * @param userid
	 *            用户id
	 * @param trainingid
	 *            班级id
	 * @param pagerEntity
	 *            分页信息
	 * @param callback
	 */
	public void getTrainContactAsync(Context context, String userid, String trainingid, IPageEntity pagerEntity,
			MBMessageReply.MessageCallback callback) {
		Object[] objArr = new Object[] { userid, trainingid, ParserHelper.objConvertToMJObJ(pagerEntity) };
		baseHttpService(context, objArr, 60001, "tca.user.list", callback);
	}

	/**
	 * 根据userid和trainingid获取通讯录列表
	 * 
	 * @param contactid
	 *            用户id
	 * @param trainingid
	 *            班级id
	 * @param searchstr
	 *            查询字符串
	 * @param pagerEntity
	 * @param callback
	 */
	public void getListByUseridAndTrainid(Context context, String contactid, String trainingid, String searchstr,
			IPageEntity pagerEntity, MBMessageReply.MessageCallback callback) {
		// The contact id fills the first slot and the search string the third.
		Object[] objArr = new Object[] { contactid, trainingid, searchstr, ParserHelper.objConvertToMJObJ(pagerEntity) };
		baseHttpService(context, objArr, 60001, "tca.user.listbyuseridandtrainid", callback);
	}

	/**
	 * 获取用户分组列表
	 * 
	 * @param userid
	 *            用户id
	 * @param trainingid
	 *            班级id
	 * @param callback
	 */
	public void getUserGroupList(Context context, String userid, String trainingid,
			MBMessageReply.MessageCallback callback) {
		// The training id comes before the user id, the reverse of the parameter order.
		Object[] objArr = new Object[] { trainingid, userid };
		baseHttpService(context, objArr, 60001, "tca.usergroup.usergrouplist", callback);
	}

	/**
	 * 获取用户的班级列表
	 * 
	 * @param userid
	 *            用户id
	 * @param pagerEntity
	 *            分页信息
	 * @param callback
	 */
	public void getTrainListAsync(Context context, String userid, IPageEntity pagerEntity,
			MBMessageReply.MessageCallback callback) {
		Object[] objArr = new Object[] { userid, ParserHelper.objConvertToMJObJ(pagerEntity) };
		baseHttpService(context, objArr, 60001, "tca.class.list_nocount", callback);
	}
}

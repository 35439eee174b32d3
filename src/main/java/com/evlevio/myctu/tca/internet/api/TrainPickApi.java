/*
 * Wraps the pick-up and drop-off services of a class. Each method builds an argument array and
 * passes it, with a service name and the fixed code 60001, to BaseApi.baseHttpService. The reply
 * reaches the given callback. The user or student id always comes first and trainId second. The
 * four commit and update calls share sendStation, which adds the converted station as a third
 * argument.
 */
package com.evlevio.myctu.tca.internet.api;

import android.content.Context;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.entity.train.SendStationEntity;
import com.evlevio.myctu.tca.entity.train.StationEntity;
import com.evlevio.myctu.tca.internet.ParserHelper;

/**
 * Pick-up at arrival (接站) and drop-off at departure (送站) of a class: the student's own entry,
 * and the manager's view of a student's entry with the receipt.
 */
public class TrainPickApi extends BaseApi {

	public static final String TAG = "TrainPickApi";

	/** 获取接站信息; the payload is a PickStationEntity. */
	public void getPickInfo(Context context, String userid, String trainId, MBMessageReply.MessageCallback callback) {
		// Sends [userid, trainId]. getSendInfo has the same shape and differs only in its service
		// name.
		baseHttpService(context, new Object[]{userid, trainId}, 60001, "tca.pick.getpickinfo", callback);
	}

	/** 获取送站信息; the payload is a SendStationEntity. */
	public void getSendInfo(Context context, String userid, String trainId, MBMessageReply.MessageCallback callback) {
		baseHttpService(context, new Object[]{userid, trainId}, 60001, "tca.pick.getsendinfo", callback);
	}

	/** 管理员获取某学员的接站信息; the payload is a UserPickStationEntity. */
	public void getUserPickInfo(Context context, String studentId, String trainId,
			MBMessageReply.MessageCallback callback) {
		// This is the manager's variant: the first argument is the student being viewed, not the
		// caller.
		baseHttpService(context, new Object[]{studentId, trainId}, 60001, "tca.pick.getuserpickinfo", callback);
	}

	/** 管理员获取某学员的送站信息; the payload is a UserSendStationEntity. */
	public void getUserSendInfo(Context context, String studentId, String trainId,
			MBMessageReply.MessageCallback callback) {
		baseHttpService(context, new Object[]{studentId, trainId}, 60001, "tca.pick.getusersendinfo", callback);
	}

	/** 接站回执 */
	public void receiptpick(Context context, String studentId, String trainId, MBMessageReply.MessageCallback callback) {
		// The pick-up receipt carries only the two ids, while receiptSend also carries the
		// departure details.
		baseHttpService(context, new Object[]{studentId, trainId}, 60001, "tca.pick.receiptpick", callback);
	}

	/** 送站回执, with the departure time and place. */
	public void receiptSend(Context context, String studentId, String trainId, SendStationEntity send,
			MBMessageReply.MessageCallback callback) {
		// The SendStationEntity is converted into message object form before it goes in as the
		// third argument.
		Object[] objArr = new Object[]{studentId, trainId, ParserHelper.objConvertToMJObJ(send)};
		baseHttpService(context, objArr, 60001, "tca.pick.receiptsend", callback);
	}

	/** 不需要接站 */
	public void refusePick(Context context, String userid, String trainId, MBMessageReply.MessageCallback callback) {
		// A refusal carries no station data, only the ids.
		baseHttpService(context, new Object[]{userid, trainId}, 60001, "tca.pick.refusepick", callback);
	}

	/** 不需要送站 */
	public void refuseSend(Context context, String userid, String trainId, MBMessageReply.MessageCallback callback) {
		baseHttpService(context, new Object[]{userid, trainId}, 60001, "tca.pick.refusesend", callback);
	}

	/** 提交接站信息 */
	public void commitPickInfo(Context context, String userid, String trainId, StationEntity station,
			MBMessageReply.MessageCallback callback) {
		// Commit and update differ only in service name. Here, commitPickInfo sends [userid,
		// trainId, converted station] to tca.pick.commitpickinfo.
		sendStation(context, userid, trainId, station, "tca.pick.commitpickinfo", callback);
	}

	/** 修改接站信息 */
	public void updatePickInfo(Context context, String userid, String trainId, StationEntity station,
			MBMessageReply.MessageCallback callback) {
		sendStation(context, userid, trainId, station, "tca.pick.updatepickinfo", callback);
	}

	/** 提交送站信息 */
	public void commitSendInfo(Context context, String userid, String trainId, StationEntity station,
			MBMessageReply.MessageCallback callback) {
		sendStation(context, userid, trainId, station, "tca.pick.commitsendinfo", callback);
	}

	/** 修改送站信息 */
	public void updateSendInfo(Context context, String userid, String trainId, StationEntity station,
			MBMessageReply.MessageCallback callback) {
		sendStation(context, userid, trainId, station, "tca.pick.updatesendinfo", callback);
	}

	/**
	 * Shared by the four commit and update methods, so their arguments are always built the same
	 * way.
	 */
	private void sendStation(Context context, String userid, String trainId, StationEntity station,
			String serviceName, MBMessageReply.MessageCallback callback) {
		// The conversion happens here, so callers pass a plain StationEntity.
		Object[] objArr = new Object[]{userid, trainId, ParserHelper.objConvertToMJObJ(station)};
		baseHttpService(context, objArr, 60001, serviceName, callback);
	}
}

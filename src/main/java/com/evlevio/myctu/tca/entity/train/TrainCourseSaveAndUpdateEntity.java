/*
 * Request payload recording a course action by a user on a resource; the type field uses the
 * trace, start and end constants. Each instance is stamped with the device IP when it is
 * constructed. getObjects returns the field values in a fixed positional order, and static helpers
 * tell which resource types need page-time or player-progress saving.
 */
package com.evlevio.myctu.tca.entity.train;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.helper.MobileHelper;

import java.io.Serializable;

/**
 * 课程的收藏或编辑
 */
public class TrainCourseSaveAndUpdateEntity extends MBMessageBodyPayload implements Serializable{
	public static final String trace = "trace";
	public static final String end = "end";
	public static final String start = "start";
	public String user_id="";//用户ID
	public String resource_id="";//课程ID
	public int resource_type;//课程类型
	public String type = "";//操作类型
	public String trace_id="";//日志id
	/**
	 * Field initializer, so both constructors look up the IP again for every new instance.
	 */
	public String remote_host = MobileHelper.getPhoneIp();
	
	public TrainCourseSaveAndUpdateEntity(String user_id, String resource_id,int resource_type, String type) {
		super();
		this.user_id = user_id;
		this.resource_id = resource_id;
		this.resource_type = resource_type;
		this.type = type;
	}
	
	public TrainCourseSaveAndUpdateEntity(){}

	@Override
	public String toString() {
		return "TrainCourseSaveAndUpdateEntity{" +
				"user_id='" + user_id + '\'' +
				", resource_id='" + resource_id + '\'' +
				", resource_type=" + resource_type +
				", type='" + type + '\'' +
				", trace_id='" + trace_id + '\'' +
				", remote_host='" + remote_host + '\'' +
				'}';
	}

	public Object[] getObjects(){
		// Fixed order: resource_type, type, user_id, resource_id, trace_id, remote_host; anything
		// that reads the array by index depends on this order.
		return new Object[]{resource_type,type,user_id,resource_id,trace_id,remote_host};
	}
	/**
	 * 是否需要页面存储（存储页面的停留时长）
	 * @param type
	 * @return
	 */
	public static boolean isPageSave(int type){
		// Types 1, 3 and 7 save page dwell time; type 7 also passes isProgressSave.
		return type == 1 || type == 3 || type == 7;
	}

	/**
	 * 是否需要播放器存储（存储播放器的进度）
	 * @param type
	 * @return
	 */
	public static boolean isProgressSave(int type){
		// Types 4 and 7 save player progress, so type 7 saves both kinds.
		return type == 4 || type == 7;
	}
}

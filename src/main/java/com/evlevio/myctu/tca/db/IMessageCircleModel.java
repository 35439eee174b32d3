package com.evlevio.myctu.tca.db;

/**
 * @ClassName: IMessageCircleModel 
 * @Description: 圈子聊天信息 
 */
public class IMessageCircleModel {
	/*** id */ 
	String topicId;
	/*** train_id */ 
	String trainId;
	/*** 圈子封面 */ 
	String trainIcon;
	/*** 治学类型 */ 
	String trainingType;
	/*** sender_id */ 
	String senderId;
	/*** sender_name */ 
	String senderName;
}

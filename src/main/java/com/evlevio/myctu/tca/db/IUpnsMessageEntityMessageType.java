/*
 * Dispatches on the message type string to convert between IMessageEntity and the flat
 * IUpnsMessageEntity form, with one branch per type constant. In the forward direction,
 * createIUpnsMessageEntity builds the matching subclass, whose constructor does the field mapping.
 * In the reverse direction, createIMessageEntity calls a subclass's static reader, so it works on
 * any IUpnsMessageEntity, even a plain base instance. The two list helpers apply these conversions
 * element by element and keep the input order.
 */
package com.evlevio.myctu.tca.db;

import com.evlevio.myctu.tca.entity.IMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class IUpnsMessageEntityMessageType {

	/**
	 * A type string that matches none of the eight branches returns null.
	 */
	public static IUpnsMessageEntity createIUpnsMessageEntity(IMessageEntity entity){
		String msgType = entity.getMsg_type();
		if(msgType.equals(IUpnsMessageEntity.MSG_TYPE_ADMIN)){
			return new IUpnsMessageEntityMessageTypeAdmin(entity);
		}else if(msgType.equals(IUpnsMessageEntity.MSG_TYPE_NOTICE)){
			return new IUpnsMessageEntityMessageTypeTrainNotice(entity);
		}else if(msgType.equals(IUpnsMessageEntity.MSG_TYPE_COMMENT)){
			return new IUpnsMessageEntityMessageTypeComment(entity);
		}else if(msgType.equals(IUpnsMessageEntity.MSG_TYPE_CIRCLE_COMMENT)){
			return new IUpnsMessageEntityMessageTypeCircleComment(entity);
		}else if(msgType.equals(IUpnsMessageEntity.MSG_TYPE_SUBSCRIPTION)){
			return new IUpnsMessageEntityMessageTypeSubscribe(entity);
		}else if(msgType.equals(IUpnsMessageEntity.MSG_TYPE_CIRCLE_SElECTED)){
			return new IUpnsMessageEntityMessageTypeCircleSelected(entity);
		}else if(msgType.equals(IUpnsMessageEntity.MSG_TYPE_CIRCLE_TEXT)){
			return new IUpnsMessageEntityMessageTypeCircleCommon(entity);
		}else if(msgType.equals(IUpnsMessageEntity.MSG_TYPE_TRAIN_PICK)){
			return new IUpnsMessageEntityMessageTypeTrainPick(entity);
		}
		return null;
	}

	// 把传入的entity转为指定类型的MessageEntity
	public static IMessageEntity createIMessageEntity(IUpnsMessageEntity entity){
		String msgType = entity.getMsgType();
		if(msgType.equals(IUpnsMessageEntity.MSG_TYPE_ADMIN)){
			return IUpnsMessageEntityMessageTypeAdmin.getMessageEntity(entity);
		}else if(msgType.equals(IUpnsMessageEntity.MSG_TYPE_NOTICE)){
			return IUpnsMessageEntityMessageTypeTrainNotice.getMessageEntity(entity);
		}else if(msgType.equals(IUpnsMessageEntity.MSG_TYPE_COMMENT)){
			return IUpnsMessageEntityMessageTypeComment.getMessageEntity(entity);
		}else if(msgType.equals(IUpnsMessageEntity.MSG_TYPE_CIRCLE_COMMENT)){
			return IUpnsMessageEntityMessageTypeCircleComment.getMessageEntity(entity);
		}else if(msgType.equals(IUpnsMessageEntity.MSG_TYPE_SUBSCRIPTION)){
			// Subscription messages are read back by the CircleSelected reader, which reads the
			// same fifteen from_extension parts in the same order the Subscribe constructor writes
			// them and sets the same from_* targets.
			return IUpnsMessageEntityMessageTypeCircleSelected.getMessageEntity(entity);
		}else if(msgType.equals(IUpnsMessageEntity.MSG_TYPE_CIRCLE_SElECTED)){
			return IUpnsMessageEntityMessageTypeCircleSelected.getMessageEntity(entity);
		}else if(msgType.equals(IUpnsMessageEntity.MSG_TYPE_CIRCLE_TEXT)){
			return IUpnsMessageEntityMessageTypeCircleCommon.getMessageEntity(entity);
		}else if(msgType.equals(IUpnsMessageEntity.MSG_TYPE_TRAIN_PICK)){
			return IUpnsMessageEntityMessageTypeTrainPick.getMessageEntity(entity);
		}
		return null;
	}

	/**
	 * <br>
	 * 将IMessageEntity的list集合转为 IUpnsMessageEntity的list集合
	 * 
	 * 当传入的集合为null时 为防止造成崩溃问题，直接返回null
	 */
	public static List<IUpnsMessageEntity> convertUpnsList(List<IMessageEntity> imessageList){
		if(imessageList==null){
			return null;
		}
		// An element whose type has no branch becomes a null entry, so the result has one slot per
		// input element and may contain nulls.
		List<IUpnsMessageEntity> upnsMessageList=new ArrayList<IUpnsMessageEntity>();
		for (IMessageEntity messageEntity : imessageList) {
			upnsMessageList.add(createIUpnsMessageEntity(messageEntity));
		}
		return upnsMessageList;
	}

	/**
	 * <br>
	 * 将IUpnsMessageEntity的list集合转为 IMessageEntity的list集合
	 * 
	 * 当传入的集合为null时 为防止造成崩溃问题，直接返回null
	 */
	public static List<IMessageEntity> convertMessageList(List<IUpnsMessageEntity> entityList){
		if(entityList==null){
			return null;
		}
		// As in convertUpnsList, the result keeps one slot per input element, with null where the
		// type is not recognized.
		List<IMessageEntity> messageList=new ArrayList<IMessageEntity>();
		for (IUpnsMessageEntity messageEntity : entityList) {
			messageList.add(createIMessageEntity(messageEntity));
		}
		return messageList;
	}
}

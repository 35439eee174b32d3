/*
 * Message body whose payload lists read-status records. getPayload creates an empty list when the
 * payload is null, so it never returns null. getMessageIdForIsRead collects m from each record
 * whose k is true.
 */
package com.evlevio.myctu.tca.entity.message;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

import java.util.ArrayList;
import java.util.List;

public class MJMessageIsReadEntity extends MBMessageBody {
	public List<MessageIsReadEntity> payload;

	@Override
	public List<MessageIsReadEntity> getPayload() {
		if(payload==null){
			payload=new ArrayList<MessageIsReadEntity>();
		}
		return payload;
	}
	
	public List<String> getMessageIdForIsRead(){
		List<String> list=new ArrayList<String>();
		for(MessageIsReadEntity entity : getPayload()){
			if(entity.k){
				list.add(entity.m);
			}
		}
		return list;
	}
}

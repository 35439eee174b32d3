/*
 * Wraps a list of user groups as the message payload and flattens the user entries of every group
 * into one new list; getPayload substitutes an empty list for null.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

import java.util.ArrayList;
import java.util.List;

public class MJTrainContactGroupEntity extends MBMessageBody implements BaseEntity{

	public List<IUserGroupEntity> payload;
	
	@Override
	public List<IUserGroupEntity> getPayload() {
		return payload == null ? new ArrayList<IUserGroupEntity>() : payload;
	}
	
	public List<IUserInfoEntity> getUserInfoList(){
		List<IUserInfoEntity> contacts = new ArrayList<IUserInfoEntity>();
		// Calling getPayload() in the loop condition covers a null payload: the size is 0, so the
		// body, which reads the field directly, never runs.
		for (int i = 0; i < getPayload().size(); i++) {
			contacts.addAll(payload.get(i).getIUserInfoEntityList());
		}
		return contacts;
	}
	
}

/*
 * Holds one user group's id, name and member list. getIUserInfoEntityList stamps each member with
 * this group's id and name through setGroupInfo before collecting it, so every returned member
 * carries its group.
 */
package com.evlevio.myctu.tca.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户组及组下的人员
 */
public class IUserGroupEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public static String TAG = "IUserGroupEntity";

	public String groupId;
	/** 组名称 */
	public String groupName;
	/** 组下的人员 */
	public List<IUserInfoEntity> userInfoVos;

	/**
	 * Always returns a new list, which is empty when userInfoVos is null or empty. The members are
	 * the same objects, changed in place, so their groupId and groupName are overwritten.
	 */
	public List<IUserInfoEntity> getIUserInfoEntityList() {
		List<IUserInfoEntity> iUserInfoEntities;
		if (userInfoVos == null || userInfoVos.size() == 0) {
			iUserInfoEntities = new ArrayList<IUserInfoEntity>();
		} else {
			iUserInfoEntities = new ArrayList<IUserInfoEntity>();
			for (IUserInfoEntity iuserInfoEntity : userInfoVos) {
				iUserInfoEntities.add(iuserInfoEntity.setGroupInfo(groupId, groupName));
			}
		}
		return iUserInfoEntities;
	}
}

/*
 * Holds a page of user-info entries from a message payload, with paging info and a has-next flag,
 * and offers sorted and grouped views of them. getContacts and getContactsList sort the items list
 * in place and return that same list, so callers share and can change the entity's own state.
 * getContactsList first rewrites each entry's flag field according to a mode and then sorts. The
 * grouping methods sort first and then fill insertion-ordered maps, so groups come out in sorted
 * order. addTrainContact appends entries, setItem replaces them, and deleteUnChecked keeps only
 * entries not marked unchecked.
 */
package com.evlevio.myctu.tca.entity;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class MJTrainContactEntity extends MBMessageBodyPayload implements
		BaseEntity {
	public IPageEntity page;
	public List<IUserInfoEntity> items;
	public boolean isHasNext;
	
	/**
	 * Returns the items list itself after sorting it in place, not a copy; a fresh empty list
	 * comes back only when items is null.
	 */
	public List<IUserInfoEntity> getContacts() {
		List<IUserInfoEntity> temp = new ArrayList<IUserInfoEntity>();
		if (items == null)
			return temp;
		Collections.sort(items);
		temp = items;
		return temp;
	}

	/**
	 * A LinkedHashMap keeps keys in order of first appearance in the sorted list; for example,
	 * sorted alphas A, A, B give {A: two entries, B: one entry}. Null items give an empty map.
	 */
	public Map<String, List<IUserInfoEntity>> getContactsMap() {
		Map<String, List<IUserInfoEntity>> temp = new LinkedHashMap<String, List<IUserInfoEntity>>();
		List<IUserInfoEntity> list = getContacts();
		for (IUserInfoEntity teacher : list) {
			List<IUserInfoEntity> teaList = temp.get(teacher.getAlpha());
			if (teaList == null) {
				teaList = new ArrayList<IUserInfoEntity>();
				temp.put(teacher.getAlpha(), teaList);
			}
			teaList.add(teacher);
		}
		return temp;
	}

	/**
	 * Same grouping as the instance method, but on a list the caller supplies, which this method
	 * sorts in place.
	 */
	public static Map<String, List<IUserInfoEntity>> getContactsMap(List<IUserInfoEntity> list) {
		Map<String, List<IUserInfoEntity>> temp = new LinkedHashMap<String, List<IUserInfoEntity>>();
		if (list == null)
			return temp;
		Collections.sort(list);
		for (IUserInfoEntity teacher : list) {
			List<IUserInfoEntity> teaList = temp.get(teacher.getAlpha());
			if (teaList == null) {
				teaList = new ArrayList<IUserInfoEntity>();
				temp.put(teacher.getAlpha(), teaList);
			}
			teaList.add(teacher);
		}
		return temp;
	}
	
	/**
	 * Groups by getCompanyName instead of getAlpha; entries whose company name is null share a
	 * single null key, which LinkedHashMap allows.
	 */
	public static Map<String, List<IUserInfoEntity>> getContactsMapByCompany(List<IUserInfoEntity> list) {
		Map<String, List<IUserInfoEntity>> temp = new LinkedHashMap<String, List<IUserInfoEntity>>();
		if (list == null)
			return temp;
		Collections.sort(list);
		for (IUserInfoEntity teacher : list) {
			List<IUserInfoEntity> teaList = temp.get(teacher.getCompanyName());
			if (teaList == null) {
				teaList = new ArrayList<IUserInfoEntity>();
				temp.put(teacher.getCompanyName(), teaList);
			}
			teaList.add(teacher);
		}
		return temp;
	}
	
	/**
	 * 删除未被选中的教师信息
	 */
	public void deleteUnChecked(){
		// Builds a new list of entries whose isUnCheck is false and swaps it in, so any caller
		// still holding the old list keeps the unfiltered entries; a null or empty items list is
		// left as it is.
		if (items == null || items.size() <= 0)
			return;
		List<IUserInfoEntity> list = new ArrayList<IUserInfoEntity>();
		for (IUserInfoEntity info : items) {
			if(!info.isUnCheck())
				list.add(info);
		}
		items = list;
	}
	
	/**
	 * 追加教师信息
	 */
	public void addTrainContact(MJTrainContactEntity contact){
		// items is created before the argument check, so it is non-null after every call, even
		// when contact is null.
		if(items == null){
			items = new ArrayList<IUserInfoEntity>();
		}
		if(contact == null || contact.items == null){
			return;
		}
		items.addAll(contact.items);
	}
	
	public int size(){
		if(items == null)
			return 0;
		return items.size();
	}

	@Override
	public String toString() {
		return "MJTrainContactEntity [items=" + items + ", page=" + page
				+ ", isHasNext=" + isHasNext + "]";
	}

	/**
	 * Written into an empty province or city before the two are joined in mode 0.
	 */
	public static final String ZZZZ = "ZZZZ";
	/**
	 * @param flag -1 升序、0 省份、1公司、2部门、3用户组
	 */
	public List<IUserInfoEntity> getContactsList(int flag) {
		List<IUserInfoEntity> temp = new ArrayList<IUserInfoEntity>();
		if (items == null)
			return temp;
		// Each mode copies one field into flag for every entry. For example, mode 0 with province
		// "X" and an empty city stores ZZZZ into city and sets flag to "XZZZZ". Modes outside -1
		// to 3 leave flag untouched and only sort. Mode 0 changes province and city on the entries
		// permanently.
		switch (flag) {
		case -1:
			for (IUserInfoEntity iUserInfoEntity : items) {
				iUserInfoEntity.flag = iUserInfoEntity.name;
			}
			break;
		case 0:
			for (IUserInfoEntity iUserInfoEntity : items) {
				if(TextUtils.isEmpty(iUserInfoEntity.province))iUserInfoEntity.province = ZZZZ;
				if(TextUtils.isEmpty(iUserInfoEntity.city))iUserInfoEntity.city = ZZZZ;
				iUserInfoEntity.flag = iUserInfoEntity.province
						+ iUserInfoEntity.city;
			}
			break;
		case 1:
			for (IUserInfoEntity iUserInfoEntity : items) {
				iUserInfoEntity.flag = iUserInfoEntity.companyName;
			}
			break;
		case 2:
			for (IUserInfoEntity iUserInfoEntity : items) {
				iUserInfoEntity.flag = iUserInfoEntity.organizationName;
			}
			break;
		case 3:
			for (IUserInfoEntity iUserInfoEntity : items) {
				iUserInfoEntity.flag = iUserInfoEntity.postName;
			}
			break;
		default:
			break;
		}
		Collections.sort(items);
		temp = items;
		return temp;
	}

	/**
	 * Copies temp's entries into the existing items list rather than adopting temp. The identity
	 * check stops clear() from emptying the source when temp is items itself. A null temp leaves
	 * items empty.
	 */
	public void setItem(List<IUserInfoEntity> temp) {
		if (items == null)
			items = new ArrayList<IUserInfoEntity>();
		if (temp == items)
			return;
		items.clear();
		if (temp != null)
			items.addAll(temp);
	}
}

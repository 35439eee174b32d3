/*
 * Holds a page of online-learning training entries in a number, size and totals layout, and can
 * convert itself to MJTrainListEntity, which shares the same content list. addTrainList merges
 * another page into this one, while clearClassFirstN and addIsHistotyTrainFlag change every entry
 * in place.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 培训在线学习 列表
 */
public class MJTrainOnLineListEntity extends MBMessageBodyPayload implements Serializable {
	public int numbers;
	public int size;
	public int totalElements;
	public int totalPages;
	public List<ITrainEntity> content;

	public void clearClassFirstN(){
		if(content != null){
			for (ITrainEntity trainEntity : content) {
				trainEntity.class_fristN = "";
			}
		}
	}
	
	public int size() {
		return content == null ? 0 : content.size();
	}

	public void addTrainList(MJTrainOnLineListEntity list) {
		if(content == null){
			content = new ArrayList<ITrainEntity>();
		}
		// Goes through list.size(), so an argument whose content is null or empty is skipped and
		// addAll never receives null.
		if(list == null || list.size() <=0 )
			return;

		// The argument's entries go before the existing ones; for example, existing [a, b] plus
		// incoming [c] gives [c, a, b]. A new list replaces content, so the old list object is not
		// changed.
		List<ITrainEntity> oldContent = content;
		List<ITrainEntity> newContent= new ArrayList<ITrainEntity>();
		newContent.addAll(list.content);
		newContent.addAll(oldContent);
		content= newContent;
	}

	public List<ITrainEntity> getContent() {
		if(content == null)
			return new ArrayList<ITrainEntity>();
		return content;
	}
	
	
	public IPageEntity getIPageEntity(){ 
		// numbers is passed to the constructor and totalElements becomes total_size; size and
		// totalPages are not carried over.
		IPageEntity entity = new IPageEntity(numbers);
		entity.total_size = totalElements;
		return entity;
	}
	
	/**
	 * 转化成旧结构的格式,以方便使用旧的代码
	 */
	public MJTrainListEntity getMJTrainListEntity(){
		MJTrainListEntity entity = new MJTrainListEntity();
		entity.page = getIPageEntity();
		// When content is non-null the returned entity's items is that same list, so changes made
		// through it show up here.
		entity.items = getContent();
		return entity;
	}

	/**
	 * Marks every entry with isOnlineHistory set to true; a null or empty content does nothing.
	 */
	public void addIsHistotyTrainFlag() {
		if(content!=null&&content.size()>0){
			for(ITrainEntity t:content){
				t.isOnlineHistory=true;
			}
		}
		
	}
}

/*
 * Response for a circle's special-topic list: header data about the circle, a page object and the
 * list itself. Its getters replace null with an empty string, zero or a newly stored empty list.
 */
package com.evlevio.myctu.tca.entity.circle;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.entity.IPageEntity;

import java.util.ArrayList;
import java.util.List;

public class MJCircleSpecialTopicListResponse extends MBMessageBodyPayload
{

	String trainingId;
	String trainingName;
	int userTotal;
	int topicTotal;
	/**主办机构**/
	String trainOrganizers;
	/**圈子图标**/
	String iconUrl;
	
	int trainLevel;
	
	IPageEntity page;
	/**话题 list*/
	private List<CircleSpecialTopicEntity> specialList;
	

	public String getTrainingId()
	{
		return trainingId;
	}

	
	public String getTrainingName()
	{
		return trainingName;
	}

	
	public int getUserTotal()
	{
		return userTotal;
	}

	
	public int getTopicTotal()
	{
		return topicTotal;
	}

	
	public String getTrainOrganizers()
	{
		// Returns "" when the organizer text is null or empty, so callers never receive null.
		return TextUtils.isEmpty(trainOrganizers)?"":trainOrganizers;
	}

	public String getIconUrl(){
		return iconUrl;
	}
	
	public int getTrainLevel()
	{
		return trainLevel;
	}

	public IPageEntity getPage()
	{
		return page;
	}
	
	public int getPage_totalSize(){
	    // Gives 0 when no page object is present, otherwise the page's total_size.
	    return page == null?0:page.total_size;
	}

	/**
	 * 获取专栏列表
	 * @return
	 */
	public List<CircleSpecialTopicEntity> getSpecialList() {
        // The created list is stored, so later calls and additions reach the same list.
        if ( specialList == null){
            specialList = new ArrayList<CircleSpecialTopicEntity>();
        }
        return specialList;
    }
	
	/**
	 * 设置专栏列表
     * @param specialList
     */
    public void setSpecialList(List<CircleSpecialTopicEntity> specialList) {
        this.specialList = specialList;
    }
    /**
     * 获取专栏list的大小
     * @return
     */
    public int size(){
        // Does not create the list; MJCircleZDTopicListResponse overrides size() to count its
        // topTopicList instead.
        return specialList == null?0:specialList.size();
    }
	
}

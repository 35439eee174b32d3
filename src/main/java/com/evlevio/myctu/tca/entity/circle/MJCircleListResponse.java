/*
 * Response body carrying a list of circles, plus a static helper that copies circles from one list
 * into another.
 */
package com.evlevio.myctu.tca.entity.circle;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

import java.util.List;

public class MJCircleListResponse extends MBMessageBody {
    
    public List<ITcaCircleEntity> payload;
    
    /**
     * 把list的对象添加到有效集合
     * @param list
     */
    public static void addCircleEntity(List<ITcaCircleEntity> list,List<ITcaCircleEntity> validList){
        // Nothing is added when list is null or empty, or when validList is null; otherwise
        // circles are appended in order, duplicates kept.
        if ((list != null) && (list.size() > 0)){
            for (ITcaCircleEntity circle : list){
                if (validList != null)
                {
                    validList.add(circle);
                }
            }
        }
    }
    
    @Override
    public List<ITcaCircleEntity> getPayload()
    {
        return payload;
    }


    @Override
    public String toString()
    {
        return "MJCircleListResponse [payload=" + payload + "]";
    }
    
    
}

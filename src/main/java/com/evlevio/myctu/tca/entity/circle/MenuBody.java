/*
 * Response payload holding the top-level menu list; hasMenu is false when that list is null or
 * empty.
 */
package com.evlevio.myctu.tca.entity.circle;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.io.Serializable;
import java.util.List;

public class MenuBody extends MBMessageBodyPayload implements Serializable{
    
    public List<SubscribeMenu> menu;
    
    /**
     * 判断是否具有内容目录
     * @return
     */
    public boolean hasMenu(){
        return menu != null && menu.size() > 0;
    }
    
}

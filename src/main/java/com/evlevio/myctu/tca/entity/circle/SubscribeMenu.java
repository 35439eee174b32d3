/*
 * Top-level menu entry that adds a list of second-level Menu entries; hasSubMenu is false when
 * that list is null or empty.
 */
package com.evlevio.myctu.tca.entity.circle;

import java.io.Serializable;
import java.util.List;

/**
 * 目录1列表
 */
public class SubscribeMenu extends Menu implements Serializable {

    public List<Menu> subMenu; // 目录2列表

    /**
     * 判断是否具有目录2列表
     * @return
     */
    public boolean hasSubMenu(){
        return null != subMenu && subMenu.size() > 0;
    }
    
}

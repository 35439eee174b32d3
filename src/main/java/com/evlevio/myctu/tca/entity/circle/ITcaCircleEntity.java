/*
 * Serializable model for one circle in a list, holding its name, icon, review status, creation
 * time and an rid. Its helpers format the creation time, test the review status and wrap the icon
 * as an ITcaImage.
 */
package com.evlevio.myctu.tca.entity.circle;

import com.evlevio.myctu.tca.entity.ITcaImage;
import com.evlevio.myctu.tca.helper.DateHelper;

import java.io.Serializable;

public class ITcaCircleEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    // 圈子列表
    
    /**
     * 唯一ID
     */
    private String id;
    /**
     * 圈子名称
     */
    private String training_name;
    /**
     * 圈子图标
     */
    private String training_icon;
    /**
     * 审核状态
     */
    private String checkStatus;
    private long date_created;
    //有录直播的rid
    private int rid;


    public ITcaCircleEntity()
    {
    }

    /**
     * Leaves icon, status and date unset, so date_created stays 0 and getCreateTime still passes
     * that 0 to DateHelper.
     */
    public ITcaCircleEntity(String id, String training_name, int rid)
    {
        this.id = id;
        this.training_name = training_name;
        this.rid = rid;
    }

    public String getId()
    {
        return id;
    }

    public String getTraining_name()
    {
        return training_name;
    }

    public String getTraining_icon()
    {
        return training_icon;
    }

    public long getDate_created(){
        return date_created;
    }
    
    public String getCreateTime(){
        return DateHelper.getPublicTimeWithYMDPoint(date_created);
    }
    public String getCheckStatus()
    {
        return checkStatus;
    }

    
    public boolean isCheckSuccess(){
        // Only the exact string "0" counts as passed; null or any other value returns false.
        return checkStatus !=null && checkStatus.equals("0");
    }
    public int getRid()
    {
        return rid;
    }


    /**
     * 快速生成缓存图片对象
     * 
     * @param localId
     * @return
     */
    public ITcaImage getITcaImage(String localId)
    {
        ITcaImage image = new ITcaImage();
        // The icon URL is both the image source and its id, so two circles sharing an icon give
        // images with the same id; the size is fixed at 120 by 120.
        image.setImage(training_icon,localId, 120, 120);
        image.setId(training_icon);
        return image;
    }

}

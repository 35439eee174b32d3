/*
 * Groups a named set of images with their count and computes a 4:3 height from a width.
 */
package com.evlevio.myctu.tca.entity.circle;

import java.util.List;

/**
 * 图片集合bucket实体
 */
public class ImageBucketEntity {
    public int count = 0;// 图片集数量
    public String bucketName;// 名字
    public List<ImageItemEntity> imageList;// 图片
    
    /**
     * 根据宽获取高（4:3）
     * @return
     */
    public int getImageHeightBy(int width){
        // Example: width 101 gives 303 / 4 = 75.75, which the cast truncates to 75.
        return (int) (width * 3 * 1d / 4);
    }
}

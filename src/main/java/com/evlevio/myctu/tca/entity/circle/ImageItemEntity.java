/*
 * Holds one image's path and id plus a selection flag, false by default.
 */
package com.evlevio.myctu.tca.entity.circle;

import java.io.Serializable;

/**
 * 图片实体
 */
public class ImageItemEntity implements Serializable {
    public String imagePath;

    public String imageId;
    
    public boolean isSelected = false;
}

package com.evlevio.myctu.tca.entity.file;

/**
 * 摘要：资源类型
 */
public enum ResourceType {

}

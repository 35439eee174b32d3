/*
 * One catalogue entry pointing either to a published article by articleId or to a url, chosen by
 * comparing contentType with ARTICLE or URL.
 */
package com.evlevio.myctu.tca.entity.circle;

import java.io.Serializable;

/**
 * 目录结构信息
 */
public class Menu implements Serializable{
    
    public static short ARTICLE = 1;
    public static short URL = 2;
    public int order;//目录层级
    public String menuName;//目录名称
    public short contentType;//内容类型，1表示发布的文章,2表示超链接
    public String articleId;//发布内容的id
    public String url;//超链接地址
    public String menuId;//菜单ID

}

/*
 * Both values are compile-time constants, so Java inlines them into callers, which must be
 * recompiled after any change.
 */
package com.jaltebex.share.weixin;

/**
 * 微信参数
 */
public class WeixinConstant {

     public static final String APPID = "YOUR_WEIXIN_APPID";
     public static final String APPKEY = "YOUR_WEIXIN_APPKEY";

}

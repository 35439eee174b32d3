package com.evlevio.myctu.tca;

/**
 * Flags shared across screens for the life of the process.
 */
public class Contants {

	/** 首页网页是否已刷新过 */
	public static boolean hasRefresh = false;
}

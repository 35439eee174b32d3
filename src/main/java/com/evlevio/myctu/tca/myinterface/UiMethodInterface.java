/*
 * Splits screen setup into separate init, view, handler, data and network steps, plus content-view
 * setters and progress-dialog control. The four int codes run from 1 to 4. As interface fields
 * they are implicitly public, static and final, so implementers read them as constants.
 */
package com.evlevio.myctu.tca.myinterface;

import android.view.View;

public  interface UiMethodInterface {
	/** 初始化变量View等 * */
	public void init();
	/** 初始化View * */
	public void initView();
	/** 初始化Handler 切记点击事件一定不要放在这里写* */
	public void initHandleMessage();
	/** 初始化数据* */
	public void initData();
	/** 获取网络数据 * */
	public void obtainNetData();
	/** 绘制界面 * */
	public void setContentViewID(int layoutResID);
	/** 绘制界面 * */
	public void setContentViewID(View view);

	public static int REQUEST_START = 1;
	public static int REQUEST_END = 2;
	public static int REQUEST_ERROR = 3;
	public static int MESSAGE_EXCEPTIOIN = 4;
	public  void showProgressDialog(String text);
	public  void closeProgressDialog();
	/**
	 * 修改progressDialog提示内容
	 * */
	public  void changeProgressDialog(String content);
}

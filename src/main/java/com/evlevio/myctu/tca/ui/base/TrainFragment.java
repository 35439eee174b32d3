/*
 * Base for class-related fragments that read the class id and name from the host activity through
 * ITrainListener, captured in onAttach. If the host does not implement it, the cast exception is
 * logged and the field stays null. getTrainId and getTrainName then throw NullPointerException.
 */
package com.evlevio.myctu.tca.ui.base;

import android.content.Context;
import android.util.Log;

import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.myinterface.ITrainListener;

/** 
 * 班级相关的Fragment基类
 */
public abstract class TrainFragment  extends BaseFragment{
	/**
	 * 宿主Activity实现的班级接口
	 */
	protected ITrainListener mITrainListener ;
	  /**
	   * 当fragment第一次与activity绑定时调用
	   * @param context
	   */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try{
		    mITrainListener = (ITrainListener) this.getActivity();
		}catch(Exception e){
			Log.e(context.toString() , " must interface mITrainListener \r\n"+e.getMessage() );
		}
	}
	
	public void setTrainParam(String p){
		
	}
	
	/**
	 * 获取班级id ；
	 * @return
	 */
	protected String getTrainId(){
		// This depends on onAttach having succeeded and on obtainTrainMainEntity returning a
		// non-null entity.
		return mITrainListener.obtainTrainMainEntity().getTrainID();
	}
	
	/**
	 * 获取班级名字，即mainentity.trainName属性；
	 * @return
	 */
	protected String getTrainName(){
		return mITrainListener.obtainTrainMainEntity().trainName;
	}

	  @Override
	  protected String getUserId(){
			return TcaApplication.getApplication().getCurrentId();
		}


	protected abstract void showNoWifiView();
	
	protected abstract void showNoDataView(String message);

}

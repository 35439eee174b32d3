/*
 * Base for the app's support-library fragments: onCreateView asks the subclass's setLayout for a
 * layout id (or a ready view) and inflates it, then onActivityCreated runs the init, initView,
 * initHandleMessage and initData hooks in that order. Lifecycle callbacks are logged under the
 * class's simple name. onResume and onPause report page start and end to the Umeng analytics agent
 * under that name, and onPause also stops the shared voice player. It also supplies a progress
 * dialog held in one field, a check of server reply headers, and empty hooks for refresh and
 * pushed-message events.
 */
package com.evlevio.myctu.tca.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageHeader;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.CommonProgressDialog;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.myinterface.UiMethodInterface;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.voice.VoicePlayer;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;

public abstract class BaseFragment extends Fragment implements UiMethodInterface, View.OnClickListener {
	/**
	 * Simple class name, used both as the log tag and as the analytics page name, so every
	 * instance of one subclass reports as the same page.
	 */
	public String BASE=getClass().getSimpleName();
	protected  Activity context;
	CommonProgressDialog progressDialog = null;
	protected int layoutId;
	public boolean isTrainEnter=false;
	protected View view;
	public static final int DETAILE_TYPE = 998;
	/**
	 * Per-instance counter: it is 0 when the constructor runs and is raised once by each onCreate,
	 * so the lifecycle logs show how many times this instance was created.
	 */
	int createCount = 0;
	public String TAG1 = null;
	public BaseFragment(){
		super();
		TAG1 = getClass().getName()+createCount ;
		MBLogUtil.d(BASE,"BaseFragment".concat("    -- ").concat(""+createCount));
		
	}
	
	public int getTagId(){
		return -2;
	}
	protected String getUserId(){
        return TcaApplication.getApplication().getCurrentId();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The post-increment builds the tag from the old count and then raises it: on the first
		// onCreate TAG1 ends in "0", while the log line below prints 1.
		TAG1 = getClass().getName()+createCount++;
		MBLogUtil.d(BASE,"onCreate".concat("    -- ").concat(""+createCount));
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MBLogUtil.d(BASE,"onCreateView".concat("    -- ").concat(""+createCount));
		context=getActivity();
		// setLayout must call setLayoutId with a non-zero id, even when it also assigns view to
		// skip inflation.
		setLayout(savedInstanceState);
		if(layoutId==0){
			throw(new IllegalArgumentException("layoutId不能为空"));
		}
		// A view assigned in setLayout is returned as is; otherwise the layout is inflated without
		// attaching it, because the fragment manager adds the returned view to the container
		// itself.
		return view != null? view:inflater.inflate(layoutId, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MBLogUtil.d(BASE,"onActivityCreated".concat("    -- ").concat(""+createCount));
		// Picks up the view returned from onCreateView, so findViewById works in the hooks below,
		// which run only once the host activity exists.
		view = getView();
		init();
		initView();
		initHandleMessage();
		initData();
		
	}
	
	public View findViewById(int rid){
		// Throws NullPointerException if called before onActivityCreated, unless setLayout
		// assigned view.
		return view.findViewById(rid);
	}
	
	protected void setLayoutId(int layoutId){
		this.layoutId = layoutId;
	}

	protected abstract void setLayout(Bundle savedInstanceState);

	/**
	 * onResume()onPause()来生成Fragment可见时跟踪
	 */
	@Override
	public void onResume() {
		MBLogUtil.d(BASE,"onResume".concat("    -- ").concat(""+createCount));
		super.onResume();
		
		MobclickAgent.onPageStart(BASE); 
	}


	@Override
	public void onPause() {
		MBLogUtil.d(BASE,"onPause".concat("    -- ").concat(""+createCount));
		super.onPause();
		MobclickAgent.onPageEnd(BASE); 
		VoicePlayer.getInstance().stop();
	}

	
	@Override
	public void onDestroy() {
		MBLogUtil.d(BASE,"onDestroy".concat("    -- ").concat(""+createCount));
		
		super.onDestroy();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		MBLogUtil.d(BASE,"onAttach".concat("    -- ").concat(""+createCount));
	}

	@Override
	public void onDestroyView() {
		MBLogUtil.d(BASE,"onDestroyView".concat("    -- ").concat(""+createCount));
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		MBLogUtil.d(BASE,"onDetach".concat("    -- ").concat(""+createCount));
		// 通过反射清空子Fragment管理器
		try {
			// Nulls the private child fragment manager field of the support Fragment class; if no
			// field has this name, detach fails with a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void init() {
	}

	@Override
	public void showProgressDialog(String string) {
		try{
			// Any exception from creating or showing the dialog is printed and swallowed, leaving
			// no dialog shown.
			progressDialog=CommonProgressDialog.getInstance(getActivity());
			progressDialog.setMessage(string);
			progressDialog.show();		
		}catch(Exception e){
			e.printStackTrace();
		}

		
	}

	@Override
	public void closeProgressDialog() {
		if(progressDialog!=null){
			progressDialog.dismiss();
			// Clearing the field lets the next show or change call create a fresh dialog.
			progressDialog=null;
		}
			
		
	}

	@Override
	public void changeProgressDialog(String string) {
		// Reopens a dialog when none is held or it was dismissed elsewhere; unlike
		// showProgressDialog, exceptions here reach the caller.
		if(progressDialog==null || !progressDialog.isShowing()){
			progressDialog=CommonProgressDialog.getInstance(getActivity());
			progressDialog.show();
		}
	progressDialog.setMessage(string);
	}



	@Override
	public void setContentViewID(int rid) {
		
	}



	@Override
	public void setContentViewID(View view) {
		
	}



	@Override
	public void initHandleMessage() {
		
	}



	@Override
	public void obtainNetData() {
		
	}

	/**
	 * 对返回消息进行处理
	 * @return 
	 */
	public boolean handleMessage(MBMessageReply reply) {
		
		if(reply==null){
			ActivityUtil.makeToast(context,"数据错误");
			return false;
		}
		MBMessageHeader header = reply.getHeader();
		if(header==null){
			ActivityUtil.makeToast(context,"数据错误");
			return false;
		}
		int code=header.getMessage_code();
		// 10000 is the only accepted message code: a reply with code 10001 shows the header's
		// description as a toast and returns false, while a null reply or header shows a generic
		// data-error toast.
		if(code != 10000){
			ActivityUtil.makeToast(context,header.description);
			return false;
		}else{
			return true;
		}
	}
	/**
	 * 来自主页面的刷新事件
	 */
	public void mainActivityRefresh(){
		// Empty hook that only logs; subclasses override it, and mainActivityResume, to react to
		// the main page's refresh and resume events.
		MyLogUtil.i(TAG1, "mainActivityRefresh");
	}
	
	public void mainActivityResume(){
		MyLogUtil.d(TAG1, "mainActivityResulme");
	}
	
	/**
	 * Upns下发信息学 单条处理
	 * @param message
	 */
	public void upnsMessages(IMessageEntity message) {
	}

	/**
	 * Upns下发信息集合处理
	 * @param message
	 */
	public void upnsMessages(List<IMessageEntity> message) {
	}

	@Override
	public void onClick(View v) {
	}
}

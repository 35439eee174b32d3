/*
 * Base for the app's activities. It hides the window title, registers the activity with the
 * application object from onCreate until onDestroy, reports resume and pause to the Umeng
 * analytics agent, and stops the shared voice player on pause. setContentViewID runs a fixed setup
 * order once the layout is set. The show, change and close progress-dialog methods share one
 * dialog field.
 */
package com.evlevio.myctu.tca.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evlevio.myctu.tca.CommonProgressDialog;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.myinterface.UiMethodInterface;
import com.evlevio.myctu.tca.widgets.voice.VoicePlayer;
import com.umeng.analytics.MobclickAgent;

public abstract class TcaActivity  extends BaseAllActivity implements UiMethodInterface,  View.OnClickListener {
    protected  Activity context ;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
    	 // requestWindowFeature has to come before any content is added, so it runs before
    	 // super.onCreate and before any setContentView.
    	 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	 super.onCreate(savedInstanceState);
    	 // Holds this activity for subclasses, for example as the toast context in
    	 // TcaActionBarActivityPullRefresh.
    	 context = this;
    	 TcaApplication.getApplication().addActivity(this);
     }


	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate and runs before super.onDestroy.
		TcaApplication.getApplication().removeActivity(this);
		super.onDestroy();
	}

	protected String getUserId_2(){
		return TcaApplication.getApplication().getCurrentId();
	}
	
	@Override
    protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
   }
  
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
   
        VoicePlayer.getInstance().stop();// 当activity退出时音频停止播放
    }
    
  
     public void setContentViewID(int rid){
    	 // The layout is set first so that init, initView, initHandleMessage and initData can find
    	 // its views; initData runs last, after handlers exist.
    	 setContentView(rid);
    	 init();
    	 initView();
    	 initHandleMessage();
    	 initData();
     }
     
     public void setContentViewID(View rid){
  	    setContentView(rid);
    	 init();
    	 initView();
    	 initHandleMessage();
    	 initData();
     }
     
     
    public void showProgressDialog(String message){
    	try{
	    	 // Any exception while getting or showing the dialog is printed and swallowed, so the
	    	 // caller continues with no dialog on screen.
	    	 progressDialog = CommonProgressDialog.getInstance(this);
	 		
	    	 progressDialog.setMessage(message);
	    	 progressDialog.show();
        }catch(Exception e){
        	e.printStackTrace() ;
        }
    }
    
    
    public void showProgressDialog(String message,int color){
    	try{
	    	 progressDialog = CommonProgressDialog.getInstance(this);
	 		
	    	 progressDialog.setMessage(message);
	    	 progressDialog.setMessageColor(color);
	    	 progressDialog.show();
        }catch(Exception e){
        	e.printStackTrace() ;
        }
    }
    
    CommonProgressDialog progressDialog ;
    
    public void closeProgressDialog(){
      	// The null check makes repeated calls harmless, and clearing the field lets the next
      	// changeProgressDialog build a fresh dialog.
      	if (null != progressDialog){
      	progressDialog.dismiss();
      	progressDialog = null ;
    	}
    }
    
    public void changeProgressDialog(String message){
    	// A dialog is fetched and shown only when none is showing; otherwise only the message of
    	// the current one changes.
    	if (progressDialog == null || !progressDialog.isShowing()){
    	 progressDialog = CommonProgressDialog.getInstance(this);
    	 progressDialog.show();
    	}
    	progressDialog.setMessage(message);
    }


	@Override
	public void obtainNetData() {


	}
}

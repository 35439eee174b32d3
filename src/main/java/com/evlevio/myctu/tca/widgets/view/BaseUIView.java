/*
 * Frame that overlays a loading indicator and a no-data panel and switches between them. Each show
 * method makes exactly one of the two visible. The no-network view shown by showReloadView is the
 * panel whose reload action reaches the listener given to setOnReloadListener.
 */
package com.evlevio.myctu.tca.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.widgets.NoDataShowView;

public class BaseUIView extends FrameLayout{
    
    Context context;
    
	LoadingView mLoadingView;
	
	NoDataShowView mNoDataShowView;
	public BaseUIView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public BaseUIView(Context context){
	    super(context);
	    initView(context);
	}
    
    /**
     * No visibility is set here, so until a show method runs the layout decides which child is
     * visible.
     */
    private void initView(Context context){
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.im_layout_baseuiview, this);
        mLoadingView = (LoadingView) findViewById(R.id.baseui_loadingView);
        mNoDataShowView = (NoDataShowView) findViewById(R.id.baseui_nodatashowView);
    }
    
    public void showLoading(){
        mLoadingView.setVisibility(View.VISIBLE);
        mNoDataShowView.setVisibility(View.GONE);
    }
    
    public void setOnReloadListener(NoDataShowView.OnReloadListener onReloadListener) {
        mNoDataShowView.setOnReloadListener(onReloadListener);
    }
    
    public void showTipMessage(String message){
        mLoadingView.setVisibility(View.GONE);
        mNoDataShowView.setVisibility(View.VISIBLE);
        mNoDataShowView.showNoDataMessage(message);
    }
    
    public void showReloadView(){
        mLoadingView.setVisibility(View.GONE);
        mNoDataShowView.setVisibility(View.VISIBLE);
        mNoDataShowView.showNoWifiView();
    }
	
}

/*
 * Title bar view that inflates its layout into itself and offers setters for the title, a left
 * image button, a right image button and a right text button. By default the left button opens an
 * AB_PopupView drop-down anchored under it. That popup is created by the first setMenu or
 * setOnMenuItemListener call, so with neither called the click does nothing.
 * setLeftOnClickListener replaces this default behaviour. getRightBtnID reports whichever right
 * control is visible.
 */
package com.evlevio.myctu.tca.widgets.ab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;

public class MActionBar extends RelativeLayout {

	public static final String TAG = "MActionBar";
	Context context;
	LayoutInflater minfalter;
	ImageButton imgbtn_left;
	ImageButton imgbtn_right;
	TextView btn_right;
	TextView txt_title;
	RelativeLayout mActionView;
	AB_PopupView mPopupView;
	
	public MActionBar(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		minfalter = LayoutInflater.from(context);
		// Inflating with this as the root attaches the layout and returns this bar itself, which
		// is why the cast to RelativeLayout works.
		mActionView = (RelativeLayout) minfalter.inflate(
				R.layout.ab_layout_actionbar, this);
		imgbtn_left = (ImageButton) mActionView.findViewById(R.id.imgbtn_left);
		imgbtn_right = (ImageButton) mActionView.findViewById(R.id.imgbtn_right);
		btn_right = (TextView)mActionView.findViewById(R.id.btn_right);
		txt_title = (TextView) mActionView.findViewById(R.id.txt_title);
		// Default left-button action; a later setLeftOnClickListener call overwrites it.
		imgbtn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupView();
			}
		});
	}
	
	public void setTitle(String title){
		txt_title.setText(title);
	}
	
	public String getTitle(){
		return txt_title.getText().toString();
	}
	
	public void setLeftImageResource(int rid){
		imgbtn_left.setVisibility(View.VISIBLE);
		imgbtn_left.setImageResource(rid);
	}
	
	public void setRightImageResource(int rid){
		imgbtn_right.setVisibility(View.VISIBLE);
		imgbtn_right.setImageResource(rid);
	}
	
	public void setRightInvisibility(){
		// INVISIBLE hides the button but keeps its space in the layout.
		imgbtn_right.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 设置右边按钮文字信息
	 * @param text
	 */
	public void setRightText(String text){
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(text);
		// setTextSize(float) uses sp units, so the text is 14 sp.
		btn_right.setTextSize(14f);
	}
	/**
	 * 设置右边按钮文字的图片及文字信息
	 * @param text
	 */
	public void setRight(int img,String text){
		btn_right.setVisibility(View.VISIBLE);
		// The image is drawn to the left of the text; 0 means no drawable on the other three
		// sides.
		btn_right.setCompoundDrawablesWithIntrinsicBounds(img,0,0,0);
		btn_right.setText(text);
		// Colour 0 is fully transparent, which clears the button's background.
		btn_right.setBackgroundColor(0);
	}
	
	/**
	 * 获取右侧按钮资源方法
	 * @return
	 */
	public int getRightBtnID(){
		// Returns the image button's id when it is visible, and the text button's id otherwise,
		// including when both are hidden.
		if(imgbtn_right.getVisibility() == View.VISIBLE)
			return imgbtn_right.getId();
		else
			return btn_right.getId();
	}
	
	/**
	 * 获取左侧按钮的资源信息
	 * @return
	 */
	public int getLeftBtnID(){
		return imgbtn_left.getId();
	}
	
	/**
	 * 获取左侧的imageview
	 * @return imageview 控件
	 */
	public ImageView getLeftImageView(){
		return this.imgbtn_left;
	}
	
	/**
	 * Replaces the default listener that opened the popup menu.
	 */
	public void setLeftOnClickListener(OnClickListener listener){
		imgbtn_left.setOnClickListener(listener);
	}
	
	/**
	 * Both right-hand controls share one listener, so the handler can tell them apart with
	 * getRightBtnID or the view id.
	 */
	public void setRightOnClickListener(OnClickListener listener){
		imgbtn_right.setOnClickListener(listener);
		btn_right.setOnClickListener(listener);
	}
	
	/**
	 * Creates the popup only once; setMenu and setOnMenuItemListener both reuse it.
	 */
	private void initPoupView(){
		if(mPopupView == null)  {
			mPopupView = new AB_PopupView(context);
		}
	}
	
	/**
	 * 添加菜单
	 * @param shortcut 快捷操作
	 * @param text 标题
	 */
	public void setMenu(int shortcut,String text){
		initPoupView();
		mPopupView.addView(shortcut, text);
	}
	
	/**
	 * 菜单条目单击监听
	 * @param listener
	 */
	public void setOnMenuItemListener(AdapterView.OnItemClickListener listener){
		initPoupView();
		mPopupView.setOnItemClickListener(listener);
	}
	
	/**
	 * 展现弹出菜单
	 */
	private void showPopupView(){
		// mPopupView is null until a menu method has been called, and then the click is ignored.
		if(mPopupView != null){
			mPopupView.showAsDropDown(imgbtn_left);
			MBLogUtil.d(TAG, "showPopupView");
		}
	}
	
	public TextView getRightTextView(){
		return btn_right;
	}

    /**
     * 设置标题栏背景
     * @param resId
     */
    public void setActionBarBackground(int resId){
        // Only mActionView is null-checked; the looked-up actionbar_layout view is used as
        // returned.
        if(mActionView != null)
              mActionView.findViewById(R.id.actionbar_layout).setBackgroundResource(resId);
    }
}

/*
 * Blue variant of MActionBar: it has the same left popup menu, title and right-button API, plus a
 * push entry and a right-hand container of menu items. displayMenuItem builds a TextView or an
 * ImageButton from a MenuItemBar, using the width and colour stored in fields just before, and
 * inserts it ahead of the earlier items. Every menu view carries its MenuItemBar as its tag and
 * shares one click listener, which passes that item to the OnABMenuItemCallback if one is set.
 * setPushListener reveals the push layout and wires its text.
 */
package com.evlevio.myctu.tca.widgets.ab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;

/**
 *	强制班牌公用titlebar
 * 
 */
public class MTrainBlueActionBar extends RelativeLayout {

	public static final String TAG = "MTrainBlueActionBar";
	Context context;
	LayoutInflater minfalter;
	public ImageButton imgbtn_left;
	public ImageButton imgbtn_right;
	TextView btn_right;
	TextView txt_title;
	RelativeLayout mActionView;
	AB_PopupView mPopupView;
	View lay_push;
	TextView txtPush;
	int ab_menuImgBtnWidth;
	int ab_menuTextColor;
	LinearLayout menuItemLayout;
	
	private View layout;
	
	/**
	 * This constructor calls only the superclass, so no layout is inflated and none of the child
	 * view fields are set.
	 */
	public MTrainBlueActionBar(Context context){
		super(context, null);
	}

	public MTrainBlueActionBar(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		minfalter = LayoutInflater.from(context);
		mActionView = (RelativeLayout) minfalter.inflate(
				R.layout.ab_layout_actionbar_blue, this);
		layout = mActionView.findViewById(R.id.actionbar_layout);
		menuItemLayout = (LinearLayout)mActionView.findViewById(R.id.view_right);
		imgbtn_left = (ImageButton) mActionView.findViewById(R.id.imgbtn_left);
		imgbtn_right = (ImageButton) mActionView.findViewById(R.id.imgbtn_right);
		btn_right = (TextView)mActionView.findViewById(R.id.btn_right);
		txt_title = (TextView) mActionView.findViewById(R.id.txt_title);
		txtPush = (TextView) mActionView.findViewById(R.id.train_assess_admin_home_header_push);
		// Cast to RelativeLayout but stored as a plain View, since only its visibility is changed.
		lay_push = (RelativeLayout) mActionView.findViewById(R.id.lay_push);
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
	
	/**
	 * 设置右边按钮文字信息
	 * @param text
	 */
	public void setRightText(String text){
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(text);
		btn_right.setTextSize(14f);
	}
	/**
	 * 设置右边按钮文字的图片及文字信息
	 * @param text
	 */
	public void setRight(int img,String text){
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setCompoundDrawablesWithIntrinsicBounds(img,0,0,0);
		btn_right.setText(text);
		btn_right.setBackgroundColor(0);
	}
	
	/**
	 * 获取右侧按钮资源方法
	 * @return
	 */
	public int getRightBtnID(){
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
	
	public void setLeftOnClickListener(OnClickListener listener){
		imgbtn_left.setOnClickListener(listener);
	}
	
	public void setRightOnClickListener(OnClickListener listener){
		imgbtn_right.setOnClickListener(listener);
		btn_right.setOnClickListener(listener);
	}
	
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
		if(mPopupView != null){
			mPopupView.showAsDropDown(imgbtn_left);
			MBLogUtil.d(TAG, "showPopupView");
		}
	}
	
	public TextView getRightTextView(){
		return btn_right;
	}

	/**
	 * 更新班牌的默认样式
	 * @param resid
	 */
	public void setActionBarBg(int resid){
		layout.setBackgroundResource(resid);
	}
	
	/**
	 * 展现菜单项
	 * 
	 * @param menuItem
	 * @param width
	 * @param resColor
	 */
	public void displayMenuItem(final MenuItemBar menuItem,final int width,final int resColor) {
		// Both fields must be set before the builders run, because createTextViewMenuItem reads
		// the colour and createImageMenuItem reads the width.
		setAb_menuImgBtnWidth(width);
		setAb_menuTextColor(resColor);
		View menuItemView;
		if (menuItem.isTextView()){
			menuItemView = createTextViewMenuItem(menuItem);
		}else{
			menuItemView = createImageMenuItem(menuItem);
		}
		// Both branches put the new view at index 0, ahead of earlier items; adding A and then B
		// gives the order B, A.
		if(menuItemLayout.getChildCount() ==0)
			menuItemLayout.addView(menuItemView);
		else
			menuItemLayout.addView(menuItemView,0);
	}

	/**
	 * 创建文字型菜单项
	 * 
	 * @param menuItem
	 * @return
	 */
	private TextView createTextViewMenuItem(final MenuItemBar menuItem) {
		TextView textview = new TextView(getContext());
		textview.setText(menuItem.text);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		textview.setLayoutParams(params);
		textview.setGravity(Gravity.CENTER);
		// The tag carries the MenuItemBar to onMenuItemClickListener.
		textview.setTag(menuItem);
		textview.setOnClickListener(onMenuItemClickListener);
		// ab_menuTextColor holds a colour resource id, which is resolved to a colour here.
		textview.setTextColor(getResources().getColor(ab_menuTextColor));
		// COMPLEX_UNIT_PX is used because getDimensionPixelSize already returns pixels.
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources()
				.getDimensionPixelSize(R.dimen.action_bar_subtitle_text_size));
		textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// Fake bold is applied to the paint on top of the bold typeface.
		textview.getPaint().setFakeBoldText(true);
		return textview;
	}

	/**
	 * 创建图标型菜单项
	 * 
	 * @param menuItem
	 * @return
	 */
	private ImageButton createImageMenuItem(final MenuItemBar menuItem) {
		ImageButton imgBtn = new ImageButton(getContext());
		// The button is square, with both sides equal to ab_menuImgBtnWidth.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ab_menuImgBtnWidth, ab_menuImgBtnWidth);
		imgBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imgBtn.setLayoutParams(params);
		imgBtn.setTag(menuItem);
		imgBtn.setImageResource(menuItem.srcRid);
		imgBtn.setOnClickListener(onMenuItemClickListener);
		// A null background removes the default button frame, so only the icon shows.
		imgBtn.setBackgroundDrawable(null);
		return imgBtn;
	}

	private void setAb_menuTextColor(int resColor) {
		// A colour id of 0 or below falls back to actionbar_txt_color; for example, 0 gives the
		// default and a valid resource id is kept.
		if(resColor<=0){
			ab_menuTextColor=R.color.actionbar_txt_color;
		}else {
			ab_menuTextColor=resColor;
		}
	}

	private void setAb_menuImgBtnWidth(int width) {
		// A width of 0 or below falls back to the left-icon width dimension in pixels; for
		// example, 0 gives that dimension and 48 gives 48 px.
		if(width<=0){
			ab_menuImgBtnWidth=getResources().
					getDimensionPixelSize(R.dimen.layout_actionbar_left_icon_width);
		}else {
			ab_menuImgBtnWidth=width;
		}


	}

	public interface OnABMenuItemCallback {
		/**
		 * 菜单项选中回调
		 * 
		 * @param menuItem
		 */
		public void OnABMenuItemSelected(final MenuItemBar menuItem);
	}


	public OnABMenuItemCallback onCallback;
	public void setOnABMenuItemCallBack(OnABMenuItemCallback onCallback){
		this.onCallback = onCallback;
	}

	/**
	 * 菜单项单击
	 */
	private View.OnClickListener onMenuItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both builders store a MenuItemBar as the tag, so the cast holds for views made by
			// displayMenuItem.
			MenuItemBar menuItem = (MenuItemBar) v.getTag();
			if (onCallback != null) {
				onCallback.OnABMenuItemSelected(menuItem);
			}
		}
	};

	public void setPushListener(OnClickListener listener){
		// The whole push layout is made visible, but the listener is attached to txtPush only.
		lay_push.setVisibility(View.VISIBLE);
		txtPush.setOnClickListener(listener);
	}
}

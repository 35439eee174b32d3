/*
 * Row view for a message list entry that shows an icon, a title, an unread-count badge, and either
 * an arrow or a time. The owner fills it through the setters and handles its clicks.
 */
package com.evlevio.myctu.tca.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;

/**  
 * 
 * ClassName: MessageHeaderItemView <br/>  
 * Function:  消息的item项<br/>  
 			  消息item响应事件由外部控制
 */
public class MessageHeaderItemView extends LinearLayout {
	/**
	 * 图标
	 */
	ImageView icon;
	/**
	 * 标题
	 */
	TextView titleTV;
	/**
	 * 消息数
	 */
	TextView numsTip;
	/**
	 * 箭头
	 */
	ImageView arrow;
	/**
	 * 显示时间
	 */
	TextView timeTv;
	/**
	 * Delegates to the one-argument constructor so the layout is inflated before setIcon and
	 * setTitle use their views.
	 */
	public MessageHeaderItemView(Context context, int iconId, String title) {
		this(context);
		setIcon(iconId);
		setTitle(title);
	}

	public MessageHeaderItemView(Context context) {
		super(context);
		initView();
	}

	public MessageHeaderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView(){
		 LayoutInflater.from(getContext()).inflate(R.layout.message_header_item, this);//XML转VIEW
	        icon=(ImageView) this.findViewById(R.id.img_head);
	        titleTV=(TextView) this.findViewById(R.id.txt_name_message);
	        numsTip=(TextView)this.findViewById(R.id.txt_message_nums);
	        timeTv=(TextView)findViewById(R.id.txt_message_time);
	        arrow=(ImageView)findViewById(R.id.txt_message_arrow);
	}
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title){
		titleTV.setText(title);
	}
	/**
	 * 设置图标
	 * @param rid
	 */
	public void setIcon(int rid){
		icon.setImageResource(rid);
	}
	/**
	 * 设置提示消息数，如果是0就不显示
	 * @param nums
	 */
	public void setNums(int nums){
		// A count of zero or less hides the badge, while 5 shows the text "5". The count is joined
		// to a string so that setText gets text and does not treat the int as a resource id.
		if(nums<=0){
			numsTip.setVisibility(GONE);
		}else{
			numsTip.setVisibility(VISIBLE);
			numsTip.setText(""+nums);
		}
	}
	/**
	 * 设置时间
	 * @param time
	 */
	public void setTime(String time){
		// Shows the time in place of the arrow. Nothing in this class makes the arrow visible
		// again.
		arrow.setVisibility(GONE);
		timeTv.setVisibility(VISIBLE);
		timeTv.setText(time);
	}
}

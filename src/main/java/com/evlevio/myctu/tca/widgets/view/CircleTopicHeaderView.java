/*
 * Header strip for a circle topic screen that inflates circle_layout_header and forwards taps on
 * its three text views to an OnCircleHeaderListener. The taps map to onTopicClick, onSelectClick
 * and onClassificationClick. The listener can be set at any time after construction, and taps made
 * before that are ignored.
 */
package com.evlevio.myctu.tca.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;

/**  
 * 
 * ClassName:CircleTopicHeaderView <br/>  
 * Function: 圈子话题头部View<br/>   
 */
public class CircleTopicHeaderView extends LinearLayout{
	
	public static final String TAG = "TrainTopicDetailHeaderView";
	Context context;
	TextView txt_topic;
	TextView txt_select;
	TextView txt_classificatione;
	ImageView img_good;
	ImageView img_head;
	
	LayoutInflater mInflater;
	Context mContext;

	public CircleTopicHeaderView(Context context) {
		super(context);
		mContext = context;
		init(mContext);
	}

	public CircleTopicHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(mContext);
	}
	
	private void init(Context mContext) {

		this.context = mContext;
		mInflater = LayoutInflater.from(mContext);
		// Inflating with this as root attaches the layout and returns this view itself, so
		// findViews searches this view's own children.
		View convertView = LayoutInflater.from(context).inflate(R.layout.circle_layout_header, this);
		findViews(convertView);
		initClick();
	}
	private void findViews(View convertView) {
		txt_topic = (TextView) convertView.findViewById(R.id.topic_txt);
		txt_select = (TextView) convertView.findViewById(R.id.select_txt);
		txt_classificatione = (TextView) convertView.findViewById(R.id.classification_txt);
	}
	
	/***
	 * 设置监听事件
	 */
	private void initClick(){
		
		// Each handler reads the listener field at click time, so setting a new listener later
		// takes effect without rewiring anything.
		txt_topic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onCircleHeaderListener != null){
					onCircleHeaderListener.onTopicClick();
				}
			}
		});
		
		txt_select.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onCircleHeaderListener != null){
					onCircleHeaderListener.onSelectClick();
				}
			}
		});
		txt_classificatione.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onCircleHeaderListener != null){
					onCircleHeaderListener.onClassificationClick();
				}
			}
		});
	}
	/**
	 * Callback for the three header labels. Each method runs on its own label's tap and takes no
	 * arguments.
	 */
	public interface OnCircleHeaderListener{
		public void onTopicClick();
		public void onSelectClick();
		public void onClassificationClick();
	}
	/**
	 * Null until setOnCircleHeaderListener is called, and every handler checks it for null.
	 */
	OnCircleHeaderListener onCircleHeaderListener;

	public void setOnCircleHeaderListener(OnCircleHeaderListener onCircleHeaderListener) {
		this.onCircleHeaderListener = onCircleHeaderListener;
	}
	
	
	

}

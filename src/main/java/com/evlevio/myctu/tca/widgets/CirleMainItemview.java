/*
 * Compound view that inflates circle_layout_item into itself and lets callers set its image and
 * label text.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;

public class CirleMainItemview extends LinearLayout{
	private TextView txt_circle;
	private ImageView btn_circle;
	private Context mcontext;
	public CirleMainItemview(Context context) {
		super(context);
		this.mcontext = context;
		init(mcontext);
	}

	public CirleMainItemview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mcontext = context;
		init(mcontext);
		
	}
	
	
	/**
	 * The layout is inflated with this view as root and attached, so its children become children
	 * of this LinearLayout. Both constructors call this before any setter can run, because the
	 * setters need the two views found here.
	 */
	public void init(Context context)
	{
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		View localView = mLayoutInflater.inflate(R.layout.circle_layout_item, this);
		btn_circle = (ImageView) localView.findViewById(R.id.btn_circle);
		txt_circle = (TextView) localView.findViewById(R.id.txt_circle);
		
		
	}
	
	
	public void setResId(int marketresid)
    {
    	// The resource is set as the ImageView's background, not as its image source.
    	btn_circle.setBackgroundResource(marketresid);
    }
    public void setMessage(String str){
    
    	txt_circle.setText(str);
    }
}

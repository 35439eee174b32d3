/*
 * A view from the layout_sign_anim layout that slides anim_body down by anim_middle's height.
 * initView keeps anim_middle visible for the first layout so its height can be measured. A
 * one-shot global-layout listener then builds the animation with initAnim and hides anim_middle.
 * startAnim plays the animation and shows anim_middle again; it does nothing until that first
 * layout has run.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;

public class SignAnimView extends LinearLayout{
	

	TextView txt_anim_middle_value;
	View anim_middle;
	View anim_body;
	/**
	 * Stays null until the first layout pass runs initAnim; startAnim checks for this.
	 */
	Animation anim;
	int width=100;
	public SignAnimView(Context context) {
		super(context);
		initView(context);
	}
	
	public SignAnimView(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}
	
	public void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_sign_anim, this);
		txt_anim_middle_value=(TextView)findViewById(R.id.anim_middle_value);
		 anim_middle = findViewById(R.id.anim_middle);
		 anim_body = findViewById(R.id.anim_body);
		 anim_middle.setVisibility(View.VISIBLE);
		 
		final ViewTreeObserver vto = anim_middle.getViewTreeObserver();
		 vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		     @Override
		     public void onGlobalLayout() {
		         // The listener removes itself so later layouts neither rebuild the animation nor
		         // hide anim_middle again.
		         anim_middle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		         Log.e("Width", Integer.toString(anim_middle.getHeight()));
		         initAnim();
		         anim_middle.setVisibility(View.GONE);
		     }
		 });
	}

	public void initAnim() {
		 // The move runs from y = -height to 0. For example, a 120 px middle makes the body start
		 // 120 px higher and slide down over 1000 ms. fillAfter keeps the end position.
		 anim = new TranslateAnimation(0, 0, -anim_middle.getMeasuredHeight(), 0);
		 anim.setDuration(1000);
		 anim.setFillAfter(true);
		 anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Makes anim_middle visible again at the end; startAnim has already shown it when
				// the move began.
				anim_middle.setVisibility(View.VISIBLE);
			}
		 });
	}
	
	public void startAnim() {
		if (anim == null) {
			return;
		}
		// anim_middle is shown first, because the layout listener left it GONE after measuring it.
		anim_middle.setVisibility(View.VISIBLE);
		anim_body.startAnimation(anim);
	}
	
	public void setMiddleValue(String value) {
		txt_anim_middle_value.setText(value);
	}
	
}

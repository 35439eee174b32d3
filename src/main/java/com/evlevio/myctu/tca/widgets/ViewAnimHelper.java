package com.evlevio.myctu.tca.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Height animations for panels that open and close in place.
 */
public class ViewAnimHelper {

	/**
	 * Shows view and grows its height from its current height (0 when hidden) to targetHeight px.
	 */
	public static void expand(final View view, int duration, int targetHeight) {
		int startHeight = view.getVisibility() == View.VISIBLE ? view.getHeight() : 0;
		view.setVisibility(View.VISIBLE);
		animateHeight(view, duration, startHeight, targetHeight, false);
	}

	/**
	 * Shrinks view from its current height to targetHeight px; at 0 the view ends up GONE.
	 */
	public static void collapse(final View view, int duration, int targetHeight) {
		animateHeight(view, duration, view.getHeight(), targetHeight, targetHeight == 0);
	}

	private static void animateHeight(final View view, int duration, int from, int to, final boolean goneAtEnd) {
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				if (lp != null) {
					lp.height = (Integer) animation.getAnimatedValue();
					view.setLayoutParams(lp);
				}
			}
		});
		if (goneAtEnd) {
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					view.setVisibility(View.GONE);
				}
			});
		}
		animator.start();
	}
}

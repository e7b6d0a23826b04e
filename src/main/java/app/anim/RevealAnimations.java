/*
 * Builds an Animator that grows a CircularRevealWidget's RevealInfo to a circle of endRadius
 * centred at (centerX, centerY). On API 21 and above it also plays the platform circular clip at
 * the same time.
 */
package app.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.google.android.material.circularreveal.CircularRevealWidget;

// ... static utility class to provide reveal animation primitives ...
public final class RevealAnimations {

 	/**
 	 * The property animator gets only one target value, so ObjectAnimator starts from the widget's
 	 * current RevealInfo.
 	 */
 	public static Animator createRevealAnimator(CircularRevealWidget revealView, float centerX, float centerY, float endRadius) {
		Animator revealAnimator = ObjectAnimator.ofObject(revealView,  CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
		CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL, new CircularRevealWidget.RevealInfo[]{new CircularRevealWidget.RevealInfo(centerX, centerY, endRadius)});
		
		// On API 21 and above the widget must already hold a RevealInfo, because its radius is the
		// clip's start radius; null throws IllegalStateException.
		if (Build.VERSION.SDK_INT >= 21) {
    		CircularRevealWidget.RevealInfo reveal = revealView.getRevealInfo();
    		if (reveal == null) {
    			throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
    		}
    		
    		// The centre is truncated to int for the platform call, so 10.7 becomes 10.
    		float initialRadius = reveal.radius;
    		Animator circularReveal =  ViewAnimationUtils.createCircularReveal((View) revealView, (int)centerX, (int)centerY, initialRadius, endRadius);
    		
    		// Both animators play together so the property and the clip stay in step; below API 21
    		// only the property animator is returned.
    		AnimatorSet set = new AnimatorSet();
    		set.playTogether(revealAnimator, circularReveal);
    		return set;
    	}
    	
    	return revealAnimator;
	}
}

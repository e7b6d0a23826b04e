package app.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import app.anim.e_2;

// ... static utility class to provide reveal animation primitives ...
public final class RevealAnimations {

 	/**
 	 * Below API 21 only the object animator is returned. From 21 it plays together with a platform
 	 * circular reveal.
 	 */
 	public static Animator createRevealAnimator(e_2 revealView, float startRadius, float endRadius, float tranX) {
		ObjectAnimator revealAnimCircle = ObjectAnimator.ofObject(revealView,  e_2.b_2.a,
		e_2.a_2.b, new e_2.d[]{new e_2.d(startRadius, endRadius, tranX)});
		Animator revealAnimator = revealAnimCircle;
		
		// ViewAnimationUtils.createCircularReveal exists only from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
    		e_2.d reveal = revealView.getRevealInfo();
    		// revealView must already carry reveal info; otherwise this throws before any animator
    		// is combined.
    		if (reveal == null) {
    			throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
    		}
    		
    		float initialRadius = reveal.c;
    		// The cast requires revealView to be a View.
    		Animator circularReveal =  ViewAnimationUtils.createCircularReveal((View) revealView, (int)startRadius, (int)endRadius, initialRadius, tranX);
    		
    		AnimatorSet set = new AnimatorSet();
    		set.playTogether(revealAnimator, circularReveal);
    		return set;
    	}
    	
    	return revealAnimator;
	}
}

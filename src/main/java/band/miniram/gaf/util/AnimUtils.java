package band.miniram.gaf.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Small view animations. The "in" ones make the view visible, the "out" ones hide it at the end.
 */
public class AnimUtils {

	private static final int DEFAULT_DURATION = 300;

	public static void scaleIn(View v) {
		scaleIn(v, DEFAULT_DURATION);
	}

	public static void scaleIn(View v, int durationMs) {
		scaleIn(v, 0f, durationMs);
	}

	/** Grows the view from the given scale to its full size. */
	public static void scaleIn(View v, float from, long durationMs) {
		ScaleAnimation anim = new ScaleAnimation(from, 1f, from, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		start(v, anim, durationMs, View.VISIBLE);
	}

	public static void scaleOut(View v) {
		ScaleAnimation anim = new ScaleAnimation(1f, 0f, 1f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		start(v, anim, DEFAULT_DURATION, View.GONE);
	}

	/** Scales from (fromX, fromY) to (toX, toY) about the centre. */
	public static void scaleInOver3(View v, int durationMs, float fromX, float toX, float fromY, float toY,
			Animation.AnimationListener listener) {
		ScaleAnimation anim = new ScaleAnimation(fromX, toX, fromY, toY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(durationMs);
		anim.setAnimationListener(listener);
		v.setVisibility(View.VISIBLE);
		v.startAnimation(anim);
	}

	public static void fadeIn(View v, int durationMs) {
		start(v, new AlphaAnimation(0f, 1f), durationMs, View.VISIBLE);
	}

	/** Fades the view out; it keeps its visibility, so a fade in may follow at once. */
	public static void fadeOut(View v, int durationMs) {
		AlphaAnimation anim = new AlphaAnimation(1f, 0f);
		anim.setDuration(durationMs);
		v.startAnimation(anim);
	}

	public static void transBottomIn(View v, boolean fillAfter) {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		anim.setFillAfter(fillAfter);
		start(v, anim, DEFAULT_DURATION, View.VISIBLE);
	}

	public static void transBottomOut(View v, boolean fillAfter) {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		anim.setFillAfter(fillAfter);
		start(v, anim, DEFAULT_DURATION, View.GONE);
	}

	/** Runs the animation; VISIBLE is set at the start, GONE at the end. */
	private static void start(final View v, Animation anim, long durationMs, final int visibility) {
		anim.setDuration(durationMs);
		if (visibility == View.VISIBLE) {
			v.setVisibility(View.VISIBLE);
		} else {
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(visibility);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
		v.startAnimation(anim);
	}
}

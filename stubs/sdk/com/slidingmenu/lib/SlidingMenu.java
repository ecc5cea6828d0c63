// Small working replacement for the SlidingMenu UI library (com.slidingmenu.lib, not served by any registry):
// a view that keeps a menu view behind the content and slides the content aside to show it. A horizontal
// swipe opens or closes the menu while sliding is enabled; a tap on the uncovered content closes it.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private static final float MENU_SHARE = 0.8f;
	private static final int SLIDE_MS = 250;

	private final FrameLayout mMenuFrame;
	private final FrameLayout mContentFrame;
	private final int mTouchSlop;
	private boolean mMenuShowing;
	private boolean mSlidingEnabled = true;
	private float mDownX;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mMenuFrame = new FrameLayout(context);
		mMenuFrame.setVisibility(View.INVISIBLE);
		mContentFrame = new FrameLayout(context);
		addView(mMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mContentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenu(View menu) {
		mMenuFrame.removeAllViews();
		mMenuFrame.addView(menu);
	}

	public void setContent(View content) {
		mContentFrame.removeAllViews();
		mContentFrame.addView(content);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		mMenuFrame.setLayoutParams(new LayoutParams((int) (width * MENU_SHARE), LayoutParams.MATCH_PARENT));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		mMenuFrame.setVisibility(View.VISIBLE);
		mContentFrame.animate().translationX(getWidth() * MENU_SHARE).setDuration(SLIDE_MS);
	}

	public void showContent() {
		mMenuShowing = false;
		mContentFrame.animate().translationX(0).setDuration(SLIDE_MS).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!mMenuShowing) {
					mMenuFrame.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** Turns the swipe gesture on or off; the menu can still be opened with toggle. */
	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDragging = false;
			// While the menu is open, a touch on the content closes it instead of reaching it.
			return mMenuShowing && ev.getX() > mContentFrame.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			if (mSlidingEnabled && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			if (mDragging && dx > 0) {
				showMenu();
			} else if (mMenuShowing) {
				showContent();
			}
			mDragging = false;
		}
		return true;
	}
}

/*
 * Swipe-to-dismiss for a list, spread across the events of one gesture. ACTION_DOWN picks the row
 * under the finger and asks canDismiss. ACTION_MOVE starts a swipe past the touch slop and drags
 * the row. ACTION_UP or ACTION_CANCEL either slides the row out or springs it back. The fields
 * between mRow and mSwiping carry one gesture across these calls. The list needs this as its touch
 * listener and the result of makeScrollListener as its scroll listener.
 */
package band.miniram.friendlay.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets a list row be swiped sideways out of a ListView. A row dragged past a third of its width,
 * or flung, slides out and its position is reported to the callbacks; a shorter drag springs
 * back. While the list scrolls, no swipe is looked for.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface DismissCallbacks {
		boolean canDismiss(int position);

		/** The positions arrive in descending order. */
		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private static final int ANIMATION_MS = 200;

	private final ListView mListView;
	private final DismissCallbacks mCallbacks;
	private final int mSlop;
	private final int mMinFlingVelocity;
	private boolean mPaused;
	private View mRow;
	private int mPosition = ListView.INVALID_POSITION;
	private float mDownX;
	private long mDownTime;
	private boolean mSwiping;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		mListView = listView;
		mCallbacks = callbacks;
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		mSlop = vc.getScaledTouchSlop();
		// A fling has to beat eight times the system's minimum fling speed, in pixels per second.
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 8;
	}

	/** Suspends swiping while the list scrolls. */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a finger-driven scroll pauses swiping; a fling or idle state lifts the
				// pause.
				mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mPaused) {
				return false;
			}
			// Hit rects are in the list's coordinates, so this only finds rows when the listener
			// is set on the list itself.
			mRow = findRow((int) event.getX(), (int) event.getY());
			if (mRow != null) {
				mPosition = mListView.getPositionForView(mRow);
				if (mPosition == ListView.INVALID_POSITION || !mCallbacks.canDismiss(mPosition)) {
					mRow = null;
				}
			}
			mDownX = event.getRawX();
			mDownTime = event.getEventTime();
			// Returning false leaves the down to the list, so taps and scrolls still work.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mRow == null || mPaused) {
				return false;
			}
			float dx = event.getRawX() - mDownX;
			if (!mSwiping && Math.abs(dx) > mSlop) {
				mSwiping = true;
				// Keeps the list from taking over the gesture as a vertical scroll once a swipe
				// has started.
				mListView.requestDisallowInterceptTouchEvent(true);
			}
			if (mSwiping) {
				mRow.setTranslationX(dx);
				// The row fades with distance: on a 300 px row, a 150 px drag gives alpha 0.5.
				mRow.setAlpha(Math.max(0f, 1f - Math.abs(dx) / mRow.getWidth()));
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean handled = mSwiping;
			if (mRow != null && mSwiping) {
				float moved = event.getRawX() - mDownX;
				// The speed is averaged over the whole gesture, with at least 1 ms to avoid
				// dividing by zero. For example, 200 px in 100 ms is 2000 px/s.
				long ms = Math.max(1, event.getEventTime() - mDownTime);
				boolean fling = Math.abs(moved) * 1000f / ms > mMinFlingVelocity;
				// A cancelled gesture always springs back, however far it went.
				if (event.getActionMasked() == MotionEvent.ACTION_UP
						&& (Math.abs(moved) > mRow.getWidth() / 3f || fling)) {
					dismiss(mRow, mPosition, moved > 0);
				} else {
					mRow.animate().translationX(0).alpha(1f).setDuration(ANIMATION_MS);
				}
			}
			mRow = null;
			mSwiping = false;
			// Consuming the up only after a swipe keeps the list from treating it as a click.
			return handled;
		default:
			return false;
		}
	}

	/**
	 * Slides the row out toward the side it was dragged to, then reports its position.
	 */
	private void dismiss(final View row, final int position, boolean right) {
		row.animate().translationX(right ? row.getWidth() : -row.getWidth()).alpha(0f).setDuration(ANIMATION_MS)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						// The row view is restored before the report, since the list may reuse it
						// for other data.
						row.setTranslationX(0);
						row.setAlpha(1f);
						// One position per call, so the descending order of the callback always
						// holds.
						mCallbacks.onDismiss(mListView, new int[] { position });
					}
				});
	}

	/**
	 * The visible child whose bounds contain the point, or null over a gap or divider.
	 */
	private View findRow(int x, int y) {
		Rect rect = new Rect();
		for (int i = 0; i < mListView.getChildCount(); i++) {
			View child = mListView.getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(x, y)) {
				return child;
			}
		}
		return null;
	}
}

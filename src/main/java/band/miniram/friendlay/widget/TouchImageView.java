/*
 * Keeps one Matrix that maps the drawable into the view; reset rebuilds it whenever the drawable
 * or view size changes, so the picture is fitted whole and centred. Each touch goes first to a
 * ScaleGestureDetector, whose callback changes mZoom and scales the matrix about the fingers'
 * focus, and single-finger moves then translate it while zoomed. Each change passes through
 * fitTranslation, which clamps the translation and hands the matrix to the view.
 */
package band.miniram.friendlay.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import band.miniram.friendlay.PhotoShow;

/**
 * An ImageView that zooms with two fingers, up to the maximum zoom, and pans while zoomed. Each
 * change of zoom is reported (1.0 is not zoomed); the end of a touch is reported to the finish
 * listener with how far it moved, (0, 0) for a tap.
 */
public class TouchImageView extends ImageView {

	public interface OnFinishListener {
		void onFinish(int dx, int dy);
	}

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mMaxZoom = 3f;
	/**
	 * Zoom relative to the fitted scale, held in [1, mMaxZoom] by onScale; reset puts it back to
	 * 1.
	 */
	private float mZoom = 1f;
	private float mLastX, mLastY, mDownX, mDownY;
	private PhotoShow.PhotoScaleListener mScaleListener;
	private OnFinishListener mFinishListener;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the new zoom, then scales the matrix only by the part that was allowed:
				// at mZoom 2.5 with max 3 and a detector factor of 1.5, zoom is min(3, 3.75) = 3
				// and factor is 3 / 2.5 = 1.2.
				float zoom = Math.max(1f, Math.min(mMaxZoom, mZoom * detector.getScaleFactor()));
				float factor = zoom / mZoom;
				mZoom = zoom;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fitTranslation();
				if (mScaleListener != null) {
					mScaleListener.onCallScale(mZoom);
				}
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		mMaxZoom = maxZoom;
	}

	public void setOnScaleListener(PhotoShow.PhotoScaleListener listener) {
		mScaleListener = listener;
	}

	public void setFinish(OnFinishListener listener) {
		mFinishListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	/** Back to the whole picture, fitted and centred. */
	private void reset() {
		// The MATRIX scale type is needed for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
		mMatrix.reset();
		mZoom = 1f;
		Drawable d = getDrawable();
		// Skips fitting when the view is not laid out yet or the drawable has no intrinsic width,
		// so there is no zero divisor; a 1080x1920 view and a 2160x1440 picture give fit min(0.5,
		// 1.33) = 0.5.
		if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0) {
			float fit = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
			mMatrix.setScale(fit, fit);
		}
		fitTranslation();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Fed first, so that isInProgress below already reflects this event and panning stops
		// while two fingers scale.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = mDownX = event.getX();
			mLastY = mDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mZoom > 1f && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				fitTranslation();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When one of two fingers lifts, the last position is taken from the other finger so
			// the next move does not jump.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(keep);
			mLastY = event.getY(keep);
			break;
		case MotionEvent.ACTION_UP:
			if (mFinishListener != null) {
				mFinishListener.onFinish((int) (event.getX() - mDownX), (int) (event.getY() - mDownY));
			}
			break;
		}
		return true;
	}

	/** Applies the matrix, keeping the picture centred where it is smaller than the view. */
	private void fitTranslation() {
		Drawable d = getDrawable();
		if (d != null) {
			float[] v = new float[9];
			mMatrix.getValues(v);
			v[Matrix.MTRANS_X] = clamp(v[Matrix.MTRANS_X], getWidth(), d.getIntrinsicWidth() * v[Matrix.MSCALE_X]);
			v[Matrix.MTRANS_Y] = clamp(v[Matrix.MTRANS_Y], getHeight(), d.getIntrinsicHeight() * v[Matrix.MSCALE_Y]);
			mMatrix.setValues(v);
		}
		setImageMatrix(mMatrix);
	}

	private static float clamp(float trans, float viewSize, float contentSize) {
		// Content smaller than the view is centred (view 1000, content 600 gives 200); larger
		// content is held between viewSize - contentSize and 0, so no gap shows at either edge.
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2f;
		}
		return Math.min(0f, Math.max(viewSize - contentSize, trans));
	}
}

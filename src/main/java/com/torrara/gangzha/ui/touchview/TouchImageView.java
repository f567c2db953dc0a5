package com.torrara.gangzha.ui.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The widget used by GalleryViewPager,
 * UrlPagerAdapter, the picture screens: an ImageView that fits its picture to the view, zooms
 * with a pinch (up to 3x) and pans while zoomed. onLeftSide / onRightSide tell the pager that the
 * picture touches that edge, so a swipe past it may turn the page. A single tap sends what = 1
 * to the anim handler, unless the single click state is set (the screen's show/hide animation is
 * running; the screen clears it when the animation ends).
 */
public class TouchImageView extends ImageView {

	public boolean onLeftSide = true;
	public boolean onRightSide = true;

	private Matrix mMatrix;
	private final float[] mValues = new float[9];
	private float mMinScale = 1f;
	private float mMaxScale = 3f;
	private final PointF mLast = new PointF();
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private Handler mAnimHandler;
	private boolean mSingleClickState;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						scaleBy(detector.getScaleFactor(), detector.getFocusX(),
								detector.getFocusY());
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						if (mAnimHandler != null && !mSingleClickState) {
							mSingleClickState = true;
							mAnimHandler.sendEmptyMessage(1);
						}
						return true;
					}
				});
		fitImage();
	}

	public void setAnimHandler(Handler handler) {
		mAnimHandler = handler;
	}

	public void setSingleClickState(boolean state) {
		mSingleClickState = state;
	}

	/** true when the picture is not zoomed in, so the pager may take any swipe. */
	public boolean pagerCanScroll() {
		return getScale() <= mMinScale * 1.01f;
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Scales the picture to fit the view, centred. */
	private void fitImage() {
		Drawable d = getDrawable();
		// The ImageView constructor may set a drawable before init has run.
		if (mMatrix == null) {
			return;
		}
		mMatrix.reset();
		mMinScale = 1f;
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
				&& getWidth() > 0 && getHeight() > 0) {
			mMinScale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
					(float) getHeight() / d.getIntrinsicHeight());
			mMatrix.postScale(mMinScale, mMinScale);
		}
		mMaxScale = mMinScale * 3;
		fixEdges();
	}

	private void scaleBy(float factor, float focusX, float focusY) {
		float scale = getScale();
		float target = Math.max(mMinScale, Math.min(mMaxScale, scale * factor));
		mMatrix.postScale(target / scale, target / scale, focusX, focusY);
		fixEdges();
	}

	/** Centres a picture smaller than the view, keeps a bigger one over it; sets the sides. */
	private void fixEdges() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			onLeftSide = true;
			onRightSide = true;
			setImageMatrix(mMatrix);
			return;
		}
		mMatrix.getValues(mValues);
		float w = d.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
		float h = d.getIntrinsicHeight() * mValues[Matrix.MSCALE_Y];
		float tx = mValues[Matrix.MTRANS_X];
		float ty = mValues[Matrix.MTRANS_Y];
		float dx = edgeShift(tx, w, getWidth());
		float dy = edgeShift(ty, h, getHeight());
		mMatrix.postTranslate(dx, dy);
		tx += dx;
		onLeftSide = w <= getWidth() + 1 || tx >= -1;
		onRightSide = w <= getWidth() + 1 || tx + w <= getWidth() + 1;
		setImageMatrix(mMatrix);
	}

	private static float edgeShift(float t, float size, float viewSize) {
		if (size <= viewSize) {
			return (viewSize - size) / 2 - t;
		}
		return Math.min(0, Math.max(viewSize - size, t)) - t;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLast.set(ev.getX(), ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScaleDetector.isInProgress() && ev.getPointerCount() == 1
					&& !pagerCanScroll()) {
				mMatrix.postTranslate(ev.getX() - mLast.x, ev.getY() - mLast.y);
				fixEdges();
			}
			mLast.set(ev.getX(), ev.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Panning goes on with the finger that stays down.
			int index = ev.getActionIndex() == 0 ? 1 : 0;
			mLast.set(ev.getX(index), ev.getY(index));
			break;
		}
		return true;
	}
}

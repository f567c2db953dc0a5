/*
 * Stand-in for the SlidingMenu library's SlidingMenu view (the library is not
 * served). Written from MainActivity's calls: setShadowWidthRes,
 * setShadowDrawable, setBehindOffsetRes, setFadeDegree, setBehindScrollScale,
 * setMode, setTouchModeAbove, setSecondaryMenu(int), showMenu,
 * showSecondaryMenu, showContent and isMenuShowing, plus what
 * SlidingFragmentActivity needs to fill it (setContent, setMenu).
 *
 * A FrameLayout holding three containers: the left menu and the right
 * (secondary) menu underneath, the content on top. Showing a menu makes it
 * VISIBLE and slides the content aside so that only the behind offset of it
 * stays on screen, with the shadow drawn along the content's edge and the menu
 * dimmed by the fade degree while it is being dragged. A tap on the visible
 * strip of content, or showContent(), closes the menu. With TOUCHMODE_FULLSCREEN
 * a horizontal drag anywhere on the content (TOUCHMODE_MARGIN: from the screen
 * edge) opens a menu, unless a view under the finger can scroll that way itself
 * (a ViewPager not on its first page, for example). The menus stay attached
 * (GONE while closed), so ids inside them are always found.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private static final int SHOWING_CONTENT = 0;
	private static final int SHOWING_MENU = 1;
	private static final int SHOWING_SECONDARY = 2;

	/** width of the edge that starts a drag in TOUCHMODE_MARGIN, in dp */
	private static final int MARGIN_DP = 48;

	private final FrameLayout mMenuFrame;
	private final FrameLayout mSecondaryFrame;
	private final FrameLayout mContentFrame;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset = 0;
	private int mShadowWidth = 0;
	private Drawable mShadowDrawable;
	private float mFadeDegree = 0f;
	private float mBehindScrollScale = 0f;
	private int mShowing = SHOWING_CONTENT;

	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX;
	private float mDownY;
	private float mStartTranslation;
	private boolean mDragging;
	private boolean mTouchOnContent;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
		mMenuFrame = new FrameLayout(context);
		mSecondaryFrame = new FrameLayout(context);
		mContentFrame = new FrameLayout(context);
		mMenuFrame.setVisibility(View.GONE);
		mSecondaryFrame.setVisibility(View.GONE);
		addView(mMenuFrame, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mSecondaryFrame, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mContentFrame, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	// ---- filling it -------------------------------------------------------

	public void setContent(View view) {
		mContentFrame.removeAllViews();
		mContentFrame.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mMenuFrame.removeAllViews();
		mMenuFrame.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		mMenuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mMenuFrame, true);
	}

	public void setSecondaryMenu(int layoutRes) {
		mSecondaryFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mSecondaryFrame, true);
	}

	// ---- settings ---------------------------------------------------------

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
		}
		mMode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		applyMenuMargins();
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setFadeDegree(float degree) {
		if (degree < 0f || degree > 1f) {
			throw new IllegalStateException("The FadeDegree must be between 0.0f and 1.0f");
		}
		mFadeDegree = degree;
	}

	/** how far the open menu moves along with the content, 0 = it stays still */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	// ---- showing ----------------------------------------------------------

	public void showMenu() {
		if (mMode == RIGHT) {
			return;
		}
		mShowing = SHOWING_MENU;
		updatePositions();
	}

	public void showSecondaryMenu() {
		if (mMode == LEFT) {
			return;
		}
		mShowing = SHOWING_SECONDARY;
		updatePositions();
	}

	public void showContent() {
		mShowing = SHOWING_CONTENT;
		updatePositions();
	}

	public boolean isMenuShowing() {
		return mShowing != SHOWING_CONTENT;
	}

	/** how far the content moves for an open menu: all of it but the behind offset */
	private int openDistance() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void applyMenuMargins() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mMenuFrame.getLayoutParams();
		lp.rightMargin = mBehindOffset;
		mMenuFrame.setLayoutParams(lp);
		lp = (FrameLayout.LayoutParams) mSecondaryFrame.getLayoutParams();
		lp.leftMargin = mBehindOffset;
		mSecondaryFrame.setLayoutParams(lp);
	}

	private void updatePositions() {
		float x;
		if (mShowing == SHOWING_MENU) {
			x = openDistance();
		} else if (mShowing == SHOWING_SECONDARY) {
			x = -openDistance();
		} else {
			x = 0f;
		}
		setContentTranslation(x, mShowing);
	}

	/** the menu a drag to x uncovers */
	private static int sideOf(float x) {
		return x > 0 ? SHOWING_MENU : x < 0 ? SHOWING_SECONDARY : SHOWING_CONTENT;
	}

	/**
	 * moves the content to x (positive: towards the left menu's side) and shows
	 * the menu of side, which is visible even before the first layout
	 */
	private void setContentTranslation(float x, int side) {
		mContentFrame.setTranslationX(x);
		mMenuFrame.setVisibility(side == SHOWING_MENU ? View.VISIBLE : View.GONE);
		mSecondaryFrame.setVisibility(side == SHOWING_SECONDARY ? View.VISIBLE : View.GONE);
		View behind = side == SHOWING_MENU ? mMenuFrame
				: side == SHOWING_SECONDARY ? mSecondaryFrame : null;
		if (behind != null) {
			float open = openDistance();
			float fraction = open > 0 ? Math.min(1f, Math.abs(x) / open) : 1f;
			// the menu starts shifted by the scroll scale and settles when fully open
			float shift = (1f - fraction) * open * mBehindScrollScale;
			behind.setTranslationX(side == SHOWING_MENU ? -shift : shift);
			behind.setAlpha(1f - mFadeDegree * (1f - fraction));
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed && !mDragging) {
			updatePositions();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = mContentFrame.getTranslationX();
		if (x == 0f || mShadowWidth <= 0 || mShadowDrawable == null) {
			return;
		}
		int height = getHeight();
		canvas.save();
		if (x > 0) {
			// shadow left of the content's left edge
			int edge = (int) x;
			mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, height);
			mShadowDrawable.draw(canvas);
		} else {
			// mirrored: right of the content's right edge
			int edge = (int) (getWidth() + x);
			canvas.scale(-1f, 1f, edge, 0f);
			mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, height);
			mShadowDrawable.draw(canvas);
		}
		canvas.restore();
	}

	// ---- touch ------------------------------------------------------------

	private boolean isOnContent(float x) {
		float t = mContentFrame.getTranslationX();
		return x >= t && x < t + getWidth();
	}

	/** may a drag starting at (x, y) open a menu in direction dx? */
	private boolean canOpenBy(float dx) {
		if (mTouchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		if (mTouchModeAbove == TOUCHMODE_MARGIN) {
			boolean fromLeft = mDownX <= mMarginWidth;
			boolean fromRight = mDownX >= getWidth() - mMarginWidth;
			if (!(dx > 0 && fromLeft) && !(dx < 0 && fromRight)) {
				return false;
			}
		}
		if (dx > 0 && mMode == RIGHT) {
			return false;
		}
		if (dx < 0 && mMode == LEFT) {
			return false;
		}
		// a finger moving right scrolls a view towards its start (direction -1)
		return !canScroll(mContentFrame, dx > 0 ? -1 : 1, (int) mDownX, (int) mDownY);
	}

	private static boolean canScroll(View v, int direction, int x, int y) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int sx = v.getScrollX();
			int sy = v.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				int cx = x + sx - child.getLeft() - (int) child.getTranslationX();
				int cy = y + sy - child.getTop() - (int) child.getTranslationY();
				if (cx >= 0 && cx < child.getWidth() && cy >= 0 && cy < child.getHeight()
						&& canScroll(child, direction, cx, cy)) {
					return true;
				}
			}
		}
		return v.canScrollHorizontally(direction);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mStartTranslation = mContentFrame.getTranslationX();
			mDragging = false;
			mTouchOnContent = isOnContent(mDownX);
			// while a menu is open the visible strip of content only closes it
			return isMenuShowing() && mTouchOnContent;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				return true;
			}
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) * 2) {
				if (isMenuShowing() ? closesMenu(dx) : canOpenBy(dx)) {
					mDragging = true;
					mDownX = ev.getX();
					return true;
				}
			}
			return false;
		default:
			return false;
		}
	}

	/** a drag towards the content's home position, with the menu open */
	private boolean closesMenu(float dx) {
		return mShowing == SHOWING_MENU ? dx < 0 : dx > 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// reached when nothing below took the touch: keep it to allow a drag
			return mTouchModeAbove != TOUCHMODE_NONE || isMenuShowing();
		case MotionEvent.ACTION_MOVE: {
			float dx = ev.getX() - mDownX;
			if (!mDragging) {
				float dy = ev.getY() - mDownY;
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) * 2
						&& (isMenuShowing() ? closesMenu(dx) : canOpenBy(dx))) {
					mDragging = true;
					mDownX = ev.getX();
					dx = 0f;
				} else {
					return true;
				}
			}
			float open = openDistance();
			float min = mMode == LEFT ? 0f : -open;
			float max = mMode == RIGHT ? 0f : open;
			// an open menu may only be pushed back, not across to the other one
			if (mStartTranslation > 0) {
				min = 0f;
			} else if (mStartTranslation < 0) {
				max = 0f;
			}
			float x = Math.max(min, Math.min(max, mStartTranslation + dx));
			setContentTranslation(x, sideOf(x));
			return true;
		}
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				// a third of the way is enough to open or close
				float x = mContentFrame.getTranslationX();
				float moved = x - mStartTranslation;
				float third = openDistance() / 3f;
				if (mStartTranslation > 0) {
					mShowing = moved < -third ? SHOWING_CONTENT : SHOWING_MENU;
				} else if (mStartTranslation < 0) {
					mShowing = moved > third ? SHOWING_CONTENT : SHOWING_SECONDARY;
				} else if (x > third) {
					mShowing = SHOWING_MENU;
				} else if (x < -third) {
					mShowing = SHOWING_SECONDARY;
				} else {
					mShowing = SHOWING_CONTENT;
				}
				updatePositions();
			} else if (isMenuShowing() && mTouchOnContent) {
				showContent();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				updatePositions();
			}
			return true;
		default:
			return true;
		}
	}
}

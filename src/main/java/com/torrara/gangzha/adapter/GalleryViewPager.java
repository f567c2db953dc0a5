/*
 * A ViewPager that lets the current zoomable TouchImageView keep horizontal drags unless that view
 * allows paging. onInterceptTouchEvent and onTouchEvent both measure the pointer's offset from the
 * last ACTION_DOWN and pass the event to ViewPager in four cases. These are when pagerCanScroll is
 * true, when the image is on its right side and the drag moves left, when it is on its left side
 * and the drag moves right, or, for actions with no offset, when it is on either side.
 * mCurrentView is dereferenced on every touch, so it has to be set before any touch arrives.
 */
package com.torrara.gangzha.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torrara.gangzha.ui.touchview.TouchImageView;

public class GalleryViewPager extends ViewPager {

	private Handler animHandler;
	PointF last;
	public TouchImageView mCurrentView;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The handler is also kept here so that onInterceptTouchEvent can hand it to whichever view is
	 * current at that moment.
	 */
	public void setAnimHandler(Handler h) {
		if (mCurrentView != null) {
			mCurrentView.setAnimHandler(h);
		}
		animHandler = h;
	}

	public void setSingleState(boolean state) {
		if (mCurrentView != null) {
			mCurrentView.setSingleClickState(state);
		}
	}

	/**
	 * ACTION_DOWN records the first pointer; MOVE and UP return {dx, dy} measured from it; other
	 * actions return null. For example, a down at x=100 and a move to x=60 gives dx=-40, a
	 * leftward drag.
	 */
	private float[] handleMotionEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(ev.getX(0), ev.getY(0));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			PointF curr = new PointF(ev.getX(0), ev.getY(0));
			float[] diff = new float[] { curr.x - last.x, curr.y - last.y };
			return diff;
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean bRet = false;
		// ACTION_UP always reaches ViewPager here, so it can finish or settle a drag even when the
		// checks below keep the event. When a branch below also passes it on, super sees the same
		// UP twice.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(ev);
		}
		float[] diff = handleMotionEvent(ev);
		if (mCurrentView.pagerCanScroll()) {
			bRet = super.onTouchEvent(ev);
		} else if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {
			bRet = super.onTouchEvent(ev);
		} else if (diff != null && mCurrentView.onLeftSide && diff[0] > 0) {
			bRet = super.onTouchEvent(ev);

		} else if (diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			bRet = super.onTouchEvent(ev);
		}
		return bRet;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean bRet = false;
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(ev);
		}
		// This offset is computed before mCurrentView is refreshed, so it is measured from the
		// most recent ACTION_DOWN seen by either method.
		float[] diff = handleMotionEvent(ev);
		if (mCurrentView != null) {
			mCurrentView.setAnimHandler(animHandler);
		}
		if (mCurrentView.pagerCanScroll()) {
			bRet = super.onInterceptTouchEvent(ev);
		} else if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {
			bRet = super.onInterceptTouchEvent(ev);
		} else if (diff != null && mCurrentView.onLeftSide && diff[0] > 0) {
			bRet = super.onInterceptTouchEvent(ev);

		} else if (diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			bRet = super.onInterceptTouchEvent(ev);
		}
		return bRet;
	}
}

/*
 * Base for ViewPager adapters whose pages come from a list of strings: it gives the page count,
 * the page-to-view identity test and page removal, and leaves instantiateItem to subclasses. It
 * also tells an optional listener when the pager makes a different page primary, and keeps the
 * last reported position in mCurrentPosition so each change is reported only once.
 */
package com.torrara.gangzha.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The adapter used by the picture
 * screens: one page per URL; tells the OnItemChangeListener when the current page changes.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}

	protected final Context mContext;
	protected final List<String> mResources;
	/**
	 * -1 matches no page, so the first page the pager makes primary is always reported.
	 */
	protected int mCurrentPosition = -1;
	protected OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List<String> resources) {
		this.mContext = context;
		this.mResources = resources;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The pager can call setPrimaryItem many times for the page already shown, so those calls
		// stop here and do not notify the listener again.
		if (mCurrentPosition == position) {
			return;
		}
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onItemChange(position);
		}
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager rather than an exception.
		return mResources == null ? 0 : mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Subclasses must return the page View itself from instantiateItem, because this identity
		// test and the cast in destroyItem both rely on it.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

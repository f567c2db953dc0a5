package com.torrara.gangzha.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.ui.touchview.TouchImageView;

import java.util.List;

/**
 * The adapter used by PicPreviewActivity,
 * PicPreviewPushActivity: one zoomable TouchImageView page per picture URL, loaded with the
 * shared BitmapUtils. The current page becomes the GalleryViewPager's mCurrentView, which gets
 * the screen's anim handler from the pager on each touch.
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	public UrlPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		((GalleryViewPager) container).mCurrentView = (TouchImageView) object;
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView imageView = new TouchImageView(mContext);
		container.addView(imageView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		MyApplication.getInstance().getBitmapUtils()
				.display(imageView, mResources.get(position));
		return imageView;
	}
}

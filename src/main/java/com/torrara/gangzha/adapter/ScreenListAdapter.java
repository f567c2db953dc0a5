/*
 * Binds ScreenObj video entries to screen_list_item rows with the title, the summary and a small
 * picture loaded through the application's BitmapUtils. Child views are looked up once for each
 * inflated row and cached in a ViewHolder tag, so each bind only sets the two texts and requests
 * the image.
 */
package com.torrara.gangzha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.entity.jsonentity.ScreenObj;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.util.constants.Constant;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 微视窗 video rows: picture, title and summary.
 */
public class ScreenListAdapter extends BaseAdapter {
	private List<ScreenObj> mList;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;

	public ScreenListAdapter(Context pContext, List<ScreenObj> pList) {
		mInflater = LayoutInflater.from(pContext);
		mList = pList;
		// The shared image loader is taken from the application object rather than built here.
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null. It is held by reference, not copied.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift when entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.screen_list_item, null);
			holder = new ViewHolder();
			holder.picImageView = (ImageView) convertView.findViewById(R.id.screen_pic_iv);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.screen_title_tv);
			holder.summaryTextView = (TextView) convertView.findViewById(R.id.screen_summary_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ScreenObj screenObj = mList.get(position);
		holder.titleTextView.setText(screenObj.getTitle());
		holder.summaryTextView.setText(screenObj.getSummary());
		// Each bind requests a picture for this view, so a recycled row's previous picture is
		// replaced by this entry's. The small-picture name is appended to Constant.SMALL_URL,
		// whereas the release list uses BIG_URL.
		bitmapUtils.display(holder.picImageView, Constant.SMALL_URL + screenObj.getSmallpic());
		return convertView;
	}

	private static class ViewHolder {
		public ImageView picImageView;
		public TextView titleTextView;
		public TextView summaryTextView;
	}
}

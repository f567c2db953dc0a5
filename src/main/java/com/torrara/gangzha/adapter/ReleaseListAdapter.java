/*
 * Binds ReleaseInfo posts to release_list_item rows with the poster's name, the text and the time,
 * and loads the post's picture through the BitmapUtils held by the application object. A
 * ViewHolder stored as the row's tag keeps the four child views, so a recycled row is rebound
 * without new lookups. The picture view is hidden when a post has no picture.
 */
package com.torrara.gangzha.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.entity.jsonentity.ReleaseInfo;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.util.constants.Constant;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 微发布 posts: name, text, time and the picture when there is one.
 */
public class ReleaseListAdapter extends BaseAdapter {
	private List<ReleaseInfo> mList;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;

	public ReleaseListAdapter(Context pContext, List<ReleaseInfo> pList) {
		mInflater = LayoutInflater.from(pContext);
		// The list is kept by reference, so later changes show after notifyDataSetChanged.
		mList = pList;
		// The image loader comes from the application object rather than being created for each
		// adapter.
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.release_list_item, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertView.findViewById(R.id.release_name_tv);
			holder.textTextView = (TextView) convertView.findViewById(R.id.release_text_tv);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.release_time_tv);
			holder.picImageView = (ImageView) convertView.findViewById(R.id.release_pic_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReleaseInfo info = mList.get(position);
		holder.nameTextView.setText(info.getName());
		holder.textTextView.setText(info.getText());
		holder.timeTextView.setText(info.getCtime());
		// The picture is set on every bind, so a recycled row never keeps another post's picture.
		if (TextUtils.isEmpty(info.getPic())) {
			// An empty or null picture name means the post has no picture, so the view is removed
			// from the layout instead of being left blank.
			holder.picImageView.setVisibility(View.GONE);
		} else {
			// Visibility is set again because a recycled row may have been hidden for a post
			// without a picture.
			holder.picImageView.setVisibility(View.VISIBLE);
			// The stored picture value is appended to Constant.BIG_URL. For example, a pic of
			// "a.jpg" loads Constant.BIG_URL + "a.jpg".
			bitmapUtils.display(holder.picImageView, Constant.BIG_URL + info.getPic());
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView nameTextView;
		public TextView textTextView;
		public TextView timeTextView;
		public ImageView picImageView;
	}
}

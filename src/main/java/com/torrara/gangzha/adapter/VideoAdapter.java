/*
 * Feeds an endlessly repeating row of pictures from a list of ScreenObj entries, mapping each
 * adapter position back into the list with position modulo the list size. Each row shows the
 * wrapped item's image and title, plus one indicator dot per list entry with the current item's
 * dot highlighted. Clicking a row whose item has isClick equal to "1" starts PlayActivityNew with
 * that item's id, title and video address. The fun, style and title fields are stored by the
 * constructor but not read here.
 */
package com.torrara.gangzha.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.entity.jsonentity.ScreenObj;
import com.torrara.gangzha.ui.PlayActivityNew;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.util.constants.Constant;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
	private Context mContext;
	private List<ScreenObj> mList;
	private String fun;
	private String style;
	private String title;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;

	public VideoAdapter(Context mContext, List<ScreenObj> mList, String fun, String style, String title) {
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Images are loaded through the BitmapUtils instance held by MyApplication rather than one
		// created per adapter.
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
		this.mList = mList;
		this.fun = fun;
		this.style = style;
		this.title = title;
	}

	@Override
	public int getCount() {
		// Endless carousel: report a huge count and wrap positions with modulo
		if (mList.size() == 0) {
			return 0;
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw position rather than a ScreenObj, because positions run far past the
		// list size; callers must apply position % list size themselves to reach an item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.video_item, null);
			viewHolder = new ViewHolder();
			viewHolder.picImageView = (ImageView) convertView.findViewById(R.id.gallery_image);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.dian);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.viewflowindicTextView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The dot row is rebuilt on every bind because a recycled view may still hold dots from an
		// earlier bind, so removing them first keeps exactly one dot per entry; each dot gets its
		// list index as its view id.
		viewHolder.layout.removeAllViews();
		for (int i = 0; i < mList.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setId(i);
			imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.guide_dot_black));
			viewHolder.layout.addView(imageView);
		}
		if (mList.size() != 0) {
			// With a list of 3 items, position 7 gives 7 % 3 = 1, so the second dot turns white
			// and the second item's picture and title are shown.
			viewHolder.layout.getChildAt(position % mList.size()).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.guide_dot_white));
			viewHolder.picImageView = (ImageView) convertView.findViewById(R.id.gallery_image);
			bitmapUtils.display(viewHolder.picImageView, Constant.BIG_URL + mList.get(position % mList.size()).getOriginalpic());
			viewHolder.textView.setText(mList.get(position % mList.size()).getTitle());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener captures this bind's position, so a recycled view gets a fresh
					// listener each time it is bound; equals is called on getIsClick(), so that
					// value must not be null.
					if (mList.get(position % mList.size()).getIsClick().equals("1")) {
						Bundle bundle = new Bundle();
						bundle.putString("id", mList.get(position % mList.size()).getId());
						bundle.putString("name", mList.get(position % mList.size()).getTitle());
						bundle.putString("url", Constant.VIDEO_URL + mList.get(position % mList.size()).getVideo());
						Intent intent = new Intent(mContext, PlayActivityNew.class);
						// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext is not
						// an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		public ImageView picImageView;
		public LinearLayout layout;
		public TextView textView;
	}
}

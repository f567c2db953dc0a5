/*
 * Lists ReviewListObj comments in one of two layouts, chosen by layoutFlag when the adapter is
 * built. comment_listitem_layout shows the summary, a relative time and the masked poster name.
 * gentie_list_item_view shows the same fields plus "[原文]" followed by the title of the commented
 * content. calDataSpace turns the creation time into text such as "5分钟前"; when it returns null,
 * getView shows bjrqcw_str instead. Both layouts share one ViewHolder class, and rows are recycled
 * through the view tag.
 */
package com.torrara.gangzha.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.entity.jsonentity.ReviewListObj;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.widget.MarqueeText;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private List<ReviewListObj> mList;
	private LayoutInflater mInflater;
	/**
	 * The flag is fixed in the constructor, so every recycled convertView comes from the same
	 * layout and its tag matches the branch taken.
	 */
	private boolean layoutFlag = true;
	private BitmapUtils bitmapUtils;
	private Context context;
	/**
	 * Overwritten on every getView call and used only within that call.
	 */
	private String userString;

	public CommentListAdapter(Context pContext, List<ReviewListObj> pList,
			boolean layoutFlag) {
		this.layoutFlag = layoutFlag;
		mInflater = LayoutInflater.from(pContext);
		context = pContext;
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<ReviewListObj>();
		}

		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (layoutFlag) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.comment_listitem_layout, null);

				holder = new ViewHolder();
				holder.contentTextView = (TextView) convertView
						.findViewById(R.id.comment_content_tv);
				holder.timeTextView = (TextView) convertView
						.findViewById(R.id.comment_ctime_tv);
				holder.userTextView = (TextView) convertView
						.findViewById(R.id.comment_username_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (mList != null && !mList.isEmpty()) {

				holder.contentTextView.setText(mList.get(position)
						.getSummary());
				String cTime = calDataSpace(mList.get(position).getCtime());
				// Each item needs a non-null poster. A name of 7 or more characters has characters
				// 3..6 masked, e.g. "abcdefghij" becomes "abc****hij"; a shorter one shows whole.
				String name = mList.get(position).getPuser().getDn();
				// mask characters 3..6 of the user name
				userString = name.length() >= 7 ? name.substring(0, 3) + "****" + name.substring(7) : name;
				// A null result means the creation time could not be parsed.
				if (cTime == null) {
					holder.timeTextView.setText(R.string.bjrqcw_str);
				} else {
					holder.timeTextView.setText(cTime);
				}
				holder.userTextView.setText(userString);
			}
		} else {
			ViewHolder holderz = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.gentie_list_item_view,
						null);

				holderz = new ViewHolder();
				holderz.contentTextView = (TextView) convertView
						.findViewById(R.id.comment_content_tv);
				holderz.timeTextView = (TextView) convertView
						.findViewById(R.id.comment_ctime_tv);
				holderz.userTextView = (TextView) convertView
						.findViewById(R.id.comment_username_tv);
				holderz.newsTitleNameTextView = (TextView) convertView
						.findViewById(R.id.news_title_name_tv);
				convertView.setTag(holderz);
			} else {
				holderz = (ViewHolder) convertView.getTag();
			}

			if (mList != null && !mList.isEmpty()) {

				holderz.contentTextView.setText(mList.get(position)
						.getSummary());
				String cTime = calDataSpace(mList.get(position).getCtime());
				String name = mList.get(position).getPuser().getDn();
				// mask characters 3..6 of the user name
				userString = name.length() >= 7 ? name.substring(0, 3) + "****" + name.substring(7) : name;
				if (cTime == null) {
					holderz.timeTextView.setText(R.string.bjrqcw_str);
				} else {
					holderz.timeTextView.setText(cTime);
				}
				holderz.userTextView.setText(userString);
				// In this layout, each item must have non-null content, because its title is read
				// unconditionally.
				holderz.newsTitleNameTextView.setText("[原文]"
						+ mList.get(position).getPcontent().getTitle());
			}
		}
		return convertView;
	}

	@SuppressLint("SimpleDateFormat")
	public String calDataSpace(String startDate) {
		String result = null;
		// A new formatter is made on each call and parses in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date beginDate = sdf.parse(startDate);
			Date endDate = new Date();
			long beginTime = beginDate.getTime();
			long endTime = endDate.getTime();
			if (endTime >= beginTime) {
				long time = endTime - beginTime;
				if (time > (1000 * 60 * 60 * 24)) {
					time = time / (1000 * 60 * 60 * 24);
					result = time + "天前";
				} else if (time > (1000 * 60 * 60)) {
					time = time / (1000 * 60 * 60);
					result = time + "时前";
				} else if (time > (1000 * 60)) {
					time = time / (1000 * 60);
					result = time + "分钟前";
				} else if (time > 1000) {
					time = time / 1000;
					result = time + "秒前";
				} else {
					result = "1秒前";
				}
			} else {
				result = context.getString(R.string.bjrqcw_str);
			}
			return result;
		} catch (ParseException e) {
			e.printStackTrace();
			return result;
		}

	}

	/**
	 * getView only fills userTextView, contentTextView, timeTextView and newsTitleNameTextView;
	 * the remaining fields stay null.
	 */
	private static class ViewHolder {
		public ImageView typeImageView;
		public ImageView contentImageView;
		public MarqueeText titleMarqueeText;
		public TextView userTextView;
		public TextView contentTextView;
		public TextView timeTextView;
		public LinearLayout itemLayout;
		public ImageView stateImageView;
		public TextView newsTitleNameTextView;
	}
}

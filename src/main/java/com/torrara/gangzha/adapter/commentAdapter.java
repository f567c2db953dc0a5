/*
 * Binds CommentInfo entries to comment_list rows, showing each comment's content, a relative age
 * derived from its creation time, and the commenter's name after a prefix string. calDataSpace
 * parses the time as "yyyy-MM-dd HH:mm:ss" and reduces its distance from the current clock to the
 * largest whole unit. When parsing fails it returns null, and getView shows a fixed string
 * resource instead. A null list is replaced by an empty one in the constructor.
 */
package com.torrara.gangzha.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrara.gangzha.entity.jsonentity.CommentInfo;
import com.torrara.gangzha.ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class commentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CommentInfo> mList;
	private Context mContext;

	public commentAdapter(Context pContext, List<CommentInfo> pList) {
		mContext = pContext;
		mInflater = LayoutInflater.from(pContext);
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<CommentInfo>();
		}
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
		// Every row reports id 0, so ids do not distinguish one comment from another.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getCount() == 0) {
			return null;
		}

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_list, null);
			viewHolder = new ViewHolder();
			viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.com_context);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.com_plsj);
			viewHolder.fromwhere = (TextView) convertView.findViewById(R.id.com_plr);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (mList != null && !mList.isEmpty()) {

			String timeStr = calDataSpace(mList.get(position).getCtime());
			// A null result means the time string could not be parsed, so the rqjxcw_str resource
			// is shown in its place.
			if (timeStr == null) {
				viewHolder.timeTextView.setText(R.string.rqjxcw_str);
			} else {
				viewHolder.timeTextView.setText(timeStr);
			}

			viewHolder.contentTextView.setText(mList.get(position).getContent());

			// 组装评论者字符串
			String name = mList.get(position).getName();
			// Names of 7 or more characters have characters 3..6 masked. For example,
			// "13812345678" becomes "138****5678".
			String nameString = name.length() >= 7 ? name.substring(0, 3) + "****" + name.substring(7) : name;
			// The masked name follows the text of the lz string resource; getName must not return
			// null, since its length is read before masking.
			viewHolder.fromwhere.setText(mContext.getString(R.string.lz) + nameString);
		}

		return convertView;
	}

	private static class ViewHolder {
		public TextView contentTextView;
		public TextView fromwhere;
		public TextView timeTextView;
	}

	/**
	 * 计算startDate至今发生了多久
	 *
	 * @param startDate
	 * @return 解析失败时返回null
	 */
	@SuppressLint("SimpleDateFormat")
	public String calDataSpace(String startDate) {

		String result = null;

		// A new SimpleDateFormat is built on each call and uses the device's default time zone, so
		// the stored comment time is read as local time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			// A ParseException thrown here skips the rest of the block and leaves result null,
			// which getView treats as a parse failure.
			Date d = sdf.parse(startDate);

			Date end = new Date();// 今天

			long startTime = d.getTime();
			long endTime = end.getTime();

			if (endTime >= startTime) {// 当前时间早于评论时间（如手机时间被更改）时返回错误提示
				long spaceTime = endTime - startTime;// 已经过了多少毫秒

				// Thresholds are strict and the division truncates: 90 minutes (5,400,000 ms)
				// exceeds one hour and gives 5,400,000 / 3,600,000 = 1 with the hour suffix, while
				// exactly 60,000 ms falls to the seconds branch and shows 60.
				if (spaceTime > 24 * 60 * 60 * 1000)// 一天以上
				{
					result = spaceTime / (24 * 60 * 60 * 1000) + "天前";
				} else if (spaceTime > 60 * 60 * 1000) {
					result = spaceTime / (60 * 60 * 1000) + "时前";
				} else if (spaceTime > 60 * 1000) {
					result = spaceTime / (60 * 1000) + "分钟前";
				} else if (spaceTime > 1000) {
					result = spaceTime / 1000 + "秒前";
				} else {
					// A gap of at most one second, including zero, still reports one second.
					result = "1秒前";
				}
			} else {
				// A comment time later than the device clock gets the bjrqcw_str message instead
				// of a negative age.
				result = mContext.getString(R.string.bjrqcw_str);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
}

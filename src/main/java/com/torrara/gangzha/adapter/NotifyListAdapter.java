/*
 * Binds NotifyInfo messages to notify_list_item rows, showing each message's title and time. A new
 * row's two TextViews are looked up once and kept in a ViewHolder set as the row's tag, so a
 * recycled row is rebound without further lookups.
 */
package com.torrara.gangzha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrara.gangzha.entity.jsonentity.NotifyInfo;
import com.torrara.gangzha.ui.R;

import java.util.List;

/**
 * Message rows: title and time.
 */
public class NotifyListAdapter extends BaseAdapter {
	private List<NotifyInfo> mList;
	private LayoutInflater mInflater;

	public NotifyListAdapter(Context pContext, List<NotifyInfo> pList) {
		mInflater = LayoutInflater.from(pContext);
		// The list is kept by reference, not copied, so changes to it appear after
		// notifyDataSetChanged.
		mList = pList;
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
		// The position is used as the id, so ids change when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notify_list_item, null);
			holder = new ViewHolder();
			holder.titleTextView = (TextView) convertView.findViewById(R.id.notify_title_tv);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.notify_time_tv);
			convertView.setTag(holder);
		} else {
			// Recycled rows were inflated in the branch above, so their tag holds a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		NotifyInfo info = mList.get(position);
		holder.titleTextView.setText(info.getTitle());
		holder.timeTextView.setText(info.getCtime());
		return convertView;
	}

	private static class ViewHolder {
		public TextView titleTextView;
		public TextView timeTextView;
	}
}

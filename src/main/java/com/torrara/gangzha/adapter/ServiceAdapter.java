/*
 * Fills service_grid_item cells from ServiceItem entries, with an icon taken from a drawable
 * resource id and the entry's name below it, so no image comes from the network. Cells are
 * recycled through a ViewHolder kept as the view's tag, so the two child views are found only once
 * for each inflated cell.
 */
package com.torrara.gangzha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.gangzha.model.ServiceItem;
import com.torrara.gangzha.ui.R;

import java.util.List;

/**
 * 便民服务 grid cells: the item's icon above its name.
 */
public class ServiceAdapter extends BaseAdapter {
	private List<ServiceItem> mList;
	private LayoutInflater mInflater;

	public ServiceAdapter(Context pContext, List<ServiceItem> pList) {
		mInflater = LayoutInflater.from(pContext);
		// The list is kept by reference, not copied.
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
		// The position is used as the id, because the entries carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.service_grid_item, null);
			holder = new ViewHolder();
			holder.iconImageView = (ImageView) convertView.findViewById(R.id.service_icon_iv);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.service_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ServiceItem item = mList.get(position);
		// imgRes is passed to setImageResource, so it must be a drawable resource id.
		holder.iconImageView.setImageResource(item.imgRes);
		holder.nameTextView.setText(item.nameRes);
		return convertView;
	}

	private static class ViewHolder {
		public ImageView iconImageView;
		public TextView nameTextView;
	}
}

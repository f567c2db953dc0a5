/*
 * Binds a ranked list of VoteObjItem entries to item_vote_list rows, one row per entry in list
 * order. A null list passed to the constructor is replaced by an empty one, so the list field is
 * never null. Each row shows the entry's avatar, address, person, vote count and content, and its
 * rank label is computed from the row position rather than read from the data.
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
import com.torrara.gangzha.entity.jsonentity.VoteObjItem;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.util.constants.Constant;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票排行列表适配器
 */
public class VoteListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<VoteObjItem> mList;
	private BitmapUtils bitmapUtils;

	public VoteListAdapter(Context pContext, List<VoteObjItem> pList) {
		this.mInflater = LayoutInflater.from(pContext);
		if (pList != null) {
			this.mList = pList;
		} else {
			this.mList = new ArrayList<VoteObjItem>();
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
		// An empty list yields null instead of a view.
		if (getCount() == 0) {
			return null;
		}

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_vote_list, null);
			viewHolder = new ViewHolder();
			viewHolder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
			viewHolder.txt_person = (TextView) convertView.findViewById(R.id.txt_person);
			viewHolder.txt_mc = (TextView) convertView.findViewById(R.id.txt_mc);
			viewHolder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			viewHolder.txt_num = (TextView) convertView.findViewById(R.id.txt_num);
			viewHolder.img_avator = (ImageView) convertView.findViewById(R.id.img_avator);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (mList != null && !mList.isEmpty()) {
			String address = mList.get(position).getAddress();
			String person = mList.get(position).getPerson();
			String num = mList.get(position).getUsrCount();
			String content = mList.get(position).getContent();

			// The avatar address is formed by appending the item's small-picture path directly to
			// Constant.SMALL_URL.
			bitmapUtils.display(viewHolder.img_avator, Constant.SMALL_URL + mList.get(position).getSmallPic());
			viewHolder.txt_address.setText(address);
			viewHolder.txt_person.setText(person);
			// The count text is the raw string from getUsrCount with a fixed suffix; a null count
			// prints as "null" followed by that suffix.
			viewHolder.txt_num.setText(num + "人");
			viewHolder.txt_content.setText(content);
			// Rank is position plus one, so the first row shows rank 1; the ranking therefore
			// depends entirely on the order of the list given to the constructor.
			viewHolder.txt_mc.setText("暂排第" + (position + 1));
		}

		return convertView;
	}

	private static class ViewHolder {
		private TextView txt_address, txt_person, txt_mc, txt_content, txt_num;
		private ImageView img_avator;
	}
}

/*
 * Binds a list of interaction records to rows of the interaction_item layout for a list view.
 * getView inflates a row once, keeps its child views in a ViewHolder stored as the row's tag, and
 * reads them back from the tag when the row is recycled. Each bind rewrites every shown field from
 * the record at that position. The type code and the status code choose the label text and
 * background drawables, and the centre image loads through the application-wide BitmapUtils.
 */
package com.torrara.gangzha.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.entity.jsonentity.InteractionObj;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.widget.MarqueeText;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class InteractionListAdapter extends BaseAdapter {
	
	private BitmapUtils bitmapUtils;
	private Context context;
	private List<InteractionObj> mList;
    private LayoutInflater mInflater;

	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups;
	 * contentTextView is never looked up here, so it stays null.
	 */
	private static class ViewHolder {
		public TextView timeTextView;
		public TextView contentTextView;
		public MarqueeText titleMarqueeText;
		public TextView countTextView;
		public TextView txt_right_status;
		public TextView img_left_type;
		public ImageView img_center;
		public RelativeLayout relative_container;
	}
	
	public InteractionListAdapter(Context pContext, List<InteractionObj> pList) {
		context=pContext;
		mInflater = LayoutInflater.from(pContext);
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<InteractionObj>();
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
		// The id is just the position, so it follows the slot rather than the record when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An empty list yields no row view.
		if (getCount() == 0) {
			return null;
		}
		ViewHolder viewHolder=null;
		// A null convertView means no row is being recycled, so the layout is inflated and its
		// views are cached in a new holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.interaction_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txt_right_status=(TextView)convertView.findViewById(R.id.txt_right_status);
			viewHolder.img_left_type=(TextView)convertView.findViewById(R.id.img_left_type);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.zxhd_item_time_tv);
			viewHolder.countTextView = (TextView) convertView.findViewById(R.id.zxhd_item_count_tv);
			viewHolder.titleMarqueeText = (MarqueeText) convertView.findViewById(R.id.zxhd_item_title_mt);
			viewHolder.img_center=(ImageView)convertView.findViewById(R.id.img_center);
			viewHolder.relative_container=(RelativeLayout)convertView.findViewById(R.id.zxhd_list_item_layout);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (mList != null && !mList.isEmpty()) {
			String imagefile = mList.get(position).getImagefile();
			String oitype = mList.get(position).getOitype();
			String status = mList.get(position).getStatus();
			String title = mList.get(position).getTitle();
			String usrCount = mList.get(position).getUsrCount();
			String validBegin = mList.get(position).getValidBegin();
			String validEnd = mList.get(position).getValidEnd();
			
			// A recycled row still shows the previous record's text, so empty values are written
			// as "" rather than skipped.
			if(!TextUtils.isEmpty(title)){
				viewHolder.titleMarqueeText.setText(title);
			}else {
				viewHolder.titleMarqueeText.setText("");
			}
			
			// Type codes "0", "1" and "2" pick styles 1 to 3, and any other code, an empty one
			// included, falls back to style 4. Each case sets the label text, the label background
			// and the row background together, so a recycled row never mixes two styles.
			if(!TextUtils.isEmpty(oitype)){
				if("0".equals(oitype)){
					viewHolder.img_left_type.setText(R.string.online_type1);
					viewHolder.img_left_type.setBackgroundResource(R.drawable.bg_left_type1);
					viewHolder.relative_container.setBackgroundResource(R.drawable.bg_item_type1_selector);
				}else if("1".equals(oitype)){
					viewHolder.img_left_type.setText(R.string.online_type2);
					viewHolder.img_left_type.setBackgroundResource(R.drawable.bg_left_type2);
					viewHolder.relative_container.setBackgroundResource(R.drawable.bg_item_type2_selector);
				}else if("2".equals(oitype)){
					viewHolder.img_left_type.setText(R.string.online_type3);
					viewHolder.img_left_type.setBackgroundResource(R.drawable.bg_left_type3);
					viewHolder.relative_container.setBackgroundResource(R.drawable.bg_item_type3_selector);
				}else {
					viewHolder.img_left_type.setText(R.string.online_type4);
					viewHolder.img_left_type.setBackgroundResource(R.drawable.bg_left_type4);
					viewHolder.relative_container.setBackgroundResource(R.drawable.bg_item_type4_selector);
				}
			}else {
				viewHolder.img_left_type.setText(R.string.online_type4);
				viewHolder.img_left_type.setBackgroundResource(R.drawable.bg_left_type4);
				viewHolder.relative_container.setBackgroundResource(R.drawable.bg_item_type4_selector);
			}
			// Only status "1" shows the in-progress badge; every other value, empty included,
			// shows the ended badge.
			if(!TextUtils.isEmpty(status)){
				if("1".equals(status)){
					viewHolder.txt_right_status.setBackgroundResource(R.drawable.bg_right_status_ing);
					viewHolder.txt_right_status.setText(R.string.online_status_ing);
				}else {
					viewHolder.txt_right_status.setBackgroundResource(R.drawable.bg_right_status_end);
					viewHolder.txt_right_status.setText(R.string.online_status_end);
				}
			}else {    //结束
				viewHolder.txt_right_status.setBackgroundResource(R.drawable.bg_right_status_end);
				viewHolder.txt_right_status.setText(R.string.online_status_end);
			}
			if(!TextUtils.isEmpty(usrCount)){
				// A count of "25" is shown as "25人"; an empty count clears the text.
				viewHolder.countTextView.setText(usrCount+"人");
			}else {
				viewHolder.countTextView.setText("");
			}
			
			
			// The image URL is the ZXHDIMAGEURL_URL prefix followed by the trimmed file name.
			bitmapUtils.display(viewHolder.img_center, Constant.ZXHDIMAGEURL_URL+imagefile.trim());
			// Each timestamp is cut at its first space, keeping the part before it: begin "A B"
			// and end "C D" show as "投票时间：A - C". The text is cleared unless both values are
			// present.
			if(!TextUtils.isEmpty(validBegin) && !TextUtils.isEmpty(validEnd)){
				viewHolder.timeTextView.setText("投票时间："+validBegin.substring(0, validBegin.indexOf(" "))+" - "+validEnd.substring(0, validEnd.indexOf(" ")));
			}else {
				viewHolder.timeTextView.setText("");
			}
		}
		
		return convertView;
	}

}

/*
 * Shows pictures with their titles as list rows, each image a third of the screen height tall. The
 * constructor fixes that height, and getView inflates pic_list_item once per row and caches its
 * views in a ViewHolder tag. Every bind loads the small picture from SMALL_URL plus the item's
 * file name and sets the title.
 */
package com.torrara.gangzha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.entity.jsonentity.PicListItem;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.util.constants.Constant;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表展示adapter
 */
public class PicListAdapter extends BaseAdapter {

	private BitmapUtils bitmapUtils;

	private RelativeLayout.LayoutParams layoutParams = null;
	/**
	 * Row image height in pixels, fixed at construction; a 1920-pixel-high screen gives 640.
	 */
	private int img_height;
	private List<PicListItem> mList;

    private LayoutInflater mInflater;

	private static class ViewHolder {
		public ImageView img_pic_item;
		public TextView txt_pic_item;
	}

	public PicListAdapter(Context pContext, List<PicListItem> pList) {
		mInflater = LayoutInflater.from(pContext);
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<PicListItem>();
		}
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
		// 图片高度为屏幕高度的三分之一
		img_height=(int)(pContext.getResources().getDisplayMetrics().heightPixels/3.0f);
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
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An empty list yields no row view.
		if (getCount() == 0) {
			return null;
		}
		ViewHolder viewHolder=null;
		
		// A new row is built only when no view is being recycled; a recycled view brings its
		// holder, and its already-sized image, in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pic_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img_pic_item = (ImageView) convertView
					.findViewById(R.id.img_pic_item);
			// A single LayoutParams object, taken from the first inflated image, is shared by
			// every row's image. Its width is MATCH_PARENT and its height is img_height.
			// Later rows reuse it unchanged.
			if(layoutParams==null){
				layoutParams=(RelativeLayout.LayoutParams)viewHolder.img_pic_item.getLayoutParams();
				layoutParams.width=RelativeLayout.LayoutParams.MATCH_PARENT;
				layoutParams.height=img_height;
			}
			viewHolder.img_pic_item.setLayoutParams(layoutParams);
			viewHolder.txt_pic_item=(TextView)convertView.findViewById(R.id.txt_pic_item);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (mList != null && !mList.isEmpty()) {
			String title = mList.get(position).getTitle();
			String smallpic = mList.get(position).getSmallpic();
			
			// The title is set on every bind, so a recycled row never keeps the previous item's
			// text.
			bitmapUtils.display(viewHolder.img_pic_item, Constant.SMALL_URL+smallpic);
			
			//图片的标题
			viewHolder.txt_pic_item.setText(title);
		}
		return convertView;
	}
}

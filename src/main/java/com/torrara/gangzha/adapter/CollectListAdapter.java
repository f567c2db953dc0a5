/*
 * Shows CollectListObj entries in headlines_item rows with a title, a summary, a badge chosen by
 * getIsTopic and an optional thumbnail. Thumbnails come from the application's shared BitmapUtils,
 * using Constant.SMALL_URL with the item's small picture path appended. Rows are recycled through
 * a ViewHolder stored as the view's tag. After each bind, a no-op AsyncTask calls back on the main
 * thread, which checks how many lines the title used and hides the summary when the title wraps.
 */
package com.torrara.gangzha.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.entity.jsonentity.CollectListObj;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.util.constants.Constant;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectListAdapter extends BaseAdapter {
	private List<CollectListObj> mList;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	
	public CollectListAdapter(Context pContext, List<CollectListObj> pList) {
        mInflater = LayoutInflater.from(pContext);
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        if(pList != null){
        	mList = pList;
        }else{
        	mList = new ArrayList<CollectListObj>();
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
		ViewHolder holder = null;
		// With no items there is no row to build and null is returned.
		if(getCount() == 0){
			return null;
		}else{
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.headlines_item, null);
				
				holder = new ViewHolder();
				holder.headImageView = (ImageView)convertView.findViewById(R.id.headImageView);
				// The view with id flagImageView is cast to TextView and used as a text badge with
				// a coloured background.
				holder.flagTextView = (TextView)convertView.findViewById(R.id.flagImageView);
				holder.titleTextView = (TextView)convertView.findViewById(R.id.titleTextView);
				holder.contentTextView = (TextView)convertView.findViewById(R.id.contentTextView);
				holder.timeTextView = (TextView)convertView.findViewById(R.id.timeTextView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(mList != null && !mList.isEmpty()){
				holder.titleTextView.setText(mList.get(position).getTitle());
				// The task does no background work; its onPostExecute runs on the main thread
				// after this call returns. TextView.getLineCount returns 0 while the title has no
				// layout, which takes the one-line branch.
				new TextLineAsyncTsk(holder, position).execute();
				
				if(holder.contentTextView != null){
					holder.contentTextView.setText(mList.get(position).getSummary());
				}
				
				// Each case sets visibility as well as text, because a recycled row may still show
				// the previous item's badge. For example, a value of 3 shows rd_str on icon_isrd,
				// while 1 or any value not listed hides the badge.
				switch (mList.get(position).getIsTopic()) {
				case 2:
					holder.flagTextView.setVisibility(View.VISIBLE);
					holder.flagTextView.setText(R.string.tj_str);
					holder.flagTextView.setBackgroundResource(R.drawable.icon_istj);
					break;
				case 3:
					holder.flagTextView.setVisibility(View.VISIBLE);
					holder.flagTextView.setText(R.string.rd_str);
					holder.flagTextView.setBackgroundResource(R.drawable.icon_isrd);
					break;
				case 4:
					holder.flagTextView.setVisibility(View.VISIBLE);
					holder.flagTextView.setText(R.string.kx_str);
					holder.flagTextView.setBackgroundResource(R.drawable.icon_iskx);
					break;
				case 5:
					holder.flagTextView.setVisibility(View.VISIBLE);
					holder.flagTextView.setText(R.string.dj_str);
					holder.flagTextView.setBackgroundResource(R.drawable.icon_isdj);
					break;
				default:
					holder.flagTextView.setVisibility(View.GONE);
					break;
				}
				// Both branches set visibility so that a recycled row does not keep a hidden or
				// stale image from its previous item.
				if(mList.get(position).getSmallpic() == null){
					holder.headImageView.setVisibility(View.GONE);
				}else{
					holder.headImageView.setVisibility(View.VISIBLE);
					bitmapUtils.display(holder.headImageView, Constant.SMALL_URL + mList.get(position).getSmallpic());
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Only the five view fields are filled by this adapter; the other fields are never read or
	 * written here.
	 */
	private static class ViewHolder {
        public ImageView headImageView;
        public TextView flagTextView;
        public ImageView headImageView2;
        public ImageView headImageView1;
        public String headUrl;
        public TextView titleTextView;
        public String titleStr;
        public TextView contentTextView;
        public String contentStr;
        public TextView timeTextView;
        public String timeStr;
    }
	
	/**
	 * Keeps the holder and position captured at bind time. onPostExecute uses both, so the summary
	 * it writes always comes from the captured position.
	 */
	private class TextLineAsyncTsk extends AsyncTask<Void, Void, Void>{
		private ViewHolder holder;
		private int position;
		protected TextLineAsyncTsk(ViewHolder tv, int position){
			holder = tv;
			this.position = position;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Both branches set the title size to 16; they differ only in the summary. A title of
			// two or more lines hides the summary, and a shorter one shows it again and resets its
			// text.
			if(holder.titleTextView.getLineCount() >= 2){
				holder.titleTextView.setTextSize(16);
				if(holder.contentTextView != null){
					holder.contentTextView.setVisibility(View.GONE);
				}
			}else{
				holder.titleTextView.setTextSize(16);
				if(holder.contentTextView != null){
					holder.contentTextView.setVisibility(View.VISIBLE);
					holder.contentTextView.setText(mList.get(position).getSummary());
				}
			}
			super.onPostExecute(result);
		}
	}
}

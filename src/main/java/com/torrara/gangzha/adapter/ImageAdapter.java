package com.torrara.gangzha.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torrara.gangzha.entity.jsonentity.HeadlinesTopInfo;
import com.torrara.gangzha.entity.jsonentity.ScreenObj;
import com.torrara.gangzha.ui.NewDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * NewItemFragment's looping banner. It reuses VideoAdapter's cells (picture, title, dots) for the
 * column's top articles; only the tap differs: it opens the article instead of the player.
 */
public class ImageAdapter extends VideoAdapter {
	private Context mContext;
	private List<HeadlinesTopInfo> mTops;
	private String fun;
	private String style;
	private String title;

	public ImageAdapter(Context mContext, List<HeadlinesTopInfo> tops, String fun, String style, String title) {
		// HeadlinesTopInfo is a ScreenObj, so VideoAdapter draws the cells from the same items.
		super(mContext, new ArrayList<ScreenObj>(tops), fun, style, title);
		this.mContext = mContext;
		this.mTops = tops;
		this.fun = fun;
		this.style = style;
		this.title = title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (mTops.size() != 0) {
			final HeadlinesTopInfo top = mTops.get(position % mTops.size());
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", top.getId());
					bundle.putString("fun", fun);
					bundle.putString("style", style);
					bundle.putString("columnid", top.getColumnid());
					bundle.putString("title", title);
					Intent intent = new Intent(mContext, NewDetailActivity.class);
					// mContext is the application context here, so NEW_TASK is needed.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
		}
		return view;
	}
}

/*
 * Binds a list of AppItem objects to rows, one appitemview per item, filling the name, score and
 * detail texts from the item at that position. The adapter keeps the list it was given rather than
 * a copy, so later changes to that list show up after the adapter is refreshed.
 */
package com.torrara.gangzha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.gangzha.model.AppItem;
import com.torrara.gangzha.ui.R;

import java.util.ArrayList;

public class AppAdapter extends BaseAdapter {
	private Context mcontext;
	private LayoutInflater mInflater;
	private ArrayList<AppItem> mItems;

	public AppAdapter(Context context, ArrayList<AppItem> Items) {
		mItems = Items;
		mcontext = context;
		mInflater = LayoutInflater.from(mcontext);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public AppItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The row id is simply its position.
		return id;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		// Every call inflates a fresh row and ignores convertview. The App holder is never stored
		// as a tag, so nothing is reused between calls and its icon field is never assigned.
		View appitemview = mInflater.inflate(R.layout.appitemview, null);
		App mAPP = new App();
		mAPP.name = (TextView) appitemview.findViewById(R.id.appname);
		mAPP.score = (TextView) appitemview.findViewById(R.id.appscore);
		mAPP.detail = (TextView) appitemview.findViewById(R.id.appdetail);
		mAPP.name.setText(mItems.get(position).getName());
		mAPP.score.setText(mItems.get(position).getScore());
		mAPP.detail.setText(mItems.get(position).getDetail());
		return appitemview;
	}

	class App {
		public ImageView icon;
		public TextView name;
		public TextView score;
		public TextView detail;
	}
}

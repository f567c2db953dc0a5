/*
 * Shows a list of AppItem entries in a pull-to-refresh list view. onCreateView inflates the layout
 * and hands it to initView, which attaches an AppAdapter over mList and the refresh, load-more and
 * click listeners. getViewData then starts a refresh on that list, so initView must have run
 * first.
 */
package com.torrara.gangzha.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.torrara.gangzha.adapter.AppAdapter;
import com.torrara.gangzha.model.AppItem;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

public class ItemFragment extends BaseFragment {

	private static final String TAG = "ItemFragment";
	private SingleLayoutListView mListView;
	private AppAdapter mylistAdapter;
	private SimpleAdapter adapter = null;
	private View contextView;
	private ArrayList<AppItem> mList = new ArrayList<AppItem>();
	private String name;
	
	public ItemFragment(){
		
	}
	/**
	 * Keeps the given name; the no-argument constructor leaves name null.
	 */
	public ItemFragment(String name) {
		this.name = name;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_item, container, false);
		initView(contextView);
		return contextView;
	}
	
	@Override
	public void initView(View contextView) {
		mListView = (SingleLayoutListView)contextView.findViewById(R.id.mListView);
		// The adapter is built over mList, which starts empty, so the list first shows no rows.
		mylistAdapter = new AppAdapter(getActivity(), mList);
		mListView.setAdapter(mylistAdapter);
		mListView.setOnRefreshListener(onRefreshListener);
		mListView.setOnLoadListener(onLoadMoreListener);
		mListView.setOnItemClickListener(onItemClickListener);
		// Load-more is switched off before the refresh and auto-load settings are applied.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(true);
		mListView.setMoveToFirstItemAfterRefresh(true);
		mListView.setDoRefreshOnUIChanged(true);
		// Auto load-more was just set to true, so this leaves manual load-more off.
		mListView.setCanLoadMore(!mListView.isAutoLoadMore());
	}
	
	@Override
	public void getViewData() {
		super.getViewData();
		Log.e("getViewData", "getViewDatagetViewData");
		// Uses mListView, which is only assigned in initView, so getViewData must come after
		// onCreateView.
		mListView.pull2RefreshManually();
		mListView.setCanLoadMore(true);
		mListView.setCanLoadMore(false);
	}
	
	private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
		public void onRefresh() {
		}
	};
	
	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
		public void onLoadMore() {
		}
	};
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};

}

package com.torrara.gangzha.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.widget.bander.ViewFlow;

/**
 * The base fragment of the list pages (NewItemFragment, VideoFragment, ReleaseFragment,
 * PicListFragment, ItemFragment). It shares CommonFragment's toasts and openActivity. The subclasses call initView themselves from
 * onCreateView; getViewData is called here once per created view, after that.
 */
public class BaseFragment extends CommonFragment {

	protected Context context;
	/** The banner of the list header, set by the subclasses. */
	protected ViewFlow viewFlow;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getView() != null) {
			getViewData();
		}
	}

	/** Hook: find and set up the views of the fragment's layout. */
	public void initView(View view) {
	}

	/** Hook: load the data once the view exists. */
	public void getViewData() {
	}

	/** Banner height = screen width / Constant.PERCENT_TOP_PIC. */
	public void setViewFlowHeight() {
		if (viewFlow == null) {
			return;
		}
		int height = (int) (MyApplication.screenWidth / Constant.PERCENT_TOP_PIC);
		ViewGroup.LayoutParams params = viewFlow.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		viewFlow.setLayoutParams(params);
	}
}

/*
 * Shows the online interaction list in a SingleLayoutListView, with pull refresh and automatic
 * load more. getHttppData appends Utility.jsonToStr of cityNo, curpage and psize to the list URL,
 * parses the reply with JsonController and merges the rows into entitiesList, the same list the
 * adapter shows. pageIndex is raised before a MORE request and lowered again when that request
 * fails or brings nothing, so the next load asks for the same page. A tapped row opens
 * InteractionDetailActivity for a result, and a vote there reloads the list.
 */
package com.torrara.gangzha.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.adapter.InteractionListAdapter;
import com.torrara.gangzha.controller.JsonController;
import com.torrara.gangzha.entity.jsonentity.InteractionEntity;
import com.torrara.gangzha.entity.jsonentity.InteractionObj;
import com.torrara.gangzha.ui.InteractionDetailActivity;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.torrara.gangzha.widget.SingleLayoutListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 在线互动: the list of online votes and activities, with pull refresh and load more.
 */
public class InteractionFragment extends BaseFragment {

	private static final int REQUEST_DETAIL = 100;
	private View view;
	private SingleLayoutListView mListView;
	private InteractionListAdapter mylistAdapter;
	private List<InteractionObj> entitiesList = new ArrayList<InteractionObj>();
	private int pageIndex = 1;
	/**
	 * True until the first refresh, so the first pull sends INIT and every later one sends REFSH.
	 */
	private boolean isFrist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_headlines, null);
		initView(view);
		return view;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		// initView runs for each created view, so the first-load flag, the page and the rows are
		// reset here before the new adapter is given the same list.
		isFrist = true;
		pageIndex = 1;
		entitiesList.clear();
		mListView = (SingleLayoutListView) view.findViewById(R.id.mListView);
		mylistAdapter = new InteractionListAdapter(getActivity(), entitiesList);
		mListView.setAdapter(mylistAdapter);
		mListView.setOnRefreshListener(onRefreshListener);
		mListView.setOnLoadListener(onLoadMoreListener);
		mListView.setOnItemClickListener(onItemClickListener);
		// Load more stays off until a full page has arrived.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(true);
		mListView.setDoRefreshOnUIChanged(true);
		mListView.pull2RefreshManually();
	}

	public void getHttppData(final String isrefesh) {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			// Only MORE asks for pageIndex; INIT and REFSH always ask for page 1.
			if (isrefesh.equals(FusionCode.MORE)) {
				params.put("curpage", pageIndex + "");
			} else {
				params.put("curpage", "1");
			}
			params.put("psize", FusionCode.PAGE_SIZE + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().getHttpUtils().send(null, HttpRequest.HttpMethod.POST,
				Constant.ZXHDLIST_URL + Utility.jsonToStr(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A String result is taken as a message to show; anything else is cast to
						// InteractionEntity.
						Object object = JsonController.getInstance().getInteractionInfo(
								getActivity(), responseInfo.result);
						if (object instanceof String) {
							// A MORE that brought nothing asks for the same page next time.
							if (isrefesh.equals(FusionCode.MORE)) {
								pageIndex--;
							}
							if (getActivity() != null) {
								showShortToast(object.toString());
							}
						} else {
							List<InteractionObj> listInfos = ((InteractionEntity) object).getObj();
							// INIT and REFSH replace the rows; MORE appends to them.
							if (FusionCode.INIT.equals(isrefesh) || FusionCode.REFSH.equals(isrefesh)) {
								entitiesList.clear();
							}
							if (listInfos != null) {
								// 去掉已在列表中的条目
								for (int i = entitiesList.size() - 1; i >= 0; i--) {
									String ID = entitiesList.get(i).getId();
									// The inner loop runs backward so removing index j does not
									// shift incoming rows still to be checked; a page repeating an
									// id already listed loses that row and the rest are appended.
									for (int j = listInfos.size() - 1; j >= 0; j--) {
										if (ID != null && ID.equals(listInfos.get(j).getId())) {
											listInfos.remove(j);
										}
									}
								}
								entitiesList.addAll(listInfos);
								// A page shorter than PAGE_SIZE is the last one.
								mListView.setCanLoadMore(listInfos.size() >= FusionCode.PAGE_SIZE);
							} else {
								if (isrefesh.equals(FusionCode.MORE)) {
									pageIndex--;
								}
								// A reply with no obj list also ends paging.
								mListView.setCanLoadMore(false);
							}
							mylistAdapter.notifyDataSetChanged();
						}
						// Both complete calls run on each success, whichever action started the
						// request.
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a failed MORE steps pageIndex back and re-enables load more, so the
						// next scroll asks for the same page again.
						if (isrefesh.equals(FusionCode.MORE)) {
							mListView.setCanLoadMore(true);
							pageIndex--;
						}
						if (getActivity() != null) {
							showShortToast(getActivity().getResources().getString(R.string.network_warn));
						}
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
					}
				});
	}

	private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Resets the page so that the next load more asks for page 2.
			pageIndex = 1;
			getHttppData(isFrist ? FusionCode.INIT : FusionCode.REFSH);
			isFrist = false;
		}
	};

	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Example: with pageIndex 1, a scroll to the end asks for page 2; if that fails or
			// returns nothing, pageIndex goes back to 1.
			pageIndex++;
			getHttppData(FusionCode.MORE);
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Position 0 is the refresh header, so row n is entitiesList index n-1.
			if (arg2 < 1 || arg2 > entitiesList.size()) {
				return;
			}
			Bundle bundle = new Bundle();
			// The whole InteractionObj travels in the Bundle as a Serializable under the key
			// interactionObj.
			bundle.putSerializable("interactionObj", entitiesList.get(arg2 - 1));
			Intent intent = new Intent(getActivity(), InteractionDetailActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_DETAIL);
		}
	};

	/**
	 * InteractionDetailActivity answers 100 with "isVote"; after a vote the counts have changed, so
	 * the list is reloaded.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 with isVote true reloads; a back press gives a different code and
		// no data, so the list stays as it is.
		if (resultCode == 100 && data != null && data.getBooleanExtra("isVote", false)) {
			mListView.pull2RefreshManually();
		}
	}
}

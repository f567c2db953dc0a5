/*
 * Shows a paged list of release posts with pull-to-refresh and automatic load-more, fed by a POST
 * request to the send URL. initView resets the state and asks the list to refresh. The refresh
 * listener sends INIT once and REFSH afterwards, and the load-more listener raises pageIndex
 * before sending MORE. getHttppData asks for PAGE_SIZE items per page; its callback replaces or
 * extends entitiesList, removes items already shown, sets load-more and stops both indicators.
 * Tapping a post opens its detail screen only when a user name and password are stored in
 * Constant, and opens the login screen otherwise.
 */
package com.torrara.gangzha.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.adapter.ReleaseListAdapter;
import com.torrara.gangzha.controller.JsonController;
import com.torrara.gangzha.entity.jsonentity.ReleaseInfo;
import com.torrara.gangzha.entity.jsonentity.ReleaseObj;
import com.torrara.gangzha.entity.jsonentity.ReleasetListEntity;
import com.torrara.gangzha.ui.FaBuDetailActivity;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.ui.login.LoginActivity;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.torrara.gangzha.widget.SingleLayoutListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReleaseFragment extends  BaseFragment {
	
	private static final String TAG = ReleaseFragment.class.getName();
	private View view;
	private SingleLayoutListView mListView;	// 列表控件
	private ReleaseListAdapter mylistAdapter;	// 适配器
	private List<ReleaseInfo> entitiesList = new ArrayList<ReleaseInfo>();			// 发布数据列表
	/**
	 * Never reassigned in this class, so every request sends its initial value.
	 */
	private String lastTime = "";
	private int pageIndex = 1; // 页数控制
	private int itemIndex = 0;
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
		isFrist = true;
		pageIndex = 1;
		entitiesList.clear();
		mListView = (SingleLayoutListView) view.findViewById(R.id.mListView);
		mylistAdapter = new ReleaseListAdapter(getActivity(), entitiesList);
		mListView.setAdapter(mylistAdapter);
		mListView.setOnRefreshListener(onRefreshListener);
		mListView.setOnLoadListener(onLoadMoreListener);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setCanLoadMore(false); // 初始不可加载更多
		mListView.setCanRefresh(true); // 可以刷新数据
		mListView.setAutoLoadMore(true); // 自动加载数据
		mListView.setDoRefreshOnUIChanged(true);
		mListView.pull2RefreshManually();

	}

	public void getHttppData(final String isrefesh) {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			// The server is asked for PAGE_SIZE items, the same number the callback uses to decide
			// whether more pages remain.
			params.put("count", FusionCode.PAGE_SIZE+"");
			if (isrefesh.equals(FusionCode.MORE)) {
				params.put("page", pageIndex + "");
			} else {
				params.put("page", "1");
			}
			// refreshFlag depends on whether the list is empty, not on the mode, so a refresh over
			// loaded posts sends MORE.
			if (entitiesList.isEmpty()) {
				params.put("refreshFlag", FusionCode.INIT);
			} else {
				params.put("refreshFlag", FusionCode.MORE);
			}
			params.put("lastTime", lastTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.VSEND_URL + Utility.jsonToStr(params),new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The parser returns a String or a ReleasetListEntity, and the String case
						// changes no data.
						Object object = JsonController.getInstance().getReleasetListInfo(
								getActivity(), responseInfo.result);
						if (object instanceof String) {
							if (isrefesh.equals(FusionCode.MORE)) {
								pageIndex--;
							}
							mListView.onRefreshComplete(); // 数据加载完成后要调用该方法
							mListView.onLoadMoreComplete(); // 加载更多数据后要掉用该方法
						} else {
							ReleasetListEntity newsListEntities = (ReleasetListEntity) object;
							// getObj is used without a null check; only a null statuses list is
							// handled below.
							ReleaseObj obj = newsListEntities.getObj();
							List<ReleaseInfo> listInfos = obj.getStatuses();
							if (FusionCode.INIT.equals(isrefesh)
									|| FusionCode.REFSH.equals(isrefesh)) {
								if (listInfos != null) {
									entitiesList.clear();
									entitiesList.addAll(listInfos);
									mylistAdapter.notifyDataSetChanged();
									// A first page shorter than PAGE_SIZE items is taken as the
									// whole feed.
									if (listInfos.size() < FusionCode.PAGE_SIZE) {
										mListView.setCanLoadMore(false);
									} else {
										mListView.setCanLoadMore(true);
									}
								} else {
									mListView.setCanLoadMore(false);
								}
								mListView.onRefreshComplete(); // 数据加载完成后要调用该方法
								mListView.onLoadMoreComplete(); // 加载更多数据后要掉用该方法
							} else if (isrefesh.equals(FusionCode.MORE)) {
								if (listInfos != null) {
									int size = listInfos.size();
									// 去掉已在列表中的条目
									for (int i = entitiesList.size() - 1; i >= 0; i--) {
										 String ID = entitiesList.get(i).getId();
										 for (int j = listInfos.size() - 1; j >= 0; j--) {
											 String ID2 = listInfos.get(j).getId();
											 if (ID.equals(ID2)) {
												 listInfos.remove(j);
											 }
										}
									}
									entitiesList.addAll(listInfos);
									mylistAdapter.notifyDataSetChanged();
									// The page's size before duplicates are removed tells
									// whether further pages follow.
									if (size < FusionCode.PAGE_SIZE) {
										mListView.setCanLoadMore(false);
									}
								} else {
									// No list came back, so the page counter goes back and the
									// next load-more asks for the same page again.
									pageIndex--;
								}
								mListView.onRefreshComplete(); // 数据加载完成后要调用该方法
								mListView.onLoadMoreComplete(); // 加载更多数据后要掉用该方法
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a failed page the counter is undone and load-more is turned back on
						// so the user can try again.
						if (isrefesh.equals(FusionCode.MORE)) {
							mListView.setCanLoadMore(true);
							pageIndex--;
						}
						// The toast needs an attached activity, but the indicators below are
						// stopped either way.
						if (getActivity() != null) {
							showShortToast(getActivity().getResources().getString(R.string.network_warn));
						}
						mListView.onRefreshComplete(); // 数据加载完成后要调用该方法
						mListView.onLoadMoreComplete(); // 加载更多数据后要掉用该方法
					}
				});
	}
	
	/**
	 * 刷新监听
	 */
	private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Resets paging so the refresh asks for page 1, and it also clears the first-load
			// flag.
			pageIndex = 1;
			getHttppData(isFrist ? FusionCode.INIT : FusionCode.REFSH);
			isFrist = false;
		}
	};

	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// The counter goes up before the request, and the callbacks lower it if the page
			// cannot be used.
			pageIndex++; // 加载更多默认加一载入更多数据
			getHttppData(FusionCode.MORE);
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// An empty user name or password counts as logged out.
			if (TextUtils.isEmpty(Constant.USERNAME) || TextUtils.isEmpty(Constant.PASSWORS)) {
				openActivity(LoginActivity.class);
			} else {
				Bundle bundle=new Bundle();
				// Position p maps to list index p - 1. The cast to Serializable means each
				// ReleaseInfo must implement Serializable, or this line throws ClassCastException.
				bundle.putSerializable("obj", (Serializable) entitiesList.get(arg2-1));
				bundle.putSerializable("ID", entitiesList.get(arg2-1).getId());
				Intent in=new Intent(getActivity(),FaBuDetailActivity.class);
				in.putExtras(bundle);
				// Started without a request code, so the detail screen returns no result here.
				getActivity().startActivity(in);
			}
		}
	};
}

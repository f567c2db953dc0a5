/*
 * Shows a pull-to-refresh list of picture items fetched by POST, and opens a preview screen for a
 * tapped item. initView resets the page state and asks the list to refresh; the refresh listener
 * sends INIT the first time and REFSH after that, while the load-more listener raises pageIndex
 * and sends MORE. getHttppData builds its query from pageIndex and from whether picList is empty.
 * Its callback replaces or extends picList, switches load-more on or off and stops both list
 * indicators. picList is the same list the adapter draws and the click handler reads, so every
 * change to it is followed by notifyDataSetChanged.
 */
package com.torrara.gangzha.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.adapter.PicListAdapter;
import com.torrara.gangzha.controller.JsonController;
import com.torrara.gangzha.entity.jsonentity.PicListEntity;
import com.torrara.gangzha.entity.jsonentity.PicListItem;
import com.torrara.gangzha.ui.PicPreviewActivity;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.torrara.gangzha.widget.SingleLayoutListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PicListFragment extends BaseFragment {
	/**
	 * getInstance creates one fragment the first time it is called and keeps it here; the check is
	 * not synchronized.
	 */
	private static PicListFragment instance = null;
	private View view;
	private SingleLayoutListView mListView; // 列表控件
	private PicListAdapter picListAdapter;
	private List<PicListItem> picList = new ArrayList<PicListItem>(); // 图片数据列表
	/**
	 * Raised before each load-more request and lowered again when that request fails or brings no
	 * list, so the next load-more asks for the same page again.
	 */
	private int pageIndex = 1; // 页数控制
	/**
	 * True until the first refresh runs, which lets that refresh send INIT and all later ones send
	 * REFSH.
	 */
	private boolean isFrist;
	private boolean isCache;
	
	public PicListFragment() {
	}

	public static PicListFragment getInstance() {
		if (instance == null) {
			instance = new PicListFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_pic_list, null);
		initView(view);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		isFrist = true;
		pageIndex = 1;
		picList.clear();
		mListView = (SingleLayoutListView) view.findViewById(R.id.mListView);
		picListAdapter = new PicListAdapter(getActivity(), picList);
		mListView.setAdapter(picListAdapter);
		mListView.setOnRefreshListener(onRefreshListener);
		mListView.setOnLoadListener(onLoadMoreListener);
		mListView.setOnItemClickListener(onItemClickListener);
		// Load-more stays off until an initial load or refresh brings back at least PAGE_SIZE
		// items.
		mListView.setCanLoadMore(false); // 初始不可加载更多
		mListView.setCanRefresh(true); // 可以刷新数据
		mListView.setAutoLoadMore(true); // 自动加载数据
		mListView.setDoRefreshOnUIChanged(true);
		mListView.pull2RefreshManually();

	}

	/**
	 * isrefsh is FusionCode INIT, REFSH or MORE; only MORE sends the current pageIndex, and the
	 * mode also decides whether the reply replaces picList or is added to it.
	 */
	public void getHttppData(final String isrefsh) {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("fun", "1");
			params.put("style", "1");
			params.put("columnId", "2103");
			params.put("psize", Integer.MAX_VALUE + "");
			params.put("ip", Utility.getIp(getActivity()));
			if (isrefsh.equals(FusionCode.MORE)) {
				params.put("curpage", pageIndex + "");
			} else {
				params.put("curpage", "1");
			}
			// This flag depends on whether picList is empty, not on the mode argument, so a
			// refresh over a filled list still sends MORE.
			if (picList.isEmpty()) {
				params.put("isrefsh", FusionCode.INIT);
			} else {
				params.put("isrefsh", FusionCode.MORE);
			}
			params.put("ctime", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The parameters are appended to the URL through Utility.jsonToStr, and the request body
		// argument is null.
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.GETARTICLE_URL
				+ Utility.jsonToStr(params), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The parser returns either a String or a PicListEntity, and the two branches
				// below handle these cases.
				Object object = JsonController.getInstance().getPicListEntityInfo(
						getActivity(), responseInfo.result);
				// A String result leaves the list untouched; the indicators are stopped and a
				// load-more steps its page back.
				if (object instanceof String) {
					if (isrefsh.equals(FusionCode.MORE)) {
						pageIndex--;
					}
					mListView.onRefreshComplete(); // 数据加载完成后要调用该方法
					mListView.onLoadMoreComplete(); // 加载更多数据后要掉用该方法
				} else {
					PicListEntity picListEntity = (PicListEntity) object;
					List<PicListItem> listInfos = picListEntity.getObj()
							.getList();
					// An initial load or a refresh replaces the whole list. If PAGE_SIZE were 10,
					// a reply of 7 items would turn load-more off and a reply of 10 would turn it
					// on.
					if (FusionCode.INIT.equals(isrefsh)
							|| FusionCode.REFSH.equals(isrefsh)) {
						if (listInfos != null) {
							picList.clear();
							picList.addAll(listInfos);

							picListAdapter.notifyDataSetChanged();
							if (listInfos.size() < FusionCode.PAGE_SIZE) {
								mListView.setCanLoadMore(false);
							} else {
								mListView.setCanLoadMore(true);
							}
						} else {
							// A missing list keeps the items already shown but stops further
							// paging.
							mListView.setCanLoadMore(false);
						}
						mListView.onRefreshComplete(); // 数据加载完成后要调用该方法
						mListView.onLoadMoreComplete(); // 加载更多数据后要掉用该方法
					} else if (isrefsh.equals(FusionCode.MORE)) {
						if (listInfos != null) {
							int size = listInfos.size();
							// 去掉已在列表中的条目
							for (int i = picList.size() - 1; i >= 0; i--) {
								String ID = picList.get(i).getId() + "";
								for (int j = listInfos.size() - 1; j >= 0; j--) {
									String ID2 = listInfos.get(j).getId() + "";
									if (ID != null && ID.equals(ID2)) {
										listInfos.remove(j);
									}
								}
							}
							picList.addAll(listInfos);
							picListAdapter.notifyDataSetChanged();
							// The size is taken before duplicates are removed, so a full page
							// of partly repeated items keeps load-more on.
							if (size < FusionCode.PAGE_SIZE) {
								mListView.setCanLoadMore(false);
							}
						} else {
							pageIndex--;
						}
						mListView.onRefreshComplete(); // 数据加载完成后要调用该方法
						mListView.onLoadMoreComplete(); // 加载更多数据后要掉用该方法
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed page is undone and load-more is turned back on, so scrolling down
				// retries the same page.
				if (isrefsh.equals(FusionCode.MORE)) {
					mListView.setCanLoadMore(true);
					pageIndex--;
				}
				// The fragment may be detached when the reply arrives; only the toast needs the
				// activity.
				if (getActivity() != null) {
					showShortToast(getActivity().getResources().getString(
							R.string.network_warn));
				}
				mListView.onRefreshComplete(); // 数据加载完成后要调用该方法
				mListView.onLoadMoreComplete(); // 加载更多数据后要掉用该方法
			}
		});
	}
	
	/**
	 * Replaces the contents of picList with the given entity's items. It leaves pageIndex and the
	 * load-more state unchanged.
	 */
	public void parseList(PicListEntity picListEntity) {
		picList.clear();
		picList.addAll(picListEntity.getObj().getList());
		picListAdapter.notifyDataSetChanged();
	}

	private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A refresh always starts again from page 1.
			pageIndex = 1;
			getHttppData(isFrist ? FusionCode.INIT : FusionCode.REFSH);
			isFrist = false;
		}
	};

	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			pageIndex++; // 加载更多默认加一载入更多数据
			getHttppData(FusionCode.MORE);
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// List position p maps to picList index p - 1, so position 1 opens the first picture.
			PicListItem listItem = picList.get(arg2 - 1);
			Bundle bundle = new Bundle();
			Intent intent = new Intent(getActivity(),
					PicPreviewActivity.class);
			bundle.putString("filelistitem", listItem.getOriginalpic());
			bundle.putString("fileContent", listItem.getFileContent());
			bundle.putString("title", listItem.getTitle());
			intent.putExtras(bundle);
			// onActivityResult is empty, so request code 100 brings nothing back.
			PicListFragment.this.startActivityForResult(intent, 100);
		}
	};
}

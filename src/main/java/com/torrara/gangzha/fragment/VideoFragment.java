/*
 * Shows a paged list of video items fetched over HTTP, with an optional auto-scrolling banner of
 * pinned items above it, and opens a player when a row is tapped. initView builds the list, adds
 * the hidden banner header and triggers a pull-to-refresh; the refresh listener calls getHttppData
 * with INIT the first time and REFSH afterwards, while load-more advances pageIndex and calls it
 * with MORE. The HTTP callback replaces entitiesList on INIT or REFSH, appends de-duplicated items
 * on MORE, and fills the banner through setTopFillData. A MORE request that yields nothing or
 * fails rolls pageIndex back, so the next load-more asks for the same page again.
 */
package com.torrara.gangzha.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.adapter.ScreenListAdapter;
import com.torrara.gangzha.adapter.VideoAdapter;
import com.torrara.gangzha.controller.JsonController;
import com.torrara.gangzha.dbhelper.Headlinesdb;
import com.torrara.gangzha.dbhelper.Topdb;
import com.torrara.gangzha.entity.jsonentity.HeadlinesEntity;
import com.torrara.gangzha.entity.jsonentity.ScreenEntity;
import com.torrara.gangzha.entity.jsonentity.ScreenObj;
import com.torrara.gangzha.ui.PlayActivityNew;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.util.PreferenceUtil;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.torrara.gangzha.widget.SingleLayoutListView;
import com.torrara.gangzha.widget.bander.ViewFlow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 栏目界面
 */
public class VideoFragment extends BaseFragment {

	private View view;

	private SingleLayoutListView mListView;
	private ScreenListAdapter mylistAdapter;
	private VideoAdapter banderAdapter;
	/**
	 * Same list instance handed to ScreenListAdapter in initView, so it is changed in place and
	 * followed by notifyDataSetChanged rather than reassigned.
	 */
	private List<ScreenObj> entitiesList = new ArrayList<ScreenObj>();

	/**
	 * True until the first refresh fires; it picks INIT for that first request and REFSH for later
	 * pulls.
	 */
	private boolean isFrist;
	private String lastTime = "";
	private Headlinesdb headlinesdb;
	private Topdb topdb; // 置顶数据库操作
	private List<ScreenObj> headlinesTopList = new ArrayList<ScreenObj>();
	private View banderView; // 幻灯片头部数据
	private FrameLayout topFrameLayout; // 置顶的Tile和幻灯片的容器
	/**
	 * 1-based page most recently requested; advanced before a MORE request and decremented again
	 * when that page brings no data.
	 */
	private int pageIndex = 1;
	private long nowTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_headlines, null);
		headlinesdb = new Headlinesdb(MyApplication.context);
		topdb = new Topdb(MyApplication.context);
		nowTime = System.currentTimeMillis();
		initView(view);
		return view;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		// Resets paging state so a fresh init starts from page 1 with an empty list.
		isFrist = true;
		pageIndex = 1;
		entitiesList.clear();
		mListView = (SingleLayoutListView) view.findViewById(R.id.mListView);
		mylistAdapter = new ScreenListAdapter(getActivity(), entitiesList);

		banderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.bander, null);
		topFrameLayout = (FrameLayout) banderView
				.findViewById(R.id.PictureGuidLayout);
		// Banner and its container stay hidden until setTopFillData receives a non-empty pinned
		// list.
		topFrameLayout.setVisibility(View.GONE);
		banderView.setVisibility(View.GONE);
		// 幻灯片的视频浏览
		viewFlow = (ViewFlow) banderView.findViewById(R.id.viewflow);
		setViewFlowHeight();
		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(banderView);

		mListView.setAdapter(mylistAdapter);
		mListView.setOnRefreshListener(onRefreshListener);
		mListView.setOnLoadListener(onLoadMoreListener);
		mListView.setOnItemClickListener(onItemClickListener);
		// Load-more starts off and is switched on in onSuccess only after a full first page
		// arrives.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(true);
		mListView.setDoRefreshOnUIChanged(true);
		// Fires onRefreshListener right away, so the first load runs as INIT.
		mListView.pull2RefreshManually();
	}

	private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			pageIndex = 1;
			// isFrist is read before it is cleared, so only the very first call sends INIT.
			getHttppData(isFrist ? FusionCode.INIT : FusionCode.REFSH);
			isFrist = false;
		}
	};

	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Advanced before the request; the callback subtracts it back if the page is empty or
			// the request fails.
			pageIndex += 1;
			getHttppData(FusionCode.MORE);
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// 列表前有两个头部视图
			startVideo(entitiesList.get(arg2 - 2));
		}
	};

	/**
	 * The play URL is Constant.VIDEO_URL with the item's video path appended; id and title go
	 * along under "id" and "name".
	 */
	private void startVideo(ScreenObj screenObj) {
		Bundle bundle = new Bundle();
		bundle.putString("id", screenObj.getId());
		bundle.putString("name", screenObj.getTitle());
		bundle.putString("url", Constant.VIDEO_URL + screenObj.getVideo());
		openActivity(PlayActivityNew.class, bundle);
	}

	/**
	 * A null or empty list hides banner and container; otherwise a new VideoAdapter is built over
	 * the list and auto scrolling is started.
	 */
	private void setTopFillData(List<ScreenObj> headlinesTopInfosList) {
		headlinesTopList = headlinesTopInfosList;
		if (headlinesTopList != null && !headlinesTopList.isEmpty()) {
			banderView.setVisibility(View.VISIBLE);
			topFrameLayout.setVisibility(View.VISIBLE);
			viewFlow = (ViewFlow) banderView.findViewById(R.id.viewflow);
			banderAdapter = new VideoAdapter(MyApplication.context,
					headlinesTopList, "1", "0",
					MyApplication.context.getResources().getString(R.string.main_left_menu_wsc));
			viewFlow.setAdapter(banderAdapter);
			viewFlow.setmSideBuffer(headlinesTopList.size());
			viewFlow.setTimeSpan(4500);
			// For 3 pinned items the initial selection is 3000, a multiple of the item count.
			viewFlow.setSelection(headlinesTopList.size() * 1000); // 设置初始位置
			if (headlinesTopList.size() > 0){
				viewFlow.startAutoFlowTimer(); // 启动自动播放
			} else {
				viewFlow.stopAutoFlowTimer(); // 停止自动播放
			}
		} else {
			banderView.setVisibility(View.GONE);
			topFrameLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the request parameters as JSON, appends the serialized JSON to GETARTICLE_URL and
	 * sends it as a POST; the argument decides both the page sent and how the reply is merged.
	 */
	public void getHttppData(final String isrefsh) {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("fun", FusionCode.PARAMS_WEISHI[0]);
			params.put("style", FusionCode.PARAMS_WEISHI[1]);
			params.put("columnId", FusionCode.PARAMS_WEISHI[2]);
			params.put("psize", FusionCode.PAGE_SIZE + "");
			// Only MORE sends the current pageIndex; INIT and REFSH always ask for page "1".
			if (isrefsh.equals(FusionCode.MORE)) {
				params.put("curpage", pageIndex + "");
			} else {
				params.put("curpage", "1");
			}
			params.put("ip", Utility.getIp(getActivity()));
			// The isrefsh value sent depends on whether entitiesList is empty, not on the
			// argument: a REFSH with rows already loaded sends MORE.
			if (entitiesList.isEmpty()) {
				params.put("isrefsh", FusionCode.INIT);
			} else {
				params.put("isrefsh", FusionCode.MORE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.GETARTICLE_URL
				+ Utility.jsonToStr(params),
				new RequestCallBack<String>() {

					public void onSuccess(ResponseInfo<String> responseInfo) {
						ScreenEntity info = JsonController.getInstance()
								.getScreenInfo(getActivity(),
										responseInfo.result);
						// A null parse result counts as no data.
						if (info == null) { // 无数据的情况
							if (isrefsh.equals(FusionCode.MORE)) {
								// Rolls back the increment from onLoadMore so the same page is
								// retried.
								pageIndex -= 1;
							}
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
						} else { // 获取到数据
							List<ScreenObj> docinfo = info.getObj();
							List<ScreenObj> docTopinfo = info.getTop();

							if (isrefsh.equals(FusionCode.INIT)
									|| isrefsh.equals(FusionCode.REFSH)) { // 首次进来和刷新的处理
								if (docinfo != null) { // 获取到数据
									// Cleared only when a new list arrived, so a null list keeps
									// the rows already shown.
									entitiesList.clear();

									entitiesList.addAll(docinfo);
									mylistAdapter.notifyDataSetChanged();
									mListView.setCanLoadMore(true);
									// Load-more stays on only for a full page: if PAGE_SIZE were
									// 10, a reply of 7 items turns it off.
									if (docinfo.size() < FusionCode.PAGE_SIZE) {
										mListView.setCanLoadMore(false);
									} else {
										mListView.setCanLoadMore(true);
									}
								} else { // 数据为null,不做清空动作
									mListView.setCanLoadMore(false);
								}
								// 下面是置顶的数据，独立出来
								if (docTopinfo != null) { // 置顶数据不为空
									setTopFillData(docTopinfo);
								}
								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
							} else if (isrefsh.equals(FusionCode.MORE)) {// 更多的数据

								if (docinfo != null) { // 获取到数据
									// Size is taken before de-duplication, so a full page that
									// contained duplicates still keeps load-more enabled.
									int size = docinfo.size();
									// Removes from docinfo every item whose id matches an already
									// loaded row; j runs downward so each removal leaves the
									// indices still to visit unchanged, and a null existing id
									// never matches.
									for (int i = entitiesList.size() - 1; i >= 0; i--) {
										String id = entitiesList.get(i).getId();
										for (int j = docinfo.size() - 1; j >= 0; j--) {
											String jid = docinfo.get(j).getId();
											if (id != null && id.equals(jid)) {
												docinfo.remove(j);
											}
										}
									}
									entitiesList.addAll(docinfo);
									mylistAdapter.notifyDataSetChanged();
									if (size < FusionCode.PAGE_SIZE) {
										mListView.setCanLoadMore(false);
									}
								} else { // 数据为null
									// No list in the reply, so the page counter goes back and the
									// next load-more asks for the same page.
									pageIndex -= 1;
								}

								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
							}
						}
					}

					public void onFailure(HttpException error, String msg) {
						if (isrefsh.equals(FusionCode.MORE)) {// 加载更多失败时
							// Re-enables load-more so the user can retry the page that failed.
							mListView.setCanLoadMore(true);
							pageIndex -= 1;
						}
						// getActivity returns null once the fragment is detached, in which case
						// the toast is skipped.
						if (getActivity() != null) {
							showShortToast(getActivity().getResources()
									.getString(R.string.network_warn));
						}
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
					}
				});
	}

	/**
	 * Stores the current time in the NODE preferences under "t_1011", then deletes and re-inserts
	 * the headline rows for the keys "1", "0", "11".
	 */
	private void saveListdb(final HeadlinesEntity info) {
		PreferenceUtil.saveValue(MyApplication.context,
				Constant.NODE,
				"t_1011",
				System.currentTimeMillis());
		headlinesdb.deleteAllHeadline("1", "0", "11");
		headlinesdb.insertHeadline(info, "1", "0", "11");
	}

	/**
	 * Same timestamp write as saveListdb, then deletes and re-inserts the pinned rows for the same
	 * keys.
	 */
	private void saveTopdb(final HeadlinesEntity info) {
		PreferenceUtil.saveValue(MyApplication.context,
				Constant.NODE,
				"t_1011",
				System.currentTimeMillis());
		topdb.deleteTop("1", "0", "11");
		topdb.insertTop(info, "1", "0", "11");
	}
}

/*
 * Shows one news column as a pull-to-refresh list with an optional image banner above it. The
 * column is given by a TableObj and a title, which are saved in the instance state and restored
 * when the fragment is re-created. getViewData wires the list once per view and starts a refresh.
 * The refresh and load-more listeners call getHttppData, which sends the parameters built by
 * getParams and, on reply, replaces or extends entitiesList, fills the banner and writes both
 * parts to the local databases. pageIndex is shared state: load-more raises it before the request
 * and it is stepped back when that page fails or returns nothing.
 */
package com.torrara.gangzha.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.adapter.ImageAdapter;
import com.torrara.gangzha.adapter.RelatedNewsAdapter;
import com.torrara.gangzha.controller.JsonController;
import com.torrara.gangzha.dbhelper.Headlinesdb;
import com.torrara.gangzha.dbhelper.Topdb;
import com.torrara.gangzha.entity.jsonentity.HeadlinesEntity;
import com.torrara.gangzha.entity.jsonentity.HeadlinesListInfo;
import com.torrara.gangzha.entity.jsonentity.HeadlinesTopInfo;
import com.torrara.gangzha.entity.jsonentity.TableObj;
import com.torrara.gangzha.ui.NewDetailActivity;
import com.torrara.gangzha.ui.PicPreviewActivity;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.ui.SeminarActivity;
import com.torrara.gangzha.util.PreferenceUtil;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.torrara.gangzha.widget.SingleLayoutListView;
import com.torrara.gangzha.widget.bander.ViewFlow;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新闻分类fragment
 * 
 */
public class NewItemFragment extends BaseFragment {

	private SingleLayoutListView mListView;
	private RelatedNewsAdapter mylistAdapter;
	private ImageAdapter banderAdapter;
	/**
	 * Rows behind the adapter; cleared on first setup and on each INIT or REFSH reply, and
	 * appended to on load-more.
	 */
	private List<HeadlinesListInfo> entitiesList = new ArrayList<HeadlinesListInfo>();
	private View view;
	/**
	 * Sent as ctime with every request.
	 */
	private String lastTime = "";
	private List<HeadlinesTopInfo> headlinesTopList = new ArrayList<HeadlinesTopInfo>();
	private View banderView;
	private FrameLayout topFrameLayout;

	/**
	 * One-based page that load-more asks for; refreshes always request page 1.
	 */
	private int pageIndex = 1;
	private Headlinesdb headlinesdb;

	private TableObj tableObjs;

	/**
	 * True until the first refresh runs; it makes getViewData wire the list once per view and
	 * makes the first request INIT instead of REFSH.
	 */
	private boolean isFrist = true;

	private long nowTime = 0;// 当前时间
	private Topdb topdb;
	private String title;

	/**
	 * The system re-creates fragments through this constructor; onCreateView then takes tableObjs
	 * and title back from the state that onSaveInstanceState kept.
	 */
	public NewItemFragment() {

	}

	/**
	 * tableObj must not be null here, since its toString is logged.
	 */
	public NewItemFragment(TableObj tableObj, String title) {
		this.tableObjs = tableObj;
		this.title = title;
		Util.LOG("==============子栏目", tableObj.toString());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On re-creation the no-argument constructor leaves tableObjs and title null, so they are
		// read back from the keys that onSaveInstanceState writes.
		if (savedInstanceState != null) {
			tableObjs = (TableObj) savedInstanceState.getSerializable("tableObj");
			title = savedInstanceState.getString("title");
		}
		view = inflater.inflate(R.layout.activity_headlines, null);
		headlinesdb = new Headlinesdb(MyApplication.context);
		topdb = new Topdb(MyApplication.context);
		nowTime = System.currentTimeMillis();
		initView(view);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("tableObj", tableObjs);
		outState.putString("title", title);
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		// A new view needs the list wired again, so the next getViewData call repeats setup.
		isFrist = true;
	}

	@Override
	public void getViewData() {
		super.getViewData();
		// Setup runs only while isFrist is true; once a refresh has run, later calls do nothing.
		if (isFrist) {
			pageIndex = 1;
			entitiesList.clear();
			mListView = (SingleLayoutListView) view.findViewById(R.id.mListView);
			mylistAdapter = new RelatedNewsAdapter(MyApplication.context,
					entitiesList, null);
			banderView = LayoutInflater.from(getActivity()).inflate(
					R.layout.bander, null);

			// The banner starts hidden and is shown only when setTopFillData gets a non-empty
			// image list.
			topFrameLayout = (FrameLayout) banderView
					.findViewById(R.id.PictureGuidLayout);
			// The banner takes no space until setTopFillData receives images.
			topFrameLayout.setVisibility(View.GONE);

			banderView.setVisibility(View.GONE);

			viewFlow = (ViewFlow) banderView.findViewById(R.id.viewflow);// 设置轮播
			setViewFlowHeight();

			// The banner is added as a header before setAdapter, so it sits above the news rows.
			mListView.addHeaderView(banderView);

			mListView.setAdapter(mylistAdapter);
			mListView.setOnRefreshListener(onRefreshListener);
			mListView.setOnLoadListener(onLoadMoreListener);
			mListView.setOnItemClickListener(onItemClickListener);
			// Load-more stays off until a reply with a full page turns it on.
			mListView.setCanLoadMore(false);
			mListView.setCanRefresh(true);
			mListView.setAutoLoadMore(true);
			mListView.setDoRefreshOnUIChanged(true);
			// Starts a refresh; if it reaches onRefresh while isFrist is still true, the request
			// is sent as INIT.
			mListView.pull2RefreshManually();
		}
	}

	private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
		public void onRefresh() {
			// Each refresh restarts at page 1; only the first one, while isFrist is true, is sent
			// as INIT, and isFrist is cleared right after.
			pageIndex = 1;
			getHttppData(isFrist ? FusionCode.INIT : FusionCode.REFSH);
			isFrist = false;
		}
	};

	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {

		public void onLoadMore() {
			// The page is raised before the request; getHttppData lowers it again if the request
			// fails, the reply cannot be parsed, or the reply has no list.
			pageIndex++;
			getHttppData(FusionCode.MORE);
		}
	};
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The click position is shifted by two to index entitiesList, skipping the rows above
			// the news items, which include the banner header.
			HeadlinesListInfo headListInfo = entitiesList.get(position - 2);
			String edition = headListInfo.getEdition();

			// 判断是否是专题
			if (headListInfo.getIsTopic() == 1) {
				// A topic item opens SeminarActivity under a fixed title rather than the column
				// title.
				Bundle bundle = new Bundle();
				bundle.putString("id", headListInfo.getId());
				bundle.putString("filelistitem", headListInfo.getOriginalpic());
				bundle.putString("title", "新闻专题");
				bundle.putString("fileContent", headListInfo.getFileContent());
				openActivity(SeminarActivity.class, bundle);// 这里跳转专题页面
			} else {
				// The two picture editions open the image preview; any other edition opens the
				// article detail with the column's fun, style and title.
				if (Constant.SANXIAOTU.equals(edition)
						|| Constant.TONGLAN.equals(edition)) {
					Bundle bundle = new Bundle();
					bundle.putString("filelistitem",
							headListInfo.getOriginalpic());
					bundle.putString("title", headListInfo.getTitle());
					bundle.putString("fileContent",
							headListInfo.getFileContent());
					openActivity(PicPreviewActivity.class, bundle);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("id", headListInfo.getId() + "");
					bundle.putString("fun", tableObjs.getFun());
					bundle.putString("style", tableObjs.getStyle());
					bundle.putString("columnid", headListInfo.getColumnid());
					bundle.putString("title", title);// 传入栏目名称
					bundle.putString("newsDes", headListInfo.getSummary());
					// The image URL is SMALL_URL with the item's small picture name appended.
					bundle.putString("imgUrl", Constant.SMALL_URL
							+ headListInfo.getSmallpic());
					openActivity(NewDetailActivity.class, bundle);// 这里跳转到新闻详细内容页面
				}
			}
		}
	};

	// 设置首页顶部滚动条显示的轮播图
	private void setTopFillData(List<HeadlinesTopInfo> headlinesTopInfosList) {
		// The list is stored even when null or empty; only a non-empty list shows the banner,
		// otherwise both banner views are hidden.
		headlinesTopList = headlinesTopInfosList;
		if (headlinesTopList != null && !headlinesTopList.isEmpty()) {
			banderView.setVisibility(View.VISIBLE);
			topFrameLayout.setVisibility(View.VISIBLE);

			viewFlow = (ViewFlow) banderView.findViewById(R.id.viewflow);// 设置轮播
			banderAdapter = new ImageAdapter(MyApplication.context,
					headlinesTopList, tableObjs.getFun(), tableObjs.getStyle(),
					title);
			viewFlow.setAdapter(banderAdapter);
			// The side buffer equals the image count, so with 4 images it is 4.
			viewFlow.setmSideBuffer(headlinesTopList.size());
			viewFlow.setTimeSpan(4500L);
			// Starts at count times 1000, e.g. 4 images start at 4000, a multiple of the count.
			viewFlow.setSelection(headlinesTopList.size() * 1000);

			if (headlinesTopList.size() > 0) {
				viewFlow.startAutoFlowTimer();
			} else {
				viewFlow.stopAutoFlowTimer();
			}
		} else {
			banderView.setVisibility(View.GONE);
			topFrameLayout.setVisibility(View.GONE);
		}
	}

	public void getHttppData(final String isrefsh) {
		// Parameters are built when the call is made, so they carry the pageIndex and entitiesList
		// state at that moment.
		JSONObject jsonObj = getParams(isrefsh);
		// The JSON text is appended to the article URL of a POST request.
		MyApplication.getInstance().getHttpUtils()
				.send(null, HttpRequest.HttpMethod.POST,
						Constant.GETARTICLE_URL + Utility.jsonToStr(jsonObj),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								Object obj = JsonController.getInstance()
										.getHeadlinesInfo(getActivity(),
												responseInfo.result);
								// A String result means no entity was parsed; the list stays as it
								// is, the indicators are closed and a load-more steps its page back.
								if (obj instanceof String) {
									if (isrefsh.equals(FusionCode.MORE)) {
										pageIndex--;
									}
									mListView.onRefreshComplete();
									mListView.onLoadMoreComplete();
								} else {
									HeadlinesEntity headlinesEntity = (HeadlinesEntity) obj;

									List<HeadlinesListInfo> headlinesListInfosList = headlinesEntity
											.getObj().getList();
									List<HeadlinesTopInfo> headlinesTopInfosList = headlinesEntity
											.getObj().getTop();

									// INIT and REFSH replies replace the list and banner; a MORE
									// reply is merged into the current rows.
									if (!FusionCode.INIT.equals(isrefsh)
											&& !FusionCode.REFSH
													.equals(isrefsh)) {
										if (isrefsh.equals(FusionCode.MORE)) {
											if (headlinesListInfosList != null) {
												int size = headlinesListInfosList.size();

												// Drops new rows whose id is already shown; e.g.
												// shown ids a, b and new ids b, c leave only c to
												// append, while shown rows with a null id match
												// nothing.
												for (int i = entitiesList
														.size() - 1; i >= 0; i--) {
													String its_id = entitiesList
															.get(i).getId();
													for (int j = headlinesListInfosList
															.size() - 1; j >= 0; j--) {
														String ot_id = headlinesListInfosList
																.get(j).getId();
														if (its_id != null
																&& its_id
																		.equals(ot_id)) {
															headlinesListInfosList
																	.remove(j);
														}
													}
												}
												entitiesList
														.addAll(headlinesListInfosList);
												mylistAdapter
														.notifyDataSetChanged();
												// The size is taken before duplicates are dropped, so
												// a full page with duplicates keeps paging on.
												if (size < FusionCode.PAGE_SIZE) {
													mListView
															.setCanLoadMore(false);
												}
											} else {
												// A load-more reply without a list means that page
												// brought nothing, so the page number steps back.
												pageIndex--;
											}

											mListView.onRefreshComplete();
											mListView.onLoadMoreComplete();
										}
									} else {
										// 更新列表
										if (headlinesListInfosList != null) {
											// 更新头条列表
											entitiesList.clear();
											// The list is replaced with the new rows before they
											// are written to the database.
											entitiesList
													.addAll(headlinesListInfosList);
											mylistAdapter
													.notifyDataSetChanged();
											// 保存数据到数据库
											saveListdb(headlinesEntity);
											// A page shorter than PAGE_SIZE is taken as the last
											// one, so load-more turns off; a full page turns it
											// on.
											if (headlinesListInfosList.size() < FusionCode.PAGE_SIZE) {
												mListView
														.setCanLoadMore(false);
											} else {
												mListView.setCanLoadMore(true);
											}
										} else {
											// A reply with no list leaves nothing to page through.
											mListView.setCanLoadMore(false);
										}
										// 更新头条焦点图
										if (headlinesTopInfosList != null) {
											// The banner list is written to the database first and
											// then shown; an empty list is still written and hides
											// the banner.
											saveTopdb(headlinesEntity);
											setTopFillData(headlinesTopInfosList);
										}
										mListView.onRefreshComplete();
										mListView.onLoadMoreComplete();
									}
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A failed load-more turns load-more back on and steps the page
								// back, so the next attempt asks for the same page.
								if (isrefsh.equals(FusionCode.MORE)) {
									mListView.setCanLoadMore(true);
									pageIndex--;
								}
								// The toast needs an attached activity; when there is none, the
								// reply only closes the list indicators.
								if (getActivity() != null) {
									showShortToast(context
											.getString(R.string.network_warn));
								}
								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
							}
						});
	}

	private JSONObject getParams(String isrefsh) {
		// A failing put is printed and the partly filled object is still returned.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cityNo", FusionCode.CITYNO);
			// Without a TableObj the request sends blank fun and style and column 0.
			if (tableObjs != null) {
				jsonObj.put("fun", String.valueOf(tableObjs.getFun()));
				jsonObj.put("style", String.valueOf(tableObjs.getStyle()));
				jsonObj.put("columnId", String.valueOf(tableObjs.getId()));
			} else {
				jsonObj.put("fun", "");
				jsonObj.put("style", "");
				jsonObj.put("columnId", "0");
			}
			jsonObj.put("psize", FusionCode.PAGE_SIZE + "");
			// Only load-more sends pageIndex; INIT and REFSH always ask for page 1.
			if (isrefsh.equals(FusionCode.MORE)) {
				jsonObj.put("curpage", pageIndex + "");
			} else {
				jsonObj.put("curpage", "1");// 刷新页数是固定的
			}
			// This value comes from whether any rows are loaded, not from the argument: with rows
			// loaded even a REFSH call sends MORE.
			if (entitiesList.isEmpty()) {
				jsonObj.put("isrefsh", FusionCode.INIT);
			} else {
				jsonObj.put("isrefsh", FusionCode.MORE);
			}
			jsonObj.put("ip", Utility.getIp(getActivity()));// 获取当前的ip
			jsonObj.put("ctime", lastTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 保存列表数据
	 */
	private void saveListdb(HeadlinesEntity headlinesEntity) {
		// The three column values form the cache key, e.g. fun 1, style 2 and id 7 give the
		// timestamp key t_127.
		String fun = String.valueOf(tableObjs.getFun());
		String style = String.valueOf(tableObjs.getStyle());
		String columnid = String.valueOf(tableObjs.getId());
		PreferenceUtil.saveValue(MyApplication.context, Constant.NODE, "t_"
				+ fun + style + columnid, System.currentTimeMillis());
		// Deleting before inserting replaces this column's cached rows instead of adding to them.
		headlinesdb.deleteAllHeadline(fun, style, columnid);
		headlinesdb.insertHeadline(headlinesEntity, fun, style, columnid);
	}

	/**
	 * Writes the same timestamp key as saveListdb, so whichever runs last sets it; the old banner
	 * rows for the column are deleted before the new ones are inserted.
	 */
	private void saveTopdb(HeadlinesEntity headlinesEntity) {
		String fun = String.valueOf(tableObjs.getFun());
		String style = String.valueOf(tableObjs.getStyle());
		String columnid = String.valueOf(tableObjs.getId());
		PreferenceUtil.saveValue(MyApplication.context, Constant.NODE, "t_"
				+ fun + style + columnid, System.currentTimeMillis());
		topdb.deleteTop(fun, style, columnid);
		topdb.insertTop(headlinesEntity, fun, style, columnid);
	}

}

/*
 * Lists the logged-in user's collected articles page by page. initView wires the list and starts
 * an INIT request; scrolling to the end raises pageIndex and sends MORE, and the refresh button
 * sends INIT again after a failure. getHttppData posts a sign form field holding cityNo, login
 * name, password and paging as JSON text, and JsonController turns the reply into rows or a String
 * message. New rows go into entitiesList, the list the adapter shows. A tapped row opens
 * NewDetailActivity with that article's id and column.
 */
package com.torrara.gangzha.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.adapter.CollectListAdapter;
import com.torrara.gangzha.controller.JsonController;
import com.torrara.gangzha.entity.jsonentity.CollectListEntity;
import com.torrara.gangzha.entity.jsonentity.CollectListObj;
import com.torrara.gangzha.ui.base.BaseActivity;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.torrara.gangzha.widget.SingleLayoutListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的收藏: the logged-in user's collected articles; a row opens the article.
 */
public class CollectListActivity extends BaseActivity {

	private View loading;
	private View refresh;
	private Button refreshBtn;
	private TextView titleTextView;
	private ImageView backImageView;
	private SingleLayoutListView mListView;
	private CollectListAdapter mylistAdapter;
	private List<CollectListObj> entitiesList = new ArrayList<CollectListObj>();
	private int pageIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collectlist);
		initView();
	}

	@Override
	public void initView() {
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("收藏");
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loading = findViewById(R.id.loading);
		// refresh is the view shown after a failed request; refreshBtn carries the retry click.
		refresh = findViewById(R.id.refreshBtn);
		refreshBtn = (Button) findViewById(R.id.refresh);
		refreshBtn.setOnClickListener(refreshOnClickListener);
		mListView = (SingleLayoutListView) findViewById(R.id.mListView);
		mylistAdapter = new CollectListAdapter(this, entitiesList);
		mListView.setAdapter(mylistAdapter);
		mListView.setOnLoadListener(onLoadMoreListener);
		mListView.setOnItemClickListener(onItemClickListener);
		// Pull refresh is off, so only load more, and only after a full first page, fetches
		// further rows.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(false);
		mListView.setAutoLoadMore(false);
		mListView.setDoRefreshOnUIChanged(false);
		getHttppData(FusionCode.INIT);
	}

	private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A retry shows the loading view again and hides the retry view before asking once
			// more.
			loading.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			getHttppData(FusionCode.INIT);
		}
	};

	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// Example: at page 1 a scroll asks for page 2; if page 2 fails or holds only ids
			// already listed, pageIndex goes back to 1.
			pageIndex++;
			getHttppData(FusionCode.MORE);
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the list header, so row n is entitiesList index n-1.
			if (position < 1 || position > entitiesList.size()) {
				return;
			}
			CollectListObj obj = entitiesList.get(position - 1);
			Bundle bundle = new Bundle();
			bundle.putString("id", obj.getId());
			// fun and style are fixed values for every row; only id and columnid come from the
			// collected item.
			bundle.putString("fun", "1");
			bundle.putString("style", "0");
			bundle.putString("columnid", obj.getColumnid());
			bundle.putString("title", "收藏");
			openActivity(NewDetailActivity.class, bundle);
		}
	};

	/**
	 * 请求服务器
	 */
	public void getHttppData(final String isrefsh) {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("loginname", Constant.USERNAME);
			params.put("pwd", Constant.PASSWORS);
			params.put("curpage", pageIndex + "");
			params.put("psize", FusionCode.PAGE_SIZE + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The JSON text goes in the POST body as the sign field, and the URL is used with any
		// "?sign=" text removed.
		RequestParams body = new RequestParams();
		body.addBodyParameter("sign", params.toString());
		MyApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST,
				Constant.COLLECTIONLIST_URL.replace("?sign=", ""), body, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Object object = JsonController.getInstance().getCollectLisInfo(
								CollectListActivity.this, responseInfo.result);
						// The loading view hides on every parsed reply, whether it is a message or
						// rows.
						loading.setVisibility(View.GONE);
						// A String from the parser is toasted and the list is left as it was.
						if (object instanceof String) {
							if (isrefsh.equals(FusionCode.MORE)) {
								pageIndex--;
							}
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							showShortToast(object.toString());
							return;
						}
						List<CollectListObj> infos = ((CollectListEntity) object).getObj();
						// On INIT an empty first page only shows load_empty and leaves load more
						// off.
						if (isrefsh.equals(FusionCode.INIT)) {
							if (infos == null || infos.isEmpty()) {
								showShortToast(getResources().getString(R.string.load_empty));
							} else {
								entitiesList.addAll(infos);
								// A full page of PAGE_SIZE rows turns load more on; fewer rows
								// means the list is complete.
								mListView.setCanLoadMore(infos.size() >= FusionCode.PAGE_SIZE);
							}
							refresh.setVisibility(View.GONE);
						} else {
							// Incoming rows whose id is already listed are dropped.
							if (infos != null) {
								for (int i = 0; i < entitiesList.size(); i++) {
									String iId = entitiesList.get(i).getId();
									// Running j backward keeps removal of index j from skipping
									// the next incoming row.
									for (int j = infos.size() - 1; j >= 0; j--) {
										if (iId != null && iId.equals(infos.get(j).getId())) {
											infos.remove(j);
										}
									}
								}
							}
							// A page with nothing new is the end of the list.
							if (infos == null || infos.isEmpty()) {
								showShortToast(getResources().getString(R.string.load_full));
								mListView.setCanLoadMore(false);
								// Stepping back makes a later load ask for the same page again.
								pageIndex--;
							} else {
								entitiesList.addAll(infos);
								// The size counted is after duplicates are dropped: a page of
								// PAGE_SIZE rows with one id already listed leaves PAGE_SIZE-1 new
								// rows, so load more turns off.
								if (infos.size() < FusionCode.PAGE_SIZE) {
									mListView.setCanLoadMore(false);
								}
							}
						}
						mylistAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a failed MORE steps pageIndex back and re-enables load more, so
						// scrolling retries the same page.
						if (isrefsh.equals(FusionCode.MORE)) {
							mListView.setCanLoadMore(true);
							pageIndex--;
						}
						showShortToast(getResources().getString(R.string.network_warn));
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
						loading.setVisibility(View.GONE);
						// The retry view appears after any failed request, INIT or MORE.
						refresh.setVisibility(View.VISIBLE);
					}
				});
	}
}

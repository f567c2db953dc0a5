/*
 * Pages through comments in one of two modes taken from the "flage" extra: the user's own posts
 * when it equals "0", otherwise the comments of the item named by the "conId" extra. initView
 * picks the title and adapter style by mode and requests page 1. Load-more raises pageIndex and
 * asks for the next page, while the refresh button clears the list and starts again from page 1.
 * Every response is handled in getHttppData's callback, which appends to entitiesList, the list
 * backing the adapter, and lowers pageIndex again when a page fails or brings nothing new. Only in
 * "0" mode do rows open NewDetailActivity.
 */
package com.torrara.gangzha.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.adapter.CommentListAdapter;
import com.torrara.gangzha.controller.JsonController;
import com.torrara.gangzha.entity.jsonentity.ReviewListEntity;
import com.torrara.gangzha.entity.jsonentity.ReviewListObj;
import com.torrara.gangzha.ui.base.BaseActivity;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.torrara.gangzha.widget.SingleLayoutListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的跟帖 / 评论列表
 * 
 */
public class ReviewListActivity extends BaseActivity {

	private static final String TAG = ReviewListActivity.class.getName();
	private SingleLayoutListView mListView;
	private CommentListAdapter  mylistAdapter;
	private ImageView backImageView;
	private TextView titleTextView;
	private Bundle bundle;
	/**
	 * Shared with the adapter and changed in place; only the refresh button clears it.
	 */
	private List<ReviewListObj> entitiesList = new ArrayList<ReviewListObj>();
	/**
	 * Holds the ctime of the first entry after a successful initial load.
	 */
	private String lastTime = "";// 最后返回时间
	/**
	 * One-based. It is raised before a load-more request and lowered on failure or when no new
	 * entries arrive, so it tracks the last page actually loaded.
	 */
	private int pageIndex = 1;// 页码
	private int itemIndex = 0;
	private boolean isFrist;
	private View view;
	private View loading;
	private View refresh;
	private String flage;
	private Button refreshBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collectlist);

		initView();
	}

	@Override
	public void initView() {

		bundle = this.getIntent().getExtras();
		// The intent must carry extras with "flage"; a null value would throw at the equals calls
		// below.
		flage = bundle.getString("flage");
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		if(flage.equals("0")){
			titleTextView.setText("跟帖");
		}else{
			titleTextView.setText("评论");
		}
		backImageView.setOnClickListener(clickListener);
		isFrist = true;
		loading = findViewById(R.id.loading);
		refresh = findViewById(R.id.refreshBtn);
		refreshBtn = (Button) findViewById(R.id.refresh);
		refreshBtn.setOnClickListener(refreshOnClickListener);
		mListView = (SingleLayoutListView) findViewById(R.id.mListView);
		if(flage.equals("0")){
			// The boolean passed to the adapter is false in "0" mode and true in comment mode.
			mylistAdapter = new CommentListAdapter(this, entitiesList, false);
		}else{
			mylistAdapter = new CommentListAdapter(this, entitiesList, true);
		}
		mListView.setAdapter(mylistAdapter);
		
		if(flage.equals("0")){
			mListView.setOnItemClickListener(onItemClickListener);
		}
		mListView.setOnLoadListener(onLoadMoreListener);
		// Only manual load-more is enabled; pull-to-refresh and automatic load-more are off.
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(false);
		mListView.setAutoLoadMore(false);
		mListView.setDoRefreshOnUIChanged(false);
		getHttppData(FusionCode.INIT);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.backImageView:
				finish();
				break;
			}
		}
	};

	private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			loading.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			// The page is reset and the adapter notified before the request, so old rows vanish
			// while page 1 loads.
			pageIndex = 1;
			entitiesList.clear();
			mylistAdapter.notifyDataSetChanged();
			getHttppData(FusionCode.INIT);

		}
	};

	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			pageIndex += 1;
			getHttppData(FusionCode.MORE);
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

				Bundle bundle = new Bundle();
				// Positions are offset by one: list position 1 maps to entitiesList index 0.
				bundle.putString("id", entitiesList.get(arg2 - 1).getPcontent().getId());
				bundle.putString("fun", entitiesList.get(arg2 - 1).getPcontent().getColumnId().getFun());
				bundle.putString("style", entitiesList.get(arg2 - 1).getPcontent().getColumnId().getStyle());
				bundle.putString("columnid", entitiesList.get(arg2 - 1).getPcontent().getColumnId().getId());
				bundle.putString("title", "跟帖");
				openActivity(NewDetailActivity.class, bundle);

		}

	};

	public void getHttppData(final String isrefsh) {
		JSONObject json_param = new JSONObject();
		String url = null;
		RequestParams params = new RequestParams();
		// Two request forms, both POST: in "0" mode the JSON, with the Constant credentials, is
		// sent as the "sign" body parameter to COMMENTLIST_URL with "?sign=" removed; otherwise it
		// is appended to COMMENTLISTBYID_URL and the body is empty.
		try {
			json_param.put("ip", Utility.getIp(this));
			json_param.put("cityId", FusionCode.CITYNO);
			json_param.put("cmtType", "0");
			json_param.put("psize", FusionCode.PAGE_SIZE + "");
			// Sent as text; after two load-mores from a fresh list this is "3".
			json_param.put("curpage", pageIndex + "");
			if(flage.equals("0")){
				json_param.put("loginname", Constant.USERNAME);
				json_param.put("pwd", Constant.PASSWORS);
				params.addBodyParameter("sign", json_param.toString());
				url = Constant.COMMENTLIST_URL.replace("?sign=", "");
			}else{
				json_param.put("conId", bundle.getString("conId"));
				url = Constant.COMMENTLISTBYID_URL + Utility.jsonToStr(json_param);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// A String result is an error message; anything else is cast to ReviewListEntity.
				Object obj = JsonController.getInstance().getReviewLisInfo(
						ReviewListActivity.this, arg0.result);
				if (obj instanceof String) {
					mListView.onRefreshComplete();
					mListView.onLoadMoreComplete();
					showShortToast(obj.toString());
				} else {
					ReviewListEntity entity = (ReviewListEntity) obj;
					List<ReviewListObj> entities = entity.getObj();
					
					// Only code "2000" is treated as success; any other code shows the entity's
					// message and the refresh button.
					if(entity.getCode().equals("2000")){
						if (isrefsh.equals(FusionCode.INIT)) {
							if (entities != null && !entities.isEmpty()) {
								entitiesList.addAll(entities);
								mListView.setCanLoadMore(true);
								lastTime = entitiesList.get(0).getCtime();
							} else {
								showShortToast(getResources().getString(
										R.string.load_empty));
							}
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.GONE);
						} else if (isrefsh.equals(FusionCode.MORE)) {
							if (entities != null && !entities.isEmpty()) {
								if (entities != null && !entities.isEmpty()) {
									// 去掉已加载过的重复条目
									for (int i = 0; i < entitiesList.size(); i++) {
										String iId = entitiesList.get(i).getId();
										for (int j = 0; j < entities.size(); j++) {
											String jId = entities.get(j).getId();
											if (iId.equals(jId)) {
												entities.remove(j);
												j--;
											}
										}
									}
									// A page made only of duplicates disables load-more and rolls
									// pageIndex back.
									if (entities.size() <= 0) {
										if (ReviewListActivity.this != null) {
											showShortToast(getResources()
													.getString(R.string.load_full));
										}
										mListView.setCanLoadMore(false);
										pageIndex -= 1;
									} else {
										entitiesList.addAll(entity.getObj());
									}
								}
							} else {
								// An empty or missing page rolls pageIndex back so the next
								// request asks for the same page.
								pageIndex -= 1;
							}
	
							// An empty page also shows the load_full toast and disables load-more.
							if (entities != null && entities.isEmpty()) {
								showShortToast(getResources()
										.getString(R.string.load_full));
								mListView.setCanLoadMore(false);
							}
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
						}
					}else{
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);
						showShortToast(entity.getMsg());
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed load-more restores pageIndex and keeps load-more enabled so the same
				// page can be retried; the refresh button is shown on any failure.
				if (isrefsh.equals(FusionCode.MORE)) {
					mListView.setCanLoadMore(true);
					pageIndex -= 1;
				}
				showShortToast(getResources()
						.getString(R.string.network_warn));
				mListView.onRefreshComplete();
				mListView.onLoadMoreComplete();
				loading.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);
			}
		});

	}

}

/*
 * Shows one released post and its comments. The post comes from the "obj" extra and is shown as a
 * non-selectable list header. The comments are fetched by a POST whose JSON parameters go into the
 * URL, and they fill a list that an adapter shares with this activity. initView must run before
 * the first onResume, because the adapter and id it sets are used by getHttppData. Each return to
 * the screen, such as after WeiboSendActivity, replaces the comments with a fresh first page.
 */
package com.torrara.gangzha.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.adapter.commentAdapter;
import com.torrara.gangzha.controller.JsonController;
import com.torrara.gangzha.entity.jsonentity.CommentInfo;
import com.torrara.gangzha.entity.jsonentity.CommentListInfo;
import com.torrara.gangzha.entity.jsonentity.ReleaseInfo;
import com.torrara.gangzha.ui.base.BaseActivity;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 微发布详情: the post of the "obj" extra above its comments. The comment button opens
 * WeiboSendActivity; the comments reload whenever this screen comes back (onResume).
 */
public class FaBuDetailActivity extends BaseActivity {

	/** One page holds every comment this screen shows. */
	private static final int COMMENT_COUNT = 100;
	/**
	 * Read from the "ID" extra; it is sent as webId in the comment query and passed on as "id" to
	 * WeiboSendActivity.
	 */
	private String id;
	private commentAdapter mylistAdapter;
	/**
	 * The same list object is given to the adapter, so it is changed in place (clear, then addAll)
	 * and never reassigned; a new list would not reach the adapter.
	 */
	private List<CommentInfo> entitiesList = new ArrayList<CommentInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabu_detail);
		initView();
	}

	@Override
	public void initView() {
		Bundle bundle = getIntent().getExtras();
		ReleaseInfo info = (ReleaseInfo) bundle.getSerializable("obj");
		// Read with getSerializable and cast, so a stored value that is not a String throws a
		// ClassCastException here.
		id = (String) bundle.getSerializable("ID");

		((TextView) findViewById(R.id.titleTextView)).setText("微发布");
		findViewById(R.id.backImageView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		View header = LayoutInflater.from(this).inflate(R.layout.fabu_detail_header, null);
		((TextView) header.findViewById(R.id.fabu_name_tv)).setText(info.getName());
		((TextView) header.findViewById(R.id.fabu_time_tv)).setText(info.getCtime());
		((TextView) header.findViewById(R.id.fabu_text_tv)).setText(info.getText());
		ImageView picImageView = (ImageView) header.findViewById(R.id.fabu_pic_iv);
		// A null or empty picture name hides the image; otherwise the picture is loaded from
		// Constant.BIG_URL followed by that name.
		if (TextUtils.isEmpty(info.getPic())) {
			picImageView.setVisibility(View.GONE);
		} else {
			MyApplication.getInstance().getBitmapUtils().display(picImageView, Constant.BIG_URL + info.getPic());
		}

		ListView listView = (ListView) findViewById(R.id.fabu_comment_lv);
		// Added before setAdapter, since older Android ListView versions refuse header views added
		// after it; false keeps the header from being clicked as a row.
		listView.addHeaderView(header, null, false);
		mylistAdapter = new commentAdapter(this, entitiesList);
		listView.setAdapter(mylistAdapter);

		findViewById(R.id.fabu_comment_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle sendBundle = new Bundle();
				sendBundle.putString("id", id);
				openActivity(WeiboSendActivity.class, sendBundle);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on the first resume after onCreate, so this is the only place the comments are
		// loaded.
		getHttppData();
	}

	/**
	 * 请求评论列表
	 */
	public void getHttppData() {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("webId", id);
			// Page and count are sent as strings; with page fixed at "1" and count 100, at most
			// the first 100 comments ever appear.
			params.put("page", "1");
			params.put("count", COMMENT_COUNT + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The first argument is null and the parameters travel only in the URL, as the string
		// Utility.jsonToStr builds from the JSON.
		MyApplication.getInstance().getHttpUtils().send(null, HttpRequest.HttpMethod.POST,
				Constant.COMMENT_FABU_LIST + Utility.jsonToStr(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Object object = JsonController.getInstance().getFaBuCommentList(
								FaBuDetailActivity.this, responseInfo.result);
						// The parser returns a String for an error message; it is toasted and the
						// current list is left as it was.
						if (object instanceof String) {
							showShortToast(object.toString());
							return;
						}
						List<CommentInfo> infos = ((CommentListInfo) object).getObj();
						// Clearing first keeps repeated resumes from stacking duplicate comments;
						// a null obj leaves the list empty.
						entitiesList.clear();
						if (infos != null) {
							entitiesList.addAll(infos);
						}
						mylistAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the comments already shown stay on screen.
						showShortToast(getResources().getString(R.string.network_warn));
					}
				});
	}
}

/*
 * Shows one article and lets the user comment on it or collect it. initView reads the extras and
 * requests the article once. The reply fills the headline, the time line (with the source when
 * there is one) and the HTML content. One listener handles the back, send, comments and collect
 * buttons. Sending and collecting need both static login values; each posts its JSON as the "sign"
 * form field and turns the reply's "code" into a toast. Back and the BACK key go through
 * finishFromPush with the "pushFlag" extra.
 */
package com.torrara.gangzha.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.controller.JsonController;
import com.torrara.gangzha.entity.jsonentity.HeadlinesListInfo;
import com.torrara.gangzha.entity.jsonentity.NewDetailEntity;
import com.torrara.gangzha.ui.base.BaseActivity;
import com.torrara.gangzha.ui.login.LoginActivity;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 新闻详情: the article of the "id" extra (with fun, style, columnid, title), plus sending a comment,
 * opening the article's comments and collecting the article.
 */
public class NewDetailActivity extends BaseActivity {

	private String id;
	private String fun;
	private String style;
	private String columnid;
	private boolean pushFlag = false;// 是否是推送点进来的

	/**
	 * Hidden as soon as the article request ends, whether it succeeds or fails.
	 */
	private View loading;
	private TextView titleTextView;
	private TextView newsTitleTextView;
	private TextView timeTextView;
	private TextView contentTextView;
	private EditText commentEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_detail);
		initView();
	}

	@Override
	public void initView() {
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		fun = bundle.getString("fun");
		style = bundle.getString("style");
		columnid = bundle.getString("columnid");
		pushFlag = bundle.getBoolean("pushFlag", false);
		String title = bundle.getString("title");

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		// A missing or empty "title" extra falls back to the app name.
		titleTextView.setText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
		loading = findViewById(R.id.detail_loading);
		newsTitleTextView = (TextView) findViewById(R.id.detail_title_tv);
		timeTextView = (TextView) findViewById(R.id.detail_time_tv);
		contentTextView = (TextView) findViewById(R.id.detail_content_tv);
		commentEditText = (EditText) findViewById(R.id.detail_comment_et);

		findViewById(R.id.backImageView).setOnClickListener(clickListener);
		findViewById(R.id.detail_send_btn).setOnClickListener(clickListener);
		findViewById(R.id.detail_comments_btn).setOnClickListener(clickListener);
		findViewById(R.id.detail_collect_btn).setOnClickListener(clickListener);
		// The article is fetched once per creation, not on resume.
		getHttppData();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backImageView:
				finishFromPush(pushFlag);
				break;
			case R.id.detail_send_btn:
				// Trimmed, so text made only of spaces counts as empty and gets the prompt.
				String summary = commentEditText.getText().toString().trim();
				if (TextUtils.isEmpty(summary)) {
					showToast(NewDetailActivity.this, "请输入评论内容");
				} else if (isLoggedOut()) {
					openActivity(LoginActivity.class);
				} else {
					sendComment(summary);
				}
				break;
			case R.id.detail_comments_btn:
				Bundle bundle = new Bundle();
				bundle.putString("flage", "1");
				bundle.putString("conId", id);
				openActivity(ReviewListActivity.class, bundle);
				break;
			case R.id.detail_collect_btn:
				if (isLoggedOut()) {
					openActivity(LoginActivity.class);
				} else {
					collect();
				}
				break;
			default:
				break;
			}
		}
	};

	private boolean isLoggedOut() {
		// Read from the static values on each click, so a login made in another screen counts
		// without reopening this one.
		return TextUtils.isEmpty(Constant.USERNAME) || TextUtils.isEmpty(Constant.PASSWORS);
	}

	/**
	 * 请求文章详情
	 */
	public void getHttppData() {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("id", id);
			params.put("fun", fun);
			params.put("style", style);
			// Sent under the key "columnId", while the extra it comes from is "columnid".
			params.put("columnId", columnid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().getHttpUtils().send(null, HttpRequest.HttpMethod.POST,
				Constant.GETDETAILS_URL + Utility.jsonToStr(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loading.setVisibility(View.GONE);
						Object object = JsonController.getInstance().getNewDetailInfo(
								NewDetailActivity.this, responseInfo.result);
						// The parser returned an error message instead of an entity; it is toasted
						// and the fields keep their layout text.
						if (object instanceof String) {
							showShortToast(object.toString());
							return;
						}
						HeadlinesListInfo info = ((NewDetailEntity) object).getObj();
						newsTitleTextView.setText(info.getTitle());
						// A null ctime becomes "", so the line never starts with "null"; with
						// source "S" the text becomes ctime, two spaces, then detail_source with
						// "####" replaced by "S".
						String time = info.getCtime() == null ? "" : info.getCtime();
						if (!TextUtils.isEmpty(info.getSource())) {
							time = time + "  " + getString(R.string.detail_source).replace("####", info.getSource());
						}
						timeTextView.setText(time);
						// A null body leaves the content view unchanged instead of passing null to
						// Html.fromHtml.
						if (info.getContent() != null) {
							contentTextView.setText(Html.fromHtml(info.getContent()));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loading.setVisibility(View.GONE);
						showShortToast(getResources().getString(R.string.network_warn));
					}
				});
	}

	/**
	 * 发表评论
	 */
	private void sendComment(String summary) {
		JSONObject params = new JSONObject();
		try {
			params.put("ip", Utility.getIp(this));
			params.put("cityId", FusionCode.CITYNO);
			params.put("conId", id);
			params.put("summary", summary);
			params.put("loginname", Constant.USERNAME);
			params.put("pwd", Constant.PASSWORS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog is shown before the request and dismissed in both callbacks.
		showDialog();
		RequestParams body = new RequestParams();
		// The whole JSON goes as one form field; "?sign=" is cut from the URL, so the POST goes to
		// the bare path with the parameters in the body.
		body.addBodyParameter("sign", params.toString());
		MyApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST,
				Constant.COMMENT_URL.replace("?sign=", ""), body, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissDialog();
						// An empty or non-JSON reply gives -1 from getCode and ends in the failure
						// toast.
						int code = getCode(responseInfo.result);
						if (code == 2000) {
							showToast(NewDetailActivity.this, "评论成功");
							// The box is cleared only on 2000, so the text stays for another try
							// after any other code.
							commentEditText.setText("");
						} else if (code == 1004) {
							showToast(NewDetailActivity.this, getString(R.string.txt_please_login));
						} else {
							showToast(NewDetailActivity.this, "评论失败，请重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissDialog();
						showToast(NewDetailActivity.this, "网络访问异常");
					}
				});
	}

	/**
	 * 收藏文章
	 */
	private void collect() {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("id", id);
			params.put("loginname", Constant.USERNAME);
			params.put("pwd", Constant.PASSWORS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		showDialog();
		RequestParams body = new RequestParams();
		body.addBodyParameter("sign", params.toString());
		MyApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST,
				Constant.COLLECT_URL.replace("?sign=", ""), body, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissDialog();
						int code = getCode(responseInfo.result);
						if (code == 2000) {
							showToast(NewDetailActivity.this, "收藏成功");
						} else if (code == 1005) {
							showToast(NewDetailActivity.this, "您已收藏");
						} else if (code == 1004) {
							showToast(NewDetailActivity.this, getString(R.string.txt_please_login));
						} else {
							showToast(NewDetailActivity.this, "收藏失败，请重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissDialog();
						showToast(NewDetailActivity.this, "网络访问异常");
					}
				});
	}

	/**
	 * The "code" of a reply, or -1 when the reply is empty or not JSON.
	 */
	private int getCode(String result) {
		try {
			// A reply without "code", or with a value that is not a number, also throws and so
			// returns -1.
			return new JSONObject(result).getInt("code");
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key acts; returning true stops the default BACK handling
		// from finishing the activity a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishFromPush(pushFlag);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

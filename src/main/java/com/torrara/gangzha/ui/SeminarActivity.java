/*
 * Shows one news topic. initView reads the "id" and "pushFlag" extras and asks for the topic at
 * once. When the reply is parsed into an entity, its pcontent reaches showTopic, which fills the
 * title, the summary and a LinearLayout of group names and article rows. Each row opens
 * NewDetailActivity for its article. Back and the BACK key go through finishFromPush, so a screen
 * opened from a notification can start the app first.
 */
package com.torrara.gangzha.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.adapter.RelatedNewsAdapter;
import com.torrara.gangzha.controller.JsonController;
import com.torrara.gangzha.entity.jsonentity.seminar.SeminarEntityFirst;
import com.torrara.gangzha.entity.jsonentity.seminar.SeminarListInfo;
import com.torrara.gangzha.entity.jsonentity.seminar.SeminarPContent;
import com.torrara.gangzha.entity.jsonentity.seminar.SeminarTopicItem;
import com.torrara.gangzha.ui.base.BaseActivity;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * 新闻专题: the topic of the "id" extra, shown as its title and summary followed by each group's
 * name and articles (RelatedNewsAdapter rows). A row opens the article.
 */
public class SeminarActivity extends BaseActivity {

	private String id;
	private boolean pushFlag = false;// 是否是推送点进来的
	private View loading;
	private TextView topicTitleTextView;
	private TextView summaryTextView;
	/**
	 * Filled only by showTopic; it is rebuilt from scratch on each call.
	 */
	private LinearLayout groupLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seminar);
		initView();
	}

	@Override
	public void initView() {
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		pushFlag = bundle.getBoolean("pushFlag", false);
		((TextView) findViewById(R.id.titleTextView)).setText("新闻专题");
		findViewById(R.id.backImageView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishFromPush(pushFlag);
			}
		});
		loading = findViewById(R.id.seminar_loading);
		topicTitleTextView = (TextView) findViewById(R.id.seminar_title_tv);
		summaryTextView = (TextView) findViewById(R.id.seminar_summary_tv);
		groupLayout = (LinearLayout) findViewById(R.id.seminar_group_layout);
		getHttppData();
	}

	/**
	 * 请求专题数据
	 */
	public void getHttppData() {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("id", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().getHttpUtils().send(null, HttpRequest.HttpMethod.POST,
				Constant.SEMINAR_URL + Utility.jsonToStr(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loading.setVisibility(View.GONE);
						Object object = JsonController.getInstance().getSeminarInfoTest(
								SeminarActivity.this, responseInfo.result);
						if (object instanceof String) {
							showShortToast(object.toString());
							return;
						}
						// A null pcontent leaves only the "新闻专题" bar, with the loading view
						// already hidden.
						SeminarPContent pcontent = ((SeminarEntityFirst) object).getObj().getPcontent();
						if (pcontent != null) {
							showTopic(pcontent);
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
	 * Each group adds its name, then one RelatedNewsAdapter row per article.
	 */
	private void showTopic(SeminarPContent pcontent) {
		topicTitleTextView.setText(pcontent.getTitle());
		summaryTextView.setText(pcontent.getSummary());
		// Cleared first, so a second call does not stack another copy of the groups.
		groupLayout.removeAllViews();
		List<SeminarTopicItem> groups = pcontent.getTopicList();
		if (groups == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		for (SeminarTopicItem group : groups) {
			// Inflated against groupLayout with attachToRoot false, so the layout params fit a
			// LinearLayout child; the view is then added by hand in order.
			TextView nameTextView = (TextView) inflater.inflate(R.layout.seminar_group_title, groupLayout, false);
			nameTextView.setText(group.getName());
			groupLayout.addView(nameTextView);
			List<SeminarListInfo> articles = group.getPcontents();
			// A group with no article list shows only its name.
			if (articles == null) {
				continue;
			}
			// The adapter only builds row views here and is never attached to a list.
			RelatedNewsAdapter adapter = new RelatedNewsAdapter(this, articles, null);
			for (int i = 0; i < adapter.getCount(); i++) {
				// Passing null as convertView builds a new view for every article; with no
				// recycling, a topic of n articles makes n rows at once.
				View row = adapter.getView(i, null, groupLayout);
				// Final per row, so each listener opens its own article and not the one from the
				// last pass of the loop.
				final SeminarListInfo article = articles.get(i);
				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("id", article.getId());
						// Rows always open with fun "1"; an empty style becomes "0", and the title
						// bar there reads "新闻专题".
						bundle.putString("fun", "1");
						bundle.putString("style", TextUtils.isEmpty(article.getStyle()) ? "0" : article.getStyle());
						bundle.putString("columnid", article.getColumnid());
						bundle.putString("title", "新闻专题");
						openActivity(NewDetailActivity.class, bundle);
					}
				});
				groupLayout.addView(row);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first event of a held key and returns true, so the default BACK does
		// not finish again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishFromPush(pushFlag);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

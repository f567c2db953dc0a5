/*
 * Shows one online poll, passed in as the serialized "interactionObj" extra, and lets the user
 * vote in it or see its results. initView picks the path from the poll's status: "1" loads the
 * votable page through getVoteHttppData, and any other value loads the closed page with final
 * percentages through getVoteEndHttppData. Both build one row per option and register its
 * checkbox, bar and percent views in three maps, which ControlCheckBox, doVisivleControl and
 * getVoteResultHttp later walk. A vote is sent by getVoteHttp, and back() returns whether one was
 * accepted to the calling screen with result code 100.
 */
package com.torrara.gangzha.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.controller.JsonController;
import com.torrara.gangzha.entity.jsonentity.InteractionDetaiInfo;
import com.torrara.gangzha.entity.jsonentity.InteractionDetailEntity;
import com.torrara.gangzha.entity.jsonentity.InteractionDetailObj;
import com.torrara.gangzha.entity.jsonentity.InteractionObj;
import com.torrara.gangzha.ui.base.BaseActivity;
import com.torrara.gangzha.ui.login.LoginActivity;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.torrara.gangzha.widget.MarqueeText;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线互动详情Activity
 */
public class InteractionDetailActivity extends BaseActivity {

	/**
	 * Inflates the layout before initView runs, because every findViewById call in initView needs
	 * it in place.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interaction_detail);
		initView();

	}

	/***********************************************************************************/
	/********************
	 * 标题栏
	 *******************************************/
	private ImageView ivTitleBtnLeft, ivTitleBtnRight;
	private MarqueeText ivTitleName;

	/***********************************************************************************/
	private HashMap<String, View> checkboxMap = new HashMap<String, View>();
	private String checkIdStr = "";
	/**
	 * Result bars keyed by row index as text ("0", "1", ...), each tagged with its option id;
	 * checkboxMap is keyed by option id instead. getVoteResultHttp finds the bar for an option by
	 * its tag, not by the key.
	 */
	private HashMap<String, View> progressMap = new HashMap<String, View>();
	/**
	 * Percent labels, keyed by row index and tagged with the option id in the same way as
	 * progressMap.
	 */
	private HashMap<String, View> textViewMap = new HashMap<String, View>();

	/***********************************************************************************/
	private TextView zxhd_votedetails_type_iv, zxhd_votedetails_state_iv,
			zxhd_votedetails_count_tv, zxhd_votedetails_time_tv,
			zxhd_votedetails_conteng_tv;
	private ImageView zxhd_votedetails_content_iv, zxhd_votedetails_isOp_iv;
	private MarqueeText zxhd_votedetails_title_iv;
	private LinearLayout zxhd_votedetails_item_layout;
	private Button vote_btn, voteresult_btn, backtovote_btn;

	/**
	 * Its background is set only in the closed-poll path, from the poll's type code.
	 */
	public RelativeLayout relative_container;
	private LinearLayout zxhd_votedetails_top_layout; // 整个图层
	private View view;


	/*********************************** 数据 **********************************/
	private Bundle bundle;
	/**
	 * Summary item from the caller; only its id and status are read here, and status picks the
	 * loading path both at start and on refresh.
	 */
	private InteractionObj interactionObj;
	/**
	 * Set only by getVoteHttppData; the vote click, getVoteHttp and getVoteResultHttp read its id
	 * and login flag, so they depend on that load having run.
	 */
	private InteractionDetailObj detailObj; // 每条数据
	/**
	 * Latest results payload from getVoteResultHttp, held apart from detailObj so the vote page's
	 * data is not replaced.
	 */
	private InteractionDetailObj detailObjResult;
	private InteractionDetailEntity detailEntity;
	private InteractionDetailEntity detailEntityResult;
	/**
	 * Comma-joined ids of the checked options, rebuilt on each vote click and sent to the server
	 * as "opt".
	 */
	private String cbId = "";
	/**
	 * Becomes true after a vote the server accepts, and back() hands it to the calling screen.
	 */
	private Boolean isVote = false;
	/********************** 投票结果 ********************************/
	private int voteCount = 0;
	private ScrollView scrollView;
	
	/*******用户手机标识*********/
	private TelephonyManager telephonyManager;
	


	/**
	 * Needs the launching intent's extras to hold an "interactionObj"; without extras, bundle is
	 * null and the first read from it throws. All views are looked up and the buttons wired before
	 * the request starts, because the response callbacks write into these fields.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		
		// Kept for getVoteHttp, which sends the device id with each vote.
		telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		bundle = this.getIntent().getExtras();
		interactionObj = (InteractionObj) bundle.getSerializable("interactionObj");
		/************************************* 加载页面控制 *******************************/
		loading = findViewById(R.id.loading); // 加载view
		// Every response handler swaps loading and refresh: loading is hidden on any outcome, and
		// refresh is shown on failure so the user can retry.
		refresh = findViewById(R.id.refreshBtn); // 刷新view
		refreshBtn = (Button) findViewById(R.id.refresh); // 刷新的按钮
		refreshBtn.setOnClickListener(refreshOnClickListener); // 刷新Listener

		/*
		 * *************************************** 在线互动界面的控件
		 * ********************************
		 */
		relative_container=(RelativeLayout) findViewById(R.id.zxhd_list_item_layout);
		zxhd_votedetails_item_layout = (LinearLayout) findViewById(R.id.zxhd_votedetails_item_layout);

		zxhd_votedetails_type_iv = (TextView) findViewById(R.id.img_left_type); // 投票类型
		zxhd_votedetails_state_iv = (TextView) findViewById(R.id.txt_right_status); // 投票状态
		zxhd_votedetails_content_iv = (ImageView) findViewById(R.id.img_center); // 投票主图片
		zxhd_votedetails_title_iv = (MarqueeText) findViewById(R.id.zxhd_item_title_mt); // 投票主标题
		zxhd_votedetails_count_tv = (TextView) findViewById(R.id.zxhd_item_count_tv); // 投票人数
		zxhd_votedetails_time_tv = (TextView) findViewById(R.id.zxhd_item_time_tv); // 投票时间
		zxhd_votedetails_conteng_tv = (TextView) findViewById(R.id.txt_content); // 投票内容
		zxhd_votedetails_isOp_iv = (ImageView) findViewById(R.id.zxhd_votedetails_isOp_iv);
		scrollView=(ScrollView) findViewById(R.id.scrollview);

		/* ************************** 标题栏 ************************ */
		ivTitleName = (MarqueeText) findViewById(R.id.ivTitleName);
		ivTitleName.setText("在线互动");
		ivTitleBtnLeft = (ImageView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRight = (ImageView) findViewById(R.id.ivTitleBtnRight);
		// The right title button is hidden on this page.
		ivTitleBtnRight.setVisibility(View.GONE);

		vote_btn = (Button) findViewById(R.id.vote_btn);
		voteresult_btn = (Button) findViewById(R.id.voteresult_btn);
		backtovote_btn = (Button) findViewById(R.id.backtovote_btn);

		// One listener serves the three poll buttons and the title back button, switching on the
		// view id.
		vote_btn.setOnClickListener(clickListener);
		voteresult_btn.setOnClickListener(clickListener);
		backtovote_btn.setOnClickListener(clickListener);
		ivTitleBtnLeft.setOnClickListener(clickListener);

		// Status "1" means the poll is open and votable; any other value, empty included, loads
		// the closed view.
		if (interactionObj.getStatus().equals("1")) {
			getVoteHttppData();
		} else {
			getVoteEndHttppData();
		}

	}

	/***********************************************************************************/
	/**************************** 页面控件用到的组件 ***********************************/
	/***********************************************************************************/
	private View loading; // 加载View
	private View refresh; // 刷新页面
	private Button refreshBtn; // 刷新Btn

	/** 刷新按钮的OnClickListener */
	private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
		// Retry: shows the loading view again and repeats the request chosen by the same status
		// rule as initView.
		@Override
		public void onClick(View v) {
			loading.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			if (interactionObj.getStatus().equals("1")) {
				getVoteHttppData();
			} else {
				getVoteEndHttppData();
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int what = v.getId();
			switch (what) {
			case R.id.ivTitleBtnLeft:
				back();
				break;
			case R.id.vote_btn:
				// Polls flagged isnDl "1" need a signed-in user; with an empty Constant.USERNAME
				// the login screen opens and no vote is sent.
				if ("1".equals(detailObj.getIsnDl())
						&& TextUtils.isEmpty(Constant.USERNAME)) {
					openActivity(LoginActivity.class);
					break;
				}
				
				// Reset before scanning, so a selection from an earlier click does not carry over.
				cbId = "";
				// Walks the checkboxes in HashMap order, so with options "12" and "15" both
				// checked cbId may come out as "12,15" or "15,12", not necessarily in on-screen
				// order.
				Iterator<String> cbIt = checkboxMap.keySet().iterator();
				while (cbIt.hasNext()) {
					CheckBox checkBox = (CheckBox) checkboxMap.get(cbIt.next());
					if (checkBox.isChecked()) {
						if ("".equals(cbId)) {
							// The tag holds the option id set when the row was built.
							cbId = checkBox.getTag()+"";
						} else {
							cbId = cbId+","+checkBox.getTag();
						}
					}
				}
				// Nothing checked: the user is asked to pick an option and no request is made.
				if ("".equals(cbId)) {
					showToast(InteractionDetailActivity.this,"请选择选项");
					break;
				}
				// The progress dialog is closed by dissDialog in getVoteHttp's callbacks, on
				// success or failure.
				showDialog();
				getVoteHttp();
				break;
			case R.id.voteresult_btn:
				// Fetches fresh counts and switches the rows to result mode when they arrive.
				showDialog();
				getVoteResultHttp();
				break;
			case R.id.backtovote_btn:
				// Returns to the voting layout, which also unchecks every option.
				doVisivleControl("1");
				break;
			}
		}
	};

	/***
	 * 点击返回时，向上一页面传值
	 */
	private void back() {
		// The result intent carries isVote so the calling screen can tell whether a vote went
		// through.
		Intent data = new Intent();
		data.putExtra("isVote", isVote);
		setIntent(data);
		// Result code 100 and this intent are what the calling screen's onActivityResult receives.
		setResult(100, data);
		finish();
	}

	/************************************************************/

	/** 准备数据 */
	public void getVoteHttppData() {

		// Detail request for an open poll: city number plus poll id, appended to ZXHDDETAILS_URL
		// through Utility.jsonToStr, and sent as a POST with no separate params.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cityNo", FusionCode.CITYNO);
			jsonObject.put("onlineId", interactionObj.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(null, HttpRequest.HttpMethod.POST,Constant.ZXHDDETAILS_URL+Utility.jsonToStr(jsonObject),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The controller's result is handled three ways: a String is shown as a
						// toast, null brings up the retry view, and anything else is cast to
						// InteractionDetailEntity.
						Object object = JsonController.getInstance().getInteractionDetailInfo(InteractionDetailActivity.this, responseInfo.result);
						if(object instanceof String){
							showShortToast(object.toString());
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.VISIBLE);
						}else{
							try {
								if (object == null) {
									loading.setVisibility(View.GONE);
									refresh.setVisibility(View.VISIBLE);
								} else {
									// Stored in fields because the vote and result requests read
									// detailObj later.
									detailEntity = (InteractionDetailEntity) object;
									
									detailObj = detailEntity.getObj();

									  String summary = detailObj.getSummary();
									  String title =  detailObj.getTitle();
									  String oitype = detailObj.getOitype();
									  String status = detailObj.getStatus();
									  String isOp = detailObj.getIsOp();
									  final String usrCount = detailObj.getUsrCount();
									  String imagefile = detailObj.getImagefile();
									  String validBegin = detailObj.getValidBegin();
									  String validEnd = detailObj.getValidEnd();
									

									// ***************************** summary上面说明 ******************
									zxhd_votedetails_conteng_tv
											.setText(summary);
									zxhd_votedetails_title_iv.setText(title);

									// **************************** 在线互动类别
									if (!TextUtils.isEmpty(oitype)) {
										// Type code "0", "1" and "2" get the first three labels
										// and backgrounds; any other value, and empty, falls to
										// the fourth.
										if ("0".equals(oitype)) {
											zxhd_votedetails_type_iv
													.setText(R.string.online_type1);
											zxhd_votedetails_type_iv
													.setBackgroundResource(R.drawable.bg_left_type1);
										} else if ("1".equals(oitype)) {
											zxhd_votedetails_type_iv
													.setText(R.string.online_type2);
											zxhd_votedetails_type_iv
													.setBackgroundResource(R.drawable.bg_left_type2);
										} else if ("2".equals(oitype)) {
											zxhd_votedetails_type_iv
													.setText(R.string.online_type3);
											zxhd_votedetails_type_iv
													.setBackgroundResource(R.drawable.bg_left_type3);
										} else { // 其他类型按第四类显示
											zxhd_votedetails_type_iv
													.setText(R.string.online_type4);
											zxhd_votedetails_type_iv
													.setBackgroundResource(R.drawable.bg_left_type4);
										}
									} else {
										zxhd_votedetails_type_iv
												.setText(R.string.online_type4);
										zxhd_votedetails_type_iv
												.setBackgroundResource(R.drawable.bg_left_type4);
									}

									// **************************** 投票状态 ******************
									if (!TextUtils.isEmpty(status)) {
										// Only "1" is shown as running; empty or any other value
										// is shown as ended.
										if ("1".equals(status)) { // 没有失效时显示为
																	// 进行中
											zxhd_votedetails_state_iv
													.setBackgroundResource(R.drawable.bg_right_status_ing);
											zxhd_votedetails_state_iv
													.setText(R.string.online_status_ing);
										} else { // 已结束
											zxhd_votedetails_state_iv
													.setBackgroundResource(R.drawable.bg_right_status_end);
											zxhd_votedetails_state_iv
													.setText(R.string.online_status_end);
										}
									} else {
										zxhd_votedetails_state_iv
												.setBackgroundResource(R.drawable.bg_right_status_end);
										zxhd_votedetails_state_iv
												.setText(R.string.online_status_end);
									}

									// 0：单选 1：多选
									if (!TextUtils.isEmpty(isOp)) {
										// isOp "1" shows the multi-select icon and everything
										// else, empty included, the single-select icon. The same
										// isOp string is handed to each checkbox listener for
										// ControlCheckBox.
										if ("1".equals(isOp)) { // 多选
											zxhd_votedetails_isOp_iv
													.setImageResource(R.drawable.zxhd_moreselect);
										} else { // 单选
											zxhd_votedetails_isOp_iv
													.setImageResource(R.drawable.vote_only);
										}
									} else {
										zxhd_votedetails_isOp_iv
												.setImageResource(R.drawable.vote_only);
									}
									// 参与人数
									if (!TextUtils.isEmpty(usrCount)) {
										// voteCount keeps the number so an accepted vote can add
										// one without reloading; a non-numeric count throws here
										// and the catch below shows the retry view.
										zxhd_votedetails_count_tv
												.setText(usrCount + "人");
										voteCount = Integer.parseInt(usrCount);
									} else {
										zxhd_votedetails_count_tv.setText("");
									}

									// ************************************主图片 展示是否显示
									MyApplication
											.getInstance()
											.getBitmapUtils()
											.display(
													zxhd_votedetails_content_iv,
													Constant.ZXHDIMAGEURL_URL
															+ imagefile);

									// 投票时间
									if (!TextUtils.isEmpty(validBegin)
											&& !TextUtils.isEmpty(validEnd)) {
										// Keeps each timestamp only up to its first space, so "A
										// B" shows as "A". A value with no space makes indexOf
										// return -1, substring throws, and the catch shows the
										// retry view.
										zxhd_votedetails_time_tv
												.setText("投票时间："
														+ validBegin
																.substring(
																		0,
																		validBegin
																				.indexOf(" "))
														+ " - "
														+ validEnd
																.substring(
																		0,
																		validEnd.indexOf(" ")));
									} else {
										zxhd_votedetails_time_tv.setText("");
									}

									/*********** 底部的投票选项 ******************/
									List<InteractionDetaiInfo> options = detailObj
											.getOptions();

									// Rows and maps are cleared so a refresh rebuilds the options
									// instead of appending to the old ones.
									zxhd_votedetails_item_layout.removeAllViews();
									checkboxMap.clear();
									progressMap.clear();
									textViewMap.clear();
									// No options: the list area stays empty and no rows are added.
									if (options == null || options.isEmpty()) {
									} else {
										for (int i = 0; i < options.size(); i++) {
											// One inflated row per option, holding a checkbox, an
											// option label, a result bar and a percent label.
											View relativeLayout = LayoutInflater
													.from(InteractionDetailActivity.this)
													.inflate(
															R.layout.zxhd_votedetails_item_layout,
															null);
											if (relativeLayout != null) {
												zxhd_votedetails_item_layout
														.addView(
																relativeLayout,
																ViewGroup.LayoutParams.MATCH_PARENT,
																ViewGroup.LayoutParams.WRAP_CONTENT);
											}
											// 选择框
											CheckBox checkBox = (CheckBox) relativeLayout
													.findViewById(R.id.zxhd_votedetails_item_cb);
											// The option id is both the map key and the checkbox
											// tag; duplicate ids would leave only the last
											// checkbox in the map.
											checkboxMap.put(options.get(i)
													.getId(), checkBox);
											checkBox.setTag(options.get(i)
													.getId());
											// Only a check, not an uncheck, calls ControlCheckBox;
											// the uncheck events it causes in other boxes fall
											// through here, so the listeners do not loop.
											checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

												@Override
												public void onCheckedChanged(
														CompoundButton buttonView,
														boolean isChecked) {

													if (isChecked) {
														ControlCheckBox(isOp,
																buttonView
																		.getTag()
																		.toString());
													}
												}
											});
											// 进度条
											ImageView imageView = (ImageView) relativeLayout
													.findViewById(R.id.zxhd_votedetails_item_result_iv);
											// The initial width comes from the row index, 10 * (i
											// * 4): row 0 gets 0 pixels, row 2 gets 80. These bars
											// stay hidden in vote mode, and getVoteResultHttp
											// resizes them by option id.
											LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
													10 * (i * 4),
													20);
											imageView.setLayoutParams(lp);
											imageView.setTag(options.get(i)
													.getId());
											// Keyed by row index, with the option id carried on
											// the tag for later lookup.
											progressMap.put(i + "", imageView);
											TextView tv = (TextView) relativeLayout
													.findViewById(R.id.zxhd_votedetails_item_tv);
											tv.setText(options.get(i).getValue());
											TextView textView = (TextView) relativeLayout
													.findViewById(R.id.zxhd_votedetails_item_result_tv);
											textView.setTag(options.get(i)
													.getId());
											textViewMap.put(i + "", textView);

										}
									}
									// Shows the checkboxes and vote buttons and hides bars and
									// percents; it also unchecks every box.
									doVisivleControl("1");

									// 关闭加载界面
									loading.setVisibility(View.GONE);
									// Content is ready, so both overlays are hidden.
									refresh.setVisibility(View.GONE);
								}

							} catch (Exception e) {
								// Any exception while filling the page, such as a bad number or
								// date or a failed cast, ends in the retry view.
								loading.setVisibility(View.GONE);
								refresh.setVisibility(View.VISIBLE);
							}
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failure: a warning toast and the retry view.
						showLongToast(getResources().getString(
								R.string.network_warn));
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * Loads a closed poll and shows its final percentages at once, with no voting controls. Unlike
	 * getVoteHttppData, it sends only the poll id, renders only when the code is "2000", and keeps
	 * the parsed data in locals rather than the fields.
	 */
	public void getVoteEndHttppData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("onlineId", interactionObj.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils
				.send(null, HttpRequest.HttpMethod.POST, Constant.ZXHDDETAILS_URL + Utility.jsonToStr(jsonObject),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								Object object = JsonController.getInstance()
										.getInteractionDetailInfo(
												InteractionDetailActivity.this,
												responseInfo.result);
								if (object instanceof String) {
									showShortToast(object.toString());
									loading.setVisibility(View.GONE);
									refresh.setVisibility(View.VISIBLE);
								} else {
									try {

										if (object == null) {
											loading.setVisibility(View.GONE);
											refresh.setVisibility(View.VISIBLE);
										} else {

											// These locals shadow the detailEntity and detailObj
											// fields, which this path leaves unchanged.
											InteractionDetailEntity detailEntity = (InteractionDetailEntity) object;
											// Any other code skips rendering but still falls
											// through to hiding the buttons and the loading view
											// below.
											if (detailEntity.getCode().equals(
													"2000")) {
												InteractionDetailObj detailObj = detailEntity
														.getObj();

												String summary = detailObj
														.getSummary();
												String title = detailObj
														.getTitle();
												String oitype = detailObj
														.getOitype();
												String status = detailObj
														.getStatus();
												String isOp = detailObj
														.getIsOp();
												String usrCount = detailObj
														.getUsrCount();
												String imagefile = detailObj
														.getImagefile();
												String validBegin = detailObj
														.getValidBegin();
												String validEnd = detailObj
														.getValidEnd();
												// 说明
												if (!TextUtils
														.isEmpty(summary)) {
													zxhd_votedetails_conteng_tv
															.setText(summary);
												} else {
													zxhd_votedetails_conteng_tv
															.setText("");
												}
												// 标题
												if (!TextUtils.isEmpty(title)) {
													zxhd_votedetails_title_iv
															.setText(title);
												} else {
													zxhd_votedetails_title_iv
															.setText("");
												}
												// 在线互动类别
												if (!TextUtils.isEmpty(oitype)) {
													if ("0".equals(oitype)) {
														zxhd_votedetails_type_iv
																.setText(R.string.online_type1);
														zxhd_votedetails_type_iv
																.setBackgroundResource(R.drawable.bg_left_type1);
														// This path also colors the whole item container by
														// type, which the open-poll path does not.
														relative_container.setBackgroundResource(R.drawable.bg_item_type1_selector);
													} else if ("1"
															.equals(oitype)) {
														zxhd_votedetails_type_iv
																.setText(R.string.online_type2);
														zxhd_votedetails_type_iv
																.setBackgroundResource(R.drawable.bg_left_type2);
														relative_container.setBackgroundResource(R.drawable.bg_item_type2_selector);
													} else if ("2"
															.equals(oitype)) {
														zxhd_votedetails_type_iv
																.setText(R.string.online_type3);
														zxhd_votedetails_type_iv
																.setBackgroundResource(R.drawable.bg_left_type3);
														relative_container.setBackgroundResource(R.drawable.bg_item_type3_selector);
													} else {
														zxhd_votedetails_type_iv
																.setText(R.string.online_type4);
														zxhd_votedetails_type_iv
																.setBackgroundResource(R.drawable.bg_left_type4);
														relative_container.setBackgroundResource(R.drawable.bg_item_type4_selector);
													}
												} else {
													zxhd_votedetails_type_iv
															.setText(R.string.online_type4);
													zxhd_votedetails_type_iv
															.setBackgroundResource(R.drawable.bg_left_type4);
													relative_container.setBackgroundResource(R.drawable.bg_item_type4_selector);
												}

												// **************************** 投票状态 ******************
												if (!TextUtils.isEmpty(status)) {
													if ("1".equals(status)) { // 没有失效时显示为
																				// 进行中
														zxhd_votedetails_state_iv
																.setBackgroundResource(R.drawable.bg_right_status_ing);
														zxhd_votedetails_state_iv
																.setText(R.string.online_status_ing);
													} else { // 已结束
														zxhd_votedetails_state_iv
																.setBackgroundResource(R.drawable.bg_right_status_end);
														zxhd_votedetails_state_iv
																.setText(R.string.online_status_end);
													}
												} else {
													zxhd_votedetails_state_iv
															.setBackgroundResource(R.drawable.bg_right_status_end);
													zxhd_votedetails_state_iv
															.setText(R.string.online_status_end);
												}

												// 参与人数
												if (!TextUtils
														.isEmpty(usrCount)) {
													zxhd_votedetails_count_tv
															.setText(usrCount
																	+ "人");
													// Same count parse as the open path; a non-numeric
													// value throws and the catch shows the retry view.
													voteCount = Integer
															.valueOf(usrCount);
												} else {
													zxhd_votedetails_count_tv
															.setText("");
												}

												// ************************************主图片
												// 展示是否显示
												MyApplication
														.getInstance()
														.getBitmapUtils()
														.display(
																zxhd_votedetails_content_iv,
																Constant.ZXHDIMAGEURL_URL
																		+ imagefile);

												// 投票时间
												if (!TextUtils
														.isEmpty(validBegin)
														&& !TextUtils
																.isEmpty(validEnd)) {
													zxhd_votedetails_time_tv
															.setText("投票时间："
																	+ validBegin
																			.substring(
																					0,
																					validBegin
																							.indexOf(" "))
																	+ " - "
																	+ validEnd
																			.substring(
																					0,
																					validEnd.indexOf(" ")));
												} else {
													zxhd_votedetails_time_tv
															.setText("");
												}

												// 底部的投票选项
												List<InteractionDetaiInfo> options = detailObj
														.getOptions();
												// First pass: the total votes across all options,
												// which is the base for each share. Null entries are
												// skipped, and a non-numeric cmsCount throws into
												// the retry view.
												int cmsCountALL = 0;
												if (options == null
														|| options.isEmpty()) {
												} else {
													for (int i = 0; i < options
															.size(); i++) {
														InteractionDetaiInfo info = options
																.get(i);
														if (info != null) {
															int cmsCount = Integer
																	.parseInt(info
																			.getCmsCount());
															cmsCountALL = cmsCountALL
																	+ cmsCount;
														}
													}
												}

												// Second pass builds the rows; count accumulates the
												// values given to earlier rows.
												if (options == null
														|| options.isEmpty()) {
												} else {
													int nowCount = 0;
													int count = 0;
													for (int i = 0; i < options
															.size(); i++) {
														InteractionDetaiInfo info = options
																.get(i);
														if (info != null) {

															View relativeLayout = LayoutInflater
																	.from(InteractionDetailActivity.this)
																	.inflate(
																			R.layout.zxhd_votedetails_item_layout,
																			null);
															if (relativeLayout != null) {
																zxhd_votedetails_item_layout
																		.addView(
																				relativeLayout,
																				ViewGroup.LayoutParams.MATCH_PARENT,
																				ViewGroup.LayoutParams.WRAP_CONTENT);
															}
															// 选择框
															CheckBox checkBox = (CheckBox) relativeLayout
																	.findViewById(R.id.zxhd_votedetails_item_cb);
															checkboxMap
																	.put(info
																			.getId(),
																			checkBox);
															checkBox.setTag(info
																	.getId());
															checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

																@Override
																public void onCheckedChanged(
																		CompoundButton buttonView,
																		boolean isChecked) {

																	if (isChecked) {
																		ControlCheckBox(
																				isOp,
																				buttonView
																						.getTag()
																						.toString());
																	}
																}
															});
															// Every row except the last takes Utility.getInt of
															// its votes and the total, used as a percentage. The
															// last row takes what remains of 100, so earlier
															// rows at 40 and 35 leave 25 for the last, and the
															// column adds up to 100.
															if (i != (options
																	.size() - 1)) {
																nowCount = Utility.getInt(
																		Integer.parseInt(info
																				.getCmsCount()),
																		cmsCountALL);
																count = count
																		+ nowCount;
															} else {
																// When the last option has no votes and the earlier
																// rows summed to 0, it shows 0 rather than 100, so
																// an empty last row is not shown as 100%.
																if (Integer
																		.parseInt(info
																				.getCmsCount()) == 0
																		&& count == 0) {
																	nowCount = 0;
																} else {
																	nowCount = 100
																			- count;
																}
															}

															// 进度条
															ImageView imageView = (ImageView) relativeLayout
																	.findViewById(R.id.zxhd_votedetails_item_result_iv);
															// The bar width is 4 pixels per percent here, so 25%
															// is 100 pixels wide; getVoteResultHttp uses 3 per
															// percent.
															LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
																	nowCount * 4,
																	20);
															imageView
																	.setLayoutParams(lp);
															imageView.setTag(info
																	.getId());
															progressMap.put(
																	i + "",
																	imageView);
															TextView tv = (TextView) relativeLayout
																	.findViewById(R.id.zxhd_votedetails_item_tv);
															tv.setText(info
																	.getValue());
															TextView textView = (TextView) relativeLayout
																	.findViewById(R.id.zxhd_votedetails_item_result_tv);
															// The label shows the same value that sized the bar,
															// followed by a percent sign.
															textView.setText(nowCount
																	+ "%");
															textView
																	.setTag(info
																			.getId());
															textViewMap
																	.put(i
																			+ "",
																			textView);
														}
													}
												}
												// Switches every row to bars and percentages; it
												// also shows backtovote_btn, which the lines below
												// hide again.
												doVisivleControl("0");

											}
											// Closed polls offer no voting, so all three buttons
											// are hidden. This runs after doVisivleControl to
											// override its choice, and it also runs when the code
											// was not "2000".
											vote_btn.setVisibility(View.GONE);
											voteresult_btn
													.setVisibility(View.GONE);
											backtovote_btn
													.setVisibility(View.GONE);
											// 关闭加载界面
											loading.setVisibility(View.GONE);
											refresh.setVisibility(View.GONE);
										}

									} catch (Exception e) {
										loading.setVisibility(View.GONE);
										refresh.setVisibility(View.VISIBLE);
									}
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								showLongToast(getResources().getString(
										R.string.network_warn));
								loading.setVisibility(View.GONE);
								refresh.setVisibility(View.VISIBLE);
							}
						});

	}

	/**
	 * 控制checkbox
	 * 
	 * @param controlId 0：单选 1：多选
	 * @param viewId 被选中项的id
	 */
	public void ControlCheckBox(String controlId, String viewId) {
		// 0：单选 1：多选
		if ("0".equals(controlId)) {
			// Single-select ("0"): every other box is unchecked and the chosen one stays checked.
			// Any other mode, "1" or empty, leaves the boxes alone, so several can stay checked.
			Iterator<String> it = checkboxMap.keySet().iterator();
			while (it.hasNext()) {
				CheckBox checkBox = (CheckBox) checkboxMap.get(it.next());
				if (viewId.equals(checkBox.getTag().toString())) {
					// The chosen box is already checked, so setChecked(true) does not fire its
					// listener again; unchecking the others fires theirs with false, which they
					// ignore.
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
			}
		}

	}

	/**
	 * 控制页面显示性
	 */
	public void doVisivleControl(String controlId) {
		// 0为显示结果，其他为显示投票页面
		if ("0".equals(controlId)) {

			// "0" gives result mode: checkboxes hidden, bars and percents shown, and only the
			// back-to-vote button visible.
			Iterator<String> itCheckBox = checkboxMap.keySet().iterator();
			while (itCheckBox.hasNext()) {
				CheckBox checkBox = (CheckBox) checkboxMap
						.get(itCheckBox.next());
				checkBox.setVisibility(View.GONE);
			}
			Iterator<String> itProgess = progressMap.keySet().iterator();
			while (itProgess.hasNext()) {
				ImageView imageView = (ImageView) progressMap
						.get(itProgess.next());
				imageView.setVisibility(View.VISIBLE);
			}

			Iterator<String> itTextView = textViewMap.keySet().iterator();
			while (itTextView.hasNext()) {
				TextView textView = (TextView) textViewMap.get(itTextView
						.next());
				textView.setVisibility(View.VISIBLE);
			}

			vote_btn.setVisibility(View.GONE);
			voteresult_btn.setVisibility(View.GONE);
			backtovote_btn.setVisibility(View.VISIBLE);
		} else {

			// Any other value gives vote mode: checkboxes are shown and reset to unchecked, so
			// choices made before viewing results are cleared.
			Iterator<String> itCheckBox = checkboxMap.keySet().iterator();
			while (itCheckBox.hasNext()) {
				CheckBox checkBox = (CheckBox) checkboxMap
						.get(itCheckBox.next());
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setChecked(false);
			}
			Iterator<String> itProgess = progressMap.keySet().iterator();
			while (itProgess.hasNext()) {
				ImageView imageView = (ImageView) progressMap
						.get(itProgess.next());
				imageView.setVisibility(View.GONE);
			}

			Iterator<String> itTextView = textViewMap.keySet().iterator();
			while (itTextView.hasNext()) {
				TextView textView = (TextView) textViewMap.get(itTextView
						.next());
				textView.setVisibility(View.GONE);
			}
			// Vote and result buttons are offered, and back-to-vote is hidden because the page is
			// already in vote mode.
			vote_btn.setVisibility(View.VISIBLE);
			voteresult_btn.setVisibility(View.VISIBLE);
			backtovote_btn.setVisibility(View.GONE);
		}

	}

	/**
	 * 投票请求
	 * */
	public void getVoteHttp() {

		// Uses detailObj as loaded by getVoteHttppData; its id names the poll being voted in.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cityNo", FusionCode.CITYNO);
			jsonObject.put("onlineId", detailObj.getId());
			// The option ids from the vote click, comma-joined when several are checked.
			jsonObject.put("opt", cbId);
			jsonObject.put("loginname", Constant.USERNAME);
			jsonObject.put("pwd", Constant.PASSWORS);
			// The device id from TelephonyManager is sent under the "ip" key.
			jsonObject.put("ip", telephonyManager.getDeviceId());// 手机的设备号
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole JSON is sent as one form field "sign" in the POST body, and the "?sign=" text
		// is removed from ZXHDVOTE_URL; the detail requests instead append their data to the URL.
		params.addBodyParameter("sign", jsonObject.toString());
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.ZXHDVOTE_URL.replace("?sign=", ""), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is closed first, so it goes away whatever the response holds.
						dissDialog();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Codes: 2000 accepted, 1000 failed, 1005 already voted, 1004 not
							// logged in; any other code shows the server's msg text.
							if (2000 == jsonObject.getInt("code")) {// code
																		// 2000
																		// 投票成功
								showToast(InteractionDetailActivity.this, "投票成功");
								// Only an accepted vote sets isVote and adds one to the shown
								// participant count locally, so 12人 becomes 13人 without a refetch.
								isVote = true;
								voteCount = voteCount + 1;
								zxhd_votedetails_count_tv
										.setText(voteCount + "人");
							} else if (1000 == jsonObject.getInt("code")) {// code
																			// 1000
																			// 投票失败
																			// 重试
								showToast(InteractionDetailActivity.this,
										"投票失败，请重试");
							} else if (1005 == jsonObject.getInt("code")) {// code
																			// 1005
																			// 您已投票
								showToast(InteractionDetailActivity.this,
										"您已投票");
							} else if (1004 == jsonObject.getInt("code")) {// code
																			// 1004
																			// 请先登录
								showToast(
										InteractionDetailActivity.this,
										getString(R.string.txt_please_login));
							} else { // 其他情况显示服务端返回的信息
								showToast(InteractionDetailActivity.this,
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							// A response that is not JSON or has no "code" field is only logged;
							// the dialog is already closed.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissDialog();
						showToast(InteractionDetailActivity.this, "网络异常");
					}
				});
	}

	/**
	 * Refetches the poll detail, updates the existing bars and percent labels in place by option
	 * id, then switches to result mode. It relies on the rows built by getVoteHttppData; an option
	 * with no matching row is computed but drawn nowhere.
	 */
	public void getVoteResultHttp() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("onlineId", detailObj.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils
				.send(null, HttpRequest.HttpMethod.POST, Constant.ZXHDDETAILS_URL + Utility.jsonToStr(jsonObject),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// The dialog is closed before parsing, so it goes away on every
								// successful response.
								dissDialog();
								Object object = JsonController.getInstance()
										.getInteractionDetailInfo(
												InteractionDetailActivity.this,
												responseInfo.result);
								// The error paths here bring up the retry view over the page, as
								// on the first load.
								if (object instanceof String) {
									showShortToast(object.toString());
									loading.setVisibility(View.GONE);
									refresh.setVisibility(View.VISIBLE);
								} else {
									try {
										if (object == null) {
											loading.setVisibility(View.GONE);
											refresh.setVisibility(View.VISIBLE);
										} else {
											detailEntityResult = (InteractionDetailEntity) object;
											// Code "2000" renders the results; "1000" asks the
											// user to retry; any other code shows a
											// parameter-error toast, and the page stays in vote
											// mode.
											if (detailEntityResult.getCode()
													.equals("2000")) {
												detailObjResult = detailEntityResult
														.getObj();
												// 投票选项
												List<InteractionDetaiInfo> options = detailObjResult
														.getOptions();
												// Same first pass as the closed path: total votes,
												// skipping null entries.
												int cmsCountALL = 0;
												if (options == null
														|| options.isEmpty()) {
												} else {
													for (int i = 0; i < options
															.size(); i++) {
														InteractionDetaiInfo info = options
																.get(i);
														if (info != null) {
															int cmsCount = Integer
																	.parseInt(info
																			.getCmsCount());
															cmsCountALL = cmsCountALL
																	+ cmsCount;
														}
													}
												}

												if (options == null
														|| options.isEmpty()) {
												} else {
													int nowCount = 0;
													int count = 0;
													for (int i = 0; i < options
															.size(); i++) {
														InteractionDetaiInfo info = options
																.get(i);
														if (info != null) {
															// Same share rule as the closed path: the last
															// option takes 100 minus the others, unless its own
															// votes and the earlier sum are both 0.
															if (i != options
																	.size() - 1) {
																nowCount = Utility.getInt(
																		Integer.parseInt(info
																				.getCmsCount()),
																		cmsCountALL);
																count = count
																		+ nowCount;
															} else if (Integer
																	.parseInt(info
																			.getCmsCount()) == 0
																	&& count == 0) {
																nowCount = 0;
															} else {

																nowCount = 100
																		- count;
															}

															String tag = info
																	.getId();
															// Scans every bar for each option and matches the
															// tag set to the option id, so n options cost n×n
															// tag checks.
															Iterator<String> it = progressMap
																	.keySet()
																	.iterator();
															while (it
																	.hasNext()) {
																ImageView imageView = (ImageView) progressMap
																		.get(it.next());
																if (tag.equals(imageView
																		.getTag()
																		.toString())) {
																	// 3 pixels per percent here, so 25% is 75 pixels
																	// wide.
																	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
																			nowCount * 3,
																			20);
																	imageView
																			.setLayoutParams(lp);
																}
															}

															Iterator<String> it1 = textViewMap
																	.keySet()
																	.iterator();
															while (it1
																	.hasNext()) {
																TextView textView = (TextView) textViewMap
																		.get(it1.next());
																if (tag.equals(textView
																		.getTag()
																		.toString())) {
																	textView.setText(nowCount
																			+ "%");
																}
															}

														}
													}
												}
												// Hides the checkboxes and shows the bars, percents
												// and back-to-vote button.
												doVisivleControl("0");
											} else if (detailEntityResult
													.getCode().equals("1000")) {
												showToast(
														InteractionDetailActivity.this,
														"请求失败，请重试");
											} else {
												showToast(
														InteractionDetailActivity.this,
														"请求参数出错,请联系厂商");
											}
										}
									} catch (Exception e) {
										loading.setVisibility(View.GONE);
										refresh.setVisibility(View.VISIBLE);
									}
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								dissDialog();
								showToast(InteractionDetailActivity.this,
										"网络异常");
							}
						});
	}

	/**
	 * Only the first back press (repeat count 0) is intercepted, so holding the key does not call
	 * back() again and again. Returning true keeps the default back handling from also running, so
	 * isVote always goes through back().
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

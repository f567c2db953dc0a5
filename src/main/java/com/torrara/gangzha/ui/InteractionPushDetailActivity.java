/*
 * Shows one online-interaction vote, lets the user vote on it, and switches to a percentage result
 * view. initView reads the vote id from the intent extras and starts getVoteHttppData, which fills
 * the header and inflates one row per option. Each row's checkbox, bar and percent text go into
 * three maps that the other methods share. The vote button joins the checked option ids and posts
 * them in getVoteHttp. The result button calls getVoteResultHttp, which matches options to rows by
 * the id stored in each view's tag, so it relies on rows built by an earlier detail load;
 * doVisivleControl toggles the rows between the two modes.
 */
package com.torrara.gangzha.ui;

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
import com.torrara.gangzha.ui.R;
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
 * 在线互动投票主页面（推送点进来的）
 */
public class InteractionPushDetailActivity extends BaseActivity {

	/**
	 * 返回按钮
	 */
	private ImageView ivTitleBtnLeft;

	/**
	 * 标题栏右侧按钮
	 */
	private ImageView ivTitleBtnRight;

	/**
	 * 标题
	 */
	private MarqueeText ivTitleName;

	/**
	 * Header views, filled from the detail response on each successful getVoteHttppData.
	 */
	private TextView zxhd_votedetails_type_iv;
	private TextView zxhd_votedetails_state_iv;
	private ImageView zxhd_votedetails_content_iv;
	private MarqueeText zxhd_votedetails_title_iv;
	private TextView zxhd_votedetails_count_tv;
	private TextView zxhd_votedetails_time_tv;
	private TextView zxhd_votedetails_conteng_tv;
	/**
	 * 是否可选多选
	 */
	private ImageView zxhd_votedetails_isOp_iv;

	private LinearLayout zxhd_votedetails_top_layout;
	private LinearLayout zxhd_votedetails_item_layout;
	private ScrollView scrollView;


	private Button vote_btn;
	private Button voteresult_btn;
	private Button backtovote_btn;
	/**
	 * Checkboxes of the option rows keyed by option id, rebuilt on each detail load and read when
	 * voting, when switching modes and by ControlCheckBox. An option id repeated in the response
	 * overwrites the earlier entry, so that earlier checkbox stays on screen but is no longer
	 * read.
	 */
	private HashMap<String,View> checkboxMap = new HashMap<String,View>();

	private String checkIdStr="";

	private Bundle bundle;
	private InteractionObj interactionObj;
	private InteractionDetailEntity detailEntity;//投票详情
	private InteractionDetailEntity detailEntityResult;//投票结果
	private InteractionDetailObj detailObj;
	private InteractionDetailObj detailObjResult;
	/**
	 * Result bars and percent texts are keyed by row index as a string ("0", "1", ...), not by
	 * option id; results find their row through the view's tag, which holds the option id.
	 */
	private HashMap<String,View> progressMap = new HashMap<String, View>();
	private HashMap<String,View> textViewMap = new HashMap<String, View>();

	private String onlineId;
	/**
	 * Comma-joined ids of the checked options, rebuilt on each vote click and sent as "opt" by
	 * getVoteHttp.
	 */
	private String cbId = "";
	private Boolean isVote = false;
	private TelephonyManager telephonyManager;

	/**
	 * Parsed from usrCount on each detail load and raised by one after a successful vote; an empty
	 * usrCount leaves its previous value, 0 at first.
	 */
	private int voteCount = 0;//投票数
	public RelativeLayout relative_container;

	/**
	 * Read from the "pushFlag" extra, default false; together with FusionCode.mainStartedFlag it
	 * decides whether leaving opens WelcomeActivity.
	 */
	private boolean pushFlag = false;//是否是推送点进来的

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, since initView looks up every view in it.
		setContentView(R.layout.interaction_detail);
		initView();
	}

	/**
	 * loading shows while the detail request runs; refresh, the view with id refreshBtn, replaces
	 * it after a failure; refreshBtn is the button with id refresh that retries.
	 */
	private View loading;
	private View refresh;
	private Button refreshBtn;

	@Override
	public void initView() {
		telephonyManager = (TelephonyManager) InteractionPushDetailActivity.this.getSystemService(TELEPHONY_SERVICE);
		// The launching intent must carry extras holding "id", which becomes onlineId; "pushFlag"
		// is optional.
		bundle = this.getIntent().getExtras();
		pushFlag = bundle.getBoolean("pushFlag",false);
		onlineId = bundle.getString("id");
		loading = findViewById(R.id.loading);
		refresh = findViewById(R.id.refreshBtn);
		refreshBtn = (Button)findViewById(R.id.refresh);
		refreshBtn.setOnClickListener(refreshOnClickListener);
		relative_container = (RelativeLayout) findViewById(R.id.zxhd_list_item_layout);
		zxhd_votedetails_item_layout = (LinearLayout) findViewById(R.id.zxhd_votedetails_item_layout);

		zxhd_votedetails_type_iv = (TextView) findViewById(R.id.img_left_type);
		zxhd_votedetails_state_iv = (TextView) findViewById(R.id.txt_right_status);
		zxhd_votedetails_content_iv = (ImageView) findViewById(R.id.img_center);
		zxhd_votedetails_title_iv = (MarqueeText) findViewById(R.id.zxhd_item_title_mt);
		zxhd_votedetails_count_tv = (TextView) findViewById(R.id.zxhd_item_count_tv);
		zxhd_votedetails_time_tv = (TextView) findViewById(R.id.zxhd_item_time_tv);
		zxhd_votedetails_conteng_tv = (TextView) findViewById(R.id.txt_content);
		zxhd_votedetails_isOp_iv = (ImageView) findViewById(R.id.zxhd_votedetails_isOp_iv);

		scrollView = (ScrollView)findViewById(R.id.scrollview);
		ivTitleName = (MarqueeText)findViewById(R.id.ivTitleName);
		ivTitleName.setText("在线互动");
		ivTitleBtnLeft = (ImageView)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRight = (ImageView)findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setVisibility(View.GONE);
		vote_btn = (Button) findViewById(R.id.vote_btn);
		voteresult_btn = (Button) findViewById(R.id.voteresult_btn);
		backtovote_btn = (Button) findViewById(R.id.backtovote_btn);

		vote_btn.setOnClickListener(clickListener);
		voteresult_btn.setOnClickListener(clickListener);
		backtovote_btn.setOnClickListener(clickListener);
		ivTitleBtnLeft.setOnClickListener(clickListener);

		getVoteHttppData();//进入页面后先请求投票详情，网络请求失败时给用户提示
	}

	/**
	 * 刷新点击事件
	 */
	private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loading.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			getVoteHttppData();
		}
	};

	/**
	 * One listener serves the title back button and the three bottom buttons, told apart by view
	 * id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {// 按钮点击事件监听集合

		@Override
		public void onClick(View v) {
			int what = v.getId();
			switch (what) {
				case R.id.ivTitleBtnLeft:
					onBackClick();
					break;

				// If the loaded detail's isnDl is "1" and Constant.USERNAME is empty, it opens
				// LoginActivity and sends nothing; detailObj comes from the last successful detail
				// load.
				case R.id.vote_btn:
					//提交投票
					if ("1".equals(detailObj.getIsnDl()) && TextUtils.isEmpty(Constant.USERNAME)) {
						//需要登陆
						openActivity(LoginActivity.class);
					} else {
						// Reset before collecting so ids from an earlier click are not carried
						// over. HashMap iteration has no fixed order, so checked ids 3 and 7 may
						// join as "3,7" or "7,3".
						cbId = "";
						//获取所有被勾选的checkbox
						Iterator<String> it = checkboxMap.keySet().iterator();
						while (it.hasNext()) {
							CheckBox checkBox = (CheckBox) checkboxMap.get(it.next());
							if (checkBox.isChecked()) {
								if ("".equals(cbId)) {
									cbId = checkBox.getTag() + "";
								} else {
									cbId = cbId + "," + checkBox.getTag();
								}
							}
						}
						// With no box checked cbId stays empty, so only a toast appears and no
						// request is sent.
						if ("".equals(cbId)) {
							showToast(InteractionPushDetailActivity.this, "请选择选项");
						} else {
							// The dialog opened here is closed by dissDialog in both callbacks of
							// getVoteHttp.
							showDialog();
							getVoteHttp();
						}
					}
					break;
				case R.id.voteresult_btn:
					// The dialog is closed in both callbacks of getVoteResultHttp, which writes
					// its figures into the rows already on screen.
					showDialog();
					getVoteResultHttp();
					break;
				case R.id.backtovote_btn:

					// Returning to voting mode also unchecks every option.
					doVisivleControl("1");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Shared by the title back button and the hardware back key. When the page came from a push
	 * and FusionCode.mainStartedFlag is false, WelcomeActivity is started before this activity
	 * finishes; otherwise it only finishes.
	 */
	private void onBackClick() {
		//如果是推送进来的
		if(pushFlag&&!FusionCode.mainStartedFlag){
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * 投票界面与结果界面的切换控制
	 * @param controlId "0" 显示结果，其他显示投票
	 */
	public void doVisivleControl(String controlId) {
		// Result mode hides the checkboxes and the vote and result buttons, and shows every bar,
		// every percent text and the back-to-vote button.
		if ("0".equals(controlId)) {
			Iterator<String> it = checkboxMap.keySet().iterator();
			while (it.hasNext()) {
				CheckBox checkBox = (CheckBox) checkboxMap.get(it.next());
				checkBox.setVisibility(View.GONE);
			}
			Iterator<String> imageIt = progressMap.keySet().iterator();
			while (imageIt.hasNext()) {
				ImageView imageView = (ImageView) progressMap.get(imageIt.next());
				imageView.setVisibility(View.VISIBLE);
			}
			Iterator<String> textIt = textViewMap.keySet().iterator();
			while (textIt.hasNext()) {
				TextView textView = (TextView) textViewMap.get(textIt.next());
				textView.setVisibility(View.VISIBLE);
			}
			vote_btn.setVisibility(View.GONE);
			voteresult_btn.setVisibility(View.GONE);
			backtovote_btn.setVisibility(View.VISIBLE);
		} else {
			// Voting mode also unchecks every box, so a return from results starts with no
			// selection; each uncheck fires the row listener with isChecked false, which it
			// ignores.
			Iterator<String> it = checkboxMap.keySet().iterator();
			while (it.hasNext()) {
				CheckBox checkBox = (CheckBox) checkboxMap.get(it.next());
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setChecked(false);
			}
			Iterator<String> imageIt = progressMap.keySet().iterator();
			while (imageIt.hasNext()) {
				ImageView imageView = (ImageView) progressMap.get(imageIt.next());
				imageView.setVisibility(View.GONE);
			}
			Iterator<String> textIt = textViewMap.keySet().iterator();
			while (textIt.hasNext()) {
				TextView textView = (TextView) textViewMap.get(textIt.next());
				textView.setVisibility(View.GONE);
			}
			vote_btn.setVisibility(View.VISIBLE);
			voteresult_btn.setVisibility(View.VISIBLE);
			backtovote_btn.setVisibility(View.GONE);
		}
	}

	public void getVoteHttppData() {
		// City number and the vote id from the extras go into the URL through Utility.jsonToStr;
		// the request carries no body parameters.
		JSONObject object = new JSONObject();
		try {
			object.put("cityNo", FusionCode.CITYNO);
			object.put("onlineId", onlineId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils http = MyApplication.getInstance().getHttpUtils();
		http.send(null, HttpRequest.HttpMethod.POST, Constant.ZXHDDETAILS_URL+Utility.jsonToStr(object), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The parse result is either a String, shown as a toast, null, or an
				// InteractionDetailEntity; the first two end with the refresh view shown so the
				// user can retry.
				Object object = JsonController.getInstance().getInteractionDetailInfo(InteractionPushDetailActivity.this,responseInfo.result);
				if(object instanceof String){
					showShortToast(object.toString());
					loading.setVisibility(View.GONE);
					refresh.setVisibility(View.VISIBLE);
				}else{
					try{
						//刷新界面的控件
						if(object==null){
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.VISIBLE);
						}else {
							detailEntity = (InteractionDetailEntity) object;
							detailObj = detailEntity.getObj();
							String summary = detailObj.getSummary();//summary
							String title = detailObj.getTitle();//title
							String oitype = detailObj.getOitype();
							String status = detailObj.getStatus();//status
							String isOp = detailObj.getIsOp();//单选多选
							String usrCount = detailObj.getUsrCount();//人数
							String imagefile = detailObj.getImagefile();//图
							String validBegin = detailObj.getValidBegin();//开始时间
							String validEnd = detailObj.getValidEnd();//结束时间

							//赋值
							zxhd_votedetails_conteng_tv.setText(summary);
							zxhd_votedetails_title_iv.setText(title);
							// Types "0", "1" and "2" get their own label and background; any other
							// value, or an empty one, uses the fourth.
							if (!TextUtils.isEmpty(oitype)) {
								if ("0".equals(oitype)) {
									//信息咨询
									zxhd_votedetails_type_iv.setText(R.string.online_type1);
									zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.bg_left_type1);
								} else if ("1".equals(oitype)) {
									//信息征集
									zxhd_votedetails_type_iv.setText(R.string.online_type2);
									zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.bg_left_type2);
								} else if ("2".equals(oitype)) {
									//问卷调查
									zxhd_votedetails_type_iv.setText(R.string.online_type3);
									zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.bg_left_type3);
								} else {
									//其他
									zxhd_votedetails_type_iv.setText(R.string.online_type4);
									zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.bg_left_type4);
								}
							} else {
								//其他
								zxhd_votedetails_type_iv.setText(R.string.online_type4);
								zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.bg_left_type4);
							}
							// Only status "1" shows in progress; any other value, or an empty one,
							// shows ended.
							if (!TextUtils.isEmpty(status)) {
								if ("1".equals(status)) {
									//进行中
									zxhd_votedetails_state_iv.setBackgroundResource(R.drawable.bg_right_status_ing);
									zxhd_votedetails_state_iv.setText(R.string.online_status_ing);
								} else {
									//已结束
									zxhd_votedetails_state_iv.setBackgroundResource(R.drawable.bg_right_status_end);
									zxhd_votedetails_state_iv.setText(R.string.online_status_end);
								}
							} else {
								zxhd_votedetails_state_iv.setBackgroundResource(R.drawable.bg_right_status_end);
								zxhd_votedetails_state_iv.setText(R.string.online_status_end);
							}

							// isOp "1" shows the multiple-choice icon and any other value the
							// single-choice icon; the same isOp is later handed to ControlCheckBox
							// by each row.
							if (!TextUtils.isEmpty(isOp)) {
								if ("1".equals(isOp)) {
									//多选
									zxhd_votedetails_isOp_iv.setImageResource(R.drawable.zxhd_moreselect);
								} else {
									//单选
									zxhd_votedetails_isOp_iv.setImageResource(R.drawable.vote_only);
								}
							} else {
								zxhd_votedetails_isOp_iv.setImageResource(R.drawable.vote_only);
							}
							if (!TextUtils.isEmpty(usrCount)) {
								zxhd_votedetails_count_tv.setText(usrCount + "人");
								// A usrCount that is not a number throws here, and the catch below
								// shows the refresh view instead of the details.
								voteCount = Integer.parseInt(usrCount);
							} else {
								zxhd_votedetails_count_tv.setText("");
							}
							MyApplication.getInstance().getBitmapUtils().display(zxhd_votedetails_content_iv, Constant.ZXHDIMAGEURL_URL + imagefile);
							if (!TextUtils.isEmpty(validBegin) && !TextUtils.isEmpty(validEnd)) {
								// Each time is cut at its first space, so a value "A B" shows as
								// "A".
								zxhd_votedetails_time_tv.setText("投票时间：" + validBegin.substring(0, validBegin.indexOf(" ")) + " - " + validEnd.substring(0, validEnd.indexOf(" ")));
							} else {
								zxhd_votedetails_time_tv.setText("");
							}
							//详情选项，循环的时候进行赋值
							List<InteractionDetaiInfo> options = detailObj.getOptions();
							// Clearing the layout and all three maps first keeps a reload from
							// stacking a second set of rows or leaving old views in the maps.
							zxhd_votedetails_item_layout.removeAllViews();
							checkboxMap.clear();
							progressMap.clear();
							textViewMap.clear();
							if (options != null && !options.isEmpty()) {
								for (int i = 0; i < options.size(); i++) {
									View view = LayoutInflater.from(InteractionPushDetailActivity.this).inflate(R.layout.zxhd_votedetails_item_layout, null);
									if (view != null) {
										zxhd_votedetails_item_layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									}
									//并往map中存数据
									CheckBox zxhd_votedetails_item_cb = (CheckBox) view.findViewById(R.id.zxhd_votedetails_item_cb);
									// The checkbox is keyed and tagged with the option id; the tag
									// is what the vote button collects into cbId.
									checkboxMap.put(options.get(i).getId(), zxhd_votedetails_item_cb);
									//设置tag，用来做标识
									zxhd_votedetails_item_cb.setTag(options.get(i).getId());
									// Reacts only to checking, passing this load's isOp and the
									// option id, so single choice is applied as soon as a box is
									// ticked.
									zxhd_votedetails_item_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

										@Override
										public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
											if (isChecked) {
												ControlCheckBox(isOp, buttonView.getTag().toString());
											}
										}
									});
									ImageView zxhd_votedetails_item_result_iv = (ImageView) view.findViewById(R.id.zxhd_votedetails_item_result_iv);
									// Starting bar size is i*4*10 by 20 pixels, so row 0 gets 0
									// and row 2 gets 80; getVoteResultHttp resizes it from the
									// percent, and it stays hidden until result mode.
									LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(i * 4 * 10, 20);
									zxhd_votedetails_item_result_iv.setLayoutParams(parmas);
									zxhd_votedetails_item_result_iv.setTag(options.get(i).getId());
									// Tag holds the option id so results can be matched to this
									// bar; the map key is only the row index.
									progressMap.put(i + "", zxhd_votedetails_item_result_iv);
									TextView zxhd_votedetails_item_tv = (TextView) view.findViewById(R.id.zxhd_votedetails_item_tv);
									zxhd_votedetails_item_tv.setText(options.get(i).getValue());
									TextView zxhd_votedetails_item_result_tv = (TextView) view.findViewById(R.id.zxhd_votedetails_item_result_tv);
									zxhd_votedetails_item_result_tv.setTag(options.get(i).getId());
									textViewMap.put(i + "", zxhd_votedetails_item_result_tv);
								}
							}

							//两个xml的控制
							doVisivleControl("1");
							// A finished load ends in voting mode with both the loading and
							// refresh views hidden.
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.GONE);
						}
					}catch (Exception e){
						// Any exception while filling the page, such as a failed number parse,
						// leaves the refresh view for a retry.
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failure shows a warning and the refresh view so the user can try again.
				showLongToast(getResources().getString(R.string.network_warn));
				loading.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);
			}
		});
	}



	public void getVoteHttp() {

		// Payload holds the city, the loaded vote id, cbId as "opt", Constant.USERNAME and
		// Constant.PASSWORS, and telephonyManager.getDeviceId() under the key "ip".
		JSONObject object = new JSONObject();
		try {
			object.put("cityNo", FusionCode.CITYNO);
			object.put("onlineId", detailObj.getId());
			object.put("opt", cbId);
			object.put("loginname", Constant.USERNAME);
			object.put("pwd", Constant.PASSWORS);
			object.put("ip", telephonyManager.getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole JSON text travels as one form field named "sign", and "?sign=" is removed from
		// Constant.ZXHDVOTE_URL so the value is not also put in the query.
		params.addBodyParameter("sign", object.toString());
		HttpUtils http = MyApplication.getInstance().getHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.ZXHDVOTE_URL.replace("?sign=", ""), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Closed first so the dialog goes away whatever code comes back or if parsing
				// fails.
				dissDialog();
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// Code 2000 is success and raises the shown count by one, e.g. 12人 to 13人;
					// 1000 is failure, 1005 already voted and 1004 needs login; any other code
					// shows the server's msg.
					if(2000 == obj.getInt("code")){
						showToast(InteractionPushDetailActivity.this,"投票成功");
						isVote = true;
						voteCount++;
						zxhd_votedetails_count_tv.setText(voteCount+"人");
					}else if(1000 == obj.getInt("code")){
						showToast(InteractionPushDetailActivity.this, "投票失败，请重试");
					}else if(1005 == obj.getInt("code")){
						showToast(InteractionPushDetailActivity.this, "您已投票");
					}else if(1004 == obj.getInt("code")){
						showToast(InteractionPushDetailActivity.this, getString(R.string.txt_please_login));
					}else{
						showToast(InteractionPushDetailActivity.this, obj.getString("msg"));
					}

				} catch (JSONException e) {
					// A body that is not JSON or lacks "code" only prints a stack trace; the
					// dialog is already closed.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissDialog();
				showToast(InteractionPushDetailActivity.this, "网络异常");
			}
		});
	}

	public void getVoteResultHttp() {

		// Only the loaded vote's id is sent, to the same details URL used by getVoteHttppData but
		// without cityNo.
		JSONObject object = new JSONObject();
		try {
			object.put("onlineId", detailObj.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils http = MyApplication.getInstance().getHttpUtils();
		http.send(null, HttpRequest.HttpMethod.POST, Constant.ZXHDDETAILS_URL+Utility.jsonToStr(object), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissDialog();
				Object object = JsonController.getInstance().getInteractionDetailInfo(InteractionPushDetailActivity.this,responseInfo.result);
				if(object instanceof String){
					showShortToast(object.toString());
					loading.setVisibility(View.GONE);
					refresh.setVisibility(View.VISIBLE);
				}else{
					try{
						//刷新界面的控件
						if(object==null){
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.VISIBLE);
						}else {
							detailEntityResult = (InteractionDetailEntity)object;
							// Only code "2000" updates the rows and switches to result mode;
							// "1000" and other codes only toast, leaving the page in voting mode.
							if(detailEntityResult.getCode().equals("2000")){//结果参数正确
								detailObjResult = detailEntityResult.getObj();
								//详情选项，循环的时候进行赋值
								int cmsCountALL =0;//总票数
								// First pass sums the vote counts of all non-null options into
								// cmsCountALL; a count that is not a number throws, and the catch
								// shows the refresh view.
								List<InteractionDetaiInfo> optionsALL = detailObjResult.getOptions();
								if(optionsALL!=null&&!optionsALL.isEmpty()){
									//循环所有item得的得到票数，得到总票数
									for(int i=0;i<optionsALL.size();i++){
										InteractionDetaiInfo interactionDetaiInfo = optionsALL.get(i);
										if(interactionDetaiInfo==null)continue;
										cmsCountALL = cmsCountALL+Integer.parseInt(interactionDetaiInfo.getCmsCount());
									}
								}
								List<InteractionDetaiInfo> options = detailObjResult.getOptions();
								if(options!=null&&!options.isEmpty()){
									int percentALL=0;
									for(int i=0;i<options.size();i++) {
										//得到每个item的票数
										InteractionDetaiInfo interactionDetaiInfo = options.get(i);
										if(interactionDetaiInfo==null)continue;
										int percent;
										// Each option but the last gets Utility.getInt of its
										// count and the total, added into percentALL; the last
										// gets 100 minus that sum. E.g. with three options whose
										// first two give 33 and 33, the last shows 100 - 66 = 34.
										// With a zero total the last shows 0.
										if(i!=options.size()-1){
											percent =Utility.getInt(Integer.parseInt(interactionDetaiInfo.getCmsCount()),cmsCountALL);
											percentALL += percent;
										}else if(cmsCountALL==0){
											percent = 0;
										}else{
											percent= 100 - percentALL;
										}
										String id = interactionDetaiInfo.getId();
										// Rows are found by comparing the option id with each
										// bar's tag, so an option missing from the loaded rows
										// changes nothing. Bar width is percent*3 pixels, so 34%
										// gives 102 by 20.
										Iterator<String> imageIt = progressMap.keySet().iterator();
										while (imageIt.hasNext()) {
											ImageView imageView = (ImageView) progressMap.get(imageIt.next());
											if(id.equals(imageView.getTag().toString())){
												LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(percent*3, 20);
												imageView.setLayoutParams(parmas);
											}
										}
										// Percent texts are matched the same way by tag and show
										// the figure with a percent sign, e.g. "34%".
										Iterator<String> textIt = textViewMap.keySet().iterator();
										while (textIt.hasNext()) {
											TextView textView = (TextView) textViewMap.get(textIt.next());
											if(id.equals(textView.getTag().toString())){
												textView.setText(percent + "%");
											}
										}
									}
								}
								//两个xml的控制
								doVisivleControl("0");
							} else if (detailEntityResult.getCode().equals("1000")) {//请求失败
								showToast(InteractionPushDetailActivity.this, "请求失败，请重试");
							} else {//请求参数有问题
								showToast(InteractionPushDetailActivity.this, "请求参数出错,请联系厂商");
							}
						}
					}catch (Exception e){
						// Any exception while computing or drawing results shows the refresh view,
						// and the page does not switch to result mode.
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failure only closes the dialog and toasts; the page stays in voting
				// mode.
				dissDialog();
				showToast(InteractionPushDetailActivity.this, "网络异常");
			}
		});
	}

	/**
	 * 单选多选的联动
	 */
	public void ControlCheckBox(String controlId, String viewId) {
		// Only controlId "0" makes single choice: the box whose tag matches viewId stays checked
		// and every other box is unchecked. The unchecks re-enter the row listener with isChecked
		// false and stop there, and the already checked box fires nothing, so there is no loop.
		// Any other value leaves the boxes independent.
		if ("0".equals(controlId)) {//单选
			Iterator<String> it = checkboxMap.keySet().iterator();
			while (it.hasNext()) {
				CheckBox checkBox = (CheckBox) checkboxMap.get(it.next());
				if (viewId.equals(checkBox.getTag().toString())) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event, with repeat count 0, goes to onBackClick and is consumed;
		// repeats from a held key and all other keys go to the base class.
		boolean res;
		// 监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackClick();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

}

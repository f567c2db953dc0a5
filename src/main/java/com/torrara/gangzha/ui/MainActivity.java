/*
 * Main screen, holding a central content frame with sliding menus on both sides. onCreate sets up
 * the window, starts a POST for the menu table, builds the sliding menu with LeftFragment,
 * RightFragment and the TTTJ page as the default, loads any cached table from TableMenudb into
 * Constant.tableEntity, shows a bar ad, initialises the CNML SDK and posts a version check. Menu
 * fragments call switchContent to swap the content frame and the title. The back key uses a
 * two-press exit, and mHandler clears the first press after two seconds.
 */
package com.torrara.gangzha.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.controller.AdvManager;
import com.torrara.gangzha.controller.FragmentControlCenter;
import com.torrara.gangzha.controller.FragmentModel;
import com.torrara.gangzha.controller.JsonController;
import com.torrara.gangzha.dbhelper.TableMenudb;
import com.torrara.gangzha.entity.jsonentity.TableEntity;
import com.torrara.gangzha.entity.jsonentity.TableObj;
import com.torrara.gangzha.fragment.RightFragment;
import com.torrara.gangzha.util.AlertDialogUtil;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.Util;
import com.upbest.cnml.CNMLManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序的主Activity
 * 
 */
public class MainActivity extends SlidingFragmentActivity implements
		OnClickListener {
	/**
	 * Static and assigned only in initSlidingMenu; switchContent and the touch-mode setters check
	 * it for null because switchContent first runs before it is assigned.
	 */
	public static SlidingMenu sm;
	private LinearLayout menubtn;// 左侧菜单入口按钮
	private LinearLayout menubtn1;// 右侧菜单入口按钮

	private TextView mTitleTextView;
	/**
	 * mContent and mTitle hold the page last passed to switchContent.
	 */
	private Fragment mContent;
	private String mTitle;

	private FragmentControlCenter mControlCenter;
	// 菜单数据库操作类
	private TableMenudb tableMenudb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.content_frame);

		// Created before getHttppData because that request's success callback writes to this
		// database.
		tableMenudb = new TableMenudb(this);
		// 获取菜单请求网络数据
		getHttppData();
		// Must be assigned before initSlidingMenu, which reads the default page model from it.
		mControlCenter = FragmentControlCenter.getInstance(this);
		menubtn = (LinearLayout) findViewById(R.id.Linear_above_toHome);
		menubtn1 = (LinearLayout) findViewById(R.id.Linear_above_toHome2);

		mTitleTextView = (TextView) findViewById(R.id.title);

		menubtn.setOnClickListener(this);
		menubtn1.setOnClickListener(this);

		// Needs mTitleTextView, because initSlidingMenu calls switchContent, which sets the title.
		initSlidingMenu();

		// A cached table replaces Constant.tableEntity only if it has at least one entry; the menu
		// request started above answers asynchronously and, on success, overwrites both this value
		// and the cache.
		TableEntity tableMenubd = tableMenudb.getAllTableMenu();
		if (tableMenubd != null && tableMenubd.getObj() != null
				&& !tableMenubd.getObj().isEmpty()) {
			Constant.tableEntity = tableMenubd;
		}
		handler.sendEmptyMessage(0);

		// 显示广告
		AdvManager.getInstance().showBarTypeAdv(this,
				findViewById(R.id.relative_adv));

		// CNML SDK
		// CNMLManager传入参数（ MainActivity.this,"用户所在城市编号", “用户名"）;
		CNMLManager.getInstance().initCNML(this, FusionCode.CITYNO, Constant.USERNAME);
		getUpdateData();
	}

	/**
	 * 获取版本信息
	 */
	private void getUpdateData() {
		// The parameters are turned into a string by Utility.jsonToStr and appended to
		// FORCEUPDATE_URL, with "02" sent as mobileOs.
		JSONObject paramsObj = new JSONObject();
		try {
			paramsObj.put("cityNo", FusionCode.CITYNO);
			paramsObj.put("mobileOs", "02");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.FORCEUPDATE_URL
				+ Utility.jsonToStr(paramsObj), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> res) {
				String result = res.result;

				try {
					JSONObject resultObj = new JSONObject(result);

					// A dialog appears only when success is true, obj holds a version and apkPath
					// is non-empty; any other response, including one that raises a JSONException,
					// ends without any visible effect.
					if (resultObj.has("success")) {
						boolean isOK = resultObj.getBoolean("success");
						if (isOK) {
							if (resultObj.has("obj")) {
								JSONObject obj = resultObj.getJSONObject("obj");
								String appDownUrl = null;// apk下载地址
								if (obj.has("version")) {
									String version = obj.getString("version");// 版本号

									String versionName = Utility
											.getVersionName(MainActivity.this);

									if (obj.has("apkPath")) {
										appDownUrl = obj.getString("apkPath");
									}
									if (!TextUtils.isEmpty(appDownUrl)) {
										// The installed versionName is compared with the server
										// version; a true index 0 leads to showSingleAlertDialg,
										// after which the app quits, and index 1 is checked only
										// when index 0 is false.
										boolean[] isUpdate = Utility.matchVersion(
												versionName, version);
										String content = getString(R.string.dialog_update_tip);
										// Each "##" in the tip text becomes the app name.
										content = content.replace(
												"##",
												getString(R.string.app_name));
										// Copied into a final local so the anonymous Handlers can
										// capture it.
										final String apkUrl = appDownUrl;
										if (isUpdate[0]) {
											AlertDialogUtil.getInstance()
													.showSingleAlertDialg(
															MainActivity.this,
															content,
															new Handler() {
																@Override
																public void handleMessage(
																		Message msg) {
																	super.handleMessage(msg);
																	// Only message 1 acts: the APK URL opens in a
																	// browser and then the process is ended, so the app
																	// does not keep running.
																	if (msg.what == 1) {

																		Utility.startBrowser(
																				MainActivity.this,
																				apkUrl);
																		System.exit(0);
																		// 杀掉进程
																		android.os.Process
																				.killProcess(android.os.Process
																						.myPid());

																	}
																}

															});

										} else if (isUpdate[1]) {
											AlertDialogUtil.getInstance()
													.showAlertDialg(
															MainActivity.this,
															content,
															new Handler() {
																@Override
																public void handleMessage(
																		Message msg) {
																	super.handleMessage(msg);
																	// Same message code as above, but here the app keeps
																	// running after the browser opens.
																	if (msg.what == 1) {
																		Utility.startBrowser(
																				MainActivity.this,
																				apkUrl);

																	}
																}

															});
										}
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 初始化侧滑菜单
	 */
	private void initSlidingMenu() {

		// The content frame first gets a ContentFragment; the switchContent call below replaces it
		// in a later transaction.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new ContentFragment()).commit();
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new LeftFragment()).commit();

		// The TTTJ page is the first page shown in the content frame.
		FragmentModel fragmentModel = mControlCenter
				.getTTTJFragmentModel(MainActivity.this);
		switchContent(fragmentModel);
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		// The behind offset is how much content stays visible while a menu is open; a scroll scale
		// of 0 keeps the menu still while the content slides.
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset_);
		sm.setFadeDegree(0.35f);
		sm.setBehindScrollScale(0f);

		// 设置可以左右滑动的菜单
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setSecondaryMenu(R.layout.menu_frame_two);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, new RightFragment()).commit();
	}

	/**
	 * 点击切换Fragment
	 * 
	 * @param fragmentModel 需要显示内容的fragmentModel
	 */
	public void switchContent(FragmentModel fragmentModel) {
		// Each page switch restores full-screen swiping, undoing any setScanModeMargin used by the
		// previous page.
		if (sm != null) {
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}
		mTitle = fragmentModel.mTitle;
		mContent = fragmentModel.mFragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();
		// The menu is closed 50 ms later on the main thread, after the replace transaction has
		// been committed.
		Handler mhandler = new Handler();
		mhandler.postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
		// A null or empty title falls back to the app name.
		mTitleTextView
				.setText(TextUtils.isEmpty(mTitle) ? getResources().getString(
						R.string.app_name) : mTitle);
	}

	/**
	 * 设置侧滑模式为边缘模式
	 */
	public void setScanModeMargin() {
		// In margin mode a menu opens only on a swipe from the screen edge, leaving other
		// horizontal swipes to the page.
		if (sm != null) {
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		}
	}

	/**
	 * 设置侧滑模式为全屏模式
	 */
	public void setScanModeFull() {
		if (sm != null) {
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}
	}

	@Override
	public void onClick(View v) {
		// The left button opens the left menu and the right button opens the secondary (right)
		// menu.
		switch (v.getId()) {
		case R.id.Linear_above_toHome:
			sm.showMenu();
			break;
		case R.id.Linear_above_toHome2:
			sm.showSecondaryMenu();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press while a menu is open does nothing here; super.onKeyDown is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK && !sm.isMenuShowing()) {
			exit();
		}
		return false;
	}

	/**
	 * True between a first back press and mHandler's reset two seconds later.
	 */
	private boolean isExit = false;

	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// Example: a press at 0 s shows the toast; a second press before 2 s ends the process,
			// and after 2 s the flag is cleared, so the next press only shows the toast again.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// mainStartedFlag is cleared before the process is ended.
			FusionCode.mainStartedFlag = false;
			System.exit(0);
			// 杀掉进程
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/*--------------------以下为菜单请求网络数据----------------------*/

	public void getHttppData() {
		// Same request-parameter scheme as getUpdateData, with only cityNo.
		JSONObject paramsObj = new JSONObject();
		try {
			paramsObj.put("cityNo", FusionCode.CITYNO);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.GETMENU_URL
				+ Utility.jsonToStr(paramsObj), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A String result is ignored; a non-null TableEntity replaces
				// Constant.tableEntity, and the stored rows are deleted before the insert, so the
				// cache keeps only the latest table.
				Object result = JsonController.getInstance().getTableInfo(
						MainActivity.this, responseInfo.result);
				if (!(result instanceof String)) {
					if (result != null) {
						Constant.tableEntity = (TableEntity) result;
						tableMenudb.deleteAllTableMenu();
						tableMenudb.insertTableMenu(Constant.tableEntity);

					}
					// Logs each column of the current table.
					for (TableObj col : Constant.tableEntity.getObj()) {
						Util.LOG("栏目", col);
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		}

	};
}

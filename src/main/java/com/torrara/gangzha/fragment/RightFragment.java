/*
 * Builds the user settings page. onCreateView inflates the layout and keeps it in view.
 * onActivityCreated then binds the controls to one shared click listener and fills the version
 * label, the cache size and the push and no-image toggles from stored preferences. onResume
 * refreshes the cache size and the login layout. Login state lives in the static Constant.USERNAME
 * and Constant.PASSWORS, which changeLoginStatus, the follow and collect clicks and logout read or
 * clear. onResume depends on fields assigned in onActivityCreated, so it must run after them.
 */
package com.torrara.gangzha.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.ui.AboutActivity;
import com.torrara.gangzha.ui.CollectListActivity;
import com.torrara.gangzha.ui.NotifyListActivity;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.ui.ReviewListActivity;
import com.torrara.gangzha.ui.login.LoginActivity;
import com.torrara.gangzha.util.PreferenceUtil;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.upbest.cnml.CNMLManager;
import com.torrara.gangzha.util.AlertDialogUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的Fragment
 */
public class RightFragment extends CommonFragment {
	private ImageView collectImageView, messageImageView, followImageView;
	private RelativeLayout updateBtn, aboutView;
	private TextView clearCacheTextView;
	private RelativeLayout clearFile;
	private ImageView pushImageView;// 消息推送
	private ImageView noDownPicView;// 无图模式
	/**
	 * Stored push flag. It is "1" after the user switches push off and "0" after switching it back
	 * on. Empty and "0" both mean push is enabled.
	 */
	private String isPush;
	/**
	 * Copy of the stored no-image flag; the click handler re-reads it from preferences before each
	 * toggle.
	 */
	private boolean isNoDown;
	/**
	 * Root view kept from onCreateView so onActivityCreated can look up the child views.
	 */
	private View view;
	private TextView txt_version;
	private Button btnLogin;
	private LinearLayout linearCollect;
	private TextView txt_login_tip;
	private Button btn_logout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.menu_rigth, null);
		// The share library is initialised here and again inside showShare before each share.
		ShareSDK.initSDK(getActivity(), "YOUR_SHARESDK_APP_KEY");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		txt_version = (TextView) (view.findViewById(R.id.aboutTextView));
		collectImageView = (ImageView) (view
				.findViewById(R.id.collectImageView));
		collectImageView.setOnClickListener(clickListener);
		messageImageView = (ImageView) (view
				.findViewById(R.id.messageImageView));
		messageImageView.setOnClickListener(clickListener);
		followImageView = (ImageView) (view
				.findViewById(R.id.followImageView));
		followImageView.setOnClickListener(clickListener);
		updateBtn = (RelativeLayout) (view.findViewById(R.id.set_four_layout));
		aboutView = (RelativeLayout) (view.findViewById(R.id.set_five_layout));
		updateBtn.setOnClickListener(clickListener);
		aboutView.setOnClickListener(clickListener);
		RelativeLayout shareRl = (RelativeLayout) (view
				.findViewById(R.id.set_six_layout));
		shareRl.setOnClickListener(clickListener);
		clearCacheTextView = (TextView) (view
				.findViewById(R.id.clearCacheTextView));
		// Total size in bytes of the disk cache directory, formatted by convertFileSize; onResume
		// repeats this so the label tracks later changes.
		long size = Utility.getTotalSizeOfFilesInDir(new File(Utility
				.getDiskCacheDir(MyApplication.context)));
		clearCacheTextView.setText(Utility.convertFileSize(size));
		clearFile = (RelativeLayout) (view.findViewById(R.id.set_three_layout));
		clearFile.setOnClickListener(clickListener);
		pushImageView = (ImageView) (view.findViewById(R.id.yes_ImageView));// 消息推送
		pushImageView.setOnClickListener(clickListener);
		isPush = PreferenceUtil.getValue(getActivity(), Constant.NODE,
				"ispush", "");
		// Any non-empty value other than "0" means push was switched off, so the icon shows "no".
		// Empty (never toggled) or "0" shows "yes".
		if (!TextUtils.isEmpty(isPush) && !isPush.equals("0")) {
			pushImageView.setImageResource(R.drawable.no);
		} else {
			pushImageView.setImageResource(R.drawable.yes);
		}

		noDownPicView = (ImageView) (view.findViewById(R.id.no_ImageView));// 无图模式
		noDownPicView.setOnClickListener(clickListener);
		isNoDown = PreferenceUtil.getValue(getActivity(), Constant.NODE,
				"isNoDown", false);
		if (isNoDown) {
			noDownPicView.setImageResource(R.drawable.yes);
		} else {
			noDownPicView.setImageResource(R.drawable.no);

		}
		linearCollect = (LinearLayout) (view.findViewById(R.id.collectLayout));
		btnLogin = (Button) (view.findViewById(R.id.id_btn_login));
		txt_login_tip = (TextView) (view.findViewById(R.id.txt_login_tip));
		btn_logout = (Button) (view.findViewById(R.id.id_btn_logout));
		btn_logout.setOnClickListener(clickListener);
		btnLogin.setOnClickListener(clickListener);
		// Shows "V" plus the installed versionName; if the package lookup fails, the label keeps
		// its layout text.
		try {
			txt_version.setText("V"
					+ getActivity().getPackageManager().getPackageInfo(
							getActivity().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One listener serves every clickable control and dispatches on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_three_layout:// 清除缓存
				// Cache clearing is routed through handler with what = 0, so the deletion runs in
				// handleMessage on the handler's thread.
				handler.sendEmptyMessage(0);
				break;
			case R.id.set_four_layout:// 软件更新
				getUpdateData();
				break;
			case R.id.set_five_layout:// 关于
				Intent intent = new Intent(getActivity(), AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.set_six_layout:// 分享
				showShare();
				break;
			// 消息中心
			case R.id.messageImageView: {
				openActivity(NotifyListActivity.class);
				break;
			}
			// 我的关注
			case R.id.followImageView: {
				// Follow and collect require both stored credentials to be non-empty; otherwise
				// the login screen opens instead.
				if (TextUtils.isEmpty(Constant.USERNAME)
						|| TextUtils.isEmpty(Constant.PASSWORS)) {
					openActivity(LoginActivity.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("flage", "0");
					openActivity(ReviewListActivity.class, bundle);
				}

				break;
			}
			// 我的收藏
			case R.id.collectImageView: {
				if (TextUtils.isEmpty(Constant.USERNAME)
						|| TextUtils.isEmpty(Constant.PASSWORS)) {
					openActivity(LoginActivity.class);
				} else {
					openActivity(CollectListActivity.class);
				}
				break;
			}
			// 登录
			case R.id.id_btn_login:
				openActivity(LoginActivity.class);
				break;
			// 注销
			case R.id.id_btn_logout: {
				showAlertDialog("提示", "你确定要注销吗？",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The logout is reported for Constant.USERNAME before the
								// credentials are cleared below, because the call reads that
								// value.
								CNMLManager
										.getInstance()
										.doUserBehaviorRequest(
												CNMLManager
														.getInstance()
														.getOperateType(
																getActivity())[15],
												FusionCode.CITYNO, Constant.USERNAME, null);
								// Emptying both credentials makes changeLoginStatus switch to the
								// logged-out layout: login button shown, collection row and logout
								// button hidden.
								Constant.USERNAME = "";
								Constant.PASSWORS = "";
								changeLoginStatus();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 什么都不干

							}
						}, new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								// 取消

							}
						});
				break;
			}
			// 无图模式
			case R.id.no_ImageView: {
				// The stored value, not the field, decides the flip. A stored true sets the icon
				// to "no" and saves false; a stored false does the reverse.
				isNoDown = PreferenceUtil.getValue(
						MyApplication.context, Constant.NODE, "isNoDown",
						false);
				if (isNoDown) {
					noDownPicView.setImageResource(R.drawable.no);
					PreferenceUtil.saveValue(getActivity(), Constant.NODE,
							"isNoDown", false);
				} else {
					noDownPicView.setImageResource(R.drawable.yes);
					PreferenceUtil.saveValue(getActivity(), Constant.NODE,
							"isNoDown", true);
				}
				break;
			}
			// 消息推送
			case R.id.yes_ImageView: {
				isPush = PreferenceUtil.getValue(MyApplication.context,
						Constant.NODE, "ispush", "");

				// Empty or "0" (push on) stops the push service, shows "no" and stores "1".
				// Otherwise push resumes, the icon shows "yes" and "0" is stored.
				if (TextUtils.isEmpty(isPush) || isPush.equals("0")) {
					JPushInterface.stopPush(MyApplication.context);
					pushImageView.setImageResource(R.drawable.no);
					PreferenceUtil.saveValue(getActivity(), Constant.NODE,
							"ispush", "1");
				} else {
					pushImageView.setImageResource(R.drawable.yes);
					JPushInterface.resumePush(MyApplication.context);
					PreferenceUtil.saveValue(getActivity(), Constant.NODE,
							"ispush", "0");
				}
			}
				break;
			}

		}
	};
	/**
	 * Set by initImagePath and passed to the share sheet; it stays null if that method throws
	 * before assigning it.
	 */
	private String imgPath = null;

	/**
	 * Only what == 0 is handled. It deletes everything under the disk cache directory and resets
	 * the size label to "0M". Any exception shows the failure toast and leaves the label
	 * unchanged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try {
					Utility.delAllFile(Utility
							.getDiskCacheDir(MyApplication.context));
					showToast(MyApplication.context, "清除缓存成功");
					clearCacheTextView.setText("0M");
				} catch (Exception e) {
					showToast(MyApplication.context, "清除缓存失败");
				}
				break;
			}
		}
	};

	// 在缓存目录中生成分享用的图标图片
	private void initImagePath() {
		// icon.jpg is written only when it does not exist yet, so later shares reuse the same
		// file. The app icon is compressed as JPEG at quality 100.
		try {
			imgPath = Utility.getDiskCacheDir(MyApplication.context)
					+ "/icon.jpg";
			File file = new File(imgPath);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception t) {
			t.printStackTrace();
		}

	}

	/**
	 * 分享应用
	 */
	private void showShare() {
		// The icon file must exist before setImagePath, so the path is prepared first.
		initImagePath();
		String downLoadUrl = getString(R.string.share_download_url);
		String shareMsg = getString(R.string.share_message_str);
		ShareSDK.initSDK(getActivity(), "YOUR_SHARESDK_APP_KEY");
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();// 关闭sso授权
		oks.setTitle(getString(R.string.share));
		// The same download URL serves as the title link, the shared link and the site link.
		oks.setTitleUrl(downLoadUrl);
		oks.setText(shareMsg);
		oks.setImagePath(imgPath);
		oks.setUrl(downLoadUrl);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(downLoadUrl);
		oks.show(getActivity()); // 启动分享GUI
	}

	/**
	 * 功能:获取更新信息
	 */
	private void getUpdateData() {
		// cityNo and mobileOs are serialised by jsonToStr and appended to the update URL. A failed
		// put is only printed, and the request is still sent.
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("mobileOs", "02");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.FORCEUPDATE_URL
				+ Utility.jsonToStr(params),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The expected response is success true with obj holding version and
						// apkPath. If any key is missing or apkPath is empty, nothing is shown to
						// the user.
						String json = responseInfo.result;
						try {
							JSONObject response = new JSONObject(json);
							if (response.has("success")) {
								boolean isSuccess = response
										.getBoolean("success");
								if (isSuccess && response.has("obj")) {
									response = response.getJSONObject("obj");
									if (response.has("version")) {
										String serverVersion = response
												.getString("version");
										String localVersion = Utility
												.getVersionName(getActivity());
										String apkPath = null;
										if (response.has("apkPath"))
											apkPath = response
													.getString("apkPath");
										if (!TextUtils.isEmpty(apkPath)) {
											// 比对版本
											final String s = apkPath;
											// matchVersion compares the local and server versions
											// and returns two flags. result[0] opens a
											// single-button dialog, result[1] a two-button dialog,
											// and neither shows the up-to-date toast.
											boolean[] result = Utility
													.matchVersion(localVersion,
															serverVersion);
											// The "##" placeholder in the update tip is replaced
											// with the app name.
											String msg = getString(
													R.string.dialog_update_tip)
													.replace(
															"##",
															getString(R.string.app_name));
											if (result[0]) {
												AlertDialogUtil
														.getInstance()
														.showSingleAlertDialg(
																getActivity(),
																msg,
																new Handler() {

																	@Override
																	public void handleMessage(
																			Message msg) {
																		super.handleMessage(msg);
																		if (msg.what == 1) {
																			Utility.startBrowser(
																					getActivity(),
																					s);
																			// After the browser opens apkPath, the process
																			// exits, so the app does not keep running on the old
																			// version.
																			System.exit(0);
																			android.os.Process
																					.killProcess(android.os.Process
																							.myPid());
																		}
																	}

																});
											} else if (result[1]) {
												AlertDialogUtil
														.getInstance()
														.showAlertDialg(
																getActivity(),
																msg,
																new Handler() {

																	@Override
																	public void handleMessage(
																			Message msg) {
																		super.handleMessage(msg);
																		// In the two-button dialog only what == 1 opens the
																		// browser; the app keeps running afterwards.
																		if (msg.what == 1) {
																			Utility.startBrowser(
																					getActivity(),
																					s);
																		}
																	}

																});

											} else {
												showToast(getActivity(),
														"当前是最新版本");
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
						// On network failure any progress dialog is dismissed and a network error
						// toast is shown.
						dissDialog();
						showToast(getActivity(), "网络访问异常");
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		long size = Utility.getTotalSizeOfFilesInDir(new File(Utility
				.getDiskCacheDir(MyApplication.context)));
		clearCacheTextView.setText(Utility.convertFileSize(size));
		// Login state can change in other screens, so the layout is refreshed each time the page
		// returns.
		changeLoginStatus();
	}

	private void changeLoginStatus() {
		// Logged in only when both username and password are non-empty; if either is empty, the
		// logged-out layout is shown.
		if (!TextUtils.isEmpty(Constant.USERNAME)
				&& !TextUtils.isEmpty(Constant.PASSWORS)) {
			btnLogin.setVisibility(View.GONE);
			txt_login_tip.setText(R.string.welcome_right);
			linearCollect.setVisibility(View.VISIBLE);
			btn_logout.setVisibility(View.VISIBLE);

		} else {
			btnLogin.setVisibility(View.VISIBLE);
			txt_login_tip.setText(R.string.txt_login_now);
			linearCollect.setVisibility(View.GONE);
			btn_logout.setVisibility(View.GONE);
		}
	}
}

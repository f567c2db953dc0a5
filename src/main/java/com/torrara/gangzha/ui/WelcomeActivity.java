/*
 * Runs the splash screen: it picks a background from a cached or server-supplied image, fetches ad
 * data and, after about five seconds, moves on to the guide, ad or main screen. onCreate starts
 * the timer first, then sets up push notifications and fires both requests; their callbacks fill
 * the imageString field and the "open_image_url" preference, read by the next-screen choice and by
 * the next launch. enterNextActivity runs off the UI thread and compares stored and current
 * version names. When a downloaded image is shown, the upload button saves it to the gallery.
 */
package com.torrara.gangzha.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.controller.JsonController;
import com.torrara.gangzha.entity.jsonentity.AdvEntity;
import com.torrara.gangzha.ui.base.BaseActivity;
import com.torrara.gangzha.util.LogUtil;
import com.torrara.gangzha.util.PreferenceUtil;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.upbest.cnml.CNMLManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
	private long waitTime = 0;
	private RelativeLayout rl;
	private ImageView img_logo, imageView;
	private BitmapUtils bitmapUtils;
	/**
	 * Filled by the ad request; a non-empty value routes to AdvActivity, so it only matters if the
	 * reply arrives before the timer fires.
	 */
	private String imageString;
	private ImageButton upload;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		startTimer();
		FusionCode.mainStartedFlag = true;
		img_logo = (ImageView) findViewById(R.id.ima_logo);
		imageView = (ImageView) findViewById(R.id.zi);
		rl = (RelativeLayout) findViewById(R.id.one_rl);
		upload = (ImageButton) this.findViewById(R.id.upload_ib);
		upload.setOnClickListener(this);

		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				this, R.layout.customer_notitfication_layout, R.id.icon,
				R.id.title, R.id.text);
		builder.developerArg0 = "developerArg2";
		JPushInterface.setPushNotificationBuilder(1, builder);
		FusionCode.IS_SHOW = true;
		sendGetResolution();
		getAdvRequest();
		CNMLManager.getInstance().initCNML(this, FusionCode.CITYNO,
				Constant.USERNAME);
	}

	/** 约5秒后自动进入下一画面 **/
	private void startTimer() {
		final Timer timer = new Timer();

		TimerTask task = new TimerTask() {

			@Override
			public void run() {

				// Ticks start after one second and repeat each second; the fifth tick reaches
				// 5000, calls enterNextActivity once and cancels the timer. The task runs on the
				// Timer's own thread.
				waitTime += 1000;
				if (waitTime >= 5000) {
					enterNextActivity();
					timer.cancel();
				}
			}

		};

		timer.schedule(task, 1000, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed, so the splash cannot be left before the timer moves on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void sendGetResolution() {
		JSONObject js = new JSONObject();
		try {
			js.put("cityNo", FusionCode.CITYNO);
			js.put("os", "02");
			// Resolution is sent as width_height, e.g. 1080_1920, and the JSON is appended to the
			// URL through Utility.jsonToStr.
			js.put("imgResolution", MyApplication.screenWidth + "_"
					+ MyApplication.screenHeight);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		bitmapUtils = new BitmapUtils(this);
		String url = Constant.GETRESOLUTION_URL + Utility.jsonToStr(js);
		String imagUrl = PreferenceUtil.getValue(this, Constant.NODE,
				"open_image_url", "");
		// The preference holds a saved image URL or the marker "1" left after a failed fetch.
		// Anything longer than one character is shown at once as a URL; "1" has length 1 so it
		// reaches the next branch, and an empty value the last.
		if (imagUrl.length() > 1) {
			bitmapUtils.display(rl, imagUrl, null, null);
			imageView.setVisibility(View.GONE);
			img_logo.setVisibility(View.GONE);
			upload.setVisibility(View.INVISIBLE);
		} else if (imagUrl.equals("1")) {
			bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(
					R.drawable.welcome));
			bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(
					R.drawable.welcome));
			imageView.setVisibility(View.VISIBLE);
			img_logo.setVisibility(View.VISIBLE);
			rl.setBackgroundResource(R.drawable.welcome);
		} else {
			bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(
					R.drawable.welcome));
			bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(
					R.drawable.welcome));
			img_logo.setVisibility(View.VISIBLE);
		}

		HttpUtils h = MyApplication.getInstance().getHttpUtils();

		h.send(null, HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String str = arg0.result;
				LogUtil.e("XY", "" + str);
				final String imagUrl = JsonController.getInstance()
						.getOpenImagUrl(str);
				// Only a completed load shows the upload button and stores the URL for the next
				// launch; a null URL or failed load stores "1". A failed request restores the
				// default look without touching the preference.
				if (imagUrl != null) {
					bitmapUtils.display(rl, imagUrl,
							new BitmapLoadCallBack<View>() {
								@Override
								public void onLoadCompleted(
										View container,
										String uri,
										Bitmap bitmap,
										BitmapDisplayConfig config,
										BitmapLoadFrom from) {
									rl.setBackgroundDrawable(new BitmapDrawable(
											bitmap));
									imageView.setVisibility(View.GONE);
									img_logo.setVisibility(View.GONE);
									upload.setVisibility(View.VISIBLE);
									PreferenceUtil.saveValue(
											WelcomeActivity.this,
											Constant.NODE, "open_image_url",
											imagUrl);
								}

								@Override
								public void onLoadFailed(View container,
										String uri, Drawable drawable) {
									PreferenceUtil.saveValue(
											WelcomeActivity.this,
											Constant.NODE, "open_image_url",
											"1");
									imageView.setVisibility(View.VISIBLE);
									img_logo.setVisibility(View.VISIBLE);
									rl.setBackgroundResource(R.drawable.welcome);
									upload.setVisibility(View.INVISIBLE);
								}
							});
				} else {
					PreferenceUtil.saveValue(WelcomeActivity.this,
							Constant.NODE, "open_image_url", "1");
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				imageView.setVisibility(View.VISIBLE);
				img_logo.setVisibility(View.VISIBLE);
				rl.setBackgroundResource(R.drawable.welcome);
				upload.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Built during construction on the UI thread, so its report runs there though
	 * enterNextActivity posts from a background thread; it sends entry 13 of the operate-type
	 * array.
	 */
	private Handler installHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CNMLManager.getInstance().doUserBehaviorRequest(
					CNMLManager.getInstance().getOperateType(
							WelcomeActivity.this)[13], FusionCode.CITYNO,
					Constant.USERNAME, null);
		}
	};

	private void getAdvRequest() {
		JSONObject js = new JSONObject();
		try {
			js.put("cityNo", FusionCode.CITYNO);
			js.put("type", 1);
			js.put("os", "02");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils h = MyApplication.getInstance().getHttpUtils();
		h.send(null, HttpRequest.HttpMethod.POST, Constant.ADV_URL + Utility.jsonToStr(js),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Object obj = JsonController.getInstance().getAdvInfo(
								WelcomeActivity.this, arg0.result);
						if (obj instanceof AdvEntity) {
							AdvEntity adv = (AdvEntity) obj;
							// Each pass overwrites imageString, so it keeps the last item's image;
							// an empty list leaves it unchanged.
							for (int i = 0; i < adv.getObj().getList().size(); i++) {
								imageString = adv.getObj().getList().get(i)
										.getImage();
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}

	/** 版本未变时进入广告页或主页，否则进入引导页 **/
	private void enterNextActivity() {

		new Thread() {
			@Override
			public void run() {
				String name = Utility.getVersionName(WelcomeActivity.this);
				String getName = PreferenceUtil.getValue(
						WelcomeActivity.this, Constant.NODE, "VersionName", "");
				// A missing or different stored "VersionName" leads to the guide; this code never
				// writes that preference.
				if (!TextUtils.isEmpty(getName) && getName.equals(name)) {
					if (!TextUtils.isEmpty(imageString)) {
						openActivity(AdvActivity.class);
						finish();
					} else {
						openActivity(MainActivity.class);
						finish();
					}
				} else {
					// The install report is sent only on the guide path, via installHandler.
					installHandler.sendEmptyMessage(0);
					openActivity(GuideActivity.class);
					finish();
				}
			}
		}.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.upload_ib:
			// The cast needs rl's background to be a BitmapDrawable, as set in onLoadCompleted,
			// the only call here that makes the upload button visible.
			Drawable drawb = rl.getBackground();
			BitmapDrawable bd = (BitmapDrawable) drawb;
			final Bitmap bitmap = bd.getBitmap();
			rl.setDrawingCacheEnabled(true);
			final Handler closeHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Toast.makeText(WelcomeActivity.this,
							R.string.toast_save_success, Toast.LENGTH_LONG)
							.show();
				}
			};
			// MediaStore insertion and the media scan run off the UI thread; closeHandler, created
			// on the UI thread, then shows the toast there.
			new Thread(new Runnable() {
				@Override
				public void run() {
					MediaStore.Images.Media.insertImage(getContentResolver(),
							bitmap, "", "");
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.parse("file://"
									+ Environment.getExternalStorageDirectory())));
					closeHandler.sendEmptyMessage(0);
				}
			}).start();
			break;
		}
	}
}

/*
 * Initializes JPush push messaging when the process starts, then stores itself as a static
 * singleton and context and caches the screen width, height and density in static fields for other
 * classes to read. It also lazily creates one shared HttpUtils and one BitmapUtils, the latter set
 * to show default_pic_one_small while loading and on failure. getInstance, context and the screen
 * fields hold values only after onCreate has run.
 */
package com.torrara.gangzha;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.torrara.gangzha.ui.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

public class MyApplication extends Application {
    public static Context context;
    private static MyApplication sInstance;
    public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;
	private BitmapUtils bitmapUtils;
	private HttpUtils httpUtils;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		//极光推送
		JPushInterface.init(this);
		sInstance = this;
		context = this;
		// The metrics are read once here, so they reflect the orientation the process started in
		// and are not refreshed later.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;
	}

	public static synchronized MyApplication getInstance() {
		return sInstance;
	}
	
	public HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}
	
	/**
	 * The first call builds the BitmapUtils and sets its placeholders; later calls return that
	 * same object, so adapters share one image loader.
	 */
	public BitmapUtils getBitmapUtils() {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(this);
			//配置默认加载图片
			bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(R.drawable.default_pic_one_small));
			//配置默认加载失败图片
			bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.default_pic_one_small));
		}
		return bitmapUtils;
	}
}

/*
 * Builds the left side menu: a grid of menu entries built from Utility.loadMenuData, plus a
 * weather strip filled by an asynchronous GET. onCreate gets the shared FragmentControlCenter,
 * onCreateView inflates the layout and caches the view references, and onActivityCreated then
 * fills the grid and starts the weather request, so both write to views that already exist. A tap
 * on grid position 0 to 7 sets FusionCode.IS_SHOW, fetches a FragmentModel from the control center
 * and hands it to the hosting MainActivity through switchContent.
 */
package com.torrara.gangzha.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.controller.FragmentControlCenter;
import com.torrara.gangzha.controller.FragmentModel;
import com.torrara.gangzha.controller.JsonController;
import com.torrara.gangzha.entity.jsonentity.WeatherEntity;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 左侧菜单Fragment
 * 
 */
public class LeftFragment extends Fragment implements OnItemClickListener {

	/**
	 * These four weather views are written only in the weather success callback, so they must be
	 * assigned by initView before getWeather runs.
	 */
	private TextView weather_TextView;// 天气信息text
	private TextView weather_du_TextView;// 天气上下线温度text
	private ImageView weather_icon_ImageView;// 天气图标
	private ImageView weather_icon_ImageView2;// 天气图标

	private GridView menuGridView;

	/**
	 * Every go*Fragment method reads its page model from this shared control center.
	 */
	private FragmentControlCenter mControlCenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mControlCenter = FragmentControlCenter.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to container; the returned view is added to the fragment's
		// container by the fragment manager.
		View view = inflater.inflate(R.layout.activity_left, null);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both steps need the views cached by initView and a non-null getActivity(); the grid is
		// filled first, so the menu is usable while the weather request is still pending.
		fillMenuAdapter();
		getWeather();
	}

	/**
	 * 初始化View
	 */
	private void initView(View view) {
		// The success callback and fillMenuAdapter call methods on these fields without null
		// checks, so each id must exist in activity_left.
		weather_TextView = (TextView) view.findViewById(R.id.weather_TextView);
		weather_du_TextView = (TextView) view
				.findViewById(R.id.weather_du_TextView);
		weather_icon_ImageView = (ImageView) view
				.findViewById(R.id.weather_icon_ImageView);
		weather_icon_ImageView2 = (ImageView) view
				.findViewById(R.id.weather_icon_ImageView2);
		menuGridView = (GridView) view.findViewById(R.id.main_left_menuGridView);
	}

	/**
	 * 填充左侧菜单adapter
	 * 
	 */
	private void fillMenuAdapter() {
		// SimpleAdapter binds each row map's "ItemImage" and "ItemTitle" values to the icon and
		// text views, matched by position in the two arrays; the row order of loadMenuData is the
		// position order that onItemClick switches on.
		SimpleAdapter menuAdapter = new SimpleAdapter(getActivity(),
				Utility.loadMenuData(getActivity()),
				R.layout.menu_gridview_item, new String[] { "ItemImage",
						"ItemTitle" }, new int[] { R.id.menu_GridView_icon,
						R.id.menu_GridView_text });
		menuGridView.setAdapter(menuAdapter);
		// A transparent selector means a tapped cell shows no highlight.
		menuGridView.setSelector(android.R.color.transparent);
		menuGridView.setOnItemClickListener(this);
	}

	/**
	 * 菜单点击响应
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions outside 0 to 7 match no case and do nothing, and reordering the menu data
		// changes which page each cell opens; for example, the third cell (position 2) clears
		// IS_SHOW and opens the WDGZ page.
		switch (position) {
		case 0:
			// The flag is set before the page switch; only positions 2 and 5 set it to false.
			FusionCode.IS_SHOW = true;
			goTTTJFragment();
			break;

		case 1:
			FusionCode.IS_SHOW = true;
			goXWZXFragment();
			break;

		case 2:
			FusionCode.IS_SHOW = false;
			goWDGZFragment();
			break;

		case 3:
			FusionCode.IS_SHOW = true;
			goWSCFragment();
			break;
			
			
			
		case 4:
			FusionCode.IS_SHOW = true;
			goReleaseFragment();
			break;

		case 5:
			FusionCode.IS_SHOW = false;
			goBDJFragment();
			break;

		case 6:
			FusionCode.IS_SHOW = true;
			goBMFWFragment();
			break;

		case 7:
			FusionCode.IS_SHOW = true;
			goZXHDFragment();
			break;
		}
	}

	/**
	 * 获取天气信息
	 */
	private void getWeather() {
		// Uses the application-wide HttpUtils; the callback runs after the request completes,
		// which may be after this fragment has been detached.
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(null, HttpRequest.HttpMethod.GET, Constant.WEATHER_URL,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The activity is passed as the context for parsing; when the result is
						// null the weather views keep their inflated contents.
						WeatherEntity weather = (WeatherEntity) JsonController
								.getInstance().getWeatherInfo(getActivity(),
										responseInfo.result);
						if (weather != null) {
							// Each icon URL is the WEATHERICON_URL prefix with the image name
							// appended; img1 goes to the first icon and img2 to the second.
							MyApplication
									.getInstance()
									.getBitmapUtils()
									.display(
											weather_icon_ImageView,
											Constant.WEATHERICON_URL
													+ weather.getWeatherinfo()
															.getImg1());
							MyApplication
									.getInstance()
									.getBitmapUtils()
									.display(
											weather_icon_ImageView2,
											Constant.WEATHERICON_URL
													+ weather.getWeatherinfo()
															.getImg2());
							// The range is written as temp1 then "~" then temp2; for example,
							// values "10℃" and "20℃" show as "10℃~20℃".
							weather_du_TextView.setText(weather
									.getWeatherinfo().getTemp1()
									+ "~"
									+ weather.getWeatherinfo().getTemp2());
							weather_TextView.setText(weather.getWeatherinfo()
									.getWeather());

						}

					}

					// A failed request is ignored, leaving the weather area as it was inflated.
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * 切换到TTTJ页面
	 */
	private void goTTTJFragment() {
		// getActivity() is null after the fragment is detached, and the instanceof check skips the
		// switch under any other host, so in either case nothing happens.
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getTTTJFragmentModel(getActivity());
			if (getActivity() instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.switchContent(fragmentModel);
			}
		}
	}

	/**
	 * 切换到XWZX页面
	 */
	private void goXWZXFragment() {
		// Same guards as goTTTJFragment; only the model getter differs.
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getXWZXFragmentModel(getActivity());
			if (getActivity() instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.switchContent(fragmentModel);
			}
		}
	}

	/**
	 * 切换到WDGZ页面
	 */
	private void goWDGZFragment() {
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getWDGZFragmentModel(getActivity());
			if (getActivity() instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.switchContent(fragmentModel);
			}
		}
	}

	/**
	 * 切换到BMFW页面
	 */
	private void goBMFWFragment() {
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getBMFWFragmentModel(getActivity());
			if (getActivity() instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.switchContent(fragmentModel);
			}
		}
	}

	/**
	 * 切换到BDJ页面
	 */
	private void goBDJFragment() {
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getBDJFragmentModel(getActivity());
			if (getActivity() instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.switchContent(fragmentModel);
			}
		}
	}

	/**
	 * 切换到WSC页面
	 */
	private void goWSCFragment() {
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getWSCFragmentModel(getActivity());
			if (getActivity() instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.switchContent(fragmentModel);
			}
		}
	}

	/**
	 * 切换到ZXHD页面
	 */
	private void goZXHDFragment() {
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getZXHDFragmentModel(getActivity());
			if (getActivity() instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.switchContent(fragmentModel);
			}
		}
	}
	
	
	/**
	 * 跳转发布页面
	 */
	private void goReleaseFragment() {
		// Also guarded like the other page switches; the model comes from getReleaseFragmentModel.
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getReleaseFragmentModel(getActivity());
			if (getActivity() instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.switchContent(fragmentModel);
			}
		}
	}
}

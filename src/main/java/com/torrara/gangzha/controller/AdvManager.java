/*
 * Fetches advertisements from the server and places the first one into views supplied by the
 * caller. getAdvRequest builds a JSON object with the city number, an advertisement type and an os
 * code, appends its string form to Constant.ADV_URL and sends a POST through the application's
 * HttpUtils. showBarTypeAdv requests type 2, sizes the banner container, reveals it once the image
 * has loaded, and wires clicks to open the link in a browser or to hide the banner.
 * showBarTypeAdv1 requests type 1 and only sets the image. Network failures and image load
 * failures leave the views untouched.
 */
package com.torrara.gangzha.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.entity.jsonentity.AdvEntity;
import com.torrara.gangzha.entity.jsonentity.AdvItem;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class AdvManager {

	/**
	 * Holds the single instance once getInstance first creates it; the class keeps no other state.
	 */
	private static AdvManager instance;

	private AdvManager() {

	}

	public static AdvManager getInstance() {
		if (instance == null) {
			instance = new AdvManager();
		}
		return instance;
	}

	public void getAdvRequest(int type, RequestCallBack<String> callBack) {

		JSONObject params = new JSONObject();
		// A JSONException from put is only printed, so the request is still sent with whatever
		// keys were added before the failure.
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("type", type);
			params.put("os", "02");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The parameters reach the server only through the text Utility.jsonToStr appends to
		// Constant.ADV_URL; the callback decides what happens with the reply.
		MyApplication.getInstance().getHttpUtils().send(null, HttpRequest.HttpMethod.POST, Constant.ADV_URL + Utility.jsonToStr(params), callBack);
	}

	public void showBarTypeAdv(final Activity context, final View view) {
		AdvManager.getInstance().getAdvRequest(2, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// JsonController.getAdvInfo returns an Object, and any result other than an
				// AdvEntity is ignored.
				Object obj = JsonController.getInstance().getAdvInfo(context, responseInfo.result);
				if (obj instanceof AdvEntity) {
					AdvEntity advEntity = (AdvEntity) obj;
					final AdvItem advItem;
					// Only the first list entry is used; an empty list leaves the views unchanged.
					if (advEntity.getObj().getList().size() > 0) {
						advItem = advEntity.getObj().getList().get(0);
					} else {
						advItem = null;
					}
					if (advItem != null) {
						final RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_adv);
						final ImageView imageView = (ImageView) view.findViewById(R.id.img_adv);
						ImageView closeImageView = (ImageView) view.findViewById(R.id.img_close);

						// Banner height scaled from a 720px-wide design
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
						// On a 1080px-wide screen the height is 100 * 1080 / 720 = 150px, keeping
						// the 720:100 proportion at every screen width.
						params.height = (int) (100 * MyApplication.screenWidth / 720f);
						relativeLayout.setLayoutParams(params);

						MyApplication.getInstance().getBitmapUtils().display(imageView, Constant.BIG_URL + advItem.getImage(), new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
								imageView.setImageBitmap(bitmap);
								// The container is made visible only after the bitmap arrives, so
								// a failed load leaves the banner at whatever visibility the
								// layout gave it.
								relativeLayout.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadFailed(View container, String uri, Drawable drawable) {

							}
						});

						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The link comes from the captured advItem, so a click always
								// opens the first advertisement's link through
								// Utility.startBrowser.
								Utility.startBrowser(context, advItem.getLinkaddr());
							}
						});

						closeImageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Closing only hides this container and records nothing, so a
								// later showBarTypeAdv call can show the banner again.
								relativeLayout.setVisibility(View.GONE);
							}
						});
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});

	}
	
	public void showBarTypeAdv1(final Activity context, final View view) {
		AdvManager.getInstance().getAdvRequest(1, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Object obj = JsonController.getInstance().getAdvInfo(context, responseInfo.result);
				if (obj instanceof AdvEntity) {
					AdvEntity advEntity = (AdvEntity) obj;
					final AdvItem advItem;
					if (advEntity.getObj().getList().size() > 0) {
						advItem = advEntity.getObj().getList().get(0);
					} else {
						advItem = null;
					}
					if (advItem != null) {
						// Unlike showBarTypeAdv, no container is resized or shown and no click
						// handlers are set, so the caller's layout must already make img_adv
						// visible.
						final ImageView imageView = (ImageView) view.findViewById(R.id.img_adv);
						MyApplication.getInstance().getBitmapUtils().display(imageView, Constant.BIG_URL + advItem.getImage(), new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
								imageView.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadFailed(View container, String uri, Drawable drawable) {

							}
						});
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});

	}
}

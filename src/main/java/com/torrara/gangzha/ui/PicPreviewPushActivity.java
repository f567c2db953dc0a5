/*
 * Shows one article's pictures full screen, paged by swipe, for a screen opened from a push
 * notification. initView binds the views and loads the bar animations, then initData reads the
 * intent extras and posts a figure-detail request. On success the comma-separated picture names
 * become pager pages, and the "###"-separated captions are matched to pages by index. Messages the
 * pager sends to topBottomHandler alternately hide and show the top bar and caption panel. Back,
 * by key or button, goes through onBackClick, which first starts WelcomeActivity when pushFlag is
 * set and FusionCode.mainStartedFlag is false.
 */
package com.torrara.gangzha.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.adapter.BasePagerAdapter;
import com.torrara.gangzha.adapter.GalleryViewPager;
import com.torrara.gangzha.adapter.UrlPagerAdapter;
import com.torrara.gangzha.controller.JsonController;
import com.torrara.gangzha.entity.jsonentity.FigureDetailEntity;
import com.torrara.gangzha.entity.jsonentity.FigureDetailObj;
import com.torrara.gangzha.ui.base.BaseActivity;
import ru.truba.touchgallery.BitmapManager;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.torrara.gangzha.widget.MarqueeText;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrara.gangzha.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 图片预览 此为推送时的从详情进入
 *
 */
public class PicPreviewPushActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private RelativeLayout topRelativeLayout;
	private RelativeLayout contentRelativeLayout;
	private Animation downHideAnimation;// 隐藏下面的动画
	private Animation upHideAnimation;// 隐藏上面的动画
	private Animation upShowAnimation;// 显示上面的动画
	private Animation downShowAnimation;// 显示下面的动画
	private TextView titleNameTv;
	/**
	 * Set in initPager to the number of picture URLs and used as the denominator of the "n/total"
	 * page label.
	 */
	private int total; // 图片总个数
	private GalleryViewPager mViewPager;
	private TextView pagenumTextView;
	private TextView contentTextView;
	/**
	 * Captions in page order, so index i is the caption for page i; stays null until initContent
	 * receives non-null content.
	 */
	private String[] contents = null;
	/**
	 * True while both bars are shown; each handler message flips it after starting the matching
	 * animation.
	 */
	private boolean showFlag = true;// 控制动画
	private TextView titleTv;
	private ImageView img_back;
	private Bundle bundle;
	private View loading;
	
	private String cityNo = null;// 城市区县编码
	private String articleId = ""; // 文章id
	
	private boolean pushFlag = false;// 是否是从系统推送过来的
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_preview_push);
		initView();
	}

	@SuppressLint("CutPasteId")
	@Override
	public void initView() {
		
		super.initView();
		loading = findViewById(R.id.loading);
		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		pagenumTextView = (TextView) findViewById(R.id.txt_pic_pagenum);
		contentTextView = (TextView) findViewById(R.id.txt_pic_content);
		titleNameTv = (TextView) findViewById(R.id.pic_title_tv);
		// titleNameTv and titleTv both resolve R.id.pic_title_tv, so they refer to the same view.
		titleTv = (TextView) findViewById(R.id.pic_title_tv);
		img_back = (ImageView) findViewById(R.id.img_back);
		topRelativeLayout = (RelativeLayout) findViewById(R.id.relative_top);
		contentRelativeLayout = (RelativeLayout) findViewById(R.id.relative_msg);
		downHideAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_hide);
		upHideAnimation = AnimationUtils.loadAnimation(this, R.anim.top_hide);
		upShowAnimation = AnimationUtils.loadAnimation(this, R.anim.top_show);
		downShowAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_show);
		// The request started in initData reports back through views bound above, so binding must
		// come first.
		initListener();
		initData();
	}

	private void initListener() {
		img_back.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		
		
		// Gives BitmapManager its disk cache directory before any pager page is created.
		BitmapManager.getInstance().initFilePath(Utility.getDiskCacheDir(MyApplication.context));
		// The intent must carry extras; a null bundle would throw on the next line.
		bundle = this.getIntent().getExtras();
		
		pushFlag =  bundle.getBoolean("pushFlag", false);
		
		
		articleId = bundle.getString("id");
		getHttppData(articleId);
	
	}
	
	private void getHttppData(String articleIdStr) {
		// Parameters travel in the URL, serialized by Utility.jsonToStr and appended to
		// FIGUREDETAILS_URL; a failure while building them is only logged and the request is still
		// sent.
		JSONObject json_param = new JSONObject();
		try {
			json_param.put("cityNo", FusionCode.CITYNO);
			json_param.put("articleId", articleIdStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.FIGUREDETAILS_URL
				+ Utility.jsonToStr(json_param), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The parsed result is handled three ways: a String is an error message shown as a
				// toast, null just hides the loading view, and anything else is cast to
				// FigureDetailEntity.
				Object obj = JsonController.getInstance().getFigureDetailInfo(
						PicPreviewPushActivity.this, arg0.result);
				LogUtil.e("FIGURE", "----》"+arg0.result);
				if (obj instanceof String) {
					showShortToast(obj.toString());
					loading.setVisibility(View.GONE);
				} else {
					// Any exception while reading the entity, such as a null originalpic reaching
					// initPager, ends in the load_empty toast with the loading view hidden.
					try {
						
						
						if(obj == null){
							loading.setVisibility(View.GONE);
							return;
						}
						
						FigureDetailEntity entity = (FigureDetailEntity) obj;
						FigureDetailObj figureobj = entity.getObj();
						String originalpic = figureobj.getOriginalpic();
						String title =  figureobj.getTitle();
						String fileContent = figureobj.getFileContent();
						System.out.println(originalpic+"---originalpic---");
						System.out.println(fileContent+"---fileContent---");
						titleTv.setText("图片聚焦");
						// Pages are built before captions, so any page-change callback that
						// arrives earlier finds contents null, which onItemChange checks.
						initPager(originalpic);
						initContent(fileContent, title);
						loading.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
						showShortToast(getResources().getString(R.string.load_empty));
						loading.setVisibility(View.GONE);
					}
				
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showLongToast(getResources().getString(R.string.network_warn));
				loading.setVisibility(View.GONE);
			}
		});

	}

	
	private void initPager(String  originalPic){
		
		String[] strPicList = null;//图片数组
		
		// Example: "a.jpg,b.jpg" gives two names; a string without a comma, even an empty one,
		// becomes a one-element array.
		if (originalPic.indexOf(",") != -1) {
			strPicList = originalPic.split(",");
		}else{
			strPicList = new String[1];
			strPicList[0] = originalPic;
		}
		
		List<String> listAll = new ArrayList<String>();
		for(int i=0;i<strPicList.length;i++){
			listAll.add(Constant.BIG_URL+strPicList[i]);
		}
		total = listAll.size();
		UrlPagerAdapter adapte = new UrlPagerAdapter(this, listAll);
		adapte.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			
			@Override
			public void onItemChange(int currentPosition) {
				// Example: position 0 with three pictures shows "1/3". A caption is only replaced
				// when the index exists, so pages past the last caption keep the previous text.
				pagenumTextView.setText(String.valueOf(currentPosition+1) + "/" + total);
				if(contents != null){
					if(currentPosition < contents.length){
						contentTextView.setText(contents[currentPosition]);
					}
				}
			}
		});
		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		// Keeps up to three pages on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(adapte);
		// Connects the pager to topBottomHandler, which toggles the bars on each message.
		mViewPager.setAnimHandler(topBottomHandler);
	}
	
	//用来控制动画  
	@SuppressLint("HandlerLeak")
	private Handler topBottomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (showFlag) {
				hide();// 隐藏动画
				showFlag = false;
			} else {
				show();// 显示动画
				showFlag = true;
			}
		}

	};
	
	private void hide() {
		contentRelativeLayout.startAnimation(downHideAnimation);
		topRelativeLayout.startAnimation(upHideAnimation);

		// Each call replaces the listener on the shared Animation object, so the end action always
		// matches the latest toggle.
		setAnimEnd(downHideAnimation, contentRelativeLayout, false);
		setAnimEnd(upHideAnimation, topRelativeLayout, false);

	}

	private void show() {
		contentRelativeLayout.startAnimation(downShowAnimation);
		topRelativeLayout.startAnimation(upShowAnimation);

		setAnimEnd(downShowAnimation, contentRelativeLayout, true);
		setAnimEnd(upShowAnimation, topRelativeLayout, true);

	}
	
	private void setAnimEnd(Animation animation, final View view,
			final boolean isShowFlag) {

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the animation before setting visibility keeps the final state from
				// being overridden; GONE also frees the bar's layout space. With two bars this
				// runs twice per toggle.
				view.clearAnimation();
				view.setVisibility(isShowFlag ? View.VISIBLE : View.GONE);
				mViewPager.setSingleState(false);
			}
		});
	}
	
	/**
	 * 根据json初始化
	 * 
	 * @param content
	 */
	private void initContent(String content, String title) {
		// Re-binds the same views initView bound, so these fields refer to the same objects.
		topRelativeLayout = (RelativeLayout) findViewById(R.id.relative_top);
		contentRelativeLayout = (RelativeLayout) findViewById(R.id.relative_msg);
		ViewGroup.LayoutParams lp = contentRelativeLayout.getLayoutParams();
		// The caption panel takes a fifth of screen height: a 1920 px display gives 384 px.
		lp.height = (int) (getResources().getDisplayMetrics().heightPixels / 5f);
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		contentRelativeLayout.setLayoutParams(lp);
		MarqueeText titleTextView = (MarqueeText) findViewById(R.id.txt_pic_title);
		pagenumTextView = (TextView) findViewById(R.id.txt_pic_pagenum);
		contentTextView = (TextView) findViewById(R.id.txt_pic_content);
		titleNameTv = (TextView) findViewById(R.id.pic_title_tv);
		titleTextView.setText(title);
		if(content != null){
			// Example: "first###second" gives two captions and shows "first" at once; null content
			// leaves contents null and the caption text unchanged.
			contents = content.split("###");
			contentTextView.setText(contents[0]);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_back: {
			onBackClick();
		}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down action of the back key is consumed; other keys go to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				onBackClick();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void onBackClick(){
		// 推送进入且主界面未启动时，先打开欢迎页
		if(pushFlag){
			if(!FusionCode.mainStartedFlag){
				Intent intent = new Intent(this, WelcomeActivity.class);
				startActivity(intent);
			}
		}
		
		// finish runs in every case, so the welcome screen, when started, replaces this one
		// instead of staying beneath it.
		finish();
	}
	
}

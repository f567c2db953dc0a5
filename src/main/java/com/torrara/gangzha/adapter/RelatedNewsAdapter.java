/*
 * Renders related-news rows for a list view, choosing one of four layouts from each item's
 * edition: three small pictures, a full-width picture, a short-video row, or a default row with
 * picture, summary and source. getView asks initHolder to inflate a layout and cache its views,
 * and the holder is stored under a tag key belonging to that layout. A recycled view with no
 * holder under the needed key is rebuilt. Binding then fills the title, topic flag and images. For
 * full-width and default rows it measures the title to decide whether the summary fits, comparing
 * against widths fixed in the constructor.
 */
package com.torrara.gangzha.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.entity.jsonentity.seminar.SeminarListInfo;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.util.CommonUtil;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class RelatedNewsAdapter extends BaseAdapter {

	/**
	 * Shared application image loader, used for the three-picture, full-width and default rows.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Separate loader that shows default_liebiaoxiaotu while loading and on failure; only
	 * short-video rows use it.
	 */
	private BitmapUtils bitmapUtils2;

	private int showWidthWithPic;// 带图片文字展示的最大宽度
	private int showWidthWithoutPic;// 不带图片文字展示的最大宽度
	
	/**
	 * City code passed to Constant.getSmallImageUrl to pick the small-image URL prefix for most
	 * rows.
	 */
	private String cityNo;

	/**
	 * Title paint, taken on the first measurement and reused for every later title width.
	 */
	private Paint paint;
	/**
	 * Untyped list; only SeminarListInfo entries get any content bound.
	 */
	private List<?> mList;

	private LayoutInflater mInflater;

	/**
	 * Holds one row's views, and each layout fills only the fields it has. The rest stay null,
	 * which is why contentTextView, flagTextView, mSourceTV and relativeLayout_time are checked
	 * before use.
	 */
	private static class ViewHolder {
		public ImageView headImageView;
		public String headUrl;
		public ImageView headImageView1;
		public ImageView headImageView2;
		public TextView timeTextView;
		public String timeStr;
		public TextView titleTextView;
		public String titleStr;
		public TextView contentTextView;
		public String contentStr;
		public TextView flagTextView;
		public ImageView flageImageView1;

		public TextView mSourceTV;// 引用

		public RelativeLayout relativeLayout_time;// 发布时间和  是否专题一行的外层布局

	}

	/**
	 * Lets initHolder return both the new row view and its holder at once.
	 */
	private class ViewObject {
		public ViewHolder holder;
		public View convertView;
	}

	/**
	 * 
	 * @param pContext
	 * @param pList
	 * @param cityNo
	 */
	public RelatedNewsAdapter(Context pContext, List<?> pList, String cityNo) {
		mInflater = LayoutInflater.from(pContext);
		// A null list becomes an empty one, so getCount returns 0.
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<Object>();
		}
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();

		bitmapUtils2 = new BitmapUtils(pContext);
		bitmapUtils2.configDefaultLoadFailedImage(pContext.getResources()
				.getDrawable(R.drawable.default_liebiaoxiaotu));
		bitmapUtils2.configDefaultLoadingImage(pContext.getResources()
				.getDrawable(R.drawable.default_liebiaoxiaotu));

		// Summary thresholds are the screen width less 85 dp when the row has a picture and less
		// 20 dp when it does not. If those offsets come to 255 and 60 pixels on a 1080-pixel
		// screen, the limits are 825 and 1020.
		showWidthWithPic = MyApplication.screenWidth
				- CommonUtil.dip2px(pContext, 85f);
		showWidthWithoutPic = MyApplication.screenWidth
				- CommonUtil.dip2px(pContext, 20f);

		this.cityNo=cityNo;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 初始化holder和converView
	 * 
	 * @param edition
	 * @param convertView
	 * @param viewHolder
	 * @param seminarListInfo
	 * @return
	 */
	private ViewObject initHolder(String edition, View convertView,
			ViewHolder viewHolder, SeminarListInfo seminarListInfo) {
		ViewObject viewObject = new ViewObject();
		// The convertView argument is always replaced by a freshly inflated layout; only the
		// edition decides which layout.
		if (edition != null && Constant.SANXIAOTU.equals(edition)) {
			convertView = mInflater.inflate(
					R.layout.newslist_item_tonglan_piclist_xg, null);
			viewHolder = new ViewHolder();
			viewHolder.headImageView = (ImageView) convertView
					.findViewById(R.id.headImageView0);
			viewHolder.headImageView1 = (ImageView) convertView
					.findViewById(R.id.headImageView1);
			viewHolder.headImageView2 = (ImageView) convertView
					.findViewById(R.id.headImageView2);
			viewHolder.flagTextView = (TextView) convertView
					.findViewById(R.id.flagImageView0);
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.titleTextView0);
			viewHolder.timeTextView = (TextView) convertView
					.findViewById(R.id.timeTextView2);
		} else if (edition != null && Constant.TONGLAN.equals(edition)) {
			convertView = mInflater.inflate(R.layout.newslist_item_tonglan_xg,
					null);
			viewHolder = new ViewHolder();
			viewHolder.headImageView = (ImageView) convertView
					.findViewById(R.id.headImageView3);
			viewHolder.flagTextView = (TextView) convertView
					.findViewById(R.id.flagImageView1);
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.titleTextView1);
			viewHolder.timeTextView = (TextView) convertView
					.findViewById(R.id.timeTextView1);
		} else if (edition != null && Constant.WEISHI.equals(edition)) {
			convertView = mInflater.inflate(R.layout.seminar_screen_item_xg,
					null);
			viewHolder = new ViewHolder();
			viewHolder.headImageView = (ImageView) convertView
					.findViewById(R.id.headImageView_shiping);
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.titleTextView_shiping);
			viewHolder.contentTextView = (TextView) convertView
					.findViewById(R.id.contentTextView_shiping);
			viewHolder.timeTextView = (TextView) convertView
					.findViewById(R.id.timeTextView_shiping);
			viewHolder.flageImageView1 = (ImageView) convertView
					.findViewById(R.id.flagImageView_shiping);
		} else {// 默认
			convertView = mInflater.inflate(R.layout.headlines_item_xgxw, null);
			viewHolder = new ViewHolder();
			viewHolder.headImageView = (ImageView) convertView
					.findViewById(R.id.headImageView);
			viewHolder.flagTextView = (TextView) convertView
					.findViewById(R.id.flagImageView);
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.titleTextView);
			viewHolder.contentTextView = (TextView) convertView
					.findViewById(R.id.contentTextView);
			viewHolder.timeTextView = (TextView) convertView
					.findViewById(R.id.timeTextView);
			viewHolder.mSourceTV = (TextView) convertView
					.findViewById(R.id.detail_source_tv);// 引用

			viewHolder.relativeLayout_time = (RelativeLayout) convertView
					.findViewById(R.id.relative_time);// 发布时间的外层布局
		}

		// Both branches hide the time view, so the flag only changes the summary cap: 2 lines when
		// set, 3 otherwise.
		if (FusionCode.IS_SHOW) {// 显示时间
			viewHolder.timeTextView.setVisibility(View.GONE);
			if (viewHolder.contentTextView != null)
				viewHolder.contentTextView.setMaxLines(2);
		} else {
			viewHolder.timeTextView.setVisibility(View.GONE);
			if (viewHolder.contentTextView != null)
				viewHolder.contentTextView.setMaxLines(3);
		}
		// The holder is stored under a key per layout, so getView can tell whether a recycled view
		// matches. A view from another layout returns null for the key and is rebuilt.
		if (edition != null && Constant.SANXIAOTU.equals(edition)) {
			convertView.setTag(R.id.sanzhang, viewHolder);// 三幅小图
		} else if (edition != null && Constant.TONGLAN.equals(edition)) {
			convertView.setTag(R.id.tonglan, viewHolder);
		} else if (edition != null && Constant.WEISHI.equals(edition)) {
			convertView.setTag(R.id.weishi, viewHolder);
		} else {
			convertView.setTag(R.id.moren, viewHolder);// 默认
		}
		viewObject.convertView = convertView;
		viewObject.holder = viewHolder;
		return viewObject;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An empty list yields no row view.
		if (getCount() == 0) {
			return null;
		}

		String edition = null;
		ViewHolder viewHolder = null;
		SeminarListInfo seminarListInfo = null;
		// The edition stays null for any other item type, which selects the default layout below.
		if (mList.get(position) instanceof SeminarListInfo) {// 新闻列表
			seminarListInfo = (SeminarListInfo) mList.get(position);
			edition = seminarListInfo.getEdition();
		}

		if (convertView == null) {
			ViewObject viewObject = initHolder(edition, convertView,
					viewHolder, seminarListInfo);
			viewHolder = viewObject.holder;
			convertView = viewObject.convertView;
		} else {
			// Reads the holder under the key of the layout this edition needs; a view built for
			// another layout returns null here.
			if (edition != null && Constant.SANXIAOTU.equals(edition)){
				viewHolder = (ViewHolder) convertView.getTag(R.id.sanzhang);
			}
			else if (edition != null && Constant.TONGLAN.equals(edition)){
				viewHolder = (ViewHolder) convertView.getTag(R.id.tonglan);
			}
			else if (edition != null && Constant.WEISHI.equals(edition)){
				viewHolder = (ViewHolder) convertView.getTag(R.id.weishi);
				
			}
			else{
				viewHolder = (ViewHolder) convertView.getTag(R.id.moren);
			}
				
		}
		// 防止有缓存，或者一个 convertView 是从另一个 viewType 里复用过来的
		if (viewHolder == null) {
			// The rebuild inflates a new view rather than reusing the mismatched one.
			ViewObject viewObject = initHolder(edition, convertView,
					viewHolder, seminarListInfo);
			viewHolder = viewObject.holder;
			convertView = viewObject.convertView;
		}
		// The summary starts hidden on every bind and only setContentVisible shows it again, so a
		// recycled row never keeps an earlier row's visibility.
		if (viewHolder.contentTextView != null) {
			viewHolder.contentTextView.setVisibility(View.GONE);
		}
		if (mList != null && !mList.isEmpty()
				&& mList.get(position) instanceof SeminarListInfo) {
			seminarListInfo = (SeminarListInfo) mList.get(position);
			viewHolder.titleTextView.setText(seminarListInfo.getTitle());
			// The time text is only filled when the flag is set.
			if (FusionCode.IS_SHOW) {// 显示时间
				viewHolder.timeTextView.setText(Utility.getTimeOfYYR(seminarListInfo.getCtime()));
			}
			setTopic(seminarListInfo, viewHolder);

			// Prefix for city-specific small images; the short-video branch uses SMALL_URL
			// instead.
			String smallImgUrl = Constant.getSmallImageUrl(cityNo);

			if (edition != null && Constant.SANXIAOTU.equals(edition)) {// 三幅小图
				showThreeSmallPic(seminarListInfo, viewHolder, smallImgUrl);
			} else if (edition != null && Constant.WEISHI.equals(edition)) {// 微视
				// Short-video rows fill the title, summary and date directly and load their
				// picture through bitmapUtils2.
				viewHolder.titleTextView.setText(seminarListInfo.getTitle());
				viewHolder.contentTextView
						.setText(seminarListInfo.getSummary());
				viewHolder.timeTextView.setText(Utility
						.getTimeOfYYR(seminarListInfo.getCtime()));
				bitmapUtils2.display(viewHolder.headImageView,
						Constant.SMALL_URL + seminarListInfo.getSmallpic());
			} else {
				// Full-width rows scale the picture to the item's aspect ratio across the screen
				// width less 20 dp. With that offset at 60 pixels on a 1080-pixel screen, a height
				// of "300" and a width of "600" give 1020 × 300 / 600 = 510. The sizes arrive as
				// strings and are parsed here, and the height changes only when both are positive.
				if (Constant.TONGLAN.equals(edition)) {
					if (Integer.parseInt(seminarListInfo.getSmallpicHeight()) > 0
							&& Integer.parseInt(seminarListInfo.getSmallpicWidth()) > 0) {
						// 按图片宽高比设置图片高度
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.headImageView
								.getLayoutParams();
						layoutParams.height = (int) ((MyApplication.screenWidth - CommonUtil
								.dip2px(viewHolder.headImageView.getContext(), 20f))
								* Float.parseFloat(seminarListInfo.getSmallpicHeight())
								/ Float.parseFloat(seminarListInfo.getSmallpicWidth()));
						viewHolder.headImageView.setLayoutParams(layoutParams);
					}
				}
				// Only the default layout has a source view. The "####" placeholder in the
				// resource text is replaced by the item's source, and the view is hidden when
				// there is none.
				if (viewHolder.mSourceTV != null) {
					if (seminarListInfo != null
							&& !TextUtils.isEmpty(seminarListInfo.getSource())) {
						viewHolder.mSourceTV.setVisibility(View.VISIBLE);
						viewHolder.mSourceTV.setText(convertView.getResources()
								.getString(R.string.detail_source).toString()
								.replace("####", seminarListInfo.getSource()));
					} else {
						viewHolder.mSourceTV.setVisibility(View.GONE);
					}
				}
				// Must run before the time row is placed, because that anchor depends on whether
				// this call made the summary visible.
				setContentVisible(seminarListInfo, viewHolder, smallImgUrl);
				// The time row is anchored below the summary when it is shown and below the title
				// otherwise; addRule with BELOW replaces any earlier anchor on these reused
				// params.
				if(viewHolder.relativeLayout_time!=null){
				    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.relativeLayout_time
						.getLayoutParams();
				    
				    if(viewHolder.contentTextView!=null && viewHolder.titleTextView!=null){
				    	if(viewHolder.contentTextView.getVisibility()==View.VISIBLE){
				    		layoutParams.addRule(RelativeLayout.BELOW,R.id.contentTextView);
				    	}else{
				    		layoutParams.addRule(RelativeLayout.BELOW,
							R.id.titleTextView);
				    	}
				    }
				    viewHolder.relativeLayout_time.setLayoutParams(layoutParams);
				}
				
			}

		}

		return convertView;
	}

	/**
	 * 展示三幅小图
	 * 
	 * @param seminarListInfo
	 * @param viewHolder
	 * @param smallImgUrl
	 */
	private void showThreeSmallPic(SeminarListInfo seminarListInfo,
			ViewHolder viewHolder, String smallImgUrl) {
		// Picture names arrive comma-separated: "a.jpg,b.jpg" shows the first two slots and leaves
		// the third invisible, so it keeps its space. Names past the third are ignored, and a null
		// value hides all three with GONE, freeing their space.
		if (seminarListInfo.getSmallpic() != null) {
			String[] pics = seminarListInfo.getSmallpic().split(",");
			// All three slots are reset first because a recycled row may still show another item's
			// pictures.
			viewHolder.headImageView.setVisibility(View.INVISIBLE);
			viewHolder.headImageView1.setVisibility(View.INVISIBLE);
			viewHolder.headImageView2.setVisibility(View.INVISIBLE);
			for (int i = 0; i < pics.length; i++) {
				String pic = pics[i];
				if (i == 0) {
					viewHolder.headImageView.setVisibility(View.VISIBLE);
					bitmapUtils.display(viewHolder.headImageView, smallImgUrl
							+ pic);

				} else if (i == 1) {
					viewHolder.headImageView1.setVisibility(View.VISIBLE);
					bitmapUtils.display(viewHolder.headImageView1, smallImgUrl
							+ pic);
				} else if (i == 2) {
					viewHolder.headImageView2.setVisibility(View.VISIBLE);
					bitmapUtils.display(viewHolder.headImageView2, smallImgUrl
							+ pic);
				}
			}

		} else {
			viewHolder.headImageView.setVisibility(View.GONE);
			viewHolder.headImageView1.setVisibility(View.GONE);
			viewHolder.headImageView2.setVisibility(View.GONE);
		}

	}

	/**
	 * 展示专题 推荐 热点 快讯 栏目
	 * 
	 * @param seminarListInfo
	 * @param viewHolder
	 */

	private void setTopic(SeminarListInfo seminarListInfo, ViewHolder viewHolder) {
		// 部分布局没有标记控件
		if (viewHolder.flagTextView == null) {
			return;
		}
		// Codes 1 to 5 each show the flag with their own label and background; any other code
		// hides it, so a recycled row loses a stale flag.
		switch (seminarListInfo.getIsTopic()) {
		case 1:
			viewHolder.flagTextView.setVisibility(View.VISIBLE);
			viewHolder.flagTextView.setText(R.string.zt_str);
			viewHolder.flagTextView.setBackgroundResource(R.drawable.icon_iszt);
			break;
		case 2:
			viewHolder.flagTextView.setVisibility(View.VISIBLE);
			viewHolder.flagTextView.setText(R.string.tj_str);
			viewHolder.flagTextView.setBackgroundResource(R.drawable.icon_istj);
			break;
		case 3:
			viewHolder.flagTextView.setVisibility(View.VISIBLE);
			viewHolder.flagTextView.setText(R.string.rd_str);
			viewHolder.flagTextView.setBackgroundResource(R.drawable.icon_isrd);
			break;
		case 4:
			viewHolder.flagTextView.setVisibility(View.VISIBLE);
			viewHolder.flagTextView.setText(R.string.kx_str);
			viewHolder.flagTextView.setBackgroundResource(R.drawable.icon_iskx);
			break;
		case 5:
			viewHolder.flagTextView.setVisibility(View.VISIBLE);
			viewHolder.flagTextView.setText(R.string.dj_str);
			viewHolder.flagTextView.setBackgroundResource(R.drawable.icon_isdj);
			break;
		default:
			if (viewHolder.flagTextView != null) {
				viewHolder.flagTextView.setVisibility(View.GONE);
			}
			break;
		}

	}

	private void setContentVisible(ViewHolder viewHolder, Object msg) {

		if (paint == null) {
			paint = viewHolder.titleTextView.getPaint();
			paint.setTextSize(viewHolder.titleTextView.getTextSize());
		}
		int txtWidth = 0;
		if (txtWidth < showWidthWithPic) {// 展示简要
			if (viewHolder.contentTextView != null)
				viewHolder.contentTextView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 根据标题宽度决定是否展示简介，并展示小图
	 * 
	 * @param seminarListInfo
	 * @param viewHolder
	 * @param smallImgUrl
	 */
	private void setContentVisible(SeminarListInfo seminarListInfo,
			ViewHolder viewHolder, String smallImgUrl) {

		// The paint comes from the first title view measured and is given that view's text size,
		// so later measurements assume every title uses that size.
		if (paint == null) {
			paint = viewHolder.titleTextView.getPaint();
			paint.setTextSize(viewHolder.titleTextView.getTextSize());
		}
		// Width in pixels the whole title would take on one line.
		int txtWidth = (int) paint.measureText(seminarListInfo.getTitle());
		// Without a picture the image is hidden and the wider limit applies; with one, the
		// narrower limit applies and the image is loaded. For example, with an 825-pixel limit a
		// 700-pixel title shows the summary, while a 900-pixel title leaves it hidden as getView
		// set it.
		if (seminarListInfo.getSmallpic() == null) {
			viewHolder.headImageView.setVisibility(View.GONE);
			if (txtWidth < showWidthWithoutPic) {// 展示简要
				if (viewHolder.contentTextView != null)
					viewHolder.contentTextView.setVisibility(View.VISIBLE);
			}
		} else {
			if (txtWidth < showWidthWithPic) {// 展示简要
				if (viewHolder.contentTextView != null)
					viewHolder.contentTextView.setVisibility(View.VISIBLE);
			}
			viewHolder.headImageView.setVisibility(View.VISIBLE);
			bitmapUtils
					.display(viewHolder.headImageView, smallImgUrl
							+ seminarListInfo.getSmallpic());
		}

	}

	/**
	 * 判断是否为url
	 * 
	 * @param pInput
	 * @return
	 */
	private boolean isUrl(String pInput) {
		return pInput != null && pInput.indexOf("http://") != -1;
	}
}

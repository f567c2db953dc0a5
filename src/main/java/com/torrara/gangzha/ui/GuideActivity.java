/*
 * Runs the first-start guide. initView inflates one page per PAGE_TEXTS entry, builds one dot per
 * page through InitBandertView, and pages through the prebuilt views with a small PagerAdapter. A
 * page-change listener keeps the selected dot in step with the page.
 */
package com.torrara.gangzha.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.gangzha.controller.InitBandertView;
import com.torrara.gangzha.ui.base.BaseActivity;
import com.torrara.gangzha.util.PreferenceUtil;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: three pages with dots. The last page's button saves the current version as
 * pref "VersionName", so WelcomeActivity skips the guide from then on, and opens MainActivity.
 */
public class GuideActivity extends BaseActivity {

	/**
	 * The page count is this array's length: adding an entry adds a page and a dot.
	 */
	private static final int[] PAGE_TEXTS = { R.string.guide_page_one, R.string.guide_page_two,
			R.string.guide_page_three };
	private List<View> pages = new ArrayList<View>();
	private ImageView[] dotViews;
	private InitBandertView dotHelper = new InitBandertView();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
	}

	@Override
	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < PAGE_TEXTS.length; i++) {
			View page = inflater.inflate(R.layout.guide_page, null);
			((TextView) page.findViewById(R.id.guide_page_tv)).setText(PAGE_TEXTS[i]);
			Button startButton = (Button) page.findViewById(R.id.guide_start_btn);
			// Only the last page shows and wires the start button; earlier pages keep the layout's
			// own visibility for it.
			if (i == PAGE_TEXTS.length - 1) {
				startButton.setVisibility(View.VISIBLE);
				startButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PreferenceUtil.saveValue(GuideActivity.this, Constant.NODE, "VersionName",
								Utility.getVersionName(GuideActivity.this));
						openActivity(MainActivity.class);
						// Finishing here means BACK from MainActivity does not return to the
						// guide.
						finish();
					}
				});
			}
			pages.add(page);
		}
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.guide_dot_layout);
		// Runs after the loop, so the dot count equals pages.size(); dot 0 starts selected,
		// matching the pager's first page.
		dotViews = dotHelper.initDotView(this, dotLayout, pages.size(), 0);

		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				dotHelper.updatedot(dotViews, position);
			}
		});
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page views are their own keys, because instantiateItem returns the view it adds.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Views live in pages and are reused: destroyItem only detaches one, so a later
			// instantiateItem can add it back.
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

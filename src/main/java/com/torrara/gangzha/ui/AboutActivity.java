/*
 * Shows the About screen: onCreate sets the layout, then initView sets the title, makes the back
 * arrow finish the page and shows the version name with a V in front, so a version name 1.2 shows
 * as V1.2.
 */
package com.torrara.gangzha.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrara.gangzha.ui.base.BaseActivity;
import com.torrara.gangzha.util.Utility;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.titleTextView)).setText(R.string.about_title);
		findViewById(R.id.backImageView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.about_version_tv)).setText("V" + Utility.getVersionName(this));
	}
}

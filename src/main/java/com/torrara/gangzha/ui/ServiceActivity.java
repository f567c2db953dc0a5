/*
 * Shows the terms layout under the service_terms_title bar; the back arrow finishes.
 */
package com.torrara.gangzha.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrara.gangzha.ui.base.BaseActivity;

/**
 * 注册条款: the terms text RegisActivity's link opens.
 */
public class ServiceActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_terms);
		initView();
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.titleTextView)).setText(R.string.service_terms_title);
		findViewById(R.id.backImageView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only closes this screen; the activity that opened it stays beneath.
				finish();
			}
		});
	}
}

package com.torrara.gangzha.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.torrara.gangzha.controller.AdvManager;
import com.torrara.gangzha.ui.base.BaseActivity;

/**
 * The full-screen type-1 ad WelcomeActivity opens when the ad request found one. AdvManager loads
 * the ad picture into img_adv; after SHOW_TIME ms, or on a tap on the skip button, MainActivity
 * opens and this page finishes.
 */
public class AdvActivity extends BaseActivity {

	private static final long SHOW_TIME = 3000;
	private Handler handler = new Handler();
	private boolean entered = false;

	private Runnable enterMain = new Runnable() {

		@Override
		public void run() {
			enterMain();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adv);
		initView();
	}

	@Override
	public void initView() {
		View root = findViewById(R.id.adv_root);
		AdvManager.getInstance().showBarTypeAdv1(this, root);
		findViewById(R.id.adv_skip_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enterMain();
			}
		});
		handler.postDelayed(enterMain, SHOW_TIME);
	}

	/**
	 * Runs once, whether the timer or the skip button comes first.
	 */
	private void enterMain() {
		if (entered) {
			return;
		}
		entered = true;
		handler.removeCallbacks(enterMain);
		openActivity(MainActivity.class);
		finish();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(enterMain);
		super.onDestroy();
	}
}

package com.torrara.gangzha.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.torrara.gangzha.ui.WelcomeActivity;
import com.torrara.gangzha.util.constants.FusionCode;

/**
 * The base activity: toasts, a progress dialog around requests and openActivity. onCreate does
 * not call initView: the subclasses call it themselves after setContentView.
 */
public class BaseActivity extends Activity {

	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** Hook for the subclasses' view setup. */
	public void initView() {
	}

	public void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/** Shows the loading dialog (once; repeated calls keep the one shown). */
	public void showDialog() {
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/** Hides the loading dialog; does nothing when it is not showing. */
	public void dissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * Leaves a screen; one opened from a notification while no main screen runs starts the app
	 * from its splash first.
	 */
	protected void finishFromPush(boolean pushFlag) {
		if (pushFlag && !FusionCode.mainStartedFlag) {
			startActivity(new Intent(this, WelcomeActivity.class));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		dissDialog();
		super.onDestroy();
	}
}

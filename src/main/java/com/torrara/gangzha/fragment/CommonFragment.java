package com.torrara.gangzha.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * The base fragment used by NewFragment,
 * RightFragment, ServiceFragment: toasts, openActivity and an OK/Cancel alert dialog.
 */
public class CommonFragment extends Fragment {

	private AlertDialog alertDialog;

	public void showToast(Context context, String text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showShortToast(String text) {
		showToast(getActivity(), text);
	}

	public void showLongToast(String text) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
		}
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/** An alert with OK and Cancel buttons; any listener may be null. */
	public void showAlertDialog(String title, String message,
			DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel,
			DialogInterface.OnDismissListener dismiss) {
		if (getActivity() == null) {
			return;
		}
		dissDialog();
		alertDialog = new AlertDialog.Builder(getActivity()).setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, ok)
				.setNegativeButton(android.R.string.cancel, cancel).create();
		alertDialog.setOnDismissListener(dismiss);
		alertDialog.show();
	}

	/** Dismisses the dialog of showAlertDialog when it is showing. */
	public void dissDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}
}

package com.torrara.gangzha.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * The helper used by the update check in MainActivity and RightFragment. Confirming sends
 * what == 1 to the given handler.
 */
public class AlertDialogUtil {

	private static AlertDialogUtil instance;

	private AlertDialogUtil() {
	}

	public static synchronized AlertDialogUtil getInstance() {
		if (instance == null) {
			instance = new AlertDialogUtil();
		}
		return instance;
	}

	/** One confirm button; the dialog cannot be cancelled (forced update). */
	public void showSingleAlertDialg(Context context, String msg,
			final Handler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("提示").setMessage(msg).setCancelable(false)
				.setPositiveButton(android.R.string.ok, confirm(handler));
		builder.create().show();
	}

	/** Confirm and cancel buttons; cancel only closes the dialog. */
	public void showAlertDialg(Context context, String msg, final Handler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("提示").setMessage(msg)
				.setPositiveButton(android.R.string.ok, confirm(handler))
				.setNegativeButton(android.R.string.cancel, null);
		builder.create().show();
	}

	private DialogInterface.OnClickListener confirm(final Handler handler) {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (handler != null) {
					handler.sendEmptyMessage(1);
				}
			}
		};
	}
}

/*
 * Static helpers for three dialogs. At most one progress dialog is open at a time: it lives in a
 * static field that show replaces and dismiss clears.
 */
package com.obdaria.pushingx.wo.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obdaria.pushingx.wo.R;

/** The shared "please wait" dialog, the error message and the retry question. */
public class DialogUtil {
	private static ProgressDialog progressDialog;

	public interface requestFailureListener {
		void retry();

		void cancel();
	}

	public static void progressDialogShow(Context ctx, String mes) {
		// Closing the previous dialog first means a second show never leaves an earlier one open.
		// The new dialog is indeterminate and can be cancelled with the back key.
		progressDialogDismiss();
		progressDialog = ProgressDialog.show(ctx, null, mes, true, true);
	}

	/** May be called from any thread. */
	public static void progressDialogDismiss() {
		ProgressDialog d = progressDialog;
		// The field is cleared before dismiss, so a repeated call finds null and does nothing.
		progressDialog = null;
		if (d != null) {
			d.dismiss();
		}
	}

	/** Shows mes; the wait is over, so the progress dialog closes. */
	public static void errorDialogShow(Context ctx, String mes) {
		progressDialogDismiss();
		new AlertDialog.Builder(ctx).setTitle(R.string.dialogTitle).setMessage(mes)
				.setPositiveButton(R.string.dialog_ok, null).show();
	}

	public static void retryDialogShow(Context ctx, String mes, final requestFailureListener listener) {
		// Not cancelable, so the dialog closes only through its two buttons. The listener always
		// hears either retry or cancel.
		new AlertDialog.Builder(ctx).setTitle(R.string.dialogTitle).setMessage(mes).setCancelable(false)
				.setPositiveButton(R.string.dialog_retry, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.retry();
					}
				}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				}).show();
	}
}

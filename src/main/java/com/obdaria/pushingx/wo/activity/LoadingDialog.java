/*
 * Shows a progress dialog while an AsyncTask's work runs. onPreExecute opens the dialog, and
 * onPostExecute closes it, then either passes the result on or shows a failure toast.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Runs doInBackground behind a progress dialog showing noticeResId, then hands a non-null result
 * to doStuffWithResult on the UI thread; a null result shows failToStuffResId.
 */
public abstract class LoadingDialog<Params, Result> extends AsyncTask<Params, Void, Result> {

	protected Activity mActivity;
	private int noticeResId;
	private int failToStuffResId;
	private ProgressDialog progress;

	public LoadingDialog(Activity activity, int noticeResId, int failToStuffResId) {
		this.mActivity = activity;
		this.noticeResId = noticeResId;
		this.failToStuffResId = failToStuffResId;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is opened on the UI thread before doInBackground starts, so onPostExecute
		// always has one to dismiss.
		progress = ProgressDialog.show(mActivity, null, mActivity.getString(noticeResId));
	}

	@Override
	public abstract Result doInBackground(Params... params);

	public abstract void doStuffWithResult(Result result);

	@Override
	protected void onPostExecute(Result result) {
		progress.dismiss();
		// A null result is the only failure signal. Subclasses return null from doInBackground to
		// get the failToStuffResId toast.
		if (result != null) {
			doStuffWithResult(result);
		} else {
			Toast.makeText(mActivity, failToStuffResId, Toast.LENGTH_SHORT).show();
		}
	}
}

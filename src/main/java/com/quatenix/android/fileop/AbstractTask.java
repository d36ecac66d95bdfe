/*
 * Runs one file operation over a list of files in the background, with a progress dialog counting
 * finished files, and reports the outcome on the UI thread. Callers must set the activity, source
 * files and target directory before execution, because onPreExecute reads them. Subclasses supply
 * doWork for each file and two string resources. The first false from doWork, or a cancel, stops
 * the loop, and every file not yet done counts as failed. Both completion and cancellation end in
 * processFinish, which reports the result and then notifies the activity if it implements
 * IFileOpCallback.
 */
package com.quatenix.android.fileop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.quatenix.android.common.AsyncTask2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.quatenix.openintents.filemanager.Logger;

public abstract class AbstractTask extends AsyncTask2<Integer, Integer, Integer> {

	private Activity context;
	private List<File> fromFiles;
	private File toDir;

	private ProgressDialog progressDialog;

	private List<File> successResult;
	private List<File> failResult;

	public void setActivity(Activity context) {
		this.context = context;
	}

	protected final Activity getActivity() {
		return context;
	}

	public void setFromFiles(List<File> fromFiles) {
		this.fromFiles = fromFiles;
	}

	public void setToDir(File toDir) {
		this.toDir = toDir;
	}

	protected abstract int getProgressTitleResource();

	protected abstract int getSuccessMessageResource();

	@Override
	protected void onPreExecute() {
		Logger.d("pre execute : %d", Thread.currentThread().getId());

		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(context.getResources().getString(getProgressTitleResource()));
		// The maximum is the file count, and each success publishes 1, so the bar reads finished
		// files, for example 3 of 5.
		progressDialog.setMax(fromFiles.size());
		progressDialog.setProgress(0);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(false) only flags the task, and the loop sees the flag at its next
				// isCancelled check.
				cancel(false);
			}

		});
		progressDialog.show();
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		Logger.d("do in background : %d", Thread.currentThread().getId());

		List<File> success = new ArrayList<File>();
		List<File> fail = new ArrayList<File>();
		int idx = 0;
		int size = fromFiles.size();

		for (; idx < size; idx++) {
			if (isCancelled()) {
				Logger.d("cancelled. break");
				break;
			}

			File fromFile = fromFiles.get(idx);

			if (!doWork(fromFile, toDir)) {
				break;
			}

			success.add(fromFile);
			publishProgress(1);

			Logger.d("work success : %d", (idx + 1));
		}

		// idx still points at the file that stopped the loop, so that file and every later one go
		// to fail; with 5 files and doWork failing on the third, success holds 2 and fail holds 3.
		for (; idx < size; idx++) {
			fail.add(fromFiles.get(idx));
		}

		setResult(success, fail);
		return 0;
	}

	protected abstract boolean doWork(File fromFile, File toDir);

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressDialog.incrementProgressBy(values[0]);
	}

	@Override
	protected void onPostExecute(Integer unused) {
		processFinish();
	}

	private void processFinish() {
		List<File> success = getSuccessResult();

		progressDialog.dismiss();

		// A failed doWork or a cancel both take the failure path, and an empty fromFiles list
		// counts as success; getSuccessResult yields an empty list if no result was stored.
		if (fromFiles.size() != success.size()) {
			Logger.d("failed");
			displayFailDialog();
		} else {
			Logger.d("work success");
			Toast.makeText(context, getSuccessMessageResource(), Toast.LENGTH_SHORT).show();
			callFileOpCallback();
		}
	}

	private void displayFailDialog() {
		String title = isCancelled() ? "작업 취소" : "오류 발생";
		String message = isCancelled() ? "작업이 취소되었습니다." : "작업을 완료하지 못했습니다.";

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNeutralButton(android.R.string.ok, null);

		AlertDialog dialog = builder.create();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// The callback waits until the user dismisses the message.
				callFileOpCallback();
			}
		});

		dialog.show();
	}

	private void callFileOpCallback() {
		if (context instanceof IFileOpCallback) {
			((IFileOpCallback) context).finished();
		}
	}

	/**
	 * Synchronized because the worker thread writes these results and the UI thread reads them.
	 */
	private synchronized void setResult(List<File> success, List<File> fail) {
		successResult = success;
		failResult = fail;

		Logger.d("success size : %d", successResult.size());
		Logger.d("fail    size : %d", failResult.size());
	}

	private synchronized List<File> getSuccessResult() {
		if (successResult == null) {
			successResult = new ArrayList<File>();
		}
		return successResult;
	}

	@SuppressWarnings("unused")
	private synchronized List<File> getFailResult() {
		if (failResult == null) {
			failResult = new ArrayList<File>();
		}
		return failResult;
	}

	/**
	 * this method called in UI thread. (same to onPostExecute)
	 */
	@Override
	protected void onCancelled(Integer unused) {
		processFinish();
	}
}

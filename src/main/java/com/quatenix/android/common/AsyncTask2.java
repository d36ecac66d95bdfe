package com.quatenix.android.common;

import android.os.AsyncTask;

/**
 * The task base of the app's background work. android.os.AsyncTask gives it executeOnExecutor,
 * execute, cancel, isCancelled, publishProgress and onCancelled(Result).
 */
@SuppressWarnings("deprecation")
public abstract class AsyncTask2<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}

/*
 * executeOnExecutor calls onPreExecute on the calling thread, then runs doInBackground inside a
 * FutureTask on the executor. The task's done hook posts onPostExecute or onCancelled to the main
 * looper. The volatile cancelled flag, read on the main thread, picks which of the two runs, and
 * it also stops publishProgress from posting.
 */
package com.tellero.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * The app's copy of android.os.AsyncTask: doInBackground runs on an executor thread, and
 * onPreExecute, onProgressUpdate, onPostExecute and onCancelled run on the main thread.
 * publishProgress is public so that a task's helpers can report progress for it.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	/** Shared pool for network and image tasks. */
	public static final Executor EXECUTOR = newPool();
	/**
	 * The same pool as EXECUTOR under a second name.
	 */
	public static final Executor TASK_EXECUTOR = EXECUTOR;

	private static Handler handler;

	private volatile boolean cancelled = false;
	private FutureTask<Result> future;

	private static ExecutorService newPool() {
		// A cached pool creates threads as needed and reuses idle ones, so tasks never queue
		// behind each other.
		return Executors.newCachedThreadPool();
	}

	/**
	 * Created lazily under a lock, so tasks started from any thread share one handler bound to the
	 * main looper.
	 */
	private static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// For example, cancel(false) mid-run makes done fire at once, so onCancelled(null) is
		// posted while doInBackground keeps running, and its eventual result is dropped.
		cancelled = true;
		// Before execute, future is null and this returns false; the flag is still set, so a later
		// run ends in onCancelled.
		return future != null && future.cancel(mayInterruptIfRunning);
	}

	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(EXECUTOR, params);
	}

	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
		onPreExecute();
		future = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() {
				return doInBackground(params);
			}
		}) {
			@Override
			protected void done() {
				Result result = null;
				try {
					// get throws after a cancel, or when doInBackground throws, so either way the
					// main-thread callback receives null.
					result = get();
				} catch (Exception e) {
					// cancelled or failed: the result stays null
				}
				final Result value = result;
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (isCancelled()) {
							onCancelled(value);
						} else {
							onPostExecute(value);
						}
					}
				});
			}
		};
		exec.execute(future);
		return this;
	}

	/**
	 * The handler runs posts in order, so progress posted before the task finishes reaches
	 * onProgressUpdate before onPostExecute.
	 */
	public final void publishProgress(final Progress... values) {
		if (!isCancelled()) {
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}
}

// Stand-in for the afinal library's core.AsyncTask: onPreExecute on the caller's thread, doInBackground on a pool thread, onPostExecute on the main thread.
package net.tsz.afinal.core;

import android.os.Handler;
import android.os.Looper;

import com.torleren.platform.utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AsyncTask<Params, Progress, Result> {

	private static final AtomicInteger PENDING = new AtomicInteger();
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "afinal-task");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** Tasks started whose onPostExecute is not yet posted to the main looper (it is posted before the count drops). */
	public static int pending() {
		return PENDING.get();
	}

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		onPreExecute();
		final Handler main = new Handler(Looper.getMainLooper());
		PENDING.incrementAndGet();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Result result = doInBackground(params);
					main.post(new Runnable() {
						@Override
						public void run() {
							onPostExecute(result);
						}
					});
				} catch (RuntimeException e) {
					Logger.e("AsyncTask failed: " + e);
				} finally {
					PENDING.decrementAndGet();
				}
			}
		});
		return this;
	}
}

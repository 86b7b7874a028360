package com.torleren.platform;

import android.content.Intent;
import android.os.Looper;

import net.tsz.afinal.FinalHttp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * The tests' one helper: starts the stub server once and points the app at it through the
 * standard proxy properties, registers the tab-click sound with Robolectric's media player, and
 * lets the main looper and FinalHttp's background calls run until the app is idle.
 */
public class Host {

	public static StubServer server() {
		// Calls that an earlier test left running end here, before this test starts, and their replies
		// (for that test's screens) are dropped.
		while (FinalHttp.pending() > 0) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		try {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		} catch (RuntimeException e) {
			System.err.println("dropped an earlier test's reply: " + e);
		}
		StubServer server = StubServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("http.nonProxyHosts", "");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.torleren.platform/" + R.raw.click),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		return server;
	}

	/** Runs the main looper and waits for every FinalHttp call and its callback, until nothing is left. */
	public static void idle() {
		long end = System.currentTimeMillis() + 20000;
		do {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			while (FinalHttp.pending() > 0 && System.currentTimeMillis() < end) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		} while (FinalHttp.pending() > 0 && System.currentTimeMillis() < end);
	}

	/** An intent to the screen, with the given extras as name, value pairs. */
	public static Intent intent(Class<?> type, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int k = 0; k + 1 < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return i;
	}

	public static <T extends android.app.Activity> T start(Class<T> type, String... extras) {
		return start(intent(type, extras));
	}

	/** Starts the screen the app started last, as Android would. */
	public static <T extends android.app.Activity> T follow() {
		return start(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Starts the list screen that from opened last, taps the row, and hands its result back to from, as Android would. */
	public static void pickRow(android.app.Activity from, int listId, int position) {
		Intent pick = Shadows.shadowOf(from).getNextStartedActivity();
		android.app.Activity list = start(pick);
		((android.widget.ListView) list.findViewById(listId)).performItemClick(null, position, position);
		Shadows.shadowOf(from).receiveResult(pick, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
		idle();
	}

	/** Drags the laid-out row of the swipe list 200 pixels to the left, as a finger would. */
	public static void swipeLeft(android.widget.ListView list, android.view.View row) {
		float y = row.getTop() + row.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, y, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 100, y, 0));
	}

	/** Starts the Activity the intent names, the way Android would, and lets it settle. */
	@SuppressWarnings("unchecked")
	public static <T extends android.app.Activity> T start(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}

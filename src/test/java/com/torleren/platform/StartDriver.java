package com.torleren.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): runs the app from LoadingActivity (or -Dstart.activity=<class>) against the
 * stub server, follows the Activities it starts as Android would, optionally taps the views named
 * by -Dstart.click=<id>,<id>... on the way, prints each screen's visible texts and writes the last
 * screen to target/screen.png. Not a test: its name matches no test pattern.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {

	@Test
	public void start() throws Exception {
		Host.server();
		String name = System.getProperty("start.activity", LoadingActivity.class.getName());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
		Activity current = Host.start(intent);
		String[] clicks = System.getProperty("start.click", "").split(",");
		int click = 0;
		for (int step = 0; step < 20; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Host.idle();
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null) {
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (next != null && next.getComponent() != null) {
				print(current);
				current = Host.start(next);
				continue;
			}
			if (click < clicks.length && !clicks[click].isEmpty()) {
				print(current);
				int id = current.getResources().getIdentifier(clicks[click++], "id", current.getPackageName());
				System.out.println("== tap " + clicks[click - 1]);
				current.findViewById(id).performClick();
				continue;
			}
			break;
		}
		print(current);
		View decor = current.getWindow().getDecorView();
		tabsToWidget(decor);
		Host.idle();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to target/screen.png");
	}

	/** Robolectric's TabHost shadow adds the tab indicators to the TabHost itself: move them to its TabWidget, where Android draws them. */
	private static void tabsToWidget(View view) {
		if (view instanceof TabHost) {
			TabHost host = (TabHost) view;
			while (host.getChildCount() > 1) {
				View indicator = host.getChildAt(1);
				host.removeViewAt(1);
				indicator.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
				host.getTabWidget().addView(indicator);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				tabsToWidget(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		texts(activity.getWindow().getDecorView());
	}

	private static void texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

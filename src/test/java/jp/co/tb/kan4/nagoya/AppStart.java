/*
 * Launches one activity the way a device would and reports what it shows; it is a manual launcher,
 * not an assertion test. System properties choose the activity class, its extras, how long to run
 * and an optional PNG path. After setup it advances the main looper in 50 ms steps kept in step
 * with wall time. It then prints the visible texts, any dialogs still showing, every activity
 * started and GcClient's state, and can write the window to a PNG.
 */
package jp.co.tb.kan4.nagoya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import jp.co.tb.kan4.nativeInterface.GcClient;

/**
 * The start: runs the app in Robolectric as a device would (not part of the test command).
 * mvn -q test -Dtest=AppStart [-Dactivity=class] [-Dextras="key=value,key:int=1,key:long=1,key:bool=true,starttime=now"]
 * [-Dseconds=3] [-Dpng=window.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// the device's clock reads the wall time, as the service's starttime does
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// Without -Dactivity, the launcher opens GCBrowserActivity.
		String name = System.getProperty("activity", "jp.ralrerio.browser.GCBrowserActivity");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
		intent.putExtras(extras(System.getProperty("extras", "")));
		System.out.println("launch " + name + " " + intent.getExtras());

		@SuppressWarnings("unchecked")
		ActivityController<Activity> controller =
				Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup();
		Activity activity = controller.get();
		// Seconds may be fractional: "1.5" gives 1500 ms.
		long end = System.currentTimeMillis() + (long) (Double.parseDouble(System.getProperty("seconds", "3")) * 1000);
		// Each pass sleeps 50 ms of real time and idles the looper for 50 ms, so delayed
		// main-thread tasks and real background threads both move forward.
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}

		System.out.println("activity shown: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		System.out.println("texts: " + texts(activity.getWindow().getDecorView(), new StringBuilder()));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("dialog: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
			}
		}
		Intent started;
		// Each call removes one intent from the application's queue, so the loop prints every
		// started activity and stops at null.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			System.out.println("started: " + started.getComponent().getClassName() + " " + started.getExtras());
		}
		System.out.println("gcclient stand-in: " + GcClient.describe());

		String png = System.getProperty("png");
		if (png != null) {
			View root = activity.getWindow().getDecorView();
			// Sized from the decor view's laid-out width and height.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("picture: " + png);
		}
	}

	/**
	 * Parses the -Dextras text. For example, "port:int=7000,starttime=now" puts the int 7000 under
	 * "port" and the current millis as a long under "starttime". Items without '=' are skipped, so
	 * an empty spec gives an empty Bundle. An unknown type stores a String, and bad numbers throw
	 * NumberFormatException.
	 */
	private static Bundle extras(String spec) {
		Bundle bundle = new Bundle();
		for (String item : spec.split(",")) {
			int eq = item.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = item.substring(0, eq).trim();
			String value = item.substring(eq + 1).trim();
			// For "port:int", the type is "int" and the key becomes "port".
			String type = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "";
			key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
			// "now" is checked first, so "starttime:int=now" still stores a long.
			if (value.equals("now")) {
				bundle.putLong(key, System.currentTimeMillis());
			} else if (type.equals("int")) {
				bundle.putInt(key, Integer.parseInt(value));
			} else if (type.equals("long")) {
				bundle.putLong(key, Long.parseLong(value));
			} else if (type.equals("bool")) {
				bundle.putBoolean(key, Boolean.parseBoolean(value));
			} else {
				bundle.putString(key, value);
			}
		}
		return bundle;
	}

	/**
	 * Walks the tree depth first and skips an invisible view together with all its children.
	 * Buttons are written in brackets and other TextViews in quotes; Button is a TextView, so both
	 * kinds pass the same check.
	 */
	private static StringBuilder texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(view instanceof Button ? "[" : "\"").append(((TextView) view).getText())
					.append(view instanceof Button ? "] " : "\" ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}

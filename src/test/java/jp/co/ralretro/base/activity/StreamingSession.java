/*
 * Builds the intent the streaming activity is started with, starts the activity after resetting
 * GcClient, and waits on it. idle advances real and looper time together, and await repeats idle
 * until a condition holds. Tests call intent and start, or connected, and later stop from
 * tearDown.
 */
package jp.co.ralretro.base.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.tb.kan4.nativeInterface.GcClient;

/** Test helper: a streaming session started as the service starts it, and waits on the main looper. */
final class StreamingSession {
	private StreamingSession() {
	}

	static Intent intent(String systemtype, long age) {
		// Sets SystemClock's wall time to the real clock before starttime is taken from it, so age
		// is how old the session looks.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		return new Intent(RuntimeEnvironment.getApplication(), StreamingModeActivity.class)
				.putExtra("hostname", "127.0.0.1").putExtra("port", 7000).putExtra("securitytoken", "token-0123456789")
				.putExtra("starttime", System.currentTimeMillis() - age).putExtra("userinfo", "123456789012")
				.putExtra("systemtype", systemtype).putExtra("purchase", false).putExtra("playtime", 30);
	}

	/**
	 * GcClient state is static, so it is reset before every start; setup runs create, start and
	 * resume.
	 */
	static ActivityController<StreamingModeActivity> start(Intent intent) {
		GcClient.reset();
		return Robolectric.buildActivity(StreamingModeActivity.class, intent).setup();
	}

	/** Starts a software-decoder session and waits until the client is connected and the progress dialog gone. */
	static ActivityController<StreamingModeActivity> connected(String systemtype) {
		ActivityController<StreamingModeActivity> controller = start(intent(systemtype, 0));
		// Connected means the touch input name is set, key 117 has been released, and the progress
		// dialog tagged "dialog" is gone.
		await(() -> GcClient.touchInputName != null && GcClient.events.contains("input 117 0")
				&& controller.get().getSupportFragmentManager().findFragmentByTag("dialog") == null);
		return controller;
	}

	static void await(BooleanSupplier condition) {
		// Gives the condition 5 s of real time, idling 10 ms between checks.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle(10);
		}
	}

	static void idle(long ms) {
		try {
			// The real sleep lets background threads run. Advancing the paused main looper by the
			// same span then runs the work posted to it in that time.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void stop(ActivityController<StreamingModeActivity> controller) {
		// Skips an activity that is already destroyed, so its lifecycle is not driven twice.
		if (!controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}
}

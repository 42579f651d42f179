/*
 * Tests SharedApplication's static helpers. It checks the stored last time, which holds back for
 * five seconds, the crash-check flag, the sleep signals sent to GcClient, and the streaming status
 * kept in the main activity's preferences.
 */
package jp.ralrerio.app;

import static org.junit.Assert.*;

import android.content.Context;

import androidx.preference.PreferenceManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.tb.kan4.nativeInterface.GcClient;
import jp.ralrerio.browser.GCBrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class SharedApplicationTest {

	@Test
	public void lastTimeHoldsBackForFiveSeconds() {
		SharedApplication.saveLastTime();
		assertFalse(SharedApplication.loadLastTime());

		// The time is stored as whole seconds in an int. Writing now minus 6 puts it past the
		// five-second hold, while saveLastTime's fresh value is still inside it.
		SharedApplication.getInstance().getSharedPreferences("LASTTIME", Context.MODE_PRIVATE).edit()
				.putInt("LASTTIME", (int) (System.currentTimeMillis() / 1000) - 6).commit();
		assertTrue(SharedApplication.loadLastTime());
	}

	@Test
	public void crashCheckRoundTrips() {
		assertFalse(SharedApplication.loadbcreshcheck());
		SharedApplication.saveCrashCheck(true);
		assertTrue(SharedApplication.loadbcreshcheck());
		SharedApplication.saveCrashCheck(false);
		assertFalse(SharedApplication.loadbcreshcheck());
	}

	/**
	 * Polls for up to two seconds, because the sleep signals reach GcClient off the test thread.
	 */
	private static void await(String event) throws InterruptedException {
		long end = System.currentTimeMillis() + 2000;
		while (!GcClient.events.contains(event) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	@Test
	public void sleepIsSentOnceForViewAndMediaPause() throws Exception {
		// These two calls and the pause put the sleep state in a known place, and their events are
		// then cleared.
		SharedApplication.sendSleepToGame(0);
		SharedApplication.sendSleepToGame(239);
		Thread.sleep(300);
		GcClient.reset();

		// The second call, with 16, adds no events of its own: one sequence of three events
		// follows both calls.
		SharedApplication.sendSleepToGame(1);
		SharedApplication.sendSleepToGame(16);
		await("input 116 0");
		assertEquals(Arrays.asList("input 116 1", "pause 1", "input 116 0"), GcClient.events);

		GcClient.reset();
		// Right after 1 and 16, a 0 alone sends nothing; the events come only with 239.
		SharedApplication.sendSleepToGame(0);
		assertTrue(GcClient.events.isEmpty());
		SharedApplication.sendSleepToGame(239);
		await("input 117 0");
		assertEquals(Arrays.asList("input 117 1", "pause 0", "input 117 0"), GcClient.events);
	}

	@Test
	public void streamingStatusIsKeptInTheMainActivitysPreferences() {
		GCBrowserActivity main = Robolectric.buildActivity(GCBrowserActivity.class).setup().get();
		// The status is written to the default preferences of the main activity built above.
		SharedApplication.setStreamingStatus(0x00A00003);
		assertEquals(0x00A00003, PreferenceManager.getDefaultSharedPreferences(main).getInt("Streaming mode status", 0));
		assertEquals(0x00A00003, SharedApplication.getStreamingStatus());

		// In this case, clearing takes 0x00A00003 to 0x00A00000, dropping the low bits.
		SharedApplication.streamingStatusClr();
		assertEquals(0x00A00000, SharedApplication.getStreamingStatus());
	}
}

package jp.co.ralretro.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamingWaitActivityTest {

	@Test
	public void opensTheStreamingScreenAfterThreeSeconds() throws Exception {
		StreamingWaitActivity activity = Robolectric.buildActivity(StreamingWaitActivity.class).setup().get();
		Thread.sleep(2000);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// the timer thread starts the next screen, then finishes: wait for the finish
		long end = System.currentTimeMillis() + 3000;
		while (!activity.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(StreamingModeActivity.class.getName(), next.getComponent().getClassName());
	}
}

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

		Intent next;
		long end = System.currentTimeMillis() + 3000;
		while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(StreamingModeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}

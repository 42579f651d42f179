package jp.co.ralretro.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamingWaitActivityTest {

	@Test
	public void opensTheStreamingScreenAfterThreeSeconds() throws Exception {
		StreamingWaitActivity activity = Robolectric.buildActivity(StreamingWaitActivity.class).setup().get();
		Thread.sleep(2500);
		assertNull(shadowOf(activity).getNextStartedActivity());

		Thread.sleep(1000);
		assertEquals(StreamingModeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}

package jp.co.ralretro.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StreamingWaitActivityTest {

	@Test
	public void opensTheStreamingScreenAfterThreeSeconds() throws Exception {
		// Setup runs the activity through resume, which starts the three-second wait. After two
		// seconds nothing may have been started yet.
		StreamingWaitActivity activity = Robolectric.buildActivity(StreamingWaitActivity.class).setup().get();
		Thread.sleep(2000);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// the timer thread starts the next screen, then finishes: wait for the finish
		long end = System.currentTimeMillis() + 3000;
		// Polls every 10 ms for up to three more seconds, so a late timer thread fails the assert
		// below instead of hanging the test.
		while (!activity.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(StreamingModeActivity.class.getName(), next.getComponent().getClassName());
	}

	/** Left and come back to before the wait is over: the streaming screen opens once, three seconds after the return. */
	@Test
	public void pausedAndResumedOpensTheStreamingScreenOnce() throws Exception {
		ActivityController<StreamingWaitActivity> controller = Robolectric.buildActivity(StreamingWaitActivity.class).setup();
		Thread.sleep(1000);
		controller.pause().resume();
		Thread.sleep(2500);
		// At 3.5 s after the start, but only 2.5 s after the resume, nothing has opened yet, so
		// the pause dropped the first wait.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());

		Thread.sleep(1000);
		assertEquals(StreamingModeActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		// A second start would still be queued here. After the one start the queue must be empty.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}

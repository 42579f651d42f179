/*
 * Drives joystick input through a connected streaming activity under Robolectric and checks the
 * plug, analog and unplug events listed in the static GcClient.events. plug builds an InputDevice
 * with X and Y ranges and adds it to the shadow InputManager. stick wraps axis values in a
 * joystick ACTION_MOVE event bound to that device. Each test dispatches such events and compares
 * GcClient.events, which it clears after setup so only the events under test remain. Removing a
 * device from the InputManager is seen by polling off the main thread, so those checks wait with
 * await instead of asserting at once. Some tests feed the same events to the GamepadHandler from
 * jp.co.tb.kan4.activity as well, to check that both handlers act alike.
 */
package jp.co.ralretro.base.activity;

import static jp.co.ralretro.base.activity.StreamingSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import jp.co.tb.kan4.nativeInterface.GcClient;

@RunWith(RobolectricTestRunner.class)
public class GamepadHandlerTest {
	/**
	 * Set by each test so that tearDown can stop the activity; it stays null if a test fails
	 * before connecting.
	 */
	private ActivityController<StreamingModeActivity> controller;

	@After
	public void tearDown() {
		if (controller != null) {
			stop(controller);
		}
	}

	/** A joystick with X and Y axes (flat zone 0.1) plugged into the input manager. */
	private static InputDevice plug(String name, int id) {
		InputDevice device = ShadowInputDevice.makeInputDeviceNamed(name);
		// makeInputDeviceNamed offers no way to pick the id, so the private mId field is set
		// directly. The id ties the device to the events stick builds and to removeInputDevice.
		ReflectionHelpers.setField(device, "mId", id);
		for (int axis : new int[] {MotionEvent.AXIS_X, MotionEvent.AXIS_Y}) {
			// Registers X and Y for the joystick source with a range of -1 to 1 and a flat of 0.1,
			// so any value of magnitude up to 0.1 lies in the dead zone. The last two zeros are
			// fuzz and resolution.
			ReflectionHelpers.callInstanceMethod(device, "addMotionRange",
					ClassParameter.from(int.class, axis), ClassParameter.from(int.class, InputDevice.SOURCE_JOYSTICK),
					ClassParameter.from(float.class, -1f), ClassParameter.from(float.class, 1f),
					ClassParameter.from(float.class, 0.1f), ClassParameter.from(float.class, 0f),
					ClassParameter.from(float.class, 0f));
		}
		// Once it is in the InputManager the code under test can find the device, and a later
		// removeInputDevice makes it vanish from the list that polling sees.
		shadowOf((InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE)).addInputDevice(device);
		return device;
	}

	private static MotionEvent stick(InputDevice device, float x, float y) {
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
		coords[0].setAxisValue(MotionEvent.AXIS_X, x);
		coords[0].setAxisValue(MotionEvent.AXIS_Y, y);
		long now = SystemClock.uptimeMillis();
		// A single-pointer ACTION_MOVE with down and event time both set to now, the device id and
		// SOURCE_JOYSTICK. The remaining zeros and ones are meta state, button state, x and y
		// precision, edge flags and flags.
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, properties, coords, 0, 0, 1, 1,
				device.getId(), 0, InputDevice.SOURCE_JOYSTICK, 0);
		// obtain records only the device id, so the shadow is also given the device itself;
		// getDevice on the event can then return its motion ranges.
		shadowOf(event).setDevice(device);
		return event;
	}

	@Test
	public void joystickReachesTheGame() {
		controller = connected("0x101");
		InputDevice pad = plug("Wireless Controller", 7);
		// Drops the events from connecting, so the list starts with what the first stick event
		// causes.
		GcClient.events.clear();

		// The first event from a device not seen before plugs it as pad 1 before its axes go out,
		// and the true return shows the event was consumed. X 0.5 scales to 0.5 × 32768 = 16384. Y
		// 0.05 sits inside the 0.1 flat zone, so it goes out as 0.
		assertTrue(controller.get().dispatchGenericMotionEvent(stick(pad, 0.5f, 0.05f)));
		assertEquals(Arrays.asList("plugged 1 Wireless Controller 2", "analog 1 0 16384", "analog 1 1 0"), GcClient.events);

		// Only Y changes here, from 0 to -1, which scales to -32768. X stays at 0.5, so the size
		// check of four shows that an unchanged axis is not sent again.
		controller.get().dispatchGenericMotionEvent(stick(pad, 0.5f, -1f));
		assertEquals("analog 1 1 -32768", GcClient.events.get(3));
		assertEquals(4, GcClient.events.size());
	}

	@Test
	public void unknownDeviceIsCommonAndUnpluggedWhenGone() {
		controller = connected("0x101");
		// The name "Some Pad" is not recognised, so the pad is plugged under the name Android
		// common gamepad.
		InputDevice pad = plug("Some Pad", 8);
		GcClient.events.clear();

		controller.get().dispatchGenericMotionEvent(stick(pad, 0f, 0f));
		assertEquals("plugged 1 Android common gamepad 2", GcClient.events.get(0));

		// The removal reaches the handler through polling rather than through an event, so the
		// test waits for pad 1 to be unplugged.
		shadowOf((InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE)).removeInputDevice(8);
		await(() -> GcClient.events.contains("unplugged 1"));
	}

	/** A pad plugged in after another is gone takes the free id, not the id of a pad still connected. */
	@Test
	public void replacedPadTakesTheFreeId() {
		controller = connected("0x101");
		// A second handler bound to the same activity and fed the same events by hand, so one
		// scenario checks both handlers.
		jp.co.tb.kan4.activity.GamepadHandler older = new jp.co.tb.kan4.activity.GamepadHandler(controller.get());
		InputDevice first = plug("Pad A", 11);
		InputDevice second = plug("Pad B", 12);
		// Pad A is seen first and takes pad id 1; Pad B takes another id.
		controller.get().dispatchGenericMotionEvent(stick(first, 0f, 0f));
		controller.get().dispatchGenericMotionEvent(stick(second, 0f, 0f));
		older.dispatchGenericMotionEvent(stick(first, 0f, 0f));
		older.dispatchGenericMotionEvent(stick(second, 0f, 0f));
		GcClient.events.clear();

		shadowOf((InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE)).removeInputDevice(11);
		// Both handlers must report pad 1 unplugged, hence the count of two, before the new pad
		// arrives.
		await(() -> GcClient.events.stream().filter("unplugged 1"::equals).count() == 2);
		InputDevice third = plug("Pad C", 13);
		GcClient.events.clear();
		controller.get().dispatchGenericMotionEvent(stick(third, 0f, 0f));
		older.dispatchGenericMotionEvent(stick(third, 0f, 0f));
		// Pad C must come in as pad 1 in both handlers: the id Pad A freed, not the one Pad B
		// still holds.
		assertEquals(Arrays.asList("plugged 1 Android common gamepad 2", "plugged 1 Android common gamepad 2"),
				GcClient.events.stream().filter(event -> event.startsWith("plugged")).collect(Collectors.toList()));
	}

	/** A pad plugged in just as the poller unplugs the last one is watched too, and unplugged when it goes, in either copy. */
	@Test
	public void padPluggedAsTheLastGoesIsUnpluggedToo() {
		controller = connected("0x101");
		idle(1100); // the pollers of earlier tests unplug their pads, gone with their input manager, and end
		jp.co.tb.kan4.activity.GamepadHandler older = new jp.co.tb.kan4.activity.GamepadHandler(controller.get());
		InputManager inputManager = (InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE);
		InputDevice first = plug("Pad D", 21);
		controller.get().dispatchGenericMotionEvent(stick(first, 0f, 0f));
		older.dispatchGenericMotionEvent(stick(first, 0f, 0f));
		GcClient.events.clear();

		shadowOf(inputManager).removeInputDevice(21);
		await(() -> GcClient.events.stream().filter("unplugged 1"::equals).count() == 2);
		// Pad E arrives right after each handler lost its last pad, and its later removal must
		// still be noticed.
		InputDevice second = plug("Pad E", 22);
		controller.get().dispatchGenericMotionEvent(stick(second, 0f, 0f));
		older.dispatchGenericMotionEvent(stick(second, 0f, 0f));
		shadowOf(inputManager).removeInputDevice(22);
		// Four unplugs in all: one from each handler for Pad D and one from each for Pad E.
		await(() -> GcClient.events.stream().filter("unplugged 1"::equals).count() == 4);
	}
}

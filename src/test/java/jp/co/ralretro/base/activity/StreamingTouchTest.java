/*
 * Tests how touches become game input and how GCMouseDelay holds input back before handing it on.
 * Touch tests dispatch events built by touch to a connected activity and compare GcClient.events.
 * The delay tests give GCMouseDelay a RecordingHandler that logs each message and its time instead
 * of delivering it, and call the static send methods that queue input for the delay thread. The
 * queue is the static statusQueue, and a new instance stops delay threads left by earlier
 * sessions. So startDelay idles before starting, and tearDown stops the thread.
 */
package jp.co.ralretro.base.activity;

import static jp.co.ralretro.base.activity.StreamingSession.*;
import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import jp.co.tb.kan4.nagoya.R;
import jp.co.tb.kan4.nativeInterface.GcClient;

@RunWith(RobolectricTestRunner.class)
public class StreamingTouchTest {
	private ActivityController<StreamingModeActivity> controller;
	private GCMouseDelay delay;

	@After
	public void tearDown() {
		if (controller != null) {
			stop(controller);
		}
		if (delay != null) {
			delay.Stop();
		}
	}

	/**
	 * Pointer ids run from 0, one per point. Source and device are 0, so these are plain touches.
	 */
	public static MotionEvent touch(int action, float[][] points) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
		for (int i = 0; i < points.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i][0];
			coords[i].y = points[i][1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void tapSendsPositionAndLeftButton() {
		controller = connected("0x101");
		GcClient.events.clear();

		controller.get().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[][] {{100, 200}}));
		idle(30);
		controller.get().dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new float[][] {{100, 200}}));
		await(() -> GcClient.events.contains("input 258 0"));
		// A tap sends the position first (256 for x 100, 257 for y 200), then a press and a
		// release of 258.
		assertEquals(Arrays.asList("mouse 256 100 257 200", "input 258 1", "input 258 0"), GcClient.events);
	}

	@Test
	public void scalingButtonAndTwoFingersScaleTheView() {
		controller = connected("0x101");
		StreamingModeActivity activity = controller.get();
		// A tap at 24, 24 lands on the scaling button and turns on scaling mode, shown at 100%.
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[][] {{24, 24}}));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new float[][] {{24, 24}}));
		idle(10);
		assertEquals("拡大・縮小モード（100%）", ((TextView) activity.findViewById(R.id.gamepad_text_scaling)).getText().toString());
		GcClient.events.clear();

		// The second finger starts 50 px from the first and then moves to 100 px apart. The spread
		// doubles, so the view scales to 200%, reported as scale 2.0 with 70.0 and 95.0 as the
		// last two values.
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[][] {{100, 200}}));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[][] {{100, 200}, {150, 200}}));
		// The wait puts the move past the 30 ms allowed between moves.
		idle(40);
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[][] {{100, 200}, {200, 200}}));
		idle(10);
		assertEquals("拡大・縮小モード（200%）", ((TextView) activity.findViewById(R.id.gamepad_text_scaling)).getText().toString());
		assertTrue(GcClient.events.toString(), GcClient.events.contains("scale 2.0 70.0 95.0"));
	}

	/** A pinch sends one wheel step per interval, however many moves it takes, in or out. */
	@Test
	public void pinchSendsOneWheelStepPerInterval() {
		controller = connected("0x101");
		StreamingModeActivity activity = controller.get();
		// The fingers start 200 px apart and close to 180, then 160: two pinch-in moves.
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[][] {{100, 200}}));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[][] {{100, 200}, {300, 200}}));
		idle(100);
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[][] {{110, 200}, {290, 200}}));
		// the next move at once, let past the 30 ms between moves: only the 60 ms between wheel steps holds it back
		ReflectionHelpers.setStaticField(StreamingUiControl.class, "last_time", 0L);
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[][] {{120, 200}, {280, 200}}));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[][] {{120, 200}, {280, 200}}));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new float[][] {{120, 200}}));
		idle(10);
		// Two moves give only one wheel step of -280 on code 262, because the second move comes
		// within 60 ms of the first step.
		assertEquals(1, GcClient.events.stream().filter("input 262 -280"::equals).count());
	}

	@Test
	public void analogValuesAreClampedByTheHandler() {
		controller = connected("0x101");
		GcClient.events.clear();
		// The activity's static handler takes message 5 with a sendValue array and sends one input
		// per value, clamped to ±65535. So 100000 goes out as 65535 on 128, and -100000 as -65535
		// on 129.
		Handler handler = ReflectionHelpers.getStaticField(StreamingModeActivity.class, "mHandler");
		Bundle bundle = new Bundle();
		bundle.putIntArray("sendValue", new int[] {100000, -100000});
		Message message = handler.obtainMessage(5);
		message.setData(bundle);
		handler.sendMessage(message);
		idle(10);
		assertEquals(Arrays.asList("input 128 65535", "input 129 -65535"), GcClient.events);
	}

	/** Records what the delay thread hands the handler, with the time it was handed. */
	private static class RecordingHandler extends Handler {
		/**
		 * Both lists are filled by the delay thread and read by the test thread, hence the locks.
		 */
		final List<String> sent = new ArrayList<String>();
		final List<Long> at = new ArrayList<Long>();

		RecordingHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			synchronized (this) {
				sent.add(msg.what + " " + Arrays.toString(msg.getData().getIntArray("sendValue")));
				// Wall-clock time of the hand-over, to check the delay from the test's start.
				at.add(System.currentTimeMillis());
			}
			return true;
		}

		synchronized int count() {
			return sent.size();
		}
	}

	private RecordingHandler startDelay() {
		RecordingHandler handler = new RecordingHandler();
		delay = new GCMouseDelay(handler);
		idle(20); // the new instance stops the delay threads of earlier sessions: let them end first
		delay.start();
		return handler;
	}

	@Test
	public void inputIsHeldBackAndKeptInOrder() {
		RecordingHandler handler = startDelay();
		long start = System.currentTimeMillis();
		// A mouse position goes out as message 16 with four values and an input as message 15 with
		// two. They keep their queued order and leave at least 120 ms after being sent.
		GCMouseDelay.sendMouse(256, 10, 257, 20);
		GCMouseDelay.sendInput(258, 1);
		await(() -> handler.count() == 2);
		assertEquals(Arrays.asList("16 [256, 10, 257, 20]", "15 [258, 1]"), handler.sent);
		assertTrue(handler.at.get(0) - start >= 120);
	}

	@Test
	public void shortTouchReleaseWaitsBehindItsPress() {
		RecordingHandler handler = startDelay();
		long start = System.currentTimeMillis();
		GCMouseDelay.sendInput(258, 1);
		// No release is queued yet, so cancelInput returns false. The release then waits behind
		// its press, and both leave at least 300 ms after the start.
		assertFalse(delay.cancelInput(258, 0));
		GCMouseDelay.sendInput(258, 0);
		await(() -> handler.count() == 2);
		assertEquals(Arrays.asList("15 [258, 1]", "15 [258, 0]"), handler.sent);
		assertTrue(handler.at.get(0) - start >= 300);
		assertTrue(handler.at.get(1) - start >= 300);
	}

	@Test
	public void cancelledInputIsNotSent() {
		RecordingHandler handler = startDelay();
		GCMouseDelay.sendInput(258, 1);
		// cancelInput finds the queued press and removes it, so nothing reaches the handler within
		// 200 ms.
		assertTrue(delay.cancelInput(258, 1));
		idle(200);
		assertEquals(0, handler.count());
	}

	/** A delay thread stopped before it gets to run ends, in either copy. */
	@Test
	public void delayStoppedBeforeItRunsEnds() throws Exception {
		delay = new GCMouseDelay(new RecordingHandler());
		// The GCMouseDelay from jp.co.tb.kan4.activity is checked the same way.
		jp.co.tb.kan4.activity.GCMouseDelay older = new jp.co.tb.kan4.activity.GCMouseDelay(new RecordingHandler());
		delay.start();
		older.start();
		// Stop comes right after start, before either thread has run; each must end within the 1 s
		// join.
		delay.Stop();
		older.Stop();
		delay.join(1000);
		older.join(1000);
		assertFalse(delay.isAlive());
		assertFalse(older.isAlive());
	}

	/** Touch input (UI thread) and gamepad input (poller thread) queue at once: no entry is lost, in either copy of the delay queue. */
	@Test
	public void inputQueuedFromTwoThreadsIsAllKept() throws Exception {
		delay = new GCMouseDelay(new RecordingHandler());
		// Constructed but never started, like the first, so no thread takes entries off either
		// queue.
		new jp.co.tb.kan4.activity.GCMouseDelay(new RecordingHandler());
		Runnable[] senders = {() -> GCMouseDelay.sendMouse(256, 1, 257, 2), () -> GCMouseDelay.sendDeviceAxis(1, 128, 1),
				() -> jp.co.tb.kan4.activity.GCMouseDelay.sendMouse(256, 1, 257, 2), () -> jp.co.tb.kan4.activity.GCMouseDelay.sendDeviceAxis(1, 128, 1)};
		List<Thread> threads = new ArrayList<Thread>();
		// CopyOnWriteArrayList because several sender threads may add to it at once.
		List<Throwable> failures = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		for (Runnable sender : senders) {
			Thread thread = new Thread(() -> {
				// Four threads, two per class, each make 20000 calls, so each class's statusQueue
				// must end up with 2 × 20000 = 40000 entries.
				for (int i = 0; i < 20000; i++) {
					sender.run();
				}
			});
			// An exception in a sender thread would not fail the test by itself, so it is
			// collected here and the list is asserted empty.
			thread.setUncaughtExceptionHandler((t, e) -> failures.add(e));
			threads.add(thread);
		}
		for (Thread thread : threads) {
			thread.start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(Arrays.asList(), failures);
		assertEquals(40000, ((List<?>) ReflectionHelpers.getStaticField(GCMouseDelay.class, "statusQueue")).size());
		assertEquals(40000, ((List<?>) ReflectionHelpers.getStaticField(jp.co.tb.kan4.activity.GCMouseDelay.class, "statusQueue")).size());
	}
}

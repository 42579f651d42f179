/*
 * Tests the two GL video views and GcRenderer against GcClient, which records each native call it
 * receives as a string in GcClient.events; each test calls reset first. The hardware test builds a
 * StreamingModeActivity with connection extras, finds its GCClientNativeBufferView and drives the
 * renderer's GL callbacks by hand. It then waits for the "create" event. The other two tests call
 * a renderer and the software view directly.
 */
package jp.co.tb.kan4.gcdongle;

import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import jp.co.ralretro.base.activity.StreamingModeActivity;
import jp.co.tb.kan4.nativeInterface.GcClient;

@RunWith(RobolectricTestRunner.class)
public class VideoViewsTest {

	@Test
	public void hardwareViewHandsItsSurfaceToTheClient() throws Exception {
		GcClient.reset();
		// Robolectric's clock is put at wall time so that it matches the starttime extra, which
		// comes from System.currentTimeMillis().
		android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ActivityController<StreamingModeActivity> controller = Robolectric.buildActivity(StreamingModeActivity.class,
				new android.content.Intent().putExtra("hostname", "127.0.0.1").putExtra("port", 7000)
						.putExtra("securitytoken", "token").putExtra("starttime", System.currentTimeMillis())
						.putExtra("systemtype", "0x280")).setup();
		ViewGroup content = (ViewGroup) controller.get().findViewById(android.R.id.content);
		// The native view is expected as the first child of the first child of the content frame,
		// so a layout change breaks this cast.
		GCClientNativeBufferView view = (GCClientNativeBufferView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		GcRenderer renderer = ReflectionHelpers.getField(view, "mRenderer");
		Thread.sleep(200);
		// Before any GL surface exists, nothing is created, even after 200 ms.
		assertFalse(GcClient.events.contains("create"));

		renderer.onSurfaceCreated(null, null);
		assertTrue(view.getSurfaceFlag());
		assertNotNull(GcClient.surface);
		renderer.onSurfaceChanged(null, 640, 360);
		renderer.onDrawFrame(null);
		view.setScale(2f, 1f, 1f);
		// Polls for up to five seconds, because the "create" event shows up off the test thread
		// only after the surface callbacks.
		long end = System.currentTimeMillis() + 5000;
		while (!GcClient.events.contains("create") && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(GcClient.events.containsAll(Arrays.asList("init_SurfaceTexture 1", "resize 640 360",
				"render_SurfaceTexture", "scale 2.0 1.0 1.0", "create")));
		controller.pause().stop().destroy();
	}

	/** The GL surface made again after its context was lost releases the old texture; with native rendering off no frame is drawn. */
	@Test
	public void rendererReleasesItsOldTextureAndDrawsOnlyWhenNativeRenderingIsOn() {
		GcClient.reset();
		GcRenderer renderer = new GcRenderer();
		List<SurfaceTexture> released = new ArrayList<SurfaceTexture>();
		SurfaceTexture first = new SurfaceTexture(1) {
			@Override
			public void release() {
				released.add(this);
			}
		};
		// A texture whose release() is recorded stands as the one left from the lost context, so
		// onSurfaceCreated must release exactly this one.
		ReflectionHelpers.setField(renderer, "mSurface", first);
		renderer.onSurfaceCreated(null, null);
		assertEquals(Arrays.asList(first), released);

		renderer.setNativeRendering(false);
		renderer.onDrawFrame(null);
		assertFalse(GcClient.events.contains("render_SurfaceTexture"));
	}

	@Test
	public void softwareViewRendersYuvUntilExit() {
		GcClient.reset();
		GCClientBufferView view = new GCClientBufferView(RuntimeEnvironment.getApplication());
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 640, 360);
		view.onDrawFrame(null);
		view.setScale(1.5f, 2f, 3f);
		view.exitView();
		// This frame comes after exitView, and the expected list holds only one render_YUV, so it
		// draws nothing.
		view.onDrawFrame(null);
		assertEquals(Arrays.asList("init_YUV 1", "resize 640 360", "render_YUV", "scale 1.5 2.0 3.0"), GcClient.events);
	}
}

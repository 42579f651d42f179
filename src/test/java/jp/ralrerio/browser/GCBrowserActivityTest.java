/*
 * Launches GCBrowserActivity under Robolectric with three kinds of launch intent and checks where
 * each leads. A game name forwards straight to StreamingModeActivity. A token is stored in
 * SharedStbPreference and a progress dialog tagged "dialog" is shown, with no activity started. No
 * extras leaves the activity in place with no dialog.
 */
package jp.ralrerio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.ralretro.base.activity.StreamingModeActivity;
import jp.co.ralretro.base.context.SharedStbPreference;
import jp.ralrerio.app.PlaneProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class GCBrowserActivityTest {

	@Test
	public void startGameNameRoutesToStreaming() {
		Intent launch = new Intent().putExtra("startGameName", "TechnoBrainATC4Ngo");
		// setup() runs create through resume, so any activity the launch code starts is already
		// queued on the shadow when the asserts run.
		GCBrowserActivity activity = Robolectric.buildActivity(GCBrowserActivity.class, launch).setup().get();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(StreamingModeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("TechnoBrainATC4Ngo", started.getStringExtra("startGameName"));
		// Only the presence of the screen id is checked, not its value; restart_game is read with
		// a false default, so the assert proves the activity set it true.
		assertTrue(started.hasExtra("startScreenId"));
		assertTrue(started.getBooleanExtra("restart_game", false));
	}

	@Test
	public void tokenIsKeptAndProgressShown() {
		Intent launch = new Intent().putExtra("token", "tk-123");
		GCBrowserActivity activity = Robolectric.buildActivity(GCBrowserActivity.class, launch).setup().get();

		assertEquals("tk-123", SharedStbPreference.getInstance().getStreamingToken());
		Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(dialog instanceof PlaneProgressDialog);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void noExtrasStays() {
		GCBrowserActivity activity = Robolectric.buildActivity(GCBrowserActivity.class).setup().get();

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
		assertNotNull(activity.getWindow());
	}
}

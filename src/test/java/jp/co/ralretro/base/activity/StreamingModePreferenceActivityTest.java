/*
 * Checks the streaming preference screen: what it shows, where its links lead, how its back button
 * returns to the game, and which broadcasts it sends the streaming activity when left and resumed.
 * open builds the screen with a user info and a gamepad mode. fragment finds its preference
 * fragment. click taps a preference and returns the activity it started.
 */
package jp.co.ralretro.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.tb.kan4.nagoya.R;
import jp.co.tb.kan4.nativeInterface.GcClient;
import jp.ralrerio.ApplicationConfig;

@RunWith(RobolectricTestRunner.class)
public class StreamingModePreferenceActivityTest {

	private static ActivityController<StreamingModePreferenceActivity> open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamingModePreferenceActivity.class)
				.putExtra("userinfo", "123456789012").putExtra("gamepadmode", 0);
		return Robolectric.buildActivity(StreamingModePreferenceActivity.class, intent).setup();
	}

	private static PreferenceFragmentCompat fragment(StreamingModePreferenceActivity activity) {
		// The preferences live in a PreferenceFragmentCompat inside the main_pref container.
		return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.main_pref);
	}

	private static Intent click(StreamingModePreferenceActivity activity, String key) {
		fragment(activity).findPreference(key).performClick();
		// The shadow hands back started intents in order, so this is the one the tap just started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void settingsShowVersionAndUserAndKeepCheckboxes() {
		StreamingModePreferenceActivity activity = open().get();
		PreferenceFragmentCompat fragment = fragment(activity);

		// The user info 123456789012 is shown grouped as 1234-5678--9012.
		assertEquals("1.0", fragment.findPreference("streaming_preference_version").getSummary());
		assertEquals("1234-5678--9012", fragment.findPreference("streaming_preference_user_information").getSummary());
		CheckBoxPreference vibration = fragment.findPreference("streaming_vibration_checkbox_key");
		// Clicking turns the checkbox on from off, and the change is stored in the default
		// SharedPreferences under the same key.
		vibration.performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("streaming_vibration_checkbox_key", false));
	}

	@Test
	public void linksOpenTheWebScreenComingBackHere() {
		StreamingModePreferenceActivity activity = open().get();

		Intent faq = click(activity, "streaming_preference_faq");
		// Each link opens the web view screen with its URL, and back activity 3 tells that screen
		// where to return.
		assertEquals(WebViewContainerActivity.class.getName(), faq.getComponent().getClassName());
		assertEquals(ApplicationConfig.URL_FAQ, faq.getStringExtra("intent_key_open_url"));
		assertEquals(3, faq.getIntExtra("intent_key_back_activity", 0));
		// The inquiry URL gets ref, the user info as notes and the gamepad name as title, appended
		// after its question mark.
		assertEquals(ApplicationConfig.URL_INQUIRY + "ref=singleApp&notes=123456789012&title=TechnoBrainATC4Ngo",
				click(activity, "streaming_preference_link_inquiry").getStringExtra("intent_key_open_url"));
		assertEquals(ApplicationConfig.URL_LICENSE, click(activity, "streaming_preference_link_license").getStringExtra("intent_key_open_url"));
	}

	@Test
	public void backReturnsToTheGame() {
		ActivityController<StreamingModePreferenceActivity> controller = open();
		StreamingModePreferenceActivity activity = controller.get();
		// The left title button goes back to the game.
		activity.findViewById(R.id.title_image_left_button).performClick();
		// the started screen makes the system call onUserLeaveHint, then onPause: the session keeps running
		controller.userLeaving().pause();

		// The screen starts the streaming activity and finishes. No stop broadcast goes out, since
		// going back to the game must not pause the session.
		assertEquals(StreamingModeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.noneMatch(sent -> StreamingModeActivity.STOP_SESSION_BROADCAST_NAME.equals(sent.getAction())));
	}

	@Test
	public void recreatedScreenKeepsItsLayoutAndSettings() {
		// recreate tears the activity down and builds it again, as a configuration change would.
		StreamingModePreferenceActivity activity = open().recreate().get();
		assertNotNull(fragment(activity).findPreference("streaming_vibration_checkbox_key"));
		activity.findViewById(R.id.title_image_left_button).performClick();
		assertEquals(StreamingModeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingStopsAndReturningResumesTheSession() {
		// A live streaming session to receive the broadcasts this screen sends.
		ActivityController<StreamingModeActivity> streaming = StreamingSession.connected("0x101");
		ActivityController<StreamingModePreferenceActivity> controller = open();
		GcClient.events.clear();

		// Pausing the screen without going back to the game broadcasts a stop, which puts the game
		// in pause mode 1.
		controller.pause();
		StreamingSession.idle(10);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(StreamingModeActivity.STOP_SESSION_BROADCAST_NAME, sent.get(sent.size() - 1).getAction());
		assertEquals(1, GcClient.pauseMode);

		// Resuming broadcasts a resume, which sets pause mode back to 0.
		controller.resume();
		StreamingSession.idle(10);
		sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(StreamingModeActivity.RESUME_SESSION_BROADCAST_NAME, sent.get(sent.size() - 1).getAction());
		assertEquals(0, GcClient.pauseMode);
		StreamingSession.stop(streaming);
	}
}

/*
 * Tests the older PreferenceActivity settings screens, the WebViewContainerActivity form that
 * takes its back screen as a Class extra, and the static StreamingUiControl touch UI. The open
 * helper passes a twelve-digit "userinfo" extra. The click helper fires a preference's click
 * listener directly and returns the intent that click started. olderTouchUi inflates the streaming
 * gamepad layout in a bare FragmentActivity and then runs ViewInit8 and GamePadInit8 in that
 * order. The two touch tests work on StreamingUiControl's static state, so they call this setup
 * before anything else.
 */
package jp.co.tb.kan4.activity;

import static jp.co.ralretro.base.activity.StreamingTouchTest.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import jp.co.ralretro.base.activity.StreamingModeActivity;
import jp.co.tb.kan4.nagoya.R;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	/**
	 * The generic bound lets one helper open both settings screens. The user info "123456789012"
	 * is expected back in the summaries as "1234-5678--9012".
	 */
	private static <T extends PreferenceActivity> ActivityController<T> open(Class<T> type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("userinfo", "123456789012");
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Invokes the listener rather than performClick, so the screen must have set an
	 * OnPreferenceClickListener on that key; the result is null if the click started nothing.
	 */
	private static Intent click(PreferenceActivity activity, String key) {
		Preference preference = activity.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void streamingSettingsOpenLinksAndGoBack() {
		StreamingModePreferenceActivity activity = open(StreamingModePreferenceActivity.class).get();
		assertEquals("1.0", activity.findPreference("streaming_preference_version").getSummary());
		assertEquals("1234-5678--9012", activity.findPreference("streaming_preference_user_information").getSummary());

		Intent web = click(activity, "streaming_preference_link_inquiry");
		assertEquals(WebViewContainerActivity.class.getName(), web.getComponent().getClassName());
		// The inquiry address is URL_INQUIRY followed by a query whose notes parameter carries the
		// raw twelve-digit user info.
		assertEquals(WebViewContainerActivity.URL_INQUIRY + "ref=singleApp&notes=123456789012&title=AppMakerATC4Ngo",
				web.getStringExtra(WebViewContainerActivity.INTENT_KEY_OPEN_URL));
		// Here the back screen travels as a Class, which is Serializable, whereas the newer
		// screens send an integer id.
		assertEquals(StreamingModePreferenceActivity.class, web.getSerializableExtra(WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY));

		activity.findViewById(R.id.title_image_left_button).performClick();
		assertEquals(StreamingModeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void inputOnlySettingsOpen() {
		StreamingModeInputOnlyPreferenceActivity activity = open(StreamingModeInputOnlyPreferenceActivity.class).get();
		assertEquals("1234-5678--9012", activity.findPreference("streaming_preference_user_information").getSummary());

		Intent faq = click(activity, "streaming_preference_faq");
		assertEquals("http://support.example/sp/app/vendor/faq2.html", faq.getStringExtra(WebViewContainerActivity.INTENT_KEY_OPEN_URL));
		assertEquals(StreamingModeInputOnlyPreferenceActivity.class, faq.getSerializableExtra(WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY));
	}

	/** Back as a user taps it: the started screen makes the system call onUserLeaveHint, then onPause. The session keeps running. */
	@Test
	public void backToTheGameKeepsTheSession() {
		// Each screen is taken through the same sequence: the back tap, then userLeaving() and
		// pause(), in the order the doc comment gives.
		for (ActivityController<? extends PreferenceActivity> controller : Arrays.asList(open(StreamingModePreferenceActivity.class),
				open(StreamingModeInputOnlyPreferenceActivity.class))) {
			controller.get().findViewById(R.id.title_image_left_button).performClick();
			controller.userLeaving().pause();
		}
		// The broadcast queue belongs to the whole application, so this check covers both screens
		// at once.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.noneMatch(sent -> StreamingModeActivity.STOP_SESSION_BROADCAST_NAME.equals(sent.getAction())));
	}

	@Test
	public void olderWebScreenGoesBackByClass() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewContainerActivity.class)
				.putExtra(WebViewContainerActivity.INTENT_KEY_OPEN_URL, WebViewContainerActivity.URL_LICENSE)
				.putExtra(WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY, StreamingModeInputOnlyPreferenceActivity.class);
		WebViewContainerActivity activity = Robolectric.buildActivity(WebViewContainerActivity.class, intent).setup().get();

		activity.findViewById(R.id.title_bar_left_button).performClick();
		assertEquals(StreamingModeInputOnlyPreferenceActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** The older touch UI on the streaming layout, as the streaming screen sets it up. */
	private static FragmentActivity olderTouchUi() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.setContentView(R.layout.streaming_gamepad);
		ViewGroup root = activity.findViewById(android.R.id.content);
		// Fifty rows of resource name and resource type; ViewInit8 fills them, and its return
		// value is used as the number of rows to resolve.
		String[][] table = new String[50][2];
		int[] ids = new int[StreamingUiControl.ViewInit8(activity, activity, root, root, table)];
		for (int i = 0; i < ids.length; i++) {
			// getIdentifier turns each name and type pair into a resource id, and gives 0 when no
			// such resource exists.
			ids[i] = activity.getResources().getIdentifier(table[i][0], table[i][1], activity.getPackageName());
		}
		// Must come after the loop, because it takes the resolved ids.
		StreamingUiControl.GamePadInit8(ids);
		return activity;
	}

	@Test
	public void olderTouchUiResumesWithFadeoutOffAndKeepsVibration() {
		FragmentActivity activity = olderTouchUi();
		// commit() writes synchronously, so the value is already stored when Resume runs next.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("streaming_gamepad_fadeout_checkbox_key", false).commit();

		StreamingUiControl.Resume(true, true, false);
		StreamingUiControl.vibration();
		assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	/** Pinching in sends one wheel step (message 9) per interval, not one per move. */
	@Test
	public void olderTouchUiSendsOneWheelStepPerPinchInterval() {
		olderTouchUi();
		List<Integer> sent = new ArrayList<Integer>();
		// Overriding sendMessageAtTime records each message code and never delivers it; returning
		// true reports the message as queued.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				sent.add(msg.what);
				return true;
			}
		};
		// GCMouseDelay is given the same recording handler, so the messages it sends are counted
		// too.
		StreamingUiControl.setmGCMouseDelay(new GCMouseDelay(handler));
		StreamingUiControl.onTouchEvent(handler, touch(MotionEvent.ACTION_DOWN, new float[][] {{100, 200}}), false);
		// Pointer index 1 is shifted into the action, marking the second finger going down at x
		// 300.
		StreamingUiControl.onTouchEvent(handler, touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[][] {{100, 200}, {300, 200}}), false);
		// The fingers are now 180 apart, down from 200, which is a pinch in.
		StreamingUiControl.onTouchEvent(handler, touch(MotionEvent.ACTION_MOVE, new float[][] {{110, 200}, {290, 200}}), false);
		// the next move at once, let past the 30 ms between moves: only the 60 ms between wheel steps holds it back
		ReflectionHelpers.setStaticField(StreamingUiControl.class, "last_time", 0L);
		// The gap shrinks again to 160. It is the second move, yet it may not send a second wheel
		// step.
		StreamingUiControl.onTouchEvent(handler, touch(MotionEvent.ACTION_MOVE, new float[][] {{120, 200}, {280, 200}}), false);
		assertEquals(1, sent.stream().filter(what -> what == 9).count());
	}
}

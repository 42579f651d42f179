/*
 * Covers the streaming activity's life under Robolectric: how intent extras set up the GcClient
 * session, which error and notice dialogs appear, what key inputs the menu, pause and resume send,
 * and how game messages and close reasons are handled. Each test starts the activity through
 * StreamingSession, which resets GcClient first. It then reads GcClient's static fields and events
 * list, the latest shadow dialog, and the activity's static fields through reflection. Because
 * that static state outlives a test, tearDown stops the activity, and tests clear GcClient.events
 * just before the step they check.
 */
package jp.co.ralretro.base.activity;

import static jp.co.ralretro.base.activity.StreamingSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;

import androidx.preference.PreferenceManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import jp.co.tb.kan4.nagoya.R;
import jp.co.tb.kan4.nativeInterface.GcClient;
import jp.ralrerio.util.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class StreamingModeActivityTest {
	private ActivityController<StreamingModeActivity> controller;
	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			stop(controller);
		}
	}

	/**
	 * Looks up resource text, so dialog titles and messages are compared with the strings the app
	 * itself uses.
	 */
	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * The most recent AlertDialog the shadow has seen, used to read the title, message and buttons
	 * of whichever dialog the step put up.
	 */
	private static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void sessionConnects() {
		controller = connected("0x101");

		// Host, port and token come straight from the StreamingSession intent extras. Systemtype
		// 0x101 picks decoder type 0 and a 48000 Hz sample rate.
		assertEquals("127.0.0.1", GcClient.serverAddress);
		assertEquals(7000, GcClient.serverPort);
		assertEquals("token-0123456789", GcClient.securityToken);
		assertEquals(0, GcClient.decoderType);
		assertEquals(48000, GcClient.audioSampleRate);
		assertEquals("SingleGameApp Android", GcClient.touchInputName);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The activity holds its render timeout in the static mRenderTimer. It is set when the
		// session connects and cleared by the first renderCallback.
		assertNotNull("render timeout set on connect", ReflectionHelpers.getStaticField(StreamingModeActivity.class, "mRenderTimer"));
		controller.get().renderCallback();
		assertNull("render timeout cleared once drawing starts", ReflectionHelpers.getStaticField(StreamingModeActivity.class, "mRenderTimer"));
	}

	@Test
	public void nothingDrawnWithinThirtySecondsShowsTheCommonError() {
		controller = connected("0x101");
		// Waits 30.5 s of both real and looper time with no renderCallback. That runs past the
		// thirty-second limit and brings up the common error dialog.
		idle(30500);
		assertEquals(string(R.string.common_error_title), shadowOf(latestDialog()).getTitle().toString());
		assertEquals(string(R.string.common_error_message), shadowOf(latestDialog()).getMessage().toString());
	}

	@Test
	public void sampleRateAndDecoderFollowSystemtype() {
		// Age 0 makes the start fresh; 0x100 picks 44100 Hz with decoder type 0.
		controller = start(intent("0x100", 0));
		assertEquals(44100, GcClient.audioSampleRate);
		assertEquals(0, GcClient.decoderType);
		stop(controller);

		// 0x280 switches to decoder type 1 and paces the decoder at half the display refresh rate
		// when that rate is above 25 (for example 60 gives 30), else at the full rate.
		controller = start(intent("0x280", 0));
		assertEquals(44100, GcClient.audioSampleRate);
		assertEquals(1, GcClient.decoderType);
		float refresh = controller.get().getWindowManager().getDefaultDisplay().getRefreshRate();
		assertEquals(refresh > 25 ? refresh / 2 : refresh, GcClient.decoderRate, 0.01f);
		stop(controller);

		// 0x200 keeps decoder type 1 but uses 48000 Hz.
		controller = start(intent("0x200", 0));
		assertEquals(48000, GcClient.audioSampleRate);
		assertEquals(1, GcClient.decoderType);
	}

	@Test
	public void deviceListSetsAudioBufferAndConfiguration() {
		ShadowBuild.setBrand("google");
		ShadowBuild.setModel("Pixel 6");
		// DeviceInfo caches its device list in mDeviceConfList. Clearing it forces a reload that
		// sees the brand and model set above. The finally block clears it again so later tests
		// don't inherit this model's entry.
		ReflectionHelpers.setStaticField(DeviceInfo.class, "mDeviceConfList", null);
		try {
			controller = start(intent("0x101", 0));
			// For this brand and model, the list gives 960 audio frames per buffer and decoder
			// flags 2.
			assertEquals(960, GcClient.audioFramesPerBuffer);
			assertEquals(2, GcClient.decoderFlags);
		} finally {
			ReflectionHelpers.setStaticField(DeviceInfo.class, "mDeviceConfList", null);
		}
	}

	@Test
	public void expiredOrIncompleteSessionShowsCommonError() {
		// A starttime 6000 ms old counts as an expired session: the common error shows and
		// GcClient never gets a server address.
		controller = start(intent("0x101", 6000));
		AlertDialog dialog = latestDialog();
		assertEquals(string(R.string.common_error_title), shadowOf(dialog).getTitle().toString());
		assertEquals(string(R.string.common_error_message), shadowOf(dialog).getMessage().toString());
		assertNull(GcClient.serverAddress);

		// OK on the error dialog stops and destroys the client and finishes the activity; idle
		// lets the posted work run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(GcClient.events.containsAll(Arrays.asList("stop", "destroy")));
		assertTrue(controller.get().isFinishing());
		// Stopped here because the next start reuses the controller field.
		stop(controller);

		// Without a security token the session is rejected before the client is created.
		Intent noToken = intent("0x101", 0);
		noToken.removeExtra("securitytoken");
		controller = start(noToken);
		assertEquals(string(R.string.common_error_title), shadowOf(latestDialog()).getTitle().toString());
		assertFalse(GcClient.events.contains("create"));
	}

	@Test
	public void endGameDialogSendsExitKey() {
		controller = connected("0x101");
		// The system menu button asks whether to end the game. Confirming sends a press and then a
		// release of key 65535.
		controller.get().findViewById(R.id.system_menu).performClick();
		AlertDialog dialog = latestDialog();
		assertEquals(string(R.string.streaming_preference_end_game_dialog_header), shadowOf(dialog).getMessage().toString());
		GcClient.events.clear();

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(Arrays.asList("input 65535 1", "input 65535 0"), GcClient.events);
	}

	@Test
	public void settingsOpensStreamingPreferences() {
		controller = connected("0x101");
		// Settings opens the preference screen and passes the user info along.
		controller.get().findViewById(R.id.settings).performClick();

		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(StreamingModePreferenceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("123456789012", next.getStringExtra("userinfo"));
	}

	@Test
	public void leavingAndReturningPauseAndResumeTheGame() {
		controller = connected("0x101");
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		GcClient.events.clear();

		// Leaving shows an ongoing notification and sends a press, then a release, of key 116.
		// These arrive off the main thread, hence await. pauseMode is then 1.
		controller.pause();
		assertEquals(1, notifications.size());
		assertTrue((notifications.getAllNotifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
		await(() -> GcClient.events.contains("input 116 0"));
		assertTrue(GcClient.events.indexOf("input 116 1") < GcClient.events.indexOf("input 116 0"));
		assertEquals(1, GcClient.pauseMode);

		// Turned on before resume so the vibration check below finds the setting on.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("streaming_vibration_checkbox_key", true).commit();
		GcClient.events.clear();
		// Returning clears the notification, sends key 117 and sets pauseMode back to 0.
		controller.resume();
		assertEquals(0, notifications.size());
		await(() -> GcClient.events.contains("input 117 0"));
		assertEquals(0, GcClient.pauseMode);

		// With vibration on, tapping a button starts the vibrator.
		controller.get().findViewById(R.id.settings).performClick();
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void removingTheTaskCancelsTheNotification() {
		controller = connected("0x101");
		// Pausing starts OnClearFromRecentService, whose onTaskRemoved cancels the notification
		// when the task is cleared.
		controller.pause();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(StreamingModeActivity.OnClearFromRecentService.class.getName(), service.getComponent().getClassName());

		Robolectric.buildService(StreamingModeActivity.OnClearFromRecentService.class).create().get().onTaskRemoved(null);
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void gameMessagesAreHandled() {
		controller = connected("0x101");
		// INPUTCONFIG names the game's input layout. ribbon maps to TechnoBrainATC4Ngo, while a
		// name with no mapping is kept as given.
		StreamingModeActivity.recvAppMsgCallbackForNative("INPUTCONFIG:ribbon:1;");
		assertEquals("TechnoBrainATC4Ngo", StreamingModeActivity.gamepad_name);
		StreamingModeActivity.recvAppMsgCallbackForNative("INPUTCONFIG:OtherGame:1;");
		assertEquals("OtherGame", StreamingModeActivity.gamepad_name);

		GcClient.events.clear();
		// With the starting flags as the connected session left them, this pair produces only a
		// stop.
		StreamingModeActivity.recvAppMsgCallbackForNative("INPUTCONFIG:TechnoBrainATC4Ngo:1;");
		StreamingModeActivity.recvAppMsgCallbackForNative("INPUTCONFIG:portal;");
		assertEquals(Arrays.asList("stop"), GcClient.events);

		// Clearing both flags makes portal send a GAMESTART message carrying the pad name, the
		// user info after a p, a 0, and the playtime of 30 from the intent.
		ReflectionHelpers.setStaticField(StreamingModeActivity.class, "m_bstartingGame", false);
		ReflectionHelpers.setStaticField(StreamingModeActivity.class, "m_bStartGameMsg", false);
		GcClient.events.clear();
		StreamingModeActivity.recvAppMsgCallbackForNative("INPUTCONFIG:portal;");
		assertEquals(Arrays.asList("appmsg GAMESTART:TechnoBrainATC4Ngo;p123456789012;0;30;"), GcClient.events);
	}

	@Test
	public void closeReasonPicksTheDialog() {
		// Each row is a close reason with the title and message it must show: 1 for idle timeout,
		// 2 for paid time used up, 13 for a stuck connection.
		int[][] reasons = {{1, R.string.streaming_notice, R.string.streaming_idle_timeout},
				{2, R.string.streaming_notice, R.string.streaming_paid_time_exceed},
				{13, R.string.common_error_title, R.string.streaming_stuck_connection}};
		for (int[] reason : reasons) {
			controller = connected("0x101");
			GcClient.closeReason = reason[0];
			// The native stop callback reads closeReason. For these reasons it shows a dialog and
			// leaves the activity open.
			StreamingModeActivity.stopCallbackForNative();
			idle(10);
			assertEquals(string(reason[1]), shadowOf(latestDialog()).getTitle().toString());
			assertEquals(string(reason[2]), shadowOf(latestDialog()).getMessage().toString());
			assertFalse(controller.get().isFinishing());
			stop(controller);
		}

		// With closeReason as GcClient.reset left it, the callback stops and destroys the client
		// and finishes the activity.
		controller = connected("0x101");
		StreamingModeActivity.stopCallbackForNative();
		idle(10);
		assertTrue(GcClient.events.containsAll(Arrays.asList("stop", "destroy")));
		assertTrue(controller.get().isFinishing());
	}
}

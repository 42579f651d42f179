/*
 * Tests MyDialogFragment's builder and callbacks, the two progress dialogs and the back key on
 * WebViewContainerActivity. The show helper builds a GCBrowserActivity, shows the fragment under
 * the tag "tag" with params {"p": "v"}, and idles the main looper so the dialog exists. The
 * callback records each click or cancel as a string in calls, so each test compares exactly what
 * was called back and in what order.
 */
package jp.ralrerio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ralretro.base.activity.StreamingModePreferenceActivity;
import jp.co.ralretro.base.activity.WebViewContainerActivity;
import jp.co.tb.kan4.nagoya.R;
import jp.ralrerio.browser.GCBrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * JUnit makes a new instance for each test, so this list starts empty every time.
	 */
	private final List<String> calls = new ArrayList<String>();

	private final MyDialogFragment.DialogFragmentCallback callback = new MyDialogFragment.DialogFragmentCallback() {
		@Override
		public void onDialogClicked(String tag, Bundle params, int which, boolean isChecked) {
			calls.add("click " + tag + " " + params.getString("p") + " " + which);
		}

		@Override
		public void onDialogCancelled(String tag, Bundle params) {
			calls.add("cancel " + tag + " " + params.getString("p"));
		}
	};

	/**
	 * Fragment show() commits asynchronously, so the dialog exists only after the looper is idled.
	 */
	private AlertDialog show(MyDialogFragment.Builder builder) {
		Bundle params = new Bundle();
		params.putString("p", "v");
		GCBrowserActivity activity = Robolectric.buildActivity(GCBrowserActivity.class).setup().get();
		MyDialogFragment fragment = builder.setParams(params).setCallback(callback).create();
		fragment.show(activity.getSupportFragmentManager(), "tag");
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) fragment.getDialog();
	}

	@Test
	public void builderPrefersIdsAndCallsBackOnClickAndCancel() {
		// Title, message and positive text are each set twice, once as text and once as a resource
		// id, in both orders. The expected results show the id wins whether it was set first or
		// last.
		AlertDialog dialog = show(new MyDialogFragment.Builder().setTitle("text title").setTitle(R.string.streaming_notice)
				.setMessage(R.string.common_error_message).setMessage("text message")
				.setPositiveText("はい").setPositiveText(R.string.general_ok).setNegativeText("戻る"));

		assertEquals(dialog.getContext().getString(R.string.streaming_notice),
				((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
		assertEquals(dialog.getContext().getString(R.string.common_error_message),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The general_ok resource is expected to read "OK", and it replaces "はい".
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("戻る", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		// A cancel reaches onDialogCancelled alone, so exactly one entry is recorded.
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[cancel tag v]", calls.toString());
	}

	@Test
	public void itemsByTextAreClicked() {
		AlertDialog dialog = show(new MyDialogFragment.Builder().setItems(new String[] {"一", "二"}));
		// Position 1, the second item, is reported as which = 1.
		dialog.getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[click tag v 1]", calls.toString());
	}

	@Test
	public void singleChoiceWithNoneCheckedIsASingleChoiceList() {
		// A checked index of -1 means no item starts checked, and the list must still be in
		// single-choice mode.
		AlertDialog dialog = show(new MyDialogFragment.Builder().setSingleChoiceItems(new String[] {"一", "二"}, -1));
		assertEquals(ListView.CHOICE_MODE_SINGLE, dialog.getListView().getChoiceMode());
	}

	@Test
	public void progressDialogShowsItsMessageAndKeepsTheScreenOn() {
		// With a "token" extra, GCBrowserActivity is expected to show its PlaneProgressDialog
		// under the tag "dialog" during setup.
		GCBrowserActivity activity = Robolectric.buildActivity(GCBrowserActivity.class, new Intent().putExtra("token", "t")).setup().get();
		PlaneProgressDialog progress = (PlaneProgressDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");

		assertEquals(activity.getString(R.string.progress_dialog_message),
				((TextView) progress.getDialog().findViewById(R.id.progress_message)).getText().toString());
		// Tests the single FLAG_KEEP_SCREEN_ON bit in the window's flag mask.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	/** The older progress dialog shows a title given alone, and its fragment goes when the dialog is dismissed. */
	@Test
	public void olderProgressDialogShowsATitleAloneAndGoesWhenDismissed() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Only a title id is given, with 0 for the second argument.
		jp.ralrerio.pairing.PlaneProgressDialog progress = jp.ralrerio.pairing.PlaneProgressDialog.newInstance(R.string.streaming_notice, 0);
		progress.show(activity.getSupportFragmentManager(), "progress");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.streaming_notice), shadowOf(progress.getDialog()).getTitle().toString());

		// Dismisses the dialog rather than the fragment; the fragment is still expected to be
		// removed once the looper is idled.
		progress.getDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("progress"));
	}

	@Test
	public void backKeyGoesToTheScreensHook() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewContainerActivity.class)
				.putExtra("intent_key_open_url", "about:blank").putExtra("intent_key_back_activity", 3);
		WebViewContainerActivity activity = Robolectric.buildActivity(WebViewContainerActivity.class, intent).setup().get();

		// dispatchKeyEvent returns true when the back key is consumed, and back id 3 leads to
		// StreamingModePreferenceActivity.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(StreamingModePreferenceActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}

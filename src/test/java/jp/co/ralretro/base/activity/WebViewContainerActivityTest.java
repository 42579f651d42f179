/*
 * Robolectric tests for WebViewContainerActivity, which is opened with an Intent carrying a URL
 * and an integer back id. The @Before step gives the active network an internet capability, so
 * every test starts online, and the offline test takes it away again before opening the screen.
 * The open helper builds a fully set-up activity, and backTarget taps the title bar's left button
 * and reads which activity was started. Together they let each test check the loaded page, the
 * title bar text, the offline dialog and the back navigation.
 */
package jp.co.ralretro.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import jp.co.tb.kan4.nagoya.R;
import jp.ralrerio.ApplicationConfig;
import jp.ralrerio.browser.BrowserPreferenceActivity;
import jp.ralrerio.browser.GCBrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class WebViewContainerActivityTest {

	/** The device is online unless a test takes the network away. */
	@Before
	public void online() {
		// A capabilities object that a test can edit; only INTERNET is added, and that is enough
		// for the activity to load the page in the online tests.
		NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
		shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		shadowOf(connectivity()).setNetworkCapabilities(connectivity().getActiveNetwork(), internet);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * setup() runs create, start and resume, so by the time this returns the page load or the
	 * offline dialog has already happened. Back ids 1 to 4 map to the four screens checked below,
	 * and 0 makes setup throw.
	 */
	private static WebViewContainerActivity open(String url, int back) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewContainerActivity.class)
				.putExtra("intent_key_open_url", url).putExtra("intent_key_back_activity", back);
		return Robolectric.buildActivity(WebViewContainerActivity.class, intent).setup().get();
	}

	/**
	 * getNextStartedActivity() removes the intent it returns, so each call sees only what this one
	 * click started; if the click started nothing, the chained call throws a NullPointerException.
	 */
	private static String backTarget(WebViewContainerActivity activity) {
		activity.findViewById(R.id.title_bar_left_button).performClick();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void onlineLoadsThePageAndTitlesItFromTheAssets() {
		WebViewContainerActivity activity = open(ApplicationConfig.URL_FAQ, 3);
		WebView webView = activity.findViewById(R.id.web_view);
		assertEquals(ApplicationConfig.URL_FAQ, shadowOf(webView).getLastLoadedUrl());

		// Calls onPageFinished directly to stand in for the end of a load. The FAQ address with a
		// "#top" fragment added is still expected to get the title from the assets, while an
		// unknown address falls back to the WebView's own title.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, ApplicationConfig.URL_FAQ + "#top");
		TextView title = activity.findViewById(R.id.title_bar_label_text);
		assertEquals("よくある質問", title.getText().toString());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://other.example/");
		assertEquals(webView.getTitle(), title.getText().toString());
	}

	@Test
	public void backGoesToTheActivityById() {
		assertEquals(GCBrowserActivity.class.getName(), backTarget(open(ApplicationConfig.URL_FAQ, 1)));
		assertEquals(BrowserPreferenceActivity.class.getName(), backTarget(open(ApplicationConfig.URL_FAQ, 2)));
		assertEquals(StreamingModePreferenceActivity.class.getName(), backTarget(open(ApplicationConfig.URL_FAQ, 3)));
		assertEquals(jp.co.tb.kan4.activity.StreamingModeInputOnlyPreferenceActivity.class.getName(), backTarget(open(ApplicationConfig.URL_FAQ, 4)));
	}

	/**
	 * An id of 0 matches none of the back screens, and building the activity is expected to fail
	 * with a RuntimeException.
	 */
	@Test(expected = RuntimeException.class)
	public void noBackIdIsAnError() {
		open(ApplicationConfig.URL_FAQ, 0);
	}

	@Test
	public void offlineShowsTheNetworkErrorAndOkGoesBack() {
		// Null capabilities make the device offline for this test only, because the @Before step
		// sets the network up again for the next test.
		shadowOf(connectivity()).setNetworkCapabilities(connectivity().getActiveNetwork(), null);
		WebViewContainerActivity activity = open(ApplicationConfig.URL_FAQ, 3);

		// Offline, no URL is handed to the WebView at all.
		assertNull(shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
		AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		assertEquals(activity.getString(R.string.web_view_network_error_dialog_message),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the work posted by the OK click run before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StreamingModePreferenceActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}

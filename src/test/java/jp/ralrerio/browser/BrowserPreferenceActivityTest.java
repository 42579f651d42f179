/*
 * Tests the newer settings screen, BrowserPreferenceActivity, whose preferences live in a
 * PreferenceFragmentCompat at R.id.main_pref. Each link preference opens WebViewContainerActivity
 * with its URL and the integer back id 2. The title button goes back to GCBrowserActivity, and
 * after recreate the fragment and the button still work.
 */
package jp.ralrerio.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ralretro.base.activity.WebViewContainerActivity;
import jp.co.tb.kan4.nagoya.R;
import jp.ralrerio.ApplicationConfig;

@RunWith(RobolectricTestRunner.class)
public class BrowserPreferenceActivityTest {

	@Test
	public void settingsLinksAndBack() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserPreferenceActivity.class).putExtra("userinfo", "123456789012");
		BrowserPreferenceActivity activity = Robolectric.buildActivity(BrowserPreferenceActivity.class, intent).setup().get();
		PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.main_pref);

		assertEquals("1.0", fragment.findPreference("streaming_preference_version").getSummary());
		assertEquals("1234-5678--9012", fragment.findPreference("streaming_preference_user_information").getSummary());
		// The campaign preference must no longer be on the screen.
		assertNull("campaign is over", fragment.findPreference("browser_preference_campain"));

		// Each row holds a preference key and the URL it must open. The inquiry URL adds a query
		// carrying the raw user info.
		String[][] links = {{"streaming_preference_faq", ApplicationConfig.URL_FAQ},
				{"streaming_preference_link_inquiry", ApplicationConfig.URL_INQUIRY + "ref=singleApp&notes=123456789012&title=ExampleStudioATC4Ngo"},
				{"streaming_preference_link_license", ApplicationConfig.URL_LICENSE},
				{"streaming_preference_info", ApplicationConfig.URL_INFO}};
		for (String[] link : links) {
			// performClick goes through the preference's normal click path, unlike the older
			// screens' test, which calls the listener directly.
			fragment.findPreference(link[0]).performClick();
			Intent web = shadowOf(activity).getNextStartedActivity();
			assertEquals(WebViewContainerActivity.class.getName(), web.getComponent().getClassName());
			assertEquals(link[1], web.getStringExtra("intent_key_open_url"));
			// The default is 0, so a missing extra fails the check. Id 2 is the one that leads
			// back to BrowserPreferenceActivity.
			assertEquals(2, web.getIntExtra("intent_key_back_activity", 0));
		}

		activity.findViewById(R.id.title_image_left_button).performClick();
		assertEquals(GCBrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recreatedScreenKeepsItsLayoutAndSettings() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserPreferenceActivity.class).putExtra("userinfo", "123456789012");
		// recreate() destroys the activity and builds it again from saved state, so the fragment
		// is looked up on the new instance.
		BrowserPreferenceActivity activity = Robolectric.buildActivity(BrowserPreferenceActivity.class, intent).setup().recreate().get();
		PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.main_pref);
		assertNotNull(fragment.findPreference("streaming_preference_faq"));
		activity.findViewById(R.id.title_image_left_button).performClick();
		assertEquals(GCBrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}

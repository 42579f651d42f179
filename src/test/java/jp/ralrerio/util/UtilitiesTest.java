/*
 * Exercises the util helpers one behaviour per test, with Robolectric's shadows in place of system
 * services. This lets connectivity, the input method and WebView state be set and read back. Each
 * test builds its own input, so none depends on another's order.
 */
package jp.ralrerio.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import jp.ralrerio.purchase.GcSecException;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void trimAndMd5() {
		// The ideographic space U+3000 and ASCII whitespace are removed from both ends, while the
		// inner space stays.
		assertEquals("ゲーム 名", StringUtil.trim("\u3000 \tゲーム 名\u3000\r\n"));
		// The digest is expected as 32 lowercase hex characters.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtil.md5Hashing("abc"));
	}

	@Test
	public void onlineFollowsTheConnectivityState() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
		shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		// Online needs the active network to report NET_CAPABILITY_INTERNET; with an empty
		// capability set isOnline is false and isOffline true.
		shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
		assertTrue(NetworkUtil.isOnline());

		shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
		assertFalse(NetworkUtil.isOnline());
		assertTrue(NetworkUtil.isOffline());
	}

	@Test
	public void queryParametersAreEncodedIntoTheUrl() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("notes", "1234 5678&x");
		params.put("title", "名古屋");
		// The URL's existing query ?old=1 is dropped and the map's entries follow in the
		// LinkedHashMap's insertion order. Space becomes %20, & becomes %26 and the non-ASCII
		// title becomes UTF-8 percent escapes.
		assertEquals("https://www.appsite.example/game/user/input?notes=1234%205678%26x&title=%E5%90%8D%E5%8F%A4%E5%B1%8B",
				NetworkUtil.getEncodedUrlWithGetQueryParameters("https://www.appsite.example/game/user/input?old=1", params));
	}

	@Test
	public void viewsAreCleanedUp() {
		LinearLayout root = new LinearLayout(context);
		FrameLayout inner = new FrameLayout(context);
		ImageView image = new ImageView(context);
		image.setImageResource(android.R.drawable.ic_menu_more);
		inner.addView(image);
		root.addView(inner);
		WebView web = new WebView(context);
		root.addView(web);

		// The image sits inside a FrameLayout, so its cleared drawable shows that cleanupView
		// walks nested containers.
		ViewUtil.cleanupView(root);
		assertNull(image.getDrawable());
		// With a null first argument, cleanupWebView still removes the WebView from root, leaving
		// only the FrameLayout, and destroys it.
		ViewUtil.cleanupWebView(null, root, web);
		assertEquals(1, root.getChildCount());
		assertTrue(shadowOf(web).wasDestroyCalled());
	}

	@Test
	public void keyboardIsHidden() {
		View field = new View(context);
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first so the assert proves the hide call changed it; the view is
		// never attached, so the token passed is null.
		imm.showSoftInput(field, 0);
		SoftwareKeybordUtil.hideSoftwareKeybord(field.getWindowToken());
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void versionOfThePackage() {
		assertEquals("1.0", ApplicationInfo.getAppVersionName(ApplicationInfo.getApplicationPackageName()));
		assertEquals(1, ApplicationInfo.getAppVersionCode("jp.co.tb.kan4.nagoya"));
		// An unknown package name must give null rather than an exception.
		assertNull(ApplicationInfo.getAppVersionName("no.such.package"));
	}

	@Test
	public void exceptionCarriesItsResult() {
		IOException cause = new IOException("io");
		GcSecException e = new GcSecException(3, "declined", cause);
		assertEquals("declined", e.getMessage());
		// The result built from the code and message carries the same message as the exception.
		assertEquals("declined", e.getResult().getMessage());
		assertSame(cause, e.getCause());
	}
}

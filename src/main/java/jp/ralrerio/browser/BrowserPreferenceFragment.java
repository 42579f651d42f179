/*
 * Builds the settings list from the browser_preference XML and wires its entries. The activity's
 * user-info string comes in through newInstance as the root-key argument, so onCreatePreferences
 * receives it as rootKey and keeps it in a static field. From there it is shown in groups as the
 * user-information summary, formatted into the campaign link and appended to the inquiry URL. Link
 * entries open WebViewContainerActivity with a URL and a marker naming this screen as the one to
 * return to.
 */
package jp.ralrerio.browser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import java.util.Calendar;
import java.util.HashMap;

import jp.co.ralretro.base.activity.WebViewContainerActivity;
import jp.co.tb.kan4.nagoya.R;
import jp.ralrerio.util.ApplicationInfo;

public class BrowserPreferenceFragment extends PreferenceFragmentCompat{

	private static final String PREFERENCE_KEY_LINK_INQUIRY		= "streaming_preference_link_inquiry";
	private static final String PREFERENCE_KEY_LINK_FAQ			= "streaming_preference_faq";
	private static final String PREFERENCE_KEY_LINK_CAMPAIGN			= "browser_preference_campain";
	private static final String PREFERENCE_KEY_VERSION 				= "streaming_preference_version";
	private static final String PREFERENCE_KEY_USER_INFORMATION		= "streaming_preference_user_information";
	private static final String PREFERENCE_KEY_LINK_LICENSE = "streaming_preference_link_license";
	private static final String PREFERENCE_KEY_LINK_INFO			= "streaming_preference_info";

	/**
	 * Maps a preference key to its URL; the campaign entry is added only while the campaign window
	 * is open.
	 */
	private HashMap<String,String> linkPreferenceKeyUrlMap = new HashMap<String,String>() {
		private static final long serialVersionUID = 1L;
		{
	        put(PREFERENCE_KEY_LINK_INQUIRY,WebViewContainerActivity.URL_INQUIRY);
	        put(PREFERENCE_KEY_LINK_FAQ,WebViewContainerActivity.URL_FAQ);
		}
    };
	private boolean transitToStreamingModeActivity = false;
	private boolean transitToWebView = false;
	private static final int END_GAME_DIALOG = 1;
	private static String Game_user_info;
	/**
	 * Called on a throwaway instance; the fragment it returns is a new one whose root-key argument
	 * holds the string, which the base class later passes to onCreatePreferences as rootKey.
	 */
	public BrowserPreferenceFragment newInstance(String str) {
		BrowserPreferenceFragment	fragment = new BrowserPreferenceFragment();
	    Bundle args = new Bundle();
	    args.putString(ARG_PREFERENCE_ROOT, str);
	    fragment.setArguments(args);
	    return fragment;
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// Without user info no preferences are loaded, leaving the list empty.
		if(rootKey == null)	return;
		// The whole XML is inflated; rootKey selects no sub-screen and serves only as data.
		this.addPreferencesFromResource(R.xml.browser_preference);
		Game_user_info = rootKey;
		PreferenceCategory category = this.findPreference("browser_preference_category");
		Preference campaign = this.findPreference(PREFERENCE_KEY_LINK_CAMPAIGN);
		SpannableString title = new SpannableString("★☆キャンペーンの応募はこちら☆★");
		// Fully opaque yellow across the whole title.
		title.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 255, 0)),0, title.length(),0);
		campaign.setTitle(title);

		Calendar nowtime = Calendar.getInstance();
		nowtime.getTime();
		Calendar starttime = Calendar.getInstance();
		starttime.set(2017, 3, 16, 11, 0, 0);
   	 	Calendar endtime = Calendar.getInstance();
   	 	endtime.set(2017, 4, 7, 0, 0, 0);
   	 	// Both comparisons are strict, so the entry stays only strictly after the start and
   	 	// strictly before the end; at either instant it is removed.
   	 	int comp = nowtime.compareTo(endtime);
   	 	int comp2 = nowtime.compareTo(starttime);
		if( comp < 0 && comp2 > 0){
			// URL_CAMPAIGN is a format string, and the user info fills its placeholder.
			String campaignLink = String.format(WebViewContainerActivity.URL_CAMPAIGN, Game_user_info);
			linkPreferenceKeyUrlMap.put(PREFERENCE_KEY_LINK_CAMPAIGN, campaignLink);
		}else{
			category.removePreference(campaign);
		}
    	this.loadDitailData();
		Preference	preference = this.findPreference(PREFERENCE_KEY_VERSION);
		// The version summary is looked up using this app's own package name.
		preference.setSummary(ApplicationInfo.getAppVersionName(ApplicationInfo.getApplicationPackageName()));
		String displayid="";
		if( Game_user_info != null){
			// Needs at least 12 characters, or substring throws; characters past the twelfth are
			// dropped. For "123456789012" the summary is "1234-5678--9012", with a double hyphen
			// before the last group. When the user info is null the summary stays empty.
			displayid = Game_user_info.substring(0, 4)+"-"+Game_user_info.substring(4, 8)+"--"+Game_user_info.substring(8, 12);
			}
		preference = this.findPreference(PREFERENCE_KEY_USER_INFORMATION);
		preference.setSummary(displayid);


		// FAQ, inquiry, version and user-information entries are used without a null check, so the
		// XML must define them; license and info are optional.
		preference = this.findPreference(PREFERENCE_KEY_LINK_FAQ);
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference preference) {
	    		String openUrl = WebViewContainerActivity.URL_FAQ;
				BrowserPreferenceFragment.this.transitToWebView = true;
				Intent intent = new Intent(getActivity().getApplicationContext(), WebViewContainerActivity.class);
				intent.putExtra(WebViewContainerActivity.INTENT_KEY_OPEN_URL, openUrl);
				intent.putExtra( WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY, WebViewContainerActivity.ACTIVITY_BACK_BROWSERPREFERENCEACTIVITY);
				BrowserPreferenceFragment.this.transition(intent);
	    		return true;
			}});
		preference = this.findPreference(PREFERENCE_KEY_LINK_INQUIRY);
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference preference) {
	    		String openUrl = WebViewContainerActivity.URL_INQUIRY;
	    	    // The query text brings no leading '?' or '&' of its own, so the base URL must
	    	    // already end with its separator.
	    	    openUrl += "ref=singleApp" + "&notes=" + Game_user_info + "&title=ExampleStudioATC4Ngo";
				BrowserPreferenceFragment.this.transitToWebView = true;
				Intent intent = new Intent(getActivity().getApplicationContext(), WebViewContainerActivity.class);
				intent.putExtra(WebViewContainerActivity.INTENT_KEY_OPEN_URL, openUrl);
				intent.putExtra( WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY, WebViewContainerActivity.ACTIVITY_BACK_BROWSERPREFERENCEACTIVITY);
				BrowserPreferenceFragment.this.transition(intent);
	    		return true;
			}});

		preference = this.findPreference(PREFERENCE_KEY_LINK_LICENSE);
		if( preference != null){
			preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
				@Override
				public boolean onPreferenceClick(Preference preference) {
		    		String openUrl = WebViewContainerActivity.URL_LICENSE;
					BrowserPreferenceFragment.this.transitToWebView = true;
					Intent intent = new Intent(getActivity().getApplicationContext(), WebViewContainerActivity.class);
					intent.putExtra(WebViewContainerActivity.INTENT_KEY_OPEN_URL, openUrl);
					intent.putExtra( WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY, WebViewContainerActivity.ACTIVITY_BACK_BROWSERPREFERENCEACTIVITY);
					BrowserPreferenceFragment.this.transition(intent);
		    		return true;
				}});
		}
		preference = this.findPreference(PREFERENCE_KEY_LINK_INFO);
		if( preference != null){
			preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
				@Override
				public boolean onPreferenceClick(Preference preference) {
		    		String openUrl = WebViewContainerActivity.URL_INFO;
					BrowserPreferenceFragment.this.transitToWebView = true;
					Intent intent = new Intent(getActivity().getApplicationContext(), WebViewContainerActivity.class);
					intent.putExtra(WebViewContainerActivity.INTENT_KEY_OPEN_URL, openUrl);
					intent.putExtra( WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY, WebViewContainerActivity.ACTIVITY_BACK_BROWSERPREFERENCEACTIVITY);
					BrowserPreferenceFragment.this.transition(intent);
		    		return true;
				}});
		}
	}


	/**
	 * Only starts the activity and does not finish, so back from the web view returns to this
	 * list.
	 */
	private void transition(Intent intent){
		startActivity(intent);
	}

	private String loadDitailData() {
		// getPreferences reads the hosting activity's own private preferences file, not the app's
		// default one.
		SharedPreferences record = getActivity().getPreferences(Context.MODE_PRIVATE);
		String payload = record.getString("PAYLOAD",null);
		String itemtype = record.getString("ITEMTYPE",null);
		String orderId = record.getString("ORDERID",null);
		// The purchase time is read from the PACKAGENAME key, and defaults to 0 when absent.
		long purchaseTime = record.getLong("PACKAGENAME", 0);
		int purchaseState = record.getInt("PURCHASESTATE", 0);
		String token = record.getString("TOKEN",null);
		String original = record.getString("ORIGINAL",null);
		String signature = record.getString("SIGNATURE",null);
		// One "LABEL:value" line per field; absent strings print as "null", absent numbers as 0,
		// and the last line has no trailing newline.
		String datastring = "";
		datastring += "PAYLOAD:"+ payload+"\n";
		datastring += "ITEMTYPE:"+ itemtype+"\n";
		datastring += "ORDERID:"+ orderId+"\n";
		datastring += "PURCHASE TIME:"+Long.toString(purchaseTime)+"\n";
		datastring += "PURCHASE STATE:"+Integer.toString(purchaseState)+"\n";
		datastring += "TOKEN:"+ token+"\n";
		datastring += "ORIGINAL:"+ original+"\n";
		datastring += "SIGNATURE:"+ signature;

		return datastring;
	}
    private static final String KEY_PAYLOAD = "PAYLOAD";
    private static final String KEY_ITEMTYPE= "ITEMTYPE";
    private static final String KEY_TOKEN = "TOKEN";
    private static final String KEY_ORIGINAL = "ORIGINAL";
    private static final String KEY_PACJAGENAME = "PACKAGENAME";
    private static final String KEY_PURCHASE_STATE = "PURCHASESTATE";
	private static final String KEY_SIG = "SIGNATURE";
    private static final String KEY_ORDERID = "ORDERID";

}

/*
 * Builds the streaming settings list from an XML resource, shows the app version and a formatted
 * user ID, and links the FAQ, inquiry and license entries to WebViewContainerActivity. The gamepad
 * mode reaches the fragment through a static field set in newInstance. The user info reaches it as
 * the preference root key argument and is stored in a second static field in onCreatePreferences.
 * The show-gamepad value picks a focusable or a non-focusable layout for the other checkboxes,
 * both from the saved value when the list is built and again on each change. The gamepad mode
 * decides whether the gamepad-mode checkbox is among those switched.
 */
package jp.co.ralretro.base.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import jp.co.tb.kan4.nagoya.R;
import jp.ralrerio.util.ApplicationInfo;

public class StreamingModePreferenceFragment extends PreferenceFragmentCompat {

	////////////////////////////////////////////////////////////////
	// Static constants
	////////////////////////////////////////////////////////////////
	protected static final String PREFERENCE_KEY_VIBRATION = "streaming_vibration_checkbox_key";
	protected static final String PREFERENCE_KEY_AUTO_ZOOM = "streaming_autozoom_checkbox_key";
	protected static final String PREFERENCE_KEY_FADEOUT_GAMEPAD = "streaming_gamepad_fadeout_checkbox_key";
	protected static final String PREFERENCE_KEY_GAMEPAD_MODE = "streaming_gamepad_mode_checkbox_key";
	protected static final String PREFERENCE_KEY_SHOW_GAMEPAD = "streaming_gamepad_show_checkbox_key";
	private static final String PREFERENCE_KEY_VERSION = "streaming_preference_version";
	private static final String PREFERENCE_KEY_USER_INFORMATION = "streaming_preference_user_information";
	private static final String PREFERENCE_KEY_LINK_FAQ = "streaming_preference_faq";
	private static final String PREFERENCE_KEY_LINK_INQUIRY = "streaming_preference_link_inquiry";
	private static final String PREFERENCE_KEY_LINK_LICENSE = "streaming_preference_link_license";

	// 確認ダイアログ保持用
	private static final int END_GAME_DIALOG = 1;

	//パッドモード取得
	private static int GamePad_mode_enable;
	//ユーザーID取得
	private static String Game_user_info;

	private boolean transitToStreamingModeActivity = false;
	/**
	 * Set to true by each of the three link clicks just before the web view opens.
	 */
	private boolean transitToWebView = false;


	/**
	 * An instance method that builds and returns a separate fragment. The gamepad mode goes into
	 * the static field shared by every instance, not into the arguments. rootKey becomes
	 * ARG_PREFERENCE_ROOT, which PreferenceFragmentCompat hands back as rootKey to
	 * onCreatePreferences.
	 */
	public StreamingModePreferenceFragment newInstance(String rootKey, int gamepadmode)
	{

		final StreamingModePreferenceFragment fragment = new StreamingModePreferenceFragment();

		//パッドモードとユーザーIDを受け取る
		GamePad_mode_enable = gamepadmode;
		Log.d("PAD ", "02 gamepadmode " + GamePad_mode_enable);

		final Bundle args = new Bundle();
		args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, rootKey);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{

			// With no root key, and so no user info, the screen stays empty and no listeners are
			// set.
			if(rootKey == null) return;

		// Set content
		this.addPreferencesFromResource(R.xml.streaming_preference);

		// The root key does not pick a sub-screen here: the whole XML was added above, and the key
		// is kept as the user info string.
		Game_user_info = rootKey;

		// ゲームパッドモード
		final CheckBoxPreference gamepadMode = findPreference(PREFERENCE_KEY_GAMEPAD_MODE);
		// Mode 1 greys out and disables the gamepad-mode checkbox; any other value leaves it as
		// loaded from XML.
		if (GamePad_mode_enable == 1)
		{
			gamepadMode.setEnabled(false);
			gamepadMode.setShouldDisableView(true);
		}

		final CheckBoxPreference showGamepad = findPreference(PREFERENCE_KEY_SHOW_GAMEPAD);
		if(null != showGamepad) {
			showGamepad.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// Returning true lets the checkbox store the new value after the layouts have
					// been switched.
					final boolean isChecked = ((Boolean) newValue).booleanValue();
					setCheckBoxPreferenceResourcesToChangeFocusibility(isChecked);

					return true;
				}
			});
		}

		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this.getActivity().getApplicationContext());
		// Defaults to true when nothing is saved. A saved false leaves the XML layouts unchanged
		// rather than switching to the no-focus ones.
		final boolean isChecked = preferences.getBoolean(StreamingModePreferenceFragment.PREFERENCE_KEY_SHOW_GAMEPAD, true /* default value */);
		if(isChecked){
			setCheckBoxPreferenceResourcesToChangeFocusibility(isChecked);
		}

		final Preference version = findPreference(PREFERENCE_KEY_VERSION);
		version.setSummary(ApplicationInfo.getAppVersionName(ApplicationInfo.getApplicationPackageName()));

		// Needs at least 12 characters, otherwise substring throws
		// StringIndexOutOfBoundsException; characters past the twelfth are dropped. For
		// "ABCDEFGHIJKL" the summary is "ABCD-EFGH--IJKL".
		String separatedUserInformation = Game_user_info.substring(0, 4)+"-"+Game_user_info.substring(4, 8)+"--"+Game_user_info.substring(8, 12);
		final Preference userInfo = findPreference(PREFERENCE_KEY_USER_INFORMATION);

		userInfo.setSummary(separatedUserInformation);

		// FAQ
		final Preference faq= findPreference(PREFERENCE_KEY_LINK_FAQ);
		if( faq != null){
			faq.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {

					final String url = WebViewContainerActivity.URL_FAQ;

					transitToWebView = true;

					// The URL and the back-activity value are passed as extras to
					// WebViewContainerActivity.
					Intent changeIntentWith = new Intent(getActivity().getApplicationContext(), WebViewContainerActivity.class);

					changeIntentWith.putExtra(WebViewContainerActivity.INTENT_KEY_OPEN_URL, url);
					changeIntentWith.putExtra(WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY, WebViewContainerActivity.ACTIVITY_BACK_STREAMINGMODEPREFERENCEACTIVITY);
					transition(changeIntentWith);

					return true;
				}
			});
		}

		// お問い合わせ
			final Preference linkInquiry= findPreference(PREFERENCE_KEY_LINK_INQUIRY);
			if( linkInquiry != null){
				linkInquiry.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {

						// The parts are joined as they are, without URL encoding, so URL_INQUIRY
						// must already end with the separator that comes before ref=. The user
						// info goes into notes unchanged.
						final String url = WebViewContainerActivity.URL_INQUIRY+"ref=singleApp"+"&notes="+Game_user_info+"&title="+"TechnoBrainATC4Ngo";

						transitToWebView = true;

						Intent changeIntentWith = new Intent(getActivity().getApplicationContext(), WebViewContainerActivity.class);

						changeIntentWith.putExtra(WebViewContainerActivity.INTENT_KEY_OPEN_URL, url);
						changeIntentWith.putExtra(WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY, WebViewContainerActivity.ACTIVITY_BACK_STREAMINGMODEPREFERENCEACTIVITY);
						transition(changeIntentWith);

						return true;
					}
				});

		}

			// 使用許諾
			final Preference linkLicense= findPreference(PREFERENCE_KEY_LINK_LICENSE);
			if( linkLicense != null){
				linkLicense.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {

						final String url = WebViewContainerActivity.URL_LICENSE;

						transitToWebView = true;

						Intent changeIntentWith = new Intent(getActivity().getApplicationContext(), WebViewContainerActivity.class);

						changeIntentWith.putExtra(WebViewContainerActivity.INTENT_KEY_OPEN_URL, url);
						changeIntentWith.putExtra(WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY, WebViewContainerActivity.ACTIVITY_BACK_STREAMINGMODEPREFERENCEACTIVITY);
						transition(changeIntentWith);

						return true;
					}
				});

			}

	}

	/**
	 * Unlike the activity's transition, this does not call finish, so the settings activity stays
	 * behind the opened one.
	 */
	private void transition(Intent changeIntentWith) {
		startActivity(changeIntentWith);
	}

	/**
	 * チェックボックスの設定画面に出てくるリソースのLayoutを変更する. フォーカスが効く/効かないの2つくらいのパターンが存在する.
	 * @param isFocusable フォーカスが当たる場合はtrue をそうでない場合はfalse
	 */
	private void setCheckBoxPreferenceResourcesToChangeFocusibility(boolean isFocusable)
	{

		final String[] RESOURCE_KEYS = {
				PREFERENCE_KEY_VIBRATION,
				PREFERENCE_KEY_FADEOUT_GAMEPAD,
				PREFERENCE_KEY_GAMEPAD_MODE
		};

		final String[] RESOURCE_KEYS_NOGAMEPADMODE = {
				PREFERENCE_KEY_VIBRATION,
				PREFERENCE_KEY_FADEOUT_GAMEPAD
		};

		Log.d("PAD ", "03 gamepadmode " + GamePad_mode_enable );
		// Mode 0 also switches the gamepad-mode checkbox. Any other mode, including 1 where that
		// box is disabled, switches only the vibration and fade-out checkboxes.
		if (GamePad_mode_enable == 0)
		{
			for (int i=0; i<RESOURCE_KEYS.length; i++ ) {
				final CheckBoxPreference checkBoxPreference = findPreference(RESOURCE_KEYS[i]);
				if(checkBoxPreference != null){
					if (isFocusable) {
						checkBoxPreference.setLayoutResource(R.layout.preference_child_checkbox);
					} else {
						checkBoxPreference.setLayoutResource(R.layout.preference_child_checkbox_for_no_focus);
					}
				}
			}
		}
		else
		{
			for (int i=0; i<RESOURCE_KEYS_NOGAMEPADMODE.length; i++ ) {
				final CheckBoxPreference checkBoxPreference = findPreference(RESOURCE_KEYS_NOGAMEPADMODE[i]);
				if(checkBoxPreference != null){
					if (isFocusable) {
						checkBoxPreference.setLayoutResource(R.layout.preference_child_checkbox);
					} else {
						checkBoxPreference.setLayoutResource(R.layout.preference_child_checkbox_for_no_focus);
					}
				}
			}
		}
	}
}

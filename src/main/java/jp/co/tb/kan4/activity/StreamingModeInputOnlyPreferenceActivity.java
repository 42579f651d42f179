/*
 * Settings screen opened over a streaming session. It shows the app version and the user
 * information taken from the launch intent, opens FAQ and inquiry links in
 * WebViewContainerActivity, and returns to StreamingModeActivity on its back button or the Back
 * key. Leaving or pausing broadcasts a stop-session request, and resuming broadcasts a
 * resume-session request. Both are skipped when the screen itself started the transition: the
 * transit flags are set just before startActivity and cleared by the next onPause or onResume.
 */
package jp.co.tb.kan4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import jp.co.ralretro.base.activity.StreamingModeActivity;
import jp.co.tb.kan4.nagoya.R;
import jp.ralrerio.util.ApplicationInfo;

@SuppressWarnings("deprecation")
public class StreamingModeInputOnlyPreferenceActivity extends PreferenceActivity implements View.OnClickListener,
Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

	// Urlのマッピング
	private HashMap<String, String> linkPreferenceKeyUrlMap = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			put(PREFERENCE_KEY_LINK_INQUIRY, WebViewContainerActivity.URL_INQUIRY);
			// The FAQ target is opened as is, without the query that is added for the other keys.
			put(PREFERENCE_KEY_LINK_FAQ, "http://support.example/sp/app/vendor/faq2.html");
		}
	};

	/**
	 * Static, so values from an earlier launch remain when a later intent has no extras.
	 */
	private static int GamePad_mode_enable = 0;
	private static String Game_user_info = null;

	/**
	 * Set just before this screen starts another activity, so onPause and onUserLeaveHint skip the
	 * stop broadcast; cleared on the next onPause or onResume.
	 */
	private boolean transitToStreamingModeActivity = false;
	private boolean transitToWebView = false;
	private static final String PREFERENCE_KEY_VERSION = "streaming_preference_version";
	private static final String PREFERENCE_KEY_USER_INFORMATION = "streaming_preference_user_information";
	private static final String PREFERENCE_KEY_LINK_FAQ = "streaming_preference_faq";
	private static final String PREFERENCE_KEY_LINK_INQUIRY = "streaming_preference_link_inquiry";
	protected static final String PREFERENCE_KEY_GAMEPAD_MODE= "streaming_gamepad_mode_checkbox_key";
	protected static final String PREFERENCE_KEY_FADEOUT_GAMEPAD= "streaming_gamepad_fadeout_checkbox_key";
	protected static final String PREFERENCE_KEY_SHOW_GAMEPAD= "streaming_gamepad_show_checkbox_key";
	protected static final String PREFERENCE_KEY_VIBRATION= "streaming_vibration_checkbox_key";
	private static final int END_GAME_DIALOG = 1;

    private static final String KEY_PACJAGENAME = "PACKAGENAME";
    private static final String KEY_ITEMTYPE = "ITEMTYPE";
    private static final String KEY_ORDERID = "ORDERID";
    private static final String KEY_PURCHASE_STATE = "PURCHASESTATE";
    private static final String KEY_TOKEN = "TOKEN";
    private static final String KEY_SIG = "SIGNATURE";
    private static final String KEY_ORIGINAL = "ORIGINAL";
    private static final String KEY_PAYLOAD = "PAYLOAD";

	private	boolean	m_bInputOnly;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// ユーザ情報 表示
		if (bundle != null) {
			// getInt yields 0 when the key is absent.
			GamePad_mode_enable = bundle.getInt("gamepadmode");
			Game_user_info = bundle.getString("userinfo");
		}

		LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.streaming_preference_listview,
				null);
		setContentView(linearLayout);

		addPreferencesFromResource(R.xml.streaming_preference);

		Button leftButton = findViewById(R.id.title_image_left_button);
		leftButton.setText(R.string.streaming_preference_back_button_label);
		leftButton.setBackgroundResource(R.drawable.setting_01_selector);
		leftButton.setOnClickListener(this);

		// リンク先を設定
		for (Map.Entry<String, String> entry : linkPreferenceKeyUrlMap.entrySet()) {
			Preference preference = findPreference(entry.getKey());
			preference.setOnPreferenceClickListener(this);
		}
		
		// バージョン情報を表示
		Preference preferenceVersion = findPreference(PREFERENCE_KEY_VERSION);
		String versionName = ApplicationInfo.getAppVersionName(ApplicationInfo.getApplicationPackageName());
		preferenceVersion.setSummary(versionName);

		// Needs Game_user_info to be set and at least 12 characters long. For example,
		// "ABCDEFGHIJKL" shows as "ABCD-EFGH--IJKL", and any characters after the twelfth are
		// dropped.
		String separatedUserInformation = Game_user_info.substring(0, 4) + "-" + Game_user_info.substring(4, 8) + "--" + Game_user_info.substring(8, 12);
		// ユーザ情報を表示
		Preference preferenceUserInformation = findPreference(PREFERENCE_KEY_USER_INFORMATION);
		preferenceUserInformation.setSummary(separatedUserInformation);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		linearLayout.setKeepScreenOn(true);
	}

	/**
	 * キーイベントの処理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down event of Back is consumed; its up event and all other keys go to the
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			// BACKキーを押したときにゲームに戻る
			case KeyEvent.KEYCODE_BACK:
				backToGame();
				return true;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// 遷移時もこの後にonPauseが呼ばれるので、遷移フラグはonPauseでクリアする
		if (!transitToStreamingModeActivity && !transitToWebView) {
			Intent intent = new Intent(StreamingModeActivity.STOP_SESSION_BROADCAST_NAME);
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// With no transition pending, the session is told to stop; otherwise only the flags are
		// reset.
		if (!transitToStreamingModeActivity && !transitToWebView) {
			Intent intent = new Intent(StreamingModeActivity.STOP_SESSION_BROADCAST_NAME);
			sendBroadcast(intent);
		} else {
			transitToStreamingModeActivity = false;
			transitToWebView = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With no transition pending, the session is told to resume; otherwise only the flags are
		// reset.
		if (!transitToStreamingModeActivity && !transitToWebView) {
			Intent intent = new Intent(StreamingModeActivity.RESUME_SESSION_BROADCAST_NAME);
			sendBroadcast(intent);
		} else {
			transitToStreamingModeActivity = false;
			transitToWebView = false;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_image_left_button:
				backToGame();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		String url;
		String clickedPreferenceKey = preference.getKey();
		// Every key other than FAQ gets the user info and fixed parameters appended directly to
		// its mapped string, with no separator added here.
		url = linkPreferenceKeyUrlMap.get(clickedPreferenceKey);
		if (!clickedPreferenceKey.equals(PREFERENCE_KEY_LINK_FAQ)) {
			url += "ref=singleApp&notes="+ Game_user_info +"&title=SampleStudioApp4";
		}
		// Set before transition, whose finish leads to onPause, so no stop broadcast is sent.
		transitToWebView = true;
		Intent intent = new Intent(getApplicationContext(), WebViewContainerActivity.class);
		intent.putExtra("intent_key_open_url", url);
		intent.putExtra("intent_key_back_activity", this.getClass());
		transition(intent);
		return true;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return true;
	}

	/**
	 * The flag is set before transition so the resulting pause does not stop the session.
	 */
	private void backToGame() {
		transitToStreamingModeActivity = true;
		Intent intent = new Intent(getApplicationContext(), StreamingModeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		transition(intent);
	}

	/**
	 * Calling finish right after startActivity keeps this screen off the back stack.
	 */
	private void transition(Intent intent) {

		startActivity(intent);
		finish();
	}

}

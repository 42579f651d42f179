/*
 * Shows a settings screen for a running streaming session. It reads a gamepad mode and a
 * user-information string from the launching intent, builds the preference list from XML, and
 * shows the app version and the user information split into groups. Link entries open pages in
 * WebViewContainerActivity, and the back key or title button returns to StreamingModeActivity.
 * Both routes go through transition, which starts the next activity and finishes this one. Two
 * flags mark such an in-app move so that onPause and onResume only broadcast a session stop or
 * resume when the user really leaves or returns.
 */
package jp.co.tb.kan4.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class StreamingModePreferenceActivity extends PreferenceActivity implements
        View.OnClickListener, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    protected static final String PREFERENCE_KEY_VIBRATION = "streaming_vibration_checkbox_key";

    private static final int END_GAME_DIALOG = 1;

    protected static final String PREFERENCE_KEY_FADEOUT_GAMEPAD = "streaming_gamepad_fadeout_checkbox_key";
    protected static final String PREFERENCE_KEY_AUTO_ZOOM = "streaming_autozoom_checkbox_key";
    protected static final String PREFERENCE_KEY_SHOW_GAMEPAD = "streaming_gamepad_show_checkbox_key";
    protected static final String PREFERENCE_KEY_GAMEPAD_MODE = "streaming_gamepad_mode_checkbox_key";
    private static final String PREFERENCE_KEY_USER_INFORMATION = "streaming_preference_user_information";
    private static final String PREFERENCE_KEY_VERSION = "streaming_preference_version";
    private static final String PREFERENCE_KEY_LINK_INQUIRY = "streaming_preference_link_inquiry";
    private static final String PREFERENCE_KEY_LINK_LICENSE = "streaming_preference_link_license";
    private static final String PREFERENCE_KEY_LINK_FAQ = "streaming_preference_faq";
    /**
     * Static, so these values outlive this activity instance; onCreate replaces them only when the
     * intent carries extras, so a relaunch with no extras keeps the values from the earlier
     * launch.
     */
    private static int GamePad_mode_enable = 0;
    private static String Game_user_info = null;

    /**
     * Maps a preference key to the page opened for it. onCreate attaches the click listener to
     * every key here without a null check, so each key must exist in R.xml.streaming_preference.
     */
    private HashMap<String, String> linkPreferenceKeyUrlMap = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
            put(PREFERENCE_KEY_LINK_INQUIRY, WebViewContainerActivity.URL_INQUIRY);
            put(PREFERENCE_KEY_LINK_LICENSE, WebViewContainerActivity.URL_LICENSE);
            put(PREFERENCE_KEY_LINK_FAQ, "http://www.appsite.example/sp/app/faq2.html");
        }
    };


    /**
     * Set just before transition() so that the onPause caused by finishing is not taken as the
     * user leaving; onPause then clears it.
     */
    private boolean transitToStreamingModeActivity = false;
    private boolean transitToWebView = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Bundle.getInt yields 0 and getString yields null when the key is absent.
            GamePad_mode_enable = bundle.getInt("gamepadmode");
            Game_user_info = bundle.getString("userinfo");
        }

        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.streaming_preference_listview, null);
        setContentView(linearLayout);

        addPreferencesFromResource(R.xml.streaming_preference);

        Button leftButton = findViewById(R.id.title_image_left_button);
        leftButton.setText(R.string.streaming_preference_back_button_label);
        leftButton.setBackgroundResource(R.drawable.setting_01_selector);
        leftButton.setOnClickListener(this);
        for (Map.Entry<String, String> entry : linkPreferenceKeyUrlMap.entrySet()) {
            Preference preference = findPreference(entry.getKey());
            preference.setOnPreferenceClickListener(this);
        }

        Preference preferenceVersion = findPreference(PREFERENCE_KEY_VERSION);
        String versionName = ApplicationInfo.getAppVersionName(ApplicationInfo.getApplicationPackageName());
        preferenceVersion.setSummary(versionName);

        // Needs at least 12 characters and keeps only the first 12, in three groups of four with a
        // single and then a double hyphen: "123456789012" becomes "1234-5678--9012".
        String separatedUserInformation = Game_user_info.substring(0, 4) + "-" +
                Game_user_info.substring(4, 8) + "--" +
                Game_user_info.substring(8, 12);

        Preference preferenceUserInformation = findPreference(PREFERENCE_KEY_USER_INFORMATION);
        preferenceUserInformation.setSummary(separatedUserInformation);

        // Keeps the display awake while this screen is up, both through the window flag and on the
        // root view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        linearLayout.setKeepScreenOn(true);
    }

    /// <summary>
    /// コンソール向け購入情報を再出力機能
    /// <summary>
    private String loadDitailData(){
        // Absent string values print as "null" and absent numbers as 0, the defaults passed to the
        // getters; getPreferences reads the store private to this activity class.
        String w_ret = "";
        SharedPreferences sp = getPreferences(Activity.MODE_PRIVATE);

        String payload = sp.getString("PAYLOAD",null);
        String itemtype = sp.getString("ITEMTYPE",null);
        String orderid = sp.getString("ORDERID",null);
        long purchasetime = sp.getLong("PACKAGENAME",0L);
        int purchase_state = sp.getInt("PURCHASESTATE",0);
        String token = sp.getString("TOKEN",null);
        String original = sp.getString("ORIGINAL",null);
        String sig = sp.getString("SIGNATURE",null);

        w_ret = w_ret + "PAYLOAD:"+payload+"\n"
                + "ITEMTYPE:"+itemtype+"\n"
                + "ORDERID:"+orderid+"\n";
        w_ret = w_ret + "PURCHASE TIME:"+Long.toString(purchasetime)+"\n"
                + "PURCHASE STATE:"+Integer.toString(purchase_state)+"\n"
                + "TOKEN:"+token+"\n"
                + "ORIGINAL:"+original+"\n"
                + "SIGNATURE:"+sig;

        return w_ret;
    }

    private static final String KEY_PAYLOAD = "PAYLOAD";
    private static final String KEY_ITEMTYPE = "ITEMTYPE";
    private static final String KEY_ORDERID = "ORDERID";
    private static final String KEY_PACJAGENAME = "PACKAGENAME";
    private static final String KEY_SKU = "SKU";
    private static final String KEY_PURCHASETIME = "PURCHASETIME";
    private static final String KEY_PURCHASE_STATE = "PURCHASESTATE";
    private static final String KEY_TOKEN = "TOKEN";
    private static final String KEY_ORIGINAL = "ORIGINAL";
    private static final String KEY_SIG = "SIGNATURE";


    /**
     * Only the key-down of BACK is consumed; its key-up and all other keys go to the default
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    backToGame();
                    return true;

            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs before onPause when the user leaves by the home button or similar. A pending in-app
     * move suppresses the stop broadcast, and the flags are left for onPause to clear.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // 遷移時もこの後にonPauseが呼ばれるので、遷移フラグはonPauseでクリアする
        if (!this.transitToStreamingModeActivity && !this.transitToWebView) {
            // HOMEボタン押したなどのスリープ状態を検知
            Intent intent = new Intent(StreamingModeActivity.STOP_SESSION_BROADCAST_NAME);
            sendBroadcast(intent);
        }
    }

    /**
     * Consumes a pending transition flag. Any other pause, such as the screen turning off or the
     * home button, tells the streaming activity to stop its session.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (this.transitToStreamingModeActivity || this.transitToWebView) {
            this.transitToStreamingModeActivity = false;
            this.transitToWebView = false;
        } else {
            // HOMEボタン押したなどのスリープ状態を検知
            Intent intent = new Intent(StreamingModeActivity.STOP_SESSION_BROADCAST_NAME);
            sendBroadcast(intent);
        }
    }

    /**
     * With no transition pending, which is the case when the screen first appears and when the
     * user comes back from outside the app, it broadcasts that the session should resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (this.transitToStreamingModeActivity || this.transitToWebView) {
            this.transitToStreamingModeActivity = false;
            this.transitToWebView = false;
        } else {
            Intent intent = new Intent(StreamingModeActivity.RESUME_SESSION_BROADCAST_NAME);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_image_left_button:
                backToGame();
                break;
        }
    }

    /**
     * Only the inquiry entry gets the user information appended. Its URL ends in "?", so the added
     * text forms the query string. The web view receives this class as its return target and
     * starts a fresh instance of it when closed.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {

        String clickedPreferenceKey = preference.getKey();
        String url = linkPreferenceKeyUrlMap.get(clickedPreferenceKey);

        // 問い合わせ画面のURLにのみユーザ情報を付加する
        if (!clickedPreferenceKey.equals(PREFERENCE_KEY_LINK_FAQ) && url == WebViewContainerActivity.URL_INQUIRY) {
            url += "ref=singleApp&notes=" + Game_user_info + "&title=AppMakerATC4Ngo";
        }

        // Set before transition() so the following onUserLeaveHint and onPause send no stop
        // broadcast.
        this.transitToWebView = true;

        Intent intent = new Intent(getApplicationContext(), WebViewContainerActivity.class);
        intent.putExtra(WebViewContainerActivity.INTENT_KEY_OPEN_URL, url);
        intent.putExtra(WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY, this.getClass());
        transition(intent);

        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        String key = preference.getKey();
        if (key.equals(PREFERENCE_KEY_SHOW_GAMEPAD)) {
        }

        return true;
    }

    private void setCheckBoxPreferenceResourcesToChangeFocusibility(boolean isEnable) {
    }

    /**
     * Marks the move as in-app and then opens the streaming activity, finishing this screen.
     */
    private void backToGame() {
        this.transitToStreamingModeActivity = true;

        Intent intent = new Intent(getApplicationContext(), StreamingModeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        transition(intent);
    }

    /**
     * Finishing right after starting means this screen never stays on the back stack; any return
     * to it creates a new instance.
     */
    private void transition(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * Only END_GAME_DIALOG gets content. "Yes" finishes this activity without broadcasting
     * anything. "No" and cancel just dismiss. Any other id gets an empty dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case END_GAME_DIALOG:
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.streaming_preference_end_game_dialog_header);
                builder.setMessage(R.string.streaming_preference_end_game_dialog_message);
                builder.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                builder.setNegativeButton(R.string.general_no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                });
                break;
            default:
                break;
        }
        return builder.create();
    }

}

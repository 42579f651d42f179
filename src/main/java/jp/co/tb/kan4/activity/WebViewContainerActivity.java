/*
 * Shows one web page in a WebView under a title bar with a back button. The page URL and the
 * activity class to return to come from intent extras, and the return class is required. Back, the
 * back key and closing an error dialog all start that class and finish this one. The title comes
 * from an asset table matched by URL prefix, falling back to the page's own title. Offline or load
 * errors hide the page and show a single dialog. If the user leaves by other means while the
 * return target is the streaming preference screen, it broadcasts a session stop.
 */
package jp.co.tb.kan4.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import jp.co.ralretro.base.activity.StreamingModeActivity;
import jp.co.ralretro.base.app.MyFragmentActivity;
import jp.co.ralretro.base.app.TransitionDispatcher;
import jp.co.tb.kan4.nagoya.R;
import jp.ralrerio.app.MyDialogFragment;
import jp.ralrerio.app.SharedApplication;
import jp.ralrerio.util.Log;
import jp.ralrerio.util.NetworkUtil;
import jp.ralrerio.util.ViewUtil;

public class WebViewContainerActivity extends MyFragmentActivity implements TransitionDispatcher.OnDispatcherListener {

    public static final String URL_LICENSE = "https://www.appsite.example/smartphone_ui/singleGameApp/info/ios/aboutApp.php";
    public static final String URL_INQUIRY = "https://www.appsite.example/game/user/input?";
    public static final String URL_CAMPAIGN = "https://reg31.smp.ne.jp/regist/is?SMPFORM=YOUR_FORM_ID";
    /**
     * Extra keys read in onCreate; the back-activity extra must hold a Class of an Activity.
     */
    public static final String INTENT_KEY_OPEN_URL = "intent_key_open_url";
    public static final String INTENT_KEY_BACK_ACTIVITY = "intent_key_back_activity";

    /**
     * Error types choose which dialog title and message onReceivedWebViewError shows.
     */
    private static final int ERROR_TYPE_COMMON = 0;
    private static final int ERROR_TYPE_NETWORK_CONNECTION = 1;

    private TextView titleLabelText;
    private Button infoButton;
    private WebView webView;
    /**
     * Ensures that at most one error dialog appears; it is never reset, so later errors are
     * ignored.
     */
    boolean occurredWebViewError = false;
    /**
     * Mark moves this activity starts itself, so onUserLeaveHint does not treat them as the user
     * leaving.
     */
    private boolean transitToBackActivity, transitToDispatcherActivity;

    private Class<? extends Activity> backActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view_container);

        initViews();

        // When offline, the error dialog is shown before backActivity is read below. This works
        // because its callbacks run only after the user acts, by which time onCreate has finished.
        if (NetworkUtil.isOnline()) {
            String openUrl = getIntent().getStringExtra(INTENT_KEY_OPEN_URL);
            Log.d("openUrl:" + openUrl);
            webView.loadUrl(openUrl);

        } else {
            onReceivedWebViewError(ERROR_TYPE_NETWORK_CONNECTION);
        }

        // A Class is Serializable, so the value put by the caller with putExtra comes back here. A
        // missing extra aborts creation with an exception.
        this.backActivity = (Class<? extends Activity>) getIntent().getSerializableExtra(INTENT_KEY_BACK_ACTIVITY);
        if (this.backActivity == null) {
            throw new RuntimeException("notfound INTENT_KEY_BACK_ACTIVITY");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView from the root layout and drops the field so the view is not kept
        // after destruction.
        ViewUtil.cleanupWebView(this, findViewById(R.id.root_layout), this.webView);
        this.webView = null;
    }

    /**
     * The hardware back key follows the same path as the title bar back button.
     */
    @Override
    protected void onPressBackKey() {
        onBackButton();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        this.titleLabelText = findViewById(R.id.title_bar_label_text);
        this.titleLabelText.setText(R.string.web_view_default_title_label);

        Button backButton = findViewById(R.id.title_bar_left_button);
        backButton.setText(R.string.general_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackButton();
            }
        });

        // JavaScript is enabled for the loaded pages. The long-press listener returns true to
        // consume the event, so no selection or context menu appears.
        this.webView = findViewById(R.id.web_view);
        WebViewClient webViewClient = new MyWebViewClient();
        this.webView.setWebViewClient(webViewClient);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setVerticalScrollbarOverlay(true);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                //　ロングプレスメニュー表示抑制
                return true;
            }
        });
    }

    private void onBackButton() {
        backActivity();
    }

    /**
     * Starts a new instance of the return class with no extras. When that class is
     * StreamingModePreferenceActivity, its onCreate therefore keeps the user information from its
     * earlier launch.
     */
    private void backActivity() {
        this.transitToBackActivity = true;
        Intent intent = new Intent(getApplicationContext(), this.backActivity);
        transition(intent);
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Going offline while following a link shows the network error dialog; returning false
            // still lets the WebView attempt the load itself.
            if (NetworkUtil.isOffline()) {
                onReceivedWebViewError(ERROR_TYPE_NETWORK_CONNECTION);
                return false;
            }

            url.toLowerCase(Locale.ENGLISH);
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * A title from the asset table takes priority over the page's own title.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            String pageTitle = WebViewPageTitles.getPageTitleByUrl(url);
            if (pageTitle == null) {
                pageTitle = view.getTitle();
                Log.d("pageTitle:" + pageTitle);
            } else {
                Log.d("pageTitle(by tsv):" + pageTitle);
            }
            updateTitleLabelText(pageTitle);
        }

        /**
         * Sets the app name first so that a null or empty page title still leaves a label.
         */
        private void updateTitleLabelText(String pageTitle) {
            titleLabelText.setText(R.string.app_name);
            if (pageTitle != null && !pageTitle.isEmpty()) {
                titleLabelText.setText(pageTitle);
            }
        }

        /**
         * Any load error reported here is shown as the common error type.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            onReceivedWebViewError(ERROR_TYPE_COMMON);
        }
    }

    /**
     * URLの先頭一致でページタイトルを引く（タイトルはアセットのTSVから読み込む）
     */
    private static class WebViewPageTitles {

        private static final String PAGE_TITLES_FILE_NAME = "web_view_page_titles.txt";

        /**
         * Filled lazily on first lookup and then kept for the process. If reading fails, the empty
         * or partial map is cached and never reread.
         */
        private static Map<String, String> pageTitles = null;

        /**
         * Each line must hold exactly two tab-separated fields, title then URL prefix, or it is
         * skipped; StringTokenizer merges consecutive tabs. "Help<TAB>prefixA" maps "prefixA" to
         * "Help", and a repeated prefix keeps the later title.
         */
        private static Map<String, String> parsePageTitles() {

            Map<String, String> pageTitles = new HashMap<String, String>();

            AssetManager am = SharedApplication.getInstance().getResources().getAssets();

            BufferedReader br = null;
            try {
                InputStream is = am.open(PAGE_TITLES_FILE_NAME);
                br = new BufferedReader(new InputStreamReader(is));
                String str = null;
                while ((str = br.readLine()) != null) {
                    StringTokenizer st = new StringTokenizer(str, "\t");
                    if (st.countTokens() == 2) {
                        String title = st.nextToken();
                        String url = st.nextToken();
                        pageTitles.put(url, title);
                    }
                }
                Log.d("pageTitlesSize(from tsv):" + pageTitles.size());

            } catch (IOException e) {
                Log.stackTrace(e);
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    Log.stackTrace(e);
                }
            }

            return pageTitles;
        }

        /**
         * Returns the title of the first stored prefix that the URL starts with, or null. HashMap
         * iteration order is unspecified, so when several prefixes match, which one wins is not
         * defined.
         */
        public static String getPageTitleByUrl(String url) {
            if (pageTitles == null) {
                pageTitles = parsePageTitles();
            }

            String pageTitle = null;

            for (Map.Entry<String, String> entry : pageTitles.entrySet()) {
                if (url.startsWith(entry.getKey())) {
                    pageTitle = entry.getValue();
                    break;
                }
            }

            return pageTitle;
        }
    }

    /**
     * Hides the page and the title so that only the dialog remains. Both pressing OK and
     * cancelling leave through backActivity.
     */
    private void onReceivedWebViewError(int errorType) {
        if (!this.occurredWebViewError) {
            this.occurredWebViewError = true;
            this.webView.setVisibility(View.INVISIBLE);
            this.titleLabelText.setVisibility(View.INVISIBLE);

            MyDialogFragment.Builder builder = new MyDialogFragment.Builder();
            if (errorType == ERROR_TYPE_NETWORK_CONNECTION) {
                builder.setTitle(R.string.web_view_network_error_dialog_header);
                builder.setMessage(R.string.web_view_network_error_dialog_message);
                builder.setIcon(R.drawable.ic_launcher);
            } else {
                builder.setTitle(R.string.web_view_error_dialog_header);
                builder.setMessage(R.string.web_view_error_dialog_message);
                builder.setIcon(R.drawable.ic_launcher);
            }
            builder.setPositiveText(R.string.general_ok);
            builder.setCallback(new MyDialogFragment.DialogFragmentCallback() {

                @Override
                public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
                    backActivity();
                }

                @Override
                public void onDialogCancelled(String tag, Bundle args) {
                    backActivity();
                }
            });
            builder.create().show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Dispatcher hook: a progress dialog covers the network access until onDispatcherEnd dismisses
     * it.
     */
    @Override
    public void onPreNetworkAccess() {
        showProgressDialog();
    }

    /**
     * A null result leaves the user on this page with an error dialog that has no callback.
     * Otherwise the move is flagged as in-app and the returned intent is started.
     */
    @Override
    public void onDispatcherEnd(Intent intent) {
        dismissProgressDialog();
        if (intent == null) {

            MyDialogFragment.Builder builder = new MyDialogFragment.Builder();
            builder.setTitle(R.string.web_view_error_dialog_header);
            builder.setMessage(R.string.web_view_error_dialog_message);
            builder.setIcon(R.drawable.ic_launcher);
            builder.setPositiveText(R.string.general_ok);

            builder.create().show(getSupportFragmentManager(), "dialog");
        } else {
            this.transitToDispatcherActivity = true;
            transition(intent);
        }
    }

    private void transition(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the preference screen, this activity clears its flags here, since its onPause does
     * nothing extra. An unflagged leave stops the session only when the return target is the
     * streaming preference screen.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        if (this.transitToBackActivity || this.transitToDispatcherActivity) {
            this.transitToBackActivity = false;
            this.transitToDispatcherActivity = false;
        } else {
            if (this.backActivity.equals(StreamingModePreferenceActivity.class)) {
                // HOMEボタン押したなどのスリープ状態を検知
                Intent intent = new Intent(StreamingModeActivity.STOP_SESSION_BROADCAST_NAME);
                sendBroadcast(intent);
            }
        }
    }
}

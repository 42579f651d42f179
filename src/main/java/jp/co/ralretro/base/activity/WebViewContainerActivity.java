/*
 * Shows one web page in a WebView with a title bar and a back button, then leaves for an activity
 * the caller chose. onCreate reads the URL and a required back-target code from the launching
 * Intent. It loads the page when online and maps the code to an activity class. The back key, the
 * back button and the error dialog's buttons all end in backActivity, which goes through
 * transition. MyWebViewClient reports offline navigation to the one-shot error handler and sets
 * the title from an asset table or from the page itself, and two flags mark the activity's own
 * exits so onUserLeaveHint can tell them apart from the user leaving.
 */
package jp.co.ralretro.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import jp.co.ralretro.base.app.MyFragmentActivity;
import jp.co.ralretro.base.app.TransitionDispatcher;
import jp.co.tb.kan4.activity.StreamingModeInputOnlyPreferenceActivity;
import jp.co.tb.kan4.nagoya.R;
import jp.ralrerio.ApplicationConfig;
import jp.ralrerio.app.MyDialogFragment;
import jp.ralrerio.app.SharedApplication;
import jp.ralrerio.browser.BrowserPreferenceActivity;
import jp.ralrerio.browser.GCBrowserActivity;
import jp.ralrerio.util.Log;
import jp.ralrerio.util.NetworkUtil;
import jp.ralrerio.util.ViewUtil;

public class WebViewContainerActivity extends MyFragmentActivity implements TransitionDispatcher.OnDispatcherListener {

    public static final String URL_CAMPAIGN = ApplicationConfig.URL_CAMPAIGN;
    public static final String URL_INQUIRY = ApplicationConfig.URL_INQUIRY;
    public static final String URL_LICENSE = ApplicationConfig.URL_LICENSE;
    public static final String URL_FAQ = ApplicationConfig.URL_FAQ;
    public static final String URL_INFO = ApplicationConfig.URL_INFO;

    /**
     * 戻り先Activity なし
     */
    private final int ACTIVITY_BACK_NONE = 0;
    /**
     * 戻り先Activity GCBrowserActivity
     */
    public static final int ACTIVITY_BACK_GCBROWSERACTIVITY = 1;
    /**
     * 戻り先Activity BrowserPreferenceActivity
     */
    public static final int ACTIVITY_BACK_BROWSERPREFERENCEACTIVITY = 2;
    /**
     * 戻り先Activity ストリーミングモードプリファレンス
     */
    public static final int ACTIVITY_BACK_STREAMINGMODEPREFERENCEACTIVITY = 3;
    /**
     * 戻り先Activity ストリーミングモードプリファレンス(キー必須)
     */
    public static final int ACTIVITY_BACK_STREAMINGMODEINPUTONLYPREFERENCEACTIVITY = 4;

    private static final int ERROR_TYPE_COMMON = 0;
    private static final int ERROR_TYPE_NETWORK_CONNECTION = 1;

    /**
     * Intent extra keys: a String URL to load, and an int back-target code from the ACTIVITY_BACK_
     * constants above; the back-target code must be present.
     */
    public static final String INTENT_KEY_OPEN_URL = "intent_key_open_url";
    public static final String INTENT_KEY_BACK_ACTIVITY = "intent_key_back_activity";

    private WebView webView;
    private TextView titleLabelText;
    private Button infoButton;
    /**
     * Class that backActivity starts, resolved in onCreate from the back-target code.
     */
    private Class<? extends Activity> backActivity;
    /**
     * Set just before the activity's own transition so onUserLeaveHint skips its streaming-stop
     * broadcast; transitToDispatcherActivity plays the same role for dispatcher results.
     */
    private boolean transitToBackActivity;

    private boolean transitToDispatcherActivity;

    /**
     * Guards onReceivedWebViewError so only the first error hides the views and shows a dialog;
     * nothing resets it.
     */
    boolean occurredWebViewError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_container);

        // Views must be bound before loading, since both the load and the error path use webView
        // and titleLabelText.
        initViews();
        setfullscreen();

        // When offline the page is never requested; the error dialog is shown instead, and its
        // buttons return through backActivity.
        if (NetworkUtil.isOnline()) {
            String openUrl = getIntent().getStringExtra(INTENT_KEY_OPEN_URL);
            Log.d("openUrl:" + openUrl);
            webView.loadUrl(openUrl);
        } else {
            onReceivedWebViewError(ERROR_TYPE_NETWORK_CONNECTION);
        }

        // Resolved after the load has started; the error dialog's callbacks run later, by which
        // time backActivity is set.
        int backActivityId = getIntent().getIntExtra(INTENT_KEY_BACK_ACTIVITY, ACTIVITY_BACK_NONE);

        // A missing extra yields ACTIVITY_BACK_NONE and aborts creation with an exception.
        // Example: extra 3 selects StreamingModePreferenceActivity.
        if (backActivityId == ACTIVITY_BACK_NONE) {
            throw new RuntimeException("notfound INTENT_KEY_BACK_ACTIVITY");
        }
        switch (backActivityId) {
            case ACTIVITY_BACK_GCBROWSERACTIVITY:
                backActivity = GCBrowserActivity.class;
                break;
            case ACTIVITY_BACK_BROWSERPREFERENCEACTIVITY:
                backActivity = BrowserPreferenceActivity.class;
                break;
            case ACTIVITY_BACK_STREAMINGMODEPREFERENCEACTIVITY:
                backActivity = StreamingModePreferenceActivity.class;
                break;
            case ACTIVITY_BACK_STREAMINGMODEINPUTONLYPREFERENCEACTIVITY:
                backActivity = StreamingModeInputOnlyPreferenceActivity.class;
                break;
            default:
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies full screen on every return to the foreground, not only at creation.
        setfullscreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the WebView through ViewUtil together with the root layout, then drops this
        // activity's reference to it.
        ViewUtil.cleanupWebView(this, findViewById(R.id.root_layout), webView);

        webView = null;
    }

    @Override
    protected void onPressBackKey() {
        // The back key takes the same path as the title-bar button.
        onBackButton();
    }

    /**
     * Binds the title bar and WebView and wires the back button; navigation in the WebView goes
     * through MyWebViewClient, with JavaScript enabled.
     */
    private void initViews() {
        titleLabelText = findViewById(R.id.title_bar_label_text);
        titleLabelText.setText(R.string.web_view_default_title_label);

        Button backButton = findViewById(R.id.title_bar_left_button);
        backButton.setText(R.string.general_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButton();
            }
        });

        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        // スクロールバーをオーバーレイ表示
        webView.setVerticalScrollbarOverlay(true);
        // 縦のスクロールバーを非表示
        webView.setVerticalScrollBarEnabled(false);

        // 長押しを無効に
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the WebView's own long-press handling
                // does not run.
                return true;
            }
        });

    }

    private void onBackButton() {
        backActivity();
    }

    private void backActivity() {
        // Set before transition so that an onUserLeaveHint triggered by this exit is treated as
        // the activity's own.
        transitToBackActivity = true;
        transition(new Intent(getApplicationContext(), backActivity));
    }

    /**
     * Type ERROR_TYPE_NETWORK_CONNECTION picks the network message and any other value the generic
     * one; both dialog outcomes, OK or cancel, leave through backActivity.
     */
    private void onReceivedWebViewError(int type) {
        if (occurredWebViewError) {
            return;
        }

        occurredWebViewError = true;

        // The page and title are hidden so only the dialog remains in view.
        webView.setVisibility(View.INVISIBLE);
        titleLabelText.setVisibility(View.INVISIBLE);

        MyDialogFragment.Builder builder = new MyDialogFragment.Builder();
        if (type == ERROR_TYPE_NETWORK_CONNECTION) {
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
            public void onDialogClicked(String dialogTag, Bundle extra, int which, boolean checked) {
                backActivity();
            }

            @Override
            public void onDialogCancelled(String dialogTag, Bundle extra) {
                backActivity();
            }
        });
        MyDialogFragment dialogFragment = builder.create();
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Lazily built map from URL prefix to display title, read from a tab-separated asset file.
     */
    private static class WebViewPageTitles {

        private static final String PAGE_TITLES_FILE_NAME = "web_view_page_titles.txt";
        /**
         * Null until the first lookup; after a parse, even a failed one, it holds the result and
         * the file is not read again.
         */
        private static Map<String, String> pageTitles;

        /**
         * Reads each line as title, tab, URL prefix. StringTokenizer skips empty tokens, so runs
         * of tabs count as one, and lines that don't give exactly two tokens are dropped. On an
         * IOException the entries read so far are returned, possibly none.
         */
        private static Map<String, String> parsePageTitles() {
            Map<String, String> pageTitles = new HashMap<String, String>();

            AssetManager assetManager =
                    SharedApplication.getInstance().getResources().getAssets();

            BufferedReader br = null;
            try {
                InputStream input = assetManager.open(PAGE_TITLES_FILE_NAME);
                br = new BufferedReader(new InputStreamReader(input));

                String line;
                while ((line = br.readLine()) != null) {
                    StringTokenizer st = new StringTokenizer(line, "\t");
                    if (st.countTokens() != 2) {
                        continue;
                    }
                    String pageTitle = st.nextToken();
                    String pageUrl = st.nextToken();
                    // Keyed by URL, so a repeated URL keeps the title from its later line.
                    pageTitles.put(pageUrl, pageTitle);
                }
                Log.d("pageTitlesSize(from tsv):" + pageTitles.size());
            } catch (IOException exception) {
                Log.stackTrace(exception);
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException exception) {
                    Log.stackTrace(exception);
                }
            }

            return pageTitles;
        }

        /**
         * Returns the title of the first entry whose key is a prefix of url, or null. Example: key
         * P with title T matches P itself and P followed by any path. HashMap iteration order is
         * undefined, so when prefixes overlap, which one wins is not fixed.
         */
        public static String getPageTitleByUrl(String url) {
            if (pageTitles == null) {
                pageTitles = parsePageTitles();
            }

            for (Map.Entry<String, String> entry : pageTitles.entrySet()) {
                if (url.startsWith(entry.getKey()) == true) {
                    return entry.getValue();
                }
            }

            return null;
        }

    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Offline navigation shows the error dialog (once) but returns false, so the WebView
            // still goes on with the load.
            if (NetworkUtil.isOffline()) {
                onReceivedWebViewError(ERROR_TYPE_NETWORK_CONNECTION);
                return false;
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The asset table takes priority over the document's own title.
            String pageTitle = WebViewPageTitles.getPageTitleByUrl(url);
            if (pageTitle == null) {
                pageTitle = view.getTitle();
                Log.d("pageTitle:" + pageTitle);
            } else {
                Log.d("pageTitle(by tsv):" + pageTitle);
            }
            updateTitleLabelText(pageTitle);
        }

        private void updateTitleLabelText(String pageTitle) {
            // The app name is set first as the fallback for a null or empty title.
            titleLabelText.setText(R.string.app_name);
            if (pageTitle != null && ! pageTitle.isEmpty()) {
                titleLabelText.setText(pageTitle);
            }
        }
    }

    @Override
    public void onPreNetworkAccess() {
        // 事前処理
        // プログレスダイアログの表示など
        showProgressDialog();
    }

    @Override
    public void onDispatcherEnd(Intent intent) {
        // Dismissal happens asynchronously on the UI thread, as done in MyFragmentActivity.
        dismissProgressDialog();

        // A null intent means no destination: an error dialog without callbacks is shown and the
        // activity stays open.
        if (intent == null) {
            MyDialogFragment.Builder builder = new MyDialogFragment.Builder();
            builder.setTitle(R.string.web_view_error_dialog_header);
            builder.setMessage(R.string.web_view_error_dialog_message);
            builder.setIcon(R.drawable.ic_launcher);
            builder.setPositiveText(R.string.general_ok);
            MyDialogFragment dialogFragment = builder.create();
            dialogFragment.show(getSupportFragmentManager(), "dialog");
        } else {
            // Marks the exit as the activity's own before starting it.
            transitToDispatcherActivity = true;

            // *** 画面遷移 ***
            transition(intent);
        }
    }

    /**
     * setFlags replaces any flags the intent already had with FLAG_ACTIVITY_CLEAR_TOP; this
     * activity then finishes, so each route out is a one-way hand-off.
     */
    private void transition(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Any leave caused by this activity's own transitions returns early without the broadcast.
        if (transitToBackActivity || transitToDispatcherActivity) {
            // 遷移時に更にonUserLeaveHintが呼ばれることがある
            // その場合はここで遷移フラグをクリアする
            transitToBackActivity = false;
            transitToDispatcherActivity = false;
            return;
        }

        // A leave by the user, such as pressing Home, while the back target is the streaming
        // preference screen also stops the streaming session by broadcast.
        if (backActivity.equals(StreamingModePreferenceActivity.class)) {
            //ストリーミングを閉じる
            Intent intent = new Intent(StreamingModeActivity.STOP_SESSION_BROADCAST_NAME);
            sendBroadcast(intent);
        }
    }
}

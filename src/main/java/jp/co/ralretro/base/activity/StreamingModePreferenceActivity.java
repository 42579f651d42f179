/*
 * Hosts the streaming settings screen. It copies the gamepad mode and user info from the launching
 * intent into static fields and installs StreamingModePreferenceFragment with them. Both its back
 * button and the Back key return to StreamingModeActivity. Its lifecycle callbacks broadcast the
 * stop-session and resume-session intents named by StreamingModeActivity, except when a transition
 * flag marks that it is going back to the game; onPause and onResume clear that flag once it has
 * been used. The window is kept on and shown full screen with the system bars hidden.
 */
package jp.co.ralretro.base.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.tb.kan4.nagoya.R;

public class StreamingModePreferenceActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the values outlive this activity and keep those of an earlier launch when a later
     * intent carries no extras.
     */
    private static int GamePad_mode_enable;
    private static String Game_user_info;

    private boolean transitToStreamingModeActivity = false;
    private boolean transitToWebView = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setfullscreen();

        // If extras exist but "gamepadmode" is absent, getInt returns 0, which the fragment treats
        // as the mode where the gamepad-mode checkbox stays enabled.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            GamePad_mode_enable = extras.getInt("gamepadmode");
            Game_user_info = extras.getString("userinfo");
        }
        Log.d("PAD ", "01 gamepadmode " + GamePad_mode_enable);

        setContentView(R.layout.activity_preference);
        // Only on a fresh start: after recreation the fragment manager restores the earlier
        // fragment, so it is not added twice. newInstance is called on a throwaway instance and
        // passes the user info as the preference root key.
        if(savedInstanceState == null){
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_pref, new StreamingModePreferenceFragment().newInstance(Game_user_info, GamePad_mode_enable))
					.commit();
        }

        Button backButton = findViewById(R.id.title_image_left_button);
        backButton.setText(R.string.streaming_preference_back_button_label);
        backButton.setBackgroundResource(R.drawable.setting_01_selector);
        backButton.setOnClickListener(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the Back key-down is consumed and turned into a return to the game; the Back key-up
        // and all other events go to the default handling.
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            this.backToGame();
            return true;
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onUserLeaveHint(){
        super.onUserLeaveHint();

        // 遷移時もこの後にonPauseが呼ばれるので、遷移フラグはonPauseでクリアする
        if( this.transitToStreamingModeActivity == false && this.transitToWebView == false )
        {
            Intent intent = new Intent(StreamingModeActivity.STOP_SESSION_BROADCAST_NAME);
            this.sendBroadcast(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A set flag means backToGame is leaving, so the flag is cleared and no stop broadcast is
        // sent; otherwise the session is told to stop. Leaving by Home reaches here after
        // onUserLeaveHint, so the stop broadcast is sent from both places.
        if( this.transitToStreamingModeActivity == true || this.transitToWebView == true )
        {
            this.transitToStreamingModeActivity = false;
            this.transitToWebView = false;
        }
        else
        {
            Intent intent = new Intent(StreamingModeActivity.STOP_SESSION_BROADCAST_NAME);
            this.sendBroadcast(intent);
        }
    }
    @Override
    protected void onResume(){
        super.onResume();

        // On the first resume after onCreate both flags are false, so the resume broadcast is sent
        // then as well.
        if( this.transitToStreamingModeActivity == true || this.transitToWebView == true )
        {
            this.transitToStreamingModeActivity = false;
            this.transitToWebView = false;
        }
        else
        {
            Intent intent = new Intent(StreamingModeActivity.RESUME_SESSION_BROADCAST_NAME);
            this.sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // 戻るボタン
        if( id == R.id.title_image_left_button){
            this.backToGame();
        }
    }

    private void backToGame(){
        // Set before startActivity so that the onPause following finish() skips the stop
        // broadcast.
        this.transitToStreamingModeActivity = true;
        Intent intent = new Intent(getApplicationContext(), StreamingModeActivity.class);
        // setFlags replaces any other flags on the intent with this single one.
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

        this.transition(intent);
    }

    private void transition(Intent intent) {
        startActivity(intent);
        finish();
    }

    private void setfullscreen(){
        // Posting to the main looper runs the change after onCreate returns, by which point
        // setContentView has built the window's decor view.
        Handler handler = new Handler(Looper.getMainLooper());
        // Below Android 11 (API 30) the older system UI visibility flags are used; from Android 11
        // on, the WindowInsetsController hides the bars.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            });
        }
        else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getWindow().getInsetsController().hide(WindowInsets.Type.systemBars()|WindowInsets.Type.navigationBars()|WindowInsets.Type.statusBars());
                }
            });
        }
    }

}

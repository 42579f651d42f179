/*
 * Hosts the settings screen and sends the user back to GCBrowserActivity. onCreate reads the user
 * info extra, keeps the screen on, hides the system bars and adds BrowserPreferenceFragment only
 * on first creation. onResume hides the bars again. The title-bar back button and the hardware
 * back key both go through backToGame, which starts the browser activity and finishes this one.
 */
package jp.ralrerio.browser;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.tb.kan4.nagoya.R;

public class BrowserPreferenceActivity extends AppCompatActivity implements View.OnClickListener {


	/**
	 * Static, so it outlives this instance: if a later launch carries no extras, the previous
	 * value is handed to the fragment again.
	 */
	private static String Game_user_info ;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		this.setfullscreen();
		Bundle bundle = intent.getExtras();
		if( bundle != null ){
			Game_user_info = bundle.getString("userinfo");
		}
		setContentView(R.layout.activity_preference);
		// On recreation the fragment manager restores the existing fragment, so adding one here
		// would stack a duplicate.
		if( savedInstanceState == null){
			getSupportFragmentManager().beginTransaction()
		      .replace(R.id.main_pref, new BrowserPreferenceFragment().newInstance(Game_user_info))
		      .commit();
		}
		Button backbutton = findViewById(R.id.title_image_left_button);
        backbutton.setText(R.string.streaming_preference_back_button_label);
        backbutton.setBackgroundResource(R.drawable.setting_01_selector);
		backbutton.setOnClickListener(this);
		this.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	@Override
	public void onClick(View v) {
		if( v.getId() == R.id.title_image_left_button ){
			this.backToGame();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	    setfullscreen();
	}

	@Override
	public boolean dispatchKeyEvent( KeyEvent event ) {
		// Only the key-down is handled and consumed, so the default back handling never runs for
		// it.
		if( event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			this.backToGame();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}


	@Override
	protected void onUserLeaveHint()
	{
	    super.onUserLeaveHint();
	}

	private void backToGame(){
	    Intent intent = new Intent(getApplicationContext(), GCBrowserActivity.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
    	this.transition( intent);
	}

	private void transition(Intent intent){
		this.startActivity( intent);
		// Finishing after the start drops this screen from the back stack.
		finish();
	}


    private void setfullscreen(){
    	// Both branches post to the main looper, so the change runs after the current lifecycle
    	// callback has returned.
    	final Handler mainHandler = new Handler(Looper.getMainLooper());
    	if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
			mainHandler.post(new Runnable(){
				@Override
				public void run() {
					getWindow().getDecorView().setSystemUiVisibility(0
							| View.SYSTEM_UI_FLAG_IMMERSIVE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					);
				}});
		}
		else{
			// API 30 and later hide the bars through the window's WindowInsetsController instead
			// of the legacy flags.
			mainHandler.post(new Runnable(){
				@Override
				public void run() {
					getWindow().getInsetsController().hide(
							WindowInsets.Type.systemBars()
							|WindowInsets.Type.navigationBars()
							|WindowInsets.Type.statusBars());
				}});
		}
    }
}

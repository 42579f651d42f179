/*
 * Shows a waiting layout and, three seconds after each resume, relaunches StreamingModeActivity
 * without a transition animation and finishes itself. onPause cancels the pending timer, so
 * leaving earlier stops the relaunch, and the next onResume starts a new timer.
 */
package jp.co.ralretro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.ralretro.base.app.MyFragmentActivity;
import jp.co.tb.kan4.nagoya.R;

public class StreamingWaitActivity extends MyFragmentActivity  {
	private ViewGroup customLayout;
	private Timer timerWait;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waitactivity);
		this.setfullscreen();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}




	@Override
	protected void onPause() {
		super.onPause();
		timerWait.cancel();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// A cancelled Timer cannot be scheduled again, so each resume creates a new one. Its
		// thread is a daemon, and backToGame runs on that thread, not on the main thread.
		timerWait = new Timer("WaitTimer", true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				backToGame();
			}
		};
		timerWait.schedule(task, 3000L);
	}

	private void backToGame(){

		Intent intent = new Intent(getApplicationContext(), StreamingModeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

		this.transition(intent);
	}

	private void transition(Intent intent) {
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

}

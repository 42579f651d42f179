/*
 * Application subclass that also serves as a static access point to the app context. Its static
 * helpers store a last-saved timestamp and a crash flag in their own private preference files. It
 * keeps two pause bits and turns them into a single pause or resume signal sent to GCGamePad. It
 * also stores a streaming status in the default preferences. The status helpers use mainActivity
 * as their Context, so setMainActivity must run before any status call.
 */
package jp.ralrerio.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;

import androidx.multidex.MultiDex;
import androidx.preference.PreferenceManager;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.ralretro.base.api.StatusCode;
import jp.co.tb.kan4.nativeInterface.GCGamePad;
import jp.ralrerio.browser.GCBrowserActivity;
import jp.ralrerio.util.Log;

public class SharedApplication extends Application {
	/**
	 * The field initializer creates an instance when the class loads, but the constructor
	 * reassigns ourInstance. The instance the system builds for the app therefore replaces it, and
	 * only that one has a base context attached for the getSystemService calls.
	 */
	private static SharedApplication ourInstance = new SharedApplication();

	public static SharedApplication getInstance() {
		return ourInstance;
	}

	public static WifiManager getWifiManager() {
		return (WifiManager) ourInstance.getSystemService(Context.WIFI_SERVICE);
	}

	public SharedApplication() {
		ourInstance = SharedApplication.this;
	}

	@Override
	protected void attachBaseContext(final Context context) {
		super.attachBaseContext(context);
		// MultiDex化
		MultiDex.install(this);
	}
	
	public static LayoutInflater getLayoutInflater() {
		return (LayoutInflater)ourInstance.getApplicationContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public static boolean loadLastTime() {
		final SharedPreferences lsp;
		int login_time;

		final Context context = getInstance().getApplicationContext();
		lsp = context.getSharedPreferences("LASTTIME",
				Context.MODE_PRIVATE);
		login_time = lsp.getInt("LASTTIME", -1);
		final boolean bret;
		// The time is stored in seconds and converted to milliseconds here. The result is false
		// only when the save is 0 to 5 seconds old: saved 3 s ago gives lcurrent about 3000 and
		// returns false. Never saved (-1) gives -1000 ms, a huge difference, so it returns true,
		// as does a timestamp in the future.
		final long lret = ((long)login_time * 1000);
		Log.d("LASTTIME", "LOADTIME " + lret);
		// 5秒以内は投げない。
		final long lcurrent = System.currentTimeMillis() - lret;
		if (lcurrent > 0 && lcurrent < 5 * 1000) {
			bret = false;
			Log.d("LASTTIME", "LASTTIME FALSE "  + lcurrent);
		} else {
			bret = true;
			Log.d("LASTTIME", "LASTTIME TRUE "  + lcurrent);
		}
		return bret;
	}

	public static void saveLastTime() {
		final Context context = getInstance().getApplicationContext();
		SharedPreferences lsp;
		int login_time;

		lsp = context.getSharedPreferences("LASTTIME",
				Context.MODE_PRIVATE);
		// The existing entry is removed and committed before the new value is written; commit
		// writes synchronously, so a following loadLastTime sees the new time.
		login_time = lsp.getInt("LASTTIME", -1);

		Editor lEditor = context.getSharedPreferences(
				"LASTTIME", Context.MODE_PRIVATE).edit();
		final int currentTime = (int) (System.currentTimeMillis() / 1000);
		if (login_time != -1) {
			lEditor.remove("LASTTIME");
			lEditor.commit();

			lEditor = context.getSharedPreferences("LASTTIME", Context.MODE_PRIVATE).edit();
		}
		lEditor.putInt("LASTTIME", currentTime);
		lEditor.commit();
		Log.d("LASTTIME", "SAVETIME " + currentTime);
	}
	
	public static boolean loadbcreshcheck() {
		final boolean check;

		final Context context = getInstance().getApplicationContext();
		final SharedPreferences lsp;
		lsp = context.getSharedPreferences("CRASHCHECK",
				Context.MODE_PRIVATE);
		check = lsp.getBoolean("CRASHCHECK", false);
		Log.d("CRASHCHECK", "LOAD "+check);
		return check;
	}
	
	public static void saveCrashCheck(final boolean check) {
		final Context context = getInstance().getApplicationContext();
		{
			final SharedPreferences lsp;
			final boolean check_pre;
			lsp = context.getSharedPreferences("CRASHCHECK",
					Context.MODE_PRIVATE);
			check_pre = lsp.getBoolean("CRASHCHECK", false);
		}

		final Editor lEditor = context.getSharedPreferences(
				"CRASHCHECK", Context.MODE_PRIVATE).edit();
		lEditor.remove("CRASHCHECK");
		lEditor.commit();

		final Editor lEditor2 = context.getSharedPreferences(
				"CRASHCHECK", Context.MODE_PRIVATE).edit();
		lEditor2.putBoolean("CRASHCHECK", check);
		lEditor2.commit();
		Log.d("CRASHCHECK", "SAVE "+ check);
	}

	/**
	 * Bit 1 records a paused view and bit 16 the other paused source. A pause is sent only when
	 * the value leaves 0, and a resume only when it returns to 0 from a nonzero value. Example:
	 * key 1 gives 0 to 1 and sends a pause; key 16 gives 17 and sends nothing; key 0 gives 16; key
	 * 239 gives 0 and sends a resume.
	 */
	private static int sleepSendFlagPre = 0;
	private static int sleepSendFlag = 0;
	public static void sendSleepToGame(final int key) {
		sleepSendFlagPre = sleepSendFlag;

		int flag = 0;
		switch (key) {
		case 0: // VIEW RESUME
			sleepSendFlag &= ~1;
			if ( sleepSendFlag == 0 && sleepSendFlagPre != 0) {	// viewとmediaが両方Resumeなため。
				flag = 2;
			}
			Log.d("MEDIACODEC VIEW RESUME");
			break;
		case 1: // VIEW PAUSE
			if ( sleepSendFlag == 0 ) {
				flag = 1;
			}
			sleepSendFlag |= 1;
			Log.d("MEDIACODEC VIEW PAUSE");
			break;
		case 16: // mediacodec pasue
			if ( sleepSendFlag == 0 ) {
				flag = 1;
			}
			sleepSendFlag |= 16;
			Log.d("MEDIACODEC PAUSE");
			break;
		case 239: // mediacodec resume
			sleepSendFlag &= ~16;
			if ( sleepSendFlag == 0 && sleepSendFlagPre != 0) {	// viewとmediaが両方Resumeなため。
				flag = 2;
			}
			Log.d("MEDIACODEC RESUME");
			break;

		default:

		}
		// The input is pressed and then released 150 ms later on a daemon Timer thread. The
		// release is scheduled only if the press reported success, but Pause is called either way.
		if ( flag == 1 ){	//PauseをGCへ送る
			if (GCGamePad.sendInput(116, 1)) {
				new Timer("PauseButtonReleaseTimer", true).
						schedule(new TimerTask() {
							@Override
							public void run() {
								GCGamePad.sendInput(116, 0);
							}
						}, 150);
			}
			GCGamePad.Pause(1);
			Log.d("!!!!!!!!!!!!!!Mediacodec PAUSE");
		}

		if ( flag == 2 ) {	//ResumeをGCへ送る。

			if (GCGamePad.sendInput(117, 1)) {
				new Timer("PauseButtonReleaseTimer", true).
						schedule(new TimerTask() {
							@Override
							public void run() {
								GCGamePad.sendInput(117, 0);
							}
						}, 150);
			}
			GCGamePad.Pause(0);
			Log.d("!!!!!!!!!!!!!!!Mediacodec RESUME");
		}
	}

	private static GCBrowserActivity mainActivity;
	public void setMainActivity(final GCBrowserActivity activity) {
		mainActivity = activity;
	}

	private static int mStatus;

	public static void streamingStatusClr() {
		mStatus = StatusCode.STATUS_CODE_NO_CONNECT;
		setStatusShared(mStatus);
	}

	public static boolean setStreamingStatus(final int status){
		mStatus = status;
		setStatusShared(mStatus);
		return true;
    }

	public static int getStreamingStatus(){
		// Reads back from the preferences rather than trusting the static field, and refreshes the
		// field with the stored value. The value defaults to 0 when nothing was stored.
		mStatus = getStatusShared();
		return mStatus;
	}

	private static final String STREAMING_STATUS = "Streaming mode status";
	private static void setStatusShared(final int status) {
		final SharedPreferences prefs = PreferenceManager.
				getDefaultSharedPreferences(mainActivity);
		final Editor editor = prefs.edit();
		editor.putInt(STREAMING_STATUS, status);
		editor.apply();
	}

	private static int getStatusShared() {
		final SharedPreferences prefs = PreferenceManager.
				getDefaultSharedPreferences(mainActivity);
		return prefs.getInt(STREAMING_STATUS, 0) ;
	}


}

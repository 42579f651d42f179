/*
 * Runs one game-streaming session on screen and relays the player's input to the stream client.
 * onCreate reads the connection extras, chooses a software or native video view from the system
 * type, and starts a native thread that creates the client. Native callbacks and touch handling
 * post messages to one static Handler, which forwards keys, analog sticks, mouse and multitouch to
 * GCGamePad. The lifecycle sends sleep and wake inputs, shows an ongoing notification in the
 * background, and ends the session after three idle minutes there. Static fields carry the live
 * activity, views and flags so that static native callbacks can reach them, and errors raised
 * while backgrounded wait for onResume through mErrorFlag.
 */
package jp.co.ralretro.base.activity;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.ralretro.base.app.MyFragmentActivity;
import jp.co.ralretro.base.context.ErrorCodeManager;
import jp.co.tb.kan4.gcdongle.GCClientBufferView;
import jp.co.tb.kan4.gcdongle.GCClientNativeBufferView;
import jp.co.tb.kan4.nativeInterface.GCGamePad;
import jp.co.tb.kan4.nagoya.R;
import jp.ralrerio.app.SharedApplication;
import jp.ralrerio.util.DeviceInfo;
import jp.ralrerio.util.Log;

public class StreamingModeActivity  extends MyFragmentActivity implements View.OnClickListener {

	private final String LOCAL_SOCKET_NAME = "jp.co.tb.kan4.comittee";

    private static final String INPUT_DEVICE_HEADER = "SingleGameApp ";
    private static final String INPUT_DEVICE_FOOTER = ";Android";
    /**
     * Given to GCGamePad.setTouchInputName half a second after the native client is created,
     * unless the client thread has been marked ended by then.
     */
    private static final String INPUT_DEVICE_VALUE = "SingleGameApp Android";

	/**
	 * Set the first time a matching INPUTCONFIG message is parsed, so the game-config message is
	 * posted only once per process.
	 */
	private static boolean m_bConnectGame = false;
	/**
	 * Set when an INPUTCONFIG message contains "portal"; sendStartGameMsg sends nothing until this
	 * is true.
	 */
	private static boolean m_bInputonly = false;
	/**
	 * Set when the system-menu exit confirmation text arrives in an app message.
	 */
	private static boolean m_bSystemEnd = false;
	/**
	 * Set when an INPUTCONFIG names the game or ribbon id, or after the start message is sent;
	 * stopCallbackForNative clears it. While it is true, a later "portal" config stops the client
	 * instead of sending another start message.
	 */
	private static boolean m_bstartingGame = false;
	/**
	 * Guards sendStartGameMsg so that the start message goes out at most once per process.
	 */
	private static boolean m_bStartGameMsg = false;

	/**
	 * Null while no game has been reported. Once recvAppMsgCallbackForNative sets it, every window
	 * focus change runs FocusChange.
	 */
	static String gamepad_name = null;

	static NotificationManager mNotificationManager;

	/**
	 * True from connectServer until stopSession or onDestroy. The background idle task writes its
	 * timeout marker only while this is true.
	 */
	private static boolean gameServerConnected = false;

	private GCClientNativeThread clientNativeThread = null;

	private ViewGroup customLayout;
	private View gamepadView;
	private View gamepadViewSub;
	private boolean showGamepad = true;
	/**
	 * A pending request to run FocusChange. It is consumed by the next focus change, content
	 * change or touch, and set again after a gamepad mode change or a return from the preferences
	 * screen.
	 */
	private boolean changeContext = false;
	private boolean gamepad_mode = true;
	private boolean autozoom_mode = false;
	/**
	 * Which gamepad page is shown: 0 is the main layout and 1 the alternate one.
	 * MESSAGE_TYPE_MODECHG flips it.
	 */
	private int showGamepadPage = 0;
	private static int m_game_title;

	/**
	 * True from commonInit until the native client is created or the session stops. While it is
	 * true, onClick passes the click to StreamingUiControl and then returns.
	 */
	private boolean sessionStartTaskProcessing = false;
	/**
	 * Set when the settings button opens the preferences screen. onPause and onResume then skip
	 * the guide, the notification and the idle timer, and they reset it.
	 */
	private boolean transitToPreference = false;

	public static Surface gcSurface = null;
	/**
	 * One-shot 30-second timer started once the client connects. renderCallback cancels it; if it
	 * fires first, the common error dialog is shown.
	 */
	private static Timer mRenderTimer;

	static String mSystemtype;
	public String mUserId;
	private ScaleGestureDetector mScaleDetector;

	private static final String MESSAGE_KEY = "sendValue";
	private static final String MESSAGE_STATUS = "sendStatus";
	private static final String MESSAGE_ERROR = "error";

	private static final int MESSAGE_TYPE_DPAD = 1;
	private static final int MESSAGE_TYPE_KEY = 2;
	private static final int MESSAGE_TYPE_MOUSE_BUTTONL = 3;
	private static final int MESSAGE_TYPE_MOUSE_POS = 4;
	private static final int MESSAGE_TYPE_ANALOGL = 5;
	private static final int MESSAGE_TYPE_ANALOGR = 6;
	private static final int MESSAGE_TYPE_MODECHG = 7;
	private static final int MESSAGE_TYPE_MOUSE_BUTTONR = 8;
	private static final int MESSAGE_TYPE_MOUSE_WHEEL = 9;
	private static final int MESSAGE_TYPE_MOUSE_BUTTONMID = 10;
	private static final int MESSAGE_TYPE_GAME_CONFIG = 11;
	private static final int MESSAGE_TYPE_MOUSE_STATUS = 12;
	private static final int MESSAGE_TYPE_MOUSE_STATUS_CLEAN = 13;
	private static final int MESSAGE_TYPE_MOUSE_BUTTONL_CANCEL = 14;
	private static final int MESSAGE_TYPE_DELAY_SEND_INPUT = 15;
	private static final int MESSAGE_TYPE_DELAY_SEND_POS = 16;
	private static final int MESSAGE_TYPE_FAIL_START= 17;
	private static final int MESSAGE_TYPE_FAIL_START_OTHER = 18;
	private static final int MESSAGE_TYPE_CLOSEMENU = 20;
	private static final int MESSAGE_TYPE_TOUCH0_SEND = 30;
	private static final int MESSAGE_TYPE_TOUCH1_SEND = 31;
	private static final int MESSAGE_TYPE_STOPSCALING = 32;
	private static final int MESSAGE_TYPE_CONNECT_SERVER = 40;
	private static final int MESSAGE_TYPE_START_RENDER = 41;



    protected static final int GC_AXIS_PAUSE_BUTTON = 19;

	private static final int GC_AXIS_ANALOGL_X = 128;
	private static final int GC_AXIS_ANALOGL_Y = 129;
	private static final int GC_AXIS_ANALOGR_X = 130;
	private static final int GC_AXIS_ANALOGR_Y = 131;
	private static final int GC_AXIS_TOUCH_0 = 240;
	private static final int GC_AXIS_TOUCH_1 = 241;
	private static final int GC_AXIS_MOUSE_X = 256;
	private static final int GC_AXIS_MOUSE_Y = 257;
	private static final int GC_AXIS_MOUSE_BUTTON_LEFT = 258;
	private static final int GC_AXIS_MOUSE_BUTTON_RIGHT = 259;
	private static final int GC_AXIS_MOUSE_BUTTON_MIDDLE = 261;
	private static final int GC_AXIS_MOUSE_WHEEL = 262;

	private static final int SCALING_CLEAR = 0;
	private static final int SCALING_FIRST_PUSH = 1;
	private static final int SCALING_SECOND_PUSH = 2;

	/**
	 * Analog stick values are clamped into [ANALOG_MIN_DATA, ANALOG_MAX_DATA] before sending. For
	 * example, 70000 becomes 65535 and -70000 becomes -65535.
	 */
	private static final int ANALOG_MAX_DATA = 65535;
	private static final int ANALOG_MIN_DATA = -65535;
	/**
	 * A DPAD message whose second element equals this value has its first element replaced by -1
	 * before it is sent.
	 */
	private static final int GAMEPAD_RES_NONE = 0;
	protected static final int GC_AXIS_BUTTON_9 = 9;

    public static final String INTENT_KEY_RESTART_GAME = "restart_game";
    public static final String STOP_SESSION_BROADCAST_NAME = "jp.co.tb.kan4.stopStreamingSession";
    public static final String RESUME_SESSION_BROADCAST_NAME = "jp.co.tb.kan4.resumeStreamingSession";
    /**
     * Name of the app-private file that gets the "timeout" marker appended when the background
     * idle timer fires while connected.
     */
    public static final String LOCAL_FILE = "technobrain-haneda";

	/**
	 * 3 × 60 × 1000 = 180000 ms. A session left in the background this long is stopped and the
	 * activity finishes.
	 */
	private final int BACKGROUND_IDLE_TIMEOUT = 3 * 60 * 1000;
	private Timer mBackgroundedIdleTimer = null;
	/**
	 * 30000 ms allowed between connecting to the server and the first renderCallback.
	 */
	private final int RENDER_TIMEOUT = 30 * 1000;
	private boolean vibrationEnabled = false;

	private static GCMouseDelay mGCMouseDelay;

	/**
	 * Registered in onCreate and unregistered in onDestroy. They call onPause and onResume when
	 * the stop and resume broadcasts arrive.
	 */
	private StopSessionBroadcastReceiver stopBroadcastReceiver = new StopSessionBroadcastReceiver();
	private ResumeSessionBroadcastReceiver resumeBroadcastReceiver = new ResumeSessionBroadcastReceiver();

	/**
	 * Nonzero means an error was set while the activity was not in the foreground; onResume then
	 * shows the dialog.
	 */
	private int mErrorFlag = 0;
	static StreamingModeActivity mStreamingModeActivity;
	/**
	 * Progress state: 1 after the dialog is shown (or after stopSession runs in the background),
	 * and 2 when a connect or render event arrives in the background, so that onResume dismisses
	 * the dialog. 0 once it is dismissed.
	 */
	private int mProgressDlg = 0;
	private static GCClientBufferView gcclientBufferView = null;
	private static GCClientNativeBufferView gcclientNativeBufferView = null;
	/**
	 * Cleared in onPause and set in onResume. Error dialogs and progress dismissal are deferred
	 * while it is false.
	 */
	private boolean isForeground = true;
	private GamepadHandler mGamepadDeviceHandler = null;
	private SparseArray<GamepadDevice> mGamepadDevices;
	private String mErrorMessage = null;
	private String mErrorTitle = null;
	private int mPlaytime;
	/**
	 * Zoom state shared by the static scaling helpers: mScale is the last accepted zoom,
	 * mOldX/mOldY the last touch point, and mScalingFlag one of the SCALING_* values.
	 */
	private static float mScale;
	private static float mOldX;
	private static float mOldY;
	private boolean mClear;
	public static TextView mouse_status;
	private static int mScalingFlag;
	private boolean mPurchased;
	private static long last_status_set_time = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        mStreamingModeActivity = this;

		changeContext = false;

	    // Video view and gamepad overlay share one FrameLayout, so the overlay added last is drawn
	    // on top of the video.
	    customLayout = new GamepadViewGroup(this);  //ゲームパッド画像とゲーム画面を重ねるレイアウト
	    gamepad_name = null;    //ゲームパッドの名前の不明を示す値
	    // A layout named "streaming_gamepad" is looked up by name at run time. getIdentifier
	    // returns 0 when nothing is found, and then the compiled R reference is used.
	    int resourceId = getResources().getIdentifier("streaming_gamepad", "layout", this.getPackageName());
        if(resourceId != 0) {
            gamepadView = getLayoutInflater().inflate(resourceId, null);
		} else {
        	gamepadView = getLayoutInflater().inflate(R.layout.streaming_gamepad, null);
		}
		showProgressDialog();
		mProgressDlg = 1;
		// commonInit reaches startSession, which creates at most one of the two buffer views. That
		// is why the views are added to the layout only after this call; if the session cannot
		// start, both stay null and only the gamepad overlay is added.
		commonInit();
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		if( gcclientBufferView != null ) {
			customLayout.addView(gcclientBufferView);
		}
		if( gcclientNativeBufferView != null ) {
			customLayout.addView(gcclientNativeBufferView);
		}
		customLayout.addView(gamepadView);
		setContentView(customLayout);
		// ViewInit8 fills up to 50 name/type pairs and returns how many it used. Each pair is
		// resolved to a resource id, which is 0 when no resource matches, and the list goes to
		// GamePadInit8.
		String section_list[][] = new String[50][2];
		int section_count = StreamingUiControl.ViewInit8( this, mStreamingModeActivity,customLayout, gamepadView, section_list );
		int gamepadIdList[] = new int[section_count];
		for(int i = 0; i < section_count; i++) {
			gamepadIdList[i] =  getResources().getIdentifier(section_list[i][0], section_list[i][1], this.getPackageName());
		}
		StreamingUiControl.GamePadInit8(gamepadIdList);
        StreamingUiControl.handlerInit(mHandler);

        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
		// The wheel control is sized from the display height in pixels.
		StreamingUiControl.wheel_Init(size.y);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        customLayout.setKeepScreenOn(true);

        // The renderer starts only after the view is attached to the content layout.
        if(gcclientBufferView != null) {
        	gcclientBufferView.startRenderer();
        }
        if(gcclientNativeBufferView != null) {
        	gcclientNativeBufferView.startRenderer();
        }

		//切断完了通知受信
		IntentFilter STOPfilter = new IntentFilter(STOP_SESSION_BROADCAST_NAME);
		// From API 33 registerReceiver takes a flag argument; RECEIVER_EXPORTED lets broadcasts
		// sent from outside this app reach the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(stopBroadcastReceiver, STOPfilter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(stopBroadcastReceiver, STOPfilter);
		}
        //復活通知受信
        IntentFilter REfilter = new IntentFilter(RESUME_SESSION_BROADCAST_NAME);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(resumeBroadcastReceiver, REfilter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(resumeBroadcastReceiver, REfilter);
		}
		// Makes the next focus change, content change or touch run FocusChange once the content is
		// in place.
		changeContext = true;
		findViewById(R.id.system_menu).setOnClickListener(this);
		findViewById(R.id.settings).setOnClickListener(this);
		setfullscreen();
		
		// Resets the static zoom state: 100% scale, no previous touch point (-1,-1), and scaling
		// cleared.
		mScale=1.0f;
		mOldX = -1.0f;
		mOldY = -1.0f;
		mClear = true;
		mScalingFlag = SCALING_CLEAR;  //拡縮Clear
	}




    private static native void gc_set_object();


	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs when a context change is pending. Once a game has been reported (gamepad_name
        // non-null), it also runs on every focus change after that.
        if (changeContext || gamepad_name != null){
            changeContext = false;
            FocusChange();
		}
    }

    @Override
    public void onContentChanged() {
		super.onContentChanged();

		if (changeContext) {
			FocusChange();
		}
	}
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

    @Override
	protected void onPause() {
		super.onPause();

		// Pauses UI control and renderers on every pause. The session-level handling below depends
		// on why the activity is pausing.
		StreamingUiControl.Pause();

		if(gcclientBufferView != null)
			gcclientBufferView.onPause();
		if(gcclientNativeBufferView != null)
			gcclientNativeBufferView.onPause();

		// A pause that is not part of finishing means the app went to the background, or into
		// preferences when transitToPreference is set.
		if (!isFinishing()) {
            Log.d("streaming", "non isFinishing");
			// finish()じゃなく、OSの要因で一時停止
			if (!transitToPreference) {
				Log.d("streaming", "non transitToPreference");
				StreamingUiControl.showMenuGuide();  //ホーム画面など遷移でガイド表示
				setClientRunningNotification(true);
				sendSleepToGame(1);
				if (mBackgroundedIdleTimer == null) {
					mBackgroundedIdleTimer = new Timer("BackgroundedIdleTimer", true);
					// Runs on the daemon timer thread after BACKGROUND_IDLE_TIMEOUT. The marker is
					// appended only if the server had been connected; a write error is ignored and
					// the session is stopped anyway.
					mBackgroundedIdleTimer.schedule( new TimerTask() { public void run() {
							if(gameServerConnected) {
								String message = "timeout";
	        					try {
	        						FileOutputStream output = StreamingModeActivity.this.openFileOutput(LOCAL_FILE, Context.MODE_APPEND);
	        						output.write(message.getBytes());
	        						output.close();
	        					}
	        					catch (IOException e) {
	                            }
							}
							stopSession();
							finish();
						}}, BACKGROUND_IDLE_TIMEOUT);
				}
			} else {
                Log.d("streaming", "transitToPreference!");
				// Preferences opened from the settings button: the game is still put to sleep, but
				// the guide, notification and idle timer are skipped.
				sendSleepToGame(1);
				transitToPreference = false;
			}
		} else {
            Log.d("streaming", "isFinishing");
			Log.d("streaming", "onPause Finish");
		}
		isForeground = false;

		//フルスクリーンに設定
		setfullscreen();
	}

	/**
	 * Nonzero i sends input code 116 and then Pause(1); zero sends 117 and then Pause(0). A
	 * release (value 0) is scheduled 150 ms later only when the press was accepted. Each call
	 * creates its own daemon Timer.
	 */
	private void sendSleepToGame(final int i) {

		if(0 != i){
			if( GCGamePad.sendInput(116, 1) ) {
				Timer timer = new Timer("PauseButtonReleaseTimer", true);
				timer.schedule( new TimerTask() { public void run() {
					GCGamePad.sendInput(116, 0);
				}}, 150);
			}
			GCGamePad.Pause(1);
		} else {
			if( GCGamePad.sendInput(117, 1) ) {
				Timer timer = new Timer("PauseButtonReleaseTimer", true);
				timer.schedule( new TimerTask() { public void run() {
					GCGamePad.sendInput(117, 0);
				}}, 150);
			}
			GCGamePad.Pause(0);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls see it. The notification reopens the
		// activity with SINGLE_TOP, which delivers here.
		setIntent(intent);
	}

    @Override
	protected void onResume() {
		super.onResume();

		//フルスクリーンに設定
		setfullscreen();

		if(gcclientBufferView != null)
			gcclientBufferView.onResume();
		if(gcclientNativeBufferView != null)
			gcclientNativeBufferView.onResume();

		// Returning before the three-minute limit cancels the pending background timeout.
		if(mBackgroundedIdleTimer != null) {
			mBackgroundedIdleTimer.cancel();
			mBackgroundedIdleTimer.purge();
			mBackgroundedIdleTimer = null;
		}
		setClientRunningNotification(false);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Preference keys are read on every resume, so changes made on the preferences screen take
		// effect on return. Vibration needs both the gamepad overlay and its own checkbox enabled.
		showGamepad = pref.getBoolean("streaming_gamepad_show_checkbox_key", true);
		autozoom_mode = pref.getBoolean("streaming_autozoom_checkbox_key", false);
        RelativeLayout gamepad_layout = findViewById(R.id.gamepad_layout);
        if(gamepad_layout != null)
			gamepad_layout.setVisibility(View.VISIBLE);
		vibrationEnabled = showGamepad && pref.getBoolean("streaming_vibration_checkbox_key", false);

		StreamingUiControl.Resume(showGamepad, vibrationEnabled, autozoom_mode);

		// Wakes the game unless the pause was only a trip to preferences, because the return
		// path's onPause already handled that case.
		if(!transitToPreference) {
			sendSleepToGame(0);
		}
		transitToPreference = false;

		StreamingUiControl.closeMenuGuide();
		isForeground = true;
		// Shows an error that arrived while backgrounded, then dismisses a progress dialog whose
		// dismissal was deferred (state 2).
		if(0 != mErrorFlag) {
			displayErrorDialog();
		}
		if (mProgressDlg == 2) {
			dismissProgressDialog();
			mProgressDlg = 0;
		}
	}


	/**
	 * Called by the UI control to move between SCALING_CLEAR and the first or second push of a
	 * pinch.
	 */
	public static void setScaleFlag(int flag) {
		mScalingFlag = flag;
	}

	public static void setScalePoint(float x, float y) {
		mOldX = x;
		mOldY = y;
	}

	/**
	 * A nonzero scale is kept and reported only while scaling is active. For example, 1.5 posts
	 * the status "(150%)". A point whose x or y is exactly 0 skips panning. Otherwise the pan is
	 * half the movement: from (100,200) to (140,180) passes transX 20 and transY -10 to whichever
	 * buffer view exists.
	 */
	public static void setScale(float scale, float x, float y) {
		if( scale != 0 && mScalingFlag != SCALING_CLEAR ) {
			mScale = scale;
			String status_str = String.format("拡大・縮小モード（%3.0f%%）", scale * 100);

			Bundle bundle = new Bundle();
			bundle.putString( MESSAGE_STATUS, status_str);
			Message msg = mHandler.obtainMessage(MESSAGE_TYPE_MOUSE_STATUS);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}

		if( x != 0 && y != 0 ) {
			float transX = (x - mOldX) / 2;
			float transY = (y - mOldY) / 2;

			mOldX = x;
			mOldY = y;

			if(gcclientBufferView != null) {
				gcclientBufferView.setScale(mScale, transX , transY);
			}
			if(gcclientNativeBufferView != null) {
				gcclientNativeBufferView.setScale(mScale, transX, transY);
			}
		}
	}

	/**
	 * Posts to the handler so that the status text is cleared on the handler's thread.
	 */
	public static void clearScale() {
		Message msg = mHandler.obtainMessage(MESSAGE_TYPE_MOUSE_STATUS_CLEAN);
		mHandler.sendMessage(msg);
	}

	public static void stopScaling() {
		StreamingUiControl.stopScaling();
	}

	/**
	 * When enabled, posts an ongoing notification that reopens this activity. On Android 8.0 and
	 * later it also starts OnClearFromRecentService and creates a low-importance channel named
	 * after the app. When disabled, it cancels all of this app's notifications and stops that
	 * service.
	 */
	private void setClientRunningNotification(boolean enable) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if(enable) {
			Context context = getApplicationContext();
			Intent notificationIntent = new Intent(context, StreamingModeActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// FLAG_IMMUTABLE with request code 0; the intent opens this activity as a new or
			// single-top task.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // API Level 26（Android8.0相当）以上のみifを通る
				startService(new Intent(this, OnClearFromRecentService.class));
				NotificationChannel mChannel = new NotificationChannel(getString(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
				mNotificationManager.createNotificationChannel(mChannel);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"NOTIFICATION")
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(getResources().getString(R.string.app_name)+ " 接続中")
						.setContentText(getResources().getString(R.string.notification_message))
						.setOngoing(true)
						.setAutoCancel(true)
						.setTicker(getResources().getString(R.string.notification_ticker))
						.setChannelId(getString(R.string.app_name))
						.setContentIntent(pendingIntent);
				// Uses R.string.notification_message as the notification id, the same id
				// OnClearFromRecentService cancels when the task is removed.
				mNotificationManager.notify(R.string.notification_message, builder.build());
			} else { // API Level 25（Android7.1相当）以下
				//					Notificationを作成するBuilderクラス
				NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "NOTIFICATION")
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(getResources().getString(R.string.app_name)+ " 接続中")
						.setContentText(getResources().getString(R.string.notification_message))
						.setOngoing(true)
						.setAutoCancel(true)
						.setTicker(getResources().getString(R.string.notification_ticker))
						.setContentIntent(pendingIntent);

				// Notificationの作成
				mNotificationManager.notify(R.string.notification_message, builder.build());

			}
		} else {
			mNotificationManager.cancelAll();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				stopService(new Intent(this, OnClearFromRecentService.class));
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
        // Records the last time and clears the crash-check flag that startClient set.
        SharedApplication.saveLastTime();
        SharedApplication.saveCrashCheck(false);
		// Dialogs can only be dismissed while in the foreground; otherwise only the progress state
		// is reset.
		if(isForeground) {
			dismissProgressDialog();
		}
		mProgressDlg = 0;
		setClientRunningNotification(false);
        unregisterReceiver(stopBroadcastReceiver);
        unregisterReceiver(resumeBroadcastReceiver);

		if (StreamingModeActivity.mNotificationManager != null) {
			StreamingModeActivity.mNotificationManager.cancelAll();
		}
		// Static session state is cleared before the process is killed.
		gameServerConnected = false;
		clientNativeThread = null;
		gcclientBufferView = null;
		gcclientNativeBufferView = null;
		// Ends the whole app process, which also ends the native client and any timer or helper
		// threads.
		android.os.Process.killProcess(android.os.Process.myPid());
	    super.onDestroy();
	}
	
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		// Gamepad motion events go first to the GamepadHandler created in startClient. Before a
		// session starts, or if it never starts, they take the default path.
		if ((mGamepadDeviceHandler != null) &&
				mGamepadDeviceHandler.dispatchGenericMotionEvent(event)) {
			return true;
		}
		return super.dispatchGenericMotionEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Marks the session start as in progress, then reads connection and account extras. When there
	 * are no extras, the null/zero defaults make startSession take its error path.
	 */
	private void commonInit() {
		sessionStartTaskProcessing = true;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		String hostName = null;
		int port = 0;
		String securitytoken = null;
		long starttime = 0;

		if(bundle != null){
			hostName = bundle.getString("hostname");
			port = bundle.getInt("port");
			securitytoken = bundle.getString("securitytoken");
			starttime = bundle.getLong("starttime");
			mUserId = getIntent().getExtras().getString("userinfo");
			mSystemtype = getIntent().getExtras().getString("systemtype");
			mPurchased = getIntent().getExtras().getBoolean("purchase");    //購入ステータス
			mPlaytime = getIntent().getExtras().getInt("playtime");
		}

		// Created before startSession because a successful start calls mGCMouseDelay.start().
		mGCMouseDelay = new GCMouseDelay(mHandler);


		startSession(hostName, port, securitytoken, starttime);

		StreamingUiControl.setmGCMouseDelay(mGCMouseDelay);
	}

	/**
	 * A session starts only with a host, a nonzero port, a token, and a start time within 5
	 * seconds of now. For example, a starttime 6000 ms old, or a missing one (0), counts as
	 * expired, and the common error is shown at once or deferred until resume.
	 */
	private void startSession(String hostName, int port, String securitytoken, long starttime) {
        boolean isExpired = false;
        long currenttime = System.currentTimeMillis() - (5 * 1000);
        // SVから渡されたタイムスタンプから5秒以上経過していたら接続をあきらめる
        if(currenttime > starttime)
            isExpired = true;

		//Streamingの開始が可能かチェックする
		if(hostName != null && port != 0 && securitytoken != null && isExpired == false)
		{
            AudioManager  audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
            // The audio buffer size defaults to 1024 frames, is replaced by the device's reported
            // output frames per buffer, and then by DeviceInfo's size when that is positive.
            String frameSizeStr = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            int frameSize = 1024;
            if (frameSizeStr != null) {
            	frameSize = Integer.parseInt(frameSizeStr);
            }

            int sampleRate = 48000;
            // System types "0x280" and "0x100" use 44100 Hz; all other types use 48000 Hz.
            if(mSystemtype.equals("0x280") || mSystemtype.equals("0x100")) {
            	sampleRate = 44100;
            }            

            int sampleSize = DeviceInfo.getAudiobufferSize();
            if(sampleSize > 0){
                frameSize = sampleSize;
            }

    		Log.d("streaming", " decided sample rate " + sampleRate +  " decided frame size" + frameSize);
		
    		GCGamePad.setOpenslesAudio(sampleRate, frameSize);
		
            //デバイスの情報から、よりよい動作のためのオプションを取得します。
    		int configuration = DeviceInfo.getDecoderConfiguration();
			// Types other than "0x100" and "0x101" use the native buffer view, decoder type 1, and
			// a refresh rate halved above 25 Hz: 60 becomes 30, 50 becomes 25, and 24 stays 24.
			// The two listed types use the software buffer view, decoder type 0, and rate 0.
			if(!mSystemtype.equals("0x100") && !mSystemtype.equals("0x101")) {
				WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				float rate = display.getRefreshRate();
				Log.d("streaming", "refresh rate " + rate);
				if(rate > 25){
					rate = rate / 2;
				}
				gcclientNativeBufferView = new GCClientNativeBufferView( SharedApplication.getInstance().getApplicationContext() );
				GCGamePad.set_decoder_type(1, configuration, rate);
			}else{
				gcclientBufferView = new GCClientBufferView( SharedApplication.getInstance().getApplicationContext() );
				GCGamePad.set_decoder_type(0, configuration, 0);
			}
			startClient(hostName, port, securitytoken);
			mGCMouseDelay.start();
		}
		else
		{
			//エラーメッセージ表示
			String message = ErrorCodeManager.getCommonErrorMessage();
			setErrorDialog(ErrorCodeManager.getCommonErrorTitle(), message);
			if(isForeground)
				displayErrorDialog();
			else
				mErrorFlag = 1;
		}
	}
	
	/**
	 * Blocks the calling thread. An interruption ends the wait early and is ignored.
	 */
	private void Sleep(int time){
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
		}
	}

	public void startClient(String hostName, int port, String securitytoken) {
		Log.d("streaming", "startClient");
		clientNativeThread = new GCClientNativeThread();
		// Server address and token are set before the thread starts, so they are in place before
		// CreateClient runs on it.
		GCGamePad.setServerAddress(hostName, port);
		GCGamePad.setSecurityToken(securitytoken);
		clientNativeThread.start();
		mGamepadDeviceHandler = new GamepadHandler(this);
		// Marked true here and cleared in onDestroy.
		SharedApplication.saveCrashCheck(true);
	}
	
	/**
	 * Background thread that creates the native client and, on success, reports the connection
	 * back to the activity.
	 */
	public class GCClientNativeThread extends Thread{
		boolean endClient = false;
		public GCClientNativeThread(){
			super();
			setName("StreamingModeNativeThread");
		}
		public void run(){
			
			// With the native view, the thread polls every 100 ms until its surface is ready, with
			// no time limit.
			if(gcclientNativeBufferView != null){
				while(gcclientNativeBufferView.getSurfaceFlag() == false){
					Sleep(100);
				}
			}
			// A return of 0 means the client was created. Any other value leaves the activity
			// waiting for the render timeout or an error.
			int rtn = GCGamePad.CreateClient();
			if( rtn == 0 ) {
				clientConnectedCallback();
                gc_set_object();

				try {
					// Clearing this lets onClick handle the settings and system menu buttons.
					sessionStartTaskProcessing = false;
					endClient = false;

					// 少し待ってからタッチ入力名を設定する
					Thread thread = new Thread( new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if( !endClient ) {
								GCGamePad.setTouchInputName(INPUT_DEVICE_VALUE);
							}
						}
					});
					thread.start();

				} catch( Exception e ) {
					Log.stackTrace(e);
				}
			}
		}
	}

	public void onNewApplicationMessage(byte[] message, int message_len) {}

	/**
	 * Picks a dialog from the server's close reason. 1 shows the idle-timeout text, 2 or 3 the
	 * paid-time-exceeded text, and 13 the stuck-connection text. All three end the session when
	 * dismissed. Any other reason stops the session and finishes at once.
	 */
	protected void onStopNativeThread(){
		int reason = GCGamePad.getServerSideCloseReason();
	    GCGamePad.getServerSideCloseKey();
	    if(reason == 1){
	    	String message = SharedApplication.getInstance().getString(R.string.streaming_idle_timeout);
            setErrorDialog(SharedApplication.getInstance().getString(R.string.streaming_notice), message); //アイドルタイムアウト
            if(isForeground)
            	displayErrorDialog();
            else
            	mErrorFlag = 1;
	    }else if(reason == 2 || reason == 3){
	    	String message = SharedApplication.getInstance().getString(R.string.streaming_paid_time_exceed);
            setErrorDialog(SharedApplication.getInstance().getString(R.string.streaming_notice), message); //持ち時間が過ぎた
            if(isForeground)
            	displayErrorDialog();
            else
            	mErrorFlag = 1;
	    }else if(reason == 13){ 
	    	String message = SharedApplication.getInstance().getString(R.string.streaming_stuck_connection);
			setErrorDialog(ErrorCodeManager.getCommonErrorTitle(), message);
		    if(isForeground)
	        	displayErrorDialog();
		    else
		    	mErrorFlag = 1;
	    }
	    else{
			stopSession();
			finish();
	    }
	}

	 protected void onStopLocalSocketReceiverThread()
	 {
		stopSession();
	 }

	 /**
	  * Tells the browser session to stop, then tears down the native client, releases the video
	  * views, stops the UI and mouse-delay helpers, and clears the session flags and
	  * notifications.
	  */
	 private void stopSession()
	 {
		 //Streamingの停止が要求されたとき
        
		    Intent broadcastIntent = new Intent("jp.ralrerio.browser.stopWebSession");
		    // Broadcast action "jp.ralrerio.browser.stopWebSession" is sent before the client is
		    // torn down.
		    sendBroadcast(broadcastIntent);

	       //フォアグラウンドの場合のみ処理を行う。
	       if(isForeground)
				dismissProgressDialog();
			else
				mProgressDlg = 1;
	   		// stopClient runs before DestroyClient, and the buffer views are released between the
	   		// two calls.
	   		GCGamePad.stopClient();
	   		if(gcclientBufferView != null){
	   			gcclientBufferView.exitView();
	   			gcclientBufferView = null;
	   		}
	   		if(gcclientNativeBufferView != null){
	   			gcclientNativeBufferView = null;
	   		}
			GCGamePad.DestroyClient();
	   		StreamingUiControl.stopSession();
	   		
	   		if( mGCMouseDelay != null ) {
		   		mGCMouseDelay.Stop();
		   		mGCMouseDelay = null;
		   		// Clears StreamingUiControl's reference too, so it does not keep using a stopped
		   		// mouse-delay object.
		   		StreamingUiControl.setmGCMouseDelay(mGCMouseDelay);
	   		}
	   		gameServerConnected = false;
			sessionStartTaskProcessing = false;
			mNotificationManager.cancelAll();
	 }


    private void setErrorDialog(String title, String message)
	{
		mErrorMessage = message;
		mErrorTitle = title;
	}

    /**
     * Uses the stored title and message, or the common error texts when either is null. OK, cancel
     * and any key press all stop the session and finish the activity. For example, pressing a
     * volume key while the dialog is open ends the session.
     */
    private void displayErrorDialog()
	{
		dismissProgressDialog();
		mProgressDlg = 0;
		if(mErrorTitle == null){
			mErrorTitle = ErrorCodeManager.getCommonErrorTitle();
		}
		if(mErrorMessage == null){
			mErrorMessage = ErrorCodeManager.getCommonErrorMessage();
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.RalrerioDialogWideStyle);
		dialog.setTitle(mErrorTitle);
		dialog.setMessage(mErrorMessage);
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				stopSession();
				finish();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				stopSession();
				finish();
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
				dialog.dismiss();
				stopSession();
				finish();
				return false;
			}
		});
		AlertDialog alertDialog = dialog.create();
		alertDialog.setOwnerActivity(this);
		alertDialog.show();
	}
	
	private void FocusChange() {
		StreamingUiControl.WindowFocusChanged( null );
	}
	
	private void transition(Intent intent) {
		startActivity(intent);
		this.finish();
	}

	/**
	 * changeContext is set so that, on return, the next focus change reinitialises the gamepad UI.
	 * CLEAR_TOP brings an existing preferences screen to the front.
	 */
	private void transitToPreference() {
		changeContext = true;
		Intent intent = new Intent(getApplicationContext(), StreamingModePreferenceActivity.class);
		intent.putExtra("gamepadmode", 0);
		intent.putExtra("userinfo", mUserId);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Runs on the handler thread after the client connects. The progress dialog is dismissed now,
	 * or flagged (2) for onResume.
	 */
	public void connectServer()
	{
		gameServerConnected = true;
		if(isForeground) {
			dismissProgressDialog();
			mProgressDlg = 0;
		} else {
			mProgressDlg = 2;
		}
		Log.d("streaming", "Mori connect with network");
 		// An existing idle timer means the app went to the background before the connection
 		// finished. After a 500 ms wait the notification and sleep input are sent again, since the
 		// earlier ones went out before the game was connected.
 		if(mBackgroundedIdleTimer != null) {
 			try {
					Thread.sleep(500);
 				} catch (InterruptedException e) {
 					Log.stackTrace(e);
 			}
 			Log.d("streaming", "Mori connect with network   STOP");
 			if(!transitToPreference) {
        		Log.d("streaming", "Mori connect with network   STOP EXEC");
				setClientRunningNotification(true);
				sendSleepToGame(1);
			}
		}
	}

	/**
	 * The first rendered frame ends the progress dialog, or defers its dismissal (2) while the
	 * activity is in the background.
	 */
	public void startRender()
	{
		if(isForeground) {
			dismissProgressDialog();
			mProgressDlg = 0;
		} else {
			mProgressDlg = 2;
		}
	}

	//接続完了を通知し、描画開始までのタイムアウトを設定する
	public void clientConnectedCallback()
	{
        // Called on the native thread, so the connect handling is posted to the handler.
        Message msg = mHandler.obtainMessage(MESSAGE_TYPE_CONNECT_SERVER);
        mHandler.sendMessage(msg);

        mRenderTimer = new Timer("RenderTimer", true);
        mRenderTimer.schedule( new TimerTask() { public void run() {
			String message = ErrorCodeManager.getCommonErrorMessage();
			String title = ErrorCodeManager.getCommonErrorTitle();
			// The timeout fires on a timer thread, so the dialog is shown via runOnUiThread.
			runOnUiThread(new Runnable() { public void run() { displayError(title, message); }});
        }}, RENDER_TIMEOUT);
	}

	public void displayError(final String title, final String message)
	{
		setErrorDialog(title, message);
		if(isForeground)
			displayErrorDialog();
			else
		    	mErrorFlag = 1;
	}

    //描画開始の通知で、描画開始までのタイムアウトを解除する
    public void renderCallback() {
		// Only the first call after connecting does anything. Later calls find the timer already
		// null and post nothing.
		if( mRenderTimer != null ){
			mRenderTimer.cancel();
			mRenderTimer.purge();
			mRenderTimer=null;
	        Message msg = mHandler.obtainMessage(MESSAGE_TYPE_START_RENDER);
			mHandler.sendMessage(msg);
		}
    }

    /**
     * Static entry point for native code. It reaches the activity through the static reference set
     * in onCreate and runs the close handling on the UI thread.
     */
    public static void stopCallbackForNative()
	{
		m_bstartingGame = false;
		mStreamingModeActivity.runOnUiThread( new Runnable(){
			@Override
			public void run(){
				Log.d("streaming", "StreamingModeNativeThread callback");
				mStreamingModeActivity.onStopNativeThread();
			}
		});
	}

    /**
     * Parses an app message from the server. INPUTCONFIG entries set the start flags, may send the
     * start message or stop the client, and extract the game name. A GAMESTART code other than 1
     * posts a failure.
     */
    public static void recvAppMsgCallbackForNative(String message){
		String ribbonId = "ribbon";
		String gameId = "TechnoBrainATC4Ngo";
        Log.d("streaming", "StreamingModeNativeThread callback");
        int gameIndex = message.indexOf("INPUTCONFIG:" + gameId);
        int ribbonIndex = message.indexOf("INPUTCONFIG:" + ribbonId);
        int inputConfigIndex = message.indexOf("INPUTCONFIG:");
        int gameStartIndex = message.indexOf("GAMESTART:");

        if( gameIndex != -1 || ribbonIndex != -1){
			Log.d("game "+gameIndex+" ribbon "+ribbonIndex);
			m_bstartingGame = true;
        }
        if( inputConfigIndex != -1){
        	// A "portal" config stops the client if the game is already starting. Otherwise it
        	// sends the start message once and marks the game as starting.
        	if(message.indexOf("portal") != -1)
        	{
        		m_bInputonly = true;
        		if(m_bstartingGame == true)
        		{
    				Log.d("streaming", "StreamingModeNativeThread callback");
    				GCGamePad.stopClient();
        		}
        		else
        		{
        			mStreamingModeActivity.sendStartGameMsg();
        			m_bstartingGame = true;
        		}
				return;
        	}

        	int start = -1;
        	int end = -1;
			// "PUTCONFIG:" sits 2 characters into "INPUTCONFIG:", so adding its length of 10
			// points just past the colon. For "INPUTCONFIG:ribbon:x", start lands on 'r' and end
			// on the next ':', giving "ribbon". Without a trailing colon, end is -1 and no name is
			// taken.
			if((start = message.indexOf("PUTCONFIG:")) != -1)
        	{
				start += 10;
        		end =message.indexOf(":",start);
        	}

        	if(start != -1 && end != -1)
			{
				gamepad_name = message.substring(start, end);  //ゲーム情報を取得
				// The ribbon id is treated as the game id. Any other name posts the other-game
				// failure and stops parsing.
				if(gamepad_name.equals(ribbonId)){
					gamepad_name = gameId;
				}
				//対象ゲーム以外を選択した場合の警告表示
	        	if(!gamepad_name.equals(gameId)){
        	    	Message msg = mHandler.obtainMessage(MESSAGE_TYPE_FAIL_START_OTHER);
        	        mHandler.sendMessage(msg);
					return;
				}
	        	if(!m_bConnectGame){
	                Bundle bundle = new Bundle();
	                int[] sendData =  new int[2];
	                sendData[0] = m_game_title;
	                bundle.putIntArray(MESSAGE_KEY, sendData);
	                Message msg = mHandler.obtainMessage(MESSAGE_TYPE_GAME_CONFIG);
	                msg.setData(bundle);
	                mHandler.sendMessage(msg);
	                m_bConnectGame = true;
				}
			}
        }
        if( gameStartIndex != -1){
        	Log.d("GAME START " + message);
        	// Takes the code after "GAMESTART:" up to ';'. "GAMESTART:-3;" gives -3 and posts
        	// MESSAGE_TYPE_FAIL_START with error -3; a code of 1 continues to the checks below.
        	Pattern p = Pattern.compile("GAMESTART:([-|\\d]+);");
        	Matcher m = p.matcher(message);
        	int sc;   // ゲームスタートのリターンコード
        	if (m.find()) {
        		sc = Integer.parseInt(m.group(1));
        		if ( sc != 1) {  //リターンコード１以外を失敗と扱う
		        		Bundle bundle = new Bundle();
		        		bundle.putInt(MESSAGE_ERROR, sc);
		        		Message msg = mHandler.obtainMessage(MESSAGE_TYPE_FAIL_START);
		        		msg.setData(bundle);
		        		mHandler.sendMessage(msg);
		        		return;
		        }
        	}
		}
        //システムメニュー終了通知
		if(message.indexOf("GC_ExitFromSystemMenuConfirmation") != -1) {
        	m_bSystemEnd = true;
        }
    }

    @Override
	public void onClick(View v)
	{
    	// StreamingUiControl always sees the click; the button actions below wait until the
    	// session has started.
    	StreamingUiControl.Click(v);
    	if(sessionStartTaskProcessing) return;

    	int id = v.getId();
		if (id == R.id.settings) {
        	StreamingUiControl.vibration();
			transitToPreference();
			// Set after startActivity but before the framework calls onPause, so that pause
			// already sees the preferences case.
			transitToPreference = true;
		} else if (id == R.id.system_menu) {
			Resources r = getResources();
			AlertDialog dialog= new AlertDialog.Builder(this, R.style.RalrerioDialogStyle)
						.setTitle("")
						.setMessage(r.getString(R.string.streaming_preference_end_game_dialog_header))
				 		.setPositiveButton(
					 		r.getString(R.string.general_ok), 
					 		new DialogInterface.OnClickListener()
					 		{
						 		public void onClick(DialogInterface dialog, int which)
						 		{
						 			// Confirming sends input 65535 as a press followed at once by
						 			// a release.
						 			GCGamePad.sendInput(65535, 1);
						 			GCGamePad.sendInput(65535, 0);
						 		}
					 		}
				 		)
						.setNegativeButton(
					 		r.getString(R.string.general_cancel),
					 		new DialogInterface.OnClickListener()
					 		{
						 		// Cancel, dismiss and Back each re-apply setfullscreen after the
						 		// dialog closes.
						 		public void onClick(DialogInterface dialog, int arg)
						 		{
						 			setfullscreen();
						 		}
					 		}
				 		)
				 		.setOnCancelListener(
						 		new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										setfullscreen();
									}
								}
						 
				 		)
				 		.setOnKeyListener(
						 		new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if(KeyEvent.KEYCODE_BACK == keyCode) {
									setfullscreen();
								} 
								return false;
					
							}
						}
				 		)
				 		.show();
		}
	}
    
    private void sendSelectToGame() {
		// Press and release of button 9, 100 ms apart, with the release scheduled only if the
		// press was accepted. sendPauseToGame does the same with GC_AXIS_PAUSE_BUTTON.
		if (GCGamePad.sendInput(GC_AXIS_BUTTON_9, 1)) {
			Timer timer = new Timer("PauseButtonReleaseTimer", true);
			timer.schedule(new TimerTask() {
					public void run() {
						GCGamePad.sendInput(GC_AXIS_BUTTON_9, 0);
					}}, 100);
		}
    }

    private void sendPauseToGame() {
		if (GCGamePad.sendInput(GC_AXIS_PAUSE_BUTTON, 1)) {
			Timer timer = new Timer("PauseButtonReleaseTimer", true);
			timer.schedule(new TimerTask() {
					public void run() {
						GCGamePad.sendInput(GC_AXIS_PAUSE_BUTTON, 0);
					}}, 100);
		}
    }

    /**
     * Sent at most once, and only after a "portal" config. A purchased account sends ";1;-1;", for
     * example "GAMESTART:<game id>;p42;1;-1;"; otherwise it sends ";0;" plus the play time, for
     * example ";0;300;".
     */
    private boolean sendStartGameMsg() {
		if (!m_bStartGameMsg && m_bInputonly) {
			m_bStartGameMsg = true;
			String startMessage;
			if (mPurchased) {
				startMessage = String.format("GAMESTART:%s;p%s;1;-1;", "TechnoBrainATC4Ngo", mUserId);
			} else {
				startMessage = String.format("GAMESTART:%s;p%s;0;%d;", "TechnoBrainATC4Ngo", mUserId, mPlaytime);
			}
			Log.d(startMessage);
			return GCGamePad.sendAppMessage(startMessage);
		}
		return false;
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The first touch after a context change also runs FocusChange.
		if (changeContext) {
			changeContext = false;

			FocusChange();
		}

		// Every touch is consumed here. StreamingUiControl turns touches into handler messages,
		// depending on whether the gamepad overlay is shown.
		StreamingUiControl.onTouchEvent(mHandler, event, showGamepad);
		return true;
	}

	//通知用ハンドラ
	private static final Handler mHandler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){
			case MESSAGE_TYPE_DPAD:
			{		
				Bundle bundle = msg.getData();
				int[] parseData = bundle.getIntArray(MESSAGE_KEY);
				// For example, {3, 0} becomes {-1, 0}, and -1 is sent through GCMouseDelay on
				// input 10000.
				if(parseData[1]==GAMEPAD_RES_NONE) {
					parseData[0] = -1;
				}
				GCMouseDelay.sendInput(10000, parseData[0]);
			}
			break;
			
			case MESSAGE_TYPE_KEY:
			{
				Bundle bundle = msg.getData();
				int[] parseData = bundle.getIntArray(MESSAGE_KEY);
				
				GCGamePad.sendInput(parseData[0], parseData[1]); // キー情報	
			}			
			break;
			
			case MESSAGE_TYPE_MOUSE_BUTTONL:
			{
				Bundle bundle = msg.getData();
				GCGamePad.sendInput(GC_AXIS_MOUSE_BUTTON_LEFT, bundle.getIntArray(MESSAGE_KEY)[0]);
				
			}
			break;
		
			case MESSAGE_TYPE_MOUSE_BUTTONMID:
			{
				Bundle bundle = msg.getData();
				int[] parseData = bundle.getIntArray(MESSAGE_KEY);
		        // The pointer moves first, but only for non-negative coordinates while the button
		        // is pressed (state 1); the middle-button state is sent after that.
		        if(parseData[0] >= 0 && parseData[1] >= 0 && parseData[2] == 1) {
		            GCGamePad.sendMouse(GC_AXIS_MOUSE_X, parseData[0], 
		            		GC_AXIS_MOUSE_Y, parseData[1]);
		        }
		        
				GCGamePad.sendInput(GC_AXIS_MOUSE_BUTTON_MIDDLE, parseData[2]);	
			}
			break;
			
			case MESSAGE_TYPE_MOUSE_WHEEL:
			{
				Bundle bundle = msg.getData();
				GCGamePad.sendInput(GC_AXIS_MOUSE_WHEEL, bundle.getIntArray(MESSAGE_KEY)[0]);
			}
			break;
			
			case MESSAGE_TYPE_MOUSE_POS:
			{	
				Bundle bundle = msg.getData();
				int[] parseData = bundle.getIntArray(MESSAGE_KEY);
				// A negative coordinate means there is no position, and nothing is sent.
				if(parseData[0] >= 0 && parseData[1] >= 0) {
					GCGamePad.sendMouse(GC_AXIS_MOUSE_X, parseData[0], 
							GC_AXIS_MOUSE_Y, parseData[1]);	// マウス情報
				}
			}
			break;
			
			case MESSAGE_TYPE_ANALOGL:
			{	
				Bundle bundle = msg.getData();
				int[] parseData = bundle.getIntArray(MESSAGE_KEY);
				// Clamps are applied in place before both axes are sent; GCGamePad receives X and
				// then Y as two separate inputs.
				if(parseData[0] > ANALOG_MAX_DATA) parseData[0] = ANALOG_MAX_DATA;
				if(parseData[0] < ANALOG_MIN_DATA) parseData[0] = ANALOG_MIN_DATA;
				if(parseData[1] > ANALOG_MAX_DATA) parseData[1] = ANALOG_MAX_DATA;
				if(parseData[1] < ANALOG_MIN_DATA) parseData[1] = ANALOG_MIN_DATA;
				GCGamePad.sendInput(GC_AXIS_ANALOGL_X, parseData[0]);
				GCGamePad.sendInput(GC_AXIS_ANALOGL_Y, parseData[1]);
			}			
			break;

			case MESSAGE_TYPE_ANALOGR:
			{
				Bundle bundle = msg.getData();
				int[] parseData = bundle.getIntArray(MESSAGE_KEY);
				if(parseData[0] > ANALOG_MAX_DATA) parseData[0] = ANALOG_MAX_DATA;
				if(parseData[0] < ANALOG_MIN_DATA) parseData[0] = ANALOG_MIN_DATA;
				if(parseData[1] > ANALOG_MAX_DATA) parseData[1] = ANALOG_MAX_DATA;
				if(parseData[1] < ANALOG_MIN_DATA) parseData[1] = ANALOG_MIN_DATA;
				GCGamePad.sendInput(GC_AXIS_ANALOGR_X, parseData[0]);
				GCGamePad.sendInput(GC_AXIS_ANALOGR_Y, parseData[1]);
			}			
			break;

			case MESSAGE_TYPE_MODECHG:
			{
				// mode 変更 表示するゲームパッドを入れ替える
				String sub_list[][] = new String[50][2];
				mStreamingModeActivity.changeContext = true;
				Bundle bundle = msg.getData();
				bundle.getIntArray(MESSAGE_KEY);

				// Page 0 switches to the alternate layout from ViewInit6 and hides the main
				// gamepad layout. Page 1 rebuilds it with ViewInit5 and shows it again. Resource
				// ids are resolved the same way as in onCreate.
				if(mStreamingModeActivity.showGamepadPage == 0 ) {
					int section_count = StreamingUiControl.ViewInit6( mStreamingModeActivity, mStreamingModeActivity,
							mStreamingModeActivity.customLayout, mStreamingModeActivity.gamepadViewSub, sub_list );
					int gamepadIdList[] = new int[section_count];
					for(int i = 0; i < section_count; i++) {
						gamepadIdList[i] =  mStreamingModeActivity.getResources().getIdentifier(sub_list[i][0], sub_list[i][1], mStreamingModeActivity.getPackageName());
					}
					StreamingUiControl.GamePadInit6(gamepadIdList);

					RelativeLayout rl = mStreamingModeActivity.findViewById(R.id.gamepad_layout);
					rl.setVisibility(View.INVISIBLE);
					mStreamingModeActivity.showGamepadPage = 1;
				} else {
					int section_count = StreamingUiControl.ViewInit5( mStreamingModeActivity, mStreamingModeActivity,
							mStreamingModeActivity.customLayout, mStreamingModeActivity.gamepadViewSub, sub_list );
					int gamepadIdList[] = new int[section_count];
					for(int i = 0; i < section_count; i++) {
						gamepadIdList[i] =  mStreamingModeActivity.getResources().getIdentifier(sub_list[i][0], sub_list[i][1], mStreamingModeActivity.getPackageName());
					}
					StreamingUiControl.GamePadInit5(gamepadIdList);

					RelativeLayout rl = mStreamingModeActivity.findViewById(R.id.gamepad_layout);
					rl.setVisibility(View.VISIBLE);
					mStreamingModeActivity.showGamepadPage = 0;
				}
			}
			break;

			case MESSAGE_TYPE_MOUSE_STATUS:
			{
				StreamingUiControl.setMouseStatus(msg.getData().getString(MESSAGE_STATUS));
			}
			break;

			case MESSAGE_TYPE_MOUSE_STATUS_CLEAN:
			{
				StreamingUiControl.cleanMouseStatus();
			}
			break;

			case MESSAGE_TYPE_DELAY_SEND_INPUT:
			{
				Bundle bundle = msg.getData();
				int[] parseData = bundle.getIntArray(MESSAGE_KEY);
				GCGamePad.sendInput(parseData[0], parseData[1]); // キー情報
			}
			break;

			case MESSAGE_TYPE_DELAY_SEND_POS:
			{
				Bundle bundle = msg.getData();
				int[] parseData = bundle.getIntArray(MESSAGE_KEY);
				// The payload holds two axis/value pairs in the order sendMouse expects: axis,
				// value, axis, value.
				GCGamePad.sendMouse( parseData[0], parseData[1], parseData[2], parseData[3]);	// マウス情報
			}
			break;
			
			case MESSAGE_TYPE_CLOSEMENU:
			{
				StreamingUiControl.closeMenuAnimation(); //メニュー開いていれば閉じる
			}
			break;
				
			case MESSAGE_TYPE_TOUCH0_SEND:
			{
				Bundle bundle = msg.getData();
				int[] parseData = bundle.getIntArray(MESSAGE_KEY);
				if(parseData[0] >= 0 && parseData[1] >= 0) {
					// Up to two attempts, with a 100 ms sleep on the handler thread after each
					// failure, so two failures block for 200 ms. Negative coordinates send
					// nothing.
					for(int i = 0;i < 2;i++) {	//送信エラー対応のため
						if(!GCGamePad.sendMultitouchMove(GC_AXIS_TOUCH_0,
								parseData[0], parseData[1], parseData[2])){
							//リトライ処理
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}else {
							break;
						}
					}
				}
			}
			break;
			
			case MESSAGE_TYPE_TOUCH1_SEND:
			{
				Bundle bundle = msg.getData();
				int[] parseData = bundle.getIntArray(MESSAGE_KEY);
				if(parseData[0] >= 0 && parseData[1] >= 0) {
					for (int i = 0; i < 2; i++) {        //送信エラー対応のため
						if (!GCGamePad.sendMultitouchMove(GC_AXIS_TOUCH_1,
								parseData[0], parseData[1], parseData[2])) {
							//リトライ処理
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							break;
						}
					}
				}
			}
			break;

			case MESSAGE_TYPE_STOPSCALING:{
				stopScaling();
				break;
			}
			case MESSAGE_TYPE_CONNECT_SERVER:
			{
				mStreamingModeActivity.connectServer();
				break;
			}
			case MESSAGE_TYPE_START_RENDER:
			{
				mStreamingModeActivity.startRender();
				break;
			}
			}
		}
	};
	
	

    /**
     * FrameLayout built on the application context; its layout only delegates to FrameLayout.
     */
    private class GamepadViewGroup extends FrameLayout {
	    public GamepadViewGroup(Context context) {
	        super(context.getApplicationContext());
	    }

	    @Override
	    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	        super.onLayout(changed, l, t, r, b);
	    }
	}

	//Task削除時のサービス処理
	public static class OnClearFromRecentService extends Service {
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			return Service.START_NOT_STICKY;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		@Override
		public void onTaskRemoved(Intent rootIntent) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.cancel(R.string.notification_message);
			}
			stopSelf();
		}
	}

    class StopSessionBroadcastReceiver extends BroadcastReceiver {
    	@Override
        public void onReceive(Context context, Intent intent) {
    		// Runs this activity's pause handling when the stop broadcast arrives, even if the
    		// activity itself has not been paused: guide, notification, sleep input and idle
    		// timer.
    		StreamingModeActivity.this.onPause();
	    }
    }

    /**
     * Runs the resume handling on the resume broadcast: cancels the idle timer and notification,
     * reloads preferences and wakes the game.
     */
    class ResumeSessionBroadcastReceiver extends BroadcastReceiver {
    	@Override
        public void onReceive(Context context, Intent intent) {
    		//復活通知受信
    		StreamingModeActivity.this.onResume();
	    }
    }
}

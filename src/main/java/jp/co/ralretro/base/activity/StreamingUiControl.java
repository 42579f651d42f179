/*
 * Turns touches on an on-screen gamepad and the streamed picture into key, mouse, wheel and zoom
 * input. All state is static, so one layout is active at a time, and setup must run in order.
 * First a ViewInit variant writes (resource name, "id") rows into a caller's table. Then the
 * matching GamePadInit variant takes the resolved ids in that same row order. WindowFocusChanged
 * then measures the views once layout is known. At run time onTouchEvent sends each touch action
 * to handlers that post Messages to the stored Handler or call GCMouseDelay, and
 * StreamingModeActivity receives zoom changes. Two polling threads share the timestamp fields: one
 * fades the gamepad out after idle time, and one closes the menu buttons.
 */
package jp.co.ralretro.base.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.tb.kan4.nagoya.R;
import jp.ralrerio.util.Log;

/**
 * シングルアプリUI
 */
public class StreamingUiControl extends Fragment{
	private static final boolean RELEASE = true;

	/** ログ用タグ*/
	private static final String TAG = "Single App game UI";
	/**
	 * Read from default SharedPreferences each time startGamepadFadeoutThread runs; a missing key
	 * counts as true, so fade-out is on by default.
	 */
	private static final String PREFERENCE_KEY_FADEOUT_GAMEPAD = "streaming_gamepad_fadeout_checkbox_key";

	/**
	 * The "what" codes for Messages posted to mhandler. This file posts KEY, MODECHG, MOUSE_WHEEL,
	 * CLOSEMENU, TOUCH0_SEND, TOUCH1_SEND and STOPSCALING.
	 */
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
	private static final int MESSAGE_TYPE_CLOSEMENU = 20;
	private static final int MESSAGE_TYPE_TOUCH0_SEND = 30;
	private static final int MESSAGE_TYPE_TOUCH1_SEND = 31;
	private static final int MESSAGE_TYPE_STOPSCALING = 32;
	private static final int MESSAGE_TYPE_MOUSE_BUTTONL_CANCEL = 14;

	/**
	 * Axis codes passed to GCMouseDelay for mouse buttons, position and wheel. All sit 256 above
	 * small indexes, e.g. the left button is 258.
	 */
	private static final int GC_AXIS_MOUSE_BUTTON_LEFT = 256 + 2;
	private static final int GC_AXIS_MOUSE_BUTTON_RIGHT = 256 + 3;
	private static final int GC_AXIS_MOUSE_BUTTON_MIDDLE = 256 + 5;
	private static final int GC_AXIS_MOUSE_X = 256 + 0;
	private static final int GC_AXIS_MOUSE_Y = 256 + 1;
	private static final int GC_AXIS_MOUSE_WHEEL = 256 + 6;

	/**
	 * Bundle key under which every posted Message carries its int array payload, e.g. {sendValue,
	 * 1} for a key press.
	 */
	private static final String MESSAGE_KEY = "sendValue";
	/**
	 * Sentinels stored in the per-pointer arrays. They are negative so that a ">= 0" test
	 * separates them from real table indexes.
	 */
	private static final int GAMEBUTTON_OUT_RANGE = -1;
	private static final int DPAD_OUT_RANGE = -2;
	private static final int DPAD_CENTER = -1;
	private static final int ANALOGL_CENTER = -2;
	private static final int ANALOGR_CENTER = -1;
	// 限界を超えている（非操作領域を超えている）
	private static final int ANALOG_OUT_RANGE = -3;
	private static final int TOUCH_OUT_RANGE = -1;
	/**
	 * Size of every per-pointer array. The handle* methods ignore pointer ids of 12 or more,
	 * because those would index past the arrays.
	 */
	private static final int MAX_POINTERS = 12;
	private static final int ANALOG_X = 0;
	private static final int ANALOG_Y = 1;
	private static final int ANALOG_MAX_DATA = 65535;

	private static final boolean TAP = false;


	private static final boolean MOUSE_DELAY_MODE = true;
	private static final boolean MOUSE_ONLY_MODE = true;

	/**
	 * Instance used only for cancelInput. sendInput and sendMouse are called statically, so this
	 * must be set through setmGCMouseDelay before a two-finger wheel or a finger release reaches
	 * cancelInput.
	 */
	private static GCMouseDelay mGCMouseDelay;
	private static final int MOUSE_R_POINTER_ID = 99;
	/** 十字キーの各ID一覧*/
	final static int RESOURCEID_DPAD_UP = 0;
	/**
	 * Together with DPAD_UP (0), these index dpadResourceId, so dpadTable rows must stay in up,
	 * down, right, left order.
	 */
	final static int RESOURCEID_DPAD_DOWN = 1;
	final static int RESOURCEID_DPAD_RIGHT = 2;
	final static int RESOURCEID_DPAD_LEFT = 3;
	/** アナログの各ID一覧*/
	final static int RESOURCEID_ANALOG_UP = 0;
	/**
	 * Direction indexes 0-7 shared by both analog tables and returned in the low byte of
	 * getAnalogValue's result. analoglTable and analogrTable list their images in this order.
	 */
	final static int RESOURCEID_ANALOG_DOWN = 1;
	final static int RESOURCEID_ANALOG_RIGHT = 2;
	final static int RESOURCEID_ANALOG_LEFT = 3;
	final static int RESOURCEID_ANALOG_RIGHT_UP = 4;
	final static int RESOURCEID_ANALOG_RIGHT_DOWN = 5;
	final static int RESOURCEID_ANALOG_LEFT_UP = 6;
	final static int RESOURCEID_ANALOG_LEFT_DOWN = 7;
	/** アナログ種別ビット*/
	final static int RESOURCEID_ANALOGL = 256;
	/**
	 * Stick flag bits above the low byte. getAnalogValue ORs them with a direction index, e.g.
	 * 256|4 = 260 for the left stick up-right, and switchAnalogImage recovers the index with a
	 * 0xFF mask.
	 */
	final static int RESOURCEID_ANALOGR = 512;
	final static int RESOURCEID_ANALOGR1 = 1024;
	final static int RESOURCEID_ANALOGR2 = 2048;
	/** ANALOGモード*/
	final static int ANALOG_RIGHT = 0;
	/**
	 * ANALOG_RIGHT (0), ANALOG_LEFT and ANALOG_RIGHT2 index analogResourceId in
	 * WindowFocusChanged. analogTable5 lists its rows in that order: right background, left area,
	 * second right background.
	 */
	final static int ANALOG_LEFT = 1;
	final static int ANALOG_RIGHT2 = 2;
	/**
	 * Set to NORMAL by most ViewInit variants and to MOVE by ViewInit5 and ViewInit6.
	 */
	private static final int ANALOGMODE_NORMAL = 0;
	private static final int ANALOGMODE_MOVE = 1;

	/**
	 * Two background taps closer together than this while zoom mode is on reset the zoom to 1.0
	 * (see handleOnScreenGamepadDown).
	 */
	private static final long DOUBLE_TOUCH_TARGET_TIME = 300;
	private static final long DOUBLE_TOUCH_TARGET_NEXT_TIME = 1000;
	/**
	 * Minimum gap between two wheel messages in the two-finger gesture of onActionMove.
	 */
	private static final long WHEEL_TARGET_NEXT_TIME = 60;
	private static final long RIGHT_TARGET_NEXT_TIME = 100;

	private static boolean SEND_L_MOUSE = true;
	private static boolean  SEND_MID_MOUSE = false;

	/**
	 * These four references are stored by every ViewInit variant. Later code finds views through
	 * customLayout, reaches preferences, the vibrator and the UI thread through mFragmentActivity,
	 * and animates gamepadView for fade-out.
	 */
	private static FragmentActivity mActivity;
	private static FragmentActivity mFragmentActivity;
	private static ViewGroup customLayout;
	private static View gamepadView;
	/**
	 * The per-pointer arrays are indexed by pointer id. gameButtonIndex holds the gameButtons
	 * index that a pointer pressed, or -1, so that the release can send the matching key-up.
	 */
	private static final int[] dpadIndex = new int[MAX_POINTERS];
	private final static  int[] gameButtonIndex = new int[MAX_POINTERS];
	private static final int[][] analoglIndex = new int[MAX_POINTERS][2];
	private static final int[][] analogrIndex = new int[MAX_POINTERS][2];
	private static final int[][] analogr2Index = new int[MAX_POINTERS][2];
	/**
	 * keyDownCancel acts only on entries 0 and 1 that differ from TOUCH_OUT_RANGE. GamePadInit8 is
	 * the only place that resets the array.
	 */
	private static final int[] touchIndex = new int[MAX_POINTERS];
	private static int screenHeight;
	private static int m_wheel_mode = 0;
	/**
	 * Time of the last background tap in zoom mode. A drag resets it to 0 so that the next tap
	 * cannot count as a double tap.
	 */
	private static long last_click_time;
	private static int last_ypoint;
	/**
	 * D-pad centre, squared radius and squared deadzone in window coordinates. A centre Y of 0
	 * means "not measured yet". The GamePadInit variants preset it to 1 when the layout has no
	 * D-pad, so WindowFocusChanged skips it.
	 */
	private static int dpadCenterX = 0;
	private static int dpadCenterY = 0;
	private static int mHalfSizePow2 = 0;
	private static int mDeadzone = 0;
	private static int analogModeType = ANALOGMODE_NORMAL;
	// 左右ノーマルアナログ用
	private static int analoglCentFX = 0;
	/**
	 * For each stick (left here; the right and second right stick use the blocks below): Start/End
	 * give the window bounding box and Center its midpoint; CentF is a copy that getAnalogValue
	 * uses. HalfSizePow2 is the squared half height and Deadzone one 32nd of it. For example, a
	 * 200 px tall view gives 100² = 10000 and a deadzone of 312.
	 */
	private static int analoglCentFY = 0;
	private static int analoglCenterX = 0;
	private static int analoglCenterY = 0;
	private static int analoglStartX = 0;
	private static int analoglStartY = 0;
	private static int analoglEndX=0;
	private static int analoglEndY =0;
	private static int analoglmHalfSizePow2 = 0;
	private static int analoglmDeadzone = 0;
	/**
	 * Half the distance from the box edge to the centre, which is a quarter of the width. For
	 * example, 200 px wide gives 100/2 = 50.
	 */
	private static int START_PADDINGLX = 0;
	private static int START_PADDINGLY = 0;
	private static boolean analoglflag = false;

	// 右ノーマルアナログ用
	private static int analogrCentFX = 0;
	private static int analogrCentFY = 0;
	private static int analogrCenterX = 0;
	private static int analogrCenterY = 0;
	private static int analogrStartX = 0;
	private static int analogrStartY = 0;
	private static int analogrEndX=0;
	private static int analogrEndY =0;
	private static int analogrmHalfSizePow2 = 0;
	private static int analogrmDeadzone = 0;
	private static int START_PADDINGRX = 0;
	private static int START_PADDINGRY = 0;
	private static boolean analogrflag = false;

	private static int analogr2CentFX = 0;
	private static int analogr2CentFY = 0;
	private static int analogr2CenterX = 0;
	private static int analogr2CenterY = 0;
	private static int analogr2StartX = 0;
	private static int analogr2StartY = 0;
	private static int analogr2EndX=0;
	private static int analogr2EndY =0;
	private static int analogr2mHalfSizePow2 = 0;
	private static int analogr2mDeadzone = 0;
	private static int START_PADDINGR2X = 0;
	private static int START_PADDINGR2Y = 0;
	private static boolean analogr2flag = false;
	/**
	 * Toggled when a button whose value carries DOUBLE_DEFINE is released. The first release only
	 * changes the image and the second sends the key, so the flag must start false (ViewInit5
	 * resets it).
	 */
	private static boolean Double_Flag =false;

	/** ゲーム用ボタン一覧*/
	public static String[][] buttonTable=
		{
			{"gamepad_1_button", "id"},
			{"gamepad_2_button", "id"},
			{"gamepad_3_button", "id"},
			{"gamepad_4_button", "id"},
			{"gamepad_l_button", "id"},
			{"gamepad_r_button", "id"},
			{"gamepad_ll_button", "id"},
			{"gamepad_rr_button", "id"},
			{"gamepad_start", "id"},
			{"gamepad_back", "id"}
		};
	/** ゲーム用ボタン一覧*/
	public static String[][] buttonTable3=
		{
			{"gamepad_3_button", "id"},
			{"gamepad_4_button", "id"},
			{"gamepad_start", "id"},
			{"gamepad_back", "id"}
		};
	/** ゲーム用ボタン一覧*/
	public static String[][] buttonTable4=
		{
			{"gamepad_1_button", "id"},
			{"gamepad_2_button", "id"},
			{"gamepad_3_button", "id"},
			{"gamepad_4_button", "id"},
			{"gamepad_l_button", "id"},
			{"gamepad_r_button", "id"},
			{"gamepad_lt_button", "id"},
			{"gamepad_rt_button", "id"},
			{"gamepad_rr_button", "id"},
			{"gamepad_start", "id"},
			{"gamepad_back", "id"}
		};

	/**
	 * Rows are copied in order by ViewInit5. GamePadInit5 then pairs the id resolved for row i
	 * with buttonIndex5[i], so the two arrays must stay the same length and order.
	 */
	public static String[][] buttonTable5=
		{
				{"gamepad_menu_button", "id"},
				{"gamepad_back", "id"},
				{"gamepad_start", "id"},
				{"gamepad_l_button", "id"},
				{"gamepad_rr_button", "id"},
				{"gamepad_r_button", "id"},
				{"gamepad_1_button", "id"},
				{"gamepad_2_button", "id"},
				{"gamepad_3_button", "id"},
				{"gamepad_4_button", "id"},
				{"gamepad_rt_button", "id"}
		};

	/**
	 * Paired by position with buttonIndex6 through ViewInit6 and GamePadInit6.
	 */
	public static String[][] buttonTable6=
		{
				{"gamepad_menu_button", "id"},
				{"gamepad_sub_back", "id"},
				{"gamepad_sub_start", "id"},
				{"gamepad_sub_l_button", "id"},
				{"gamepad_sub_r_button", "id"},
				{"gamepad_sub_lt_menu_button", "id"},
				{"gamepad_sub_rt_menu_button", "id"},
				{"gamepad_sub_1_button", "id"},
				{"gamepad_sub_2_button", "id"},
				{"gamepad_sub_3_button", "id"},
				{"gamepad_sub_4_button", "id"}
		};
	/**
	 * Paired by position with buttonIndex7 through ViewInit7 and GamePadInit7. This layout has no
	 * D-pad or analog rows.
	 */
	public static String[][] buttonTable7=
		{
			{"gamepad_3_button", "id"},
			{"gamepad_4_button", "id"},

			{"gamepad_l_button", "id"},
			{"gamepad_r_button", "id"},

			{"gamepad_start", "id"},
			{"gamepad_back", "id"},
		};

	/**
	 * The single row is paired with buttonIndex8, whose value SCALE_BUTTON toggles zoom mode
	 * instead of sending a key.
	 */
	public static String[][] buttonTable8=
		{
			{"gamepad_display_scaling", "id"},
		};

	/** 十字キーリソースID対応表(必ずbuttonTable/文字列配列の後ろに配置する)*/
	public static String[][] dpadTable=
		{
			{"gamepad_dpad_up", "id"},
			{"gamepad_dpad_down", "id"},
			{"gamepad_dpad_right", "id"},
			{"gamepad_dpad_left", "id"},
		};
	/** アナログリソースID対応表(必ずbuttonTable/dpadTable配列の後ろに配置する)*/
	public static String[][] analogTable =
		{
			{"gamepad_r_area", "id"},
			{"gamepad_l_area", "id"},
		};
	/** アナログリソースID対応表(必ずbuttonTable/dpadTable配列の後ろに配置する)*/
	public static String[][] analogTable3 =
		{
			{"gamepad_r_dummy", "id"},
			{"gamepad_l_area", "id"},
		};

	/**
	 * ViewInit5 writes these three rows after buttonTable5. GamePadInit5 stores their ids in
	 * analogResourceId, whose length is taken from this table, at the positions named by
	 * ANALOG_RIGHT, ANALOG_LEFT and ANALOG_RIGHT2.
	 */
	public static String[][] analogTable5 =
		{
			{"gamepad_r_area_bg", "id"},
			{"gamepad_l_area", "id"},
			{"gamepad_r2_area_bg", "id"},
		};

	public static String[][] analogTable6 =
		{
			{"gamepad_l_area", "id"},
		};

	/**
	 * Eight direction images for the left stick, in the RESOURCEID_ANALOG_* order (up, down,
	 * right, left, then the four diagonals). switchAnalogImage indexes the resolved ids by that
	 * order.
	 */
	public static String[][] analoglTable =
		{
			{"gamepad_l_area_up", "id"},
			{"gamepad_l_area_down", "id"},
			{"gamepad_l_area_right", "id"},
			{"gamepad_l_area_left", "id"},
			{"gamepad_l_area_right_up", "id"},
			{"gamepad_l_area_right_down", "id"},
			{"gamepad_l_area_left_up", "id"},
			{"gamepad_l_area_left_down", "id"},
		};
	/**
	 * Same layout as analoglTable for the right stick images.
	 */
	public static String[][] analogrTable =
		{
			{"gamepad_r_area_up", "id"},
			{"gamepad_r_area_down", "id"},
			{"gamepad_r_area_right", "id"},
			{"gamepad_r_area_left", "id"},
			{"gamepad_r_area_right_up", "id"},
			{"gamepad_r_area_right_down", "id"},
			{"gamepad_r_area_left_up", "id"},
			{"gamepad_r_area_left_down", "id"},
		};

	/** 十字キーリソースIDリスト*/
	public static int[] dpadResourceId = new int[dpadTable.length];
	/** アナログリソースIDリスト*/
	public static int[] analogResourceId = new int[analogTable5.length];

	public static int[] analogResourceId3 = new int[analogTable3.length];
	/** アナログリソースIDリスト*/
	public static int[] analoglResourceId = new int[analoglTable.length];
	/**
	 * Resolved ids of the right stick direction images, filled by GamePadInit and GamePadInit4 and
	 * used by switchAnalogImage.
	 */
	public static int[] analogrResourceId = new int[analogrTable.length];

	/**
	 * Values sent as the first element of KEY messages, paired by position with buttonTable.
	 * GamePadInit uses this table and GamePadInit2 uses buttonIndex2 with the same buttonTable
	 * rows.
	 */
	public static int[] buttonIndex = new int[]
			{
			/* 1ボタン */ 3,
			/* 2ボタン */ 4,
			/* 3ボタン */ 1,
			/* 4ボタン */ 2,
			/* Lボタン */ 5,
			/* Rボタン */ 6,
			/* L2ボタン */ 10,
			/* R2ボタン */ 11,
			/* STARTボタン */ 19,
			/* BACKボタン */ 9
			};
	public static int[] buttonIndex2 = new int[]
			{
			/* 1ボタン */ 3,
			/* 2ボタン */ 4,
			/* 3ボタン */ 1,
			/* 4ボタン */ 2,
			/* Lボタン（ix） */ 5,
			/* Rボタン */ 6,
			/* レーダー上 */ 7,
			/* レーダー下 */ 8,
			/* STARTボタン */ 19,
			/* BACKボタン */ 9
			};
	/**
	 * Paired with buttonTable3 by GamePadInit3.
	 */
	public static int[] buttonIndex3 = new int[]
			{
			/* 3ボタン */ 1,
			/* 4ボタン */ 2,
			/* STARTボタン */ 19,
			/* BACKボタン */ 9
			};
	/**
	 * Paired with buttonTable4 by GamePadInit4.
	 */
	public static int[] buttonIndex4 = new int[]
			{
			/* 1ボタン */ 3,
			/* 2ボタン */ 4,
			/* 3ボタン */ 1,
			/* 4ボタン */ 2,
			/* Lボタン */ 5,
			/* Rボタン */ 6,
			/* L2ボタン */ 7,
			/* R2ボタン */ 8,
			/* レーダー中 */ 11,
			/* STARTボタン */ 19,
			/* BACKボタン */ 9
			};
	/**
	 * Integer.MAX_VALUE marks the menu button: its press posts MODECHG instead of KEY, and its
	 * release posts nothing. handleOnScreenGamepadUp sends a value whose UPPER32_MASK bits equal
	 * DOUBLE_DEFINE only on every second release.
	 */
	public static int[] buttonIndex5 = new int[]
			{
			/* MENUボタン */ Integer.MAX_VALUE,
			/* BACKボタン */ 9,
			/* STARTボタン */ 19,
			/* Lボタン */ 5,
			/* RRボタン */ 11,
			/* Rボタン(2回目のタップで送信) */ RemoteControllerSendValueConstant.DOUBLE_RB_BUTTON,
			/* 1ボタン */ 3,
			/* 2ボタン */ 4,
			/* 3ボタン */ 1,
			/* 4ボタン */ 2,
			/* RTボタン */ 8
			};
	/**
	 * Paired with buttonTable6 by GamePadInit6. The first entry is the same Integer.MAX_VALUE menu
	 * marker.
	 */
	public static int[] buttonIndex6 = new int[]
			{
			/* MENUボタン */ Integer.MAX_VALUE,
			/* TABボタン */ 9,
			/* ESCボタン */ 19,
			/* 左矢印ボタン */ 5,
			/* 右矢印ボタン */ 6,
			/* 装備変更ボタン */ 7,
			 /* 左ボタン */ 8,
			/* X1PONプラス/X2PSH */ 3,
			/* PON/X1PONマイナス */ 4,
			/* PSH */ 1,
			/* X2PON */ 2
			};
	/**
	 * Paired with buttonTable7 by GamePadInit7.
	 */
	public static int[] buttonIndex7 = new int[]
			{
			/* 3ボタン */ 1,
			/* 4ボタン */ 2,
			/* Lボタン */ 5,
			/* Rボタン */ 6,
			/* STARTボタン */ 19,
			/* BACKボタン */ 9
			};
	/**
	 * A press with this value is handled as the zoom toggle in handleOnScreenGamepadDown and never
	 * posted as a key.
	 */
	public static int[] buttonIndex8 = new int[]
			{
			/* 拡大縮小 */ RemoteControllerSendValueConstant.SCALE_BUTTON,
			};

	/**
	 * Number of live entries in gameButtons. Each GamePadInit variant overwrites it with its own
	 * table length, and WindowFocusChanged and getGamebuttonIndex loop only that far. The array
	 * itself holds 12 slots, enough for the 11 rows of the largest tables.
	 */
	private static int buttonTable_length = buttonTable.length + 2;
	/** ゲーム用ボタンデータリスト*/
	private static GameButton[] gameButtons = new GameButton[buttonTable.length + 2];

	/**
	 * Set to 1 by ACTION_DOWN and checked by ACTION_UP, so the fade thread is restarted once per
	 * gesture and only after a down was seen.
	 */
	private static int gamepadFadeoutCount = 0;
	private static GamepadFadeoutThread gamepadFadeoutThread;

	/** この時間一度も操作されなければフェードアウト*/
	private static long startFadeOutIdolMilliSeconds = 5000;
	/** 最終タッチミリ秒オブジェクト*/
	private static long lastTouchMilliSeconds;
	/** 最終タッチミリ秒オブジェクト*/
	private static long lasttouchMenuMilliSeconds;

	/**
	 * Set on every pointer down. onActionMove skips per-pointer move handling until
	 * sangokushi_delayTouchMilliSeconds (100 ms) have passed since then.
	 */
	private static long sangokushi_lastTouchMilliSeconds;
	/** 入力間隔ミリ秒*/
	private static long sangokushi_delayTouchMilliSeconds = 100;
	/** 入力間隔境界*/
	private static long SANGOKUSHI_TOUCH_BOADER = 0 ;
	/** 座標*/
	private static int sangokushiTouch_x=0;
	private static int sangokushiTouch_y=0;

	/** Handle オブジェクト*/
	private static Handler mhandler;
	/** 振動の有効化/無効化*/
	private static boolean vibrationEnabled = false;

	/**
	 * Squared per-axis distance allowed between a tap and the finger's current point before a
	 * one-finger move counts as a drag in zoom mode. 200 lets about 14 px pass, e.g. 15 px gives
	 * 225 > 200.
	 */
	private static final int mScalingDoubleArea = 200;
	/**
	 * 30 ms on API 25 and below. Newer APIs use VIBRATION_TIME * 10, i.e. 300 ms (see vibration).
	 */
	private static final long VIBRATION_TIME = 30;
	/**
	 * Bit set of the SCALING_* flags. Any non-zero value means zoom mode is on, which diverts taps
	 * from mouse input to zoom and pan handling.
	 */
	private static int mScalingFlag = 0;

	/** start*/
	private static final int SCALING_FIRST_PUSH = 0x00000001;
	/**
	 * FIRST_PUSH is set by the first scale button press and SECOND_PUSH by the next one; releasing
	 * while SECOND_PUSH is set clears everything. SCALING_MOVE_CLEAR is not stored as a bit:
	 * setScaling treats it as the command to drop SCALING_MOVE.
	 */
	private static final int SCALING_SECOND_PUSH = 0x00000002;
	private static final int SCALING_CLEAR  = 0x00000000;
	private static final int SCALING_MOVE_CLEAR  = 0x00000080;
	private static final int SCALING_TOUCH  = 0x00000010;
	private static final int SCALING_MOVE  = 0x00000020;
	/**
	 * True while a two-finger pinch zoom is active. It is set by a second finger in zoom mode and
	 * cleared when one of exactly two fingers lifts.
	 */
	private static boolean SCALING_START = false;
	/**
	 * Point of the last background tap in zoom mode, used to decide whether a later one-finger
	 * move is a drag.
	 */
	private static int mScalingDouble_x = 0;
	private static int mScalingDouble_y = 0;

	private static final int MODE_CLEAR  = 0x00000000;
	private static final int MODE_FIRST = 0x00000001;
	private static final int MODE_RIGHT = 0x00000010;
	private static final int MODE_WHEEL = 0x00000020;
	/**
	 * Two-finger gesture state outside zoom mode. setContentMode replaces the value rather than
	 * ORing bits, so any value other than MODE_CLEAR means a two-finger gesture is in progress and
	 * suppresses single-finger mouse input.
	 */
	private static int mContentMode = MODE_CLEAR;

	/**
	 * Last finger distance used to detect wheel gestures. It is refreshed on every handled
	 * two-finger move, so only a change of more than 10 px between two handled moves triggers a
	 * wheel step.
	 */
	private static double mContent_base = 0.0;
	private static long mContentTime = 0;
	/**
	 * Finger positions when the mouse was last moved to the two-finger midpoint. Both fingers must
	 * travel more than 30 px from them before another move is sent.
	 */
	private static int mfirst_old_x = 0;
	private static int mfirst_old_y = 0;
	private static int msecond_old_x = 0;
	private static int msecond_old_y = 0;

	/**
	 * When true, a Timer started by SCALING_FIRST_PUSH posts STOPSCALING once zoom mode has been
	 * idle for mScalingTimerCounter milliseconds.
	 */
	private static boolean mAutoZoom = false;
	/**
	 * Last zoom activity time. setScaling refreshes it, and so does onTouchEvent on any touch
	 * while zoom mode is on, so the idle timeout counts from the last touch.
	 */
	private static long mScalingMilliTimer= 0;
	private static long mScalingMilliTimer_First= 0;
	private static TimerTask mScalingTimer = null;
	private static Timer mTimer = null;

	private static final long SCALINGTIMER_3SECONDS  = 3000; //3 seconds
	private static final long SCALINGTIMER_6SECONDS  = (3000 * 2); //6 seconds
	private static final long SCALINGTIMER_1SECONDS  = 1000;
	/**
	 * Idle limit for ScalingTimer. Every assignment in this file uses the 3 s value.
	 */
	private static long mScalingTimerCounter  = SCALINGTIMER_3SECONDS;
	/**
	 * Current zoom factor, kept between 1.0 and 6.0 by onActionMove. mScaling_base is the pinch
	 * reference distance already divided by that factor, so a new pinch continues from the current
	 * zoom.
	 */
	private static double mScaling = 1.0;
	private static double mScaling_base = 0.0;

	private static float moldX  = 0.0f;
	private static float moldY  = 0.0f;

	private static boolean gameServerConnected = false;

	/**
	 * Hit-tested before any game button on every pointer down. A touch inside its bounds only
	 * opens the menu and its send value is never posted.
	 */
	private static GameButton menuButton = new GameButton(R.id.gamepad_menu_button, GAMEBUTTON_OUT_RANGE);

	/** この時間一度も操作されなければメニュー固定ボタンをフェードアウト*/
	private static long startMenuFadeOutIdolMilliSeconds = 3000;

	/**
	 * Created lazily by startMenuFadeoutThread and dropped by stopMenuFadeoutThread. There is at
	 * most one instance between those two calls.
	 */
	private static MenuFadeoutThread menuFadeoutThread;

	/**
	 * The menu views are looked up only in GamePadInit8. showMenuGuide, closeMenuGuide and Resume
	 * touch them, so GamePadInit8 must have run first.
	 */
	private static ImageView mBottom = null;
	private static Button menu_button = null;
	private static Button setting_button = null;
	/**
	 * Stores the instance whose cancelInput is used by the two-finger wheel and finger-release
	 * paths.
	 */
	public static void setmGCMouseDelay(GCMouseDelay gcMouseDelay) { mGCMouseDelay = gcMouseDelay; }

	/**
	 * メニューボタンを非表示にする
	 */
	private static final Runnable CloseMenuDelay = new Runnable() {
		// Hides both menu buttons. closeMenuGuide posts it with a 1 s delay.
		@Override
		public void run() {
			menu_button.setVisibility(View.GONE);
			setting_button.setVisibility(View.GONE);
		}
	};

	private static AnimatorSet mMenuAnimation = null;

	/** メニュー画面を表示します**/
	public static void showMenuGuide() {
		// Ends with both buttons VISIBLE. The stored AnimatorSet reference is dropped, and the
		// hide/focus/show sequence leaves no animation running on them.
		mMenuAnimation = null;
		menu_button.setVisibility(View.GONE);
		setting_button.setVisibility(View.GONE);
		menu_button.requestFocus();
		setting_button.requestFocus();

		menu_button.setVisibility(View.VISIBLE);
		setting_button.setVisibility(View.VISIBLE);
	}

	/*** メニュー画面を非表示にします**/
	public static void closeMenuGuide() {
		// Shows the buttons now and posts CloseMenuDelay on the calling thread's Looper to hide
		// them 1000 ms later. It must be called on a thread that has a Looper, such as the UI
		// thread.
		menu_button.setVisibility(View.VISIBLE);
		setting_button.setVisibility(View.VISIBLE);

		new Handler(Looper.myLooper()).postDelayed(CloseMenuDelay, 1000);
	}

	private static void startMenuAnimation() {
		// Slides both buttons from one button height below mBottom's top back to their own layout
		// top over 500 ms. They are disabled while moving and re-enabled at the end, so they
		// cannot be tapped mid-slide.
		ObjectAnimator menu_startup = ObjectAnimator.ofFloat(menu_button, "y", mBottom.getTop() + menu_button.getHeight(), menu_button.getTop());
		ObjectAnimator setting_startup = ObjectAnimator.ofFloat(setting_button, "y", mBottom.getTop() + setting_button.getHeight(), setting_button.getTop());
		mMenuAnimation = new AnimatorSet();
		mMenuAnimation.playTogether(menu_startup, setting_startup);
		mMenuAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				menu_button.setVisibility(View.VISIBLE);
				setting_button.setVisibility(View.VISIBLE);
				menu_button.setEnabled(false);
				setting_button.setEnabled(false);
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				menu_button.setEnabled(true);
				setting_button.setEnabled(true);
			}
		});
		mMenuAnimation.setDuration(500);
		mMenuAnimation.start();
	}

	public static void closeMenuAnimation() {
		// Hides both buttons at once.
		menu_button.setVisibility(View.GONE);
		setting_button.setVisibility(View.GONE);

		if (menu_button.isEnabled() == true) return;
		if (menu_button.isEnabled() == false) return;

		ObjectAnimator menu_close = ObjectAnimator.ofFloat(menu_button, "y", menu_button.getTop(), mBottom.getTop() + menu_button.getHeight());
		ObjectAnimator setting_close = ObjectAnimator.ofFloat(setting_button, "y", setting_button.getTop(), mBottom.getTop() + setting_button.getHeight());
		mMenuAnimation = new AnimatorSet();
		mMenuAnimation.playTogether(menu_close, setting_close);
		mMenuAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				menu_button.setEnabled(false);
				setting_button.setEnabled(false);
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				menu_button.setVisibility(View.GONE);
				setting_button.setVisibility(View.GONE);
			}
		});
		mMenuAnimation.setDuration(1000);
		mMenuAnimation.start();
	}
	 public static void setMouseStatus(String status) {
		// Writes the status text into the gamepad_text_scaling view of mFragmentActivity, so
		// ViewInit must have run first.
		TextView view = mFragmentActivity.findViewById(R.id.gamepad_text_scaling);
	    view.setText(status);
	 }
	 public static void cleanMouseStatus() {
		TextView view = mFragmentActivity.findViewById(R.id.gamepad_text_scaling);
		view.setText("");
	 }


	/** 初期化*/
	public static int ViewInit (FragmentActivity activity,FragmentActivity fragmentActivity, ViewGroup customUiLayout, View uiView, String[][] buttonData)
	{
		// Resets shared state and records the views, then writes name rows into buttonData in the
		// order buttonTable, dpadTable, analogTable, analoglTable, analogrTable. It returns the
		// row count 10+4+2+8+8 = 32, so buttonData needs at least 32 rows of length 2. GamePadInit
		// reads the resolved ids in exactly this order.
		gamepadFadeoutCount = 0;
		mActivity = activity;
		mFragmentActivity = fragmentActivity;
		customLayout = customUiLayout;
		gamepadView = uiView;
		// Zeroing every CenterY below marks each control as unmeasured. The matching GamePadInit
		// variant then sets some back to 1 so that WindowFocusChanged skips them.
		analogModeType = ANALOGMODE_NORMAL;
		dpadCenterX = 0;
		dpadCenterY = 0;
		mHalfSizePow2 = 0;
		mDeadzone = 0;
		// 左右ノーマルアナログ用
		analoglCentFX = 0;
		analoglCentFY = 0;
		analoglCenterX = 0;
		analoglCenterY = 0;
		analoglStartX = 0;
		analoglStartY = 0;
		analoglEndX=0;
		analoglEndY =0;
		analoglmHalfSizePow2 = 0;
		analoglmDeadzone = 0;
		START_PADDINGLX = 0;
		START_PADDINGLY = 0;
		analoglflag = false;
		// 右ノーマルアナログ用
		analogrCentFX = 0;
		analogrCentFY = 0;
		analogrCenterX = 0;
		analogrCenterY = 0;
		analogrStartX = 0;
		analogrStartY = 0;
		analogrEndX=0;
		analogrEndY =0;
		analogrmHalfSizePow2 = 0;
		analogrmDeadzone = 0;
		START_PADDINGRX = 0;
		START_PADDINGRY = 0;
		analogrflag = false;

		analogr2CentFX = 0;
		analogr2CentFY = 0;
		analogr2CenterX = 0;
		analogr2CenterY = 0;
		analogr2StartX = 0;
		analogr2StartY = 0;
		analogr2EndX=0;
		analogr2EndY =0;
		analogr2mHalfSizePow2 = 0;
		analogr2mDeadzone = 0;
		START_PADDINGR2X = 0;
		START_PADDINGR2Y = 0;
		analogr2flag = false;

		// idRow runs across all tables, so each table's rows follow the previous table without
		// gaps.
		int idRow = 0;
		for (int loop = 0 ; loop  < buttonTable.length ; loop++)
		{
			buttonData[idRow][0] = buttonTable[loop][0];
			buttonData[idRow][1] = buttonTable[loop][1];
			idRow++;
		}
		for (int loop = 0 ; loop < dpadTable.length ; loop++)
		{
			buttonData[idRow][0] = dpadTable[loop][0];
			buttonData[idRow][1] = dpadTable[loop][1];
			idRow++;
		}
		for (int loop = 0 ; loop < analogTable.length ; loop++)
		{
			buttonData[idRow][0] = analogTable[loop][0];
			buttonData[idRow][1] = analogTable[loop][1];
			idRow++;
		}
		for (int loop = 0 ; loop < analoglTable.length ; loop++)
		{
			buttonData[idRow][0] = analoglTable[loop][0];
			buttonData[idRow][1] = analoglTable[loop][1];
			idRow++;
		}
		for (int loop = 0 ; loop < analogrTable.length ; loop++)
		{
			buttonData[idRow][0] = analogrTable[loop][0];
			buttonData[idRow][1] = analogrTable[loop][1];
			idRow++;
		}
		return idRow;
	}
	/** 初期化*/
	public static int ViewInit2 (FragmentActivity activity,FragmentActivity fragmentActivity, ViewGroup customUiLayout, View uiView, String[][] buttonData)
	{
		// Same reset as ViewInit, but it writes buttonTable, dpadTable, analogTable and
		// analoglTable only, returning 10+4+2+8 = 24 rows for GamePadInit2.
		gamepadFadeoutCount = 0;
		mActivity = activity;
		mFragmentActivity = fragmentActivity;
		customLayout = customUiLayout;
		gamepadView = uiView;
		analogModeType = ANALOGMODE_NORMAL;
		dpadCenterX = 0;
		dpadCenterY = 0;
		mHalfSizePow2 = 0;
		mDeadzone = 0;
		// 左右ノーマルアナログ用
		analoglCentFX = 0;
		analoglCentFY = 0;
		analoglCenterX = 0;
		analoglCenterY = 0;
		analoglStartX = 0;
		analoglStartY = 0;
		analoglEndX=0;
		analoglEndY =0;
		analoglmHalfSizePow2 = 0;
		analoglmDeadzone = 0;
		START_PADDINGLX = 0;
		START_PADDINGLY = 0;
		analoglflag = false;
		// 右ノーマルアナログ用
		analogrCentFX = 0;
		analogrCentFY = 0;
		analogrCenterX = 0;
		analogrCenterY = 0;
		analogrStartX = 0;
		analogrStartY = 0;
		analogrEndX=0;
		analogrEndY =0;
		analogrmHalfSizePow2 = 0;
		analogrmDeadzone = 0;
		START_PADDINGRX = 0;
		START_PADDINGRY = 0;
		analogrflag = false;

		analogr2CentFX = 0;
		analogr2CentFY = 0;
		analogr2CenterX = 0;
		analogr2CenterY = 0;
		analogr2StartX = 0;
		analogr2StartY = 0;
		analogr2EndX=0;
		analogr2EndY =0;
		analogr2mHalfSizePow2 = 0;
		analogr2mDeadzone = 0;
		START_PADDINGR2X = 0;
		START_PADDINGR2Y = 0;
		analogr2flag = false;

		int idRow = 0;
		for (int loop = 0 ; loop  < buttonTable.length ; loop++)
		{
			buttonData[idRow][0] = buttonTable[loop][0];
			buttonData[idRow][1] = buttonTable[loop][1];
			idRow++;
		}
		for (int loop = 0 ; loop < dpadTable.length ; loop++)
		{
			buttonData[idRow][0] = dpadTable[loop][0];
			buttonData[idRow][1] = dpadTable[loop][1];
			idRow++;
		}
		for (int loop = 0 ; loop < analogTable.length ; loop++)
		{
			buttonData[idRow][0] = analogTable[loop][0];
			buttonData[idRow][1] = analogTable[loop][1];
			idRow++;
		}
		for (int loop = 0 ; loop < analoglTable.length ; loop++)
		{
			buttonData[idRow][0] = analoglTable[loop][0];
			buttonData[idRow][1] = analoglTable[loop][1];
			idRow++;
		}
		return idRow;
	}
	/** 初期化*/
	public static int ViewInit3 (FragmentActivity activity,FragmentActivity fragmentActivity, ViewGroup customUiLayout, View uiView, String[][] buttonData)
	{
		// Same reset, then buttonTable3, analogTable3 and analoglTable, returning 4+2+8 = 14 rows
		// for GamePadInit3.
		gamepadFadeoutCount = 0;
		mActivity = activity;
		mFragmentActivity = fragmentActivity;
		customLayout = customUiLayout;
		gamepadView = uiView;
		analogModeType = ANALOGMODE_NORMAL;
		dpadCenterX = 0;
		dpadCenterY = 0;
		mHalfSizePow2 = 0;
		mDeadzone = 0;
		// 左右ノーマルアナログ用
		analoglCentFX = 0;
		analoglCentFY = 0;
		analoglCenterX = 0;
		analoglCenterY = 0;
		analoglStartX = 0;
		analoglStartY = 0;
		analoglEndX=0;
		analoglEndY =0;
		analoglmHalfSizePow2 = 0;
		analoglmDeadzone = 0;
		START_PADDINGLX = 0;
		START_PADDINGLY = 0;
		analoglflag = false;
		// 右ノーマルアナログ用
		analogrCentFX = 0;
		analogrCentFY = 0;
		analogrCenterX = 0;
		analogrCenterY = 0;
		analogrStartX = 0;
		analogrStartY = 0;
		analogrEndX=0;
		analogrEndY =0;
		analogrmHalfSizePow2 = 0;
		analogrmDeadzone = 0;
		START_PADDINGRX = 0;
		START_PADDINGRY = 0;
		analogrflag = false;

		analogr2CentFX = 0;
		analogr2CentFY = 0;
		analogr2CenterX = 0;
		analogr2CenterY = 0;
		analogr2StartX = 0;
		analogr2StartY = 0;
		analogr2EndX=0;
		analogr2EndY =0;
		analogr2mHalfSizePow2 = 0;
		analogr2mDeadzone = 0;
		START_PADDINGR2X = 0;
		START_PADDINGR2Y = 0;
		analogr2flag = false;


		int idRow = 0;
		for (int loop = 0 ; loop  < buttonTable3.length ; loop++)
		{
			buttonData[idRow][0] = buttonTable3[loop][0];
			buttonData[idRow][1] = buttonTable3[loop][1];
			idRow++;
		}
		for (int loop = 0 ; loop < analogTable3.length ; loop++)
		{
			buttonData[idRow][0] = analogTable3[loop][0];
			buttonData[idRow][1] = analogTable3[loop][1];
			idRow++;
		}
		for (int loop = 0 ; loop < analoglTable.length ; loop++)
		{
			buttonData[idRow][0] = analoglTable[loop][0];
			buttonData[idRow][1] = analoglTable[loop][1];
			idRow++;
		}
		return idRow;
	}
	/** 初期化*/
	public static int ViewInit4 (FragmentActivity activity,FragmentActivity fragmentActivity, ViewGroup customUiLayout, View uiView, String[][] buttonData)
	{
		// Same reset, then buttonTable4 and the D-pad and all analog tables, returning 11+4+2+8+8
		// = 33 rows for GamePadInit4.
		gamepadFadeoutCount = 0;
		mActivity = activity;
		mFragmentActivity = fragmentActivity;
		customLayout = customUiLayout;
		gamepadView = uiView;
		analogModeType = ANALOGMODE_NORMAL;
		dpadCenterX = 0;
		dpadCenterY = 0;
		mHalfSizePow2 = 0;
		mDeadzone = 0;
		// 左右ノーマルアナログ用
		analoglCentFX = 0;
		analoglCentFY = 0;
		analoglCenterX = 0;
		analoglCenterY = 0;
		analoglStartX = 0;
		analoglStartY = 0;
		analoglEndX=0;
		analoglEndY =0;
		analoglmHalfSizePow2 = 0;
		analoglmDeadzone = 0;
		START_PADDINGLX = 0;
		START_PADDINGLY = 0;
		analoglflag = false;
		// 右ノーマルアナログ用
		analogrCentFX = 0;
		analogrCentFY = 0;
		analogrCenterX = 0;
		analogrCenterY = 0;
		analogrStartX = 0;
		analogrStartY = 0;
		analogrEndX=0;
		analogrEndY =0;
		analogrmHalfSizePow2 = 0;
		analogrmDeadzone = 0;
		START_PADDINGRX = 0;
		START_PADDINGRY = 0;
		analogrflag = false;

		analogr2CentFX = 0;
		analogr2CentFY = 0;
		analogr2CenterX = 0;
		analogr2CenterY = 0;
		analogr2StartX = 0;
		analogr2StartY = 0;
		analogr2EndX=0;
		analogr2EndY =0;
		analogr2mHalfSizePow2 = 0;
		analogr2mDeadzone = 0;
		START_PADDINGR2X = 0;
		START_PADDINGR2Y = 0;
		analogr2flag = false;
		int idRow = 0;
		for (int loop = 0 ; loop  < buttonTable4.length ; loop++)
		{
			buttonData[idRow][0] = buttonTable4[loop][0];
			buttonData[idRow][1] = buttonTable4[loop][1];
			idRow++;
		}
		for (int loop = 0 ; loop < dpadTable.length ; loop++)
		{
			buttonData[idRow][0] = dpadTable[loop][0];
			buttonData[idRow][1] = dpadTable[loop][1];
			idRow++;
		}
		for (int loop = 0 ; loop < analogTable.length ; loop++)
		{
			buttonData[idRow][0] = analogTable[loop][0];
			buttonData[idRow][1] = analogTable[loop][1];
			idRow++;
		}
		for (int loop = 0 ; loop < analoglTable.length ; loop++)
		{
			buttonData[idRow][0] = analoglTable[loop][0];
			buttonData[idRow][1] = analoglTable[loop][1];
			idRow++;
		}
		for (int loop = 0 ; loop < analogrTable.length ; loop++)
		{
			buttonData[idRow][0] = analogrTable[loop][0];
			buttonData[idRow][1] = analogrTable[loop][1];
			idRow++;
		}
		return idRow;
	}

	/** 初期化*/
	public static int ViewInit5 (FragmentActivity activity,FragmentActivity fragmentActivity, ViewGroup customUiLayout, View uiView, String[][] buttonData)
	{
		gamepadFadeoutCount = 0;
		// Double_Flag is cleared here because buttonIndex5 is the table that holds the
		// double-release value, so a half-finished double press from an earlier session cannot
		// carry over.
		Double_Flag = false;
		mActivity = activity;
		mFragmentActivity = fragmentActivity;
		customLayout = customUiLayout;
		gamepadView = uiView;
		// This variant and ViewInit6 select the MOVE analog mode; the others select NORMAL.
		analogModeType = ANALOGMODE_MOVE;
		dpadCenterX = 0;
		dpadCenterY = 0;
		mHalfSizePow2 = 0;
		mDeadzone = 0;
		// 左右ノーマルアナログ用
		analoglCentFX = 0;
		analoglCentFY = 0;
		analoglCenterX = 0;
		analoglCenterY = 0;
		analoglStartX = 0;
		analoglStartY = 0;
		analoglEndX=0;
		analoglEndY =0;
		analoglmHalfSizePow2 = 0;
		analoglmDeadzone = 0;
		START_PADDINGLX = 0;
		START_PADDINGLY = 0;
		analoglflag = false;
		// 右ノーマルアナログ用
		analogrCentFX = 0;
		analogrCentFY = 0;
		analogrCenterX = 0;
		analogrCenterY = 0;
		analogrStartX = 0;
		analogrStartY = 0;
		analogrEndX=0;
		analogrEndY =0;
		analogrmHalfSizePow2 = 0;
		analogrmDeadzone = 0;
		START_PADDINGRX = 0;
		START_PADDINGRY = 0;
		analogrflag = false;
		analogr2CentFX = 0;
		analogr2CentFY = 0;
		analogr2CenterX = 0;
		analogr2CenterY = 0;
		analogr2StartX = 0;
		analogr2StartY = 0;
		analogr2EndX=0;
		analogr2EndY =0;
		analogr2mHalfSizePow2 = 0;
		analogr2mDeadzone = 0;
		START_PADDINGR2X = 0;
		START_PADDINGR2Y = 0;
		analogr2flag = false;

		// Writes buttonTable5 and analogTable5, returning 11+3 = 14 rows for GamePadInit5.
		int idRow = 0;
		for (int loop = 0 ; loop  < buttonTable5.length ; loop++)
		{
			buttonData[idRow][0] = buttonTable5[loop][0];
			buttonData[idRow][1] = buttonTable5[loop][1];
			idRow++;
		}
		for (int loop = 0 ; loop < analogTable5.length ; loop++)
		{
			buttonData[idRow][0] = analogTable5[loop][0];
			buttonData[idRow][1] = analogTable5[loop][1];
			idRow++;
		}

		return idRow;
	}

	/** 初期化*/
	public static int ViewInit6 (FragmentActivity activity,FragmentActivity fragmentActivity, ViewGroup customUiLayout, View uiView, String[][] buttonData)
	{
		gamepadFadeoutCount = 0;
		mActivity = activity;
		mFragmentActivity = fragmentActivity;
		customLayout = customUiLayout;
		gamepadView = uiView;
		analogModeType = ANALOGMODE_MOVE;
		dpadCenterX = 0;
		dpadCenterY = 0;
		mHalfSizePow2 = 0;
		mDeadzone = 0;
		// 左右ノーマルアナログ用
		analoglCentFX = 0;
		analoglCentFY = 0;
		analoglCenterX = 0;
		analoglCenterY = 0;
		analoglStartX = 0;
		analoglStartY = 0;
		analoglEndX=0;
		analoglEndY =0;
		analoglmHalfSizePow2 = 0;
		analoglmDeadzone = 0;
		START_PADDINGLX = 0;
		START_PADDINGLY = 0;
		analoglflag = false;
		// 右ノーマルアナログ用
		analogrCentFX = 0;
		analogrCentFY = 0;
		analogrCenterX = 0;
		analogrCenterY = 0;
		analogrStartX = 0;
		analogrStartY = 0;
		analogrEndX=0;
		analogrEndY =0;
		analogrmHalfSizePow2 = 0;
		analogrmDeadzone = 0;
		START_PADDINGRX = 0;
		START_PADDINGRY = 0;
		analogrflag = false;

		analogr2CentFX = 0;
		analogr2CentFY = 0;
		analogr2CenterX = 0;
		analogr2CenterY = 0;
		analogr2StartX = 0;
		analogr2StartY = 0;
		analogr2EndX=0;
		analogr2EndY =0;
		analogr2mHalfSizePow2 = 0;
		analogr2mDeadzone = 0;
		START_PADDINGR2X = 0;
		START_PADDINGR2Y = 0;
		analogr2flag = false;

		// Writes buttonTable6 and dpadTable, returning 11+4 = 15 rows for GamePadInit6.
		int idRow = 0;
		for (int loop = 0 ; loop  < buttonTable6.length ; loop++)
		{
			buttonData[idRow][0] = buttonTable6[loop][0];
			buttonData[idRow][1] = buttonTable6[loop][1];
			idRow++;
		}
		for (int loop = 0 ; loop < dpadTable.length ; loop++)
		{
			buttonData[idRow][0] = dpadTable[loop][0];
			buttonData[idRow][1] = dpadTable[loop][1];
			idRow++;
		}

		return idRow;
	}

	/** 初期化*/
	public static int ViewInit7 (FragmentActivity activity,FragmentActivity fragmentActivity, ViewGroup customUiLayout, View uiView, String[][] buttonData) {
		// Same reset, then only buttonTable7's 6 rows for GamePadInit7.
		gamepadFadeoutCount = 0;
		mActivity = activity;
		mFragmentActivity = fragmentActivity;
		customLayout = customUiLayout;
		gamepadView = uiView;
		analogModeType = ANALOGMODE_NORMAL;
		dpadCenterX = 0;
		dpadCenterY = 0;
		mHalfSizePow2 = 0;
		mDeadzone = 0;
		// 左右ノーマルアナログ用
		analoglCentFX = 0;
		analoglCentFY = 0;
		analoglCenterX = 0;
		analoglCenterY = 0;
		analoglStartX = 0;
		analoglStartY = 0;
		analoglEndX = 0;
		analoglEndY = 0;
		analoglmHalfSizePow2 = 0;
		analoglmDeadzone = 0;
		START_PADDINGLX = 0;
		START_PADDINGLY = 0;
		analoglflag = false;
		// 右ノーマルアナログ用
		analogrCentFX = 0;
		analogrCentFY = 0;
		analogrCenterX = 0;
		analogrCenterY = 0;
		analogrStartX = 0;
		analogrStartY = 0;
		analogrEndX = 0;
		analogrEndY = 0;
		analogrmHalfSizePow2 = 0;
		analogrmDeadzone = 0;
		START_PADDINGRX = 0;
		START_PADDINGRY = 0;
		analogrflag = false;

		analogr2CentFX = 0;
		analogr2CentFY = 0;
		analogr2CenterX = 0;
		analogr2CenterY = 0;
		analogr2StartX = 0;
		analogr2StartY = 0;
		analogr2EndX = 0;
		analogr2EndY = 0;
		analogr2mHalfSizePow2 = 0;
		analogr2mDeadzone = 0;
		START_PADDINGR2X = 0;
		START_PADDINGR2Y = 0;
		analogr2flag = false;
		int idRow = 0;
		for (int loop = 0; loop < buttonTable7.length; loop++) {
			buttonData[idRow][0] = buttonTable7[loop][0];
			buttonData[idRow][1] = buttonTable7[loop][1];
			idRow++;
		}
		return idRow;
	}
	/** 初期化*/
	public static int ViewInit8 (FragmentActivity activity,FragmentActivity fragmentActivity, ViewGroup customUiLayout, View uiView, String[][] buttonData)
	{
		// Same reset, then the single buttonTable8 row for GamePadInit8.
		gamepadFadeoutCount = 0;
		mActivity = activity;
		mFragmentActivity = fragmentActivity;
		customLayout = customUiLayout;
		gamepadView = uiView;
		analogModeType = ANALOGMODE_NORMAL;
		dpadCenterX = 0;
		dpadCenterY = 0;
		mHalfSizePow2 = 0;
		mDeadzone = 0;
		// 左右ノーマルアナログ用
		analoglCentFX = 0;
		analoglCentFY = 0;
		analoglCenterX = 0;
		analoglCenterY = 0;
		analoglStartX = 0;
		analoglStartY = 0;
		analoglEndX=0;
		analoglEndY =0;
		analoglmHalfSizePow2 = 0;
		analoglmDeadzone = 0;
		START_PADDINGLX = 0;
		START_PADDINGLY = 0;
		analoglflag = false;
		// 右ノーマルアナログ用
		analogrCentFX = 0;
		analogrCentFY = 0;
		analogrCenterX = 0;
		analogrCenterY = 0;
		analogrStartX = 0;
		analogrStartY = 0;
		analogrEndX=0;
		analogrEndY =0;
		analogrmHalfSizePow2 = 0;
		analogrmDeadzone = 0;
		START_PADDINGRX = 0;
		START_PADDINGRY = 0;
		analogrflag = false;

		analogr2CentFX = 0;
		analogr2CentFY = 0;
		analogr2CenterX = 0;
		analogr2CenterY = 0;
		analogr2StartX = 0;
		analogr2StartY = 0;
		analogr2EndX=0;
		analogr2EndY =0;
		analogr2mHalfSizePow2 = 0;
		analogr2mDeadzone = 0;
		START_PADDINGR2X = 0;
		START_PADDINGR2Y = 0;
		analogr2flag = false;
		int idRow = 0;
		for (int loop = 0 ; loop  < buttonTable8.length ; loop++)
		{
			buttonData[idRow][0] = buttonTable8[loop][0];
			buttonData[idRow][1] = buttonTable8[loop][1];
			idRow++;
		}

		return idRow;
	}
	/**
	 * array holds the resolved ids in the order ViewInit wrote the names. The method marks every
	 * pointer slot free, builds gameButtons by pairing each id with buttonIndex, then copies the
	 * remaining ids into the D-pad and analog id arrays in the same order.
	 */
	public static void GamePadInit(int[] array) {
		for (int loop = 0; loop < dpadIndex.length; loop++)  {
			dpadIndex[loop] = DPAD_OUT_RANGE;
		}
		for (int loop = 0; loop < gameButtonIndex.length; loop++) {
			gameButtonIndex[loop] = GAMEBUTTON_OUT_RANGE;
		}
		for (int loop = 0; loop < analoglIndex.length; loop++) {
			analoglIndex[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analoglIndex[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		for (int loop = 0; loop < analogrIndex.length; loop++) {
			analogrIndex[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analogrIndex[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		for (int loop = 0; loop < analogr2Index.length; loop++) {
			analogr2Index[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analogr2Index[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		int idRow = 0;
		int loop = 0;
		// Sets how many gameButtons entries the hit tests use. Entries past this count keep
		// objects from an earlier layout.
		buttonTable_length = buttonTable.length;
		for (loop = 0; loop < buttonTable_length; loop++) {
			gameButtons[loop] = new GameButton(array[idRow++], buttonIndex[loop]);
		}

		for (loop = 0; loop < dpadTable.length; loop++) {
			dpadResourceId[loop] = array[idRow++];
		}
		for (loop = 0; loop < analogTable.length; loop++) {
			analogResourceId[loop] = array[idRow];
			idRow++;
		}

		for (loop = 0; loop < analoglTable.length; loop++) {
			analoglResourceId[loop] = array[idRow];
			idRow++;
		}
		for (loop = 0; loop <analogrTable.length; loop++) {
			analogrResourceId[loop] = array[idRow];
			idRow++;
		}
		// 0 lets WindowFocusChanged measure a control and 1 skips it. Here the D-pad, right stick
		// and left stick are measured, while the second right stick, which has no id in this
		// layout, is skipped.
		dpadCenterY = 0;
		analogrCenterY = 0;
		analogr2CenterY = 1;
		analoglCenterY = 0;
	}
	/**
	 * Mirrors GamePadInit but pairs buttonTable with buttonIndex2 and reads no right stick
	 * direction ids, matching ViewInit2's 24 rows.
	 */
	public static void GamePadInit2(int[] array) {
		for (int loop = 0; loop < dpadIndex.length; loop++)  {
			dpadIndex[loop] = DPAD_OUT_RANGE;
		}
		for (int loop = 0; loop < gameButtonIndex.length; loop++) {
			gameButtonIndex[loop] = GAMEBUTTON_OUT_RANGE;
		}
		for (int loop = 0; loop < analoglIndex.length; loop++) {
			analoglIndex[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analoglIndex[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		for (int loop = 0; loop < analogrIndex.length; loop++) {
			analogrIndex[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analogrIndex[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		for (int loop = 0; loop < analogr2Index.length; loop++) {
			analogr2Index[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analogr2Index[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		int idRow = 0;
		int loop = 0;
		buttonTable_length = buttonTable.length;
		for (loop = 0; loop < buttonTable_length; loop++) {
			gameButtons[loop] = new GameButton(array[idRow++], buttonIndex2[loop]);
		}

		for (loop = 0; loop < dpadTable.length; loop++) {
			dpadResourceId[loop] = array[idRow++];
		}
		for (loop = 0; loop < analogTable.length; loop++) {
			analogResourceId[loop] = array[idRow];
			idRow++;
		}

		for (loop = 0; loop < analoglTable.length; loop++) {
			analoglResourceId[loop] = array[idRow];
			idRow++;
		}
		// The right stick is marked measured (1) so it is skipped; only the D-pad and left stick
		// get measured.
		dpadCenterY = 0;
		analogrCenterY = 1;
		analogr2CenterY = 1;
		analoglCenterY = 0;
	}
	/**
	 * Reads ViewInit3's order: 4 buttons, the 2 analogTable3 ids into analogResourceId, then the 8
	 * left stick images.
	 */
	public static void GamePadInit3(int[] array) {
		for (int loop = 0; loop < dpadIndex.length; loop++)  {
			dpadIndex[loop] = DPAD_OUT_RANGE;
		}
		for (int loop = 0; loop < gameButtonIndex.length; loop++) {
			gameButtonIndex[loop] = GAMEBUTTON_OUT_RANGE;
		}
		for (int loop = 0; loop < analoglIndex.length; loop++) {
			analoglIndex[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analoglIndex[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		for (int loop = 0; loop < analogrIndex.length; loop++) {
			analogrIndex[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analogrIndex[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		for (int loop = 0; loop < analogr2Index.length; loop++) {
			analogr2Index[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analogr2Index[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		int idRow = 0;
		int loop = 0;
		buttonTable_length = buttonTable3.length;
		for (loop = 0; loop < buttonTable_length; loop++) {
			gameButtons[loop] = new GameButton(array[idRow++], buttonIndex3[loop]);
		}

		for (loop = 0; loop < analogTable3.length; loop++) {
			analogResourceId[loop] = array[idRow];
			idRow++;
		}

		for (loop = 0; loop < analoglTable.length; loop++) {
			analoglResourceId[loop] = array[idRow];
			idRow++;
		}
		// Only the left stick is left at 0, so it is the only control WindowFocusChanged measures
		// for this layout.
		dpadCenterY = 1;
		analogrCenterY = 1;
		analogr2CenterY = 1;
		analoglCenterY = 0;
	}

	/**
	 * Reads ViewInit4's 33 rows: 11 buttons paired with buttonIndex4, then the D-pad, analog and
	 * both direction image tables.
	 */
	public static void GamePadInit4(int[] array) {
		for (int loop = 0; loop < dpadIndex.length; loop++)  {
			dpadIndex[loop] = DPAD_OUT_RANGE;
		}
		for (int loop = 0; loop < gameButtonIndex.length; loop++) {
			gameButtonIndex[loop] = GAMEBUTTON_OUT_RANGE;
		}
		for (int loop = 0; loop < analoglIndex.length; loop++) {
			analoglIndex[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analoglIndex[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		for (int loop = 0; loop < analogrIndex.length; loop++) {
			analogrIndex[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analogrIndex[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		for (int loop = 0; loop < analogr2Index.length; loop++) {
			analogr2Index[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analogr2Index[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		int idRow = 0;
		int loop = 0;
		buttonTable_length = buttonTable4.length;
		for (loop = 0; loop < buttonTable_length; loop++) {
			gameButtons[loop] = new GameButton(array[idRow++], buttonIndex4[loop]);
		}

		for (loop = 0; loop < dpadTable.length; loop++) {
			dpadResourceId[loop] = array[idRow++];
		}
		for (loop = 0; loop < analogTable.length; loop++) {
			analogResourceId[loop] = array[idRow];
			idRow++;
		}

		for (loop = 0; loop < analoglTable.length; loop++) {
			analoglResourceId[loop] = array[idRow];
			idRow++;
		}
		for (loop = 0; loop <analogrTable.length; loop++) {
			analogrResourceId[loop] = array[idRow];
			idRow++;
		}
		dpadCenterY = 0;
		analogrCenterY = 0;
		analogr2CenterY = 1;
		analoglCenterY = 0;
	}
 	/**
 	 * Reads ViewInit5's 14 rows: 11 buttons paired with buttonIndex5, then the three analogTable5
 	 * ids at positions 0-2 of analogResourceId.
 	 */
 	public static void GamePadInit5(int[] array) {
		for (int loop = 0; loop < dpadIndex.length; loop++)  {
			dpadIndex[loop] = DPAD_OUT_RANGE;
		}
		for (int loop = 0; loop < gameButtonIndex.length; loop++) {
			gameButtonIndex[loop] = GAMEBUTTON_OUT_RANGE;
		}
		for (int loop = 0; loop < analoglIndex.length; loop++) {
			analoglIndex[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analoglIndex[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		for (int loop = 0; loop < analogrIndex.length; loop++) {
			analogrIndex[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analogrIndex[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		for (int loop = 0; loop < analogr2Index.length; loop++) {
			analogr2Index[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analogr2Index[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		int idRow = 0;
		int loop = 0;
		buttonTable_length = buttonTable5.length;
		for (loop = 0; loop < buttonTable_length; loop++) {
			gameButtons[loop] = new GameButton(array[idRow++], buttonIndex5[loop]);
		}

		for (loop = 0; loop < analogTable5.length; loop++) {
			analogResourceId[loop] = array[idRow];
			idRow++;
		}
		// All three sticks are measured and the D-pad is skipped, because this layout has no D-pad
		// ids.
		dpadCenterY = 1;
		analogrCenterY = 0;
		analogr2CenterY = 0;
		analoglCenterY = 0;
	}

	/**
	 * Reads ViewInit6's 15 rows: 11 buttons paired with buttonIndex6, then the four D-pad ids.
	 */
	public static void GamePadInit6(int[] array) {
		for (int loop = 0; loop < dpadIndex.length; loop++)  {
			dpadIndex[loop] = DPAD_OUT_RANGE;
		}
		for (int loop = 0; loop < gameButtonIndex.length; loop++) {
			gameButtonIndex[loop] = GAMEBUTTON_OUT_RANGE;
		}
		for (int loop = 0; loop < analoglIndex.length; loop++) {
			analoglIndex[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analoglIndex[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		for (int loop = 0; loop < analogrIndex.length; loop++) {
			analogrIndex[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analogrIndex[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		for (int loop = 0; loop < analogr2Index.length; loop++) {
			analogr2Index[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analogr2Index[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		int idRow = 0;
		int loop = 0;
		buttonTable_length = buttonTable6.length;
		for (loop = 0; loop < buttonTable_length; loop++) {
			gameButtons[loop] = new GameButton(array[idRow++], buttonIndex6[loop]);
		}

		for (loop = 0; loop < dpadTable.length; loop++) {
			dpadResourceId[loop] = array[idRow++];
		}

		// Only the D-pad is measured; every stick is skipped.
		dpadCenterY = 0;
		analogrCenterY = 1;
		analogr2CenterY = 1;
		analoglCenterY = 1;
	}

	/**
	 * Reads ViewInit7's 6 button ids. No D-pad or analog ids exist in this layout, so all sticks
	 * are marked measured.
	 */
	public static void GamePadInit7(int[] array) {
		for (int loop = 0; loop < gameButtonIndex.length; loop++) {
			gameButtonIndex[loop] = GAMEBUTTON_OUT_RANGE;
		}
		for (int loop = 0; loop < analoglIndex.length; loop++) {
			analoglIndex[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analoglIndex[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		for (int loop = 0; loop < analogrIndex.length; loop++) {
			analogrIndex[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analogrIndex[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		for (int loop = 0; loop < analogr2Index.length; loop++) {
			analogr2Index[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analogr2Index[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		int idRow = 0;
		int loop = 0;
		buttonTable_length = buttonTable7.length;
		for (loop = 0; loop < buttonTable_length; loop++) {
			gameButtons[loop] = new GameButton(array[idRow++], buttonIndex7[loop]);
		}
		dpadCenterY = 0;
		analogrCenterY = 1;
		analogr2CenterY = 1;
		analoglCenterY = 1;
	}

	/**
	 * Besides the usual reset, this variant clears touchIndex and pairs the single scale button id
	 * with SCALE_BUTTON.
	 */
	public static void GamePadInit8(int[] array) {
		for (int loop = 0; loop < dpadIndex.length; loop++)  {
			dpadIndex[loop] = DPAD_OUT_RANGE;
		}
		for (int loop = 0; loop < gameButtonIndex.length; loop++) {
			gameButtonIndex[loop] = GAMEBUTTON_OUT_RANGE;
		}
		for (int loop = 0; loop < analoglIndex.length; loop++) {
			analoglIndex[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analoglIndex[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		for (int loop = 0; loop < analogrIndex.length; loop++) {
			analogrIndex[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analogrIndex[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		for (int loop = 0; loop < analogr2Index.length; loop++) {
			analogr2Index[loop][ANALOG_X] = ANALOG_OUT_RANGE;
			analogr2Index[loop][ANALOG_Y] = ANALOG_OUT_RANGE;
		}
		for (int loop = 0; loop < touchIndex.length; loop++) {
			touchIndex[loop] = TOUCH_OUT_RANGE;
		}

		int idRow = 0;
		int loop = 0;
		buttonTable_length = buttonTable8.length;
		for (loop = 0; loop < buttonTable_length; loop++) {
			gameButtons[loop] = new GameButton(array[idRow++], buttonIndex8[loop]);
		}

		dpadCenterY = 1;
		analogrCenterY = 1;
		analogr2CenterY = 1;
		analoglCenterY = 1;

		// Looks the menu views up through mFragmentActivity, so a ViewInit call must already have
		// stored it. Both buttons start hidden.
		menu_button = mFragmentActivity.findViewById(R.id.system_menu);
		setting_button = mFragmentActivity.findViewById(R.id.settings);
		mBottom = mFragmentActivity.findViewById(R.id.Bottom);
		menu_button.setVisibility(View.GONE);
		setting_button.setVisibility(View.GONE);
	}

	/**
	 * Call after layout, because view positions and sizes are known only then. imageView is the
	 * D-pad image; for example, a 160 px tall view gives a squared radius of 80² = 6400 and a
	 * deadzone of 6400/32 = 200. Each D-pad and stick measurement happens only while its CenterY
	 * is still 0, so later calls keep the first values.
	 */
	public static void WindowFocusChanged(ImageView imageView) {
		if (null != imageView) {
			int[] location = new int[2];
			imageView.getLocationInWindow(location);
			if (dpadCenterY == 0) {
				dpadCenterX = location[0] + (imageView.getWidth() / 2);
				dpadCenterY = location[1] + (imageView.getHeight() / 2);
				mHalfSizePow2 = (imageView.getHeight() / 2);
				mHalfSizePow2 *= mHalfSizePow2;
				mDeadzone = mHalfSizePow2 / 32;
			}
		}
		int loop = 0;
		// Button bounds, unlike the one-shot stick measurements, are refreshed on every call, so
		// hit tests follow layout changes.
		for (loop = 0; loop < buttonTable_length; loop++) {
			gameButtons[loop].setButtonSize();
		}
		if (menuButton != null) {
			menuButton.setButtonSize();
		}

		//右アナログ
		ImageView imageAnalog = customLayout.findViewById(analogResourceId[ANALOG_RIGHT]);
		// The right stick box and centre come from the view at analogResourceId[0]. A null view
		// leaves all its fields at 0.
		if (null != imageAnalog) {
			int[] location = new int[2];
			imageAnalog.getLocationInWindow(location);
			if (analogrCenterY == 0) {
				analogrStartX = location[0];
				analogrStartY = location[1];
				analogrCenterX = location[0] + (imageAnalog.getWidth() / 2);
				analogrCenterY = location[1] + (imageAnalog.getHeight() / 2);
				analogrCentFX = analogrCenterX;
				analogrCentFY = analogrCenterY;
				analogrEndX=location[0] + imageAnalog.getWidth();
				analogrEndY =location[1] + imageAnalog.getHeight();
				START_PADDINGRX = (analogrCenterX-analogrStartX)/2;
				START_PADDINGRY = (analogrCenterY-analogrStartY)/2;
				/**************************************************************************************/
				analogrmHalfSizePow2 = (imageAnalog.getHeight() / 2);
				analogrmHalfSizePow2 *= analogrmHalfSizePow2;
				analogrmDeadzone = (analogrmHalfSizePow2 / 32);
				/*************************************************************************************/
			}
		}

		// Second right stick, read from analogResourceId[2], which only the analogTable5 layout
		// fills.
		ImageView imageAnalog2 = customLayout.findViewById(analogResourceId[ANALOG_RIGHT2]);
		if (null != imageAnalog2) {
			int[] location = new int[2];
			imageAnalog2.getLocationInWindow(location);
			if (analogr2CenterY == 0) {
				analogr2StartX = location[0];
				analogr2StartY = location[1];
				analogr2CenterX = location[0] + (imageAnalog2.getWidth() / 2);
				analogr2CenterY = location[1] + (imageAnalog2.getHeight() / 2);
				analogr2CentFX = analogr2CenterX;
				analogr2CentFY = analogr2CenterY;
				analogr2EndX=location[0] + imageAnalog2.getWidth();
				analogr2EndY =location[1] + imageAnalog2.getHeight();
				START_PADDINGR2X = (analogr2CenterX-analogr2StartX)/2;
				START_PADDINGR2Y = (analogr2CenterY-analogr2StartY)/2;
				/**************************************************************************************/
				analogr2mHalfSizePow2 = (imageAnalog2.getHeight() / 2);
				analogr2mHalfSizePow2 *= analogr2mHalfSizePow2;
				analogr2mDeadzone = (analogr2mHalfSizePow2 / 32);
				/*************************************************************************************/
			}
		}
		//左アナログ
		ImageView imageAnalog1 = customLayout.findViewById(analogResourceId[ANALOG_LEFT]);

		// Left stick from analogResourceId[1]. The box bounds later decide in getAnalogValue
		// whether a point belongs to this stick.
		int[] location = new int[2];
		if (null != imageAnalog1) {
			imageAnalog1.getLocationInWindow(location);
			if (analoglCenterY == 0) {
				analoglStartX = location[0];
				analoglStartY = location[1];
				analoglCenterX = location[0] + (imageAnalog1.getWidth() / 2);
				analoglCenterY = location[1] + (imageAnalog1.getHeight() / 2);
				analoglCentFX=analoglCenterX;
				analoglCentFY=analoglCenterY;
				analoglEndX=location[0] + imageAnalog1.getWidth();
				analoglEndY =location[1] + imageAnalog1.getHeight();
				START_PADDINGLX = (analoglCenterX-analoglStartX)/2;
				START_PADDINGLY = (analoglCenterY-analoglStartY)/2;
				/**************************************************************************************/
				analoglmHalfSizePow2 = (imageAnalog1.getHeight() / 2);
				analoglmHalfSizePow2 *= analoglmHalfSizePow2;
				analoglmDeadzone = (analoglmHalfSizePow2 / 32);
				/*************************************************************************************/
			}
		}
	}


	/**
	 * Stops the fade thread first (queuing a fade-in if the pad was hidden), then sends a pause
	 * key press and release. That send blocks the calling thread for 100 ms before the menu thread
	 * is halted.
	 */
	public static void Pause() {
		stopGamepadFadeoutThread();
		sendKeyWithOnePushButton(RemoteControllerSendValueConstant.AXIS_FOR_PAUSE_BUTTON);
		stopMenuFadeoutThread();
	}
	/**
	 * Resets zoom to 1.0 and clears zoom mode and its timer before applying the new settings.
	 * stopScaling restores gameButtons[0]'s image, so a GamePadInit variant must have run first.
	 * When auto zoom is off, any timer left running is cancelled.
	 */
	public static void Resume(boolean showGamepad, boolean vibration, boolean autoZoom) {
		initScaling();
		stopScaling();

		mAutoZoom = autoZoom;
		vibrationEnabled = vibration;
		if (mAutoZoom == false) {
			if (mTimer != null)
				mTimer.cancel();
		}

		// Shows the menu buttons and, through closeMenuGuide at the end, schedules them to hide 1
		// s later.
		StreamingUiControl.showMenuGuide();
		if (showGamepad == true) {
			startGamepadFadeoutThread(showGamepad);
			// Queues a fade-in so the pad is visible on resume, and the idle clock restarts from
			// now.
			if (null != gamepadFadeoutThread) {
				gamepadFadeoutThread.fadein();
			}
			lastTouchMilliSeconds = System.currentTimeMillis();
		}
		closeMenuGuide();
	}

	private static boolean mgamepadFadeout = true;
	/** フェードアウトスレッドの起動*/
	private static void startGamepadFadeoutThread(boolean gamepad) {
		// The preference is read every time the thread would start. When it is off, any running
		// thread is stopped, so the pad stays fully visible.
		SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(mFragmentActivity.getApplicationContext());
		mgamepadFadeout = defaultSharedPref.getBoolean(PREFERENCE_KEY_FADEOUT_GAMEPAD, true);
		if (mgamepadFadeout) {
			Log.d(TAG, "**************FadeOut ON");
			gamepadFadeoutThread = new GamepadFadeoutThread();
			gamepadFadeoutThread.start();
		} else {
			stopGamepadFadeoutThread();
			Log.d(TAG, "**************FadeOut OFF");
		}
	}
	/** フェードアウトスレッドの起動*/
	private static void startMenuFadeoutThread() {
		// The thread is created and started once. Later calls only reopen it, which refreshes its
		// idle timestamp and shows the buttons again.
		if (menuFadeoutThread == null) {
			menuFadeoutThread = new MenuFadeoutThread();
			menuFadeoutThread.start();
		}
		menuFadeoutThread.open();
	}

	/** フェードアウトスレッドの停止*/
	private static void stopMenuFadeoutThread() {
		// Setting the field to null means the next startMenuFadeoutThread builds a fresh thread.
		if (menuFadeoutThread != null) {
			menuFadeoutThread.halt();
		}
		menuFadeoutThread = null;
	}
	/** フェードアウトスレッドの停止*/
	private static void stopGamepadFadeoutThread() {
		// Queues a fade-in before halting so a hidden pad comes back. fadeinQueued is static, so
		// if this thread exits before acting on it, the next GamepadFadeoutThread still performs
		// the fade-in.
		if (gamepadFadeoutThread != null) {
			if (gamepadFadeoutThread.isFadeouted()) {
				gamepadFadeoutThread.fadein();
			}
			gamepadFadeoutThread.halt();
			gamepadFadeoutThread = null;
		}
	}

	/**
	 * Halts both polling threads. They stop after their current 100 ms sleep.
	 */
	public static void stopSession() {
		Log.d("stopSession(StreamingMode)");
		stopMenuFadeoutThread();
		stopGamepadFadeoutThread();
	}
	/**
	 * A click on the pad while it is faded brings it back and restarts the idle clock.
	 */
	public static void Click(View gamepadView) {
		if (null != gamepadFadeoutThread && gamepadFadeoutThread.isFadeouted()) {
			gamepadFadeoutThread.fadein();
			lastTouchMilliSeconds = System.currentTimeMillis();
		}
	}

	/**
	 * Time of the last move event that was handled, used by the 30 ms move throttle.
	 */
	private static long last_time = 0;

	/**
	 * The handler is stored on every call, so all later Messages, including those from the polling
	 * threads and ScalingTimer, go to the most recent one. Any touch fades the pad back in.
	 * Returns false except for throttled moves, which return true.
	 */
	public static boolean onTouchEvent(Handler handler, MotionEvent event, boolean gamepad) {

		int action = event.getAction();
		mhandler = handler;
		if (null != gamepadFadeoutThread && gamepadFadeoutThread.isFadeouted()) {
			gamepadFadeoutThread.fadein();
			lastTouchMilliSeconds = System.currentTimeMillis();
		}

		if (mScalingFlag != SCALING_CLEAR) {
			mScalingMilliTimer = System.currentTimeMillis();
		}

		switch (action & MotionEvent.ACTION_MASK) {


			// The fade thread is stopped while a finger is down, and the count of 1 lets ACTION_UP
			// restart it (only when gamepad is true).
			case MotionEvent.ACTION_DOWN: {
				onActionDown(event,gamepad);
				stopGamepadFadeoutThread();
				gamepadFadeoutCount = 1;
				break;
			}

			// For example, with a handled move at t=100, a move at t=120 is dropped and one at
			// t=131 is handled and becomes the new reference.
			case MotionEvent.ACTION_MOVE: {
				/**MOVEが三十ｍｓ以内の連続は受け付けない**/
				if ((System.currentTimeMillis() - last_time) <= 30) {
					return true;
				}
				onActionMove(event,gamepad);
				last_time = System.currentTimeMillis();
				break;
			}

			case MotionEvent.ACTION_UP: {
				onActionUp(event,gamepad);
				if (gamepad) {
					if (gamepadFadeoutCount != 0) {
						gamepadFadeoutCount = 0;
						startGamepadFadeoutThread(gamepad);
					}
				}
				// keyDownCancel sleeps 100 ms per active touchIndex slot on this thread before
				// returning.
				keyDownCancel();
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
				onActionPointerDown(event,gamepad);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				onActionPointerUp(event,gamepad);
				break;
		}
		return false;
	}
	/**タッチDOWN(0)*/
	private static void onActionDown(MotionEvent event,boolean gamepad) {
		// Handles the first finger of a gesture.
		int count = event.getPointerCount();
		int _id = event.getPointerId(0);
		int x = (int)event.getX();
		int y = (int)event.getY();
		int idx = 0;
		// In zoom mode, outside a pinch, the first finger marks SCALING_TOUCH and sends the scale
		// point to the activity. The point stays (0,0) when gameButtonIndex[0] holds a pressed
		// button.
		if ((mScalingFlag != SCALING_CLEAR)&&(count >= 1)&& (SCALING_START == false)) {
			int scaleX = 0;
			int scaleY = 0;
			if (gameButtonIndex[idx] == GAMEBUTTON_OUT_RANGE) {
				scaleX = (int)event.getX(idx);
				scaleY = (int)event.getY(idx);
			}
			setScaling(SCALING_TOUCH);
			StreamingModeActivity.setScalePoint(scaleX,scaleY);
		}
		// The gamepad and mouse handling runs after the zoom bookkeeping, so the SCALING_TOUCH
		// flag is already set when it runs.
		handleOnScreenGamepadDown(x, y, _id,gamepad);
	}

	/**タッチDOWN*/
	private static void onActionPointerDown(MotionEvent event,boolean gamepad) {
		int count = event.getPointerCount();
		final int actionIndex = event.getActionIndex();
		final int _id = event.getPointerId(actionIndex);
		final int x = (int)event.getX(actionIndex);
		final int y = (int)event.getY(actionIndex);
		int idx = 0;

		// Uses the first two fingers not holding a button. For example, fingers at (100,200) and
		// (400,600) give the midpoint (250,400) and a distance of sqrt(300²+400²) = 500. The left
		// mouse button is released and the mouse moves to the midpoint. If one of the two holds a
		// button, nothing is sent but the mode is still set.
		if ((mScalingFlag == SCALING_CLEAR)&& (count >= 2)) {
				int x1 =0, y1=0 ;
				boolean f = false;
				for (idx = 0;idx < 2; idx++) {
					if (gameButtonIndex[idx] != GAMEBUTTON_OUT_RANGE) {
						continue;
					}
					if (f) {
						int x2 = (int)event.getX(idx);
						int y2 = (int)event.getY(idx);
						final int x0 = (x1 + x2)/2;
						final int y0 = (y1 + y2)/2;
						int distanceX= (x2 - x1);
						int distanceY= (y2 - y1);
						mContent_base=Math.sqrt((distanceX * distanceX + distanceY * distanceY));
						mfirst_old_x = x1;
						mfirst_old_y = y1;
						msecond_old_x = x2;
						msecond_old_y = y2;
						GCMouseDelay.sendInput(GC_AXIS_MOUSE_BUTTON_LEFT, 0);
						GCMouseDelay.sendMouse(GC_AXIS_MOUSE_X,x0,GC_AXIS_MOUSE_Y,y0);
						break;
					}
					x1 = (int)event.getX(idx);
					y1 = (int)event.getY(idx);
					f = true;
				}
				// setContentMode replaces the value, so MODE_FIRST is overwritten at once and
				// MODE_RIGHT remains.
				setContentMode(MODE_FIRST);
				setContentMode(MODE_RIGHT);
		}
		// The pinch base is divided by the current zoom so the pinch continues from it. For
		// example, at zoom 2.0 a 300 px spread gives a base of 150, and a later 450 px spread
		// computes 450/150 = 3.0.
		if ((mScalingFlag != SCALING_CLEAR)&& (count >= 2)) {
			setScaling(SCALING_TOUCH);
			SCALING_START = true;
			int x1 =0, y1=0 ;
			boolean f = false;
			for (idx = 0;idx < 2; idx++) {
				if (gameButtonIndex[idx] != GAMEBUTTON_OUT_RANGE) {
					continue;
				}
				if (f) {
					int x2 = (int)event.getX(idx);
					int y2 = (int)event.getY(idx);
					int distanceX= (x2 - x1);
					int distanceY= (y2 - y1);
					mScaling_base=Math.sqrt((distanceX * distanceX + distanceY * distanceY));
					float x0 = (float)(x1 + x2)/2;
					float y0 = (float)(y1 + y2)/2;
					StreamingModeActivity.setScalePoint(x0,y0);
					StreamingModeActivity.setScale((float)mScaling,x0,y0);
					if (mScaling != 1.0) {
						mScaling_base = mScaling_base / mScaling;
					}
					break;
				}
				x1 = (int)event.getX(idx);
				y1 = (int)event.getY(idx);
				f = true;
			}
		}

		// The new finger is also hit-tested against the gamepad, so a second finger can press a
		// button during a gesture.
		handleOnScreenGamepadDown(x, y, _id,gamepad);
	}

	/**MOVE*/
	private static void onActionMove(MotionEvent event,boolean gamepad) {

		// Applies, in order, the two-finger wheel and mouse gesture, pinch zoom, one-finger pan in
		// zoom mode, and finally per-pointer gamepad or mouse moves.
		int count   = event.getPointerCount();
		int idx = 0;
		// A spread change of more than 10 px posts a wheel value of 240 and a squeeze of more than
		// 10 px posts -280, at most once per 60 ms. A blocked step keeps the old base, so the
		// change accumulates until it can be sent.
		if ((mContentMode != MODE_CLEAR)&& (count >= 2)) {
				int x1 =0, y1=0 ;
				boolean f = false;
				for (idx = 0;idx < 2; idx++) {
					if (gameButtonIndex[idx] != GAMEBUTTON_OUT_RANGE) {
						continue;
					}
					if (f) {
						int x2 = (int)event.getX(idx);
						int y2 = (int)event.getY(idx);
						final int x0 = (x1 + x2)/2;
						final int y0 = (y1 + y2)/2;
						int distanceX= (x2 - x1);
						int distanceY= (y2 - y1);
						double dd = Math.sqrt((distanceX * distanceX + distanceY * distanceY));
						double scale = dd - mContent_base;
						if (scale > 10.0) {
							if ((System.currentTimeMillis()-mContentTime) > WHEEL_TARGET_NEXT_TIME) {
								mContentTime = System.currentTimeMillis();
								mContent_base = dd;
								mfirst_old_x = x1;
								mfirst_old_y = y1;
								msecond_old_x = x2;
								msecond_old_y = y2;
								mGCMouseDelay.cancelInput(GC_AXIS_MOUSE_BUTTON_LEFT, 1);
								// idx is reused to carry the wheel value. The break right after
								// means the loop does not continue with it.
								idx = 240;
								Bundle mBundle = new Bundle();
								mBundle.putIntArray(MESSAGE_KEY, new int[]{idx});
								final Message m = mhandler.obtainMessage(MESSAGE_TYPE_MOUSE_WHEEL);
								m.setData(mBundle);
								mhandler.sendMessage(m);
								setContentMode(MODE_WHEEL);
							}
							break;
						}
						if (scale < -10.0) {
							if ((System.currentTimeMillis()-mContentTime) > WHEEL_TARGET_NEXT_TIME) {
								mContentTime = System.currentTimeMillis();
								mContent_base = dd;
								mfirst_old_x = x1;
								mfirst_old_y = y1;
								msecond_old_x = x2;
								msecond_old_y = y2;
								mGCMouseDelay.cancelInput(GC_AXIS_MOUSE_BUTTON_LEFT, 1);
								idx = -280;
								Bundle mBundle = new Bundle();
								mBundle.putIntArray(MESSAGE_KEY, new int[]{idx});
								final Message m = mhandler.obtainMessage(MESSAGE_TYPE_MOUSE_WHEEL);
								m.setData(mBundle);
								mhandler.sendMessage(m);
								setContentMode(MODE_WHEEL);
							}
							break;
						}
						// With no wheel step, the base follows the fingers, so slow drift below 10
						// px per handled move never becomes a wheel step.
						int distance1_firstX= (x1 - mfirst_old_x);
						int distance1_firstY= (y1 - mfirst_old_y);
						double mmfirst = Math.sqrt((distance1_firstX * distance1_firstX + distance1_firstY * distance1_firstY));
						int distance2_firstX= (x2 - msecond_old_x);
						int distance2_firstY= (y2 - msecond_old_y);
						double mmsecond = Math.sqrt((distance2_firstX * distance2_firstX + distance2_firstY * distance2_firstY));
						mContent_base = dd;
						// Both fingers must have moved more than 30 px since the last recorded
						// positions before the mouse follows their midpoint.
						if ((mmfirst > 30) && (mmsecond > 30)) {
							mfirst_old_x = x1;
							mfirst_old_y = y1;
							msecond_old_x = x2;
							msecond_old_y = y2;
							GCMouseDelay.sendMouse(GC_AXIS_MOUSE_X,x0,GC_AXIS_MOUSE_Y,y0);
							setContentMode(MODE_RIGHT);
						}
						break;
					}
					x1 = (int)event.getX(idx);
					y1 = (int)event.getY(idx);
					f = true;
				}
		}
		// A pinch whose base was cleared by a finger lift takes a new base from the current
		// spread, divided by the current zoom as in onActionPointerDown.
		if ((SCALING_START == true)&& (count >= 2)&&(mScaling_base == 0)) {
				int x1 =0, y1=0 ;
				boolean f = false;
				for (idx = 0;idx < 2; idx++) {
					if (gameButtonIndex[idx] != GAMEBUTTON_OUT_RANGE) {
						continue;
					}
					if (f) {
						int x2 = (int)event.getX(idx);
						int y2 = (int)event.getY(idx);
						int distanceX= (x2 - x1);
						int distanceY= (y2 - y1);
						mScaling_base=Math.sqrt((distanceX * distanceX + distanceY * distanceY));
						float x0 = (float)(x1 + x2)/2;
						float y0 = (float)(y1 + y2)/2;
						StreamingModeActivity.setScalePoint(x0,y0);
						StreamingModeActivity.setScale((float)mScaling,x0,y0);
						if (mScaling != 1.0) {
							mScaling_base = mScaling_base / mScaling;
						}
						break;
					}
					x1 = (int)event.getX(idx);
					y1 = (int)event.getY(idx);
					f = true;
				}
		}

		// The zoom is the spread divided by the base, clamped to [1, 6]. For example, with base
		// 150 a 900 px spread gives 6.0 and a 100 px spread gives 0.67, which is raised to 1.0.
		if ((SCALING_START == true)&& (count >= 2)&&(mScaling_base !=0)) {
				int x1 =0, y1=0 ;
				boolean f = false;
				for (idx = 0;idx < 2; idx++) {
					if (gameButtonIndex[idx] != GAMEBUTTON_OUT_RANGE) {
						continue;
					}
					if (f) {
						int x2 = (int)event.getX(idx);
						int y2 = (int)event.getY(idx);
						int distanceX= (x2 - x1);
						int distanceY= (y2 - y1);
						double dd = Math.sqrt((distanceX * distanceX + distanceY * distanceY));
						mScaling = (dd / mScaling_base);
						if (mScaling < 1.0) {
							mScaling = 1.0;
						} else if (mScaling > 6.0) {
							mScaling = 6.0;
						}
						float x0 = (float)(x1 + x2)/2;
						float y0 = (float)(y1 + y2)/2;
						StreamingModeActivity.setScale((float)mScaling,x0,y0);
						break;
					}
					x1 = (int)event.getX(idx);
					y1 = (int)event.getY(idx);
					f = true;
				}
		}

		// A lone finger in zoom mode that leaves the tap point by more than about 14 px on either
		// axis (e.g. 15 px: 225 > 200) counts as a drag. The drag pans around the finger and
		// clears last_click_time so the next tap cannot be a double tap.
		if (mScalingFlag != SCALING_CLEAR) {
			if ((count >= 1)&& (SCALING_START == false)) {
				if (gameButtonIndex[0] == GAMEBUTTON_OUT_RANGE) {
					int x = (int)event.getX(0);
					int y = (int)event.getY(0);
					if ( (((x - mScalingDouble_x)*(x-mScalingDouble_x)) > mScalingDoubleArea )
							||(((y - mScalingDouble_y)*(y-mScalingDouble_y)) > mScalingDoubleArea )){
						last_click_time = 0;
						setScaling(SCALING_MOVE);
						StreamingModeActivity.setScale((float)mScaling,x,y);
					}
				}
			}
		}

		// Per-pointer handling is skipped for 100 ms after any pointer down. Until then a new
		// finger's small movement cannot move the mouse or re-test buttons.
		long currentMilliSeconds = System.currentTimeMillis();
		if ((sangokushi_lastTouchMilliSeconds + sangokushi_delayTouchMilliSeconds) > currentMilliSeconds) {
			return;
		}
		for (idx = 0; idx < count; idx++) {
			int _id = event.getPointerId(idx);
			final int x = (int)event.getX(idx);
			final int y = (int)event.getY(idx);
			handleOnScreenGamepadMove(x, y, _id,gamepad);
		}
	}

	/**タッチUP*/
	private static void onActionPointerUp(MotionEvent event,boolean gamepad) {
		final int actionIndex = event.getActionIndex();
		final int count = event.getPointerCount();
		final int _id = event.getPointerId(actionIndex);
		if ((SCALING_START ==true)&&(count == 2)) {
			SCALING_START = false;
			mScaling_base = 0.0;
		}

		final int x = (int)event.getX(actionIndex);
		final int y = (int)event.getY(actionIndex);
		// The gamepad and mouse release runs while the two-finger mode is still set, so no left
		// button release is sent for this finger.
		handleOnScreenGamepadUp(x, y, _id,gamepad);
		if ((mContentMode != MODE_CLEAR)&& (count == 2)) {
			setContentMode(MODE_CLEAR);
		}

	}
	/**タッチUP(0)*/
	private static void onActionUp(MotionEvent event,boolean gamepad) {
		// The last finger lift goes through the same release path as other fingers.
		final int _id = event.getPointerId(0);
		final int x = (int)event.getX();
		final int y = (int)event.getY();
		handleOnScreenGamepadUp(x, y, _id,gamepad);
	}
	/**ボタンダウン/アナログタッチ*/
	private static void handleOnScreenGamepadDown(int x, int y, int _id, boolean gamepad) {
		sangokushi_lastTouchMilliSeconds = lastTouchMilliSeconds = System.currentTimeMillis();
		/** タッチ数超過*/
		if (_id >= MAX_POINTERS) {
			return;
		}
		/** メニューボタン→メニュー画面を表示*/
		if (menuButton.inArea(x, y)) {
			startMenuFadeoutThread();
			return;
		}
		/** ゲームボタン(ボタン/十字キー/アナログ)*/
		if (gamepad) {
			if (_id < MAX_POINTERS) {
				int index = getGamebuttonIndex(x, y);
				if (index >= 0) { // ゲームボタン
					switchGamebuttonImage(index, false);
					Bundle mBundle = new Bundle();
					int [] value = new int[]{gameButtons[index].getValue(),1};
					mBundle.putIntArray(MESSAGE_KEY, value);
					/** 拡大縮小ボタン*/
					if (value[0] == RemoteControllerSendValueConstant.SCALE_BUTTON) {
						if (mScalingFlag == SCALING_CLEAR) {
							setScaling(SCALING_FIRST_PUSH);
							StreamingModeActivity.setScaleFlag(mScalingFlag);
							StreamingModeActivity.setScale((float)mScaling,0,0);
							mScalingMilliTimer_First = mScalingMilliTimer;
						} else {
							setScaling(SCALING_SECOND_PUSH);
						}
						gameButtonIndex[_id] =  index;
						vibration();
						return;
					}
					if (mScalingFlag != SCALING_CLEAR) {
						return;
					}
					if (value[0] == Integer.MAX_VALUE) {
						final Message m = mhandler.obtainMessage(MESSAGE_TYPE_MODECHG);
						m.setData(mBundle);
						mhandler.sendMessage(m);
						keyDownCancel();
					} else {
						final Message m = mhandler.obtainMessage(MESSAGE_TYPE_KEY);
						m.setData(mBundle);
						mhandler.sendMessage(m);
					}
					// Remembers which button this pointer pressed, so the release sends the key-up
					// for the same button even if the finger has slid away.
					gameButtonIndex[_id] =  index;
					vibration();
					return;
				}
			}
		}
		// In zoom mode a background tap right after a drag only clears SCALING_MOVE. Otherwise two
		// taps closer than 300 ms reset the zoom; for example, taps at t=1000 and t=1250 differ by
		// 250 < 300.
		if (mScalingFlag != SCALING_CLEAR) {
			long distance  = (System.currentTimeMillis() - last_click_time);
			if ((mScalingFlag&SCALING_MOVE) != 0) {
				setScaling(SCALING_MOVE_CLEAR);
				return;
			}
			last_click_time = System.currentTimeMillis();
			mScalingDouble_x = x;
			mScalingDouble_y = y;
			if (distance < DOUBLE_TOUCH_TARGET_TIME) {
				initScaling();
			}
			return;
		}
		// During a two-finger gesture, the extra finger must not press the left mouse button.
		if (mContentMode != MODE_CLEAR) {
			return;
		}
		// Position is sent before the button press, so the press lands at the touched point.
		GCMouseDelay.sendMouse(GC_AXIS_MOUSE_X,x,GC_AXIS_MOUSE_Y,y);
		GCMouseDelay.sendInput(GC_AXIS_MOUSE_BUTTON_LEFT,1);
	}
	/**アナログMOVE*/
	private static void handleOnScreenGamepadMove(int x, int y, int _id, boolean gamepad) {
		// A pointer holding a button cannot slide onto another button: the hit test result is
		// discarded. Other pointers move the mouse unless zoom mode or a two-finger gesture is
		// active.
		lastTouchMilliSeconds  = System.currentTimeMillis();
		/** タッチ数超過*/
		if (_id >= MAX_POINTERS) {
			return;
		}
		if (gamepad) {
			if (gameButtonIndex[_id] >= 0) {
				getGamebuttonIndex(x, y);
				return;
			}
		}
		if (mScalingFlag != SCALING_CLEAR) {
			return;
		}
		if (mContentMode != MODE_CLEAR) {
			return;
		}
		GCMouseDelay.sendMouse(GC_AXIS_MOUSE_X,x,GC_AXIS_MOUSE_Y,y);


	}
	/**ボタンUP/アナログタッチ*/
	private static void handleOnScreenGamepadUp(int x, int y, int _id,boolean gamepad) {
		// Releases whatever this pointer pressed. The scale button's release ends zoom mode only
		// after its second press. The menu value sends nothing, and double-release values send
		// their key on every second release. All other buttons post {value, 0}. With no button
		// held, the left mouse button is cancelled and released.
		lastTouchMilliSeconds = System.currentTimeMillis();
		/** タッチ数超過*/
		if (_id >= MAX_POINTERS) {
			return;
		}
		if (gamepad) {
			if (gameButtonIndex[_id] >= 0) {
				Bundle mBundle = new Bundle();
				int [] value = new int[]{gameButtons[gameButtonIndex[_id]].getValue(),0};
				/** 拡大縮小ボタン*/
				if (value[0] == RemoteControllerSendValueConstant.SCALE_BUTTON) {
					if ((mScalingFlag&SCALING_SECOND_PUSH) != 0) {
						setScaling(SCALING_CLEAR);
						System.currentTimeMillis();
						StreamingModeActivity.setScaleFlag(mScalingFlag);
						StreamingModeActivity.clearScale();
						switchGamebuttonImage(gameButtonIndex[_id],true);
					}
					gameButtonIndex[_id] = GAMEBUTTON_OUT_RANGE;
					return;
				}
				if (value[0] == Integer.MAX_VALUE) {
				} else if ((value[0]&RemoteControllerSendValueConstant.UPPER32_MASK) == RemoteControllerSendValueConstant.DOUBLE_DEFINE) {
					// 2回目のリリースでキーを送信する
					if (Double_Flag == false) {
						switchGamebuttonImage(gameButtonIndex[_id],false);
						Double_Flag = true;
					}else {
						Double_Flag = false;
						mBundle.putIntArray(MESSAGE_KEY, value);
						final Message m = mhandler.obtainMessage(MESSAGE_TYPE_KEY);
						m.setData(mBundle);
						mhandler.sendMessage(m);
						gameButtonIndex[_id] = GAMEBUTTON_OUT_RANGE;
					}
				}else {
					mBundle.putIntArray(MESSAGE_KEY, value);
					final Message m = mhandler.obtainMessage(MESSAGE_TYPE_KEY);
					m.setData(mBundle);
					mhandler.sendMessage(m);
					gameButtonIndex[_id] = GAMEBUTTON_OUT_RANGE;
				}
				return;
			}
		}
		if (mScalingFlag != SCALING_CLEAR) {
			return;
		}
		if (mContentMode != MODE_CLEAR) {
			return;
		}
		mGCMouseDelay.cancelInput(GC_AXIS_MOUSE_BUTTON_LEFT,0);
		GCMouseDelay.sendInput(GC_AXIS_MOUSE_BUTTON_LEFT,0);

	}
	/**キーキャンセル*/
	private static void keyDownCancel() {
		for (int index = 0; index < 2; index++) {
			if (touchIndex[index] == TOUCH_OUT_RANGE) {
				continue;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			final Bundle bundle = new Bundle();
			Message message;
			if (index == 0)
				message = mhandler.obtainMessage(MESSAGE_TYPE_TOUCH0_SEND);
			else
				message = mhandler.obtainMessage(MESSAGE_TYPE_TOUCH1_SEND);
			bundle.putIntArray(MESSAGE_KEY, new int[]{100,150,0});
			message.setData(bundle);
			mhandler.sendMessage(message);
			touchIndex[index] = TOUCH_OUT_RANGE;
		}
	}
	/**十字キー*/
	private static int getDpadValue(int x, int y) {
		int deltaX = x - dpadCenterX;
		int deltaY = y - dpadCenterY;
		int tempTotal = deltaX*deltaX + deltaY*deltaY;
		double angle;
		if (tempTotal > mHalfSizePow2) {
			return DPAD_OUT_RANGE;
		}
		if (tempTotal < mDeadzone) {
			return DPAD_CENTER;
		}
		// atan gives angles between -90° and 90°, so the sign of deltaX picks the half-plane. An
		// angle of exactly ±45° falls to the earlier branch.
		if (deltaX > 0) {
			angle = Math.atan(deltaY / (double) deltaX);
			if (angle <= -(Math.PI / 4)) {
				return 0; // Up
			} else if (angle <= (Math.PI / 4)) {
				return 9000; // Right
			} else {
				return 18000; // Down
			}
		} else if (deltaX < 0) {
			angle = Math.atan(deltaY / (double) deltaX);
			if (angle <= -(Math.PI / 4)) {
				return 18000; // Down
			} else if (angle <= (Math.PI / 4)) {
				return 27000; // Left
			} else {
				return 0; // Up
			}
		} else {
			// With deltaX 0 the slope is undefined, so only the sign of deltaY decides between
			// down and up.
			if (deltaY > 0) {
				return 18000; // Down
			} else {
				return 0; // Up
			}
		}
	}
	/**アナログ*/
	private static int getAnalogValue(int x, int y) {
		// Each stick that never had its bounds set (all zeros) has a 0×0 box at the origin and a
		// deadzone of 0. Its deadzone test can then never pass.
		int deltaXl  = x - analoglCentFX;
		int deltaYl = y - analoglCentFY;
		int deltaXr  = x - analogrCentFX;
		int deltaYr = y - analogrCentFY;
		int deltaXr2  = x - analogr2CentFX;
		int deltaYr2 = y - analogr2CentFY;

		int totall= deltaXl*deltaXl + deltaYl*deltaYl;
		int totalr= deltaXr*deltaXr + deltaYr*deltaYr;
		int totalr2= deltaXr2*deltaXr2 + deltaYr2*deltaYr2;

		// 範囲外のアナログのビット(1:左 2:右 4:右2)
		int resultAnalog = 0;
		int resultKeytype = 0;
		/**アナログ移動チェックが必要*/
		if (x < analoglStartX || x > analoglEndX || y < analoglStartY || y > analoglEndY) {
			resultAnalog |= 1;
			resultKeytype = RESOURCEID_ANALOGR | RESOURCEID_ANALOGR2;
		}else {
			resultKeytype = RESOURCEID_ANALOGL | RESOURCEID_ANALOGR | RESOURCEID_ANALOGR2;
		}

		if (x < analogrStartX || x > analogrEndX || y < analogrStartY || y > analogrEndY) {
			resultAnalog  |= 2;
			resultKeytype ^= RESOURCEID_ANALOGR;
		}
		if (x < analogr2StartX || x > analogr2EndX || y < analogr2StartY || y > analogr2EndY) {
			resultAnalog  |= 4;
			resultKeytype ^= RESOURCEID_ANALOGR2;
		}
		/**操作不可*/
		if (resultAnalog >= 7) {
			return ANALOG_OUT_RANGE;
		}
		/**左アナログ以外の場合*/
		if (resultKeytype != RESOURCEID_ANALOGL) {
			deltaYl = deltaXl = 0;
		}
		/**右アナログ以外の場合*/
		if (resultKeytype != RESOURCEID_ANALOGR) {
			deltaXr = deltaXl;
			deltaYr = deltaYl;
		}
		/**右アナログ2以外の場合*/
		if (resultKeytype != RESOURCEID_ANALOGR2) {
			deltaXr2 = deltaXr;
			deltaYr2 = deltaYr;
		}

		double angle;
		int	result = 0;
		/******Left************/
		if (totall < analoglmDeadzone) {
			return  ANALOGL_CENTER;
		}
		/******Right************/
		if (totalr < analogrmDeadzone) {
			return  ANALOGR_CENTER;
		}
		/******Right2************/
		if (totalr2 < analogr2mDeadzone) {
			return  ANALOGR_CENTER;
		}

		// Eight 45° sectors, bounded at ±22.5° (π/8) and ±67.5° (3π/8). For example, dx 30, dy -30
		// gives atan(-1) = -0.785, which is between -1.178 and -0.393, so RIGHT_UP (4); with
		// keytype 256 the result is 260.
		if (deltaXr2 > 0) {
			angle = Math.atan(deltaYr2 / (double) deltaXr2);
			if (angle <= -((3 * Math.PI) / 8)) {
				result = resultKeytype|RESOURCEID_ANALOG_UP;  			// Up
			} else if (angle <= -(Math.PI / 8)) {
				// Up Right
				result = resultKeytype|RESOURCEID_ANALOG_RIGHT_UP;
			} else if (angle <= (Math.PI / 8)) {
				result = resultKeytype|RESOURCEID_ANALOG_RIGHT; 			// Right
			} else if (angle <= ((3 * Math.PI) / 8)) {
				// Down Right
				result = resultKeytype|RESOURCEID_ANALOG_RIGHT_DOWN;
			} else {
				result = resultKeytype|RESOURCEID_ANALOG_DOWN;  				// Down
			}
		} else if (deltaXr2 < 0) {
			angle = Math.atan(deltaYr2 / (double) deltaXr2);
			if (angle <= -((3 * Math.PI) / 8)) {
				result = resultKeytype|RESOURCEID_ANALOG_DOWN;  				// Down
			} else if (angle <= -(Math.PI / 8)) {
				result = resultKeytype|RESOURCEID_ANALOG_LEFT_DOWN; 	 // Down Left
			} else if (angle <= (Math.PI / 8)) {
				result = resultKeytype|RESOURCEID_ANALOG_LEFT;  			// Left
			} else if (angle <= ((3 * Math.PI) / 8)) {
				result = resultKeytype|RESOURCEID_ANALOG_LEFT_UP; 		// Up Left
			} else {						// Up
				result = resultKeytype|RESOURCEID_ANALOG_UP;
			}
		} else {
			if (deltaYr2 > 0) {
				result = resultKeytype|RESOURCEID_ANALOG_DOWN;  				// Down
			} else {
				result = resultKeytype|RESOURCEID_ANALOG_UP;  			// Up
			}
		}

		return result;
	}

	/**ゲームボタンの取得*/
	private static int getGamebuttonIndex(int x, int y) {
		// The first button in table order whose bounds (edges included) contain the point wins, so
		// overlapping buttons resolve to the earlier row.
		for (int index = 0; index < buttonTable_length; index++) {
			if (gameButtons[index].inArea(x, y)) {
				return index;
			}
		}
		return GAMEBUTTON_OUT_RANGE;
	}
	/**十字キーイメージSwitch*/
	private static void switchDpadImage(int direction , boolean flag) {
		ImageView imageView;
		int idx = 0;
		for (idx   = 0; idx < dpadResourceId.length; idx++) {
			imageView = customLayout.findViewById(dpadResourceId[idx]);
			if (null != imageView) {
				if (imageView.isEnabled() == false) {
					imageView.setEnabled(true);
				}
			}
		}
		if (flag == true) {
			return;
		}
		switch (direction) {
			case 0:
				imageView = customLayout.findViewById(dpadResourceId[RESOURCEID_DPAD_UP]);
				imageView.setEnabled(false);
				break;

			case 4500:
				imageView = customLayout.findViewById(dpadResourceId[RESOURCEID_DPAD_UP]);
				imageView.setEnabled(false);
				imageView = customLayout.findViewById(dpadResourceId[RESOURCEID_DPAD_RIGHT]);
				imageView.setEnabled(false);
				break;

			case 9000:
				imageView = customLayout.findViewById(dpadResourceId[RESOURCEID_DPAD_RIGHT]);
				imageView.setEnabled(false);
				break;

			case 13500:
				imageView = customLayout.findViewById(dpadResourceId[RESOURCEID_DPAD_DOWN]);
				imageView.setEnabled(false);
				imageView = customLayout.findViewById(dpadResourceId[RESOURCEID_DPAD_RIGHT]);
				imageView.setEnabled(false);
				break;

			case 18000:
				imageView = customLayout.findViewById(dpadResourceId[RESOURCEID_DPAD_DOWN]);
				imageView.setEnabled(false);
				break;

			case 22500:
				imageView = customLayout.findViewById(dpadResourceId[RESOURCEID_DPAD_LEFT]);
				imageView.setEnabled(false);
				imageView = customLayout.findViewById(dpadResourceId[RESOURCEID_DPAD_DOWN]);
				imageView.setEnabled(false);
				break;

			case 27000:
				imageView = customLayout.findViewById(dpadResourceId[RESOURCEID_DPAD_LEFT]);
				imageView.setEnabled(false);
				break;

			case 31500:
				imageView = customLayout.findViewById(dpadResourceId[RESOURCEID_DPAD_LEFT]);
				imageView.setEnabled(false);
				imageView = customLayout.findViewById(dpadResourceId[RESOURCEID_DPAD_UP]);
				imageView.setEnabled(false);
				break;

			default:
				break;
		}
	}

	/**アナログイメージSwitch*/
	private static int lastActiveR = -1;
	private static int lastActiveL = -1;
	/**
	 * flag false shows the direction in the low byte for each stick bit present. flag true
	 * re-enables every image of those sticks and forgets the remembered indexes. When the right
	 * stick repeats its index, the method returns before the left stick is checked.
	 */
	private static void switchAnalogImage(int direction, boolean flag) {
		int index = (direction&0x000000FF);
		if (flag == false) {
			if (((direction&RESOURCEID_ANALOGR) != 0)
				&&(index <= 7)) {
				if (index == lastActiveR) {
					Log.d("it is same as before R");
					return;
				}
				lastActiveR = index;
			}
			if (((direction&RESOURCEID_ANALOGL) != 0)
				&&(index <= 7)){
				if (index == lastActiveL) {
					Log.d("it is same as before L");
					return;
				}
				lastActiveL = index;
			}
		} else {
			lastActiveR = -1;
			lastActiveL = -1;
		}
		ImageView imageView;
		int idx = 0;
		// All direction images of a stick are re-enabled before one is disabled, so exactly one
		// shows pressed after the switch.
		if ((direction&RESOURCEID_ANALOGR) != 0) {
			for (idx  = 0; idx < analogrResourceId.length; idx++) {
			imageView = customLayout.findViewById(analogrResourceId[idx]);
				if (null != imageView) {
					imageView.setEnabled(true);
				}
			}
		}
		if ((direction&RESOURCEID_ANALOGL) != 0) {
			for (idx  = 0; idx < analoglResourceId.length; idx++) {
			imageView = customLayout.findViewById(analoglResourceId[idx]);
				if (null != imageView) {
					imageView.setEnabled(true);
				}
			}
		}
		if (flag == true) {
			return;
		}
		switch (index) {
			case 0:
				if ((direction&RESOURCEID_ANALOGR) != 0) {
					imageView = customLayout.findViewById(analogrResourceId[RESOURCEID_ANALOG_UP]);
					imageView.setEnabled(false);
				}
				if ((direction&RESOURCEID_ANALOGL) != 0) {
					imageView = customLayout.findViewById(analoglResourceId[RESOURCEID_ANALOG_UP]);
					imageView.setEnabled(false);
				}
				break;

			case 1:
				if ((direction&RESOURCEID_ANALOGR) != 0) {
					imageView = customLayout.findViewById(analogrResourceId[RESOURCEID_ANALOG_DOWN]);
					imageView.setEnabled(false);
				}
				if ((direction&RESOURCEID_ANALOGL) != 0) {
					imageView = customLayout.findViewById(analoglResourceId[RESOURCEID_ANALOG_DOWN]);
					imageView.setEnabled(false);
				}
				break;

			case 2:
				if ((direction&RESOURCEID_ANALOGR) != 0) {
					imageView = customLayout.findViewById(analogrResourceId[RESOURCEID_ANALOG_RIGHT]);
					imageView.setEnabled(false);
				}
				if ((direction&RESOURCEID_ANALOGL) != 0) {
					imageView = customLayout.findViewById(analoglResourceId[RESOURCEID_ANALOG_RIGHT]);
					imageView.setEnabled(false);
				}
				break;

			case 3:
				if ((direction&RESOURCEID_ANALOGR) != 0) {
					imageView = customLayout.findViewById(analogrResourceId[RESOURCEID_ANALOG_LEFT]);
					imageView.setEnabled(false);
				}
				if ((direction&RESOURCEID_ANALOGL) != 0) {
					imageView = customLayout.findViewById(analoglResourceId[RESOURCEID_ANALOG_LEFT]);
					imageView.setEnabled(false);
				}
				break;

			case 4:
				if ((direction&RESOURCEID_ANALOGR) != 0) {
					imageView = customLayout.findViewById(analogrResourceId[RESOURCEID_ANALOG_RIGHT_UP]);
					imageView.setEnabled(false);
				}
				if ((direction&RESOURCEID_ANALOGL) != 0) {
					imageView = customLayout.findViewById(analoglResourceId[RESOURCEID_ANALOG_RIGHT_UP]);
					imageView.setEnabled(false);
				}
				break;

			case 5:
				if ((direction&RESOURCEID_ANALOGR) != 0) {
					imageView = customLayout.findViewById(analogrResourceId[RESOURCEID_ANALOG_RIGHT_DOWN]);
					imageView.setEnabled(false);
				}
				if ((direction&RESOURCEID_ANALOGL) != 0) {
					imageView = customLayout.findViewById(analoglResourceId[RESOURCEID_ANALOG_RIGHT_DOWN]);
					imageView.setEnabled(false);
				}
				break;

			case 6:
				if ((direction&RESOURCEID_ANALOGR) != 0) {
					imageView = customLayout.findViewById(analogrResourceId[RESOURCEID_ANALOG_LEFT_UP]);
					imageView.setEnabled(false);
				}
				if ((direction&RESOURCEID_ANALOGL) != 0) {
					imageView = customLayout.findViewById(analoglResourceId[RESOURCEID_ANALOG_LEFT_UP]);
					imageView.setEnabled(false);
				}
				break;

			case 7:
				if ((direction&RESOURCEID_ANALOGR) != 0) {
					imageView = customLayout.findViewById(analogrResourceId[RESOURCEID_ANALOG_LEFT_DOWN]);
					imageView.setEnabled(false);
				}
				if ((direction&RESOURCEID_ANALOGL) != 0) {
					imageView = customLayout.findViewById(analoglResourceId[RESOURCEID_ANALOG_LEFT_DOWN]);
					imageView.setEnabled(false);
				}
				break;

			default:
				break;
		}
	}
	/**ゲームボタンイメージSwitch*/
	private static void switchGamebuttonImage(int gameButtonIndex, boolean flag) {
		/** イメージViewの取得*/
		ImageView imageView = customLayout.findViewById(gameButtons[gameButtonIndex].getResourceId());
		/** ボタンイメージ変更*/
		imageView.setEnabled(flag);

		return;
	}
	/**ゲームボタンデータセットデータ**/
	private static class GameButton {
		/**
		 * The layout view id and the value posted as the first element of KEY messages.
		 */
		private final int resourceId;
		private final int sendValue;
		/** x軸の範囲(上段)*/
		private int btnXaxisTop;
		/** y軸の範囲(上段)*/
		private int btnYaxisTop;
		/** x軸の範囲(下段)*/
		private int btnXaxisBottom;
		/** y軸の範囲(下段)*/
		private int btnYaxisBottom;

		/**
		 * Bounds stay zero until setButtonSize runs, so inArea then matches only the point (0,0).
		 */
		public GameButton(int resourceId, int value) {
			this.resourceId = resourceId;
			this.sendValue = value;
		}

		/**
		 * A missing view leaves the previous bounds in place. Coordinates come from
		 * getLocationInWindow, in the same window space the other hit tests use.
		 */
		public void setButtonSize() {
			ImageView imageView = customLayout.findViewById(resourceId);
			if (imageView == null)
				return;
			int [] location = new int[2];
			imageView.getLocationInWindow(location);
			btnXaxisTop = location[0];
			btnYaxisTop = location[1];
			btnXaxisBottom = btnXaxisTop + imageView.getWidth();
			btnYaxisBottom = btnYaxisTop + imageView.getHeight();
		}

		/**ボタン領域内*/
		public boolean inArea(int x, int y) {
			// Edges count as inside. For example, a button at x 100 with width 50 accepts x from
			// 100 through 150.
			if ( (x<btnXaxisTop) || (x>btnXaxisBottom)
					||  (y<btnYaxisTop) || (y>btnYaxisBottom) ) {
				return false;
			}
			return true;
		}
		/**リソースID*/
		public int getResourceId() {
			return resourceId;
		}
		/**送信値*/
		public int getValue() {
			return sendValue;
		}
	}

	/** バイブレーション*/
	public static void vibration() {
		// Only vibrates when Resume enabled it. API 25 and below use the legacy 30 ms call; newer
		// APIs use a 300 ms one-shot at default amplitude.
		Vibrator vibrator = (Vibrator) mFragmentActivity.getSystemService(Context.VIBRATOR_SERVICE);
		if (null == vibrator)
			return;
		if (vibrationEnabled) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
				vibrator.vibrate(VIBRATION_TIME);
			} else {
				vibrator.vibrate(VibrationEffect.createOneShot(VIBRATION_TIME * 10, VibrationEffect.DEFAULT_AMPLITUDE));
			}
		}
	}
	/**
	 * Posts a press and, after blocking the calling thread for 100 ms, a release of the same key.
	 * It does nothing until a handler has been stored, and an interrupt only shortens the pause.
	 */
	private static void sendKeyWithOnePushButton(int keyCode) {
		if (mhandler == null)
			return;
		Bundle mBundle = new Bundle();
		mBundle.putIntArray(MESSAGE_KEY, new int[]{keyCode, 1});
		//キーダウン更新
		Message m = mhandler.obtainMessage(MESSAGE_TYPE_KEY);
		m.setData(mBundle);
		mhandler.sendMessage(m);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {}
		mBundle = new Bundle();
		mBundle.putIntArray(MESSAGE_KEY, new int[]{keyCode, 0});
		//キーアップ更新
		m = mhandler.obtainMessage(MESSAGE_TYPE_KEY);
		m.setData(mBundle);
		mhandler.sendMessage(m);
	}
	/** ゲームパッドフェードアウトスレッド*/
	static class GamepadFadeoutThread extends Thread {
		/** 時間ベースオブジェクト*/
		private long currentMilliSeconds = System.currentTimeMillis();
		/** 終了フラグ*/
		private boolean halted = false;
		/** フェードアウト/フェードインフラグ*/
		private boolean fadeouted = false;
		/** フェイドイン予約*/
		private static boolean fadeinQueued;
		/**
		 * Resets the shared idle clock, so a new thread always waits the full 5 s before fading.
		 */
		public GamepadFadeoutThread() {
			lastTouchMilliSeconds = System.currentTimeMillis();
		}
		/** 終了制御フラグ*/
		public void halt() { halted = true; }
		/** フェードアウト制御フラグ*/
		public boolean isFadeouted() { return fadeouted; }
		/** フェードイン制御フラグ*/
		public void fadein() { fadeinQueued = true; }
		/**
		 * Clears the queued fade-in. run calls it before posting the fade-in, so each request
		 * posts only one animation.
		 */
		private void fadeout() { fadeinQueued = false; }
		/** スレッドRUN処理*/
		@Override
		public void run() {
			// Polls every 100 ms until halted. After 5000 ms without touches the pad fades from
			// opaque to clear over 1 s and stays clear (fill-after). In zoom mode it is only
			// marked faded, so a later touch queues a harmless instant fade-in.
			while (halted != true) {
				/** フェードアウト処理*/
				if (fadeouted != true) {
					currentMilliSeconds = System.currentTimeMillis();
					if (currentMilliSeconds - lastTouchMilliSeconds> startFadeOutIdolMilliSeconds) {
						/** フェードアウト状態ON*/
						fadeouted = true;
						if (mScalingFlag != SCALING_CLEAR) {
							// 拡大縮小中はフェードアウトしない
						} else {
							/** フェードアウトアニメーション*/
							Runnable actionRunnable = new Runnable() {
								public void run() {
									/** アニメーション効果*/
									final AlphaAnimation animation = new AlphaAnimation(1f, 0f);
									/** 時間*/
									animation.setDuration(1000);
									/** 効果*/
									animation.setInterpolator(new AccelerateInterpolator());
									/** 保持*/
									animation.setFillAfter(true);
									/** 動作*/
									animation.setFillEnabled(true);
									gamepadView.startAnimation(animation);
								}
							};
							mFragmentActivity.runOnUiThread(actionRunnable);
						}
					}
				}
				/** フェードアウト → フェードイン処理*/
				if (fadeinQueued) {
					// fadeouted is cleared on the UI thread inside the posted Runnable, so the
					// loop may still see it set briefly. fadeinQueued is already false by then, so
					// no second fade-in is posted.
					fadeout();
					Runnable actionRunnable = new Runnable() {
						public void run() {
							/** アニメーション効果*/
							final AlphaAnimation animation = new AlphaAnimation(0f, 1f);
							/** 時間*/
							animation.setDuration(0);
							/** 効果*/
							animation.setInterpolator(new AccelerateInterpolator());
							/** 保持*/
							animation.setFillAfter(true);
							/** 動作*/
							animation.setFillEnabled(true);
							gamepadView.startAnimation(animation);
							fadeouted = false;
						}
					};
					mFragmentActivity.runOnUiThread(actionRunnable);
				}
				try {
					sleep(100);
				} catch (InterruptedException e) {
					Log.stackTrace(e);
				}
			}
		}
	}
	/** **********************メッセージスレッド************************/
	/** メニューフェードアウトスレッド*/
	static class MenuFadeoutThread extends Thread {
		/** 時間ベースオブジェクト*/
		private long currentMilliSeconds = System.currentTimeMillis();
		/** 終了フラグ*/
		private boolean halted = false;
		/** フェードアウト/フェードインフラグ*/
		private boolean fadeouted = false;
		/** メニューフェードアウトスレッド初期化*/
		public MenuFadeoutThread() {
			// Starts the menu idle clock at construction.
			lasttouchMenuMilliSeconds = System.currentTimeMillis();
		}
		/** 終了制御フラグ*/
		public void halt() { Log.d(TAG, "Menu Fadeout Halt"); halted = true; }
		/**
		 * Called on each menu-area touch: restarts the 3 s idle clock, allows one more close
		 * message and shows the buttons. It touches the views from the caller's thread.
		 */
		public void open() {
			lasttouchMenuMilliSeconds = System.currentTimeMillis();
			fadeouted = false;
			showMenuGuide();
		}
		/** スレッドRUN処理*/
		@Override
		public void run() {
			// After 3000 ms without menu touches it posts one CLOSEMENU and then waits for open()
			// before sending another. Stops within 100 ms of halt().
			Log.d(TAG, "Menu Fadeout Start");
			while (halted != true) {
				if (fadeouted != true) {
					currentMilliSeconds = System.currentTimeMillis();
					if (currentMilliSeconds - lasttouchMenuMilliSeconds > startMenuFadeOutIdolMilliSeconds) {
						/** フェードアウト状態ON*/
						fadeouted = true;
						/** メニューを閉じる*/
						final Message m = mhandler.obtainMessage(MESSAGE_TYPE_CLOSEMENU);
						mhandler.sendMessage(m);
					}
				}
				try {
					sleep(100);
				} catch (InterruptedException e) {
					Log.stackTrace(e);
				}
			}
			Log.d(TAG, "Menu Fadeout Exit");
		}
	}
	/**************************************************************************************/
	public static void wheel_Init(int h) {
		// Resets the wheel state and records the screen height. It also sets last_click_time to
		// now, so a zoom tap within 300 ms of this call would count as a double tap.
		m_wheel_mode = 0;
		last_click_time = System.currentTimeMillis();
		last_ypoint = 0;
		screenHeight = h;
	}


	/******************** 拡大縮小処理*********************************/
	static class ScalingTimer extends TimerTask {
		/**
		 * Runs every 100 ms on the daemon Timer thread. Once zoom mode has been idle for 3 s it
		 * posts STOPSCALING, and keeps posting on each tick until the timer is cancelled, e.g. by
		 * setScaling(SCALING_CLEAR).
		 */
		@Override
		public void run() {
			if (System.currentTimeMillis() >= (mScalingMilliTimer + mScalingTimerCounter)) {
				final Message m = mhandler.obtainMessage(MESSAGE_TYPE_STOPSCALING);
				mhandler.sendMessage(m);
			}
		}
	}
	/**
	 * Every command first marks zoom activity as now. CLEAR zeroes the flags and cancels the
	 * timer. FIRST_PUSH replaces the flags and starts the idle timer if auto zoom is on and none
	 * is running. SECOND_PUSH, TOUCH and MOVE add their bits, and MOVE_CLEAR removes the MOVE bit.
	 */
	private static void setScaling(int scaling) {
		mScalingMilliTimer = System.currentTimeMillis();
		if (scaling == SCALING_CLEAR) {
			mScalingFlag = scaling;
			if (mAutoZoom == true) {
				mScalingTimerCounter = SCALINGTIMER_3SECONDS;
			}
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = null;
		}
		if (scaling == SCALING_FIRST_PUSH) {
			mScalingFlag = scaling;
			if ((mTimer == null)&&(mAutoZoom == true)) {
				mScalingTimerCounter = SCALINGTIMER_3SECONDS;
				mScalingTimer = new ScalingTimer();
				mTimer = new Timer(true);
				// The first check runs after 100 ms and repeats every 100 ms. The Timer's thread
				// is a daemon, so it does not keep the process alive.
				mTimer.schedule(mScalingTimer, 100, 100);
			}
		}
		if (scaling == SCALING_SECOND_PUSH) {
			mScalingFlag |= scaling;
		}
		if (scaling == SCALING_TOUCH) {
			mScalingTimerCounter = SCALINGTIMER_3SECONDS;
			mScalingFlag |= scaling;
		}
		if (scaling == SCALING_MOVE) {
			mScalingTimerCounter = SCALINGTIMER_3SECONDS;
			mScalingFlag |= scaling;
		}
		if (scaling == SCALING_MOVE_CLEAR) {
			mScalingTimerCounter = SCALINGTIMER_3SECONDS;
			// 0xDF keeps every defined flag except SCALING_MOVE (0x20).
			mScalingFlag &= 0xDF;
		}
	}
	/**
	 * Reports the current flags to the activity before clearing them. It then restores the image
	 * of gameButtons[0], which is the scale button in the buttonTable8 layout.
	 */
	public static void stopScaling() {
		StreamingModeActivity.setScaleFlag(mScalingFlag);
		StreamingModeActivity.clearScale();
		StreamingUiControl.setScaling(SCALING_CLEAR);
		switchGamebuttonImage(0,true);
	}
	private static void initScaling() {
		// Returns to zoom 1.0 both locally and in the activity, so the next pinch starts unscaled.
		mScaling = 1.0;
		StreamingModeActivity.setScale(1.0f, 10.0f, 10.0f);
	}
	private static void setContentMode(int mode) {
		// Each recognised mode replaces the current one, and any other value is ignored.
		if (mode == MODE_CLEAR) {
			mContentMode= mode;
		}
		if (mode == MODE_FIRST) {
			mContentMode= mode;
		}
		if (mode == MODE_WHEEL) {
			mContentMode= mode;
		}
		if (mode == MODE_RIGHT) {
			mContentMode= mode;
		}
	}
	static void handlerInit(Handler handler) {
		// Lets Messages from the polling threads and ScalingTimer be posted before the first touch
		// stores a handler.
		mhandler = handler;
	}
}

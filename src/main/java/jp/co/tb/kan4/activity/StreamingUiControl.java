/*
 * Turns touch events into on-screen gamepad key messages, cursor moves and left-button input,
 * two-finger wheel steps, and a pinch-and-pan zoom. A caller first fills a resource table with one
 * of the ViewInit methods. It then passes the matching GamePadInit method the resource ids, in the
 * same row order. WindowFocusChanged, called once layout is known, measures the button rectangles
 * and pad centers. onTouchEvent then routes each MotionEvent through the down, pointer-down, move,
 * pointer-up and up handlers, which share static per-pointer arrays and mode flags and post
 * results to a Handler or to mGCMouseDelay. Two polling threads fade the gamepad after 5 s idle
 * and close the options menu after 2 s idle, and an optional Timer posts a stop-scaling message
 * after 3 s without touches.
 */
package jp.co.tb.kan4.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.ralretro.base.activity.StreamingModeActivity;
import jp.co.tb.kan4.nagoya.R;
import jp.ralrerio.util.Log;

/**
 * Although it extends Fragment, every member used here is static, so one shared set of gamepad and
 * gesture state serves whichever activity last called a ViewInit method.
 */
public class StreamingUiControl extends Fragment {

    /**
     * Must be called before any touch lands outside the game buttons, because the touch handlers
     * call mGCMouseDelay directly whenever a free finger goes down, moves or lifts.
     */
    public static void setmGCMouseDelay(GCMouseDelay gcmouse) { mGCMouseDelay = gcmouse; }
    private static GCMouseDelay mGCMouseDelay;
    private static final String TAG = "Single App game UI";
    /**
     * Both activity fields are replaced by every ViewInit method; mFragmentActivity is the one
     * used for preferences, the vibrator service, runOnUiThread and the options menu, so it must
     * be set before Resume or any button press.
     */
    private static FragmentActivity mActivity;
    private static FragmentActivity mFragmentActivity;
    /**
     * Read in startGamepadFadeoutThread with a default of true, so the fade-out runs unless this
     * preference has been turned off.
     */
    private static final String PREFERENCE_KEY_FADEOUT_GAMEPAD = "streaming_gamepad_fadeout_checkbox_key";
    /**
     * Holds the current fade-out thread; it is replaced on each start and set to null by
     * stopGamepadFadeoutThread, and its fade animations act on gamepadView.
     */
    private static GamepadFadeoutThread gamepadFadeoutThread;
    private static View gamepadView;
    /**
     * Layout that every findViewById lookup in this class searches; it is set by the ViewInit
     * methods, so one must run before WindowFocusChanged or any image switch.
     */
    private static ViewGroup customLayout;

    /**
     * The per-pointer arrays below are indexed by MotionEvent pointer id, so the gamepad handlers
     * ignore a pointer whose id is 12 or higher rather than reading past their end.
     */
    private static final int MAX_POINTERS = 12;
    /**
     * what codes for messages posted to mhandler; payloads, where present, are int arrays stored
     * under MESSAGE_KEY, such as {sendValue, 1} for a key press and {sendValue, 0} for its
     * release.
     */
    private static final int MESSAGE_TYPE_DPAD = 1;
    private static final int MESSAGE_TYPE_KEY = 2;
    private static final int MESSAGE_TYPE_MOUSE_BUTTONL = 3;
    private static final int MESSAGE_TYPE_MOUSE_BUTTONMID = 10;
    private static final int MESSAGE_TYPE_MOUSE_BUTTONL_CANCEL = 14;
    private static final int MESSAGE_TYPE_MOUSE_POS = 4;
    private static final int MESSAGE_TYPE_MOUSE_BUTTONR = 8;
    private static final int MESSAGE_TYPE_MOUSE_WHEEL = 9;
    private static final int MESSAGE_TYPE_ANALOGL = 5;
    private static final int MESSAGE_TYPE_ANALOGR = 6;
    private static final int MESSAGE_TYPE_CLOSEMENU = 20;
    private static final int MESSAGE_TYPE_MODECHG = 7;
    private static final int MESSAGE_TYPE_TOUCH0_SEND = 30;
    private static final int MESSAGE_TYPE_TOUCH1_SEND = 31;
    private static final int MESSAGE_TYPE_STOPSCALING = 32;

    /**
     * Replaced by every onTouchEvent call, so messages always go to the handler passed with the
     * latest event; handlerInit only matters for posts made before the first touch, such as the
     * ones Pause makes.
     */
    private static Handler mhandler ;
    private static final String MESSAGE_KEY = "sendValue";

    private static final boolean TAP = false;
    /**
     * Negative sentinels keep clear of real results: getDpadValue returns 0 or a positive
     * direction, getGamebuttonIndex returns a row index from 0, and getAnalogValue returns a pad
     * bit ORed with an index 0 to 7.
     */
    private static final int DPAD_OUT_RANGE = -2;
    private static final int DPAD_CENTER = -1;
    private static final int GAMEBUTTON_OUT_RANGE = -1;

    private static final int ANALOG_OUT_RANGE = -3;
    private static final int ANALOGR_CENTER = -1;
    private static final int ANALOGL_CENTER = -2;
    private static final int TOUCH_OUT_RANGE = -1;

    /**
     * ViewInit5 and ViewInit6 select ANALOGMODE_MOVE; every other ViewInit method resets it to
     * ANALOGMODE_NORMAL.
     */
    private static final int ANALOGMODE_NORMAL = 0;
    private static final int ANALOGMODE_MOVE   = 1;
    private static final int ANALOG_X = 0;
    private static final int ANALOG_Y = 1;

    /**
     * Two-finger gesture states for mContentMode; setContentMode stores exactly one of them at a
     * time.
     */
    private static final int MODE_CLEAR = 0;
    private static final int MODE_FIRST = 1;
    private static final int MODE_RIGHT = 16;
    private static final int MODE_WHEEL = 32;
    private static final boolean MOUSE_DELAY_MODE = true;

    /**
     * Per-pointer X and Y slots for each analog pad, all reset to ANALOG_OUT_RANGE by every
     * GamePadInit method.
     */
    private static final int [] [] analoglIndex = new int [MAX_POINTERS] [2];
    private static final int [] [] analogrIndex = new int [MAX_POINTERS] [2];
    private static final int [] [] analogr2Index = new int [MAX_POINTERS] [2];

    private static final int ANALOG_MAX_DATA = 65535;
    /**
     * Indexes into analogResourceId and analogTable5: slot 0 is the right pad, slot 1 the left pad
     * and slot 2 the second right pad, which is the order WindowFocusChanged looks them up in.
     */
    static final int ANALOG_RIGHT = 0;
    static final int ANALOG_LEFT = 1;
    static final int ANALOG_RIGHT2 = 2;
    /**
     * Distinct bits above the low byte, so getAnalogValue can OR one pad bit with a direction
     * index 0 to 7 and switchAnalogImage can split them again with value & 0xff.
     */
    static final int RESOURCEID_ANALOGL = 256;
    static final int RESOURCEID_ANALOGR = 512;
    static final int RESOURCEID_ANALOGR1 = 1024;
    static final int RESOURCEID_ANALOGR2 = 2048;
    /**
     * Direction index in the low byte of an analog value; it is also the row in analoglTable and
     * analogrTable, so index 4 selects the right_up image.
     */
    static final int RESOURCEID_ANALOG_UP = 0;
    static final int RESOURCEID_ANALOG_DOWN = 1;
    static final int RESOURCEID_ANALOG_RIGHT = 2;
    static final int RESOURCEID_ANALOG_LEFT = 3;
    static final int RESOURCEID_ANALOG_RIGHT_UP = 4;
    static final int RESOURCEID_ANALOG_RIGHT_DOWN = 5;
    static final int RESOURCEID_ANALOG_LEFT_UP = 6;
    static final int RESOURCEID_ANALOG_LEFT_DOWN = 7 ;

    /**
     * Positions in dpadTable and dpadResourceId; switchDpadImage uses them to pick the up, down,
     * right and left images.
     */
    static final int RESOURCEID_DPAD_UP = 0;
    static final int RESOURCEID_DPAD_DOWN = 1;
    static final int RESOURCEID_DPAD_RIGHT = 2;
    static final int RESOURCEID_DPAD_LEFT = 3;

    private static int analogModeType = ANALOGMODE_NORMAL;

    /**
     * Game button row each pointer id pressed, or GAMEBUTTON_OUT_RANGE; the up and move handlers
     * read it to know whether a pointer began on a button.
     */
    private static final int[] dpadIndex = new int[MAX_POINTERS];
    private static final int[] gameButtonIndex = new int[MAX_POINTERS];
    /**
     * Only slots 0 and 1 are read, by keyDownCancel, which posts a touch message for any slot not
     * at TOUCH_OUT_RANGE and then frees it.
     */
    private static final int[] touchIndex = new int[MAX_POINTERS];
    static {
        Arrays.fill(touchIndex, TOUCH_OUT_RANGE);
    }
    /**
     * Set from the vibration argument of Resume; vibration() checks it on every button press.
     */
    private static boolean vibrationEnabled = false;
    private static final long VIBRATION_TIME = 30;
    private static boolean SEND_L_MOUSE = true;
    private static boolean SEND_MID_MOUSE = false;
    /**
     * Axis and button codes handed to mGCMouseDelay with each cursor move or left-button input.
     */
    private static final int GC_AXIS_MOUSE_X = 256;
    private static final int GC_AXIS_MOUSE_Y = 257;
    private static final int GC_AXIS_MOUSE_BUTTON_LEFT = 0x102;
    private static final int GC_AXIS_MOUSE_BUTTON_RIGHT = 0x103;
    private static final int GC_AXIS_MOUSE_BUTTON_MIDDLE = 0x105;
    private static final int GC_AXIS_MOUSE_WHEEL = 0x106;
    /**
     * Time of the last plain tap while zoom is on, compared in handleOnScreenGamepadDown to detect
     * a double tap within 300 ms; zeroed when a one-finger pan starts so the next tap cannot
     * complete a double tap.
     */
    private static long last_click_time;
	private static int last_ypoint;
    private static final boolean RELEASE = true;
    private static int m_wheel_mode =0;
    private static int screenHeight;

    /**
     * Dpad geometry written by WindowFocusChanged; dpadCenterY also acts as a flag, because
     * measuring runs only while it is 0, and a GamePadInit method sets it to 1 to skip the dpad.
     */
    private static int dpadCenterX = 0;
    private static int dpadCenterY = 0;
    private static int mHalfSizePow2 = 0;
    private static int mDeadzone = 0;
    /**
     * Left pad geometry: CentF is the center getAnalogValue measures from, Start and End give the
     * screen bounding box, mHalfSizePow2 is the squared half height and mDeadzone is one 32nd of
     * that. analoglCenterY gates measuring the same way dpadCenterY does.
     */
    private static int analoglCentFX = 0;
    private static int analoglCentFY = 0;
    private static int analoglCenterX = 0;
    private static int analoglCenterY = 0;
    private static int analoglStartX = 0;
    private static int analoglStartY = 0;
    private static int analoglEndX = 0;
    private static int analoglEndY = 0;
    private static int analoglmHalfSizePow2 = 0;
    private static int analoglmDeadzone = 0;
    private static int START_PADDINGLX = 0;
    private static int START_PADDINGLY = 0;
    private static boolean analoglflag = false;
    /**
     * Right pad geometry, with the same meaning and the same CenterY gate as the left pad fields.
     */
    private static int analogrCentFX = 0;
    private static int analogrCentFY = 0;
    private static int analogrCenterX = 0;
    private static int analogrCenterY = 0;
    private static int analogrStartX = 0;
    private static int analogrStartY = 0;
    private static int analogrEndX = 0;
    private static int analogrEndY = 0;
    private static int analogrmHalfSizePow2 = 0;
    private static int analogrmDeadzone = 0;
    private static int START_PADDINGRX = 0;
    private static int START_PADDINGRY = 0;
    private static boolean analogrflag = false;
    /**
     * Second right pad geometry; it is filled only when GamePadInit leaves analogr2CenterY at 0,
     * which GamePadInit5 does.
     */
    private static int analogr2CentFX = 0;
    private static int analogr2CentFY = 0;
    private static int analogr2CenterX = 0;
    private static int analogr2CenterY = 0;
    private static int analogr2StartX = 0;
    private static int analogr2StartY = 0;
    private static int analogr2EndX = 0;
    private static int analogr2EndY = 0;
    private static int analogr2mHalfSizePow2 = 0;
    private static int analogr2mDeadzone = 0;
    private static int START_PADDINGR2X = 0;
    private static int START_PADDINGR2Y = 0;
    private static boolean analogr2flag = false;
    /**
     * Constant true, so the down handler always records the time of the last finger down and the
     * move handler always waits 100 ms after it before forwarding moves.
     */
    private static final boolean MOUSE_ONLY_MODE = true;
    private static final boolean SEND_TOUCH0 = true;
    private static int yOffset;
    /**
     * Shared by every button whose value matches DOUBLE_DEFINE: the first release only sets it and
     * the second release sends the key-up, so it is one global flag rather than one per button.
     */
    private static boolean Double_Flag = false;

    /**
     * WHEEL_TARGET_NEXT_TIME limits two-finger wheel messages to one per 60 ms; the double-tap
     * window in handleOnScreenGamepadDown is written there as a literal 300.
     */
    private static final long WHEEL_TARGET_NEXT_TIME = 60;
    private static final long RIGHT_TARGET_NEXT_TIME = 100;
    private static final long DOUBLE_TOUCH_TARGET_TIME = 300;
    private static final long DOUBLE_TOUCH_TARGET_NEXT_TIME = 1 * 1000;

    private static final int MOUSE_R_POINTER_ID = 99;

    /**
     * Screen-space hit rectangle for one on-screen button, paired with the value sent when it is
     * pressed. The rectangle stays all zero until setButtonSize runs, so before WindowFocusChanged
     * only the point (0, 0) hits it.
     */
    private static class GameButton {
        public GameButton(int resourceId, int sendvalue) {
            this.resourceId = resourceId;
            this.sendValue = sendvalue;
        }

        private final int resourceId;
        private final int sendValue;

        /**
         * Measures the view's on-screen rectangle; if the view is not found, the previous bounds
         * stay.
         */
        public void setButtonSize() {
            ImageView buttonView = customLayout.findViewById(resourceId);
            if(buttonView != null) {
                int buttonlocation[]=new int[2];
                buttonView.getLocationOnScreen(buttonlocation);
                btnXaxisTop =buttonlocation[0];
                btnYaxisTop =buttonlocation[1];
                // A button whose top is at or above yOffset is moved to start at y 0 and keeps its
                // own height. For example, with yOffset 48, a 100 px button at y 30 covers 0 to
                // 100 instead of 30 to 130.
                if (btnYaxisTop <= yOffset) btnYaxisTop = 0;
                btnXaxisBottom =btnXaxisTop + buttonView.getWidth();
                btnYaxisBottom =btnYaxisTop + buttonView.getHeight();
            }
        }

        /**
         * Edges are inclusive on all four sides, so buttons sharing an edge both match a point on
         * it, and getGamebuttonIndex then picks the lower row.
         */
        public boolean inArea(int x, int y) {
            return x >= btnXaxisTop && x <= btnXaxisBottom
                    && y >= btnYaxisTop && y <= btnYaxisBottom;
        }

        public int getResourceId() {
            return resourceId;
        }

        public int getValue() {
            return sendValue;
        }

        private int btnXaxisTop;
        private int btnXaxisBottom;
        private int btnYaxisTop;
        private int btnYaxisBottom;
    }

    /**
     * Rows are resource name and type pairs that the ViewInit methods copy in order; row i of each
     * button table lines up with entry i of the buttonIndex array that the matching GamePadInit
     * uses.
     */
    public static String buttonTable[][] = {{"gamepad_1_button", "id"}, {"gamepad_2_button", "id"}, {"gamepad_3_button", "id"},
            {"gamepad_4_button", "id"}, {"gamepad_l_button", "id"}, {"gamepad_r_button", "id"},
            {"gamepad_ll_button", "id"}, {"gamepad_rr_button", "id"}, {"gamepad_start", "id"},
            {"gamepad_back", "id"}};
    public static String buttonTable3[][] = {{"gamepad_3_button", "id"}, {"gamepad_4_button", "id"}, {"gamepad_start", "id"},
            {"gamepad_back", "id"}};
    public static String buttonTable4[][] = {{"gamepad_1_button", "id"}, {"gamepad_2_button", "id"},
            {"gamepad_3_button", "id"}, {"gamepad_4_button", "id"}, {"gamepad_l_button", "id"},
            {"gamepad_r_button", "id"}, {"gamepad_lt_button", "id"}, {"gamepad_rt_button", "id"},
            {"gamepad_rr_button", "id"}, {"gamepad_start", "id"}, {"gamepad_back", "id"}};
    public static String buttonTable5[][] = {{"gamepad_menu_button", "id"}, {"gamepad_back", "id"}, {"gamepad_start", "id"},
            {"gamepad_l_button", "id"}, {"gamepad_rr_button", "id"}, {"gamepad_r_button", "id"},
            {"gamepad_1_button", "id"}, {"gamepad_2_button", "id"}, {"gamepad_3_button", "id"},
            {"gamepad_4_button", "id"}, {"gamepad_rt_button", "id"}};
    public static String buttonTable6[][] = {{"gamepad_menu_button", "id"}, {"gamepad_sub_back", "id"},
            {"gamepad_sub_start", "id"}, {"gamepad_sub_l_button", "id"}, {"gamepad_sub_r_button", "id"},
            {"gamepad_sub_lt_menu_button", "id"}, {"gamepad_sub_rt_menu_button", "id"},
            {"gamepad_sub_1_button", "id"}, {"gamepad_sub_2_button", "id"}, {"gamepad_sub_3_button", "id"},
            {"gamepad_sub_4_button", "id"}};
    public static String buttonTable7[][] = {{"gamepad_3_button", "id"}, {"gamepad_4_button", "id"},
            {"gamepad_l_button", "id"}, {"gamepad_r_button", "id"}, {"gamepad_start", "id"}, {"gamepad_back", "id"}};
    public static String buttonTable8[][] = {{"gamepad_display_scaling", "id"}};
    public static String dpadTable[][] = {{"gamepad_dpad_up", "id"}, {"gamepad_dpad_down", "id"}, {"gamepad_dpad_right", "id"},
            {"gamepad_dpad_left", "id"}};
    public static String analogTable[][] = {{"gamepad_r_area", "id"}, {"gamepad_l_area", "id"}};
    public static String analogTable3[][] = {{"gamepad_r_dummy", "id"}, {"gamepad_l_area", "id"}};
    public static String analogTable5[][] = {{"gamepad_r_area_bg", "id"}, {"gamepad_l_area", "id"},
            {"gamepad_r2_area_bg", "id"}};
    public static String analogTable6[][] = {{"gamepad_l_area", "id"}};
    public static String analoglTable[][] = {{"gamepad_l_area_up", "id"}, {"gamepad_l_area_down", "id"},
            {"gamepad_l_area_right", "id"}, {"gamepad_l_area_left", "id"}, {"gamepad_l_area_right_up", "id"},
            {"gamepad_l_area_right_down", "id"}, {"gamepad_l_area_left_up", "id"},
            {"gamepad_l_area_left_down", "id"}};
    public static String analogrTable[][] = {{"gamepad_r_area_up", "id"}, {"gamepad_r_area_down", "id"},
            {"gamepad_r_area_right", "id"}, {"gamepad_r_area_left", "id"}, {"gamepad_r_area_right_up", "id"},
            {"gamepad_r_area_right_down", "id"}, {"gamepad_r_area_left_up", "id"},
            {"gamepad_r_area_left_down", "id"}};
    /**
     * Filled by the GamePadInit methods from the resource ids that follow the button entries.
     * analogResourceId is sized for the three-row analogTable5, so slot ANALOG_RIGHT2 exists for
     * every layout, though only GamePadInit5 writes it.
     */
    public static int dpadResourceId[] = new int[dpadTable.length];
    public static int analogResourceId[] = new int[analogTable5.length];
    public static int analogResourceId3[] = new int[analogTable3.length];
    public static int analoglResourceId[] = new int[analoglTable.length];
    public static int analogrResourceId[] = new int[analogrTable.length];
    /**
     * Value sent for each button row, in the same order as the matching button table. In
     * buttonIndex5 and buttonIndex6 the first entry, 0x7fffffff, makes a press post
     * MESSAGE_TYPE_MODECHG instead of MESSAGE_TYPE_KEY.
     */
    public static int buttonIndex[] = {3, 4, 1, 2, 5, 6, 10, 11, 19, 9};
    public static int buttonIndex2[] = {3, 4, 1, 2, 5, 6, 7, 8, 19, 9};
    public static int buttonIndex3[] = {1, 2, 19, 9};
    public static int buttonIndex4[] = {3, 4, 1, 2, 5, 6, 7, 8, 11, 19, 9};
    public static int buttonIndex5[] = {0x7fffffff, 9, 19, 5, 11, 0x70010006, 3, 4, 1, 2, 8};
    public static int buttonIndex6[] = {0x7fffffff, 9, 19, 5, 6, 7, 8, 3, 4, 1, 2};
    public static int buttonIndex7[] = {1, 2, 5, 6, 19, 9};
    public static int buttonIndex8[] = {0x1fffffff};

    /**
     * Number of live entries in gameButtons. It starts at 12, the array size, and each GamePadInit
     * method sets it to its own table length, so a GamePadInit must run before WindowFocusChanged
     * walks the array.
     */
    private static int buttonTable_length = buttonTable.length + 2;

    /**
     * Two slots beyond buttonTable's ten give room for the 11-row tables used by layouts 4, 5 and
     * 6.
     */
    private static final GameButton[] gameButtons = new GameButton[buttonTable.length + 2];

    /**
     * Set to 1 on ACTION_DOWN and cleared on ACTION_UP, so the fade-out thread is restarted only
     * once per touch sequence.
     */
    private static int gamepadFadeoutCount = 0;
    /**
     * Idle time before the gamepad fades, measured against lastTouchMilliSeconds, which every
     * touch handler refreshes.
     */
    private static long startFadeOutIdolMilliSeconds = 5000;
    private static long lastTouchMilliSeconds;

    private static final long SCALINGTIMER_1SECONDS = 1000;
    private static final long SCALINGTIMER_3SECONDS = 3000;
    private static final long SCALINGTIMER_6SECONDS = 6000;

    /**
     * Bit flags in mScalingFlag: the low bits record scale-button pushes, 0x10 marks a touch and
     * 0x20 a one-finger pan while zoomed. SCALING_MOVE_CLEAR is only a command to setScaling and
     * is never stored.
     */
    private static final int SCALING_CLEAR = 0x00;	//00000000
    private static final int SCALING_FIRST_PUSH = 0x01;	//00000001
    private static final int SCALING_SECOND_PUSH = 0x02;	//00000010
    private static final int SCALING_TOUCH = 0x10;	//00010000
    private static final int SCALING_MOVE = 0x20;	//00100000
    private static final int SCALING_MOVE_CLEAR = 0x80;	//10000000

    /**
     * Moves are forwarded only once 100 ms have passed since the latest finger down, whose time is
     * kept in sangokushi_lastTouchMilliSeconds.
     */
    private static long sangokushi_delayTouchMilliSeconds = 100;
    private static long sangokushi_lastTouchMilliSeconds;
    private static long SANGOKUSHI_TOUCH_BOADER =0;
    private static int sangokushiTouch_x=0;
    private static int sangokushiTouch_y=0;

    /**
     * Nonzero means zoom mode is on; most handlers test it against SCALING_CLEAR to choose between
     * zoom gestures and cursor or key output.
     */
    private static int mScalingFlag = SCALING_CLEAR;
    /**
     * True while a two-finger pinch is adjusting the zoom; it is set on the second finger down and
     * cleared when one of two fingers lifts.
     */
    private static boolean SCALING_START = false;
    /**
     * Position of the last zoom-mode tap. A single finger that moves more than sqrt(200), about 14
     * px, from it on either axis starts a pan.
     */
    private static int mScalingDouble_x = 0;
    private static int mScalingDouble_y = 0;
    private static final int mScalingDoubleArea = 200;

    /**
     * Two-finger gesture state used while zoom is off: the mode, the finger distance, the time of
     * the last wheel step and the finger positions at the last cursor move.
     */
    private static int mContentMode = MODE_CLEAR;
    private static double mContent_base = 0;
    private static long mContentTime = 0;
    private static int mfirst_old_x = 0 ;
    private static int mfirst_old_y = 0 ;
    private static int msecond_old_x = 0 ;
    private static int msecond_old_y = 0 ;

    /**
     * Set by Resume. The first scale-button push starts the Timer that posts
     * MESSAGE_TYPE_STOPSCALING only when this is true.
     */
    private static boolean mAutoZoom = false;
    /**
     * Refreshed by setScaling and by every touch while zoom is on; ScalingTimer compares it with
     * mScalingTimerCounter to decide when zoom has been idle for 3 s.
     */
    private static long mScalingMilliTimer = 0;
    private static long mScalingMilliTimer_First = 0;
    private static TimerTask mScalingTimer = null;
    private static Timer mTimer = null;
    private static long mScalingTimerCounter = SCALINGTIMER_3SECONDS;

    /**
     * Current zoom factor, clamped to 1..6 during a pinch. mScaling_base is the starting finger
     * distance divided by that factor, so new distance / base gives an absolute factor.
     */
    private static double mScaling = 1.0;
    private static double mScaling_base = 0.0;

    private static float moldX = 0;
    private static float moldY = 0;

    private static boolean gameServerConnected = false;
    /**
     * Hit area for the menu button. Its value is never sent; a touch in it opens the options menu
     * through MenuFadeoutThread, and it is checked before any game button.
     */
    private static GameButton menuButton = new GameButton(R.id.gamepad_menu_button, GAMEBUTTON_OUT_RANGE);
    private static MenuFadeoutThread menuFadeoutThread;
    private static long lasttouchMenuMilliSeconds;
    /**
     * Menu idle time after which MenuFadeoutThread posts MESSAGE_TYPE_CLOSEMENU.
     */
    private static long startMenuFadeOutIdolMilliSeconds = 2000;
    private static boolean mgamepadFadeout = true;
    /**
     * Time of the last handled ACTION_MOVE, used to drop moves that arrive within 30 ms of it.
     */
    private static long	last_time = 0L;

    /**
     * Stores the activities, layout and gamepad view, resets every pad's geometry and writes this
     * layout's name and type rows into table: 10 buttons, 4 dpad, 2 analog areas and 8 images each
     * for the left and right pads, 32 in all. table needs at least that many rows. GamePadInit
     * reads its resourceId array in this order, so entry i there must be the id for row i written
     * here. Returns the row count.
     */
    public static int ViewInit(FragmentActivity activity, FragmentActivity context, ViewGroup viewgp, View view, String table[][]) {
        int w_total_cnt=0;
        gamepadFadeoutCount = 0;
        mActivity = activity;
        mFragmentActivity = context;
        customLayout = viewgp;
        gamepadView = view;
        analogModeType = ANALOGMODE_NORMAL;
        // Zeroing each CenterY arms the measuring in WindowFocusChanged; the GamePadInit method
        // that follows sets to 1 the ones its layout does not use.
        dpadCenterX = 0;
        dpadCenterY = 0;
        mHalfSizePow2 = 0;
        mDeadzone = 0;
        analoglCentFX = 0;
        analoglCentFY = 0;
        analoglCenterX = 0;
        analoglCenterY = 0;
        analoglStartX = 0;
        analoglStartY = 0;
        analoglEndX = 0;
        analoglEndY = 0;
        analoglmHalfSizePow2= 0;
        analoglmDeadzone= 0;
        START_PADDINGLX= 0;
        START_PADDINGLY= 0;
        analoglflag= false;
        analogrCentFX= 0;
        analogrCentFY= 0;
        analogrCenterX= 0;
        analogrCenterY= 0;
        analogrStartX= 0;
        analogrStartY= 0;
        analogrEndX= 0;
        analogrEndY= 0;
        analogrmHalfSizePow2= 0;
        analogrmDeadzone= 0;
        START_PADDINGRX= 0;
        START_PADDINGRY= 0;
        analogrflag= false;
        analogr2CentFX= 0;
        analogr2CentFY= 0;
        analogr2CenterX= 0;
        analogr2CenterY= 0;
        analogr2StartX= 0;
        analogr2StartY= 0;
        analogr2EndX= 0;
        analogr2EndY= 0;
        analogr2mHalfSizePow2= 0;
        analogr2mDeadzone= 0;
        START_PADDINGR2X= 0;
        START_PADDINGR2Y= 0;
        analogr2flag= false;

        for(int i=0;i< buttonTable.length;i++) {
            table[w_total_cnt][0]= buttonTable[i][0];
            table[w_total_cnt][1]= buttonTable[i][1];
            w_total_cnt++;
        }
        for (int i = 0; i < dpadTable.length; i++) {
            table[w_total_cnt][0]= dpadTable[i][0];
            table[w_total_cnt][1]= dpadTable[i][1];
            w_total_cnt++;
        }

        for (int i=0;i< analogTable.length;i++) {
                table[w_total_cnt][0]= analogTable[i][0];
                table[w_total_cnt][1]= analogTable[i][1];
                w_total_cnt++;
         }

        for (int i=0;i< analoglTable.length;i++) {
            table[w_total_cnt][0]= analoglTable[i][0];
            table[w_total_cnt][1]= analoglTable[i][1];
            w_total_cnt++;
        }

        for (int i=0;i< analogrTable.length;i++) {
            table[w_total_cnt][0]= analogrTable[i][0];
            table[w_total_cnt][1]= analogrTable[i][1];
            w_total_cnt++;
        }

        return w_total_cnt;
    }
    /**
     * Same set-up as ViewInit, but the table leaves out the right-pad images: 10 buttons, 4 dpad,
     * 2 analog areas and 8 left-pad images, 24 rows, read back by GamePadInit2.
     */
    public static int ViewInit2(FragmentActivity activity, FragmentActivity context, ViewGroup viewgp, View view, String table[][]) {
        int w_total_cnt=0;
        gamepadFadeoutCount = 0;
        mActivity = activity;
        mFragmentActivity = context;
        customLayout = viewgp;
        gamepadView = view;
        analogModeType = ANALOGMODE_NORMAL;
        dpadCenterX = 0;
        dpadCenterY = 0;
        mHalfSizePow2 = 0;
        mDeadzone = 0;
        analoglCentFX = 0;
        analoglCentFY = 0;
        analoglCenterX = 0;
        analoglCenterY = 0;
        analoglStartX = 0;
        analoglStartY = 0;
        analoglEndX = 0;
        analoglEndY = 0;
        analoglmHalfSizePow2= 0;
        analoglmDeadzone= 0;
        START_PADDINGLX= 0;
        START_PADDINGLY= 0;
        analoglflag= false;
        analogrCentFX= 0;
        analogrCentFY= 0;
        analogrCenterX= 0;
        analogrCenterY= 0;
        analogrStartX= 0;
        analogrStartY= 0;
        analogrEndX= 0;
        analogrEndY= 0;
        analogrmHalfSizePow2= 0;
        analogrmDeadzone= 0;
        START_PADDINGRX= 0;
        START_PADDINGRY= 0;
        analogrflag= false;
        analogr2CentFX= 0;
        analogr2CentFY= 0;
        analogr2CenterX= 0;
        analogr2CenterY= 0;
        analogr2StartX= 0;
        analogr2StartY= 0;
        analogr2EndX= 0;
        analogr2EndY= 0;
        analogr2mHalfSizePow2= 0;
        analogr2mDeadzone= 0;
        START_PADDINGR2X= 0;
        START_PADDINGR2Y= 0;
        analogr2flag= false;

        for(int i=0;i< buttonTable.length;i++) {
            table[w_total_cnt][0]= buttonTable[i][0];
            table[w_total_cnt][1]= buttonTable[i][1];
            w_total_cnt++;
        }
        for (int i = 0; i < dpadTable.length; i++) {
            table[w_total_cnt][0]= dpadTable[i][0];
            table[w_total_cnt][1]= dpadTable[i][1];
            w_total_cnt++;
        }

        for (int i=0;i< analogTable.length;i++) {
            table[w_total_cnt][0]= analogTable[i][0];
            table[w_total_cnt][1]= analogTable[i][1];
            w_total_cnt++;
        }

        for (int i=0;i< analoglTable.length;i++) {
            table[w_total_cnt][0]= analoglTable[i][0];
            table[w_total_cnt][1]= analoglTable[i][1];
            w_total_cnt++;
        }

        return w_total_cnt;
    }

    /**
     * Same set-up with buttonTable3 and analogTable3, whose right entry is the r_dummy area, plus
     * the left-pad images: 4 + 2 + 8 = 14 rows with no dpad, read back by GamePadInit3.
     */
    public static int ViewInit3(FragmentActivity activity, FragmentActivity context, ViewGroup viewgp, View view, String table[][]) {
        int w_total_cnt=0;
        gamepadFadeoutCount = 0;
        mActivity = activity;
        mFragmentActivity = context;
        customLayout = viewgp;
        gamepadView = view;
        analogModeType = ANALOGMODE_NORMAL;
        dpadCenterX = 0;
        dpadCenterY = 0;
        mHalfSizePow2 = 0;
        mDeadzone = 0;
        analoglCentFX = 0;
        analoglCentFY = 0;
        analoglCenterX = 0;
        analoglCenterY = 0;
        analoglStartX = 0;
        analoglStartY = 0;
        analoglEndX = 0;
        analoglEndY = 0;
        analoglmHalfSizePow2= 0;
        analoglmDeadzone= 0;
        START_PADDINGLX= 0;
        START_PADDINGLY= 0;
        analoglflag= false;
        analogrCentFX= 0;
        analogrCentFY= 0;
        analogrCenterX= 0;
        analogrCenterY= 0;
        analogrStartX= 0;
        analogrStartY= 0;
        analogrEndX= 0;
        analogrEndY= 0;
        analogrmHalfSizePow2= 0;
        analogrmDeadzone= 0;
        START_PADDINGRX= 0;
        START_PADDINGRY= 0;
        analogrflag= false;
        analogr2CentFX= 0;
        analogr2CentFY= 0;
        analogr2CenterX= 0;
        analogr2CenterY= 0;
        analogr2StartX= 0;
        analogr2StartY= 0;
        analogr2EndX= 0;
        analogr2EndY= 0;
        analogr2mHalfSizePow2= 0;
        analogr2mDeadzone= 0;
        START_PADDINGR2X= 0;
        START_PADDINGR2Y= 0;
        analogr2flag= false;

        for(int i=0;i< buttonTable3.length;i++) {
            table[w_total_cnt][0]= buttonTable3[i][0];
            table[w_total_cnt][1]= buttonTable3[i][1];
            w_total_cnt++;
        }
        for (int i=0;i< analogTable3.length;i++) {
            table[w_total_cnt][0]= analogTable3[i][0];
            table[w_total_cnt][1]= analogTable3[i][1];
            w_total_cnt++;
        }

        for (int i=0;i< analoglTable.length;i++) {
            table[w_total_cnt][0]= analoglTable[i][0];
            table[w_total_cnt][1]= analoglTable[i][1];
            w_total_cnt++;
        }

        return w_total_cnt;
    }

    /**
     * Same set-up as ViewInit but with the 11-row buttonTable4, which adds the lt and rt buttons:
     * 11 + 4 + 2 + 8 + 8 = 33 rows, read back by GamePadInit4.
     */
    public static int ViewInit4(FragmentActivity activity, FragmentActivity context, ViewGroup viewgp, View view, String table[][]) {
        int w_total_cnt=0;
        gamepadFadeoutCount = 0;
        mActivity = activity;
        mFragmentActivity = context;
        customLayout = viewgp;
        gamepadView = view;
        analogModeType = ANALOGMODE_NORMAL;
        dpadCenterX = 0;
        dpadCenterY = 0;
        mHalfSizePow2 = 0;
        mDeadzone = 0;
        analoglCentFX = 0;
        analoglCentFY = 0;
        analoglCenterX = 0;
        analoglCenterY = 0;
        analoglStartX = 0;
        analoglStartY = 0;
        analoglEndX = 0;
        analoglEndY = 0;
        analoglmHalfSizePow2= 0;
        analoglmDeadzone= 0;
        START_PADDINGLX= 0;
        START_PADDINGLY= 0;
        analoglflag= false;
        analogrCentFX= 0;
        analogrCentFY= 0;
        analogrCenterX= 0;
        analogrCenterY= 0;
        analogrStartX= 0;
        analogrStartY= 0;
        analogrEndX= 0;
        analogrEndY= 0;
        analogrmHalfSizePow2= 0;
        analogrmDeadzone= 0;
        START_PADDINGRX= 0;
        START_PADDINGRY= 0;
        analogrflag= false;
        analogr2CentFX= 0;
        analogr2CentFY= 0;
        analogr2CenterX= 0;
        analogr2CenterY= 0;
        analogr2StartX= 0;
        analogr2StartY= 0;
        analogr2EndX= 0;
        analogr2EndY= 0;
        analogr2mHalfSizePow2= 0;
        analogr2mDeadzone= 0;
        START_PADDINGR2X= 0;
        START_PADDINGR2Y= 0;
        analogr2flag= false;

        for(int i=0;i< buttonTable4.length;i++) {
            table[w_total_cnt][0]= buttonTable4[i][0];
            table[w_total_cnt][1]= buttonTable4[i][1];
            w_total_cnt++;
        }
        for (int i = 0; i < dpadTable.length; i++) {
            table[w_total_cnt][0]= dpadTable[i][0];
            table[w_total_cnt][1]= dpadTable[i][1];
            w_total_cnt++;
        }

        for (int i=0;i< analogTable.length;i++) {
            table[w_total_cnt][0]= analogTable[i][0];
            table[w_total_cnt][1]= analogTable[i][1];
            w_total_cnt++;
        }

        for (int i=0;i< analoglTable.length;i++) {
            table[w_total_cnt][0]= analoglTable[i][0];
            table[w_total_cnt][1]= analoglTable[i][1];
            w_total_cnt++;
        }

        for (int i=0;i< analogrTable.length;i++) {
            table[w_total_cnt][0]= analogrTable[i][0];
            table[w_total_cnt][1]= analogrTable[i][1];
            w_total_cnt++;
        }

        return w_total_cnt;
    }

    /**
     * Writes buttonTable5 and the three-row analogTable5, 14 rows with no dpad and no direction
     * images, for GamePadInit5. Unlike the other ViewInit methods it also clears Double_Flag, and
     * it selects ANALOGMODE_MOVE.
     */
    public static int ViewInit5(FragmentActivity activity, FragmentActivity context, ViewGroup viewgp, View view, String table[][]) {
        int w_total_cnt=0;
        gamepadFadeoutCount = 0;
        Double_Flag = false;
        mActivity = activity;
        mFragmentActivity = context;
        customLayout = viewgp;
        gamepadView = view;
        analogModeType = ANALOGMODE_MOVE;
        dpadCenterX = 0;
        dpadCenterY = 0;
        mHalfSizePow2 = 0;
        mDeadzone = 0;
        analoglCentFX = 0;
        analoglCentFY = 0;
        analoglCenterX = 0;
        analoglCenterY = 0;
        analoglStartX = 0;
        analoglStartY = 0;
        analoglEndX = 0;
        analoglEndY = 0;
        analoglmHalfSizePow2= 0;
        analoglmDeadzone= 0;
        START_PADDINGLX= 0;
        START_PADDINGLY= 0;
        analoglflag= false;
        analogrCentFX= 0;
        analogrCentFY= 0;
        analogrCenterX= 0;
        analogrCenterY= 0;
        analogrStartX= 0;
        analogrStartY= 0;
        analogrEndX= 0;
        analogrEndY= 0;
        analogrmHalfSizePow2= 0;
        analogrmDeadzone= 0;
        START_PADDINGRX= 0;
        START_PADDINGRY= 0;
        analogrflag= false;
        analogr2CentFX= 0;
        analogr2CentFY= 0;
        analogr2CenterX= 0;
        analogr2CenterY= 0;
        analogr2StartX= 0;
        analogr2StartY= 0;
        analogr2EndX= 0;
        analogr2EndY= 0;
        analogr2mHalfSizePow2= 0;
        analogr2mDeadzone= 0;
        START_PADDINGR2X= 0;
        START_PADDINGR2Y= 0;
        analogr2flag= false;

        for (int i=0;i< buttonTable5.length;i++) {
            table[w_total_cnt][0]= buttonTable5[i][0];
            table[w_total_cnt][1]= buttonTable5[i][1];
            w_total_cnt++;
        }

        for (int i=0;i< analogTable5.length;i++) {
            table[w_total_cnt][0]= analogTable5[i][0];
            table[w_total_cnt][1]= analogTable5[i][1];
            w_total_cnt++;
        }

        return  w_total_cnt;
    }

    /**
     * Writes the 11 buttonTable6 rows and the 4 dpad rows, 15 in all, for GamePadInit6, and
     * selects ANALOGMODE_MOVE.
     */
    public static int ViewInit6(FragmentActivity activity, FragmentActivity context, ViewGroup viewgp, View view, String table[][]) {
        int w_total_cnt=0;
        gamepadFadeoutCount = 0;
        mActivity = activity;
        mFragmentActivity = context;
        customLayout = viewgp;
        gamepadView = view;
        analogModeType = ANALOGMODE_MOVE;
        dpadCenterX = 0;
        dpadCenterY = 0;
        mHalfSizePow2 = 0;
        mDeadzone = 0;
        analoglCentFX = 0;
        analoglCentFY = 0;
        analoglCenterX = 0;
        analoglCenterY = 0;
        analoglStartX = 0;
        analoglStartY = 0;
        analoglEndX = 0;
        analoglEndY = 0;
        analoglmHalfSizePow2= 0;
        analoglmDeadzone= 0;
        START_PADDINGLX= 0;
        START_PADDINGLY= 0;
        analoglflag= false;
        analogrCentFX= 0;
        analogrCentFY= 0;
        analogrCenterX= 0;
        analogrCenterY= 0;
        analogrStartX= 0;
        analogrStartY= 0;
        analogrEndX= 0;
        analogrEndY= 0;
        analogrmHalfSizePow2= 0;
        analogrmDeadzone= 0;
        START_PADDINGRX= 0;
        START_PADDINGRY= 0;
        analogrflag= false;
        analogr2CentFX= 0;
        analogr2CentFY= 0;
        analogr2CenterX= 0;
        analogr2CenterY= 0;
        analogr2StartX= 0;
        analogr2StartY= 0;
        analogr2EndX= 0;
        analogr2EndY= 0;
        analogr2mHalfSizePow2= 0;
        analogr2mDeadzone= 0;
        START_PADDINGR2X= 0;
        START_PADDINGR2Y= 0;
        analogr2flag= false;

        for (int i=0;i< buttonTable6.length;i++) {
            table[w_total_cnt][0]= buttonTable6[i][0];
            table[w_total_cnt][1]= buttonTable6[i][1];
            w_total_cnt++;
        }
        for (int i = 0; i < dpadTable.length; i++) {
            table[w_total_cnt][0]= dpadTable[i][0];
            table[w_total_cnt][1]= dpadTable[i][1];
            w_total_cnt++;
        }

        return w_total_cnt;
    }

    /**
     * Writes only the six buttonTable7 rows, with no dpad or analog rows, for GamePadInit7.
     */
    public static int ViewInit7(FragmentActivity activity, FragmentActivity context, ViewGroup viewgp, View view, String table[][]) {
        int w_total_cnt=0;
        gamepadFadeoutCount = 0;
        mActivity = activity;
        mFragmentActivity = context;
        customLayout = viewgp;
        gamepadView = view;
        analogModeType = ANALOGMODE_NORMAL;
        dpadCenterX = 0;
        dpadCenterY = 0;
        mHalfSizePow2 = 0;
        mDeadzone = 0;
        analoglCentFX = 0;
        analoglCentFY = 0;
        analoglCenterX = 0;
        analoglCenterY = 0;
        analoglStartX = 0;
        analoglStartY = 0;
        analoglEndX = 0;
        analoglEndY = 0;
        analoglmHalfSizePow2= 0;
        analoglmDeadzone= 0;
        START_PADDINGLX= 0;
        START_PADDINGLY= 0;
        analoglflag= false;
        analogrCentFX= 0;
        analogrCentFY= 0;
        analogrCenterX= 0;
        analogrCenterY= 0;
        analogrStartX= 0;
        analogrStartY= 0;
        analogrEndX= 0;
        analogrEndY= 0;
        analogrmHalfSizePow2= 0;
        analogrmDeadzone= 0;
        START_PADDINGRX= 0;
        START_PADDINGRY= 0;
        analogrflag= false;
        analogr2CentFX= 0;
        analogr2CentFY= 0;
        analogr2CenterX= 0;
        analogr2CenterY= 0;
        analogr2StartX= 0;
        analogr2StartY= 0;
        analogr2EndX= 0;
        analogr2EndY= 0;
        analogr2mHalfSizePow2= 0;
        analogr2mDeadzone= 0;
        START_PADDINGR2X= 0;
        START_PADDINGR2Y= 0;
        analogr2flag= false;

        for(int i=0;i< buttonTable7.length;i++) {
            table[w_total_cnt][0]= buttonTable7[i][0];
            table[w_total_cnt][1]= buttonTable7[i][1];
            w_total_cnt++;
        }

        return w_total_cnt;
    }

    /**
     * Writes the single display-scaling button row for GamePadInit8.
     */
    public static int ViewInit8(FragmentActivity activity, FragmentActivity context, ViewGroup viewgp, View view, String table[][]) {
        int w_total_cnt=0;
        gamepadFadeoutCount = 0;
        mActivity = activity;
        mFragmentActivity = context;
        customLayout = viewgp;
        gamepadView = view;
        analogModeType = ANALOGMODE_NORMAL;
        dpadCenterX = 0;
        dpadCenterY = 0;
        mHalfSizePow2 = 0;
        mDeadzone = 0;
        analoglCentFX = 0;
        analoglCentFY = 0;
        analoglCenterX = 0;
        analoglCenterY = 0;
        analoglStartX = 0;
        analoglStartY = 0;
        analoglEndX = 0;
        analoglEndY = 0;
        analoglmHalfSizePow2= 0;
        analoglmDeadzone= 0;
        START_PADDINGLX= 0;
        START_PADDINGLY= 0;
        analoglflag= false;
        analogrCentFX= 0;
        analogrCentFY= 0;
        analogrCenterX= 0;
        analogrCenterY= 0;
        analogrStartX= 0;
        analogrStartY= 0;
        analogrEndX= 0;
        analogrEndY= 0;
        analogrmHalfSizePow2= 0;
        analogrmDeadzone= 0;
        START_PADDINGRX= 0;
        START_PADDINGRY= 0;
        analogrflag= false;
        analogr2CentFX= 0;
        analogr2CentFY= 0;
        analogr2CenterX= 0;
        analogr2CenterY= 0;
        analogr2StartX= 0;
        analogr2StartY= 0;
        analogr2EndX= 0;
        analogr2EndY= 0;
        analogr2mHalfSizePow2= 0;
        analogr2mDeadzone= 0;
        START_PADDINGR2X= 0;
        START_PADDINGR2Y= 0;
        analogr2flag= false;

        for(int i=0;i< buttonTable8.length;i++) {
            table[w_total_cnt][0]= buttonTable8[i][0];
            table[w_total_cnt][1]= buttonTable8[i][1];
            w_total_cnt++;
        }

        return w_total_cnt;
    }

    /**
     * Sets the handler that the posting methods use until the next onTouchEvent replaces it.
     */
    static void handlerInit(Handler handler) {
        mhandler = handler;
    }

    /**
     * Clears every per-pointer slot, then builds gameButtons from the first 10 ids paired with
     * buttonIndex. It stores the next 4, 2, 8 and 8 ids as dpad, analog area, left-image and
     * right-image ids, the order ViewInit wrote them, so resourceId needs 32 entries. Setting
     * analogr2CenterY to 1 and the other centers to 0 makes WindowFocusChanged measure the dpad
     * and both main pads but skip the second right pad.
     */
    public static void GamePadInit(int resourceId[]) {
        int w_total_cnt=0;

        for (int i = 0; i < dpadIndex.length; i++) {
            dpadIndex[i] = DPAD_OUT_RANGE;
        }
        for (int i = 0; i < gameButtonIndex.length; i++) {
            gameButtonIndex[i] = GAMEBUTTON_OUT_RANGE;
        }
        for (int i = 0; i< analoglIndex.length; i++) {
            analoglIndex[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analoglIndex[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }
        for (int i = 0; i< analogrIndex.length; i++) {
            analogrIndex[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analogrIndex[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }
        for (int i = 0; i< analogr2Index.length; i++) {
            analogr2Index[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analogr2Index[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }

        // gameButtons entries past this length keep objects from an earlier layout, but every loop
        // that reads the array stops at buttonTable_length.
        buttonTable_length = buttonTable.length;
        for (int i = 0; i < buttonTable_length; i++) {
                gameButtons[w_total_cnt] = new GameButton(resourceId[i], buttonIndex[i]);
                w_total_cnt++;
        }

        for (int i=0;i< dpadTable.length;i++) {
            dpadResourceId[i] = resourceId[w_total_cnt];
            w_total_cnt++;
        }

        for (int i=0;i< analogTable.length;i++) {
            analogResourceId[i] = resourceId[w_total_cnt];
            w_total_cnt++;
        }

        for (int i=0;i< analoglTable.length;i++) {
            analoglResourceId[i] = resourceId[w_total_cnt];
            w_total_cnt++;
        }

        for (int i=0;i< analogrTable.length;i++) {
            analogrResourceId[i] = resourceId[w_total_cnt];
            w_total_cnt++;
        }

        dpadCenterY = 0;
        analogrCenterY = 0;
        analogr2CenterY = 1;
        analoglCenterY = 0;

        return;
    }

    /**
     * Like GamePadInit, but pairs the buttons with buttonIndex2 and reads no right-pad images, 24
     * ids in all. Setting analogrCenterY to 1 leaves the right pad unmeasured, so only the dpad
     * and the left pad get geometry.
     */
    public static void GamePadInit2(int resourceId[]) {
        int w_total_cnt=0;

        for (int i = 0; i < dpadIndex.length; i++) {
            dpadIndex[i] = DPAD_OUT_RANGE;
        }
        for (int i = 0; i < gameButtonIndex.length; i++) {
            gameButtonIndex[i] = GAMEBUTTON_OUT_RANGE;
        }
        for (int i = 0; i< analoglIndex.length; i++) {
            analoglIndex[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analoglIndex[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }
        for (int i = 0; i< analogrIndex.length; i++) {
            analogrIndex[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analogrIndex[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }
        for (int i = 0; i< analogr2Index.length; i++) {
            analogr2Index[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analogr2Index[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }

        buttonTable_length = buttonTable.length;
        for (int i = 0; i < buttonTable_length; i++) {
            gameButtons[w_total_cnt] = new GameButton(resourceId[i], buttonIndex2[i]);
            w_total_cnt++;
        }

        for (int i=0;i< dpadTable.length;i++) {
            dpadResourceId[i] = resourceId[w_total_cnt];
            w_total_cnt++;
        }

        for (int i=0;i< analogTable.length;i++) {
            analogResourceId[i] = resourceId[w_total_cnt];
            w_total_cnt++;
        }

        for (int i=0;i< analoglTable.length;i++) {
            analoglResourceId[i] = resourceId[w_total_cnt];
            w_total_cnt++;
        }

        dpadCenterY = 0;
        analogrCenterY = 1;
        analogr2CenterY = 1;
        analoglCenterY = 0;

        return;
    }

    /**
     * Builds 4 buttons from buttonIndex3, then reads 2 analog area ids and 8 left-image ids, 14 in
     * all. Only the left pad keeps CenterY 0, so it is the only area WindowFocusChanged measures.
     */
    public static void GamePadInit3(int resourceId[]) {
        int w_total_cnt=0;

        for (int i = 0; i < dpadIndex.length; i++) {
            dpadIndex[i] = DPAD_OUT_RANGE;
        }
        for (int i = 0; i < gameButtonIndex.length; i++) {
            gameButtonIndex[i] = GAMEBUTTON_OUT_RANGE;
        }
        for (int i = 0; i< analoglIndex.length; i++) {
            analoglIndex[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analoglIndex[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }
        for (int i = 0; i< analogrIndex.length; i++) {
            analogrIndex[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analogrIndex[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }
        for (int i = 0; i< analogr2Index.length; i++) {
            analogr2Index[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analogr2Index[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }

        buttonTable_length = buttonTable3.length;
        for (int i = 0; i < buttonTable_length; i++) {
            gameButtons[w_total_cnt] = new GameButton(resourceId[i], buttonIndex3[i]);
            w_total_cnt++;
        }

        for (int i=0;i< analogTable3.length;i++) {
            analogResourceId[i] = resourceId[w_total_cnt];
            w_total_cnt++;
        }

        for (int i=0;i< analoglTable.length;i++) {
            analoglResourceId[i] = resourceId[w_total_cnt];
            w_total_cnt++;
        }

        dpadCenterY = 1;
        analogrCenterY = 1;
        analogr2CenterY = 1;
        analoglCenterY = 0;

        return;
    }

    /**
     * Same flow as GamePadInit with the 11-row buttonTable4 and buttonIndex4, reading 33 ids; the
     * dpad and both main pads are measured and the second right pad is skipped.
     */
    public static void GamePadInit4(int resourceId[]) {
        int w_total_cnt=0;

        for (int i = 0; i < dpadIndex.length; i++)
            dpadIndex[i] = DPAD_OUT_RANGE;
        for (int i = 0; i < gameButtonIndex.length; i++)
            gameButtonIndex[i] = GAMEBUTTON_OUT_RANGE;
        for (int i = 0; i< analoglIndex.length; i++) {
            analoglIndex[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analoglIndex[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }
        for (int i = 0; i< analogrIndex.length; i++) {
            analogrIndex[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analogrIndex[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }
        for (int i = 0; i< analogr2Index.length; i++) {
            analogr2Index[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analogr2Index[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }

        buttonTable_length = buttonTable4.length;
        for (int i = 0; i < buttonTable_length; i++) {
            gameButtons[w_total_cnt] = new GameButton(resourceId[i], buttonIndex4[i]);
            w_total_cnt++;
        }

        for (int i=0;i< dpadTable.length;i++) {
            dpadResourceId[i] = resourceId[w_total_cnt];
            w_total_cnt++;
        }

        for (int i=0;i< analogTable.length;i++) {
            analogResourceId[i] = resourceId[w_total_cnt];
            w_total_cnt++;
        }

        for (int i=0;i< analoglTable.length;i++) {
            analoglResourceId[i] = resourceId[w_total_cnt];
            w_total_cnt++;
        }

        for (int i=0;i< analogrTable.length;i++) {
            analogrResourceId[i] = resourceId[w_total_cnt];
            w_total_cnt++;
        }

        dpadCenterY = 0;
        analogrCenterY = 0;
        analogr2CenterY = 1;
        analoglCenterY = 0;

        return;
    }

    /**
     * Builds 11 buttons from buttonIndex5, then fills all three analogResourceId slots, 14 ids in
     * all. dpadCenterY 1 skips the dpad while all three pad centers stay 0, which makes this the
     * only layout that measures the second right pad.
     */
    public static void GamePadInit5(int resourceId[]) {
        int w_total_cnt=0;

        for (int i = 0; i < dpadIndex.length; i++) {
            dpadIndex[i] = DPAD_OUT_RANGE;
        }
        for (int i = 0; i < gameButtonIndex.length; i++) {
            gameButtonIndex[i] = GAMEBUTTON_OUT_RANGE;
        }
        for (int i = 0; i< analoglIndex.length; i++) {
            analoglIndex[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analoglIndex[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }
        for (int i = 0; i< analogrIndex.length; i++) {
            analogrIndex[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analogrIndex[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }
        for (int i = 0; i< analogr2Index.length; i++) {
            analogr2Index[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analogr2Index[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }

        buttonTable_length = buttonTable5.length;
        for (int i = 0; i < buttonTable_length; i++) {
            gameButtons[w_total_cnt] = new GameButton(resourceId[i], buttonIndex5[i]);
            w_total_cnt++;
        }

        for (int i=0;i< analogTable5.length;i++) {
            analogResourceId[i] = resourceId[w_total_cnt];
            w_total_cnt++;
        }

        dpadCenterY = 1;
        analogrCenterY = 0;
        analogr2CenterY = 0;
        analoglCenterY = 0;

        return;
    }

    /**
     * Builds 11 buttons from buttonIndex6 and reads 4 dpad ids, 15 in all; only the dpad stays
     * armed for measuring.
     */
    public static void GamePadInit6(int resourceId[]) {
        int w_total_cnt = 0;

        for (int i = 0; i < dpadIndex.length; i++) {
            dpadIndex[i] = DPAD_OUT_RANGE;
        }
        for (int i = 0; i < gameButtonIndex.length; i++) {
            gameButtonIndex[i] = GAMEBUTTON_OUT_RANGE;
        }
        for (int i = 0; i < analoglIndex.length; i++) {
            analoglIndex[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analoglIndex[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }
        for (int i = 0; i < analogrIndex.length; i++) {
            analogrIndex[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analogrIndex[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }
        for (int i = 0; i < analogr2Index.length; i++) {
            analogr2Index[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analogr2Index[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }

        buttonTable_length = buttonTable6.length;
        for (int i = 0; i < buttonTable_length; i++) {
            gameButtons[w_total_cnt] = new GameButton(resourceId[i], buttonIndex6[i]);
            w_total_cnt++;
        }

        for (int i = 0; i < dpadTable.length; i++) {
            dpadResourceId[i] = resourceId[w_total_cnt];
            w_total_cnt++;
        }

        dpadCenterY = 0;
        analogrCenterY = 1;
        analogr2CenterY = 1;
        analoglCenterY = 1;

        return;
    }

    /**
     * Builds 6 buttons from buttonIndex7 and reads no other ids. Unlike the other GamePadInit
     * methods it leaves dpadIndex as it was. Every analog center is set to 1, and dpadCenterY to
     * 0, so a dpad background passed to WindowFocusChanged is still measured.
     */
    public static void GamePadInit7(int resourceId[]) {
        int w_total_cnt=0;

        for (int i = 0; i < gameButtonIndex.length; i++) {
            gameButtonIndex[i] = GAMEBUTTON_OUT_RANGE;
        }
        for (int i = 0; i< analoglIndex.length; i++) {
            analoglIndex[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analoglIndex[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }
        for (int i = 0; i< analogrIndex.length; i++) {
            analogrIndex[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analogrIndex[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }
        for (int i = 0; i< analogr2Index.length; i++) {
            analogr2Index[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analogr2Index[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }

        buttonTable_length = buttonTable7.length;
        for (int i = 0; i < buttonTable_length; i++) {
            gameButtons[w_total_cnt] = new GameButton(resourceId[i],buttonIndex7[i]);
            w_total_cnt++;
        }

        dpadCenterY = 0;
        analogrCenterY = 1;
        analogr2CenterY = 1;
        analoglCenterY = 1;

        return;
    }

    /**
     * Builds the single scaling button from buttonIndex8, also resets touchIndex, and disarms
     * measuring for the dpad and every pad.
     */
    public static void GamePadInit8(int resourceId[]) {
        int w_total_cnt=0;

        for (int i = 0; i < dpadIndex.length; i++) {
            dpadIndex[i] = DPAD_OUT_RANGE;
        }
        for (int i = 0; i < gameButtonIndex.length; i++) {
            gameButtonIndex[i] = GAMEBUTTON_OUT_RANGE;
        }
        for (int i = 0; i< analoglIndex.length; i++) {
            analoglIndex[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analoglIndex[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }
        for (int i = 0; i< analogrIndex.length; i++) {
            analogrIndex[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analogrIndex[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }
        for (int i = 0; i< analogr2Index.length; i++) {
            analogr2Index[i][ANALOG_X] = ANALOG_OUT_RANGE;
            analogr2Index[i][ANALOG_Y] = ANALOG_OUT_RANGE;
        }
        for (int i = 0; i < touchIndex.length; i++) {
            touchIndex[i] = TOUCH_OUT_RANGE;
        }

        buttonTable_length = buttonTable8.length;

        for (int i = 0; i < buttonTable_length; i++) {
            gameButtons[w_total_cnt] = new GameButton(resourceId[i], buttonIndex8[i]);
            w_total_cnt++;
        }

        dpadCenterY = 1;
        analogrCenterY = 1;
        analogr2CenterY = 1;
        analoglCenterY = 1;

        return;
    }

    /**
     * Measures screen geometry after layout. yOffset is stored first because setButtonSize reads
     * it; then the dpad, every live game button, the menu button and each analog pad whose CenterY
     * is still 0 are measured. After that the CenterY fields hold real, nonzero coordinates, so
     * later calls keep the first measurement until a GamePadInit re-arms them. Needs customLayout
     * and gameButtons already set up by a ViewInit and GamePadInit pair.
     */
    public static void WindowFocusChanged(ImageView dpadBackground, int offset) {

        yOffset = offset;
        if (dpadBackground != null) {
            int location[] = new int[2];
            dpadBackground.getLocationOnScreen(location);

            if(dpadCenterY ==0) {
                dpadCenterX = location[0] + dpadBackground.getWidth() / 2;
                dpadCenterY = location[1] + dpadBackground.getHeight() / 2;
                // The dpad range is the squared half height, compared with squared distances in
                // getDpadValue. 2 << 4 is 32, so a 200 px pad gives a range of 10000 and a dead
                // zone of 312, about 17.7 px of radius.
                mHalfSizePow2 = (dpadBackground.getHeight() / 2) * (dpadBackground.getHeight() / 2);
                mDeadzone = mHalfSizePow2 / (2 << 4);
            }
        }

        // Each gameButtons entry up to buttonTable_length must exist, which the preceding
        // GamePadInit call ensures.
        for (int i = 0; i < buttonTable_length; i++) {
            gameButtons[i].setButtonSize();
        }

        if (menuButton != null) {
            menuButton.setButtonSize();
        }

        int analogr_location[] = new int[2];
        int analogl_location[] = new int[2];
        int analogr2_location[] = new int[2];
        // Slot order follows ANALOG_RIGHT, ANALOG_LEFT and ANALOG_RIGHT2; except after
        // GamePadInit5, slot 2 holds whatever was stored there earlier.
        ImageView analogrView = customLayout.findViewById(analogResourceId[ANALOG_RIGHT]);
        ImageView analogr2View = customLayout.findViewById(analogResourceId[ANALOG_RIGHT2]);
        ImageView analoglView = customLayout.findViewById(analogResourceId[ANALOG_LEFT]);

        if (analogrView != null) {
            analogrView.getLocationOnScreen(analogr_location);

            if(analogrCenterY ==0) {
                analogrStartX = analogr_location[0];
                analogrStartY = analogr_location[1];

                analogrCenterX = analogr_location[0] + (analogrView.getWidth()) / 2;
                analogrCenterY = analogr_location[1] + (analogrView.getHeight()) / 2;
                analogrCentFX = analogrCenterX;
                analogrCentFY = analogrCenterY;

                analogrEndX = analogr_location[0] + analogrView.getWidth();
                analogrEndY = analogr_location[1] + analogrView.getHeight();

                // The padding is half the distance from edge to center, a quarter of the width or
                // height. For example, a 240 by 240 pad at (100, 600) gets center (220, 720), end
                // (340, 840), padding 60 and a dead zone of 14400 / 32 = 450.
                START_PADDINGRX = (analogrCenterX - analogrStartX) / 2;
                START_PADDINGRY = (analogrCenterY - analogrStartY) / 2;

                analogrmHalfSizePow2 = (analogrView.getHeight() / 2) * (analogrView.getHeight() / 2);  //長軸半径を2乗
                analogrmDeadzone = (analogrmHalfSizePow2 / (2 << 4));
            }
        }

        if(analogr2View != null) {
            analogr2View.getLocationOnScreen(analogr2_location);

            if(analogr2CenterY ==0) {
                analogr2StartX = analogr2_location[0];
                analogr2StartY = analogr2_location[1];

                analogr2CenterX = analogr2_location[0] + (analogr2View.getWidth()) / 2;
                analogr2CenterY = analogr2_location[1] + (analogr2View.getHeight()) / 2;
                analogr2CentFX = analogr2CenterX;
                analogr2CentFY = analogr2CenterY;

                analogr2EndX = analogr2_location[0] + analogr2View.getWidth();
                analogr2EndY = analogr2_location[1] + analogr2View.getHeight();

                START_PADDINGR2X = (analogr2CenterX - analogr2StartX) / 2;
                START_PADDINGR2Y = (analogr2CenterY - analogr2StartY) / 2;

                analogr2mHalfSizePow2 = (analogr2View.getHeight() / 2) * (analogr2View.getHeight() / 2);  //長軸半径を2乗
                analogr2mDeadzone = (analogr2mHalfSizePow2 / (2 << 4));
            }
        }

        if(analoglView != null) {
            analoglView.getLocationOnScreen(analogl_location);

            if(analoglCenterY ==0) {
                analoglStartX = analogl_location[0];
                analoglStartY = analogl_location[1];

                analoglCenterX = analogl_location[0] + (analoglView.getWidth()) / 2;
                analoglCenterY = analogl_location[1] + (analoglView.getHeight()) / 2;
                analoglCentFX = analoglCenterX;
                analoglCentFY = analoglCenterY;

                analoglEndX = analogl_location[0] + analoglView.getWidth();
                analoglEndY = analogl_location[1] + analoglView.getHeight();

                START_PADDINGLX =  (analoglCenterX - analoglStartX) / 2;
                START_PADDINGLY =  (analoglCenterY - analoglStartY) / 2;

                analoglmHalfSizePow2 = (analoglView.getHeight() / 2) * (analoglView.getHeight() / 2);  //長軸半径を2乗
                analoglmDeadzone =  (analoglmHalfSizePow2 / (2<<4));
            }
        }
    }

    /**
     * Stops the fade-out thread, fading the gamepad back in first if it had faded. It then posts a
     * press and a release of the pause key 100 ms apart on the calling thread, and halts the menu
     * thread.
     */
    public static void Pause() {
        stopGamepadFadeoutThread();
        sendKeyWithOnePushButton(RemoteControllerSendValueConstant.AXIS_FOR_PAUSE_BUTTON);
        stopMenuFadeoutThread();
    }

    /**
     * Resets zoom to 1 and leaves zoom mode before applying the new settings. stopScaling also
     * re-enables the image of gameButtons[0], so a GamePadInit method must have run. With
     * showGamepad set, it starts the fade-out thread, queues a fade-in and restarts the idle
     * clock.
     */
    public static void Resume(boolean showGamepad, boolean vibration, boolean automode) {
        initScaling();
        stopScaling();

        mAutoZoom = automode;
        vibrationEnabled = vibration;
        if(!mAutoZoom) if(mTimer != null) mTimer.cancel();

        if (showGamepad) {
            startGamepadFadeoutThread(showGamepad);
            // fadein only queues a request; the thread applies it on its next 100 ms poll.
            if (gamepadFadeoutThread != null) gamepadFadeoutThread.fadein();
            lastTouchMilliSeconds = System.currentTimeMillis();
        }
    }

    /**
     * Each call creates and starts a fresh thread and overwrites gamepadFadeoutThread;
     * onTouchEvent halts the old one on ACTION_DOWN before ACTION_UP calls this again. With the
     * preference off, any current thread is halted instead.
     */
    private static void startGamepadFadeoutThread(boolean gamepadFadeoutOn) {
        mgamepadFadeout  = PreferenceManager.getDefaultSharedPreferences(mFragmentActivity.getApplicationContext()).getBoolean(PREFERENCE_KEY_FADEOUT_GAMEPAD, true);

        if(mgamepadFadeout) {
            Log.d(TAG, "**************FadeOut ON");
            gamepadFadeoutThread = new GamepadFadeoutThread();
            gamepadFadeoutThread.start();
        } else {
            stopGamepadFadeoutThread();
            Log.d(TAG, "**************FadeOut OFF");
        }
    }

    /**
     * Reuses a running thread, so repeated menu-button touches only call open, which restarts the
     * 2 s idle clock and opens the options menu.
     */
    private static void startMenuFadeoutThread() {
        if (menuFadeoutThread == null) {
            menuFadeoutThread = new MenuFadeoutThread();
            menuFadeoutThread.start();
        }

        menuFadeoutThread.open();
    }

    /**
     * halt only sets a flag; the thread leaves its loop after its current sleep of up to 100 ms.
     */
    private static void stopMenuFadeoutThread() {
        if (menuFadeoutThread != null) {
            menuFadeoutThread.halt();
        }
        menuFadeoutThread = null;
    }

    /**
     * Queues a fade-in before halting so a faded pad is brought back. The request flag is static,
     * so if this thread exits before handling it, the next thread started applies it on its first
     * pass.
     */
    private static void stopGamepadFadeoutThread() {
        if (gamepadFadeoutThread != null) {
            if (gamepadFadeoutThread.isFadeouted()) {
                gamepadFadeoutThread.fadein();
            }
            gamepadFadeoutThread.halt();
            gamepadFadeoutThread = null;
        }
    }

    /**
     * Halts both polling threads; a faded gamepad is faded back in first.
     */
    public static void stopSession() {
        Log.d("stopSession(StreamingMode)");
        stopMenuFadeoutThread();
        stopGamepadFadeoutThread();
    }

    /**
     * A click restores a faded gamepad and restarts its idle clock; nothing happens if no fade-out
     * thread exists.
     */
    public static void Click(View v) {
        if (gamepadFadeoutThread != null) {
            boolean isfadeOuted = gamepadFadeoutThread.isFadeouted();
            if (isfadeOuted) {
                gamepadFadeoutThread.fadein();
                lastTouchMilliSeconds = System.currentTimeMillis();
            }
        }
    }

    /**
     * Entry point for every touch. It refreshes the handler, brings back a faded gamepad, keeps
     * zoom alive by refreshing mScalingMilliTimer, and dispatches on the masked action. It returns
     * true only for a move dropped by the 30 ms throttle and false otherwise; other actions, such
     * as ACTION_CANCEL, fall through unhandled.
     */
    public static boolean onTouchEvent(Handler handler, MotionEvent event, boolean showGamepad) {

        mhandler = handler;

        if (gamepadFadeoutThread != null) {
            boolean isfadeOuted = gamepadFadeoutThread.isFadeouted();
            if (isfadeOuted) {
                gamepadFadeoutThread.fadein();
                lastTouchMilliSeconds = System.currentTimeMillis();
            }
        }

        // While zoom is on, any touch action counts as activity for ScalingTimer's 3 s idle check.
        if(mScalingFlag != SCALING_CLEAR) {
            mScalingMilliTimer = System.currentTimeMillis();
        }

        // ACTION_MASK strips the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match whichever finger changed.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                onActionDown(event, showGamepad);
                // The fade-out thread stays halted for the whole gesture, and gamepadFadeoutCount
                // records that ACTION_UP must start a new one.
                stopGamepadFadeoutThread();
                gamepadFadeoutCount = 1;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                onActionPointerDown(event, showGamepad);
                break;
            }
            case MotionEvent.ACTION_UP: {
                onActionUp(event, showGamepad);
                if (showGamepad) {
                    if (gamepadFadeoutCount != 0) {
                        gamepadFadeoutCount = 0;
                        startGamepadFadeoutThread(showGamepad);
                    }
                }
                // Runs after the last finger lifts. Any active touch slot is released here, with a
                // 100 ms pause per slot on this thread.
                keyDownCancel();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                onActionPointerUp(event, showGamepad);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // For example, if the last handled move was at t = 1000 ms, a move at 1020 returns
                // true at once, while one at 1031 is handled and becomes the new reference.
                if(System.currentTimeMillis()-last_time > 30) {
                    onActionMove(event, showGamepad);
                    last_time = System.currentTimeMillis();
                }
                else
                    return true;
                break;
            }
        }
        return false;
    }

    /**
     * First finger down. While zoom is on and no pinch is running, it records a zoom touch and
     * sends the scale point: the finger's position, or (0, 0) when gameButtonIndex[0] holds a
     * button. The normal menu, button or cursor handling then runs.
     */
    private static void onActionDown(MotionEvent event, boolean showGamepad) {
        int pointerCount = event.getPointerCount();
        int id = event.getPointerId(0);
        int x = (int) event.getX();
        int y = (int) event.getY();

        if(mScalingFlag != SCALING_CLEAR){
            if(pointerCount >= 1) {
                if(SCALING_START == false) {

							int f_x =0;
							int f_y =0;
                    if(gameButtonIndex[0] == GAMEBUTTON_OUT_RANGE) {
						f_x = (int) event.getX(0);
						f_y = (int) event.getY(0);
                    }

							setScaling(SCALING_TOUCH);
							StreamingModeActivity.setScalePoint(f_x, f_y);

                }
            }
        }
        handleOnScreenGamepadDown(x, y, id, showGamepad);
   }
    /**
     * Extra finger down. With zoom off and two or more pointers, it starts the two-finger cursor
     * gesture; with zoom on, it starts a pinch. The new pointer is then also passed to the down
     * handler, so a second finger on a button still presses it.
     */
    private static void onActionPointerDown(MotionEvent event, boolean showGamepad) {
        int pointerCount = event.getPointerCount();
        int pointerIndex = event.getActionIndex();
        int id = event.getPointerId(pointerIndex);
        int x = (int) event.getX(pointerIndex);
        int y = (int) event.getY(pointerIndex);
        int w_cnt =0;
        int first_x = 0 ;
        int first_y = 0 ;
        int second_x = 0 ;
        int second_y = 0;

        if(mScalingFlag == SCALING_CLEAR) {
            if(pointerCount >= 2) {
                w_cnt = 0 ;
                // Indexes 0 and 1 serve both as pointer indexes for getX and as slots in
                // gameButtonIndex, and a slot holding a button is skipped, so the gesture needs
                // both of the first two fingers free.
                for (int i = 0; i < 2; i++) {
                    if (gameButtonIndex[i] == GAMEBUTTON_OUT_RANGE) {
                        if (w_cnt == 0) {
                            first_x = (int)event.getX(i);
                            first_y = (int)event.getY(i);
                            w_cnt++;
                        }else {
                            second_x = (int)event.getX(i);
                            second_y = (int)event.getY(i);
                            int send_x = (first_x + second_x) /2;
                            int send_y = (first_y + second_y) /2;
                            
                            // The starting finger distance and positions here are the references
                            // onActionMove compares against to tell a spread or squeeze from a
                            // drag.
                            mContent_base = Math.sqrt((second_x-first_x)*(second_x-first_x) + (second_y-first_y)*(second_y-first_y));
                            mfirst_old_x = first_x ;
                            mfirst_old_y = first_y ;
                            msecond_old_x = second_x ;
                            msecond_old_y = second_y ;

                            // Sends left-button input of 0 for the first finger and puts the
                            // cursor at the midpoint of the two fingers.
                            mGCMouseDelay.sendInput(GC_AXIS_MOUSE_BUTTON_LEFT, 0);
							mGCMouseDelay.sendMouse(GC_AXIS_MOUSE_X, send_x, GC_AXIS_MOUSE_Y, send_y);
                            break;
                        }
                    }
                }
                // setContentMode stores one value at a time, so these two calls leave MODE_RIGHT;
                // this happens for any two-pointer down while zoom is off.
                setContentMode(MODE_FIRST);
                setContentMode(MODE_RIGHT);
            }
        }

        // This branch and the one above cannot both run for one event, since the first needs
        // mScalingFlag clear and this one needs it set.
        if(mScalingFlag != SCALING_CLEAR){
            if(pointerCount >= 2) {
                w_cnt = 0 ;
                setScaling(SCALING_TOUCH);
                SCALING_START = true;
                for (int i = 0; i < 2; i++) {
                    if(gameButtonIndex[i] == GAMEBUTTON_OUT_RANGE) {
                        if (w_cnt == 0) {
                            first_x = (int)event.getX(i);
                            first_y = (int)event.getY(i);
                            w_cnt++;
                        }else {
                            second_x = (int)event.getX(i);
                            second_y = (int)event.getY(i);

                            // Dividing by the current zoom keeps the pinch continuous. At zoom 2.0
                            // with fingers 300 px apart the base becomes 150, so spreading to 450
                            // px gives 450 / 150 = 3.0 in onActionMove.
                            mScaling_base = Math.sqrt((second_x-first_x)*(second_x-first_x) + (second_y-first_y)*(second_y-first_y));

                            float send_x = (float)((second_x + first_x) / 2.0);
                            float send_y = (float)((second_y + first_y) / 2.0);

                            StreamingModeActivity.setScalePoint(send_x, send_y);
                            StreamingModeActivity.setScale((float)mScaling, send_x, send_y);
                            if(mScaling != 1.0) mScaling_base /= mScaling;

                            break;
                        }
                    }
                }
			}
        }
        handleOnScreenGamepadDown(x, y, id, showGamepad);
   }
    /**
     * Handles a move that passed the throttle in four independent passes: the two-finger wheel or
     * drag while zoom is off, the pinch while SCALING_START is set, the one-finger pan while zoom
     * is on, and finally the per-pointer move handler once 100 ms have passed since the last
     * finger down.
     */
    private static void onActionMove(MotionEvent event, boolean showGamepad) {
        int pointerCount = event.getPointerCount();
        int first_x = 0 ;
        int first_y = 0 ;
        int second_x = 0 ;
        int second_y = 0;
        int w_cnt =0;
        double first_diff =0.0;
        double second_diff =0.0;
        double d_diff =0.0;
        double scaling_d =0.0;
        double now_base =0.0;
        double w_scaling = 0.0;

        // Only the first two pointers are examined, and each is skipped if its slot holds a game
        // button.
        if ( mContentMode != MODE_CLEAR ){ if(pointerCount >= 2){
            first_x = 0 ;
            first_y = 0 ;
            w_cnt = 0 ;
            for (int i = 0; i < 2; i++) {
                if(gameButtonIndex[i] == GAMEBUTTON_OUT_RANGE) {
                    if (w_cnt == 0) {
                        first_x = (int)event.getX(i);
                        first_y = (int)event.getY(i);
                        w_cnt++;
                    }else {
                        second_x = (int)event.getX(i);
                        second_y = (int)event.getY(i);

                        int send_x = (first_x + second_x) /2;
                        int send_y = (first_y + second_y) /2;

                        now_base = Math.sqrt((second_x-first_x)*(second_x-first_x) + (second_y-first_y)*(second_y-first_y));
                        d_diff = now_base - mContent_base ;
                        double scaling = now_base / mContent_base;

                        // A change of more than 10 px from the base distance is a wheel step:
                        // spreading from 200 to 215 px posts +240, and squeezing below 190 posts
                        // -280. Steps come at most once per 60 ms, and the base only moves when a
                        // step is posted, so small changes add up until one fires.
                        if(d_diff > 10)
                        {
                            if((System.currentTimeMillis() - mContentTime) > WHEEL_TARGET_NEXT_TIME )
                            {
                                mContentTime = System.currentTimeMillis();
                                mContent_base = now_base ;

                                mfirst_old_x = first_x ;
                                mfirst_old_y = first_y ;
                                msecond_old_x = second_x ;
                                msecond_old_y = second_y ;


                                mGCMouseDelay.cancelInput(GC_AXIS_MOUSE_BUTTON_LEFT, 1);

                                if(( mContentMode & MODE_RIGHT ) != 0) {
                                }

                                Bundle bundle = new Bundle();
                                int sendvalue[] = {240};
                                bundle.putIntArray(MESSAGE_KEY, sendvalue);

                                // The handler receives the step as a one-element int array under
                                // MESSAGE_KEY.
                                Message msg = mhandler.obtainMessage(MESSAGE_TYPE_MOUSE_WHEEL);
                                msg.setData(bundle);
                                mhandler.sendMessage(msg);
                                setContentMode(MODE_WHEEL);
                            }
                            break;

                        }else if(d_diff < -10)
                        {
                            if((System.currentTimeMillis() - mContentTime) > WHEEL_TARGET_NEXT_TIME )
                            {
                                mContentTime = System.currentTimeMillis();
                                mContent_base = now_base ;

                                mfirst_old_x = first_x ;
                                mfirst_old_y = first_y ;
                                msecond_old_x = second_x ;
                                msecond_old_y = second_y ;

                                mGCMouseDelay.cancelInput(GC_AXIS_MOUSE_BUTTON_LEFT, 1);

                                if(( mContentMode & MODE_RIGHT ) != 0) {
                                }

                                Bundle bundle = new Bundle();
                                int sendvalue[] = {-280};
                                bundle.putIntArray(MESSAGE_KEY, sendvalue);

                                Message msg = mhandler.obtainMessage(MESSAGE_TYPE_MOUSE_WHEEL);
                                msg.setData(bundle);
                                mhandler.sendMessage(msg);
                                setContentMode(MODE_WHEEL);
                            }
                            break;
                        }

                        // Within the 10 px band the fingers are moving together. The cursor
                        // follows their midpoint only after both have moved more than 30 px from
                        // where it was last placed, so small wobbles do not move it.
                        first_diff = Math.sqrt((first_x-mfirst_old_x)*(first_x-mfirst_old_x) + (first_y-mfirst_old_y)*(first_y-mfirst_old_y));
                        second_diff = Math.sqrt((second_x-msecond_old_x)*(second_x-msecond_old_x) + (second_y-msecond_old_y)*(second_y-msecond_old_y));

                        // The base follows the current distance on every event in this band, so a
                        // later spread is measured from here.
                        mContent_base = now_base ;

                        if(first_diff > 30 && second_diff > 30)
                        {
                            mfirst_old_x = first_x ;
                            mfirst_old_y = first_y ;
                            msecond_old_x = second_x ;
                            msecond_old_y = second_y ;

                            int sendx = (first_x + second_x) / 2;
                            int sendy = (first_y + second_y) / 2;

                            if(( mContentMode & MODE_WHEEL ) != 0) {
                            }

							mGCMouseDelay.sendMouse(GC_AXIS_MOUSE_X, sendx, GC_AXIS_MOUSE_Y, sendy);
                            setContentMode(MODE_RIGHT);
                        }

                        break;
                    }
                }
            }
        }}

        // The pinch pass needs at least two pointers; when only one remains, the zoom keeps its
        // last factor.
        if(SCALING_START == true){ if(pointerCount >= 2){
            first_x = 0 ;
            first_y = 0 ;

            // A base of 0 means onActionPointerDown found fewer than two free fingers, so the
            // distance is taken here, from the first event that has them, with the same zoom
            // correction.
            if(mScaling_base == 0) {
                w_cnt = 0 ;
                for (int i = 0; i < 2; i++) {
                    if(gameButtonIndex[i] == GAMEBUTTON_OUT_RANGE) {
                        if (w_cnt == 0) {
                            first_x = (int)event.getX(i);
                            first_y = (int)event.getY(i);
                            w_cnt++;
                        }else {
                            second_x = (int)event.getX(i);
                            second_y = (int)event.getY(i);

                            mScaling_base = Math.sqrt((second_x-first_x)*(second_x-first_x) + (second_y-first_y)*(second_y-first_y));

                            float send_x = (float)((second_x + first_x) / 2.0);
                            float send_y = (float)((second_y + first_y) / 2.0);

                            StreamingModeActivity.setScalePoint(send_x, send_y);
                            StreamingModeActivity.setScale((float)mScaling, send_x, send_y);
                            if(mScaling != 1.0) mScaling_base /= mScaling;

                            break;
                        }
                    }
                }
            }
            // 基準距離が決まった同じイベントで倍率も更新する
            if(mScaling_base != 0) {
                first_x = 0 ;
                first_y = 0 ;
                w_cnt = 0 ;
                for (int i = 0; i < 2; i++) {
                    if(gameButtonIndex[i] == GAMEBUTTON_OUT_RANGE) {
                        if (w_cnt == 0) {
                            first_x = (int)event.getX(i);
                            first_y = (int)event.getY(i);
                            w_cnt++;
                        }else {
                            second_x = (int)event.getX(i);
                            second_y = (int)event.getY(i);
                            scaling_d = Math.sqrt((second_x-first_x)*(second_x-first_x) + (second_y-first_y)*(second_y-first_y));

                            // Ratio of current distance to base, clamped to 1..6. With a base of
                            // 150, fingers 120 px apart give 0.8, which stays at 1, and 1200 px
                            // apart give 8, which stops at 6.
                            w_scaling = (double)scaling_d / mScaling_base ;

                            if(w_scaling < 1) mScaling = 1;
                            else if(w_scaling > 6) mScaling = 6;
                            else mScaling = w_scaling;

                            float send_x = (float)((second_x + first_x) / 2.0);
                            float send_y = (float)((second_y + first_y) / 2.0);

                            StreamingModeActivity.setScale((float)mScaling, send_x, send_y);
                            break;
                        }
                    }
                }
            }
        }}

        if(mScalingFlag != SCALING_CLEAR){
            if(pointerCount >= 1) {
                // One-finger pan while zoomed: each axis's squared offset from the last tap point
                // is compared with mScalingDoubleArea. From a tap at (100, 100), a move to (112,
                // 100) gives 144 and is ignored, while (115, 100) gives 225 and pans.
                if(SCALING_START == false && gameButtonIndex[0] == GAMEBUTTON_OUT_RANGE) {
                int f_x = (int) event.getX(0);
                int f_y = (int) event.getY(0);

                long w_x = (f_x - mScalingDouble_x) * (f_x - mScalingDouble_x);
                long w_y = (f_y - mScalingDouble_y) * (f_y - mScalingDouble_y);

                // A pan cancels double-tap detection and sets SCALING_MOVE, so the next finger
                // down only clears that bit instead of counting as a tap.
                if((w_x > mScalingDoubleArea) || (w_y > mScalingDoubleArea)) {
                    last_click_time = 0;
							setScaling(SCALING_MOVE);
							StreamingModeActivity.setScale((float)mScaling, (float)f_x, (float)f_y);
                }

                }
            }
        }

        if(MOUSE_ONLY_MODE) {
            long current_milliseconds = System.currentTimeMillis();
            // Pointer moves are dropped until 100 ms after the latest finger down; a down at t =
            // 1000 ms blocks moves until 1100.
            if((sangokushi_lastTouchMilliSeconds + sangokushi_delayTouchMilliSeconds) <= current_milliseconds ) {
                long d = current_milliseconds - (sangokushi_lastTouchMilliSeconds + sangokushi_delayTouchMilliSeconds);
                for (int i = 0; i < pointerCount; i++) {
                    int id = event.getPointerId(i);
                    int x = (int) event.getX(i);
                    int y = (int) event.getY(i);
                    handleOnScreenGamepadMove(x, y, id, showGamepad);
                }
            }
        }

    }
    /**
     * A finger other than the last one lifts. getPointerCount still includes it, so a count of 2
     * means one finger will remain; that ends the pinch and the two-finger gesture, while lifting
     * one of three fingers keeps them.
     */
    private static void onActionPointerUp(MotionEvent event, boolean showGamepad) {
        int pointerIndex = event.getActionIndex();
        int pointerCount = event.getPointerCount();
        int id = event.getPointerId(pointerIndex);

        if(SCALING_START == true){ if(pointerCount == 2){
           	SCALING_START = false;
			mScaling_base = 0;
        }}

        if(MOUSE_ONLY_MODE) {
            if ( (mContentMode & MODE_RIGHT) != 0 && (pointerCount == 2)) {
            }
        }

        int x = (int) event.getX(pointerIndex);
        int y = (int) event.getY(pointerIndex);
        handleOnScreenGamepadUp(x, y, id, showGamepad);

        // Once this clears the mode, later moves of the remaining finger move the cursor again,
        // with no new left-button input until another down.
        if( mContentMode != MODE_CLEAR )
        {
            if((pointerCount == 2)) {
                setContentMode(MODE_CLEAR);      
            }
        }
    }
    /**
     * The last finger lifts and goes through the same up handling as any other pointer.
     */
    private static void onActionUp(MotionEvent event, boolean showGamepad) {
        int id = event.getPointerId(0);
        int x = (int) event.getX();
        int y = (int) event.getY();

        handleOnScreenGamepadUp(x, y, id, showGamepad);
    }

    //指を下ろした時の処理
    private static void handleOnScreenGamepadDown(int x, int y, int pointerId, boolean showGamepad) {

        // Every finger down restarts both the fade idle clock and the 100 ms window before moves
        // are forwarded.
        lastTouchMilliSeconds = System.currentTimeMillis();
        if(MOUSE_ONLY_MODE) {
            sangokushi_lastTouchMilliSeconds = lastTouchMilliSeconds;
        }
        // Pointer ids of 12 or more are ignored entirely, since the per-pointer arrays have 12
        // slots.
        if(pointerId >= MAX_POINTERS) {
            return;
        }
        
        else if (menuButton.inArea(x, y)) {
            // The menu button is checked without regard to showGamepad, so it responds even with
            // the gamepad hidden.
            startMenuFadeoutThread();
            return;
        } else if (showGamepad && pointerId < MAX_POINTERS) {//ボタンが押された    
            int bnum = getGamebuttonIndex(x, y);//押されたボタンを判定
            if (bnum >= 0) {
                    // A pressed button's view is disabled until release, and the payload {value,
                    // 1} marks a press.
                    switchGamebuttonImage(bnum, false);
                    Bundle bundle = new Bundle();
                    int sendvalue[] = {gameButtons[bnum].getValue(), 1};
                    bundle.putIntArray(MESSAGE_KEY, sendvalue);

                // The scale button toggles zoom instead of sending a key. The first push enters
                // SCALING_FIRST_PUSH and informs the activity; a push while zoom is on sets
                // SCALING_SECOND_PUSH, and only then does the release handler leave zoom.
                if (sendvalue[0] == RemoteControllerSendValueConstant.SCALE_BUTTON) {
                    if(mScalingFlag == SCALING_CLEAR){
                        setScaling(SCALING_FIRST_PUSH);
								StreamingModeActivity.setScaleFlag(mScalingFlag);
								StreamingModeActivity.setScale((float)mScaling, 0, 0);
                        mScalingMilliTimer_First = mScalingMilliTimer;
                    }else{
                        setScaling(SCALING_SECOND_PUSH);
                    }
                    // The pointer is recorded so the release handler can find the scale button
                    // again.
                    gameButtonIndex[pointerId] = bnum;
                    vibration();
                    return;
                }
                // While zoom is on, other buttons post nothing and the pointer is not recorded.
                if(mScalingFlag == SCALING_CLEAR) {
                    // The 0x7fffffff value posts MESSAGE_TYPE_MODECHG and releases any active
                    // touch slots; every other value posts a MESSAGE_TYPE_KEY press.
                    if (sendvalue[0] == 0x7fffffff) {
                        Message msg = mhandler.obtainMessage(MESSAGE_TYPE_MODECHG);
                        msg.setData(bundle);
                        mhandler.sendMessage(msg);
                        keyDownCancel();
                    } else {
                        Message msg = mhandler.obtainMessage(MESSAGE_TYPE_KEY);
                        msg.setData(bundle);
                        mhandler.sendMessage(msg);
                    }
                    gameButtonIndex[pointerId] = bnum;
                vibration();
                }
                return;
            }
        }
        
        //ゲームボタン以外をタッチした時の処理
        if(mScalingFlag != SCALING_CLEAR) {
            // last is measured before last_click_time is updated, so it is the gap since the
            // previous tap.
            long last = System.currentTimeMillis()-last_click_time;
            if((mScalingFlag & SCALING_MOVE)!= 0) {
                setScaling(SCALING_MOVE_CLEAR);//スケーリング移動中なので移動フラグを落とす
            }
            else {//ダブルタップ判定
                last_click_time = System.currentTimeMillis();
                mScalingDouble_x = x;
                mScalingDouble_y = y;
                // Two taps less than 300 ms apart reset zoom to 1. Taps at t = 1000 and 1250 ms
                // give a gap of 250 and reset it; a third tap at 1600 gives 350 and does not.
                if(last < 300) {
                    initScaling();//拡大縮小率の初期化
                }
            }
        }
        else if( mContentMode == MODE_CLEAR ) {//スケーリング中じゃない
            // With zoom and the two-finger gesture both off, a free touch moves the cursor to the
            // point and sends left-button input of 1; handleOnScreenGamepadUp sends the matching
            // 0.
            mGCMouseDelay.sendMouse(GC_AXIS_MOUSE_X, x, GC_AXIS_MOUSE_Y, y);
            mGCMouseDelay.sendInput(GC_AXIS_MOUSE_BUTTON_LEFT, 1);

       }
    }

    /**
     * A pointer that began on a game button never moves the cursor, even after sliding off it; a
     * free pointer moves it only while zoom and the two-finger gesture are both off.
     */
    private static void handleOnScreenGamepadMove(int x, int y, int pointerId, boolean showGamepad) {

        lastTouchMilliSeconds = System.currentTimeMillis();
        if(pointerId >= MAX_POINTERS) {
            return;
        }
        else if(showGamepad && gameButtonIndex[pointerId] >= 0) {
            int bnum = getGamebuttonIndex(x, y);
            if ((bnum != gameButtonIndex[pointerId]) && (bnum >= 0)) {
            }
        } else if(mScalingFlag == SCALING_CLEAR && mContentMode == MODE_CLEAR) {
            mGCMouseDelay.sendMouse(GC_AXIS_MOUSE_X, x, GC_AXIS_MOUSE_Y, y);
        }
    }

    //指を離した時の処理
    private static void handleOnScreenGamepadUp(int x, int y, int pointerId, boolean showGamepad) {
        // Release for one pointer: a held button sends its release, the scale button may leave
        // zoom, and a free pointer sends the left-button 0 that ends the touch.
        lastTouchMilliSeconds = System.currentTimeMillis();
        if(pointerId >= MAX_POINTERS) {return;}
        else if(showGamepad && (gameButtonIndex[pointerId] >= 0)) {//ゲームボタンを押してるとき    
            Bundle bundle = new Bundle();
            int sendvalue[] = {gameButtons[gameButtonIndex[pointerId]].getValue(), 0};
            // The scale button leaves zoom only on the release that follows a second push; after
            // the first push, zoom stays on and the button's view stays disabled.
            if (sendvalue[0] == RemoteControllerSendValueConstant.SCALE_BUTTON) {
                if((mScalingFlag & SCALING_SECOND_PUSH)!= 0 ) {
								setScaling(SCALING_CLEAR);
								long  cTime = System.currentTimeMillis() - mScalingMilliTimer_First;
								StreamingModeActivity.setScaleFlag(mScalingFlag);
								StreamingModeActivity.clearScale();
                    switchGamebuttonImage(gameButtonIndex[pointerId], true);
                }
                gameButtonIndex[pointerId] = GAMEBUTTON_OUT_RANGE;
            } else if (sendvalue[0] != 0x7fffffff) {//キーが押されてる時の処理
                // Buttons whose masked value equals DOUBLE_DEFINE need two press cycles. The first
                // release sends nothing, keeps the view disabled and keeps the pointer mapped; the
                // second press posts another {value, 1}, and its release posts {value, 0}.
                if((sendvalue[0] & RemoteControllerSendValueConstant.UPPER32_MASK) == RemoteControllerSendValueConstant.DOUBLE_DEFINE ) {
                    if(!Double_Flag) {
                        switchGamebuttonImage(gameButtonIndex[pointerId], false);
                        Double_Flag = true;
                    }
                    else {
                        Double_Flag = false;
                        bundle.putIntArray(MESSAGE_KEY, sendvalue);
                        Message msg = mhandler.obtainMessage(MESSAGE_TYPE_KEY);
                        msg.setData(bundle);
                        mhandler.sendMessage(msg);
               
                        gameButtonIndex[pointerId] = GAMEBUTTON_OUT_RANGE;
                    }
                    
                }else  {
                    // Ordinary buttons post {value, 0} and free the pointer's slot.
                    bundle.putIntArray(MESSAGE_KEY, sendvalue);
                    Message msg = mhandler.obtainMessage(MESSAGE_TYPE_KEY);
                    msg.setData(bundle);
                    mhandler.sendMessage(msg);
               
                    gameButtonIndex[pointerId] = GAMEBUTTON_OUT_RANGE;
                } 
            }
        } else if(mScalingFlag == SCALING_CLEAR && mContentMode == MODE_CLEAR) {
            // Cancels any pending left-button input, then sends the 0 that pairs with the 1 sent
            // by the down handler.
            mGCMouseDelay.cancelInput(GC_AXIS_MOUSE_BUTTON_LEFT, 0);
            mGCMouseDelay.sendInput(GC_AXIS_MOUSE_BUTTON_LEFT, 0);
        }
    }

    /**
     * For each of touch slots 0 and 1 that is active, waits 100 ms, posts {100, 150, 0} to
     * MESSAGE_TYPE_TOUCH0_SEND or MESSAGE_TYPE_TOUCH1_SEND, and marks the slot free. The sleep
     * runs on the calling thread, so with both slots active the call blocks for 200 ms.
     */
    private static void keyDownCancel() {
        for(int w_cnt=0 ; w_cnt < 2 ; w_cnt++)
        {
            if( touchIndex [w_cnt] != TOUCH_OUT_RANGE)
            {
                try {
                    Thread.sleep(100);
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Bundle touch_bundle = new Bundle();
                int touchvalue[] = {100,150,0};
                Message msg_touch;
                if(w_cnt ==0) msg_touch = mhandler.obtainMessage(MESSAGE_TYPE_TOUCH0_SEND);
                else msg_touch = mhandler.obtainMessage(MESSAGE_TYPE_TOUCH1_SEND);
                touch_bundle.putIntArray(MESSAGE_KEY, touchvalue);
                msg_touch.setData(touch_bundle);
                mhandler.sendMessage(msg_touch);

                touchIndex[w_cnt] = TOUCH_OUT_RANGE;
            }
        }
    }

    /**
     * Maps a point to a dpad direction around the measured center: DPAD_OUT_RANGE outside the
     * squared range, DPAD_CENTER inside the dead zone, otherwise 0, 9000, 18000 or 27000 from four
     * 90-degree sectors centered on the axes. With center (500, 500), range 10000 and dead zone
     * 312, the point (560, 470) gives offset (60, -30), radius 4500 and atan(-0.5) of about -0.46,
     * so 9000.
     */
    private static int getDpadValue(int x, int y) {
        int posX = x - dpadCenterX;
        int posY = y - dpadCenterY;
        int radius = posX * posX + posY * posY;
        int value;
        if (radius > mHalfSizePow2) {
            value = DPAD_OUT_RANGE;
        } else if (radius < mDeadzone) {
            value = DPAD_CENTER;
        } else if (0 < posX) {
            // Screen y grows downward, so with posX > 0 a negative angle points up and to the
            // right; the cuts at plus and minus π/4 split the half plane into three sectors.
            double rads = Math.atan((double) posY / posX);
            if (rads <= -Math.PI / 4) {
                value = 0; // up
            } else if (rads <= Math.PI / 4) {
                value = 9000; // right
            } else {
                value = 18000; // down
            }
        } else if (0 > posX) {
            // With posX < 0 the same atan values point the mirrored way, so the sign tests swap up
            // and down.
            double rads = Math.atan((double) posY / posX);
            if (rads <= -Math.PI / 4) {
                value = 18000; // down
            } else if (rads <= Math.PI / 4) {
                value = 27000; // left
            } else {
                value = 0; // up
            }
        } else if (0 < posY) {
            value = 18000; // down
        } else {
            value = 0; // up
        }
        return value;
    }

    /**
     * Finds which analog pad boxes contain the point, then returns that pad's bit ORed with a
     * direction index 0 to 7 taken from eight 45-degree sectors. It returns ANALOG_OUT_RANGE when
     * no box contains the point, and a center value when the point is within a dead zone.
     */
    private static int getAnalogValue(int x, int y) {
        int exit_flag = 0;
        // set_flag starts with all three pad bits, 256 | 512 | 2048 = 2816. Each box that misses
        // the point XORs its bit away while exit_flag gains 1, 2 or 4, so an exit_flag of 7 means
        // no box matched.
        int set_flag = RESOURCEID_ANALOGL | RESOURCEID_ANALOGR | RESOURCEID_ANALOGR2;
        int value;
        int poslX = x - analoglCentFX;
        int poslY = y - analoglCentFY;

        int posrX = x - analogrCentFX;
        int posrY = y - analogrCentFY;

        int posr2X = x - analogr2CentFX;
        int posr2Y = y - analogr2CentFY;

        int posX= 0;
        int posY= 0;

        int radiusl = poslX * poslX + poslY * poslY;
        int radiusr = posrX * posrX + posrY * posrY;
        int radiusr2 = posr2X * posr2X + posr2Y * posr2Y;

        if ((x < analoglStartX) || (analoglEndX < x) || (y < analoglStartY) || (analoglEndY < y))
        {
            exit_flag |= 	1;
            set_flag ^= 	RESOURCEID_ANALOGL;
        }
        if ((x < analogrStartX) || (analogrEndX < x) || (y < analogrStartY) || (analogrEndY < y))
        {
            exit_flag |= 	2;
            set_flag ^= 	RESOURCEID_ANALOGR;
        }
        if ((x < analogr2StartX) || (analogr2EndX < x) || (y < analogr2StartY) || (analogr2EndY < y))
        {
            exit_flag |= 	4;
            set_flag ^= 	RESOURCEID_ANALOGR2;
        }

        if(exit_flag >=7)
        {
            value = ANALOG_OUT_RANGE;
        }
        else
        {

            // posX and posY come from a pad only when its bit is the sole one left; if boxes
            // overlap, several bits remain, the offsets stay 0 and the result is set_flag | 0.
            if(set_flag == RESOURCEID_ANALOGL) {
                posX = poslX;
                posY = poslY;
            }

            if(set_flag == RESOURCEID_ANALOGR) {
                posX = posrX;
                posY = posrY;
            }

            if(set_flag == RESOURCEID_ANALOGR2) {
                posX = posr2X;
                posY = posr2Y;
            }

            // Dead zones are tested in the order left, right, second right, each against that
            // pad's own squared distance, and either right pad yields ANALOGR_CENTER.
            if (radiusl < analoglmDeadzone) {
                value = ANALOGL_CENTER;
            }
            else if(radiusr < analogrmDeadzone) {
                value = ANALOGR_CENTER;
            }
            else if(radiusr2 < analogr2mDeadzone) {
                value = ANALOGR_CENTER;
            }
            else if (0 < posX) {
                double rads = Math.atan((double) posY / posX);
                if (rads <= -Math.PI * 0.375 ) {
                    value = (set_flag | 0); //up
                }
                else if (rads <= -Math.PI * 0.125) {	//右上
                    value = (set_flag | 4);
                } else if (rads <= Math.PI  * 0.125) {
                    value = (set_flag | 2);	//右
                } else if (rads <= Math.PI * 0.375 ) {//右下
                    value = (set_flag | 5);
                } else {
                    value = (set_flag | 1);	//下
                }
            } else if (0 > posX) {
                // For posX < 0 the same angles name the mirrored directions, following the
                // RESOURCEID_ANALOG index order.
                double rads = Math.atan((double) posY / posX);
                if (rads <= -Math.PI * 0.375 ) {
                    value = (set_flag | 1); //down
                } else if (rads <= -Math.PI * 0.125) {//左下
                    value = (set_flag | 7);
                } else if (rads <= Math.PI  * 0.125) {
                    value = (set_flag | 3);	//左
                } else if (rads <= Math.PI * 0.375 ) {//左上
                    value = (set_flag | 6);
                } else {
                    value = (set_flag | 0);	//上
                }
            } else if (0 < posY) {
                value = (set_flag | 1); //down
            } else {
                value = (set_flag | 0); //up
            }
        }
        return value;
    }

    /**
     * Returns the first live button whose rectangle contains the point, scanning in table order,
     * or GAMEBUTTON_OUT_RANGE if none does.
     */
    private static int getGamebuttonIndex(int x, int y) {//押されたボタンを判定
        int i;
        for (i = 0; i < buttonTable_length; i++) {
            if (gameButtons[i].inArea(x, y)) {
                return i;
            }
        }
        return GAMEBUTTON_OUT_RANGE;
    }

    /**
     * Re-enables every dpad image, then on a press disables the image for the given value; 4500,
     * 13500, 22500 and 31500 each disable two neighbouring images. A release or DPAD_CENTER leaves
     * them all enabled. The pressed cases use the looked-up view directly, so each dpad id must
     * resolve in customLayout.
     */
    private static void switchDpadImage(int value, boolean release) {
        for (int id : dpadResourceId) {
            ImageView imageView = customLayout.findViewById(id);
            if ((imageView != null) && (imageView.isEnabled() == false)) {
                imageView.setEnabled(true);
            }
        }

        if (release == false) {
            switch (value) {
                case 0: {
                    ImageView buttonView = customLayout.findViewById(dpadResourceId[0]);
                    buttonView.setEnabled(false);
                    break;
                }
                case 4500: {
                    ImageView buttonView = customLayout.findViewById(dpadResourceId[0]);
                    buttonView.setEnabled(false);
                    buttonView = customLayout.findViewById(dpadResourceId[2]);
                    buttonView.setEnabled(false);
                    break;
                }
                case 9000: {
                    ImageView buttonView = customLayout.findViewById(dpadResourceId[2]);
                    buttonView.setEnabled(false);
                    break;
                }
                case 13500: {
                    ImageView buttonView = customLayout.findViewById(dpadResourceId[2]);
                    buttonView.setEnabled(false);
                    buttonView = customLayout.findViewById(dpadResourceId[1]);
                    buttonView.setEnabled(false);
                    break;
                }
                case 18000: {
                    ImageView buttonView = customLayout.findViewById(dpadResourceId[1]);
                    buttonView.setEnabled(false);
                    break;
                }
                case 22500: {
                    ImageView buttonView = customLayout.findViewById(dpadResourceId[3]);
                    buttonView.setEnabled(false);
                    buttonView = customLayout.findViewById(dpadResourceId[1]);
                    buttonView.setEnabled(false);
                    break;
                }
                case 27000: {
                    ImageView buttonView = customLayout.findViewById(dpadResourceId[3]);
                    buttonView.setEnabled(false);
                    break;
                }
                case 31500: {
                    ImageView buttonView = customLayout.findViewById(dpadResourceId[3]);
                    buttonView.setEnabled(false);
                    buttonView = customLayout.findViewById(dpadResourceId[0]);
                    buttonView.setEnabled(false);
                    break;
                }
                case DPAD_CENTER: {
                    break;
                }
                default:
                    break;
            }
        }
    }
    /**
     * Last direction index shown for each side, set back to -1 on a release, used to skip the
     * update when the direction has not changed.
     */
    private static int lastActiveR = -1;
    private static int lastActiveL = -1;

    /**
     * Updates the direction images of whichever pads have their bits set in value. A press that
     * repeats the last direction for that side returns early; otherwise that side's eight images
     * are re-enabled and, on a press, the one at index value & 0xff is disabled. A release resets
     * both remembered directions.
     */
    private static void switchAnalogImage(int value, boolean release) {
        int analogvalue = (value & 0x0000ff);

        if (release == false) {
            if(((value & RESOURCEID_ANALOGR) != 0) && (analogvalue <= 7)) {
                if(analogvalue == lastActiveR) {
                    Log.d("it is same as before R");
                    return;
                }
                lastActiveR = analogvalue;
            }
            if(((value & RESOURCEID_ANALOGL) != 0) && (analogvalue <= 7)) {
                if(analogvalue == lastActiveL) {
                    Log.d("it is same as before L");
                    return;
                }
                lastActiveL = analogvalue;
            }
        } else {
            lastActiveR = -1;
            lastActiveL = -1;
        }
        
        if ((value & RESOURCEID_ANALOGR) != 0) {
            for (int id : analogrResourceId) {
                ImageView imageView = customLayout.findViewById(id);
                if (imageView != null)
                    imageView.setEnabled(true);
            }
        }

        if ((value & RESOURCEID_ANALOGL) != 0) {
            for (int id : analoglResourceId) {
                ImageView imageView = customLayout.findViewById(id);
                if (imageView != null)
                    imageView.setEnabled(true);
            }
        }

        if (release == false) {
            switch (analogvalue) {
                case 0:
                {
                    if ((value & RESOURCEID_ANALOGR) != 0) {
                        ImageView buttonView = customLayout.findViewById(analogrResourceId[0]);
                        buttonView.setEnabled(false);
                    }
                    if ((value & RESOURCEID_ANALOGL) != 0) {
                        ImageView buttonView = customLayout.findViewById(analoglResourceId[0]);
                        buttonView.setEnabled(false);
                    }
                    break;
                }
                case 1:
                {
                    if ((value & RESOURCEID_ANALOGR) != 0) {
                        ImageView buttonView = customLayout.findViewById(analogrResourceId[1]);
                        buttonView.setEnabled(false);
                    }
                    if ((value & RESOURCEID_ANALOGL) != 0) {
                        ImageView buttonView = customLayout.findViewById(analoglResourceId[1]);
                        buttonView.setEnabled(false);
                    }
                    break;
                }
                case 2:
                {
                    if ((value & RESOURCEID_ANALOGR) != 0) {
                        ImageView buttonView = customLayout.findViewById(analogrResourceId[2]);
                        buttonView.setEnabled(false);
                    }
                    if ((value & RESOURCEID_ANALOGL) != 0) {
                        ImageView buttonView = customLayout.findViewById(analoglResourceId[2]);
                        buttonView.setEnabled(false);
                    }
                    break;
                }
                    case 3:
                {
                    if ((value & RESOURCEID_ANALOGR) != 0) {
                        ImageView buttonView = customLayout.findViewById(analogrResourceId[3]);
                        buttonView.setEnabled(false);
                    }
                    if ((value & RESOURCEID_ANALOGL) != 0) {
                        ImageView buttonView = customLayout.findViewById(analoglResourceId[3]);
                        buttonView.setEnabled(false);
                    }
                    break;
                }
                    case 4:
                {
                    if ((value & RESOURCEID_ANALOGR) != 0) {
                        ImageView buttonView = customLayout.findViewById(analogrResourceId[4]);
                        buttonView.setEnabled(false);
                    }
                    if ((value & RESOURCEID_ANALOGL) != 0) {
                        ImageView buttonView = customLayout.findViewById(analoglResourceId[4]);
                        buttonView.setEnabled(false);
                    }
                    break;
                }
                    case 5:
                {
                    if ((value & RESOURCEID_ANALOGR) != 0) {
                        ImageView buttonView = customLayout.findViewById(analogrResourceId[5]);
                        buttonView.setEnabled(false);
                    }
                    if ((value & RESOURCEID_ANALOGL) != 0) {
                        ImageView buttonView = customLayout.findViewById(analoglResourceId[5]);
                        buttonView.setEnabled(false);
                    }
                    break;
                }
                    case 6:
                {
                    if ((value & RESOURCEID_ANALOGR) != 0) {
                        ImageView buttonView = customLayout.findViewById(analogrResourceId[6]);
                        buttonView.setEnabled(false);
                    }
                    if ((value & RESOURCEID_ANALOGL) != 0) {
                        ImageView buttonView = customLayout.findViewById(analoglResourceId[6]);
                        buttonView.setEnabled(false);
                    }
                    break;
                }
                    case 7:
                {
                    if ((value & RESOURCEID_ANALOGR) != 0) {
                        ImageView buttonView = customLayout.findViewById(analogrResourceId[7]);
                        buttonView.setEnabled(false);
                    }
                    if ((value & RESOURCEID_ANALOGL) != 0) {
                        ImageView buttonView = customLayout.findViewById(analoglResourceId[7]);
                        buttonView.setEnabled(false);
                    }
                    break;
                }
                case ANALOG_OUT_RANGE:
                {
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Disables a button's view while it is pressed and enables it on release; the button's id must
     * resolve to a view in customLayout.
     */
    private static void switchGamebuttonImage(int bnum, boolean release) {
        int resId = gameButtons[bnum].getResourceId();
        ImageView buttonView = customLayout.findViewById(resId);
        buttonView.setEnabled(release);
    }

    /**
     * Vibrates for 30 ms on a button press, only when enabled through Resume; if no vibrator
     * service is returned, nothing happens.
     */
    public static void vibration() {//バイブレーター のこと
        Vibrator vibrator = (Vibrator) mFragmentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator == null) {
        }
        else if(vibrationEnabled) {
            vibrator.vibrate(VIBRATION_TIME);
        }
    }

    /**
     * Posts a press {sendValue, 1} and, 100 ms later, the release {sendValue, 0}. The wait blocks
     * the calling thread, and nothing is posted if no handler has been set.
     */
    private static void sendKeyWithOnePushButton(int sendValue) {
        if (mhandler != null) {
            Bundle bundle1 = new Bundle();
            int sendvalue1[] = {sendValue,1};
            bundle1.putIntArray(MESSAGE_KEY, sendvalue1);
            Message msg1 = mhandler.obtainMessage(MESSAGE_TYPE_KEY);
            msg1.setData(bundle1);
            mhandler.sendMessage(msg1);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }

            Bundle bundle2 = new Bundle();
            int sendvalue2[] = {sendValue,0};
            bundle2.putIntArray(MESSAGE_KEY, sendvalue2);
            Message msg2 = mhandler.obtainMessage(MESSAGE_TYPE_KEY);
            msg2.setData(bundle2);
            mhandler.sendMessage(msg2);
        }
    }

    /**
     * Resets the wheel mode and stores the screen height. Setting last_click_time to now means a
     * zoom-mode tap within 300 ms of this call counts as the second tap of a double tap.
     */
    public static void wheel_Init(int ScreenSize ) {
        m_wheel_mode =0;
        last_click_time = System.currentTimeMillis();
		last_ypoint =0;

        screenHeight = ScreenSize;

        return;
    }

    /**
     * Polls every 100 ms. After 5 s with no touch it marks the pad faded and, unless zoom is on,
     * plays a 1 s fade to transparent that stays applied. A queued fade-in restores full opacity
     * at once.
     */
    static class GamepadFadeoutThread extends Thread {
        /**
         * Static, so a request made just before one thread halts is taken up by the next thread
         * created.
         */
        private static boolean fadeinQueued = false;
        private long currentMilliSeconds = System.currentTimeMillis();
        private boolean halted = false;
        private boolean fadeouted = false;

        public GamepadFadeoutThread() {
            // Restarts the shared idle clock, so the 5 s count begins when the thread is created.
            lastTouchMilliSeconds = System.currentTimeMillis();
        }

        public void halt() {
            halted = true;
        }

        public boolean isFadeouted() {
            return fadeouted;
        }

        public void fadein() {
            fadeinQueued = true;
        }

        /**
         * Clears the queued fade-in request so each request is posted only once.
         */
        private void fadeout()  {
            fadeinQueued = false;
        }

        @Override
        public void run() {
            while (!halted) {
                if (!fadeouted) {
                    currentMilliSeconds = System.currentTimeMillis();
                    if ((currentMilliSeconds - lastTouchMilliSeconds) > startFadeOutIdolMilliSeconds) {
                        // fadeouted is set even when zoom is on and no animation runs, so the idle
                        // check stays off until a fade-in clears it.
                        fadeouted = true;
                        if(mScalingFlag == SCALING_CLEAR) {
                            // Animations are started through runOnUiThread because this loop runs
                            // on its own thread.
                            mFragmentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlphaAnimation fadeoutAnimation = new AlphaAnimation(1, 0);
                                    fadeoutAnimation.setDuration(1000);
                                    fadeoutAnimation.setInterpolator(new AccelerateInterpolator());
                                    fadeoutAnimation.setFillAfter(true);
                                    fadeoutAnimation.setFillEnabled(true);
                                    gamepadView.startAnimation(fadeoutAnimation);
                                }
                            });
                        }
                    }
                }

                GamepadFadeoutThread thread = gamepadFadeoutThread;
                // fadeouted is reset inside the UI runnable, so the idle check stays off until the
                // fade-in has actually been applied.
                if (fadeinQueued) {
                    fadeout();
                    mFragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlphaAnimation fadeinAnimation = new AlphaAnimation(0, 1);
                            fadeinAnimation.setDuration(0);
                            fadeinAnimation.setInterpolator(new AccelerateInterpolator());
                            fadeinAnimation.setFillAfter(true);
                            fadeinAnimation.setFillEnabled(true);
                            gamepadView.startAnimation(fadeinAnimation);
                            fadeouted = false;
                        }
                    });
                }
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    Log.stackTrace(e);
                }
            }
        }
    }

    /**
     * Polls every 100 ms and posts MESSAGE_TYPE_CLOSEMENU once after 2 s without a call to open;
     * open re-arms it by resetting both the clock and the sent flag.
     */
    static class MenuFadeoutThread extends Thread {

        private long currentMilliSeconds = System.currentTimeMillis();
        private boolean halted = false;
        private boolean fadeouted = false;

        public MenuFadeoutThread() {
            lasttouchMenuMilliSeconds = System.currentTimeMillis();
        }

        public void halt() {
            Log.d(TAG, "Menu Fadeout Halt");
            halted = true;
        }

        /**
         * Calls openOptionsMenu on the caller's thread.
         */
        public void open() {
            lasttouchMenuMilliSeconds = System.currentTimeMillis();
            fadeouted = false;
            mFragmentActivity.openOptionsMenu();
        }

        @Override
        public void run() {
            Log.d(TAG, "Menu Fadeout Start");
            while(!halted) {
                if (!fadeouted) {
                    currentMilliSeconds = System.currentTimeMillis();
                    if ((currentMilliSeconds - lasttouchMenuMilliSeconds) > startMenuFadeOutIdolMilliSeconds) {
                        fadeouted = true;
                        Message msg = mhandler.obtainMessage(MESSAGE_TYPE_CLOSEMENU);
                        mhandler.sendMessage(msg);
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

    /**
     * Runs every 100 ms once setScaling(SCALING_FIRST_PUSH) schedules it with auto zoom on. When
     * mScalingMilliTimer is 3 s old it posts MESSAGE_TYPE_STOPSCALING, and it posts again on each
     * tick until setScaling(SCALING_CLEAR) cancels the Timer. For example, a last touch at t =
     * 10000 ms gives a first post at the first tick at or after 13000.
     */
    static class ScalingTimer extends TimerTask {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();

            if(currentTime >= (mScalingMilliTimer + mScalingTimerCounter)) {
                Message msg = mhandler.obtainMessage(MESSAGE_TYPE_STOPSCALING); 
				mhandler.sendMessage(msg);
            }
        }
    }

    /**
     * Every call restarts the zoom idle clock. SCALING_CLEAR and SCALING_FIRST_PUSH replace the
     * flags, the push, touch and move codes OR in their bits, and SCALING_MOVE_CLEAR masks with
     * 0xdf to drop only the 0x20 move bit, so 0x31 becomes 0x11.
     */
    private static void setScaling(int mode) {
        mScalingMilliTimer =  System.currentTimeMillis();

		if(mode == SCALING_CLEAR){
			mScalingFlag = mode;
            if(mAutoZoom) mScalingTimerCounter = SCALINGTIMER_3SECONDS;
            if(mTimer != null) mTimer.cancel();
            mTimer = null;
        }

		if(mode == SCALING_FIRST_PUSH) {
			mScalingFlag = mode;
            if(mTimer == null && mAutoZoom) {
                mScalingTimerCounter = SCALINGTIMER_3SECONDS;
                mScalingTimer = new ScalingTimer();
                // The Timer runs as a daemon and is created only when none exists, so repeated
                // first pushes do not stack timers.
                mTimer = new Timer(true);
                mTimer.schedule(mScalingTimer, 100, 100);
            }
        }

        if(mode == SCALING_SECOND_PUSH) {
            mScalingFlag |= mode;
        }

        if(mode == SCALING_TOUCH ) {
            mScalingTimerCounter = SCALINGTIMER_3SECONDS;
            mScalingFlag |= mode;
        }

        if(mode == SCALING_MOVE) {
            mScalingTimerCounter = SCALINGTIMER_3SECONDS;
            mScalingFlag |= mode;
        }

        if(mode == SCALING_MOVE_CLEAR) {
            mScalingTimerCounter = SCALINGTIMER_3SECONDS;
            mScalingFlag &= 0xdf;
        }
    }

    /**
     * Leaves zoom. The activity receives the flag value before it is cleared, then the scale is
     * cleared, setScaling(SCALING_CLEAR) cancels the timer and gameButtons[0]'s view is
     * re-enabled, which needs a GamePadInit method to have run.
     */
    public static void stopScaling() {
        StreamingModeActivity.setScaleFlag(mScalingFlag);
        StreamingModeActivity.clearScale();
        setScaling(SCALING_CLEAR);
        switchGamebuttonImage(0, true);
    }
    /**
     * Resets the zoom factor to 1 and passes it to setScale with a fixed pivot of (10, 10).
     */
    private static void initScaling() {
        mScaling = 1;
        StreamingModeActivity.setScale((float)mScaling, 10, 10);
    }

		/**
		 * Each recognised mode ends up as the whole value of mContentMode, so it never holds two
		 * modes at once; any other value leaves it unchanged.
		 */
		private static void setContentMode(int mode){

			if(mode == MODE_CLEAR ){
        	mContentMode = mode;
	        }
		
			if(mode == MODE_FIRST){
	        mContentMode = mode;
	        }

			if(mode == MODE_WHEEL ){
        	mContentMode &= 0x0f;
	        mContentMode = mode;
	        }

			if(mode == MODE_RIGHT ){
        	mContentMode &= 0x0f;
	        mContentMode = mode;
	        }

    }
}

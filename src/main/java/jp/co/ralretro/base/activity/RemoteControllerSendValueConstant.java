/*
 * Holds integer codes for remote controller input: masks that split an int into its upper and
 * lower 16 bits, button IDs, D-pad direction values, analog stick axis IDs and push/release
 * states. None of it computes anything; other code compares against or combines these values.
 */
package jp.co.ralretro.base.activity;

// int型のデータのビット境界
public class RemoteControllerSendValueConstant {
	/**
	 * Equals Integer.MAX_VALUE, the largest int.
	 */
	public static final int DUMMY = 0x7fffffff;
	public static final int DOUBLE_DEFINE          = 0x70010000;
	public static final int SCALE_BUTTON           = 0x1FFFFFFF;
	/**
	 * UPPER32_MASK keeps the high 16 bits and DOWN32_MASK the low 16 bits, so x & DOWN32_MASK
	 * recovers a small ID that was ORed onto a high-half tag.
	 */
	public static final int UPPER32_MASK           = 0xff_ff_00_00;
	public static final int DOWN32_MASK            = 0x00_00_ff_ff;

// BUTTONのID
	public static final int START_BUTTON           = 19;
	public static final int BACK_BUTTON            = 9;

	public static final int LB_BUTTON              = 5;
	public static final int RB_BUTTON              = 6;
	public static final int LT_BUTTON              = 7;
	public static final int RT_BUTTON              = 8;
	public static final int LL_BUTTON              = 10;
	public static final int RR_BUTTON              = 11;

	/**
	 * The four gamepad buttons map to IDs 3, 4, 1 and 2, not in numeric order.
	 */
	public static final int GAMEPAD_BUTTON_1       = 3;
	public static final int GAMEPAD_BUTTON_2       = 4;
	public static final int GAMEPAD_BUTTON_3       = 1;
	public static final int GAMEPAD_BUTTON_4       = 2;

	/**
	 * DOUBLE_DEFINE fills the high half and tags the RB ID: 0x70010000 | 6 = 0x70010006, and
	 * 0x70010006 & DOWN32_MASK gives back 6, the RB_BUTTON ID.
	 */
	public static final int DOUBLE_RB_BUTTON = DOUBLE_DEFINE | 6;

// DPAD（uint16_t）の値
	public static final int DPAD_RELEASE = -1;
	/**
	 * Directions step by 2250 from DPAD_UP at 0 to DPAD_LEFT_UP2 at 33750. Each value ending in 2
	 * sits 2250 past its base, for example DPAD_RIGHT is 9000 and DPAD_RIGHT2 is 11250.
	 */
	public static final int DPAD_RIGHT2 = 11250;
	public static final int DPAD_RIGHT = 9000;
	public static final int DPAD_RIGHT_UP2 = 6750;
	public static final int DPAD_RIGHT_UP  = 4500;
	public static final int DPAD_UP2       = 2250;
	public static final int DPAD_UP        = 0;
	public static final int DPAD_RIGHT_DOWN2 = 15750;
	public static final int DPAD_RIGHT_DOWN = 13500;
	public static final int DPAD_DOWN2     = 20250;
	public static final int DPAD_DOWN      = 18000;
	public static final int DPAD_LEFT_DOWN2 = 24750;
	public static final int DPAD_LEFT_DOWN = 22500;
	public static final int DPAD_LEFT2 = 29250;
	public static final int DPAD_LEFT = 27000;
	public static final int DPAD_LEFT_UP = 31500;
	public static final int DPAD_LEFT_UP2 = 33750;

	public static final int AXIS_FOR_PAUSE_BUTTON = 0x13;

	public static final int AXIS_FOR_TOUCH_RELEASE = 0;
	public static final int AXIS_FOR_TOUCH_PUSH = 0x64;

// F-710
	public static final int F710BACK_BUTTON = 0x6d;

// ANALOGSTICK
	public static final int ANALOGL_X = 0x80;
	public static final int ANALOGL_Y = 0x81;
	public static final int ANALOGR_X = 0x82;
	public static final int ANALOGR_Y = 0x83;

// REMOTE_CONTROLLER POINT
	public static final int REMOTE_CONTROLLER_BUTTON_PUSH    = 1;
	public static final int REMOTE_CONTROLLER_BUTTON_RELEASE = 0;

}

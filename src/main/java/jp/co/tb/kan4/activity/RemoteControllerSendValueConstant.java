/*
 * Integer codes for buttons, analog axes, D-pad directions and touch states, plus bit masks, all
 * kept as plain shared constants.
 */
package jp.co.tb.kan4.activity;

public class RemoteControllerSendValueConstant {
	public static final int DUMMY = 2147483647;
	
	public static final int REMOTE_CONTROLLER_BUTTON_PUSH = 1;  //押し
	public static final int REMOTE_CONTROLLER_BUTTON_RELEASE= 0;//離し

	//アナログコントローラの左右上下
	public static final int ANALOGL_X = 128;
	public static final int ANALOGL_Y = 129;
	public static final int ANALOGR_X =130;
	public static final int ANALOGR_Y = 131;
	
	//LBボタンとRBボタンが同時押しの数値。
	//upper
	public static final int DOUBLE_DEFINE = 1879113728;
	//lower
	public static final int DOUBLE_RB_BUTTON = 1879113734;
	
	public static final int LL_BUTTON = 10; //左スティック押し
	public static final int RR_BUTTON = 11; //右スティック押し
	public static final int RB_BUTTON = 6; 
	public static final int LB_BUTTON = 5; 
	public static final int RT_BUTTON = 8;
	public static final int LT_BUTTON = 7;
	public static final int START_BUTTON = 19;
	public static final int GAMEPAD_BUTTON_1 = 3;
	public static final int GAMEPAD_BUTTON_2 = 4;
	public static final int GAMEPAD_BUTTON_3 = 1;
	public static final int GAMEPAD_BUTTON_4 = 2;
	public static final int BACK_BUTTON  = 9;

	/**
	 * A char literal widened to its int code; GamepadDevice sends it as the axis for Back presses
	 * and releases.
	 */
	public static final int F710BACK_BUTTON ='m';
	
	/**
	 * Same value as START_BUTTON.
	 */
	public static final int AXIS_FOR_PAUSE_BUTTON = 19;

	//Touch時の値
	public static final int AXIS_FOR_TOUCH_PUSH = 100;	//タッチ押し
	public static final int AXIS_FOR_TOUCH_RELEASE = 0;	//タッチ離し

	/**
	 * Directions step by 4500 clockwise, from DPAD_UP at 0 through DPAD_RIGHT at 9000 to
	 * DPAD_LEFT_UP at 31500; DPAD_RELEASE is -1, outside that range.
	 */
	public static final int DPAD_RELEASE = -1;
	public static final int DPAD_UP = 0;
	public static final int DPAD_RIGHT_UP = 4500;
	public static final int DPAD_RIGHT = 9000;
	public static final int DPAD_RIGHT_DOWN = 13500;
	public static final int DPAD_DOWN = 18000;
	public static final int DPAD_LEFT_DOWN = 22500;
	public static final int DPAD_LEFT = 27000;
	public static final int DPAD_LEFT_UP = 31500;
	

	/**
	 * ANDing with these two splits an int into halves: 0x12345678 gives 0x12340000 and 0x00005678.
	 */
	public static final int UPPER32_MASK = 0xFFFF0000;	//上位16ビットのマスク
	public static final int DOWN32_MASK = 0x0000FFFF;	//下位16ビットのマスク
	/**
	 * For example, 0x7FFFFFFF & SCALE_BUTTON gives 0x1FFFFFFF.
	 */
	public static final int SCALE_BUTTON = 0x1FFFFFFF;	//下位29ビットのマスク
}

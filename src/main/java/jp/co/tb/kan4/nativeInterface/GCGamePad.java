/*
 * Exposes the native streaming client as static methods, most of which forward their arguments to
 * one private native gc_ function and return its result unchanged. Extending GCLibrary means that
 * class's static initializer loads the native libraries before the first call into this class. The
 * key, device-axis and mouse senders also log their arguments on every call. The class also
 * declares CR_ and DEC_ int constants.
 */
package jp.co.tb.kan4.nativeInterface;

import android.view.Surface;

import jp.ralrerio.util.Log;

public class GCGamePad extends GCLibrary {

	// server side close reason
	// @formatter:off
	public static final int CR_UNSPECIFIED            =  0;
	public static final int CR_IDLE_TIMEOUT           =  1;
	public static final int CR_MAXTIME_EXCEEDED       =  2;
	public static final int CR_PAID_TIME_EXCEEDED     =  3;
	public static final int CR_CLIENT_CLOSE_RECEIVED  =  4;
	public static final int CR_PROCESS_KILLED         =  5;
	public static final int CR_GAME_CRASHED           =  6;
	public static final int CR_GAME_EXIT              =  7;
	public static final int CR_GAME_INTENTIONAL_EXIT  =  8;
	public static final int CR_GAME_SINGLE_EXIT       =  9;
	public static final int CR_INCORRECT_SECURITY_TOKEN = 10;
	public static final int CR_TERMINATED_FOR_UPDATE  = 11;
	public static final int CR_SYSTEM_CONFIRMATION_MENU_EXIT = 12;
	public static final int CR_STUCK_CONNECTION       = 13;
	// @formatter:on

	public static final int DEC_SW_MPEG2              = 0;
	public static final int DEC_HW_MEDIA_CODEC        = 1;
	
	 
	private static native void gc_pause(int playMode);

	private static native boolean gc_check_HW_decoder();
	private static native void gc_set_decoderType(int type, int flags, float rate);
	private static native int gc_checkHW_decoder_result_avgLatency();
	private static native int gc_checkHW_decoder_result_frame_num();
	private static native int gc_create();

	private static native void gc_receiver();

	private static native void gc_stop();

	private static native void gc_destroy();

	/**
	 * Public, unlike the other natives, so callers can reach it directly as well as through
	 * setSurface.
	 */
	public static native void gc_set_Surface(Surface surface);
	
	private static native void gc_set_server_address(String address, int port);

	private static native boolean gc_send_input(int axis, int value);

	private static native boolean gc_send_multitouch_move(int axis, int x, int y, int pressure);

	private static native boolean gc_send_mouse(int axisx, int x, int axisy, int y);

	private static native boolean gc_send_device_plugged(int device_number, String device_name, int axis_count);

	private static native void gc_send_device_unplugged(int device_number);

	private static native boolean gc_send_device_axis(int device_number, int axis, int value);

	private static native boolean gc_send_device_analog_axis(int device_number, int axid, int value);
	
	private static native void gc_set_touch_input_name(String name);
	
	
	private static native void gc_set_security_token(String token);
	private static native int gc_get_server_side_close_reason();
	private static native int gc_get_server_side_close_key();

	 private static native boolean gc_set_opensles_audio(int samplerate, int frames_per_buffer);
	 
	 private static native boolean gc_send_application_message(String msg);

	 
	/**
	 * Every member is static, so the private constructor keeps the class from being instantiated.
	 */
	private GCGamePad() {
	}

	public static void setSurface(Surface surface) {
		gc_set_Surface(surface);
	}

	public static int CreateClient() {
		return gc_create();
	}

	public static void stopClient() {
		gc_stop();
	}

	public static void ReceiverClient() {
		gc_receiver();
	}

	public static void Pause(int playMode) {
		gc_pause(playMode);
	}

	/**
	 * Returns 0 without calling native code; both arguments are ignored.
	 */
	public static int FeedAudio(byte[] a, int b) {

		return 0;
	}

	public static void DestroyClient() {
		gc_destroy();
	}

	/**
	 * Empty body, so calling it has no effect.
	 */
	public static void InitClient() {
	}
	

	/**
	 * Logs every call before sending, one log line per input event; the boolean comes straight
	 * from the native call.
	 */
	public static boolean sendInput(int axis,  int value) {
		Log.d("axis "+axis+"value "+ value);
		return gc_send_input(axis, value);
	}

	public static boolean sendDevicePlugged(int id, String sname, int num) {
		return gc_send_device_plugged(id, sname, num);
	}

	public static void sendDeviceUnplugged(int id) {
		gc_send_device_unplugged(id);
	}
	
	public static boolean sendDeviceAxis(int id, int axis, int value) {
		Log.d("device "+id+"axis "+axis+"value "+value);
		return gc_send_device_axis(id, axis, value);
	}
	
	public static boolean sendDeviceAnalogAxis(int id, int axis, int value) {
		Log.d("device "+id+"axis "+axis+"value "+value);
		return gc_send_device_analog_axis(id, axis, value);
	}

	/**
	 * Touch moves are not logged, unlike sendInput, sendDeviceAxis and sendMouse.
	 */
	public static boolean sendMultitouchMove(int id, int x, int y, int press) {
		return gc_send_multitouch_move(id, x, y, press);
	}
	
	public static boolean sendMouse(int axisx, int x, int axisy, int y) {
		Log.d("axis X"+axisx+" "+x+"axis Y "+axisy+" "+y);
		return gc_send_mouse(axisx, x, axisy, y);
	}
	
	public static void setServerAddress(String ip, int port) {
		gc_set_server_address(ip, port);
	}
	
	/**
	 * type, flags and rate reach native code as given, with no range check on the Java side.
	 */
	public static void set_decoder_type(int type, int flags, float rate) {
		gc_set_decoderType(type, flags, rate);
	}
	
	public static boolean check_HW_decoder() {
		return gc_check_HW_decoder();
	}
	
	public static int checkHW_decoder_result_avgLatency() {
		return gc_checkHW_decoder_result_avgLatency();
	}
		
	public static int checkHW_decoder_result_frame_num() {
		return gc_checkHW_decoder_result_frame_num();
	}
	
	
	public static void setSecurityToken(String tk )
	{
		gc_set_security_token(tk);
	}
	
	public static void setTouchInputName(String name){
		gc_set_touch_input_name(name);
	}
	
	
	/**
	 * Both read their value from native code on each call; nothing is cached here.
	 */
	public static int getServerSideCloseReason()  { return gc_get_server_side_close_reason();  }
	public static int getServerSideCloseKey()     { return gc_get_server_side_close_key();     }

	/**
	 * Passes sample rate and frames per buffer to native code and returns its boolean.
	 */
	public static boolean setOpenslesAudio(int sampleRate, int framesPerBuffer){
		return gc_set_opensles_audio(sampleRate, framesPerBuffer);
	}

    public static boolean sendAppMessage(String msg) { return gc_send_application_message(msg); }
}

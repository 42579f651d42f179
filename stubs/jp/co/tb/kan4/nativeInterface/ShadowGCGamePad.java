/*
 * Native calls get Java bodies that only record: setters store their arguments in GcClient fields,
 * other calls append a text event, and each send reports true. gc_create returns 0 only once a
 * server address and security token are stored, otherwise -1.
 */
package jp.co.tb.kan4.nativeInterface;

import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for GCGamePad's native methods in libgcclient: each is kept in {@link GcClient}. */
@Implements(GCGamePad.class)
public class ShadowGCGamePad {
	@Implementation
	protected static void gc_pause(int playMode) {
		GcClient.pauseMode = playMode;
		GcClient.add("pause " + playMode);
	}

	@Implementation
	protected static void gc_set_decoderType(int type, int flags, float rate) {
		GcClient.decoderType = type;
		GcClient.decoderFlags = flags;
		GcClient.decoderRate = rate;
	}

	@Implementation
	protected static int gc_create() {
		GcClient.add("create");
		return (GcClient.serverAddress != null && GcClient.securityToken != null) ? 0 : -1;
	}

	@Implementation
	protected static void gc_stop() {
		GcClient.add("stop");
	}

	@Implementation
	protected static void gc_destroy() {
		GcClient.add("destroy");
	}

	@Implementation
	protected static void gc_set_Surface(Surface surface) {
		GcClient.surface = surface;
	}

	@Implementation
	protected static void gc_set_server_address(String address, int port) {
		GcClient.serverAddress = address;
		GcClient.serverPort = port;
	}

	@Implementation
	protected static boolean gc_send_input(int axis, int value) {
		GcClient.add("input " + axis + " " + value);
		return true;
	}

	@Implementation
	protected static boolean gc_send_multitouch_move(int axis, int x, int y, int pressure) {
		GcClient.add("multitouch " + axis + " " + x + " " + y + " " + pressure);
		return true;
	}

	@Implementation
	protected static boolean gc_send_mouse(int axisx, int x, int axisy, int y) {
		GcClient.add("mouse " + axisx + " " + x + " " + axisy + " " + y);
		return true;
	}

	@Implementation
	protected static boolean gc_send_device_plugged(int device_number, String device_name, int axis_count) {
		GcClient.add("plugged " + device_number + " " + device_name + " " + axis_count);
		return true;
	}

	@Implementation
	protected static void gc_send_device_unplugged(int device_number) {
		GcClient.add("unplugged " + device_number);
	}

	@Implementation
	protected static boolean gc_send_device_analog_axis(int device_number, int axis, int value) {
		GcClient.add("analog " + device_number + " " + axis + " " + value);
		return true;
	}

	@Implementation
	protected static void gc_set_touch_input_name(String name) {
		GcClient.touchInputName = name;
	}

	@Implementation
	protected static void gc_set_security_token(String token) {
		GcClient.securityToken = token;
	}

	@Implementation
	protected static int gc_get_server_side_close_reason() {
		return GcClient.closeReason;
	}

	@Implementation
	protected static int gc_get_server_side_close_key() {
		return GcClient.closeKey;
	}

	@Implementation
	protected static boolean gc_set_opensles_audio(int samplerate, int frames_per_buffer) {
		GcClient.audioSampleRate = samplerate;
		GcClient.audioFramesPerBuffer = frames_per_buffer;
		return true;
	}

	@Implementation
	protected static boolean gc_send_application_message(String msg) {
		GcClient.add("appmsg " + msg);
		return true;
	}
}

package jp.co.tb.kan4.nativeInterface;

import android.view.Surface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native streaming library gcclient (network, video decoding, audio and
 * rendering of the cloud game), which cannot be had here. It connects to nothing and draws
 * nothing: it keeps what the app hands it, for the start to print and tests to read.
 * The shadows beside it route GCLibrary, GCGamePad and GCRender's native methods here.
 */
public final class GcClient {
	public static volatile String serverAddress;
	public static volatile int serverPort;
	public static volatile String securityToken;
	public static volatile int decoderType = -1;
	public static volatile int decoderFlags;
	public static volatile float decoderRate;
	public static volatile int audioSampleRate;
	public static volatile int audioFramesPerBuffer;
	public static volatile Surface surface;
	public static volatile String touchInputName;
	public static volatile int pauseMode = -1;
	/** Set by a test to play the server closing the session; 0 otherwise. */
	public static volatile int closeReason;
	public static volatile int closeKey;
	/** Everything sent or called, in order: "input 258 1", "mouse 256 10 257 20", "pause 1", "stop", ... */
	public static final List<String> events = new CopyOnWriteArrayList<String>();

	private GcClient() {
	}

	public static void reset() {
		serverAddress = null;
		serverPort = 0;
		securityToken = null;
		decoderType = -1;
		decoderFlags = 0;
		decoderRate = 0;
		audioSampleRate = 0;
		audioFramesPerBuffer = 0;
		surface = null;
		touchInputName = null;
		pauseMode = -1;
		closeReason = 0;
		closeKey = 0;
		events.clear();
	}

	static void add(String event) {
		events.add(event);
	}

	public static String describe() {
		return "server " + serverAddress + ":" + serverPort + ", token " + securityToken
				+ ", decoder type " + decoderType + " (configuration " + decoderFlags + ", rate " + decoderRate + ")"
				+ ", audio " + audioSampleRate + " Hz / " + audioFramesPerBuffer + " frames"
				+ ", surface " + (surface != null) + ", touch input " + touchInputName
				+ ", pause mode " + pauseMode + "\nevents " + events;
	}
}

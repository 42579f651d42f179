/*
 * Wraps android.util.Log behind the ENABLE_LOG switch. Each level method forwards to the platform
 * logger only when the switch is on; otherwise it returns -1 (or null for getStackTraceString)
 * without logging. stackTrace turns a throwable into text and routes it through d, and trace tags
 * the log entry with the caller's class and method name. isLoggable is the one call that reaches
 * the platform whatever the switch says.
 */
package jp.ralrerio.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Log
{
	/**
	 * Tag used by d(String) and trace, the two calls that take no tag of their own.
	 */
	private static final String TAG       = "DebugLog";
	public static final String PACKAGE_NAME = "jp.co.ralretro.muso8";

	/** remove methods */
	public static final boolean ENABLE_LOG = false;

	protected Log(){
	}

	/**
	 * Returns the full trace text even when logging is off, since only the d call depends on
	 * ENABLE_LOG.
	 */
	public static String stackTrace(Throwable t)
	{
		String trace = null;
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		trace = sw.toString();
		Log.d(trace);
		return trace;
	}

	public static boolean isLoggable(String tag, int level){
		return android.util.Log.isLoggable(tag, level);
	}

	private static String getCallMethodName(){
		// スタックトレース取得インスタンスの作成
	    Throwable throwable = new Throwable();
	    // スタックトレース取得
	    StackTraceElement[] elements = throwable.getStackTrace();

	    // Index 0 is this method and 1 is trace, so 2 is whoever called trace. A class name that
	    // starts with PACKAGE_NAME keeps only the part after it, with the leading dot included.
	    String file = elements[2].getClassName().replace(PACKAGE_NAME, "");
	    String method = elements[2].getMethodName();

	    return file + "/" + method;
	}


	public static int trace(){
		// With ENABLE_LOG off, the stack walk in getCallMethodName is skipped entirely.
		return ENABLE_LOG ? android.util.Log.d(TAG, getCallMethodName()): -1;
	}

	public static int wtf(String tag, String msg) {
		return ENABLE_LOG ? android.util.Log.wtf(tag, msg) : -1;
	}

	public static int wtf(String tag, String msg, Throwable tr) {
		return ENABLE_LOG ? android.util.Log.wtf(tag, msg, tr) : -1;
	}

	public static int wtf(String tag, Throwable tr) {
		return ENABLE_LOG ? android.util.Log.wtf(tag, tr) : -1;
	}

	public static String getStackTraceString(Throwable tr) {
		return ENABLE_LOG ? android.util.Log.getStackTraceString(tr) : null;
	}

	public static int println(int priority, String tag, String msg) {
		return ENABLE_LOG ? android.util.Log.println(priority, tag, msg) : -1;
	}

	public static int v(String tag, String msg) {
		return ENABLE_LOG ? android.util.Log.v(tag, msg) : -1;
	}

	public static int v(String tag, String msg, Throwable tr) {
		return ENABLE_LOG ? android.util.Log.v(tag, msg, tr) : -1;
	}

	public static int d(String tag, String msg) {
		return ENABLE_LOG ? android.util.Log.d(tag, msg) : -1;
	}

	public static int d(String tag, String msg, Throwable tr) {
		return ENABLE_LOG ? android.util.Log.d(tag, msg, tr) : -1;
	}

	public static int d(String msg){
		return ENABLE_LOG ? android.util.Log.d(TAG, msg) : -1;
	}

	public static int i(String tag, String msg) {
		return ENABLE_LOG ? android.util.Log.i(tag, msg) : -1;
	}

	public static int i(String tag, String msg, Throwable tr) {
		return ENABLE_LOG ? android.util.Log.i(tag, msg, tr) : -1;
	}

	public static int w(String tag, String msg) {
		return ENABLE_LOG ? android.util.Log.w(tag, msg) : -1;
	}

	public static int w(String tag, String msg, Throwable tr) {
		return ENABLE_LOG ? android.util.Log.w(tag, msg, tr) : -1;
	}

	public static int w(String tag, Throwable tr) {
		return ENABLE_LOG ? android.util.Log.w(tag, tr) : -1;
	}

	public static int e(String tag, String msg) {
		return ENABLE_LOG ? android.util.Log.e(tag, msg) : -1;
	}

	public static int e(String tag, String format, Throwable tr){
		return ENABLE_LOG ? android.util.Log.e(tag, format, tr) : -1;
    }

}

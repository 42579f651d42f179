/*
 * Hides the soft keyboard for the window identified by the given token, using the application-wide
 * InputMethodManager.
 */
package jp.ralrerio.util;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import jp.ralrerio.app.SharedApplication;

public class SoftwareKeybordUtil
{
    private SoftwareKeybordUtil() {}

    public static void hideSoftwareKeybord(IBinder windowToken)
    {
        InputMethodManager imm = (InputMethodManager)SharedApplication.getInstance().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was forced open.
        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}

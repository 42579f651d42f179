/*
 * Static one-line wrappers that build Android framework objects or set a field, so callers reach
 * these platform constructors and fields only through calls on this class.
 */
package androidx.tracing;

import android.app.Notification;
import android.media.session.MediaSessionManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import dalvik.system.DelegateLastClassLoader;

import java.util.Map;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static Notification.DecoratedMediaCustomViewStyle m() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    public static MediaSessionManager.RemoteUserInfo m(String s, int i, int i1) {
        return new MediaSessionManager.RemoteUserInfo(s, i, i1);
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static DelegateLastClassLoader m(String s, ClassLoader classLoader) {
        return new DelegateLastClassLoader(s, classLoader);
    }

    /**
     * Takes no arguments and returns without doing anything.
     */
    public static void m_2() {}

    public static void m(EditorInfo info, String[] mimeTypes) {
        // Stores the array reference itself rather than a copy, so later changes to the caller's
        // array show through the editor info; a null argument is stored as is.
        info.contentMimeTypes = mimeTypes;
    }
}

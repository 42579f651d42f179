/*
 * Static helpers that release view resources: one walks a view tree clearing each ImageView's
 * drawable, the other stops, detaches and destroys a WebView.
 */
package jp.ralrerio.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

public class ViewUtil {
    private ViewUtil(){}

    /**
     * 再帰的に子Viewを辿り、ImageViewのDrawableをnullに設定します。
     */
    public static final void cleanupView(final View view) {
        if(view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if(view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            final int childCount = viewGroup.getChildCount();
            // The child count is read once, so children are assumed not to change during the walk.
            for(int i = 0;i < childCount;i++) {
                cleanupView(viewGroup.getChildAt(i));
            }
        }
    }

    public static final void cleanupWebView(final Activity activity, final ViewGroup parent,final WebView content) {
        // A null activity or parent only skips that step.
        if(content == null) {
            return;
        }
        content.stopLoading();
        if(activity != null) {
            activity.unregisterForContextMenu(content);
        }
        if(parent != null) {
            // Detached before destroy, so destroy runs outside the hierarchy.
            parent.removeView(content);
        }
        content.setFocusable(true);
        content.removeAllViews();
        content.clearHistory();
        content.destroy();
    }

}

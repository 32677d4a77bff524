package android.support.v4.view;

import android.view.View;

/**
 * Stand-in for the old support library's android.support.v4.view.ViewCompat: the two methods
 * android-iconify 2.2.2 (built against that library) still calls.
 */
public final class ViewCompat {
    private ViewCompat() {}
    /**
     * Unlike the support class, there is no fallback for API levels older than these View methods.
     */
    public static boolean isAttachedToWindow(View view) { return view.isAttachedToWindow(); }
    public static void postOnAnimation(View view, Runnable action) { view.postOnAnimation(action); }
}

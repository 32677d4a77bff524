package android.support.v4.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Stand-in for the old support library's android.support.v4.view.GestureDetectorCompat, which
 * compact-calendar-view 3.0.0 (built against that library) still uses.
 */
public final class GestureDetectorCompat {
    private final GestureDetector detector;
    /**
     * Unlike the support class, this stub has no setOnDoubleTapListener or setIsLongpressEnabled.
     */
    public GestureDetectorCompat(Context context, GestureDetector.OnGestureListener listener) {
        detector = new GestureDetector(context, listener);
    }
    public boolean onTouchEvent(MotionEvent event) { return detector.onTouchEvent(event); }
}

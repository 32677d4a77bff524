package android.support.v4.app;

/**
 * Stand-in for the old support library's android.support.v4.app.Fragment, which Glide 3.7 names in
 * a Glide.with overload. The app's fragments are androidx ones and never reach that overload.
 */
public class Fragment {
}

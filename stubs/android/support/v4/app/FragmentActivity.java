package android.support.v4.app;

/**
 * Stand-in for the old support library's android.support.v4.app.FragmentActivity, which Glide 3.7
 * names in Glide.with overloads and instanceof checks. The app's activities are androidx ones, so
 * nothing is an instance of this class and Glide takes its plain Activity path.
 */
public class FragmentActivity extends android.app.Activity {
}

package com.weltedex.snrd.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric as a user starts it: the manifest's application, then its launcher
 * activity, past the splash. The start command in README.md runs {@link #run()}:
 * {@code mvn -B -q test -Dtest=StartApp -Dshot=FILE.png -Dsteps="type:ID=TEXT;click:ID;wait:MS"}, with
 * {@code -Dsignin=LOGIN:PASSWORD} to start as that employee after a sign-in and a sync ({@link SignedIn}).
 * Each step types into or clicks the view with that id name, or waits; an activity the app starts
 * comes to the front. At the end the window is drawn into the PNG and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** StartActivity's splash delay. */
    static final long SPLASH_MS = 1500;

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> front;
    /** The activities the front one was started from: one that finishes hands its result back. */
    private final java.util.ArrayDeque<ActivityController<? extends Activity>> behind = new java.util.ArrayDeque<>();

    @Test
    public void run() throws Exception {
        String signin = System.getProperty("signin", "");
        if (!signin.isEmpty()) {
            SignedIn.seed(app, signin.split(":", 2)[0], signin.split(":", 2)[1]);
        }
        launch();
        waitFor(SPLASH_MS + 500);
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.isBlank()) {
                step(step.trim());
            }
        }
        screenshot(new File(System.getProperty("shot", "screen.png")));
        for (String text : visibleTexts()) {
            System.out.println(text);
        }
    }

    /**
     * Grants the location permission and turns location on, as the user does on first start (the
     * splash waits for them), gives the device its storage, and starts the launcher activity.
     */
    public void launch() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // the device's storage, 8M blocks of 4 KB (the settings' photo-cache slider reaches its size)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 8_000_000, 4_000_000, 4_000_000);
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        waitFor(100);
    }

    /** {@code type:ID=TEXT}, {@code click:ID}, {@code open:ID} (a drawer layout), {@code tap:TEXT} or {@code wait:MS}. */
    public void step(String step) {
        String[] kindAndArgument = step.split(":", 2);
        String argument = kindAndArgument[1];
        switch (kindAndArgument[0]) {
            case "type":
                String[] idAndText = argument.split("=", 2);
                ((EditText) view(idAndText[0])).setText(idAndText[1]);
                break;
            case "click":
                view(argument).performClick();
                break;
            case "open":
                ((DrawerLayout) view(argument)).openDrawer(GravityCompat.START);
                break;
            case "tap":
                tap(activity().getWindow().getDecorView(), argument);
                break;
            case "wait":
                waitFor(Long.parseLong(argument));
                return;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        waitFor(100);
    }

    /**
     * Clicks the first view showing that text, or the clickable row or item holding it (a list
     * row, a drawer item), or a dialog's item or button; an options menu item with that title. A text in a closed drawer
     * opens the drawer first.
     */
    public void tap(View root, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : find(root, text);
        androidx.drawerlayout.widget.DrawerLayout drawer = found == null ? drawer(root) : null;
        if (drawer != null) {
            drawer.openDrawer(android.view.Gravity.START, false);
            waitFor(100);
            found = find(root, text);
        }
        for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners() || v.getParent() instanceof android.widget.AdapterView) {
                if (v.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                    list.performItemClick(v, list.getPositionForView(v), list.getItemIdAtPosition(list.getPositionForView(v)));
                } else {
                    v.performClick();
                }
                return;
            }
        }
        android.view.Menu menu = shadowOf(activity()).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (text.contentEquals(menu.getItem(i).getTitle())) {
                activity().onOptionsItemSelected(menu.getItem(i));
                return;
            }
        }
        throw new IllegalArgumentException("nothing shows " + text + " on " + activity().getClass().getSimpleName());
    }

    /** The drawer the text may be in: the user opens it first. */
    private static androidx.drawerlayout.widget.DrawerLayout drawer(View view) {
        if (view instanceof androidx.drawerlayout.widget.DrawerLayout) {
            return (androidx.drawerlayout.widget.DrawerLayout) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            androidx.drawerlayout.widget.DrawerLayout found = drawer(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public Activity activity() {
        return front.get();
    }

    /** What the app's object graph provides under that name. */
    @SuppressWarnings("unchecked")
    public static <T> T inGraph(String provider) throws Exception {
        Object component = ((Application) RuntimeEnvironment.getApplication()).getComponent();
        java.lang.reflect.Field field = component.getClass().getDeclaredField(provider);
        field.setAccessible(true);
        return ((javax.inject.Provider<T>) field.get(component)).get();
    }

    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = activity().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity().getClass().getSimpleName());
        }
        return view;
    }

    /**
     * Lets the clock run for that long in steps, in real time too, so the app's background work
     * (storage, the server) delivers to the main thread; brings each activity started to the front,
     * and the one behind back when it finishes.
     */
    public void waitFor(long ms) {
        for (long waited = 0; waited < ms; waited += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (started.getComponent() == null) {
                    continue; // a device app's (camera, gallery): the test hands back its result
                }
                if (front != null) {
                    front.pause().stop();
                    behind.push(front);
                }
                front = Robolectric.buildActivity(activityClass(started), started).setup();
            }
            while (front != null && front.get().isFinishing() && !behind.isEmpty()) {
                Activity finished = front.get();
                front.pause().stop().destroy();
                front = behind.pop();
                Intent request = shadowOf(front.get()).peekNextStartedActivityForResult() == null ? null
                        : shadowOf(front.get()).getNextStartedActivityForResult().intent;
                if (request != null && request.filterEquals(finished.getIntent())) {
                    shadowOf(front.get()).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                front.restart().resume();
            }
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The window, with a dialog it shows on top, as a PNG. */
    public void screenshot(File file) throws IOException {
        View window = activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogWindow = dialog.getWindow().getDecorView();
            canvas.translate((window.getWidth() - dialogWindow.getWidth()) / 2f, (window.getHeight() - dialogWindow.getHeight()) / 2f);
            dialogWindow.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The texts shown, top to bottom: each visible text view's text (or hint while empty) after the
     * id name it has, then a shown dialog's and the toasts shown so far.
     */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(activity().getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        for (android.widget.Toast toast : shadowOf(app).getShownToasts()) {
            texts.add("toast: " + org.robolectric.util.ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        return texts;
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        CharSequence text = null;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getTransformationMethod() == null ? textView.getText()
                    : textView.getTransformationMethod().getTransformation(textView.getText(), textView);
            if (text.length() == 0) {
                text = textView.getHint();
            }
        }
        if (text != null && text.length() > 0) {
            texts.add((view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) + ": " : "") + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

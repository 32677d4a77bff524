package com.weltedex.snrd.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric as a user starts it on a fresh install: the manifest's application,
 * then its launcher activity, past the splash. The start command in README.md runs {@link #run()}:
 * {@code mvn -B -q test -Dtest=StartApp -Dshot=FILE.png -Dsteps="allow;allow;type:ID=TEXT;click:ID;wait:MS"}, with
 * {@code -Dsignin=LOGIN:PASSWORD} to start as that employee after a sign-in and a sync ({@link SignedIn})
 * {@code -Dpicture=FILE} for the picture the device's camera takes and its gallery holds, and
 * {@code -Dlocation=LAT,LON} with {@code -Daddress=TEXT} for where the device is ({@link DeviceLocation}).
 * Each step answers what the app asks for, types into or clicks the view with that id name, or waits; an activity the app starts
 * comes to the front, and a service it starts runs. At the end the window is drawn into the PNG and
 * its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceLocation.class, DeviceGeocoder.class})
public class StartApp {
    /** StartActivity's splash delay. */
    public static final long SPLASH_MS = 1500;

    // The manifest's application, as Robolectric creates it for this test.
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    // Null until waitFor takes the launcher's start, and activity() throws NullPointerException
    // before that.
    private ActivityController<? extends Activity> front;
    /** The activities the front one was started from: one that finishes hands its result back. */
    private final java.util.ArrayDeque<ActivityController<? extends Activity>> behind = new java.util.ArrayDeque<>();
    /** The intents of the activities started for a result that is not handed back yet. */
    private final List<Intent> askedForResult = new ArrayList<>();
    /** The services running, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    // Counts up across all services, so each startCommand gets a new start id.
    private int startId;
    /** The device's location settings screen the app opened, until the user answers there. */
    private Intent settings;
    /** The display's frame, drawn into at each step of {@link #waitFor}. */
    private Canvas frame;
    /** The picture the device's camera takes and its gallery holds; none: the user backs out of them. */
    public File picture = System.getProperty("picture") == null ? null : new File(System.getProperty("picture"));

    // Set the location first so the app finds it from its first request. Then start, run the
    // steps, and print last, so the PNG and the texts both show the state after the last step.
    @Test
    public void run() throws Exception {
        // Unless it splits into exactly two parts, no fix is set. An absent property splits into
        // one empty part.
        String[] location = System.getProperty("location", "").split(",");
        if (location.length == 2) {
            DeviceLocation.at(Double.parseDouble(location[0]), Double.parseDouble(location[1]), System.getProperty("address"));
        }
        String signin = System.getProperty("signin", "");
        if (!signin.isEmpty()) {
            // Split at the first colon only, so a password may hold colons. A login with no colon
            // throws ArrayIndexOutOfBoundsException.
            launchSignedIn(signin.split(":", 2)[0], signin.split(":", 2)[1]);
        } else {
            launch();
            // 500 ms past the splash, so the first step finds the sign-in form.
            waitFor(SPLASH_MS + 500);
        }
        // Empty and blank steps are skipped, so a trailing ; adds no step.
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
     * Starts the app as on a fresh install: nothing granted and location off, so the app asks the
     * user for them (the steps {@code allow} and {@code deny} answer).
     */
    public void launch() throws Exception {
        // Location is turned off before the start, so the app finds it off from its first check.
        locationOn(false);
        start();
    }

    /**
     * Starts the app as the employee finds it after a sign-in and a sync ({@link SignedIn#seed}),
     * restarted, past the splash.
     */
    public com.weltedex.snrd.sync.impl.RepositoryGraph launchSignedIn(String login, String password) throws Exception {
        com.weltedex.snrd.sync.impl.RepositoryGraph repositories = SignedIn.seed(app, login, password);
        // The seed first, then restart so the graph is built on the seeded storage, and only then
        // the launcher.
        restart();
        start();
        waitFor(SPLASH_MS + 500);
        return repositories;
    }

    /**
     * The app's process starts again, as after a sign-in, with the location permission granted and
     * location on, as the first start left them: the object graph is built anew, as
     * {@link Application#onCreate()} does, on the storage there is; what the old process registered
     * and asked for ends with it.
     */
    public void restart() {
        // Both location permissions are granted, as an allow on the first start leaves them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationOn(true);
        // Receivers, queued starts and started services of the old process are dropped, so waitFor
        // does not bring them up after the restart.
        shadowOf(app).clearRegisteredReceivers();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        // Called again on the same Application instance, not on a new one.
        app.onCreate();
    }

    private void locationOn(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(on);
    }

    /**
     * Gives the device its storage and a camera app, and starts the launcher activity; what the
     * app's creation started comes in front of it, as on a device ({@link #waitFor} brings the most
     * recent start up first).
     */
    private void start() throws Exception {
        // the device's storage, 8M blocks of 4 KB (the settings' photo-cache slider reaches its size)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 8_000_000, 4_000_000, 4_000_000);
        // A camera activity that matches ACTION_IMAGE_CAPTURE with CATEGORY_DEFAULT, the category
        // an implicit start needs, so the app finds a camera to ask.
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // Only queued here. waitFor builds it and brings it to the front.
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        waitFor(100);
    }

    /**
     * {@code type:ID=TEXT} ({@code type:=TEXT}: the shown dialog's field), {@code click:ID} (a shown
     * view), {@code open:ID} (a drawer layout), {@code tap:TEXT}, {@code back}, {@code allow} or
     * {@code deny} (what the device asks for the app), or {@code wait:MS}.
     */
    public void step(String step) {
        String[] kindAndArgument = step.split(":", 2);
        // A step with no colon gets an empty argument.
        String argument = kindAndArgument.length > 1 ? kindAndArgument[1] : "";
        switch (kindAndArgument[0]) {
            case "type":
                // Split at the first = only, so the text may hold =. A type step with no = throws
                // ArrayIndexOutOfBoundsException. An empty id types into the first EditText of the
                // shown dialog and throws when no dialog is shown.
                String[] idAndText = argument.split("=", 2);
                ((EditText) (idAndText[0].isEmpty() ? find(dialog().getWindow().getDecorView(), v -> v instanceof EditText)
                        : view(idAndText[0]))).setText(idAndText[1]);
                break;
            case "click":
                // An unknown id name gives 0, which no view matches.
                int id = app.getResources().getIdentifier(argument, "id", app.getPackageName());
                // Searches shown views only, unlike view(), so a hidden view with that id is never
                // clicked.
                View shown = find(activity().getWindow().getDecorView(), v -> v.getId() == id);
                if (shown == null) {
                    throw new IllegalArgumentException("no shown view " + argument + " on " + activity().getClass().getSimpleName());
                }
                shown.performClick();
                break;
            // Opened without animation, so the drawer is open at once.
            case "open":
                ((DrawerLayout) view(argument)).openDrawer(GravityCompat.START, false);
                break;
            case "tap":
                tap(activity().getWindow().getDecorView(), argument);
                break;
            case "back":
                // A shown dialog takes back before the activity does.
                if (dialog() != null) {
                    dialog().onBackPressed();
                } else {
                    activity().onBackPressed();
                }
                break;
            case "allow":
            case "deny":
                answer(kindAndArgument[0].equals("allow"));
                break;
            case "wait":
                waitFor(Long.parseLong(argument));
                // Returns here to skip the extra 100 ms that every other step waits.
                return;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        // Each step waits 100 ms after itself, so its effects reach the screen before the next
        // step.
        waitFor(100);
    }

    /**
     * The user's answer on the location settings screen the app opened (allow turns location on),
     * else to the app's last permission request.
     */
    private void answer(boolean allow) {
        // A pending location-settings screen takes the answer first. That screen always returns
        // RESULT_CANCELED, so only the location switch it leaves tells allow from deny.
        if (settings != null) {
            Intent shown = settings;
            settings = null;
            locationOn(allow);
            // Goes to the activity in front now, which may not be the one that opened the screen.
            shadowOf(activity()).receiveResult(shown, Activity.RESULT_CANCELED, null);
            return;
        }
        // Null if the activity asked for nothing, and the next line then throws.
        PermissionsRequest asked = shadowOf(activity()).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granted on the app too, so later permission checks see the grant. A deny takes back
            // no earlier grant.
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        activity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /** The dialog shown, or null. */
    private static Dialog dialog() {
        // getLatestDialog still returns a dialog after it is dismissed, so isShowing is checked to
        // skip one already closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Clicks the first view showing that text that a user can tap: it, or the clickable row or item
     * holding it (a list row, a drawer item), takes clicks; or a dialog's item or button; an options
     * menu item with that title. A text in a closed drawer opens the drawer first.
     */
    public void tap(View root, String text) {
        // Only a text view with a tappable holder matches. The same text in a view that nothing
        // can take is passed over.
        Predicate<View> showsText = v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && tappable(v) != null;
        // A shown dialog is searched in place of root, so text behind it is not tapped.
        View found = find(dialog() != null ? dialog().getWindow().getDecorView() : root, showsText);
        // The drawer is tried only when nothing matched.
        androidx.drawerlayout.widget.DrawerLayout drawer = found == null ? drawer(root) : null;
        if (drawer != null) {
            drawer.openDrawer(android.view.Gravity.START, false);
            waitFor(100);
            // The second search is of root, even if a dialog is shown.
            found = find(root, showsText);
        }
        if (found != null) {
            View v = tappable(found);
            // A list row is clicked through its AdapterView, so the list's item click listener
            // runs.
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), list.getItemIdAtPosition(list.getPositionForView(v)));
            } else {
                v.performClick();
            }
            return;
        }
        // Falls back to options-menu titles. The menu is null before it is created, and the loop
        // allows for that.
        android.view.Menu menu = shadowOf(activity()).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (text.contentEquals(menu.getItem(i).getTitle())) {
                activity().onOptionsItemSelected(menu.getItem(i));
                return;
            }
        }
        throw new IllegalArgumentException("nothing shows " + text + " on " + activity().getClass().getSimpleName());
    }

    /** The view, or the one holding it, that takes clicks or is a list row; null if none. */
    private static View tappable(View view) {
        // Walks up from the view itself. A direct child of an AdapterView counts even without a
        // listener, because the list takes its clicks.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners() || v.getParent() instanceof android.widget.AdapterView) {
                return v;
            }
        }
        return null;
    }

    /** The drawer the text may be in: the user opens it first. */
    private static androidx.drawerlayout.widget.DrawerLayout drawer(View view) {
        return (androidx.drawerlayout.widget.DrawerLayout) find(view, v -> v instanceof androidx.drawerlayout.widget.DrawerLayout);
    }

    /** The first shown view that matches, or null. */
    private static View find(View view, Predicate<View> match) {
        // INVISIBLE and GONE both stop the search, and the view's children are skipped with it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Depth-first, a parent before its children, and the first match in child order wins.
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public Activity activity() {
        // The activity in front, not the one the app first started.
        return front.get();
    }

    /** What the app's object graph provides under that name. */
    @SuppressWarnings("unchecked")
    public static <T> T inGraph(String provider) throws Exception {
        Object component = ((Application) RuntimeEnvironment.getApplication()).getComponent();
        // provider must be the exact name of a field on the graph's class that holds a
        // javax.inject.Provider. A wrong name throws NoSuchFieldException. T is not checked here,
        // so a wrong type fails only where the caller uses the value.
        java.lang.reflect.Field field = component.getClass().getDeclaredField(provider);
        field.setAccessible(true);
        return ((javax.inject.Provider<T>) field.get(component)).get();
    }

    public View view(String idName) {
        // Looks in the front activity only, whether the view is shown or not. Views in a dialog
        // are not found.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = activity().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity().getClass().getSimpleName());
        }
        return view;
    }

    /**
     * Lets the clock run for that long in steps, in real time too, so the app's background work
     * (storage, the server) delivers to the main thread; runs each service started, brings each
     * activity started to the front, and the one behind back when it finishes; the device's camera
     * and gallery answer the app at once; the display draws the front activity's window, so what
     * moves as it is drawn (a drawer closing) runs on.
     */
    public void waitFor(long ms) {
        // Runs in 50 ms steps, rounded up, so waitFor(120) runs three steps (150 ms) and
        // waitFor(0) runs none.
        for (long waited = 0; waited < ms; waited += 50) {
            try {
                // The real sleep gives the app's background threads time to finish. idleFor only
                // moves the main looper's clock.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Runs the main-looper tasks that fall due within the next 50 ms of that clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // One controller per service class. Another start of a running service only delivers
            // another startCommand with a new start id.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                Intent intent = started;
                services.computeIfAbsent(intent.getComponent().getClassName(),
                        name -> Robolectric.buildService(componentClass(intent, Service.class), intent).create())
                        .withIntent(intent).startCommand(0, ++startId);
            }
            // A service that stopped itself is destroyed and dropped. destroy returns its
            // controller, which is not null, so the && only chains the call.
            services.values().removeIf(service -> shadowOf(service.get()).isStoppedBySelf() && service.destroy() != null);
            // Starts made for a result are noted before the plain starts are taken, so the
            // activity that finishes can hand its result back.
            for (IntentForResult asked; (asked = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                askedForResult.add(asked.intent);
            }
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                // An intent with no component is for a device app, and no activity is built for
                // it.
                if (started.getComponent() == null) {
                    deviceApp(started);
                    continue;
                }
                // The old front is paused and stopped, not destroyed, and kept to come back to.
                if (front != null) {
                    front.pause().stop();
                    behind.push(front);
                }
                // setup runs the activity through create, start, resume and visible.
                front = Robolectric.buildActivity(componentClass(started, Activity.class), started).setup();
            }
            // Unwinds every finishing activity in one step. The bottom one is never popped,
            // because nothing is behind it.
            while (front != null && front.get().isFinishing() && !behind.isEmpty()) {
                Activity finished = front.get();
                front.pause().stop().destroy();
                front = behind.pop();
                // Hands back a result only if the finished activity was started for one.
                // filterEquals compares action, data, type, class and categories, not extras.
                if (askedForResult.removeIf(finished.getIntent()::filterEquals)) {
                    shadowOf(front.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                // The activity behind comes back through restart and resume.
                front.restart().resume();
            }
            if (front != null) {
                View window = front.get().getWindow().getDecorView();
                // The frame is sized once, from the first front window, and is never resized for
                // later ones.
                if (frame == null) {
                    frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
                }
                // Drawing at each step lets what moves as it is drawn run on.
                window.draw(frame);
            }
        }
    }

    /**
     * A device app the front activity asked for a result: the camera writes {@link #picture} where
     * it is asked to, the gallery hands back its address; the location settings screen waits for
     * the user's answer.
     */
    private void deviceApp(Intent asked) {
        boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction());
        // The device app answers through receiveResult and never finishes, so it is not left
        // waiting for a result.
        askedForResult.removeIf(asked::filterEquals);
        if (Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(asked.getAction())) {
            // Kept for the next allow or deny step.
            settings = asked;
        }
        // Any other device app is ignored and never answers.
        if (!camera && !Intent.ACTION_GET_CONTENT.equals(asked.getAction())) {
            return;
        }
        if (picture == null) {
            // With no picture, the user backs out and the app gets RESULT_CANCELED.
            shadowOf(activity()).receiveResult(asked, Activity.RESULT_CANCELED, null);
        } else if (camera) {
            // The camera writes to the EXTRA_OUTPUT address the app gave.
            try (InputStream in = new FileInputStream(picture);
                 OutputStream out = app.getContentResolver().openOutputStream(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
                in.transferTo(out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The result carries no data. The app reads the file it named.
            shadowOf(activity()).receiveResult(asked, Activity.RESULT_OK, null);
        } else {
            // The gallery hands back a file: uri to the picture itself.
            shadowOf(activity()).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
    }

    private static <T> Class<? extends T> componentClass(Intent intent, Class<T> kind) {
        try {
            // asSubclass throws ClassCastException if the class is not of that kind.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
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
        if (dialog() != null) {
            View dialogWindow = dialog().getWindow().getDecorView();
            // Centres the dialog on the window. A 1080-wide window and a 900-wide dialog shift it
            // 90 px to the right.
            canvas.translate((window.getWidth() - dialogWindow.getWidth()) / 2f, (window.getHeight() - dialogWindow.getHeight()) / 2f);
            dialogWindow.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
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
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), texts);
        }
        for (android.widget.Toast toast : shadowOf(app).getShownToasts()) {
            // The toast's text is read from the shadow's field named text.
            texts.add("toast: " + org.robolectric.util.ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        return texts;
    }

    private void collect(View view, List<String> texts) {
        // isShown is false if the view or any of its ancestors is not visible, and the whole
        // subtree is then skipped.
        if (!view.isShown()) {
            return;
        }
        CharSequence text = null;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // A transformation, such as a password's dots, is applied, so the printed text is what
            // the screen shows.
            text = textView.getTransformationMethod() == null ? textView.getText()
                    : textView.getTransformationMethod().getTransformation(textView.getText(), textView);
            // An empty text prints the hint instead. A null hint then prints nothing.
            if (text.length() == 0) {
                text = textView.getHint();
            }
        }
        if (text != null && text.length() > 0) {
            // A view with no id, which is -1, gets no name before its text.
            texts.add((view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) + ": " : "") + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

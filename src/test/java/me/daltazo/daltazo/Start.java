/*
 * Runs a scripted session rather than assertions: start() brings up the servers from stubs,
 * launches MainActivity, then runs each step from -Dsteps and reports the screen after it. The
 * screens deque mirrors Android's back stack, with the current activity on top. settle advances
 * the main looper and real time and calls follow, which launches activities that were started,
 * drops finished ones and hands results back through askers. waiting keeps an image-picker request
 * until a pick step answers it. find and keyWithText locate views by resource id or by shown text,
 * searching a popup, then a dialog, then the activity window, and report prints the visible texts
 * and draws all three into a PNG.
 */
package me.daltazo.daltazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: opens the app at its launcher, MainActivity, under Robolectric, as a user would. The
 * stand-in servers in stubs/ that exist are started on loopback first and the app's server
 * settings point at them. Steps come from -Dsteps, separated by ";":
 * click:ID (ID may also be a shown text; or click:ID@X,Y to touch a point of the view, X and Y in percent of it),
 * type:ID=TEXT (a keypad view gets its keys pressed), drawer:ID (a drawer item), back, wait:MS,
 * tap:X,Y (a touch on the screen itself at X and Y in percent of it). TEXT "CODE" types the login
 * code that the app server stand-in last sent to the typed e-mail. other:NICK=TEXT has another chat
 * user (made once per nick) post TEXT to the English channel; video:TITLE has the app server stand-in
 * list a video. allow (or deny) answers the permission
 * request of the screen; pick hands a small image made here to the screen waiting for the system
 * picker. A screen started for a result hands it back when it finishes. -Dlevel and -DlatestVersion
 * set what the app server stand-in answers at check-in.
 * After the start and after each step it prints the texts of the screen and writes
 * target/start/step-N.png. Run: mvn -B -ntp test -Dtest=Start -Dsteps="...". Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /**
     * Top (peek) is the current screen; launch pushes a new one and follow pops and destroys
     * finished ones.
     */
    private final ArrayDeque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Servers are kept as plain Objects because their classes are loaded by name; each is stopped
     * by reflection in start's finally block.
     */
    private final List<Object> servers = new ArrayList<>();
    /**
     * Compared by identity, so each toast is printed once, however often it is read.
     */
    private CharSequence lastToast = null;
    /**
     * Maps a nick to the chat user id made for it, so repeated other: steps reuse the same user.
     */
    private final java.util.Map<String, String> others = new java.util.HashMap<>();
    /** Per screen started for a result: the screen that asked and its intent. */
    private final java.util.Map<Activity, Object[]> askers = new java.util.HashMap<>();
    /** The screen waiting for an outside screen's result (the system picker), and its intent. */
    private Object[] waiting = null;
    /**
     * Counts picks; it numbers the image files and shifts their colour.
     */
    private int picks = 0;
    /** The screen launched last, even one that finished in onCreate. */
    private Activity created;

    @Test
    public void start() throws Exception {
        startServers();
        try {
            launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            // MainActivity gets 1.5 s to settle before step 0 is reported.
            settle(1500);
            report(0, "start");
            // With no steps the split yields a single empty string, which the check below skips,
            // so only the start is reported.
            String steps = System.getProperty("steps", "");
            int n = 0;
            for (String step : steps.split(";")) {
                if (step.trim().isEmpty()) continue;
                step(step.trim());
                report(++n, step.trim());
            }
        } finally {
            // Runs even when a step throws, so no server is left listening.
            for (Object server : servers) server.getClass().getMethod("stop").invoke(server);
        }
    }

    /** Starts each stand-in server that exists and points the app's base URLs at it. */
    private void startServers() throws Exception {
        // Each server is optional: a class absent from stubs is skipped.
        for (String name : new String[] {"AppServer", "ChatServer", "QuizServer", "RoboServer"}) {
            Class<?> type;
            try {
                type = Class.forName("stubs." + name);
            } catch (ClassNotFoundException missing) {
                continue;
            }
            Object server = null;
            // A static start() is preferred; failing that, the public no-argument constructor
            // builds the server.
            for (Method start : type.getMethods()) {
                if (start.getName().equals("start") && Modifier.isStatic(start.getModifiers())) server = start.invoke(null);
            }
            if (server == null) server = type.getConstructor().newInstance();
            servers.add(server);
            String base = null;
            for (Method m : type.getMethods()) {
                if (m.getName().equals("pointApp")) m.invoke(server);
                // The base address comes from a no-argument method named baseUrl, url or
                // managerUrl, whichever the server has.
                if (m.getParameterCount() == 0 && m.getName().matches("baseUrl|url|managerUrl")) {
                    base = (String) m.invoke(server);
                }
            }
            System.out.println("[start] " + name + " at " + base);
            if (name.equals("AppServer")) {
                ApiConstants.appUrl = base;
                ApiConstants.videoThumbUrl = base + "99&vi=";
                // level and latestVersion are set on the server's public fields only when their
                // properties are given.
                if (System.getProperty("level") != null) type.getField("level").set(server, Integer.getInteger("level"));
                if (System.getProperty("latestVersion") != null) type.getField("latestVersion").set(server, System.getProperty("latestVersion"));
            }
            if (name.equals("ChatServer")) {
                ApiConstants.onlineUrl = base + "/ladychat/online/teen/";
                ApiConstants.photoUrl = base + "/ladychat/thumb/";
            }
            if (name.equals("QuizServer")) {
                // The quiz settings are private static fields of another package's ApiConfig, so
                // they are made accessible and set by reflection.
                Class<?> config = Class.forName("me.daltazo.ladyquiz.ApiConfig");
                String[][] urls = {{"roundListUrl", base}, {"leaderboardUrl", base + "?ac=4"}, {"resultUrl", base + "?ac=3"}};
                for (String[] url : urls) {
                    Field field = config.getDeclaredField(url[0]);
                    field.setAccessible(true);
                    field.set(null, url[1]);
                }
            }
            if (name.equals("RoboServer")) {
                ApiConstants.roboUrl = base + "?ac=";
                ApiConstants.roboPayUrl = base + "pay/?&prod=";
                ApiConstants.roboPriceUrl = base + "pay/price";
            }
        }
    }

    /** The running stand-in server of that class name. */
    private Object server(String name) {
        for (Object server : servers) {
            if (server.getClass().getSimpleName().equals(name)) return server;
        }
        throw new IllegalArgumentException("no " + name + " stand-in runs");
    }

    private String loginCode() throws Exception {
        Object server = server("AppServer");
        Field codes = server.getClass().getDeclaredField("codes");
        codes.setAccessible(true);
        // Returns a value from the server's codes map, or "" when no code has been sent.
        for (Object code : ((java.util.Map<?, ?>) codes.get(server)).values()) return (String) code;
        return "";
    }

    private Activity current() {
        return screens.peek().get();
    }

    private void step(String step) throws Exception {
        Activity activity = current();
        Dialog dialog = openDialog();
        // The argument is everything after the first colon: "type:email=CODE" gives "email=CODE".
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("click:")) {
            // "@" separates the view name from an optional point in percent of that view.
            String[] parts = arg.split("@");
            View view = find(activity, dialog, parts[0]);
            if (parts.length > 1) {
                String[] xy = parts[1].split(",");
                int[] at = new int[2];
                view.getLocationInWindow(at);
                // Example: a view at (20,100) in the window, 200×50 in size, with "@25,50" gives x
                // = 20+50 = 70 and y = 100+25 = 125; touch receives 50,25, the point relative to
                // the view.
                float x = at[0] + view.getWidth() * Float.parseFloat(xy[0]) / 100f;
                float y = at[1] + view.getHeight() * Float.parseFloat(xy[1]) / 100f;
                touch(view, x - at[0], y - at[1]);
            } else if (activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName()) == 0) {
                // a text: touch its middle, as a finger would, so the row or item under it takes the tap
                int[] at = new int[2];
                view.getLocationInWindow(at);
                touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
            } else {
                // A view named by id is clicked directly, with no touch events.
                view.performClick();
            }
        } else if (step.startsWith("type:")) {
            String[] parts = arg.split("=", 2);
            View view = find(activity, dialog, parts[0]);
            // For a group, the first EditText inside it takes the text; a group without one is
            // treated as a keypad.
            View field = view instanceof ViewGroup ? find((ViewGroup) view, EditText.class) : view;
            if (parts[1].equals("CODE")) parts[1] = loginCode();
            // Any TextView, EditText included, gets the text set at once; otherwise each character
            // is a key whose shown text matches it.
            if (field instanceof TextView) {
                ((TextView) field).setText(parts[1]);
            } else {
                for (char c : parts[1].toCharArray()) keyWithText((ViewGroup) view, String.valueOf(c)).performClick();
            }
        } else if (step.startsWith("scroll:")) {
            View view = find(activity, dialog, arg);
            // scroll:ID asks the view's parents to bring the whole view on screen immediately,
            // without animation.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        } else if (step.startsWith("swipe:")) {
            String[] parts = arg.split("=", 2);
            View view = find(activity, dialog, parts[0]);
            // swipe:ID=DX,DY moves from the view's centre by DX and DY percent of its size: on a
            // 300 px wide view, "-50,0" moves 150 px left, 15 px per move.
            String[] d = parts[1].split(",");
            float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
            float dx = view.getWidth() * Float.parseFloat(d[0]) / 100f, dy = view.getHeight() * Float.parseFloat(d[1]) / 100f;
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                // Ten moves 30 ms apart, then the up at 330 ms, so the gesture reads as a drag
                // rather than a tap.
                view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 330, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        } else if (step.startsWith("drawer:")) {
            DrawerLayout drawer = activity.findViewById(id(activity, "drawer_layout"));
            // Opened without animation; the short settle lets the navigation menu lay out before
            // items are looked up.
            drawer.openDrawer(GravityCompat.START, false);
            settle(300);
            NavigationView nav = activity.findViewById(id(activity, "nav_view"));
            MenuItem item = nav.getMenu().findItem(id(activity, arg));
            // Hidden or missing items fail the step instead of being invoked quietly.
            if (item == null || !item.isVisible()) throw new IllegalArgumentException("drawer item " + arg + " is not shown");
            // Invokes the item as a tap on it would, so the screen's navigation listener runs.
            nav.getMenu().performIdentifierAction(item.getItemId(), 0);
        } else if (step.startsWith("tap:")) {
            View root = activity.getWindow().getDecorView();
            String[] xy = arg.split(",");
            long now = SystemClock.uptimeMillis();
            // X and Y are percent of the decor view; the events go to the activity so its window
            // routes them to whatever lies under the point.
            float x = root.getWidth() * Float.parseFloat(xy[0]) / 100f;
            float y = root.getHeight() * Float.parseFloat(xy[1]) / 100f;
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else if (step.startsWith("other:")) {
            String[] parts = arg.split("=", 2);
            Object server = server("ChatServer");
            Method addUser = server.getClass().getMethod("addUser", String.class);
            Method addPost = server.getClass().getMethod("addPost", String.class, String.class, String.class);
            // The first use of a nick creates the user; later uses reuse its id.
            if (!others.containsKey(parts[0])) others.put(parts[0], (String) addUser.invoke(server, parts[0]));
            addPost.invoke(server, others.get(parts[0]), "3", parts[1]);
        } else if (step.startsWith("video:")) {
            Object server = server("AppServer");
            @SuppressWarnings("unchecked")
            List<String[]> videos = (List<String[]>) server.getClass().getField("videos").get(server);
            // The address gets the list size as a suffix, so each added video has its own.
            videos.add(new String[] {"https://www.youtube.com/watch?v=start" + videos.size(), arg, "Start"});
        } else if (step.equals("allow") || step.equals("deny")) {
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked == null) throw new IllegalArgumentException("no permission asked on this screen");
            // Every requested permission gets the same answer.
            int[] answers = new int[asked.requestedPermissions.length];
            java.util.Arrays.fill(answers, step.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            // Allow also grants the permissions to the application, so later permission checks
            // agree with the answer.
            if (step.equals("allow")) shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            // delivered as the system's permission screen does, which also ends the request
            Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answers);
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, answer);
        } else if (step.equals("pick")) {
            if (waiting == null) throw new IllegalArgumentException("no screen waits for a picked image");
            // Hue is picks × 100 mod 360: 100, 200, 300, then 40, so consecutive picked images
            // differ in colour.
            File image = new File(activity.getCacheDir(), "picked-" + (++picks) + ".png");
            Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.HSVToColor(new float[] {picks * 100 % 360, 0.7f, 0.9f}));
            try (FileOutputStream out = new FileOutputStream(image)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Intent picked = new Intent().setData(Uri.fromFile(image)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The image goes back to the waiting screen with its original request intent; waiting
            // is cleared, so a second pick needs a new request.
            shadowOf((Activity) waiting[0]).receiveResult((Intent) waiting[1], Activity.RESULT_OK, picked);
            waiting = null;
        } else if (step.equals("back")) {
            // Back closes the topmost layer first: a showing popup, otherwise a dialog of this
            // screen, otherwise the screen itself.
            if (popup() != null) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
            else if (dialog != null) dialog.cancel();
            else activity.onBackPressed();
        } else if (step.startsWith("wait:")) {
            // wait returns here, skipping the 1 s settle every other step gets.
            settle(Long.parseLong(arg));
            return;
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        settle(1000);
    }

    /** Lets app time pass (the main looper and real time for network replies) and follows
     * the screens that were started or finished. */
    private void settle(long millis) throws Exception {
        // Robolectric's clock moves with idleFor, so each round advances uptime by 100 ms:
        // settle(1000) is about ten rounds, each also sleeping 20 ms of real time for network
        // replies.
        long end = SystemClock.uptimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Activity before = screens.isEmpty() ? null : current();
            follow();
            // a screen that just opened gets a second to set itself up, as a user waits to see it
            if (!screens.isEmpty() && current() != before) end = Math.max(end, SystemClock.uptimeMillis() + 1000);
            // a frame, as a device draws one: drawing drives scrolls such as the drawer's slide
            View root = current().getWindow().getDecorView();
            Picture frame = new Picture();
            // The size is at least 1×1 because a view not yet laid out reports 0.
            root.draw(frame.beginRecording(Math.max(1, root.getWidth()), Math.max(1, root.getHeight())));
            frame.endRecording();
        } while (SystemClock.uptimeMillis() < end);
    }

    private void follow() {
        Intent next;
        // Drains every activity start recorded since the last call, in order.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // While the stack is empty, the screen launched last is the one that asked.
            Activity asker = screens.isEmpty() ? created : current();
            // A non-negative request code marks a start for a result.
            boolean forResult = shadowOf(asker).getNextStartedActivityForResult().requestCode >= 0;
            String target = next.getComponent() == null ? null : next.getComponent().getClassName();
            Class<?> type = null;
            try {
                type = target == null ? null : Class.forName(target);
            } catch (ClassNotFoundException e) {
                // not in the build
            }
            // Targets that are not activities of this build, such as implicit intents, are only
            // printed. A for-result request whose type, or its wrapped intent's type, starts with
            // "image/" is kept in waiting for a pick step.
            if (type == null || !Activity.class.isAssignableFrom(type)) {
                System.out.println("[start] intent " + next.toUri(0));
                Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
                if (forResult && String.valueOf((inner == null ? next : inner).getType()).startsWith("image/")) waiting = new Object[] {asker, next};
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) type;
            System.out.println("[start] open " + screen.getName().replace("me.daltazo.", ""));
            launch(screen, next);
            // The asker is recorded only when a new screen was actually pushed, not when the
            // target finished in onCreate.
            if (forResult && current() != asker) askers.put(current(), new Object[] {asker, next});
        }
        // Finished screens below the top are removed and destroyed straight away; the stack order
        // of the others is kept.
        for (ActivityController<? extends Activity> below : new ArrayList<>(screens)) {
            if (below != screens.peek() && below.get().isFinishing()) {
                screens.remove(below);
                below.destroy();
            }
        }
        // Pops finished top screens while more than one remains, so the bottom screen is never
        // popped.
        while (screens.size() > 1 && current().isFinishing()) {
            Activity done = screens.pop().pause().stop().destroy().get();
            // Restart, then the result, then resume: the asker gets the result before it resumes.
            screens.peek().restart();
            // as Android does: the result goes to the screen that asked for it, before it resumes
            Object[] asked = askers.remove(done);
            if (asked != null) {
                Intent data = shadowOf(done).getResultIntent();
                System.out.println("[start] result " + shadowOf(done).getResultCode() + (data == null ? "" : " " + data.getDataString()));
                shadowOf((Activity) asked[0]).receiveResult((Intent) asked[1], shadowOf(done).getResultCode(), data);
            }
            screens.peek().resume();
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("[start] toast: " + toast);
        }
    }

    /** Creates a screen; as on a device, one that finishes in onCreate is not started. */
    private void launch(Class<? extends Activity> screen, Intent intent) {
        // Only create runs first, so a screen that finishes in onCreate can be destroyed without
        // ever starting.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).create();
        created = controller.get();
        if (controller.get().isFinishing()) {
            controller.destroy();
        } else {
            // The previous top is paused and stopped before the new screen is pushed and made
            // visible.
            if (!screens.isEmpty()) screens.peek().pause().stop();
            screens.push(controller.start().postCreate(null).resume().visible());
        }
    }

    private Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        // Unwraps context wrappers until an Activity is reached, so dialogs that belong to other
        // screens are ignored.
        Context owner = dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        return owner == current() ? dialog : null;
    }

    /** The content of a popup window that is showing, or null. */
    private View popup() {
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (window == null || !window.isShowing()) return null;
        Context owner = window.getContentView().getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        return owner == current() ? window.getContentView() : null;
    }

    private int id(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        // getIdentifier returns 0 when the package has no such id.
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    private View find(Activity activity, Dialog dialog, String name) {
        View popup = popup();
        // A name that is not an id is searched as shown text: popup first, then dialog, then the
        // activity window.
        if (activity.getResources().getIdentifier(name, "id", activity.getPackageName()) == 0) {
            // no such id: a view that shows this text
            View view = popup instanceof ViewGroup ? keyWithText((ViewGroup) popup, name) : null;
            if (view == null && dialog != null) view = keyWithText((ViewGroup) dialog.getWindow().getDecorView(), name);
            if (view == null) view = keyWithText((ViewGroup) activity.getWindow().getDecorView(), name);
            if (view == null) throw new IllegalArgumentException("no view " + name + " on this screen");
            return view;
        }
        View view = popup == null ? null : popup.findViewById(id(activity, name));
        if (view == null && dialog != null) view = dialog.findViewById(id(activity, name));
        if (view == null) view = activity.findViewById(id(activity, name));
        if (view == null) throw new IllegalArgumentException("no view " + name + " on this screen");
        // A view found by id must be shown; the text search already skips hidden views.
        if (!view.isShown()) throw new IllegalArgumentException("view " + name + " is not shown on this screen");
        return view;
    }

    /**
     * Depth-first, so the first match in child order wins, nested ones included.
     */
    private View find(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) return child;
            View inner = child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private View keyWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (!child.isShown()) continue;
            // The match is exact: the whole text must equal the key, case included.
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return child;
            if (child instanceof ViewGroup) {
                View key = keyWithText((ViewGroup) child, text);
                if (key != null) return key;
            }
        }
        return null;
    }

    private void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, which the view handles as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void report(int n, String step) throws Exception {
        Activity activity = current();
        Dialog dialog = openDialog();
        System.out.println("[start] step " + n + " (" + step + "): " + activity.getClass().getName().replace("me.daltazo.", "")
            + (dialog != null ? " + dialog" : "") + (activity.isFinishing() ? " (closed)" : ""));
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        if (dialog != null) collect(dialog.getWindow().getDecorView(), texts);
        View popup = popup();
        if (popup != null) {
            texts.add("(popup)");
            collect(popup, texts);
        }
        for (String text : texts) System.out.println("    " + text);
        View root = activity.getWindow().getDecorView();
        // At least 1 px each way, since createBitmap rejects a zero size before layout.
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null) {
            View box = dialog.getWindow().getDecorView();
            // Draws a translucent black layer over the screen, then the dialog centred on it.
            canvas.drawColor(0x99000000);
            canvas.translate((width - box.getWidth()) / 2f, (height - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        if (popup != null) {
            // Clears the dialog's translation so the popup is drawn from the bitmap's origin.
            canvas.setMatrix(null);
            popup.draw(canvas);
        }
        File file = new File("target/start/step-" + n + ".png");
        // Creates target/start if needed; each step overwrites its own numbered file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    -> " + file);
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        // getGlobalVisibleRect is false for a view clipped away entirely, so off-screen texts are
        // left out; field contents are bracketed.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add((view instanceof EditText ? "[" + text + "]" : text.toString()));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}

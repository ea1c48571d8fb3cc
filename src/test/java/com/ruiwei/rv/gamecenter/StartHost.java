package com.ruiwei.rv.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.meizu.flyme.appstore.appmanager.AppService;
import com.meizu.flyme.appstore.appmanager.install.internal.TaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The host's part of a run under Robolectric: starts the server and sign-in stand-ins when they
 * are on the class path, launches an intent the way the system would (the window on top has the
 * focus), starts the activities the app starts, hands results back to their callers, runs the
 * main looper, reads the texts of every window, taps a view by its text and draws the windows to
 * a PNG. The app does the rest.
 */
public class StartHost {

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    /** The picture the gallery answers a picker with (ACTION_PICK, GET_CONTENT or a chooser of one). */
    public static Uri picture;
    private final List<String> log = new ArrayList<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts standin.GameServer when the server stand-in is on the class path. */
    public static boolean startServerIfPresent() {
        try {
            Class.forName("standin.GameServer").getMethod("start").invoke(null);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (Exception e) {
            System.out.println("start: server stand-in failed: " + e);
            return false;
        }
    }

    /** Calls a static method of standin.GameServer (holdApks, releaseApks). */
    public static void serverCall(String method) {
        try {
            Class.forName("standin.GameServer").getMethod(method).invoke(null);
            System.out.println("start: server stand-in " + method);
        } catch (Exception e) {
            System.out.println("start: server stand-in failed: " + e);
        }
    }

    /**
     * The device as the app expects it: Wi-Fi connected, and the app's own download service
     * (AppService) bound when the app binds it, as the system would.
     */
    public static void prepareDevice() {
        Application app = app();
        // the platform's permissions (standin.StandInPermissions) when it is on the class path
        try {
            Class.forName("standin.StandInPermissions").getMethod("define", Context.class).invoke(null, app);
        } catch (Exception e) {
            System.out.println("start: no platform permissions stand-in: " + e);
        }
        onWifi(app);
        // a phone's IMEI
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Service service = Robolectric.setupService(AppService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class),
                service.onBind(new Intent()));
        // the install service keeps the context it was first made with
        onWifi(TaskManager.Companion.getInstance(app).getMContext());
        // the calendar (standin.CalendarStandIn) when it is on the class path
        try {
            Class.forName("standin.CalendarStandIn").getMethod("install").invoke(null);
        } catch (Exception e) {
            System.out.println("start: no calendar stand-in: " + e);
        }
    }

    /** Hands "pkg:versionCode,..." to standin.StandInDevice's method (install, installOnCommit). */
    public static void devicePackages(String method, String packages) {
        if (packages == null || packages.trim().isEmpty()) {
            return;
        }
        Context device = TaskManager.Companion.getInstance(app()).getMContext();
        for (String pair : packages.split(",")) {
            String[] p = pair.trim().split(":");
            try {
                Class.forName("standin.StandInDevice").getMethod(method, Context.class, String.class, int.class)
                        .invoke(null, device, p[0], Integer.parseInt(p[1]));
                System.out.println("start: device " + method + " " + p[0] + " " + p[1]);
            } catch (Exception e) {
                System.out.println("start: device stand-in failed: " + e);
            }
        }
    }

    /** Prints the version the device has of each package in "pkg:versionCode,...". */
    public static void printPackages(String packages) {
        if (packages == null || packages.trim().isEmpty()) {
            return;
        }
        for (String pair : packages.split(",")) {
            String pkg = pair.trim().split(":")[0];
            try {
                System.out.println("start: device has " + pkg + " " + app().getPackageManager().getPackageInfo(pkg, 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                System.out.println("start: device has no " + pkg);
            }
        }
    }

    /** The device removes a package and tells the apps, as the system does. */
    public static void removePackage(String pkg) {
        shadowOf(app().getPackageManager()).removePackage(pkg);
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:" + pkg)));
        System.out.println("start: device removed " + pkg);
    }

    private static void onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Adds the stand-in account (standin.StandInAccount) when it is on the class path. */
    public static boolean signInIfPresent(Context context) {
        try {
            Class.forName("standin.StandInAccount").getMethod("signIn", Context.class).invoke(null, context);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (Exception e) {
            System.out.println("start: sign-in stand-in failed: " + e);
            return false;
        }
    }

    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(app().getPackageName());
        return intent;
    }

    /** The activity the launcher starts. */
    public static ComponentName launcherComponent() {
        ResolveInfo info = app().getPackageManager().resolveActivity(launcherIntent(), 0);
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Resolves the intent to one of the app's activities, as the system would. */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null && intent.getAction() == null && intent.getData() == null) {
            // a bare intent (the stand-in account's sign-in screen) names no screen of the app
            throw new ClassNotFoundException("no activity for " + intent);
        }
        if (component == null) {
            PackageManager pm = app().getPackageManager();
            Intent query = new Intent(intent);
            if (query.getPackage() == null) {
                query.setPackage(app().getPackageName());
            }
            ResolveInfo info = pm.resolveActivity(query, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null || info.activityInfo == null) {
                info = pm.resolveActivity(query, 0);
            }
            if (info == null || info.activityInfo == null) {
                throw new ClassNotFoundException("no activity for " + intent);
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        return (Class<? extends Activity>) Class.forName(component.getClassName());
    }

    public Activity launch(Intent intent) throws Exception {
        start(intent, null, -1);
        return top();
    }

    private void start(Intent intent, Entry caller, int requestCode) throws Exception {
        Intent picker = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        if (picture != null && caller != null && requestCode >= 0 && picker != null
                && (Intent.ACTION_PICK.equals(picker.getAction()) || Intent.ACTION_GET_CONTENT.equals(picker.getAction()))) {
            log.add("picked " + picture + " for " + intent);
            deliverResult(caller.controller.get(), requestCode, Activity.RESULT_OK, new Intent().setData(picture));
            return;
        }
        Class<? extends Activity> clazz;
        try {
            clazz = resolve(intent);
        } catch (ClassNotFoundException e) {
            log.add("no activity for " + intent);
            if (caller != null && requestCode >= 0) {
                deliverResult(caller.controller.get(), requestCode, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        if (!stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            if (!below.controller.get().isFinishing()) {
                below.controller.pause().windowFocusChanged(false);
            }
        }
        log.add("start " + clazz.getName() + " " + describe(intent));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(clazz, intent);
        stack.add(new Entry(controller, caller, requestCode));
        controller.setup();
        // the system gives the window on top the focus
        if (!controller.get().isFinishing()) {
            controller.windowFocusChanged(true);
        }
    }

    private static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder();
        if (intent.getAction() != null) sb.append("action=").append(intent.getAction()).append(' ');
        if (intent.getDataString() != null) sb.append("data=").append(intent.getDataString()).append(' ');
        if (intent.getExtras() != null) sb.append("extras=").append(intent.getExtras().keySet());
        return sb.toString().trim();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The activities started so far that are still open, oldest first. */
    public List<Activity> activities() {
        List<Activity> out = new ArrayList<>();
        for (Entry entry : stack) {
            out.add(entry.controller.get());
        }
        return out;
    }

    public List<String> log() {
        return log;
    }

    /** Runs the main looper for about the given real time, following starts and finishes. */
    public void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        step();
    }

    /** One round: run what the looper holds, then start what was started, close what finished. */
    public void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the device carries out the uninstalls it was asked for
        shadowOf(app().getPackageManager()).doPendingUninstallCallbacks();
        boolean changed = true;
        int guard = 0;
        while (changed && guard++ < 20) {
            changed = false;
            // Robolectric keeps one list of started activities for the whole process; the one
            // that started it is the activity on top.
            Intent started = shadowOf(app()).getNextStartedActivity();
            if (started != null) {
                Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                int requestCode = -1;
                if (caller != null) {
                    ShadowActivity.IntentForResult forResult =
                            shadowOf(caller.controller.get()).getNextStartedActivityForResult();
                    if (forResult != null && forResult.intent != null && forResult.intent.filterEquals(started)) {
                        requestCode = forResult.requestCode;
                    }
                }
                start(started, requestCode >= 0 ? caller : null, requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry entry = stack.get(i);
                Activity activity = entry.controller.get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    stack.remove(i);
                    log.add("finish " + activity.getClass().getName());
                    ShadowActivity shadow = shadowOf(activity);
                    if (!activity.isDestroyed()) {
                        entry.controller.pause().stop().destroy();
                    }
                    if (entry.caller != null && entry.requestCode >= 0 && stack.contains(entry.caller)) {
                        deliverResult(entry.caller.controller.get(), entry.requestCode,
                                shadow.getResultCode(), shadow.getResultIntent());
                    }
                    if (i == stack.size() && !stack.isEmpty()) {
                        Activity below = top();
                        if (!below.isFinishing()) {
                            stack.get(stack.size() - 1).controller.resume().windowFocusChanged(true);
                        }
                    }
                    changed = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Scrolls the shown lists down, a little at a time, until the text (or a picture's description)
     * is on screen (as a user does).
     */
    public void scrollTo(String text) throws Exception {
        for (int i = 0; i < 40 && windows().stream().allMatch(root -> find(root, text) == null); i++) {
            for (View root : windows()) {
                scrollDown(root);
            }
            run(300);
        }
    }

    private static void scrollDown(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView && view.isShown() && view.canScrollVertically(1)) {
            view.scrollBy(0, 150);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollDown(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Root views of every window (activities, dialogs, popups), in the order they were added. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
            Object global = clazz.getMethod("getInstance").invoke(null);
            Field field = clazz.getDeclaredField("mViews");
            field.setAccessible(true);
            return new ArrayList<>((List<View>) field.get(global));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** Visible texts of every window, one list per window. */
    public static List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : windows()) {
            if (root.getVisibility() != View.VISIBLE || !root.isAttachedToWindow()) {
                continue;
            }
            collect(root, out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            } else if (textView instanceof EditText && textView.getHint() != null) {
                out.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Taps the last shown view whose text (or content description, for a picture) is the given
     * one (or its clickable parent).
     */
    public static boolean tap(String text) {
        return press(text, false);
    }

    /** As tap, a long press (on the view or its long-clickable parent). */
    public static boolean longPress(String text) {
        return press(text, true);
    }

    private static boolean press(String text, boolean longPress) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), text);
            if (found != null) {
                Predicate<View> pressable = longPress ? View::isLongClickable : View::isClickable;
                View target = found;
                while (target != null && !pressable.test(target) && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                View pressed = target != null && pressable.test(target) ? target : found;
                if (longPress) {
                    pressed.performLongClick();
                } else {
                    pressed.performClick();
                }
                return true;
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (text.equals(String.valueOf(view.getContentDescription()).trim())) {
            return view; // an icon, by the description it reads out
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Draws every window, in order, onto one picture the size of the screen. A device draws frames
     * all along, and Robolectric none: a first frame starts what runs on drawing (the images'
     * cross-fades), and the picture is the frame drawn half a second later.
     */
    public static void savePng(File file) throws Exception {
        android.util.DisplayMetrics metrics = app().getResources().getDisplayMetrics();
        int width = Math.max(1, metrics.widthPixels);
        int height = Math.max(1, metrics.heightPixels);
        // a first frame starts what the windows animate as they are drawn (the cross-fade of a
        // loaded picture), as a device's frames would; the picture is taken after it ran
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (View root : windows()) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new Canvas(frame));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawWindows(canvas, width, height);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        drawWindows(canvas, width, height);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void drawWindows(Canvas canvas, int width, int height) {
        canvas.drawColor(Color.WHITE);
        for (View root : windows()) {
            if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0 || root.getHeight() == 0) {
                continue;
            }
            int[] location = new int[2];
            root.getLocationOnScreen(location);
            int save = canvas.save();
            canvas.translate(location[0] != 0 ? location[0] : (width - root.getWidth()) / 2f,
                    location[1] != 0 ? location[1] : (root.getHeight() < height ? (height - root.getHeight()) / 2f : 0));
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    /** Closes what is still open, newest first. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                ActivityController<? extends Activity> controller = stack.get(i).controller;
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        stack.clear();
    }

    /** Hands an activity's result back to the activity that asked for it, as the system does. */
    private static void deliverResult(Activity caller, int requestCode, int resultCode, Intent data) throws Exception {
        Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        method.setAccessible(true);
        method.invoke(caller, requestCode, resultCode, data);
    }
}

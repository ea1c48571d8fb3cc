package com.ruiwei.rv.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;

/**
 * The start command (see the README): launches the app under Robolectric as a device would.
 *
 *   mvn -B test -Dtest=Start -Dstart=launcher            the launcher activity
 *   -Dstart.action=ACTION -Dstart.data=URI               an action and/or deep link instead
 *   -Dstart.extras=key=value,n=i:3,flag=b:true,id=l:5    extras (string unless typed i:, l:, b:)
 *   -Dstart.signin=true                                  adds the stand-in account first
 *   -Dstart.taps=Agree,Skip                              taps views by their text, in order
 *   -Dstart.grant=android.permission.WRITE_CALENDAR,...  runtime permissions the user has allowed
 *   -Dstart.wait=8000                                    ms the main looper runs (after each tap too)
 *   -Dstart.png=target/start.png                         where the picture of the windows goes
 *   -Dstart.installed=pkg:11,pkg2:29                     games on the device before the start
 *   -Dstart.oncommit=pkg:12,pkg2:30                      what the device installs at the next commit
 *   -Dstart.removed=pkg                                  the device removes it after the taps
 *
 * It starts the server stand-in when it is on the class path, prints the texts on screen and
 * saves a PNG of the windows. Without -Dstart it does nothing, so that the test run skips it.
 * Taps starting with @: @hold / @release (the stand-in holds or sends APKs), @start:ACTION?k=v (an
 * intent, as a notification sends it), @aidl:120;121 (another app downloads them over AIDL),
 * @long:TEXT (a long press on the view of that text),
 * @restart (the app is closed and started again with the same intent, its data kept).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Assume.assumeTrue(System.getProperty("start") != null);
        boolean server = StartHost.startServerIfPresent();
        System.out.println("start: server stand-in " + (server ? "running" : "absent"));
        StartHost.prepareDevice();
        StartHost.devicePackages("install", System.getProperty("start.installed"));
        StartHost.devicePackages("installOnCommit", System.getProperty("start.oncommit"));
        for (String permission : System.getProperty("start.grant", "").split(",")) {
            if (!permission.trim().isEmpty()) {
                org.robolectric.Shadows.shadowOf(StartHost.app()).grantPermissions(permission.trim());
            }
        }
        if (Boolean.parseBoolean(System.getProperty("start.signin", "false"))) {
            System.out.println("start: sign-in stand-in " + (StartHost.signInIfPresent(StartHost.app()) ? "added" : "absent"));
        }
        if (System.getProperty("start.qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers"));
        }
        Intent intent = buildIntent();
        long wait = Long.parseLong(System.getProperty("start.wait", "8000"));
        StartHost host = new StartHost();
        try {
            host.launch(intent);
            host.run(wait);
            print(host, "after start");
            String taps = System.getProperty("start.taps", "");
            for (String text : taps.split(",")) {
                if (text.trim().isEmpty()) {
                    continue;
                }
                if (text.trim().startsWith("@start:")) {
                    // as a notification's tap sends it: the app's activity for the action
                    String[] sent = text.trim().substring(7).split("\\?", 2);
                    StartHost.app().startActivity(new Intent(sent[0]).putExtras(parseExtras(sent.length > 1 ? sent[1] : ""))
                            .setPackage(StartHost.app().getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    host.run(wait);
                    print(host, "after " + text.trim());
                    continue;
                }
                if (text.trim().equals("@restart")) {
                    // the user closes the app and starts it again; its data stays
                    host.close();
                    host.launch(buildIntent());
                    host.run(wait);
                    print(host, "after @restart");
                    continue;
                }
                if (text.trim().startsWith("@aidl:")) {
                    OtherAppDriver.download(text.trim().substring(6));
                    host.run(wait);
                    print(host, "after " + text.trim());
                    continue;
                }
                if (text.trim().startsWith("@long:")) {
                    // a long press on the view of that text
                    String pressed = text.trim().substring(6);
                    if (!StartHost.longPress(pressed)) {
                        host.scrollTo(pressed);
                        StartHost.longPress(pressed);
                    }
                    host.run(wait);
                    print(host, "after " + text.trim());
                    continue;
                }
                if (text.trim().startsWith("@")) {
                    // @hold / @release: the server stand-in holds or sends its APK answers
                    StartHost.serverCall(text.trim().equals("@hold") ? "holdApks" : "releaseApks");
                    host.run(wait);
                    print(host, "after " + text.trim());
                    continue;
                }
                boolean tapped = StartHost.tap(text.trim());
                if (!tapped) {
                    host.scrollTo(text.trim());
                    tapped = StartHost.tap(text.trim());
                }
                System.out.println("start: tap \"" + text.trim() + "\" " + (tapped ? "done" : "not found"));
                host.run(wait);
                runIntentServices(host);
                print(host, "after tap " + text.trim());
            }
            String removed = System.getProperty("start.removed");
            if (removed != null) {
                StartHost.removePackage(removed);
                host.run(wait);
                print(host, "after the device removed " + removed);
            }
            StartHost.printPackages(System.getProperty("start.installed"));
            File png = new File(System.getProperty("start.png", "target/start.png"));
            StartHost.savePng(png);
            System.out.println("start: picture saved to " + png.getAbsolutePath());
        } finally {
            for (String line : host.log()) {
                System.out.println("start: " + line);
            }
            host.close();
        }
    }

    /** Runs the intent services the app started, as the device would, until each stops itself. */
    @SuppressWarnings("unchecked")
    private static void runIntentServices(StartHost host) throws Exception {
        Intent service;
        while ((service = org.robolectric.Shadows.shadowOf(StartHost.app()).getNextStartedService()) != null) {
            Class<?> clazz = service.getComponent() == null ? null : Class.forName(service.getComponent().getClassName());
            if (clazz == null || !android.app.IntentService.class.isAssignableFrom(clazz)) {
                continue;
            }
            System.out.println("start: run " + clazz.getName());
            android.app.Service s = org.robolectric.Robolectric.buildService((Class<? extends android.app.Service>) clazz, service)
                    .create().startCommand(0, 1).get();
            long end = System.currentTimeMillis() + 10_000L;
            while (!org.robolectric.Shadows.shadowOf(s).isStoppedBySelf() && System.currentTimeMillis() < end) {
                host.run(50);
            }
        }
    }

    private static void print(StartHost host, String when) {
        Activity top = host.top();
        System.out.println("start: ---- " + when + ": " + (top == null ? "no activity" : top.getClass().getName()));
        for (String text : StartHost.texts()) {
            System.out.println("  " + text.replace('\n', ' '));
        }
        android.app.NotificationManager nm = (android.app.NotificationManager) StartHost.app()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : org.robolectric.Shadows.shadowOf(nm).getAllNotifications()) {
            System.out.println("  (notification) " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                    + ": " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("  (toast) " + toast);
        }
    }

    static Intent buildIntent() {
        String action = System.getProperty("start.action");
        String data = System.getProperty("start.data");
        String extras = System.getProperty("start.extras");
        Intent intent;
        if (action == null && data == null && extras == null) {
            intent = StartHost.launcherIntent();
        } else {
            intent = new Intent(action != null ? action : (data != null ? Intent.ACTION_VIEW : null));
            if (data != null) {
                intent.setData(Uri.parse(data));
            }
            if (action == null && data == null) {
                // extras alone (a push) go to the launcher activity
                intent.setComponent(StartHost.launcherComponent());
            }
            if (extras != null) {
                intent.putExtras(parseExtras(extras));
            }
            intent.setPackage(StartHost.app().getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    static Bundle parseExtras(String extras) {
        Bundle bundle = new Bundle();
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1);
            if (value.startsWith("i:")) {
                bundle.putInt(key, Integer.parseInt(value.substring(2)));
            } else if (value.startsWith("l:")) {
                bundle.putLong(key, Long.parseLong(value.substring(2)));
            } else if (value.startsWith("b:")) {
                bundle.putBoolean(key, Boolean.parseBoolean(value.substring(2)));
            } else {
                bundle.putString(key, value);
            }
        }
        return bundle;
    }
}

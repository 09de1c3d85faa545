package com.dralelia.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.dralelia.android.activity.LoginIdentifyingActivity;
import com.dralelia.android.activity.LoginInputPhoneActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.MainActivity;
import com.draratra.taxi95128.service.MqttService;
import com.draratra.taxi95128.service.Rider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * A user's way through the app: the launcher first, only views that are shown pressed, and only the
 * screens and services that the app itself started, each built from the intent the app gave.
 */
public final class AsUser {

    /**
     * Every screen opened through here, oldest first; close ends them newest first.
     */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();
    /**
     * One controller per service class name, as Android keeps one instance of each service.
     */
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();

    private AsUser() {
    }

    /** Opens the app from the launcher, with the permissions a user grants it at its first start. */
    public static MainActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the launcher is built, so they are already held when the home first runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent's class is not checked: MainActivity is built with it.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, launch).setup();
        SCREENS.add(home);
        // Services the home asked for during setup run before the wait, so their work overlaps it.
        runStartedServices();
        AppStart.settle(1500);
        return home.get();
    }

    /** Presses a view that the user sees. */
    public static void press(View view) {
        // Fails rather than clicking a view the user could not reach.
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        // A press may start a service; it is run at once.
        runStartedServices();
    }

    public static void press(Activity screen, int id) {
        press(screen.findViewById(id));
    }

    /** Lets `millis` pass with the screen's frames drawn (Robolectric draws none), so that what slides, such as the drawer, gets there. */
    public static void frames(Activity screen, long millis) throws InterruptedException {
        // A 1x1 bitmap is enough: only the drawing pass matters, not the pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            screen.getWindow().getDecorView().draw(canvas);
            AppStart.settle(100);
        }
    }

    public static void type(Activity screen, int id, String text) {
        // Checks visibility only; setText fires the field's text watchers but no focus or key
        // events.
        assertTrue("not shown", screen.findViewById(id).isShown());
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The screen of that class that the app started from `from`, opened over it (other starts passed over). */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent found = started(from, screen);
        // The screen underneath pauses and stops, as when another covers it.
        controllerOf(from).pause().stop();
        ActivityController<T> opened = Robolectric.buildActivity(screen, found).setup();
        SCREENS.add(opened);
        return opened.get();
    }

    /**
     * Hands `top` the intent that started its own class while it was on top (a single-top answer,
     * such as WeChat's to the pay screen), as Android does: to the screen already open.
     */
    public static void newIntent(Activity top) {
        // Delivered to the instance already open; no new screen is built.
        controllerOf(top).newIntent(started(top, top.getClass()));
        runStartedServices();
    }

    /** The next start of that screen's class from `from`, once there is one (other starts passed over). */
    private static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        // Started services run on every poll, since the screen may be started from their work.
        Rider.waitUntil(() -> {
            runStartedServices();
            // Starts of other classes are drained and lost, so a later call cannot find them.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Back on `under` once `finished` has ended: its result goes where the app asked for it, as
     * Android hands it on, and `under` resumes.
     */
    public static void back(Activity under, Activity finished) {
        // Waits for the app itself to finish the screen; nothing here finishes it.
        Rider.waitUntil(finished::isFinishing);
        ActivityController<?> closed = controllerOf(finished);
        // Fully ended and dropped, so close does not end it a second time.
        closed.pause().stop().destroy();
        SCREENS.remove(closed);
        // Only the first request for the finished class gets the result; requests before it are
        // drained.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(under).getNextStartedActivityForResult()) != null; ) {
            if (r.intent.getComponent() != null
                    && r.intent.getComponent().getClassName().equals(finished.getClass().getName())) {
                shadowOf(under).receiveResult(r.intent, shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
                break;
            }
        }
        // next only paused and stopped it, so start and resume bring it back.
        controllerOf(under).start().resume();
        runStartedServices();
    }

    /** Logs in from the home's log-in control, through the phone and the SMS-code screens. */
    public static void logIn(MainActivity home, String phone) throws Exception {
        ShadowChoreographer.setPaused(true); // the log-in animation starts over each time it ends
        press(home, R.id.login_tv);
        LoginInputPhoneActivity phoneScreen = next(home, LoginInputPhoneActivity.class);
        // Typing follows a press, as a user's would; clear_icon is what leads on to the code
        // screen.
        press(phoneScreen, R.id.phone_input);
        type(phoneScreen, R.id.phone_input, phone);
        Thread.sleep(2100); // the screen drops a second tap within 2 s
        press(phoneScreen, R.id.clear_icon);
        LoginIdentifyingActivity codeScreen = next(phoneScreen, LoginIdentifyingActivity.class);
        type(codeScreen, R.id.yzm_et, Backend.smsCode(phone));
        press(codeScreen, R.id.login_submit);
        // Waits for the log-in to land before the screens are unwound.
        Rider.waitUntil(() -> MyApplication.getInstance().isLoggedIn());
        // Unwound top first: the code screen onto the phone screen, then that onto the home.
        back(phoneScreen, codeScreen);
        back(home, phoneScreen);
    }

    /** Runs each service start that the app asked for, on the one service of that class it started. */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // Starts with no component are passed over.
            if (i.getComponent() == null) {
                continue;
            }
            ServiceController<? extends Service> service = SERVICES.get(i.getComponent().getClassName());
            if (service == null) {
                try {
                    // Created once per class; later starts go to the same instance.
                    service = Robolectric.buildService(Class.forName(i.getComponent().getClassName())
                            .asSubclass(Service.class), i).create();
                } catch (ClassNotFoundException e) {
                    // A class named in an intent that cannot be loaded fails the test.
                    throw new AssertionError(e);
                }
                SERVICES.put(i.getComponent().getClassName(), service);
            }
            // Flags 0 and start id 1 on every start.
            service.withIntent(i).startCommand(0, 1);
        }
    }

    /** Ends what a test opened, as Android does when the app is closed: screens, then the MQTT service. */
    public static void close() {
        // Newest first, as a back stack ends; a screen already ended throws and is passed over.
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            try {
                SCREENS.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        SCREENS.clear();
        // Taken out so it ends last, after the screens and the other services.
        ServiceController<? extends Service> mqtt = SERVICES.remove(MqttService.class.getName());
        for (ServiceController<? extends Service> other : SERVICES.values()) {
            other.destroy();
        }
        SERVICES.clear();
        if (mqtt != null) {
            // Stopped through its own STOP action, then waited on until it has disconnected, and
            // only then destroyed.
            mqtt.withIntent(new Intent(RuntimeEnvironment.getApplication(), MqttService.class)
                    .setAction("MqttService.STOP")).startCommand(0, 2);
            Rider.waitUntil(() -> {
                try {
                    return !MqttService.isConnected();
                } catch (NullPointerException cleared) { // the stop thread cleared the client as it was read
                    return true;
                }
            });
            mqtt.destroy();
        }
    }

    private static ActivityController<?> controllerOf(Activity screen) {
        for (ActivityController<?> c : SCREENS) {
            // Matched by identity: the same instance.
            if (c.get() == screen) {
                return c;
            }
        }
        throw new AssertionError("not opened through AsUser: " + screen);
    }
}

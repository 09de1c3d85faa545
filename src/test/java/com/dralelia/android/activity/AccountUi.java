package com.dralelia.android.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** What the account tests do the way a user does it: wait for the app, read and type text, log in. */
final class AccountUi {

    /**
     * Utility holder: no instances; every member is static.
     */
    private AccountUi() {
    }

    /** Runs the main looper (its clock too) until the condition holds; the app's replies come from other threads. */
    static void waitUntil(BooleanSupplier condition) {
        com.draratra.taxi95128.service.Rider.waitUntil(condition);
    }

    /**
     * The next start of that screen, once the app has made it; other starts on the way (permission
     * requests, pickers) are passed over. Robolectric keeps one list of starts for the whole app.
     */
    static Intent nextStarted(Activity activity, Class<?> screen) {
        // A one-element array, because the lambda can only capture effectively final locals; it
        // carries the match out of the wait.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Each call takes one start off the shared list, so starts passed over here are gone
            // for later calls too.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // A start with no component set is skipped, never matched.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The next start for a result that matches, passing over the others. */
    static Intent nextStartedForResult(Activity activity, Predicate<Intent> matches) {
        // No waiting: only starts already recorded are looked at, and those that don't match are
        // used up.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (matches.test(r.intent)) {
                return r.intent;
            }
        }
        // An empty list, or no match in it, fails the test.
        throw new AssertionError("not started");
    }

    /** What the stand-in holds for the user of that phone. */
    static JsonObject user(String phone) {
        for (JsonElement u : JsonParser.parseString(Backend.control("state")).getAsJsonObject().getAsJsonArray("users")) {
            if (phone.equals(u.getAsJsonObject().get("phone").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in on the code screen as LoginInputPhoneActivity leads there, after the stand-in sent the code. */
    static void logIn(String phone) throws Exception {
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder()
                .url("https://api.taxi.example/xxx/index.php/passenger_v_1_2/user/sendCaptcha")
                .post(new FormBody.Builder().add("phone", phone).add("type", "1").build()).build()).execute()) {
            assertTrue(r.isSuccessful());
        }
        // Started directly with the phone extra, so the phone screen is left out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginIdentifyingActivity.class)
                .putExtra("phone", phone);
        Activity codeScreen = Robolectric.buildActivity(LoginIdentifyingActivity.class, intent).setup().get();
        // Backend.smsCode only has a code once sendCaptcha above has succeeded for this phone.
        type(codeScreen, R.id.yzm_et, Backend.smsCode(phone));
        codeScreen.findViewById(R.id.login_submit).performClick();
        // The log-in answer arrives on another thread, so the test waits until the app counts as
        // logged in.
        waitUntil(() -> MyApplication.getInstance().isLoggedIn());
    }
}

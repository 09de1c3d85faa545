/*
 * Helpers that the coach and trip-record tests use to act on screens as a user would, and to query
 * the Backend server over HTTP and through its control channel. Screen helpers poll through
 * waitUntil because answers arrive on other threads. The nextStarted helpers consume Robolectric's
 * queue of started intents, so any intent they skip is gone for later callers. logIn must run
 * before addPassenger, because addPassenger reads the uid and token that a completed login leaves
 * in the "user_id" preferences. tap keeps per-screen timestamps in one weak map that all callers
 * share.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** What the coach and trip record tests do as a user does it, and what they ask the stand-in. */
final class CoachUi {

    /**
     * Base URL of the ticket API; addPassenger appends the endpoint path to it.
     */
    static final String TICKETS = "https://ticket.example/xxx/index.php/";

    /**
     * The class holds only static helpers and is never instantiated.
     */
    private CoachUi() {
    }

    /** Runs the main looper (and its clock) until the condition holds; the answers come from other threads. */
    static void waitUntil(BooleanSupplier condition) {
        com.draratra.taxi95128.service.Rider.waitUntil(condition);
    }

    /**
     * Taps a view of a screen that drops a tap coming within 2 s (wall-clock time) of its previous
     * one: waits until that much has passed since the last tap on that screen.
     */
    static void tap(View view) {
        Long last = lastTaps.get(view.getContext());
        // The delay is 2100 ms after the last tap on the same Context, a 100 ms margin over the 2
        // s window, minus now. For example, a last tap at 10 000 ms and now at 11 000 ms gives a 1
        // 100 ms sleep. No earlier tap, or a tap more than 2.1 s ago, gives zero or less and no
        // sleep. Taps on different screens never delay each other.
        long wait = last == null ? 0 : last + 2100 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than tapping early, since the screen would
                // drop an early tap.
                throw new AssertionError(e);
            }
        }
        // The stamp is recorded before the click, so the time the click itself takes counts toward
        // the next wait.
        lastTaps.put(view.getContext(), System.currentTimeMillis());
        view.performClick();
    }

    /**
     * Keyed by the view's Context, so all views of one activity share one clock. Weak keys let a
     * closed screen's entry go once the activity is collected.
     */
    private static final Map<Context, Long> lastTaps = new WeakHashMap<>();

    /** The next screen of that class the activity starts; others started meanwhile are passed over. */
    static Intent nextStarted(Activity activity, Class<?> screen) {
        // A one-element array is used because the lambda can only capture effectively final
        // locals. Once a match is stored it never becomes null again, so the condition stays true.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Each poll removes the intent from the queue, so non-matching intents and intents
            // without an explicit component are dropped for good.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The fragment of that class the screen shows, among its fragments and theirs. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    /**
     * The search is depth-first: each fragment is checked before its children, and the first match
     * in list order wins. It answers null when nothing matches.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // Child managers are searched only for fragments that are added; other fragments are
            // checked themselves but not descended into.
            T child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The next screen of that class the activity starts for a result; others started meanwhile are passed over. */
    static ShadowActivity.IntentForResult nextStartedForResult(Activity activity, Class<?> screen) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String text(Activity activity, int id) {
        // The view must be a TextView or a subclass of it. A missing id gives a
        // NullPointerException, and any other view type gives a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of a view in the list's row, as the list's adapter draws that row. */
    static String rowText(ListView list, int position, int id) {
        // Passing null as the convertView makes the adapter build a fresh row, so views the list
        // has recycled play no part.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Logs in on the code screen, with the code the stand-in sent to the phone; answers the user id. */
    static String logIn(String phone) throws Exception {
        // A code is requested from the server first, so that smsCode below has one for this phone.
        post("https://api.taxi.example/xxx/index.php/passenger_v_1_2/user/sendCaptcha", "phone", phone, "type", "1");
        // The code screen is built directly with the phone extra, skipping the phone screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginIdentifyingActivity.class).putExtra("phone", phone);
        Activity codeScreen = Robolectric.buildActivity(LoginIdentifyingActivity.class, intent).setup().get();
        type(codeScreen, R.id.yzm_et, Backend.smsCode(phone));
        codeScreen.findViewById(R.id.login_submit).performClick();
        // The screen finishes only after the server's answer comes back. The empty loop that
        // follows then polls away every intent the application has started, until none is left.
        waitUntil(codeScreen::isFinishing);
        // what the code screen opened next (the profile for a new user) is not these tests' concern
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        assertTrue(MyApplication.getInstance().isLoggedIn());
        // The id comes from the "user_id" preferences, which the completed login fills.
        return uid();
    }

    static String uid() {
        // Null when nobody has logged in within the current test's application.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null);
    }

    static String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("token", null);
    }

    /** Posts a form to the stand-in as the app would; answers the JSON. */
    static JsonObject post(String url, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // The varargs are name/value pairs in order. For example, post(url, "phone", p, "type",
        // "1") sends phone=p and type=1. An odd count throws ArrayIndexOutOfBoundsException on the
        // last name.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        // A new client is made for each call, and try-with-resources closes the response even when
        // an assertion fails.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            // Any status outside 2xx fails the test before the body is parsed.
            assertTrue(r.isSuccessful());
            // The body must be a JSON object; an array or plain text makes the parse or the cast
            // throw.
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** A frequent passenger saved for the logged-in user (as the passenger editor saves one); answers its id. */
    static String addPassenger(String name, String certificateNo, String type) throws Exception {
        // The uid and token come from preferences, so logIn must have run first. certificate_type
        // is always "1" and phone is always empty. The new id is read from the answer's "data"
        // object.
        return post(TICKETS + "Ticket/Contacts/add", "p_id", uid(), "token", token(), "name", name, "type", type,
                "certificate_type", "1", "certificate_no", certificateNo, "phone", "").getAsJsonObject("data")
                .get("id").getAsString();
    }

    /** What the stand-in holds: the user of that phone, or the coach tickets. */
    static JsonObject user(String phone) {
        // State is fetched fresh on each call. The first user whose stored phone string is exactly
        // equal wins, and the result is null if none is. A number grouped with spaces therefore
        // never matches bare digits.
        for (JsonElement u : state().getAsJsonArray("users")) {
            if (phone.equals(u.getAsJsonObject().get("phone").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject state() {
        // The control answer for "state" must be a JSON object. Each call asks again, so the
        // result reflects the server at that moment.
        return JsonParser.parseString(Backend.control("state")).getAsJsonObject();
    }
}

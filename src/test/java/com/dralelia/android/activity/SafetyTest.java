/*
 * Drives the safety screens from the main activity's drawer item through emergency help, adding
 * contacts and automatic trip sharing, against the Backend server started once for the class.
 * Robolectric only records activity starts, so next takes the recorded intent and builds the
 * started screen from it. logIn fills the "user_id" prefs as the log-in screen does, post sends
 * forms to the API, and waitFor polls while running the main looper. Sharing kept on the server is
 * read back through Backend.control("state"), and each test logs in its own phone number to keep
 * users apart.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.fragment.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jzxiang.pickerview.wheel.WheelView;

import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Safety: emergency contacts, emergency help and automatic trip sharing, from the drawer menu. */
@RunWith(RobolectricTestRunner.class)
public class SafetyTest {

    /**
     * Base URL prefixed to every form post path in this class.
     */
    private static final String API = "https://api.taxi.example/xxx/index.php/";

    @BeforeClass
    public static void startStandIn() throws Exception {
        System.setProperty("amap.location.interval", "0");
        Backend.start();
    }

    @AfterClass
    public static void stopStandIn() {
        Backend.stop();
    }

    /** Logs the phone in at the stand-in and keeps the user as the log-in screen does. */
    public static String logIn(String phone) throws Exception {
        // The captcha is requested first so the Backend holds a code for smsCode to answer.
        post(API + "passenger_v_1_2/user/sendCaptcha", "phone", phone, "type", "1");
        JsonObject login = post(API + "passenger_v_1_2/user/login", "phone", phone, "captcha", Backend.smsCode(phone));
        String uid = login.get("uid").getAsString();
        // commit writes at once rather than in the background, so the next screen reads the new
        // user.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit().putString("uid", uid)
                .putString("token", login.get("token").getAsString()).putString("us_phone", phone).commit();
        return uid;
    }

    /**
     * form holds alternating names and values, e.g. "phone", "139…", "type", "1" makes two fields;
     * an odd length throws on the last name. The response is closed by the try and its body parsed
     * as one JSON object.
     */
    static JsonObject post(String url, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep plus a main-looper idle, about 5 s, so callbacks
        // posted from network threads get run; if the condition still fails the assertion ends the
        // test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the screen that the activity started, as Android would. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Takes the oldest start not yet taken; a start of another class fails the assertion, and
        // no start at all throws on the null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void addContact(Activity from, String name, String phone) {
        // The caller must have just pressed a button that starts EmergencyContactActivity; the add
        // screen is saved and then destroyed so the caller is the live screen again.
        ActivityController<EmergencyContactActivity> add = next(from, EmergencyContactActivity.class);
        ((EditText) add.get().findViewById(R.id.et_contact_name)).setText(name);
        ((EditText) add.get().findViewById(R.id.et_contact_phone)).setText(phone);
        add.get().findViewById(R.id.btn_save_contact).performClick();
        add.pause().stop().destroy();
    }

    /** The automatic sharing the stand-in keeps for the user. */
    static JsonObject share(String uid) {
        // Searches every user in the state dump for the uid; an empty object when absent lets
        // waitFor's has("etime") stay false instead of throwing.
        for (JsonElement u : JsonParser.parseString(Backend.control("state")).getAsJsonObject().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return u.getAsJsonObject().getAsJsonObject("share");
            }
        }
        return new JsonObject();
    }

    static String row(ListView list, int position) {
        // Builds the row straight from the adapter and reads its name text.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void twoEmergencyContactsAddedAreListedOnTheHelpScreen() throws Exception {
        logIn("13911110001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rl_user_infor_safe_drive).performClick();
        // The drawer item's click recorded a start of SafeDriveActivity, which next now builds.
        SafeDriveActivity safe = next(main.get(), SafeDriveActivity.class).get();
        safe.findViewById(R.id.tvCallHelp).performClick();
        ActivityController<EmergencyHelpActivity> help = next(safe, EmergencyHelpActivity.class);

        help.get().findViewById(R.id.btn_add_emergency_contact).performClick();
        addContact(help.get(), "妈妈", "13800000001");
        help.get().findViewById(R.id.btn_add_emergency_contact).performClick();
        addContact(help.get(), "哥哥", "13800000002");
        // Pausing and resuming takes the help screen through onResume after both contacts were
        // saved, before its list is read.
        help.pause().resume();

        ListView list = help.get().findViewById(R.id.lv_emergency_help);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("妈妈", row(list, 0));
        assertEquals("哥哥", row(list, 1));
        // the help button opens the warning page
        help.get().findViewById(R.id.btn_emergency_help).performClick();
        // The help button starts a screen whose page comes in the "webUrl" extra.
        assertEquals("https://taxi-service.example/xxx/about/warning.html",
                shadowOf(help.get()).getNextStartedActivity().getStringExtra("webUrl"));
    }

    @Test
    public void aContactWithoutAPhoneNumberIsRefused() throws Exception {
        logIn("13911110002");
        // Built directly, not through the drawer, since only the save check is under test.
        ActivityController<EmergencyContactActivity> add = Robolectric.buildActivity(EmergencyContactActivity.class).setup();
        ((EditText) add.get().findViewById(R.id.et_contact_name)).setText("妈妈");
        add.get().findViewById(R.id.btn_save_contact).performClick();
        assertEquals("请输入联系人手机号", ShadowToast.getTextOfLatestToast());
        // The refused contact leaves the saved list empty.
        assertEquals(0, ((ListView) add.get().findViewById(R.id.lv_saved_contacts)).getAdapter().getCount());
    }

    @Test
    public void tripSharingTurnedOnWithATimeWindowIsKept() throws Exception {
        String uid = logIn("13911110003");
        SafeDriveActivity safe = Robolectric.buildActivity(SafeDriveActivity.class).setup().get();
        safe.findViewById(R.id.tvShareTrip).performClick();
        ActivityController<AutoShareTourActivity> share = next(safe, AutoShareTourActivity.class);
        AutoShareTourActivity screen = share.get();
        // a contact added from the sharing screen's own button shows up in its list
        screen.findViewById(R.id.iv_match_people).performClick();
        addContact(screen, "妈妈", "13800000001");
        // Runs what the screen posted to the main looper so its contact list has taken in the new
        // contact.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_emergency_contact)).getAdapter().getCount());

        ((CheckBox) screen.findViewById(R.id.cb_create_order)).setChecked(true);
        // In the time dialog the wheel with id year holds the start hour and month the end hour:
        // items 8 and 20 give 8:00 and 20:00, as the asserts show.
        screen.findViewById(R.id.layout_share_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(8);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(20);
        dialog.findViewById(R.id.tv_timedialog_ok).performClick();
        // The start hour is written without zero padding, 8:00 rather than 08:00.
        assertEquals("8:00", ((TextView) screen.findViewById(R.id.tv_normal_start_time)).getText().toString());
        // Back, then destroy, has the screen send its settings; waitFor below polls the server
        // until an end time is kept.
        screen.findViewById(R.id.iv_title_back).performClick();
        share.pause().stop().destroy();

        waitFor(() -> share(uid).has("etime"));
        JsonObject kept = share(uid);
        assertEquals("13800000001", kept.get("phone").getAsString());
        assertEquals("8:00", kept.get("stime").getAsString());
        assertEquals("20:00", kept.get("etime").getAsString());
        // auto is "1" because the switch was turned on above.
        assertEquals("1", kept.get("auto").getAsString());
        // opened again, the screen shows what was kept
        AutoShareTourActivity again = Robolectric.buildActivity(AutoShareTourActivity.class).setup().get();
        // Runs the main looper so the screen shows the settings it loads on open.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_create_order)).isChecked());
        assertEquals("20:00", ((TextView) again.findViewById(R.id.tv_normal_end_time)).getText().toString());
    }

    @Test
    public void sharingCannotBeTurnedOnWithoutAContactNorSetToOneHour() throws Exception {
        logIn("13911110004");
        AutoShareTourActivity screen = Robolectric.buildActivity(AutoShareTourActivity.class).setup().get();
        CheckBox on = screen.findViewById(R.id.cb_create_order);
        on.setChecked(true);
        // With no contact the screen unchecks the box again and asks for a contact first.
        assertFalse(on.isChecked());
        assertEquals("请先添加联系人", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.layout_share_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(9);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(9);
        dialog.findViewById(R.id.tv_timedialog_ok).performClick();
        // Equal start and end (9 and 9) is refused with a toast, the dialog stays open, and the
        // start time stays 0:00.
        assertEquals("起止时间相同请重新选择", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("0:00", ((TextView) screen.findViewById(R.id.tv_normal_start_time)).getText().toString());
    }
}

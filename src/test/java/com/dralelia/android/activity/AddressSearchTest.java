/*
 * Drives the address screens under Robolectric against the Backend, which is started once for the
 * class. A keyword is typed into a search field and the main looper is run. The test then checks
 * the list, clicks a row, and reads the result code and intent the screen set, or hands them to
 * the calling screen with receiveResult. Tests that save addresses first call logIn, which posts
 * over HTTP and writes uid and token into the "user_id" preferences. They then poll with waitFor,
 * because the answers come back off the main thread. shown picks the visible view of an id in
 * layouts that hold several.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.android.AsUser;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.model.entity.PositionBean;
import com.dralelia.model.entity.RouteDataBean;
import com.dralelia.model.entity.StartCircuitListBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Addresses: the start and end searches, the place lists, the home and work addresses. */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {
    /**
     * Base of the passenger endpoints that logIn posts to; each call appends its own path to it.
     */
    private static final String API = "https://api.passenger.example/xxx/index.php/";

    /**
     * Runs once before any test, so the property is set before the Backend starts and before any
     * activity is built; the Backend then serves every test until stopStandIn.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        System.setProperty("amap.location.interval", "0");
        Backend.start();
    }

    /**
     * Runs after every test, including one whose assertion threw, so AsUser.close is always
     * reached.
     */
    @After
    public void closeScreens() {
        AsUser.close();
    }

    @AfterClass
    public static void stopStandIn() {
        Backend.stop();
    }

    /**
     * Sends a form-encoded POST with a blocking execute, so the parsed answer is complete when the
     * method returns; try-with-resources closes the Response. A body that is not a JSON object
     * makes getAsJsonObject throw.
     */
    private static JsonObject post(String url, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // form is read as name, value pairs: ("phone", p, "type", "1") adds two fields. An odd
        // count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** Logs the phone in on the stand-in and keeps uid and token where the log-in screen does. */
    private static String logIn(String phone) throws Exception {
        // The captcha request comes first so that Backend.smsCode has a code for this phone to put
        // into the login call.
        post(API + "passenger_v_1_2/user/sendCaptcha", "phone", phone, "type", "1");
        JsonObject login = post(API + "passenger_v_1_2/user/login", "phone", phone, "captcha", Backend.smsCode(phone));
        // commit, not apply, writes synchronously, so screens built right after this read the new
        // uid and token.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
                .putString("uid", login.get("uid").getAsString())
                .putString("token", login.get("token").getAsString()).commit();
        return login.get("uid").getAsString();
    }

    /** Runs the main looper until the stand-in's answer has come back. */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        // Polls at most 100 times. Each round advances the main looper's clock by 50 ms and sleeps
        // 20 ms of real time so other threads can post back. After about two seconds it returns
        // even if done is still false, and the caller's assertion then fails. An interrupt ends
        // the wait at once.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void aTipOfTheTypedKeywordGoesBackAsTheStart() {
        // The "City" extra names where the search runs; the next test builds the same screen
        // without it.
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), SearchStartActivity.class).putExtra("City", "重庆市");
        SearchStartActivity screen = Robolectric.buildActivity(SearchStartActivity.class, asked).setup().get();
        ((EditText) screen.findViewById(R.id.search_edit)).setText("观音桥");
        // Lets the work queued by setText run on the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView tips = screen.findViewById(R.id.result_list);
        // populateItems makes the ListView create its row views, without which getChildAt(1) would
        // have nothing to return.
        shadowOf(tips).populateItems();
        assertEquals(6, tips.getAdapter().getCount());
        TextView second = tips.getChildAt(1).findViewById(R.id.item_address);
        assertEquals("观音桥站", second.getText().toString());
        // The click goes to the row's R.id.layout view, not the ListView item; the assertions
        // below show it sets result 122 and finishes the screen.
        tips.getChildAt(1).findViewById(R.id.layout).performClick();

        assertEquals(122, shadowOf(screen).getResultCode());
        Intent picked = shadowOf(screen).getResultIntent();
        // The returned text puts a prefix before the tip's name, so it differs from the row's
        // text. The latitude comes back as a string and is only checked to within 0.1.
        assertEquals("渝北区观音桥站", picked.getStringExtra("neirong"));
        assertTrue(Math.abs(Double.parseDouble(picked.getStringExtra("latitude")) - 29.6) < 0.1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutACityTypingAsksForOneAndListsNothing() {
        // Built with no intent extras, so no city is known to the screen.
        SearchStartActivity screen = Robolectric.buildActivity(SearchStartActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_edit)).setText("观音桥");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.choose_city_first), ShadowToast.getTextOfLatestToast());
        // No adapter is set at all, not an empty one.
        assertNull(((ListView) screen.findViewById(R.id.result_list)).getAdapter());
    }

    @Test
    public void aPlaceOfTheTypedKeywordBecomesTheHomeMapsDestination() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // findViewById would return the first match in tree order, which need not be the visible
        // one, so shown searches for the view that isShown.
        TextView end = shown(home.getWindow().getDecorView(), R.id.tv_destination_address);
        end.performClick();
        // The tap must start SearchAddressEnd for a result. The recorded intent is used both to
        // build that screen and to route its result back to home.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SearchAddressEnd.class.getName(), asked.intent.getComponent().getClassName());

        SearchAddressEnd search = Robolectric.buildActivity(SearchAddressEnd.class, asked.intent).setup().get();
        ((EditText) search.findViewById(R.id.addressAutoEdit)).setText("解放碑");
        shadowOf(Looper.getMainLooper()).idle();
        ListView places = search.findViewById(R.id.lv_result);
        assertEquals(10, places.getAdapter().getCount());
        // getItem gives the PositionBean behind row 1, whose title is later compared with the
        // destination text.
        PositionBean second = (PositionBean) places.getAdapter().getItem(1);
        assertTrue(second.title.contains("解放碑"));
        shadowOf(places).performItemClick(1);

        // The item click sets result 121 and a result intent; receiveResult delivers both to home
        // as the system would on return.
        assertEquals(121, shadowOf(search).getResultCode());
        shadowOf(home).receiveResult(asked.intent, 121, shadowOf(search).getResultIntent());
        // Runs home's handling of the result before the destination text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second.title, end.getText().toString());
    }

    /** The view of that id that is on the screen. */
    private static TextView shown(View view, int id) {
        // Depth-first in child order, so the first visible match wins. isShown requires the view
        // and all its ancestors to be visible. The cast throws ClassCastException if the match is
        // not a TextView, and null comes back when nothing matches.
        if (view.getId() == id && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aHomeAndAWorkAddressSavedAreShownWhenTheListIsOpenedAgain() throws Exception {
        // Without a log-in, saving ends with result 166, as the last two tests show.
        logIn("13900000009");
        // Set on the application instance before any screen is built; the search screens refuse to
        // list without a city, as withoutACityTypingAsksForOneAndListsNothing shows.
        MyApplication.getInstance().city = "重庆市";
        AkeyTaxiActivity list = Robolectric.buildActivity(AkeyTaxiActivity.class).setup().get();
        // Each pair is the row to tap and the keyword to search. Home is saved first, then work,
        // through the same steps.
        for (Object[] a : new Object[][] {{R.id.layout_home_address, "观音桥"}, {R.id.layout_work_address, "解放碑"}}) {
            list.findViewById((Integer) a[0]).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
            CommonAddressActivity edit = Robolectric.buildActivity(CommonAddressActivity.class, asked.intent).setup().get();
            ((EditText) edit.findViewById(R.id.addressEdit)).setText((String) a[1]);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf((ListView) edit.findViewById(R.id.result_list)).performItemClick(0);
            // The save answers off the main thread, so the editor's finishing is polled rather
            // than asserted at once.
            waitFor(edit::isFinishing);
            assertEquals(155, shadowOf(edit).getResultCode());
            shadowOf(list).receiveResult(asked.intent, 155, shadowOf(edit).getResultIntent());
            Thread.sleep(2100); // the list takes one tap in two seconds
        }
        String home = ((TextView) list.findViewById(R.id.home_address_text)).getText().toString();
        String work = ((TextView) list.findViewById(R.id.work_address_text)).getText().toString();
        assertTrue(home.contains("观音桥") && work.contains("解放碑"));

        // A fresh AkeyTaxiActivity shares no views with the first, so its texts can only come from
        // what was saved. They load asynchronously, hence the wait on the home text.
        AkeyTaxiActivity again = Robolectric.buildActivity(AkeyTaxiActivity.class).setup().get();
        TextView homeAgain = again.findViewById(R.id.home_address_text);
        waitFor(() -> homeAgain.getText().toString().equals(home));
        assertEquals(home, homeAgain.getText().toString());
        assertEquals(work, ((TextView) again.findViewById(R.id.work_address_text)).getText().toString());
    }

    @Test
    public void aStaleLoginIsSignedOutWhenSavingAnAddress() throws Exception {
        logIn("13900000010");
        Context app = RuntimeEnvironment.getApplication();
        // Only the token is overwritten; the uid from logIn stays, so the save carries a token
        // other than the one login returned.
        app.getSharedPreferences("user_id", Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
        MyApplication.getInstance().city = "重庆市";
        Intent asked = new Intent(app, CommonAddressActivity.class).putExtra("Type", "1");
        CommonAddressActivity screen = Robolectric.buildActivity(CommonAddressActivity.class, asked).setup().get();
        ((EditText) screen.findViewById(R.id.addressEdit)).setText("观音桥");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) screen.findViewById(R.id.result_list)).performItemClick(0);
        waitFor(screen::isFinishing);

        // Besides result 166, the uid key is gone from the same preferences logIn wrote.
        assertEquals(166, shadowOf(screen).getResultCode());
        assertNull(app.getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null));
    }

    @Test
    public void aHomeAddressSavedWithoutLoggingInIsRefusedWithoutACrash() throws Exception {
        // No logIn runs in this test. The editor is reached from home through the pickup search's
        // home button.
        MainActivity home = AsUser.start();
        AsUser.press(shown(home.getWindow().getDecorView(), R.id.tv_pickup_address));
        SearchAddressActivity search = AsUser.next(home, SearchAddressActivity.class);
        AsUser.press(search, R.id.ll_btn_home);
        CommonAddressActivity edit = AsUser.next(search, CommonAddressActivity.class);
        AsUser.type(edit, R.id.addressEdit, "观音桥");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) edit.findViewById(R.id.result_list)).performItemClick(0);
        waitFor(edit::isFinishing);
        // The same 166 as with a stale token; reaching it means the editor finished rather than
        // threw.
        assertEquals(166, shadowOf(edit).getResultCode());
    }

    @Test
    public void anAreaPickedFromThePlaceListGoesBackWithItsRoute() throws Exception {
        // The route list is fetched straight from the Backend and passed as a JSON string in
        // "data". startCity is an array of JSON strings.
        JsonObject routes = post("https://server.example/xxx/index.php/Sectionpa_s_1//user/circuit", "cityid", "500105");
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), ChoosePlaceActivity.class)
                .putExtra("data", routes.get("data").toString()).putExtra("addrType", 0)
                .putExtra("startCity", new String[] {"{\"name\":\"重庆市\",\"number\":\"5001\"}"});
        ChoosePlaceActivity screen = Robolectric.buildActivity(ChoosePlaceActivity.class, asked).setup().get();
        ListView places = screen.findViewById(R.id.listView1);
        // More than one row, so clicking row 0 is a real choice among several.
        assertTrue(places.getAdapter().getCount() > 1);

        shadowOf(places).performItemClick(0);
        assertEquals(256, shadowOf(screen).getResultCode());
        RouteDataBean route = (RouteDataBean) shadowOf(screen).getResultIntent().getSerializableExtra("bean");
        // Ties row 0 to members.get(0): the returned RouteDataBean starts at that member's name.
        assertEquals(screen.members.get(0).getName(), route.getStartAddr());
    }

    @Test
    public void aCoachStationFoundByItsPinyinGoesBackAsTheBoardingPlace() throws Exception {
        // The Backend's start list is turned into a StartCircuitListBean by Gson and passed whole
        // as a Serializable extra.
        JsonObject stations = post("https://api.service.example/xxx/index.php/Ticket/Circuit/start_list");
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), BusChoosePlaceActivity.class).putExtra("addrType", 0)
                .putExtra("circuitList", new Gson().fromJson(stations, StartCircuitListBean.class));
        BusChoosePlaceActivity screen = Robolectric.buildActivity(BusChoosePlaceActivity.class, asked).setup().get();
        ListView places = screen.findViewById(R.id.choose_place_activity_list);
        assertEquals(3, places.getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.choose_place_activity_searchet)).setText("dongzhan");
        // The filter runs synchronously on setText, with no looper idle: the romanised keyword
        // narrows the three stations to the one row that is then picked.
        assertEquals(1, places.getAdapter().getCount());
        shadowOf(places).performItemClick(0);
        assertEquals(256, shadowOf(screen).getResultCode());
        StartCircuitListBean.DataBean.CircuitsBean picked = (StartCircuitListBean.DataBean.CircuitsBean)
                shadowOf(screen).getResultIntent().getSerializableExtra("circuit");
        assertEquals("成都东站", picked.getStart());
    }
}

/*
 * Checks the one-tap taxi screen against the Backend server: addresses saved through the address
 * endpoint appear in the home, work and common fields, and a token the server rejects finishes the
 * screen and clears the stored uid. The Backend runs once for the class, so each test logs in its
 * own phone number to keep users apart.
 */
package com.dralelia.android.activity;

import static com.dralelia.android.activity.RideUi.logIn;
import static com.dralelia.android.activity.RideUi.post;
import static com.dralelia.android.activity.RideUi.text;
import static com.dralelia.android.activity.RideUi.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.dralelia.android.R;

import backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The one-tap taxi's places (home, work, common) from what the stand-in keeps; a lapsed log-in ends it. */
@RunWith(RobolectricTestRunner.class)
public class RideOneTapTaxiTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Set to 0 before the Backend and any screen start.
        System.setProperty("amap.location.interval", "0");
        Backend.start();
    }

    @AfterClass
    public static void stopStandIn() {
        Backend.stop();
    }

    @Test
    public void theSavedPlacesAreShown() throws Exception {
        String uid = logIn("13700137051");
        // Type 1 shows in the home field and type 2 in the work field, as the assertions below
        // check; nothing is saved for the common field.
        post("passenger_v_1_2/user/address", "uid", uid, "type", "1", "address", "龙湖时代天街", "address_lat", "29.53",
                "address_lon", "106.51");
        post("passenger_v_1_2/user/address", "uid", uid, "type", "2", "address", "解放碑", "address_lat", "29.557",
                "address_lon", "106.577");
        AkeyTaxiActivity places = Robolectric.setupActivity(AkeyTaxiActivity.class);
        // Addresses arrive from another thread, so the test waits for home; work is then read at
        // once, with no wait of its own.
        waitUntil(() -> text(places, R.id.home_address_text).equals("龙湖时代天街"));
        assertEquals("解放碑", text(places, R.id.work_address_text));
        // With no common address saved, the field falls back to the unset string from resources.
        assertEquals(places.getString(R.string.ride_address_unset), text(places, R.id.common_address_text));
    }

    @Test
    public void aLapsedLogInLogsTheUserOut() throws Exception {
        logIn("13700137052");
        // Only the token is replaced, so the uid stays and the screen still calls the server,
        // which then rejects the token.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
                .putString("token", "lapsed").commit();
        AkeyTaxiActivity places = Robolectric.setupActivity(AkeyTaxiActivity.class);
        // Polls until the screen has called finish.
        waitUntil(places::isFinishing);
        // The screen ends with result code 601, and the uid in "user_id" prefs is gone.
        assertEquals(601, shadowOf(places).getResultCode());
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE)
                .getString("uid", null));
    }
}

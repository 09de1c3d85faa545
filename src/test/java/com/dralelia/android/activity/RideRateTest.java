/*
 * Robolectric test of the rating page that follows a trip paid in cash, run against a Backend
 * server started once for the class. With the ride screen open, the order goes through server
 * control calls: taken, finished with a distance, then paid in cash. The ride screen reacts by
 * starting the rating page, which the test builds from that intent. The test checks that a rating
 * without stars is refused and that a full rating is stored on the server.
 */
package com.dralelia.android.activity;

import static com.dralelia.android.activity.RideUi.driverScreen;
import static com.dralelia.android.activity.RideUi.lastOrder;
import static com.dralelia.android.activity.RideUi.logIn;
import static com.dralelia.android.activity.RideUi.nextStarted;
import static com.dralelia.android.activity.RideUi.placeOrder;
import static com.dralelia.android.activity.RideUi.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RatingBar;

import com.dralelia.android.R;

import backend.Backend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The trip paid in cash ends on the driver's screen in the page that rates him; the stand-in keeps the rating. */
@RunWith(RobolectricTestRunner.class)
public class RideRateTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        System.setProperty("amap.location.interval", "0");
        Backend.start();
    }

    @After
    public void closeScreens() {
        RideUi.closeScreens();
    }

    @AfterClass
    public static void stopStandIn() {
        Backend.stop();
    }

    @Test
    public void theDriverIsRatedOnceThePaidTripIsOver() throws Exception {
        String oid = placeOrder(logIn("13700137041"));
        Backend.control("driver/take?order=" + oid);
        // This comes before the ride screen opens; the finish and cash steps after it are what
        // lead that screen to start the rating page.
        RideUi.startMqtt();
        WaitingDriverActivity driver = RideUi.open(WaitingDriverActivity.class, driverScreen(oid));
        Backend.control("driver/finish?order=" + oid + "&distance=5");
        Backend.control("driver/cash?order=" + oid);

        Intent toRate = nextStarted(driver, PaySucceedActivity.class);
        // The order id travels in the "paySucceed" bundle under "PaySucceedOrderId".
        assertEquals(oid, toRate.getBundleExtra("paySucceed").getString("PaySucceedOrderId"));
        PaySucceedActivity rate = Robolectric.buildActivity(PaySucceedActivity.class, toRate).setup().get();
        rate.findViewById(R.id.btnActPaySuccess_commit).performClick(); // no stars yet
        // The refusal toast may arrive after the click returns, so the test waits for it.
        waitUntil(() -> "请选择评价星级".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rate.isFinishing());

        Thread.sleep(2100); // the button drops a second tap within 2 s
        ((RatingBar) rate.findViewById(R.id.llActPaySuccess_raba)).setRating(4);
        ((CheckBox) rate.findViewById(R.id.llActPaySuccess_check0)).setChecked(true);
        // Four stars and the first checkbox are now set, and this second tap falls outside the 2 s
        // window.
        rate.findViewById(R.id.btnActPaySuccess_commit).performClick();
        waitUntil(rate::isFinishing);
        assertEquals("RATED", lastOrder("13700137041").get("state").getAsString());
        // The star count is stored as text, so setRating(4) is read back as level "4".
        assertEquals("4", lastOrder("13700137041").get("level").getAsString());
    }
}

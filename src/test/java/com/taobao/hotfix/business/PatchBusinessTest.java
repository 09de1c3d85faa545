/*
 * Checks the hot-fix patch query against the backend's patch service. One request reports that
 * there is no newer patch. One signed with a stale client date is refused, flagged as having taken
 * the service's date, and the retry gets a real answer. PatchBusiness is a single instance shared
 * by both tests, so each test sets its client timestamp first.
 */
package com.taobao.hotfix.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.hotfix.util.HotFixUtils;
import com.taobao.hotfix.util.PatchStatusCode;

import backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hot-fix patch check against the patch service's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PatchBusinessTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopStandIn() {
        Backend.stop();
    }

    private static UpdateRequest request() {
        // A new request is built for each call, with patch version 0 and this device's info, so
        // repeated calls send the same fields.
        UpdateRequest request = new UpdateRequest();
        request.appKey = "24582808";
        request.appVersion = "1.0";
        request.channel = "official";
        request.version = "0";
        request.info = HotFixUtils.buildDeviceInfo();
        request.secret = "app-secret";
        return request;
    }

    @Test
    public void theCheckReportsThatNoPatchIsNew() {
        // Clearing the timestamp keeps a date left by the other test from reaching this request,
        // whatever order JUnit runs the two in.
        PatchBusiness.getInstance().setClientTimestamp(null);
        PatchInfo info = PatchBusiness.getInstance().doUpdate(request());
        assertFalse(info.valid);
        assertEquals(PatchStatusCode.CODE_ERROR_PATCHNOUPDATE, info.resultCode);
    }

    @Test
    public void aRequestSignedOnAnotherDayTakesTheServiceDateAndTheRetryIsAnswered() {
        PatchBusiness.getInstance().setClientTimestamp("20000101");
        PatchInfo refused = PatchBusiness.getInstance().doUpdate(request());
        assertFalse(refused.valid);
        // The refusal flags that the client timestamp was updated. The next doUpdate, with the
        // same request, is then no longer refused for its date and reports no newer patch.
        assertTrue(refused.timestampUpdated);
        assertEquals(PatchStatusCode.CODE_ERROR_PATCHNOUPDATE, PatchBusiness.getInstance().doUpdate(request()).resultCode);
    }
}

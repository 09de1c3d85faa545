/*
 * Publishes notices on the Backend server and checks how the notification screen lists them:
 * newest first, and only a notice with a URL shows a container that opens WebActivity with it.
 * Unlike the other classes, the Backend is started and stopped around each test, so each test sees
 * only its own notices. The second test drags down on the list to make the screen load again and
 * pick up a notice published after it opened.
 */
package com.dralelia.android.activity.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.web.WebActivity;
import com.draratra.taxi95128.service.Rider;

import java.net.URLEncoder;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notices the stand-in holds, listed as the drawer menu opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterActivityTest {

    /**
     * Given as the second notice's URL and expected back as the "webUrl" extra.
     */
    private static final String PAGE = "https://api.taxi.example/xxx/index.php/service_s/notice/id/2";

    @Before
    public void startStandIn() throws Exception {
        System.setProperty("amap.location.interval", "0");
        Backend.start();
    }

    @After
    public void stopStandIn() {
        Backend.stop();
    }

    /** The operator publishes a notice on the stand-in. */
    private static void notice(String title, String content, String url) throws Exception {
        // Title, content and URL are URL-encoded into the control query; a null URL leaves the
        // parameter out, and that notice's row hides its container.
        Backend.control("notice?title=" + URLEncoder.encode(title, "UTF-8") + "&content=" + URLEncoder.encode(content, "UTF-8")
                + (url == null ? "" : "&url=" + URLEncoder.encode(url, "UTF-8")));
    }

    /** The screen as the drawer menu opens it (MenuFragment: a plain intent). */
    private static NotificationCenterActivity open() {
        return Robolectric.buildActivity(NotificationCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationCenterActivity.class)).setup().get();
    }

    private static View row(NotificationCenterActivity screen, int position) {
        // Reads the screen's adapter and listView fields directly, which this same-package test
        // can reach.
        return screen.adapter.getView(position, null, screen.listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void twoNoticesAreListedAndOneOpens() throws Exception {
        notice("春节出行", "节日期间照常接单", null);
        notice("新线路", "城际专线开通", PAGE);
        // The notices are published before the log-in, and the screen loads them when it opens.
        Rider.logIn("13600000018");

        NotificationCenterActivity screen = open();
        Rider.waitUntil(() -> screen.adapter.getCount() == 2);
        // Row 0 is the notice published last, row 1 the earlier one.
        View newest = row(screen, 0), older = row(screen, 1);
        assertEquals("新线路", text(newest, R.id.notification_list_adapter_title));
        assertEquals("节日期间照常接单", text(older, R.id.notification_list_adapter_content));
        // The older notice has no URL, so its container is GONE.
        assertEquals(View.GONE, older.findViewById(R.id.notification_list_adapter_container).getVisibility());

        newest.findViewById(R.id.notification_list_adapter_container).performClick();
        // Clicking the newest notice's container started WebActivity with the notice's URL.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(PAGE, opened.getStringExtra("webUrl"));
    }

    @Test
    public void pullingTheListDownShowsANewNotice() throws Exception {
        notice("春节出行", "节日期间照常接单", null);
        Rider.logIn("13600000020");
        NotificationCenterActivity screen = open();
        Rider.waitUntil(() -> screen.adapter.getCount() == 1);
        notice("暴雨提醒", "请提前叫车", null);

        // All three events share t as down and event time; at x 50 the finger goes from y 10 to
        // 400, a 390-pixel drag down, then lifts.
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            screen.listView.onTouchEvent(MotionEvent.obtain(t, t, step[0], 50, step[1], 0));
        }
        // The load set off by the pull puts the new notice at the top, making two rows.
        Rider.waitUntil(() -> screen.adapter.getCount() == 2);
        assertEquals("暴雨提醒", text(row(screen, 0), R.id.notification_list_adapter_title));
    }
}

/*
 * Runs the chat screen against the Backend server and a connected MQTT service: a rider logs in
 * and places an order, the driver takes it, and one message goes each way through the broker.
 * Reopening the screen after a full teardown checks that both messages come back from storage, not
 * from memory. The Backend is started once for the class and shared by both tests, so each test
 * logs in its own phone number. The second test checks that an empty input is refused with a toast
 * and adds nothing.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.draratra.taxi95128.service.MqttService;
import com.draratra.taxi95128.service.Rider;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.Collections;

import backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Chat with the driver over the broker, kept in the chat table. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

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

    /** The chat as the driver's card on the home page opens it (HomeFragment$3$3). */
    private static ActivityController<ChatActivity> open(String driverPhone) {
        // The driver's phone travels as the "phone" extra; reopening with the same phone is what
        // shows the same conversation again.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("phone", driverPhone)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup takes the activity through create, start, resume and visible, so its views exist
        // on return.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /**
     * Builds the row at that position straight from the adapter, so no layout or measure pass is
     * needed, and reads its content text.
     */
    private static String line(ChatActivity chat, int position) {
        ListView list = chat.findViewById(R.id.messageList);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void aMessageReachesTheDriverAndTheReplyShowsAndStays() throws Exception {
        String uid = Rider.logIn("13600000016");
        String order = Rider.placeOrder(uid);
        ServiceController<MqttService> mqtt = Rider.startMqtt();
        // The driver/take answer holds the assigned driver under order.phone; the chat is opened
        // with that number.
        String driverPhone = JsonParser.parseString(Backend.control("driver/take?order=" + order)).getAsJsonObject()
                .getAsJsonObject("order").get("phone").getAsString();
        ActivityController<ChatActivity> controller = open(driverPhone);
        ChatActivity chat = controller.get();
        // Makes ActivityManager report ChatActivity as the top activity of the only running task,
        // as it is while the user is on the chat.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(chat, ChatActivity.class);
        shadowOf((ActivityManager) chat.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

        ((EditText) chat.findViewById(R.id.inputText)).setText("我在路口等你");
        chat.findViewById(R.id.sendButton).performClick();
        // Polls until the driver side's messages for the order contain the text, which shows it
        // crossed the broker.
        Rider.waitUntil(() -> Backend.control("driver/messages?order=" + order).contains("我在路口等你"));

        // The reply is URL-encoded because it goes into the query string; UTF-8 Chinese text is
        // not valid there raw.
        Backend.control("driver/chat?order=" + order + "&text=" + URLEncoder.encode("马上就到", "UTF-8"));
        ListView list = chat.findViewById(R.id.messageList);
        // Two rows means the sent message plus the reply; the reply sits at position 1.
        Rider.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("马上就到", line(chat, 1));

        // Full teardown, so the reopened chat is a new instance with no list in memory.
        controller.pause().stop().destroy();
        ChatActivity reopened = open(driverPhone).get();
        assertEquals(2, ((ListView) reopened.findViewById(R.id.messageList)).getAdapter().getCount());
        assertEquals("我在路口等你", line(reopened, 0));
        assertEquals("马上就到", line(reopened, 1));
        // Disconnects the MQTT service so it leaves the broker before the next test.
        Rider.stopMqtt(mqtt);
    }

    @Test
    public void anEmptyMessageIsRefused() throws Exception {
        Rider.logIn("13600000017");
        // No order and no MQTT here; the send button is pressed with the input still empty.
        ChatActivity chat = open("13800000017").get();
        chat.findViewById(R.id.sendButton).performClick();
        assertEquals("请输入聊天内容", ShadowToast.getTextOfLatestToast());
        assertTrue(((ListView) chat.findViewById(R.id.messageList)).getAdapter().isEmpty());
    }
}

/*
 * Drives WebActivity pages through their JavaScript bridge under Robolectric, whose WebView runs
 * no script. tap fetches the page the WebView last loaded over HTTP, finds the button by its
 * label, parses the arguments of its onclick call and invokes the matching @JavascriptInterface
 * method by reflection. Each test logs a user in through SafetyTest and opens the web screen,
 * either from another activity or from an Intent with a webUrl extra. It then taps one button and
 * checks what the bridge started: a dial intent, a payment screen with its invoice, or a WeChat
 * share request. The server that SafetyTest starts runs for the whole class.
 */
package com.dralelia.android.activity.web;

import android.content.Context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dralelia.android.R;
import com.dralelia.android.activity.EmergencyHelpActivity;
import com.dralelia.android.activity.SafetyTest;
import com.dralelia.model.entity.InvoiceInfoBean;
import com.draratra.taxi95128.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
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
import org.robolectric.shadows.ShadowWebView;

/** Web pages in WebActivity whose buttons call the app through the JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Runs once before any test, so every page fetch in tap has a server to answer it.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        SafetyTest.startStandIn();
    }

    @AfterClass
    public static void stopStandIn() {
        SafetyTest.stopStandIn();
    }

    /**
     * Plays the browser, whose script engine Robolectric's WebView lacks: gets the page the web
     * view was last told to load from the stand-in, with the headers the app gave, and runs the
     * bridge call of the button with that label on the object the app added as "JSInterface".
     */
    static void tap(WebView view, String label) throws Exception {
        // The shadow records what the activity last asked the WebView to load, so a page must have
        // been loaded before tap is called.
        ShadowWebView web = shadowOf(view);
        Request.Builder get = new Request.Builder().url(web.getLastLoadedUrl());
        // Headers given with loadUrl are replayed, so the fetch matches the app's request; when
        // the app passed none the map is null and the request goes out without extra headers.
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        if (headers != null) {
            headers.forEach(get::header);
        }
        String page;
        // try-with-resources closes the response once its body has been read into a string.
        try (Response r = new OkHttpClient().newCall(get.build()).execute()) {
            page = r.body().string();
        }
        // Matches the first element whose onclick is exactly JSInterface.name(args) followed
        // directly by the label; group 1 is the method name and group 2 the raw argument list. For
        // onclick="JSInterface.pay('2',27)">Buy< and the label Buy, group 1 is pay and group 2 is
        // '2',27. The label is quoted, so characters in it count literally.
        Matcher button = Pattern.compile("onclick=\"JSInterface\\.(\\w+)\\(([^\"]*)\\)\">" + Pattern.quote(label) + "<").matcher(page);
        // The page text is the failure message, so a missing or relabelled button shows the HTML
        // that was received.
        assertTrue(page, button.find());
        List<String> args = new ArrayList<>();
        // Entities are undone first because the arguments sit inside an HTML attribute; &amp; goes
        // last so that &amp;quot; becomes &quot; rather than a quote. Each argument is then either
        // a single-quoted string, whose backslash escapes stay inside the match, or a bare number.
        Matcher arg = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'|(-?[0-9.]+)")
                .matcher(button.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        while (arg.find()) {
            // Strings lose their escaping backslashes, so 'a\'b' gives a'b; numbers stay as text
            // until the target parameter types are known.
            args.add(arg.group(1) != null ? arg.group(1).replaceAll("\\\\(.)", "$1") : arg.group(2));
        }
        Object bridge = web.getJavascriptInterface("JSInterface");
        // The method is chosen by name, argument count and the @JavascriptInterface annotation,
        // matching the rule that only annotated methods are reachable from page script; among
        // overloads with the same count, the first one getMethods returns wins.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(button.group(1)) && m.getParameterCount() == args.size()
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                Object[] values = args.toArray();
                for (int i = 0; i < values.length; i++) {
                    Class<?> t = m.getParameterTypes()[i];
                    // Only int and double parameters are converted; every other parameter gets the
                    // string, so 27 bound to a String parameter arrives as "27".
                    values[i] = t == int.class ? Integer.valueOf(args.get(i)) : t == double.class ? Double.valueOf(args.get(i)) : args.get(i);
                }
                m.invoke(bridge, values);
                return;
            }
        }
        // Reached when no annotated method fits; the message lists the name and the parsed
        // arguments.
        fail("no bridge method " + button.group(1) + args);
    }

    @Test
    public void theWarningPageOfTheEmergencyHelpDialsThePolice() throws Exception {
        SafetyTest.logIn("13922220001");
        EmergencyHelpActivity help = Robolectric.buildActivity(EmergencyHelpActivity.class).setup().get();
        // The help button starts the web screen; its Intent is taken from the shadow and used to
        // build WebActivity, as the system would.
        help.findViewById(R.id.btn_emergency_help).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        assertEquals("https://taxi-service.example/xxx/about/warning.html", shadowOf(web.webView).getLastLoadedUrl());

        // The warning page's button must lead to a dial intent for 110, which only opens the
        // dialer.
        tap(web.webView, "拨打110报警");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:110", dial.getDataString());
    }

    @Test
    public void aVoucherBoughtInTheMallGoesToPayment() throws Exception {
        String uid = SafetyTest.logIn("13922220002");
        // The URL is built from the logged-in uid and from the token the log-in stored in the
        // user_id preferences, with an empty default when none was stored.
        Intent open = new Intent().putExtra("webUrl", "https://api.taxi.example/xxx/index.php/kims_volume_s/Customer/ac_capp2/id/"
                + uid + "1234/check/x/token/5678" + RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("token", "") + "/numbers/500000");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();

        tap(web.webView, "购买30元打车券");
        // The bridge call reaches the payment screen only after waiting work, so the test polls
        // until an activity has been started for a result before it takes that activity.
        SafetyTest.waitFor(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2", pay.getStringExtra("enter"));
        InvoiceInfoBean invoice = (InvoiceInfoBean) pay.getSerializableExtra("invoiceParaMsg");
        // The invoice amount 27 differs from the 30 in the label; the test checks the amount the
        // page passes, not the label.
        assertEquals("27", invoice.getMoney());
        assertEquals("30元打车券", invoice.getMessage());
        assertEquals("2", invoice.getId());
    }

    @Test
    public void aRecommendationSharesTheInvitationLinkToWeChat() throws Exception {
        String uid = SafetyTest.logIn("13922220003");
        Intent open = new Intent().putExtra("webUrl",
                "https://api.dralelia.example/xxx/index.php/dailyrent_s/recommended/tuijian/id/" + uid + "4321");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();

        tap(web.webView, "分享给微信好友");
        // lastReq gives the request the app last sent through the WeChat API, so the share can be
        // checked without WeChat installed.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The shared link is built from the uid alone, while the page URL carries four more digits
        // after it.
        assertEquals("https://app-server.example/xxx/index.php/dailyrent_s/recommended/invite/uid/" + uid,
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("邀请你一起打车", req.message.title);
    }
}

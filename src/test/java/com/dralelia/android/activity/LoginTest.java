/*
 * Robolectric tests of logging in through the phone and code screens, run against a Backend server
 * that is started once for the class and shared by its tests. The first test walks the whole path
 * from the home screen, then checks the result both on the server and back on the home screen. The
 * other tests build the code screen or the phone screen directly to check what each refuses.
 * Frames are paused before every test, so the looping animation never runs by itself.
 */
package com.dralelia.android.activity;

import static com.dralelia.android.activity.AccountUi.nextStarted;
import static com.dralelia.android.activity.AccountUi.text;
import static com.dralelia.android.activity.AccountUi.type;
import static com.dralelia.android.activity.AccountUi.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.MainActivity;

import backend.Backend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Log in with a phone number and the SMS code the stand-in sent to it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // The property is set before the server starts and before any screen is built.
        System.setProperty("amap.location.interval", "0");
        Backend.start();
    }

    @AfterClass
    public static void stopStandIns() {
        // Stops the server after the last test of the class.
        Backend.stop();
    }

    @Before
    public void framesOnlyAsTheClockMoves() {
        // the log-in animation starts over each time it ends: frames run only as the test moves the clock
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void thePhoneAndItsSmsCodeLogTheUserIn() throws Exception {
        // setup() takes the home screen through create, start and resume, so its views can be
        // clicked.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.rl_login_top).performClick();
        // The phone screen is built from the very intent the home screen started, so it receives
        // whatever extras home set.
        LoginInputPhoneActivity phoneScreen = Robolectric.buildActivity(LoginInputPhoneActivity.class,
                nextStarted(home.get(), LoginInputPhoneActivity.class)).setup().get();

        phoneScreen.findViewById(R.id.phone_input).performClick();
        Thread.sleep(2100); // the screen drops a second tap within 2 s
        EditText phoneInput = phoneScreen.findViewById(R.id.phone_input);
        // Digits are appended one at a time so the field sees each change as it would while
        // typing. The assertion shows that it groups them 3-4-4 with spaces.
        for (char c : "13800138000".toCharArray()) {
            phoneInput.append(String.valueOf(c));
        }
        assertEquals("138 0013 8000", phoneInput.getText().toString());
        // Clicking clear_icon is what sends the number on, since the next step waits for the code
        // screen.
        phoneScreen.findViewById(R.id.clear_icon).performClick();

        Intent toCode = nextStarted(phoneScreen, LoginIdentifyingActivity.class);
        // The extra carries the grouped form, while the code below is looked up under the bare
        // digits.
        assertEquals("138 0013 8000", toCode.getStringExtra("phone"));
        LoginIdentifyingActivity codeScreen = Robolectric.buildActivity(LoginIdentifyingActivity.class, toCode).setup().get();
        type(codeScreen, R.id.yzm_et, Backend.smsCode("13800138000"));
        codeScreen.findViewById(R.id.login_submit).performClick();
        // The wait lasts until the server's answer ends the code screen.
        waitUntil(codeScreen::isFinishing);

        assertTrue(MyApplication.getInstance().isLoggedIn());
        // A successful login ends the phone screen as well.
        assertTrue(phoneScreen.isFinishing());
        // The raw JSON text of the server's state is searched, so the stored phone must be the
        // bare digits.
        assertTrue(Backend.control("state").contains("\"phone\":\"13800138000\""));
        // a new user has no nickname yet: the profile screen asks for one
        assertTrue(nextStarted(codeScreen, RegistNameActivity.class).getBooleanExtra("isLogin", false));

        // Pausing and resuming lets the home screen show the login before its phone label is read.
        home.pause().resume();
        // The middle four digits are masked with asterisks.
        assertEquals("138****8000", text(home.get(), R.id.tv_us_phone));
        home.get().findViewById(R.id.xingcheng_rl).performClick(); // trip records need a user
        // Reaching the trip records screen shows that the home screen now sees a logged-in user.
        nextStarted(home.get(), TriprecorderActivity.class);
    }

    @Test
    public void aWrongCodeIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginIdentifyingActivity.class)
                .putExtra("phone", "139 0013 9000");
        LoginIdentifyingActivity codeScreen = Robolectric.buildActivity(LoginIdentifyingActivity.class, intent).setup().get();
        // No code was ever requested for this phone, so any typed code is wrong.
        type(codeScreen, R.id.yzm_et, "1234");
        codeScreen.findViewById(R.id.login_submit).performClick();

        // The toast arrives only after the server answers on another thread.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getInstance().isLoggedIn());
        // A refused code leaves the screen open for another try.
        assertFalse(codeScreen.isFinishing());
    }

    @Test
    public void aPhoneNumberOfTheWrongLengthIsRefused() {
        LoginInputPhoneActivity phoneScreen = Robolectric.setupActivity(LoginInputPhoneActivity.class);
        // Six digits are too short for a phone number.
        type(phoneScreen, R.id.phone_input, "138001");
        phoneScreen.findViewById(R.id.clear_icon).performClick();

        // The check does not wait, because the length is refused before any request is made.
        assertEquals(phoneScreen.getString(R.string.login_input_right_phone), ShadowToast.getTextOfLatestToast());
        // No code is stored for this number, which shows that no request reached the server.
        assertNull(Backend.smsCode("138001"));
    }
}

/*
 * Drives the account screens under Robolectric against a local backend that runs once per class;
 * Backend.control query strings decide what it answers, such as a review status or the latest
 * version. Each step from one screen to the next catches the intent that the click started,
 * through nextStarted or nextStartedForResult, and builds the next activity from it. That only
 * works if the click before really started that activity. Before each test the Choreographer is
 * paused, storage is granted and FileProvider's static cache is cleared; after each test
 * AsUser.close shuts the app. The helpers chain together: submitted logs in and sends the
 * verification form, then reviewed sets the review result and reopens the status screen.
 */
package com.dralelia.android.activity;

import android.content.Context;
import static com.dralelia.android.activity.AccountUi.logIn;
import static com.dralelia.android.activity.AccountUi.nextStarted;
import static com.dralelia.android.activity.AccountUi.nextStartedForResult;
import static com.dralelia.android.activity.AccountUi.text;
import static com.dralelia.android.activity.AccountUi.type;
import static com.dralelia.android.activity.AccountUi.user;
import static com.dralelia.android.activity.AccountUi.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dralelia.android.AsUser;
import com.dralelia.android.R;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.android.view.wheel.widget.WheelView;
import com.dralelia.model.entity.AuthenStatusBean;
import com.dralelia.control.download.AppVersion;
import com.dralelia.control.download.UpdateService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Real-name verification, user information, about (update, feedback, contact us). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // A JVM-wide system property, so it stays set for every test in the class and for whatever
        // reads it once the backend and the app run.
        System.setProperty("amap.location.interval", "0");
        // The backend's state outlives each test, so each test that logs in uses a phone number of
        // its own.
        Backend.start();
    }

    @AfterClass
    public static void stopStandIns() {
        Backend.stop();
    }

    @After
    public void closeTheApp() {
        // Each test starts the app afresh, so the app left open by the last test has to be shut
        // here.
        AsUser.close();
    }

    @Before
    public void framesOnlyAsTheClockMovesAndStorageGranted() {
        // animations that start over as they end would keep the looper busy: frames run as the test moves the clock
        ShadowChoreographer.setPaused(true);
        // the user let the app store files when the home screen asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** FileProvider keeps the storage folders it read first for as long as the JVM runs; each test has its own. */
    @Before
    public void fileProviderReadsThisTestsStorage() throws Exception {
        // sCache is a private static field of the support library's FileProvider; if the library
        // names it otherwise, getDeclaredField throws NoSuchFieldException and every test in the
        // class fails during setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reading it needs access turned on; it is static, so get(null)
        // returns the single shared map.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The profile screen as UserInformationActivity opens it for the logged-in user. */
    private static RegistNameActivity profile() {
        // These are the same "user_id" preferences that logIn fills; with nobody logged in, uid
        // and us_phone come back null and the extras carry null.
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistNameActivity.class)
                .putExtra("isLogin", false).putExtra("Uid", user.getString("uid", null))
                .putExtra("usPhone", user.getString("us_phone", null));
        // setup() takes the activity through create, start and resume, so the views and their
        // listeners exist before any click.
        return Robolectric.buildActivity(RegistNameActivity.class, intent).setup().get();
    }

    /** A picture the user picks in the album, handed back to the screen that asked for it. */
    private static void pickPicture(Activity screen, String name) throws Exception {
        // The name keeps the files apart, for example id0 to id2 for the form and head for the
        // profile photo.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The picture is a real, decodable 8x8 PNG, so the screen can read it back as a
            // bitmap; PNG is lossless, so the quality of 100 changes nothing.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The match is on ACTION_PICK alone, so the screen must already have started the album
        // picker for a result before this helper runs.
        Intent pick = nextStartedForResult(screen, i -> Intent.ACTION_PICK.equals(i.getAction()));
        // The file URI comes back with RESULT_OK to the screen's onActivityResult, under the
        // request code the screen itself used.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Fills the verification form: name, ID number, an address from the picker (only its province changed), three photos. */
    private static void fillForm(AuthenticationAutonymActivity form, String name, String idNumber) throws Exception {
        type(form, R.id.authen_name_text, name);
        type(form, R.id.authen_number_text, idNumber);
        // The address row opens the place picker as a popup window, which is why the latest popup
        // window is the one that was just shown.
        form.findViewById(R.id.layout_address).performClick();
        PopupWindow places = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) places.getContentView().findViewById(R.id.province)).setCurrentItem(1); // 重庆市, after 北京市
        // Confirming writes the chosen province, together with whatever city and district the
        // wheels hold for it, into the form's address fields.
        places.getContentView().findViewById(R.id.tv_confirm).performClick();
        // There are three photo slots. Each click opens a sheet whose "photo" button starts the
        // album pick that pickPicture answers.
        int[] photos = {R.id.authen_image_1, R.id.authen_image_2, R.id.authen_image_3};
        for (int i = 0; i < photos.length; i++) {
            form.findViewById(photos[i]).performClick();
            PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            sheet.getContentView().findViewById(R.id.photo).performClick();
            pickPicture(form, "id" + i);
        }
    }

    /** Logs in, sends the verification form from the profile: the status screen it opens. */
    private static AuthenStatusActivity submitted(String phone, String name, String idNumber) throws Exception {
        logIn(phone);
        RegistNameActivity profile = profile();
        // On the profile, authBtn opens the verification form; the form is built from the intent
        // that the click started.
        profile.findViewById(R.id.authBtn).performClick();
        AuthenticationAutonymActivity form = Robolectric.buildActivity(AuthenticationAutonymActivity.class,
                nextStarted(profile, AuthenticationAutonymActivity.class)).setup().get();
        fillForm(form, name, idNumber);
        form.findViewById(R.id.authen_submit_btn).performClick();
        // The status screen is built from the intent the form started, so it keeps the AuthStatus
        // extra that dateHeld reads.
        return Robolectric.buildActivity(AuthenStatusActivity.class, nextStarted(form, AuthenStatusActivity.class)).setup().get();
    }

    /** Once the review gave that status: the status screen as the profile, showing that word, opens it. */
    private static AuthenStatusActivity reviewed(String phone, String status, String profileSays) throws Exception {
        // This sets the review result for that phone's user on the backend. Status "1" pairs with
        // the word for verified and "3" with the word for a failed review.
        Backend.control("auth?phone=" + phone + "&status=" + status);
        // A profile opened anew asks the backend for the status again, so it sees the result that
        // was just set.
        RegistNameActivity again = profile();
        // The status arrives asynchronously, so this polls until the label shows the expected
        // word.
        waitUntil(() -> profileSays.equals(text(again, R.id.txt_authStatus)));
        Thread.sleep(2100); // the screen drops a second tap within 2 s
        again.findViewById(R.id.authBtn).performClick();
        return Robolectric.buildActivity(AuthenStatusActivity.class, nextStarted(again, AuthenStatusActivity.class)).setup().get();
    }

    private static String dateHeld(AuthenStatusActivity status) {
        // The date comes from the serialized bean the screen was started with, so the test
        // compares against the value the screen itself received.
        return ((AuthenStatusBean) status.getIntent().getSerializableExtra("AuthStatus")).getAud_time();
    }

    @Test
    public void aValidNameAndIdNumberAreSentAndTheStatusShowsThem() throws Exception {
        AuthenStatusActivity status = submitted("13700137000", "张三", "11010519491231002X");
        assertEquals("信息审核中", text(status, R.id.auth_status_text));
        // While the review is pending, the date label is a fixed prefix followed by the bean's
        // date.
        assertEquals("认证日期:" + dateHeld(status), text(status, R.id.auth_date_text));
        // The name and the ID number are joined by four spaces.
        assertEquals("张三    11010519491231002X", text(status, R.id.auth_info_text));
        // After the submission, the backend keeps "2" under auth for this user.
        assertEquals("2", user("13700137000").get("auth").getAsString());

        // With status "1" the profile shows it as verified, and the status screen it opens shows
        // the success text.
        AuthenStatusActivity passed = reviewed("13700137000", "1", "已认证");
        assertEquals("恭喜您实名认证成功", text(passed, R.id.auth_status_text));
    }

    @Test
    public void aFailedReviewShowsItsDateAndItsRetryFormThePlaceSent() throws Exception {
        submitted("13700137002", "王五", "110105198001010016");
        AuthenStatusActivity failed = reviewed("13700137002", "3", "审核失败");
        assertEquals("身份信息匹配失败", text(failed, R.id.auth_status_text));
        // A failed review has to carry a date, otherwise the equality below could pass on two
        // empty strings.
        assertFalse(dateHeld(failed).isEmpty());
        // Unlike the pending case, a failed review shows the date without the prefix.
        assertEquals(dateHeld(failed), text(failed, R.id.auth_date_text));

        failed.findViewById(R.id.reauth_button).performClick();
        AuthenticationAutonymActivity retry = Robolectric.buildActivity(AuthenticationAutonymActivity.class,
                nextStarted(failed, AuthenticationAutonymActivity.class)).setup().get();
        // The retry form comes prefilled with the address that was sent: the second province on
        // the wheel, with the city and district the wheels gave it.
        assertEquals("重庆市 重庆市 渝中区", text(retry, R.id.province_text) + " " + text(retry, R.id.city_text) + " "
                + text(retry, R.id.district_text));
    }

    @Test
    public void anIdNumberFailingTheChecksumIsRefusedAndAFifteenDigitOneIsSent() throws Exception {
        logIn("13700137001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationAutonymActivity.class);
        // The form is opened directly, without going through the profile; logging in is still
        // needed for the submission to reach the user.
        AuthenticationAutonymActivity form = Robolectric.buildActivity(AuthenticationAutonymActivity.class, intent).setup().get();
        fillForm(form, "李四", "110105194912310021");
        form.findViewById(R.id.authen_submit_btn).performClick();

        // An ID number that fails the checksum is refused with a toast and no status screen opens.
        assertEquals("请输入正确的身份证号!", ShadowToast.getTextOfLatestToast());
        // The user's backend record has no auth "2", which shows that nothing reached the backend.
        assertFalse(user("13700137001").toString().contains("\"auth\":\"2\""));

        type(form, R.id.authen_number_text, "110105491231002");  // a 15-digit number has no check digit
        form.findViewById(R.id.authen_submit_btn).performClick();
        // This time the form does start the status screen; there is no need to build it, because
        // only the backend record is checked.
        nextStarted(form, AuthenStatusActivity.class);
        assertEquals("2", user("13700137001").get("auth").getAsString());
    }

    @Test
    public void aNewNicknameAndPhotoAreSavedAndShowInTheDrawer() throws Exception {
        logIn("13600136000");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The top of the drawer opens the user information screen for a logged-in user.
        home.get().findViewById(R.id.rl_login_top).performClick();
        UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class,
                nextStarted(home.get(), UserInformationActivity.class)).setup().get();
        // The middle four digits of the phone are masked: 13600136000 is shown as 136****6000.
        assertEquals("136****6000", text(info, R.id.tv_user_information_phone));
        info.findViewById(R.id.rl_user_information_name).performClick();
        RegistNameActivity profile = Robolectric.buildActivity(RegistNameActivity.class,
                nextStarted(info, RegistNameActivity.class)).setup().get();

        type(profile, R.id.etxt_nickname, "小王");
        // The photo button starts SelectPicPopupWindow for a result, which is why it is matched by
        // its class name.
        profile.findViewById(R.id.changetouXiang).performClick();
        Intent toSheet = nextStartedForResult(profile, i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(SelectPicPopupWindow.class.getName()));
        SelectPicPopupWindow sheet = Robolectric.buildActivity(SelectPicPopupWindow.class, toSheet).setup().get();
        sheet.findViewById(R.id.btn_pick_photo).performClick();
        // The album pick is expected from the profile, not from the sheet, so the picture goes
        // back to the profile.
        pickPicture(profile, "head");
        Thread.sleep(2100); // the screen drops a second tap within 2 s
        // This button saves the nickname and the photo; the profile finishing marks the end of the
        // save.
        profile.findViewById(R.id.mhyzm).performClick();
        waitUntil(profile::isFinishing);

        SharedPreferences user = profile.getSharedPreferences("user_id", Context.MODE_PRIVATE);
        assertEquals("小王", user.getString("nickName", null));
        // The stored head path points to a PNG, the picture that was picked.
        assertTrue(user.getString("us_Head", "").endsWith(".png"));
        // The backend user record has the new nickname too, so the save reached the server as well
        // as the local preferences.
        assertEquals("小王", user("13600136000").get("nickname").getAsString());
        // The drawer shows the new nickname only after the home passes through pause and resume.
        home.pause().resume();
        assertEquals("小王", text(home.get(), R.id.tv_us_nickname));
    }

    @Test
    public void theProfileAsksToStoreFilesWhileItMayNot() throws Exception {
        // This overrides the storage grant from the @Before setup, for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn("13600136001");
        // Just opening the profile makes it ask for exactly one permission, the storage write.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(profile()).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void aNewerVersionIsOfferedAndItsFileDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The backend offers a version code one above the app's own, so the app sees a newer
        // version.
        Backend.control("version?install_code=" + (AppVersion.versionCode + 1) + "&version=2.0&text=新功能");
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        about.findViewById(R.id.check_update_row).performClick();
        // The update check answers asynchronously, so this polls until the offer dialog exists.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Dialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新功能", ((TextView) offer.findViewById(R.id.tv_dialog_update)).getText().toString());

        // The download goes to external storage, so storage must read as mounted before the tap.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        offer.findViewById(R.id.tv_dialog_update_button).performClick();
        // The tap starts UpdateService; its intent is taken from the application's started
        // services.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1, which performs the
        // download.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);

        // When the download ends, the installer is started as an activity on the application.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file sits under picturesDirName in external storage and is named "car" plus the new
        // version code, so a versionCode of 5 gives car6.apk.
        File apk = new File(new File(Environment.getExternalStorageDirectory(), AppVersion.picturesDirName),
                "car" + (AppVersion.versionCode + 1) + ".apk");
        // The downloaded bytes come from the backend, which puts the offered version into the
        // file's content.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).contains("version 2.0"));

        // the process killed, Android restarts the sticky service without an intent: it stops
        UpdateService restarted = Robolectric.buildService(UpdateService.class).create().get();
        // There is no intent and start id 2, as when the system restarts the service.
        restarted.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void theHomeOffersAnUpdateAtItsStartOnlyForANewerVersionAndDownloadsIt() throws Exception {
        // With the same version code, the home gets an answer but must offer nothing.
        Backend.control("version?install_code=" + AppVersion.versionCode + "&version=1.0.0");
        AsUser.start();
        waitUntil(() -> AppVersion.newVerInfo != null && "1.0.0".equals(AppVersion.newVerInfo.version)); // the home has its answer
        // updateDialogs is read after the answer has arrived, so an empty list means that no offer
        // was shown.
        assertTrue(updateDialogs().isEmpty());
        AsUser.close();
        // Only now does the backend offer a higher code, and a fresh start of the home has to show
        // the offer.
        Backend.control("version?install_code=" + (AppVersion.versionCode + 1) + "&version=2.0");
        AsUser.start();
        // Exactly one offer is shown, not a second one for the same version.
        waitUntil(() -> updateDialogs().size() == 1 && updateDialogs().get(0).isShowing());
        // The title is a fixed prefix followed by the offered version string.
        assertEquals("打车V2.0", ((TextView) updateDialogs().get(0).findViewById(R.id.update_version)).getText().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AsUser.press(updateDialogs().get(0).findViewById(R.id.update_tv)); // 立即更新
        waitUntil(() -> { // the downloaded file handed to the installer
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started != null && "application/vnd.android.package-archive".equals(started.getType());
        });
    }

    /** The home's update dialogs shown so far. */
    private static List<Dialog> updateDialogs() {
        // ShadowDialog keeps every dialog shown during the test, so this also sees dialogs that
        // were later dismissed.
        List<Dialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only the update offer has an update_version view, which leaves other dialogs out.
            if (d.findViewById(R.id.update_version) != null) {
                found.add(d);
            }
        }
        return found;
    }

    @Test
    public void theSameVersionIsUpToDate() {
        // The version code equals the app's own, so the app counts itself up to date whatever the
        // version string says.
        Backend.control("version?install_code=" + AppVersion.versionCode + "&version=1.0");
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        about.findViewById(R.id.check_update_row).performClick();
        // The answer arrives asynchronously; no toast has been shown before the check answers.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已是最新版本!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackGoesToTheFeedbackServiceAndAnEmptyOneIsRefused() throws Exception {
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        about.findViewById(R.id.feed_back_row).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                nextStarted(about, FeedBackActivity.class)).setup().get();
        // An empty message is refused with a toast and the screen stays open.
        feedback.findViewById(R.id.btn_feed_back_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        Thread.sleep(2100); // the screen drops a second tap within 2 s
        type(feedback, R.id.et_feed_back_msg, "司机很准时");
        feedback.findViewById(R.id.btn_feed_back_submit).performClick();
        // The text must have reached FeedbackAPI, and the screen closes after sending.
        assertTrue(FeedbackAPI.getFeedbacks().contains("司机很准时"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void contactUsDialsTheServiceAndTheLaunchSoundSettingIsKept() {
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        about.findViewById(R.id.contacts_row).performClick();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class,
                nextStarted(about, ContactsActivity.class)).setup().get();
        // The service row starts the dialer, not a call, so no permission is needed.
        contacts.findViewById(R.id.tel_sercice).performClick();
        Intent dial = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The resource string is compared with the whole data URI, scheme included.
        assertEquals(contacts.getString(R.string.service_tel), dial.getData().toString());

        ((CheckBox) about.findViewById(R.id.play_sound_check_box)).setChecked(false);
        // The default is true, so false means the change of the checkbox was written at once.
        assertFalse(about.getSharedPreferences("launch_page", Context.MODE_PRIVATE).getBoolean("playLaunchSound", true));

        // A second About screen opens here, and the help row on it starts WebActivity with the
        // help page under webUrl.
        AboutUsActivity again = Robolectric.setupActivity(AboutUsActivity.class);
        again.findViewById(R.id.help_row).performClick();
        assertEquals("https://server.example/xxx/about_s/help.html",
                nextStarted(again, WebActivity.class).getStringExtra("webUrl"));
    }
}

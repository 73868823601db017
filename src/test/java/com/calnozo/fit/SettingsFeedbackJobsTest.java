/*
 * Drives the feedback, settings, rating and about screens against a local server started once for
 * the class. The tests check both what the screens show and the form the server receives. Config
 * state is shared between tests through singletons and the database. So tests wait for the start's
 * fetches, and the step after each test clears the tables and waits until the managers see the
 * empty store. waitFor polls by idling the main looper and sleeping, because results come back
 * from background threads.
 */
package com.calnozo.fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.calnozo.fit.activity.AboutActivity;
import com.calnozo.fit.activity.FeedBackActivity;
import com.calnozo.fit.activity.SettingActivity;
import com.calnozo.fit.engine.ConfigManager;
import com.calnozo.fit.engine.abtest.ABTest;
import com.calnozo.fit.db.DatabaseManager;
import com.calnozo.fit.engine.repository.DataRepository;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Feedback, settings, rating, about and the remote config, each from the app's start, with the
 * stand-in server of stubs/ answering the config and feedback services. The server is up before
 * the app starts; the JDK's own TLS serves both ends (Conscrypt, inserted per test, would take over
 * the crypto of a server already running).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingsFeedbackJobsTest {

    /**
     * Static, so one server serves the whole class; a test that stops it must start a new one
     * before it ends.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Leaves no config rows to the next tests: the start's fetches land first, then all is cleared. */
    @After
    public void clearStoredConfig() {
        waitFor(() -> ConfigManager.getInstance().isRateEnabled() && ABTest.getInstance().getUser() != null);
        DatabaseManager.getInstance().getDatabase().clearAllTables();
        // The managers learn of the clear later, so this waits until both report no config before
        // the next test begins.
        waitFor(() -> !ConfigManager.getInstance().isRateEnabled() && ABTest.getInstance().getUser() == null);
    }

    @Test
    public void feedbackSubmitEnabledByAnyInputCappedAt500AndDelivered() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible.
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        idle();
        TextView submit = activity.findViewById(R.id.btn_sumbit);
        EditText question = activity.findViewById(R.id.et_question);
        EditText email = activity.findViewById(R.id.et_email);
        RecyclerView tags = activity.findViewById(R.id.recycle_view);
        // Submit is enabled by any one of question text, email or a checked tag; question text
        // made only of spaces does not count.
        assertFalse(submit.isEnabled());
        question.setText("   ");
        assertFalse(submit.isEnabled());
        email.setText("me@mail.example");
        assertTrue(submit.isEnabled());
        email.setText("");
        assertFalse(submit.isEnabled());
        // Clicking the same tag twice unchecks it and brings back the no-input state.
        tags.getChildAt(0).findViewById(R.id.cb_feedback_tag).performClick();
        assertTrue(submit.isEnabled());
        tags.getChildAt(0).findViewById(R.id.cb_feedback_tag).performClick();
        assertFalse(submit.isEnabled());

        // Builds 520 'q' characters, since new char[520] is all '\0' and replace turns each into
        // 'q'; the field keeps 500 and the counter shows 500/500.
        question.setText(new String(new char[520]).replace('\0', 'q'));
        assertEquals(500, question.getText().length());
        assertEquals("500/500", ((TextView) activity.findViewById(R.id.tv_question_character_cnt)).getText().toString());

        question.setText("Videos stop");
        email.setText("me@mail.example");
        tags.getChildAt(1).findViewById(R.id.cb_feedback_tag).performClick();
        // Records how many forms have already arrived, so the new form is found by index whatever
        // earlier tests sent.
        int before = server.feedbacks().size();
        submit.performClick();
        // The toast and the finish come at once, before the server holds the form; delivery is
        // checked afterwards by polling.
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        waitFor(() -> server.feedbacks().size() > before);
        Map<String, String> form = server.feedbacks().get(before);
        assertEquals("me@mail.example", form.get("contact"));
        // detail carries each checked tag's label followed by ", "; tag 1 is the one labelled Too
        // easy.
        assertEquals("Too easy, ", form.get("detail"));
        assertEquals("1.0.3", form.get("versionname"));
        // The question text has no field of its own and travels inside devinfo, along with the
        // version and the device brand.
        assertTrue(form.get("devinfo").contains("VersionName=1.0.3"));
        assertTrue(form.get("devinfo").contains("Brand="));
        assertTrue(form.get("devinfo").contains("Videos stop"));
    }

    @Test
    public void settingsListRateUsThenAboutAndRateConfirmOpensStore() {
        // The Rate us row is listed only while rating is enabled, so the test waits for that
        // config before building the screen.
        waitFor(() -> ConfigManager.getInstance().isRateEnabled());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        assertEquals(2, list.getChildCount());
        assertEquals("Rate us", itemText(list, 0));
        assertEquals("About", itemText(list, 1));

        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals("Opening the store", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent it returns, so each check consumes one started
        // activity.
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));

        list.getChildAt(1).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateNotYetOpinionSendsCheckedTagsAndToastsEvenWhenSendFails() throws Exception {
        waitFor(() -> ConfigManager.getInstance().isRateEnabled());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        int before = server.feedbacks().size();
        submitOpinion(activity);
        // Polls, because the toast comes later than the click.
        waitFor(() -> "Thanks for your opinion".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> form = server.feedbacks().get(before);
        assertEquals("Too hard, ", form.get("detail"));
        // Contact is sent as an empty string rather than left out.
        assertEquals("", form.get("contact"));

        // With the server down the send fails, yet the same toast must appear and the received
        // count must stay at one more than before.
        server.stop();
        try {
            ShadowToast.reset();
            submitOpinion(activity);
            waitFor(() -> "Thanks for your opinion".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(before + 1, server.feedbacks().size());
        } finally {
            // A fresh server takes the stopped one's place, so later tests and stopServer have one
            // running.
            server = StubServer.start();
        }
    }

    @Test
    public void aboutShowsVersionOpensPrivacyAndChecksUpdateOnlyOnline() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v1.0.3", ((TextView) activity.findViewById(R.id.tv_app_version_name)).getText().toString());

        activity.findViewById(R.id.tv_app_privacy_policy).performClick();
        Intent privacy = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().endsWith("HomeWorkout_privacy.html"));

        activity.findViewById(R.id.iv_app_icon).performClick();
        assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/"));

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, a click on the icon starts no activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.iv_app_icon).performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void configFetchedAtStartStoredAndObservedAndMalformedObservedAsNull() throws Exception {
        // The app's start fetched both: the base config (rate on) and the A/B data (user a).
        waitFor(() -> ConfigManager.getInstance().isRateEnabled() && "a".equals(ABTest.getInstance().getUser()));
        // Writes a malformed config and points the server at it through the system property;
        // refreshing then leaves rating off.
        File malformed = File.createTempFile("configurations", ".json");
        Files.write(malformed.toPath(), "{\"1572\": {\"ad_main\": \"two\", \"rate_us\": 1}}".getBytes());
        System.setProperty("stub.configurations", malformed.getPath());
        try {
            DataRepository.getInstance().refreshBaseConfig();
            // With rating off, the settings list holds only the About row.
            waitFor(() -> !ConfigManager.getInstance().isRateEnabled());
            SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
            idle();
            RecyclerView list = activity.findViewById(R.id.recycle_view);
            assertEquals(1, list.getChildCount());
            assertEquals("About", itemText(list, 0));
        } finally {
            // Clears the property and fetches again, so the normal config with rating on is back
            // before the next test.
            System.clearProperty("stub.configurations");
            DataRepository.getInstance().refreshBaseConfig();
            waitFor(() -> ConfigManager.getInstance().isRateEnabled());
        }
    }

    private static void submitOpinion(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        list.getChildAt(0).performClick();
        // Cancel on the rating dialog opens the opinion dialog, which is then the newest dialog
        // once the looper has run.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        idle();
        Dialog opinion = ShadowDialog.getLatestDialog();
        TextView confirm = opinion.findViewById(R.id.btn_confirm);
        // Confirm stays disabled until a tag is checked; tag 0 yields the Too hard detail the rate
        // test expects.
        assertFalse(confirm.isEnabled());
        RecyclerView tags = opinion.findViewById(R.id.recycle_view);
        tags.getChildAt(0).findViewById(R.id.cb_feedback_tag).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
    }

    private static String itemText(RecyclerView list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(R.id.tv_item_name)).getText().toString();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Allows up to 400 rounds of idling plus a 25 ms sleep, so at least about 10 s, then asserts;
     * a timeout fails with the condition still false.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}

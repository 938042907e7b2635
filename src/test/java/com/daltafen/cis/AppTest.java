/*
 * Robolectric tests that run LoginActivity, NotifierService and myPortal against a StubServer on
 * port 18089. The one account's password contains a space and an ampersand to test encoding. The
 * login helper fills the form and clicks the button. The sync helper starts the service, waits for
 * its first postings and returns them as a sorted string. The tests share the application's queue
 * of started and stopped services and its notification manager, so each sync cancels what it read.
 */
package com.daltafen.cis;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    StubServer server;
    ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, stopped in tearDown, keeps tokens and queued notifications from
        // leaking between tests.
        server = new StubServer(18089);
        server.addAccount("amina", "se cret&");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the activity so callers can read field errors or use it as a Context.
     */
    LoginActivity login(String password, boolean portal) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.user_name.setText("amina");
        activity.password.setText(password);
        activity.portal.setChecked(portal);
        activity.findViewById(R.id.log_in).performClick();
        return activity;
    }

    // What NotifierService posts on its first check, sorted
    String sync() throws Exception {
        NotifierService service = Robolectric.setupService(NotifierService.class);
        // Polls up to 100 times at 50 ms, about five seconds at most, running the main looper so
        // queued work posts. It stops as soon as any notification appears.
        for (int i = 0; i < 100 && shadowOf(manager).size() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Destroying the service makes the next sync start a new one that checks again.
        service.onDestroy();
        TreeSet<String> posted = new TreeSet<String>();
        for (Notification posting : shadowOf(manager).getAllNotifications()) {
            Intent tap = shadowOf(posting.contentIntent).getSavedIntent();
            // Each entry reads "title: text component url", e.g. "Exam: Room 4 .myPortal
            // …exam%20results".
            posted.add(posting.extras.get(Notification.EXTRA_TITLE) + ": " + posting.extras.get(Notification.EXTRA_TEXT) + " " + tap.getComponent().getShortClassName() + " " + tap.getStringExtra("portal_url"));
        }
        // Cancelling lets the next sync wait for new postings instead of finding these.
        manager.cancelAll();
        // Sorting makes the result independent of posting order, so "Exam" comes before "Fee".
        return posted.toString();
    }

    @Test
    public void login() {
        login("se cret&", true);
        Profile profile = new DatabaseHandler(RuntimeEnvironment.getApplication()).getAllProfiles().get(0);
        // The user id comes from the server ("id-" plus the name), and the target is what
        // Config.PORTAL gave.
        assertEquals("id-amina amina se cret& portal", profile.user_id + " " + profile.user_name + " " + profile.password + " " + profile.target);
        String service = "Intent { cmp=com.daltafen.cis/.NotifierService }";
        // The expected order is start in onCreate, then stop and start after a successful login.
        assertEquals(service + service + service, "" + application.getNextStartedService() + application.getNextStoppedService() + application.getNextStartedService());

        assertEquals("Required", login("", false).password.getError().toString());
        assertEquals(profile.token, new DatabaseHandler(login("wrong", false)).getAllProfiles().get(0).token);
        assertEquals(null, application.getNextStoppedService());
    }

    @Test
    public void notifications() throws Exception {
        // Before any login there is no profile, so the service posts a prompt that opens
        // LoginActivity.
        assertEquals("[Service Message: Kindly Login To Sync Notifications .LoginActivity null]", sync());
        login("se cret&", true);
        server.queue("amina", Config.PORTAL, "Fee <b>due</b>", "Pay by Friday", "fees");
        server.queue("amina", Config.PORTAL, "Exam", "Room 4", "exam results");
        // The link logs into the portal with the encoded credentials, and rf carries the encoded
        // message type, e.g. "exam%20results".
        String url = " .myPortal " + Config.PORTAL_SERVER_PATH + Config.PORTAL_LOGIN_PAGE + "?username=amina&password=se%20cret%26&rf=";
        assertEquals("[Exam: Room 4" + url + "exam%20results, Fee due: Pay by Friday" + url + "fees]", sync());
        // StubServer keeps only the latest token per user id, so this new login makes the stored
        // token stale.
        new ServerData(null, "amina", "se cret&", null, "system").authenticate(); // logged in elsewhere since
        assertEquals("[Session Expired: Kindly Login Again .LoginActivity null]", sync());
    }

    @Test
    public void portal() {
        // The extra is passed straight through to loadUrl, so the last loaded URL should equal it.
        myPortal activity = Robolectric.buildActivity(myPortal.class, new Intent().putExtra("portal_url", "https://app.example/?rf=fees")).setup().get();
        assertEquals("https://app.example/?rf=fees", shadowOf((WebView) shadowOf(activity).getContentView()).getLastLoadedUrl());
    }
}

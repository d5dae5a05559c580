/*
 * Shared base for Robolectric tests of the app. A static initializer starts one StubServer per JVM
 * and points the app's server URL, sync URL and HTTP proxy at it. An @After hook stops
 * replications and wipes the database after every test. The helpers drive screens by view id and
 * pump the main looper while real time passes; waitFor underlies waitForStart and dialogWith.
 * Backend state is set up by posting JSON and following emailed activation links, and signIn
 * chains these steps: type, click, wait for the routed intent, then launch it.
 */
package com.mivevio.funnations;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.couchbase.lite.Database;
import com.couchbase.lite.replicator.Replication;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Screens.Login.Activity_Signin;
import com.mivevio.funnations.Screens.ProviderHome.Activites.ProviderHome;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubServer;

/** Base of the app's tests: one stand-in server per JVM, the app and its image hosts pointed at it, a clean database per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Created and started once per JVM in the static block, so every subclass and test shares the
     * same server and its recorded mails.
     */
    protected static final StubServer SERVER = new StubServer();
    protected static final String BASE;
    /**
     * Static counter appended to generated usernames, so two accounts still differ when their
     * nanoTime remainders collide; it keeps counting across all tests in the JVM.
     */
    private static int accounts;

    static {
        try {
            // Passing 0 lets the OS choose a free port, which start returns and the URLs below are
            // built from.
            int port = SERVER.start(0);
            BASE = "http://localhost:" + port + "/";
            // Set in the static initializer, so the properties exist before any test method or app
            // code in a test runs.
            System.setProperty("funnations.server", BASE);
            System.setProperty("funnations.sync", BASE + "sync-db/");
            // The image hosts that the app names reach the stand-in through the JVM's proxy; localhost stays direct.
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(port));
        } catch (Exception e) {
            // A failed start makes the class fail to load; the throw also lets the compiler accept
            // BASE as definitely assigned.
            throw new ExceptionInInitializerError(e);
        }
    }

    @After
    public void resetDatabase() throws Exception {
        // Runs after every test, so each test starts from an empty default database.
        Database db = CouchManagerHelper.getDefaultDatabase(RuntimeEnvironment.getApplication());
        // A replication still stopping writes its checkpoint: deleting the database meanwhile waits on its lock.
        java.util.List<Replication> running = db.getAllReplications();
        for (Replication r : running) r.stop();
        // Polls the list captured before stopping until every replication reports
        // REPLICATION_STOPPED, bounded by waitFor's 30-second limit.
        waitFor("replications to stop", () -> running.stream().allMatch(r -> r.getStatus() == Replication.ReplicationStatus.REPLICATION_STOPPED));
        Thread.sleep(300);
        CouchManagerHelper.ResetDatabase(RuntimeEnvironment.getApplication(), null);
        // Lets the live queries of this test report the wiped database now, not in the next test.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            // Exceptions thrown by queued tasks touching the wiped database are swallowed, so
            // teardown itself does not fail on them.
            try { shadowOf(Looper.getMainLooper()).idle(); } catch (RuntimeException stale) { }
            Thread.sleep(50);
        }
    }

    /**
     * Runs the main looper until cond holds, with real time passing for the replicator and the network, and the
     * looper's clock moving on as fast, so the app's delayed posts run too.
     */
    protected static void waitFor(String what, BooleanSupplier cond) {
        // Real-time cap of 30 seconds. Each round advances the looper clock 50 ms and then sleeps
        // 50 ms, so a post delayed by 1 s runs after about 20 rounds.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Checked only after idling, so even a condition that already holds costs one 50 ms
            // slice.
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Waits until the app starts an activity of the given class, and returns its intent. */
    protected static Intent waitForStart(Class<? extends Activity> cls) {
        final Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " to start", () -> {
            Intent i;
            // Drains every started intent on each poll and keeps the last one whose class matches.
            // Intents for other screens are consumed and will not be seen by a later wait.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Implicit intents have no component and are skipped.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Starts the activity that an intent names, as the system would. */
    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start and resume so its views exist before the
        // caller touches them.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Clicks a view and checks the app starts the given screen, then starts it as the system would. */
    protected static <T extends Activity> T opens(Activity from, int id, Class<T> screen) {
        click(from, id);
        return launch(screen, waitForStart(screen));
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        // Runs the main-looper tasks the click queued. Delayed posts stay pending unless a later
        // waitFor advances the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view of a class in a view tree that matches, or null. */
    protected static <T extends View> T find(View v, Class<T> cls, Predicate<T> which) {
        // Depth-first, parent before children, so a matching ancestor is returned ahead of any
        // matching descendant.
        if (cls.isInstance(v) && which.test(cls.cast(v))) return cls.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls, which);
            if (t != null) return t;
        }
        return null;
    }

    /** A document of the app's database, or null. */
    protected static Map<String, Object> doc(String id) {
        return CouchManagerHelper.getDocumenByID(id).getProperties();
    }

    /** A PNG picture of one colour, as an upload or the operator stores it. */
    protected static byte[] png(int color) {
        // A fixed 30 by 50 bitmap, so center reads pixel (15, 25) of such a picture.
        Bitmap picture = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * Integer division; for a 30 by 50 bitmap this is getPixel(15, 25).
     */
    protected static int center(Bitmap b) { return b.getPixel(b.getWidth() / 2, b.getHeight() / 2); }

    /** Waits for a showing dialog with a text view holding exactly this text, and returns it. */
    protected static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        waitFor("a dialog saying " + text, () -> {
            // Every shown dialog is checked and a later match overwrites an earlier one, so the
            // most recently shown matching dialog is returned.
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && find(d.getWindow().getDecorView(), TextView.class, t -> text.equals(t.getText().toString())) != null) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Clicks the dialog's shown button or text with the given text. */
    protected static void press(Dialog d, String text) {
        // isShown skips hidden views with the same text. If none matches, find returns null and
        // the call throws NullPointerException, failing the test.
        find(d.getWindow().getDecorView(), TextView.class, t -> t.isShown() && text.equals(t.getText().toString())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** POSTs JSON to the stand-in backend, as a test's own setup. */
    protected static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + "api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) { os.write(json.getBytes(StandardCharsets.UTF_8)); }
        // Responses of 400 and above are read from the error stream, so error bodies come back as
        // strings rather than as an IOException from getInputStream.
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers and activates a new customer account on the stand-in backend; returns its username (password "secret12"). */
    protected static String newAccount() throws Exception {
        // Example: a nanoTime ending in 123456789 on the first call gives "user456789x1".
        String name = "user" + System.nanoTime() % 1000000 + "x" + (++accounts);
        post("auth/register", "{\"username\":\"" + name + "\",\"email\":\"" + name + "@example.com\",\"password\":\"secret12\","
                + "\"name\":\"Test User\",\"phone\":\"501234567\"}");
        // Takes the newest recorded mail as this registration's, so it relies on registration
        // producing exactly one mail before returning.
        String mail = SERVER.mails.get(SERVER.mails.size() - 1);
        // The activation link is everything from the first "http" to the end of the mail; the next
        // line opens it, and reading the response code is enough to send the request.
        String link = mail.substring(mail.indexOf("http"));
        ((HttpURLConnection) new URL(link).openConnection()).getResponseCode();
        return name;
    }

    /** Signs in through the sign-in screen and waits for the screen it routes to. */
    protected static Intent signIn(String login, String password, Class<? extends Activity> routedTo) {
        // A fresh sign-in activity each call, built independently of any screen the test already
        // holds.
        Activity_Signin signin = Robolectric.buildActivity(Activity_Signin.class).setup().get();
        type(signin, R.id.edemail, login);
        type(signin, R.id.edpassword, password);
        click(signin, R.id.btnsignin);
        // Returns the intent rather than the activity, so callers decide whether and how to launch
        // the routed screen.
        return waitForStart(routedTo);
    }

    /** Signs the seeded provider in and opens provider home. */
    protected static ProviderHome providerHome() {
        // Signs in as the seeded provider1 account, then launches ProviderHome from the intent the
        // sign-in screen produced.
        return launch(ProviderHome.class, signIn("provider1", "secret12", ProviderHome.class));
    }
}

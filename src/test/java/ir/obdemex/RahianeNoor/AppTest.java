/*
 * Shared Robolectric test base: each test gets a freshly reset backend stub and a fixed
 * ANDROID_ID, and after each test the AsyncTask pool is drained and the main looper idled. Tasks
 * run on real pool threads while their callbacks wait on the main looper. waitFor therefore
 * alternates idling the looper with polling a condition, while waitForBackground waits on the
 * pool's completed count without idling. The remaining helpers open screens, follow started
 * intents, read toasts, and create confirmed accounts through the stub's saved mail.
 */
package ir.obdemex.RahianeNoor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import ir.obdemex.RahianeNoor.web.HttpHelper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStub;

/**
 * Base of the jobs' tests: the backend stub runs behind the app's own URLs (stubs/hosts) and is
 * emptied before each test; helpers drive the screens as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String DAO = "http://www.appserver.example/rahianeNoor/dataAccessObject/";
    protected BackendStub stub;

    @Before
    public void startBackend() {
        stub = BackendStub.start(new File("target/stub-data"));
        stub.reset();
        // This fixed id matches the androidId that confirmedUser registers with, so the app and
        // the stub see the same device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device");
    }

    /** Lets the tasks a test started end within it, so none reaches into the next test. */
    @After
    public void finishTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waiting for both no active threads and an empty queue also covers tasks that were queued
        // but not yet started.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (tasks work on background threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Each wait gives up after 15 seconds and polls every 20 ms. The looper is idled before
        // each check, so onPostExecute callbacks queued by finished tasks run first.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** How many tasks have finished their background work so far. */
    public static long tasksDone() {
        // The count is cumulative for the whole pool, so callers read it before starting a task
        // and pass it to waitForBackground.
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getCompletedTaskCount();
    }

    /** Waits, without running the main thread, until one more task than done has finished its background work. */
    public static void waitForBackground(long done) {
        long end = System.currentTimeMillis() + 15000;
        // The main looper is not idled here, so onPostExecute stays queued and a test can inspect
        // state between the background step and the result step.
        while (tasksDone() == done) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen an activity started, with the intent it started it with. */
    public static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", next != null);
        return open(next);
    }

    /** Opens the screen an intent names, as Android would. */
    public static Activity open(Intent next) {
        try {
            // The intent must name a component; the activity is built with that intent, so its
            // extras reach the screen.
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another screen and returns its intent. */
    public static Intent waitForStart(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String waitForToast() {
        // This returns as soon as any toast exists, so a toast shown earlier in the same test also
        // satisfies it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        // performClick returns false when no click listener is attached, so the assertion also
        // checks that a listener was set.
        assertTrue(root.findViewById(id).performClick());
    }

    /** A form POST to the stub, sent the app's own way. */
    public static String post(String url, String... fields) {
        ArrayList<BasicNameValuePair> pairs = new ArrayList<>();
        // Fields come in name, value pairs; an odd count throws on the missing value.
        for (int i = 0; i < fields.length; i += 2) pairs.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        return HttpHelper.post(url, pairs);
    }

    /** Registers an account on the stub and confirms it through its mail; returns its id. */
    public int confirmedUser(String mail, String password) throws Exception {
        String reply = post(DAO + "user.php?Action=registration", "Name", "Ali", "LastName", "Karimi",
                "Age", "30", "City", "Qom", "Province", "Qom", "PhoneNumber", "0912",
                "Email", mail, "password", password, "androidId", "test-device");
        confirm(mail);
        // The reply is read as a JSON array whose first object carries the new account's lastId;
        // confirmation happens before the id is returned.
        return new org.json.JSONArray(reply).getJSONObject(0).getInt("lastId");
    }

    /** The newest mail sent to this address. */
    public String lastMail(String mail) throws Exception {
        File[] mails = new File(stub.dataDir(), "mail").listFiles((d, n) -> n.endsWith("-" + mail + ".txt"));
        assertTrue("no mail to " + mail, mails != null && mails.length > 0);
        // Sorting by file name and taking the last file assumes that the names sort in the order
        // the mails were written.
        Arrays.sort(mails);
        return new String(Files.readAllBytes(mails[mails.length - 1].toPath()), "UTF-8");
    }

    /** Follows the confirmation link of the newest mail to this address, as a person would. */
    public void confirm(String mail) throws Exception {
        // The first line starting with http is taken as the link; get throws if the mail has no
        // such line.
        String link = lastMail(mail).lines().filter(l -> l.startsWith("http")).findFirst().get();
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        assertTrue(c.getResponseCode() == 200);
        c.disconnect();
    }
}

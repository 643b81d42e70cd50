/*
 * Checks the update check that a connectivity broadcast starts in the receiver registered in the
 * manifest. With a network and a newer APK published on the stub, the APK is downloaded to one
 * fixed path and a single notification offers to install it. The tests control timing through the
 * stub: while stub.fileLock is held a download stays partial, and while the stub's own monitor is
 * held it does not answer. This lets them observe partial files, repeated broadcasts and a blocked
 * server. removeApk runs before and after every test so that no APK carries over from one test to
 * the next.
 */
package ir.obdemex.RahianeNoor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import ir.obdemex.RahianeNoor.AppTest;
import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.BackendStub;

/** The update check: a connectivity broadcast to RecieveApk, as registered in the manifest. */
public class UpdateCheckTest extends AppTest {
    /**
     * The subject sent with each publish; the notification's text must equal it.
     */
    private static final String SUBJECT = "\u0646\u0633\u062e\u0647 \u062c\u062f\u06cc\u062f";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The only path the APK is expected at; the install intent must carry its file URI.
     */
    private final File apk = new File(G.apkDir + "/RahianeNoor.apk");
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));

    @Before
    @After
    public void removeApk() {
        apk.delete();
    }

    /**
     * Sets the active network, or clears it to null, before broadcasting, then runs the main
     * looper so the receiver has handled the broadcast when this returns. The check it starts may
     * still be running on another thread.
     */
    private void connectivityChange(boolean connected) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the check the last broadcast started has ended: it asks the server off the main thread. */
    private void checked() {
        // Only the first receiver for the action is watched; the future of its original pending
        // result completes when that broadcast is finished.
        BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).get(0);
        waitFor(() -> shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().isDone());
    }

    /** Publishes an APK of random bytes as this versionCode (the manifest's is 1). */
    private byte[] publish(int versionCode) throws Exception {
        // Seeding Random with the versionCode gives the same 50000 bytes for the same version, so
        // a later publish of version 2 matches an earlier one byte for byte.
        byte[] bytes = new byte[50000];
        new Random(versionCode).nextBytes(bytes);
        File file = new File("target/published.apk");
        Files.write(file.toPath(), bytes);
        stub.publish(file, versionCode, SUBJECT);
        return bytes;
    }

    private void assertUpdateNotified() {
        // Exactly one notification is required, so an extra or older one fails the test. Its
        // pending intent must have no flags and must view the downloaded APK with the
        // package-archive type.
        assertEquals(1, notifications.size());
        Notification n = notifications.getNotification(0);
        assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
        assertEquals(SUBJECT, shadowOf(n).getContentText());
        assertEquals(0, shadowOf(n.contentIntent).getFlags());
        Intent install = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void newerVersionIsDownloadedAndNotified() throws Exception {
        byte[] published = publish(2);
        connectivityChange(true);
        waitFor(() -> notifications.size() > 0);
        assertUpdateNotified();
        assertArrayEquals(published, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void noNetworkNoNewerVersionAndApkAlreadyThere() throws Exception {
        // A leftover three-byte APK survives a broadcast with no network, since no check is made
        // then. It is deleted once a check finds only version 1, the same as the manifest's.
        byte[] old = {1, 2, 3};
        Files.write(apk.toPath(), old);
        connectivityChange(false);
        assertTrue(apk.exists());

        publish(1);
        connectivityChange(true);
        checked();
        assertFalse("an old APK is deleted when nothing newer is published", apk.exists());
        assertEquals(0, notifications.size());

        // The same stale bytes are put back, and the full version 2 download must replace them
        // before it is offered.
        Files.write(apk.toPath(), old);
        byte[] published = publish(2);
        connectivityChange(true);
        waitFor(() -> notifications.size() > 0);
        assertUpdateNotified();
        assertArrayEquals("an APK left from an earlier update is not offered for this one",
                published, Files.readAllBytes(apk.toPath()));
    }

    /** A broadcast that comes while the update still downloads does not offer the part already there. */
    @Test
    public void broadcastDuringTheDownloadOffersOnlyTheWholeApk() throws Exception {
        byte[] published = publish(2);
        // Holding fileLock keeps the first download partial; the check started by the second
        // broadcast must end without any notification.
        synchronized (stub.fileLock) {
            connectivityChange(true);
            waitFor(() -> apk.length() > 0);
            connectivityChange(true);
            checked();
            assertEquals(0, notifications.size());
        }
        waitFor(() -> notifications.size() > 0);
        assertUpdateNotified();
        assertArrayEquals(published, Files.readAllBytes(apk.toPath()));
    }

    /** A slow server keeps the check waiting, not the main thread the broadcast comes on. */
    @Test
    public void slowServerDoesNotHoldTheMainThread() throws Exception {
        publish(2);
        // held makes sure the server thread owns the stub's monitor before the broadcast. replied
        // is counted down only after connectivityChange returns, so a main thread stuck waiting on
        // the server would leave the server thread to time out after 5 seconds.
        CountDownLatch held = new CountDownLatch(1), replied = new CountDownLatch(1);
        boolean[] timedOut = new boolean[1];
        Thread server = new Thread(() -> {
            synchronized (stub) {
                held.countDown();
                try {
                    timedOut[0] = !replied.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        server.start();
        held.await();
        connectivityChange(true);
        replied.countDown();
        server.join();
        assertFalse("the main thread waited for the server", timedOut[0]);
        waitFor(() -> notifications.size() > 0);
        assertUpdateNotified();
    }

    /** Sent without Content-Length and cut off by the server going down: the next check downloads it whole and notifies. */
    @Test
    public void unsizedApkCutOffIsDownloadedAgainAndNotified() throws Exception {
        // The stub sends the APK without a Content-Length, so the app cannot tell from the size
        // that a cut-off file is short.
        stub.unsized = true;
        publish(2);
        synchronized (stub.fileLock) {
            connectivityChange(true);
            waitFor(() -> apk.length() > 0);
            // Stopping the stub while the file is partial cuts the download off; the app must then
            // delete the partial APK.
            BackendStub.stop();
        }
        waitFor(() -> !apk.exists());
        // The restarted stub uses the same data folder but needs unsized set again. Republishing
        // version 2 gives the same bytes as before.
        stub = BackendStub.start(new File("target/stub-data"));
        stub.unsized = true;
        byte[] published = publish(2);
        connectivityChange(true);
        waitFor(() -> notifications.size() > 0);
        assertUpdateNotified();
        assertArrayEquals(published, Files.readAllBytes(apk.toPath()));
    }
}

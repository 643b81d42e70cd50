/*
 * Checks the buttons of both home screens, member Home and guest Home_General, through shared
 * helpers. started taps a button and returns the intent it launched, contactUs follows the contact
 * dialog to its mailto intent, and exitClearsCache seeds a cached photo and then confirms exit.
 * Exit ends in System.exit, so ExitTrap is installed as the security manager for that step only.
 * It records the status instead of letting the test JVM end, and it is removed in finally so later
 * tests run without it.
 */
package ir.obdemex.RahianeNoor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import ir.obdemex.RahianeNoor.AppTest;
import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    /** Stands in for the process's end: records System.exit's status and stops the call. */
    static class ExitTrap extends SecurityManager {
        Integer status;

        /**
         * Every other check is let through, so only exiting is stopped.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // The status is recorded before the throw, so the test can read it even though the
            // exit never happens.
            this.status = status;
            throw new SecurityException("exit");
        }
    }

    private static Intent started(Activity home, int button) {
        click(home.getWindow().getDecorView(), button);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Contact us opens a dialog whose button hands a mailto link to the mail app. */
    private static void contactUs(Activity home) {
        click(home.getWindow().getDecorView(), R.id.btn_ContactUs);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), R.id.btn_sendMail);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertFalse(dialog.isShowing());
    }

    /** Exit asks first; yes clears cached photos (rows and files) and ends the process. */
    private static void exitClearsCache(Activity home) throws Exception {
        // One row with photo id 5 plus its thumbnail in tempDir and its full image in finalDir
        // give exit something to clear in each place.
        PhotoRecord photo = new PhotoRecord();
        photo.setPhotoId(5L);
        new DatabaseHelper(home).insertAllPhoto(photo);
        File thumb = new File(G.tempDir, "5.jpg");
        File full = new File(G.finalDir, "5.jpg");
        assertTrue(thumb.createNewFile() && full.createNewFile());

        click(home.getWindow().getDecorView(), R.id.btn_logOut);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        // The SecurityException surfaces here if the exit runs during the click; if it runs later
        // on another thread, waitFor sees the recorded status instead.
        try {
            click(dialog.getWindow().getDecorView(), R.id.btnYes);
            waitFor(() -> trap.status != null);
        } catch (SecurityException exited) {
        } finally {
            System.setSecurityManager(null);
        }
        // Exit must end with status 0.
        assertEquals(Integer.valueOf(0), trap.status);
        assertEquals(0, new DatabaseHelper(home).listAllPhotos().size());
        assertFalse(thumb.exists() || full.exists());
        // Only the files go; tempDir itself must remain a directory.
        assertTrue(new File(G.tempDir).isDirectory());
    }

    @Test
    public void memberHomeOpensProfileOrRegisterGuideAndContact() {
        Home home = open(Home.class);
        // With no stored user the button leads to Register, and once a user row exists it leads to
        // MyProfile.
        assertEquals(Register.class.getName(), started(home, R.id.btn_registerUser).getComponent().getClassName());
        PhotoRecord user = new PhotoRecord();
        user.setId(3);
        home.dbHelper.insertUser(user);
        assertEquals(MyProfile.class.getName(), started(home, R.id.btn_registerUser).getComponent().getClassName());
        Intent guide = started(home, R.id.btn_guide);
        assertEquals(Guide.class.getName(), guide.getComponent().getClassName());
        // The default passed is the opposite of the expected value, so a missing extra fails. The
        // guest checks below do the same.
        assertFalse(guide.getBooleanExtra("general", true));
        contactUs(home);
    }

    @Test
    public void memberExitClearsCachedPhotosAndExits() throws Exception {
        exitClearsCache(open(Home.class));
    }

    @Test
    public void guestHomeOpensRegisterGuideAndContact() {
        Home_General home = open(Home_General.class);
        Intent register = started(home, R.id.btn_registerUser);
        assertEquals(Register.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("general", false));
        Intent guide = started(home, R.id.btn_guide);
        assertEquals(Guide.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("general", false));
        contactUs(home);
    }

    @Test
    public void guestExitClearsCachedPhotosAndExits() throws Exception {
        exitClearsCache(open(Home_General.class));
    }
}

/*
 * Drives the profile screens end to end under Robolectric against the stubbed backend. Each test
 * logs a confirmed account in through the login screen and opens the profile, then edits it,
 * changes the password through a dialog, or clears the account. Every result is checked in three
 * places: what the screens and toasts show, what a direct login request to the backend returns,
 * and what the local database and image folder hold afterwards. BackendStub.stop() comes last in a
 * test because every request after it is expected to fail.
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
import android.widget.TextView;

import ir.obdemex.RahianeNoor.AppTest;
import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStub;

public class ProfileTest extends AppTest {

    /** A confirmed account, logged in through the login screen so that the profile is stored. */
    private MyProfile profile() throws Exception {
        confirmedUser("ali@mail.test", "abcd1234");
        LogIn logIn = open(LogIn.class);
        type(logIn.getWindow().getDecorView(), R.id.edt_userName, "ali@mail.test");
        type(logIn.getWindow().getDecorView(), R.id.edt_passWord, "abcd1234");
        click(logIn.getWindow().getDecorView(), R.id.btn_logIn);
        // The intent the login starts is not used; waiting for it ensures the login has finished
        // before MyProfile is opened.
        waitForStart(logIn);
        return open(MyProfile.class);
    }

    /**
     * Reads a view's current text; the cast fails if the id is not a TextView on that screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens the edit form the way a user does, by tapping the profile's update button and
     * following the activity that tap starts.
     */
    private static Activity edit(MyProfile profile) {
        click(profile.getWindow().getDecorView(), R.id.btn_updateChildren);
        return follow(profile);
    }

    /**
     * Asks the backend directly for a login and returns the raw reply, so tests can check the
     * server's stored state without going through the app.
     */
    private static String login(String password) {
        return post(DAO + "user.php?Action=login", "Mail", "ali@mail.test", "Password", password);
    }

    @Test
    public void editSavesOnServerAndLocallyThenShowsProfile() throws Exception {
        MyProfile profile = profile();
        assertEquals("Ali", text(profile, R.id.txt_nameMy));
        assertEquals("Qom", text(profile, R.id.txt_cityMy));
        assertEquals("ali@mail.test", text(profile, R.id.txt_emailMy));
        Activity edit = edit(profile);
        assertEquals("Karimi", text(edit, R.id.edt_lastName));

        // An empty city is refused before any request is made, so the toast is read at once
        // without waiting, and the form stays open for the next try.
        type(edit.getWindow().getDecorView(), R.id.edt_city, "");
        click(edit.getWindow().getDecorView(), R.id.btn_saveChildren);
        assertEquals("لطفاً شهر خود را وارد کنید", ShadowToast.getTextOfLatestToast());

        type(edit.getWindow().getDecorView(), R.id.edt_city, "Mashhad");
        click(edit.getWindow().getDecorView(), R.id.btn_saveChildren);
        // Only a valid save starts MyProfile again; the new city is checked both on that screen
        // and in the server's login reply, covering the local and remote saves together.
        Intent shown = waitForStart(edit);
        assertEquals(MyProfile.class.getName(), shown.getComponent().getClassName());
        assertEquals("Mashhad", text(open(shown), R.id.txt_cityMy));
        assertTrue(login("abcd1234").contains("\"City\":\"Mashhad\""));
    }

    @Test
    public void passwordChangesOnServerAndLocally() throws Exception {
        Activity edit = edit(profile());
        click(edit.getWindow().getDecorView(), R.id.btn_changePass);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();

        type(form, R.id.edt_passWord_old, "abcd1234");
        type(form, R.id.edt_passWord_new, "efgh5678");
        // The new password and its repeat differ by one character, so the dialog refuses on its
        // own and the toast is read immediately.
        type(form, R.id.edt_rePassWord_new, "efgh5679");
        click(form, R.id.btn_savePassNew);
        assertEquals("عدم مطابقت رمز عبور", ShadowToast.getTextOfLatestToast());

        // The new passwords now match but the old one is wrong; this refusal comes from the
        // server, hence waitForToast.
        type(form, R.id.edt_passWord_old, "wrong123");
        type(form, R.id.edt_rePassWord_new, "efgh5678");
        click(form, R.id.btn_savePassNew);
        assertEquals("رمز عبور قبلی اشتباه وارد شده است", waitForToast());

        // Clears the previous toast so that waitForToast cannot return the earlier message.
        ShadowToast.reset();
        type(form, R.id.edt_passWord_old, "abcd1234");
        click(form, R.id.btn_savePassNew);
        assertEquals("تغییر با موفقیت ثبت شد", waitForToast());
        // On success the dialog closes, the server accepts the new password at login, and the
        // first row of the local credentials holds it as well.
        assertFalse(dialog.isShowing());
        assertTrue(login("efgh5678").contains("\"valid\":\"1\""));
        PhotoRecord stored = (PhotoRecord) new DatabaseHelper(edit).listUserCredentials().get(0);
        assertEquals("efgh5678", stored.getPassword());

        // With the backend down, the dialog's fields are still filled and sent, and the attempt
        // must end in the error toast.
        BackendStub.stop();
        ShadowToast.reset();
        type(form, R.id.edt_passWord_old, "efgh5678");
        click(form, R.id.btn_savePassNew);
        assertEquals("خطا در اتصال", waitForToast());
    }

    @Test
    public void clearAccountEmptiesLocalDataAndGoesToWellcome() throws Exception {
        MyProfile profile = profile();
        // One row, with id 9 and file name 9.jpg, goes into the user's photos, the deletion notes
        // and the likes, and a matching empty file goes into the image folder, so the clear can be
        // checked against each of them.
        PhotoRecord row = new PhotoRecord();
        row.setPhotoId(9L);
        row.setUrl("9.jpg");
        row.setDellText("note");
        profile.database.insertMyPhoto(row);
        profile.database.insertDellNote(row);
        profile.database.insertPhotoLike(row);
        File image = new File(G.imageDir, "9.jpg");
        assertTrue(image.createNewFile());

        // Clearing asks for confirmation first; only the yes button in that dialog starts it.
        click(profile.getWindow().getDecorView(), R.id.btn_cleanProfile);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnYes);
        Intent next = waitForStart(profile);
        assertEquals(Wellcome.class.getName(), next.getComponent().getClassName());
        // Wellcome must be started with the exit extra set to true; the default of false makes a
        // missing extra fail the test.
        assertTrue(next.getBooleanExtra("exit", false));
        assertEquals(0, profile.database.listMyPhotos().size());
        assertEquals(0, profile.database.listDellNotes().size());
        assertTrue(profile.database.listUserEntries().isEmpty());
        // the account goes, not the app's other data (this device's likes)
        assertTrue(profile.database.isPhotoLiked(9L));
        // The photo's file is deleted, but the image folder itself must still exist as a
        // directory.
        assertFalse(image.exists());
        assertTrue(new File(G.imageDir).isDirectory());
    }
}

/*
 * Exercises the login screen against the stub. logIn opens a fresh LogIn, fills mail and password
 * and taps the button, returning the screen so tests can read its toasts and started intents. The
 * first test checks that a login stores the profile and the remember flag, and that a later login
 * and the splash screen then work without the server's accounts. The second walks through the
 * refusals in order: empty fields caught on the phone, then a wrong password and an unconfirmed
 * account answered by the stub, then an error page and a stopped stub, neither of which may store
 * a user or leave the screen.
 */
package ir.obdemex.RahianeNoor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import ir.obdemex.RahianeNoor.AppTest;
import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStub;

public class LogInTest extends AppTest {

    private LogIn logIn(String mail, String password) {
        LogIn screen = open(LogIn.class);
        type(screen.getWindow().getDecorView(), R.id.edt_userName, mail);
        type(screen.getWindow().getDecorView(), R.id.edt_passWord, password);
        click(screen.getWindow().getDecorView(), R.id.btn_logIn);
        return screen;
    }

    @Test
    public void confirmedAccountLogsInOnlineThenOfflineAndIsRemembered() throws Exception {
        int id = confirmedUser("ali@mail.example", "abc123");
        LogIn screen = logIn("ali@mail.example", "abc123");
        // Online login waits for the stub, then must start Home and store exactly one user row
        // with the account's id, city and mail.
        assertEquals(Home.class.getName(), waitForStart(screen).getComponent().getClassName());
        List<PhotoRecord> users = new DatabaseHelper(screen).listUserEntries();
        assertEquals(1, users.size());
        assertEquals(id, users.get(0).getId());
        assertEquals("Qom", users.get(0).getCity());
        assertEquals("ali@mail.example", users.get(0).getEmail());
        // a fresh screen's box is ticked, as the flag it stores
        assertTrue(((CheckBox) screen.findViewById(R.id.check_rememberPass)).isChecked());
        assertEquals(1, (int) new DatabaseHelper(screen).getRemember());

        // reset empties the stub's accounts, so this login can succeed only from the stored
        // profile; Home is started without waiting.
        stub.reset();
        screen = logIn("ali@mail.example", "abc123");
        assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        Wellcome splash = open(Wellcome.class);
        // Six seconds of main-looper time carry the splash past its delay; with a remembered user
        // it goes straight to Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedLoginsFailingAndUnreachableServer() throws Exception {
        // Empty fields are refused before any request, so the toasts are read without waiting.
        logIn("", "abc123");
        assertEquals("لطفاً نام کاربری خود را وارد کنید", ShadowToast.getTextOfLatestToast());
        logIn("ali@mail.example", "");
        assertEquals("لطفاً رمز عبور خود را وارد کنید", ShadowToast.getTextOfLatestToast());

        confirmedUser("ali@mail.example", "abc123");
        ShadowToast.reset();
        logIn("ali@mail.example", "wrong1");
        assertEquals("نام کاربری یا رمز عبور اشتباه است", waitForToast());

        // Reza is registered but never confirmed, which gives the confirm-your-mail refusal.
        post(DAO + "user.php?Action=registration", "Name", "Reza", "Email", "reza@mail.example", "password", "abc123");
        ShadowToast.reset();
        logIn("reza@mail.example", "abc123");
        assertEquals("لطفاً ابتدا ایمیل ارسال شده را مشاهده و تأیید نمایید.", waitForToast());

        // With errorPage set, the stub answers with this HTML instead of JSON.
        stub.errorPage = "<b>Fatal error</b>";
        ShadowToast.reset();
        LogIn screen = logIn("ali@mail.example", "abc123");
        assertEquals("خطا در اتصال", waitForToast());
        assertTrue(new DatabaseHelper(screen).listUserEntries().isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());

        BackendStub.stop();
        ShadowToast.reset();
        screen = logIn("ali@mail.example", "abc123");
        assertEquals("خطا در اتصال", waitForToast());
        assertTrue(new DatabaseHelper(screen).listUserEntries().isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}

/*
 * Tests the forgotten-password dialog of the login screen. ask opens it on a fresh LogIn, types
 * the address, clears old toasts and taps send, then returns the dialog so a test can check
 * whether it closed. A known address gets the sent toast, a closed dialog and a stub mail holding
 * the password. A malformed or unknown address gets the same refusal and no mail.
 */
package ir.obdemex.RahianeNoor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import ir.obdemex.RahianeNoor.AppTest;
import ir.obdemex.RahianeNoor.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordTest extends AppTest {

    private static Dialog ask(String mail) {
        LogIn logIn = open(LogIn.class);
        click(logIn.getWindow().getDecorView(), R.id.txt_forgetPass);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.edt_email, mail);
        // Reset just before the send, so the toast read afterwards can only come from this tap.
        ShadowToast.reset();
        click(dialog.getWindow().getDecorView(), R.id.btn_sendMail);
        return dialog;
    }

    @Test
    public void passwordIsMailed() throws Exception {
        confirmedUser("ali@mail.test", "abcd1234");
        Dialog dialog = ask("ali@mail.test");
        assertEquals("رمز عبور به آدرس میل وارد شده ارسال گردید", waitForToast());
        assertFalse(dialog.isShowing());
        assertTrue(lastMail("ali@mail.test").contains("abcd1234"));
    }

    @Test
    public void invalidOrUnknownMailIsRefused() {
        ask("ali@mail");
        // A malformed address is refused on the phone, so its toast is there without waiting.
        assertEquals("آدرس الکترونیکی وارد شده معتبر نیست", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ask("nobody@mail.test");
        // An unknown address needs the stub's answer, hence the wait; the dialog stays open.
        assertEquals("آدرس الکترونیکی وارد شده معتبر نیست", waitForToast());
        assertTrue(dialog.isShowing());
        // The stub keeps sent mails as files under its mail folder, so none may be named for this
        // address.
        File[] mails = new File(stub.dataDir(), "mail").listFiles((d, n) -> n.contains("nobody"));
        assertEquals(0, mails.length);
    }
}

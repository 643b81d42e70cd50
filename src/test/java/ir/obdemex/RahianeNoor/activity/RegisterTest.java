/*
 * Tests the registration form. A full valid submission creates an account on the stubbed backend,
 * mails a confirmation link and opens the login screen, while each kind of bad input is refused
 * with its own toast and starts no screen. The helpers keep the form's nine fields in one fixed
 * order, so a test builds a valid row of values and then blanks or replaces only the entry under
 * test. Back navigation is checked too: the form returns to whichever screen opened it.
 */
package ir.obdemex.RahianeNoor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import ir.obdemex.RahianeNoor.AppTest;
import ir.obdemex.RahianeNoor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStub;

public class RegisterTest extends AppTest {
    /**
     * The order fill and the index-based edits below rely on: index 7 is the password and index 8
     * its repeat.
     */
    private static final int[] FIELDS = {R.id.edt_name, R.id.edt_lastName, R.id.edt_age, R.id.edt_city,
            R.id.edt_province, R.id.edt_phoneNumber, R.id.edt_email, R.id.edt_passWord, R.id.edt_rePassWord};

    /**
     * values needs at least FIELDS.length entries; each one is typed into the field at the same
     * index.
     */
    private static void fill(Activity form, String... values) {
        View root = form.getWindow().getDecorView();
        for (int i = 0; i < FIELDS.length; i++) type(root, FIELDS[i], values[i]);
    }

    /**
     * Clears earlier toasts first, so the text read back belongs to this tap. Messages that come
     * back from the server arrive later and need waitForToast.
     */
    private static String save(Activity form) {
        ShadowToast.reset();
        click(form.getWindow().getDecorView(), R.id.btn_saveChildren);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * One acceptable row in FIELDS order; only the mail varies.
     */
    private static String[] valid(String mail) {
        return new String[]{"Ali", "Karimi", "30", "Qom", "Qom", "0912", mail, "abcd1234", "abcd1234"};
    }

    @Test
    public void newAccountIsCreatedMailedAndLogInOpens() throws Exception {
        LogIn logIn = open(LogIn.class);
        click(logIn.getWindow().getDecorView(), R.id.btn_register);
        Activity form = follow(logIn);
        fill(form, valid("new@mail.test"));
        save(form);
        assertEquals(LogIn.class.getName(), waitForStart(form).getComponent().getClassName());
        assertTrue(lastMail("new@mail.test").contains("Action=confirm"));
        confirm("new@mail.test");
        assertTrue(post(DAO + "user.php?Action=login", "Mail", "new@mail.test", "Password", "abcd1234")
                .contains("\"Email\":\"new@mail.test\""));

        // Back from the form must start LogIn when LogIn opened it, and Home_General when the
        // guest home's register button opened it.
        form.onBackPressed();
        assertEquals(LogIn.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        Home_General guest = open(Home_General.class);
        click(guest.getWindow().getDecorView(), R.id.btn_registerUser);
        form = follow(guest);
        form.onBackPressed();
        assertEquals(Home_General.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedRegistrations() {
        Register form = open(Register.class);
        // Indexed like FIELDS. A null entry skips that field (province, mail), and only the first
        // eight fields are blanked, so the repeated password is never blanked on its own.
        String[] empty = {"لطفاً نام خود را وارد کنید", "لطفاً نام خانوادگی خود را وارد کنید", "لطفاً سن خود را وارد کنید",
                "لطفاً شهر خود را وارد کنید", null, "لطفاً شماره تلفن خود را وارد کنید", null, "لطفاً رمز عبور خود را وارد کنید"};
        for (int i = 0; i < empty.length; i++) {
            if (empty[i] == null) continue;
            String[] values = valid("new@mail.test");
            values[i] = "";
            fill(form, values);
            assertEquals(empty[i], save(form));
        }
        // Each row holds the mail, the password, its repeat and the expected toast. The last row
        // expects the literal text noConditions.
        String[][] refused = {
                {"new@mail.example", "abcd1234", "abcd1234", "آدرس الکترونیکی وارد شده معتبر نیست"},
                {"new@mail.test", "abcd1234", "abcd12345", "عدم مطابقت رمز عبور"},
                {"new@mail.test", "abc123", "abc123", "حداقل تعداد مجاز 8 کاراکتر می باشد"},
                {"new@mail.test", "abcd-1234", "abcd-1234", "کاراکترهای مجاز تنها حروف انگلیسی و اعداد می باشد."},
                {"new@mail.test", "NOTabcd1234", "NOTabcd1234", "noConditions"}};
        for (String[] r : refused) {
            String[] values = valid(r[0]);
            values[7] = r[1];
            values[8] = r[2];
            fill(form, values);
            assertEquals(r[3], save(form));
        }

        // An account with this mail is created directly on the backend first, so the server is
        // what refuses the duplicate; its toast therefore arrives later, and no screen starts.
        post(DAO + "user.php?Action=registration", "Name", "Reza", "Email", "taken@mail.test", "password", "x");
        fill(form, valid("taken@mail.test"));
        save(form);
        assertEquals("این ایمیل قبلاً به ثبت رسیده است", waitForToast());
        assertEquals(null, shadowOf(form).getNextStartedActivity());

        // With the backend down, a valid form must end in the error toast and stay open.
        BackendStub.stop();
        fill(form, valid("new@mail.test"));
        save(form);
        assertEquals("خطا در اتصال", waitForToast());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }
}

/*
 * Robolectric tests of the Wellcome splash screen: each opens it through AppTest.open, moves the
 * main looper's clock on and reads which activity the splash started. They cover a fresh install
 * (LogIn), a remembered user saved first through DatabaseHelper (Home), and a tap that skips the
 * wait.
 */
package ir.obdemex.RahianeNoor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import ir.obdemex.RahianeNoor.AppTest;
import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WellcomeTest {

    /**
     * Checks that nothing has started after 4900 ms of looper time and that an activity has
     * started once 200 ms more pass, so the splash delay must lie above 4900 ms and at most 5100
     * ms.
     */
    private Intent nextAfterSplash(Wellcome splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallOpensLogInAfterTheWait() {
        Wellcome splash = AppTest.open(Wellcome.class);
        assertEquals(LogIn.class.getName(), nextAfterSplash(splash).getComponent().getClassName());
    }

    @Test
    public void rememberedLoginOpensHome() {
        PhotoRecord user = new PhotoRecord();
        user.setId(7);
        user.setRemember(1);
        // The user row with remember set to 1 must exist before the splash opens, because the
        // splash decides between Home and LogIn from it.
        new DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication()).insertUser(user);
        Wellcome splash = AppTest.open(Wellcome.class);
        assertEquals(Home.class.getName(), nextAfterSplash(splash).getComponent().getClassName());
    }

    @Test
    public void tapOpensTheNextScreenAtOnce() {
        Wellcome splash = AppTest.open(Wellcome.class);
        splash.findViewById(R.id.layout_wellcome).performClick();
        assertEquals(LogIn.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Six more seconds with no second start show that the timed start does not fire again
        // after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

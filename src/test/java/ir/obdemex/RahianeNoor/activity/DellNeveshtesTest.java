/*
 * Drives the notes archive through the home screens against the backend stub: tests seed notes by
 * posting to the stub's del.php actions, tap a home button, then read the rows, stars, toasts and
 * dialogs the list shows. The helpers build on one another: archive opens the list from a home,
 * row scrolls a position into view before reading it, startSearch and search go through the list's
 * search dialog, and byDate goes through its month picker. DellNeveshtes keeps searchMode and
 * searchActive as static fields shared by every test, so they are reset before each one. search
 * treats searchMode dropping back to false as the sign that the result list is filled.
 */
package ir.obdemex.RahianeNoor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import ir.obdemex.RahianeNoor.AppTest;
import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.dialog.SuccessDialog;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStub;

/** The notes archive ("dell neveshte"): browse, like, date filter, search, load more. */
public class DellNeveshtesTest extends AppTest {
    /**
     * Base of every notes request; the action name is appended, as in DEL + "insertDel".
     */
    static final String DEL = DAO + "del.php?Action=";

    /**
     * Clears the list's static flags, so a search left on by an earlier test cannot make the next
     * archive open as a search result.
     */
    @Before
    public void browseMode() {
        DellNeveshtes.searchMode = false;
        DellNeveshtes.searchActive = false;
    }

    /**
     * Posts a note for this user id and returns the Id the stub assigns, read from the first
     * object of the JSON array it answers with.
     */
    static int note(int user, String text) throws Exception {
        return new JSONArray(post(DEL + "insertDel", "userId", "" + user, "Text", text)).getJSONObject(0).getInt("Id");
    }

    /** Taps the notes button of a home screen and opens the list it starts. */
    static DellNeveshtes archive(Activity home) {
        click(home.getWindow().getDecorView(), R.id.btn_dellNeveshtes);
        // The cast holds because the notes button starts DellNeveshtes from either home screen.
        return (DellNeveshtes) open(waitForStart(home));
    }

    /** The row at this position of the screen's list, scrolled into view. */
    static View row(Activity screen, int position) {
        // Serves MyDellNeveshteTest as well: any screen that is not a DellNeveshtes is read
        // through list_myDellneveshte.
        ListView list = screen.findViewById(screen instanceof DellNeveshtes ? R.id.list_Dellneveshte : R.id.list_myDellneveshte);
        list.setSelection(position);
        // setSelection only takes effect once the main looper runs. A ListView keeps children only
        // for visible rows, so the child index is position minus the first visible position; for
        // example, position 25 with row 20 first on screen is child 5.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static int star(View row) {
        // Compares the resource id the button's background was created from, which tells star0
        // from star1 without comparing pixels.
        return shadowOf(row.findViewById(R.id.btn_scoreDell).getBackground()).getCreatedFromResId();
    }

    @Test
    public void bothHomesOpenTheArchiveWithPosterScoreAndThisDevicesStars() throws Exception {
        int ali = confirmedUser("ali@mail.example", "abc123");
        note(ali, "first note");
        int liked = note(ali, "second note");
        // Two likes from two device ids give the second note a server score of 2, while the first
        // note stays at 0.
        post(DEL + "UpdateScore", "Id", "" + liked, "AndroidId", "test-device");
        post(DEL + "UpdateScore", "Id", "" + liked, "AndroidId", "other-device");
        // Both homes are opened first, then each is checked against the same rows.
        for (Activity home : new Activity[] {open(Home_General.class), open(Home.class)}) {
            DellNeveshtes screen = archive(home);
            View first = row(screen, 0), second = row(screen, 1);
            assertEquals("first note", text(first, R.id.txt_dellNeveshte));
            // The poster line is name, last name and city with their exact padding, so spacing
            // changes fail here.
            assertEquals("   Ali  Karimi  Qom   ", text(first, R.id.txt_profileUser));
            assertEquals("0", text(first, R.id.txt_scoreDell));
            assertEquals(R.drawable.star0, star(first));
            assertEquals("second note", text(second, R.id.txt_dellNeveshte));
            assertEquals("2", text(second, R.id.txt_scoreDell));
            assertEquals(R.drawable.star1, star(second));
        }
        // Nothing in this test writes the local like table, so the like by test-device must have
        // been recorded while the archive loaded.
        assertTrue(new DatabaseHelper(RuntimeEnvironment.getApplication()).isDellLiked(liked));
    }

    static int serverScore() {
        try {
            // Score of the first note on page 0, read straight from the stub. The JSONException is
            // wrapped because the lambdas given to waitFor cannot throw checked exceptions.
            return new JSONArray(post(DEL + "delArchive", "part", "0")).getJSONObject(0).getInt("Score");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void starLikesAndUnlikesANoteHereAndOnTheServer() throws Exception {
        int id = note(confirmedUser("ali@mail.example", "abc123"), "a note");
        DellNeveshtes screen = archive(open(Home.class));
        DatabaseHelper db = new DatabaseHelper(screen);
        View row = row(screen, 0);
        // The star, count and local like all change as soon as the tap is handled. The server
        // score is polled instead, because its update arrives later.
        click(row, R.id.btn_scoreDell);
        assertEquals(R.drawable.star1, star(row));
        assertEquals("1", text(row, R.id.txt_scoreDell));
        assertTrue(db.isDellLiked(id));
        waitFor(() -> serverScore() == 1);
        // The second tap reverses each change, bringing the count back to 0.
        click(row, R.id.btn_scoreDell);
        assertEquals(R.drawable.star0, star(row));
        assertEquals("0", text(row, R.id.txt_scoreDell));
        assertFalse(db.isDellLiked(id));
        waitFor(() -> serverScore() == 0);
    }

    @Test
    public void emptyArchiveSaysSoAndCancelKeepsTheHomeScreenUntilTheNextTap() throws Exception {
        archive(open(Home.class));
        // With no notes stored, the tap shows only the empty-date toast.
        assertEquals("دلنوشته ای در این تاریخ به ثبت نرسیده است", ShadowToast.getTextOfLatestToast());
        // The completed-task count of AsyncTask's shared pool is how the test knows the background
        // task started by the tap has ended.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (Activity home : new Activity[] {open(Home_General.class), open(Home.class)}) {
            // Earlier tasks are finished first, so the baseline counts only this tap's work.
            finishTasks();
            long done = pool.getCompletedTaskCount();
            click(home.getWindow().getDecorView(), R.id.btn_dellNeveshtes);
            click(dialog(), R.id.btn_Cancel);
            // After cancel, one more task has to complete, and the looper is idled so that any
            // start it posts would reach the shadow before the null check.
            waitFor(() -> pool.getCompletedTaskCount() > done);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(home).getNextStartedActivity());
            // The next tap still opens the archive, so cancel left the home screen usable.
            archive(home);
        }
    }

    /**
     * Scrolls the list to its last row; the rows that loads join the list on the main thread only:
     * the stub answers once the scroll is handled (its requests wait for its lock), and the task's
     * background work ends while the main thread does not run.
     */
    void scrollToEnd(DellNeveshtes screen) {
        ListView list = screen.findViewById(R.id.list_Dellneveshte);
        int shown = list.getCount();
        long done = tasksDone();
        // Holding the stub's monitor keeps it from answering the load-more request until the
        // scroll has been fully handled.
        synchronized (stub) {
            list.setSelection(shown - 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitForBackground(done);
        // The count is still the old one, because the new page joins only on the main thread,
        // which has not run since the background work ended.
        assertEquals(shown, screen.adapter.getCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOfTheArchiveAndOfASearch() throws Exception {
        int ali = confirmedUser("ali@mail.example", "abc123");
        // Fifty notes make two pages of 25.
        for (int i = 1; i <= 50; i++) note(ali, "note " + i);
        DellNeveshtes screen = archive(open(Home.class));
        assertEquals(25, screen.adapter.getCount());
        // Page 0 holds notes 26 to 50, with note 26 first; page 1 then appends notes 1 to 25 from
        // row 25 on.
        assertEquals("note 26", text(row(screen, 0), R.id.txt_dellNeveshte));
        scrollToEnd(screen);
        // loadingMore must be false as well, or the page is still marked as loading.
        waitFor(() -> screen.adapter.getCount() == 50 && !screen.loadingMore);
        assertEquals("note 1", text(row(screen, 25), R.id.txt_dellNeveshte));

        // The name search matches all 50 notes and pages the same way, but in the opposite order
        // to the archive: its row 25, the first of page 1, is note 26.
        DellNeveshtes found = search(screen, R.id.edt_nameSearch, "Ali");
        assertEquals(25, found.adapter.getCount());
        scrollToEnd(found);
        waitFor(() -> found.adapter.getCount() == 50 && !found.loadingMore);
        assertEquals("note 26", text(row(found, 25), R.id.txt_dellNeveshte));
    }

    /** Searches from the list's search dialog and opens the result list once it is filled. */
    static DellNeveshtes search(DellNeveshtes screen, int field, String value) {
        DellNeveshtes found = startSearch(screen, field, value);
        // Polled because the result list fills only after the stub answers.
        waitFor(() -> !DellNeveshtes.searchMode);
        return found;
    }

    /** Opens the result list of a search, which its rows join once the stub has answered. */
    static DellNeveshtes startSearch(DellNeveshtes screen, int field, String value) {
        // Taps search, fills the chosen dialog field and confirms. The list then starts a new
        // DellNeveshtes for the results, which follow returns.
        click(screen.getWindow().getDecorView(), R.id.btn_searchDellNeveshte);
        type(dialog(), field, value);
        click(dialog(), R.id.btn_searchDo);
        return (DellNeveshtes) follow(screen);
    }

    /** Picks a month on the list's own pickers (any day) and opens the list the date button starts. */
    static DellNeveshtes byDate(DellNeveshtes screen, int month) {
        ((Spinner) screen.findViewById(R.id.spinner_day)).setSelection(0);
        ((Spinner) screen.findViewById(R.id.spinner_month)).setSelection(month);
        click(screen.getWindow().getDecorView(), R.id.btn_getDellDate);
        return (DellNeveshtes) open(waitForStart(screen));
    }

    @Test
    public void dateButtonShowsTheChosenMonthsNotes() throws Exception {
        note(confirmedUser("ali@mail.example", "abc123"), "a note");
        DellNeveshtes screen = archive(open(Home.class));
        // monthNow comes from the screen itself, so the note posted just now falls in the chosen
        // month.
        DellNeveshtes month = byDate(screen, screen.monthNow);
        assertEquals(1, month.adapter.getCount());
        assertEquals("a note", text(row(month, 0), R.id.txt_dellNeveshte));
    }

    @Test
    public void searchShowsOnlyTheMatchingPostersNotes() throws Exception {
        note(confirmedUser("ali@mail.example", "abc123"), "from Qom");
        // Reza is registered directly through the stub and never confirmed; his id is read from
        // lastId.
        String reza = post(DAO + "user.php?Action=registration", "Name", "Reza", "LastName", "Ahmadi",
                "City", "Tehran", "Email", "reza@mail.example", "password", "abc123");
        note(new JSONArray(reza).getJSONObject(0).getInt("lastId"), "from Tehran");
        DellNeveshtes found = search(archive(open(Home.class)), R.id.edt_citySearch, "Tehran");
        assertEquals(1, found.adapter.getCount());
        View row = row(found, 0);
        assertEquals("from Tehran", text(row, R.id.txt_dellNeveshte));
        // Only the Tehran poster's note matches, shown with his own name and city.
        assertEquals("   Reza  Ahmadi  Tehran   ", text(row, R.id.txt_profileUser));
    }

    @Test
    public void dateAndSearchFindingNothingSaySo() throws Exception {
        note(confirmedUser("ali@mail.example", "abc123"), "a note");
        DellNeveshtes screen = archive(open(Home.class));
        ShadowToast.reset();
        // monthNow % 12 + 1 is the following month, wrapping 12 to 1 (5 gives 6), where no note is
        // dated.
        byDate(screen, screen.monthNow % 12 + 1);
        assertEquals("دلنوشته ای در این تاریخ به ثبت نرسیده است", ShadowToast.getTextOfLatestToast());
        search(screen, R.id.edt_nameSearch, "Nobody");
        // A search that finds nothing ends with a SuccessDialog carrying the not-found text, not
        // with a toast.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        assertEquals("      دلنوشته ای با مشخصات مورد نظر ثبت نشده است\nجهت مشاهده سایر دلنوشته ها از کلید refresh استفاده نمایید",
                text(dialog(), R.id.txtSuccess));

        BackendStub.stop();
        ShadowToast.reset();
        // startSearch is used because with the stub stopped the results are never filled, so
        // search's wait would never end; the connection-error toast is awaited instead.
        startSearch(screen, R.id.edt_nameSearch, "Ali");
        assertEquals("خطا در اتصال", waitForToast());
    }
}

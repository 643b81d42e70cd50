/*
 * Tests the photo archive screen ViewPhotos against the stubbed backend: opening it from either
 * home screen, thumbnails and full photos fetched into the app's temp and final folders, likes,
 * date filtering, search, and loading more rows on scrolling. Photos are put on the server through
 * the app's own ImageUploader and a direct insert request, then compared by length with the files
 * in the stub's data folder. Many tests hold stub.fileLock or the stub's monitor to freeze a
 * transfer or a reply at a chosen moment, or stop the stub to cut one off, and then check what the
 * app keeps. Static screen flags and G's shared request lists are reset before each test because
 * they outlive any single screen.
 */
package ir.obdemex.RahianeNoor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import ir.obdemex.RahianeNoor.AppTest;
import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.dialog.PhotoDialog;
import ir.obdemex.RahianeNoor.media.ImageUploader;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStub;

public class ViewPhotosTest extends AppTest {
    /**
     * Toast texts checked by several tests. NONE follows an empty archive or date filter, and
     * OFFLINE follows taps made with no active network.
     */
    static final String NONE = "تصویری در این تاریخ به ثبت نرسیده است", OFFLINE = "دسترسی به اینترنت وجود ندارد";

    /**
     * These flags and lists are static. Without this reset, one test's search, filter or pending
     * fetches would carry over into the next test.
     */
    @Before
    public void freshArchiveState() {
        ViewPhotos.isSearch = false;
        ViewPhotos.isFiltered = false;
        G.requestedUrls.clear();
        G.pendingItems.clear();
    }

    /** Posts a 40x20 JPEG the app's way (ImageUploader) and enters it as the user's photo. */
    String photo(int user) throws Exception {
        // nanoTime makes each name unique, so several photos of one user never overwrite each
        // other's files.
        String name = "p" + System.nanoTime() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(G.imageDir + "/" + name)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The upload must answer "1"; the insert request then links the uploaded name to the user
        // id.
        assertEquals("1", ImageUploader.upload(name));
        post(DAO + "photo.php?Action=insertPhoto", "Id", "" + user, "Name", name);
        return name;
    }

    String alisPhoto() throws Exception {
        return photo(confirmedUser("ali@mail.example", "abc123"));
    }

    /** True when the app's file dir/name holds all of the server's kind/name (images or thumbnail). */
    boolean copied(String dir, String kind, String name) {
        // Compares lengths only, so a partial file fails while a different file of the same size
        // would pass. A missing file has length 0.
        return new File(dir, name).length() == new File(stub.dataDir(), kind + "/" + name).length();
    }

    /** True once every thumbnail the app started to fetch is in the temp folder in full. */
    boolean thumbnailsIn() {
        // Photos whose thumbnail was never requested are skipped. The local file name is the
        // thumbnail URL with the stub's prefix removed.
        for (PhotoRecord r : (List<PhotoRecord>) db().listPhotoUrls()) {
            String name = r.getUrlThumbnail().replace(BackendStub.THUMB_PREFIX, "");
            if (G.requestedUrls.contains(r.getUrlThumbnail()) && !copied(G.tempDir, "thumbnail", name))
                return false;
        }
        return true;
    }

    /** Taps the button and opens the screen it starts once the thumbnails are in. */
    ViewPhotos tapAndOpen(Activity from, int button) {
        // Clearing first makes waitForStart see the screen this tap starts, not one queued
        // earlier.
        shadowOf(from).clearNextStartedActivities();
        click(root(from), button);
        Intent next = waitForStart(from);
        // Waiting for the thumbnails before opening keeps the later checks of the grid from racing
        // the downloads.
        waitFor(this::thumbnailsIn);
        return (ViewPhotos) open(next);
    }

    ViewPhotos openArchive(Activity home) {
        return tapAndOpen(home, R.id.btn_allPhotos);
    }

    /** Taps, lets the task load without running the main thread, then taps Cancel on its wait dialog. */
    void tapThenCancel(Activity from, int button) throws InterruptedException {
        // Counts completed jobs on the shared AsyncTask pool. The loop ends only when at least one
        // more job has finished and the thumbnails are in, with a 15-second limit. The main looper
        // is not run in the meantime, so the task's result cannot start a screen yet.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = pool.getCompletedTaskCount(), end = System.currentTimeMillis() + 15000;
        click(root(from), button);
        while (pool.getCompletedTaskCount() == done || !thumbnailsIn()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Cancel in the wait dialog must leave no started screen and no photo rows in the
        // database.
        click(root(ShadowDialog.getLatestDialog()), R.id.btn_Cancel);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(from).getNextStartedActivity());
        assertTrue(db().listAllPhotos().isEmpty());
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    static DatabaseHelper db() {
        // Builds a new helper on each call, reading the same database the app writes.
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    static ImageView thumb(ViewPhotos screen, int i) {
        // Waits until the grid has more than i children, so i is a zero-based position.
        waitFor(() -> screen.photoGrid.getChildCount() > i);
        return screen.photoGrid.getChildAt(i).findViewById(R.id.imageAll);
    }

    static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static int width(ImageView view) {
        // 0 stands for no image yet, so callers can wait for the decoded width.
        return view.getDrawable() == null ? 0 : bitmap(view).getWidth();
    }

    /** Taps the thumbnail at i and returns the full photo's dialog. */
    static Dialog showPhoto(ViewPhotos screen, int i) {
        // Waits for a PhotoDialog in particular, because the download's wait dialog is the latest
        // dialog first.
        thumb(screen, i).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PhotoDialog);
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static int star(Dialog d) {
        // The drawable resource the score button's background was made from, such as star0 or
        // star1.
        return shadowOf(d.findViewById(R.id.btn_score).getBackground()).getCreatedFromResId();
    }

    /**
     * Scrolls to the last row and waits until the wait dialog of the load it starts is gone. The
     * rows loaded join the grid on the main thread only, where the grid reads them: the stub
     * answers once the scroll is handled (its requests wait for its lock), and the task's
     * background work ends while the main thread does not run.
     */
    void scrollToEnd(ViewPhotos screen) {
        int shown = screen.photoAdapter.getCount();
        long done = tasksDone();
        // While the test holds the stub, the stub's replies wait, so the scroll is handled on the
        // main thread before any rows come back.
        synchronized (stub) {
            screen.photoGrid.setSelection(shown - 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitForBackground(done);
        // The count is still unchanged here because the main thread has not run since the
        // background work ended; the rows join later.
        assertEquals(shown, screen.photoAdapter.getCount());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Fills and sends the search dialog, dated today; returns the screen with the results, which
     * join its grid on the main thread only (the screen starts its search before it makes the
     * grid). The stub answers once that screen is up, as in scrollToEnd.
     */
    ViewPhotos search(ViewPhotos screen, String name, String lastName, String city) {
        click(root(screen), R.id.btn_search);
        Dialog form = ShadowDialog.getLatestDialog();
        type(root(form), R.id.edt_nameSearch, name);
        type(root(form), R.id.edt_lastNameSearch, lastName);
        type(root(form), R.id.edt_citySearch, city);
        ((Spinner) form.findViewById(R.id.spinner_day)).setSelection(screen.currentDay);
        ((Spinner) form.findViewById(R.id.spinner_month)).setSelection(screen.currentMonth);
        ((Spinner) form.findViewById(R.id.spinner_year)).setSelection(screen.yearList.size() - 1);
        click(root(form), R.id.btn_searchDo);
        // Read after the tap on send and before the result screen is followed, so
        // waitForBackground waits for this search's task.
        long done = tasksDone();
        ViewPhotos found;
        synchronized (stub) {
            found = (ViewPhotos) follow(screen);
        }
        waitForBackground(done);
        // The new screen is empty at first because the results join later on the main thread; the
        // flag wait below ends once the search has finished.
        assertEquals(0, found.photoAdapter.getCount());
        waitFor(() -> !ViewPhotos.isSearch);
        return found;
    }

    @Test
    public void archiveOpensFromBothHomesWithThisDevicesLikesAndThumbnails() throws Exception {
        int user = confirmedUser("ali@mail.example", "abc123");
        String[] names = {photo(user), photo(user)};
        // The server stores a like on photo 2 for this device. Each opening must copy it into the
        // local data, where it shows on the second row.
        post(DAO + "photo.php?Action=insertLike", "id", "2", "id_android", "test-device");
        for (Activity home : new Activity[] {open(Home.class), open(Home_General.class)}) {
            ViewPhotos screen = openArchive(home);
            assertEquals(2, db().listAllPhotos().size());
            assertEquals(1, ((PhotoRecord) db().listAllPhotos().get(1)).getLiked());
            for (int i = 0; i < 2; i++)
                assertEquals(new File(G.tempDir, names[i]).getAbsolutePath(),
                        shadowOf(bitmap(thumb(screen, i))).getCreatedFromPath());
            screen.onBackPressed();
        }
        // Two openings leave one local like, so the like rows are not duplicated.
        assertEquals(1, db().listPhotoLikeIds().size());
    }

    /** Thumbnails that arrive after the grid is drawn, on a network slower than the screen, show in it. */
    @Test
    public void lateThumbnailsAreDrawn() throws Exception {
        alisPhoto();
        Home home = open(Home.class);
        ViewPhotos screen;
        // Holding fileLock keeps the thumbnail from finishing, so the grid is first drawn without
        // the 20-pixel-wide bitmap.
        synchronized (stub.fileLock) {
            click(root(home), R.id.btn_allPhotos);
            screen = (ViewPhotos) open(waitForStart(home));
            assertNotEquals(20, width(thumb(screen, 0)));
        }
        // the 40x20 photo's thumbnail, decoded at half size
        waitFor(() -> width(thumb(screen, 0)) == 20);
    }

    /** A thumbnail fetch cut off by the server going down is made again when the archive opens next. */
    @Test
    public void thumbnailFetchCutOffIsMadeAgainAtTheNextOpening() throws Exception {
        String name = alisPhoto();
        Home home = open(Home.class);
        // The archive's start is seen, then the stub is stopped while the thumbnail is held
        // partway through its transfer.
        synchronized (stub.fileLock) {
            click(root(home), R.id.btn_allPhotos);
            waitForStart(home);
            BackendStub.stop();
        }
        // The cut-off fetch must be dropped from requestedUrls before the stub comes back.
        waitFor(G.requestedUrls::isEmpty);
        stub = BackendStub.start(new File("target/stub-data"));
        // The photo row is inserted again on the restarted stub before the archive is reopened.
        post(DAO + "photo.php?Action=insertPhoto", "Id", "" + confirmedUser("ali@mail.example", "abc123"), "Name", name);
        openArchive(home);
        assertTrue(copied(G.tempDir, "thumbnail", name));
    }

    @Test
    public void emptyArchiveShowsToastAndCancelOpensNothingUntilTheNextTap() throws Exception {
        Home home = open(Home.class);
        openArchive(home);
        assertEquals(NONE, ShadowToast.getTextOfLatestToast());

        String name = alisPhoto();
        for (Activity h : new Activity[] {home, open(Home_General.class)}) {
            // Each home is tried first with a cancelled tap, which must leave no thumbnail in the
            // temp folder, then with a normal tap that must find the single photo.
            tapThenCancel(h, R.id.btn_allPhotos);
            assertFalse(new File(G.tempDir, name).exists());
            assertEquals(1, openArchive(h).photoAdapter.getCount());
        }
    }

    @Test
    public void tappedThumbnailShowsTheFullPhotoWithItsPosterAndTurnsOnTap() throws Exception {
        String name = alisPhoto();
        Dialog shown = showPhoto(openArchive(open(Home.class)), 0);
        assertTrue(copied(G.finalDir, "images", name));
        // The poster line is the first name, last name and city joined with spaces and padded, as
        // the screen sets it.
        assertEquals("   Ali  Karimi  Qom   ", text(shown, R.id.txt_profileChildAll));
        assertEquals("0", text(shown, R.id.txt_score));
        ImageView image = shown.findViewById(R.id.image_final);
        assertEquals(new File(G.finalDir, name).getAbsolutePath(), shadowOf(bitmap(image)).getCreatedFromPath());
        assertEquals(40, bitmap(image).getWidth());
        // A tap on the full image swaps its width and height: 40x20 becomes 20x40.
        image.performClick();
        assertEquals(20, bitmap(image).getWidth());
        assertEquals(40, bitmap(image).getHeight());
    }

    @Test
    public void cancelledDownloadShowsNoPhotoAndOfflineTapsOnlyShowTheToast() throws Exception {
        String name = alisPhoto();
        Home home = open(Home.class);
        ViewPhotos screen = openArchive(home);
        thumb(screen, 0).performClick();
        // Cancelling the wait dialog does not stop the download: the file still arrives whole, but
        // no PhotoDialog opens.
        click(root(ShadowDialog.getLatestDialog()), R.id.btn_Cancel);
        waitFor(() -> copied(G.finalDir, "images", name));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PhotoDialog);

        Dialog shown = showPhoto(screen, 0);
        // With no active network, the score button, a thumbnail tap and the archive button each
        // only show OFFLINE. The star stays star0, no like is stored, and no screen starts.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(root(shown), R.id.btn_score);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.star0, star(shown));
        assertTrue(db().listPhotoLikeIds().isEmpty());
        ShadowToast.reset();
        thumb(screen, 0).performClick();
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(root(home), R.id.btn_allPhotos);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** A photo sent without Content-Length and cut off by the server going down is fetched whole at the next tap. */
    @Test
    public void unsizedPhotoCutOffIsFetchedWholeAtTheNextTap() throws Exception {
        String name = alisPhoto();
        ViewPhotos screen = openArchive(open(Home.class));
        File shown = new File(G.finalDir, name);
        stub.unsized = true;
        synchronized (stub.fileLock) {
            thumb(screen, 0).performClick();
            waitFor(() -> shown.length() > 0);
            BackendStub.stop();
        }
        // The partial full photo must be deleted, the error toast shown and the wait dialog
        // closed.
        waitFor(() -> !shown.exists());
        assertEquals("خطا در اتصال", waitForToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        stub = BackendStub.start(new File("target/stub-data"));
        stub.unsized = true;
        showPhoto(screen, 0);
        assertTrue(copied(G.finalDir, "images", name));
    }

    /** A photo tapped while one tapped and cancelled before still downloads: both are saved whole, and it shows. */
    @Test
    public void photoTappedWhileACancelledOneDownloadsIsSavedWholeAndShown() throws Exception {
        int user = confirmedUser("ali@mail.example", "abc123");
        String[] names = {photo(user), photo(user)};
        ViewPhotos screen = openArchive(open(Home.class));
        stub.unsized = true; // sent halfway while the lock is held
        // While the lock is held, photo 0 starts and is cancelled while partial, then photo 1
        // starts; releasing the lock lets both finish.
        synchronized (stub.fileLock) {
            thumb(screen, 0).performClick();
            waitFor(() -> new File(G.finalDir, names[0]).length() > 0);
            click(root(ShadowDialog.getLatestDialog()), R.id.btn_Cancel);
            thumb(screen, 1).performClick();
            waitFor(() -> new File(G.finalDir, names[1]).length() > 0);
        }
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PhotoDialog);
        assertTrue(copied(G.finalDir, "images", names[0]));
        assertTrue(copied(G.finalDir, "images", names[1]));
    }

    @Test
    public void likeAndUnlikeChangeStarCountLocalLikeAndServerScore() throws Exception {
        alisPhoto();
        ViewPhotos screen = openArchive(open(Home.class));
        Dialog shown = showPhoto(screen, 0);
        assertEquals(R.drawable.star0, star(shown));
        click(root(shown), R.id.btn_score);
        assertEquals(R.drawable.star1, star(shown));
        assertEquals("1", text(shown, R.id.txt_score));
        assertEquals(1, db().listPhotoLikeIds().size());
        String getLike = DAO + "photo.php?Action=getLike";
        // The like is sent in the background, so the test waits until the server's like list for
        // this device holds photo 1, and later until it is empty.
        waitFor(() -> "[{\"PhotoId\":1}]\n".equals(post(getLike, "id_android", "test-device")));

        screen.onBackPressed();
        // Back from the archive starts the home again. Following it and reopening the archive must
        // read the like back as star1 with a score of 1.
        screen = openArchive(follow(screen));
        shown = showPhoto(screen, 0);
        assertEquals(R.drawable.star1, star(shown));
        assertEquals("1", text(shown, R.id.txt_score));
        click(root(shown), R.id.btn_score);
        assertEquals(R.drawable.star0, star(shown));
        assertEquals("0", text(shown, R.id.txt_score));
        assertTrue(db().listPhotoLikeIds().isEmpty());
        waitFor(() -> "[]\n".equals(post(getLike, "id_android", "test-device")));
        // made again from the local list, as when the phone turns, the screen shows it unliked
        assertEquals(R.drawable.star0, star(showPhoto((ViewPhotos) open(screen.getIntent()), 0)));
    }

    @Test
    public void dateButtonShowsThatDatesPhotos() throws Exception {
        alisPhoto();
        ViewPhotos screen = openArchive(open(Home.class));
        // The screen's selected date starts at today's, so the date button finds the photo posted
        // today.
        ViewPhotos dated = tapAndOpen(screen, R.id.btn_getPhotolDate);
        assertEquals(screen.currentYear + "/" + screen.currentMonth + "/" + screen.currentDay,
                screen.selectedYear + "/" + screen.selectedMonth + "/" + screen.selectedDay);
        assertEquals(1, db().listAllPhotos().size());
        assertEquals(1, dated.photoAdapter.getCount());
    }

    @Test
    public void dateWithoutPhotosShowsToastAndCancelOpensNothingUntilTheNextTap() throws Exception {
        String name = alisPhoto();
        ViewPhotos screen = openArchive(open(Home.class));
        // Position 1 is expected to hold no photos, while the last year entry holds today's.
        screen.yearSpinner.setSelection(1);
        tapAndOpen(screen, R.id.btn_getPhotolDate);
        assertEquals(NONE, ShadowToast.getTextOfLatestToast());

        screen.yearSpinner.setSelection(screen.yearList.size() - 1);
        tapThenCancel(screen, R.id.btn_getPhotolDate);
        assertFalse(new File(G.tempDir, name).exists());
        assertEquals(1, tapAndOpen(screen, R.id.btn_getPhotolDate).photoAdapter.getCount());
    }

    @Test
    public void searchFindsByNameLastNameCityAndDate() throws Exception {
        alisPhoto();
        // A second account is registered and confirmed directly; photo(2) relies on it getting
        // user id 2.
        post(DAO + "user.php?Action=registration", "Name", "Reza", "LastName", "Ahmadi", "City", "Tehran",
                "Email", "reza@mail.example", "password", "abc123");
        confirm("reza@mail.example");
        photo(2);
        ViewPhotos found = search(openArchive(open(Home.class)), "Reza", "Ahmadi", "Tehran");
        assertEquals(1, found.photoAdapter.getCount());
        assertEquals("Reza", found.photoFirstNames.get(0));
        assertEquals(2L, found.photoIds.get(0));
    }

    @Test
    public void searchWithoutMatchShowsTheMessage() throws Exception {
        alisPhoto();
        // Only a first name is given and nothing matches it, so the message dialog is shown.
        search(openArchive(open(Home.class)), "Reza", "", "");
        assertEquals("تصویری با مشخصات مورد نظر ثبت نشده است\nجهت مشاهده سایر تصاویر از کلید refresh استفاده نمایید",
                text(ShadowDialog.getLatestDialog(), R.id.txtSuccess));
    }

    @Test
    public void scrollingToTheEndLoadsMoreRowsAlsoWhileFiltered() throws Exception {
        int user = confirmedUser("ali@mail.example", "abc123");
        String name = photo(user);
        // 51 rows for one user, all naming the same file. The first load shows 25 of them, and
        // scrolling fetches more.
        for (int i = 1; i < 51; i++) post(DAO + "photo.php?Action=insertPhoto", "Id", "" + user, "Name", name);
        ViewPhotos screen = openArchive(open(Home.class));
        assertEquals(25, screen.photoAdapter.getCount());
        // A like added on the server before scrolling must reach the local list with the next
        // load, as the single row with id 1.
        post(DAO + "photo.php?Action=insertLike", "id", "1", "id_android", "test-device");
        scrollToEnd(screen);
        assertTrue(screen.photoAdapter.getCount() > 25);
        List<PhotoRecord> likes = db().listPhotoLikeIds();
        assertEquals(1, likes.size());
        assertEquals(1L, (long) likes.get(0).getPhotoId());

        // A search by city matches all 51 rows; 25 show first, and one scroll brings the count to
        // 50.
        ViewPhotos found = search(screen, "", "", "Qom");
        assertEquals(25, found.photoAdapter.getCount());
        scrollToEnd(found);
        assertEquals(50, found.photoAdapter.getCount());
    }
}

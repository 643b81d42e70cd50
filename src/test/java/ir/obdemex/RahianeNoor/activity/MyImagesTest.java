/*
 * Tests the my-images screen. Helpers seed photos either as local ones, a JPEG in G.imageDir plus
 * an unsent row, or as already sent ones: a file in the stub's images folder, registered with
 * insertPhoto, with the local copy deleted. Tests then open the list and check its rows, the local
 * table and the stub's photo archive. Media plays the phone's media store for both the gallery and
 * camera paths, keeping the shared path in its static file. Holding stub.fileLock delays the
 * stub's file answers, so the list can be checked before the images arrive.
 */
package ir.obdemex.RahianeNoor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ir.obdemex.RahianeNoor.AppTest;
import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.dialog.ImagePreviewDialog;
import ir.obdemex.RahianeNoor.dialog.SuccessDialog;
import ir.obdemex.RahianeNoor.web.G;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStub;

public class MyImagesTest extends AppTest {

    /**
     * The phone's media store: gives the gallery's picked image its file path, and takes the file a
     * camera intent names (Android hands the camera a content Uri for it).
     */
    public static class Media extends ContentProvider {
        /**
         * Shared by both paths: the gallery test sets it before picking, and the camera path sets
         * it through call.
         */
        static String file;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Gives one row whatever the query asks, with the path in its single column, so the
            // picked Uri resolves to file.
            cursor.addRow(new Object[] {file});
            return cursor;
        }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            // Records the path it is handed so the camera test can write a JPEG there, and answers
            // with a fixed content Uri under EXTRA_STREAM.
            file = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Solid colour at quality 90; only the dimensions matter, because tests read the width
        // back to tell which image is shown.
        bitmap.eraseColor(Color.rgb(200, 40, 90));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out));
        return out.toByteArray();
    }

    private static int[] size(File file) {
        Bitmap b = BitmapFactory.decodeFile(file.getPath());
        return new int[] {b.getWidth(), b.getHeight()};
    }

    private DatabaseHelper db() {
        // A new helper over the application context each time, so every read sees the current
        // table.
        return new DatabaseHelper(G.appContext);
    }

    /** Registers an account on the stub and stores its profile, as a login does. */
    private int storedUser() throws Exception {
        PhotoRecord user = new PhotoRecord();
        user.setId(confirmedUser("ali@mail.example", "abc123"));
        user.setName("Ali");
        db().insertUser(user);
        return user.getId();
    }

    /** A photo added earlier on the phone: its file in the image folder and an unsent row. */
    private String localPhoto(long id, int width) throws Exception {
        // Follows the test-device_<id>.jpg naming the screen gives new photos, which the gallery
        // test asserts.
        String name = "test-device_" + id + ".jpg";
        Files.write(new File(G.imageDir, name).toPath(), jpeg(width, 30));
        PhotoRecord photo = new PhotoRecord();
        photo.setPhotoId(id);
        photo.setUrl(name);
        db().insertMyPhoto(photo);
        return name;
    }

    /** A photo this user sent earlier: on the server, under its name. */
    private void sentPhoto(int user, String name, byte[] image) throws Exception {
        Files.write(new File(stub.dataDir(), "images/" + name).toPath(), image);
        // The local copy is removed so the screen has to download the image.
        new File(G.imageDir, name).delete();
        post(DAO + "photo.php?Action=insertPhoto", "Id", String.valueOf(user), "Name", name);
    }

    /** Home's "my images"; returns the screen it starts. */
    private static String myImages(Home home) {
        click(home.getWindow().getDecorView(), R.id.btn_myImages);
        return waitForStart(home).getComponent().getClassName();
    }

    private static View row(MyImages screen, int position) {
        ListView list = screen.findViewById(R.id.list_photos);
        // Builds a row through the adapter, so no layout is needed; its views are not the ones
        // drawn on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The image the list draws in the row at this position. */
    private static ImageView shownImage(MyImages screen, int position) {
        ListView list = screen.findViewById(R.id.list_photos);
        // Waits for the list to lay out this row, since its drawn child is what carries the image.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position).findViewById(R.id.image);
    }

    private static int rows(MyImages screen) {
        return ((ListView) screen.findViewById(R.id.list_photos)).getAdapter().getCount();
    }

    private static void clickInLatestDialog(int id) {
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
    }

    private static IntentForResult choose(MyImages screen, int source) {
        click(screen.getWindow().getDecorView(), R.id.btn_captureImage);
        clickInLatestDialog(source);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    private static PhotoRecord onlyPhoto(List<PhotoRecord> photos) {
        assertEquals(1, photos.size());
        return photos.get(0);
    }

    private String archive() {
        // Page 0 of the stub's photo archive with empty day, month and year.
        return post(DAO + "photo.php?Action=photoArchive", "part", "0", "day", "", "month", "", "year", "");
    }

    @Test
    public void fetchesMyPhotosDrawsThemAsTheyArriveThenOpensThemStraightAway() throws Exception {
        int user = storedUser();
        String[] names = {"fetched-1.jpg", "fetched-2.jpg"};
        byte[] image = jpeg(64, 48);
        for (String name : names) sentPhoto(user, name, image);
        Home home = open(Home.class);
        MyImages shown;
        // While the lock is held the images cannot be served, so the first draw cannot show the
        // 64-pixel image.
        synchronized (stub.fileLock) {
            // the photos arrive after the list is drawn, as on a network slower than the screen
            assertEquals(MyImages.class.getName(), myImages(home));
            shown = open(MyImages.class);
            assertNotEquals(64, ViewPhotosTest.width(shownImage(shown, 0)));
        }
        // Each download has finished only once the file has the full length of the JPEG.
        for (String name : names) waitFor(() -> new File(G.imageDir, name).length() == image.length);
        waitFor(() -> ViewPhotosTest.width(shownImage(shown, 0)) == 64 && ViewPhotosTest.width(shownImage(shown, 1)) == 64);
        List<PhotoRecord> photos = db().listMyPhotos();
        assertEquals(2, photos.size());
        // Fetched photos are stored in order, with ids 1 and 2 and status 1 for sent.
        assertEquals("fetched-2.jpg", photos.get(1).getUrl());
        assertEquals(2, photos.get(1).getId());
        assertEquals(1, photos.get(1).getSendStatus());

        assertEquals(2, rows(shown));
        // Row 0 shows code 2, so the list puts the later photo first.
        assertEquals("کد تصویر:2", ((Button) row(shown, 0).findViewById(R.id.btn_sendPhoto)).getText().toString());

        // A second visit starts the screen at once, without fetching again.
        click(home.getWindow().getDecorView(), R.id.btn_myImages);
        assertEquals(MyImages.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addsAPhotoPickedInTheGallery() throws Exception {
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "picked.jpg");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), jpeg(40, 30));
        Media.file = picked.getPath();
        // Registers Media under the authority "media", which the content Uris in these tests use.
        Robolectric.setupContentProvider(Media.class, "media");

        MyImages screen = open(MyImages.class);
        IntentForResult pick = choose(screen, R.id.btn_gallery);
        // The gallery uses request code 1 and the camera code 0; the results are delivered under
        // those codes.
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        PhotoRecord photo = onlyPhoto(db().listMyPhotos());
        // The picked file is copied into imageDir under a generated name and keeps its 40-pixel
        // width; the new row is unsent.
        assertEquals("test-device_" + photo.getPhotoId() + ".jpg", photo.getUrl());
        assertEquals(0, photo.getSendStatus());
        assertEquals(40, size(new File(G.imageDir, photo.getUrl()))[0]);
        assertEquals(1, rows(screen));
    }

    @Test
    public void addsAPhotoTakenWithTheCamera() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        MyImages screen = open(MyImages.class);
        IntentForResult capture = choose(screen, R.id.btn_camera);
        assertEquals(0, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes straight to the path the screen gave Media, which is already in
        // imageDir under the stored name.
        File output = new File(Media.file);
        Files.write(output.toPath(), jpeg(40, 30));
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);

        PhotoRecord photo = onlyPhoto(db().listMyPhotos());
        assertEquals(output.getName(), photo.getUrl());
        assertEquals(new File(G.imageDir, photo.getUrl()), output);
        assertEquals(0, photo.getSendStatus());
        assertEquals(1, rows(screen));
    }

    @Test
    public void tappingARowsImagePreviewsIt() throws Exception {
        // Width 50 marks this image, so the preview is shown to draw this very file.
        localPhoto(20240101120000L, 50);
        MyImages screen = open(MyImages.class);
        assertTrue(row(screen, 0).findViewById(R.id.image).performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImagePreviewDialog && dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.image_dialog);
        assertEquals(50, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void sendingUploadsRegistersAndShowsTheCode() throws Exception {
        storedUser();
        String name = localPhoto(20240101120001L, 60);
        MyImages screen = open(MyImages.class);
        click(row(screen, 0), R.id.btn_sendPhoto);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.txtSuccess);
        // The stub assigns code 1; the uploaded copy keeps its width of 60 and is listed in the
        // archive under BackendStub.IMAGE_PREFIX.
        assertTrue(text.getText().toString().endsWith("کد تصویر: 1"));
        PhotoRecord photo = onlyPhoto(db().listMyPhotos());
        assertEquals(1, photo.getId());
        assertEquals(1, photo.getSendStatus());
        assertEquals(60, size(new File(stub.dataDir(), "images/" + name))[0]);
        assertTrue(archive().contains(BackendStub.IMAGE_PREFIX + name));
    }

    @Test
    public void sendingAPhotoWhoseFileIsGoneAfterASentOneShowsTheError() throws Exception {
        storedUser();
        localPhoto(20240101120005L, 60);
        String gone = localPhoto(20240101120006L, 60);
        new File(G.imageDir, gone).delete();
        MyImages screen = open(MyImages.class);
        // Row 1 is the older photo, whose file exists; it is sent first, and its success dialog is
        // awaited.
        click(row(screen, 1), R.id.btn_sendPhoto);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        // Row 0 is the photo whose file was deleted; its send fails with the retry and
        // connection-error toast.
        click(row(screen, 0), R.id.btn_sendPhoto);
        assertEquals("لطفاً مجددا تلاش فرمایید\nخطا در اتصال\n", waitForToast());
        for (PhotoRecord photo : (List<PhotoRecord>) db().listMyPhotos())
            assertEquals(photo.getUrl().equals(gone) ? 0 : 1, photo.getSendStatus());
        assertFalse(archive().contains(gone));
    }

    @Test
    public void sendingWithoutAStoredProfileAsksForIt() throws Exception {
        localPhoto(20240101120002L, 60);
        MyImages screen = open(MyImages.class);
        click(row(screen, 0), R.id.btn_sendPhoto);
        assertEquals("لطفا ابتدا مشخصات خود را در بخش پروفایل من ثبت کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(0, onlyPhoto(db().listMyPhotos()).getSendStatus());
    }

    @Test
    public void deletesAnUnsentPhotoAndWithdrawsASentOneThatCanBeSentAgain() throws Exception {
        byte[] image = jpeg(60, 30);
        sentPhoto(storedUser(), "withdrawn.jpg", image);
        // Opening my images from Home downloads the sent photo; the test waits until the file has
        // its full length.
        myImages(open(Home.class));
        waitFor(() -> new File(G.imageDir, "withdrawn.jpg").length() == image.length);
        String unsent = localPhoto(20240101120004L, 60);
        MyImages screen = open(MyImages.class);

        // The newer, unsent photo is row 0. Its delete removes both the file and the row.
        click(row(screen, 0), R.id.btn_deletePhoto);
        clickInLatestDialog(R.id.btnYes);
        assertFalse(new File(G.imageDir, unsent).exists());
        assertEquals("withdrawn.jpg", onlyPhoto(db().listMyPhotos()).getUrl());
        assertEquals(1, rows(screen));

        View sent = row(screen, 0);
        // Deleting a sent photo withdraws it: status 0, id 0, and no longer in the archive.
        click(sent, R.id.btn_deletePhoto);
        clickInLatestDialog(R.id.btnYes);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        PhotoRecord withdrawn = onlyPhoto(db().listMyPhotos());
        assertEquals(0, withdrawn.getSendStatus());
        assertEquals(0, withdrawn.getId());
        assertFalse(archive().contains("withdrawn.jpg"));

        // The same row view still sends, which puts the photo back in the archive with status 1.
        click(sent, R.id.btn_sendPhoto);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        assertEquals(1, onlyPhoto(db().listMyPhotos()).getSendStatus());
        assertTrue(archive().contains("withdrawn.jpg"));
    }
}

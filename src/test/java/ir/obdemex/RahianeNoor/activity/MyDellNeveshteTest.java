/*
 * Tests the my-notes list. signedInHome puts notes on the stub and logs in through the real login
 * screen, so the profile is stored locally. myNotes opens the list from Home, write goes through
 * the editor, and stored reads the local notes table. The user field holds the current test's
 * account id, set by signedInHome and used for the stub's allDel queries. Row reading, dialogs and
 * the DEL base are borrowed from DellNeveshtesTest.
 */
package ir.obdemex.RahianeNoor.activity;

import static ir.obdemex.RahianeNoor.activity.DellNeveshtesTest.DEL;
import static ir.obdemex.RahianeNoor.activity.DellNeveshtesTest.dialog;
import static ir.obdemex.RahianeNoor.activity.DellNeveshtesTest.row;
import static ir.obdemex.RahianeNoor.activity.DellNeveshtesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import ir.obdemex.RahianeNoor.AppTest;
import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.dialog.SuccessDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My notes: fetched from the server, written, sent, deleted and withdrawn. */
public class MyDellNeveshteTest extends AppTest {
    static final String MAIL = "ali@mail.example";
    int user;

    /** Logs in on the login screen, with these notes already on the server, and opens Home. */
    Home signedInHome(String... notes) throws Exception {
        user = confirmedUser(MAIL, "abc123");
        // The notes are posted before the login, so they are on the server when the list first
        // fetches.
        for (String note : notes) DellNeveshtesTest.note(user, note);
        LogIn logIn = open(LogIn.class);
        View v = logIn.getWindow().getDecorView();
        type(v, R.id.edt_userName, MAIL);
        type(v, R.id.edt_passWord, "abc123");
        click(v, R.id.btn_logIn);
        return (Home) open(waitForStart(logIn));
    }

    static MyDellNeveshte myNotes(Home home) {
        click(home.getWindow().getDecorView(), R.id.btn_myDellNeveshte);
        return (MyDellNeveshte) open(waitForStart(home));
    }

    /** Writes a note on the editor of my notes; returns the list the editor opens, or null. */
    static MyDellNeveshte write(MyDellNeveshte mine, String text) {
        click(mine.getWindow().getDecorView(), R.id.btn_writeDellNeveshte);
        Activity editor = follow(mine);
        View v = editor.getWindow().getDecorView();
        type(v, R.id.edt_writeDell, text);
        click(v, R.id.btn_saveDellNeveshte);
        // A refused note starts nothing from the editor, which yields null. peek leaves the intent
        // in place for follow to consume.
        return shadowOf(editor).peekNextStartedActivity() == null ? null : (MyDellNeveshte) follow(editor);
    }

    static PhotoRecord stored(MyDellNeveshte mine, int index) {
        return (PhotoRecord) new DatabaseHelper(mine).listDellNotes().get(index);
    }

    @Test
    public void myNotesAreFetchedFromTheServerOnceThenOpenStraightAway() throws Exception {
        Home home = signedInHome("my old note");
        View row = row(myNotes(home), 0);
        assertEquals("my old note", text(row, R.id.txt_myDell));
        // A note fetched from the server shows its code, the Id the stub gave it, on the send
        // button.
        assertEquals("کد دلنوشته: 1", text(row, R.id.btn_sendDell));
        // The second visit starts the list at once, and the table still holds one row, so the
        // notes were not fetched again.
        click(home.getWindow().getDecorView(), R.id.btn_myDellNeveshte);
        assertEquals(MyDellNeveshte.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, new DatabaseHelper(home).listDellNotes().size());
    }

    @Test
    public void writtenNoteIsSentWithItsCodeAndShowsInTheArchive() throws Exception {
        MyDellNeveshte mine = write(myNotes(signedInHome()), "hello");
        View row = row(mine, 0);
        assertEquals("hello", text(row, R.id.txt_myDell));
        // A note written on the phone starts unsent, and its button offers to send it.
        assertEquals("ارسال شود", text(row, R.id.btn_sendDell));
        click(row, R.id.btn_sendDell);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        assertEquals("   دلنوشته با موفقیت بارگذاری شد\nکد دلنوشته:  1", text(dialog(), R.id.txtSuccess));
        assertEquals("ارسال شده است", text(row, R.id.btn_sendDell));
        // After sending, the stored row has status 1 and id 1, the code the stub assigned.
        assertEquals(1, stored(mine, 0).getSendStatus());
        assertEquals(1, stored(mine, 0).getId());
        DellNeveshtes archive = DellNeveshtesTest.archive(open(Home.class));
        assertEquals("hello", text(row(archive, 0), R.id.txt_dellNeveshte));
    }

    @Test
    public void emptyNoteIsNotSavedAndWithoutAProfileNothingIsSent() throws Exception {
        // Home is opened directly, so no profile is stored.
        MyDellNeveshte mine = myNotes(open(Home.class));
        assertNull(write(mine, ""));
        assertEquals("لطفاً دلنوشته خود را وارد کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new DatabaseHelper(mine).listDellNotes().size());
        // The second write is accepted and returns the list, with the new note at row 0.
        click(row(write(mine, "hello"), 0), R.id.btn_sendDell);
        assertEquals("لطفا ابتدا مشخصات خود را در بخش پروفایل من ثبت کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored(mine, 0).getSendStatus());
    }

    @Test
    public void sentNoteIsWithdrawnAndSentAgainAndUnsentOneDeleted() throws Exception {
        MyDellNeveshte mine = write(myNotes(signedInHome("sent note")), "draft");
        // The list shows the draft first and the fetched note at row 1, while the local table
        // lists the fetched note first, so stored(mine, 0) below is the sent note.
        View sent = row(mine, 1);
        assertEquals("sent note", text(sent, R.id.txt_myDell));
        click(sent, R.id.btn_deleteDell);
        click(dialog(), R.id.btnYes);
        // Deleting a sent note withdraws it: its id returns to 0, its status to 0, and the stub
        // keeps no notes for the user.
        waitFor(() -> stored(mine, 0).getId() == 0);
        assertEquals(0, stored(mine, 0).getSendStatus());
        assertEquals("ارسال شود", text(sent, R.id.btn_sendDell));
        assertEquals("[]\n", post(DEL + "allDel", "userId", "" + user));

        // The withdrawn note can be sent again and is back on the server.
        click(sent, R.id.btn_sendDell);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        assertEquals(1, stored(mine, 0).getSendStatus());
        assertTrue(post(DEL + "allDel", "userId", "" + user).contains("sent note"));

        click(row(mine, 0), R.id.btn_deleteDell);
        // A draft's delete asks for confirmation with this warning, then removes it from both the
        // list and the table, leaving one note.
        assertEquals("آیا می خواهید دلنوشته از لیست حذف شود؟", text(dialog(), R.id.txtWarning));
        click(dialog(), R.id.btnYes);
        assertEquals(1, mine.adapter.getCount());
        assertEquals(1, new DatabaseHelper(mine).listDellNotes().size());
    }
}

/*
 * Keeps the app's local SQLite database of six tables: a user profile table, the user's own photos
 * and notes with their send state, a cache of all photos, and two tables of liked photo and note
 * ids. Every read runs a plain SELECT, walks the cursor from the first row to the last, and copies
 * the chosen columns by position into a fresh PhotoRecord per row, so the column indexes must
 * follow the order of the CREATE strings. Every write gets the helper's shared database, applies
 * ContentValues through insert, update or delete, and then closes it, so the next call reopens it.
 * The two like tables feed the like flag of AllPhotos through insertAllPhoto and
 * updateAllPhotoScore.
 */
package ir.obdemex.RahianeNoor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper opens the database lazily on the first getWritableDatabase call and runs
 * onCreate or onUpgrade at that moment, not in the constructor.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Names the database file rahianeNoor at schema version 1 with the default cursor factory;
     * raising this number makes the next open run onUpgrade, which drops every table.
     */
    public DatabaseHelper(Context context) {
        super(context, "rahianeNoor", null, 1);

    }

    //******////////////////  table  User /////////////*****
    // user info table create ********************
    private static final String INFO_TABLE_CREATE_ALL =
            "CREATE TABLE User ( "
                    + "id INTEGER PRIMARY KEY,"
                    + "name TEXT,"
                    + "lastName TEXT, "
                    + "age INTEGER, "
                    + "city TEXT, "
                    + "province TEXT, "
                    + "phone TEXT, "
                    + "email TEXT, "
                    + "remember INTEGER, "
                    + "userPassWord TEXT "

                    + " )";


    //get entries *****************
    public List listUserEntries() {
        // Returns one PhotoRecord per User row with id through email filled; remember and
        // userPassWord are not copied, and an empty table gives an empty list.
        StringBuilder selectQuery = new StringBuilder();
        List entries = new ArrayList();
        selectQuery.append("SELECT * FROM ").append("User");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery.toString(), null);
        // moveToFirst is false on an empty result, which skips the do-while; without this check
        // the first getInt would run with no current row.
        if (c.moveToFirst()) {
            do {
                PhotoRecord entry = new PhotoRecord();

                // Positions follow the column order of the User CREATE string: 0 id, 1 name, 2
                // lastName, 3 age, 4 city, 5 province, 6 phone, 7 email.
                entry.setId(c.getInt(0));
                entry.setName(c.getString(1));
                entry.setLastName(c.getString(2));
                entry.setAge(c.getInt(3));
                entry.setCity(c.getString(4));
                entry.setProvince(c.getString(5));
                entry.setPhone(c.getString(6));
                entry.setEmail(c.getString(7));

                entries.add(entry);
            } while (c.moveToNext());
        }
        return entries;
    }

    //get user profiles *****************
    public List listUserProfiles() {
        // Runs the same query and copies the same eight columns as listUserEntries, so both return
        // equal lists for the same table.
        StringBuilder selectQuery = new StringBuilder();
        List entries = new ArrayList();
        selectQuery.append("SELECT * FROM ").append("User");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery.toString(), null);
        if (c.moveToFirst()) {
            do {
                PhotoRecord entry = new PhotoRecord();

                entry.setId(c.getInt(0));
                entry.setName(c.getString(1));
                entry.setLastName(c.getString(2));
                entry.setAge(c.getInt(3));
                entry.setCity(c.getString(4));
                entry.setProvince(c.getString(5));
                entry.setPhone(c.getString(6));
                entry.setEmail(c.getString(7));

                entries.add(entry);
            } while (c.moveToNext());
        }
        return entries;
    }

    //get remember *****************
    public Integer getRemember() {
        StringBuilder selectQuery = new StringBuilder();
        // Stays 0 when User is empty; otherwise the loop overwrites it on every row, so the last
        // row read wins, e.g. rows holding 1 then 0 give 0.
        int remember = 0;

        selectQuery.append("SELECT remember FROM User");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery.toString(), null);
        if (c.moveToFirst()) {
            do {
                remember = c.getInt(0);
            } while (c.moveToNext());
        }
        return remember;
    }

    //get all user id *****************
    public List listUserIds() {
        // Selects only the id column, so the id is at position 0 here and every other field of
        // each record keeps its default.
        StringBuilder selectQuery = new StringBuilder();
        List entries = new ArrayList();
        selectQuery.append("SELECT id FROM ").append("User");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery.toString(), null);
        if (c.moveToFirst()) {
            do {
                PhotoRecord entry = new PhotoRecord();

                entry.setId(c.getInt(0));

                entries.add(entry);
            } while (c.moveToNext());
        }
        return entries;
    }

    //get stored user ids *****************
    public List listStoredUserIds() {
        // Same query and result as listUserIds.
        StringBuilder selectQuery = new StringBuilder();
        List entries = new ArrayList();
        selectQuery.append("SELECT id FROM ").append("User");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery.toString(), null);
        if (c.moveToFirst()) {
            do {
                PhotoRecord entry = new PhotoRecord();

                entry.setId(c.getInt(0));

                entries.add(entry);
            } while (c.moveToNext());
        }
        return entries;
    }

    //get credentials *****************
    public List listUserCredentials() {
        // Only email at position 7 and userPassWord at position 9 are copied; remember at position
        // 8 lies between them and is skipped.
        StringBuilder selectQuery = new StringBuilder();
        List entries = new ArrayList();
        selectQuery.append("SELECT * FROM ").append("User");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery.toString(), null);
        if (c.moveToFirst()) {
            do {
                PhotoRecord entry = new PhotoRecord();

                entry.setEmail(c.getString(7));
                entry.setPassword(c.getString(9));

                entries.add(entry);
            } while (c.moveToNext());
        }
        return entries;
    }


    //insert ***************************
    public void insertUser(PhotoRecord user) {

        // Writes all ten User columns including the caller's id; because id is the primary key, an
        // id already present makes insert log the conflict and return -1 instead of throwing, and
        // the method still returns normally.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", user.getId());
        cv.put("name", user.getName());
        cv.put("lastName", user.getLastName());
        cv.put("age", user.getAge());
        cv.put("city", user.getCity());
        cv.put("province", user.getProvince());
        cv.put("phone", user.getPhone());
        cv.put("email", user.getEmail());
        cv.put("remember", user.getRemember());
        cv.put("userPassWord", user.getPassword());

        db.insert("User", null, cv);
        // This closes the helper's shared database; the next getWritableDatabase call opens it
        // again.
        db.close();

    }

   //update **********************************
   // update remember **************
    public void updateRemember(int remember) {

        // The null where clause updates every User row, so all stored users share one remember
        // value afterwards, which is why getRemember can read any row.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("remember", remember);
        db.update("User", cv,null,null);
        db.close();

    }
    //update password **************
    public void updatePassword(int id,String password) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("userPassWord", password);
        // The int is concatenated into the where clause, e.g. id 7 gives id = 7; an id with no row
        // updates nothing and raises nothing.
        db.update("User", cv, "id = " + id, null);
        db.close();
    }

    //update user **************
    public void updateUser(int id,String name,String lastName,int age,String city,String province,String phone) {

        // Rewrites only the profile columns of one row; id, email, remember and userPassWord keep
        // their values.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("lastName", lastName);
        cv.put("age", age);
        cv.put("city", city);
        cv.put("province", province);
        cv.put("phone",phone);
        db.update("User", cv, "id = " + id, null);
        db.close();
    }

    //delete user entries ****************
    public void clearUsers() {
        // Removes every User row while keeping the table itself.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("User", null, null);
        db.delete("User", null, null);
        db.close();
    }

    //************   table User photos *****/
    // user photos table create ********************
    private static final String USER_PHOTOS_TABLE_CREATE_ALL =
            "CREATE TABLE MyPhotos ( "
                    + "id_photo LONG PRIMARY KEY,"
                    + "AddressPhoto TEXT, "
                    + "send INTEGER, "
                    + "id INTEGER "


                    + " )";

    //get entries
    public List listMyPhotos() {
        // Copies all four MyPhotos columns: 0 id_photo as a long, 1 AddressPhoto into url, 2 send
        // into sendStatus, 3 id.
        StringBuilder selectQuery = new StringBuilder();
        List entries = new ArrayList();
        selectQuery.append("SELECT * FROM ").append("MyPhotos");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery.toString(), null);
        if (c.moveToFirst()) {
            do {
                PhotoRecord entry = new PhotoRecord();

                entry.setPhotoId(c.getLong(0));
                entry.setUrl(c.getString(1));
                entry.setSendStatus(c.getInt(2));
                entry.setId(c.getInt(3));
                entries.add(entry);
            } while (c.moveToNext());
        }
        return entries;
    }
    //get all photo ids
    public List listMyPhotoIds() {
        // Only id_photo is read, so each record carries just photoId.
        StringBuilder selectQuery = new StringBuilder();
        List entries = new ArrayList();
        selectQuery.append("SELECT id_photo FROM ").append("MyPhotos");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery.toString(), null);
        if (c.moveToFirst()) {
            do {
                PhotoRecord entry = new PhotoRecord();

                entry.setPhotoId(c.getLong(0));

                entries.add(entry);
            } while (c.moveToNext());
        }
        return entries;
    }
    //insert ***************************
    public void insertMyPhoto(PhotoRecord photoObject) {

        // Stores a new photo with send 0 and id 0, whatever the record's sendStatus and id hold;
        // resetPhotoSend returns a row to this same state.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id_photo", photoObject.getPhotoId());
        cv.put("AddressPhoto", photoObject.getUrl());
        cv.put("send", 0);
        cv.put("id", 0);


        db.insert("MyPhotos", null, cv);
        db.close();

    }
    //insert full***************************
    public void insertMyPhotoFull(PhotoRecord photoObject) {

        // Unlike insertMyPhoto, this copies sendStatus and id from the record, so a row read by
        // listMyPhotos can be written back unchanged.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("id_photo", photoObject.getPhotoId());
        cv.put("AddressPhoto", photoObject.getUrl());
        cv.put("send", photoObject.getSendStatus());
        cv.put("id", photoObject.getId());


        db.insert("MyPhotos", null, cv);
        db.close();

    }
    //update send state
    public void updatePhotoSendState(Long id_photo, int send) {

        // A Long concatenates as its decimal digits, e.g. 42 gives id_photo = 42; a null argument
        // gives id_photo = null, which matches no row.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("send", send);
        db.update("MyPhotos", cv, "id_photo = " + id_photo, null);
        db.close();
    }
    //set photo id
    public void updatePhotoId(Long id_photo, int id) {

        // Changes only the id column of the matched row; send is changed separately through
        // updatePhotoSendState.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        db.update("MyPhotos", cv, "id_photo = " + id_photo, null);
        db.close();
    }

    //reset send & id
    public void resetPhotoSend(Long id_photo) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", 0);
        cv.put("send", 0);
        db.update("MyPhotos", cv, "id_photo = " + id_photo, null);
        db.close();
    }

    //delete entry  ****************
    public void deletePhoto(Long id_photo) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is quoted here, e.g. id_photo= '42'; SQLite applies the column's numeric affinity
        // to the text before comparing, so it still matches the stored number 42.
        db.delete("MyPhotos", "id_photo= '" + id_photo + "'", null);
        db.close();
    }

    //delete all entries
    public void clearMyPhotos() {
        // Empties MyPhotos but keeps the table itself.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("MyPhotos", null, null);
        db.close();
    }


    //************   table all photos *****/
    // all photos table create ********************
    private static final String ALL_PHOTOS_TABLE_CREATE_ALL =
            "CREATE TABLE AllPhotos ( "
                    + "id_photo LONG PRIMARY KEY,"
                    + "name TEXT,"
                    + "lastName TEXT, "
                    + "age INTEGER, "
                    + "city TEXT, "
                    + "url TEXT,"
                    + "urlThumbnail TEXT, "
                    + "score INTEGER, "
                    + "like INTEGER "

                    + " )";

    //get entries *****************
    public List listAllPhotos() {
        // Reads all nine AllPhotos columns by position in CREATE order, with like at position 8
        // becoming the 0 or 1 in liked, and closes the cursor before returning.
        List entries = new ArrayList();
        entries.clear();

        StringBuilder selectQuery = new StringBuilder();
        selectQuery.append("SELECT * FROM ").append("AllPhotos");

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery.toString(), null);
        if (c.moveToFirst()) {

            do {
                PhotoRecord entry = new PhotoRecord();

                entry.setPhotoId(c.getLong(0));
                entry.setName(c.getString(1));
                entry.setLastName(c.getString(2));
                entry.setAge(c.getInt(3));
                entry.setCity(c.getString(4));
                entry.setUrl(c.getString(5));
                entry.setUrlThumbnail(c.getString(6));
                entry.setScore(c.getInt(7));
                entry.setLiked(c.getInt(8));

                entries.add(entry);
            } while (c.moveToNext());
        }
        c.close();
        return entries;
    }

    //get url and thumbnail url *******************
    public List listPhotoUrls() {
        // Selects the whole row but copies only url at position 5 and urlThumbnail at position 6.
        StringBuilder selectQuery = new StringBuilder();
        List entries = new ArrayList();
        selectQuery.append("SELECT * FROM ").append("AllPhotos");

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery.toString(), null);
        if (c.moveToFirst()) {
            do {
                PhotoRecord entry = new PhotoRecord();


                entry.setUrl(c.getString(5));
                entry.setUrlThumbnail(c.getString(6));


                entries.add(entry);
            } while (c.moveToNext());
        }
        c.close();
        return entries;
    }

    //insert *******************
    public void insertAllPhoto(PhotoRecord photoObject) {

        // The record's liked field is never read; the like column is derived from LikeId below, so
        // a cached photo's flag matches the stored likes at insert time.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id_photo", photoObject.getPhotoId());
        cv.put("name", photoObject.getName());
        cv.put("lastName", photoObject.getLastName());
        cv.put("age", photoObject.getAge());
        cv.put("city", photoObject.getCity());
        cv.put("url", photoObject.getUrl());
        cv.put("urlThumbnail", photoObject.getUrlThumbnail());
        cv.put("score", photoObject.getScore());
        //set like id
        Cursor C = db.rawQuery("SELECT id_photo FROM LikeId WHERE id_photo = '" + photoObject.getPhotoId() + "'", null);
        // id_photo is the LikeId primary key, so at most one row matches and the loop sets like to
        // 1 once; no match takes the else branch and stores 0.
        if (C.moveToFirst()) {
            do {
                // like id presents
                cv.put("like", 1);
            } while (C.moveToNext());
        } else {
            cv.put("like", 0);
        }
        // The cursor is closed before the insert while the same db handle is still open.
        C.close();

        // A photo id already cached fails on the primary key here and returns -1 without an
        // exception, so the existing row is left unchanged.
        db.insert("AllPhotos", null, cv);
        db.close();

    }

    //check like state
    public boolean isPhotoLiked(Long id_photo) {
        // Returns true only when LikeId holds the id; the quoted id is matched through numeric
        // affinity in the same way as in deletePhoto.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean present = false;
        Cursor c = db.rawQuery("SELECT id_photo FROM LikeId WHERE id_photo = '" + id_photo + "'", null);
        if (c.moveToFirst()) {
            do {
                present = true;
            } while (c.moveToNext());
        }
        c.close();
        // Because the helper hands out one shared database, this close also closes any handle a
        // caller got earlier from getWritableDatabase.
        db.close();
        return present;
    }

    //update all photos after like or unlike
    public void updateAllPhotoScore(Long id_photo, int score) {

        // read before the database is opened here: isPhotoLiked closes it
        boolean liked = isPhotoLiked(id_photo);
        // The like flag comes from LikeId rather than from a parameter, so callers must add or
        // remove the LikeId row first; e.g. after insertPhotoLike for photo 42, a call with 42 and
        // score 5 writes like 1 and score 5.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("like", liked ? 1 : 0);
        cv.put("score", score);

        db.update("AllPhotos", cv, "id_photo = " + id_photo, null);
        db.close();
    }

    //clear all photos **********************
    public void clearAllPhotos() {
        // Empties the photo cache but keeps LikeId, so photos inserted again through
        // insertAllPhoto get their like flag back.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("AllPhotos", null, null);
        db.close();
    }

    //************   table photo like id *****/
    // photo like id table create ********************
    private static final String LIKE_ID_TABLE_CREATE_ALL =
            "CREATE TABLE LikeId ( "
                    + "id_photo LONG PRIMARY KEY "

                    + " )";

    //get all photo like ids *******************
    public List listPhotoLikeIds() {
        // Each record carries only the photoId read from LikeId.
        StringBuilder selectQuery = new StringBuilder();
        List entries = new ArrayList();
        selectQuery.append("SELECT id_photo FROM ").append("LikeId");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery.toString(), null);
        if (c.moveToFirst()) {
            do {
                PhotoRecord entry = new PhotoRecord();

                entry.setPhotoId(c.getLong(0));

                entries.add(entry);
            } while (c.moveToNext());
        }
        return entries;
    }

    //insert *******************
    public void insertPhotoLike(PhotoRecord photoObject) {

        // id_photo is the primary key, so liking an already liked photo makes insert return -1 and
        // leaves the single row in place; AllPhotos is not touched here.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id_photo", photoObject.getPhotoId());

        db.insert("LikeId", null, cv);
        db.close();

    }

    //delete like entry  ****************
    public void deletePhotoLike(Long id_photo) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The quoted id matches through numeric affinity as in deletePhoto; unliking an absent id
        // deletes nothing.
        db.delete("LikeId", "id_photo= '" + id_photo + "'", null);
        db.close();
    }

    //************   table user dell neveshte *****/
    // user dell table create ********************
    private static final String USER_DELL_TABLE_CREATE_ALL =
            "CREATE TABLE MyDellNeveshte ( "
                    + "id_dell INTEGER PRIMARY KEY,"
                    + "dell_text TEXT, "
                    + "send INTEGER, "
                    + "id INTEGER "

                    + " )";


    //get all entries *******************
    public List listDellNotes() {
        // Positions follow the MyDellNeveshte CREATE order: 0 id_dell into dellId, 1 dell_text, 2
        // send into sendStatus, 3 id.
        StringBuilder selectQuery = new StringBuilder();
        List entries = new ArrayList();
        selectQuery.append("SELECT * FROM ").append("MyDellNeveshte");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery.toString(), null);
        if (c.moveToFirst()) {
            do {
                PhotoRecord entry = new PhotoRecord();

                entry.setDellId(c.getInt(0));
                entry.setDellText(c.getString(1));
                entry.setSendStatus(c.getInt(2));
                entry.setId(c.getInt(3));
                entries.add(entry);
            } while (c.moveToNext());
        }
        return entries;
    }

    //get dell id
    public List listDellIds() {
        // Only id_dell is read, so each record carries just dellId.
        StringBuilder selectQuery = new StringBuilder();
        List entries = new ArrayList();
        selectQuery.append("SELECT id_dell FROM ").append("MyDellNeveshte");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery.toString(), null);
        if (c.moveToFirst()) {
            do {
                PhotoRecord entry = new PhotoRecord();

                entry.setDellId(c.getInt(0));

                entries.add(entry);
            } while (c.moveToNext());
        }
        return entries;
    }


    //insert ***************************
    public void insertDellNote(PhotoRecord note) {

        // id_dell is declared INTEGER PRIMARY KEY, an alias of the rowid, so SQLite assigns the
        // next number itself, e.g. 4 when the largest existing id is 3.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("dell_text", note.getDellText());
        // A new note starts with send 0 and id 0, the same state resetDellSend writes.
        cv.put("send", 0);
        cv.put("id", 0);

        db.insert("MyDellNeveshte", null, cv);
        db.close();

    }

    //insert full***************************
    public void insertDellNoteFull(PhotoRecord note) {

        // Copies send and id from the record but, like insertDellNote, never its dellId, so
        // writing back a row read by listDellNotes gives it a new id_dell.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("dell_text", note.getDellText());
        cv.put("send", note.getSendStatus());
        cv.put("id", note.getId());

        db.insert("MyDellNeveshte", null, cv);
        db.close();

    }


    //update send state ***********
    public void updateDellSendState(int id_dell, int id, int send) {

        // Sets send and id together in one update of the note matched by id_dell.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("send", send);
        cv.put("id", id);
        db.update("MyDellNeveshte", cv, "id_dell = " + id_dell, null);
        db.close();
    }


    //reset send & id
    public void resetDellSend(int id_dell) {
        // Returns the note to the 0/0 state that insertDellNote writes.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", 0);
        cv.put("send", 0);
        db.update("MyDellNeveshte", cv, "id_dell = " + id_dell, null);
        db.close();
    }

    //delete dell entry  ***************
    public void deleteDellNote(int id_dell) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The quoted id is compared with the column's INTEGER affinity applied, so '5' matches
        // id_dell 5.
        db.delete("MyDellNeveshte", "id_dell= '" + id_dell + "'", null);
        db.close();
    }

    // delete dell entries
    public void clearDellNotes() {
        // Removes all notes; their rows in LikeIdDell are not removed.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("MyDellNeveshte", null, null);
        db.close();
    }

    //************   table dell like id *****/
    // dell like id table create ********************
    private static final String LIKE_DELL_TABLE_CREATE_ALL =
            "CREATE TABLE LikeIdDell ( "
                    + "id_dell INTEGER PRIMARY KEY "

                    + " )";

    //get entry all dell ids *********************
    public List listDellLikeIds() {
        // Each record carries only the dellId read from LikeIdDell.
        StringBuilder selectQuery = new StringBuilder();
        List entries = new ArrayList();
        selectQuery.append("SELECT id_dell FROM ").append("LikeIdDell");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery.toString(), null);
        if (c.moveToFirst()) {
            do {
                PhotoRecord entry = new PhotoRecord();

                entry.setDellId(c.getInt(0));

                entries.add(entry);
            } while (c.moveToNext());
        }
        return entries;
    }

    //insert *******************
    public void insertDellLike(PhotoRecord note) {

        // Only dellId is read from the record; an id already present fails on the primary key and
        // returns -1 without an exception.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id_dell", note.getDellId());

        db.insert("LikeIdDell", null, cv);
        db.close();

    }

    //delete like entry *********************
    public void deleteDellLike(int id_dell) {
        // Deleting an id that is not liked removes nothing.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("LikeIdDell", "id_dell= '" + id_dell + "'", null);
        db.close();
    }

    //select like entry *************************

    public boolean isDellLiked(int id_dell) {
        // Works like isPhotoLiked on LikeIdDell, including closing the shared database before
        // returning.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean present = false;
        Cursor c = db.rawQuery("SELECT id_dell FROM LikeIdDell WHERE id_dell = '" + id_dell + "'", null);
        if (c.moveToFirst()) {
            do {
                present = true;
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return present;
    }
    //****************** onCreate ***************************

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file is first created; the tables are made in this order,
        // and if one statement throws, the rest are skipped and the error is only logged, so
        // onCreate still returns normally.
        try {
            db.execSQL(INFO_TABLE_CREATE_ALL);
            db.execSQL(USER_PHOTOS_TABLE_CREATE_ALL);
            db.execSQL(ALL_PHOTOS_TABLE_CREATE_ALL);
            db.execSQL(LIKE_ID_TABLE_CREATE_ALL);
            db.execSQL(USER_DELL_TABLE_CREATE_ALL);
            db.execSQL(LIKE_DELL_TABLE_CREATE_ALL);

        } catch (Exception ex) {
            Log.e("createerr", ex.toString());
        }
    }

    //****************** onUpgrade ***************************
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + "User");
        // Every table is dropped with its data, so any version change starts over from an empty
        // schema; IF EXISTS lets the drops go on past a table that onCreate never made.
        db.execSQL("DROP TABLE IF EXISTS " + "MyPhotos");
        db.execSQL("DROP TABLE IF EXISTS " + "AllPhotos");
        db.execSQL("DROP TABLE IF EXISTS " + "LikeId");
        db.execSQL("DROP TABLE IF EXISTS " + "MyDellNeveshte");
        db.execSQL("DROP TABLE IF EXISTS " + "LikeIdDell");
        // Create tables again
        onCreate(db);
    }
}

/*
 * Shows a grid of photos for a chosen date or search, plus a dialog that displays one photo and
 * lets the user like or unlike it. Photo data lives in parallel lists that loadPhotosFromDb fills
 * from the local database and setupGrid turns into Entry items for PhotoGridAdapter. onCreate
 * reads paging and date extras and builds the date spinners. Then it either clears everything and
 * starts PhotoSearchTask when the static isSearch flag is set, or reads the local table, before
 * building the grid. Static search fields outlive each instance, and the back button resets them
 * and empties the local photo table.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.dialog.PhotoDialog;
import ir.obdemex.RahianeNoor.dialog.SearchDialog;
import ir.obdemex.RahianeNoor.dialog.UploadDialog;
import ir.obdemex.RahianeNoor.download.FetchListener;
import ir.obdemex.RahianeNoor.download.FileDownloader;
import ir.obdemex.RahianeNoor.download.MediaDownloader;
import ir.obdemex.RahianeNoor.model.Entry;
import ir.obdemex.RahianeNoor.model.PhotoItem;
import ir.obdemex.RahianeNoor.web.G;
import ir.obdemex.RahianeNoor.web.HttpHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPhotos extends Activity implements View.OnClickListener,
    AdapterView.OnItemClickListener, FetchListener {

  /* Deciare variables */
  public ArrayList photoIds = new ArrayList();
  /**
   * photoIds through photoAges are parallel lists: index i in each describes the same photo, so
   * they are filled and cleared together. setupGrid reads photoIds, photoUrls and
   * photoThumbnailUrls by the same index.
   */
  public ArrayList photoFirstNames = new ArrayList();
  public ArrayList photoCities = new ArrayList();
  public ArrayList photoLastNames = new ArrayList();
  public ArrayList photoUrls = new ArrayList();
  public ArrayList photoThumbnailUrls = new ArrayList();
  public ArrayList photoLikeCounts = new ArrayList();
  public ArrayList photoLikeFlags = new ArrayList();
  public ArrayList photoAges = new ArrayList();
  /**
   * onCreate seeds this list with the part extra, and the date button clears it.
   */
  public ArrayList partNumbers = new ArrayList();
  ArrayList likeParams = new ArrayList();
  Boolean showLoadResult = true;

  /**
   * Picks the like button background in showPhoto: 0 gives star0, 1 gives star1, and any other
   * value leaves the layout's own background.
   */
  int starState;
  GridView photoGrid;
  Spinner daySpinner;
  Spinner monthSpinner;
  Spinner yearSpinner;
  List photoItems;
  PhotoGridAdapter photoAdapter;
  Typeface typeface;
  DatabaseHelper database = new DatabaseHelper(this);
  /**
   * photoId, listPosition and likeCount describe the photo in the open dialog. likePhoto and
   * unlikePhoto write likeCount as given, adding or subtracting nothing.
   */
  Long photoId;
  String firstName, lastName, city, selectedDay, selectedMonth, selectedYear;
  int likeCount, gridPosition, listPosition, age = 0, loadCounter = 0, partCounter = 0;
  boolean loading = false;
  /**
   * These come from the size_table and part intent extras and default to 0.
   */
  long tableSize = 0, partNumber;
  /**
   * Static, so a search set up by one instance is seen by the next instance's onCreate;
   * onBackPressed sets it back to false.
   */
  static Boolean isSearch = false;
  String androidId;
  /**
   * Overwritten in onCreate by the yearNow extra; the year spinner lists every year from 1393 up
   * to this value.
   */
  int currentYear = 1393, currentDay, currentMonth;
  ArrayList dayList = new ArrayList();
  ArrayList monthList = new ArrayList();
  ArrayList yearList = new ArrayList();
  /**
   * Static search criteria shared across instances; onBackPressed empties all six.
   */
  static String searchName = "";
  static String searchLastName = "";
  static String searchCity = "";
  static String searchDay = "";
  static String searchMonth = "";
  static String searchYear = "";
  static Boolean isFiltered = false;
  /**
   * Chooses where back leads: Home_General when true, Home otherwise. The general extra defaults
   * to true.
   */
  Boolean generalMode;
  FileDownloader photoDownloader = new FileDownloader();
  UploadDialog dateWaitDialog;


  /* Rotate the image according to it's orientation */
  public static Bitmap rotateBitmap(Bitmap source, int i, boolean flag) {
    // A zero angle returns source itself. Any other angle builds a new bitmap rotated by i
    // degrees; for example, a 100x50 source turned 90 gives 50x100.
    if (i != 0) {
      int j = source.getWidth();
      int k = source.getHeight();
      Matrix matrix = new Matrix();
      matrix.postRotate(i);
      Bitmap bitmap1 = Bitmap.createBitmap(source, 0, 0,
          j, k, matrix, true);
      // With flag set, source is recycled once the rotated copy exists, so the caller must not
      // draw the old bitmap afterwards.
      if (flag)
        source.recycle();
      source = bitmap1;
    }
    return source;
  }


  /* Load likes of user from server for syncronizing */
  final void loadLikes() {
    // Sends the androidId field as id_android and expects a JSON array of objects that each hold
    // PhotoId. A null reply leaves G.pendingItems and the database untouched.
    ArrayList nameValuePairs = new ArrayList();
    DatabaseHelper database = new DatabaseHelper(ViewPhotos.this);
    nameValuePairs.add(new BasicNameValuePair("id_android", androidId));
    String result = HttpHelper.post("http://www.photos.example/rahianeNoor/dataAccessObject/photo.php?Action=getLike", nameValuePairs);
    Log.d("result_like", String.valueOf(result));
    if (result != null) {
      // pendingItems is cleared only once a reply has arrived. If parsing fails midway, the items
      // read before the bad element are still inserted below.
      G.pendingItems.clear();
      try {
        JSONArray photoLikes = new JSONArray(result);
        for (int like = 0; like < photoLikes.length(); like++) {
          JSONObject jsonData = photoLikes.getJSONObject(like);
          PhotoItem photoItem = new PhotoItem();
          photoItem.id = jsonData.getString("PhotoId");
          G.pendingItems.add(photoItem);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      /*insert likes to local db*/
      for (PhotoItem items : (ArrayList<PhotoItem>) G.pendingItems) {
        PhotoRecord photoItems = new PhotoRecord();
        // A non-numeric PhotoId throws NumberFormatException, which is not caught here.
        photoItems.setPhotoId(Long.parseLong(items.id));
        database.insertPhotoLike(photoItems);
      }
    }
  }


  /* Like a photo and update the local data */
  final void likePhoto() {
    String androidId;
    androidId = Settings.Secure.getString(getContentResolver(),
        Settings.Secure.ANDROID_ID);
    // The like is stored locally and the lists are updated before InsertLikeThread starts; nothing
    // here waits for the thread or undoes these changes.
    PhotoRecord photoItems = new PhotoRecord();
    photoItems.setPhotoId(photoId);

    database.insertPhotoLike(photoItems);
    // listPosition must be a valid index into the parallel lists, or set throws
    // IndexOutOfBoundsException.
    photoLikeFlags.set(listPosition, 1);
    photoLikeCounts.set(listPosition, likeCount);
    database.updateAllPhotoScore(photoId, likeCount);

    InsertLikeThread likeThread = new InsertLikeThread(ViewPhotos.this, androidId);
    // The server call runs on its own thread, so likePhoto returns at once.
    likeThread.start();
  }


  /* Unlike a photo and update the local data */
  final void unlikePhoto() {
    String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    // Mirrors likePhoto: remove the local like, set the flag to 0, store the count, then report
    // the change on a DeleteLikeThread.
    database.deletePhotoLike(photoId);
    photoLikeFlags.set(listPosition, 0);
    photoLikeCounts.set(listPosition, likeCount);
    database.updateAllPhotoScore(photoId, likeCount);
    DeleteLikeThread likeThread = new DeleteLikeThread(ViewPhotos.this, androidId);
    likeThread.start();
  }


  /* Initialize picker for the dates */
  private void initSpinners() {
    // Index 0 holds a label and day n sits at index n, so setSelection(currentDay) picks that day.
    // onClick turns the label back into an empty filter.
    dayList.add("روز");
    dayList.add("1");
    dayList.add("2");
    dayList.add("3");
    dayList.add("4");
    dayList.add("5");
    dayList.add("6");
    dayList.add("7");
    dayList.add("8");
    dayList.add("9");
    dayList.add("10");
    dayList.add("11");
    dayList.add("12");
    dayList.add("13");
    dayList.add("14");
    dayList.add("15");
    dayList.add("16");
    dayList.add("17");
    dayList.add("18");
    dayList.add("19");
    dayList.add("20");
    dayList.add("21");
    dayList.add("22");
    dayList.add("23");
    dayList.add("24");
    dayList.add("25");
    dayList.add("26");
    dayList.add("27");
    dayList.add("28");
    dayList.add("29");
    dayList.add("30");
    dayList.add("31");
    daySpinner = (Spinner) findViewById(R.id.spinner_day);
    ArrayAdapter dayAdapter = new ArrayAdapter(this, R.layout.spinner_item,
        dayList);
    dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    daySpinner.setAdapter(dayAdapter);
    daySpinner.setSelection(currentDay);

    // Same layout as the day list: month n at index n, label at 0.
    monthList.add("ماه");
    monthList.add("1");
    monthList.add("2");
    monthList.add("3");
    monthList.add("4");
    monthList.add("5");
    monthList.add("6");
    monthList.add("7");
    monthList.add("8");
    monthList.add("9");
    monthList.add("10");
    monthList.add("11");
    monthList.add("12");
    monthSpinner = (Spinner) findViewById(R.id.spinner_month);
    ArrayAdapter monthAdapter = new ArrayAdapter(this, R.layout.spinner_item,
        monthList);
    monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    monthSpinner.setAdapter(monthAdapter);
    monthSpinner.setSelection(currentMonth);

    yearList.add("سال");
    // k ends as the index of currentYear. It starts at 1 for 1393 and grows by one for each
    // earlier year; for example, currentYear 1395 gives [label, 1393, 1394, 1395] and k = 3.
    int k = 1;
    for (int i = 1393; i <= currentYear; i++) {
      yearList.add(String.valueOf(i));
      if (i != currentYear)
        k++;
    }
    yearSpinner = (Spinner) findViewById(R.id.spinner_year);
    ArrayAdapter yearAdapter = new ArrayAdapter(this, R.layout.spinner_item,
        yearList);
    yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    yearSpinner.setAdapter(yearAdapter);
    yearSpinner.setSelection(k);
  }

  /* Initialize buttons on click listener */
  public void initViews() {
    // Both buttons route to this activity's onClick.
    Button searchButton = (Button) findViewById(R.id.btn_search);
    searchButton.setTypeface(typeface);
    searchButton.setText("جستجو");
    searchButton.setOnClickListener(this);
    Button datePicker = (Button) findViewById(R.id.btn_getPhotolDate);
    datePicker.setOnClickListener(this);
    initSpinners();
  }


  /* Show this photo in a dialog */
  public void showPhoto(File imagePath) {
    // A one-element array, so the reference can be handed to RotateImageListener and reassigned
    // through it.
    final Bitmap[] myBitmap1 = {null};
    // A missing file leaves the bitmap null, and the dialog still opens with no image.
    if (imagePath.exists()) {
      try {

        BitmapFactory.Options options = new BitmapFactory.Options();
        myBitmap1[0] = BitmapFactory.decodeFile(
            imagePath.getAbsolutePath(), options);
      } catch (OutOfMemoryError e) {
        // On OutOfMemoryError a collection is requested and the decode is tried once more; a
        // second failure also leaves the bitmap null.
        e.printStackTrace();
        System.gc();
        try {
          myBitmap1[0] = BitmapFactory.decodeFile(imagePath
              .getAbsolutePath());
        } catch (OutOfMemoryError er) {
          er.printStackTrace();
        }
      }
    }
    PhotoDialog imageDialog = new PhotoDialog(ViewPhotos.this);

    Window window = imageDialog.getWindow();
    window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    window.getAttributes().windowAnimations = R.style.DialogAnimation;
    imageDialog.show();
    imageDialog.setCanceledOnTouchOutside(true);
    ImageView imageX = (ImageView) imageDialog.findViewById(R.id.image_final);
    TextView userTxt = (TextView) imageDialog
        .findViewById(R.id.txt_profileChildAll);
    TextView likeCountTxt = (TextView) imageDialog
        .findViewById(R.id.txt_score);
    Button likeButton = (Button) imageDialog.findViewById(R.id.btn_score);

    boolean engString;
    // Only the first code point is tested: 65–90 and 97–122 are ASCII letters. So "Ali" (A = 65)
    // keeps the default font, while other names get the custom typeface; the text is the same
    // either way. An empty firstName makes codePointAt throw.
    int unicode = firstName.codePointAt(0);
    engString = (64 < unicode && unicode < 91)
        || (96 < unicode && unicode < 123);
    if (engString)
      userTxt.setText("   " + firstName + "  " + lastName + "  " + city
          + "   ");
    else {
      userTxt.setText("   " + firstName + "  " + lastName + "  " + city
          + "   ");
      userTxt.setTypeface(typeface);
    }
    likeCountTxt.setText(String.valueOf(likeCount));
    likeCountTxt.setTypeface(typeface);
    imageX.setImageBitmap(myBitmap1[0]);
    // A second one-element array that starts at the same bitmap; RotateImageListener receives both
    // arrays and the view.
    final Bitmap[] myBitmap = {myBitmap1[0]};
    imageX.setOnClickListener(new RotateImageListener(this, myBitmap1, myBitmap, imageX));
    likeButton.setOnClickListener(new LikeToggleListener(this, likeButton, likeCountTxt));
    if (starState == 0)
      likeButton.setBackgroundResource(R.drawable.star0);
    else if (starState == 1)
      likeButton.setBackgroundResource(R.drawable.star1);
  }


  /* Setup grig data and set listener */
  public void setupGrid() {
    // Each call builds a fresh Entry list and adapter. photoUrls and photoThumbnailUrls must be at
    // least as long as photoIds, or get throws.
    photoItems = new ArrayList<Entry>();
    for (int i = 0; i < photoIds.size(); i++) {
      Entry para = new Entry();
      para.setId((Long) photoIds.get(i));
      para.setUrl((String) photoUrls.get(i));
      para.setThumbnailUrl((String) photoThumbnailUrls.get(i));
      photoItems.add(para);
    }
    photoGrid = (GridView) findViewById(R.id.gridview_photos);
    photoAdapter = new PhotoGridAdapter(ViewPhotos.this, ViewPhotos.this,
        R.layout.row_allphoto_list, photoItems);
    photoGrid.setAdapter(photoAdapter);
    photoGrid.setOnItemClickListener(this);
    // Restores the scroll position passed in the state extra, which defaults to 0.
    photoGrid.setSelection(gridPosition);
    photoGrid.setOnScrollListener(new ViewPhotosScrollListener(this));

  }


  /* Load data from local db */
  public void loadPhotosFromDb() {
    // Appends to the lists without clearing them, so a second call would duplicate every photo;
    // onCreate calls it on fresh lists.
    List<PhotoRecord> photos = (List<PhotoRecord>) database.listAllPhotos();
    for (PhotoRecord CN : photos) {
      photoIds.add(CN.getPhotoId());
      photoFirstNames.add(CN.getName());
      photoLastNames.add(CN.getLastName());
      photoAges.add(Integer.valueOf(CN.getAge()));
      photoCities.add(CN.getCity());
      photoUrls.add(CN.getUrl());
      photoThumbnailUrls.add(CN.getUrlThumbnail());
      photoLikeCounts.add(Integer.valueOf(CN.getScore()));
      photoLikeFlags.add(Integer.valueOf(CN.getLiked()));
    }
  }


  /* functionality for back button */
  @Override
  public void onBackPressed() {
    /*delete search initial variables */
    searchName = "";
    // Static criteria are reset so the next ViewPhotos opens in normal mode, and the local photo
    // table is emptied before leaving.
    searchLastName = "";
    searchCity = "";
    searchDay = "";
    searchMonth = "";
    searchYear = "";
    isSearch = false;
    isFiltered = false;
    database.clearAllPhotos();
    Intent intent;
    // The target screen depends on generalMode; the activity then finishes, so pressing back there
    // does not return here.
    if (generalMode) {
      intent = new Intent(this, Home_General.class);
    } else {
      intent = new Intent(this, Home.class);
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    finish();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_getPhotolDate:
        // A date load starts from nothing: all parallel lists, the grid's items and the local
        // table are emptied first. photoItems is already set here because onCreate ran setupGrid.
        photoIds.clear();
        photoFirstNames.clear();
        photoCities.clear();
        photoLastNames.clear();
        photoUrls.clear();
        photoThumbnailUrls.clear();
        photoLikeCounts.clear();
        photoLikeFlags.clear();
        photoAges.clear();
        partNumbers.clear();
        photoItems.clear();
        database.clearAllPhotos();
        // A spinner still on its label becomes an empty string. For example, day label, month 7
        // and year 1393 give selectedDay "", selectedMonth "7" and selectedYear "1393".
        selectedDay = daySpinner.getSelectedItem().toString();
        selectedMonth = monthSpinner.getSelectedItem().toString();
        selectedYear = yearSpinner.getSelectedItem().toString();
        if (selectedDay.equals("روز"))
          selectedDay = "";
        if (selectedMonth.equals("ماه"))
          selectedMonth = "";
        if (selectedYear.equals("سال"))
          selectedYear = "";
        // A load cancelled earlier must not keep this one from opening its screen.
        showLoadResult = true;
        new PhotoArchiveTask(ViewPhotos.this, ViewPhotos.this).execute("RUN");
        break;
      case R.id.btn_search:
        /* Show search dialog */
        final SearchDialog searchUserDialog = new SearchDialog(ViewPhotos.this);
        Window window1 = searchUserDialog.getWindow();
        window1.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        searchUserDialog.show();
        final Button btn_search = (Button) searchUserDialog
            .findViewById(R.id.btn_searchDo);
        final EditText nameEdit = (EditText) searchUserDialog
            .findViewById(R.id.edt_nameSearch);
        final EditText lastNameEdit = (EditText) searchUserDialog
            .findViewById(R.id.edt_lastNameSearch);
        final EditText cityEdit = (EditText) searchUserDialog
            .findViewById(R.id.edt_citySearch);

        final Spinner daySpin = (Spinner) searchUserDialog
            .findViewById(R.id.spinner_day);
        ArrayAdapter dayAdapter = new ArrayAdapter(this,
            R.layout.spinner_item, dayList);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daySpin.setAdapter(dayAdapter);
        final Spinner monthSpin = (Spinner) searchUserDialog
            .findViewById(R.id.spinner_month);
        ArrayAdapter monthAdapter = new ArrayAdapter(this,
            R.layout.spinner_item, monthList);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpin.setAdapter(monthAdapter);
        final Spinner yearSpin = (Spinner) searchUserDialog
            .findViewById(R.id.spinner_year);
        ArrayAdapter yearAdapter = new ArrayAdapter(this,
            R.layout.spinner_item, yearList);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpin.setAdapter(yearAdapter);

        btn_search.setOnClickListener(new FilterApplyListener(this, nameEdit, lastNameEdit,
            cityEdit, daySpin, monthSpin, yearSpin, searchUserDialog));
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.album);
    // Extras and their defaults: state 0, size_table 0, part 0, yearNow 1393, dayNow 1, monthNow
    // 1, general true.
    gridPosition = getIntent().getIntExtra("state", 0);
    tableSize = getIntent().getLongExtra("size_table", 0);
    partNumber = getIntent().getLongExtra("part", 0);
    currentYear = getIntent().getIntExtra("yearNow", 1393);
    currentDay = getIntent().getIntExtra("dayNow", 1);
    currentMonth = getIntent().getIntExtra("monthNow", 1);
    generalMode = getIntent().getBooleanExtra("general", true);
    // partNumbers starts with the part this screen was opened for.
    partNumbers.add(partNumber);
    typeface = Typeface
        .createFromAsset(getAssets(), "fonts/Mj_Flow Bold.ttf");
    initViews();
    // Search mode empties everything and lets PhotoSearchTask fill the lists; otherwise the grid
    // shows what the local table holds.
    if (isSearch) {
      photoIds.clear();
      photoFirstNames.clear();
      photoCities.clear();
      photoLastNames.clear();
      photoUrls.clear();
      photoThumbnailUrls.clear();
      photoLikeCounts.clear();
      photoLikeFlags.clear();
      photoAges.clear();
      partNumbers.clear();
      database.clearAllPhotos();
      new PhotoSearchTask(ViewPhotos.this, ViewPhotos.this).execute("RUN");
    } else
      loadPhotosFromDb();
    // The empty-date toast is skipped in search mode, where the lists are still empty at this
    // point.
    if (photoIds.size() <= 0 && !isSearch)
      Toast.makeText(this, "تصویری در این تاریخ به ثبت نرسیده است", Toast.LENGTH_SHORT).show();
    // Runs before PhotoSearchTask finishes, so in search mode the grid can start empty.
    setupGrid();
    // Registers this instance in a static field so finished downloads reach onFileSaved.
    MediaDownloader.fetchListener = this;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {
  }

  /* Redraw the grid when a thumbnail arrives after it was drawn */
  @Override
  public void onFileSaved(String url, String path) {
    // url and path are not used; the whole grid is redrawn.
    photoAdapter.notifyDataSetChanged();
  }

}

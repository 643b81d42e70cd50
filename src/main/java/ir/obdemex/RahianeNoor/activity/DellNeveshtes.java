/*
 * Shows a list of entries that arrive as parallel lists in the launching Intent or, when the
 * static searchMode flag is set, empties those lists and starts SearchLoadTask to fill them
 * instead. onCreate reads the extras and the typeface, builds the search button and the day, month
 * and year spinners through initViews, then wraps each id in a Counter for NoteArchiveAdapter in
 * setupList. The date button hands the chosen date to ArchiveLoadTask, and the search dialog hands
 * its fields to NoteSearchButtonListener. setLiked and setUnliked change the local database and
 * the lists at one position before starting a thread with the device's ANDROID_ID. onBackPressed
 * resets the shared static search state, clears stored photos and returns to Home or Home_General.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.dialog.SearchDialog;
import ir.obdemex.RahianeNoor.dialog.UploadDialog;
import ir.obdemex.RahianeNoor.model.PhotoItem;
import ir.obdemex.RahianeNoor.model.Counter;
import ir.obdemex.RahianeNoor.web.G;
import ir.obdemex.RahianeNoor.web.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DellNeveshtes extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The search fields are static, so they outlive this activity and are shared by every
     * instance; onCreate reads searchMode to choose between searching and using the Intent's
     * lists, and onBackPressed resets all of them.
     */
    static Boolean searchMode = false;
    static String searchName = "";
    static String searchLastName = "";
    static String searchCity = "";
    static String searchDay = "";
    static String searchMonth = "";
    static String searchYear = "";
    static String searchText = "";
    static Boolean searchActive = false;

    /**
     * dellIds, names, cities, lastNames, texts, scores and likes are parallel lists: setLiked and
     * setUnliked index dellIds, likes and scores by the same list position, so the lists must stay
     * the same length and in the same order.
     */
    public ArrayList<Integer> dellIds = new ArrayList<Integer>();
    public ArrayList<String> names = new ArrayList<String>();
    public ArrayList<String> cities = new ArrayList<String>();
    public ArrayList<String> lastNames = new ArrayList<String>();
    public ArrayList<String> texts = new ArrayList<String>();
    public ArrayList<Integer> scores = new ArrayList<Integer>();
    public ArrayList<Integer> likes = new ArrayList<Integer>();
    /**
     * Holds the "part" extra in list mode; onCreate empties it in search mode.
     */
    public ArrayList parts = new ArrayList();

    ListView listView;
    List items;
    NoteArchiveAdapter adapter;

    ArrayList extraIds = new ArrayList();

    int listPosition;
    String androidId;

    Boolean general;

    UploadDialog dateWaitDialog;
    Typeface typeface;


    Spinner daySpinner, monthSpinner, yearSpinner;;
    /**
     * Only a default; onCreate replaces it with the "yearNow" extra, which also falls back to
     * 1393.
     */
    int yearNow = 1393;
    /**
     * Built when the instance is created, with this activity as its context; loadLikes makes its
     * own helper instead.
     */
    DatabaseHelper dbHelper = new DatabaseHelper(DellNeveshtes.this);
    Boolean showLoadResult = true;
    int lastItemCount = 0;
    int searchPart = 0;
    boolean loadingMore = false;
    long tableSize = 0;
    long part;

    ArrayList dayItems = new ArrayList();
    ArrayList monthItems = new ArrayList();
    ArrayList yearItems = new ArrayList();
    int dayNow, monthNow;


    String selectedDay, selectedMonth, selectedYear;


    int currentScore;

    /**
     * Records the like locally before the thread starts, so the lists already show it; the score
     * comes from currentScore, which this method does not compute, so the caller must set it
     * first.
     */
    final void setLiked(int position) {
        // The same id is read each time and passed to the thread so the server can tell devices
        // apart.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        PhotoRecord photoRecord = new PhotoRecord();
        photoRecord.setDellId(dellIds.get(position));
        dbHelper.insertDellLike(photoRecord);
        likes.set(position, 1);
        scores.set(position, currentScore);
        new UpdateScoreThread(this,position,android_id).start();
    }

    /**
     * Mirror of setLiked: removes the local like row by dellId, marks position as not liked and
     * copies currentScore before starting the delete thread.
     */
    final void setUnliked(int position) {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        dbHelper.deleteDellLike(dellIds.get(position));
        likes.set(position, 0);
        scores.set(position, currentScore);
        new NoteDeleteLikeThread(this,position,android_id).start();
    }

    // Fetches this device's likes from the server and stores them in the local database.
    final void loadLikes() {
        // delId keeps the last id parsed and decides below whether anything is inserted; for a
        // response of two objects with delId 4 and 9 it ends at 9 and both ids are inserted.
        int delId = 0;
        ArrayList params = new ArrayList();
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        params.add(new BasicNameValuePair("id_android", androidId));
        String result = HttpHelper.post("http://www.sample-host.example/rahianeNoor/dataAccessObject/del.php?Action=GetLike", params);
        // On a null response G.pendingItems is left as it was and nothing is written.
        if (result != null) {
            G.pendingItems.clear();
            try {
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_obj = jArray.getJSONObject(i);
                    PhotoItem item = new PhotoItem();
                    delId = json_obj.getInt("delId");
                    item.dellId = delId;
                    G.pendingItems.add(item);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An empty array leaves delId at 0, so no rows are inserted.
            if (delId != 0) {
                for (PhotoItem item : (ArrayList<PhotoItem>) G.pendingItems) {
                    PhotoRecord photoRecord = new PhotoRecord();
                    photoRecord.setDellId(item.dellId);
                    dbHelper.insertDellLike(photoRecord);
                }
            }
        }
    }
    private void setupSpinners() {


        // Index 0 holds a label, so the text at index n is the number n and setSelection(dayNow)
        // selects that day. For example, dayNow 5 selects "5". Days stop at 31.
        dayItems.add("روز");
        dayItems.add("1");
        dayItems.add("2");
        dayItems.add("3");
        dayItems.add("4");
        dayItems.add("5");
        dayItems.add("6");
        dayItems.add("7");
        dayItems.add("8");
        dayItems.add("9");
        dayItems.add("10");
        dayItems.add("11");
        dayItems.add("12");
        dayItems.add("13");
        dayItems.add("14");
        dayItems.add("15");
        dayItems.add("16");
        dayItems.add("17");
        dayItems.add("18");
        dayItems.add("19");
        dayItems.add("20");
        dayItems.add("21");
        dayItems.add("22");
        dayItems.add("23");
        dayItems.add("24");
        dayItems.add("25");
        dayItems.add("26");
        dayItems.add("27");
        dayItems.add("28");
        dayItems.add("29");
        dayItems.add("30");
        dayItems.add("31");


        daySpinner = (Spinner) findViewById(R.id.spinner_day);
        ArrayAdapter daySpinnerAdapter = new ArrayAdapter(this, R.layout.spinner_item, dayItems);
        daySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daySpinner.setAdapter(daySpinnerAdapter);
        daySpinner.setSelection(dayNow);



        monthItems.add("ماه");
        monthItems.add("1");
        monthItems.add("2");
        monthItems.add("3");
        monthItems.add("4");
        monthItems.add("5");
        monthItems.add("6");
        monthItems.add("7");
        monthItems.add("8");
        monthItems.add("9");
        monthItems.add("10");
        monthItems.add("11");
        monthItems.add("12");


        monthSpinner = (Spinner) findViewById(R.id.spinner_month);
        ArrayAdapter monthSpinnerAdapter = new ArrayAdapter(this, R.layout.spinner_item, monthItems);
        monthSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthSpinnerAdapter);
        monthSpinner.setSelection(monthNow);


        // yearInt's first value is overwritten by the loop; the list runs from 1393 to yearNow
        // inclusive.
        int yearInt = 1393;


        yearItems.add("سال");
        // yearPos ends at the position of the current year in the list
        int yearPos = 1;
        // With yearNow 1395 the list is label, 1393, 1394, 1395 and yearPos rises for 1393 and
        // 1394 to 3, the index of 1395. If yearNow is below 1393 the loop adds nothing and yearPos
        // stays 1.
        for (yearInt = 1393; yearInt <= yearNow; yearInt++) {
            yearItems.add(String.valueOf(yearInt));
            if (yearInt!=yearNow){
            ++yearPos;}
        }

        yearSpinner = (Spinner) findViewById(R.id.spinner_year);
        ArrayAdapter yearSpinnerAdapter = new ArrayAdapter(this, R.layout.spinner_item, yearItems);
        yearSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearSpinnerAdapter);
        yearSpinner.setSelection(yearPos);

    }

    /**
     * Must run after typeface is set, because the search button is given it here.
     */
    public void initViews() {


        Button searchButton = (Button) findViewById(R.id.btn_searchDellNeveshte);
        searchButton.setTypeface(typeface);
        searchButton.setText("جستجو");
        searchButton.setOnClickListener(this);

        Button dateButton = (Button) findViewById(R.id.btn_getDellDate);
        dateButton.setOnClickListener(this);

        // Also fills dayItems, monthItems and yearItems, which the search dialog reuses, so those
        // spinners are empty if this has not run.
        setupSpinners();
    }


    /**
     * Each Counter carries only an entry's id; the adapter gets the activity twice, once as
     * context and once as the owner of the parallel lists.
     */
    public void setupList() {

        items = new ArrayList();


        for (int i = 0; i < dellIds.size(); i++) {

            Counter counterItem = new Counter();
            counterItem.setValue(dellIds.get(i));
            items.add(counterItem);


        }
        listView = (ListView) findViewById(R.id.list_Dellneveshte);
        adapter = new NoteArchiveAdapter(this, this, R.layout.row_dell_list, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Restores the scroll position passed as the "state" extra, 0 by default.
        listView.setSelection(listPosition);
        listView.setOnScrollListener(new MoreItemsScrollListener(this));
    }

    @Override
    public void onBackPressed() {
        // Resetting the static fields here is what makes the next onCreate use the Intent's lists
        // again instead of searching.
        searchName = "";
        searchLastName = "";
        searchCity = "";
        searchDay = "";
        searchMonth = "";
        searchYear = "";
        searchText = "";
        searchMode = false;
        searchActive = false;
        dbHelper.clearAllPhotos();

        // general defaults to true in onCreate, so a launch without the extra returns to
        // Home_General.
        Intent i = general ? new Intent(DellNeveshtes.this, Home_General.class) : new Intent(DellNeveshtes.this, Home.class);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getDellDate:

                // Each spinner's index 0 holds its label rather than a number, so the label is
                // replaced with an empty string below before ArchiveLoadTask reads the fields.
                selectedDay = daySpinner.getSelectedItem().toString();
                selectedMonth = monthSpinner.getSelectedItem().toString();
                selectedYear = yearSpinner.getSelectedItem().toString();

                if (selectedDay.equals("روز")) {
                    selectedDay = "";
                }
                if (selectedMonth.equals("ماه")) {
                    selectedMonth = "";
                }
                if (selectedYear.equals("سال")) {
                    selectedYear = "";
                }

                // A load cancelled earlier must not keep this one from opening its list.
                showLoadResult = true;
                new ArchiveLoadTask(this,this).execute("RUN");

                break;


            case R.id.btn_searchDellNeveshte:

                // The dialog's spinners are local and shadow the activity's fields; they share the
                // same item lists but have no selection set, so they open on the label.
                final SearchDialog dialog = new SearchDialog(DellNeveshtes.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                Button searchButton = (Button) dialog.findViewById(R.id.btn_searchDo);
                final EditText txt_name = (EditText) dialog.findViewById(R.id.edt_nameSearch);
                final EditText txt_lastName = (EditText) dialog.findViewById(R.id.edt_lastNameSearch);
                final EditText txt_city = (EditText) dialog.findViewById(R.id.edt_citySearch);

                Spinner daySpinner = (Spinner) dialog.findViewById(R.id.spinner_day);
                ArrayAdapter daySpinnerAdapter = new ArrayAdapter(this, R.layout.spinner_item, dayItems);
                daySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                daySpinner.setAdapter(daySpinnerAdapter);

                Spinner monthSpinner = (Spinner) dialog.findViewById(R.id.spinner_month);
                ArrayAdapter monthSpinnerAdapter = new ArrayAdapter(this, R.layout.spinner_item, monthItems);
                monthSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                monthSpinner.setAdapter(monthSpinnerAdapter);

                Spinner yearSpinner = (Spinner) dialog.findViewById(R.id.spinner_year);
                ArrayAdapter yearSpinnerAdapter = new ArrayAdapter(this, R.layout.spinner_item, yearItems);
                yearSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                yearSpinner.setAdapter(yearSpinnerAdapter);

                // The listener receives the views themselves and reads their values only when the
                // dialog's button is tapped.
                searchButton.setOnClickListener(new NoteSearchButtonListener(this, txt_name, txt_lastName, txt_city, daySpinner, monthSpinner, yearSpinner, dialog));

                break;
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dellneveshte_list);


        // Every extra has a default, so a bare Intent gives day 1, month 1, year 1393 and general
        // mode.
        listPosition = getIntent().getIntExtra("state", 0);
        tableSize = getIntent().getLongExtra("size_table",0);
        part = getIntent().getLongExtra("part",0);
        yearNow = getIntent().getIntExtra("yearNow",1393);
        dayNow = getIntent().getIntExtra("dayNow",1);
        monthNow = getIntent().getIntExtra("monthNow",1);
        general = getIntent().getBooleanExtra("general", true);

        Log.d("size",tableSize +String.valueOf(part));

        parts.add(part);
        // Loaded before initViews, which applies it to the search button.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Mj_Flow Bold.ttf");


        // Spinners and their item lists are built before either branch below, so both search and
        // list mode have them.
        initViews();

        if (searchMode) {
            dellIds.clear();
            names.clear();
            cities.clear();
            lastNames.clear();
            texts.clear();
            scores.clear();
            likes.clear();
            parts.clear();
            texts.clear();
            new SearchLoadTask(this,this).execute("RUN");


        } else {

            // These lists replace the empty ones created with the instance.
            dellIds = getIntent().getIntegerArrayListExtra("arrayDell_Id");
            names = getIntent().getStringArrayListExtra("Arrayname");
            lastNames = getIntent().getStringArrayListExtra("ArraylastName");
            scores = getIntent().getIntegerArrayListExtra("ArrayScore");
            cities = getIntent().getStringArrayListExtra("Arraycity");
            texts = getIntent().getStringArrayListExtra("array_dellText");
            likes = getIntent().getIntegerArrayListExtra("ArrayLike");


        }

        // The empty-date message is shown only outside search mode.
        if ((dellIds.size() <= 0) && !searchMode) {
            Toast.makeText(this, "دلنوشته ای در این تاریخ به ثبت نرسیده است", Toast.LENGTH_SHORT).show();
        }
        setupList();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}

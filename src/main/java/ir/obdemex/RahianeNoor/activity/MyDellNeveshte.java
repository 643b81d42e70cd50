/*
 * Shows the user's saved notes from the local database as a list, newest first, with a button that
 * opens the note-writing screen. onCreate sets the layout and font, then loadData copies each
 * note's fields into four index-aligned lists, and setupList turns them into Item rows for
 * DellListAdapter. The back key goes to Home instead of the previous screen.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.model.Item;

import java.util.ArrayList;
import java.util.List;

public class MyDellNeveshte extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener
{
	int sendingNoteId;
	ListView listView;
	int userId = 0;
	String orientation;
	Typeface typeface;
	String label;
	String currentOrientation;

	/**
	 * Created when the activity instance is built, with the activity as its context, before
	 * onCreate runs.
	 */
	DatabaseHelper database = new DatabaseHelper(this);
	Handler handler = new Handler();
	/**
	 * ids, titles, sendStates and codes are parallel: entry j of each describes the same note, so
	 * they must always grow together.
	 */
	public ArrayList ids = new ArrayList();
	public ArrayList titles = new ArrayList();
	public ArrayList sendStates = new ArrayList();
	public ArrayList codes = new ArrayList();
	List items = new ArrayList();
	DellListAdapter adapter;

	private void setupButton()
	{
		Button buttonWrite = (Button) findViewById(R.id.btn_writeDellNeveshte);
		buttonWrite.setTypeface(typeface);
		buttonWrite.setText("نوشتن دلنوشته");
		buttonWrite.setOnClickListener(this);
	}

	public void setupList()
	{
		// Walking from the last index down reverses the database order, so the note listDellNotes
		// returns last appears at the top; with no notes the loop does nothing and the list is
		// empty.
		for (int j = ids.size() - 1; j >= 0; j--)
		{
			Integer id = (Integer) ids.get(j);
			String title = (String) titles.get(j);
			Integer sendState = (Integer) sendStates.get(j);
			Integer code = (Integer) codes.get(j);
			Item item = new Item(id, title, sendState, code);
			items.add(item);
		}
		listView = (ListView) findViewById(R.id.list_myDellneveshte);
		adapter = new DellListAdapter(this, this, R.layout.row_mydell_list, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public void loadData()
	{
		// setupList casts these values back to Integer and String, so the getters' types must
		// match those casts.
		List<PhotoRecord> listT = database.listDellNotes();
		for (PhotoRecord contact : listT)
		{
			ids.add(contact.getDellId());
			titles.add(contact.getDellText());
			sendStates.add(contact.getSendStatus());
			codes.add(contact.getId());
		}
		// Only the last user record counts. If there are no users, userId stays 0.
		List<PhotoRecord> list = database.listUserEntries();
		for (PhotoRecord contact : list)
		{
			userId = contact.getId();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Opens Home explicitly and finishes this activity, so it is not left on the back stack.
		Intent intent = new Intent(MyDellNeveshte.this, Home.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_writeDellNeveshte:
				Intent intent = new Intent(MyDellNeveshte.this, WriteDellNeveshte.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydellneveshte_list);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/Mj_Flow Bold.ttf");
		// The two checks leave orientation null when the configuration reports neither landscape
		// nor portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			orientation = "LANDSCAPE";
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			orientation = "PORTRAIT";
		}
		setupButton();

		// loadData must run before setupList, which reads the lists it fills.
		loadData();
		setupList();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, final int position, long id)
	{
	}
}

/*
 * Lists the user's photos from the local database and lets the user add one through a picker
 * dialog. onCreate loads the photo rows and the last user record, builds Record rows newest first
 * for AlbumAdapter, and registers the activity with MediaDownloader so onFileSaved can refresh the
 * list. The button stores deviceId and newId, which onActivityResult later reuses to name the
 * file, so it must run before a result arrives. A picked image is decoded, saved as JPEG under
 * G.imageDir, inserted into the database and appended to the lists before the list is rebuilt.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.dialog.SelectPhotoDialog;
import ir.obdemex.RahianeNoor.download.FetchListener;
import ir.obdemex.RahianeNoor.download.MediaDownloader;
import ir.obdemex.RahianeNoor.model.Record;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MyImages extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener, FetchListener
{
	Long photoId;
	String currentOrientation;
	String phone;
	String firstName = null;
	int age;
	int userId;
	ListView listView;
	Typeface typeface;
	String label;
	String email;
	String city;
	String province;
	String lastName;
	String orientation;
	DatabaseHelper database = new DatabaseHelper(this);
	Handler handler = new Handler();
	/**
	 * ids holds Long photo ids and paths holds file names; sendStates and codes hold Integer, and
	 * all four stay index-aligned for setupList's casts.
	 */
	public ArrayList ids = new ArrayList();
	public ArrayList paths = new ArrayList();
	public ArrayList sendStates = new ArrayList();
	public ArrayList codes = new ArrayList();
	List items = new ArrayList();
	AlbumAdapter adapter;
	String timestamp;
	Long newId = null;
	String deviceId = null;

	private void setupButton()
	{
		Button buttonWrite = (Button) findViewById(R.id.btn_captureImage);
		buttonWrite.setTypeface(typeface);
		buttonWrite.setText("انتخاب تصویر");
		buttonWrite.setOnClickListener(this);
	}

	public void setupList()
	{
		// Iterating backwards puts the most recently appended photo first; callers clear items
		// beforehand, since this loop appends to it and each call creates a new adapter.
		for (int j = ids.size() - 1; j >= 0; j--)
		{
			Long id = (Long) ids.get(j);
			String photoUrl = (String) paths.get(j);
			Integer sendState = (Integer) sendStates.get(j);
			Integer code = (Integer) codes.get(j);
			Record record = new Record(id, photoUrl, sendState, code);
			items.add(record);
		}
		listView = (ListView) findViewById(R.id.list_photos);
		adapter = new AlbumAdapter(this, this, R.layout.row_myalbum_list, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public void loadData()
	{
		List<PhotoRecord> listImage = database.listMyPhotos();
		for (PhotoRecord contact : listImage)
		{
			ids.add(contact.getPhotoId());
			paths.add(contact.getUrl());
			sendStates.add(contact.getSendStatus());
			codes.add(contact.getId());
		}
		// Each record overwrites the fields, so they end with the last user's values; with no
		// users they keep their defaults.
		List<PhotoRecord> list = database.listUserEntries();
		for (PhotoRecord contact : list)
		{
			userId = contact.getId();
			firstName = contact.getName();
			lastName = contact.getLastName();
			age = contact.getAge();
			city = contact.getCity();
			province = contact.getProvince();
			phone = contact.getPhone();
			email = contact.getEmail();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Bitmap bitmap = null;
		// Each case acts only on RESULT_OK; any other result code or request code changes nothing.
		switch (requestCode)
		{
			case 0:
				// This case writes no file itself; it records the name prepared in onClick with
				// send status 0 and code 0, then rebuilds the list.
				if (resultCode == RESULT_OK)
				{
					PhotoRecord photo = new PhotoRecord();
					photo.setPhotoId(newId);
					photo.setUrl(deviceId + "_" + newId + ".jpg");
					database.insertMyPhoto(photo);
					// newId is a Long, as the ids cast requires, and the literal 0 boxes to
					// Integer, matching the other two casts.
					ids.add(newId);
					paths.add(deviceId + "_" + newId + ".jpg");
					sendStates.add(0);
					codes.add(0);
					items.clear();
					setupList();
				}
				break;
			case 1:
				if (resultCode == RESULT_OK)
				{
					// The returned content Uri is resolved to a file path through the MediaStore
					// DATA column, queried with G.appContext.
					Uri uri = data.getData();
					String[] filePath = { MediaStore.Images.Media.DATA };
					Cursor cursor = G.appContext.getContentResolver().query(uri, filePath, null, null, null);
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String photoPath = cursor.getString(columnIndex);
					cursor.close();
					String photoName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
					File file = new File(photoPath);
					if (file.exists())
					{
						try
						{
							// Default options decode at full size; on OutOfMemoryError the decode
							// is tried once more after requesting garbage collection.
							BitmapFactory.Options options = new BitmapFactory.Options();
							bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
						}
						catch (OutOfMemoryError e)
						{
							e.printStackTrace();
							System.gc();
							try
							{
								bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
							}
							catch (OutOfMemoryError ee)
							{
								ee.printStackTrace();
							}
						}
					}
					// An exception while writing (a null bitmap too) is logged, and then no record
					// is inserted for the file.
					// Save photo to G.imageDir
					try (FileOutputStream output = new FileOutputStream(G.imageDir + "/" + deviceId + "_" + newId + ".jpg"))
					{
						// The image is written under the same name that is then stored in the
						// database, and try-with-resources closes the stream.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
						output.flush();
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
						break;
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
					// Reached only after a successful write, since both catch blocks break out of
					// the switch.
					PhotoRecord photo = new PhotoRecord();
					photo.setPhotoId(newId);
					photo.setUrl(deviceId + "_" + newId + ".jpg");
					database.insertMyPhoto(photo);
					ids.add(newId);
					paths.add(deviceId + "_" + newId + ".jpg");
					sendStates.add(0);
					codes.add(0);
					items.clear();
					setupList();
				}
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent(MyImages.this, Home.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_captureImage:
				// The new photo's file name is built from the device id and the current time
				deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
				// The pattern yields a 14-digit number, well under the 19 digits a long can hold,
				// so parseLong cannot overflow.
				newId = Long.parseLong(timestamp);
				// random.nextInt(999999991) returns 0 to 999999990, so adding 10 gives a
				// replacement id from 10 to 1000000000.
				if (deviceId == null || deviceId.equals("0"))
				{
					Random random = new Random();
					deviceId = String.valueOf(random.nextInt(999999991) + 10);
				}
				if (newId == null)
				{
					Random random = new Random();
					newId = (long) (random.nextInt(999999991) + 10);
				}
				if (deviceId.equals("0"))
				{
					Random random = new Random();
					deviceId = String.valueOf(random.nextInt(999999991) + 10);
					newId = (long) (random.nextInt(999999991) + 10);
				}

				// The gallery and camera buttons each get a listener holding this activity and the
				// dialog.
				final SelectPhotoDialog Dialog = new SelectPhotoDialog(this);
				Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				Dialog.setCanceledOnTouchOutside(true);
				Dialog.show();
				Button buttonGallery = (Button) Dialog.findViewById(R.id.btn_gallery);
				Button buttonCamera = (Button) Dialog.findViewById(R.id.btn_camera);
				buttonGallery.setOnClickListener(new GalleryClickListener(this, Dialog));
				buttonCamera.setOnClickListener(new CameraClickListener(this, Dialog));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myalbum_list);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/Mj_Flow Bold.ttf");
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			orientation = "LANDSCAPE";
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			orientation = "PORTRAIT";
		}
		setupButton();
		loadData();
		setupList();
		// setupList has already created the adapter here, so an onFileSaved callback can notify
		// it.
		MediaDownloader.fetchListener = this;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, final int position, long id)
	{
	}

	/** Redraws the list when a fetched photo arrives after it was drawn. */
	@Override
	public void onFileSaved(String url, String path)
	{
		adapter.notifyDataSetChanged();
	}
}

/*
 * Loads one page of archived notes for the DellNeveshtes screen and adds them to its list.
 * onPreExecute shows a wait dialog whose cancel button flags the task through DellCancelListener.
 * doInBackground may first fetch the user's likes, then posts the owner's part and date to the
 * server. It queues a main-thread step that appends each returned row to the owner's lists.
 * onPostExecute closes the dialog, clears loadingMore, and then either refreshes the adapter or
 * shows an error toast.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.dialog.UploadDialog;
import ir.obdemex.RahianeNoor.model.Counter;
import ir.obdemex.RahianeNoor.web.HttpHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DellArchiveTask extends AsyncTask<String, String, String>
{
	Typeface font;
	/**
	 * Set to false only by DellCancelListener; showResult then skips the refresh and the toast.
	 */
	Boolean shouldShow = true;
	Activity activity;
	final DellNeveshtes owner;
	UploadDialog waitDialog;
	 
	public ArrayList texts = new ArrayList();
	boolean isLiked;
	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	public DellArchiveTask(DellNeveshtes owner, Activity activity) 
	{
		super();
		this.owner = owner;
		this.activity=activity;
	}
	

	private void loadArchive() {

		
		new DatabaseHelper(activity);
		// The request carries part, day, month and year as read from the owner when the task runs.
		params.add(new BasicNameValuePair("part", String.valueOf(owner.part)));
		params.add(new BasicNameValuePair("day", owner.selectedDay));
		params.add(new BasicNameValuePair("month", owner.selectedMonth));
		params.add(new BasicNameValuePair("year", owner.selectedYear));
		String resultJson = HttpHelper.post("http://www.backend-host.example/rahianeNoor/dataAccessObject/del.php?Action=delArchive",
		params);
		// A null reply adds nothing, so showResult still refreshes an unchanged list unless
		// HttpHelper has recorded an error.
		if (resultJson != null) {
				// the list's rows change on the main thread only, where the list reads them
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONArray jsonArray = new JSONArray(resultJson);
                   
							// Every row appends one value to each of the owner's lists, so index i
							// means the same note in all of them. A JSONException stops the loop,
							// but rows already added stay.
							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject jsonObject;
								jsonObject = jsonArray.getJSONObject(i);
								int idDell=jsonObject.getInt("Id");
								owner.dellIds.add(idDell);
								owner.names.add(jsonObject.getString("Name"));
								owner.lastNames.add(jsonObject
										.getString("LastName"));
								owner.scores.add(jsonObject
										.getInt("Score"));
								owner.cities.add(jsonObject.getString("City"));
								owner.texts.add(jsonObject.getString("Text"));
								// The like flag comes from the local database, not from the
								// server; 1 means liked, 0 means not liked.
								isLiked = owner.dbHelper.isDellLiked((idDell));
								if (isLiked)
									owner.likes.add(1);
								else
									owner.likes.add(0);

								Counter ei = new Counter();
								ei.setValue( idDell);
								owner.items.add(ei);
							}//for

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
			}//	if (resultJson != null) 
		
	}

	protected String runArchive(String... arg0) {
		// Likes are fetched only when the local like table is empty, so this happens once, before
		// any rows are read.
		if (owner.dbHelper.listDellLikeIds().size() == 0) {
			owner.androidId = Settings.Secure.getString(owner.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (owner.androidId != null)
				owner.loadLikes();
		}
		loadArchive();

		return "OK";
	}

	protected void showResult(String result){
		super.onPostExecute(result);
		
		// The dialog is cancelled here even if the cancel button already closed it.
		waitDialog.cancel();
		// This is cleared in every case, including after a cancel, so the owner can start the next
		// load.
		owner.loadingMore=false;
		if(shouldShow){
			HttpHelper helper=new HttpHelper();
		  if ( helper.getLastErrorCode()==0)
		  {
				owner.adapter.notifyDataSetChanged();
		  }else
		  {
			  Toast.makeText(activity, "خطا در اتصال", Toast.LENGTH_SHORT).show();
			  helper.resetLastErrorCode();
		  }
		}
	}

	@Override
	protected String doInBackground(String... params) 
	{
		return runArchive(params);
	}
    @Override
    protected void onPostExecute(String result) 
	  {
    	showResult(result);
	  }
    @Override
    protected void onPreExecute() {
   	 super.onPreExecute();
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
   	 font=Typeface.createFromAsset(activity.getAssets(),"fonts/Mj_Flow Bold.ttf");
   	    waitDialog=new UploadDialog(activity);
   	    waitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
   	    waitDialog.show();
   	    TextView txtShow=(TextView)waitDialog.findViewById(R.id.txt_uploadDialog);
	   	 txtShow.setTypeface(font);
	   	 txtShow.setText("منتظر بمانید");
	   	  Button btnCancel=(Button)waitDialog.findViewById(R.id.btn_Cancel);
	   	  // Cancelling only hides the outcome; the request and the list appends still go ahead.
	   	  btnCancel.setOnClickListener(new DellCancelListener(this));
   	 
   	}
   }

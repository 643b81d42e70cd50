package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.dialog.SuccessDialog;
import ir.obdemex.RahianeNoor.dialog.UploadDialog;
import ir.obdemex.RahianeNoor.download.MediaDownloader;
import ir.obdemex.RahianeNoor.model.PhotoItem;
import ir.obdemex.RahianeNoor.model.Entry;
import ir.obdemex.RahianeNoor.web.G;
import ir.obdemex.RahianeNoor.web.HttpHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a photo search for ViewPhotos. The request sends the page counter and the static search
 * fields, with placeholder date labels blanked. Each returned item is parsed into a PhotoItem and
 * collected in G.pendingItems. The first 26 thumbnails are prefetched, and each item is saved
 * through insertAllPhoto. Each item is then appended to the screen's parallel lists on the main
 * thread. onPostExecute closes the wait dialog, clears loading, refreshes the grid and flips the
 * search flags, or shows an error toast. An empty first page opens a no-results dialog.
 * SearchCancelListener can suppress the result and clears the stored photos.
 */
class PhotoSearchTask extends AsyncTask<String, String, String>
{
	Typeface font;
	/**
	 * Set to false only by SearchCancelListener, which makes showResult skip the refresh and the
	 * flag changes.
	 */
	Boolean shouldShow = true;
	Activity activity;
	final ViewPhotos photos;
	
	UploadDialog waitDialog;
	public PhotoSearchTask(ViewPhotos photos,Activity activity) 
	{
		super();
		this.photos = photos;
		this.activity=activity;
	}
	

	/**
	 * This list belongs to the task; it is filled alongside the screen's lists but is not one of
	 * them.
	 */
	public ArrayList thumbUrls = new ArrayList();
	String androidId;
	boolean isLiked;
	/**
	 * currentId and isLiked are shared fields, but each is set and read inside one main-thread
	 * runnable, so the runnables cannot interleave them.
	 */
	long currentId;
	String resultJson;
	ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();

	private void loadPhotos() {

		
		// The shared pending list is emptied first, so only this reply's items are saved and
		// appended below.
		G.pendingItems.clear();
		DatabaseHelper databaseHelper = new DatabaseHelper(activity);
		
		requestParams.add(new BasicNameValuePair("part",String.valueOf(photos.loadCounter)));
		Log.d("searchMore", String.valueOf(photos.partNumber));
		requestParams.add(new BasicNameValuePair("name", ViewPhotos.searchName));
		requestParams.add(new BasicNameValuePair("lastName", ViewPhotos.searchLastName));
		requestParams.add(new BasicNameValuePair("city", ViewPhotos.searchCity));
		// placeholder spinner labels mean "no filter"
		if(ViewPhotos.searchDay.equals("روز"))
			ViewPhotos.searchDay="";
		if(ViewPhotos.searchMonth.equals("ماه"))
			ViewPhotos.searchMonth="";
		if(ViewPhotos.searchYear.equals("سال"))
			ViewPhotos.searchYear="";
		requestParams.add(new BasicNameValuePair("day", ViewPhotos.searchDay));
		requestParams.add(new BasicNameValuePair("month", ViewPhotos.searchMonth));
		requestParams.add(new BasicNameValuePair("year", ViewPhotos.searchYear));
		resultJson = HttpHelper.post("http://www.backend-host.example/rahianeNoor/dataAccessObject/photo.php?Action=search",
				requestParams);
		Log.d("resultDownload", String.valueOf(resultJson));
		if (resultJson != null) {
			try {
				
				JSONArray jsonArray = new JSONArray(
						resultJson);
				// i2 counts the rows parsed so far, so thumbnails are prefetched for rows 0 to 25
				// only; row 26 and later keep just their URL.
				int i2 = 0;
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject;
					jsonObject = jsonArray.getJSONObject(i);
					PhotoItem ei = new PhotoItem();
					ei.id = jsonObject.getString("Id");
					ei.name = jsonObject.getString("Name");
					ei.lastName = jsonObject
							.getString("LastName");
					ei.url = jsonObject.getString("url");
					String thumbUrl = jsonObject
							.getString("urlThumb");
					// prefetch only the first thumbnails
					if (i2 < 26)
						MediaDownloader.download(
								thumbUrl);
					ei.urlThumbnail = thumbUrl;
					ei.score = jsonObject
							.getInt("Score");
					ei.city = jsonObject
							.getString("City");
					ei.age = jsonObject
							.getInt("Age");

					i2++;
					G.pendingItems.add(ei);

				}
				// This runs after the whole array has parsed. A JSONException thrown earlier
				// leaves the database and lists untouched for this reply.
				if (G.pendingItems.size() > 0) {
					for (PhotoItem item : (ArrayList<PhotoItem>) G.pendingItems) {

						PhotoRecord photoRecord = new PhotoRecord();
						
						photoRecord
						.setPhotoId( Long
								.parseLong(item.id));
						photoRecord.setName(item.name);
						photoRecord.setLastName(item.lastName);
						photoRecord.setAge(item.age);
						photoRecord.setCity(item.city);
						photoRecord.setUrl(item.url);
						photoRecord
								.setUrlThumbnail(item.urlThumbnail);
						photoRecord.setScore(item.score);
						databaseHelper.insertAllPhoto(photoRecord);
						Entry entry = new Entry();
						entry.setId( Long.parseLong(item.id));
						entry.setUrl(item.url);
						entry.setThumbnailUrl(item.urlThumbnail);
						// the grid's lists change on the main thread only, where it reads them
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								photos.photoItems.add(entry);
								currentId = Long.parseLong(item.id);

								photos.photoIds.add(currentId);
								photos.photoFirstNames.add(item.name);
								photos.photoLastNames.add(item.lastName);
								photos.photoAges.add(item.age);
								photos.photoCities.add(item.city);
								photos.photoUrls.add(item.url);
								thumbUrls.add(item.urlThumbnail);
								photos.photoLikeCounts.add(item.score);
								// The like flag comes from the screen's own database; 1 means
								// liked and 0 means not liked, matching the index in the other
								// lists.
								isLiked = photos.database.isPhotoLiked(currentId);
								if (isLiked)
									photos.photoLikeFlags.add(1);
								else
									photos.photoLikeFlags.add(0);
							}
						});

					}
				
				}

			} catch (JSONException e1) {
				
				e1.printStackTrace();
			}
			
		}

	}

	protected String runSearch(String... params) {
		// Likes are fetched only when the local photo-like table is empty.
		if (photos.database.listPhotoLikeIds().size() == 0) {
			androidId = Settings.Secure.getString(photos.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (androidId != null)
				photos.loadLikes();
		}
		loadPhotos();

		return "OK";
	}

	protected void showResult(String result){
		super.onPostExecute(result);
		
		waitDialog.cancel();
		// Cleared even after a cancel, so the screen can start another load.
		photos.loading=false;
		if(shouldShow){
			HttpHelper helper=new HttpHelper();
		  if ( helper.getLastErrorCode()==0)
		  {
				photos.photoAdapter.notifyDataSetChanged();
				// A successful result leaves search mode and marks the grid as showing filtered
				// results.
				ViewPhotos.isSearch = false;
				ViewPhotos.isFiltered = true;

		  }else
		  {
			  Toast.makeText(activity, "خطا در اتصال", Toast.LENGTH_SHORT).show();
			  helper.resetLastErrorCode();
		  }
		}
		   // This check sits outside shouldShow, so it also runs after a cancel. It fires only
		   // when the body is exactly an empty array followed by a newline and partCounter is 0. A
		   // null reply or other whitespace skips it.
		   if("[]\n".equals(resultJson) && photos.partCounter==0){
			    SuccessDialog succesDialog=new SuccessDialog(photos);
		        succesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		        succesDialog.setCanceledOnTouchOutside(true);
		        succesDialog.show();
		       TextView txtShow=(TextView)succesDialog.findViewById(R.id.txtSuccess);
		       txtShow.setTypeface(font);
		       txtShow.setText("تصویری با مشخصات مورد نظر ثبت نشده است\nجهت مشاهده سایر تصاویر از کلید refresh استفاده نمایید");
		   }
	}

	@Override
	protected String doInBackground(String... params) 
	{
		return runSearch(params);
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
   	    waitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
   	    waitDialog.show();
   	    TextView txtShow=(TextView)waitDialog.findViewById(R.id.txt_uploadDialog);
	   	 txtShow.setTypeface(font);
	   	 txtShow.setText("منتظر بمانید");
	   	  Button btnCancel=(Button)waitDialog.findViewById(R.id.btn_Cancel);
	   	  btnCancel.setOnClickListener(new SearchCancelListener(this));
   	 
   	}
   }

/*
 * A broadcast receiver that, when a network connection is up, reads the installed version code and
 * adds it to params. It then hands itself and the pending result from goAsync to UpdateCheckTask.
 * checkUpdate parses jsonResponse and compares the server's version code with the installed one.
 * It then either starts downloading the APK, shows a notification for an APK already downloaded,
 * or deletes a stale file. The static downloading flag is shared with DownloadProgressListener so
 * that only one download is started at a time.
 */
package ir.obdemex.RahianeNoor.recieve;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.download.Downloader;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecieveApk extends BroadcastReceiver {

	Downloader downloader = new Downloader();
	/**
	 * Cleared once the notification is shown, here or by the listener, so one receiver instance
	 * posts it at most once.
	 */
	boolean notificationPending = true;
	public String jsonResponse;
	ArrayList params = new ArrayList();
	int currentVersionCode;
	int remoteVersionCode = 0;
	String subject;
	String link;
	/**
	 * Static, so it is shared by every receiver instance. It is set before a download starts and
	 * cleared by the listener when the download ends or fails.
	 */
	static boolean downloading;

	void checkUpdate() {
		// A null response or an empty array leaves remoteVersionCode at 0, so no download starts
		// while the installed version code is positive.
		if (jsonResponse != null && !jsonResponse.equals("[]")) {
			JSONArray arr;
			try {
				arr = new JSONArray(jsonResponse);
				JSONObject object;
				// Each element overwrites the same fields, so only the last entry counts. A JSON
				// error keeps whatever was read before it.
				for (int i = 0; i < arr.length(); i++) {
					object = arr.getJSONObject(i);
					subject = object.getString("Subject");
					link = object.getString("Link");
					remoteVersionCode = object.getInt("VersionCode");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// For example, installed 5 and server 6 enter this branch, while server 5 or lower takes
		// the else branch.
		if (remoteVersionCode > currentVersionCode) {
			// the APK there is offered only once its download of this version has ended (DownloadProgressListener records it)
			if (new File(G.apkDir + "/RahianeNoor.apk").exists() && notificationPending
					&& PreferenceManager.getDefaultSharedPreferences(G.appContext).getInt("apkVersionCode", 0) == remoteVersionCode) {
				notificationPending = false;
				showUpdateNotification(subject);
			} else if (!downloading) {
				downloading = true;
				// a file left there would be counted as bytes already downloaded
				new File(G.apkDir + "/RahianeNoor.apk").delete();
				PreferenceManager.getDefaultSharedPreferences(G.appContext).edit().remove("apkVersionCode").commit();
				downloader.setUrl(link)
						.setPath(G.apkDir + "/RahianeNoor.apk")
						.setListener(new DownloadProgressListener(this))
						.start();
			}
		} else {
			// The installed version is current, so an APK kept from an earlier update is removed.
			File file = new File(G.apkDir + "/RahianeNoor.apk");
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void showUpdateNotification(String subject) {
		// prepare intent which is triggered if the
		// notification is selected

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(G.apkDir + "/RahianeNoor.apk")), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent pIntent = PendingIntent.getActivity(G.appContext, 0, intent, 0);

		// build notification
		@SuppressWarnings("deprecation")
		Notification n = new Notification.Builder(G.appContext)
				.setContentTitle("\u0631\u0627\u0647\u06cc\u0627\u0646 \u0646\u0648\u0631")
				.setContentText(subject)
				.setSmallIcon(R.drawable.icon)
				.setContentIntent(pIntent).build();

		NotificationManager notificationManager =
				(NotificationManager) G.appContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// Auto-cancel removes the notification once the user taps it.
		n.flags |= Notification.FLAG_AUTO_CANCEL;

		// With the fixed id 0, a later notification replaces the earlier one instead of adding
		// another.
		notificationManager.notify(0, n);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) G.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Lifting all StrictMode checks lets network or disk access done later on this thread pass
		// without a policy violation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			PackageManager manager = G.appContext.getPackageManager();
			PackageInfo info = null;
			try {
				info = manager.getPackageInfo(G.appContext.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			currentVersionCode = info.versionCode;
			params.add(new BasicNameValuePair("versionCode", String.valueOf(currentVersionCode)));
			// goAsync keeps the broadcast pending after onReceive returns, and the task is given
			// that pending result.
			new UpdateCheckTask(this, goAsync()).execute();
		}
	}

}

/*
 * Reacts to progress reports from a download started by RecieveApk. A negative value clears the
 * shared downloading flag. The first report of 100 or more records the fetched version in
 * preferences, then shows the install notification once if the APK file exists.
 */
package ir.obdemex.RahianeNoor.recieve;

import android.preference.PreferenceManager;

import ir.obdemex.RahianeNoor.download.ProgressListener;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;

class DownloadProgressListener implements ProgressListener {
	final RecieveApk owner;

	DownloadProgressListener(RecieveApk owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(int progress) {
		// a failed download may be started again at the next check
		if (progress < 0)
			RecieveApk.downloading = false;
		if (progress >= 100 && RecieveApk.downloading) {
			// The flag is checked first, so the version is written only once per download even if
			// 100 is reported again.
			RecieveApk.downloading = false;
			PreferenceManager.getDefaultSharedPreferences(G.appContext).edit()
					.putInt("apkVersionCode", owner.remoteVersionCode).commit();
		}
		if (progress >= 100
				&& owner.notificationPending
				&& new File(G.apkDir + "/RahianeNoor.apk")
						.exists()) {
			owner.notificationPending = false;
			owner.showUpdateNotification(owner.subject);
		}

	}
}

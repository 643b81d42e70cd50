/*
 * Runs the update check for RecieveApk: the POST of owner.params happens in doInBackground, and
 * onPostExecute stores the raw reply in owner.jsonResponse before calling checkUpdate.
 */
package ir.obdemex.RahianeNoor.recieve;

import android.content.BroadcastReceiver;
import android.os.AsyncTask;

import ir.obdemex.RahianeNoor.web.HttpHelper;

/**
 * Asks the server for a newer version off the main thread, then checks its reply there; the
 * broadcast is held open until then.
 */
class UpdateCheckTask extends AsyncTask<String, Void, String> {
	final RecieveApk owner;
	final BroadcastReceiver.PendingResult result;

	UpdateCheckTask(RecieveApk owner, BroadcastReceiver.PendingResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	protected String doInBackground(String... args) {
		return HttpHelper.post("http://www.updates.example/rahianeNoor/dataAccessObject/photo.php?Action=update", owner.params);
	}

	@Override
	protected void onPostExecute(String response) {
		owner.jsonResponse = response;
		owner.checkUpdate();
		// finish comes last so that checkUpdate sees the reply before the broadcast is released;
		// until finish is called, the system keeps the broadcast pending.
		result.finish();
	}
}

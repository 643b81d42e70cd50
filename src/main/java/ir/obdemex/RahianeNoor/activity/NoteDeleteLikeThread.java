/*
 * Background thread that asks the server to remove a like: it posts the note id found at index in
 * owner.dellIds, together with the device's android id.
 */
package ir.obdemex.RahianeNoor.activity;

import android.util.Log;

import ir.obdemex.RahianeNoor.web.HttpHelper;

import org.apache.http.message.BasicNameValuePair;

 class NoteDeleteLikeThread extends Thread{
	final DellNeveshtes owner;
	final int index;
	final String androidId;
    NoteDeleteLikeThread(DellNeveshtes owner,int index,String androidId)
    {
      this.owner=owner;
      this.index=index;
      this.androidId=androidId;
    }
    @Override 
    public void run() 
    {
        try {
            // The pairs are appended to owner.extraIds, a list shared with the owner and not
            // cleared here. Any exception, including a bad index, is silently dropped.
            owner.extraIds.add(new BasicNameValuePair(
					"id", String.valueOf(owner.dellIds.get(index))));
            owner.extraIds.add(new BasicNameValuePair(
					"id_android", androidId));
            Log.d("paramsScore1", String.valueOf(owner.extraIds));
            HttpHelper.post("http://www.backend-host.example/rahianeNoor/test.php?action=delete_likeDell", owner.extraIds);
       
         
		} catch (Exception e) {
		}
    }
 }

/*
 * Sends a form-encoded POST with the given name/value pairs and returns the whole response body as
 * text, or null on any failure. A failure sets a static error code: -1 for protocol errors, -2 for
 * I/O errors and -3 for anything else. Instance methods read and reset that code, and it is shared
 * by all callers.
 */
package ir.obdemex.RahianeNoor.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpHelper {
	private static int lastErrorCode;

	private static String readStream(InputStream is) {
		BufferedReader streamReader = new BufferedReader(
				new InputStreamReader(is));
		StringBuilder responseStrBuilder = new StringBuilder();

		String inputStr;
		try {
			// Each line gets a trailing newline, so the result always ends with one. An I/O error
			// during reading returns the lines read so far.
			while ((inputStr = streamReader.readLine()) != null)
				responseStrBuilder.append(inputStr + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closed in finally, so the stream is released even after a read error.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return responseStrBuilder.toString();
	}

	public static String post(String url, ArrayList nameValuePairs) {
		String retval = null;
		try {
			// create a new httpclient
			HttpClient httpClient = new DefaultHttpClient();
			// create the post data
			HttpPost post = new HttpPost(url);
			// Apply nameValuePairs to the httppost
			if (nameValuePairs != null)
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// execute the httppost
			HttpResponse response = httpClient.execute(post);

			// read the response from the server
			HttpEntity entity = response.getEntity();
			retval = readStream(entity.getContent());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			lastErrorCode = -1;
		} catch (IOException e) {
			e.printStackTrace();
			lastErrorCode = -2;
		} catch (Exception e) {
			e.printStackTrace();
			lastErrorCode = -3;
		}
		// retval stays null when any exception occurs before readStream returns.
		return retval;
	}

	public int getLastErrorCode() {
		return lastErrorCode;
	}

	public void resetLastErrorCode() {
		lastErrorCode = 0;
	}

}

/*
 * An Application subclass whose onCreate stores the application context and a layout inflater in
 * static fields for use anywhere. It also creates the directory tree under external storage where
 * the app keeps its files, including apkDir, which holds the downloaded update.
 */
package ir.obdemex.RahianeNoor.web;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;

import java.io.File;
import java.util.ArrayList;

public class G extends Application {
	/**
	 * Evaluated once when the class loads, so every path below derives from the external storage
	 * root at that moment.
	 */
	public static final String	storageRoot	= Environment
													.getExternalStorageDirectory().getAbsolutePath();

	public static final String	appDataDir	= storageRoot
													+ "/Android/data/ir.obdemex.RahianeNoor/";
	/**
	 * appDataDir already ends with a slash, so this path contains a double slash, which the file
	 * system reads as one.
	 */
	public static final String appDir = appDataDir + "/.rahianeNoor";
	public static final String tempDir = appDir + "/temp";
	public static final String finalDir = appDir + "/final";
	public static final String apkDir = appDir + "/apk";
	public static final String compressDir = appDir + "/compress";
	public static final String		imageDir	= appDir + "/image";
	public static Context				appContext;
	public static LayoutInflater	layoutInflater;

	public static final Handler handler = new Handler();

	public static ArrayList	pendingItems	= new ArrayList();
	public static ArrayList	requestedUrls	= new ArrayList();

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		layoutInflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// mkdirs creates missing parents and returns false instead of throwing when a directory
		// already exists, so repeated starts change nothing.
		try {
			(new File(appDir)).mkdirs();
			(new File(tempDir)).mkdirs();
			(new File(finalDir)).mkdirs();
			(new File(apkDir)).mkdirs();
			(new File(compressDir)).mkdirs();
			(new File(imageDir)).mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Shows the stored user's profile values next to their labels and offers two buttons: one opens
 * UpdateProfile for that user, the other opens a confirmation dialog whose buttons go to separate
 * listener classes. onCreate loads the last user record into fields, then setupViews sets the font
 * and text of each label and value view. The back key returns to Home. createDirectories makes the
 * three directories named by G.tempDir, G.finalDir and G.imageDir when they are not already
 * directories.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.dialog.TwoButtonDialog;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyProfile extends Activity implements View.OnClickListener
{
	int userId;
	Typeface typeface;
	String name;
	String lastName;
	int age;
	String city;
	String province;
	String phone;
	String email;

	/**
	 * Created with the activity as context when the instance is built, before onCreate.
	 */
	DatabaseHelper database = new DatabaseHelper(this);
	public ArrayList idList = new ArrayList();
	public ArrayList countList = new ArrayList();
	public ArrayList valueList = new ArrayList();
	public ArrayList nameList = new ArrayList();

	/**
	 * Reads the fields loadProfile filled, so it must run after it; every view gets the typeface
	 * loaded in onCreate.
	 */
	private void setupViews()
	{
		Button updateButton = (Button) findViewById(R.id.btn_updateChildren);
		updateButton.setTypeface(typeface);
		updateButton.setText("ویرایش");
		updateButton.setOnClickListener(this);

		Button cleanProfile = (Button) findViewById(R.id.btn_cleanProfile);
		cleanProfile.setTypeface(typeface);
		cleanProfile.setText("پاک کردن حساب");
		cleanProfile.setOnClickListener(this);

		TextView txtName = (TextView) findViewById(R.id.txt_name);
		txtName.setTypeface(typeface);
		txtName.setText("\u0646\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0627\u0645");

		TextView txtAge = (TextView) findViewById(R.id.txt_age);
		txtAge.setTypeface(typeface);
		txtAge.setText("\u0633\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0646");

		TextView txtLastName = (TextView) findViewById(R.id.txt_lastName);
		txtLastName.setTypeface(typeface);
		txtLastName.setText("نام خانوادگی");

		TextView txtCity = (TextView) findViewById(R.id.txt_city);
		txtCity.setTypeface(typeface);
		txtCity.setText("\u0634\u0640\u0640\u0640\u0640\u0647\u0631");

		TextView txtProvince = (TextView) findViewById(R.id.txt_province);
		txtProvince.setTypeface(typeface);
		txtProvince.setText("استان");

		TextView txtPhoneNumber = (TextView) findViewById(R.id.txt_phoneNumber);
		txtPhoneNumber.setTypeface(typeface);
		txtPhoneNumber.setText("شماره تماس");

		TextView txtEmail = (TextView) findViewById(R.id.txt_email);
		txtEmail.setTypeface(typeface);
		txtEmail.setText("آدرس الکترونیکی");

		TextView txtNameMy = (TextView) findViewById(R.id.txt_nameMy);
		txtNameMy.setTypeface(typeface);
		txtNameMy.setText(name);

		TextView txtAgeMy = (TextView) findViewById(R.id.txt_ageMy);
		txtAgeMy.setTypeface(typeface);
		// age is an int, so with no user record this shows "0".
		txtAgeMy.setText(String.valueOf(age));

		TextView txtLastNameMy = (TextView) findViewById(R.id.txt_lastNameMy);
		txtLastNameMy.setTypeface(typeface);
		txtLastNameMy.setText(lastName);

		TextView txtCityMy = (TextView) findViewById(R.id.txt_cityMy);
		txtCityMy.setTypeface(typeface);
		txtCityMy.setText(city);

		TextView txtProvinceMy = (TextView) findViewById(R.id.txt_provinceMy);
		txtProvinceMy.setTypeface(typeface);
		txtProvinceMy.setText(province);

		TextView txtPhoneNumberMy = (TextView) findViewById(R.id.txt_phoneNumberMy);
		txtPhoneNumberMy.setTypeface(typeface);
		txtPhoneNumberMy.setText(phone);

		TextView txtEmailMy = (TextView) findViewById(R.id.txt_emailMy);
		txtEmailMy.setTypeface(typeface);
		txtEmailMy.setText(email);
	}

	public void loadProfile()
	{
		// Each record overwrites the fields, so only the last one returned is shown; with none,
		// the strings stay null and userId and age stay 0.
		List<PhotoRecord> users = database.listUserEntries();
		for (PhotoRecord contact : users)
		{
			userId = contact.getId();
			name = contact.getName();
			lastName = contact.getLastName();
			age = contact.getAge();
			city = contact.getCity();
			province = contact.getProvince();
			phone = contact.getPhone();
			email = contact.getEmail();
		}
	}

	public void createDirectories()
	{
		// mkdirs also creates missing parent directories; a path that already is a directory is
		// left as is.
		if (!(new File(G.tempDir).isDirectory()))
		{
			(new File(G.tempDir)).mkdirs();
		}
		if (!(new File(G.finalDir).isDirectory()))
		{
			(new File(G.finalDir)).mkdirs();
		}
		if (!(new File(G.imageDir).isDirectory()))
		{
			(new File(G.imageDir)).mkdirs();
		}
	}

	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent(MyProfile.this, Home.class);
		// Opens Home and finishes this activity instead of returning to the previous screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_updateChildren:
				Intent intent = new Intent(MyProfile.this, UpdateProfile.class);
				// UpdateProfile receives "update" set to true and the loaded user's "Id", which is
				// 0 when no user record exists.
				intent.putExtra("update", true);
				intent.putExtra("Id", userId);
				startActivity(intent);
				break;
			case R.id.btn_cleanProfile:
				final TwoButtonDialog dialog = new TwoButtonDialog(this);
				// A transparent window background leaves only the dialog's own layout visible.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.show();
				// The buttons and warning text are looked up in the dialog after show(); yes gets
				// ProfileLogoutClickListener and no gets ProfileCancelClickListener, each holding
				// this activity and the dialog.
				Button buttonYes = (Button) dialog.findViewById(R.id.btnYes);
				Button buttonNo = (Button) dialog.findViewById(R.id.btnNo);
				TextView text = (TextView) dialog.findViewById(R.id.txtWarning);
				text.setText("آیا می خواهید حساب کاربری پاک شود؟");
				text.setTypeface(typeface);
				buttonYes.setOnClickListener(new ProfileLogoutClickListener(this, dialog));
				buttonNo.setOnClickListener(new ProfileCancelClickListener(this, dialog));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_profile);
		// The font must be loaded before setupViews applies it, and loadProfile must run before
		// setupViews reads the profile fields.
		typeface = Typeface.createFromAsset(getAssets(), "fonts/Mj_Flow Bold.ttf");
		loadProfile();
		setupViews();
	}
}

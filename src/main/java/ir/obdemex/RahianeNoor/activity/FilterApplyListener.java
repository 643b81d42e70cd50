package ir.obdemex.RahianeNoor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import ir.obdemex.RahianeNoor.dialog.SearchDialog;

class FilterApplyListener implements View.OnClickListener {

	final ViewPhotos activity;
	final EditText firstText;
	final EditText secondText;
	final EditText thirdText;
	final Spinner firstSpinner;
	final Spinner secondSpinner;
	final Spinner thirdSpinner;
	final SearchDialog filterDialog;

	FilterApplyListener(ViewPhotos activity, EditText firstText,
			EditText secondText, EditText thirdText, Spinner firstSpinner,
			Spinner secondSpinner, Spinner thirdSpinner,
			SearchDialog filterDialog) {

		this.activity = activity;
		this.firstText = firstText;
		this.secondText = secondText;
		this.thirdText = thirdText;
		this.firstSpinner = firstSpinner;
		this.secondSpinner = secondSpinner;
		this.thirdSpinner = thirdSpinner;
		this.filterDialog = filterDialog;

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		ViewPhotos.searchName = firstText.getText().toString();
		ViewPhotos.searchLastName = secondText.getText().toString();
		ViewPhotos.searchCity = thirdText.getText().toString();
		ViewPhotos.searchDay = firstSpinner.getSelectedItem().toString();
		ViewPhotos.searchMonth = secondSpinner.getSelectedItem().toString();
		ViewPhotos.searchYear = thirdSpinner.getSelectedItem().toString();
		ViewPhotos.isSearch = true;
		ViewPhotos.isFiltered = true;
		activity.partCounter = 0;
		activity.photoItems.clear();
		activity.database.clearAllPhotos();
		activity.gridPosition = 0;
		this.filterDialog.cancel();
		intent = new Intent(this.activity, ViewPhotos.class);
		intent.putExtra("state", 0);
		intent.putExtra("size_table", activity.tableSize);
		intent.putExtra("part", 0);
		intent.putExtra("general", activity.generalMode);
		intent.putExtra("yearNow", activity.currentYear);
		intent.putExtra("dayNow", activity.currentDay);
		intent.putExtra("monthNow", activity.currentMonth);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();

	}
}

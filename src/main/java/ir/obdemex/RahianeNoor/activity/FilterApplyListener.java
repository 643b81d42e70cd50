/*
 * Applies the photo search filter. It copies the dialog's name, last name, city and date fields
 * into ViewPhotos' static search fields and sets the isSearch and isFiltered flags. It then resets
 * the activity's paging state and cached photos and restarts ViewPhotos from part 0. The new
 * instance reads its settings from those static fields and the intent extras.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import ir.obdemex.RahianeNoor.dialog.SearchDialog;

class FilterApplyListener implements View.OnClickListener {

	final ViewPhotos activity;
	final EditText nameEdit;
	final EditText lastNameEdit;
	final EditText cityEdit;
	final Spinner daySpinner;
	final Spinner monthSpinner;
	final Spinner yearSpinner;
	final SearchDialog filterDialog;

	FilterApplyListener(ViewPhotos activity, EditText nameEdit,
			EditText lastNameEdit, EditText cityEdit, Spinner daySpinner,
			Spinner monthSpinner, Spinner yearSpinner,
			SearchDialog filterDialog) {

		this.activity = activity;
		this.nameEdit = nameEdit;
		this.lastNameEdit = lastNameEdit;
		this.cityEdit = cityEdit;
		this.daySpinner = daySpinner;
		this.monthSpinner = monthSpinner;
		this.yearSpinner = yearSpinner;
		this.filterDialog = filterDialog;

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// These values are static, so they outlive the finishing activity and are seen by the
		// instance started below.
		ViewPhotos.searchName = nameEdit.getText().toString();
		ViewPhotos.searchLastName = lastNameEdit.getText().toString();
		ViewPhotos.searchCity = cityEdit.getText().toString();
		// toString is called on each spinner's selected item, so each spinner must have a
		// selection when Apply is pressed.
		ViewPhotos.searchDay = daySpinner.getSelectedItem().toString();
		ViewPhotos.searchMonth = monthSpinner.getSelectedItem().toString();
		ViewPhotos.searchYear = yearSpinner.getSelectedItem().toString();
		ViewPhotos.isSearch = true;
		ViewPhotos.isFiltered = true;
		// Clearing partCounter, the item list, the stored photos and gridPosition makes the
		// restarted screen load the filtered results from the beginning, with no leftover
		// unfiltered photos.
		activity.partCounter = 0;
		activity.photoItems.clear();
		activity.database.clearAllPhotos();
		activity.gridPosition = 0;
		this.filterDialog.cancel();
		// State 0 and part 0 start a fresh load. Table size, general mode and the current date are
		// copied across so the new instance keeps them.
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
		// Finishing the current instance leaves only the restarted, filtered screen on the back
		// stack.
		activity.finish();

	}
}

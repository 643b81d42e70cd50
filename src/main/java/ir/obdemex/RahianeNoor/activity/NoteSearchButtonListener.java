/*
 * Search button of the note search dialog. It copies the typed name, last name and city, and the
 * chosen day, month and year, into static fields of DellNeveshtes, then turns search mode on. It
 * resets the current list's paging and clears the cached photo rows. Finally it relaunches
 * DellNeveshtes from part 0 and finishes the current instance, so the new instance reads the
 * criteria from those static fields.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import ir.obdemex.RahianeNoor.dialog.SearchDialog;

final class NoteSearchButtonListener implements View.OnClickListener {
    final SearchDialog dialog;
    final DellNeveshtes activity;
    final EditText nameInput,lastNameInput,cityInput;
    final Spinner daySpinner,monthSpinner,yearSpinner;
    NoteSearchButtonListener(DellNeveshtes activity, EditText nameInput, EditText lastNameInput, EditText cityInput, Spinner daySpinner, Spinner monthSpinner, Spinner yearSpinner, SearchDialog dialog) {
        this.activity=activity;
        this.nameInput=nameInput;
        this.lastNameInput=lastNameInput;
        this.cityInput=cityInput;
        this.daySpinner=daySpinner;
        this.monthSpinner=monthSpinner;
        this.yearSpinner=yearSpinner;
        this.dialog=dialog;
    }
    @Override
    public void onClick(View view) {

        DellNeveshtes.searchName = nameInput.getText().toString();
        DellNeveshtes.searchLastName = lastNameInput.getText().toString();
        DellNeveshtes.searchCity = cityInput.getText().toString();
        // Each spinner must have a selected item; getSelectedItem returns null for an empty
        // spinner, and toString would then throw.
        DellNeveshtes.searchDay=daySpinner.getSelectedItem().toString();
        DellNeveshtes.searchMonth=monthSpinner.getSelectedItem().toString();
        DellNeveshtes.searchYear=yearSpinner.getSelectedItem().toString();
        DellNeveshtes.searchMode = true;
        DellNeveshtes.searchActive = true;
        // These resets clear the old results before the new screen starts, so paging begins again
        // from the first part.
        activity.lastItemCount = 0;
        activity.items.clear();
        activity.dbHelper.clearAllPhotos();
        activity.part = 0;
        dialog.cancel();
        Intent goingIntent = new Intent(activity, DellNeveshtes.class);
        // The table size, general and today's date values are passed on unchanged, so the new
        // instance keeps them.
        goingIntent.putExtra("state", 0);
        goingIntent.putExtra("size_table", activity.tableSize);
        goingIntent.putExtra("part", 0);
        goingIntent.putExtra("general", activity.general);
        goingIntent.putExtra("yearNow",activity.yearNow);
        goingIntent.putExtra("dayNow",activity.dayNow);
        goingIntent.putExtra("monthNow",activity.monthNow);
        goingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(goingIntent);
        activity.finish();
    }
}

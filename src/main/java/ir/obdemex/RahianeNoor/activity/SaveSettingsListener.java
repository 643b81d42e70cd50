package ir.obdemex.RahianeNoor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import ir.obdemex.RahianeNoor.dialog.SearchDialog;

final class SaveSettingsListener implements View.OnClickListener {
    final SearchDialog dialog;
    final DellNeveshtes activity;
    final EditText titleInput,nameInput,bodyInput;
    final Spinner typeSpinner,categorySpinner,sortSpinner;
    SaveSettingsListener(DellNeveshtes activity, EditText titleInput, EditText nameInput, EditText bodyInput, Spinner typeSpinner, Spinner categorySpinner, Spinner sortSpinner, SearchDialog dialog) {
        this.activity=activity;
        this.titleInput=titleInput;
        this.nameInput=nameInput;
        this.bodyInput=bodyInput;
        this.typeSpinner=typeSpinner;
        this.categorySpinner=categorySpinner;
        this.sortSpinner=sortSpinner;
        this.dialog=dialog;
    }
    @Override
    public void onClick(View view) {

        DellNeveshtes.searchName = titleInput.getText().toString();
        DellNeveshtes.searchLastName = nameInput.getText().toString();
        DellNeveshtes.searchCity = bodyInput.getText().toString();
        DellNeveshtes.searchDay=typeSpinner.getSelectedItem().toString();
        DellNeveshtes.searchMonth=categorySpinner.getSelectedItem().toString();
        DellNeveshtes.searchYear=sortSpinner.getSelectedItem().toString();
        DellNeveshtes.searchMode = true;
        DellNeveshtes.searchActive = true;
        activity.lastItemCount = 0;
        activity.items.clear();
        activity.dbHelper.clearAllPhotos();
        activity.part = 0;
        dialog.cancel();
        Intent goingIntent = new Intent(activity, DellNeveshtes.class);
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

/*
 * Screen where the user types a note and saves it to the local database through
 * DatabaseHelper.insertDellNote, then opens MyDellNeveshte. Back also returns to MyDellNeveshte,
 * as a new task, and finishes this screen.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;

public class WriteDellNeveshte extends Activity implements View.OnClickListener {

  DatabaseHelper database = new DatabaseHelper(this);
  EditText textInput;
  String dellText;


  private void initViews() {
    Typeface typeface = Typeface.createFromAsset(getAssets(),
        "fonts/Mj_Flow Bold.ttf");
    Button saveButton = (Button) findViewById(R.id.btn_saveDellNeveshte);
    saveButton.setTypeface(typeface);
    saveButton.setText("ذخیره دلنوشته");
    saveButton.setOnClickListener(this);
    textInput = (EditText) findViewById(R.id.edt_writeDell);
    textInput.setTypeface(typeface);
  }


  @Override
  public void onBackPressed() {
    Intent intent = new Intent(this, MyDellNeveshte.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    finish();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_saveDellNeveshte:
        dellText = textInput.getText().toString();
        // matches("") is true only for an empty string, so text made only of spaces passes and is
        // saved.
        if (dellText.matches(""))
          Toast.makeText(WriteDellNeveshte.this, "لطفاً دلنوشته خود را وارد کنید",
              Toast.LENGTH_SHORT).show();
        else {

          // A PhotoRecord carries the note, and only its dell text is set.
          PhotoRecord dellItem = new PhotoRecord();
          dellItem.setDellText(dellText);
          database.insertDellNote(dellItem);
          Intent intent = new Intent(this, MyDellNeveshte.class);
          // Unlike onBackPressed, saving does not call finish(), so this screen stays in the back
          // stack.
          startActivity(intent);
        }
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.write_dellneveshte);
    initViews();
  }
}

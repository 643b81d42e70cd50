package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;

/**
 * Splash screen that opens the next screen on a tap or after 5 seconds.
 */
public class Wellcome extends Activity implements View.OnClickListener {

  Handler splashHandler;
  Boolean waitingForClick = true;
  DatabaseHelper database = new DatabaseHelper(this);
  Boolean exitRequested = false;


  private void bindClickListener() {
    LinearLayout wellcomeLayout = (LinearLayout) findViewById(R.id.layout_wellcome);
    wellcomeLayout.setOnClickListener(this);
  }


  /* Determine next screen to show default is login screen */
  public void openNextScreen() {
    Intent nextScreen;
    // Login status 1 opens Home; any other value opens LogIn.
    if (database.getRemember() == 1) {
      nextScreen = new Intent(this, Home.class);
    } else {
      nextScreen = new Intent(this, LogIn.class);
    }
    startActivity(nextScreen);/*Open next screen*/
  }


  /* Back button sends the app to the background */
  @Override
  public void onBackPressed() {
    this.moveTaskToBack(true);
  }


  /* Skip wellcome screen if use clicked */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_wellcome:
        waitingForClick = false;
        openNextScreen();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wellcome);
    exitRequested = getIntent().getBooleanExtra("exit", false);
    // onCreate continues after this, so the click listener and the splash timer are still set up.
    if (exitRequested) {
      onBackPressed();
    }
    bindClickListener();
    splashHandler = new Handler();
    // SplashCheckRunnable opens the next screen unless a tap has already cleared waitingForClick.
    splashHandler.postDelayed(new SplashCheckRunnable(this), 5000);
  }
}

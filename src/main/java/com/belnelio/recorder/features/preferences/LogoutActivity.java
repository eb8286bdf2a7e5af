/*
 * Screen shown during logout: it sets its layout, passes itself and the app's Values to
 * LogoutManager, and finishes itself when the manager reports that logout is complete.
 */
package com.belnelio.recorder.features.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.logout.LogoutManager;

public class LogoutActivity extends AppCompatActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_logout);

    Context context = this;
    LogoutManager.startLogoutProcess(
        this,
        RecorderApplication.getValues(this),
        new LogoutManager.OnLogoutCompleteListener() {
          // Finishing here closes the screen as soon as the logout listener fires.
          @Override public void onLogoutComplete() {
            finish();
          }
        }
    );
  }
  
  /**
   * Builds an explicit intent for this activity and starts it from the given context.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, LogoutActivity.class);
    context.startActivity(intent);
  }
}

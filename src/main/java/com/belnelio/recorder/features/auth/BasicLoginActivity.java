/*
 * Runs the sign-in flow and routes the result. onCreate launches AuthManager.startSignIn when no
 * user is signed in. onActivityResult accepts only request code 200 with RESULT_OK. Any other
 * result shows a failure toast, logs UserLoggedInFailedEvent and finishes. On success the user is
 * fetched asynchronously and the one-time sync preferences are reset. The activity then opens
 * HomeViewActivity and finishes. If a user is already signed in, onCreate starts no flow and the
 * activity stays on its layout.
 */
package com.belnelio.recorder.features.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.event6.UserLoggedInEvent;
import com.belnelio.recorder.analytics.event6.UserLoggedInFailedEvent;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.user.UserManager;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.schema.user.User;

import timber.log.Timber;

public class BasicLoginActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_login);
        Timber.tag("BasicLoginActivity").d("onCreate");
        getSupportActionBar().hide();

        if (!AuthManager.isLoggedIn()) {
            Timber.tag("BasicLoginActivity").i("Starting auth flow");
            AuthManager.startSignIn(BasicLoginActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.tag("BasicLoginActivity").d("onActivityResult");


        // 200 is the request code that AuthManager.startSignIn passes to startActivityForResult.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                Timber.tag("BasicLoginActivity").i("The right results have been received, logging in the user");
                handleLoggedInUser();
            } else {
                Timber.tag("BasicLoginActivity").i("The incorrect results have been received, finishing - I");
                handleLoginFailure();
            }
        } else {
            Timber.tag("BasicLoginActivity").i("The incorrect results have been received, finishing - II");
            handleLoginFailure();
        }
    }

    private void handleLoginFailure() {
        Timber.tag("BasicLoginActivity").d("handleFailureToLogin");

        Toast.makeText(BasicLoginActivity.this, R.string.preferences_autmentication_failure,
                Toast.LENGTH_SHORT).show();
        UserLoggedInFailedEvent.log(getApplicationContext());

        finish();
    }

    private void handleLoggedInUser() {
        Timber.tag("BasicLoginActivity").d("handleLoggedInUser");

        Toast.makeText(BasicLoginActivity.this, R.string.loading,
                Toast.LENGTH_SHORT).show();
        // The callback runs later. Navigation happens for every user, and a null or unsubscribed
        // user only gets an extra toast.
        UserManager.fetchUserAsync(new UserManager.OnUserReadyListener() {
            @Override
            public void onUserReady(@Nullable User user) {
                Timber.tag("BasicLoginActivity").i("onUserReady");
                if (user != null && user.getHasActiveSubscription()) {
                    Timber.tag("BasicLoginActivity").i("valid user");
                } else {
                    Timber.tag("BasicLoginActivity").i("logged in but inactive user");
                    Toast.makeText(BasicLoginActivity.this,
                            R.string.need_to_login_to_proceed, Toast.LENGTH_SHORT).show();
                }

                // Resets the preferences before navigation, so the home screen starts with the
                // one-time sync flags reset.
                CloudPreferences.resetOneTimeSyncPreferences(RecorderApplication.getValues(
                        BasicLoginActivity.this));

                moveToLoggedInActivity();
            }
        });
        // Logged right after the fetch starts, before onUserReady runs.
        UserLoggedInEvent.log(getApplicationContext());
    }

    private void moveToLoggedInActivity() {
        Timber.tag("BasicLoginActivity").d("moveToLoggedInActivity");

        HomeViewActivity.start(this);
        // Finishing removes the login screen from the back stack.
        finish();
    }

    public static void start(Context context) {
        Timber.tag("BasicLoginActivity").d("start");

        // No flags are set, so a non-Activity context would need FLAG_ACTIVITY_NEW_TASK to start
        // this activity.
        Intent starter = new Intent(context, BasicLoginActivity.class);
        context.startActivity(starter);
    }
}

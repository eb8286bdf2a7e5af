/*
 * Shows a settings screen after a subscription with two switches: one to delete recordings after
 * upload and one for periodic upload. onCreate binds the views, sets the switches from stored
 * preferences in updateUI, and only then attaches listeners that write changes back through
 * UploadPreferences and PeriodicUpload.updateMode. Each resume checks whether a one-time pro
 * benefit was newly granted and shows a toast if so. Start and stop are reported to analytics.
 */
package com.belnelio.recorder.features.subscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.user.UserManager;
import com.belnelio.recorder.features.upload.UploadPreferences;
import com.belnelio.recorder.features.upload.periodic.PeriodicUpload;
import com.belnelio.recorder.utils.AnalyticsUtils;

public class PostSubscriptionActivity extends AppCompatActivity {


    @BindView(R.id.delete_recording_switch)
    Switch deleteRecordingSwitch;

    @BindView(R.id.upload_switch)
    Switch uploadSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_subscription);
        ButterKnife.bind(this);

        // The switches are set before their listeners are attached, so restoring the delete switch
        // does not write the same value back.
        updateUI();

        deleteRecordingSwitch.setOnCheckedChangeListener(
                (compoundButton, b) ->
                    UploadPreferences.setShouldDeletePostUpload(RecorderApplication.getValues(PostSubscriptionActivity.this),
                            b));
        uploadSwitch.setOnCheckedChangeListener(
                (compoundButton, b) -> {

                    // Switch on selects upload mode 0 and switch off selects mode 1.
                    if (b) {
                        PeriodicUpload.updateMode(PostSubscriptionActivity.this,
                                RecorderApplication.getValues(PostSubscriptionActivity.this),
                                0);
                    } else {
                        PeriodicUpload.updateMode(PostSubscriptionActivity.this,
                                RecorderApplication.getValues(PostSubscriptionActivity.this),
                                1);
                    }


                });

    }

    @Override
    protected void onStop() {

        // The analytics stop event is recorded before super.onStop.
        AnalyticsUtils.trackActivityStop(PostSubscriptionActivity.this, this);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        AnalyticsUtils.trackActivityStart(PostSubscriptionActivity.this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Let the user know when the one-time pro benefit has been granted
        UserManager.checkOneTimeProBenefit(
                RecorderApplication.getValues(getApplicationContext()),
                new UserManager.OnOneTimeProBenefitListener() {
                    @Override
                    public void onOneTimeProBenefitChecked(boolean newOneTimeProGranted) {
                        if (newOneTimeProGranted) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    R.string.two_additional_months,
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    private void updateUI() {

        deleteRecordingSwitch.setChecked(UploadPreferences.getShouldDeletePostUpload(RecorderApplication.getValues(
                PostSubscriptionActivity.this)));

        // The enabled state arrives asynchronously. If it arrives after onCreate has attached the
        // listener and differs from the switch, setChecked fires that listener and calls
        // updateMode with the matching mode.
        PeriodicUpload.isPeriodicUploadEnabledAsync(RecorderApplication.getValues(this),
                enabled -> {
                    uploadSwitch.setChecked(enabled);
                });


    }

    /**
     * No new-task flag is added, so callers should pass an Activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PostSubscriptionActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.next)
    public void done(View v) {
        // The Next button closes the screen through normal back handling.
        onBackPressed();
    }
}

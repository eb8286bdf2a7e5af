/*
 * Completes a Soundcloud sign-in when the browser redirect comes back into the app. On resume it
 * acts only if the shared audio state says an auth was started. It then takes the access token
 * from the redirect URL's fragment and the code from its query, and stores both with an
 * active-account flag in Values. Finally it marks the shared state as active, clears the started
 * flag and starts SoundcloudService with the "push" method. The activity finishes on every path,
 * so it never stays on screen.
 */
package com.belnelio.recorder.features.preferences;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.cloud.SoundcloudService;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.values.Values;

public class SoundcloudActivity extends AppCompatActivity
{
    private static final String REGEX_URL_REDIRECT_FRAGMENT = "=";
    private static final String REGEX_URL_REDIRECT_FRAGMENT_TOKEN_TERMINATOR = "&";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Intent intent = getIntent();
        // The flag is set outside this activity, so a launch without a started auth only closes
        // the activity and stores nothing.
        if (RecorderApplication.getAudioCommonState(this).mStartedSoundcloudAuth)
        {
            try
            {
                Uri callbackCodeUri = Uri.parse(intent.getDataString());

                // the access token sits in the URL fragment between the first '=' and the next '&'
                String fragmentUri = callbackCodeUri.getFragment();
                // For the fragment "access_token=abc&scope=x" this gives "abc". If there is no
                // '&', indexOf is -1 and subSequence throws before anything is stored.
                int tokenStart = fragmentUri.indexOf(REGEX_URL_REDIRECT_FRAGMENT) + 1;
                String access_token = String.valueOf(fragmentUri.subSequence(tokenStart,
                        fragmentUri.indexOf(REGEX_URL_REDIRECT_FRAGMENT_TOKEN_TERMINATOR, tokenStart)));

                // The Values entries persist the account, while the audio state fields below
                // mirror it in memory, so both are written.
                Values values = RecorderApplication.getValues(this);
                values.putBoolean("soundcloud_activeaccount", true);
                values.putString("soundcloud_access_token", access_token);
                values.putString("soundcloud_code", callbackCodeUri.getQueryParameter("code"));

                RecorderApplication.getAudioCommonState(this).mSoundcloudActiveaccount = true;
                // Clearing the flag means a later resume without a fresh auth finishes immediately
                // instead of parsing again.
                RecorderApplication.getAudioCommonState(this).mStartedSoundcloudAuth = false;

                startSoundcloudService();

                Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                finish();
            }
            catch (Exception e)
            {
                // On failure nothing after the failing step runs, so mStartedSoundcloudAuth stays
                // true and the service is not started.
                ExceptionUtils.reportException(e);
                finish();
            }
        }
        else
        {
            finish();
        }
    }

    public void startSoundcloudService()
    {
        // The service is told what to do only through the "method" extra; here it is "push".
        Intent intent = new Intent(this, SoundcloudService.class);
        intent.putExtra("method", "push");
        startService(intent);
    }
}

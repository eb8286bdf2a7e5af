/*
 * Uploads every recording marked for SoundCloud as a track, then stores the returned track details
 * and clears the marks. Each run reads the access token and base address from Values, queries
 * Realm for matching recordings, and posts one multipart request per recording on the
 * IntentService worker thread. A recording whose upload fails or is rejected keeps its marks, so
 * the next "push" tries it again.
 */
package com.belnelio.recorder.features.cloud;

import android.app.IntentService;
import android.content.Intent;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.NetworkUtils;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.legacy.Soundcloud;
import com.belnelio.values.Values;

import org.json.JSONObject;

import java.io.File;

import io.realm.Realm;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * "push" uploads the recordings marked for SoundCloud (soundcloudHttp "yes", status "insert") as
 * tracks with the stored access token. The API address is the Values key "soundcloud_api_url", by
 * default R.string.soundcloud_api_url.
 */
public class SoundcloudService extends IntentService {

    /**
     * The name passed to IntentService names its worker thread, on which onHandleIntent runs.
     */
    public SoundcloudService() {
        super("SoundcloudService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Values values = RecorderApplication.getValues(this);
        String token = values.getString("soundcloud_access_token", null);
        // Nothing is done for a missing intent, any method other than "push", a missing token, or
        // no connection, so no recording changes state.
        if (intent == null || !"push".equals(intent.getStringExtra("method"))
                || token == null || !NetworkUtils.isConnected(this)) {
            return;
        }
        // "tracks" is added with no separator, so the stored base address must end with "/" for
        // the path to be formed right.
        String url = values.getString("soundcloud_api_url", getString(R.string.soundcloud_api_url)) + "tracks";
        OkHttpClient client = new OkHttpClient();
        // Try-with-resources closes the Realm instance after the loop, even when a query or
        // transaction throws.
        try (Realm realm = Realm.getDefaultInstance()) {
            for (Recording recording : realm.where(Recording.class)
                    .equalTo("legacy.soundcloud.soundcloudHttp", "yes")
                    .equalTo("legacy.soundcloud.soundcloudResourceStatus", "insert")
                    .findAll()) {
                File file = new File(recording.getUrl());
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("oauth_token", token)
                        .addFormDataPart("track[title]", recording.getTitle())
                        .addFormDataPart("track[asset_data]", file.getName(),
                                RequestBody.create(MediaType.parse(recording.getMimeType()), file))
                        .build();
                // The call blocks until the server answers, so uploads run one after another; the
                // response is closed after each one.
                try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                    // A non-success status changes nothing, so the recording stays marked and is
                    // sent again on the next push.
                    if (response.isSuccessful()) {
                        JSONObject track = new JSONObject(response.body().string());
                        // The marks are cleared only after the server returned a track, which is
                        // what keeps the recording out of later queries; a missing "id" is stored
                        // as NaN by optDouble.
                        realm.executeTransaction(r -> {
                            Soundcloud soundcloud = recording.getLegacy().getSoundcloud();
                            soundcloud.setSoundcloudTrackId(track.optDouble("id"));
                            soundcloud.setSoundcloudTitle(track.optString("title"));
                            soundcloud.setSoundcloudPermanentURL(track.optString("permalink_url"));
                            soundcloud.setSoundcloudHttp("no");
                            soundcloud.setSoundcloudResourceStatus("default");
                        });
                    }
                } catch (Exception e) {
                    // Each recording is guarded on its own, so one failed file or request does not
                    // stop the rest of the loop.
                    ExceptionUtils.reportException(e);
                }
            }
        }
    }
}

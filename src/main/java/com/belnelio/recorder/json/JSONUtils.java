/*
 * Imports recordings from a JSON export into the app's audio provider. readFromFile loads
 * export.json from the public Downloads directory as a string. handleAudioJson then parses it as a
 * JSON array, has Gson map each element to an Audio, and copies its fields into ContentValues for
 * one insert per element. The success toast is shown afterwards whether or not a file was found.
 */
package com.belnelio.recorder.json;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.belnelio.recorder.provider.RecorderProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class JSONUtils {

    public static void handleAudioJson(Context context) {
        Gson gson = new Gson();
        JsonParser jp = new JsonParser();
        String jsonString = readFromFile();

        if (jsonString != null) {
            // Malformed JSON, or a top-level value that is not an array, throws here and is not
            // caught, so nothing is inserted and no toast appears.
            JsonArray array = jp.parse(jsonString).getAsJsonArray();
            ArrayList<Audio> audios = new ArrayList<>();
            if (audios != null) {
                Audio audio;
                ContentResolver cr = context.getContentResolver();
                ContentValues cv;

                // Each array element becomes exactly one insert call, so an array of three objects
                // gives three inserts.
                for (JsonElement je : array) {
                    // Keys absent from an element leave defaults, for example a missing "visible"
                    // becomes false and is stored as false.
                    audio = gson.fromJson(je, Audio.class);
                    cv = new ContentValues();
                    cv.put("title", audio.title);
                    cv.put("mime_type", audio.mime_type);
                    cv.put("url", audio.url);
                    cv.put("created", audio.created);
                    cv.put("modified", audio.modified);
                    cv.put("size", audio.size);
                    cv.put("format", audio.format);
                    cv.put("duration", audio.duration);
                    cv.put("tags_id", audio.tags_id);
                    cv.put("tasklistid", audio.tasklistid);
                    cv.put("oldfilename", audio.oldfilename);
                    cv.put("visible", audio.visible);
                    cv.put("pausedat", audio.pausedat);
                    cv.put("tag", audio.tag);
                    cv.put("latitude", audio.latitude);
                    cv.put("longitude", audio.longitude);
                    cv.put("locality", audio.locality);
                    cv.put("address", audio.address);
                    cv.put("soundcloud", audio.soundcloud);
                    cv.put("sctrackid", audio.sctrackid);
                    cv.put("sctitle", audio.sctitle);
                    cv.put("scpermaurl", audio.scpermaurl);
                    cv.put("scplays", audio.scplays);
                    cv.put("scfavourites", audio.scfavourites);
                    cv.put("sccomments", audio.sccomments);
                    cv.put("schttp", audio.schttp);
                    cv.put("scresourcestatus", audio.scresourcestatus);
                    cv.put("image_details", audio.image_details);
                    cv.put("image_thumbnail", audio.image_thumbnail);
                    cv.put("http", audio.http);
                    cv.put("resourcestatus", audio.resourcestatus);
                    cr.insert(RecorderProvider.AUDIO_URI, cv);
                }
            }

        }
        // Toast.makeText needs a thread with a Looper, so this method is expected to run on the
        // main thread.
        Toast.makeText(context, "Successfully imported", Toast.LENGTH_SHORT).show();
    }

    private static String readFromFile() {
        // The path is fixed: Downloads/export.json in shared external storage.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "export.json");
        // The buffer is sized to the whole file up front, so a 2048-byte file gives a 2048-byte
        // buffer.
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // No export file to read
        if (in == null) {
            // Returning null makes handleAudioJson skip parsing and insert nothing.
            return null;
        }
        try {
            in.read(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when the read throws.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Decoded with the platform default charset, which is UTF-8 on Android.
        return new String(bytes);
    }

}

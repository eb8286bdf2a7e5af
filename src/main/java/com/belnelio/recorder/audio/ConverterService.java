/*
 * Converts a WAV recording to MP3 on the service's worker thread through a native encoder, then
 * checks the result by comparing the two files' durations to decide which file survives. Progress
 * is published through public static fields that other components can read, and they can also ask
 * for the recording to be renamed or deleted while encoding runs; the handler applies those
 * requests once encoding ends. On a duration match the MP3 replaces the WAV in the provider row
 * keyed by the old path; otherwise the WAV is kept and only its row is updated. A cloud push
 * follows when sync is enabled.
 */
package com.belnelio.recorder.audio;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.provider.MediaStore.MediaColumns;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.util.Analytics;
import com.belnelio.recorder.util.CrashReporter;
import com.belnelio.recorder.util.Logger;
import com.belnelio.recorder.provider.RecorderProvider;

import java.io.File;

/**
 * IntentService queues intents onto one worker thread, so conversions run one at a time and the
 * shared static state describes a single file.
 */
public class ConverterService extends IntentService {

    //Loads MP3 encoding library
    static {
        // The static block runs when the class initializes, so the library is in place before the
        // native convertMP3 can be called.
        System.loadLibrary("Lame");
    }
    /**
     * Both defaults apply only when the stored preferences lack audioRate or mp3bitrate.
     */
    public int sampleRate = 44100;
    public int bitRate = 128;

    /**
     * These static flags stay set for the whole encode, so a rename or delete requested meanwhile
     * is held here and applied after encoding finishes.
     */
    public static boolean converting = false;
    public static String convertingFile = null;
    public static String convertingFileName = null;
    public static boolean renamePending = false;
    public static String renameTarget = null;
    public static boolean deleteAfterConvert = false;
    /**
     * Held only around the native encode so the CPU keeps running if the device would otherwise
     * sleep.
     */
    PowerManager.WakeLock wakeLock;

    public ConverterService() {
        super("converter");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            String wavSource = intent.getStringExtra("convertFile");
            // This is the directory without a trailing slash; it is later joined with "/" and a
            // rename target, and its length is used to cut the title out of the new path. A path
            // with no "/" throws here, and the catch block absorbs it.
            String oldSaveDir = wavSource.substring(0,wavSource.lastIndexOf("/"));
            String mp3Dest = null, txtSource = null;

            converting = true;
            convertingFile = wavSource;
            convertingFileName = wavSource.substring(wavSource.lastIndexOf("/")); // store with prepended "/"

            // Generate names for mp3 file and the associated log/tag file
            mp3Dest = wavSource.substring(0,wavSource.lastIndexOf("."))+".mp3";
            // Both names replace everything after the last dot, so "/sdcard/rec/a.wav" gives
            // "/sdcard/rec/a.mp3" and "/sdcard/rec/a.txt".
            txtSource = wavSource.substring(0,wavSource.lastIndexOf("."))+".txt";


            intent.getLongExtra("modifiedTime", -1);

            SharedPreferences settings = getSharedPreferences("recorder", MODE_PRIVATE);
            // Stored preferences override the field defaults; the rate is passed to the encoder as
            // its input rate.
            int rate = settings.getInt("audioRate", sampleRate);
            int br = settings.getInt("mp3bitrate", bitRate);

            // The conversion time reported later covers encoding, verification and any rename,
            // measured in milliseconds from here.
            long _startTime = System.currentTimeMillis();
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ConverterService");
            // The lock is released right after convertMP3 returns, or in the catch block if
            // anything throws first.
            wakeLock.acquire();
            // The native call returns nothing, so success is judged afterwards only by comparing
            // durations.
            convertMP3(wavSource, mp3Dest, txtSource, rate, br);
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
            // remove text file, as it no longer applies to a wav file
            String txtName = wavSource.substring(0,wavSource.lastIndexOf("."))+".txt";
            File f = new File(txtName);
            f.delete();

            // The flags are cleared before the handler decides which file to keep, so a rename or
            // delete requested after this point is not picked up by this conversion.
            converting = false;
            convertingFile = null;
            convertingFileName = null;

            // The WAV path is rebuilt from txtSource by swapping ".txt" for ".wav", giving the
            // same file as wavSource; this branch skips both the provider update and the cloud
            // push.
            if (deleteAfterConvert) { // handle deleting while converting
                f = new File(mp3Dest);
                f.delete();
                f = new File(txtSource.substring(0,txtSource.lastIndexOf("."))+".wav");
                f.delete();
                deleteAfterConvert = false;
                if ((RecorderApplication.playingFilePath != null) && (RecorderApplication.playingFilePath.equals(wavSource))) {
                    RecorderApplication.playingFileName = null;
                    RecorderApplication.playingFilePath = null;
                }
            } else {

                //Verify
                boolean lengthMatch = isLengthMatch(wavSource, mp3Dest);

                if (lengthMatch) {
                    if (renamePending) { // handle play/rename while converting
                        // The new name keeps the old directory, so target "talk" in "/sdcard/rec"
                        // gives "/sdcard/rec/talk.mp3".
                        File nf = new File(oldSaveDir + "/" + renameTarget + ".mp3");
                        f = new File(mp3Dest);
                        f.renameTo(nf);
                        // Selection is matched against the old WAV path, and both the stored path
                        // and the selected recording's path move to the renamed MP3.
                        if ((RecorderApplication.selectedFilePath != null) && (RecorderApplication.selectedFilePath.equals(wavSource))) { // if name has changed, make sure we're playing with right path
                            RecorderApplication.selectedFilePath = nf.getPath();
                            if (RecorderApplication.selectedRecording != null) {
                                RecorderApplication.selectedRecording.path = nf.getPath();
                            }
                        }
                        if ((RecorderApplication.playingFilePath != null) && (RecorderApplication.playingFilePath.equals(wavSource))) {
                            RecorderApplication.playingFilePath = nf.getPath();
                        }
                        // mp3Dest is reassigned so the provider row below records the renamed
                        // path.
                        mp3Dest = nf.getPath();
                        renamePending = false;
                        renameTarget = null;
                    } else { // handle just play while converting
                        if ((RecorderApplication.playingFilePath != null) && (RecorderApplication.playingFilePath.equals(wavSource))) {
                            RecorderApplication.playingFilePath = mp3Dest;
                            // The name keeps its leading "/", the same form as convertingFileName.
                            RecorderApplication.playingFileName = RecorderApplication.playingFilePath.substring(RecorderApplication.playingFilePath.lastIndexOf("/"));
                        }
                    }

                    Analytics.sendEvent(this,"mp3recording","mp3conversionTime",null,System.currentTimeMillis()-_startTime);

                    // delete the wav file - no longer required
                    f = new File(wavSource);
                    // The WAV is removed only after the duration check has passed.
                    f.delete();

                    // update database
                    ContentValues values = new ContentValues();
                    // The title is the path after the directory, so "/sdcard/rec/talk.mp3" gives
                    // "/talk.mp3".
                    values.put(MediaColumns.TITLE, mp3Dest.substring(oldSaveDir.length()));
                    values.put(MediaColumns.MIME_TYPE, "audio/mpeg");
                    values.put("format", "mp3");
                    values.put("url", mp3Dest);
                    values.put("http", "yes");
                    values.put("size", new File(mp3Dest).length());
                    // The row is found by its old WAV url and rewritten to describe the MP3;
                    // notifyChange lets observers of the provider URI reload.
                    getContentResolver().update(RecorderProvider.CONTENT_URI, values,
                            "url = ?",
                            new String[]{wavSource});
                    getContentResolver().notifyChange(RecorderProvider.CONTENT_URI, null);
                } else {
                    //If there is a difference in the MP3 and WAV file
                    //keep the wav file


                    Logger.d("Error in conversion from wav to mp3");
                    CrashReporter.logException(new Exception("Error in conversion from wav to mp3"));

                    // This stays the source path unless a pending rename moves the WAV.
                    String wavDest = wavSource;
                    if (renamePending) { // handle play/rename while converting
                        File nf = new File(oldSaveDir + "/" + renameTarget + ".wav");
                        f = new File(wavSource);
                        f.renameTo(nf);
                        if ((RecorderApplication.selectedFilePath != null) && RecorderApplication.selectedFilePath.equals(wavSource)) {
                            RecorderApplication.selectedFilePath = nf.getPath();
                        }
                        if ((RecorderApplication.playingFilePath != null) && (RecorderApplication.playingFilePath.equals(wavSource))) {
                            RecorderApplication.playingFilePath = nf.getPath();
                        }
                        wavDest = nf.getPath();
                        renamePending = false;
                        renameTarget = null;
                    }

                    ContentValues values = new ContentValues();
                    values.put("http", "yes");
                    values.put("url", wavDest);
                    // Only url and http change here, so the row keeps its earlier format and size.
                    getContentResolver().update(RecorderProvider.CONTENT_URI, values,
                            "url = ?",
                            new String[] {wavSource});
                    getContentResolver().notifyChange(RecorderProvider.CONTENT_URI, null);

                }

                // only do cloud synchronization if it is enabled
                if (!settings.getString("sync", "disabled").equals("disabled")) {
                    // now sync up with server
                    Intent pushIntent = new Intent(getApplicationContext(), CloudService.class);
                    pushIntent.putExtra("method", "push");
                    // The push is started after either verification outcome, but never after a
                    // delete-while-converting.
                    startService(pushIntent);
                }
            }
        } catch (Exception e) {
            // Every shared flag is reset here, so a pending rename or delete does not carry over
            // to the next queued conversion.
            CrashReporter.logException(e);
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
            converting = false;
            convertingFile = null;
            convertingFileName = null;
            deleteAfterConvert = false;
            renamePending = false;
            renameTarget = null;
        }
    }

    /**
     * Returns the duration in milliseconds as MediaPlayer reports it, or -1 when the file cannot
     * be opened or prepared. Release sits in its own try, so a failure there is logged without
     * losing a duration already read.
     */
    private int getDuration(String file) {

        int duration = -1;

        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(file);
            mp.prepare();
            duration = mp.getDuration();
            mp.reset();

        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }

        try {
            mp.release();
        }catch (Exception e){
            CrashReporter.logException(e);
        }
        return duration;
    }

    /**
     * The MP3 is accepted when both durations are readable and differ by at most 10000 ms; for
     * example, WAV 65000 and MP3 64800 differ by 200 and pass, while a -1 from either file fails.
     */
    private boolean isLengthMatch(String wavSource, String mp3Dest) {

        boolean success = false;
        if ((wavSource == null) || (mp3Dest == null)) {
            return false;
        }

        int wavLength = getDuration(wavSource);
        int mp3Length = getDuration(mp3Dest);

        Logger.d("wavLength: "+wavLength);
        Logger.d("mp3Length: "+mp3Length);

        // The delta is WAV minus MP3 and is sent before the -1 check, so unreadable files still
        // report a value.
        Analytics.sendEvent(this,"mp3recording","Delta",null,wavLength-mp3Length);

        if ((wavLength == -1) || (mp3Length == -1)) {
            success = false;
        } else {
            int defautMp3Length = 10000; // accept 10 seconds delta
            success = Math.abs( mp3Length - wavLength) <= defautMp3Length;
        }
        return success;
    }


    /**
     * Converts audio file from WAV (wavSource) to MP3 (mp3Dest).
     */
    private static native void convertMP3(String wavSource,
                                          String mp3Dest,
                                          String txtSource,
                                          int music_input_rate,
                                          int bit_rate);
}

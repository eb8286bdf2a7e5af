package com.belnelio.recorder.features.audio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import timber.log.Timber;

/**
 * Turns service commands into messages for the looper given at construction. The callback, the
 * service, handles them.
 */
public class AudioServiceHandler extends Handler {

    public AudioServiceHandler() {
    }

    public AudioServiceHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    /**
     * Sends a message carrying the recording id to this handler's looper
     *
     * @param method:Which method to execute
     * @param recordingId:ID of the recording to be executed
     */
    public void handleNormalMessage(int method, @NonNull String recordingId) {
        Timber.tag("AudioServiceHandler").i("handleMessageNormal method:%d", method);

        Message msg = createMessage(method, recordingId);
        sendMessage(msg);
    }

    public void handleSeekMessage(@NonNull Intent intent) {
        Timber.tag("AudioServiceHandler").i("handleMessageSeek");

        // The progress goes in arg1 and arg2 is always 0.
        int progress = intent.getIntExtra("progress", 0);

        // Create a new message, which we will
        // send to the looper
        Message msg = Message.obtain(AudioServiceHandler.this, 16,
                progress,
                0);

        sendMessage(msg);
    }

    public void handleEmptyMessage(int method) {
        sendEmptyMessage(method);
    }

    /**
     * Sends the given service method to this handler's looper, as an id message, a seek message or an empty message
     */
    public void handleServiceMethod(@NonNull Intent intent,
                                    int method) {

        Timber.tag("AudioServiceHandler").i("handleMessage method:%d", method);

        String recordingId = AudioService.getRecordingId(intent);
        // An id takes precedence over method 16, so a seek intent that carries an id is sent as an
        // id message without its progress.
        if (recordingId != null) {

            handleNormalMessage(method, recordingId);

        } else if (method == 16) {

            handleSeekMessage(intent);

        } else {

            handleEmptyMessage(method);
        }
    }

    public static String getRecordingId(@NonNull Message msg) {
        return msg.getData().getString("key_id");
    }

    /**
     * The id is stored in the data bundle under "key_id", the same key getRecordingId(Message)
     * reads.
     */
    public Message createMessage(int what, @NonNull String recordingId) {
        Bundle b = new Bundle();
        b.putString("key_id", recordingId);

        Message msg = obtainMessage(what);
        msg.setData(b);
        return msg;
    }
}

/*
 * Runs a Service whose messages are handled on a dedicated HandlerThread, which is created in
 * onCreate, and passes each message to a ThreadCallbacks implementation. After each handled
 * message, onMessageDone lowers a pending-message count under a lock. Once that count is already
 * zero and a stop has been requested, it drops the thread references and stops the service. The
 * service refuses binding and is not recreated after being killed.
 */
package com.belnelio.recorder.utils.base;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

public class CustomThreadedService extends Service implements Handler.Callback
{

    private HandlerThread handlerThread;
    private Looper looper;
    private Handler handler;
    /**
     * While this is null, handleMessage does nothing and returns false.
     */
    private ThreadCallbacks callbacks;
    private boolean stopRequested;
    private Object lock;
    private int pendingMessages;

    @Override
    public void onCreate()
    {
        super.onCreate();

        handlerThread = new HandlerThread("SkyroThreadedService",
                Process.THREAD_PRIORITY_DEFAULT);
        handlerThread.start();
        looper = handlerThread.getLooper();
        // The handler uses this service as its callback, so every message posted to it reaches
        // handleMessage on the background thread.
        handler = new Handler(looper, this);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service until another start request arrives.
        return START_NOT_STICKY;
    }

    @Override
    public boolean handleMessage(Message msg)
    {

        boolean result = false;
        // After shutdown has cleared the handler, late messages return false without reaching the
        // callbacks.
        if (handler != null && callbacks != null)
        {
            result = callbacks.onThreadMessage(msg);
            onMessageDone();
        }

        return result;
    }

    /*
   * Stops the service when it's time to stop
   *
   * If there are no pending messages and stop was requested, clears the references to the
   * handler, looper, handler thread and callback, and stops the Service
   */
    private void onMessageDone()
    {
        synchronized (lock)
        {
            // For example, with pendingMessages at 2, the next two handled messages lower it to 0.
            // The message after that triggers shutdown, provided a stop was requested.
            if (pendingMessages > 0)
            {
                pendingMessages -= 1;
            }
            else
            {
                pendingMessages = 0;

                if (stopRequested)
                {
                    // The fields are cleared inside the lock, so a later handleMessage sees a null
                    // handler and skips the callbacks.
                    handler.removeCallbacks(handlerThread);
                    handler = null;
                    looper = null;
                    handlerThread = null;
                    callbacks = null;
                    stopSelf();
                }
            }
        }

    }

    public interface ThreadCallbacks
    {
        boolean onThreadMessage(Message msg);
    }
}

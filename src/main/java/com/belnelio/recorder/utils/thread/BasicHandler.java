/*
 * Base for classes that process messages on a private HandlerThread and post results back to a
 * handler chosen by the caller. The constructor starts a looper thread named after the concrete
 * subclass and binds workerHandler to it, with this object as the callback. The enqueue and
 * removeQueued methods act on that worker queue, while sendToCallback and sendObjectToCallback
 * post to callbackHandler.
 */
package com.belnelio.recorder.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Handler.Callback that handles its messages on its own worker thread; subclasses implement
 * handleMessage. Results go to the callback handler given at construction.
 */
public abstract class BasicHandler implements Handler.Callback{
    private final Handler callbackHandler;
    private final Handler workerHandler;

    public BasicHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
        // start() must come before getLooper(), which blocks until the new thread's looper is
        // ready, so the Handler below is bound to a running loop.
        HandlerThread workerThread = new HandlerThread(getClass().getSimpleName());
        workerThread.start();
        this.workerHandler = new Handler(workerThread.getLooper(), this);
    }

    public Handler getWorkerHandler() {
        return workerHandler;
    }

    public void enqueue(Message msg) {
        workerHandler.sendMessage(msg);
    }

    public void enqueueEmpty(int what) {
        workerHandler.sendEmptyMessage(what);
    }

    public void enqueueDelayed(int what, long delayMs) {
        workerHandler.sendEmptyMessageDelayed(what, delayMs);
    }

    /**
     * Removes only pending messages with this what code. A message already inside handleMessage is
     * not interrupted.
     */
    public void removeQueued(int what) {
        workerHandler.removeMessages(what);
    }

    public void sendToCallback(int what) {
        callbackHandler.sendEmptyMessage(what);
    }

    /**
     * Message.obtain takes a pooled Message targeted at callbackHandler, with what set and data
     * carried in obj.
     */
    public void sendObjectToCallback(int what, Object data) {
        callbackHandler.sendMessage(Message.obtain(callbackHandler, what, data));
    }
}

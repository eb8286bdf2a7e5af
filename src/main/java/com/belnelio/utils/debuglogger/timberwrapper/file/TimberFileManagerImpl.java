/*
 * Serializes file logging on one background HandlerThread: log() posts each entry as a LogInfo
 * message, and the handler thread appends it to the shared LogFileWriter buffer, writing the
 * header first when needed. Flushes to disk run as delayed messages that requeue themselves every
 * flushDelayMillis while the buffer keeps yielding data, and stop once it is empty. requestZip
 * packs the log directory on the same thread, closes the writer and posts a
 * LoggingZipGeneratedEvent with the zip path.
 */
package com.belnelio.utils.debuglogger.timberwrapper.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.WorkerThread;

import com.belnelio.utils.events.LoggingZipGeneratedEvent;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class TimberFileManagerImpl implements Handler.Callback, TimberFileManager {

    /**
     * Carries one log call's arguments from log() to handleLog() as the message object.
     */
    class LogInfo  {

        int priority;
        String tag;
        String message;
        Throwable throwable;

        public LogInfo(int priority, String tag, String message, Throwable throwable) {
            this.priority = priority;
            this.tag = tag;
            this.message = message;
            this.throwable = throwable;
        }
    }

    /**
     * Handler class for this class.
     */
    class TimberFileManagerHandler extends Handler {

        public TimberFileManagerHandler(Looper looper, Handler.Callback callback) {
            super(looper, callback);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /** Context */
    private Context context;

    /** Whether header has been written */
    private static boolean headerWritten;

    /*
    Flag to take note if a flush has been scheduled.
     */
    private volatile boolean flushScheduled = false;

    /*
    Handler that processes the log, flush and zip messages
     */
    private TimberFileManagerHandler handler;

    /** Handler thread */
    private HandlerThread thread;

    /** Flush delay in milliseconds */
    public final int flushDelayMillis;

    /**
     * Constructor.
     * @param ctx Application context
     */
    public TimberFileManagerImpl(Context ctx) {
        context = ctx;

        thread = new HandlerThread("TimberFileManagerThread", 0);

        // Started before the handler is built, since getLooper returns null for a thread that is
        // not alive.
        thread.start();

        flushDelayMillis = 10000;

        handler = new TimberFileManagerHandler(thread.getLooper(),this);

        // Message 3 makes the handler thread run scheduleFlush, so the first flush comes 10000 ms
        // after construction.
        scheduleFlushNow();
    }

    public Context getContext() {
        return context;
    }

    public FileWriterWrapper getFileWriterWrapper() {
        return FileWriterWrapper.getInstance(context);
    }

    /**
     * The flag is static, so once any instance writes the header, later instances in the process
     * skip it.
     */
    public boolean isHeaderWritten() {
        return headerWritten;
    }

    public void setHeaderWritten(boolean headerWritten) {
        TimberFileManagerImpl.headerWritten = headerWritten;
    }

    @Override
    public boolean handleMessage(Message message) {

        // Codes: 0 appends an entry, 1 zips, 2 flushes, 3 starts the flush cycle; any other code
        // returns false and falls to Handler's own handleMessage.
        switch (message.what) {
            case 0:
                handleLog(message);
                return true;
            case 1:
                postZipGenerated();
                return true;
            case 2:
                flushBuffered();
                return true;
            case 3:
                scheduleFlush();
                return true;

        }

        return false;
    }

    /**
     * See {@link #flushScheduled}
     */
    private void flushBuffered() {
        // If the logs has indeed been flushed, schedule a flush again
        // after some time
        if(LogFileWriter.flushBuffer(context)) {
            // Example: a flush that wrote three lines returns true and queues another 10000 ms
            // later; one finding an empty buffer returns false and ends the cycle.
            scheduleFlush();
        } else {
            flushScheduled = false;
        }
    }

    /**
     * Schedules first call of the {@link #flushBuffered()}
     */
    private void handleLog(Message msg) {
        LogInfo logInfo = (LogInfo)msg.obj;

        try {
            boolean schedule = LogFileWriter.appendLog(this, getFileWriterWrapper(),
                    logInfo.priority, logInfo.tag, logInfo.message, logInfo.throwable);

            // appendLog returns true after any append, so the first entry after an idle stretch
            // restarts the cycle.
            if (schedule && !flushScheduled) {
                scheduleFlush();
            }
        } catch ( IOException e ) {
            e.printStackTrace();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    private void postZipGenerated() {
        // zipLogs returns null on failure, so the event can carry a null path.
        String filePath = LogFileWriter.zipLogs(this);

        // Create an event and post to the event bus.
        LoggingZipGeneratedEvent loggingZipGeneratedEvent =
                new LoggingZipGeneratedEvent(filePath);

        EventBus.getDefault().post(loggingZipGeneratedEvent);
    }

    @WorkerThread
    public void scheduleFlush() {
        flushScheduled = true;
        handler.sendEmptyMessageDelayed(2, flushDelayMillis);
    }

    public void scheduleFlushNow() {
        handler.sendEmptyMessage(3);
    }

    public void log(int priority, String tag, String message, Throwable throwable) {
        this.handler.sendMessage(Message.obtain(this.handler, 0, new LogInfo(priority, tag, message, throwable)));
    }

    public void requestZip() {
        handler.sendEmptyMessage(1);
    }
}

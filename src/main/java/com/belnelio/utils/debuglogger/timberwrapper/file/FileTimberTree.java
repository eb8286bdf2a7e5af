package com.belnelio.utils.debuglogger.timberwrapper.file;

import android.content.Context;
import android.support.annotation.NonNull;

import timber.log.Timber;

/**
 * Custom Timber Development Trees for use in DEBUG that write logs in
 * the app cache directory, for ease of log collection.
 */
public class FileTimberTree extends Timber.DebugTree {

    public TimberFileManagerImpl getFileManager() {
        return fileManager;
    }

    private TimberFileManagerImpl fileManager;

    private Context appContext;

    public FileTimberTree(Context context) {
        // A null context throws NullPointerException here, before setContext's own check runs.
        // Only the application context is kept, so a passed Activity is not held.
        setContext(context.getApplicationContext());
        // Create the file manager
        fileManager = new TimberFileManagerImpl(context.getApplicationContext());
    }

    @Override
    protected String createStackElementTag(final StackTraceElement element) {
        // Adds the same line-number suffix as CrashReporterTimberTree, e.g. "Foo:42".
        return super.createStackElementTag(element) + ":" + element.getLineNumber();
    }

    @Override
    protected void log(final int priority, final String tag, final String message, final Throwable throwable) {
        try {
            // This only queues the entry for the manager's handler thread. The catch keeps a
            // logging failure from reaching the caller.
            fileManager.log(priority, System.currentTimeMillis() + ", " +
                    tag, message, throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the context for use by the timber tree.
     *
     * @param _context The application context
     */
    public void setContext(@NonNull final Context _context) {
        if (_context == null) {
            throw new IllegalArgumentException("Context is null when setting Context in TimberWrapper");
        }

        this.appContext = _context.getApplicationContext();
    }

}

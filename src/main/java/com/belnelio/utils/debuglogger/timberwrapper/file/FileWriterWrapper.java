/*
 * Holds one shared appending FileWriter into the log directory, opened lazily. getInstance creates
 * the singleton and opens a writer. getWriter reopens after close, so each reopen starts a new
 * temp file. Open failures are printed and leave the writer null.
 */
package com.belnelio.utils.debuglogger.timberwrapper.file;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Wrapper class to hold the FileWriter.
 * <p/>
 * It's public methods are listed here :
 * 1) Singleton
 * 2) Writor opening
 * 3) Writor closing
 */
public class FileWriterWrapper {
    private FileWriter writer;

    public static FileWriterWrapper instance;

    public static FileWriterWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new FileWriterWrapper();
            instance.openWriter(context);
        }

        return instance;
    }

    public FileWriter getWriter(Context context) {
        openWriter(context);
        return writer;
    }

    public void close() throws IOException {
        if(writer != null) {
            writer.flush();
            writer.close();

            // Nulling the writer lets the next openWriter call create a fresh file.
            writer = null;
        }
    }

    public void openWriter(Context context) {
        if (writer == null) {
            try {
                File cacheDir = new File(LogFileWriter.getLogDirectory(context));
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                }

                // The prefix carries whole epoch seconds, e.g. 1500000000123 ms gives
                // v_1500000000_; createTempFile adds a unique part and .tmp because the suffix is
                // null.
                String newConfLogFileName = "v_" + (System.currentTimeMillis() / 1000) + "_";
                File newConfLogFilePath = File.createTempFile(newConfLogFileName, null,
                        cacheDir);
                writer = new FileWriter(newConfLogFilePath, true);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

package com.belnelio.utils.debuglogger.timberwrapper.file;

import android.content.Context;

import com.belnelio.utils.debuglogger.reporting.Reporting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes logs in the local app cache directory.
 */
public class LogFileWriter {

    // String buffer into which individual logs are added and
    // later flush
    static StringBuffer buffer = new StringBuffer();;



    /**
     * Appends the log to the log buffer.
     *
     * @return true if the buffer holds content to be flushed
     * @throws IOException
     */
    public static boolean appendLog(TimberFileManagerImpl manager, FileWriterWrapper fileWriterWrapper, int priority, String tag, String message,
                                 Throwable throwable) throws IOException {
        // If header is not yet written, write first
        writeHeader(manager, fileWriterWrapper);

        // Entries are only buffered here. Nothing reaches disk until flushBuffer runs.
        appendEntry(priority, tag, message, throwable);

        // After an append the buffer is never empty, so this returns true and the caller schedules
        // a flush.
        return buffer.length() > 0;
    }

    // Creates a zip file with all the files in the directory
    public static String zipLogs(TimberFileManagerImpl manager) {
        return createZipFile(manager);
    }

    /**
     * Writes the header to the log file if not already written
     *
     * @throws IOException
     */
    public static void writeHeader(TimberFileManagerImpl manager, FileWriterWrapper fileWriterWrapper) throws IOException {
        // The flag is a static field of the manager, so the header is written once per process,
        // not once per new log file.
        if(!manager.isHeaderWritten()) {
            appendLine("For troubleshooting purposes only. This file is never automatically uploaded, " +
                    "the user needs to share this with customer care from Help Center. DebugLogger started at " +
                    System.currentTimeMillis()
            );
            manager.setHeaderWritten(true);
        }
    }

    public static void appendEntry(int priority, String tag, String message, Throwable throwable) throws IOException {
        String logContent = Reporting.formatWithError(priority, tag, message, throwable);
        appendLine(logContent);
    }

    public static void appendLine(String content) {
        // The buffer is recreated if it is ever null. flushBuffer empties it with delete rather
        // than nulling it.
        if(buffer == null) {
            buffer = new StringBuffer();
        }
        buffer.append(content + "\n");
    }

    public static String getLogDirectory(Context context) {

        // The path ends with a slash. FileWriterWrapper creates this directory on its first open.
        return context.getCacheDir().getPath() + "/vrlogs/";
    }

    private static String createZipFile(TimberFileManagerImpl manager) {
        ZipOutputStream streamOut;
        try {
            // The zip sits beside the log directory, not inside it, so it is never added to
            // itself. An existing zip at this path is overwritten.
            String targetFilePath = manager.getContext().getCacheDir().getAbsolutePath() + "/vrlogs.zip";
            FileOutputStream fileOut = new FileOutputStream(targetFilePath);
            streamOut = new ZipOutputStream(fileOut);
            File logDirectoryPath = new File(getLogDirectory(manager.getContext()));

            // Every file in the log directory, including the one open for writing, becomes a
            // top-level entry named by its file name.
            boolean filesFound = addDirectory(streamOut, logDirectoryPath);

            // Close the last entry in output stream only if there's
            // at least one file
            if (filesFound) {
                streamOut.close();
            }
            // Closing the writer after zipping makes the next flush open a new log file.
            manager.getFileWriterWrapper().close();
            return targetFilePath;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned on any failure and is passed unchecked into the zip event.
        return null;
    }


    private static boolean addDirectory(ZipOutputStream streamOut, File dir) throws IOException {
        // listFiles returns null if the directory is missing or unreadable, and that counts as no
        // files.
        File[] fileArray = dir.listFiles();
        boolean filesFound = false;

        if (fileArray != null && fileArray.length > 0) {
            for (File fileEntry : fileArray) {
                filesFound = true;
                addFile(streamOut, fileEntry);
            }
        }

        return filesFound;
    }

    private static void addFile(ZipOutputStream streamOut, File fileEntry) throws IOException {
        FileInputStream streamIn = new FileInputStream(fileEntry);
        streamOut.putNextEntry(new ZipEntry(fileEntry.getName()));
        copyStream(streamOut, streamIn);
        streamOut.closeEntry();
        streamIn.close();
    }

    private static void copyStream(ZipOutputStream streamOut, FileInputStream streamIn) throws IOException {
        final int BUFFER = 1024;
        byte data[] = new byte[BUFFER];
        int count;
        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        while ((count = streamIn.read(data, 0, BUFFER)) > 0) {
            streamOut.write(data, 0, count);
        }
    }

    public static boolean flushBuffer(Context _context) {
        // getWriter reopens a file if the writer was closed, so this check also reopens it after a
        // zip.
        if(FileWriterWrapper.instance != null
                && FileWriterWrapper.instance.getWriter(_context) != null &&
                buffer != null && buffer.length() > 0) {
            try {
                FileWriterWrapper.instance.getWriter(_context).append(buffer);
                FileWriterWrapper.instance.getWriter(_context).flush();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clear the buffer
            buffer.delete(0, buffer.length());
            // True tells the manager to keep the periodic flush running.
            return true;
        }

        // return true if buffer should be flushed next time
        // i.e. buffer is pending for a longer time.
        return buffer != null && buffer.length() != 0;
    }
}

/*
 * Runs as an IntentService that brings local recordings in RecorderProvider and the Dropbox folder
 * into line, one queued intent at a time on its worker thread. onHandleIntent holds a partial wake
 * lock and a foreground notification and checks the user's network rule. It then either hands each
 * row flagged http=yes to a helper chosen by its resourcestatus, or applies a page of remote
 * changes read from a stored cursor and then runs that same push. Progress is shared through
 * static flags and RecorderApplication.isSyncing, with a content-change notification after each
 * flip so observers refresh. requestPush is the static entry other code uses to queue a push.
 */
package com.belnelio.recorder.audio;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.dropbox.client2.a.h;
import com.dropbox.client2.a.j;
import com.dropbox.client2.c.k;
import com.dropbox.client2.c.n;
import com.dropbox.client2.g;
import com.dropbox.client2.i;
import com.dropbox.client2.l;
import com.dropbox.client2.p;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderActivity;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.provider.RecorderProvider;
import com.belnelio.recorder.util.Analytics;
import com.belnelio.recorder.util.CrashReporter;
import com.belnelio.recorder.util.FileSyncNotifier;
import com.belnelio.recorder.util.Logger;
import com.belnelio.recorder.util.NetworkChecker;
import com.belnelio.recorder.util.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Instance fields live only as long as the service instance, while the static flags and pending
 * records are shared with the rest of the app and outlive each intent.
 */
public class CloudService extends IntentService {

    Intent currentIntent;
    /**
     * Holds the message from the most recent failure. Each catch overwrites it and the failure
     * tails pass it to Logger.error, so a success path leaves the previous text in place.
     */
    private String lastError;
    /**
     * True for the whole of onHandleIntent and reset at its end even after a caught exception, so
     * other code can read it to tell whether a sync is running.
     */
    public static boolean syncInProgress = false;
    /**
     * Guard for requestPush: set when a push intent is queued, and cleared as soon as the next
     * intent starts being handled.
     */
    public static boolean pushScheduled = false;
    /**
     * Record of the change being sent right now. recordPendingUpload fills it, and
     * clearPendingUpload empties it on the return paths of the upload and rename helpers.
     */
    public static PendingChange pendingUpload = null;
    /**
     * Change announced from outside through setPendingChange. When its fileId equals the row just
     * handled, the helpers send a FileSyncNotifier rename or upload notice and drop it.
     */
    public static PendingChange pendingChange = null;

    /**
     * Built lazily by createDropboxClient on the first intent that needs it, then reused for later
     * intents handled by the same instance.
     */
    public com.dropbox.client2.a_2 dropboxApi;
    public final String dropboxAppKey;
    public final String dropboxAppSecret;
    /**
     * Access type given to every session that buildDropboxSession creates.
     */
    public static final n accessType = n.APP_FOLDER;

    /**
     * Acquired at the start of each intent and released and nulled at its end; intents are handled
     * one at a time, so at most one lock is held.
     */
    PowerManager.WakeLock wakeLock;

    /**
     * IntentService needs a no-argument constructor, and the name passed up is used for its worker
     * thread.
     */
    public CloudService() {
        super("cloudservice");
        dropboxAppKey = "YOUR_DROPBOX_APP_KEY";
        dropboxAppSecret = "YOUR_DROPBOX_APP_SECRET";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starting text, kept until the first failure replaces it.
        lastError = "Error:";
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Clearing pushScheduled at the start rather than at the end lets requestPush queue one
        // more push while this intent is still running.
        syncInProgress = true;
        pushScheduled = false;
        currentIntent = intent;
        // Mode 0 is MODE_PRIVATE. The recorder preferences hold the sync type, the network rule,
        // the delta cursor and the last sync time.
        SharedPreferences preferences = getSharedPreferences("recorder", 0);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off until the release below.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CloudService");
        wakeLock.acquire();

        try {
            String syncType = preferences.getString("syncType", "dropbox");
            // Only the dropbox sync type is handled; any other stored value goes straight to
            // releasing the wake lock.
            if (syncType.equals("dropbox")) {
                if (dropboxApi == null) {
                    createDropboxClient(this);
                }

                // Running in the foreground with a notification keeps the service visible during a
                // transfer, and tapping the notification opens RecorderActivity.
                Notification notification = new Notification(R.drawable.ic_syncing, null, System.currentTimeMillis());
                Intent notificationIntent = new Intent(this, RecorderActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                PendingIntent intentS = PendingIntent.getActivity(this, 0, notificationIntent, 0);
                notification.setLatestEventInfo(this, getString(R.string.app_name),
                    getResources().getString(R.string.cloudservice_status_details), intentS);
                // The id given here identifies the notification that stopForeground(true) removes
                // below.
                startForeground(1251, notification);
                Long start = System.currentTimeMillis();
                // The method extra picks the work: push sends local changes only, and sync pulls
                // remote changes and then pushes. A missing or other value does nothing, and so
                // does a network the user's rule rejects.
                String isPush = intent.getStringExtra("method");
                if (isPush != null) {
                    boolean syncAllowed = isSyncAllowed();
                    if (syncAllowed) {
                        if (isPush.equals("push")) {
                            pushLocalChanges();
                        } else if (isPush.equals("sync")) {
                            pullRemoteChanges();
                        }
                        // Elapsed milliseconds are reported only when sync was allowed; for
                        // example, a start at 1000 and an end at 4500 report 3500.
                        Analytics.trackTiming(this, "dropbox", "syncInterval", null, System.currentTimeMillis() - start);
                    }
                }
                stopForeground(true);
            }
        } catch (Exception e) {
            // An exception from either path is reported here instead of ending the worker thread,
            // so the cleanup below still runs.
            CrashReporter.report(e);
        }

        // The release and the flag reset sit outside the try, so they run whether the work
        // finished or threw.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        syncInProgress = false;
    }

    /**
     * Queries every provider row with http=yes and hands each one to a helper chosen by its
     * resourcestatus; the helpers update or delete that row themselves. lastSyncedAt is written
     * only if at least one helper returned true. When the query returns no rows, nothing happens
     * at all, including the isSyncing reset.
     */
    private void pushLocalChanges() {
        Cursor cursor = this.getContentResolver().query(RecorderProvider.CONTENT_URI, null, "http=?", new String[]{"yes"}, null);
        SharedPreferences preferences = getSharedPreferences("recorder", 0);
        SharedPreferences.Editor editor = preferences.edit();
        boolean serverUpdated = false;

        if (cursor.moveToFirst()) {
            do {
                String url;
                String fileId;
                String status;
                String path;
                String oldFilename;
                // Set again on every row because a failing helper resets isSyncing to false before
                // the loop moves on.
                RecorderApplication.isSyncing = true;
                this.getContentResolver().notifyChange(RecorderProvider.CONTENT_URI, null);
                status = cursor.getString(cursor.getColumnIndex("resourcestatus"));
                fileId = cursor.getString(cursor.getColumnIndex("drivefileid"));
                url = cursor.getString(cursor.getColumnIndex("url"));
                path = cursor.getString(cursor.getColumnIndex("title"));
                oldFilename = cursor.getString(cursor.getColumnIndex("oldfilename"));
                int fileIdInLocal = cursor.getInt(cursor.getColumnIndex("_id"));

                // insert goes to uploadFile with the row's mime type, delete goes to deleteFile,
                // and rename goes to renameFile with the stored old name. update and unknown
                // statuses leave the row flagged for a later push.
                if (status.equals("insert")) {
                    String mimetype = cursor.getString(cursor.getColumnIndex("mime_type"));
                    boolean changed = uploadFile(fileIdInLocal, path, url, mimetype);
                    if (changed) {
                        serverUpdated = true;
                    }
                } else if (status.equals("delete")) {
                    // The true argument makes deleteFile also remove the local row once the remote
                    // call returns without an exception.
                    boolean changed = deleteFile(fileIdInLocal, path, true, fileId);
                    if (changed) {
                        serverUpdated = true;
                    }
                } else if (status.equals("update")) {
                    // Nothing to do: files are either added or deleted
                } else if (status.equals("rename")) {
                    boolean changed = renameFile(fileIdInLocal, oldFilename, path, url, fileId);
                    if (changed) {
                        serverUpdated = true;
                    }
                }
            } while (cursor.moveToNext());
            if (serverUpdated) {
                editor.putLong("lastSyncedAt", System.currentTimeMillis());
                editor.commit();
            }
            RecorderApplication.isSyncing = false;
            this.getContentResolver().notifyChange(RecorderProvider.CONTENT_URI, null);
        }
    }

    /**
     * Opens the file at localUrl and passes filename, the stream and the file length to
     * dropboxApi. On a non-null response it marks the row synced (resourcestatus default, http no,
     * modified from the returned entry) and returns true. Every other outcome returns false: a
     * non-dropbox type, a null response, or a caught exception, the last of which also resets
     * isSyncing and logs lastError. Every path first settles pendingChange for this row and then
     * clears both pending records.
     */
    boolean uploadFile(int fileIdInLocalTable, String filename, String localUrl, String mimeType) {
        SharedPreferences preferences = getSharedPreferences("recorder", 0);
        FileInputStream inputStream = null;
        String syncType = preferences.getString("syncType", "dropbox");
        File file = new File(localUrl);

        try {
            if (syncType.equals("dropbox")) {
                inputStream = new FileInputStream(file);
                l response = dropboxApi.a(filename, inputStream,
                    file.length(), null);
                if (response != null) {
                    // Clears any earlier record before storing this insert, so pendingUpload does
                    // not carry an entry left over from another row.
                    CloudService.clearPendingUpload();
                    recordPendingUpload(fileIdInLocalTable, "insert", filename, localUrl, null);

                    i uploadedFile = response.a();

                    ContentValues values = new ContentValues();
                    values.put("resourcestatus", "default");
                    values.put("http", "no");
                    // The modified column takes the milliseconds from p.a applied to the returned
                    // entry, which is the same conversion pullRemoteChanges uses for server times
                    // when it compares them.
                    values.put("modified", p.a(uploadedFile.e).getTime());
                    // Rows are matched on _ID. With -1, as pullRemoteChanges passes, only a row
                    // whose _id is -1 would be updated.
                    this.getContentResolver().update(RecorderProvider.CONTENT_URI, values, "_ID = ?", new String[]{String.valueOf(fileIdInLocalTable)});

                    // A pending change for the same row is announced once and then dropped, and a
                    // rename notice also carries the name stored in the pending record.
                    if (pendingChange != null && pendingChange.fileId == fileIdInLocalTable) {
                        if (pendingChange.change.equals("rename")) {
                            FileSyncNotifier.notifyRenamed(this, fileIdInLocalTable, localUrl, filename, pendingChange.filename);
                            pendingChange = null;
                        } else {
                            FileSyncNotifier.notifyUploaded(this, fileIdInLocalTable, localUrl, filename);
                            pendingChange = null;
                        }
                    }
                    CloudService.clearPendingUpload();
                    CloudService.clearPendingChange();
                    return true;
                }
            }
            // Reached when the sync type is not dropbox or the response is null. The row keeps
            // http=yes and is tried again on the next push.
            if (pendingChange != null && pendingChange.fileId == fileIdInLocalTable) {
                if (pendingChange.change.equals("rename")) {
                    FileSyncNotifier.notifyRenamed(this, fileIdInLocalTable, localUrl, filename, pendingChange.filename);
                    pendingChange = null;
                } else {
                    FileSyncNotifier.notifyUploaded(this, fileIdInLocalTable, localUrl, filename);
                    pendingChange = null;
                }
            }
            CloudService.clearPendingUpload();
            CloudService.clearPendingChange();
            return false;

        } catch (j e) {
            // Unlinked exception
            CrashReporter.report(e);
            lastError = "This app wasn't authenticated properly.";
        } catch (com.dropbox.client2.a.b_2 e) {
            // File size too big
            CrashReporter.report(e);
            lastError = "This file is too big to upload";
        } catch (com.dropbox.client2.a.f e) {
            // Canceled by user
            CrashReporter.report(e);
            lastError = "Upload canceled";
        } catch (h e) {
            CrashReporter.report(e);
            // None of these status branches acts, so every server error falls through to the
            // message below.
            int errorCode = e.b;
            if (errorCode == 401) {

            } else if (errorCode == 403) {

            } else if (errorCode == 404) {
                // Path not found or deleted.
            } else if (errorCode == 507) {

            }

            // The message comes from e.a.b and falls back to e.a.a when that is null.
            lastError = e.a.b;
            if (lastError == null) {
                lastError = e.a.a;
            }
        } catch (com.dropbox.client2.a.c_2 e) {
            // Network error
            CrashReporter.report(e);
            lastError = "Network error.  Try again.";
        } catch (com.dropbox.client2.a.e e) {
            CrashReporter.report(e);
            lastError = "Dropbox error.  Try again.";
        } catch (com.dropbox.client2.a.a_2 e) {
            // Unknown error
            CrashReporter.report(e);
            lastError = "Unknown error.  Try again.";
        } catch (FileNotFoundException e) {
            // A missing local file leaves lastError unchanged, so the log below shows whatever
            // message was set before.
            CrashReporter.report(e);
        }

        // Failure tail, reached only after a caught exception. The pending change for this row is
        // still announced and cleared, and isSyncing is dropped so observers stop showing
        // progress.
        if (pendingChange != null && pendingChange.fileId == fileIdInLocalTable) {
            if (pendingChange.change.equals("rename")) {
                FileSyncNotifier.notifyRenamed(this, fileIdInLocalTable, localUrl, filename, pendingChange.filename);
                pendingChange = null;
            } else {
                FileSyncNotifier.notifyUploaded(this, fileIdInLocalTable, localUrl, filename);
                pendingChange = null;
            }
        }
        CloudService.clearPendingUpload();
        CloudService.clearPendingChange();
        RecorderApplication.isSyncing = false;
        this.getContentResolver().notifyChange(RecorderProvider.CONTENT_URI, null);
        Logger.error(lastError);
        return false;
    }

    /**
     * Records the rename as pendingUpload, then calls dropboxApi.b with the old and new names and
     * copies the returned entry's time into the row, clearing oldfilename and the http flag. A 404
     * is treated as done: the row is settled by title instead of _ID and true is returned. Other
     * failures return false and leave the row flagged for the next push.
     */
    boolean renameFile(int fileIdInLocalTable, String oldFilename, String filename, String localUrl, String fileId) {
        SharedPreferences preferences = getSharedPreferences("recorder", 0);
        i uploadedFile = null;
        String syncType = preferences.getString("syncType", "dropbox");
        try {
            if (syncType.equals("dropbox")) {
                CloudService.clearPendingUpload();
                recordPendingUpload(fileIdInLocalTable, "rename", filename, null, oldFilename);
                uploadedFile = dropboxApi.b(oldFilename, filename);
            }

            ContentValues values = new ContentValues();
            values.put("resourcestatus", "default");
            values.put("http", "no");
            // Emptying oldfilename ends the rename, so pullRemoteChanges no longer matches this
            // row by its old name.
            values.put("oldfilename", "");
            values.put("modified", p.a(uploadedFile.e).getTime());
            this.getContentResolver().update(RecorderProvider.CONTENT_URI, values, "_ID = ?", new String[]{String.valueOf(fileIdInLocalTable)});

            if (pendingChange != null && pendingChange.fileId == fileIdInLocalTable) {
                if (pendingChange.change.equals("rename")) {
                    FileSyncNotifier.notifyRenamed(this, fileIdInLocalTable, localUrl, filename, pendingChange.filename);
                    pendingChange = null;
                } else {
                    FileSyncNotifier.notifyUploaded(this, fileIdInLocalTable, localUrl, filename);
                    pendingChange = null;
                }
            }
            CloudService.clearPendingUpload();
            CloudService.clearPendingChange();
            return true;

        } catch (j e) {
            // Unlinked exception
            CrashReporter.report(e);
            lastError = "This app wasn't authenticated properly.";
        } catch (h e) {
            CrashReporter.report(e);
            int errorCode = e.b;
            if (errorCode == 401) {
                Logger.warn("401");
            } else if (errorCode == 403) {
                Logger.warn("403");
            } else if (errorCode == 404) {
                // Path not found or deleted.
                Logger.warn("404");
                ContentValues values = new ContentValues();
                values.put("resourcestatus", "default");
                values.put("http", "no");
                values.put("oldfilename", "");
                if (uploadedFile != null) {
                    values.put("modified", p.a(uploadedFile.e).getTime());
                }
                // The match uses the new title, ignoring case, instead of the _ID.
                this.getContentResolver().update(RecorderProvider.CONTENT_URI, values, "title = ? COLLATE NOCASE", new String[]{filename});
                RecorderApplication.isSyncing = false;
                this.getContentResolver().notifyChange(RecorderProvider.CONTENT_URI, null);
                // Returning true counts as a server update in pushLocalChanges.
                return true;
            } else if (errorCode == 507) {
                Logger.warn("507");
            }

            lastError = e.a.b;
            if (lastError == null) {
                lastError = e.a.a;
            }
        } catch (com.dropbox.client2.a.c_2 e) {
            // Network error
            CrashReporter.report(e);
            lastError = "Network error.  Try again.";
        } catch (com.dropbox.client2.a.a_2 e) {
            // Unknown error
            CrashReporter.report(e);
        }

        if (pendingChange != null && pendingChange.fileId == fileIdInLocalTable) {
            if (pendingChange.change.equals("rename")) {
                FileSyncNotifier.notifyRenamed(this, fileIdInLocalTable, localUrl, filename, pendingChange.filename);
                pendingChange = null;
            } else {
                FileSyncNotifier.notifyUploaded(this, fileIdInLocalTable, localUrl, filename);
                pendingChange = null;
            }
        }
        CloudService.clearPendingUpload();
        CloudService.clearPendingChange();
        RecorderApplication.isSyncing = false;
        this.getContentResolver().notifyChange(RecorderProvider.CONTENT_URI, null);
        Logger.error(lastError);
        return false;
    }

    /**
     * Calls dropboxApi.a with the filename and, when fileDeletedInLocals is true, deletes the
     * local rows whose title matches ignoring case. Returns true only when no exception was
     * caught, and it never touches the pending records.
     */
    boolean deleteFile(int fileId, String filename, boolean fileDeletedInLocals, String drivefileid) {
        SharedPreferences preferences = getSharedPreferences("recorder", 0);
        String syncType = preferences.getString("syncType", "dropbox");
        try {
            if (syncType.equals("dropbox")) {
                dropboxApi.a(filename);
            }
            // pullRemoteChanges passes false because there the remote copy is removed only to be
            // replaced, so the row must stay.
            if (fileDeletedInLocals) {
                this.getContentResolver().delete(RecorderProvider.CONTENT_URI, "title = ? COLLATE NOCASE", new String[]{filename});
            }
            return true;

        } catch (j e) {
            // Unlinked exception
            Logger.debug("Dropbox unlinked Exception on " + filename.toLowerCase().equals(filename));
            CrashReporter.report(e);
            lastError = "This app wasn't authenticated properly.";
        } catch (h e) {
            Logger.debug("Dropbox server Exception on " + filename);
            int errorCode = e.b;
            if (errorCode == 401) {
                Logger.debug("UNAUTHORIZED");

            } else if (errorCode == 403) {
                Logger.debug("FORBIDDEN");

            } else if (errorCode == 404) {
                Logger.debug("NOT FOUND");
                // On 404 the local rows for the title are removed even when fileDeletedInLocals is
                // false, yet the method still logs and returns false.
                this.getContentResolver().delete(RecorderProvider.CONTENT_URI, "title = ? COLLATE NOCASE", new String[]{filename});
            } else if (errorCode == 507) {

            }

            CrashReporter.report(e);
            lastError = e.a.b;              // Could be null
            if (lastError == null) {
                lastError = e.a.a;
            }
        } catch (com.dropbox.client2.a.c_2 e) {
            // Network error
            CrashReporter.report(e);
            lastError = "Network error.  Try again.";
        } catch (com.dropbox.client2.a.a_2 e) {
            // Unknown error
            CrashReporter.report(e);
            lastError = "Dropbox error";
        }
        Logger.error(lastError);
        RecorderApplication.isSyncing = false;
        this.getContentResolver().notifyChange(RecorderProvider.CONTENT_URI, null);
        return false;
    }

    /**
     * Passes the stored delta cursor to dropboxApi.b and walks the entries in the returned page's
     * c list, skipping paths outside the base folder. An entry without metadata deletes the local
     * file and its row, a folder entry creates a local directory, and a file entry is downloaded,
     * pushed back or inserted depending on the local row. The new cursor is saved only if no
     * download failed. pushLocalChanges then always runs and lastSyncedAt is always written.
     */
    private void pullRemoteChanges() {
        RecorderApplication.isSyncing = true;
        this.getContentResolver().notifyChange(RecorderProvider.CONTENT_URI, null);
        try {
            SharedPreferences preferences = getSharedPreferences("recorder", 0);
            SharedPreferences.Editor editor = preferences.edit();
            // A null cursor, as before the first successful pull, is only logged and is still
            // passed on.
            String cursor = preferences.getString("deltaCursor", null);
            if (cursor == null) {
                Logger.debug("delta cursor null");
            }
            // Starts true and turns false on any failed download, so a page with a failure is
            // fetched again from the same cursor on the next pull.
            boolean serverUpdated = true;

            com.dropbox.client2.f deltaPage = dropboxApi.b(cursor);
            File attachmentUri;
            // One player reads the duration of every downloaded file. The reset after each read
            // lets the next setDataSource succeed, and the player is released once the loop ends.
            MediaPlayer mediaPlayer = new MediaPlayer();
            for (com.dropbox.client2.d e : (List<com.dropbox.client2.d>) deltaPage.c) {
                String path = e.a;
                i ent = (i) e.b;
                // Entries whose path resolves outside the base folder are skipped before any file
                // or row is touched.
                if (!isInsideBasePath(path)) {
                    continue;
                }
                if (ent == null) {
                    // This file was deleted, and needs to be deleted locally as well
                    attachmentUri = new File(StoragePaths.getBasePath() + path);
                    // A directory is removed with File.delete, which succeeds only when the
                    // directory is empty.
                    if (attachmentUri.isDirectory()) {
                        attachmentUri.delete();
                    } else {
                        Cursor infoCursor = this.getContentResolver().query(RecorderProvider.CONTENT_URI, null, "title = ? COLLATE NOCASE", new String[]{path}, null);

                        if (infoCursor.moveToFirst()) {
                            this.getContentResolver().delete(RecorderProvider.CONTENT_URI, "title = ? COLLATE NOCASE", new String[]{path});
                            File fileToDelete = new File(StoragePaths.getBasePath() + path);

                            fileToDelete.delete();
                        } else {
                            // check for the old filename
                            infoCursor.close();
                            // With no row for this title, the path may be the old name of a rename
                            // that hasn't been pushed yet, so that row and the file at the path
                            // are removed instead.
                            infoCursor = this.getContentResolver().query(RecorderProvider.CONTENT_URI, null, "oldfilename = ? COLLATE NOCASE", new String[]{path}, null);
                            if (infoCursor.moveToFirst()) {
                                this.getContentResolver().delete(RecorderProvider.CONTENT_URI, "oldfilename = ? COLLATE NOCASE", new String[]{path});
                                File fileToDelete = new File(StoragePaths.getBasePath() + path);
                                fileToDelete.delete();
                            }
                        }
                        infoCursor.close();
                    }

                } else if (ent.d) {
                    // This is a folder.
                    attachmentUri = new File(StoragePaths.getBasePath() + path);
                    if (attachmentUri.isDirectory()) {
                        // Already exists locally
                    } else {
                        attachmentUri.mkdir();
                    }
                } else {
                    // This exists, and needs to be added/modified locally: download the file

                    Cursor cursor1 = this.getContentResolver().query(RecorderProvider.CONTENT_URI, null, "title = ? COLLATE NOCASE", new String[]{path}, null);
                    // Server time in milliseconds, compared directly with the row's modified
                    // column, which the upload and rename helpers fill using the same conversion.
                    Long dateServer = p.a(ent.e).getTime();
                    if (cursor1.moveToFirst()) {
                        Long dateDevice = cursor1.getLong(cursor1.getColumnIndex("modified"));
                        String localpath = cursor1.getString(cursor1.getColumnIndex("url"));
                        cursor1.close();
                        // A newer server time is downloaded, for example server 2000 against
                        // device 1500. An older one, such as 1500 against 2000, sends the local
                        // copy back, and equal times leave both sides alone.
                        if (dateServer > dateDevice) {
                            File fileToDelete = new File(StoragePaths.getBasePath() + path);
                            // The old file is removed before a new output stream is opened at the
                            // same path.
                            fileToDelete.delete();

                            try {
                                FileOutputStream outputStream = null;
                                outputStream = new FileOutputStream(StoragePaths.getBasePath() + path);

                                g o = dropboxApi.a(path, null, outputStream, null);
                                ContentValues values = new ContentValues();
                                values.put("mime_type", o.a());
                                values.put("created", dateServer);
                                values.put("modified", dateServer);
                                // Everything after the last dot, for example "mp3" for
                                // "/dir/a.mp3". A path with no dot gives lastIndexOf -1 and so
                                // stores the whole path.
                                values.put("format", path.substring(path.lastIndexOf('.') + 1));

                                try {
                                    mediaPlayer.setDataSource(StoragePaths.getBasePath() + path);
                                    mediaPlayer.prepare();
                                    values.put("duration", mediaPlayer.getDuration());
                                    mediaPlayer.reset();
                                } catch (Exception ex) {
                                    CrashReporter.report(ex);
                                    // When the file can't be prepared, a fixed duration string is
                                    // stored instead.
                                    values.put("duration", "44");
                                }

                                values.put("size", o.b());
                                values.put("url", StoragePaths.getBasePath() + path);
                                values.put("http", "no");
                                values.put("resourcestatus", "default");
                                // The update is keyed by title, ignoring case, which is the same
                                // key the row was found by.
                                this.getContentResolver().update(RecorderProvider.CONTENT_URI, values, "title = ? COLLATE NOCASE", new String[]{path});
                                this.getContentResolver().notifyChange(RecorderProvider.CONTENT_URI, null);
                                // continue skips the failure tail below, so that tail runs only
                                // after a caught exception.
                                continue;
                            } catch (j e1) {
                                // Unlinked exception
                                CrashReporter.report(e1);
                                serverUpdated = false;
                                lastError = "This app wasn't authenticated properly.";
                            } catch (h e2) {
                                CrashReporter.report(e2);
                                int errorCode = e2.b;
                                if (errorCode == 401) {

                                } else if (errorCode == 403) {

                                } else if (errorCode == 404) {
                                    // Path not found or deleted.
                                } else if (errorCode == 507) {

                                }
                                serverUpdated = false;
                                lastError = e2.a.b;
                                if (lastError == null) {
                                    lastError = e2.a.a;
                                }
                            } catch (com.dropbox.client2.a.c_2 e3) {
                                // Network error
                                CrashReporter.report(e3);
                                serverUpdated = false;
                                lastError = "Network error.  Try again.";
                            } catch (com.dropbox.client2.a.a_2 e3) {
                                // Unknown error
                                CrashReporter.report(e3);
                                serverUpdated = false;
                                lastError = "Dropbox error";
                                e3.printStackTrace();
                            } catch (FileNotFoundException e4) {
                                CrashReporter.report(e4);
                                serverUpdated = false;
                            }

                            Logger.error(lastError);
                            RecorderApplication.isSyncing = false;
                            this.getContentResolver().notifyChange(RecorderProvider.CONTENT_URI, null);
                        } else if (dateServer < dateDevice) {
                            // The remote copy is removed first with the row kept (false), then the
                            // file at localpath is sent under the same path with id -1 and no mime
                            // type. Both results are ignored, so a failure here doesn't hold back
                            // the cursor.
                            deleteFile(-1, path, false, null);
                            uploadFile(-1, path, localpath, null);
                        }

                    } else {
                        cursor1.close();
                        // With no row for this title, a row whose oldfilename equals the path was
                        // renamed locally and not yet pushed, so the rename is sent now instead of
                        // a download.
                        cursor1 = this.getContentResolver().query(RecorderProvider.CONTENT_URI, null, "oldfilename = ? COLLATE NOCASE", new String[]{path}, null);
                        if (cursor1.moveToFirst()) {
                            String oldfilename = cursor1.getString(cursor1.getColumnIndex("oldfilename"));
                            String title = cursor1.getString(cursor1.getColumnIndex("title"));
                            String url = cursor1.getString(cursor1.getColumnIndex("url"));
                            int recordingId = cursor1.getInt(cursor1.getColumnIndex("_id"));
                            cursor1.close();
                            renameFile(recordingId, oldfilename, title, url, null);
                        } else {
                            cursor1.close();
                            String filePath;
                            // A non-empty value from the entry's a() replaces the last path
                            // segment; for example, "/dir/x.mp3" with "Y.mp3" gives "/dir/Y.mp3".
                            // Otherwise the remote path is used as it is.
                            if (e.b != null && ((i) e.b).a() != null && !((i) e.b).a().equals(""))
                                filePath = path.substring(0, path.lastIndexOf("/") + 1) + ((i) e.b).a();
                            else
                                filePath = path;

                            // The extension is taken from filePath, dot included. For
                            // "/dir/a.mp3" the result is ".mp3"; without a dot it is empty.
                            String fileName = filePath.lastIndexOf('.') >= 0 ? filePath.substring(filePath.lastIndexOf('.')) : "";

                            lastError = "ERROR in Cloudservice:";
                            // Only .mp3 and .wav names, compared case-sensitively and inside the
                            // base path, become new rows, so a name like "a.MP3" is skipped.
                            if ((fileName.equals(".mp3") || fileName.equals(".wav")) && isInsideBasePath(filePath)) {
                                try {
                                    FileOutputStream outputStream = null;
                                    attachmentUri = new File(StoragePaths.getBasePath());
                                    // The base folder is created if it is missing, so the output
                                    // stream below can be opened.
                                    if (!attachmentUri.exists()) {
                                        if (!attachmentUri.mkdirs()) {
                                            System.err.println("And we cannot create it...");
                                        }
                                    }
                                    outputStream = new FileOutputStream(StoragePaths.getBasePath() + filePath);

                                    // The remote path is passed to dropboxApi.a while the stream
                                    // writes at filePath, and the two differ when the entry's own
                                    // name was used.
                                    g o = dropboxApi.a(path, null, outputStream, null);

                                    ContentValues values = new ContentValues();
                                    try {
                                        mediaPlayer.setDataSource(StoragePaths.getBasePath() + filePath);
                                        mediaPlayer.prepare();
                                        values.put("duration", mediaPlayer.getDuration());
                                        mediaPlayer.reset();
                                    } catch (Exception ex) {
                                        CrashReporter.report(ex);
                                        values.put("duration", "44");
                                    }

                                    // The new row is keyed by filePath, which is the name that
                                    // title lookups on later pulls will match.
                                    values.put("title", filePath);
                                    values.put("mime_type", o.a());
                                    values.put("created", dateServer);
                                    values.put("modified", dateServer);
                                    // substring(1) drops the dot, giving "mp3" or "wav".
                                    values.put("format", fileName.substring(1));
                                    values.put("size", o.b());
                                    values.put("url", StoragePaths.getBasePath() + filePath);
                                    values.put("http", "no");
                                    values.put("resourcestatus", "default");

                                    this.getContentResolver().insert(RecorderProvider.CONTENT_URI, values);
                                    this.getContentResolver().notifyChange(RecorderProvider.CONTENT_URI, null);
                                    continue;
                                } catch (j e1) {
                                    // Unlinked exception
                                    CrashReporter.report(e1);
                                    serverUpdated = false;
                                    lastError = "This app wasn't authenticated properly.";
                                } catch (h e2) {
                                    CrashReporter.report(e2);
                                    int errorCode = e2.b;
                                    if (errorCode == 401) {

                                    } else if (errorCode == 403) {

                                    } else if (errorCode == 404) {
                                        // Path not found or deleted.
                                    } else if (errorCode == 507) {

                                    }
                                    serverUpdated = false;
                                    lastError = e2.a.b;
                                    if (lastError == null) {
                                        lastError = e2.a.a;
                                    }
                                } catch (com.dropbox.client2.a.c_2 e3) {
                                    // Network error
                                    CrashReporter.report(e3);
                                    serverUpdated = false;
                                    lastError = "Network error.  Try again.";
                                } catch (com.dropbox.client2.a.a_2 e3) {
                                    // Unknown error
                                    CrashReporter.report(e3);
                                    serverUpdated = false;
                                    lastError = "Dropbox error";
                                    e3.printStackTrace();
                                } catch (FileNotFoundException e4) {
                                    CrashReporter.report(e4);
                                    serverUpdated = false;
                                }

                                Logger.error(lastError);
                                RecorderApplication.isSyncing = false;
                                this.getContentResolver().notifyChange(RecorderProvider.CONTENT_URI, null);

                            }
                        }
                    }
                }
            }
            mediaPlayer.release();
            // deltaPage.b is stored as the cursor for the next pull.
            if (serverUpdated) {
                editor.putString("deltaCursor", deltaPage.b);
                editor.commit();
            }

            // The push runs after the pull in the same intent, so a sync request also sends local
            // changes. The lastSyncedAt that the push may write is overwritten right after.
            pushLocalChanges();
            editor.putLong("lastSyncedAt", System.currentTimeMillis());
            editor.commit();
            RecorderApplication.isSyncing = false;
            this.getContentResolver().notifyChange(RecorderProvider.CONTENT_URI, null);
            return;
        } catch (j e1) {
            // Unlinked exception
            Logger.debug("Dropbox Unlinked Exception");
            CrashReporter.report(e1);
            lastError = "This app wasn't authenticated properly.";

        } catch (com.dropbox.client2.a.a_2 e3) {
            // Unknown error
            Logger.debug("Dropbox Exception");
            CrashReporter.report(e3);
            lastError = "Dropbox error";
        }
        // Reached when the page fetch, or another call outside the per-file try, throws one of the
        // two exception types caught above.
        Logger.error(lastError);
        RecorderApplication.isSyncing = false;
        this.getContentResolver().notifyChange(RecorderProvider.CONTENT_URI, null);
    }

    /**
     * Resolves both the base folder and the base plus relativePath to canonical form, so ".."
     * segments are resolved before the paths are compared. The separator is added to the prefix so
     * that a sibling such as /baseX/a doesn't count as inside /base. For example, "/../x" from
     * /base resolves to /x and is rejected. Null input or an IOException gives false.
     */
    private static boolean isInsideBasePath(String relativePath) {
        if (relativePath == null) {
            return false;
        }
        try {
            String base = new File(StoragePaths.getBasePath()).getCanonicalPath();
            String target = new File(StoragePaths.getBasePath() + relativePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Called lazily from onHandleIntent. The client wraps a session that carries the stored access
     * pair when one exists.
     */
    public void createDropboxClient(Context context) {
        com.dropbox.client2.android.a_2 session = buildDropboxSession(context);

        // And then use them to authenticate the dropbox api
        dropboxApi = new com.dropbox.client2.a_2(session);
    }

    /**
     * With both stored values the session is built from the app pair, the access type and that
     * stored pair; otherwise it is built from the app pair and the access type alone.
     */
    private com.dropbox.client2.android.a_2 buildDropboxSession(Context context) {
        com.dropbox.client2.c.l appKeys = new com.dropbox.client2.c.l(dropboxAppKey, dropboxAppSecret);

        String[] stored = loadStoredKeys(context);
        com.dropbox.client2.android.a_2 session;
        if (stored != null) {
            k accessToken = new k(stored[0], stored[1]);
            session = new com.dropbox.client2.android.a_2(appKeys, accessType, accessToken);
        } else {
            session = new com.dropbox.client2.android.a_2(appKeys, accessType);
        }

        return session;
    }

    /**
     * Reads ACCESS_KEY and ACCESS_SECRET from the separate prefs file, not from recorder. It
     * returns a two-element array only when both values are present and null otherwise, so a
     * half-stored pair counts as none.
     */
    public String[] loadStoredKeys(Context context) {
        SharedPreferences prefs = null;
        String ret[] = null;
        prefs = context.getSharedPreferences("prefs", 0);
        if (prefs != null) {
            String key = prefs.getString("ACCESS_KEY", null);
            String secret = prefs.getString("ACCESS_SECRET", null);
            if (key != null && secret != null) {
                ret = new String[2];
                ret[0] = key;
                ret[1] = secret;
            }
        }
        return ret;
    }

    /**
     * The sync preference decides the result. disabled or a missing value blocks, enabled_wifi
     * needs an available Wi-Fi network, and enabled_wifi_mobile accepts any available network. Any
     * other value, or no active network, also blocks.
     */
    boolean isSyncAllowed() {
        Boolean isSyncAllowed = false;
        SharedPreferences preferences = getSharedPreferences("recorder", 0);
        String networkType = preferences.getString("sync", "disabled");
        if (!networkType.equals("disabled")) {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo network = connManager.getActiveNetworkInfo();
            if (network != null) {
                if (networkType.equals("enabled_wifi") && network != null) {
                    if (network.getType() == ConnectivityManager.TYPE_WIFI &&
                        network.isAvailable()) {
                        isSyncAllowed = true;
                    }
                } else if (networkType.equals("enabled_wifi_mobile") && network != null) {
                    if (network.isAvailable()) {
                        isSyncAllowed = true;
                    }
                }
            }
        }

        return isSyncAllowed;
    }

    /**
     * Reuses the existing record through clear and set rather than allocating a new one. The field
     * is static, so every instance shares it.
     */
    private static void recordPendingUpload(int fileId, String change, String filename, String filepath, String oldFilename) {
        if (CloudService.pendingUpload == null) {
            CloudService.pendingUpload = new PendingChange(fileId, change, filename, filepath, oldFilename);
        } else {
            CloudService.pendingUpload.clear();
            CloudService.pendingUpload.set(fileId, change, filename, filepath, oldFilename);
        }
    }

    private static void clearPendingUpload() {
        if (CloudService.pendingUpload != null) {
            CloudService.pendingUpload.clear();
            CloudService.pendingUpload = null;
        }
    }

    /**
     * Public entry for other code to announce a change for a row. The sync helpers announce and
     * consume it when they finish that row.
     */
    public static void setPendingChange(int fileId, String change, String filename, String filepath, String oldFilename) {
        if (CloudService.pendingChange == null) {
            CloudService.pendingChange = new PendingChange(fileId, change, filename, filepath, oldFilename);
        } else {
            CloudService.pendingChange.clear();
            CloudService.pendingChange.set(fileId, change, filename, filepath, oldFilename);
        }
    }

    /**
     * The helpers also call this after every finished row, so a pending change for a different row
     * is dropped as well.
     */
    public static void clearPendingChange() {
        if (CloudService.pendingChange != null) {
            CloudService.pendingChange.clear();
            CloudService.pendingChange = null;
        }
    }

    /**
     * Queues at most one push until the service starts handling an intent. Nothing is queued while
     * offline, and no retry is scheduled.
     */
    public static void requestPush(Context c) {
        if (!pushScheduled) {
            if (NetworkChecker.isOnline(c)) {
                // Set only when a push is started, so later calls do nothing until onHandleIntent
                // clears it for the next intent it handles.
                pushScheduled = true;
                Intent intent = new Intent(c, CloudService.class);
                intent.putExtra("method", "push");
                c.startService(intent);
            }
        }
    }
}

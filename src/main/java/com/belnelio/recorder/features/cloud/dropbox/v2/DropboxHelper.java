/*
 * Runs the two Dropbox file operations used here, upload and move, against a client the caller
 * passes in. Both block on network calls, so they are marked for worker threads, and Dropbox and
 * I/O failures pass up to the caller.
 */
package com.belnelio.recorder.features.cloud.dropbox.v2;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.util.Pair;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;
import com.belnelio.recorder.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import timber.log.Timber;

public class DropboxHelper
{
	/**
	 * Uploads the local file under remoteName plus the local file's extension. Returns the
	 * uploaded file's metadata and the remote destination path where the file was put
	 */
	@WorkerThread
	public static Pair<FileMetadata, String> uploadCore(@NonNull DbxClientV2 dropboxClientV2, @NonNull String tempFilePath, @NonNull String remoteName) throws DbxException, IOException
	{
		Timber.tag("DropboxHelper").d("uploadCore localFilePath:%s, remoteFileTitle:%s", tempFilePath, remoteName);
		File tempFile = new File(tempFilePath);
		// The path sits at the Dropbox root: '/', then remoteName, then whatever
		// FileUtils.getExtension returns for the local path, with nothing added between them.
		String remoteFilePath = "/" + remoteName + FileUtils.getExtension(tempFilePath);
		Timber.tag("DropboxHelper").i("uploading.. remoteFileTitle:%s, remoteFolderName:%s", remoteName, remoteFilePath);
		// OVERWRITE replaces any file already at that path. The path is returned alongside the
		// metadata so it can later be passed to moveCore as the old name.
		return new Pair<>(dropboxClientV2.files().uploadBuilder(remoteFilePath)
			.withMode(WriteMode.OVERWRITE)
			.uploadAndFinish(new FileInputStream(tempFile)), remoteFilePath);
	}

	@WorkerThread
	public static Metadata moveCore(@NonNull DbxClientV2 dropboxClientV2, @NonNull String previousFileNameRemote, @NonNull String newFileNameRemote) throws DbxException
	{
		Timber.tag("DropboxHelper").d("moveCore oldFilePathOnDropbox:%s, newFileName:%s", previousFileNameRemote, newFileNameRemote);
		// Only the new name gets a leading slash, so the old name must already be a full path,
		// such as the one uploadCore returns.
		String newRemoteFilePath = "/" + newFileNameRemote;
		return dropboxClientV2.files().move(previousFileNameRemote, newRemoteFilePath);
	}
}

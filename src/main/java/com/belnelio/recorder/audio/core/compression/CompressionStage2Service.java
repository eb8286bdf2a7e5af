/*
 * Converts a finished recording's .aac file to .m4a on a background worker, then reconciles the
 * files, the app-wide selection state and the content provider row. start() packs the arguments
 * into an intent. onHandleIntent raises the static converting flag, shows a notification, holds a
 * partial wake lock around Mp3Converter.convert, then clears that state and calls
 * finishConversion. finishConversion deletes everything when the static cancelled flag is set;
 * otherwise it compares durations to decide between keeping the .m4a file and falling back to the
 * .aac file. Other components affect a running job only through the public static fields, and a
 * cloud push follows when sync is enabled.
 */
package com.belnelio.recorder.audio.core.compression;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.audio.core.notification.NotificationHelper;
import com.belnelio.recorder.audio.core.compression.encoder.Mp3Converter;
import com.belnelio.recorder.cloud.CloudService;
import com.belnelio.recorder.provider.RecorderProvider;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.ErrorLogger;
import com.belnelio.recorder.utils.FileNameFormatter;
import com.belnelio.recorder.utils.Logger;
import com.belnelio.recorder.utils.AppPreferences;

import java.io.File;

public class CompressionStage2Service extends IntentService {

	/**
	 * Static and shared with other components; it is true from the start of onHandleIntent until
	 * the converter returns.
	 */
	public static boolean converting = false;

	public static String wavPath = null;
	public static String wavName = null;

	/**
	 * Set from outside while a job runs. finishConversion applies it once, using newName as the
	 * base name to which ".m4a" is appended, and clears both fields only when it carries out the
	 * rename.
	 */
	public static boolean pendingRename = false;
	public static String  newName       = null;

	/**
	 * Read only after conversion has finished, so a cancel does not stop the conversion itself; it
	 * only makes finishConversion delete the outputs, and it is reset to false there.
	 */
	public static boolean cancelled = false;

	public CompressionStage2Service() {
		super("CompressionStage2Service");
	}

	/**
	 * A partial lock keeps the CPU running while the screen is off, so the conversion is not
	 * suspended.
	 */
	PowerManager.WakeLock wakeLock;

	@Override
	protected void onHandleIntent(Intent intent) {
		String path        = intent.getStringExtra("path");
		String wavPathx     = intent.getStringExtra("path_wav");
		// Defaults when the extras are missing: 44100 Hz, one channel, 128000 bit/s, and -1 for an
		// unknown duration.
		int    audioRate   = intent.getIntExtra("audioRate", 44100);
		int    channels    = intent.getIntExtra("channels", 1);
		int    bitRate     = intent.getIntExtra("bitrate", 128000);
		int    wavDuration = intent.getIntExtra("duration", -1);

		// setup mp3 conversion
		converting = true;

		// The static wavPath is derived from the .aac path, not from the path_wav extra; that
		// extra (wavPathx) is what finishConversion deletes and uses to find the provider row.
		wavPath = path.replace(".aac", ".wav");
		// The replacement keeps the length, so the index taken from path is valid in wavPath; for
		// example "/a/b/rec.aac" gives wavPath "/a/b/rec.wav" and wavName "/rec.wav", leading
		// slash included.
		wavName = wavPath.substring(path.lastIndexOf("/"));

		long start = System.currentTimeMillis();

		NotificationHelper.showNotification(this, 5300, getString(R.string.m4a_stage2_notification_title), getString(R.string.m4a_stage2_notification_title));

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CompressionStage2Service");
		wakeLock.acquire();

		Mp3Converter.convert(this, path, audioRate, channels, bitRate, wavDuration);

		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}

		NotificationHelper.cancelNotification(this, true);
		converting = false;
		wavPath = null;
		wavName = null;

		// destPath is the directory of path without a trailing slash, for example "/a/b" for
		// "/a/b/rec.aac".
		finishConversion(wavPathx, path, path.substring(0, path.lastIndexOf("/")), start);

		// A missing preference counts as "disabled", so only an explicitly different value
		// triggers a push.
		if (!AppPreferences.getPreferences().getString("sync", "disabled").equals("disabled")) {
			Intent syncIntent = new Intent(getApplicationContext(), CloudService.class);
			syncIntent.putExtra("method", "push");
			startService(syncIntent);
		}
	}

	private void finishConversion(String wavPath, String path, String destPath, long start) {
		// Despite its name this holds the .m4a output path, so "/a/b/rec.aac" becomes
		// "/a/b/rec.m4a".
		String mp3Path = path.replace(".aac", ".m4a");

		if (cancelled) {
			try {
				new File(mp3Path).delete();
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
			try {
				new File(path).delete();
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
			try {
				new File(wavPath).delete();
			} catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logException(e);
			}
			try {
				String arrPath = path.replace(".aac", ".arr");
				new File(arrPath).delete();
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}

			// Resetting the flag here keeps the next queued intent from being treated as
			// cancelled.
			cancelled = false;

			if (RecorderApplication.selectedPath!= null && RecorderApplication.selectedPath.equals(path)) {
				RecorderApplication.selectedName = null;
				RecorderApplication.selectedPath = null;
			}
			return;
		}

		// The output is accepted only when both files report a duration and the two differ by at
		// most 10 seconds.
		if (durationsMatch(wavPath, mp3Path)) {
			if (pendingRename) {
				File renamed = new File(destPath + "/" + newName + ".m4a");

				// If renameTo fails, pendingRename stays set and the file keeps its original .m4a
				// name.
				boolean success = new File(mp3Path).renameTo(renamed);

				if (success) {
					if (RecorderApplication.recordingPath!= null && RecorderApplication.recordingPath.equals(path)) {
						RecorderApplication.recordingPath = renamed.getPath();
						if (RecorderApplication.currentRecord != null) {
							RecorderApplication.currentRecord.url = renamed.getPath();
						}
					}
					if (RecorderApplication.selectedPath!= null && RecorderApplication.selectedPath.equals(path)) {
						RecorderApplication.selectedPath = renamed.getPath();
						// selectedName keeps the leading slash, for example "/talk.m4a".
						RecorderApplication.selectedName = RecorderApplication.selectedPath.substring(RecorderApplication.selectedPath.lastIndexOf("/"));
					}

					mp3Path = renamed.getPath();
					pendingRename = false;
					newName = null;
				}
			} else {
				if (RecorderApplication.selectedPath!= null && RecorderApplication.selectedPath.equals(path)) {
					RecorderApplication.selectedPath = mp3Path;
					RecorderApplication.selectedName = RecorderApplication.selectedPath.substring(RecorderApplication.selectedPath.lastIndexOf("/"));
				}
			}

			AnalyticsTracker.trackEvent(this, "mp3recording", "mp3conversionTime", null, System.currentTimeMillis() - start);

			try {
				new File(path).delete();
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
			try {
				new File(wavPath).delete();
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
			try {
				String arrPath = path.replace(".aac", ".arr");
				new File(arrPath).delete();
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}

			// Requires mp3Path to begin with the base path; the title is whatever follows that
			// prefix.
			String title = mp3Path.substring(FileNameFormatter.getBasePath().length());

			ContentValues values = new ContentValues();
			values.put("title",title);
			values.put("mime_type", "audio/mpeg");
			values.put("format","m4a");
			values.put("url",mp3Path);
			values.put("http","yes");
			values.put("size", new File(mp3Path).length());
			// The row is found by its old url, the WAV path from the intent, and is repointed at
			// the .m4a file.
			getContentResolver().update(RecorderProvider.AUDIO_URI,values,"url = ?",new String[]{wavPath});
			getContentResolver().notifyChange(RecorderProvider.AUDIO_URI, null);
		} else {
			Logger.d("Error in conversion from aac to m4a");
			ErrorLogger.logException(new Exception("Error in conversion from wav to mp3"));

			// On failure the .aac source itself is moved to the .m4a name, and the pending rename
			// is cleared whether or not renameTo succeeded.
			if (pendingRename) {
				File renamed = new File(destPath + "/" + newName + ".m4a");

				new File(path).renameTo(renamed);

				if (RecorderApplication.recordingPath != null && RecorderApplication.recordingPath.equals(path)) {
					RecorderApplication.recordingPath = renamed.getPath();
				}
				pendingRename = false;
				newName = null;
			}

			ContentValues values = new ContentValues();
			values.put("http","yes");
			// In this branch the row is matched by the .aac path, not by the WAV path.
			getContentResolver().update(RecorderProvider.AUDIO_URI,values,"url = ?",new String[]{path});
			getContentResolver().notifyChange(RecorderProvider.AUDIO_URI, null);
		}
	}

	/**
	 * wavPath comes before path in the argument order, and the extra keys must stay in step with
	 * those read in onHandleIntent.
	 */
	public static void start(Context context, String wavPath, String path, int audioRate, int channels, int bitRate, int wavLength) {
		Intent in = new Intent(context, CompressionStage2Service.class);
		in.putExtra("path", path);
		in.putExtra("path_wav", wavPath);
		in.putExtra("audioRate", audioRate);
		in.putExtra("channels", channels);
		in.putExtra("bitrate", bitRate);
		in.putExtra("duration", wavLength);
		context.startService(in);
	}

	/**
	 * Returns the duration in milliseconds reported by MediaPlayer, or -1 if the source cannot be
	 * set or prepared; the player is released in every case.
	 */
	private int getAudioDuration(String path) {
		MediaPlayer player = new MediaPlayer();
		int length = -1;
		try {
			player.setDataSource(path);
			player.prepare();
			length = player.getDuration();
			player.reset();
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		try {
			player.release();
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		return length;
	}

	private boolean durationsMatch(String wavPath, String mp3Path) {
		if (wavPath ==null || mp3Path == null) {
			return false;
		}

		int wavLength = getAudioDuration(wavPath);
		int mp3Length = getAudioDuration(mp3Path);

		Logger.d("wavLength: " + wavLength);
		Logger.d("m4aLength: " + mp3Length);

		// The delta is recorded before the -1 check, so a failed read shows up as an offset of -1
		// from the other length.
		AnalyticsTracker.trackEvent(this, "mp3recording", "Delta", null, wavLength - mp3Length);

		if (wavLength == -1 || mp3Length == -1) {
			return false;
		}

		// Example: a WAV of 60000 ms and an m4a of 58500 ms differ by 1500, which is within the
		// 10000 ms tolerance, so this returns true.
		return Math.abs(mp3Length - wavLength) <= 10000;
	}

}

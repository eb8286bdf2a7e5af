/*
 * Keeps a persistent count of token refresh retries in the values store under one key. Callers
 * increment it on each attempt, check hasTokenRefreshExceeded to stop after five, and clear it to
 * start over.
 */
package com.belnelio.recorder.features.cloud.dropbox.v2;

import com.belnelio.values.Values;

import timber.log.Timber;

/**
 * Handles key-val saving of the token refresh retries
 */
public class DropboxTokenRefreshManager
{
	private static void storeTokenRefreshRetries(Values values, int val)
	{
		Timber.tag("DropboxTokenRefreshManager").d("storeTokenRefreshRetries val:%s", val);
		values.putInt("token_refreshes", val);
	}

	public static boolean hasTokenRefreshExceeded(Values values)
	{
		Timber.tag("DropboxTokenRefreshManager").d("hasTokenRefreshExceeded tokenRefreshRetries:%d", getTokenRefreshRetries(values));
		// Returns true once five retries are recorded. A missing key reads as zero, so the count
		// is false after clearing.
		return getTokenRefreshRetries(values) >= 5;
	}

	public static void incrementTokenRefreshRetries(Values values)
	{
		Timber.tag("DropboxTokenRefreshManager").d("incrementTokenRefreshRetries");
		int oldVal = getTokenRefreshRetries(values);
		int newVal = oldVal + 1;
		Timber.tag("DropboxTokenRefreshManager").i("New val:%d", newVal);
		storeTokenRefreshRetries(values, newVal);
	}

	private static int getTokenRefreshRetries(Values values)
	{
		Timber.tag("DropboxTokenRefreshManager").d("getTokenRefreshRetries");
		return values.getInt("token_refreshes", 0);
	}

	public static void clearTokenRefreshRetries(Values values)
	{
		Timber.tag("DropboxTokenRefreshManager").d("clearTokenRefreshRetries");
		// Removing the key instead of storing zero still reads back as zero through the default in
		// getTokenRefreshRetries.
		values.edit().remove("token_refreshes").apply();
	}
}

/*
 * Removes the saved delta cursor from the values store; DropboxAuthManager.unlink calls it when an
 * account is unlinked.
 */
package com.belnelio.recorder.features.cloud.dropbox.v2;

import android.support.annotation.NonNull;

import com.belnelio.values.Values;

/**
 * Utility class only for clearing cursor
 */
public class DropboxDeltaCheck
{
	public static void clearDeltaCursor(@NonNull Values values)
	{
		values.edit().remove("deltaCursor").apply();
	}
}

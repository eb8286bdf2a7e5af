package com.belnelio.recorder.features.cloud.dropbox.v2;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;

import timber.log.Timber;

/**
 * Creates and manages a static instance of {@link DbxClientV2}
 */
public class DropboxClientFactory
{
	/**
	 * Shared by all callers. It is null until init runs and null again after clearClient.
	 */
	private static DbxClientV2 client;

	/**
	 * Initialize a new DbxClientV2, or no-op if it has already been initialized.
	 *
	 * @param accessToken Dropbox access token
	 */
	public static void init(String accessToken)
	{
		Timber.tag("DropboxClientFactory").d("init");
		// Once a client is set, later tokens are ignored. Call clearClient first to switch to
		// another token.
		if (client == null)
		{
			Timber.tag("DropboxClientFactory").d("init stored client is null, creating");
			DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("examples-v2-demo")
				.withHttpRequestor(new OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient())).build();
			client = new DbxClientV2(requestConfig, accessToken);
			Timber.tag("DropboxClientFactory").d("Client created");
		} else
		{
			Timber.tag("DropboxClientFactory").d("init stored client is NOT null, NOT creating");
		}
	}

	/**
	 * Get a safely constructed instance of {@link DbxClientV2}. Note:
	 * {@link #init(String accessToken)} should be called first to ensure this returns
	 * the expected instance
	 *
	 * @return Safely constructed instance of {@link com.dropbox.core.v2.DbxClientV2}
	 */
	public static DbxClientV2 getClient()
	{
		Timber.tag("DropboxClientFactory").d("getClient");
		// Fails fast instead of returning null, so callers must run init again after any
		// clearClient.
		if (client == null)
		{
			Timber.tag("DropboxClientFactory").d("No client initialized");
			throw new IllegalStateException("Client not initialized.");
		}
		return client;
	}

	public static void clearClient()
	{
		Timber.tag("DropboxClientFactory").d("clearClient");
		client = null;
	}
}

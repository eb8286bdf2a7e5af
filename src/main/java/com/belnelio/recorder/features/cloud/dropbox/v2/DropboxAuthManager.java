package com.belnelio.recorder.features.cloud.dropbox.v2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dropbox.core.DbxAppInfo;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxOAuth1AccessToken;
import com.dropbox.core.DbxOAuth1Upgrader;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.values.Values;

import timber.log.Timber;

/**
 * Static helpers that keep the Dropbox token under "access-token" in Values and keep the shared
 * client in step with it.
 */
public class DropboxAuthManager
{
	/**
	 * Starts the Dropbox OAuth2 authentication
	 *
	 * @param activity of the invoking context
	 */
	public static void startAuthentication(Context activity)
	{
		Auth.startOAuth2Authentication(activity, "YOUR_DROPBOX_APP_KEY");
	}

	/**
	 * Checks whether we have a valid auth.
	 *
	 * Case A: A token is stored in values, we are already LOGGED IN
	 * Case B: A token is returned by the Auth api, it is stored and we are LOGGED IN
	 * Case C: No token at all, we are NOT logged in
	 */
	public static void checkAuthentication(@NonNull final Context context, @NonNull final DropboxAuthCallback authCallback)
	{
		Timber.tag("DropboxAuthManager").d("checkForDropboxAuth");
		Values values = RecorderApplication.getValues(context);
		String accessToken = values.getString("access-token");
		// A stored token is used as is, and Auth is consulted only when nothing is stored.
		retrieveAuthIfAvailable(values, accessToken, authCallback);
	}

	private static void storeUid(Values values)
	{
		Timber.tag("DropboxAuthManager").d("storeUid");
		String uid = Auth.getUid();
		String storedUid = values.getString("user-id");
		// Writes only when the id differs from the stored one, and a null uid leaves any stored id
		// untouched.
		if ((uid != null) && (!uid.equals(storedUid)))
		{
			values.putString("user-id", uid);
		}
	}

	private static void retrieveAuthIfAvailable(Values values, @Nullable final String accessToken, @NonNull final DropboxAuthCallback authCallback)
	{
		Timber.tag("DropboxAuthManager").d("retrieveAuthIfAvailable hasAccessToken:%s", accessToken != null);
		if (accessToken == null)
		{
			// Reached only when no token is stored. A token found here is persisted, so later
			// checks take the stored-token branch and report onAlreadyAuthorized.
			String newAccessToken = Auth.getOAuth2Token();
			if (newAccessToken != null)
			{
				// Auth access token.. calling authorize for first time
				storeAccessTokenInPreferences(values, newAccessToken);
				storeUid(values);
				// init does nothing if a client already exists, so a client built from an earlier
				// token stays until unlink clears it.
				initAndLoadData(newAccessToken);
				authCallback.onAuthorized();
			} else
			{
				// accessToken is null.. not authorized.. or authorization not done yet
				Timber.tag("DropboxAuthManager").i("Null accessToken, nothing stored (or auth not done yet)");
				authCallback.onNotAuthorized();
			}
		} else
		{
			// Stored token auth
			initAndLoadData(accessToken);
			authCallback.onAlreadyAuthorized();
		}
	}

	/**
	 * Save auth token into values
	 */
	public static void storeAccessTokenInPreferences(Values values, @NonNull String accessToken)
	{
		Timber.tag("DropboxAuthManager").d("storeAccessTokenInPreferences");
		values.putString("access-token", accessToken);
	}

	/**
	 * Clear out auth token
	 */
	public static void clearAccessToken(Values values)
	{
		values.edit().remove("access-token").apply();
	}

	/**
	 * Init client
	 */
	public static void initAndLoadData(String accessToken)
	{
		Timber.tag("DropboxAuthManager").d("initAndLoadData");
		DropboxClientFactory.init(accessToken);
	}

	public static boolean hasAccessToken(Values values)
	{
		return values.getString("access-token") != null;
	}

	/**
	 * When a user wants to unlink account, signals this class to clear out auth rel data
	 */
	public static void unlink(Values values)
	{
		// Clearing the client is what lets the next init build one for a new token. Without it,
		// the old token's client would be kept.
		clearAccessToken(values);
		DropboxClientFactory.clearClient();
		DropboxDeltaCheck.clearDeltaCursor(values);
	}

	/**
	 * Retrieve access token from values and init client if present
	 */
	public static boolean canRetrieveTokenFromPreferencesAndInitClient(Values values)
	{
		final String TAG_LOCAL = "DropboxAuthManager";

		Timber.tag(TAG_LOCAL).d("canRetrieveTokenFromPreferencesAndInitClient");
		final String accessToken = values.getString("access-token");
		// Returns false without touching the client, so a client built earlier stays in place.
		if (accessToken != null)
		{
			Timber.tag(TAG_LOCAL).i("Token is not null");
			initAndLoadData(accessToken);
			Timber.tag(TAG_LOCAL).i("returning true");
			return true;
		} else
		{
			Timber.tag(TAG_LOCAL).i("Token is null");
			Timber.tag(TAG_LOCAL).i("returning False!!");
			return false;
		}
	}

	/**
	 * Upgrades an OAuth1 token to an OAuth2 token and disables the old one
	 */
	@Nullable
	public static String updateOauth1TokenToOauth2Core
	(String appKey, String appSecret, String oauth1Token, String oauth1Secret) throws DbxException
	{
		// DbxException from either request propagates. If the second request throws, the token
		// from the first is not returned.
		Timber.tag("DropboxAuthManager").d("updateOauth1TokenToOauth2Core");
		DbxAppInfo appInfo = new DbxAppInfo(appKey, appSecret);
		DbxOAuth1AccessToken token = new DbxOAuth1AccessToken(oauth1Token, oauth1Secret);

		DbxRequestConfig requestConfig = new DbxRequestConfig("update-oauth1");
		DbxOAuth1Upgrader upgrader = new DbxOAuth1Upgrader(requestConfig, appInfo);

		// Get new oauth2 token
		String oauth2Token = upgrader.createOAuth2AccessToken(token);
		Timber.tag("DropboxAuthManager").i("OAuth 2 access token obtained");

		// Disable old token
		upgrader.disableOAuth1AccessToken(token);
		Timber.tag("DropboxAuthManager").i("disabled the older access token");

		return oauth2Token;
	}

	/**
	 * Exactly one method runs per checkAuthentication: onAuthorized for a freshly received token,
	 * onAlreadyAuthorized for a stored one, onNotAuthorized otherwise.
	 */
	public interface DropboxAuthCallback
	{
		void onAuthorized();

		void onAlreadyAuthorized();

		void onNotAuthorized();
	}
}

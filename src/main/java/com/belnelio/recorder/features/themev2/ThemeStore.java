package com.belnelio.recorder.features.themev2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belnelio.recorder.features.themev2.model.ThemeFactory;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.theme.Theme;

import io.realm.Realm;
import io.realm.RealmObject;

import timber.log.Timber;

/**
 * Keeps the current theme in Realm. Each call opens its own Realm instance and closes it again.
 */
public class ThemeStore
{
    /**
     * Get the current theme.
     *
     * @return return a valid theme, null if something went wrong.
     */
    @Nullable
    @UnManaged
    public static Theme getCurrentTheme()
    {
        Timber.tag("ThemeStore").d("getCurrentTheme");

        Theme theme = null;

        try (Realm realm = Realm.getDefaultInstance())
        {
            theme = realm.where(Theme.class).findFirst();

            if (theme != null && RealmObject.isValid(theme))
            {
                Timber.tag("ThemeStore").i("Found a valid theme with id:%s", theme.getId());
                return realm.copyFromRealm(theme);
            }
        }

        return null;
    }

    /**
     * Store a new theme in the application.
     *
     * @param theme the theme object
     */
    public static void storeCurrentTheme(@NonNull Theme theme)
    {
        Timber.tag("ThemeStore").d("storeCurrentTheme");

        try (Realm realm = Realm.getDefaultInstance())
        {
            if (theme != null)
            {
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(theme);
                realm.commitTransaction();
            }
        }
    }

    /**
     * Resets the current theme to the default theme found from the theme factory.
     */
    public static void resetCurrentThemeToDefault()
    {
        Timber.tag("ThemeStore").d("resetCurrentThemeToDefault");

        Theme defaultTheme = ThemeFactory.getDefaultTheme();
        storeCurrentTheme(defaultTheme);
    }
}

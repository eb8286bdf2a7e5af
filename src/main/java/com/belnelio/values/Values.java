/*
 * A thin wrapper around one SharedPreferences instance. The typed getters read through getValue,
 * which takes the full map from getAll and picks the key. Each put opens its own editor and
 * applies it, so the write to disk happens in the background. The async getters run the same
 * synchronous reads on an RxJava io thread. Several changes can be made in one edit through
 * edit().
 */
package com.belnelio.values;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The app's key/value store: every flag and setting goes through here. It is backed by the
 * SharedPreferences file of the given name (the app uses "recorder"), which is a separate file
 * from the default SharedPreferences that preference screens persist to. A getter answers its
 * default when the key holds a value of another type.
 */
public class Values {

    /**
     * Receives a value read by one of the *Async getters, on the main thread.
     */
    public interface ValuesCallback<T> {
        /**
         * Called on the main thread, and only when the read succeeds.
         */
        void onValue(T value);
    }

    private final SharedPreferences preferences;

    public Values(@NonNull Context context, @NonNull String name) {
        // MODE_PRIVATE makes the file readable only by this app.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    /**
     * The raw stored value, or null when the key has none.
     */
    @Nullable
    public Object getValue(String key) {
        // getAll returns every entry, and this key's value is picked from that map.
        return preferences.getAll().get(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = getValue(key);
        // A value of another type gives the default instead of a ClassCastException: an Integer 1
        // stored under the key reads as defaultValue.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public int getInt(String key, int defaultValue) {
        Object value = getValue(key);
        // There is no conversion: a Long stored under the key is not an Integer, so the default
        // comes back.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    /**
     * -1 when nothing is stored under the key.
     */
    public int getInt(String key) {
        // A stored -1 cannot be told apart from an absent key.
        return getInt(key, -1);
    }

    public long getLong(String key, long defaultValue) {
        Object value = getValue(key);
        // A value written with putInt is an Integer, not a Long, so getLong returns the default
        // for it.
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public String getString(String key, String defaultValue) {
        Object value = getValue(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    @Nullable
    public String getString(String key) {
        // Null both for a missing key and for a value that is not a String.
        return getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory map at once, so a read right after sees the new value while
        // the disk write is still queued.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Reads off the main thread and delivers the value on the main thread.
     */
    public void getBooleanAsync(String key, boolean defaultValue, @NonNull ValuesCallback<Boolean> callback) {
        // fromCallable defers the read until subscribe; it runs on the io scheduler and the result
        // is delivered on the main thread. Errors go to Timber, so on failure the callback is
        // never called.
        Single.fromCallable(() -> getBoolean(key, defaultValue))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onValue, Timber::e);
    }

    /**
     * Works the same way as getBooleanAsync; a value of another type still arrives as
     * defaultValue.
     */
    public void getIntAsync(String key, int defaultValue, @NonNull ValuesCallback<Integer> callback) {
        Single.fromCallable(() -> getInt(key, defaultValue))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onValue, Timber::e);
    }
}

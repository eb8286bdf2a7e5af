/*
 * Collects analytics user properties and feature settings from local data and preferences and
 * hands them to the application's analytics object. getUserProperties() runs several queries on
 * the default Realm, one per count or sum, and also reads billing state, cloud preferences, the
 * locale and package info to build a Properties. getFeatures() reads recording settings from
 * Values into a Features. logPropertiesAndFeature() runs both inside one Rx Completable, sending
 * properties first and features second. logNumberOfMinutes() separately sums recording durations
 * through a Cursor and sends the total as a single property; the Realm counters fall back to 0 on
 * failure instead of throwing.
 */
package com.belnelio.recorder.analytics.userproperties;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.RecorderContractHelper;
import com.belnelio.recorder.features.audio.recording.features.AudioRecordingSettings;
import com.belnelio.recorder.features.audio.recording.features.GainManager;
import com.belnelio.recorder.features.audio.recording.features.bluetooth.BluetoothManager;
import com.belnelio.recorder.features.audio.recording.features.skipsilence.SkipSilence;
import com.belnelio.recorder.features.audio.recording.objects.RecordObject;
import com.belnelio.recorder.features.billing.Store;
import com.belnelio.recorder.features.security.AppAccessCredentialsHelper;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.TimeUtils;
import com.belnelio.recorder.utils.VersionUtils;
import com.belnelio.recorder.utils.extension.RealmUtils;
import com.belnelio.recorder.utils.rx.RxHelper;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.tag.Tag;
import com.belnelio.values.Values;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.realm.Realm;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class UserPropertiesManager {
    private static final String TAG = "UserPropertiesManager";

    /**
     * A null user id makes Properties.build() throw IllegalStateException, which reaches the
     * caller; every count that failed arrives here as 0.
     */
    public static Properties getUserProperties(Context context) {
        String uid = getUserId(context);
        Timber.tag(TAG).i("Uid:%s", uid);
        Properties.Builder builder = new Properties.Builder(uid);
        return builder
                .pro(Store.isPurchased(context, "iap.pro"))
                .isProCloudEnabled(CloudPreferences.isCloudEnabled(RecorderApplication.getValues(context)))
                .numberOfRecordings(getRecordingCount())
                .numberOfImages(getImageCount())
                .numberOfTags(getTagsCount())
                .numberOfNotes(getNotesCount())
                .numberOfHighlights(getHighlightCount())
                .minutesOfRecording(getRecordingDurationMinutes())
                .language(getLanguage())
                .installDate(getFirstInstallTime(context))
                .build();
    }

    /**
     * Loads all Image rows only to read the result size. On any exception it reports the error and
     * returns 0. The finally block closes the Realm whether or not the query succeeded, and passes
     * null to closeRealm when getDefaultInstance itself failed.
     */
    private static int getImageCount() {
        int numberOfImages = 0;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            numberOfImages = realm.where(Image.class).findAll().size();
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        } finally {
            RealmUtils.closeRealm(realm);
        }
        return numberOfImages;
    }

    /**
     * LocaleList exists only from API 24 (N). On those devices the first preferred locale is used;
     * an empty list or an older device falls back to Locale.getDefault(). Only the language code
     * is returned, e.g. "en" for English (United States).
     */
    private static String getLanguage() {
        String language;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && LocaleList.getDefault().size() != 0)
            language = LocaleList.getDefault().get(0).getLanguage();
        else
            language = Locale.getDefault().getLanguage();
        return language;
    }

    private static long getRecordingDurationMinutes() {
        Realm realm = null;
        long duration = 0;
        try {
            realm = Realm.getDefaultInstance();
            // Realm's sum returns a Number over the duration field of every Recording. The next
            // line treats it as milliseconds and truncates to whole minutes, e.g. 150000 ms
            // becomes 2.
            duration = realm.where(Recording.class).sum("duration").longValue();
            duration = TimeUnit.MINUTES.convert(duration, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        } finally {
            RealmUtils.closeRealm(realm);
        }
        return duration;
    }

    private static int getHighlightCount() {
        Realm realm = null;
        int numberOfHighlights = 0;
        try {
            realm = Realm.getDefaultInstance();
            numberOfHighlights = realm.where(Highlight.class).findAll().size();
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        } finally {
            RealmUtils.closeRealm(realm);
        }
        return numberOfHighlights;
    }

    /**
     * Same pattern as getImageCount, counting Note rows and returning 0 on failure.
     */
    private static int getNotesCount() {
        Realm realm = null;
        int numberOfNotes = 0;
        try {
            realm = Realm.getDefaultInstance();
            numberOfNotes = realm.where(Note.class).findAll().size();
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        } finally {
            RealmUtils.closeRealm(realm);
        }
        return numberOfNotes;
    }

    /**
     * Same pattern as getImageCount, counting Tag rows and returning 0 on failure.
     */
    private static int getTagsCount() {
        Realm realm = null;
        int numberOfTags = 0;
        try {
            realm = Realm.getDefaultInstance();
            numberOfTags = realm.where(Tag.class).findAll().size();
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        } finally {
            RealmUtils.closeRealm(realm);

        }
        return numberOfTags;
    }

    /**
     * A null anywhere along this chain throws NullPointerException, which is not caught here and
     * propagates out of getUserProperties().
     */
    private static String getUserId(Context context) {
        return RecorderApplication.getComponent(context).getAnalyticsId().get().getId(context);
    }

    /**
     * firstInstallTime is milliseconds since the epoch. On failure the error is reported and the
     * starting empty string is returned, which Properties.build() still accepts.
     */
    private static String getFirstInstallTime(Context context) {
        String timestamp = "";
        try {

            PackageInfo pks = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            timestamp = TimeUtils.formatTime(pks.firstInstallTime);

        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
        return timestamp;
    }

    /**
     * Every Features setter is called here, because skipping one would make build() throw. When
     * the sync value is "disabled", the builder stores just "d".
     */
    private static Features getFeatures(Context context, Values values) {
        Features.Builder builder = new Features.Builder();

        return builder.version(VersionUtils.getVersionCode(context))
                .format(AudioRecordingSettings.getRecordingFormat(values))
                .audioRate(AudioRecordingSettings.getAudioRate(values))
                .bitrate(AudioRecordingSettings.getMp3Bitrate(values))
                .noiseSuppression(AudioRecordingSettings.isNoiseSuppressorEnabled(values))
                .echoCancellation(AudioRecordingSettings.isEchoCancelerEnabled(values))
                .automaticGainControl(AudioRecordingSettings.isAutomaticGainControlEnabled(values))
                .gain(GainManager.getGainPreference(values))
                .bluetooth(BluetoothManager.isPreferenceEnabled(values))
                .skipSilence(SkipSilence.isSkipSilenceEnabled(values))
                .sync(values.getString("sync", "disabled"))
                .security(AppAccessCredentialsHelper.isAccessSecured(values))
                .build();
    }


    /**
     * Unlike the other counters, a failure here is only logged, not reported, and the count stays
     * 0.
     */
    private static int getRecordingCount() {
        Realm realm = null;
        int numberOfRecordings = 0;
        try {
            realm = Realm.getDefaultInstance();
            numberOfRecordings = realm.where(Recording.class).findAll().size();
            realm.close();
        } catch (Exception e) {
            Timber.tag(TAG).i("Failed to initialise realm");
        }
        return numberOfRecordings;
    }


    /**
     * Walks every row of the recordings cursor and adds up each RecordObject duration, then
     * divides by 60000 using integer division. For example, 90000 and 45000 sum to 135000 and
     * yield 2. If a row throws midway, the error is reported and the partial total is still
     * converted. The cursor is closed in finally even on failure. Within this class it is called
     * only from logNumberOfMinutes through Rx.
     */
    @WorkerThread
    private static long getNumberOfMinutes(@NonNull Context context) {
        long durationMilliseconds = 0L;
        Cursor cursor = null;
        try {
            cursor = RecorderContractHelper.queryAllRecordings(context);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    RecordObject recordObject = RecordObject.from(cursor);
                    durationMilliseconds += recordObject.duration;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return durationMilliseconds / (60 * 1000);
    }

    /**
     * The Disposable returned by subscribe is not kept, which the CheckResult lint would otherwise
     * flag, so the work cannot be cancelled once started. The minute total is sent as a string
     * under the same minutes_of_recording key that getMap() fills with a long.
     */
    @SuppressLint("CheckResult")
    public static void logNumberOfMinutes(Context context) {
        final Context finalContext = context.getApplicationContext();
        Single
                .fromCallable(new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        // Runs on the thread that applyIoSingleSchedulers subscribes on; the long
                        // result is boxed as a Long.
                        return getNumberOfMinutes(finalContext);
                    }
                })
                .compose(RxHelper.applyIoSingleSchedulers())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Timber.tag(TAG).i("trying to log number of minutes:%d", aLong);
                        RecorderApplication.getAnalytics(finalContext).setUserProperty(context.getApplicationContext(),
                                Properties.PROPERTY_MINUTES_OF_RECORDING, String.valueOf(aLong));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionUtils.reportException(throwable);
                    }
                });
    }


    /**
     * Properties are sent before features inside the same action. An exception while building or
     * sending properties, such as IllegalStateException from build(), therefore skips the features
     * call as well, and either error goes to reportException. The Realm queries inside
     * getUserProperties run on whatever thread applyCompletableSchedulers selects.
     */
    @SuppressLint("CheckResult")
    public static void logPropertiesAndFeature(Context context) {
        Completable.fromAction(() -> {
            RecorderApplication.getAnalytics(context).setUserProperty(context,
                    getUserProperties(context));
            RecorderApplication.getAnalytics(context).setUserFeature(context,
                    getFeatures(context, RecorderApplication.getValues(context)));
        })
                .compose(RxHelper.applyCompletableSchedulers())
                .subscribe(() -> {
                    Timber.tag(TAG).i("Logged User Properties and Features");
                }, ExceptionUtils::reportException);
    }
}

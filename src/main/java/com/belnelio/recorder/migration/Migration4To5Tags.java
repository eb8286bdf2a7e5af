/*
 * Copies every tag row from the recorder content provider into the default Realm, then marks the
 * migration done in preferences. migrateTags must run off the main thread: it reads all rows into
 * (provider id, name) pairs, then handles each pair in turn. For each pair, the tag is inserted
 * unless Realm already has a valid tag with that name. The provider row is deleted only when
 * isTagsAlreadyMigrated is true. Completion is recorded only after the loop ends, so an exception
 * part way through leaves the flag unset.
 */
package com.belnelio.recorder.migration;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.util.Pair;

import com.belnelio.recorder.data.RecorderProvider;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.tags.GlobalTagsManager;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.tag.Tag;
import com.belnelio.values.Values;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class Migration4To5Tags {

    @WorkerThread
    public static void migrateTags(@NonNull Context context, @NonNull Values values,
                                   boolean isTagsAlreadyMigrated) {
        Timber.tag("Migration4To5Tags").d("migrateTags");
        List<Pair<Integer, String>> allExistingTags = getAllExistingTags(context);
        addExistingTagsToRealm(context, allExistingTags, isTagsAlreadyMigrated);
        Migration4To5Preferences.setTagsMigrationComplete(values);
    }

    static void addExistingTagsToRealm(@NonNull Context context,
                                       @NonNull List<Pair<Integer, String>> existingTags,
                                       boolean isTagsAlreadyMigrated) {
        Timber.tag("Migration4To5Tags").d("addExistingTagsToRealmAndDeleteFromCPIfNeeded");
        for (Pair<Integer, String> pair : existingTags) {
            // Each pair opens its own default Realm instance, and try-with-resources closes it
            // before the provider delete for that pair runs.
            try (Realm realm = Realm.getDefaultInstance()) {
                insertTagPairIntoRealm(realm, pair);
            }
            // Runs whether or not the insert happened, so a name that already existed in Realm
            // still has its provider row removed when the flag is set.
            deleteOldTagsIfNeeded(context, pair, isTagsAlreadyMigrated);
        }
    }

    static void deleteOldTagsIfNeeded(@NonNull Context context,
                                      @NonNull Pair<Integer, String> pair,
                                      boolean isTagsAlreadyMigrated) {
        Timber.tag("Migration4To5Tags").d("deleteOldTagsIfNeeded");
        if (isTagsAlreadyMigrated) {
            deleteTagFromProvider(context, pair.first);
        }
    }

    @NonNull
    static List<Pair<Integer, String>> getAllExistingTags(@NonNull Context context) {
        Timber.tag("Migration4To5Tags").d("getListOfAllExistingTags");
        List<Pair<Integer, String>> allTags = new ArrayList<>();
        // A null cursor yields an empty list; migrateTags then inserts nothing but still records
        // completion.
        Cursor cursor = queryAllTags(context);
        if (cursor != null) {
            // moveToFirst is false on an empty result, and the do-while reads the current row
            // before advancing.
            if (cursor.moveToFirst()) {
                do {
                    addTagToList(allTags, cursor);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return allTags;
    }

    public static Cursor queryAllTags(@NonNull Context context) {
        Timber.tag("Migration4To5Tags").d("getAllTagsFromCP");
        return context.getContentResolver()
            .query(RecorderProvider.TAGS_CONTENT_URI,
                null,
                null,
                null,
                null);
    }

    static void addTagToList(List<Pair<Integer, String>> allTags, Cursor cursor) {
        Timber.tag("Migration4To5Tags").d("addTagToListOfAllTags");
        String tagName = cursor.getString(
            cursor.getColumnIndex("tag"));
        int idInCp = cursor.getInt(cursor.getColumnIndex("_id"));
        // The pair holds (provider id, name); for example, row _id 7 with tag "work" later becomes
        // Realm tag id "7".
        allTags.add(new Pair<>(idInCp, tagName));
    }

    static void insertTagPairIntoRealm(@NonNull Realm realm, @NonNull Pair<Integer, String> pair) {
        Timber.tag("Migration4To5Tags").d("insertTagPairIntoRealm");
        String tagName = pair.second;
        // Looks up by name, not id, so a name already present in Realm is skipped and its provider
        // id is not used.
        if (shouldInsertTagIntoRealm(RecordingDataManager.findTagByName(realm, tagName))) {
            GlobalTagsManager.createNewTagWithIdLocally(tagName, realm, String.valueOf(pair.first));
        }
    }

    static boolean shouldInsertTagIntoRealm(@Nullable @Managed Tag tagInRealm) {
        Timber.tag("Migration4To5Tags").d("shouldInsertTagIntoRealm");
        // Insert into realm if tag is not already in realm
        return tagInRealm == null || !RealmObject.isValid(tagInRealm);
    }

    static void deleteTagFromProvider(@NonNull Context context, int tagIdInContentProvider) {
        Timber.tag("Migration4To5Tags").d("deleteTagFromCP");
        context.getContentResolver()
            .delete(RecorderProvider.TAGS_CONTENT_URI,
                "_ID = ?",
                new String[]{String.valueOf(tagIdInContentProvider)});
    }
}

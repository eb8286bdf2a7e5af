/*
 * Runs a one-time tag migration on the local Realm database and records that it finished in a
 * boolean flag in Values. The public entry point moves the work onto the decoding executor. The
 * sync path checks the flag, runs the migration and then sets the flag. The migration builds five
 * predefined tags with fixed ids. Each predefined tag whose name matches a stored tag becomes the
 * survivor: it is found by name and id, or else inserted. Every other stored tag with that title
 * then has its recordings moved to the survivor and is removed.
 */
package com.belnelio.recorder.data.tags

import android.content.Context
import android.graphics.Color
import android.support.annotation.AnyThread
import android.support.annotation.WorkerThread

import com.belnelio.recorder.R
import com.belnelio.recorder.RecorderApplication
import com.belnelio.recorder.data.RecordingDataManager
import com.belnelio.recorder.utils.ExceptionUtils
import com.belnelio.schema.annotation.Managed
import com.belnelio.schema.tag.Tag
import com.belnelio.values.Values

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmResults

import timber.log.Timber

/**
 * Holds only a companion object, so every entry point is called statically on the class.
 */
class DefaultTagsInitV6 {

    companion object {
        val logTag = "DefaultTagsInitV6"

        /**
         * Preference key for the completion flag; renaming it makes every install run the
         * migration again, because a missing key reads as false.
         */
        val finishedKey = "finished_onetime_tag_init"

        /**
         * Returns at once: the check-and-run work is wrapped in a Completable and executed on the
         * decoding executor from the application component. Success does nothing, and any thrown
         * error is passed to ExceptionUtils on the main thread.
         */
        @JvmStatic
        @AnyThread
        fun checkAndDoBasicTagInit(applicationContext: Context, values: Values) {
            Timber.tag(logTag).v("checkAndDoBasicTagInit")
            Completable.fromCallable {
                        checkAndDoBasicTagInitSync(applicationContext, values)
                    }
                    .subscribeOn(Schedulers.from(RecorderApplication.getComponent(applicationContext).decodingExecutor.get()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action {}, Consumer<Throwable> { ExceptionUtils.reportException(it) })
        }

        @JvmStatic
        @WorkerThread
        fun isBasicTagInitDone(values: Values): Boolean {
            return values.getBoolean(finishedKey, false)
        }

        /**
         * Called only after doBasicTagInit returns normally, so an exception during the migration
         * leaves the flag unset and the next call retries.
         */
        @WorkerThread
        private fun markBasicTagInitDone(values: Values) {
            values.putBoolean(finishedKey, true)
        }

        @WorkerThread
        private fun checkAndDoBasicTagInitSync(context: Context, values: Values) {
            Timber.tag(logTag).v("checkAndDoBasicTagInitSync")
            val isBasicTagInitDone = isBasicTagInitDone(values)
            if (!isBasicTagInitDone) {
                doBasicTagInit(context, values)
                markBasicTagInitDone(values)
            } else {
                Timber.tag(logTag).d("One time tag initialization is over, doing nothing")
            }
        }

        /**
         * Opens the default Realm for the whole migration, and use closes it even on exceptions. A
         * null or empty tag query means nothing is inserted, yet the caller still marks the
         * migration done.
         */
        @WorkerThread
        private fun doBasicTagInit(context: Context, values: Values) {
            Timber.tag(logTag).v("basicTagInit")
            Realm.getDefaultInstance().use { realm ->
                val tags = RecordingDataManager.queryAllTags(realm)
                if (tags != null && tags.size > 0) {
                    Timber.tag(logTag).d("Found local tags")
                    processLocalTags(context, realm, values)
                } else {
                    Timber.tag(logTag).d("No local tags fond")
                }
            }
        }

        /**
         * Checks the five predefined tags in list order; the Boolean returned by
         * processTagIfTitleExists is ignored here.
         */
        @WorkerThread
        private fun processLocalTags(context: Context, realm: Realm, values: Values) {
            Timber.tag(logTag).v("basicTagInit_confirmedLocalTags")
            val newTags = getNewV6Tags(context)
            for (newTag in newTags) {
                // process each new tag to see if it has a duplicate title
                processTagIfTitleExists(realm, newTag, values)
            }
        }

        /**
         * Only a predefined tag whose name already matches at least one stored tag goes further;
         * one with no name match is never inserted. Returns whether such a match was found.
         */
        @WorkerThread
        private fun processTagIfTitleExists(realm: Realm, tag: Tag, values: Values): Boolean {
            var tagTitleExists = false
            Timber.tag(logTag).v("checkIfTagTitleExistsAndProcessIfItDoes")
            val tagTitleResults = RecordingDataManager.queryTagsByName(realm, tag
                    .name)
            if (tagTitleResults != null && tagTitleResults.size > 0) {
                tagTitleExists = true
                handleDuplicateTitle(realm, tag, values, tagTitleResults)
            } else {
                Timber.tag(logTag).d("Found no tags with the same title")
            }
            return tagTitleExists
        }

        /**
         * The lookup by both name and id tells whether the predefined tag itself is already
         * stored; either way the managed copy it yields is the survivor that same-titled tags
         * merge into.
         */
        @WorkerThread
        private fun handleDuplicateTitle(realm: Realm, tag: Tag, values: Values, tagTitleResults: RealmResults<Tag>) {
            Timber.tag(logTag).v("duplicateTitleExistsConfirmed")
            Timber.tag(logTag).d("Found at least one tag with the same ")
            // handle duplicates
            val newV6Tag = insertOrFindV6Tag(RecordingDataManager.queryTagsByNameAndId
            (realm, tag.name, tag.id), realm, tag, values)
            removeDuplicateTitleTags(newV6Tag, tagTitleResults, realm, values)
        }

        /**
         * Skips the survivor by id so it is kept, and does nothing if no survivor was found.
         * Example: stored "Work" tags with ids A and B and predefined T1001 "Work" leave only
         * T1001, carrying the recordings of both A and B.
         */
        @WorkerThread
        private fun removeDuplicateTitleTags(@Managed newV6Tag: Tag?, tagTitleResults: RealmResults<Tag>, realm: Realm, values: Values) {
            Timber.tag(logTag).v("removeDuplicateTitleTagsbasedOnNewlyInsertedTag")
            if (newV6Tag != null) {
                for (tag in tagTitleResults) {
                    if (tag.id == newV6Tag.id) {
                        continue
                    }
                    Timber.tag(logTag).d("Replacing duplicates of tag " + newV6Tag.name)
                    replaceOldTagWithV6Tag(realm, tag, values, newV6Tag)
                    Timber.tag(logTag).d("Removing tag id " + tag.id + ", title " + tag
                            .name + "," + " all duplicates have been replaced with newv6Tag")
                    GlobalTagsManager.removeTagSyncInRealm(values, tag.id, realm)
                }
            }
        }

        /**
         * For each recording carrying the old tag id, removes that one id and then adds the
         * survivor id, both through the same realm.
         */
        @WorkerThread
        private fun replaceOldTagWithV6Tag(realm: Realm, tag: Tag, values: Values, @Managed newV6Tag: Tag) {
            Timber.tag(logTag).v("replaceOldTagWithV6TagsWhenDuplicatesFound")
            val recordingTagResults = RecordingDataManager.queryRecordingsByTagId(realm, tag
                    .id)
            if (recordingTagResults != null) {
                for (recordingTag in recordingTagResults) {
                    Timber.tag(logTag).d("Removing tag with id " + tag.id +
                            " from recording " + recordingTag.id)
                    // remove tags from all recordings
                    val tagIdList: MutableList<String?> = ArrayList()
                    tagIdList.add(tag.id)
                    RecordingTagsManager.removeTagsFromRecordingInRealm(values, recordingTag
                            .id,
                            tagIdList,
                            true, realm)
                    // add new v6 tags in its place
                    Timber.tag(logTag).d("Adding tag with id " + newV6Tag.id +
                            " to recording " + recordingTag.id)
                    RecordingTagsManager.addTagToRecordingInRealm(values, recordingTag
                            .id, newV6Tag.id, realm)
                }
            }
        }

        /**
         * Prefers the first stored tag with the same name and id. Otherwise it inserts the
         * unmanaged predefined tag and queries by id again, so the returned object is the managed
         * Realm copy. It may still be null if that query finds nothing.
         */
        @WorkerThread
        @Managed
        private fun insertOrFindV6Tag(tagIdResults: RealmResults<Tag>?, realm: Realm, tag: Tag, values: Values): Tag? {
            Timber.tag(logTag).v("insertOrFindNewV6TagWhenTitleDuplicateFound")
            var newTag: Tag? = null
            if (tagIdResults != null && tagIdResults.size > 0) {
                Timber.tag(logTag).d("Found a tag with the same name and id, using that instead")
                newTag = tagIdResults[0]
            }
            if (newTag == null) {
                Timber.tag(logTag).d("Did not find a tag with the same name and id, creating one")
                insertNewV6Tag(realm, tag, values)
                // find again
                newTag = RecordingDataManager.findTagById(realm, tag.id)
            }
            return newTag
        }

        /**
         * Realm writes need a transaction, so copyToRealm is wrapped in begin and commit; the
         * Firestore call runs only after the commit.
         */
        @WorkerThread
        private fun insertNewV6Tag(realm: Realm, tag: Tag, values: Values) {
            Timber.tag(logTag).v("insertNewV6TagIntoDatabaseAndFirestore")
            realm.beginTransaction()
            realm.copyToRealm(tag)
            realm.commitTransaction()
            FirestoreTagsManager.addNewTagToFirestoreIfNeeded(values, realm, tag
                    .id, false)
        }

        /**
         * Builds five unmanaged Tag objects with fixed ids, names from string resources and colors
         * parsed from hex strings. Matching against stored titles therefore depends on the device
         * language when the migration runs.
         */
        @WorkerThread
        private fun getNewV6Tags(context: Context): List<Tag> {
            Timber.tag(logTag).v("getNewV6Tags")
            // One timestamp is read once and shared, so all five tags get identical created and
            // updated values.
            val curTime = System.currentTimeMillis()

            val newTagWork = Tag()
            newTagWork.id = "T1001"
            newTagWork.name = context.getString(R.string.tag_work)
            newTagWork.color = Color.parseColor("#90CAF9")
            newTagWork.created = curTime
            newTagWork.updated = curTime

            val newTagPersonal = Tag()
            newTagPersonal.id = "T1002"
            newTagPersonal.name = context.getString(R.string.tag_personal)
            newTagPersonal.color = Color.parseColor("#A5D6A7")
            newTagPersonal.created = curTime
            newTagPersonal.updated = curTime

            val newTagSchool = Tag()
            newTagSchool.id = "T1003"
            newTagSchool.name = context.getString(R.string.tag_school)
            newTagSchool.color = Color.parseColor("#BCAAA4")
            newTagSchool.created = curTime
            newTagSchool.updated = curTime

            val newTagFamily = Tag()
            newTagFamily.id = "T1004"
            newTagFamily.name = context.getString(R.string.tag_family)
            newTagFamily.color = Color.parseColor("#FFF59D")
            newTagFamily.created = curTime
            newTagFamily.updated = curTime

            val newTagImportant = Tag()
            newTagImportant.id = "T1005"
            newTagImportant.name = context.getString(R.string.tag_important)
            newTagImportant.color = Color.parseColor("#EF9A9A")
            newTagImportant.created = curTime
            newTagImportant.updated = curTime

            return listOf(newTagWork, newTagPersonal, newTagSchool, newTagFamily, newTagImportant)
        }
    }

}

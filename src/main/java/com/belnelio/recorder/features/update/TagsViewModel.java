/*
 * Holds a Realm instance for the tags screen, opened when the view model is created and closed in
 * onCleared, so results queried through it stay usable while the activity is recreated. Deletion
 * goes through GlobalTagsManager with app values taken from the context and no listener.
 */
package com.belnelio.recorder.features.update;

import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.tags.GlobalTagsManager;
import com.belnelio.recorder.data.tags.RecordingTagsManager;
import com.belnelio.schema.tag.Tag;

import io.realm.Realm;
import io.realm.RealmResults;

public class TagsViewModel extends ViewModel {

    Realm realm;

    public TagsViewModel() {
        realm = Realm.getDefaultInstance();
    }

    RealmResults<Tag> queryTags() {
        return RecordingDataManager.queryAllTags(getRealm());
    }

    public Realm getRealm() {
        return realm;
    }

    void deleteTag(Context context, String tagName) {
        GlobalTagsManager.removeTag(RecorderApplication.getValues(context), context, tagName,
                (RecordingTagsManager.OnTagUpdatedListener) null);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // The check keeps a Realm that is already closed from being closed again.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }
}

/*
 * Schedules a recording's images against playback. Images come from a Realm query by recording id.
 * When onPositionReached is called, the image is posted, with its position, to the secondary
 * playback state. Each instance owns a freshly started handler thread and the tag prefix "Image_",
 * and the invalid image serves as its placeholder item.
 */
package com.belnelio.recorder.features.itemscheduler;

import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.playback.objects.PlaybackState;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.scheduling.Schedulable;

import io.realm.Realm;
import io.realm.RealmResults;

import timber.log.Timber;

public class ImagesItemScheduler extends SkyroBaseItemScheduler
{
    @Override
    protected int getDefaultDuration()
    {
        // Unlike the highlight and note schedulers, which return positive defaults, images report
        // -1.
        return -1;
    }

    @Override
    protected void onPositionReached(int position, @Nullable @UnManaged Schedulable forward)
    {
        // Null passes through the cast; any Schedulable that is not an Image throws
        // ClassCastException.
        Image state = (Image)forward;
        handlePositionInTimeReached(position, state);
    }

    @Override
    protected Schedulable getInvalidItem()
    {
        return createCoreSchedulerInterface();
    }

    public ImagesItemScheduler(@NonNull PlaybackState state)
    {
        super(createImagesHandlerThread(), state, "Image_");
    }

    @Override
    protected RealmResults<Image> queryResults(Realm realm, @NonNull String recordingId)
    {
        return RecordingDataManager.queryImagesOfRecording(realm, recordingId);
    }

    protected void handlePositionInTimeReached(int position, @Nullable @UnManaged Image image)
    {
        Timber.tag("ImagesItemScheduler").d("handlePositionInTimeReached");
        startPlaying().postImage(position, image);
    }

    protected Image createCoreSchedulerInterface()
    {
        return Image.getInvalidImage();
    }

    public static HandlerThread createImagesHandlerThread()
    {
        Timber.tag("ImagesItemScheduler").d("createImageHandlerThread");
        HandlerThread imageHandlerThread = new HandlerThread("ImagesHandlerThread");
        // The thread is started here, so callers get a running thread whose looper is ready.
        imageHandlerThread.start();
        Timber.tag("ImagesItemScheduler").i("Image Thread has been started");
        return imageHandlerThread;
    }

}

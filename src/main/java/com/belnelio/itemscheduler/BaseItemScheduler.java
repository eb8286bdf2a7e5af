package com.belnelio.itemscheduler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.scheduling.Schedulable;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.util.List;

import timber.log.Timber;

/**
 * Implements the scheduling logic for schedulable items.
 * This expects a HandlerThread to be passed into the constructor. Operations are completely run in
 * this thread context.
 */
abstract public class BaseItemScheduler<T extends Schedulable & RealmModel> implements Handler.Callback {

    protected String tag = "BIScheduler";
    /**
     * Field initializers run before the constructor body, so this helper and createChangeListener
     * see the default tag, not the prefixed one set in the constructor.
     */
    private CoreSchedulerInterface<T> schedulerInterface = getCoreSchedulerInterfaceImplementation();
    private Handler handler;
    private HandlerThread handlerThread;
    // Holds the id of the item set for which the scheduler is currently running.
    private String currentId = null;
    private RealmResults<T> results = null;
    private RealmChangeListener<RealmResults<T>> changeListener = createChangeListener();
    private CoreScheduler<T> coreScheduler;
    private Realm realm;

    public BaseItemScheduler(@NonNull HandlerThread handlerThread, String prefix) {
        setTag(prefix + tag);
        Timber.tag(prefix).d("HighlightsScheduler");
        this.handlerThread = handlerThread;
        // This handler and the one inside coreScheduler share this looper, so posted work and
        // scheduled dispatches run one at a time on the same thread.
        handler = new Handler(handlerThread.getLooper(), this);
        coreScheduler = new CoreScheduler<>(handlerThread, prefix);
    }

    @NonNull
    private CoreSchedulerInterface getCoreSchedulerInterfaceImplementation() {
        //Tag is for debugging purpose only.
        Timber.tag(tag).d("getCoreSchedulerInterfaceImplementation");
        return new CoreSchedulerInterface() {
            @Override
            public int getCurrentPosition() {
                Timber.tag(tag).d("getCurrentMediaPlayerPos");
                return getSecondaryPositionMs();
            }

            @Override
            public void onPositionReached(int positionInMillis, @Nullable @UnManaged Schedulable currentObject) {
                Timber.tag(tag).d("onPositionInTimeReached");
                // The unchecked cast holds because the core scheduler only passes back items from
                // the list it was started with, or the value of getInvalidItem.
                BaseItemScheduler.this.onPositionReached(positionInMillis, (T) currentObject);
            }

            @Override
            public int getDefaultDuration() {
                Timber.tag(tag).d("getSystemDefaultDuration");
                return BaseItemScheduler.this.getDefaultDuration();
            }

            @Override
            public Schedulable getInvalidItem() {
                Timber.tag(tag).d("getInvalidItem");
                return BaseItemScheduler.this.getInvalidItem();
            }
        };
    }

    /**
     * Default and error both drop the whole item set and reset currentId, so the next playing
     * status starts fresh instead of resuming.
     */
    public void onPlayStatusDefault() {
        Timber.tag(tag).i("playStatusDefault");
        clear();
    }

    public void onPlayStatusPlaying() {
        Timber.tag(tag).i("playStatusPlaying");
        checkForPauseAndStart();
    }

    public void onPlayStatusPaused() {
        Timber.tag(tag).i("playStatusPaused");
        pause();
    }

    /**
     * Buffering is handled like pause: pending dispatches are removed, but items and currentId are
     * kept so a later playing status resumes.
     */
    public void onPlayStatusBuffering() {
        Timber.tag(tag).i("playStatusBuffering");
        pause();
    }

    public void onPlayStatusErrorPlay() {
        Timber.tag(tag).i("playStatusErrorPlay");
        clear();
    }

    private void checkForPauseAndStart() {
        Timber.tag(tag).d("checkForPauseAndStartScheduler");
        // Resumes only when both ids are non-null and equal. A changed or missing id leads to a
        // full restart.
        // The check runs on the handler thread, after any clear queued before it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentId != null && getItemId() != null && currentId.equals(getItemId())) { // Same item id as before, so resume.
                    resume();
                } else {
                    startPlaying();
                }
            }
        });
    }

    private void startPlaying() {
        Timber.tag(tag).d("startPlayingNewRecording");
        // The clear and start runnables go onto the same queue in this order, so the old results
        // and realm are released before the new query opens a realm. If the thread is no longer
        // alive, clear posts nothing.
        clear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                startPlayingOnHandlerThread();
            }
        });
    }

    private void startPlayingOnHandlerThread() {
        Timber.tag(tag).d("startPlayingOnHandlerThread");
        // The realm is opened on the handler thread, so it is used and closed only from runnables
        // posted to this handler.
        realm = Realm.getDefaultInstance(); // Closed in clearOnHandlerThread / closeOnHandlerThread.
        if (getItemId() != null) { // Query items, if the item id is valid.
            // getItemId is read again here and may return a different value than the check above,
            // which is why it is null-checked a second time.
            currentId = getItemId();
            if (currentId != null) {
                results = queryResults(realm, currentId);
                putChangeListenerAndStartIfValid();
            }
        }
    }

    private void putChangeListenerAndStartIfValid() {
        Timber.tag(tag).d("putChangeListenerAndStartSchedulerIfValid");
        if (results != null) {
            results.addChangeListener(changeListener);
            // Starts once with the current results. The listener only reacts to changes made after
            // this point.
            startWithUnmanagedCopy(results);
        }
    }

    private RealmChangeListener<RealmResults<T>> createChangeListener() {
        Timber.tag(tag).d("getChangeListenerForId");
        return new RealmChangeListener() {
            @Override
            public void onChange(Object notes) {
                handleResults((RealmResults<T>) notes);
            }

            public void handleResults(RealmResults<T> notesResults) {
                // Each change restarts the core scheduler from scratch, because start and
                // startPassive clear its previous items and pending messages.
                startWithUnmanagedCopy(notesResults);
            }
        };
    }

    /**
     * Gets a unmanaged copy and start scheduling.
     */
    private void startWithUnmanagedCopy(@Nullable RealmResults<T> managedResults) {
        Timber.tag(tag).d("startSchedulerWithUnmanagedCopy");
        if (managedResults != null) {
            List<T> unmanagedItems = realm.copyFromRealm(managedResults);
            // When the player is neither playing, paused nor buffering, nothing is started, and
            // the next change is tried again.
            if (isPlaying()) {
                startScheduler(unmanagedItems);
            } else if (isPaused() || isBuffering()) {
                startSchedulerPassive(unmanagedItems);
            }
        }
    }

    private void startScheduler(List<T> notes) {
        Timber.tag(tag).d("startScheduler");
        coreScheduler.start(notes, schedulerInterface);
    }

    private void startSchedulerPassive(List<T> notes) {
        Timber.tag(tag).d("startSchedulerPassive");
        coreScheduler.startPassive(notes, schedulerInterface);
    }

    /**
     * Every delay the core scheduler computes is measured against this secondary playback
     * position, in ms.
     */
    private int getSecondaryPositionMs() {
        Timber.tag(tag).d("getCurrentPosFromSecondaryPlaybackState");
        return getSecondaryPlaybackPosition();
    }

    private void resume() {
        Timber.tag(tag).d("resume");
        coreScheduler.resume();
    }

    private void pause() {
        Timber.tag(tag).d("pause");
        coreScheduler.pause();
    }

    /**
     * Rewinds immediately from specified position.
     * If player is paused, then it will dispatch items until current pos, but wont schedule for future.
     */
    public void rewind(int newerPosInMillis) {
        Timber.tag(tag).d("rewind");
        try {
            if (isPlayerAvailable()) {
                // When not playing, the rewind is passive: items up to the new position are
                // dispatched, but nothing is scheduled ahead.
                coreScheduler.rewind(newerPosInMillis, !isPlaying());
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Fast-forwards immediately to specified position.
     * If player is paused, then it will dispatch items until current pos, but wont schedule for future.
     */
    public void fastForward(int newerPosInMillis) {
        Timber.tag(tag).d("fastforward");
        try {
            if (isPlayerAvailable()) {
                coreScheduler.fastForward(newerPosInMillis, !isPlaying());
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Unlike rewind and fastForward, this is not gated on isPlayerAvailable and not routed to
     * handleError, so exceptions reach the caller.
     */
    public void seekTo(final int newPosInMillis) {
        Timber.tag(tag).d("seekTo");
        coreScheduler.seekTo(newPosInMillis, !isPlaying());
    }

    /**
     * Clears any items in scheduler and pending scheduled callbacks or messages.
     */
    public void clear() {
        Timber.tag(tag).d("clear");
        // After closeOnHandlerThread, handlerThread is null and clear posts nothing.
        if (handlerThread != null && handlerThread.isAlive() && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    clearOnHandlerThread();
                }
            });
        }
    }

    void clearOnHandlerThread() {
        Timber.tag(tag).d("clearOnHandlerThread");
        // The results are handled before the realm they were queried from is closed.
        if (results != null) {
            results.removeAllChangeListeners();
            results = null;
        }
        if (realm != null) {
            realm.close();
            realm = null;
        }
        coreScheduler.clear();
        // A null currentId makes the next playing status call startPlaying rather than resume.
        currentId = null;
    }

    /**
     * The close method differs from clear in that after close method, once can safely assume that
     * no further calls will be made using using this object and it is safe to release all underlying
     * resources such as message loop thread.
     */
    public void close() {
        Timber.tag(tag).d("close");
        if (handler != null) {
            // Drops queued runnables, such as a pending start or clear, so they do not run before
            // the close.
            handler.removeCallbacksAndMessages(null); // Remove pending stuff;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeOnHandlerThread();
            }
        });
    }

    void closeOnHandlerThread() {
        Timber.tag(tag).d("closeOnHandlerThread");
        if (handler != null) {
            // Also removes anything posted between close() and this runnable.
            handler.removeCallbacksAndMessages(null);
        }
        if (results != null) {
            results.removeAllChangeListeners();
            results = null;
        }
        if (realm != null) {
            realm.close();
            realm = null;
        }
        coreScheduler.clear();
        currentId = null;
        // The core scheduler's handler uses this looper too, so quitting stops both. Any later
        // clear() sees a dead thread and does nothing.
        handlerThread.quitSafely();
        handlerThread = null;
    }

    /**
     * Override this method to pass Realm and an item id to query on.
     */
    protected abstract RealmResults<T> queryResults(Realm realm, @NonNull String itemId);

    /**
     * Override this method to define what to be done on each item position reached
     */
    protected abstract void onPositionReached(int positionInMillis, @Nullable @UnManaged T currentItem);

    protected abstract void handleError(Exception e);

    /**
     * Define an invalid item which is dispatched when no other items qualify.
     */
    protected abstract T getInvalidItem();

    @Override
    public boolean handleMessage(Message msg) {
        // Only posted Runnables are used, and those bypass this callback, so no messages are
        // handled here.
        return false;
    }

    /**
     * A null id means no item set is queried and nothing is scheduled.
     */
    protected abstract String getItemId();

    protected abstract boolean isPlaying();

    protected abstract boolean isPaused();

    protected abstract boolean isBuffering();

    protected abstract int getSecondaryPlaybackPosition();

    /**
     * When false, rewind and fastForward do nothing.
     */
    protected abstract boolean isPlayerAvailable();

    /**
     * Override this method to provide the realistic default length of each item.
     * It is used as the duration of items of type SYSTEM_DEFAULT.
     */
    protected abstract int getDefaultDuration();

    public void setTag(String tag) {
        this.tag = tag;
    }
}

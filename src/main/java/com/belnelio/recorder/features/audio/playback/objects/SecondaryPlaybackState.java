/*
 * Holds the mutable details of one playback session, such as the MediaPlayer and AudioManager, the
 * paths, the track name, the duration, status flags and skip intervals, and exposes LiveData
 * streams for the highlight, note, image and position currently in play. Callers on any thread
 * publish through the post… methods. These hop to the main looper before calling setValue, and
 * because every one of them uses the same handler, values arrive in the order they were posted.
 * The clear… methods publish index -1 together with the invalid placeholder objects supplied by
 * the schema classes.
 */
package com.belnelio.recorder.features.audio.playback.objects;

import android.arch.lifecycle.MutableLiveData;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.image.Image;

public class SecondaryPlaybackState {

    /**
     * Static, so one monitor object is shared by every instance of this class.
     */
    public static volatile Object LOCK = new Object();
    public String sourcePath;
    public int seekTarget;
    /**
     * Only this path is volatile; the other plain fields carry no cross-thread visibility
     * guarantee of their own.
     */
    private volatile String pendingPath = null;
    public int currentIndex = 0;
    /**
     * Skip distances in milliseconds, 5000 each until changed.
     */
    public int rewindIntervalMs = 5000;
    public int forwardIntervalMs = 5000;
    public MediaPlayer mediaPlayer;
    private Handler mainHandler;
    public AudioManager audioManager;
    public String trackName;
    public int trackDuration;
    public boolean playing = false;
    /**
     * -1 until an audio focus change value is stored.
     */
    public int focusChange = -1;
    public String errorMessage = null;
    public boolean completed = false;
    /**
     * Starts true, while playing, completed, buffering and prepared start false.
     */
    public boolean ready = true;
    public boolean buffering = false;
    public boolean prepared = false;
    /**
     * Each stream pairs an item's index with the item itself, so observers get both in one update.
     */
    public MutableLiveData<Pair<Integer, Highlight>> highlightPair;
    public MutableLiveData<Pair<Integer, Note>> notePair;
    public MutableLiveData<Pair<Integer, Image>> imagePair;
    public MutableLiveData<Highlight> highlightLive;
    public MutableLiveData<Integer> positionLive;
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = null;

    public AudioManager.OnAudioFocusChangeListener getAudioFocusListener() {
        return audioFocusListener;
    }

    /**
     * The LiveData objects start with no value set, so observers receive nothing until the first
     * post.
     */
    public SecondaryPlaybackState()
    {
        highlightPair = new MutableLiveData<>();
        notePair = new MutableLiveData<>();
        imagePair = new MutableLiveData<>();
        highlightLive = new MutableLiveData<>();
        positionLive = new MutableLiveData<>();

        mainHandler = new Handler(Looper.getMainLooper());
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public int getRewindIntervalMs() {
        return rewindIntervalMs;
    }

    public int getForwardIntervalMs() {
        return forwardIntervalMs;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getFocusChange() {
        return focusChange;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public String getTrackName() {
        return trackName;
    }

    public int getTrackDuration() {
        return trackDuration;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setFocusChange(int focusChange) {
        this.focusChange = focusChange;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public void setTrackDuration(int trackDuration) {
        this.trackDuration = trackDuration;
    }

    public void setAudioFocusListener(AudioManager.OnAudioFocusChangeListener audioFocusListener) {
        this.audioFocusListener = audioFocusListener;
    }

    @Nullable
    public String getPendingPath() {
        return pendingPath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public int getSeekTarget() {
        return seekTarget;
    }

    public void setSeekTarget(int seekTarget) {
        this.seekTarget = seekTarget;
    }

    public void setPendingPath(@Nullable String pendingPath) {
        this.pendingPath = pendingPath;
    }

    /**
     * Same effect as setPendingPath(null).
     */
    public void clearPendingPath()
    {
        this.pendingPath = null;
    }

    /**
     * Returns -1 both when no player is set and when the player throws, for example because it is
     * in a state that does not allow a position query; the exception is reported rather than
     * rethrown.
     */
    public int getCurrentPosition()
    {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                ExceptionUtils.reportException(e);
            }
        }
        return -1;
    }

    public MutableLiveData<Pair<Integer, Highlight>> getHighlightLiveData() {
        return highlightPair;
    }

    /**
     * Runs only on the main thread through postHighlight, because setValue requires that thread.
     */
    private void setHighlightValue(int index, Highlight highlight)
    {
        getHighlightLiveData().setValue(new Pair<>(index, highlight));
    }

    /**
     * For example, postHighlight(3, h) later sets highlightPair to a new Pair (3, h) on the main
     * thread.
     */
    public void postHighlight(int index, Highlight highlight)
    {
        mainHandler.post(() -> setHighlightValue(index, highlight));
    }

    public MutableLiveData<Pair<Integer, Note>> getNoteLiveData() {
        return notePair;
    }

    private void setNoteValue(int index, Note note)
    {
        getNoteLiveData().setValue(new Pair<>(index, note));
    }

    public void postNote(int index, Note note)
    {
        mainHandler.post(() -> setNoteValue(index, note));
    }

    public MutableLiveData<Pair<Integer, Image>> getImageLiveData() {
        return imagePair;
    }

    private void setImageValue(int index, Image image)
    {
        getImageLiveData().setValue(new Pair<>(index, image));
    }

    public void postImage(int index, Image image)
    {
        mainHandler.post(() -> setImageValue(index, image));
    }

    public MutableLiveData<Highlight> getHighlightLive() {
        return highlightLive;
    }

    private void setCurrentHighlight(Highlight highlight)
    {
        getHighlightLive().setValue(highlight);
    }

    public void postCurrentHighlight(Highlight highlight)
    {
        mainHandler.post(() -> setCurrentHighlight(highlight));
    }

    public MutableLiveData<Integer> getPositionLive() {
        return positionLive;
    }

    private void setPositionValue(int position)
    {
        getPositionLive().setValue(position);
    }

    public void postPosition(int position)
    {
        mainHandler.post(() -> setPositionValue(position));
    }

    /**
     * Observers should treat index -1 as "nothing selected".
     */
    public void clearHighlight()
    {
        postHighlight(-1, Highlight.getInvalidHighlight());
    }

    public void clearNote()
    {
        postNote(-1, Note.getInvalidNote());
    }

    public void clearImage()
    {
        postImage(-1, Image.getInvalidImage());
    }

    public void clearPosition()
    {
        postPosition(-1);
    }

    public void clearCurrentHighlight()
    {
        postCurrentHighlight(Highlight.getInvalidHighlight());
    }

    /**
     * Resets only the highlight, note and image pairs; positionLive and highlightLive keep their
     * last values.
     */
    public void clearAll()
    {
        clearHighlight();
        clearNote();
        clearImage();
    }
}

/*
 * Adds timed images to the audio slideshow. Each ImageDetailsList entry has a path and a playback
 * position in milliseconds, and the image shown follows the audio. The list, the current path and
 * the current index are static, so a manager created later resumes on the same image. ImageHandler
 * drives the sequence with delayed what-1 messages, each carrying the next index, loading its
 * image and scheduling the following entry. Play and pause, seeks and completion route to
 * showCurrent or stopUpdates, syncToPosition and restart, which all hold the shared lock.
 */
package com.belnelio.recorder.features.images.slideshow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.belnelio.recorder.features.audio.objects.ImageDetailsList;
import com.belnelio.recorder.features.audio.objects.MomentDetails;
import com.belnelio.recorder.utils.thread.BasicHandler;

public abstract class ImageAudioSlideshowManager extends AudioSlideshowManager {

    private static volatile String currentPath;

    private static volatile int currentIndex = 0;

    private String defaultPath;

    private static ImageDetailsList currentDetails;
    private ImageHandler handler2;

    private static volatile Object lock = new Object();

    public ImageAudioSlideshowManager(final Context context, final View wrapper,
                                      final View toggleLayout, final ImageView toggleIcon, final SeekBar seekBar,
                                      final ProgressBar progressBar, final int playId, final int pauseId, Looper looper,
                                      boolean isPlaybackView, String audioUrl, final ImageDetailsList imageDetailsList,
                                      final String defaultPath) {

        super(context, wrapper, toggleLayout, toggleIcon, seekBar, progressBar, playId, pauseId, looper, isPlaybackView, audioUrl);

        showLoading();

        // Controls appear only when a details list is given. Without an explicit defaultPath, the
        // first entry's path is used, which needs a non-empty list.
        boolean showControls = false;
        if (imageDetailsList != null) {
            showControls = true;
            currentDetails = imageDetailsList;
        }
        if (defaultPath != null) {
            this.defaultPath = defaultPath;
        } else {
            if(imageDetailsList != null && imageDetailsList.data != null){
                this.defaultPath = imageDetailsList.data.get(0).path;
            }
        }

        handler2 = new ImageHandler(new Handler(looper));

        if (showControls) {
            showControls();
        }

        // A path left by an earlier instance is restored. While audio plays, the schedule is
        // rebuilt from the current index; otherwise that image is simply shown.
        if (currentPath != null) {
            if (getState() == PLAYBACK_PLAYING) {
                handler2.showCurrent();
            } else {
                loadImage(currentPath);
            }
        }

    }

    public void setDetails(final ImageDetailsList imageDetailsList) {

        showLoading();

        // Pending image changes are cancelled and the index is reset before the list is swapped,
        // so no queued message indexes into the new list.
        if (handler2 != null)
            handler2.stopUpdates();
        updatePlayImage();
        currentDetails = imageDetailsList;
        if(imageDetailsList != null && imageDetailsList.data != null){
            defaultPath = imageDetailsList.data.get(0).path;
        }

        showControls();
    }

    @Override
    public void onControlsChanged() {
        // The audio toggles first, so getState already reflects the new state when deciding
        // whether to schedule or stop image updates.
        super.onControlsChanged();
        if (handler2 != null) {
            if (getState() == PLAYBACK_PLAYING) {
                handler2.showCurrent();
            } else {
                handler2.stopUpdates();
            }
        }
    }

    @Override
    public void seekTo(final int pos) {
        // The image is resynced to pos even when the audio seek was skipped because playback is
        // paused.
        super.seekTo(pos);
        if (handler2 != null)
            handler2.syncToPosition(pos);
    }

    @Override
    public void signalImageWaiter() {
        // Called after the track completes: pending changes are dropped and the default image is
        // shown.
        if (handler2 != null) {
            handler2.restart();
            refreshControls();
        }
    }

    @Override
    public void onControlsShown() {
        loadImage(defaultPath);
    }

    /**
     * Resets the shared position so the next showCurrent starts from the first entry.
     */
    public void updatePlayImage() {
        currentPath = null;
        currentIndex = 0;
    }

    @Override
    public void release() {
        super.release();
        // Clearing the shared list makes a message that still arrives skip its work.
        currentDetails = null;
        if (handler2 != null)
            handler2.cancelPending();
        handler2 = null;
    }

    @Override
    public void updateTimeTexts() {
        // The audio teardown runs first; this release then drops the list and any pending
        // messages.
        super.updateTimeTexts();
        release();
    }

    private class ImageHandler extends BasicHandler {

        public ImageHandler(Handler handler) {
            super(handler);
        }

        public void showCurrent() {
            synchronized (lock) {
                if (currentDetails != null && currentDetails.data != null) {
                    // The delay to the next image is its position minus the current playback
                    // position. With entries at 0, 5000 and 12000 ms and audio at 3000 ms, index 0
                    // loads now and index 1 is posted 2000 ms later.
                    currentPath = currentDetails.data.get(currentIndex).path;
                    loadImage(currentPath);
                    if (currentIndex < currentDetails.data.size() - 1) {
                        int pos = getPosition();
                        long delta = currentDetails.data.get(currentIndex + 1).position
                                - pos;
                        final Message msg = Message.obtain(getHandler(), 1,
                                new ImageMessage(currentIndex + 1));

                        sendMessageDelayed(msg, delta);
                    }
                }
            }

        }

        public void stopUpdates() {
            synchronized (lock) {
                cancelPending();
            }
        }

        public void syncToPosition(final int pos) {
            // Show the correct image after a seek
            synchronized (lock) {
                // Picks the last entry whose position is at most pos. For entries at 0, 5000 and
                // 12000 with pos 6000, the loop stops at 12000 and selects index 1.
                cancelPending();
                if (currentDetails != null && currentDetails.data != null) {
                    // Look for the correct image to show
                    String newPath = currentDetails.data.get(0).path;
                    int index = 0;
                    for (int i = 0; i < currentDetails.data.size(); i++) {
                        MomentDetails detailsItem = currentDetails.data.get(i);
                        if (detailsItem.position > pos)
                            break;
                        index = i;
                        newPath = detailsItem.path;
                    }

                    // Setting view path after search (if necessary)
                    if (!newPath.equals(currentPath)) {
                        // The image reloads only when the chosen path differs from the one already
                        // shown.
                        currentPath = newPath;
                        currentIndex = index;
                        loadImage(newPath);
                    }

                    // Schedule updates when necessary
                    if (getState() == PLAYBACK_PLAYING && index < currentDetails.data.size() - 1) {
                        // Further updates are scheduled only while playing and only when a later
                        // entry exists.
                        long cPos = getPosition();
                        long delta = currentDetails.data.get(index + 1).position
                                - cPos;
                        final Message msg = Message.obtain(getHandler(), 1,
                                new ImageMessage(index + 1));
                        sendMessageDelayed(msg, delta);
                    }
                }
            }
        }

        public void restart() {
            synchronized (lock) {
                // Stopping pending updates and showing the default image
                cancelPending();
                // With no list, nothing changes and the current image stays.
                if (currentDetails != null) {
                    currentPath = defaultPath;
                    currentIndex = 0;
                    loadImage(currentPath);
                }
            }
        }

        private void cancelPending() {
            // Removes queued what-1 messages, the only kind this handler sends.
            removeMessages(1);
        }

        @Override
        public boolean handleMessage(final Message msg) {
            boolean handled = false;
            if (msg.what == 1) {
                int imageIndex = ((ImageMessage) msg.obj).imageIndex;
                if (currentDetails != null && currentDetails.data != null) {
                    // The message's index is loaded first. The list is checked again under the
                    // lock before the next entry is scheduled, since release can set it to null.
                    currentPath = currentDetails.data.get(imageIndex).path;
                    currentIndex = imageIndex;
                    loadImage(currentDetails.data.get(imageIndex).path);

                    // Schedule updates for the next image
                    synchronized (lock) {
                        if (currentDetails != null
                                && imageIndex < currentDetails.data.size() - 1) {
                            int pos = getPosition();
                            long delta = currentDetails.data
                                    .get(imageIndex + 1).position
                                    - pos;
                            final Message upmsg = Message.obtain(getHandler(), 1,
                                    new ImageMessage(++imageIndex));
                            sendMessageDelayed(upmsg, delta);
                        }
                    }
                }
                handled = true;
            }
            return handled;
        }

        public class ImageMessage {
            public int imageIndex;

            private ImageMessage(int index) {
                imageIndex = index;
            }
        }
    }

}

/*
 * Draws a live audio waveform on a transparent surface placed above the window. The surface
 * callbacks toggle surfaceReady. A DrawThread loop locks the holder's canvas under a lock on the
 * holder and calls drawWaveform, which clears the frame. While recording, drawWaveform then plots
 * one sample per pixel column from the circular short-sample buffer held in the shared
 * RecordingState. The read position is stored in that shared state and wraps to zero, so each
 * frame continues where the previous one stopped.
 */
package com.belnelio.recorder.features.audio.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.AudioConstants;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;
import com.belnelio.recorder.utils.ExceptionUtils;

import javax.inject.Inject;

public class VisualizeSurfaceView extends SurfaceView implements SurfaceHolder.Callback{

    /**
     * Each constructor also assigns this field from the application, so it is set even when no
     * injector runs.
     */
    @Inject
    RecordingState recordingState;

    boolean surfaceReady = false;
    public boolean enabled = false;
    /**
     * peakValue, overflowed, startIndex and offset are reset at the start of every recording frame
     * in drawWaveform.
     */
    float peakValue = 0;
    Paint paint;
    boolean overflowed = false;
    int xIndex;
    int canvasWidth;
    int canvasHeight;
    float yPosition;
    float sampleValue;
    int paintColor;
    int startIndex = -1;
    float offset = 0f;

    public VisualizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordingState = RecorderApplication.getRecordingState(context);

        // Puts the surface above the window and makes it transparent, so cleared pixels show the
        // views behind it.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        new Color();
        // Parsed once here, then applied to the paint on every frame.
        paintColor = Color.parseColor("#66b2f0");
    }

    public VisualizeSurfaceView(Context context) {
        super(context);
        recordingState = RecorderApplication.getRecordingState(context);

        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        new Color();
        paintColor = Color.parseColor("#66b2f0");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * Render loop that sleeps frameDelay milliseconds per pass, then draws and unlocks a canvas.
     * Clearing running stops it after the current pass.
     */
    class DrawThread extends Thread {

        Canvas canvas = null;
        public boolean running;
        private long frameDelay;
        boolean canvasFailed = false;
        VisualizeSurfaceView surfaceView;
        private SurfaceHolder surfaceHolder;

        @Override
        public void run() {
            canvas = null;
            running = true;
            canvasFailed = false;

            while (running) {
                canvasFailed = false;
                try {
                    // An interrupt is only printed and does not end the loop.
                    Thread.sleep(frameDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                canvas = null;
                if(surfaceHolder!=null){
                    synchronized (surfaceHolder) {
                        try {
                            // A canvas is locked only when the holder is not mid-creation and its
                            // surface is valid. Otherwise the pass draws nothing.
                            if (!surfaceHolder.isCreating()) {
                                if (surfaceHolder.getSurface().isValid())
                                    canvas = surfaceHolder.lockCanvas();
                            }
                            if(canvas!=null)
                                surfaceView.drawWaveform(canvas);
                        } catch (Exception e) {
                            ExceptionUtils.reportException(e);
                            e.printStackTrace();
                            // Marks a drawing failure so that the finally block skips the
                            // visibility branch and uses the plain unlock below.
                            canvasFailed = true;
                        }
                        finally {
                            try {
                                // A locked canvas is always unlocked and posted, whether or not it
                                // was drawn without an exception.
                                if( canvas!=null && !canvasFailed) {                       
                                    // When the view is visible but the surface is no longer valid,
                                    // canvas stays set and the fallback below unlocks it.
                                    if (surfaceView.getVisibility() == VISIBLE) {
                                        if (surfaceHolder.getSurface().isValid()) {
                                            surfaceHolder.unlockCanvasAndPost(canvas);
                                            canvas=null;
                                        }
                                    }
                                    else{
                                        // A hidden view still gets its canvas posted, and then the
                                        // thread ends by returning from run.
                                        surfaceHolder.unlockCanvasAndPost(canvas);
                                        canvas=null;
                                        return;
                                    }
                                }
                                // Fallback unlock for a failed draw or an invalid surface, so the
                                // canvas is released before the next pass.
                                if (canvas != null) {
                                    surfaceHolder.unlockCanvasAndPost(canvas);
                                    canvas = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any error while unlocking ends the thread.
                                return;
                            }
                        }
                    }
                } else {
                    // The holder is fetched lazily; drawing starts on the next pass
                    surfaceHolder = surfaceView.getHolder();
                }
            }
        }
    }

    public void drawWaveform(Canvas canvas) {
        // CLEAR mode wipes the previous frame to transparent, so the surface stays empty when
        // there are no samples or no recording.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if(recordingState.getSecondaryRecordingState().shortSamples==null)
            return;

        if(paint==null) {
            paint = new Paint();
        }
        paint.setColor(paintColor);

        if(recordingState.isStateRecording()) {
            peakValue = 0;
            overflowed = false;
            startIndex = -1;

            canvasWidth = canvas.getWidth();
            canvasHeight = canvas.getHeight();
            offset = 0;

            // Consumes exactly canvasWidth samples per frame. With a buffer length of 1000,
            // position 900 and width 720, it reads 900 to 999, wraps, reads 0 to 619, and leaves
            // the position at 620.
            for (xIndex = 0; xIndex < canvasWidth; xIndex++) {

                if (recordingState.getSecondaryRecordingState().shortposition >= recordingState.getSecondaryRecordingState().shortSamples.length) {
                    recordingState.getSecondaryRecordingState().shortposition = 0;
                }
                // The postfix increment advances the shared read position. Dividing by
                // visualizerScale shrinks the raw sample to pixel offsets.
                sampleValue = recordingState.getSecondaryRecordingState().shortSamples[recordingState.getSecondaryRecordingState().shortposition++] / AudioConstants.visualizerScale;

                // canvasHeight / 2 is integer division. For example, a height of 201 and a scaled
                // sample of 15 puts the point at y 115.
                yPosition = (int) (canvasHeight / 2) + sampleValue;
                canvas.drawPoint(xIndex, yPosition, paint);

                // A thickness of 2 adds one extra pixel below the point, and 3 or more adds two.
                if (AudioConstants.visualizerThickness >=2)
                    canvas.drawPoint(xIndex, yPosition + 1, paint);
                if (AudioConstants.visualizerThickness >= 3) {
                    canvas.drawPoint(xIndex, yPosition + 2, paint);                    
                }
                sampleValue = 0;
            }
        }
    }
}

/*
 * Draws a live waveform on a transparent surface layered above the window, using a
 * `VisualizerThread` created with this view and its holder. The sample buffer, read position,
 * scale, thickness and recording state are static fields of `RecorderApplication` shared with the
 * rest of the app, and `drawWave` advances the shared read position. `startRendering` starts one
 * thread at a time, `stopRendering` waits for it to end, and `release` drops it and the paint.
 */
package com.belnelio.recorder.ui.widget;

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
import com.belnelio.recorder.utils.ErrorLogger;
import com.belnelio.recorder.utils.Logger;

public class VisualizeSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    boolean surfaceReady = false;
    public boolean threadRunning = false;
    int canvasWidth, canvasHeight, drawX;
    float drawY, sampleSum = 0.0f, sampleValue;
    boolean hasSamples = false;
    Paint paint;
    int peakIndex = -1;
    float peakValue = 0.0f;
    int waveColor;
    private VisualizerThread renderThread;

    /**
     * Constructs a VisualizeSurfaceView if only a Context is passed.
     * @param context Required by super
     */
    public VisualizeSurfaceView(Context context) {
        super(context);
        // Keeping the surface on top with a transparent pixel format lets the views beneath show
        // through wherever no wave point is drawn.
        setZOrderOnTop(true);
        SurfaceHolder sfhTrackHolder = getHolder();
        sfhTrackHolder.setFormat(PixelFormat.TRANSPARENT);
        waveColor = new Color().parseColor("#66b2f0");
    }

    /**
     * Constructs a VisualizeSurfaceView if both a context and AttributeSet is passed.
     * @param context Required by super
     * @param attrs Required by super
     */
    public VisualizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        SurfaceHolder sfhTrackHolder = getHolder();
        sfhTrackHolder.setFormat(PixelFormat.TRANSPARENT);
        waveColor = new Color().parseColor("#66b2f0");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    public void startRendering() {

        surfaceReady = true;
        // `threadRunning` stops a second thread from being started while one is active.
        if(surfaceReady && !threadRunning) {
            renderThread = new VisualizerThread(this, getHolder());
            renderThread.setRunning(true);

            threadRunning = true;
            renderThread.start();
        }
    }

    public void stopRendering() {
        boolean retry;
        if(renderThread != null && renderThread.running) {
            renderThread.setRunning(false);
            retry = true;
            // `join` is retried after each interrupt, so this returns only once the thread has
            // ended, and only then is `threadRunning` cleared.
            while(retry) {
                try {
                    renderThread.join();
                    retry = false;
                    threadRunning = false;
                } catch (InterruptedException e) {
                    ErrorLogger.logError(e);
                    Logger.error("Tried to stop, failed: ");
                }
            }
        }
    }

    public void drawWave(Canvas canvas) {
        // Each frame is cleared to transparent first, so earlier waves never pile up and the
        // canvas stays empty when no samples exist or recording state is not 2.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); //clears the canvas
        if(RecorderApplication.waveformSamples != null) {

            if (paint == null) {
                paint = new Paint();
            }
            paint.setColor(waveColor);

            if (RecorderApplication.recordingState == 2) {

                sampleSum = 0.0f;
                hasSamples = false;
                peakIndex = -1;
                canvasWidth = canvas.getWidth();
                canvasHeight = canvas.getHeight();
                peakValue = 0.0f;
                drawX = 0;
                // Reads one sample per pixel column, wrapping to the start of the buffer; for
                // width 480, 1000 samples and position 800, it reads 800 to 999, then 0 to 279,
                // and leaves the position at 280.
                while (drawX < canvasWidth) {
                    if(RecorderApplication.waveformPosition >= RecorderApplication.waveformSamples.length) {
                        RecorderApplication.waveformPosition = 0;
                    }
                    // The sample is divided by the scale and offset from the vertical middle; with
                    // height 200, sample 40 and scale 4, the point lands at y = 100 + 10 = 110.
                    sampleValue = RecorderApplication.waveformSamples[RecorderApplication.waveformPosition++] / RecorderApplication.waveformScale;
                    drawY = (canvasHeight / 2) + sampleValue;
                    canvas.drawPoint(drawX, drawY, paint);

                    // A thickness of 2 or 3 adds one or two more points directly below each point.
                    if (RecorderApplication.waveformThickness >= 2)
                        canvas.drawPoint(drawX, drawY + 1f, paint);
                    if (RecorderApplication.waveformThickness >= 3)
                        canvas.drawPoint(drawX, drawY + 2f, paint);
                    sampleValue = 0.0f;
                    drawX++;
                }
            }
        }
    }

    public void release() {

        // Stops the thread without waiting for it, unlike stopRendering, and clears threadRunning
        // so a later startRendering can start a new thread.
        if(renderThread != null) {
            renderThread.setRunning(false);
            renderThread.quit();
            renderThread = null;
        }
        threadRunning = false;
        // `drawWave` recreates the paint when it is null, so drawing after `release` still works.
        if(paint != null) {
            paint.reset();
            paint = null;
        }
    }
}

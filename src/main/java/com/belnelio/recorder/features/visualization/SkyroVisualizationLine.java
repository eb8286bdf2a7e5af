/*
 * Runs the same sampling pipeline as SkyroVisualization, drawn as a filled, slightly curved line
 * in a LineChart. After an outer ON_START it observes the primary recording status. The first
 * status 2 after any other status starts a new thread that decodes the secondary audio buffer,
 * averages it, feeds 20*log10(amplitude) + 100 to VisualizationDBHelper and posts message 1. The
 * inner handler answers that message by building the chart once and appending the smoothed level.
 * Unlike the bar version, leaving status 2 or stopping clears running as well, so each recording
 * stretch gets its own thread.
 */
package com.belnelio.recorder.features.visualization;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;
import com.belnelio.recorder.utils.ExceptionUtils;

import dagger.Lazy;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Its own LifecycleOwner: outer ON_START and ON_STOP are replayed into lifecycleRegistry, so the
 * status observer is active only between them.
 */
public class SkyroVisualizationLine implements LifecycleObserver, LifecycleOwner {
    private LifecycleRegistry lifecycleRegistry;
    /**
     * Disabled in the constructor and installed again by styleChart.
     */
    private Description description;
    LineChart chart;
    long entryIndex = 0;
    ArrayList<Entry> entries;
    LineDataSet dataSet;
    private Thread updateThread;
    boolean delayNextFrame = false;
    boolean initialized = false;
    /**
     * Cleared by disableUpdates or by an interrupt; while it is false, a turn samples nothing.
     */
    private volatile boolean updating = true;
    /**
     * Loop condition, cleared by disableUpdates or by a non-interrupt exception.
     */
    private volatile boolean running = true;
    /**
     * Set to 2 when a status-2 delivery starts a thread and reset to 0 by disableUpdates. While it
     * is 2, further 2s start nothing.
     */
    int recordingStatus = 0;

    /**
     * Created with the instance, so it binds to the constructing thread's Looper, and the chart
     * work runs there.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // the level is updated on the sampling thread before the message is sent
            super.handleMessage(msg);

            // Only code 1 is handled; the level comes from VisualizationDBHelper, not from the
            // message.
            if (msg.what == 1) {
                try {
                    initChart();
                    addAmplitudeEntry(VisualizationDBHelper.level);
                } catch (Exception e) {
                    ExceptionUtils.reportException(e);
                }
            }
        }
    };
    double amplitude = 0;
    public static String enableVisualisation = "enable_visualisation";

    /**
     * Nothing in this class assigns it; the constructor hands this instance to the component's
     * injectSkyroVisualizationLine.
     */
    @Inject
    public Lazy<RecordingState> recordingStateLazy;
    /**
     * Sized from the buffer seen and sized again when a buffer of another length arrives.
     */
    public volatile short[] samples = null;

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * The registry reaches STARTED before observe is called, so LiveData treats the observer as
     * active and delivers a current status at once, if there is one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void startUpdates() {
        Timber.tag("SkyroVisualization").d("startUpdates");
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);

        recordingStateLazy
                .get()
                .getPrimaryRecordingState()
                .getLiveRecordStatus()
                .observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer status) {
                        try {
                            // Any status other than 2 stops the loop and resets recordingStatus,
                            // so a later 2 starts a fresh thread. Consecutive 2s start only one.
                            if (status != 2) {
                                disableUpdates();
                            } else {
                                Timber.tag("SkyroVisualization").d("recording");
                                if (recordingStatus != status) {
                                    recordingStatus = status;
                                    enableUpdates();
                                }
                            }
                        } catch (Exception e) {
                            ExceptionUtils.reportException(e);
                        }
                    }
                });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopUpdates() {
        Timber.tag("SkyroVisualization").d("stopUpdates");
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // Detaching here lets the next startUpdates register its new observer without a second one
        // lingering.
        recordingStateLazy.get().getPrimaryRecordingState().getLiveRecordStatus().removeObservers(this);

        disableUpdates();
    }

    /**
     * Always starts a new thread; only the recordingStatus check in the observer keeps repeated
     * calls out.
     */
    void enableUpdates() {
        Timber.tag("SkyroVisualization").i("updateLive");
        updating = true;
        running = true;
        startSampling();
    }

    /**
     * Clears running as well as updating, so the loop stops rather than just pausing.
     */
    void disableUpdates() {
        Timber.tag("SkyroVisualization").i("stopUpdatesInternal");
        recordingStatus = 0;
        updating = false;
        running = false;
    }

    /**
     * Appends a point at x = entryIndex and keeps at most 200 points by dropping the oldest. It
     * does nothing until the chart holds a data set from initChart.
     */
    private void addAmplitudeEntry(float amp) {
        try {
            if (chart == null) {
                return;
            }

            if (chart.getData() != null &&
                    chart.getData().getDataSetCount() > 0) {

                if (dataSet == null) {
                    dataSet = (LineDataSet) chart.getData().getDataSetByIndex(0);
                }

                dataSet.setValues(entries);

                Entry newEntry = new Entry(entryIndex, amp);

                dataSet.addEntry(newEntry);

                if (dataSet.getEntryCount() > 200) {
                    dataSet.removeFirst();
                }

                // Data min/max first, then the axes, then the redraw; each step uses the one
                // before.
                chart.getData().notifyDataChanged();

                chart.notifyDataSetChanged();

                chart.invalidate();

                entryIndex++;
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    /**
     * Must run on a thread with a Looper, since the handler field is created during construction.
     */
    public SkyroVisualizationLine(@NonNull Context context, @NonNull LineChart chart) {
        Timber.tag("SkyroVisualization").i("SkyroVisualization");
        description = new Description();
        RecorderApplication.getComponent(context.getApplicationContext()).injectSkyroVisualizationLine(this);

        this.chart = chart;

        lifecycleRegistry = new LifecycleRegistry(this);

        lifecycleRegistry.markState(Lifecycle.State.INITIALIZED);

        this.chart.setNoDataText("");

        description.setEnabled(false);
        this.chart.setDescription(description);
    }

    /**
     * Builds the chart data on the first message only. The seed is a BarEntry, a subclass of
     * Entry, at (0, 0), so the data set starts non-empty.
     */
    private void initChart() {
        if (!initialized) {

            styleChart(chart, description);

            entries = new ArrayList<>();

            entries.add(new BarEntry(0, 0));

            LineData data = createLineData(createDataSet());

            chart.setData(data);

            chart.getLegend().setEnabled(false);

            chart.invalidate();

            initialized = true;
        }
    }

    @NonNull
    private LineData createLineData(LineDataSet dataSet) {
        LineData lineData;

        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            lineData = chart.getLineData();

            lineData.clearValues();
            lineData.removeDataSet(0);
            lineData.addDataSet(dataSet);
        } else
            lineData = new LineData(dataSet);

        return lineData;
    }

    @NonNull
    private LineDataSet createDataSet() {
        // Cubic intensity 0.02 makes the Bezier curve bend only slightly between points.
        LineDataSet dataSet = new LineDataSet(entries, "DataSet 1");

        dataSet.setColor(Color.WHITE);

        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        dataSet.setCubicIntensity(0.02f);

        dataSet.setDrawFilled(true);

        dataSet.setDrawCircles(false);

        dataSet.setDrawValues(false);

        dataSet.setHighLightColor(Color.rgb(244, 117, 117));

        dataSet.setDrawHorizontalHighlightIndicator(false);

        dataSet.setDrawValues(false);

        return dataSet;
    }

    /**
     * Hides the axes, grid, offsets and touch. The hidden left axis still sets the scale, from 0
     * with 40 percent headroom.
     */
    private static void styleChart(LineChart chart, Description description) {
        chart.setViewPortOffsets(0, 0, 0, 0);

        chart.setDescription(description);

        chart.setTouchEnabled(false);

        chart.setDragEnabled(false);

        chart.setScaleEnabled(true);

        chart.setNoDataText("");

        chart.setPinchZoom(false);

        chart.setDrawGridBackground(false);

        chart.setAutoScaleMinMaxEnabled(false);

        chart.setBackgroundColor(0x00000000);

        XAxis xAxis = chart.getXAxis();

        xAxis.setEnabled(false);

        xAxis.setDrawGridLines(false);

        YAxis yLAxis = chart.getAxisRight();

        yLAxis.setDrawGridLines(false);

        yLAxis.setEnabled(false);

        YAxis yRAxis = chart.getAxisLeft();

        yRAxis.setEnabled(false);

        yRAxis.setDrawGridLines(false);

        yRAxis.setSpaceTop(40);

        yRAxis.setAxisMinimum(0);
    }

    /**
     * A turn samples only while updating is set and a secondary buffer exists. samples holds half
     * the buffer's byte count, so a 4096-byte buffer gives 2048 shorts.
     */
    private void startSampling() {
        updateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        if (updating && recordingStateLazy.get().getSecondaryRecordingState() != null
                                && recordingStateLazy.get().getSecondaryRecordingState().getAudioBuffer() != null) {
                            if (samples == null || samples.length != recordingStateLazy.get().getSecondaryRecordingState().getAudioBuffer().length / 2) {
                                samples = new short[recordingStateLazy.get().getSecondaryRecordingState().getAudioBuffer().length / 2];
                            }

                            // Little-endian 16-bit samples. sb.get needs samples.length shorts,
                            // which the sizing above matches to the buffer.
                            ShortBuffer sb = ByteBuffer.wrap(recordingStateLazy.get().getSecondaryRecordingState().getAudioBuffer()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                            sb.get(samples);
                            amplitude = AmplitudeCalculator.calculateAmplitude(samples);

                            // Example: amplitude 0.01 gives 20*(-2) + 100 = 60, and amplitude 1
                            // gives 100.
                            VisualizationDBHelper.updateLevel((float) Math.log10(amplitude) * 20 + 100);

                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                        // One-shot: a single 1200 ms pause, then back to 16 ms.
                        if (delayNextFrame) {
                            Thread.sleep(1200);
                            delayNextFrame = false;
                        } else
                            Thread.sleep(16);
                    } catch (InterruptedException e) {
                        // An interrupt pauses sampling but keeps the loop turning.
                        ExceptionUtils.reportException(e);
                        e.printStackTrace();
                        updating = false;
                    } catch (Exception e) {
                        // Any other exception ends the loop and, with it, the thread.
                        ExceptionUtils.reportException(e);
                        running = false;
                    }
                }
            }
        });

        updateThread.start();
    }
}

/*
 * Drives a live bar chart of the recording level. After an outer ON_START it observes the primary
 * recording status. Status 2 starts or resumes a background loop that decodes the secondary audio
 * buffer, averages it with AmplitudeCalculator, feeds 20*log10(amplitude) + 100 to the static
 * VisualizationDBHelper smoother and posts message 1. SkyroVisualizationHandler answers each
 * message by building the chart once and appending VisualizationDBHelper.level. The volatile
 * updating and running flags carry pause and stop requests into that loop.
 */
package com.belnelio.recorder.features.visualization;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.OnLifecycleEvent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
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
 * Also its own LifecycleOwner: outer ON_START and ON_STOP are replayed into lifecycleRegistry, so
 * the LiveData observer registered with this owner is active only between them.
 */
public class SkyroVisualization implements LifecycleObserver, LifecycleOwner {

    private LifecycleRegistry lifecycleRegistry;

    /**
     * X value of the next bar. It is only ever incremented, so bars keep moving right as old ones
     * drop off.
     */
    long entryIndex = 0;
    BarChart chart;
    ArrayList<BarEntry> entries;
    BarDataSet dataSet;
    private Thread updateThread;
    boolean delayNextFrame = false;
    boolean initialized = false;
    /**
     * While false, the loop keeps turning but samples nothing.
     */
    private volatile boolean updating = true;
    /**
     * Loop condition. This class clears it only when the loop meets a non-interrupt exception.
     */
    private volatile boolean running = true;
    /**
     * Bound to the Looper of the constructing thread, which is where the chart work then runs.
     */
    Handler handler;
    double amplitude = 0;
    public static String enableVisualisation = "enable_visualisation";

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

        recordingStateLazy.get().getPrimaryRecordingState()
                .getLiveRecordStatus()
                .observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer status) {
                        try {
                            // Only status 2 resumes sampling; any other value pauses it without
                            // ending the thread.
                            if (status != 2) {
                                disableUpdates();
                            } else {
                                Timber.tag("SkyroVisualization").d("recording");

                                enableUpdates();
                            }
                        } catch (Exception e) {
                            ExceptionUtils.reportException(e);
                        }
                    }
                });
    }

    /**
     * removeObservers detaches the observer, so the next startUpdates, which registers a new one,
     * does not leave a second observer attached.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopUpdates() {
        Timber.tag("SkyroVisualization").d("stopUpdates");
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        recordingStateLazy.get().getPrimaryRecordingState()
                .getLiveRecordStatus()
                .removeObservers(this);

        disableUpdates();
    }

    /**
     * Starts a sampling thread unless one is already alive. disableUpdates only pauses it; it does
     * not end it.
     */
    void enableUpdates() {
        updating = true;
        // A thread ended by an exception is replaced here. running is set again because that loop
        // cleared it.
        if (updateThread == null || !updateThread.isAlive()) {
            running = true;
            startSampling();
        }
    }

    void disableUpdates() {
        updating = false;
    }

    /**
     * Appends a bar at x = entryIndex with height amp and keeps at most 200 bars by dropping the
     * oldest. It does nothing until the chart holds a data set from initChart.
     */
    void addAmplitudeEntry(float amp) {
        try {
            if (chart == null) {
                return;
            }

            if (chart.getData() != null &&
                    chart.getData().getDataSetCount() > 0) {

                if (dataSet == null) {
                    dataSet = (BarDataSet) chart.getData().getDataSetByIndex(0);
                }

                dataSet.setValues(entries);

                BarEntry newEntry = new BarEntry(entryIndex, amp);

                dataSet.addEntry(newEntry);

                if (dataSet.getEntryCount() > 200) {
                    dataSet.removeFirst();
                }

                // Order matters: the data recomputes its min/max first, then the chart
                // recalculates its axes, then the redraw runs; each step uses the one before.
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
     * Must run on a thread with a Looper, because the handler made here binds to that thread.
     */
    SkyroVisualization(@NonNull BarChart chart) {
        Timber.tag("SkyroVisualization").i("SkyroVisualization");
        handler = new SkyroVisualizationHandler();
        ((SkyroVisualizationHandler) handler).visualization = this;
        recordingStateLazy = RecorderApplication.getComponent(chart.getContext()).getRecordingState();

        this.chart = chart;

        lifecycleRegistry = new LifecycleRegistry(this);

        this.chart.setNoDataText("");
    }

    /**
     * Builds the chart data on the first message only. The list is seeded with a zero bar at x 0
     * so the data set starts non-empty.
     */
    final void initChart() {
        if (!initialized) {

            styleChart(chart);

            entries = new ArrayList<>();

            entries.add(new BarEntry(0, 0));

            BarData data = createBarData(createDataSet());

            chart.setData(data);

            chart.getLegend().setEnabled(false);

            chart.invalidate();

            initialized = true;
        }
    }

    /**
     * Reuses existing BarData by replacing data set 0; otherwise wraps the set in new BarData.
     */
    @NonNull
    private BarData createBarData(BarDataSet dataSet) {
        BarData barData;

        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            barData = chart.getBarData();

            barData.clearValues();
            barData.removeDataSet(0);
            barData.addDataSet(dataSet);
        } else
            barData = new BarData(dataSet);

        return barData;
    }

    @NonNull
    private BarDataSet createDataSet() {
        BarDataSet dataSet = new BarDataSet(entries, "DataSet 1");

        dataSet.setColor(Color.argb(120, 255, 255, 255));

        dataSet.setDrawValues(false);

        return dataSet;
    }

    /**
     * Hides the axes, grid, offsets and touch. The hidden left axis still sets the scale, from 0
     * with 40 percent headroom above the top bar.
     */
    private static void styleChart(BarChart chart) {
        chart.setViewPortOffsets(0, 0, 0, 0);

        Description description = new Description();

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

                            // Decoded as little-endian 16-bit samples. sb.get needs at least
                            // samples.length shorts, which the sizing above matches to the buffer.
                            ShortBuffer sb = ByteBuffer.wrap(recordingStateLazy.get().getSecondaryRecordingState().getAudioBuffer()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                            sb.get(samples);
                            amplitude = AmplitudeCalculator.calculateAmplitude(samples);

                            // Example: amplitude 0.01 gives 20*(-2) + 100 = 60, and amplitude 1
                            // gives 100.
                            VisualizationDBHelper.updateLevel((float) Math.log10(amplitude) * 20 + 100);

                            // The handler acts only on what = 1 and reads the level from
                            // VisualizationDBHelper, not from the message.
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                        // delayNextFrame is one-shot: one 1200 ms pause, then back to 16 ms.
                        if (delayNextFrame) {
                            Thread.sleep(1200);
                            delayNextFrame = false;
                        } else
                            Thread.sleep(16);
                    } catch (InterruptedException e) {
                        // An interrupt pauses sampling but keeps the loop running.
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

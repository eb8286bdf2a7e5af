/*
 * Recomputes the positions of a list of moments on a worker handler and hands the list back on a
 * chosen looper. calculate wraps its arguments in one request and queues it on a shared static
 * TimeCalculatorHandler. That handler runs applyTiming and passes the result to CallbackUIHandler,
 * which calls the listener. Positions are changed in place, so the listener gets the same
 * ImageDetailsList that was passed in.
 */
package com.belnelio.recorder.features.images.slideshow;

import android.os.Looper;
import android.os.Message;

import com.belnelio.recorder.features.audio.objects.ImageDetailsList;
import com.belnelio.recorder.features.audio.objects.MomentDetails;
import com.belnelio.recorder.utils.thread.BasicHandler;
import com.belnelio.recorder.utils.thread.BasicUiHandler;

import java.util.List;

public class TimeCalculator {
    public interface OnCalculatedListener {
        void onCalculated(ImageDetailsList newList);
    }

    /**
     * Created by getHandler on first use and never replaced.
     */
    private static volatile TimeCalculatorHandler calculatorHandler;
    private static volatile boolean busy = false;

    /**
     * timingMode 0 fills unset positions, 1 spaces moments spacingMs apart, and 2 spreads them
     * over totalDurationMs. Any other mode leaves the positions as they are.
     */
    public static void calculate(
        Looper callbackLooper, ImageDetailsList list,
        long totalDurationMs, int timingMode, int spacingMs,
        OnCalculatedListener listener) {
        getHandler(callbackLooper).requestCalculation(
            list, totalDurationMs, timingMode, spacingMs,
            listener
        );
    }

    private static class TimeCalculatorHandler extends BasicHandler {

        private final int calculateWhat = 1;
        private CallbackUIHandler uiHandler;

        public TimeCalculatorHandler(Looper callbackLooper) {
            super(null);

            uiHandler = new CallbackUIHandler(callbackLooper);
        }

        public void requestCalculation(
            ImageDetailsList list, long totalDurationMs, int timingMode,
            int spacingMs, OnCalculatedListener listener) {

            TimeCalculatorObject o = new TimeCalculatorObject(
                list, totalDurationMs, timingMode,
                spacingMs, listener
            );

            enqueue(Message.obtain(getWorkerHandler(), calculateWhat, o));
        }

        @Override
        public boolean handleMessage(Message msg) {

            busy = true;
            boolean result = true;

            // obj is cast before the switch, so every message here must carry a
            // TimeCalculatorObject.
            TimeCalculatorObject calculatorData = (TimeCalculatorObject) msg.obj;

            switch (msg.what) {
                case calculateWhat:

                    ImageDetailsList newList = applyTiming(
                        calculatorData.list, calculatorData.duration, calculatorData.mode, calculatorData.interval
                    );
                    // applyTiming returns the list it was given, so changeUpdated acts on the
                    // caller's own object.
                    newList.changeUpdated();

                    calculatorData.list = newList;

                    busy = false;
                    // busy is cleared before the result is posted, while the listener may still be
                    // pending on the callback looper.
                    uiHandler.sendObject(calculatorData);
                    break;

                default:
                    busy = false;
                    result = false;
                    break;
            }

            return result;
        }

        private class TimeCalculatorObject {
            public ImageDetailsList list;
            public long duration;
            public int mode;
            public int interval;
            public OnCalculatedListener listener;

            public TimeCalculatorObject(
                    ImageDetailsList list, long duration, int mode, int interval,
                    OnCalculatedListener listener) {
                this.interval = interval;
                this.list = list;
                this.mode = mode;
                this.duration = duration;
                this.listener = listener;
            }
        }

        private class CallbackUIHandler extends BasicUiHandler {
            public CallbackUIHandler(Looper uiLooper) {
                super(uiLooper);
            }

            @Override
            public boolean handleMessage(Message msg) {

                boolean result = false;

                switch (msg.what) {
                    case 0:
                        TimeCalculatorObject o = (TimeCalculatorObject) msg.obj;
                        o.listener.onCalculated(o.list);
                        result = true;
                        break;
                }

                return result;
            }
        }
    }

    private static TimeCalculatorHandler getHandler(Looper callbackLooper) {
        // The looper from the first call is kept, and later loopers are ignored.
        if(calculatorHandler == null)
            calculatorHandler = new TimeCalculatorHandler(callbackLooper);
        return calculatorHandler;
    }

    private static ImageDetailsList applyTiming(ImageDetailsList list, long duration, int timingMode, int interval) {

        switch (timingMode) {
            case 0:
                list.data = TimeCalculator.fillGaps(list.data, duration);
                break;

            case 1:
                list.data = TimeCalculator.distributeByInterval(list.data, interval);
                break;

            case 2:
                list.data = TimeCalculator.distributeEvenly(list.data, duration);
                break;
        }

        return list;
    }

    private static List<MomentDetails> distributeEvenly(List<MomentDetails> list, long duration) {
        // Example: 10000 over 3 moments gives 3333 by integer division, so the positions are 0,
        // 3333 and 6666. An empty list throws ArithmeticException here.
        long addendValue = duration/list.size();
        for(int i = 0; i < list.size(); i++) {
            list.get(i).position = addendValue*i;
        }
        return list;
    }

    private static List<MomentDetails> distributeByInterval(List<MomentDetails> list, int interval) {
        for(int i = 0; i < list.size(); i++) {
            // Positions start one interval in: 2000 over 3 moments gives 2000, 4000 and 6000.
            // Duration plays no part.
            list.get(i).position = (i+1)*interval;
        }
        return list;
    }

    // Positions of -1 are unset and get spread evenly between their known neighbours
    private static List<MomentDetails> fillGaps(List<MomentDetails> list, long duration) {
        // lastPos is the index of the latest known position, -1 while none has been seen. gap
        // counts the unset entries since then.
        int lastPos = -1;
        int gap = 0;

        for(int i = 0; i < list.size(); i++) {

            if(list.get(i).position == -1) {
                gap++;
            }
            else if(gap > 0) {

                // A leading run is spread between 0 and the first known position. For example,
                // [-1, -1, 3000] gives 1000 and 2000, since lastPos + j is index j - 1 here.
                if(lastPos == -1) {
                    long addendValue = (list.get(i).position - 0)/(gap+1);
                    for(int j = 1; j <= gap; j++) {
                        list.get(lastPos + j).position = 0+(addendValue*j);
                    }

                    gap = 0;
                    lastPos = i;
                }

                else {

                    // For example, [0, -1, -1, -1, 4000] gives a step of 4000/4 = 1000, filling in
                    // 1000, 2000 and 3000.
                    long addendValue = (list.get(i).position - list.get(lastPos).position)/(gap+1);

                    for(int j = 1; j <= gap; j++) {
                        list.get(lastPos+j).position = list.get(lastPos).position+(addendValue*j);
                    }

                    gap = 0;
                    lastPos = i;
                }
            }
            else {
                lastPos = i;
            }

        }

        // An empty list skips both loops and is returned as is.
        if(gap > 0) {

            // When nothing was known, the spread starts at 0. For example, 3 unset with 9000 gives
            // 0, 3000 and 6000.
            if(lastPos == -1) {
                long addendValue = duration/gap;

                for(int i = 0; i < gap; i++) {
                    list.get(i).position = addendValue*i;
                }
            }
            else {
                // A trailing run stops short of duration. For example, [0, -1, -1] with 9000 gives
                // 3000 and 6000.
                long addendValue = (duration - list.get(lastPos).position)/(gap+1);

                for(int i = 1; i <= gap; i++) {
                    list.get(lastPos+i).position = list.get(lastPos).position + (addendValue*i);
                }
            }
        }

        return list;
    }

}

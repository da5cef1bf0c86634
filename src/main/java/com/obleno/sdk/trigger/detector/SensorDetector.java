package com.obleno.sdk.trigger.detector;

import android.hardware.SensorEvent;

import com.obleno.sdk.OblenoConfig;
import com.obleno.sdk.sensor.SensorConfig;
import com.obleno.sdk.sensor.SensorType;
import com.obleno.sdk.i.a.SensorCollector;
import com.obleno.sdk.i.a.SensorListener;
import com.obleno.sdk.vast.interactive.InteractiveAds;
import com.obleno.sdk.vast.interactive.MethodType;

import java.util.Collections;

/**
 * <p/>
 * Native shake detector that computes the shake gesture incrementally, one accelerometer sample at a time.
 * <p/>
 * A sample is considered as a peak when its squared acceleration magnitude exceeds the squared `threshold value`.
 * <p/>
 * A gesture is considered valid when the kept samples span at least 0.25 seconds and
 * at least three quarters of them are peaks.
 */
public class SensorDetector implements InteractiveDetector, SensorListener {

    private int threshold = 15;

    /* Acceleration window */
    private final AccelerationWindow window = new AccelerationWindow();

    /* Listener to propagate shake gesture detection */
    private DetectorListener listener;

    SensorCollector collector;
    private InteractiveAds request;

    public SensorDetector(SensorCollector collector, InteractiveAds request) {
        this.collector = collector;
        this.request = request;
    }

    /**
     * @return true if the squared acceleration magnitude of the event exceeds the squared threshold
     */
    private boolean exceedsThreshold(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        return (x * x + y * y + z * z) > threshold * threshold;
    }

    @Override
    public void start() {
        MethodType method = request.getMethod();
        OblenoConfig config = OblenoConfig.getInstance();
        SensorConfig sensorConfig = config.getSensorConfig(method.getKind());
        if (collector != null) {
            collector.startCollecting(Collections.singletonList(sensorConfig), this);
        }
    }

    @Override
    public void onAccuracyChanged(SensorType type, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorType type, SensorEvent event) {

        if (type == SensorType.ACCELEROMETER) {
            boolean exceedsThreshold = exceedsThreshold(event);
            long timestamp = event.timestamp;
            window.add(timestamp, exceedsThreshold);

            if (window.isShakeGesture()) {
                window.clear();
                if (listener != null) {
                    listener.onDetected(SensorDetector.this);
                }
            }
        }
    }

    @Override
    public void setListener(DetectorListener listener) {
        this.listener = listener;
    }

    @Override
    public void stop() {
        MethodType method = request.getMethod();
        OblenoConfig config = OblenoConfig.getInstance();
        SensorConfig sensorConfig = config.getSensorConfig(method.getKind());
        collector.stopCollecting(Collections.singletonList(sensorConfig));
        collector.removeListener(this);
        listener = null;
    }

    @Override
    public InteractiveAds getRequest() {
        return request;
    }


    /**
     * A pool of reusable sample nodes.
     */
    static class NodePool {

        private Sample head;


        Sample obtain() {
            Sample node = head;
            if (node == null) {
                node = new Sample();
            } else {
                head = node.next;
            }
            return node;
        }

        void recycle(Sample node) {
            node.next = head;
            head = node;
        }

    }

    /**
     * Node of the linked list of accelerometer samples.
     */
    static class Sample {
        /* Sample accelerometer timestamp */
        long timestamp;
        /* True if it exceeds threshold, false otherwise */
        boolean aboveThreshold;
        /* Samples linked list */
        Sample next;

    }

    /**
     * Last samples from the accelerometer sensor
     */
    static class AccelerationWindow {


        /* 0.5 seconds wide window, in nanoseconds */
        private static final int WINDOW_WIDTH = 500000000;

        /* Node pool for samples. */
        private final NodePool pool = new NodePool();

        /* Oldest sample (list head). */
        private Sample oldest;


        /* Newest sample (list tail). */
        private Sample newest;


        /* Total samples */
        private int count;


        /* Total samples above threshold */
        private int activeCount;

        /**
         * Removes all of the events from this queue making it empty.
         */
        void clear() {
            while (oldest != null) {

                Sample next = oldest;
                oldest = next.next;
                pool.recycle(next);

            }
            newest = null;
            count = activeCount = 0;
        }

        /**
         * Removes the samples older than the given timestamp, as long as at least four samples are queued.
         */
        void evictOlderThan(long timestamp) {
            while (count >= 4) {
                if (oldest != null && timestamp - oldest.timestamp > 0) {
                    Sample next = oldest;
                    if (next.aboveThreshold) {
                        activeCount--;
                    }
                    count--;
                    oldest = next.next;

                    if (oldest == null) {
                        newest = null;
                    }

                    pool.recycle(next);
                } else {
                    return;
                }
            }
        }

        /**
         * Adds a new sample to the acceleration window
         *
         * @param timestamp      sample sensor timestamp
         * @param exceedestLimit true if the sample event exceeds the limit
         */
        void add(long timestamp, boolean exceedestLimit) {

            evictOlderThan(timestamp - WINDOW_WIDTH);

            Sample newSample = pool.obtain();
            newSample.timestamp = timestamp;
            newSample.aboveThreshold = exceedestLimit;
            newSample.next = null;

            if (newest != null) {
                newest.next = newSample;
            }

            newest = newSample;
            if (oldest == null) {
                oldest = newSample;
            }

            count++;

            if (exceedestLimit) {
                activeCount++;
            }

        }

        /**
         * Checks if current samples window complies with the shake gesture definition:
         * <p/>
         * . The samples span at least 0.25 seconds and at least three quarters of them are peaks
         *
         * @return true if acceleration window fits with shake gesture pattern, false otherwise
         */
        boolean isShakeGesture() {

            /* Does the window span at least 0.25 seconds? */
            if (newest != null && oldest != null && (newest.timestamp - oldest.timestamp) >= 250000000) {

                /* At least three quarters of the samples are above the threshold */
                int passThreshold = (count >> 1) + (count >> 2);

                if (activeCount >= passThreshold) {
                    return true;
                }

            }

            return false;
        }

    }
}

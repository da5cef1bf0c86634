// Stand-in for the obleno SDK's sensor settings (not in the checkout): which sensor a detector
// reads, and how often.
package com.obleno.sdk.sensor;

public class SensorConfig {

    private final SensorType sensorType;
    private final SamplingRate samplingRate;

    public SensorConfig(SensorType sensorType, SamplingRate samplingRate) {
        this.sensorType = sensorType;
        this.samplingRate = samplingRate;
    }

    public SensorType getSensorType() {
        return sensorType;
    }

    public SamplingRate getSamplingRate() {
        return samplingRate;
    }

    /** Samples a second, and the longest delay (microseconds) before they are reported. */
    public static class SamplingRate {

        public final int frequency;
        public final int maxReportLatency;

        public SamplingRate(int frequency, int maxReportLatency) {
            this.frequency = frequency;
            this.maxReportLatency = maxReportLatency;
        }
    }
}

// Stand-in for the obleno SDK's protobuf "Sonar" messages (the generated class is not in the
// checkout, and no ad server reads them here): each message keeps the fields that are set by their
// names and writes them as JSON text.
package com.obleno.sdk.trigger.detector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class SonarMessages {

    /** A built message. */
    abstract static class Message {

        final JSONObject fields;

        Message(FieldBuilder<?> builder) {
            fields = builder.fields;
        }

        public byte[] toByteArray() {
            return fields.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    /** A message's builder: it keeps each field that is set, and the repeated ones in order. */
    abstract static class FieldBuilder<B extends FieldBuilder<B>> {

        JSONObject fields = new JSONObject();

        @SuppressWarnings("unchecked")
        B set(String name, Object value) {
            try {
                fields.put(name, value);
            } catch (JSONException e) {
                // a value JSON can't hold (NaN) stays unset
            }
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        B add(String name, int index, Object value) {
            try {
                if (!fields.has(name)) {
                    fields.put(name, new JSONArray());
                }
                if (index < 0) {
                    fields.getJSONArray(name).put(value);
                } else {
                    fields.getJSONArray(name).put(index, value);
                }
            } catch (JSONException e) {
                // a value JSON can't hold stays out
            }
            return (B) this;
        }
    }

    /** What the device tells the ad server when a WebSocket detector opens. */
    public static final class SonarMessage extends Message {

        SonarMessage(Builder builder) {
            super(builder);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends FieldBuilder<Builder> {
            public Builder setSchemaVersion(int v) { return set("schemaVersion", v); }
            public Builder setIdfa(String v) { return set("idfa", v); }
            public Builder setIdfaEnabled(boolean v) { return set("idfaEnabled", v); }
            public Builder setAppId(String v) { return set("appId", v); }
            public Builder setDevice(String v) { return set("device", v); }
            public Builder setTimeZone(String v) { return set("timeZone", v); }
            public Builder setWifiName(String v) { return set("wifiName", v); }
            public Builder setAdSource(String v) { return set("adSource", v); }
            public Builder setBoard(String v) { return set("board", v); }
            public Builder setBrand(String v) { return set("brand", v); }
            public Builder setManufacturer(String v) { return set("manufacturer", v); }
            public Builder setModel(String v) { return set("model", v); }
            public Builder setProduct(String v) { return set("product", v); }
            public Builder setOsVersion(String v) { return set("osVersion", v); }
            public Builder setDstSavings(int v) { return set("dstSavings", v); }
            public Builder setLanguage(String v) { return set("language", v); }
            public Builder setCarrierName(String v) { return set("carrierName", v); }
            public Builder setCarrierCountry(String v) { return set("carrierCountry", v); }
            public Builder setScreenBrightness(int v) { return set("screenBrightness", v); }
            public Builder setPackageName(String v) { return set("packageName", v); }
            public Builder setPackageVersion(int v) { return set("packageVersion", v); }
            public Builder setHeadsetPlugged(boolean v) { return set("headsetPlugged", v); }
            public Builder setBatteryLevel(float v) { return set("batteryLevel", v); }
            public Builder setBatteryPlugStatus(String v) { return set("batteryPlugStatus", v); }
            public Builder setLocale(String v) { return set("locale", v); }
            public Builder setBluetoothState(String v) { return set("bluetoothState", v); }
            public Builder setBluetoothName(String v) { return set("bluetoothName", v); }
            public Builder addSensor(int index, SensorInfo.Builder v) { return add("sensor", index, v.fields); }
            public Builder addPairedDevice(int index, PairedDevice.Builder v) { return add("pairedDevice", index, v.fields); }

            public SonarMessage build() {
                return new SonarMessage(this);
            }
        }

        /** One sensor of the device. */
        public static final class SensorInfo {

            public static Builder newBuilder() {
                return new Builder();
            }

            public static final class Builder extends FieldBuilder<Builder> {
                public Builder setKey(String v) { return set("key", v); }
                public Builder setDefault(boolean v) { return set("default", v); }
                public Builder setName(String v) { return set("name", v); }
                public Builder setType(int v) { return set("type", v); }
                public Builder setVendor(String v) { return set("vendor", v); }
                public Builder setVersion(int v) { return set("version", v); }
                public Builder setPower(float v) { return set("power", v); }
                public Builder setResolution(float v) { return set("resolution", v); }
                public Builder setMinDelay(int v) { return set("minDelay", v); }
                public Builder setMaximumRange(float v) { return set("maximumRange", v); }
                public Builder setFifoMaxEventCount(int v) { return set("fifoMaxEventCount", v); }
                public Builder setFifoReservedEventCount(int v) { return set("fifoReservedEventCount", v); }
                public Builder setMaxDelay(int v) { return set("maxDelay", v); }
                public Builder setReportingMode(int v) { return set("reportingMode", v); }
            }
        }

        /** One paired Bluetooth device. */
        public static final class PairedDevice {

            public static Builder newBuilder() {
                return new Builder();
            }

            public static final class Builder extends FieldBuilder<Builder> {
                public Builder setName(String v) { return set("name", v); }
                public Builder setAddress(String v) { return set("address", v); }
            }
        }
    }

    /** The sensor samples a WebSocket detector uploads. */
    public static final class SensorBatch extends Message {

        SensorBatch(Builder builder) {
            super(builder);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends FieldBuilder<Builder> {

            public Builder addSample(Sample v) { return add("sample", -1, v.fields); }

            public Builder clear() {
                fields = new JSONObject();
                return this;
            }

            public SensorBatch build() {
                return new SensorBatch(this);
            }
        }

        /** One accelerometer sample. */
        public static final class Sample extends Message {

            Sample(Builder builder) {
                super(builder);
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static final class Builder extends FieldBuilder<Builder> {
                public Builder setX(float v) { return set("x", v); }
                public Builder setY(float v) { return set("y", v); }
                public Builder setZ(float v) { return set("z", v); }
                public Builder setAccuracy(int v) { return set("accuracy", v); }
                public Builder setTimestamp(long v) { return set("timestamp", v); }
                public Builder setFlag(boolean v) { return set("flag", v); }

                public Sample build() {
                    return new Sample(this);
                }
            }
        }
    }
}

package com.obleno.sdk.sonar.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obleno.sdk.AppExecutors;
import com.obleno.sdk.sensor.SensorType;
import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.trigger.detector.SonarMessages;
import com.obleno.sdk.vast.interactive.InteractiveAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Static helpers that read device, network, audio, battery, sensor and Bluetooth state. They write
 * it either into a SonarMessage or into nested maps of strings, numbers, lists and maps.
 */
public class DeviceInfo {

    /**
     * Fills one message per call. The ad's method and source must be non-null.
     * AppExecutors.getIdfa() must also be non-null, because this path calls toString() on it
     * without the guard that getDeviceInfo uses.
     */
    public static SonarMessages.SonarMessage buildSonarMessage(Context context, InteractiveAds interactiveAd) {
        HashMap<String, String> carrier = getCarrierInfo(context);

        SonarMessages.SonarMessage.Builder sonarMessageBuilder = SonarMessages.SonarMessage.newBuilder();
        sonarMessageBuilder.setSchemaVersion(1);
        sonarMessageBuilder.setIdfa(AppExecutors.getIdfa().toString());
        sonarMessageBuilder.setIdfaEnabled(AppExecutors.isIdfaEnabled());
        sonarMessageBuilder.setAppId(AppExecutors.getAppId());
        // Build fields can be null, so each one goes to the builder as "" instead.
        sonarMessageBuilder.setDevice(Build.DEVICE != null ? Build.DEVICE : "");
        sonarMessageBuilder.setTimeZone(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        sonarMessageBuilder.setWifiName(getWifiName(context));
        sonarMessageBuilder.setAdSource(interactiveAd.getMethod().getKind().name());
        sonarMessageBuilder.setBoard(Build.BOARD != null ? Build.BOARD : "");
        sonarMessageBuilder.setBrand(Build.BRAND != null ? Build.BRAND : "");
        sonarMessageBuilder.setDevice(Build.DEVICE != null ? Build.DEVICE : "");
        sonarMessageBuilder.setManufacturer(Build.MANUFACTURER != null ? Build.MANUFACTURER : "");
        sonarMessageBuilder.setModel(Build.MODEL != null ? Build.MODEL : "");
        sonarMessageBuilder.setProduct(Build.PRODUCT != null ? Build.PRODUCT : "");
        sonarMessageBuilder.setOsVersion(Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "");
        sonarMessageBuilder.setDstSavings(TimeZone.getDefault().getDSTSavings());
        sonarMessageBuilder.setTimeZone(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        sonarMessageBuilder.setLanguage(Locale.getDefault().getLanguage());
        // getCarrierInfo always supplies both keys with non-null values.
        sonarMessageBuilder.setCarrierName(carrier.get("name"));
        sonarMessageBuilder.setCarrierCountry(carrier.get("country"));
        sonarMessageBuilder.setScreenBrightness(getScreenBrightness(context));
        sonarMessageBuilder.setPackageName(context.getPackageName());
        sonarMessageBuilder.setPackageVersion(getPackageVersion(context));
        sonarMessageBuilder.setWifiName(getWifiName(context));
        sonarMessageBuilder.setHeadsetPlugged(isHeadsetPlugged(context));
        sonarMessageBuilder.setBatteryLevel((float) getBatteryLevel(context));
        sonarMessageBuilder.setBatteryPlugStatus(getBatteryPlugStatus(context));

        // The locale is set only when the whole resource chain is present. Otherwise the field
        // stays unset.
        if (context.getResources() != null && context.getResources().getConfiguration() != null && context.getResources().getConfiguration().locale != null) {
            sonarMessageBuilder.setLocale(context.getResources().getConfiguration().locale.toString());
        }

        // Both helpers catch their own failures, so missing sensors or Bluetooth never stop the
        // message from being built.
        addSensors(context, sonarMessageBuilder);
        addBluetoothInfo(sonarMessageBuilder);

        return sonarMessageBuilder.build();
    }

    /**
     * Adapter states and profile connection states share one switch. Java rejects duplicate case
     * values, so these two sets of constants must not overlap. Any other value maps to "unknown".
     */
    private static String getBluetoothStateName(int state) {
        String stateName;

        switch(state) {
            case BluetoothAdapter.STATE_OFF:
                stateName = "off";
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                stateName = "turning_on";
                break;
            case BluetoothAdapter.STATE_ON:
                stateName = "on";
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                stateName = "turning_off";
                break;
            case BluetoothProfile.STATE_CONNECTED:
                stateName = "connected";
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                stateName = "disconnected";
                break;
            case BluetoothProfile.STATE_CONNECTING:
                stateName = "connecting";
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                stateName = "diconnecting";
                break;
            default:
                stateName = "unknown";
        }

        return stateName;
    }

    /**
     * Always returns "state" and "devices". "deviceName" is present only if the adapter was read.
     * On any failure, including a device with no adapter, "state" holds the Integer -1 instead of
     * a name, so readers must accept either type. Devices found before a failure are kept.
     */
    public static HashMap<String, Object> getBluetoothInfo() {
        HashMap<String, Object> bluetoothInfo = new HashMap<>();
        List<Object> devices = new ArrayList<>();

        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothInfo.put("state", getBluetoothStateName(adapter.getState()));
            bluetoothInfo.put("deviceName", adapter.getName() != null ? adapter.getName() : "");

            Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
            if (bondedDevices.size() > 0) {
                for (BluetoothDevice bd : bondedDevices) {
                    HashMap<String, String> devInfo = new HashMap<>();
                    devInfo.put("name", bd.getName());
                    devInfo.put("address", bd.getAddress());
                    devices.add(devInfo);
                }
            }
        } catch (Exception e) {
            bluetoothInfo.put("state", -1);
            AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSonar", "getBluetoothDevices exception = " + e);
        }

        bluetoothInfo.put("devices", devices);
        return bluetoothInfo;
    }

    /**
     * Builds the full map, and getSummaryInfo returns a subset of the same keys. "locale" is
     * absent when the configuration chain is null.
     */
    public static HashMap<String, Object> getDeviceInfo(final Context context) {
        HashMap<String, Object> deviceInfo = new HashMap<>();
        // The value from getIdfa() is stored as returned, not converted to a string.
        deviceInfo.put("idfa", AppExecutors.getIdfa() != null ? AppExecutors.getIdfa() : "");
        deviceInfo.put("idfaEnabled", AppExecutors.isIdfaEnabled());
        deviceInfo.put("installationId", AppExecutors.getInstallationId());
        deviceInfo.put("board", Build.BOARD != null ? Build.BOARD : "");
        deviceInfo.put("brand", Build.BRAND != null ? Build.BRAND : "");
        deviceInfo.put("device", Build.DEVICE != null ? Build.DEVICE : "");
        deviceInfo.put("model", Build.MODEL != null ? Build.MODEL : "");
        deviceInfo.put("manufacturer", Build.MANUFACTURER != null ? Build.MANUFACTURER : "");
        deviceInfo.put("product", Build.PRODUCT != null ? Build.PRODUCT : "");
        deviceInfo.put("osVersion", Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "");
        deviceInfo.put("dst", TimeZone.getDefault().getDSTSavings());
        deviceInfo.put("gmt", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        deviceInfo.put("lang", Locale.getDefault().getLanguage());
        deviceInfo.put("carrier", getCarrierInfo(context));
        deviceInfo.put("brightness", getScreenBrightness(context));
        deviceInfo.put("packageName", context.getPackageName());
        deviceInfo.put("packageVersion", getPackageVersion(context));
        deviceInfo.put("wifi", getWifiName(context));
        deviceInfo.put("battery", getBatteryInfo(context));
        deviceInfo.put("bluetooth", getBluetoothInfo());
        deviceInfo.put("micStatus", getMicStatus(context));
        deviceInfo.put("sensors", getSensors(context));

        // An anonymous HashMap subclass filled by an initializer block. It captures context, which
        // is why the parameter is final.
        HashMap<String, Object> output = new HashMap<String, Object>() {
            {
                put("jackPlugged",DeviceInfo.isHeadsetPlugged( context ));
                put("level", DeviceInfo.getVolumeLevel( context ));
            }
        };

        deviceInfo.put("output", output);

        if (context.getResources() != null && context.getResources().getConfiguration() != null && context.getResources().getConfiguration().locale != null) {
            deviceInfo.put("locale", context.getResources().getConfiguration().locale.toString());
        }

        return deviceInfo;
    }

    /**
     * A sensor that throws is skipped without using up an index. The indices passed to addSensor
     * therefore stay contiguous from 0, and each call appends.
     */
    private static void addSensors(Context context, SonarMessages.SonarMessage.Builder builder) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_ALL);
        int index = 0;

        for (Sensor s : sensors) {
            try {
                // Identity comparison: this is true only for the exact object the manager returns
                // as the default for this type, so several sensors of one type yield one default.
                boolean isDefault = manager.getDefaultSensor(s.getType()) == s;

                SonarMessages.SonarMessage.SensorInfo.Builder SensorBuilder = SonarMessages.SonarMessage.SensorInfo.newBuilder();

                SensorType type = SensorType.fromSensorType(s.getType());

                // Types that SensorType does not recognize get the key "unknown".
                SensorBuilder.setKey(type != null ? type.getKey() : "unknown");
                SensorBuilder.setDefault(isDefault);
                SensorBuilder.setName(s.getName());
                SensorBuilder.setType(s.getType());
                SensorBuilder.setVendor(s.getVendor());
                SensorBuilder.setVersion(s.getVersion());
                SensorBuilder.setPower(s.getPower());
                SensorBuilder.setResolution(s.getResolution());
                SensorBuilder.setMinDelay(s.getMinDelay());
                SensorBuilder.setMaximumRange(s.getMaximumRange());

                // The FIFO counts need API 19, and maxDelay and reportingMode need API 21. On
                // older devices those fields stay unset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    SensorBuilder.setFifoMaxEventCount(s.getFifoMaxEventCount());
                    SensorBuilder.setFifoReservedEventCount(s.getFifoReservedEventCount());
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    SensorBuilder.setMaxDelay(s.getMaxDelay());
                    SensorBuilder.setReportingMode(s.getReportingMode());
                }

                builder.addSensor(index++, SensorBuilder);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Stops at the first failure, and paired devices already added stay in the builder.
     */
    private static void addBluetoothInfo(SonarMessages.SonarMessage.Builder builder) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            builder.setBluetoothState(getBluetoothStateName(adapter.getState()));
            builder.setBluetoothName(adapter.getName() != null ? adapter.getName() : "");

            Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
            if (bondedDevices.size() > 0) {
                int index = 0;
                for (BluetoothDevice bd : bondedDevices) {
                    SonarMessages.SonarMessage.PairedDevice.Builder devBuilder = SonarMessages.SonarMessage.PairedDevice.newBuilder();
                    devBuilder.setName(bd.getName());
                    devBuilder.setAddress(bd.getAddress());

                    builder.addPairedDevice(index++, devBuilder);
                }
            }
        } catch (Exception e) {
            AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSonar", "getBluetoothDevices exception = " + e);
        }
    }

    public static HashMap<String, Object> getSummaryInfo(final Context context) {
        HashMap<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("idfa", AppExecutors.getIdfa() != null ? AppExecutors.getIdfa() : "");
        deviceInfo.put("idfaEnabled", AppExecutors.isIdfaEnabled());
        deviceInfo.put("installationId", AppExecutors.getInstallationId());
        deviceInfo.put("wifi", getWifiName(context));
        deviceInfo.put("battery", getBatteryInfo(context));
        deviceInfo.put("bluetooth", getBluetoothInfo());
        deviceInfo.put("micStatus", getMicStatus(context));

        HashMap<String, Object> output = new HashMap<String, Object>() {
            {
                put("jackPlugged",DeviceInfo.isHeadsetPlugged( context ));
                put("level", DeviceInfo.getVolumeLevel( context ));
            }
        };

        deviceInfo.put("output", output);

        return deviceInfo;
    }

    /**
     * Unlike addSensors, a sensor that throws still contributes its partly filled map, so the list
     * has one entry per sensor. Float readings are widened to Double.
     */
    public static List<Object> getSensors(final Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_ALL);
        List<Object> sensorList = new ArrayList<>(sensors.size());

        for (Sensor s : sensors) {
            Map<String, Object> sensorInfo = new HashMap<>();

            try {
                boolean isDefault = manager.getDefaultSensor(s.getType()) == s;

                SensorType type = SensorType.fromSensorType(s.getType());

                sensorInfo.put("key", type != null ? type.getKey() : "unknown");
                sensorInfo.put("isDefault", isDefault);
                sensorInfo.put("name", s.getName());
                sensorInfo.put("type", s.getType());
                sensorInfo.put("vendor", s.getVendor());
                sensorInfo.put("version", s.getVersion());
                sensorInfo.put("power", Double.valueOf(s.getPower()));
                sensorInfo.put("resolution", Double.valueOf(s.getResolution()));
                sensorInfo.put("minDelay", s.getMinDelay());
                sensorInfo.put("maximumRange", Double.valueOf(s.getMaximumRange()));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    sensorInfo.put("fifoMaxEventCount", s.getFifoMaxEventCount());
                    sensorInfo.put("fifoReservedEventCount", s.getFifoReservedEventCount());
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    sensorInfo.put("maxDelay", s.getMaxDelay());
                    sensorInfo.put("reportingMode", s.getReportingMode());
                }
            } catch (Exception ignored) {
            }

            sensorList.add(sensorInfo);
        }

        return sensorList;
    }

    /**
     * level is a fraction from 0 to 1, and status is the plug-status string.
     */
    public static HashMap<String, Object> getBatteryInfo(Context context) {
        HashMap<String, Object> battery = new HashMap<>();
        battery.put("level", getBatteryLevel(context));
        battery.put("status", getBatteryPlugStatus(context));
        return battery;
    }

    /**
     * Both keys are always present with non-null values, set to "" when the telephony manager
     * reports nothing.
     */
    public static HashMap<String, String> getCarrierInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        HashMap<String, String> carrier = new HashMap<>();

        String name = telephonyManager.getNetworkOperatorName();
        String country = telephonyManager.getSimCountryIso();

        carrier.put("name", name != null ? name : "");
        carrier.put("country", country != null ? country : "");
        return carrier;
    }

    /**
     * Returns 0 when the setting cannot be read, which looks the same as a reading of 0.
     */
    public static int getScreenBrightness(Context context) {
        int brightness = 0;

        try {
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            // NOP
        }

        return brightness;
    }

    /**
     * Returns -1 when the package manager has no entry for this package.
     */
    public static int getPackageVersion(Context context) {
        int version = -1;

        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // NOP
        }

        return version;
    }

    /**
     * Returns the SSID only while Wi-Fi is on and associated or obtaining an address. Otherwise,
     * or on any error, it returns "". The SSID is passed on as WifiInfo reports it, which may
     * include surrounding quotes.
     */
    @SuppressLint("MissingPermission")
    public static String getWifiName(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            if (manager.isWifiEnabled() ) {
                WifiInfo wifiInfo = manager.getConnectionInfo();

                if( wifiInfo != null ) {
                    NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
                    if( state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR ) {
                        return wifiInfo.getSSID();
                    }
                }
            }
        } catch (Exception e) {
            AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSonar", "getWifiName exception = " + e);
        }

        return "";
    }

    // Return true if a headset is plugged in
    public static boolean isHeadsetPlugged(Context context) {
        boolean isPlugged = false;

        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Reports only wired headsets, and any failure reads as unplugged.
            isPlugged = audioManager.isWiredHeadsetOn();
        } catch (Exception e) {
            // NOP
        }

        return isPlugged;
    }

    /**
     * Lists the package names of all installed applications, one per entry, in the order the
     * package manager returns them.
     */
    public static List<String> getInstalledPackages(Context context) {
        List<String> packages = new ArrayList<>();

        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> packageList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo: packageList) {
            packages.add(packageInfo.packageName);
        }

        return packages;
    }

    private static double getBatteryLevel(Context context) {
        // Passing a null receiver registers nothing and returns the last sticky
        // ACTION_BATTERY_CHANGED intent.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Missing extras or a zero scale give 0. For a level of 45 and a scale of 100 the result
        // is 0.45.
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Calculate actual level not passed by scale. Return as number between 0 and 1.0.
        return (level == -1 || scale == -1 || scale == 0) ? 0 : ((double) level / (double) scale);
    }

    private static String getBatteryPlugStatus(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The value is -1 when the extra is missing. Both that and 0 (running on battery) fall
        // through to "unplugged".
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        String status;
        switch(plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
            case BatteryManager.BATTERY_PLUGGED_USB:
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                status = "BATTERY_PLUGGED_WIRELESS";
                break;
            default:
                status = "unplugged";
        }
        return status;
    }

    private static double getVolumeLevel(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Fraction of the music stream's maximum volume: a current volume of 7 out of a maximum of
        // 15 gives about 0.467.
        return (double) current / max;
    }

    // Return 2 if permission denied, 1 if recording failed, 3 if success
    private static int getMicStatus(Context context) {
        int status = 2;
        // The check actually opens the microphone and reads one buffer of 16-bit mono audio at
        // 44100 Hz, so a granted permission on its own yields only 1.
        int granted = context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);

        if (granted == PackageManager.PERMISSION_GRANTED) {
            AudioRecord rec = null;
            status = 1;
            try {
                // If this format is unsupported, the size is a negative error code, the
                // constructor throws and status stays 1.
                int minSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                rec = new AudioRecord(MediaRecorder.AudioSource.MIC,44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize);
                rec.startRecording();

                int read = rec.read(new short[minSize], 0, minSize);
                if (read != AudioRecord.ERROR_INVALID_OPERATION && read != 0) {
                    status = 3;
                }
            } catch (Exception ignored) {
            } finally {
                // Releasing in finally frees the recorder even when startRecording or read throws.
                // A failed release is ignored.
                try {
                    rec.release();
                } catch (Exception ignored) {
                }
            }
        }

        return status;
    }
}

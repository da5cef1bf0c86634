/*
 * Shares one platform sensor registration per sensor key among many callers by counting requests,
 * and forwards every reading and accuracy change to all added SensorListener objects.
 * startCollecting registers this collector with the SensorManager for a key not yet active, or
 * raises its count. stopCollecting lowers the count and unregisters at zero. Both are synchronized
 * so the sensors and counts maps stay in step. Listeners live in a copy-on-write list so dispatch
 * can iterate while listeners are added or removed, and stopping collection never removes a
 * listener.
 */
package com.obleno.sdk.i.a;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.obleno.sdk.AppExecutors;
import com.obleno.sdk.sensor.SensorConfig;
import com.obleno.sdk.sensor.SensorType;
import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SensorCollector implements SensorEventListener {
    
    private CopyOnWriteArrayList<SensorListener> listeners;
    /**
     * Holds the exact Sensor registered for each key, so stopCollecting can unregister that one
     * sensor.
     */
    private HashMap<String, Sensor> sensors;
    // number of active requests per sensor name; the sensor is unregistered when it drops to zero
    private HashMap<String, Integer> counts;
    private SensorManager sensorManager;
    
    private SensorCollector(Context context){
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensors = new HashMap<String, Sensor>();
        counts = new HashMap<String, Integer>();
        listeners = new CopyOnWriteArrayList<SensorListener>();
    }
    
    /**
     * Volatile makes double-checked locking in getInstance publish a fully built object; only the
     * first caller's context is used.
     */
    private static volatile SensorCollector instance = null;
    
    public static SensorCollector getInstance(Context context){
        if (instance != null) {
            return instance;
        }
        synchronized (SensorCollector.class) {
            if (instance == null) {
                instance = new SensorCollector(context);
            }
            return instance;
        }
    }
    
    /**
     * Three readings give six entries: keys "0", "1" and "2" for the values as doubles, plus "a",
     * "t" and "b", hence the capacity of length + 3.
     */
    public static HashMap<String, Object> toMap(SensorEvent event) {
        HashMap<String, Object> hash = new HashMap<String, Object>(event.values.length + 3);
        
        for( int i = 0; i < event.values.length; i++ ){
            hash.put(""+i, (double) event.values[i]);
        }
        
        hash.put("a", event.accuracy);
        hash.put("t", event.timestamp);
        // Stores the negation of AppExecutors.isInForeground().
        hash.put("b", !AppExecutors.isInForeground());
        
        return hash;
    }
    
    public void addListener(SensorListener toAdd){
        // Null and duplicate listeners are ignored, so each listener gets each event once.
        if (toAdd != null && !listeners.contains(toAdd)) {
            listeners.add(toAdd);
        }
    }
    
    public synchronized void stopCollecting(List<SensorConfig> requests){
        AdLogger.log(LogLevel.INFORMATIONAL, "OblenoSonar", "stopCollecting()");
        for (SensorConfig request : requests) {
            if (counts.containsKey(request.getSensorType().getKey())) {
                // Keys with no count are skipped, so extra stops do nothing; two starts then two
                // stops go from 2 to 1, then to 0, which unregisters and drops both map entries.
                Integer count = counts.get(request.getSensorType().getKey()).intValue() - 1;
                
                if (count <= 0) {
                    sensorManager.unregisterListener(this, sensors.get(request.getSensorType().getKey()));
                    sensors.remove(request.getSensorType().getKey());
                    counts.remove(request.getSensorType().getKey());
                } else {
                    counts.put(request.getSensorType().getKey(), count);
                }
            }
        }
    }
    
    public synchronized void startCollecting(List<SensorConfig> requests, SensorListener listener){
        // With null requests nothing happens, not even adding the listener.
        if (requests != null) {
            addListener(listener);
            
            for (SensorConfig request : requests) {
                if (counts.containsKey(request.getSensorType().getKey())) {
                    Integer count = counts.get(request.getSensorType().getKey()).intValue() + 1;
                    counts.put(request.getSensorType().getKey(), count);
                } else {
                    // First request for this key registers the platform sensor; later requests
                    // only share it.
                    Sensor sensor = sensorManager.getDefaultSensor(request.getSensorType().getType());
                    if (Build.VERSION.SDK_INT >= 19) {
                        // The period is given in microseconds as 1000000 / frequency, so 50 Hz
                        // gives 20000; from API 19 maxReportLatency is also passed.
                        sensorManager.registerListener(SensorCollector.this, sensor, 1000000 / request
                                .getSamplingRate().frequency, request.getSamplingRate().maxReportLatency);
                    } else {
                        sensorManager.registerListener(SensorCollector.this, sensor, 1000000 / request
                                .getSamplingRate().frequency);
                    }
                    sensors.put(request.getSensorType().getKey(), sensor);
                    counts.put(request.getSensorType().getKey(), new Integer(1));
                }
            }
        }
    }
    
    public void removeListener(SensorListener toRemove) {
        listeners.remove(toRemove);
    }
    
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        for (SensorListener listener : listeners) {
            listener.onAccuracyChanged(SensorType.fromSensorType(sensor.getType()), accuracy);
        }
    }
    
    @Override
    public final void onSensorChanged(SensorEvent event) {
        for (SensorListener listener : listeners) {
            listener.onSensorChanged(SensorType.fromSensorType(event.sensor.getType()), event);
        }
    }
}

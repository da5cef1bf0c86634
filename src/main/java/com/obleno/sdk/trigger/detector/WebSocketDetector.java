/*
 * Detects a gesture on a server. Sensor events are added to a batch builder, uploaded as bytes
 * over a WebSocket on a fixed timer, and a text reply of "true" or "ShakeDetected" is reported to
 * the listener. The constructor starts connecting, and once the socket opens it sends a device
 * description for the request. start begins the timer and the sensor subscription, and stop ends
 * the subscription, the timer and the socket. The sensor callback and the upload task share one
 * batch builder guarded by a one-permit semaphore, and setListener must be called before start or
 * before any reply arrives.
 */
package com.obleno.sdk.trigger.detector;

import android.content.Context;
import android.hardware.SensorEvent;

import com.obleno.sdk.OblenoConfig;
import com.obleno.sdk.AppExecutors;
import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.sensor.SensorConfig;
import com.obleno.sdk.sensor.SensorType;
import com.obleno.sdk.sonar.device.DeviceInfo;
import com.obleno.sdk.i.a.SensorCollector;
import com.obleno.sdk.i.a.SensorListener;
import com.obleno.sdk.vast.interactive.InteractiveAds;
import com.obleno.sdk.vast.interactive.MethodType;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import org.java_websocket.handshake.ServerHandshake;

public class WebSocketDetector implements InteractiveDetector, SensorListener {

	private static final String TAG = WebSocketDetector.class.getSimpleName();
	private Context context;
	private SensorCollector collector;
	private InteractiveAds request;
	private DetectorListener listener;
	private HashMap<String, ArrayList<Object>> messageQueues;
	private SonarMessages.SensorBatch.Builder sensorBuffer;
	private final boolean active = true;
	private Timer timer;
	private int uploadIntervalMs;
	/**
	 * One permit, so appending a sample and taking a batch for upload never overlap; each side
	 * holds it only briefly.
	 */
	private final Semaphore uploadLock = new Semaphore(1);

	/**
	 * Stays null when the URL fails to parse, and stop sets it back to null.
	 */
	org.java_websocket.client.WebSocketClient webSocket;

	public WebSocketDetector(Context context, SensorCollector collector, InteractiveAds request, String url, int uploadIntervalMs) {
		this.context = context;
		this.collector = collector;
		this.request = request;
		this.messageQueues = new HashMap<String, ArrayList<Object>>();
		this.uploadIntervalMs = uploadIntervalMs;
		sensorBuffer = SonarMessages.SensorBatch.newBuilder();

		// A URL that fails to parse leaves uri null, so no socket is created and start later
		// reports an error instead of collecting.
		URI uri = null;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		if (uri != null) {

			Map<String, String> headersMap = new HashMap<String, String>();
			headersMap.put("Origin", "http://origin.example");


			// Draft_17 selects RFC 6455 framing, and 10000 is the connect timeout in milliseconds
			// given to the client.
			webSocket = new org.java_websocket.client.WebSocketClient(uri, new org.java_websocket.drafts.Draft_17(), headersMap, 10000) {
				@Override
				public void onClose(int i, String s, boolean b) {
					AdLogger.log(LogLevel.INFORMATIONAL, TAG, "WebSocket Closed " + s);
				}

				@Override
				public void onError(Exception e) {
					AdLogger.log(LogLevel.INFORMATIONAL, TAG, "WebSocket Error " + e.getMessage());
				}

				@Override
				public void onMessage(String msg) {
					AdLogger.log(LogLevel.INFORMATIONAL, TAG, "WebSocket receivedMessage=" + msg);
					// parseBoolean is true only for "true" in any case, so "true", "TRUE" and
					// "ShakeDetected" in any case count as a detection; any other reply is only
					// logged.
					boolean isShakeGesture = Boolean.parseBoolean(msg);
					if (isShakeGesture || msg.equalsIgnoreCase("ShakeDetected")) {
						listener.onDetected(WebSocketDetector.this);
					}
				}

				@Override
				public void onOpen(ServerHandshake handshake) {
					AdLogger.log(LogLevel.INFORMATIONAL, TAG, "WebSocket Opened");
					try {
						// Sends the device description as a binary message from the socket's open
						// callback; any failure is only printed.
						byte[] data = DeviceInfo.buildSonarMessage(context, request).toByteArray();
						AdLogger.log(LogLevel.INFORMATIONAL, TAG, "WebSocket initMessage data.length=" + data.length);
						webSocket.send(data);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			// connect returns at once and the handshake runs on the client's own thread, so the
			// socket may still be connecting when start runs; batches taken before it is open are
			// skipped by sendBytes.
			webSocket.connect();
		}
	}

	@Override
	public void setListener(DetectorListener listener) {
		this.listener = listener;
	}

	@Override
	public void start() {

		// The timer starts even when collection cannot, and the error path below calls the
		// listener, so it must already be set.
		startUploadTimer();
		MethodType method = request.getMethod();
		OblenoConfig config = OblenoConfig.getInstance();
		SensorConfig sensorConfig = config.getSensorConfig(method.getKind());
		if (collector != null && webSocket != null) {
			collector.startCollecting(Collections.singletonList(sensorConfig), this);
		} else {
			// The message names the collector when it is null, otherwise the socket.
			String reason = "Collector is null";
			if (collector != null) {
				reason = "WebSocket is null";
			}
			Error error = new Error(reason);
			this.listener.onDetectionError(this, error);
		}
	}

	@Override
	public void stop() {
		MethodType method = request.getMethod();
		OblenoConfig config = OblenoConfig.getInstance();
		SensorConfig sensorConfig = config.getSensorConfig(method.getKind());
		collector.stopCollecting(Collections.singletonList(sensorConfig));
		collector.removeListener(this);
		// Cancelling and clearing the timer lets a later startUploadTimer schedule a new one,
		// since it only acts when timer is null.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (webSocket != null) {
			webSocket.close();
		}
		webSocket = null;
	}

	@Override
	public InteractiveAds getRequest() {
		return request;
	}

	@Override
	public void onAccuracyChanged(SensorType type, int accuracy) {

	}

	/**
	 * Packs one event's three axis values, accuracy and nanosecond timestamp; the flag is true
	 * unless AppExecutors reports a simulated run. If setting a field throws, the fields set so
	 * far are still built into a sample.
	 */
	public static SonarMessages.SensorBatch.Sample buildSensorData(SensorEvent event) {

		SonarMessages.SensorBatch.Sample.Builder m = SonarMessages.SensorBatch.Sample.newBuilder();
		try {
			m
					.setX(event.values[0])
					.setY(event.values[1])
					.setZ(event.values[2])
					.setAccuracy(event.accuracy)
					.setTimestamp(event.timestamp)
					.setFlag(AppExecutors.isSimulated() ? false : true)
			;

		} catch (Exception e) {
		}

		return m.build();
	}

	@Override
	public void onSensorChanged(SensorType type, SensorEvent event) {


		// collect sensor data into a buffer
		try {
			// Every event delivered here is buffered, whatever its type; holding the permit keeps
			// the upload task from building or clearing the builder mid-append.
			uploadLock.acquire();
			sensorBuffer.addSample(buildSensorData(event));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			uploadLock.release();
		}
	}

	/**
	 * Bytes are sent only when the socket exists and is OPEN, otherwise they are dropped; send
	 * errors are only logged.
	 */
	private void sendBytes(byte[] data) {
		if (webSocket != null && webSocket.getReadyState() == org.java_websocket.WebSocket.READYSTATE.OPEN) {
			try {
				webSocket.send(data);
			} catch (Exception e) {
				AdLogger.logFormat(LogLevel.ERRORS, TAG, "WebSocket ex=", new Object[]{e.toString()});
			}
		}
	}

	private void uploadData() {
		try {
			// The timer thread hands the work to the shared executor, so serialising and sending
			// never delay the next tick.
			AppExecutors.executor.execute(new Runnable() {
				@Override
				public void run() {
					// tracks whether the lock is still held so it is released exactly once
					boolean locked = false;
					try {
						uploadLock.acquire();
						locked = true;
						// The batch is built and the builder cleared under the permit, which is
						// released before serialising and sending, so sensor callbacks wait only
						// for the copy and not for the network.
						SonarMessages.SensorBatch data = sensorBuffer.build();
						sensorBuffer.clear();
						uploadLock.release();
						locked = false;
						byte[] dataBytes = data.toByteArray();
						sendBytes(dataBytes);
					} catch (InterruptedException ex) {
						AdLogger.log(LogLevel.ERRORS, TAG, "uploadData() exception=" + ex.toString());
					} finally {
						if (locked) {
							uploadLock.release();
						}
					}
				}
			});
		} catch (Exception e) {
			AdLogger.log(LogLevel.INFORMATIONAL, TAG, "uploadData() exception=" + e.toString());
		}
	}

	private void startUploadTimer() {
		if (timer == null) {
			timer = new Timer();
			// The first upload runs one interval after start and then once per interval at a fixed
			// rate; for example, with 200 ms, batches are taken at 200, 400 and 600 ms. An
			// interval of zero or less makes scheduleAtFixedRate throw.
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					uploadData();
				}
			}, this.uploadIntervalMs, this.uploadIntervalMs);
		}
	}
}

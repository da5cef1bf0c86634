/*
 * Bridges a Samsung Accessory watch connection to the radio interactor and the device's music
 * volume. Each JSON request arriving on the accessory socket is parsed, its action recorded in
 * mCurrentAction, a 20-second timeout armed, and the action dispatched to a handler method. Every
 * handler answers through sendToGear, which sends only while the reply's action still matches
 * mCurrentAction, then clears the action and cancels the timeout. Interactor listener callbacks
 * push unsolicited Update messages once a web radio list has been fetched. Outgoing data goes over
 * the socket stored in onServiceConnectionResponse, one new thread per message, and bound clients
 * hear about watch connect and disconnect through SGearServiceCallbacks.
 */
package fr.synonia.nrj.gear;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pswgroup.nostalgie.R;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import fr.synonia.nrj.gear.SGearConstants.ACQ;
import fr.synonia.nrj.gear.SGearConstants.Action;
import fr.synonia.nrj.gear.SGearConstants.Update;
import fr.synonia.nrj.gear.interactor.AbstrNRJRadioInteractor;
import fr.synonia.nrj.gear.interactor.NRJRadioInteractor;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accessory agent that serves watch requests and listens to the radio interactor so that radio,
 * playlist and player changes can be forwarded to the watch.
 */
public class SGearService extends SAAgent implements AbstrNRJRadioInteractor.NRJRadioListener {

    private static final String TAG = SGearService.class.getSimpleName();
    /**
     * Every outgoing message is sent on this one channel.
     */
    private static final int CHANNEL_ID = 12;
    /**
     * Handed to the SAAgent constructor so the SDK creates ServiceConnection instances for
     * accepted connections.
     */
    private static final Class<ServiceConnection> SASOCKET_CLASS = ServiceConnection.class;

    /**
     * Message codes handled by mHandler.
     */
    private static final int CONNECTION_LOST = 1;
    private static final int WS_NOT_RESPONDING = 2;

    private final IBinder mBinder = new ServiceBinder();
    /**
     * Null until a successful onServiceConnectionResponse and set back to null on connection loss;
     * while null, incoming data is ignored and send drops messages.
     */
    private ServiceConnection mConnectionHandler = null;
    private NRJRadioInteractor mNRJRadioInteractor;

    /**
     * Timeout in milliseconds: 20000 ms gives a request 20 seconds to be answered before a Timeout
     * failure is sent.
     */
    private final int mTimeout = 20000;
    /**
     * Stays false until the first successful GetWebRadios reply; until then the three change
     * callbacks send nothing.
     */
    private boolean mWebRadiosFetched = false;

    /**
     * Action of the request awaiting its reply; sendToGear compares against it and clears it once
     * a reply goes out.
     */
    private Action mCurrentAction;
    private String versionSGearService = "v01.16.01.20";

    /**
     * Set by a bound client and may be null, so every use is null-checked.
     */
    SGearServiceCallbacks mSGearServiceCallbacks;

    public SGearService() {
        super(TAG, SASOCKET_CLASS);
    }

    /*
     * Class for client binder.
     */
    public class ServiceBinder extends Binder {

        /**
         * Lets a client in the same process reach the service, for example to call
         * setSGearServiceCallbacks.
         */
        public SGearService getService() {
            return SGearService.this;
        }

    }

    /**
     * Socket for one watch connection; received bytes are decoded and dispatched here.
     */
    public class ServiceConnection extends SASocket {
        public ServiceConnection() {
            super(ServiceConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            // Data that arrives before the connection is stored, or after it is lost, is ignored.
            if (mConnectionHandler != null) {

                // Bytes are decoded with the platform default charset.
                String strReceived = new String(data);
                Log.v(TAG, "gear send " + strReceived);

                if (mNRJRadioInteractor == null) {
                    Log.e(TAG, "mNRJRadioInteractor==null");
                    sendErrorInteractorUnallocated();
                    return;
                }

                JSONObject jsonGear;
                try {
                    jsonGear = new JSONObject(strReceived);
                    SGearRequest request = SGearRequest
                            .parseSGearRequest(jsonGear);

                    // The action is recorded before request.action is checked, so even a bad
                    // request replaces the pending action.
                    mCurrentAction = Action.fromString(request.action);
                    if (request.action != null) {
                        // The timeout is armed before dispatch; handlers that reply at once cancel
                        // it again inside sendToGear, while getWebRadios leaves it running until
                        // its callback replies.
                        enableTimeout(true);
                        if (mCurrentAction == Action.GetWebRadios) {
                            getWebRadios();
                        } else if (mCurrentAction == Action.PlayRadio) {
                            playRadio(request.param1);
                        } else if (mCurrentAction == Action.StopRadio) {
                            stopRadio(request.param1);
                        } else if (mCurrentAction == Action.GetVolume) {
                            getVolume();
                        } else if (mCurrentAction == Action.VolumeUp) {
                            volumeUp();
                        } else if (mCurrentAction == Action.VolumeDown) {
                            volumeDown();
                        } else {
                            sendErrorBadRequest();
                        }
                    } else {
                        sendErrorBadRequest();
                    }

                } catch (JSONException e) {
                    // A malformed request gets no reply and arms no timeout, because the exception
                    // is thrown before enableTimeout runs.
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            Log.e(TAG, "onServiceConnectionLost: reason-" + reason);
            if (mSGearServiceCallbacks != null) {
                mSGearServiceCallbacks.onWatchDisconnected();
            }
            // Cleared so later sends and receives see no connection; CONNECTION_LOST is then
            // handled on mHandler.
            mConnectionHandler = null;
            mHandler.sendMessage(mHandler.obtainMessage(CONNECTION_LOST));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, "onCreate()");
        Log.w(TAG, "version SGearService-> "+versionSGearService);
        // The interactor is created before the SDK is initialized, so it exists for onDestroy even
        // when initialization fails and stopSelf is called.
        mNRJRadioInteractor = new NRJRadioInteractor(getApplicationContext(),
                this);

        SA mAccessory = new SA();
        try {
            mAccessory.initialize(this);
        } catch (SsdkUnsupportedException e) {
            // try to handle SsdkUnsupportedException
            if (processUnsupportedException(e) == true) {

            }
        } catch (Exception e1) {
            e1.printStackTrace();
            /*
             * Your application can not use Samsung Accessory SDK. Your
             * application should work smoothly without using this SDK, or you
             * may want to notify user and close your application gracefully
             * (release resources, stop Service, etc.)
             */
            stopSelf();
        }
    }



    @Override
    public void onDestroy() {
        // Releases the interactor created in onCreate.
        mNRJRadioInteractor.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        Log.d(TAG, "onFindPeerAgentResponse : result =" + result);
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        /*
         * The Peer Agent has requested a service connection
         */
        if (peerAgent != null) {
            // Accepting only starts the connection; the socket arrives later in
            // onServiceConnectionResponse, and bound clients are told about the watch before that.
            acceptServiceConnectionRequest(peerAgent);
            Log.i(TAG, getResources().getString(R.string.ConnectionAcceptedMsg));
            if (mSGearServiceCallbacks != null) {
                mSGearServiceCallbacks.onWatchConnected();
            }
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent,
                                               SASocket socket, int result) {
        // 0: connection success, 1029: connection already exists
        if (result == 0) {
            // Only a successful response with a socket replaces the stored connection.
            if (socket != null)
                this.mConnectionHandler = (ServiceConnection) socket;
        } else if (result == 1029) {
            Log.e(TAG, "onServiceConnectionResponse, CONNECTION_ALREADY_EXIST");
        }
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorString,
                           int errorCode) {
        super.onError(peerAgent, errorString, errorCode);
    }

    /**
     * Returns false only for LIBRARY_UPDATE_IS_RECOMMENDED and true for every other type; only the
     * vendor and device cases stop the service, and the library cases just log.
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        e.printStackTrace();
        int errType = e.getType();
        if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
                || errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
            /*
             * Your application can not use Samsung Accessory SDK. You
             * application should work smoothly without using this SDK, or you
             * may want to notify user and close your app gracefully (release
             * resources, stop Service, etc.)
             */
            stopSelf();
        } else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
            Log.e(TAG, getResources()
                    .getString(R.string.library_not_installed));
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
            Log.e(TAG, getResources()
                    .getString(R.string.library_update_is_required));
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
            Log.e(TAG, getResources().getString(
                    R.string.library_update_is_recommended));
            return false;
        }
        return true;
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    void setSGearServiceCallbacks(SGearServiceCallbacks sGearServiceCallbacks) {
        mSGearServiceCallbacks = sGearServiceCallbacks;
    }


    /**
     * Any pending timeout is removed first, so at most one is queued; arming again restarts the
     * full 20 seconds from now.
     */
    private void enableTimeout(boolean isOn) {
        mHandler.removeMessages(WS_NOT_RESPONDING);
        if (isOn) {
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(WS_NOT_RESPONDING), mTimeout);
        }
    }

    /**
     * Non-empty data goes out only when currentAction equals mCurrentAction, so a late reply for a
     * request that already timed out or was replaced is dropped. For example, once the timeout has
     * cleared mCurrentAction, a GetWebRadios reply arriving afterwards is not sent.
     */
    void sendToGear(final Action currentAction, final String data) {
        if (!TextUtils.isEmpty(data)) {
            if (currentAction == mCurrentAction) {
                send(data);
                mCurrentAction = null;
            }
        } else {
            // Empty data becomes an EmptyData failure for the pending action, which passes the
            // match check on the nested call and is sent.
            sendErrorEmptyData();
        }
        // Runs in every case, so any reply attempt, sent or dropped, cancels the pending timeout.
        enableTimeout(false);
    }

    /**
     * Each message is sent on its own new thread, so sending does not block the caller and the
     * order of two quick messages is not fixed.
     */
    void send(final String data) {
        Thread thread = new Thread(() -> {
            try {
                // The field is copied into a local so a connection loss between the null check and
                // the send cannot make the call use null.
                ServiceConnection connection = mConnectionHandler;
                if (connection != null) {
                    connection.send(CHANNEL_ID, data.getBytes());
                    Log.v(TAG, "send to gear " + data);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        thread.start();
    }

    @Override
    public void webRadiosChanged(String data) {
        // Updates are suppressed while a GetWebRadios request is pending, so its own reply is not
        // preceded by an unsolicited radio list.
        if (mWebRadiosFetched && mCurrentAction != Action.GetWebRadios) {
            send(SGearRequest.createSGearRequest(Action.Update,
                    Update.WebRadios.getString(), data));
        }

    }

    @Override
    public void playlistChanged(String data) {
        if (mWebRadiosFetched && mCurrentAction != Action.GetWebRadios) {
            send(SGearRequest.createSGearRequest(Action.Update,
                    Update.Playlist.getString(), data));
        }
    }

    @Override
    public void playerChanged(String data) {
        if (mWebRadiosFetched && mCurrentAction != Action.GetWebRadios) {
            send(SGearRequest.createSGearRequest(Action.Update,
                    Update.Player.getString(), data));
        }
    }

    private void sendErrorInteractorUnallocated() {
        // Reported under Action.Unknown, so sendToGear sends it only if mCurrentAction is
        // Action.Unknown at that moment.
        sendToGear(
                Action.Unknown,
                SGearRequest.createSGearRequest(Action.Unknown,
                        ACQ.Failure.getString(), "Interactor is null"));
    }

    private void sendErrorBadRequest() {
        sendToGear(Action.Unknown, SGearRequest.createSGearRequest(
                Action.Unknown, ACQ.Failure.getString(),
                ACQ.BadRequest.getString()));
    }

    private void sendErrorTimeout() {
        // Uses the pending action both as match key and in the payload, so it always passes the
        // match check in sendToGear.
        sendToGear(mCurrentAction, SGearRequest.createSGearRequest(
                mCurrentAction, ACQ.Failure.getString(),
                ACQ.Timeout.getString()));
    }

    private void sendErrorEmptyData() {
        sendToGear(mCurrentAction, SGearRequest.createSGearRequest(
                mCurrentAction, ACQ.Failure.getString(),
                ACQ.EmptyData.getString()));
    }

    private void getWebRadios() {
        // Asynchronous: the reply comes from the interactor's callback, and the timeout stays
        // armed until then.
        mNRJRadioInteractor.getWebRadios(new AbstrNRJRadioInteractor.CallbackTemplate<String>() {

            @Override
            public void onSuccess(String param) {
                sendToGear(
                        Action.GetWebRadios,
                        SGearRequest.createSGearRequest(Action.GetWebRadios,
                                ACQ.Success.toString(), param));
                // Set after the success reply, which has already cleared mCurrentAction, so change
                // updates can flow from then on.
                mWebRadiosFetched=true;
            }

            @Override
            public void onFailure(String param) {
                sendToGear(
                        Action.GetWebRadios,
                        SGearRequest.createSGearRequest(Action.GetWebRadios,
                                ACQ.Failure.toString(), param));
            }
        });
    }

    private void playRadio(String param) {
        // An empty or null radio id fails before the interactor is called; otherwise the
        // interactor's boolean result picks Success or Failure.
        if (TextUtils.isEmpty(param)) {
            sendToGear(Action.PlayRadio,
                    SGearRequest.createSGearRequest(Action.PlayRadio,
                            ACQ.Failure.toString(), "radioId is null"));
        } else if (mNRJRadioInteractor.playRadio(param)) {
            sendToGear(Action.PlayRadio,
                    SGearRequest.createSGearRequest(Action.PlayRadio,
                            ACQ.Success.toString(), null));
        } else {
            sendToGear(Action.PlayRadio,
                    SGearRequest.createSGearRequest(Action.PlayRadio,
                            ACQ.Failure.toString(), null));
        }
    }

    private void stopRadio(String param) {
        // Same three outcomes as playRadio: missing id, interactor success, or interactor failure.
        if (TextUtils.isEmpty(param)) {
            sendToGear(Action.StopRadio,
                    SGearRequest.createSGearRequest(Action.StopRadio,
                            ACQ.Failure.toString(), "radioId is null"));
        } else if (mNRJRadioInteractor.stopRadio(param)) {
            sendToGear(Action.StopRadio,
                    SGearRequest.createSGearRequest(Action.StopRadio,
                            ACQ.Success.toString(), null));
        } else {
            sendToGear(Action.StopRadio,
                    SGearRequest.createSGearRequest(Action.StopRadio,
                            ACQ.Failure.toString(), null));
        }
    }

    private void getVolume() {
        // Reads the media stream volume and replies with it as a decimal string.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        sendToGear(Action.GetVolume,
                SGearRequest.createSGearRequest(Action.GetVolume,
                        ACQ.Success.toString(), ""+streamVolume));
    }

    private void volumeUp() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Clamped at the stream maximum; with a maximum of 15, a volume of 15 stays 15 while 7
        // becomes 8. Flags 0 change it without showing system UI.
        if (streamVolume!= maxVolume) {
            streamVolume++;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
        sendToGear(Action.VolumeUp,
                SGearRequest.createSGearRequest(Action.VolumeUp,
                ACQ.Success.toString(), ""+streamVolume));
    }

    private void volumeDown() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Clamped at zero: 0 stays 0, 5 becomes 4. The value sent back is the one written.
        if (streamVolume!=0) {
            streamVolume--;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
        sendToGear(Action.VolumeDown,
                SGearRequest.createSGearRequest(Action.VolumeDown,
                ACQ.Success.toString(), ""+streamVolume));
    }

    /**
     * Created on the thread that creates the service, so timeouts and connection-loss messages are
     * handled on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WS_NOT_RESPONDING:
                    // sendToGear clears mCurrentAction after a reply is sent; this line clears it
                    // as well, so a late reply for the timed-out request does not match.
                    sendErrorTimeout();
                    mCurrentAction = null;
                    break;
                case CONNECTION_LOST:
                    Runnable r = new Runnable() {
                        public void run() {
                            stopSelf();
                            Log.w(TAG,getResources().getString(R.string.ConnectionTerminateddMsg));
                        }
                    };
                    break;
            }
        }
    };

    /**
     * Implemented by bound clients that want to know when the watch connects or disconnects.
     */
    public interface SGearServiceCallbacks {
        void onWatchConnected();

        void onWatchDisconnected();
    }

}

package fr.synonia.nrj.services.player;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.session.PlaybackState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.util.Log;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.models.events.PlayerFallBackEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

/**
 * Local playback: handles audio focus, the noisy-audio receiver, the Wifi lock
 * and the media player. Web radio streams may be relayed through a local socket.
 */
@SuppressLint("InlinedApi")
class LocalPlayback implements AudioManager.OnAudioFocusChangeListener, MediaPlayerBase.OnSeekCompleteListener, MediaPlayerBase.OnErrorListener, MediaPlayerBase.OnCompletionListener, MediaPlayerBase.OnPreparedListener, PlaybackControl {
    // The volume we set the media player to when we lose audio focus, but are
    // allowed to reduce the volume instead of stopping playback.
    public final static float VOLUME_DUCK = 0.2f;
    // The volume we set the media player when we regain audio focus.
    public final static float VOLUME_NORMAL = 1.0f;
    private final AudioManager audioManager;
    private final WifiManager.WifiLock wifiLock;
    private NRJPlayerService service;
    private PlaybackCallback callback;
    private MediaPlayerBase player;
    private volatile String mediaId;
    private String sourceUrl;
    private String mediaType;

    // current playback state
    private int state;
    // Audio focus states
    private static final int AUDIOFOCUS_NO_FOCUS_NO_DUCK = 0;
    private static final int AUDIOFOCUS_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIOFOCUS_GAINED = 2;

    // current playback position
    private volatile int position;
    // Type of audio focus we have:
    private int mAudioFocus = AUDIOFOCUS_NO_FOCUS_NO_DUCK;
    // Indicates whether we should start playing immediately after we gain focus.
    private boolean shouldResume;

    // track length
    private int duration;

    private IntentFilter mAudioNoisyIntentFilter =
            new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    // track if the "audio noisy intent" is registered
    private volatile boolean mAudioNoisyReceiverRegistered;
    private BroadcastReceiver mAudioNoisyReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) &&
                            isPlaying()) {
                        // Pausing goes through the service with "action_pause" instead of calling
                        // pause() directly.
                        Intent i = new Intent(context, NRJPlayerService.class);
                        i.setAction("action_pause");
                        service.startService(i);
                    }
                }
            };

    // Handler for reporting progress updates at regular intervals:
    private Handler handler = new Handler();
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (LocalPlayback.this.callback != null)
                callback.onPlaybackProgress(getPosition());
            if (LocalPlayback.this.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };
    private ServerSocket serverSocket;
    private Thread relayThread;


    public LocalPlayback(NRJPlayerService service) {
        this.service = service;

        audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);

        wifiLock = ((WifiManager) service.getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "uAmp_lock");
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public void onPrepareStart() {
    }

    @Override
    public void stop(boolean notifyListeners) {
        if (relayThread != null) {
            if (relayThread.isAlive())
                relayThread.interrupt();
        }
        relayThread = null;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
            }
            serverSocket = null;
        }
        state = PlaybackState.STATE_STOPPED;
        stopProgressUpdates();
        if (notifyListeners && callback != null) {
            callback.onPlaybackStateChanged(state);
        }
        position = 0;

        // Give up Audio focus
        abandonAudioFocus();
        // Unregister BECOME_NOISY BroadcastReceiver
        unregisterNoisyReceiver();

        releasePlayer(true);
        // we can also release the Wifi lock, if we're holding it
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }


    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        // shouldResume makes this true before the player has actually started, so the noisy
        // receiver and the progress loop already treat the item as playing.
        return shouldResume || (player != null && player.isPlaying());
    }

    @Override
    public int getPosition() {
        return player != null ? player.getCurrentPosition() : position;
    }
    @Override
    public void play(MediaMetadataCompat item) {

        if(item != null) {

            // An empty or missing source keeps the previous sourceUrl, so replaying an item
            // without a source reuses the last stream.
            String url = item.getString("__SOURCE__");
            if(url != null && url.length() > 0) {
                sourceUrl = url.trim();
            }

            mediaType = item.getString("CUSTOM_MEDIA_TYPE_WEBRADIO");
            shouldResume = true;
            // Request audio focus for playback, this registers the afChangeListener
            requestAudioFocus();
            // Register BECOME_NOISY BroadcastReceiver
            registerNoisyReceiver();
            String mediaId = item.getDescription().getMediaId();
            // A different media id resets position and duration; the same id keeps them so a
            // paused item can resume where it stopped.
            boolean mediaHasChanged = !TextUtils.equals(mediaId, this.mediaId);

            if (mediaHasChanged) {
                position = 0;
                duration = 0;
                this.mediaId = mediaId;

            }
            // Resuming in place needs all three: paused state, the same media and a live player.
            // Anything else rebuilds the player.
            if (state == PlaybackState.STATE_PAUSED && !mediaHasChanged && player != null) {
                updatePlayback();
            } else { // we have a different media or no player, stop the old player and start a new one
                // State is set to STOPPED before the old player is released, and STOPPED is the
                // state the relay loop checks to end.
                state = PlaybackState.STATE_STOPPED;
                releasePlayer(false);
                createPlayer();

                state = PlaybackState.STATE_BUFFERING;
                try {
                    // A setup failure in any branch below is reported as an error, and the Wifi
                    // lock is then not acquired.
                    if (mediaType.equals("CUSTOM_MEDIA_TYPE_WEBRADIO")) {
                        if(relayThread != null) {
                            relayThread.interrupt();
                            relayThread =null;
                        }

                        if (player != null) {
                            if (player instanceof MediaPlayerImpl) {
                                Resources res = BaseApplication.getAppContext().getResources();
                                int port = res.getInteger(R.integer.player_socket_port);
                                // The player reads from the local relay socket, bound here on
                                // the same resource port before the player connects.
                                if (serverSocket == null)
                                    serverSocket = new ServerSocket(port, 0, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
                                String u = "http://127.0.0.1:" + port;
                                player.setDataSource(u);
                                player.prepareAsync();
                                relayThread = new Thread(new StreamRelayThread());
                                // The relay starts after the player, and its accept() waits until
                                // the player connects to that port.
                                relayThread.start();

                            } else if (player instanceof ProxyMediaPlayer) {
                                player.reset();
                                player.setDataSource(sourceUrl);
                                player.prepareAsync();
                            }
                        }
                    } else if (mediaType.equals("CUSTOM_MEDIA_TYPE_JINGLE")) {
                        // For jingles, sourceUrl holds a raw resource id as a decimal string, not
                        // a URL; a non-numeric value throws and is reported as an error.
                        AssetFileDescriptor afr = service.getResources().openRawResourceFd(Integer.valueOf(sourceUrl));
                        player.reset();
                        player.setDataSource(afr.getFileDescriptor(), afr.getStartOffset(), afr.getDeclaredLength());
                        afr.close();
                        player.prepareAsync();
                    } else {
                        player.reset();
                        player.setDataSource(sourceUrl);
                        player.prepareAsync();

                    }
                } catch (Exception e) {
                    state = PlaybackState.STATE_ERROR;
                    if (callback != null)
                        callback.onPlaybackError("MediaPlayer error " + e);
                }
                // If we are streaming from the internet, we want to hold a Wifi lock, which prevents the Wifi radio from going to
                // sleep while the song is playing.
                if (state != PlaybackState.STATE_ERROR)
                    wifiLock.acquire();
                if(callback != null)
                    callback.onPlaybackStateChanged(state);
            }
        }
    }
    /**
     * Only 301 and 302 are followed, recursively and with no depth limit; any other status returns
     * the URL unchanged.
     */
    public static String resolveRedirect(String url) throws IOException
    {
        URL baseUrl = new URL(url);
        HttpURLConnection conn =(HttpURLConnection) baseUrl.openConnection();
        // Automatic redirects are off so each Location header is resolved by the recursive call
        // instead.
        conn.setInstanceFollowRedirects(false); // you still need to handle redirect manully.
        conn.connect();
        conn.getInputStream().close();//you can use this stream to parse the content of the site if needed
        int code = conn.getResponseCode();
        String location = conn.getHeaderField("Location");
        conn.disconnect();
        if (code == HttpURLConnection.HTTP_MOVED_PERM ||
                code == HttpURLConnection.HTTP_MOVED_TEMP) {
            return resolveRedirect(location);
        }else
            return url;

    }
    @Override
    public void pause() {
        if (state == PlaybackState.STATE_PLAYING) {
            // Pause the media player and keep the current position.
                if (player != null && player.isPlaying()) {
                    player.pause();
                    position = player.getCurrentPosition();
                    stopProgressUpdates();
                }
                releasePlayer(false);
            abandonAudioFocus();
        }
        state = PlaybackState.STATE_PAUSED;
        if (callback != null)
            callback.onPlaybackStateChanged(state);
        unregisterNoisyReceiver();
    }

    @Override
    public void seekTo(int position) {

        if(player == null) {
            this.position = position;
        } else {
            if (player.isPlaying()) {
                state = PlaybackState.STATE_BUFFERING;
            }

            player.seekTo(position);
            if (callback != null) {
                callback.onPlaybackStateChanged(state);
            }
        }

    }

    @Override
    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }
    @Override
    public int getDuration() {
        return duration;
    }

    /**
     * Creates the media player matching the current media type and registers
     * this instance as its listener.
     */
    private void createPlayer() {
        if(player != null) {
            player.reset();
        }
        // On JELLY_BEAN and later, web radio uses ProxyMediaPlayer; older versions use
        // MediaPlayerImpl with the local relay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mediaType.equals("CUSTOM_MEDIA_TYPE_WEBRADIO")) {
            if(player instanceof ProxyMediaPlayer) {
                // An existing ProxyMediaPlayer is reused as is, and its listeners are already set.
                return;
            }
            if (player != null)
                player.release();
            player = null;
            player = new ProxyMediaPlayer(service, sourceUrl);
        } else {
            if (player != null)
                player.release();
            player = null;
            player = new MediaPlayerImpl(service);
        }
        player.setOnCompletionListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
    }

    /**
     * Releases the player
     */
    private void releasePlayer(boolean seek) {
        if(seek && player != null) {
            player.reset();
            player.release();
            player = null;
        }
        // release the Wifi lock, if we were holding it
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    private void requestAudioFocus() {
        // Focus is requested only when not already held, and the state changes only if the request
        // is granted.
        if (mAudioFocus != AUDIOFOCUS_GAINED) {
            int result = audioManager.requestAudioFocus(this,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = AUDIOFOCUS_GAINED;
            }
        }
    }

    /**
     * Called when we are done playing music. At this point, we should release
     * our claim on the media focus.
     */
    private void abandonAudioFocus() {
        if (mAudioFocus == AUDIOFOCUS_GAINED) {
            // If abandoning is not granted, mAudioFocus stays GAINED and a later request is
            // skipped.
            if (audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = AUDIOFOCUS_NO_FOCUS_NO_DUCK;
            }
        }
    }

    /**
     * Registers a BroadcastReceiver that deals with situations where Audio becomes noisy (For example, when a headset has been disconnected).
     * This method is called when playback starts. Note that the receiver is registered only when playback starts, and is unregistered when playback stops, so we  don't make any attempts to handle audio being noisy when playback is stopped.
     * @see #unregisterNoisyReceiver()
     */
    private void registerNoisyReceiver() {
        if (!mAudioNoisyReceiverRegistered) {
            service.registerReceiver(mAudioNoisyReceiver, mAudioNoisyIntentFilter);
            mAudioNoisyReceiverRegistered = true;
        }
    }

    /**
     * Unregisters the BroadcastReceiver for Audio being noisy.
     * Called when playback stops. Note that the receiver is registered when playback starts and is only unregistered when playback stops.
     * @see #registerNoisyReceiver()
     */
    private void unregisterNoisyReceiver() {
        if (mAudioNoisyReceiverRegistered) {
            try {
                service.unregisterReceiver(mAudioNoisyReceiver);
            } catch (IllegalArgumentException e) {
                //ignore already unregistered
            }
            mAudioNoisyReceiverRegistered = false;
        }
    }

    /**
     * Called when the Audio Focus of the system is updated.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            mAudioFocus = AUDIOFOCUS_GAINED;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // Only AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK permits ducking; both other losses count as
            // no focus.
            boolean canDuck = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
            mAudioFocus = canDuck ? AUDIOFOCUS_NO_FOCUS_CAN_DUCK : AUDIOFOCUS_NO_FOCUS_NO_DUCK;

            // If we were playing when we lost focus, we need to resume playing.
            if (state == PlaybackState.STATE_PLAYING && !canDuck) {
                shouldResume = true;
            }
        }
        // Runs for every focus change, including values not handled above, which leave mAudioFocus
        // unchanged.
        updatePlayback();
    }

    /**
     * Reconfigures MediaPlayer according to audio focus settings and starts/restarts it.
     */
    private void updatePlayback() {
        if (mAudioFocus == AUDIOFOCUS_NO_FOCUS_NO_DUCK) {
            // If we don't have audio focus and can't duck, we just stop
            // playback
            if (state == PlaybackState.STATE_PLAYING) {
                // Without focus, web radio is stopped completely (relay, receiver, Wifi lock),
                // while other media only pause.
                if(mediaType.equals("CUSTOM_MEDIA_TYPE_WEBRADIO")) {
                    stop(true);
                }else {
                    pause();
                }
            }
        } else {  // we have audio focus:
            if (mAudioFocus == AUDIOFOCUS_NO_FOCUS_CAN_DUCK) {
                // If we're permitted to duck, lower the volume
                if (player != null)
                player.setVolume(VOLUME_DUCK, VOLUME_DUCK);
            } else {
                // Restore the normal volume
                if (player != null)
                player.setVolume(VOLUME_NORMAL, VOLUME_NORMAL);
            }
            if (shouldResume) {
                // Cleared after one attempt, unless a reloaded radio waits for its prepare.
                shouldResume = false;
                // we have focus.
                if(player != null && state != PlaybackState.STATE_PLAYING) {
                    if (position == player.getCurrentPosition()) {
                        player.start();
                        duration = player.getDuration();
                        startProgressUpdates();
                        state = PlaybackState.STATE_PLAYING;
                    } else
                    {
                        if (mediaType.equals("CUSTOM_MEDIA_TYPE_WEBRADIO")) {
                            try {
                                // The stream is loaded again; once prepared, onPrepared comes back
                                // here with both positions at 0 and starts it.
                                player.reset();
                                position = 0;
                                player.setDataSource(sourceUrl);
                                player.prepareAsync();
                                state = PlaybackState.STATE_BUFFERING;
                                shouldResume = true;
                            } catch (IOException e) {
                            }
                        } else {
                            player.seekTo(position);
                            state = PlaybackState.STATE_BUFFERING;
                        }
                    }
                }
            }

        }

        // Update the player state based on the change
        if (callback != null) {
            callback.onPlaybackStateChanged(state);
        }

    }

    private void startProgressUpdates() {
        if(callback != null)
            callback.onPlaybackProgress(getPosition());
        // The first update is sent immediately; progressRunnable then repeats every 1000 ms while
        // isPlaying() holds.
        handler.postDelayed(progressRunnable, 1000);
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
    }


    @Override
    public void onPrepared(MediaPlayerBase player) {
        updatePlayback();
    }
    @Override
    public void onCompletion(MediaPlayerBase mp) {
        if (callback != null) {
            callback.onTrackCompleted();
        }
    }

    @Override
    public boolean onError(MediaPlayerBase mp, int what, int extra) {
        // This what/extra pair posts a PlayerFallBackEvent on the bus instead of reporting a
        // playback error; every other error goes to the callback.
        if (what == -110 && extra == 1) {
            BaseApplication.getBus().post(new PlayerFallBackEvent());
        }
        else if (callback != null) {
            callback.onPlaybackError("MediaPlayer error " + what + " (" + extra + ")");
        }
        // Returning true in every case, including the fallback one.
        return true; // true indicates we handled the error

    }
    @Override
    public void onSeekComplete(MediaPlayerBase mp) {
        position = mp.getCurrentPosition();
        // Only a BUFFERING player switches to PLAYING; listeners are notified in every state.
        if (state == PlaybackState.STATE_BUFFERING) {
            player.start();
            state = PlaybackState.STATE_PLAYING;
        }
        
        if (callback != null) {
            callback.onPlaybackStateChanged(state);
        }
    }


    // Relays the remote ICY stream to the local socket the player reads from
    private class StreamRelayThread extends Thread {
        byte[] bcast = new byte[1];

        @Override
        public void run() {

            Socket socket = null;
            Socket local = null;
            try {
                Resources res = BaseApplication.getAppContext().getResources();
                int port = res.getInteger(R.integer.player_socket_port);
                if (serverSocket == null)
                    serverSocket = new ServerSocket(port, 0, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
                URL url = new URL(resolveRedirect(sourceUrl));

                // Connects on the port the resolved URL names, or its default port.
                socket = new Socket(url.getHost(), url.getPort() != -1 ? url.getPort() : url.getDefaultPort());

                OutputStream requestStream = socket.getOutputStream();
                // "Icy-MetaData: 1" asks the server to interleave metadata blocks into the audio,
                // every metaInt bytes as given by the icy-metaint header.
                String request = "GET /" + url.getPath() + " HTTP/1.0\r\n" + "user-agent: REDSHIFT-ANDROID/1.0\r\nIcy-MetaData: 1 \r\nConnection: keep-alive\r\n\r\n";
                requestStream.write(request.getBytes());

                local = serverSocket.accept();
                BufferedOutputStream responseStream = new BufferedOutputStream(local.getOutputStream(), 1024);
                BufferedInputStream inputStream = new BufferedInputStream(socket.getInputStream());

                int metaInt = relayHeaders(inputStream, responseStream);
                int offset = 0;

                while (inputStream != null && state != PlaybackState.STATE_STOPPED && state != PlaybackState.STATE_ERROR) {
                    int readed;
                    // bcast is one byte long, so each read returns at most one byte and offset
                    // counts audio bytes exactly.
                    while ((readed = inputStream.read(bcast)) != -1) {
                        // Thread.interrupt() does not unblock a plain socket read; the loop ends
                        // on this state check after the next byte arrives.
                        if (state == PlaybackState.STATE_STOPPED || state == PlaybackState.STATE_ERROR) {
                            break;
                        }
                        responseStream.write(bcast, 0, readed);
                        offset++;
                        // After metaInt audio bytes a metadata block follows. It is consumed here
                        // and never forwarded, so the player receives only audio. E.g. with
                        // metaInt 16000, bytes 1 to 16000 are written, then the block is read and
                        // counting restarts at 0.
                        if (offset == metaInt) {
                            String metadata = readMetadataTitle(inputStream);
                            offset = 0;
                            // The title text is not used; any non-empty title only triggers the
                            // playlist refresh broadcast.
                            if(metadata != null) {
                                Intent i = new Intent(service, MetadatasBroadcastReceiver.class);
                                i.setAction("fr.synonia.nrj.services.action.retrieving_playlist_action_start");
                                service.sendBroadcast(i);
                            }
                        }
                    }
                    // The remote stream has ended or the state check stopped the relay.
                    break;
                }
            } catch (Exception e) {
            } finally {
                closeSocket(socket);
                closeSocket(local);
            }

        }

        private void closeSocket(Socket s) {
            if (s != null) {
                try {
                    s.close();
                } catch (IOException e) {
                }
            }
        }

        private String readMetadataTitle(BufferedInputStream input) throws IOException {
            String metadata = null;
            int lengthByte = input.read();
            if (lengthByte < 0) {
                throw new IOException("Unexpected end of stream");
            }
            // The length byte counts 16-byte units: 2 means 32 bytes of metadata, and 0 means no
            // block this interval, so null is returned.
            int length = lengthByte * 16;
            if (length != 0) {
                byte[] metaBuf = new byte[length];
                int index = 0;
                while (index != length) {
                    int b = input.read();
                    if (b < 0) {
                        throw new IOException("Unexpected end of stream");
                    }
                    metaBuf[index] = (byte) b;
                    index++;
                }
                String metaString = new String(metaBuf);
                metaString = metaString.trim();
                String[] meta = metaString.split(";");
                if (meta != null && meta.length > 0) {
                    // Takes the first ';' field from its first quote and strips all quotes, e.g.
                    // "StreamTitle='Artist - Song'" gives "Artist - Song". A field without a quote
                    // yields null.
                    int quote = meta[0].indexOf("'");
                    if (quote >= 0) {
                        metadata = meta[0].substring(quote).replace("'", "");
                    }
                }
            }
            return metadata;
        }

        private int relayHeaders(BufferedInputStream socketScanner, BufferedOutputStream clientStream) throws IOException {
            // Used when no icy-metaint header is present: offset never equals 0, so no
            // metadata block is read.
            int metaInt = 0;

            int index = 0;
            byte[] header = new byte[32768];
            // Reads the header one byte at a time so no audio byte after the blank line is
            // consumed. The whole buffer is scanned for "\r\n\r\n" before each read.
            while (true) {
                String tmp = new String(header);
                if (tmp.contains("\r\n\r\n"))
                    break;
                // A header filling all 32768 bytes without a blank line is rejected.
                if (index >= header.length)
                    throw new IOException("Header too large");
                if (socketScanner.read(header, index, 1) == -1)
                    throw new IOException("Unexpected end of stream");
                index++;
            }
            // The raw response header is forwarded to the player only on LOLLIPOP and later; older
            // versions receive the audio bytes only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                clientStream.write(header, 0, index);
                clientStream.flush();
            }


            String[] strHeaders = new String(header).split("\r\n");
            for (int i = 0; i < strHeaders.length; i++) {
                if (strHeaders[i].contains("icy-metaint")) {
                    Log.i("LocalPlayback", "ICY : " + strHeaders[i]);
                    // E.g. "icy-metaint: 16000" splits into "icy-metaint" and " 16000", giving
                    // 16000. A non-numeric value throws NumberFormatException, which ends the
                    // relay through the catch in run().
                    String[] parts = strHeaders[i].split(":");
                    if (parts.length > 1) {
                        metaInt = Integer.parseInt(parts[1].trim());
                    }
                    break;
                }
            }
            return metaInt;
        }
    }
}

package fr.synonia.nrj.services.player;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Web radio player: a MediaPlayerImpl that reads the stream through a proxy on 127.0.0.1. The
 * proxy asks the radio for ICY metadata, hands the player the audio bytes only and, at each new
 * title, has MetadatasService refresh the current metadata and playlist (through
 * MetadatasBroadcastReceiver). The proxy reads the radio whether or not the player has connected.
 * A stream that can't be opened is reported to the error listener as what -110, extra 1, which
 * LocalPlayback reads as an unreachable stream.
 */
class ProxyMediaPlayer extends MediaPlayerBase {

    private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");

    private final Context context;
    private final MediaPlayerImpl player;
    private String url;
    private ServerSocket serverSocket;
    private volatile Socket client;
    private volatile HttpURLConnection connection;

    public ProxyMediaPlayer(Context context, String url) {
        this.context = context;
        this.url = url;
        player = new MediaPlayerImpl(context);
    }

    /**
     * The player is pointed at the proxy; the proxy reads the given stream URL.
     */
    @Override
    public void setDataSource(String url) throws IOException {
        this.url = url;
        closeProxy();
        serverSocket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        player.setDataSource("http://127.0.0.1:" + serverSocket.getLocalPort() + "/");
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        player.setDataSource(fd, offset, length);
    }

    @Override
    public void prepareAsync() {
        final ServerSocket server = serverSocket;
        if (server != null) {
            new Thread(() -> {
                try {
                    client = server.accept();
                } catch (IOException ignored) {
                }
            }).start();
            new Thread(() -> relay(server)).start();
        }
        player.prepareAsync();
    }

    /**
     * Reads the radio until the proxy is closed: audio goes to the connected player, each metadata
     * block that names a new title starts a refresh.
     */
    private void relay(ServerSocket server) {
        DataInputStream in = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setRequestProperty("Icy-MetaData", "1");
            int metaInt = conn.getHeaderFieldInt("icy-metaint", 0);
            in = new DataInputStream(conn.getInputStream());
            byte[] audio = new byte[metaInt > 0 ? metaInt : 8192];
            boolean headerSent = false;
            String title = null;
            while (!server.isClosed()) {
                in.readFully(audio);
                Socket s = client;
                if (s != null) {
                    try {
                        OutputStream out = s.getOutputStream();
                        if (!headerSent) {
                            out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + conn.getContentType() + "\r\n\r\n").getBytes());
                            headerSent = true;
                        }
                        out.write(audio);
                    } catch (IOException e) {
                        client = null;
                    }
                }
                if (metaInt > 0) {
                    byte[] meta = new byte[in.readUnsignedByte() * 16];
                    in.readFully(meta);
                    Matcher m = STREAM_TITLE.matcher(new String(meta, "UTF-8"));
                    if (m.find() && !m.group(1).equals(title)) {
                        title = m.group(1);
                        Intent i = new Intent(context, MetadatasBroadcastReceiver.class);
                        i.setAction("fr.synonia.nrj.services.action.retrieving_playlist_action_start");
                        context.sendBroadcast(i);
                    }
                }
            }
        } catch (IOException e) {
            if (in == null && !server.isClosed()) {
                new Handler(Looper.getMainLooper()).post(() -> player.onError(null, -110, 1));
            } else if (!server.isClosed()) {
                try {
                    server.close();
                    Socket s = client;
                    if (s != null) {
                        s.close();
                    }
                    in.close();
                } catch (IOException ignored) {
                }
                HttpURLConnection c = connection;
                if (c != null) {
                    c.disconnect();
                }
            }
        }
    }

    private void closeProxy() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            if (client != null) {
                client.close();
            }
        } catch (IOException ignored) {
        }
        if (connection != null) {
            connection.disconnect();
        }
        serverSocket = null;
        client = null;
        connection = null;
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        closeProxy();
        player.stop();
    }

    @Override
    public void reset() {
        closeProxy();
        player.reset();
    }

    @Override
    public void seekTo(int position) {
        player.seekTo(position);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void release() {
        closeProxy();
        player.release();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }
}

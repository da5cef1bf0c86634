package fr.synonia.nrj.services.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Runs in fr.synonia.nrj.App: the stream requests carry its User-Agent. */
@RunWith(RobolectricTestRunner.class)
public class ProxyMediaPlayerTest {

    private static final byte[] AUDIO = "0123456789abcdef".getBytes();
    private ServerSocket radio;

    /** An ICY radio on loopback: 16 audio bytes before each metadata block, the titles first. */
    private String startRadio(String... titles) throws Exception {
        radio = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket s = radio.accept()) {
                InputStream in = s.getInputStream();
                while (!new String(readHeader(in)).endsWith("\r\n\r\n")) { }
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-metaint: 16\r\n\r\n".getBytes());
                for (String title : titles) {
                    out.write(AUDIO);
                    byte[] meta = new byte[48];
                    byte[] text = ("StreamTitle='" + title + "';").getBytes();
                    System.arraycopy(text, 0, meta, 0, text.length);
                    out.write(3);
                    out.write(meta);
                }
                for (int i = 0; i < 80; i++) {
                    out.write(AUDIO);
                    out.write(0);
                    out.flush();
                    Thread.sleep(25);
                }
            } catch (Exception ignored) {
            }
        }).start();
        return "http://127.0.0.1:" + radio.getLocalPort() + "/radio";
    }

    private static byte[] readHeader(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            b.write(c);
            if (b.toString().endsWith("\r\n\r\n")) break;
        }
        return b.toByteArray();
    }

    @After
    public void closeRadio() throws Exception {
        radio.close();
    }

    private static List<Intent> refreshes() {
        List<Intent> found = new ArrayList<>();
        // a copy: the proxy's thread may send one meanwhile
        for (Intent i : new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
            if (i.getComponent() != null && MetadatasBroadcastReceiver.class.getName().equals(i.getComponent().getClassName())) {
                found.add(i);
            }
        }
        return found;
    }

    @Test
    public void playsTheRadioThroughTheProxyAndRefreshesAtEachNewTitle() throws Exception {
        final ShadowMediaPlayer[] device = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> device[0] = shadow);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        String url = startRadio("A - B", "A - B", "C - D");

        ProxyMediaPlayer player = new ProxyMediaPlayer(RuntimeEnvironment.getApplication(), url);
        final boolean[] prepared = new boolean[1];
        player.setOnPreparedListener(mp -> prepared[0] = true);
        player.reset();
        player.setDataSource(url);
        player.prepareAsync();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prepared[0]);
        player.start();
        assertTrue(player.isPlaying());

        // The audio device reads the proxy: audio bytes only, no metadata.
        try (Socket s = new Socket("127.0.0.1", new URL(device[0].getSourceUri().toString()).getPort())) {
            s.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes());
            DataInputStream in = new DataInputStream(s.getInputStream());
            assertTrue(new String(readHeader(in)).startsWith("HTTP/1.0 200 OK"));
            byte[] audio = new byte[16];
            in.readFully(audio);
            assertArrayEquals(AUDIO, audio);
        }

        for (int i = 0; i < 100 && refreshes().size() < 2; i++) {
            Thread.sleep(50);
        }
        List<Intent> refreshes = refreshes();
        assertEquals(2, refreshes.size());
        assertEquals("fr.synonia.nrj.services.action.retrieving_playlist_action_start", refreshes.get(0).getAction());

        player.release();
    }
}

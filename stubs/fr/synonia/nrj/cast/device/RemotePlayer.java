package fr.synonia.nrj.cast.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Chromecast on the local network and the receiver app that plays on it (neither
 * can be had here). A device publishes a media route whose extras carry its CastDevice; once the
 * phone has launched the receiver app on it, its player keeps what it is told to play and records
 * each command that it gets, in order.
 */
public final class RemotePlayer {
    private static final Map<String, RemotePlayer> DEVICES = new HashMap<>();

    private final List<String> commands = new ArrayList<>();
    private String applicationId;
    private MediaInfo media;
    private boolean playing;
    private double volume = 1.0;

    /** A device with this id and name joins the network: its route is added to the media router. */
    public static synchronized RemotePlayer publish(Context context, String deviceId, String friendlyName) {
        // CastDevice has no public constructor: it is read back from its parcelled form (field 2 is
        // the device id, field 4 the friendly name).
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, deviceId, false);
        SafeParcelWriter.writeString(parcel, 4, friendlyName, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        CastDevice device = CastDevice.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        RemotePlayer player = new RemotePlayer();
        DEVICES.put(deviceId, player);
        Bundle extras = new Bundle();
        device.putInBundle(extras);
        MediaRouter.getInstance(context).addRoute(new MediaRouter.RouteInfo(friendlyName, extras));
        return player;
    }

    /** Connects to the device and launches the receiver app; null when no such device is on the network. */
    public static synchronized RemotePlayer launch(CastDevice device, String applicationId) {
        RemotePlayer player = DEVICES.get(device.getDeviceId());
        if (player != null) {
            player.applicationId = applicationId;
            player.record("launch " + applicationId);
        }
        return player;
    }

    /** Loads the media and plays it from its start. */
    public void load(MediaInfo mediaInfo) {
        media = mediaInfo;
        playing = true;
        record("load " + mediaInfo.getContentId());
    }

    /** Shows new now-playing data for the media that plays, without reloading it. */
    public void refresh(MediaInfo mediaInfo) {
        media = mediaInfo;
        record("refresh " + mediaInfo.getContentId());
    }

    public void pause() {
        playing = false;
        record("pause");
    }

    public void play() {
        playing = media != null;
        record("play");
    }

    public void seek(long positionMs) {
        record("seek " + positionMs);
    }

    public void stop() {
        playing = false;
        media = null;
        record("stop");
    }

    public void setVolume(double level) {
        volume = Math.max(0, Math.min(1, level));
        record("volume " + volume);
    }

    /** The phone leaves: the receiver app stops. */
    public void close() {
        playing = false;
        media = null;
        applicationId = null;
        record("close");
    }

    private void record(String command) {
        commands.add(command);
    }

    public List<String> getCommands() {
        return commands;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public boolean isPlaying() {
        return playing;
    }

    public double getVolume() {
        return volume;
    }
}

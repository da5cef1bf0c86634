package fr.synonia.nrj.services.player;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The host's part: Robolectric's MediaController doesn't reach its MediaSession, as the system's
 * session service does on a device. These shadows hand each transport control to the callback of
 * the session that the controller was made for, and let the controller read that session's
 * playback state and metadata.
 */
public final class ShadowSessionRoute {

    private static final List<Session> sessions = new ArrayList<>();

    private static Session of(MediaSession.Token token) {
        for (Session session : sessions) {
            if (session.session.getSessionToken() == token) return session;
        }
        return null;
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession session;
        private PlaybackState state;
        private MediaMetadata metadata;

        @Override
        @Implementation
        protected void __constructor__(Context context, String tag) {
            super.__constructor__(context, tag);
            sessions.add(this);
        }

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            this.state = state;
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            this.metadata = metadata;
        }

        @Resetter
        public static void reset() {
            sessions.clear();
            ShadowMediaSession.reset();
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Override
        @Implementation
        protected PlaybackState getPlaybackState() {
            Session session = of(controller.getSessionToken());
            return session != null ? session.state : super.getPlaybackState();
        }

        @Override
        @Implementation
        protected MediaMetadata getMetadata() {
            Session session = of(controller.getSessionToken());
            return session != null ? session.metadata : super.getMetadata();
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject
        private MediaController.TransportControls controls;

        private void route(Consumer<MediaSession.Callback> call) {
            MediaController controller = ReflectionHelpers.getField(controls, "this$0");
            Session session = of(controller.getSessionToken());
            Handler handler = session == null ? null : ReflectionHelpers.getField(session.session, "mCallback");
            if (handler != null) {
                MediaSession.Callback callback = ReflectionHelpers.getField(handler, "mCallback");
                handler.post(() -> call.accept(callback));
            }
        }

        @Implementation
        protected void play() { route(MediaSession.Callback::onPlay); }

        @Implementation
        protected void pause() { route(MediaSession.Callback::onPause); }

        @Implementation
        protected void stop() { route(MediaSession.Callback::onStop); }

        @Implementation
        protected void skipToNext() { route(MediaSession.Callback::onSkipToNext); }

        @Implementation
        protected void skipToPrevious() { route(MediaSession.Callback::onSkipToPrevious); }
    }
}

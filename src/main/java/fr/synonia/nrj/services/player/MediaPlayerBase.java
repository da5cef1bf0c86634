/*
 * Declares the player contract that the service's playback code is written against. It covers data
 * sources from a file-descriptor range or a URL, asynchronous preparation, transport calls, volume
 * and stream type, and int position and duration queries. Results come back through four listener
 * interfaces, and each one receives the player that raised it. The public listener fields sit next
 * to abstract setters, so each subclass decides how registration fills them.
 */
package fr.synonia.nrj.services.player;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Clase base a implementar por el mediaPlayer que defina el método de reproducción.
 */
abstract class MediaPlayerBase {

    public OnErrorListener errorListener;
    public OnSeekCompleteListener seekCompleteListener;
    public OnCompletionListener completionListener;
    public OnPreparedListener preparedListener;

    public abstract void setVolume(float left, float right);

    public abstract void setAudioStreamType(int streamType);

    public abstract void setOnSeekCompleteListener(OnSeekCompleteListener seekCompleteListener);

    public abstract void setOnErrorListener(OnErrorListener errorListener);

    public abstract void setOnCompletionListener(OnCompletionListener completionListener);

    public abstract void setOnPreparedListener(OnPreparedListener preparedListener);

    /**
     * The offset and length select a byte range of the descriptor, in the long type used by the
     * platform's equivalent call.
     */
    public abstract void setDataSource(FileDescriptor fd, long offset, long length) throws IOException;

    public abstract void setDataSource(String url) throws IOException;

    public abstract boolean isPlaying();

    /**
     * Only the call is declared here. Readiness is reported through the OnPreparedListener type if
     * a subclass invokes it.
     */
    public abstract void prepareAsync();

    public abstract void start() throws IllegalStateException;

    public abstract void stop();

    public abstract void reset();

    public abstract void seekTo(int position);

    public abstract void pause();

    public abstract void release();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayerBase mp);
    }

    public interface OnErrorListener {
        /**
         * The meaning of the two int codes and of the returned boolean is left to each
         * implementation.
         */
        boolean onError(MediaPlayerBase player, int arg1, int arg2);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayerBase mp);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayerBase mp);
    }

}

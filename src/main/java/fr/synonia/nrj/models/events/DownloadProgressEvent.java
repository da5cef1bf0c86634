package fr.synonia.nrj.models.events;

/**
 * Posted while a mixtape downloads: the mixtape url, the total size and the bytes read so far.
 */
public class DownloadProgressEvent {
    private final String mixtapeUrl;
    private final int progress;
    private final int max;

    public DownloadProgressEvent(String mixtapeUrl, int max, int progress) {
        this.mixtapeUrl = mixtapeUrl;
        this.progress = progress;
        this.max = max;
    }

    public String getMixtapeUrl() {
        return mixtapeUrl;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }
}

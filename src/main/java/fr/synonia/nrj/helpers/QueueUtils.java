package fr.synonia.nrj.helpers;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;

/**
 * Builds a media session queue from browse items; each queue id is the item's position.
 */
public final class QueueUtils {

    private QueueUtils() {
    }

    public static ArrayList<MediaSessionCompat.QueueItem> toQueueItems(ArrayList<MediaBrowserCompat.MediaItem> items) {
        ArrayList<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        if (items != null) {
            for (MediaBrowserCompat.MediaItem item : items) {
                queue.add(new MediaSessionCompat.QueueItem(item.getDescription(), queue.size()));
            }
        }
        return queue;
    }

    /**
     * The position of the first queue item with this media id, or -1.
     */
    public static int indexOf(ArrayList<MediaSessionCompat.QueueItem> queue, String mediaId) {
        for (int i = 0; i < queue.size(); i++) {
            if (mediaId != null && mediaId.equals(queue.get(i).getDescription().getMediaId())) {
                return i;
            }
        }
        return -1;
    }
}

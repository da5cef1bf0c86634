package fr.synonia.nrj.models;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PodcastTest {

    @Test
    public void aPodcastWhoseEpisodesPointBackParcelsOnce() {
        Podcasts podcasts = new Gson().fromJson("{\"podcasts\":[{\"id\":7,\"title\":\"Stories\",\"picture\":\"p.png\","
                + "\"episodes\":[{\"title\":\"One\",\"audioFile\":\"1.mp3\"},{\"title\":\"Two\",\"audioFile\":\"2.mp3\"}]}]}", Podcasts.class);
        Podcast podcast = podcasts.getPodcasts().get(0);
        for (PodcastEpisode episode : podcast.getEpisodes()) {
            episode.setPodcast(podcast);
        }
        podcast.addReadEpisode();

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(podcast, 0);
        parcel.setDataPosition(0);
        Podcast copy = parcel.readParcelable(Podcast.class.getClassLoader());

        assertEquals(2, copy.getEpisodes().size());
        assertEquals("2.mp3", copy.getEpisodes().get(1).getUrl());
        assertEquals(1, copy.getReadedEpisodes());
        // The podcast inside each episode comes without episodes: no endless nesting.
        assertEquals("Stories", copy.getEpisodes().get(0).getPodcast().getTitle());
        assertEquals(0, copy.getEpisodes().get(0).getPodcast().getEpisodes().size());
    }
}
